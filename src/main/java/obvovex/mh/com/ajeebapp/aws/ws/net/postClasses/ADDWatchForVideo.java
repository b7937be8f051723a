/*
 * Sends a video id and user token to a URL chosen by the caller, and keeps the reply's "message"
 * text for the caller. execute stores the listener, builds the two name/value pairs and starts an
 * AsyncTaskNormal. The response callback parses the body as JSON, stores the message and only then
 * calls onGetResult, so getnResponses gives the new value from inside that callback.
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

public class ADDWatchForVideo {
    Context nContext ;
    OnGetResponseFlag responseFlag;
    /**
     * Null until a reply with a "message" string is parsed; if a later reply fails, it keeps the
     * earlier value.
     */
    String nResponses;

    public ADDWatchForVideo(Context context
    )
    {
        nContext = context;
    }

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

                // A null body or a JSONException (malformed JSON or no "message" key) skips
                // onGetResult, so the listener is never told the request failed.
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
