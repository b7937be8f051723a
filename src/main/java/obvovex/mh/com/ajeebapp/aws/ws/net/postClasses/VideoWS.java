/*
 * Loads a page of videos for a category and parses it into an LVideos with paging counts, an
 * optional next-page token and a list of Video items. execute fetches the first page.
 * executeLoadMore fetches a later page by appending the pageToken from an earlier result. Both
 * parse the reply the same way and store it in nResponses before notifying responseFlag. They
 * share nResponses and responseFlag, so each call replaces the flag of any earlier call, and the
 * last response to complete is the one getResponse returns.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.postClasses;

import obvovex.mh.com.ajeebapp.aws.ws.net.asyncTasks.AsyncTaskNormal;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.IGetResponse;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.OnGetResponseFlag;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.LVideos;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.Video;
import obvovex.mh.com.ajeebapp.utility.Utilities;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoWS {

	/**
	 * Set only after a whole page parses; null until the first success.
	 */
	LVideos nResponses;
	Context nContext;
	OnGetResponseFlag responseFlag;

	public VideoWS(Context nContext) {
		this.nContext = nContext;

	}

	public void execute(final OnGetResponseFlag getResponseFlag, int catID) {

		responseFlag = getResponseFlag;
		AsyncTaskNormal taskNormal = new AsyncTaskNormal(nContext);
		taskNormal.setResponseListener(new IGetResponse() {

			@Override
			public void onGetResponse(StringBuilder builder) {
				if (builder != null) {

					try {
						JSONObject ob = new JSONObject(
								builder.toString());
						// The page is built in a local object and assigned to nResponses only at
						// the end, so a malformed reply leaves the previous page in place.
						LVideos response = new LVideos();
						response.totalPerPage = ob.getInt("totalPerPage");
						response.resultsPerPage = ob.getInt("resultsPerPage");
						response.totalResults = ob.getInt("totalResults");

						// hasNext mirrors whether nextPageToken is present. For example, a reply
						// without that key gives hasNext false and leaves nextPageToken unset.
						if (ob.has("nextPageToken")) {
							response.hasNext = true;
							response.nextPageToken = ob
									.getString("nextPageToken");
						} else {
							response.hasNext = false;
						}
						response.items = new ArrayList<Video>();
						JSONArray arr = ob.getJSONArray("items");
						for (int j = 0; j < arr.length(); j++) {
							JSONObject vob = arr.getJSONObject(j);
							Video video = new Video();
							video.videoId = vob.getString("videoId");
							video.title = vob.getString("title");
							video.description = vob.getString("description");
							video.publishedAt = vob.getString("publishedAt");
							video.thumbnail = vob.getString("thumbnail");
							video.DurationTimeFormat = vob
									.getString("DurationTimeFormat");
							video.commentCount = vob.getInt("commentCount");
							video.dislikeCount = vob.getInt("dislikeCount");
							video.DurationSeconds = vob
									.getInt("DurationSeconds");
							video.favoriteCount = vob.getInt("favoriteCount");
							video.likeCount = vob.getInt("likeCount");
							video.NoSound = vob.getInt("NoSound");
							video.Under15 = vob.getInt("Under15");
							video.viewCount = vob.getInt("viewCount");

							response.items.add(video);

						}

						// This is assigned before the flag fires, so the callback can read the new
						// page through getResponse.
						nResponses = response;
						if (responseFlag != null) {
							responseFlag.onGetResult();
						}

					} catch (JSONException e) {
						// A JSONException is only printed and the flag is not notified, so the
						// caller gets no completion signal for that request.
						e.printStackTrace();
					}

				}

			}
		});

		// The category id is appended directly to the base URL, for example base + 7.
		taskNormal.execute(Utilities.Videos_url + catID);

	}

	public LVideos getResponse() {
		return nResponses;
	}

	/**
	 * Uses the same parsing as execute, but the request carries a pageToken, normally taken from
	 * an earlier LVideos.nextPageToken.
	 */
	public void executeLoadMore(final OnGetResponseFlag getResponseFlag,
			int catID, String pagetoken) {
		responseFlag = getResponseFlag;
		AsyncTaskNormal taskNormal = new AsyncTaskNormal(nContext);
		taskNormal.setResponseListener(new IGetResponse() {

			@Override
			public void onGetResponse(StringBuilder builder) {
				// A null reply returns early without notifying the flag.
				if (builder == null) {
					return;
				}
				try {
					JSONObject ob = new JSONObject(builder.toString());
					LVideos response = new LVideos();
					response.totalPerPage = ob.getInt("totalPerPage");
					response.resultsPerPage = ob.getInt("resultsPerPage");
					response.totalResults = ob.getInt("totalResults");

					if (ob.has("nextPageToken")) {
						response.hasNext = true;
						response.nextPageToken = ob.getString("nextPageToken");
					} else {
						response.hasNext = false;
					}
					response.items = new ArrayList<Video>();
					JSONArray arr = ob.getJSONArray("items");
					for (int j = 0; j < arr.length(); j++) {
						JSONObject vob = arr.getJSONObject(j);
						Video video = new Video();
						video.videoId = vob.getString("videoId");
						video.title = vob.getString("title");
						video.description = vob.getString("description");
						video.publishedAt = vob.getString("publishedAt");
						video.thumbnail = vob.getString("thumbnail");
						video.DurationTimeFormat = vob.getString("DurationTimeFormat");
						video.commentCount = vob.getInt("commentCount");
						video.dislikeCount = vob.getInt("dislikeCount");
						video.DurationSeconds = vob.getInt("DurationSeconds");
						video.favoriteCount = vob.getInt("favoriteCount");
						video.likeCount = vob.getInt("likeCount");
						video.NoSound = vob.getInt("NoSound");
						video.Under15 = vob.getInt("Under15");
						video.viewCount = vob.getInt("viewCount");

						response.items.add(video);

					}

					nResponses = response;
					if (responseFlag != null) {
						responseFlag.onGetResult();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

		taskNormal.execute(Utilities.Videos_url + catID + "&pageToken="
				+ pagetoken);

	}
}
