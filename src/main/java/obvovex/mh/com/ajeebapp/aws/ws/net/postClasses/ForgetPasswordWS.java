/*
 * Sends an email address to the fixed forgot-password URL from Utilities and keeps the raw reply
 * text, unparsed, for getResponse. The address is fixed at construction, so every execute on one
 * instance sends the same address. The listener is stored before the task starts and is called
 * once a non-null body arrives.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.postClasses;

import obvovex.mh.com.ajeebapp.aws.ws.net.asyncTasks.AsyncTaskNormal;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.IGetResponse;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.OnGetResponseFlag;
import obvovex.mh.com.ajeebapp.utility.Utilities;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ForgetPasswordWS {
    Context sContext;
    String email;
    OnGetResponseFlag flag;
    /**
     * Raw body text; null until the first non-null reply.
     */
    String response;

    public ForgetPasswordWS(Context context, String uemail) {
        this.sContext = context;
        this.email = uemail;
    }

    public void execute(final OnGetResponseFlag onGetResponseFlag) {
        this.flag = onGetResponseFlag;
        // showWait is never called here, unlike the other request classes, so the task keeps
        // whatever setting it starts with.
        AsyncTaskNormal taskNormal = new AsyncTaskNormal(this.sContext);
        List<NameValuePair> namesAndValues = new ArrayList<>(2);
        namesAndValues.add(new BasicNameValuePair("uEmail", this.email));
        taskNormal.setNameAndValuePair(namesAndValues);
        taskNormal.setResponseListener(new IGetResponse() {
            public void onGetResponse(StringBuilder res) {
                // Without a body (no connection or a failed request) the flag is not called.
                if (res == null) {
                    return;
                }
                response = res.toString();
                if (flag != null) {
                    flag.onGetResult();
                }
            }
        });
        taskNormal.execute(Utilities.ForgetPassword_Url);
    }

    public String getResponse() {
        return this.response;
    }
}
