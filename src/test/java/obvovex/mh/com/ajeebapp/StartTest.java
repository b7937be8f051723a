/*
 * Follows the start of the app through its screens. SplashView picks the next screen from the
 * openedPreviously setting: while it is empty, as at the start of each test, it opens HelpView in
 * showcase mode and stores "1"; once it is set, it opens MainActivity. Each screen is reached by
 * letting the previous one finish and then building the activity it started with follow. HelpView
 * has four pages as the showcase and three when opened from settings, and its back action opens
 * the main screen or simply closes, depending on which of the two it is.
 */
package obvovex.mh.com.ajeebapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/**
 * The app's start: SplashView routes to the help showcase on first launch and to the main screen
 * later. The first test prints each screen it reaches and what the main screen's lists show, so
 * `mvn -q test -Dtest=StartTest` is the way to watch the app start.
 */
public class StartTest extends ServiceTestCase {

    @Test
    public void firstLaunchShowsTheShowcaseThenTheMainScreen() {
        // Settings start empty in each test, so this launch counts as the first.
        SplashView splash = Robolectric.buildActivity(SplashView.class).setup().get();
        System.out.println("Screen: SplashView");
        waitFor(splash::isFinishing);
        HelpView help = follow(splash, HelpView.class);
        ViewPager pager = help.findViewById(R.id.helpview_pg_chosen);
        System.out.println("Screen: HelpView, " + pager.getAdapter().getCount() + " pages");
        // Four pages here, in showcase mode, against three when help is opened from settings.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.GONE, help.findViewById(R.id.help_titlebar).getVisibility());
        // The splash has stored "1" by now, so the next launch skips the showcase.
        assertEquals("1", setting().getSetting("openedPreviously"));

        // Moving to the last page, index 3, ends the showcase, which finishes and opens the main
        // screen.
        pager.setCurrentItem(3);
        waitFor(help::isFinishing);
        MainActivity main = follow(help, MainActivity.class);
        System.out.println("Screen: MainActivity");

        // waitForRows lays the list out at 480 by 4000 so its rows exist before their texts are
        // read.
        ListView newest = waitForRows(main.findViewById(R.id.newvideosfrag_lst_videos), 1);
        List<String> newestTitles = rowTexts(newest, R.id.videoitem_text);
        System.out.println("  Newest videos: " + newestTitles);
        ViewPager gallery = main.findViewById(R.id.newvideosfrag_pg_chosen);
        waitFor(() -> gallery.getAdapter() != null);
        System.out.println("  Gallery: " + gallery.getAdapter().getCount() + " newest videos");

        // Each tab click swaps the list on show; the most viewed tab uses android.R.id.list rather
        // than an app id.
        click(main, R.id.main_tab_categories);
        ListView categories = waitForRows(main.findViewById(R.id.catgories_lst), 1);
        List<String> categoryTitles = rowTexts(categories, R.id.catgoryitem_txt_title);
        System.out.println("  Categories: " + categoryTitles);

        click(main, R.id.main_tab_mostviewed);
        ListView mostViewed = waitForRows(main.findViewById(android.R.id.list), 1);
        List<String> mostViewedTitles = rowTexts(mostViewed, R.id.videoitem_text);
        System.out.println("  Most viewed: " + mostViewedTitles);

        // Only non-empty lists are required, so the printed titles can follow the catalogue
        // without breaking the test.
        assertFalse(newestTitles.isEmpty());
        assertFalse(categoryTitles.isEmpty());
        assertFalse(mostViewedTitles.isEmpty());
    }

    @Test
    public void laterLaunchOpensTheMainScreenDirectly() {
        // With the flag already set, the splash goes straight to MainActivity.
        setting().changeSetting("openedPreviously", "1");
        SplashView splash = Robolectric.buildActivity(SplashView.class).setup().get();
        waitFor(splash::isFinishing);
        follow(splash, MainActivity.class);
    }

    @Test
    public void backInTheShowcaseOpensTheMainScreen() {
        // The ShowCase extra set to "1" is what makes back lead to the main screen instead of only
        // closing.
        HelpView help = Robolectric.buildActivity(HelpView.class,
                new android.content.Intent(context, HelpView.class).putExtra("ShowCase", "1")).setup().get();
        help.onBackPressed();
        waitFor(help::isFinishing);
        follow(help, MainActivity.class);
    }

    @Test
    public void helpFromSettingsShowsThreePagesAndBackCloses() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, R.id.settings_txt_help);
        HelpView help = follow(settings, HelpView.class);
        assertEquals(3, ((ViewPager) help.findViewById(R.id.helpview_pg_chosen)).getAdapter().getCount());
        // Opened from settings, back finishes HelpView and starts nothing, which the null next
        // activity shows.
        click(help, R.id.helpview_btn_back);
        assertTrue(help.isFinishing());
        assertEquals(null, shadowOf(help).getNextStartedActivity());
    }
}
