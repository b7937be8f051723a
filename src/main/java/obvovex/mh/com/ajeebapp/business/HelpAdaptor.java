/*
 * Supplies help pages to a view pager, building each page from its position and using the page
 * view itself as the pager's key.
 */
package obvovex.mh.com.ajeebapp.business;

import obvovex.mh.com.ajeebapp.customui.HelpItem;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * One HelpItem page for each position, from 0 to pages - 1.
 */
public class HelpAdaptor extends PagerAdapter {

    Context adaptorContext;
    /**
     * The page count is fixed at construction, and zero gives an empty pager.
     */
    int pages;

    public HelpAdaptor(Context context, int pages) {
        adaptorContext = context;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        HelpItem item = new HelpItem(adaptorContext, position);
        container.addView(item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key returned by instantiateItem is the view, so the same object is removed here and
        // matched by identity below.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
