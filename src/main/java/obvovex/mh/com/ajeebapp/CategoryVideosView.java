/*
 * Lists the videos of one category, fetched page by page through VideoWS and filtered before
 * display. The activity's onCreate reads the category id, title and lock flag from the intent, and
 * the under-15 permission from ApplicationSetting, into static fields. The nested
 * VideoListFragment reads those statics, so they must be set before it loads. The fragment fetches
 * the first page when its activity is created and fetches the next page when the user comes to
 * rest at the list end. Both fetch paths apply the same filter to each item, keep the result in
 * the static VIDEO_LIST, and a tapped item opens VideoViewActivity.
 */
package obvovex.mh.com.ajeebapp;

import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.OnGetResponseFlag;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.LVideos;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.Video;
import obvovex.mh.com.ajeebapp.aws.ws.net.postClasses.VideoWS;
import obvovex.mh.com.ajeebapp.business.ApplicationSetting;
import obvovex.mh.com.ajeebapp.business.LstAdaptor;

import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class CategoryVideosView extends AppCompatActivity {

    /**
     * These static fields are shared with the nested VideoListFragment, and each onCreate
     * overwrites them, so the most recently created instance's values are the ones read.
     */
    static int catID;
    static String title;
    static boolean willLock;
    static VideoWS videoWS;
    static LVideos videos;
    static ApplicationSetting applicationSetting;
    static boolean canSeeVideos15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_videos_view);


        applicationSetting = ApplicationSetting.getInstance(CategoryVideosView.this, getString(R.string.app_name));

        catID = this.getIntent().getIntExtra("CatID", 0);

        title = this.getIntent().getStringExtra("CatTitle");

        // getExtras() is called directly, so the intent must carry extras. An absent ShowLock
        // counts as 0, which leaves willLock false.
        int lock = this.getIntent().getExtras().getInt("ShowLock", 0);

        // When willLock is true (ShowLock 1), the fragment skips the Locked_Videos exclusion and
        // passes the flag on to the adaptor with the list.
        willLock = (lock == 1);

        String canSee15 = applicationSetting.getSetting("OpenVideos15");

        // A missing OpenVideos15 setting counts as false, and otherwise only a stored "0" in any
        // case makes canSeeVideos15 true. While it is false, items whose Under15 is 1 are dropped.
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

            CharSequence title = CategoryVideosView.title;

            TextView titleTV = (TextView) findViewById(R.id.sharedtitle_txt_title);

            titleTV.setText(title);

            //endregion "Title"

            //region "Back Button"

            findViewById(R.id.sharedtitle_btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CategoryVideosView.this.finish();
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

        /**
         * Scroll state is shared between the scroll callbacks and isScrollCompleted. isLoading
         * stops a second page fetch from starting while one is pending.
         */
        public static boolean isLoading = false;
        public static int currentScrollState = 0, currentFirstVisibleItem = 0, currentVisibleItemCount = 0;

        /**
         * Holds the filtered videos in adaptor order. onListItemClick indexes it by list position,
         * and loadMoreData appends to it.
         */
        private static ArrayList<Video> VIDEO_LIST;

        LstAdaptor adaptor;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            getListView().setDividerHeight(-1);

            videoWS = new VideoWS(getActivity());

            // The callback receives the first page for catID and keeps an item only if it passes
            // both the lock test and the age test. The lock test passes every item when
            // Locked_Videos is absent or willLock is true. Otherwise an item fails when
            // Locked_Videos contains its id in single quotes, so "'a1','b2'" rejects id b2 but not
            // b. The age test passes when canSeeVideos15 is true or Under15 is not 1.
            videoWS.execute(new OnGetResponseFlag() {
                @Override
                public void onGetResult() {


                    videos = videoWS.getResponse();

                    ArrayList<Video> items = new ArrayList<Video>();

                    String lockedVideos = applicationSetting.getSetting("Locked_Videos");

                    for (int i = 0; i < videos.items.size(); ++i) {

                        if (lockedVideos != null) {

                            if (willLock) {

                                if (canSeeVideos15) {
                                    items.add(videos.items.get(i));
                                } else {
                                    if (videos.items.get(i).Under15 != 1) {
                                        items.add(videos.items.get(i));
                                    }
                                }


                            } else {
                                if (!lockedVideos.contains("'" + videos.items.get(i).videoId + "'")) {

                                    if (canSeeVideos15) {
                                        items.add(videos.items.get(i));
                                    } else {
                                        if (videos.items.get(i).Under15 != 1) {
                                            items.add(videos.items.get(i));
                                        }
                                    }


                                }
                            }

                        } else {
                            if (canSeeVideos15) {
                                items.add(videos.items.get(i));
                            } else {
                                if (videos.items.get(i).Under15 != 1) {
                                    items.add(videos.items.get(i));
                                }
                            }


                        }

                    }

                    // VIDEO_LIST is replaced rather than appended, so this first page discards
                    // whatever an earlier instance left in the static list.
                    VIDEO_LIST = items;

                    adaptor = new LstAdaptor(getActivity(), 2);

                    adaptor.setVideos(VIDEO_LIST, willLock);

                    setListAdapter(adaptor);

                }
            }, catID);

            // isLoading is cleared right after the request is issued, which lets a later scroll to
            // the end trigger a next-page fetch.
            isLoading = false;

            setListShown(true);

            getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                    // Only a scroll-state change runs the end-of-list check; onScroll merely
                    // records the visible window that the check reads.
                    currentScrollState = scrollState;
                    isScrollCompleted();
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {

                    currentFirstVisibleItem = firstVisibleItem;
                    currentVisibleItemCount = visibleItemCount;
                }
            });
        }

        private void isScrollCompleted() {

            // The check fires when the visible window reaches the end of the list while scrolling
            // is idle and no load is running. For example, first visible 15 plus 5 visible gives
            // 20, which is at least a 20-item list.
            if (currentVisibleItemCount + currentFirstVisibleItem >= VIDEO_LIST.size() && currentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isLoading == false) {

                isLoading = true;

                loadMoreData();
            }
        }

        private void loadMoreData() {

            // When no next page remains, nothing is fetched and isLoading stays true from
            // isScrollCompleted, so later scrolls to the end do nothing more.
            if (videos.hasNext) {


                videoWS = new VideoWS(VideoListFragment.this.getActivity());

                isLoading = true;

                // The next page is requested with catID and the previous response's nextPageToken.
                // The videos field is then replaced by the new page, so its own token and hasNext
                // drive the following fetch.
                videoWS.executeLoadMore(new OnGetResponseFlag() {
                    @Override
                    public void onGetResult() {

                        videos = videoWS.getResponse();

                        String lockedVideos = applicationSetting.getSetting("Locked_Videos");

                        // This applies the same lock and age tests as the first page, but passing
                        // items are appended to VIDEO_LIST instead of forming a new list.
                        for (int i = 0; i < videos.items.size(); ++i) {

                            if (lockedVideos != null) {
                                if (willLock) {
                                    if (canSeeVideos15) {
                                        VIDEO_LIST.add(videos.items.get(i));
                                    } else {
                                        if (videos.items.get(i).Under15 != 1) {
                                            VIDEO_LIST.add(videos.items.get(i));
                                        }
                                    }

                                } else {
                                    if (!lockedVideos.contains("'" + videos.items.get(i).videoId + "'")) {

                                        if (canSeeVideos15) {
                                            VIDEO_LIST.add(videos.items.get(i));
                                        } else {
                                            if (videos.items.get(i).Under15 != 1) {
                                                VIDEO_LIST.add(videos.items.get(i));
                                            }
                                        }


                                    }
                                }

                            } else {

                                if (canSeeVideos15) {
                                    VIDEO_LIST.add(videos.items.get(i));
                                } else {
                                    if (videos.items.get(i).Under15 != 1) {
                                        VIDEO_LIST.add(videos.items.get(i));
                                    }
                                }

                            }
                        }

                        // isLoading is cleared only after the new items are in the list, so the
                        // next end-of-list check can fetch again.
                        isLoading = false;

                        adaptor.updateVideos(VIDEO_LIST);

                    }
                }, catID, videos.nextPageToken);
            }
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {

            // Opens the tapped video and passes the category title, not the video's own, as the
            // Title extra.
            String videoId = VIDEO_LIST.get(position).videoId;

            Intent nIntent = new Intent(getActivity(), VideoViewActivity.class);

            nIntent.putExtra("VideoID", videoId);

            nIntent.putExtra("Title", title);

            startActivity(nIntent);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
        }

    }
}
