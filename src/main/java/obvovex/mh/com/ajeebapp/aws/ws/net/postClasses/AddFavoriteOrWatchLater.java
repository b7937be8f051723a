/*
 * Sends a video id and user token to the URL the caller passes and stores the "message" string
 * from the JSON reply. The listener is saved in a field before the task starts, and the callback
 * reads that field after writing nResponses. That order lets onGetResult read the fresh value
 * through getnResponses.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.postClasses;

import obvovex.mh.com.ajeebapp.aws.ws.net.asyncTasks.AsyncTaskNormal;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.IGetResponse;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.OnGetResponseFlag;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFavoriteOrWatchLater {
    Context nContext ;
    OnGetResponseFlag responseFlag;
    /**
     * Null before the first successful parse, and unchanged by any reply that fails to parse.
     */
    String nResponses;

    public AddFavoriteOrWatchLater(Context context
    )
    {
        nContext = context;
    }

    /**
     * videoId and uToken are sent under exactly these keys, while Url goes to the task unchanged;
     * the caller picks the endpoint.
     */
    public void execute(OnGetResponseFlag flag, String videoId
    , String uToken

            , String Url
    )
    {
        responseFlag = flag;

        AsyncTaskNormal taskNormal = new AsyncTaskNormal(nContext);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("videoId", videoId));
        nameValuePairs.add(new BasicNameValuePair("uToken", uToken));
        taskNormal.setNameAndValuePair(nameValuePairs);
        taskNormal.showWait(false);

        taskNormal.setResponseListener(new IGetResponse() {
            @Override
            public void onGetResponse(StringBuilder res) {

                // With no body, or with JSON that lacks a string "message", the callback returns
                // without calling onGetResult.
                if(res != null)
                {
                    try
                    {
                        JSONObject object = new JSONObject(res.toString());

                        nResponses = object.getString("message");


                        if(responseFlag != null)
                            responseFlag.onGetResult();


                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                }
            }
        });
        taskNormal.execute(Url);
    }

    public String getnResponses() {
        return nResponses;
    }
}
