/*
 * Sends a video id and user token to a URL chosen by the caller and takes the "message" field from
 * the JSON reply. Unlike the similar request classes, it calls onGetResult for any non-null body
 * even when the JSON cannot be parsed. The listener therefore cannot tell a good reply from a bad
 * one through the callback alone.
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

public class LikeOperationsWS  {

    Context lContext;
    OnGetResponseFlag flag;
    String response;
    private String message;

    public LikeOperationsWS(Context context) {
        lContext = context;
    }

    /**
     * The parameter order differs from the sibling classes: url comes before the video id and
     * token.
     */
    public void execute(OnGetResponseFlag onGetResponseFlag
                        , String url, String vID,
                        final String token) {

        flag = onGetResponseFlag;
        AsyncTaskNormal taskNormal = new AsyncTaskNormal(lContext);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("videoId", vID));
        nameValuePairs.add(new BasicNameValuePair("uToken", token));
        taskNormal.setNameAndValuePair(nameValuePairs);
        taskNormal.showWait(false);

        taskNormal.setResponseListener(new IGetResponse() {
            public void onGetResponse(StringBuilder builder) {

                if (builder != null) {

                    response = builder.toString();

                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        // On a JSONException, message keeps its previous value (null on the first
                        // call) and the flag below still fires, so getResponse may return stale or
                        // null text.
                        message = jsonObject.getString("message");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (flag != null) {
                        flag.onGetResult();
                    }
                }
            }
        });
        taskNormal.execute(url);
    }

    public String getResponse() {
        return message;
    }
}
