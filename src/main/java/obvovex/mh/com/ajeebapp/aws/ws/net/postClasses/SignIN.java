/*
 * Signs a user in by posting email and password through AsyncTaskNormal with the wait indicator
 * shown. When the JSON reply has no error key, it saves the token and profile fields into
 * ApplicationSetting under fixed keys. getResponse returns the token, which is null after an error
 * reply, and the callback fires once the reply has been handled.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.postClasses;

import obvovex.mh.com.ajeebapp.R;
import obvovex.mh.com.ajeebapp.aws.ws.net.asyncTasks.AsyncTaskNormal;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.IGetResponse;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.OnGetResponseFlag;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.UserData;
import obvovex.mh.com.ajeebapp.business.ApplicationSetting;
import obvovex.mh.com.ajeebapp.utility.Utilities;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SignIN {
    Context sContext;
    UserData data;
    String token;
    String response;
    OnGetResponseFlag flag;
    public SignIN(Context context,UserData pData) {
        sContext=context;
        data=pData;
    }
    public void execute(OnGetResponseFlag onGetResponseFlag){
        flag=onGetResponseFlag;
        AsyncTaskNormal taskNormal= new AsyncTaskNormal(sContext);
        List<NameValuePair> nameValuePairs= new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("uEmail",data.getEmail()));
        nameValuePairs.add(new BasicNameValuePair("uPass",data.getPassword()));
        taskNormal.setNameAndValuePair(nameValuePairs);
        taskNormal.showWait(true);
        taskNormal.setResponseListener(new IGetResponse() {
            @Override
            public void onGetResponse(StringBuilder response) {
                if(response !=null && response.toString() !=null){
                    // Keeps the raw reply text in the field, which the listener parameter shadows.
                    SignIN.this.response=response.toString();
                    try{
                        JSONObject ob=new JSONObject(response.toString());
                        // Any reply with an error key forces token to null, whatever else the
                        // reply contains.
                        if(ob.has("error")){
                            token=null;
                        }else {
                            ApplicationSetting setting = ApplicationSetting.getInstance(sContext, sContext.getString(R.string.app_name));
                            // The token is read and saved before the profile keys, in this order.
                            // If a later key is missing, the JSONException leaves token and
                            // USERToken set while the remaining profile settings keep their old
                            // values.
                            token = ob.getString("uToken");
                            setting.changeSetting("USERToken",token);
                            setting.changeSetting("Email",ob.getString("uEmail"));
                            setting.changeSetting("Name",ob.getString("uName"));
                            setting.changeSetting("UDate",ob.getString("uDay"));
                            setting.changeSetting("USex",ob.getString("uSex"));
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    // Fires even when parsing failed, so getResponse may return a token whose
                    // profile fields were only partly saved.
                    if(flag !=null){
                        flag.onGetResult();
                    }

                }
            }
        });
        taskNormal.execute(Utilities.Signin_Url);
    }
    public String getResponse(){

        return token;
    }


}
