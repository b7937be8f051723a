/*
 * Wires one shared listener to all five action buttons and dispatches by view id in doAction. Each
 * action reads the token at click time, sends its request, then toasts the reply and reloads the
 * details so the counts and marks reflect the change. The details are fetched at creation and
 * after every action, each time through a new VideoDetailsWS held in a field that its callback
 * reads. The player page and the watch record are started only once, in onCreate.
 */
package obvovex.mh.com.ajeebapp;

import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.OnGetResponseFlag;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.LVDetails;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.VDetails;
import obvovex.mh.com.ajeebapp.aws.ws.net.postClasses.ADDWatchForVideo;
import obvovex.mh.com.ajeebapp.aws.ws.net.postClasses.AddFavoriteOrWatchLater;
import obvovex.mh.com.ajeebapp.aws.ws.net.postClasses.LikeOperationsWS;
import obvovex.mh.com.ajeebapp.aws.ws.net.postClasses.ReportVideo;
import obvovex.mh.com.ajeebapp.aws.ws.net.postClasses.VideoDetailsWS;
import obvovex.mh.com.ajeebapp.utility.Utilities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The video's screen, for the "VideoID" extra under the "Title" extra. It plays the video on its
 * embed page and shows its details. With a stored token it records the watch, and its buttons like,
 * dislike, add to favourites or watch later and report; without one they ask to sign in.
 */
public class VideoViewActivity extends AppCompatActivity {

    /**
     * The page loaded is this prefix followed directly by the id, with nothing in between.
     */
    static final String EMBED_URL = "https://www.youtube.com/embed/";

    /**
     * The id is read once in onCreate and reused by the player URL and by every request.
     */
    String videoId;
    VideoDetailsWS videoDetailsWS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        videoId = getIntent().getStringExtra("VideoID");
        setupActionBar();
        WebView player = (WebView) findViewById(R.id.videoview_web_player);
        // The embed player page needs JavaScript in order to play.
        player.getSettings().setJavaScriptEnabled(true);
        player.loadUrl(EMBED_URL + videoId);
        String token = Utilities.getToken(this);
        if (token != null) {
            // No callback is given and no reference is kept, so the outcome of recording the watch
            // is not read here.
            new ADDWatchForVideo(this).execute(null, videoId, token, Utilities.AddWatch);
        }
        View.OnClickListener actionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAction(v.getId());
            }
        };
        for (int action : new int[]{R.id.videoview_btn_like, R.id.videoview_btn_dislike, R.id.videoview_btn_favourite,
                R.id.videoview_btn_watchlater, R.id.videoview_btn_report}) {
            findViewById(action).setOnClickListener(actionListener);
        }
        loadDetails();
    }

    private void loadDetails() {
        videoDetailsWS = new VideoDetailsWS(this);
        videoDetailsWS.execute(new OnGetResponseFlag() {
            @Override
            public void onGetResult() {
                LVDetails details = videoDetailsWS.getnResponse();
                // Only a non-empty result changes the view, and the first item is the one shown.
                // An empty list leaves the earlier text in place.
                if (details.items.size() > 0) {
                    showDetails(details.items.get(0));
                }
            }
        }, videoId);
    }

    private void showDetails(VDetails details) {
        ((TextView) findViewById(R.id.videoview_txt_title)).setText(details.title);
        ((TextView) findViewById(R.id.videoview_txt_description)).setText(details.description);
        ((TextView) findViewById(R.id.videoview_txt_duration)).setText(getString(R.string.duration) + " : " + details.DurationTimeFormat);
        ((TextView) findViewById(R.id.videoview_txt_views)).setText(getString(R.string.no_of_views) + " : " + details.viewCount);
        ((TextView) findViewById(R.id.videoview_txt_likes)).setText(getString(R.string.likes) + " : " + details.likeCount);
        ((TextView) findViewById(R.id.videoview_txt_dislikes)).setText(getString(R.string.dislikes) + " : " + details.dislikeCount);
        // A mark is selected only when its flag is exactly 1. For example, uLike 1 and uDislike 0
        // highlights like and clears dislike.
        findViewById(R.id.videoview_btn_like).setSelected(details.uLike == 1);
        findViewById(R.id.videoview_btn_dislike).setSelected(details.uDislike == 1);
        findViewById(R.id.videoview_btn_favourite).setSelected(details.uFavorite == 1);
        findViewById(R.id.videoview_btn_watchlater).setSelected(details.uWatchLater == 1);
    }

    private void doAction(int actionId) {
        String token = Utilities.getToken(this);
        if (token == null) {
            // With no token, no request is sent and the user is only asked to sign in.
            SettingsActivity.askToLogIn(this);
        } else if (actionId == R.id.videoview_btn_like || actionId == R.id.videoview_btn_dislike) {
            // Like and dislike share one request type and differ only in the URL passed, which is
            // chosen by the button that was tapped.
            final LikeOperationsWS likeOperationsWS = new LikeOperationsWS(this);
            likeOperationsWS.execute(new OnGetResponseFlag() {
                @Override
                public void onGetResult() {
                    showAndReload(likeOperationsWS.getResponse());
                }
            }, actionId == R.id.videoview_btn_like ? Utilities.LikeVideo : Utilities.DislikeVideo, videoId, token);
        } else if (actionId == R.id.videoview_btn_report) {
            final ReportVideo reportVideo = new ReportVideo(this);
            // Reporting passes the id before the callback and sends no token, unlike the other
            // actions.
            reportVideo.execute(videoId, new OnGetResponseFlag() {
                @Override
                public void onGetResult() {
                    showAndReload(reportVideo.getResponse());
                }
            });
        } else {
            // Reached by the favourite and watch-later buttons; any id other than favourite
            // selects the watch-later URL.
            final AddFavoriteOrWatchLater addFavoriteOrWatchLater = new AddFavoriteOrWatchLater(this);
            addFavoriteOrWatchLater.execute(new OnGetResponseFlag() {
                @Override
                public void onGetResult() {
                    showAndReload(addFavoriteOrWatchLater.getnResponses());
                }
            }, videoId, token, actionId == R.id.videoview_btn_favourite ? Utilities.AddFavourite : Utilities.AddWatchLater);
        }
    }

    private void showAndReload(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        loadDetails();
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // Without an action bar, neither the title from the Title extra nor the back button is set
        // up.
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.sharedtitle);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ((TextView) findViewById(R.id.sharedtitle_txt_title)).setText(getIntent().getStringExtra("Title"));
            findViewById(R.id.sharedtitle_btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            findViewById(R.id.sharedtitle_btn_done).setVisibility(View.GONE);
        }
    }
}
