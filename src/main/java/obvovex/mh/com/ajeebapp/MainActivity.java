/*
 * Routes every tab and every button through one shared listener each, which dispatches on the view
 * id. The tab array is used both to wire the tab clicks and to mark which tab is selected. showTab
 * swaps a list fragment into the main frame, and openEntry starts another screen. The newest list
 * is shown on each creation.
 */
package obvovex.mh.com.ajeebapp;

import obvovex.mh.com.ajeebapp.fragments.CategoriesFragment;
import obvovex.mh.com.ajeebapp.fragments.MostViewedFragment;
import obvovex.mh.com.ajeebapp.fragments.NewestVideosFragment;
import obvovex.mh.com.ajeebapp.utility.Utilities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The main screen. Three tabs switch between the newest videos, the categories and the most viewed
 * videos, and its buttons open search, favourites, watch later, the watch history, the settings and
 * the account: the profile when a token is stored, sign-in otherwise.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Order does not matter here: showTab decides by id, and the array only drives wiring and the
     * selected state.
     */
    final int[] tabs = {R.id.main_tab_newest, R.id.main_tab_categories, R.id.main_tab_mostviewed};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        View.OnClickListener tabListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(v.getId());
            }
        };
        for (int tab : tabs) {
            findViewById(tab).setOnClickListener(tabListener);
        }
        View.OnClickListener entryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEntry(v.getId());
            }
        };
        for (int entry : new int[]{R.id.main_btn_search, R.id.main_btn_favourites, R.id.main_btn_watchlater,
                R.id.main_btn_history, R.id.main_btn_settings, R.id.main_btn_account}) {
            findViewById(entry).setOnClickListener(entryListener);
        }
        // Shows the newest list at start, before any tab is tapped, and marks that tab as
        // selected.
        showTab(R.id.main_tab_newest);
    }

    private void showTab(int tabId) {
        Fragment fragment;
        if (tabId == R.id.main_tab_categories) {
            fragment = new CategoriesFragment();
        } else if (tabId == R.id.main_tab_mostviewed) {
            fragment = new MostViewedFragment();
        } else {
            // Any id other than the two above falls through to the newest list, including the
            // newest tab itself.
            fragment = new NewestVideosFragment();
        }
        for (int tab : tabs) {
            // Exactly one tab ends up selected when tabId is in the array; for any other id, none
            // is.
            findViewById(tab).setSelected(tab == tabId);
        }
        // Each tap builds a fresh fragment and replaces the current one, even when the same tab is
        // tapped again.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, fragment).commit();
    }

    private void openEntry(int entryId) {
        Intent intent;
        if (entryId == R.id.main_btn_search) {
            intent = new Intent(this, SearchView.class);
        } else if (entryId == R.id.main_btn_favourites || entryId == R.id.main_btn_watchlater) {
            intent = new Intent(this, FavoritesWatchList.class);
            // 1 for favourites, 2 for watch later.
            intent.putExtra("Mode", entryId == R.id.main_btn_favourites ? 1 : 2);
        } else if (entryId == R.id.main_btn_history) {
            intent = new Intent(this, WatchHistoryView.class);
        } else if (entryId == R.id.main_btn_settings) {
            intent = new Intent(this, SettingsActivity.class);
        } else if (Utilities.getToken(this) != null) {
            intent = new Intent(this, RegisterView.class);
            intent.putExtra("RegMode", 1);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        startActivity(intent);
    }
}
