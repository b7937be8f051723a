/*
 * Runs a Command on a background thread and hands its Response to an OnTaskCompleted listener,
 * optionally showing a please-wait dialog while it runs. Any exception from the command is printed
 * and swallowed, so the listener then receives null.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.asyncTasks;

import obvovex.mh.com.ajeebapp.R;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.Command;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.OnTaskCompleted;
import obvovex.mh.com.ajeebapp.aws.ws.net.responseClasses.Response;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public  class AsyncTaskFactory<T extends Response> extends AsyncTask<Void, Void, T> {

    private Command<T> mCommand;
    private OnTaskCompleted<T> taskCompletedListener;
    private Context mContext;
    private ProgressDialog mProgressDialog;
    boolean mShowProgressDialog = true;

    public AsyncTaskFactory(Context context, Command<T> command, OnTaskCompleted<T> listener, boolean showProgressDialog) {
        this.mContext = context;
        this.mCommand = command;
        // The dialog is built even when showProgressDialog is false, but it is only shown and
        // dismissed when the flag is true.
        mProgressDialog = new ProgressDialog(mContext);
        this.taskCompletedListener = listener;
        this.mShowProgressDialog = showProgressDialog;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mShowProgressDialog) {
            mProgressDialog.setTitle(null);
            mProgressDialog.setMessage(mContext.getString(R.string.please_wait));
            mProgressDialog.show();
        }
    }

    @Override
    protected T doInBackground(Void... params) {
        T response = null;
        try {
            response = mCommand.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(T response) {
        super.onPostExecute(response);
        if (mShowProgressDialog) {
            mProgressDialog.dismiss();
        }
        // This is called with no null check, so a listener must always be supplied.
        taskCompletedListener.onTaskCompleted(response);
    }


}
