/*
 * Row view for one category that inflates a layout, fills in the title and counts, and shows
 * either the counts or a lock toggle depending on willLock. Locked categories are kept in the
 * shared ApplicationSetting under Locked_Categories as one string of entries, each written as a
 * quote, the id, a quote and a comma. The constructor reads that string to set the toggle or
 * lState, and the toggle's listener appends or removes this category's entry on every change. The
 * thumbnail loads asynchronously through the Universal Image Loader singleton.
 */
package obvovex.mh.com.ajeebapp.customui;

import obvovex.mh.com.ajeebapp.R;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.Category;
import obvovex.mh.com.ajeebapp.business.ApplicationSetting;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class CategoryView extends LinearLayout {

    /**
     * Computed only in the branch without the lock toggle; when willLock is true it stays false.
     */
    boolean lState = false;
    ApplicationSetting setting;

    public CategoryView(final Context context, final Category category,final boolean willLock) {
        super(context);

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.cayegory_item, this);
        // ApplicationSetting returns one shared instance, so this is the same store that other
        // rows and screens read and write.
        setting =  ApplicationSetting.getInstance(context,context.getString(R.string.app_name));
        ((TextView)findViewById(R.id.catgoryitem_txt_title)).setText(category.title);
        ((TextView)findViewById(R.id.catgoryitem_txt_subcatcount)).setText(
                context.getString(R.string.contains) + category.SubCount + context.getString(R.string.catsubcategories));
        ((TextView)findViewById(R.id.catgoryitem_txt_videocount)).setText(category.VideoCount + "\n" + context.getString(R.string.video));

        if(willLock)
        {
            findViewById(R.id.categoryitem_lnr_count).setVisibility(GONE);
            findViewById(R.id.categoryitem_tg_lock).setVisibility(VISIBLE);
            String lockedCats = setting.getSetting("Locked_Categories");
            // With no stored list, the toggle keeps its default state from the layout.
            if(lockedCats != null)
            {
                // The quotes stop partial id matches: for id 1 the search text is '1', which does
                // not occur in the stored text '11',.
                if (lockedCats.contains("'" +  category.id + "'"))
                {
                    ((ToggleButton)findViewById(R.id.categoryitem_tg_lock)).setChecked(true);
                }
                else
                {
                    ((ToggleButton)findViewById(R.id.categoryitem_tg_lock)).setChecked(false);
                }
            }
        }
        else
        {
            findViewById(R.id.categoryitem_lnr_count).setVisibility(VISIBLE);
            findViewById(R.id.categoryitem_tg_lock).setVisibility(GONE);
            String lockedCats = setting.getSetting("Locked_Categories");
            if(lockedCats != null)
            {
                if (lockedCats.contains("'" +  category.id + "'"))
                {
                    lState = true;

                }
                else
                {
                    lState = false;
                }
            }
            else
            {
                lState = false;
            }
        }
        ((ToggleButton)findViewById(R.id.categoryitem_tg_lock)).
                setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    // The listener is attached after the setChecked calls above, so restoring the
                    // saved state does not fire it and rewrite the setting.
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                        // Re-reads the stored string on each change instead of using the value
                        // read at construction, so entries saved by other rows in the meantime are
                        // kept.
                        String lockedCats = setting.getSetting("Locked_Categories");

                        if(isChecked)
                        {
                            // Example: for id 7 with the stored text '3', the result is '3','7',
                            // with the new entry appended at the end.
                            lockedCats = (lockedCats == null ? "" : lockedCats) + "'" + category.id + "'" +",";
                        }
                        else
                        {
                            // Removes the exact text quote, id, quote, comma, which is the form
                            // the append above writes: '3','7', becomes '3',.
                            lockedCats = lockedCats.replace("'" + category.id + "'" +",","");
                        }
                        setting.changeSetting("Locked_Categories",lockedCats);

                    }
                });

        // Only thumbnail paths longer than five characters are requested; a null or shorter path
        // leaves the layout's default image.
        if( category.thumbnail != null && category.thumbnail.length() > 5)
        {
            ImageLoader imageLoader = ImageLoader.getInstance();
            // ic_video is shown while loading, for an empty URI and on failure; images are cached
            // in memory and on disk, decoded as RGB_565 and drawn with 20 px rounded corners.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_video) // resource or drawable
                    .showImageForEmptyUri(R.drawable.ic_video) // resource or drawable
                    .showImageOnFail(R.drawable.ic_video) // resource or drawable
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(20))
                    .build();

            imageLoader.displayImage( category.thumbnail, (ImageView)findViewById(R.id.catgoryitem_img_thump),
                    options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        // On failure the fallback icon is also set as the background, behind
                        // whatever image the loader places in the view.
                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                            ((ImageView) findViewById(R.id.catgoryitem_img_thump)).setBackgroundResource(R.drawable.ic_video);
                        }

                        // Sets the bitmap on the same ImageView that the loader was given.
                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                            ((ImageView)findViewById(R.id.catgoryitem_img_thump)).setImageBitmap(bitmap);

                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
        }

    }

    /**
     * Returns the lock state worked out at construction; toggling the button does not update it.
     */
    public boolean getState()
    {
        return lState;
    }

}
