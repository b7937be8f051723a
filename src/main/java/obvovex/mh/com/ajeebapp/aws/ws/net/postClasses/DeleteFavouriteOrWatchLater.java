/*
 * Sends a video id and user token to a URL given by the caller and keeps the "message" string from
 * the JSON reply. The callback writes nResponses and then calls the stored listener. Any
 * getnResponses call made inside onGetResult therefore sees this reply's message.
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

public class DeleteFavouriteOrWatchLater {
    Context nContext ;
    OnGetResponseFlag responseFlag;
    /**
     * Null until a reply parses; a failed reply leaves the last good message in place.
     */
    String nResponses;

    public DeleteFavouriteOrWatchLater(Context context
    )
    {
        nContext = context;
    }

    public void execute(OnGetResponseFlag flag, String videoId
    , String uToken

            ,String URL
    )
    {
        // Each execute overwrites the listener field, so if calls overlap, the stored flag is the
        // one from the latest execute.
        responseFlag = flag;

        AsyncTaskNormal taskNormal = new AsyncTaskNormal(nContext);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("videoId", videoId));
        nameValuePairs.add(new BasicNameValuePair("uToken", uToken));

        taskNormal.showWait(false);

        taskNormal.setNameAndValuePair(nameValuePairs);

        taskNormal.setResponseListener(new IGetResponse() {
            @Override
            public void onGetResponse(StringBuilder res) {

                // Neither a null body nor a JSONException calls onGetResult, so the listener only
                // ever hears of success.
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
        taskNormal.execute(URL);
    }

    public String getnResponses() {
        return nResponses;
    }
}
