package obvovex.mh.com.ajeebapp.aws.ws.net.webservice;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

public class DownloadFeed<T> extends BaseFeedParser<T> {

    public DownloadFeed(String feedUrl) {
        super(feedUrl);
    }

    @Override
    public T parse(T inputParamter) {


        try
        {



            Gson gson = new Gson();
            inputParamter = (T)gson.fromJson(getInputStream(), inputParamter.getClass() );
        }
        catch(JsonSyntaxException e)
        {
            e.printStackTrace();
            Log.e("show error", e.getMessage());
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }

        System.out.println(inputParamter);
        return inputParamter;



    }
}
