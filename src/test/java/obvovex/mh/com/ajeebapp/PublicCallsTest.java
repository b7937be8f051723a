/*
 * Drives three helpers directly, with no screen of the app in between, against the local service
 * that ServiceTestCase starts and reaches through the JVM proxy settings. DownloadFeed fills a
 * caller-supplied object from a JSON feed. AsyncTaskFactory runs a command in the background and
 * passes its result, or null, to a callback on the main thread. MsgBox shows a message and closes
 * itself later. Each test builds a bare Activity where a window is needed, and uses waitFor to
 * idle the main looper until the asynchronous result arrives.
 */
package obvovex.mh.com.ajeebapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import obvovex.mh.com.ajeebapp.aws.ws.net.asyncTasks.AsyncTaskFactory;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.Category;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.LCategory;
import obvovex.mh.com.ajeebapp.aws.ws.net.responseClasses.Response;
import obvovex.mh.com.ajeebapp.aws.ws.net.webservice.DownloadFeed;
import obvovex.mh.com.ajeebapp.dialogs.MsgBox;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/** The public calls nothing in the app calls yet: DownloadFeed, AsyncTaskFactory and MsgBox. */
public class PublicCallsTest extends ServiceTestCase {

    /**
     * Prefix for the category feed; each test appends the id after pid=, for example "3" for a
     * feed with two categories.
     */
    private static final String FEED = "http://videoapi.example/api/categories?pid=";

    /**
     * Each call builds a new, fully set-up Activity, so dialogs and tasks get a live window
     * context that no other test shares.
     */
    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void downloadFeedParsesTheJsonFeedIntoTheGivenType() {
        // parse fills the object passed in and returns it; for pid=3 the feed holds two
        // categories.
        LCategory feed = new DownloadFeed<LCategory>(FEED + "3").parse(new LCategory());
        assertEquals(2, feed.totalResults);
        // The titles are compared as a list, so parsing has to keep the feed's item order.
        assertEquals(Arrays.asList("City Walks", "Mountain Trails"),
                feed.items.stream().map(c -> c.title).collect(Collectors.toList()));
        // Index 1 is "Mountain Trails"; its id 6 and SubCount 1 are read straight from the feed's
        // fields.
        Category trails = feed.items.get(1);
        assertEquals(6, trails.id);
        assertEquals(1, trails.SubCount);
    }

    @Test
    public void downloadFeedReturnsTheGivenObjectForTextOrWhenTheServerIsDown() {
        LCategory given = new LCategory();
        // A reply that is not the feed's JSON leaves parse returning the very object it was given,
        // which assertSame checks.
        assertSame(given, new DownloadFeed<LCategory>("http://videoapi.example/api/forgetPassword?uEmail=x").parse(given));
        // With the server stopped the request fails, yet parse still returns the given object and
        // its items stay null.
        server.stop();
        assertSame(given, new DownloadFeed<LCategory>(FEED + "0").parse(given));
        assertNull(given.items);
    }

    @Test
    public void asyncTaskFactoryRunsTheCommandOffTheUiThreadAndHandsItsResult() {
        Response result = new Response();
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        List<Response> got = new ArrayList<>();
        // The command records the thread it runs on, so the test can compare that thread with the
        // main looper's.
        new AsyncTaskFactory<Response>(activity(), () -> {
            ranOn.set(Thread.currentThread());
            return result;
        }, got::add, true).execute();
        // With the last argument true, a ProgressDialog is showing right after execute and is
        // closed once the result is delivered.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof ProgressDialog && wait.isShowing());
        // The result callback runs on the main looper, which waitFor idles until got holds it.
        waitFor(() -> !got.isEmpty());
        assertSame(result, got.get(0));
        assertNotSame(Looper.getMainLooper().getThread(), ranOn.get());
        assertFalse(wait.isShowing());
    }

    @Test
    public void asyncTaskFactoryHandsNullWhenTheCommandThrows() {
        List<Response> got = new ArrayList<>();
        // The command throws, yet the callback is still called once, with null, instead of the
        // exception reaching the test.
        new AsyncTaskFactory<Response>(activity(), () -> {
            throw new IllegalStateException("no feed");
        }, got::add, false).execute();
        waitFor(() -> !got.isEmpty());
        assertNull(got.get(0));
    }

    @Test
    public void msgBoxShowsItsMessageAndClosesItselfAfterAboutTwoAndAHalfSeconds() {
        MsgBox box = new MsgBox(activity(), "Saved to your list");
        // The time is taken before show, so took covers the whole time the box is visible.
        long start = System.currentTimeMillis();
        box.show();
        assertEquals("Saved to your list", ((TextView) box.findViewById(R.id.msgbox_txt_msg)).getText().toString());
        // Idling once runs only what is already due; the box is still showing, so its close is
        // delayed rather than immediate.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(box.isShowing());
        waitFor(() -> !box.isShowing());
        long took = System.currentTimeMillis() - start;
        // Only a 2000 ms lower bound is checked, leaving slack below about 2.5 s; waitFor's
        // ten-second limit is the only upper bound.
        assertTrue("closed after " + took + " ms", took >= 2000);
    }
}
