/*
 * Shows a dialog with no title and one password field, and passes the trimmed entry to the
 * listener registered through setPassListener.
 */
package obvovex.mh.com.ajeebapp.dialogs;

import obvovex.mh.com.ajeebapp.R;
import obvovex.mh.com.ajeebapp.listeners.IPasswordListener;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

public class AskPasswordDialog extends Dialog {
    IPasswordListener listener;
    Context aContext;
    public AskPasswordDialog(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ask_password);
        aContext = context;
        findViewById(R.id.enterpassword_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the text is trimmed first, input made only of spaces counts as empty and
                // is rejected with a toast, and the dialog stays open.
                String passentered = ((EditText)findViewById(R.id.enterpassword_ed_password)).getText().toString().trim();
                if(passentered.length()<=0)
                {
                    Toast.makeText(aContext,aContext.getString(R.string.please_enter_password),Toast.LENGTH_LONG).show();
                }
                else
                {
                    // The listener is optional: the dialog closes after any non-empty entry even
                    // if none was set. To receive the value, the listener has to be set before OK
                    // is pressed.
                    if(listener!=null)
                    {
                        listener.onPasswordEntered(passentered);
                    }
                    dismiss();
                }
            }
        });
    }

    public void setPassListener(IPasswordListener passListener)
    {
        listener = passListener;
    }
}
