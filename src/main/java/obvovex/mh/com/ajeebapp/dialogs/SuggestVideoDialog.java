/*
 * Asks for a video URL in a dialog with no title and hands the trimmed text to a listener of the
 * same interface the password dialog uses.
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

public class SuggestVideoDialog extends Dialog{
    IPasswordListener listener;
    Context dContext;

    public SuggestVideoDialog(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.suggest_video);
        dContext = context;
        findViewById(R.id.entervideo_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = ((EditText)findViewById(R.id.entervideo_ed_url)).getText().toString().trim();
                // An empty or whitespace-only entry shows a toast and keeps the dialog open.
                if(url.length()<=0)
                {
                    Toast.makeText(dContext,dContext.getString(R.string.please_enter_video),Toast.LENGTH_LONG).show();
                }
                else
                {
                    if(listener!=null)
                    {
                        // The URL arrives through onPasswordEntered, so callers get it as that
                        // method's argument. The dialog closes whether or not a listener was set.
                        listener.onPasswordEntered(url);
                    }
                    dismiss();
                }
            }
        });
    }

    public void setListener(IPasswordListener Listener)
    {
        listener = Listener;
    }
}
