/*
 * Row view for a saved video, with a delete button. The constructor inflates the layout, stores
 * the video and mode, and calls initalize. initalize starts the thumbnail load, wires the delete
 * button, and fills in the title, duration, view count and two flag icons. Pressing delete opens a
 * confirmation dialog; on yes, a delete request goes to the URL that mode selects, carrying the
 * video id and the stored token. When the response arrives, the listener set by setListener is
 * told so that the owner can reload its list.
 */
package obvovex.mh.com.ajeebapp.customui;

import obvovex.mh.com.ajeebapp.R;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.OnGetResponseFlag;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.Video;
import obvovex.mh.com.ajeebapp.aws.ws.net.postClasses.DeleteFavouriteOrWatchLater;
import obvovex.mh.com.ajeebapp.business.ApplicationSetting;
import obvovex.mh.com.ajeebapp.dialogs.ConfirmDialog;
import obvovex.mh.com.ajeebapp.listeners.IConfirmListener;
import obvovex.mh.com.ajeebapp.listeners.IDataChangeListener;
import obvovex.mh.com.ajeebapp.utility.Utilities;

import android.content.Context;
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

public class FavouriteWatchItem extends LinearLayout {

    Video _video;
    Context vContext;
    ApplicationSetting setting;
    /**
     * 1 selects Utilities.DeleteFavourite; any other value selects Utilities.DeleteWatch.
     */
    int mode;
    /**
     * May be null, which is checked before use, and it is read only when a delete finishes, so
     * setting it after construction still works.
     */
    private IDataChangeListener listener;
    public FavouriteWatchItem(final Context context, Video video,int md) {
        super(context);
        vContext = context;
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.video_item_lst, this);
        _video = video;
        mode = md;
        setting =  ApplicationSetting.getInstance(context,context.getString(R.string.app_name));
        // Must run after _video and mode are assigned, because initalize and the click handler
        // read both.
        initalize();
    }

    private void initalize()
    {
        final ImageView thumbnail = (ImageView)findViewById(R.id.videoitem_thumbnail);

        ImageLoader imageLoader = ImageLoader.getInstance();
        // v_loading is shown while loading, for an empty URI and on failure; images are cached in
        // memory and on disk, decoded as RGB_565 and drawn with 20 px rounded corners.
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

                // Puts the loaded bitmap on the thumbnail view captured above.
                thumbnail.setImageBitmap(bitmap);

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        // Attaches the click handler only; the button is set to VISIBLE a few lines further down.
        initDeleteBtn();

        TextView label = (TextView)findViewById(R.id.videoitem_text);
        label.setText(_video.title);

        findViewById(R.id.videoitem_txt_duration).setVisibility(VISIBLE);
        ((TextView)findViewById(R.id.videoitem_txt_duration)).setText(_video.DurationTimeFormat);
        ((TextView)findViewById(R.id.videoitem_txt_noofviews)).setText(vContext.getString(R.string.no_of_views) + " : " +  _video.viewCount);
findViewById(R.id.videoitem_btn_delete).setVisibility(VISIBLE);
        // Under15 and NoSound count as set only when equal to 1; any other value shows the "off"
        // icon.
        if(_video.Under15 == 1)
        {
            ((ImageView)findViewById(R.id.videoitem_img_age)).setImageResource(R.drawable.ic_age15_on);
        }
        else
        {
            ((ImageView)findViewById(R.id.videoitem_img_age)).setImageResource(R.drawable.ic_age15_off);
        }
        // Same rule as the age flag: 1 shows the no-music "on" icon, and anything else shows the
        // "off" icon.
        if(_video.NoSound == 1)
        {
            ((ImageView)findViewById(R.id.videoitem_img_music)).setImageResource(R.drawable.ic_nomusic_on);
        }
        else
        {
            ((ImageView)findViewById(R.id.videoitem_img_music)).setImageResource(R.drawable.ic_nomusic_off);
        }
    }



    private void initDeleteBtn() {

        findViewById(R.id.videoitem_btn_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String url;
                // mode is read when the button is clicked, not when the row is built.
                if(mode == 1)
                {
                    url = Utilities.DeleteFavourite;
                }
                else
                {
                    url = Utilities.DeleteWatch;
                }

                ConfirmDialog confirmDialog = new ConfirmDialog(vContext,
                        vContext.getString(R.string.app_name),
                        vContext.getString(R.string.deleteitem),
                        vContext.getString(R.string.yes),vContext.getString(R.string.no));
                // Copied into a final local so the anonymous confirm listener below can capture
                // it.
                final String finalUrl = url;
                confirmDialog.setListener(new IConfirmListener() {
                    @Override
                    public void onPositiveBtnPressed() {
                        // A new request object is made for each confirmed delete and given the
                        // video's videoId, the token from Utilities.getToken and the URL chosen
                        // above.
                        DeleteFavouriteOrWatchLater deleteFavouriteOrWatchLater = new DeleteFavouriteOrWatchLater(vContext);

                        deleteFavouriteOrWatchLater.execute(new OnGetResponseFlag() {
                                                                @Override
                                                                public void onGetResult() {

                                                                    // Only notifies the owner; refreshing the list is up
                                                                    // to the listener, which in LstAdaptor forwards the
                                                                    // call to the adapter's own listener.
                                                                    if(listener != null)
                                                                    {
                                                                        listener.onDataChange();
                                                                    }
                                                                }
                                                            },
                                _video.videoId,Utilities.getToken(vContext), finalUrl);
                    }

                    // Choosing no sends no request.
                    @Override
                    public void onNegativeBtnPressed() {

                    }
                });
                confirmDialog.show();
            }
        });

    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setListener(IDataChangeListener dataChangeListener) {

        listener = dataChangeListener;
    }
}
