/*
 * Sends a video URL suggestion to the server and keeps the server's reply message for the caller.
 * execute stores the flag, registers a listener and starts the request. The listener sets message
 * and notifies the flag, and getResponse then returns that text.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.postClasses;

import obvovex.mh.com.ajeebapp.aws.ws.net.asyncTasks.AsyncTaskNormal;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.IGetResponse;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.OnGetResponseFlag;
import obvovex.mh.com.ajeebapp.utility.Utilities;

import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestVideoWS {
	String message;
	Context rContext;
	OnGetResponseFlag response;

	public SuggestVideoWS(Context nContext) {
		rContext = nContext;

	}

	public void execute(String url, OnGetResponseFlag responseFlag) {
		this.response = responseFlag;
		AsyncTaskNormal taskNormal = new AsyncTaskNormal(rContext);
		taskNormal.showWait(false);
		taskNormal.setResponseListener(new IGetResponse() {

			@Override
			public void onGetResponse(StringBuilder builder) {
				if (builder != null) {
					try {
						JSONObject ob = new JSONObject(builder.toString());
						message = ob.getString("message");
						if (response != null) {
							response.onGetResult();
						}
					} catch (JSONException e) {
						// If the reply is not JSON or has no message key, the flag is still
						// notified, but with this fixed message in place of the server's text.
						message = "برجاء ادخال الفيديو بطريقة صحيحة";
						if (response != null) {
							response.onGetResult();
						}
					}

				}

			}
		});
		taskNormal.execute(Utilities.SuggestVideo + Uri.encode(url) + "&uToken=" + Utilities.getToken(rContext));

	}

	public String getResponse() {
		return message;
	}

}
