/*
 * Shows a yes/no dialog with no window title, whose title text, message and button labels come
 * from the constructor, and reports the choice to an optional listener.
 */
package obvovex.mh.com.ajeebapp.dialogs;

import obvovex.mh.com.ajeebapp.R;
import obvovex.mh.com.ajeebapp.listeners.IConfirmListener;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class ConfirmDialog extends Dialog {
    IConfirmListener listener;

    public ConfirmDialog(Context context,String title,String msg,String yesbtn,String nobtn) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_dialog);
        ((Button)findViewById(R.id.confirmdialog_btn_yes)).setText(yesbtn);
        ((Button)findViewById(R.id.confirmdialog_btn_no)).setText(nobtn);
        ((TextView)findViewById(R.id.confirmdialog_txt_title)).setText(title);
        ((TextView)findViewById(R.id.confirmdialog_txt_msg)).setText(msg);
        // Each button calls its own callback before dismissing: onPositiveBtnPressed for yes and
        // onNegativeBtnPressed for no. With no listener set, either button only closes the dialog.
        findViewById(R.id.confirmdialog_btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                {
                    listener.onPositiveBtnPressed();
                }
                dismiss();
            }
        });
        findViewById(R.id.confirmdialog_btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                {
                    listener.onNegativeBtnPressed();
                }
                dismiss();
            }
        });
    }

    /**
     * This can be called any time after construction, because the click handlers read the listener
     * field only when a button is pressed.
     */
    public void setListener(IConfirmListener confirmListener)
    {
        listener = confirmListener;
    }
}
