/*
 * Fetches the details of one video by id and parses them into an LVDetails holding paging counts
 * and a list of VDetails entries. execute registers a listener and then starts the request. The
 * listener fills nResponses and then notifies the stored flag. getnResponse returns null until the
 * first response has been parsed.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.postClasses;

import obvovex.mh.com.ajeebapp.aws.ws.net.asyncTasks.AsyncTaskNormal;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.IGetResponse;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.OnGetResponseFlag;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.LVDetails;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.VDetails;
import obvovex.mh.com.ajeebapp.utility.Utilities;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailsWS {

	LVDetails nResponses;
	Context nContext;
	OnGetResponseFlag responseFlag;

	public VideoDetailsWS(Context nContext) {
		this.nContext = nContext;

	}

	public void execute(final OnGetResponseFlag getResponseFlag, String vid) {
		// The token is read before the request is built so that the URL can leave out the uToken
		// parameter when no token is stored.
		String token = Utilities.getToken(nContext);

		responseFlag = getResponseFlag;
		AsyncTaskNormal taskNormal = new AsyncTaskNormal(nContext);
		taskNormal.showWait(false);
		taskNormal.setResponseListener(new IGetResponse() {

			@Override
			public void onGetResponse(StringBuilder builder) {
				if (builder != null) {

					try {
						JSONObject ob = new JSONObject(
								builder.toString());
						// nResponses is replaced before parsing finishes, so if a key is missing
						// the field keeps a partly filled object and the flag is not notified.
						nResponses = new LVDetails();
						nResponses.resultsPerPage = ob.getInt("resultsPerPage");
						nResponses.totalResults = ob.getInt("totalResults");
						nResponses.totalPerPage = ob.getInt("totalPerPage");

						JSONArray arr = ob.getJSONArray("items");
						nResponses.items = new ArrayList<VDetails>();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obArr = arr.getJSONObject(i);
							VDetails vDetails = new VDetails();
							vDetails.description = obArr
									.getString("description");
							vDetails.dislikeCount = obArr
									.getInt("dislikeCount");
							vDetails.viewCount = obArr.getInt("viewCount");
							vDetails.commentCount = obArr
									.getInt("commentCount");
							vDetails.favoriteCount = obArr
									.getInt("favoriteCount");
							// Every key is read with getString or getInt, which throw on a missing
							// key or a non-numeric value, so one incomplete item abandons the
							// whole response.
							vDetails.NoSound = obArr.getInt("NoSound");
							vDetails.Under15 = obArr.getInt("Under15");
							vDetails.uDislike = obArr.getInt("uDislike");
							vDetails.uFavorite = obArr.getInt("uFavorite");
							vDetails.uLike = obArr.getInt("uLike");
							vDetails.uWatched = obArr.getInt("uWatched");
							vDetails.uWatchLater = obArr.getInt("uWatchLater");
							vDetails.DurationTimeFormat = obArr
									.getString("DurationTimeFormat");
							vDetails.likeCount = obArr.getInt("likeCount");
							vDetails.publishedAt = obArr
									.getString("publishedAt");
							vDetails.thumbnail = obArr.getString("thumbnail");
							vDetails.title = obArr.getString("title");

							nResponses.items.add(vDetails);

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

		// Without a token the request goes to the base details URL plus vid, for example base +
		// "abc". With a token, "&uToken=" and the token are added to the end.
		if (token == null) {
			taskNormal.execute(Utilities.Video_Details_Url + vid);
		} else {
			taskNormal.execute(Utilities.Video_Details_Url + vid + "&uToken="
					+ token);
		}

	}

	public LVDetails getnResponse() {
		return nResponses;
	}
}
