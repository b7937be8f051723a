/*
 * Builds one row of a video list: it inflates its layout into itself, loads the video's thumbnail
 * through the shared image loader, fills in the title, duration, view count and two flag icons,
 * and can show a lock toggle. The toggle reads and writes the "Locked_Videos" setting. That
 * setting is a string of quoted ids, each followed by a comma, such as "'3','12',". The
 * constructor stores the video, the lock flag and the settings before it calls initalize, because
 * every step there reads those fields.
 */
package obvovex.mh.com.ajeebapp.customui;

import obvovex.mh.com.ajeebapp.R;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.Video;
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

public class VideoItem extends LinearLayout {


    Context vContext;
    Video _video;
    /**
     * When false, the lock toggle is not touched and no change listener is attached.
     */
    boolean willLock;
    ApplicationSetting setting;

    public VideoItem(Context context, Video vid,boolean wLock) {
        super(context);
        vContext = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root adds the layout's views as children, so the findViewById
        // calls in initalize resolve against this row.
        inflater.inflate(R.layout.video_item_lst, this);
        _video = vid;
        willLock = wLock;
        setting = ApplicationSetting.getInstance(context, context.getString(R.string.app_name));
        initalize();
    }

    private void initalize() {
        final ImageView thumbnail = (ImageView)findViewById(R.id.videoitem_thumbnail);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // One placeholder covers loading, an empty URL and failure. RGB_565 uses 2 bytes per pixel
        // instead of 4, and the rounded displayer gives the thumbnail corners of radius 20.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.v_loading) // resource or drawable
                .showImageForEmptyUri(R.drawable.v_loading) // resource or drawable
                .showImageOnFail(R.drawable.v_loading) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
        imageLoader.displayImage(_video.thumbnail, thumbnail, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Puts the finished bitmap straight on the captured ImageView. The other callbacks
                // are empty, so on failure the placeholder stays.
                thumbnail.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });


        initLockBtn();
        ((TextView)findViewById(R.id.videoitem_text)).setText(_video.title);
        findViewById(R.id.videoitem_txt_duration).setVisibility(VISIBLE);
        ((TextView)findViewById(R.id.videoitem_txt_duration)).setText(_video.DurationTimeFormat);
        ((TextView)findViewById(R.id.videoitem_txt_noofviews)).setText(vContext.getString(R.string.no_of_views)+" : "+_video.viewCount);
        // Only a value of exactly 1 selects the "on" icon, and 0 or any other value shows "off".
        // NoSound below follows the same rule.
        if(_video.Under15 ==1) {
            ((ImageView) findViewById(R.id.videoitem_img_age)).setImageResource(R.drawable.ic_age15_on);
        }
        else
        {
            ((ImageView)findViewById(R.id.videoitem_img_age)).setImageResource(R.drawable.ic_age15_off);
        }
        if(_video.NoSound==1)
        {
            ((ImageView)findViewById(R.id.videoitem_img_music)).setImageResource(R.drawable.ic_nomusic_on);
        }
        else
        {
            ((ImageView)findViewById(R.id.videoitem_img_music)).setImageResource(R.drawable.ic_nomusic_off);
        }
    }

    private void initLockBtn() {
        if(willLock)
        {
            findViewById(R.id.videoitem_tg_lock).setVisibility(VISIBLE);
            String lockedVideos = setting.getSetting("Locked_Videos");
            // The checked state is set before the listener is attached, so this first setChecked
            // does not write back to the setting. If the setting is absent, the toggle keeps its
            // layout default.
            if(lockedVideos!=null)
            {
                // Matching the id together with its quotes keeps id 1 from matching inside '12'.
                if(lockedVideos.contains("'"+_video.videoId+"'"))
                {
                    ((ToggleButton)findViewById(R.id.videoitem_tg_lock)).setChecked(true);
                }
                else
                {
                    ((ToggleButton)findViewById(R.id.videoitem_tg_lock)).setChecked(false);
                }
            }
            ((ToggleButton)findViewById(R.id.videoitem_tg_lock)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The setting is read again on each change, so edits that other rows made
                    // after this one was built are kept.
                    String lockedVideos = setting.getSetting("Locked_Videos");
                    if(isChecked)
                    {
                        // Checking appends the quoted id and a comma: for id 7, "'3'," becomes
                        // "'3','7',". A null setting starts from an empty string.
                        lockedVideos=(lockedVideos==null?"":lockedVideos)+"'"+_video.videoId+"',";
                    }
                    else
                    {
                        // String.replace removes every occurrence, so unchecking id 7 turns
                        // "'3','7'," into "'3',".
                        lockedVideos = lockedVideos.replace("'"+_video.videoId+"',","");
                    }
                    setting.changeSetting("Locked_Videos", lockedVideos);
                }
            });
        }
    }
}
