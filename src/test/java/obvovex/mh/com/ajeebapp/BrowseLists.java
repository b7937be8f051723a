package obvovex.mh.com.ajeebapp;

import static org.robolectric.Shadows.shadowOf;

import android.widget.AbsListView;
import android.widget.ListView;

import java.util.List;

/** List helpers shared by the browsing and search tests. */
final class BrowseLists {

    private BrowseLists() {
    }

    /** Tells the list's scroll listener that it came to rest with its last row visible. */
    static void scrollToEnd(ListView list) {
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        int rows = list.getAdapter().getCount();
        listener.onScroll(list, rows - 1, 1, rows);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    static List<String> titles(ListView list) {
        return ServiceTestCase.rowTexts(list, R.id.videoitem_text);
    }
}
