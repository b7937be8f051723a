/*
 * Sends registration details and password updates through AsyncTaskNormal and pulls either a token
 * or a server message out of each JSON reply. execute posts five form fields from the
 * RegisterNewUser model and keeps uToken on success or error.message on failure. updateUserData
 * posts a new password with a token and keeps the reply's message. Both methods share the message
 * and nResponse fields, and results are read through the getters once onGetResult fires.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.postClasses;

import obvovex.mh.com.ajeebapp.aws.ws.net.asyncTasks.AsyncTaskNormal;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.IGetResponse;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.OnGetResponseFlag;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.RegisterNewUser;
import obvovex.mh.com.ajeebapp.utility.Utilities;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterNewUserWS {
    Context rContext;
    RegisterNewUser rgUser;
    /**
     * Set only when a registration reply contains uToken; otherwise it keeps any value from an
     * earlier call.
     */
    String token;
    /**
     * One field backs both getMessage and getUpdateMsg, so a registration error and an update
     * reply overwrite each other.
     */
    String message;
    OnGetResponseFlag nResponse;
    public RegisterNewUserWS(Context context , RegisterNewUser pgUser) {
        rContext=context;
        rgUser=pgUser;

    }
    /**
     * Posts uDay, uEmail, uSex, uPass and uName, filled from the birthdate, email, getMale value,
     * password and username. The initial capacity of 2 is only a sizing hint; the list grows to
     * five entries.
     */
    public void execute(OnGetResponseFlag onGetResponseFlag){
        nResponse=onGetResponseFlag;
        AsyncTaskNormal taskNormal = new AsyncTaskNormal(rContext);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("uDay", rgUser.getBirthdate()));
        nameValuePairs.add(new BasicNameValuePair("uEmail", rgUser.getEmail()));
        nameValuePairs.add(new BasicNameValuePair("uSex", rgUser.getMale()));
        nameValuePairs.add(new BasicNameValuePair("uPass", rgUser.getPassword()));
        nameValuePairs.add(new BasicNameValuePair("uName", rgUser.getUsername()));
        taskNormal.showWait(true);
        taskNormal.setNameAndValuePair(nameValuePairs);
        taskNormal.setResponseListener(new IGetResponse() {
            @Override
            public void onGetResponse(StringBuilder response) {
                if(response !=null){
                    String res=response.toString();
                    try{
                        JSONObject ob =new JSONObject(res);
                        // uToken is checked first, so a reply carrying both keys counts as
                        // success. A reply with neither key changes nothing, but the callback
                        // still fires.
                        if(ob.has("uToken")){
                            token=ob.getString("uToken");
                        }else if(ob.has("error")){
                            ob=ob.getJSONObject("error");
                            message=ob.getString("message");
                        }

                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    // The callback fires even after a JSONException. Callers therefore need to
                    // inspect getResponse and getMessage, which may still hold values from an
                    // earlier call.
                    if(nResponse!=null){
                        nResponse.onGetResult();
                    }

                }
            }
        });

        taskNormal.execute(Utilities.RegisterNewUser);
    }
    public String  getResponse(){
        return  token;
    }
    public String getMessage(){
        return  message;
    }
    /**
     * The token parameter shadows the field, so this call leaves the stored registration token
     * unchanged. A reply without a message key throws, leaves message as it was, and still fires
     * the callback.
     */
    public void updateUserData(String ps,String token, OnGetResponseFlag resp){
        nResponse=resp;
        AsyncTaskNormal taskNormal = new AsyncTaskNormal(rContext);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("uPass", ps));
        nameValuePairs.add(new BasicNameValuePair("uToken", token));
        taskNormal.setNameAndValuePair(nameValuePairs);
        taskNormal.setResponseListener(new IGetResponse() {
            @Override
            public void onGetResponse(StringBuilder response) {
                if(response != null){
                    String res= response.toString();
                    try{
                        JSONObject ob =new JSONObject(res);
                        message=ob.getString("message");
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    if(nResponse!=null){
                        nResponse.onGetResult();
                    }
                }
            }
        });
        taskNormal.execute(Utilities.RegisterUpdateUser);
    }
    public String getUpdateMsg(){
        return message;
    }
}
