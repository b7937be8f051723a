/*
 * Shows the watch-history videos fetched with the stored user token and opens a tapped one in
 * VideoViewActivity. The activity's onCreate loads settings into static fields that the nested
 * VideoListFragment reads, so those fields must be set before the fragment's initalize runs. The
 * fragment sends the token through WatchHistoryWS. Its callback filters the returned items by the
 * Locked_Videos setting and the Under15 flag, then hands them to an LstAdaptor.
 */
package obvovex.mh.com.ajeebapp;

import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.OnGetResponseFlag;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.LWatchHistory;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.Video;
import obvovex.mh.com.ajeebapp.aws.ws.net.postClasses.WatchHistoryWS;
import obvovex.mh.com.ajeebapp.business.ApplicationSetting;
import obvovex.mh.com.ajeebapp.business.LstAdaptor;

import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class WatchHistoryView extends AppCompatActivity {

	/**
	 * These static fields are shared with VideoListFragment, and every activity and fragment
	 * instance sees the last values written.
	 */
	static  String token;
	static  ApplicationSetting setting;
	static boolean canSeeVideos15;
	static WatchHistoryWS watchHistoryWS;
	static  LWatchHistory lstitems;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watch_history_view);
		setupActionBar();

		setting = ApplicationSetting.getInstance(this,getString(R.string.app_name));
		token = setting.getSetting("USERToken");
		String openVideos = setting.getSetting("OpenVideos15");
		if (openVideos == null) {
			canSeeVideos15 = false;
		} else {
			// Only the value "0", in any case, allows Under15 videos; a missing setting or any
			// other value hides them.
			canSeeVideos15 = openVideos.equalsIgnoreCase("0");
		}
	}

	/**
	 * Replaces the action bar with the sharedtitle layout, where the back button finishes the
	 * activity and the done button is hidden; nothing is set up when there is no support action
	 * bar.
	 */
	private void setupActionBar() {
		ActionBar actionbar = getSupportActionBar();
		if (actionbar != null) {
			actionbar.setCustomView(R.layout.sharedtitle);
			actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			TextView title = (TextView) findViewById(R.id.sharedtitle_txt_title);
			title.setText(getString(R.string.watch_history));
			View view = findViewById(R.id.sharedtitle_btn_back);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();

				}
			});
			findViewById(R.id.sharedtitle_btn_done).setVisibility(View.GONE);
		}
	}


	public static class VideoListFragment extends ListFragment {


		@Override
		public void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);

		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			getListView().setDividerHeight(-1);

			// setListShown runs as soon as initalize returns, whether or not the callback has set
			// an adapter yet.
			initalize();

			setListShown(true);
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {




			// The position indexes VIDEO_LIST, so the adapter's rows must be in the same order as
			// that list.
			String videoId = VIDEO_LIST.get(position).videoId;
			Intent videoPlayIntent = new Intent(getActivity(), VideoViewActivity.class);

			videoPlayIntent.putExtra("VideoID", videoId);
			videoPlayIntent.putExtra("Title",getString(R.string.watch_history));
			startActivity(videoPlayIntent);
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();


		}
		private LstAdaptor adapter;
		/**
		 * Because it is static, it keeps the list from the most recent callback across fragment
		 * instances.
		 */
		private static ArrayList<Video> VIDEO_LIST;

		private void initalize() {

			watchHistoryWS = new WatchHistoryWS(getActivity());
			watchHistoryWS.execute(token, new OnGetResponseFlag() {
				@Override
				public void onGetResult() {
					lstitems = watchHistoryWS.getResponse();
					ArrayList<Video> videos = new ArrayList<>();
					// A null response leaves the list without a new adapter.
					if (lstitems != null) {
						// Skip locked videos and, unless allowed, videos marked Under15
						String lockedvideos = setting.getSetting("Locked_Videos");
						for (int i = 0; i < lstitems.items.size(); i++) {
							if (lockedvideos != null) {
								// A video counts as locked when its id wrapped in single quotes
								// appears anywhere in the setting; for example, id abc is skipped
								// when the setting is 'abc','xyz'.
								if (!lockedvideos.contains("'" + lstitems.items.get(i).videoId + "'")) {
									if (canSeeVideos15) {
										videos.add(lstitems.items.get(i));
									} else {
										// Only the value 1 marks a video as Under15; any other
										// value passes.
										if (lstitems.items.get(i).Under15 != 1) {
											videos.add(lstitems.items.get(i));
										}
									}
								}
							} else {
								if (canSeeVideos15) {
									videos.add(lstitems.items.get(i));
								} else {
									if (lstitems.items.get(i).Under15 != 1) {
										videos.add(lstitems.items.get(i));
									}
								}
							}
						}
						VIDEO_LIST = videos;
						adapter = new LstAdaptor(getActivity(), 2);

						adapter.setVideos(VIDEO_LIST, false);


						setListAdapter(adapter);

					}
				}
			});


		}


	}

}
