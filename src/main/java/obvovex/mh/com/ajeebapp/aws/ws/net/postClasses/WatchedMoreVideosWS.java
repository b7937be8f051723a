/*
 * Loads a page of watched videos and can keep the raw JSON reply so it can be parsed again later
 * without a request. execute sends maxResults and pageNum as name/value pairs and parses the reply
 * into an LWatchedVideos. When willSave is set, it stores the reply text under the
 * WatchedMoreVideos setting, then notifies the flag. getPrevData runs the same parsing
 * synchronously over a given string, such as a saved reply. Both methods write nResponses, so
 * getResponse returns the result of whichever ran last.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.postClasses;

import obvovex.mh.com.ajeebapp.R;
import obvovex.mh.com.ajeebapp.aws.ws.net.asyncTasks.AsyncTaskNormal;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.IGetResponse;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.OnGetResponseFlag;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.LWatchedVideos;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.Video;
import obvovex.mh.com.ajeebapp.business.ApplicationSetting;
import obvovex.mh.com.ajeebapp.utility.Utilities;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchedMoreVideosWS {

	LWatchedVideos nResponses;
	Context nContext;
	OnGetResponseFlag responseFlag;

	public WatchedMoreVideosWS(Context nContext) {
		this.nContext = nContext;

	}

	public void execute(final OnGetResponseFlag getResponseFlag, int pagenum,
			final boolean willSave) {
		
		responseFlag = getResponseFlag;
		AsyncTaskNormal taskNormal = new AsyncTaskNormal(nContext);

		// The page size is fixed at 10, and pageNum is sent as its decimal text; for example, 3
		// becomes "3".
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("maxResults", "10"));
		nameValuePairs.add(new BasicNameValuePair("pageNum", (pagenum + "")));

		// The parameters go to the task as name/value pairs and are not appended to the URL,
		// unlike the other requests here.
		taskNormal.setNameAndValuePair(nameValuePairs);
		taskNormal.showWait(false);

		taskNormal.setResponseListener(new IGetResponse() {

			@Override
			public void onGetResponse(StringBuilder builder) {
				// A new empty object is assigned before the null check, so after a null reply
				// getResponse returns a non-null object whose items list is null, and the flag is
				// not notified.
				nResponses = new LWatchedVideos();
				if (builder != null) {

					try {

						JSONObject ob = new JSONObject(builder.toString());

						nResponses.resultsPerPage = ob.getInt("resultsPerPage");
						nResponses.totalResults = ob.getInt("totalResults");
						JSONArray arr = ob.getJSONArray("items");
						nResponses.items = new ArrayList<Video>();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obArr = arr.getJSONObject(i);
							// NoSound and DurationSeconds are not set for these items.
							Video video = new Video();
							video.commentCount = obArr.getInt("commentCount");
							video.dislikeCount = obArr.getInt("dislikeCount");
							video.favoriteCount = obArr.getInt("favoriteCount");
							video.likeCount = obArr.getInt("likeCount");
							video.viewCount = obArr.getInt("viewCount");
							video.description = obArr.getString("description");
							video.DurationTimeFormat = obArr
									.getString("DurationTimeFormat");
							video.publishedAt = obArr.getString("publishedAt");
							video.thumbnail = obArr.getString("thumbnail");
							video.title = obArr.getString("title");
							video.videoId = obArr.getString("videoId");
							video.Under15 = obArr.getInt("Under15");
							nResponses.items.add(video);

						}

						// The reply is saved only after every item parses, so the stored text has
						// the keys getPrevData reads. The raw text is kept, not the parsed object.
						if (willSave) {
							ApplicationSetting setting = ApplicationSetting
									.getInstance(
											nContext,
											nContext.getString(R.string.app_name));
							setting.changeSetting("WatchedMoreVideos",
									builder.toString());
						}

						if (responseFlag != null) {
							responseFlag.onGetResult();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

		});

		taskNormal.execute(Utilities.getWatchedMore);

	}

	public LWatchedVideos getResponse() {
		return nResponses;
	}

	/**
	 * Parses a previously saved reply synchronously and returns the result. nResponses is reset
	 * first, so a JSONException yields a partly filled object rather than null.
	 */
	public LWatchedVideos getPrevData(String prevData) {
		nResponses = new LWatchedVideos();

		try {

			JSONObject ob = new JSONObject(prevData);

			nResponses.resultsPerPage = ob.getInt("resultsPerPage");
			nResponses.totalResults = ob.getInt("totalResults");
			JSONArray arr = ob.getJSONArray("items");
			nResponses.items = new ArrayList<Video>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obArr = arr.getJSONObject(i);
				Video video = new Video();
				video.commentCount = obArr.getInt("commentCount");
				video.dislikeCount = obArr.getInt("dislikeCount");
				video.favoriteCount = obArr.getInt("favoriteCount");
				video.likeCount = obArr.getInt("likeCount");
				video.viewCount = obArr.getInt("viewCount");
				video.description = obArr.getString("description");
				video.DurationTimeFormat = obArr.getString("DurationTimeFormat");
				video.publishedAt = obArr.getString("publishedAt");
				video.thumbnail = obArr.getString("thumbnail");
				video.title = obArr.getString("title");
				video.videoId = obArr.getString("videoId");
				video.Under15 = obArr.getInt("Under15");

				nResponses.items.add(video);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return nResponses;
	}
}
