/*
 * Retrieves the watch history for a given token and parses it into an LWatchHistory, a total count
 * plus a list of Video items. execute registers a listener and then starts the request. The
 * listener builds watchHistory and then notifies the stored flag, after which getResponse returns
 * it. Before that, getResponse returns null.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.postClasses;

import obvovex.mh.com.ajeebapp.aws.ws.net.asyncTasks.AsyncTaskNormal;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.IGetResponse;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.OnGetResponseFlag;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.LWatchHistory;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.Video;
import obvovex.mh.com.ajeebapp.utility.Utilities;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchHistoryWS {

	LWatchHistory watchHistory;
	OnGetResponseFlag nResponse;
	Context wContext;

	public WatchHistoryWS(Context nContext) {
		wContext = nContext;

	}

	public void execute(String token, OnGetResponseFlag responseFlag) {
		this.nResponse = responseFlag;
		AsyncTaskNormal watchTask = new AsyncTaskNormal(wContext);
		watchTask.setResponseListener(new IGetResponse() {

			@Override
			public void onGetResponse(StringBuilder builder) {
				if (builder != null) {
					try {
						JSONObject obHistory = new JSONObject(
								builder.toString());
						// watchHistory is replaced before the items are read, so a missing key
						// leaves a partly filled object in the field and the flag is not notified.
						watchHistory = new LWatchHistory();
						watchHistory.totalResults = obHistory
								.getInt("totalResults");
						watchHistory.items = new ArrayList<Video>();
						JSONArray arr = obHistory.getJSONArray("items");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject ob = arr.getJSONObject(i);
							Video bean = new Video();
							// Only these fields are read for each entry; DurationSeconds is not
							// set on history items.
							bean.description = ob.getString("description");
							bean.videoId = ob.getString("videoId");
							bean.DurationTimeFormat = ob
									.getString("DurationTimeFormat");
							bean.publishedAt = ob.getString("publishedAt");
							bean.thumbnail = ob.getString("thumbnail");
							bean.title = ob.getString("title");
							bean.commentCount = ob.getInt("commentCount");
							bean.dislikeCount = ob.getInt("dislikeCount");
							bean.favoriteCount = ob.getInt("favoriteCount");
							bean.likeCount = ob.getInt("likeCount");
							bean.viewCount = ob.getInt("viewCount");
							bean.Under15 = ob.getInt("Under15");
							bean.NoSound = ob.getInt("NoSound");
							watchHistory.items.add(bean);

						}
						// The flag is notified only after every item has been added, so the
						// callback sees the complete list.
						if (nResponse != null) {
							nResponse.onGetResult();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});

		// The request asks for at most 50 entries and sends no paging parameter.
		watchTask.execute(Utilities.GetWatchHistory + token + "&maxResults=50");

	}

	public LWatchHistory getResponse() {
		return watchHistory;
	}
}
