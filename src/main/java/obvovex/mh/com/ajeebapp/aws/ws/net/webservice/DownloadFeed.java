/*
 * Downloads a feed and turns its JSON into an object of the same runtime class as the sample
 * argument, reading the stream from the base parser and handing it to Gson.
 */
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
    public T parse(T inputParameter) {


        try
        {



            Gson gson = new Gson();
            // The runtime class of inputParameter picks the target type, so the argument must be
            // non-null; on a syntax or I/O failure the original object is returned as passed in.
            inputParameter = (T)gson.fromJson(getInputStream(), inputParameter.getClass() );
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

        System.out.println(inputParameter);
        return inputParameter;



    }
}
