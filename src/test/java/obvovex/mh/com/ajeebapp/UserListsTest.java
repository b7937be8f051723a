/*
 * Fills and checks the favourites, watch later and history lists for the signed-in demo user. The
 * watch helper opens the video screen, which records the watch, and presses the chosen list
 * buttons, waiting for each confirming toast before the next. List screens open from a fresh
 * MainActivity, and their ListView lives in a ListFragment. Rows are checked through their
 * adapters: rows come latest first, deletions need a yes in the confirm dialog, and the lock and
 * OpenVideos15 settings filter all three lists. Clearing USERToken leaves the lists without an
 * adapter.
 */
package obvovex.mh.com.ajeebapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Favourites, watch later and the watch history, filled through the video screen. */
public class UserListsTest extends ServiceTestCase {

    /**
     * Video ids from the service's catalogue; each is paired with its title on the next line.
     */
    static final String MIST = "aQ3vR7tLm2X", FERRY = "L9dQ2wA-6Fy", BIRDS = "F8sLk1Vb-7a";
    static final String MIST_T = "Morning mist over the river valley", FERRY_T = "River crossing by ferry",
            BIRDS_T = "Birds of the reed marsh";

    /** Opens the video's screen (which records the watch) and presses the given list buttons. */
    private void watch(String videoId, int... buttons) {
        // The Title extra is "x", so waiting for non-empty title text waits for the details from
        // the service.
        VideoViewActivity video = Robolectric.buildActivity(VideoViewActivity.class,
                new Intent(context, VideoViewActivity.class).putExtra("VideoID", videoId).putExtra("Title", "x"))
                .setup().get();
        TextView title = video.findViewById(R.id.videoview_txt_title);
        waitFor(() -> title.getText().length() > 0);
        for (int button : buttons) {
            click(video, button);
            // Any button other than favourite is expected to confirm a watch later, so only those
            // two ids may be passed.
            String expected = button == R.id.videoview_btn_favourite ? "Added to favourites" : "Added to watch later";
            waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
            // Clearing the toasts keeps the next button's wait from matching an earlier toast.
            ShadowToast.reset();
        }
    }

    /** Opens a list screen from the main screen's button. */
    private Activity open(int button, Class<? extends Activity> type) {
        // Every call builds a new main screen, so each list is loaded again from the service.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, button);
        return follow(main, type);
    }

    private static ListView list(Activity screen) {
        // The list screens keep their ListView inside the fragment with id list_fragment.
        return ((ListFragment) screen.getFragmentManager().findFragmentById(R.id.list_fragment)).getListView();
    }

    /**
     * Opens a fresh list screen and requires exactly rows entries before returning their titles.
     */
    private List<String> titles(int button, Class<? extends Activity> type, int rows) {
        ListView list = list(open(button, type));
        waitFor(() -> list.getAdapter() != null);
        waitForRows(list, rows);
        assertEquals(rows, list.getAdapter().getCount());
        return rowTexts(list, R.id.videoitem_text);
    }

