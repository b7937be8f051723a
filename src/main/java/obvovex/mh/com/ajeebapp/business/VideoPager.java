/*
 * Feeds a view pager with one page per video; each page is built from its list entry and serves as
 * its own key for removal and matching.
 */
package obvovex.mh.com.ajeebapp.business;

import obvovex.mh.com.ajeebapp.aws.ws.net.models.Video;
import obvovex.mh.com.ajeebapp.customui.GalVideoItem;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * One GalVideoItem page for each video.
 */
public class VideoPager extends PagerAdapter {

    Context pagerContext;
    /**
     * The constructor keeps the caller's list reference. After that list changes,
     * notifyDataSetChanged must be called for the pager to follow the new size.
     */
    ArrayList<Video> videos;

    public VideoPager(Context context, ArrayList<Video> videos) {
        pagerContext = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GalVideoItem item = new GalVideoItem(pagerContext, videos.get(position));
        container.addView(item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
