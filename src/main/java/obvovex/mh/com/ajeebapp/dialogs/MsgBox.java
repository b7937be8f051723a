/*
 * Shows a message dialog with no title and dismisses it on its own about 2.5 seconds after
 * construction.
 */
package obvovex.mh.com.ajeebapp.dialogs;

import obvovex.mh.com.ajeebapp.R;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.TextView;

public class MsgBox extends Dialog {
    public MsgBox(Context context, String msg) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.msg_box);
        ((TextView) findViewById(R.id.msgbox_txt_msg)).setText(msg);
        // The timer starts in the constructor, not when show is called. Any delay before showing
        // therefore shortens how long the message stays visible.
        new TimerThread().execute();
    }

    // Closes the box after a short delay
    private class TimerThread extends AsyncTask<Void,Void,Void>
    {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(2500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the UI thread, and dismiss is called there once the background
            // sleep ends.
            dismiss();
        }
    }
}
