/*
 * Checks the categories tab against the service and its cache. The first test reads the stored
 * MainCategories JSON back through CategoriesWS. The second stops the server and runs
 * AsyncTaskNormal directly to see what a listener receives on failure, while the tab keeps its
 * cached rows.
 */
package obvovex.mh.com.ajeebapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import obvovex.mh.com.ajeebapp.aws.ws.net.asyncTasks.AsyncTaskNormal;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.LCategory;
import obvovex.mh.com.ajeebapp.aws.ws.net.postClasses.CategoriesWS;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The categories list from the service through DataCommunication and AsyncTaskNormal. */
public class CategoriesServiceTest extends ServiceTestCase {

    /**
     * The service's order for all four categories, since no category is locked in these tests.
     */
    private static final List<String> ALL = Arrays.asList("Nature", "Cooking", "Travel", "Workshop");

    private ListView categoriesTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_tab_categories);
        return main.findViewById(R.id.catgories_lst);
    }

    @Test
    public void categoriesLoadFromTheServiceAndAreCachedUnderMainCategories() {
        assertEquals(ALL, rowTexts(waitForRows(categoriesTab(), 4), R.id.catgoryitem_txt_title));
        // The cached JSON parses back into the same four items, including Travel's two
        // sub-categories.
        LCategory cached = new CategoriesWS(context).getPrevCategories(setting().getSetting("MainCategories"));
        assertEquals(4, cached.items.size());
        assertEquals("Travel", cached.items.get(2).title);
        assertEquals(2, cached.items.get(2).SubCount);
    }

    @Test
    public void withTheServerDownTheListenerGetsNullAndTheCachedListStays() {
        waitForRows(categoriesTab(), 4);
        server.stop();
        // The new tab shows the four cached rows even though its refresh fails.
        ListView list = waitForRows(categoriesTab(), 4);
        List<StringBuilder> got = new ArrayList<>();
        AsyncTaskNormal task = new AsyncTaskNormal(context);
        task.setResponseListener(got::add);
        // Tasks run one after another, so this answer comes after the list's failed refresh.
        task.execute("http://videoapi.example/api/categories?pid=0");
        waitFor(() -> !got.isEmpty());
        // A failed request still calls the listener, passing null.
        assertNull(got.get(0));
        assertEquals(ALL, rowTexts(list, R.id.catgoryitem_txt_title));
    }
}
