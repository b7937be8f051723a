/*
 * Covers parental control. Settings' control button, guarded by the password prompt, opens
 * LockCategories. There, toggles on category and video rows and the Under15 toggle write
 * Locked_Categories, Locked_Videos and OpenVideos15. The tests then open the ordinary screens to
 * see those settings hide or show items. Helpers build the screens, answer the prompt, and read a
 * row's toggle or the Under15 toggle's background resource.
 */
package obvovex.mh.com.ajeebapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Settings' parental control and the LockCategories screen it opens. */
public class ParentalControlTest extends ServiceTestCase {

    private SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class, new Intent(context, SettingsActivity.class)).setup().get();
    }

    private LockCategories lockCategories() {
        return Robolectric.buildActivity(LockCategories.class, new Intent(context, LockCategories.class)).setup().get();
    }

    /** Types the password into the dialog the click opened and presses OK. */
    private static void enterPassword(Activity activity, int id, String password) {
        click(activity, id);
        answerPasswordPrompt(password);
    }

    /**
     * Builds the row's view from the adapter, so a rebuilt view reflects the stored lock state. It
     * also checks that the lock toggle is visible.
     */
    private static View toggle(ListView list, int row, int toggleId) {
        View toggle = list.getAdapter().getView(row, null, list).findViewById(toggleId);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        return toggle;
    }

    /** Clicks a row of LockCategories' list and builds the screen it opens. */
    private static <T extends Activity> T open(LockCategories lock, int row, Class<T> type) {
        // Waits for all four categories. In these tests row 0 opens a video list and row 2 opens
        // sub-categories.
        ListView list = waitForRows(lock.findViewById(R.id.catgories_lst), 4);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return follow(lock, type);
    }

    /**
     * Reads which drawable the Under15 toggle's background was created from, lock or un_lock.
     */
    private static int background(Activity activity) {
        return shadowOf(activity.findViewById(R.id.setting_tg_lockvideos).getBackground()).getCreatedFromResId();
    }

    @Test
    public void rightPasswordOpensLockCategoriesFromTheMainScreen() {
        signIn();
        // "Y" enables the control button, while "N" disables it, as the next test shows.
        setting().changeSetting("ShowParentControl", "Y");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_btn_settings);
        SettingsActivity settings = follow(main, SettingsActivity.class);
        assertTrue(settings.findViewById(R.id.setting_btn_controlcategories).isEnabled());
        enterPassword(settings, R.id.setting_btn_controlcategories, DEMO_PASSWORD);
        follow(settings, LockCategories.class);
    }

    @Test
    public void controlButtonIsDisabledForN() {
        setting().changeSetting("ShowParentControl", "N");
        assertFalse(settings().findViewById(R.id.setting_btn_controlcategories).isEnabled());
    }

    @Test
    public void wrongPasswordShowsAToastAndNoStoredPasswordSendsToSignIn() {
        setting().changeSetting("PassWord", DEMO_PASSWORD);
        SettingsActivity settings = settings();
        click(settings, R.id.setting_btn_controlcategories);
        // Pressing OK with nothing typed keeps the dialog open and shows a hint.
        ShadowDialog.getLatestDialog().findViewById(R.id.enterpassword_btn_ok).performClick();
        assertEquals(context.getString(R.string.please_enter_password), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        enterPassword(settings, R.id.setting_btn_controlcategories, "wrong");
        assertEquals(context.getString(R.string.wrongpassword), ShadowToast.getTextOfLatestToast());
        // A wrong password starts no activity.
        assertNull(shadowOf(settings).getNextStartedActivity());
        // With no stored password, any answer leads to the sign-in screen instead.
        setting().changeSetting("PassWord", null);
        enterPassword(settings, R.id.setting_btn_controlcategories, DEMO_PASSWORD);
        assertEquals(context.getString(R.string.please_signin), ShadowToast.getTextOfLatestToast());
        follow(settings, LoginActivity.class);
    }

    @Test
    public void categoryToggleLocksAndUnlocksACategoryInTheMainList() {
        ListView list = waitForRows(lockCategories().findViewById(R.id.catgories_lst), 4);
        // Locking row 1, category id 2, adds its quoted id with a trailing comma, and the rebuilt
        // toggle shows as checked.
        toggle(list, 1, R.id.categoryitem_tg_lock).performClick();
        assertTrue(setting().getSetting("Locked_Categories").contains("'2',"));
        assertTrue(((ToggleButton) toggle(list, 1, R.id.categoryitem_tg_lock)).isChecked());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_tab_categories);
        // The main categories tab then shows three categories.
        ListView shown = waitForRows(main.findViewById(R.id.catgories_lst), 3);
        assertEquals(Arrays.asList("Nature", "Travel", "Workshop"), rowTexts(shown, R.id.catgoryitem_txt_title));
        // A second click unlocks the category and removes its id.
        toggle(list, 1, R.id.categoryitem_tg_lock).performClick();
        assertFalse(setting().getSetting("Locked_Categories").contains("'2'"));
    }

    @Test
    public void lockModeVideoToggleHidesTheVideoFromTheNewestList() {
        LockCategories lock = lockCategories();
        // Row 0 opens its videos in lock mode. Locking the first video stores its id, and the
        // reopened list shows that toggle checked.
        ListView videos = waitForRows(open(lock, 0, CategoryVideosView.class).findViewById(android.R.id.list), 4);
        toggle(videos, 0, R.id.videoitem_tg_lock).performClick();
        assertTrue(setting().getSetting("Locked_Videos").contains("'aQ3vR7tLm2X',"));
        videos = waitForRows(open(lock, 0, CategoryVideosView.class).findViewById(android.R.id.list), 4);
        assertTrue(((ToggleButton) toggle(videos, 0, R.id.videoitem_tg_lock)).isChecked());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The newest list drops the locked video, so another title comes first.
        ListView newest = waitForRows(main.findViewById(R.id.newvideosfrag_lst_videos), 1);
        assertEquals("Old town walking tour", rowTexts(newest, R.id.videoitem_text).get(0));
        toggle(videos, 0, R.id.videoitem_tg_lock).performClick();
        assertFalse(setting().getSetting("Locked_Videos").contains("'aQ3vR7tLm2X'"));
    }

    @Test
    public void subCategoriesInLockModeKeepLockedOnesThatTheMainListHides() {
        LockCategories lock = lockCategories();
        // Row 2 opens Travel's two sub-categories in lock mode. The locked first row stays listed
        // and checked there, while the plain screen for Travel shows only the other one.
        ListView subs = waitForRows(open(lock, 2, SubCategoryView.class).findViewById(R.id.subcatgories_lst), 2);
        toggle(subs, 0, R.id.categoryitem_tg_lock).performClick();
        subs = waitForRows(open(lock, 2, SubCategoryView.class).findViewById(R.id.subcatgories_lst), 2);
        assertTrue(((ToggleButton) toggle(subs, 0, R.id.categoryitem_tg_lock)).isChecked());
        Intent plain = new Intent(context, SubCategoryView.class).putExtra("CatID", 3).putExtra("CatTitle", "Travel").putExtra("ShowLock", 0);
        ListView shown = waitForRows(Robolectric.buildActivity(SubCategoryView.class, plain).setup().get().findViewById(R.id.subcatgories_lst), 1);
        assertEquals(Arrays.asList("Mountain Trails"), rowTexts(shown, R.id.catgoryitem_txt_title));
    }

    /** With no OpenVideos15 every list hides Under15 videos, so the image starts as lock. */
    @Test
    public void under15ToggleAsksThePasswordAndFlipsTheSettingAndImage() {
        // The prompt's answer is compared with this stored password.
        setting().changeSetting("PassWord", DEMO_PASSWORD);
        LockCategories lock = lockCategories();
        assertEquals(R.drawable.lock, background(lock));
        // The right password flips OpenVideos15 to "0" and the image to un_lock. A wrong one
        // changes nothing, and the right one again sets "1" and lock.
        enterPassword(lock, R.id.setting_tg_lockvideos, DEMO_PASSWORD);
        assertEquals("0", setting().getSetting("OpenVideos15"));
        assertEquals(R.drawable.un_lock, background(lock));
        enterPassword(lock, R.id.setting_tg_lockvideos, "wrong");
        assertEquals(context.getString(R.string.wrongpassword), ShadowToast.getTextOfLatestToast());
        assertEquals("0", setting().getSetting("OpenVideos15"));
        enterPassword(lock, R.id.setting_tg_lockvideos, DEMO_PASSWORD);
        assertEquals("1", setting().getSetting("OpenVideos15"));
        assertEquals(R.drawable.lock, background(lock));
    }
}
