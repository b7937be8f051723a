/*
 * Reports a video by requesting a URL built from the video id and the stored user token, with no
 * wait indicator. The reply's message string is kept for getResponse, and the callback fires only
 * when the reply parses and contains message.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.postClasses;

import obvovex.mh.com.ajeebapp.aws.ws.net.asyncTasks.AsyncTaskNormal;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.IGetResponse;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.OnGetResponseFlag;
import obvovex.mh.com.ajeebapp.utility.Utilities;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportVideo {
    Context rContext;
    OnGetResponseFlag response;
    String message;
    public ReportVideo(Context context) {
       rContext=context;
    }
    public void execute(String videoid, OnGetResponseFlag flag){
        response=flag;
        AsyncTaskNormal taskNormal= new AsyncTaskNormal(rContext);
        taskNormal.showWait(false);
        taskNormal.setResponseListener(new IGetResponse() {
            @Override
            public void onGetResponse(StringBuilder response) {
                if(response != null){
                    try{
                        JSONObject ob= new JSONObject (response.toString());
                        message=ob.getString("message");
                        // The listener parameter named response shadows the callback field of the
                        // same name, so the qualified form is needed to reach the field.
                        if(ReportVideo.this.response!=null){
                            ReportVideo.this.response.onGetResult();
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        });
        // The video id is appended directly after Utilities.ReportVideo. For example, id "v1" with
        // token "t9" requests ReportVideo + "v1&uToken=t9".
        taskNormal.execute(Utilities.ReportVideo + videoid+"&uToken="+Utilities.getToken(rContext));
    }
    public String getResponse(){
        return message;
    }
}
