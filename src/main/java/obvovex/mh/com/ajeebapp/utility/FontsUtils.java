/*
 * Sets the Kufi typeface from the app's assets on a text view, and every call loads the font file
 * again rather than reusing one.
 */
package obvovex.mh.com.ajeebapp.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontsUtils {

    static final String KUFI_FONT = "fonts/Kufi.ttf";

    public static void SetKufi(Context context, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), KUFI_FONT));
    }
}
