/*
 * Drives SettingsActivity and the AboutCompany screen it opens. The video suggestion depends on
 * the sign-in state: signed in, a dialog checks for an empty URL and sends the URL to the service,
 * whose reply shows as a toast; signed out, a confirm dialog leads to LoginActivity. The other
 * entries are checked only through the intents they start. Share and mail entries go through a
 * chooser, and the website and rate entries start a plain view intent. The helpers read the next
 * started activity from Robolectric after each click, so every click is followed by exactly one
 * check of what it started.
 */
package obvovex.mh.com.ajeebapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings' video suggestion and its about, share, mail and rate entries. */
public class SettingsEntriesTest extends ServiceTestCase {

    /**
     * The same store address is the text the share entry sends and the page the rate entry opens.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=obvovex.mh.com.ajeebapp";

    /**
     * A new settings screen for each call, started with an explicit intent.
     */
    private SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class, new Intent(context, SettingsActivity.class)).setup().get();
    }

    /** The intent inside the chooser that clicking {@code id} started. */
    private static Intent chosen(Activity activity, int id) {
        // Fails unless the click started a chooser wrapping a SEND intent; returns that inner
        // intent for the caller to check.
        click(activity, id);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, inner.getAction());
        return inner;
    }

    /**
     * A mail entry is a SEND of type message/rfc822 with the subject "Ajeeb" and exactly one
     * recipient.
     */
    private static void assertMail(Intent mail, String to) {
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Ajeeb", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[] {to}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    /**
     * Clicks the entry and requires a VIEW intent whose data is exactly the given URL.
     */
    private static void assertView(Activity activity, int id, String url) {
        click(activity, id);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    @Test
    public void signedInSuggestionSendsTheUrlAndShowsTheServiceMessage() {
        // Signing in first makes the suggest entry open the URL dialog instead of the sign-in
        // prompt.
        signIn();
        click(settings(), R.id.settings_txt_suggest);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // OK with an empty URL only shows the please_enter_video toast and keeps the dialog open.
        dialog.findViewById(R.id.entervideo_btn_ok).performClick();
        assertEquals(context.getString(R.string.please_enter_video), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.entervideo_ed_url)).setText("https://videos.example/watch?v=abc#t=30");
        // A URL with a query and a fragment is sent as typed.
        dialog.findViewById(R.id.entervideo_btn_ok).performClick();
        // Waits until the toast is no longer the warning, then requires the service's thank-you
        // message.
        waitFor(() -> !context.getString(R.string.please_enter_video).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Thank you for your suggestion", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedOutSuggestionAsksToSignIn() {
        SettingsActivity settings = settings();
        click(settings, R.id.settings_txt_suggest);
        // Signed out, the entry shows the confirm dialog with the youhavetosignin text.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.youhavetosignin),
                ((TextView) confirm.findViewById(R.id.confirmdialog_txt_msg)).getText().toString());
        // Yes in the dialog starts LoginActivity, which follow checks.
        confirm.findViewById(R.id.confirmdialog_btn_yes).performClick();
        follow(settings, LoginActivity.class);
    }

    @Test
    public void otherEntriesOpenAboutPagesAndShareMailAndRateIntents() {
        SettingsActivity settings = settings();
        // About app opens AboutView; the developer entry opens AboutCompany, whose own website and
        // mail entries are checked next.
        click(settings, R.id.settings_txt_aboutapp);
        follow(settings, AboutView.class);
        click(settings, R.id.settings_txt_developedcompany);
        AboutCompany company = follow(settings, AboutCompany.class);
        assertView(company, R.id.aboutcompany_txt_website, "http://www.app-support.example");
        assertMail(chosen(company, R.id.aboutcompany_txt_email), "contact@app-support.example");
        // Tell a friend shares the store address as plain text through a chooser.
        Intent tell = chosen(settings, R.id.settings_txt_tellfriend);
        assertEquals("text/plain", tell.getType());
        assertEquals(STORE, tell.getStringExtra(Intent.EXTRA_TEXT));
        assertMail(chosen(settings, R.id.settings_txt_sendcomment), "contact@app-support.example");
        assertMail(chosen(settings, R.id.settings_txt_contactusfornotes), "contact@app-support.example");
        // Rate opens the store address directly with a VIEW intent, with no chooser.
        assertView(settings, R.id.settings_txt_rateapp, STORE);
    }
}
