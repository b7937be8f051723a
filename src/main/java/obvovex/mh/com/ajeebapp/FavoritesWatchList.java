/*
 * Shows the user's favourites or watch-later videos, chosen by the Mode extra, filtered as in
 * category lists except that the Locked_Videos exclusion always applies. The activity's onCreate
 * stores the mode, the USERToken setting and the under-15 permission in static fields that the
 * nested VideoListFragment reads, so they must be set before the fragment loads. The fragment
 * fetches the whole list through GetAllFavouritesOrWatchLaters and fills VIDEO_LIST and a new
 * LstAdaptor. It fetches everything again whenever the adaptor reports a data change. Tapping an
 * item opens VideoViewActivity with the list's name as its title.
 */
package obvovex.mh.com.ajeebapp;

import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.OnGetResponseFlag;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.LFavORWatchList;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.Video;
import obvovex.mh.com.ajeebapp.aws.ws.net.postClasses.GetAllFavouritesOrWatchLaters;
import obvovex.mh.com.ajeebapp.business.ApplicationSetting;
import obvovex.mh.com.ajeebapp.business.LstAdaptor;
import obvovex.mh.com.ajeebapp.listeners.IDataChangeListener;
import obvovex.mh.com.ajeebapp.utility.Utilities;

import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class FavoritesWatchList extends AppCompatActivity {

    /**
     * These statics are read by the nested fragment, and each onCreate overwrites them.
     */
    static ApplicationSetting setting;
    static boolean canSeeVideos15;
    static String token;
    static int mode;
    static LFavORWatchList lstitems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites_watch_list);

        mode = this.getIntent().getIntExtra("Mode", 1); // 1 for favorites, otherwise watch laters.

        setting = ApplicationSetting.getInstance(FavoritesWatchList.this, getString(R.string.app_name));

        // A null token means no stored user token. In that case the fragment skips loading and
        // shows the list with no adapter.
        token = setting.getSetting("USERToken");

        String canSee15 = setting.getSetting("OpenVideos15");

        // A missing setting counts as false, and only a stored "0" in any case lets items whose
        // Under15 is 1 through.
        if (canSee15 == null) {
            canSeeVideos15 = false;
        } else {
            canSeeVideos15 = canSee15.equalsIgnoreCase("0");
        }

        //region "Setup Action Bar"

        setupActionBar();

        //endregion "Setup Action Bar"
    }

    //region "Setup Action Bar"
    private void setupActionBar() {

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {

            // Load Custom View

            actionBar.setCustomView(R.layout.sharedtitle);

            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            //region "Title"

            if (mode == 1) {

                CharSequence title = getString(R.string.favourite);

                TextView titleTV = (TextView) findViewById(R.id.sharedtitle_txt_title);

                titleTV.setText(title);
            } else {
                CharSequence title = getString(R.string.watch_later);

                TextView titleTV = (TextView) findViewById(R.id.sharedtitle_txt_title);

                titleTV.setText(title);
            }

            //endregion "Title"

            //region "Back Button"

            findViewById(R.id.sharedtitle_btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FavoritesWatchList.this.finish();
                }
            });

            //endregion "Back Button"

            //region "Done Button"

            findViewById(R.id.sharedtitle_btn_done).setVisibility(View.GONE);

            //endregion "Done Button"
        }
    }

    //endregion "Setup Action Bar"

    public static class VideoListFragment extends ListFragment {

        GetAllFavouritesOrWatchLaters allFavouritesOrWatchLaters;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);


            getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            getListView().setDividerHeight(-1);


            // With no token nothing is requested, but setListShown still runs so the list area
            // replaces the progress indicator.
            if (token != null) {
                initalize();
            }

            setListShown(true);
        }

        /**
         * Static list kept in adapter order. onListItemClick indexes it by position, and each
         * successful initalize replaces it.
         */
        private static ArrayList<Video> VIDEO_LIST;

        private LstAdaptor adapter;


        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {

            String videoId = VIDEO_LIST.get(position).videoId;

            Intent nIntent = new Intent(getActivity(), VideoViewActivity.class);

            nIntent.putExtra("VideoID", videoId);

            // The Title extra is the list's name, not the video's.
            if (mode == 1) {
                nIntent.putExtra("Title", getString(R.string.favourite));
            } else {
                nIntent.putExtra("Title", getString(R.string.watch_later));
            }


            startActivity(nIntent);
        }

        @Override
        public void onDestroyView() {

            super.onDestroyView();
        }


        /**
         * Both branches are identical except for the endpoint constant sent with the token:
         * Utilities.GetAllFavourites for mode 1, and Utilities.GetAllWatchLaters otherwise. Each
         * successful run builds a fresh adapter, so a reload replaces the list rather than merging
         * into it.
         */
        public void initalize() {


            if (mode == 1) {
                allFavouritesOrWatchLaters = new GetAllFavouritesOrWatchLaters(getActivity());

                allFavouritesOrWatchLaters.execute(new OnGetResponseFlag() {
                    @Override
                    public void onGetResult() {

                        lstitems = allFavouritesOrWatchLaters.getnResponses();

                        ArrayList<Video> items = new ArrayList<Video>();

                        // A null response leaves the current VIDEO_LIST and adapter untouched.
                        if (lstitems != null) {

                            String lockedVideos = setting.getSetting("Locked_Videos");

                            for (int i = 0; i < lstitems.items.size(); ++i) {

                                // An item is kept when its id does not appear in single quotes in
                                // Locked_Videos and it passes the age test; for example,
                                // "'a1','b2'" drops b2. With no Locked_Videos setting, only the
                                // age test applies.
                                if (lockedVideos != null) {

                                    if (!lockedVideos.contains("'" + lstitems.items.get(i).videoId + "'")) {

                                        if (canSeeVideos15) {
                                            items.add(lstitems.items.get(i));
                                        } else {
                                            // Without under-15 permission, an item is dropped only
                                            // when Under15 is exactly 1.
                                            if (lstitems.items.get(i).Under15 != 1) {
                                                items.add(lstitems.items.get(i));
                                            }
                                        }

                                    }

                                } else {

                                    if (canSeeVideos15) {
                                        items.add(lstitems.items.get(i));
                                    } else {
                                        if (lstitems.items.get(i).Under15 != 1) {
                                            items.add(lstitems.items.get(i));
                                        }
                                    }

                                }

                            }


                            VIDEO_LIST = items;

                            adapter = new LstAdaptor(getActivity(), 3);

                            adapter.setFavVideos(VIDEO_LIST, mode);

                            // The adaptor's change callback reruns initalize, which refetches the
                            // whole list from the server and rebuilds the adapter.
                            adapter.setFavListener(new IDataChangeListener() {
                                @Override
                                public void onDataChange() {

                                    initalize();
                                }
                            });

                            setListAdapter(adapter);

                        }

                    }
                }, token, Utilities.GetAllFavourites);
            } else {
                // The watch-later path uses the same filtering and adapter setup, and only the
                // endpoint constant differs.
                allFavouritesOrWatchLaters = new GetAllFavouritesOrWatchLaters(getActivity());

                allFavouritesOrWatchLaters.execute(new OnGetResponseFlag() {
                    @Override
                    public void onGetResult() {

                        lstitems = allFavouritesOrWatchLaters.getnResponses();

                        ArrayList<Video> items = new ArrayList<Video>();

                        if (lstitems != null) {

                            String lockedVideos = setting.getSetting("Locked_Videos");

                            for (int i = 0; i < lstitems.items.size(); ++i) {

                                if (lockedVideos != null) {

                                    if (!lockedVideos.contains("'" + lstitems.items.get(i).videoId + "'")) {

                                        if (canSeeVideos15) {
                                            items.add(lstitems.items.get(i));
                                        } else {
                                            if (lstitems.items.get(i).Under15 != 1) {
                                                items.add(lstitems.items.get(i));
                                            }
                                        }

                                    }

                                } else {

                                    if (canSeeVideos15) {
                                        items.add(lstitems.items.get(i));
                                    } else {
                                        if (lstitems.items.get(i).Under15 != 1) {
                                            items.add(lstitems.items.get(i));
                                        }
                                    }

                                }

                            }


                            VIDEO_LIST = items;

                            adapter = new LstAdaptor(getActivity(), 3);

                            adapter.setFavVideos(VIDEO_LIST, mode);

                            // Reload on change works the same way as in the favourites path.
                            adapter.setFavListener(new IDataChangeListener() {
                                @Override
                                public void onDataChange() {

                                    initalize();
                                }
                            });

                            setListAdapter(adapter);

                        }

                    }
                }, token, Utilities.GetAllWatchLaters);
            }


        }

    }
}
