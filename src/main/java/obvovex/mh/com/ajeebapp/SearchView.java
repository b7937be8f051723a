/*
 * Searches videos by the typed text and lists the results in pages that load as the user scrolls.
 * A tap on the search button or Enter resets the page, the hidden count and the list, then
 * doSearch asks SearchWS for page 1 and builds a new adapter from the reply. When the list comes
 * to rest at its end, isScrollCompleted raises pageNo, and doSearchMore appends the next page to
 * the same VIDEO_LIST and adapter. Both replies pass a category filter and a locked-id and
 * under-15 filter driven by ApplicationSetting values. noOfLockedVideos lets paging stop once the
 * reported total, less hidden videos, is listed.
 */
package obvovex.mh.com.ajeebapp;

import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.OnGetResponseFlag;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.LSearchVideos;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.Video;
import obvovex.mh.com.ajeebapp.aws.ws.net.postClasses.SearchWS;
import obvovex.mh.com.ajeebapp.business.ApplicationSetting;
import obvovex.mh.com.ajeebapp.business.LstAdaptor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class SearchView extends AppCompatActivity {
    ImageButton btnSearch;
    EditText edSearchTxt;
    ListView lstResults;
    /**
     * Created by doSearch on each first-page reply; doSearchMore only updates it, so a later page
     * relies on a first page having arrived.
     */
    LstAdaptor adapter;
    /**
     * Videos shown in the list, in row order, so a row position indexes straight into it; replaced
     * by an empty list on each new search and grown by each page reply.
     */
    ArrayList<Video> VIDEO_LIST;
    SearchWS searchWS;
    /**
     * Latest non-null reply from SearchWS; its totalResults bounds paging in isScrollCompleted.
     */
    LSearchVideos searchVideoResult;
    /**
     * Page sent with the next request: 1 for a new search, raised by one for each scroll load.
     */
    int pageNo = 1;
    /**
     * Written by the scroll listener and read by isScrollCompleted; onScroll records the
     * positions, and only a change of scroll state runs the check.
     */
    public int currentScrollState;
    public int currentFirstVisibleItem;
    public int currentVisibleItemCount;
    /**
     * Set before a scroll load starts and cleared when a reply with results is handled, so a
     * second load is not started while one is pending.
     */
    public boolean isLoading;

    /**
     * These are static, so every instance of this screen shares them; onCreate sets willLock and
     * canSeeVideos15 each time it runs.
     */
    static ApplicationSetting applicationSetting;
    static boolean willLock;
    static boolean canSeeVideos15;
    /**
     * Counts videos hidden by category or by the under-15 rule across all pages of the current
     * search; videos hidden by locked id are not counted.
     */
    int noOfLockedVideos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_view);
        applicationSetting = ApplicationSetting.getInstance(this, getString(R.string.app_name));
        willLock = false;
        // Only a stored "0", in any case, lets under-15 videos be listed; a missing or other value
        // hides them.
        String openVideos15 = applicationSetting.getSetting("OpenVideos15");
        if (openVideos15 == null)
            canSeeVideos15 = false;
        else {
            canSeeVideos15 = openVideos15.equalsIgnoreCase("0");
        }
        initView();
    }


    private void initView() {
        btnSearch = (ImageButton) findViewById(R.id.searchview_btn_search);
        edSearchTxt = (EditText) findViewById(R.id.searchview_ed_text);
        lstResults = (ListView) findViewById(R.id.searchview_lst_searchresults);
        setupActionBar();


        lstResults.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lstResults.setDividerHeight(-1);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edSearchTxt.getWindowToken(), 0);

                // A new search starts over with page 1, no hidden videos and an empty list, and
                // the old adapter is detached so old rows vanish while the reply is pending.
                pageNo = 1;
                noOfLockedVideos = 0;
                VIDEO_LIST = new ArrayList<>();
                lstResults.setAdapter(null);
                doSearch(true);
            }
        });

        edSearchTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    Editable s = edSearchTxt.getText();
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            // The keyboard is closed only when text is present, but the search
                            // below runs even for empty text.
                            if (s.toString().length() > 0) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(edSearchTxt.getWindowToken(), 0);
                            }
                            pageNo = 1;
                            noOfLockedVideos = 0;
                            VIDEO_LIST = new ArrayList<>();
                            lstResults.setAdapter(null);
                            doSearch(true);
                            // Returning true consumes the Enter press; other keys and key-up
                            // events return false and reach the field as usual.
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        lstResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into VIDEO_LIST, because the adapter's rows are set
                // from that same list.
                final String videoId = VIDEO_LIST.get(position).videoId;
                Intent videoIntent = new Intent(SearchView.this, VideoViewActivity.class);
                videoIntent.putExtra("VideoID", videoId);
                videoIntent.putExtra("Title", getString(R.string.search_results));
                startActivity(videoIntent);
            }
        });

        lstResults.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                currentScrollState = scrollState;
                // Paging is checked only when the scroll state changes, so a list that stops at
                // its end checks once per stop, not on every scroll step.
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


    // Loads the next page once the list has come to rest at its end and more results remain
    private void isScrollCompleted() {
        // A page is fetched only when the last visible row reaches the end of the list and fewer
        // items are listed than the service reports, less those hidden. For example, with
        // totalResults 50 and 5 hidden, paging continues while fewer than 45 items are listed.
        if (
                currentVisibleItemCount + currentFirstVisibleItem >= VIDEO_LIST.size()
                        && currentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && VIDEO_LIST.size() < searchVideoResult.totalResults - noOfLockedVideos && !isLoading) {
            isLoading = true;
            loadMoreData();
        }
    }

    private void loadMoreData() {
        // pageNo is raised before the request so SearchWS asks for the following page; false is
        // passed as showPro, where new searches pass true.
        pageNo++;
        doSearchMore(false);
    }

    private void doSearchMore(boolean showPro) {
        String shTxt = edSearchTxt.getText().toString().trim();
        // The text is trimmed first so outer spaces are dropped. The rest is URL-encoded, so a
        // space or "&" stays part of the query.
        shTxt = Uri.encode(shTxt);

        searchWS = new SearchWS(this);
        // A newer search replaces searchWS; this request's reply then belongs to the old query.
        final SearchWS request = searchWS;
        // Sends the encoded text with pageNo; the callback reads the reply through getResponse
        // once SearchWS has it.
        searchWS.execute(shTxt, new OnGetResponseFlag() {
            @Override
            public void onGetResult() {
                if (request != searchWS)
                    return;
                searchVideoResult = searchWS.getResponse();
                if (searchVideoResult != null) {
                    // A video is dropped and counted if any of its comma-separated categories
                    // appears in the locked list wrapped in single quotes. The quotes stop "Art"
                    // from matching "'Arts'". An empty category skips the check, and the video is
                    // kept.
                    String lockedCategories = applicationSetting.getSetting("Locked_Categories");
                    ArrayList<Video> filteredItems = new ArrayList<>();
                    int i;
                    for (i = 0; i < searchVideoResult.items.size(); i++) {
                        if (lockedCategories != null) {
                            String vcategory = searchVideoResult.items.get(i).category;
                            if (vcategory != null) {
                                if (vcategory.length() > 0) {
                                    // split keeps spaces, so "Art, Music" checks "' Music'" for
                                    // its second part. For example, with "Art,Music" and a locked
                                    // list "'Music','News'", the second part matches, the video is
                                    // dropped and the count rises by one.
                                    String[] categories = vcategory.split(",");
                                    boolean inLockedCategory = false;
                                    for (int j = 0; j < categories.length; j++) {
                                        if (lockedCategories.contains("'" + categories[j] + "'")) {
                                            inLockedCategory = true;
                                            noOfLockedVideos++;
                                            break;
                                        } else
                                            inLockedCategory = false;
                                    }
                                    // inLockedCategory ends true only when the loop broke on a
                                    // match, since each miss sets it back to false.
                                    if (!inLockedCategory)
                                        filteredItems.add(searchVideoResult.items.get(i));


                                } else
                                    filteredItems.add(searchVideoResult.items.get(i));

                            } else
                                filteredItems.add(searchVideoResult.items.get(i));
                        } else
                            filteredItems.add(searchVideoResult.items.get(i));

                    }

                    String lockedVideos = applicationSetting.getSetting("Locked_Videos");
                    // A video whose quoted id is in Locked_Videos is dropped without being
                    // counted; otherwise, when canSeeVideos15 is false, a video with Under15 equal
                    // to 1 is dropped and counted. If Locked_Videos is missing or willLock is
                    // true, only the under-15 rule applies. For example, 10 filtered videos with
                    // one locked id and two under-15 add 7 and raise the count by 2.
                    for (i = 0; i < filteredItems.size(); i++)
                        if (lockedVideos != null && !willLock) {
                            if (!lockedVideos.contains("'" + filteredItems.get(i).videoId + "'")) {
                                if (canSeeVideos15)
                                    VIDEO_LIST.add(filteredItems.get(i));
                                else if (filteredItems.get(i).Under15 != 1)
                                    VIDEO_LIST.add(filteredItems.get(i));
                                else
                                    noOfLockedVideos++;

                            }
                        } else if (canSeeVideos15)
                            VIDEO_LIST.add(filteredItems.get(i));
                        else if (filteredItems.get(i).Under15 != 1)
                            VIDEO_LIST.add(filteredItems.get(i));
                        else
                            noOfLockedVideos++;

                    // isLoading is cleared only after a reply with results, then the shared list
                    // goes to the adapter that doSearch built.
                    isLoading = false;
                    adapter.updateVideos(VIDEO_LIST);
                }
            }
        }, pageNo, showPro);
    }

    private void doSearch(boolean showPro) {
        String shTxt = edSearchTxt.getText().toString().trim();
        shTxt = Uri.encode(shTxt);

        searchWS = new SearchWS(this);
        // Same guard as in doSearchMore: a later search or a scroll load replaces searchWS, and
        // this reply is then ignored.
        final SearchWS request = searchWS;
        searchWS.execute(shTxt, new OnGetResponseFlag() {
            @Override
            public void onGetResult() {
                if (request != searchWS)
                    return;
                searchVideoResult = searchWS.getResponse();
                if (searchVideoResult != null) {
                    // Same category filter as in doSearchMore: a quoted match drops the video and
                    // counts it, and an empty category is kept unchecked.
                    String lockedCategories = applicationSetting.getSetting("Locked_Categories");
                    ArrayList<Video> filteredItems = new ArrayList<>();
                    int i;
                    for (i = 0; i < searchVideoResult.items.size(); i++) {
                        if (lockedCategories != null) {
                            String vcategory = searchVideoResult.items.get(i).category;
                            if (vcategory != null) {
                                if (vcategory.length() > 0) {
                                    String[] categories = vcategory.split(",");
                                    boolean inLockedCategory = false;
                                    for (int j = 0; j < categories.length; j++) {
                                        if (lockedCategories.contains("'" + categories[j] + "'")) {
                                            inLockedCategory = true;
                                            noOfLockedVideos++;
                                            break;
                                        } else
                                            inLockedCategory = false;
                                    }
                                    if (!inLockedCategory)
                                        filteredItems.add(searchVideoResult.items.get(i));


                                } else
                                    filteredItems.add(searchVideoResult.items.get(i));

                            } else
                                filteredItems.add(searchVideoResult.items.get(i));
                        } else
                            filteredItems.add(searchVideoResult.items.get(i));

                    }

                    // Same locked-id and under-15 rules as doSearchMore, with the same counting.
                    String lockedVideos = applicationSetting.getSetting("Locked_Videos");
                    for (i = 0; i < filteredItems.size(); i++)
                        if (lockedVideos != null && !willLock) {
                            if (!lockedVideos.contains("'" + filteredItems.get(i).videoId + "'")) {
                                if (canSeeVideos15)
                                    VIDEO_LIST.add(filteredItems.get(i));
                                else if (filteredItems.get(i).Under15 != 1)
                                    VIDEO_LIST.add(filteredItems.get(i));
                                else
                                    noOfLockedVideos++;
                            }
                        } else if (canSeeVideos15)
                            VIDEO_LIST.add(filteredItems.get(i));
                        else if (filteredItems.get(i).Under15 != 1)
                            VIDEO_LIST.add(filteredItems.get(i));
                        else
                            noOfLockedVideos++;

                    // Clearing isLoading here also frees paging when this search replaced a
                    // pending scroll load whose reply was then ignored.
                    isLoading = false;
                    // A fresh adapter is built for each first-page reply and bound to the list;
                    // doSearchMore later updates this same adapter.
                    adapter = new LstAdaptor(SearchView.this, 2);
                    adapter.setVideos(VIDEO_LIST, false);
                    lstResults.setAdapter(adapter);
                    // With pageNo above 1 the list jumps to the row before the new page, using the
                    // unfiltered page size: with 30 videos listed and a 10-item page, the
                    // selection is 30 - 10 - 1 = 19.
                    if (pageNo > 1)
                        lstResults.setSelection(VIDEO_LIST.size() - searchVideoResult.items.size() - 1);
                }
            }
        }, pageNo, showPro);
    }


    private void setupActionBar() {
        // Shows the sharedtitle layout as the action bar with the search title; its back button
        // closes this screen and its done button is hidden. Nothing is set when there is no action
        // bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.sharedtitle);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            TextView tvTitle = (TextView) findViewById(R.id.sharedtitle_txt_title);
            tvTitle.setText(getString(R.string.search));
            findViewById(R.id.sharedtitle_btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            findViewById(R.id.sharedtitle_btn_done).setVisibility(View.GONE);
        }


    }

}
