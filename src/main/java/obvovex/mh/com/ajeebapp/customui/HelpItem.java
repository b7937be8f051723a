/*
 * Help page view that inflates a layout and sets the image background from a page index: 0, 1 and
 * 2 choose the three help drawables, and 3 chooses the splash drawable.
 */
package obvovex.mh.com.ajeebapp.customui;

import obvovex.mh.com.ajeebapp.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class HelpItem extends LinearLayout {

    public HelpItem(Context context,int resID) {
        super(context);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.help_item, this);

        // Any other index leaves the image view without a background from this code, showing only
        // what the layout defines.
        if(resID == 0)
        {
            ((ImageView)findViewById(R.id.helpitem_img_help)).setBackgroundResource(R.drawable.android_help01);
        }
        else if(resID == 1)
        {
            ((ImageView)findViewById(R.id.helpitem_img_help)).setBackgroundResource(R.drawable.android_help02);
        }
        else if(resID == 2)
        {
            ((ImageView)findViewById(R.id.helpitem_img_help)).setBackgroundResource(R.drawable.android_help03);
        }
        else if(resID == 3)
        {
            ((ImageView)findViewById(R.id.helpitem_img_help)).setBackgroundResource(R.drawable.splash);
        }
    }
}
