/*
 * Opens VideoViewActivity for one catalogue video, with and without a sign-in. Opening loads the
 * player URL and the details from the service; with a token the watch is recorded, so the view
 * count is one higher than without. Each action button then either reaches the service, shown by
 * its toast and the selected states, or, without a token, opens a dialog asking the user to sign
 * in.
 */
package obvovex.mh.com.ajeebapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The video screen as a list opens it: details, the recorded watch, and each action with and without a token. */
public class VideoScreenTest extends ServiceTestCase {

    /**
     * The same order as the messages array in the first test, which pairs each button with its
     * toast by index.
     */
    private static final int[] ACTIONS = {R.id.videoview_btn_like, R.id.videoview_btn_dislike,
            R.id.videoview_btn_favourite, R.id.videoview_btn_watchlater, R.id.videoview_btn_report};

    private VideoViewActivity open() {
        // The Title extra is replaced on screen by the title the service returns.
        Intent intent = new Intent(context, VideoViewActivity.class).putExtra("VideoID", "aQ3vR7tLm2X").putExtra("Title", "Travel");
        return Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
    }

    private static String text(VideoViewActivity video, int id) {
        return ((TextView) video.findViewById(id)).getText().toString();
    }

    @Test
    public void withATokenTheWatchIsRecordedAndEachActionReachesTheService() {
        signIn();
        VideoViewActivity video = open();
        // The player loads an embed URL built from the VideoID extra.
        assertEquals("https://www.youtube.com/embed/aQ3vR7tLm2X",
                shadowOf((WebView) video.findViewById(R.id.videoview_web_player)).getLastLoadedUrl());
        // 15231 here against 15230 without a token: the signed-in open records one more view.
        waitFor(() -> text(video, R.id.videoview_txt_views).equals("Views : 15231"));
        assertEquals("Morning mist over the river valley", text(video, R.id.videoview_txt_title));
        assertEquals("A slow tour along the river at sunrise, filmed from a small boat.", text(video, R.id.videoview_txt_description));
        assertEquals("Duration : 4:05", text(video, R.id.videoview_txt_duration));

        String[] messages = {"Liked", "Disliked", "Added to favourites", "Added to watch later", "Thank you, the video was reported"};
        for (int i = 0; i < ACTIONS.length; i++) {
            click(video, ACTIONS[i]);
            String message = messages[i];
            waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        }
        // The last action's update is awaited, so all the selected states below are settled.
        waitFor(() -> video.findViewById(R.id.videoview_btn_watchlater).isSelected());
        // Like and then dislike leaves only dislike selected.
        assertFalse(video.findViewById(R.id.videoview_btn_like).isSelected());
        assertTrue(video.findViewById(R.id.videoview_btn_dislike).isSelected());
        assertTrue(video.findViewById(R.id.videoview_btn_favourite).isSelected());
        assertEquals("Likes : 410", text(video, R.id.videoview_txt_likes));
        assertEquals("Dislikes : 13", text(video, R.id.videoview_txt_dislikes));

        // Without the service a like gets no body, and nothing changes.
        server.stop();
        click(video, R.id.videoview_btn_like);
        // drain waits until the queued tasks, among them the failed like request, have delivered
        // before the state is checked.
        drain();
        assertFalse(video.findViewById(R.id.videoview_btn_like).isSelected());
    }

    @Test
    public void withoutATokenNothingIsRecordedAndEachActionAsksToSignIn() {
        VideoViewActivity video = open();
        // Without a token the count stays at the catalogue's 15230.
        waitFor(() -> text(video, R.id.videoview_txt_views).equals("Views : 15230"));
        for (int action : ACTIONS) {
            click(video, action);
            Dialog ask = ShadowDialog.getLatestDialog();
            assertTrue(ask.isShowing());
            assertEquals(video.getString(R.string.youhavetosignin),
                    ((TextView) ask.findViewById(R.id.confirmdialog_txt_msg)).getText().toString());
            // Yes on the report prompt starts LoginActivity, which follow checks at the end; no on
            // the others starts nothing.
            ask.findViewById(action == R.id.videoview_btn_report ? R.id.confirmdialog_btn_yes : R.id.confirmdialog_btn_no).performClick();
            assertFalse(ask.isShowing());
        }
        follow(video, LoginActivity.class);
    }
}
