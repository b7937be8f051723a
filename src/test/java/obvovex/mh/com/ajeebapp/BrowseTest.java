/*
 * Exercises browsing against the test service. main() and categoryVideos build screens and wait
 * for their first rows. tap and scrollToEnd stand in for a row click and for reaching the end of a
 * list, and nextIntent or follow checks which screen was started. Several tests first seed a
 * cached list in the settings and call hold. This queues a blocked task ahead of the service
 * calls, so the cached rows show before the gate opens and the fresh list replaces them. Under15
 * videos stay hidden unless OpenVideos15 is "0", which is why most counts fall short of full
 * pages.
 */
package obvovex.mh.com.ajeebapp;

import static obvovex.mh.com.ajeebapp.BrowseLists.scrollToEnd;
import static obvovex.mh.com.ajeebapp.BrowseLists.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import obvovex.mh.com.ajeebapp.aws.ws.net.models.Video;
import obvovex.mh.com.ajeebapp.customui.GalVideoItem;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Browsing from the main screen: tabs, entries, newest, categories, sub-categories, category videos, most viewed. */
public class BrowseTest extends ServiceTestCase {

    /**
     * One-shot gate shared by hold and the tests. Counting it down frees the blocked task and
     * every service call queued behind it.
     */
    private final CountDownLatch gate = new CountDownLatch(1);

    /**
     * Releases a task left blocked by a test that failed before opening the gate. Counting down a
     * gate already at zero does nothing.
     */
    @After
    public void openGate() {
        gate.countDown();
    }

    /** Keeps every service call made after this waiting until the gate opens, so a cached list can be seen. */
    private void hold() {
        // AsyncTask.execute runs on the serial executor, so this blocked runnable holds back later
        // work on that executor until the gate opens.
        AsyncTask.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
    }

    /**
     * A one-item page in the JSON form the screens cache, with the given title. Seeing that title
     * proves the cache was read before the service answered.
     */
    private static String cached(String title) {
        return "{\"totalPerPage\":10,\"resultsPerPage\":1,\"totalResults\":1,\"items\":[{\"videoId\":\"c1\",\"title\":\""
                + title + "\",\"description\":\"\",\"publishedAt\":\"\",\"thumbnail\":\"\",\"DurationTimeFormat\":\"0:01\","
                + "\"commentCount\":0,\"dislikeCount\":0,\"favoriteCount\":0,\"likeCount\":0,\"NoSound\":0,\"Under15\":0,\"viewCount\":0}]}";
    }

