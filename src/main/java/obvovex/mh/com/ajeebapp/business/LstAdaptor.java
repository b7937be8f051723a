/*
 * List adapter that draws one of three row kinds, chosen by the type index given at construction:
 * 1 shows categories as CategoryView, 2 shows videos as VideoItem, and 3 shows saved videos as
 * FavouriteWatchItem. The caller must supply the matching list through setCategories, setVideos or
 * setFavVideos before the list view asks for a count. For type 3, each row's delete callback is
 * forwarded to the listener set with setFavListener.
 */
package obvovex.mh.com.ajeebapp.business;

import obvovex.mh.com.ajeebapp.aws.ws.net.models.Category;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.Video;
import obvovex.mh.com.ajeebapp.customui.CategoryView;
import obvovex.mh.com.ajeebapp.customui.FavouriteWatchItem;
import obvovex.mh.com.ajeebapp.customui.VideoItem;
import obvovex.mh.com.ajeebapp.listeners.IDataChangeListener;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class LstAdaptor extends BaseAdapter {

    /**
     * Only 1, 2 and 3 are handled; any other value gives a count of zero, and getView returns
     * convertView unchanged.
     */
    int type;
    Context adaptorContext;
    ArrayList<Category> categories;
    ArrayList<Video> _videos;
    boolean willLock,lockVideos;
    private IDataChangeListener listener;
    private int mode;
    public LstAdaptor(Context context, int tIndex) {

        adaptorContext = context;
        type = tIndex;

    }


    /**
     * Only stores the list and does not call notifyDataSetChanged, unlike updateVideos, so call it
     * before the adapter is attached or notify separately.
     */
    public void setCategories(ArrayList<Category> arr,boolean showlock)
    {
        categories =  arr;
        willLock = showlock;
    }
    public void setVideos(ArrayList<Video> videos,boolean wilLock)
    {
        _videos = videos;
        lockVideos = wilLock;
    }

    public void updateVideos(ArrayList<Video> videos)
    {
        _videos = videos;
        // Makes the attached list view re-query getCount and redraw its rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // categories and _videos start null, so the list for the chosen type must be set before
        // this runs.
        return  (type == 1) ?   categories.size() :
                (type == 2) ? _videos.size() :
                (type == 3) ? _videos.size() :  0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is built on every call and convertView is never reused, so each row
        // reflects the list and the stored settings at the moment it is drawn.
        if(type == 1)
        {
            CategoryView categoryView = new CategoryView(adaptorContext, categories.get(position),willLock);
            convertView = categoryView;
        }
        else if(type == 2)
        {
            VideoItem videoItem = new VideoItem(adaptorContext, _videos.get(position),lockVideos);
            convertView = videoItem ;
        }
        else if(type == 3)
        {
            FavouriteWatchItem videoItem = new FavouriteWatchItem(adaptorContext, _videos.get(position),mode);
            // The wrapper reads the field when it fires, so a listener set with setFavListener
            // after the rows exist still receives the call.
            videoItem.setListener(new IDataChangeListener() {
                @Override
                public void onDataChange() {
                    if (listener != null)
                    {
                        listener.onDataChange();
                    }


                }
            });
            convertView = videoItem ;
        }
        return convertView;
    }


    /**
     * md is passed to every FavouriteWatchItem built later; 1 targets the favourites delete URL,
     * and any other value targets the watch-later one.
     */
    public void setFavVideos(ArrayList<Video> videoList,int md) {

        _videos = videoList;
        mode = md;


    }

    public void setFavListener(IDataChangeListener dataChangeListener) {

        listener = dataChangeListener;

    }
}
