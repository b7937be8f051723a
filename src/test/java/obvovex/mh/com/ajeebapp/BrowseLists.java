package obvovex.mh.com.ajeebapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.List;
import java.util.concurrent.CountDownLatch;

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

    /** Waits until every AsyncTask queued so far (they run one at a time) has delivered its result. */
    static void drain() {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.execute(done::countDown);
        ServiceTestCase.waitFor(() -> done.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> titles(ListView list) {
        return ServiceTestCase.rowTexts(list, R.id.videoitem_text);
    }
}