    /**
     * Eight rows is the first newest page with its Under15 videos hidden. With OpenVideos15 at
     * "0", the same page has ten.
     */
    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForRows(main.findViewById(R.id.newvideosfrag_lst_videos), 8);
        return main;
    }

    private static void tap(ListView list, int row) {
        // Builds the row view from the adapter and uses the position as the row id as well.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private ListView categoryVideos(int catId, String title, boolean lockMode) {
        // ShowLock is added only in lock mode; without it the screen runs in plain mode.
        Intent intent = new Intent(context, CategoryVideosView.class).putExtra("CatID", catId).putExtra("CatTitle", title);
        if (lockMode) {
            intent.putExtra("ShowLock", 1);
        }
        CategoryVideosView view = Robolectric.buildActivity(CategoryVideosView.class, intent).setup().get();
        // Waiting for at least one row means the first page has arrived.
        return waitForRows(view.findViewById(android.R.id.list), 1);
    }

    @Test
    public void mainScreenTabsSwitchTheListAndEntriesOpenTheirScreens() {
        MainActivity main = main();
        assertTrue(main.findViewById(R.id.main_tab_newest).isSelected());
        click(main, R.id.main_tab_categories);
        waitForRows(main.findViewById(R.id.catgories_lst), 4);
        assertFalse(main.findViewById(R.id.main_tab_newest).isSelected());
        assertTrue(main.findViewById(R.id.main_tab_categories).isSelected());
        // Switching tabs replaces the fragment, so the previous tab's list is gone from the view
        // tree.
        assertNull(main.findViewById(R.id.newvideosfrag_lst_videos));
        click(main, R.id.main_tab_mostviewed);
        waitForRows(main.findViewById(android.R.id.list), 10);
        assertTrue(main.findViewById(R.id.main_tab_mostviewed).isSelected());
        assertNull(main.findViewById(R.id.catgories_lst));

        click(main, R.id.main_btn_search);
        nextIntent(main, SearchView.class);
        click(main, R.id.main_btn_favourites);
        // Favourites and watch later open the same screen, told apart by Mode 1 or 2.
        assertEquals(1, nextIntent(main, FavoritesWatchList.class).getIntExtra("Mode", 0));
        click(main, R.id.main_btn_watchlater);
        assertEquals(2, nextIntent(main, FavoritesWatchList.class).getIntExtra("Mode", 0));
        click(main, R.id.main_btn_history);
        nextIntent(main, WatchHistoryView.class);
        click(main, R.id.main_btn_settings);
        nextIntent(main, SettingsActivity.class);
        click(main, R.id.main_btn_account);
        nextIntent(main, LoginActivity.class);
        // With a token stored, the account button opens the profile, marked by RegMode 1, instead
        // of sign-in.
        setting().changeSetting("USERToken", "t1");
        click(main, R.id.main_btn_account);
        assertEquals(1, nextIntent(main, RegisterView.class).getIntExtra("RegMode", 0));
    }

    @Test
    public void newestShowsTheCacheThenTheFreshListAndTheGalleryOpensAVideo() {
        setting().changeSetting("LatestNewsLst", cached("Cached clip"));
        setting().changeSetting("LatestNewsPager", cached("Cached tile"));
        // Held before the activity is built, so both cached lists render while the service calls
        // wait.
        hold();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.newvideosfrag_lst_videos);
        ViewPager gallery = main.findViewById(R.id.newvideosfrag_pg_chosen);
        assertEquals(List.of("Cached clip"), titles(list));
        assertEquals(View.VISIBLE, gallery.getVisibility());
        assertEquals(1, gallery.getAdapter().getCount());

        gate.countDown();
        // Eight fresh rows replace the cached one, and the fresh response is written back to
        // LatestNewsLst.
        waitFor(() -> titles(list).size() == 8);
        assertEquals("Morning mist over the river valley", titles(list).get(0));
        assertTrue(setting().getSetting("LatestNewsLst").contains("Bk9_pW4sZe1"));
        // The gallery now shows ten tiles from its own fresh list.
        assertEquals(10, gallery.getAdapter().getCount());
        GalVideoItem tile = (GalVideoItem) gallery.getAdapter().instantiateItem(gallery, 2);
        // The tile asks for the large 0.jpg thumbnail, and clicking it starts the player with that
        // video's id.
        assertEquals("http://i.ytimg.com/vi/c7Hn-2QxYv8/0.jpg", tile.getVUrl());
        tile.performClick();
        assertEquals("c7Hn-2QxYv8", nextIntent(main, VideoViewActivity.class).getStringExtra("VideoID"));
    }

    @Test
    public void newestLoadsTheNextPageByTokenUntilTotalLessTen() {
        ListView list = main().findViewById(R.id.newvideosfrag_lst_videos);
        assertFalse(titles(list).contains("Birds of the reed marsh"));
        // Reaching the end loads the next page, 8 plus 9 visible rows giving 17.
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 17);
        assertEquals("Tram line tour across the city", titles(list).get(8));
        // The second page ends the paging, so another scroll leaves 17. drain lets any request
        // finish before the check.
        scrollToEnd(list);
        drain();
        assertEquals(17, list.getAdapter().getCount());
    }

    @Test
    public void categoriesShowTheCacheThenTheFreshListWithoutLockedOnesAndOpenTheirScreens() {
        setting().changeSetting("MainCategories", "{\"totalResults\":1,\"items\":[{\"id\":9,\"title\":\"Cached shelf\","
                + "\"thumbnail\":\"\",\"type\":1,\"visible\":1,\"SubCount\":0,\"VideoCount\":0}]}");
        // Category id 2 is locked, so Cooking is missing from the fresh list.
        setting().changeSetting("Locked_Categories", "'12','2',");
        MainActivity main = main();
        // Held after main(), so its newest page has already loaded and only the categories call
        // waits.
        hold();
        click(main, R.id.main_tab_categories);
        ListView list = main.findViewById(R.id.catgories_lst);
        assertEquals(List.of("Cached shelf"), rowTexts(list, R.id.catgoryitem_txt_title));

        gate.countDown();
        waitFor(() -> rowTexts(list, R.id.catgoryitem_txt_title).equals(List.of("Nature", "Travel", "Workshop")));
        // Travel has sub-categories, so it opens SubCategoryView with ShowLock 0 outside lock
        // mode. Workshop opens its videos directly, under its title.
        tap(list, 1);
        Intent travel = nextIntent(main, SubCategoryView.class);
        assertEquals(3, travel.getIntExtra("CatID", 0));
        assertEquals(0, travel.getIntExtra("ShowLock", -1));
        tap(list, 2);
        Intent workshop = nextIntent(main, CategoryVideosView.class);
        assertEquals(4, workshop.getIntExtra("CatID", 0));
        assertEquals("Workshop", workshop.getStringExtra("CatTitle"));
    }

    @Test
    public void subCategoriesOpenNestedLevelsAndHideLockedOnesOutsideLockMode() {
        // Sub-category id 5 is locked and hidden outside lock mode, leaving one row under Travel.
        setting().changeSetting("Locked_Categories", "'5',");
        Intent intent = new Intent(context, SubCategoryView.class).putExtra("CatID", 3).putExtra("CatTitle", "Travel");
        SubCategoryView travel = Robolectric.buildActivity(SubCategoryView.class, intent.putExtra("ShowLock", 0)).setup().get();
        ListView list = waitForRows(travel.findViewById(R.id.subcatgories_lst), 1);
        assertEquals(List.of("Mountain Trails"), rowTexts(list, R.id.catgoryitem_txt_title));
        tap(list, 0);
        // A sub-category with children opens another SubCategoryView, and the leaf (id 7) opens
        // its videos.
        SubCategoryView trails = follow(travel, SubCategoryView.class);
        ListView huts = waitForRows(trails.findViewById(R.id.subcatgories_lst), 1);
        assertEquals(List.of("Alpine Huts"), rowTexts(huts, R.id.catgoryitem_txt_title));
        tap(huts, 0);
        Intent videos = nextIntent(trails, CategoryVideosView.class);
        assertEquals(7, videos.getIntExtra("CatID", 0));
        assertEquals("Alpine Huts", videos.getStringExtra("CatTitle"));

        // The same intent with ShowLock replaced by 1 also lists the locked sub-category.
        SubCategoryView lockMode = Robolectric.buildActivity(SubCategoryView.class, intent.putExtra("ShowLock", 1)).setup().get();
        ListView all = waitForRows(lockMode.findViewById(R.id.subcatgories_lst), 2);
        assertEquals(List.of("City Walks", "Mountain Trails"), rowTexts(all, R.id.catgoryitem_txt_title));
    }

    @Test
    public void categoryVideosLoadPagesWhileHasNextAndOpenTheVideoUnderTheCategoryTitle() {
        ListView list = categoryVideos(3, "Travel", false);
        // A first page of ten, then a second page adds four and ends the paging, so a further
        // scroll leaves 14.
        assertEquals(10, list.getAdapter().getCount());
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 14);
        scrollToEnd(list);
        drain();
        assertEquals(14, list.getAdapter().getCount());
        tap(list, 13);
        Intent video = nextIntent((Activity) list.getContext(), VideoViewActivity.class);
        assertEquals("X2zC1fU_7Ek", video.getStringExtra("VideoID"));
        // The Title extra carries the category title.
        assertEquals("Travel", video.getStringExtra("Title"));
    }

    @Test
    public void categoryVideosHideLockedVideosOutsideLockModeAndUnder15Videos() {
        // Workshop has four videos. With Under15 hidden, two remain in lock mode, and outside it
        // the locked one is dropped too, leaving one.
        setting().changeSetting("Locked_Videos", "'m4Gk7Xn1Ub0',");
        assertEquals(List.of("Bike repair basics"), titles(categoryVideos(4, "Workshop", false)));
        assertEquals(List.of("Sharpening chisels", "Bike repair basics"), titles(categoryVideos(4, "Workshop", true)));
    }

    @Test
    public void mostViewedShowsTheCacheThenPagesUntilTotalLessTenHidingUnder15() {
        setting().changeSetting("WatchedMoreVideos", cached("Cached clip"));
        MainActivity main = main();
        // Held after main(), so only the most viewed call waits.
        hold();
        click(main, R.id.main_tab_mostviewed);
        ListView list = main.findViewById(android.R.id.list);
        assertEquals(List.of("Cached clip"), titles(list));

        gate.countDown();
        waitFor(() -> list.getAdapter().getCount() == 10);
        assertEquals("Glacier lake tour", titles(list).get(0));
        scrollToEnd(list);
        // The second page adds 8 rows, giving 18, because its Under15 video is hidden.
        waitFor(() -> list.getAdapter().getCount() == 18);
        assertEquals("Market tour: spices and stalls", titles(list).get(10));
        assertFalse(titles(list).contains("Dumplings for a crowd"));
        // No further page loads, so the count stays 18.
        scrollToEnd(list);
        drain();
        assertEquals(18, list.getAdapter().getCount());
    }

    @Test
    public void leavingMostViewedWhileAPageLoadsDropsThatPage() {
        MainActivity main = main();
        click(main, R.id.main_tab_mostviewed);
        ListView list = waitForRows(main.findViewById(android.R.id.list), 10);
        // Held after the first page, so the page request from scrollToEnd waits. Switching to
        // newest before the release means that late answer is dropped and newest keeps its 8 rows.
        hold();
        scrollToEnd(list);
        click(main, R.id.main_tab_newest);
        gate.countDown();
        drain();
        assertEquals(8, main.<ListView>findViewById(R.id.newvideosfrag_lst_videos).getAdapter().getCount());
    }

    @Test
    public void under15VideosShowWhenOpenVideos15IsZero() {
        // "0" shows Under15 videos everywhere: newest has 10, Workshop 4, the search 3, and most
        // viewed two full pages of ten.
        setting().changeSetting("OpenVideos15", "0");
        ListView newest = main().findViewById(R.id.newvideosfrag_lst_videos);
        assertEquals(10, newest.getAdapter().getCount());
        assertTrue(titles(newest).contains("Birds of the reed marsh"));
        assertEquals(4, categoryVideos(4, "Workshop", false).getAdapter().getCount());
        SearchView search = Robolectric.buildActivity(SearchView.class).setup().get();
        ((EditText) search.findViewById(R.id.searchview_ed_text)).setText("river");
        click(search, R.id.searchview_btn_search);
        assertEquals(3, waitForRows(search.findViewById(R.id.searchview_lst_searchresults), 3).getAdapter().getCount());
        MainActivity main = main();
        click(main, R.id.main_tab_mostviewed);
        ListView mostViewed = waitForRows(main.findViewById(android.R.id.list), 10);
        scrollToEnd(mostViewed);
        waitFor(() -> mostViewed.getAdapter().getCount() == 20);
        assertTrue(titles(mostViewed).contains("Dumplings for a crowd"));
    }

    @Test
    public void galleryTilesAskForTheLargeThumbnailVariant() {
        // mqdefault and default thumbnails are rewritten to 0.jpg, and any other URL is kept as it
        // is.
        assertEquals("http://i.ytimg.com/vi/a/0.jpg", galleryThumbnail("http://i.ytimg.com/vi/a/mqdefault.jpg"));
        assertEquals("http://i.ytimg.com/vi/a/0.jpg", galleryThumbnail("http://i.ytimg.com/vi/a/default.jpg"));
        assertEquals("http://host/a.png", galleryThumbnail("http://host/a.png"));
    }

    private String galleryThumbnail(String thumbnail) {
        Video video = new Video();
        video.thumbnail = thumbnail;
        return new GalVideoItem(context, video).getVUrl();
    }
}
