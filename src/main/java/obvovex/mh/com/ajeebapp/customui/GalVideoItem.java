/*
 * Gallery tile for one video that shows its title, duration and thumbnail and opens
 * VideoViewActivity for that video when tapped. When the video is null, initalize does nothing,
 * leaving the inflated layout empty and without a click handler. getVUrl rewrites the thumbnail
 * URL before it is passed to the shared image loader, whose options use v_loading as the
 * placeholder, cache in memory and on disk, and round corners by 20 px.
 */
package obvovex.mh.com.ajeebapp.customui;

import obvovex.mh.com.ajeebapp.R;
import obvovex.mh.com.ajeebapp.VideoViewActivity;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.Video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class GalVideoItem extends LinearLayout {

    Context gContext;
    Video gVideo;
    public GalVideoItem(final Context context, Video video) {
        super(context);
        gContext = context;
        gVideo = video;
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.video_gal_item, this);
        initalize();

    }

    private void initalize()
    {
        // Skips filling the views and registering the click, so a null video gives an inert, empty
        // tile.
        if (gVideo != null)
        {
            ((TextView)findViewById(R.id.videogalitem_text)).setText(gVideo.title);
            ((TextView)findViewById(R.id.videogalitem_txt_duration)).setText(gVideo.DurationTimeFormat);

            final ImageView thumbnail = (ImageView)findViewById(R.id.videogalitem_thumbnail);

            ImageLoader imageLoader = ImageLoader.getInstance();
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

            // Loads the URL returned by getVUrl rather than the raw thumbnail field.
            imageLoader.displayImage(getVUrl(), thumbnail, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    thumbnail.setImageBitmap(bitmap);

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });




            // The handler sits on the whole tile rather than on a child view, so a tap anywhere
            // opens the video.
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    String id = gVideo.videoId;

                    Intent videoIntent = new Intent(gContext,VideoViewActivity.class);
                    // The receiving activity reads the keys VideoID and Title; the title is the
                    // mostviewed string for every tile of this class.
                    videoIntent.putExtra("VideoID",id);
                    videoIntent.putExtra("Title", gContext.getString(R.string.mostviewed));

                    gContext.startActivity(videoIntent);
                }
            });
        }

    }

    public String getVUrl() {

        // Starts from the original URL, so a null thumbnail, or one containing neither file name,
        // comes back unchanged.
        String thumUrl = gVideo.thumbnail;
        if(gVideo.thumbnail != null)
        {

            // switch the thumbnail to its higher resolution variant
            if(gVideo.thumbnail.contains("mqdefault.jpg"))
            {
                // mqdefault.jpg is tested first because it also contains default.jpg; in the other
                // order, x/mqdefault.jpg would become x/mq0.jpg.
                thumUrl = gVideo.thumbnail.replace("mqdefault.jpg","0.jpg");
            }
            else if(gVideo.thumbnail.contains("default.jpg")){
                // Example: x/default.jpg becomes x/0.jpg; replace changes every occurrence in the
                // string, not only the last one.
                thumUrl = gVideo.thumbnail.replace("default.jpg","0.jpg");
            }
        }
        return thumUrl;
    }
}
