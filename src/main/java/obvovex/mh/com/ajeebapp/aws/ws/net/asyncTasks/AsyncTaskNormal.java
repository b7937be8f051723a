/*
 * Sends a request through DataCommunication.getPostResult on a background thread and passes the
 * raw StringBuilder result to an IGetResponse listener. Callers set the listener, the optional
 * name-value pairs and showWait before execute, and the first execute argument goes to
 * getPostResult. When there is no connection, no request is made and the listener gets null.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.asyncTasks;

import obvovex.mh.com.ajeebapp.R;
import obvovex.mh.com.ajeebapp.aws.ws.DataCommunication;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.IGetResponse;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import org.apache.http.NameValuePair;

public class AsyncTaskNormal extends AsyncTask<String, Integer, String> {

    IGetResponse iGetResponse;
    ProgressDialog progressDialog;
    Context context;
    DataCommunication communication;
    StringBuilder strBuilder;
    List<NameValuePair> nameValPairs;
    boolean willShowProgress = true;

    public AsyncTaskNormal(Context ct) {
        this.context = ct;
        willShowProgress = true;
        // This call overrides the line above, so the progress dialog stays off until
        // showWait(true) is called.
        showWait(false);
    }

    public void showWait(boolean wait) {
        willShowProgress = wait;
    }

    public void setResponseListener(IGetResponse response) {
        this.iGetResponse = response;
    }

    public void setNameAndValuePair(List<NameValuePair> namePair) {
        nameValPairs = namePair;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (willShowProgress) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.please_wait));
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        communication = new DataCommunication();
        if (communication.checkForConnection(context)) {
            if (nameValPairs == null) {
                strBuilder = communication.getPostResult(params[0]);
            } else {
                strBuilder = communication.getPostResult(params[0], nameValPairs);
            }
        }
        // The result travels through the strBuilder field rather than the return value, which is
        // always null.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (willShowProgress&&progressDialog.isShowing()){

                progressDialog.dismiss();

        }
        // The listener is optional; without one the result is dropped.
        if (iGetResponse != null) {
            iGetResponse.onGetResponse(strBuilder);
        }
    }
}