    /**
     * Builds the row's view from the adapter and clicks its delete button; answer picks yes or no,
     * and the dialog must close either way.
     */
    private static void pressDelete(ListView list, int row, int answer) {
        list.getAdapter().getView(row, null, list).findViewById(R.id.videoitem_btn_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(answer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
    }

    @Test
    public void favouritesAndWatchLaterListWhatTheVideoScreenAddedAndDeleteOnYes() {
        signIn();
        watch(MIST, R.id.videoview_btn_favourite);
        // FERRY is added after MIST, so the lists show it first.
        watch(FERRY, R.id.videoview_btn_favourite, R.id.videoview_btn_watchlater);
        ListView favourites = list(open(R.id.main_btn_favourites, FavoritesWatchList.class));
        waitForRows(favourites, 2);
        assertEquals(Arrays.asList(FERRY_T, MIST_T), rowTexts(favourites, R.id.videoitem_text));
        // Row 0 is FERRY, so only MIST remains after the yes.
        pressDelete(favourites, 0, R.id.confirmdialog_btn_yes);
        waitFor(() -> favourites.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList(MIST_T), rowTexts(favourites, R.id.videoitem_text));
        ListView later = list(open(R.id.main_btn_watchlater, FavoritesWatchList.class));
        waitForRows(later, 1);
        assertEquals(Arrays.asList(FERRY_T), rowTexts(later, R.id.videoitem_text));
        pressDelete(later, 0, R.id.confirmdialog_btn_yes);
        waitFor(() -> later.getAdapter().getCount() == 0);
        // Reopening the favourites shows that the earlier deletion held on the service.
        assertEquals(Arrays.asList(MIST_T), titles(R.id.main_btn_favourites, FavoritesWatchList.class, 1));
    }

    @Test
    public void noInTheConfirmDialogKeepsTheVideo() {
        signIn();
        watch(MIST, R.id.videoview_btn_watchlater);
        ListView later = list(open(R.id.main_btn_watchlater, FavoritesWatchList.class));
        waitForRows(later, 1);
        // No keeps the row, both in the open list and after reopening the screen.
        pressDelete(later, 0, R.id.confirmdialog_btn_no);
        assertEquals(1, later.getAdapter().getCount());
        assertEquals(Arrays.asList(MIST_T), titles(R.id.main_btn_watchlater, FavoritesWatchList.class, 1));
    }

    @Test
    public void withoutATokenTheListsStayEmpty() {
        signIn();
        watch(MIST, R.id.videoview_btn_favourite, R.id.videoview_btn_watchlater);
        titles(R.id.main_btn_favourites, FavoritesWatchList.class, 1);
        // Without the token the list screens are left with no adapter at all.
        setting().changeSetting("USERToken", null);
        for (int button : new int[] {R.id.main_btn_favourites, R.id.main_btn_watchlater}) {
            Activity screen = open(button, FavoritesWatchList.class);
            watch(MIST); // its requests queue behind any the list sent
            assertNull(list(screen).getAdapter());
        }
    }

    @Test
    public void historyListsWatchedVideosLatestFirstAndATapPlaysOne() {
        signIn();
        watch(MIST);
        watch(FERRY);
        Activity history = open(R.id.main_btn_history, WatchHistoryView.class);
        ListView list = waitForRows(list(history), 2);
        assertEquals(Arrays.asList(FERRY_T, MIST_T), rowTexts(list, R.id.videoitem_text));
        // Row 1 is MIST, the older watch; the play intent carries its id and the watch_history
        // string as the title.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent play = nextIntent(history, VideoViewActivity.class);
        assertEquals(MIST, play.getStringExtra("VideoID"));
        assertEquals(context.getString(R.string.watch_history), play.getStringExtra("Title"));
    }

    @Test
    public void listsHideLockedVideosAndUnder15OnesUnlessAllowed() {
        signIn();
        int[] both = {R.id.videoview_btn_favourite, R.id.videoview_btn_watchlater};
        watch(MIST, both);
        watch(BIRDS, both);
        watch(FERRY, both);
        // FERRY is locked; BIRDS is also hidden until OpenVideos15 is set, so each list shows only
        // MIST.
        setting().changeSetting("Locked_Videos", "'x1','" + FERRY + "'");
        List<String> open = Arrays.asList(MIST_T);
        assertEquals(open, titles(R.id.main_btn_favourites, FavoritesWatchList.class, 1));
        assertEquals(open, titles(R.id.main_btn_watchlater, FavoritesWatchList.class, 1));
        assertEquals(open, titles(R.id.main_btn_history, WatchHistoryView.class, 1));
        setting().changeSetting("OpenVideos15", "0");
        // BIRDS was watched after MIST, so it comes first in all three lists.
        List<String> allowed = Arrays.asList(BIRDS_T, MIST_T);
        assertEquals(allowed, titles(R.id.main_btn_favourites, FavoritesWatchList.class, 2));
        assertEquals(allowed, titles(R.id.main_btn_watchlater, FavoritesWatchList.class, 2));
        assertEquals(allowed, titles(R.id.main_btn_history, WatchHistoryView.class, 2));
    }
}
