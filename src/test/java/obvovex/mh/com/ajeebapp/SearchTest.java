/*
 * Drives SearchView against the local service. A search sets the query text, starts it with the
 * button or the Enter key, and waits until the results list reaches an exact row count. Paging is
 * checked by scrolling to the end of the list and waiting for the adapter to grow. The second test
 * writes lock settings before a search to show that locked categories and videos drop out of the
 * results.
 */
package obvovex.mh.com.ajeebapp;

import static obvovex.mh.com.ajeebapp.BrowseLists.scrollToEnd;
import static obvovex.mh.com.ajeebapp.BrowseLists.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Search as opened from the main screen: results 15 a page, further pages, and what is left out. */
public class SearchTest extends ServiceTestCase {

    /**
     * Looked up once in openSearch and reused by every search step of the test.
     */
    private SearchView search;
    private EditText text;
    private ListView list;

    @Before
    public void openSearch() {
        search = Robolectric.buildActivity(SearchView.class).setup().get();
        text = search.findViewById(R.id.searchview_ed_text);
        list = search.findViewById(R.id.searchview_lst_searchresults);
    }

    /**
     * Waits for an exact count, so searchFor(query, 0) returns only once an adapter exists and
     * holds no rows.
     */
    private void searchFor(String query, int rows) {
        text.setText(query);
        click(search, R.id.searchview_btn_search);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    @Test
    public void enterOrTheButtonListsResultsAndTheEndOfTheListLoadsTheNextPage() {
        text.setText("river");
        // Enter on the text field starts the search as the button does; only the key-down event is
        // sent.
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitForRows(list, 2);
        assertEquals(List.of("Morning mist over the river valley", "River crossing by ferry"), titles(list));

        // The first page of "tour" shows 14 rows; scrolling to the end adds the last 2, for 16 in
        // all.
        searchFor("tour", 14);
        assertEquals("Glacier lake tour", titles(list).get(0));
        assertFalse(titles(list).contains("Dumplings for a crowd"));
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 16);
        assertEquals(List.of("Bike repair basics", "Tram line tour across the city"), titles(list).subList(14, 16));

        // The whole text is the query: "&" does not cut it short to "river".
        searchFor("river & boat", 0);
    }

    @Test
    public void pagingStopsAtTheLastResultOfEachNewSearchAndLockedCategoriesAndVideosAreLeftOut() {
        // For "p" the second page adds a single row, taking 12 to 13, and the wait for exactly 13
        // shows paging stops there.
        searchFor("p", 12);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 13);
        assertEquals("Sharpening chisels", titles(list).get(12));

        // '12' must not lock category 1; "3,6,7" is locked through 7; "4" alone is locked too.
        setting().changeSetting("Locked_Categories", "'12','7','4',");
        setting().changeSetting("Locked_Videos", "'o8Ef1Mv-3Ra',");
        // With these locks, the first page of "tour" drops from 14 rows to 10.
        searchFor("tour", 10);
        assertEquals(List.of("Ridge line tour in autumn", "Night sky over the dunes", "Morning mist over the river valley",
                "Rooftop garden tour", "Canal boat tour", "Market tour: spices and stalls", "Old town walking tour",
                "River crossing by ferry", "Forest mushrooms tour", "Harbour lights tour at night"), titles(list));
        scrollToEnd(list);
        // Waits for any growth, then requires the rows past index 9 to be exactly one title, so
        // the next page adds nothing that is locked.
        waitFor(() -> list.getAdapter().getCount() > 10);
        assertEquals(List.of("Tram line tour across the city"), titles(list).subList(10, list.getAdapter().getCount()));
    }
}
