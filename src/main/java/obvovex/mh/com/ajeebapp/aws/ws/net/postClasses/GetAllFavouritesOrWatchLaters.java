/*
 * Requests the list of videos tied to a user token and parses the JSON reply into an
 * LFavORWatchList of Video beans. execute sends the token as the only name/value pair and appends
 * a result limit to the URL. The callback builds a new list object for each reply and then calls
 * onGetResult, so from that point getnResponses holds the parsed result.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.postClasses;

import obvovex.mh.com.ajeebapp.aws.ws.net.asyncTasks.AsyncTaskNormal;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.IGetResponse;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.OnGetResponseFlag;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.LFavORWatchList;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.Video;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllFavouritesOrWatchLaters {
    Context nContext;
    OnGetResponseFlag responseFlag;
    /**
     * Null until the first reply whose top-level JSON parses; each reply then gets a new object
     * instead of adding to the last one.
     */
    LFavORWatchList nResponses;

    public GetAllFavouritesOrWatchLaters(Context context) {
        this.nContext = context;
    }

    public void execute(OnGetResponseFlag flag, String uToken, String Url) {
        this.responseFlag = flag;
        AsyncTaskNormal taskNormal = new AsyncTaskNormal(this.nContext);
        List<NameValuePair> namesAndValues = new ArrayList<>(2);
        namesAndValues.add(new BasicNameValuePair("uToken", uToken));
        taskNormal.setNameAndValuePair(namesAndValues);
        taskNormal.setResponseListener(new IGetResponse() {
            public void onGetResponse(StringBuilder res) {
                if (res != null) {
                    try {
                        JSONObject object = new JSONObject(res.toString());
                        // nResponses is assigned before totalResults and items are read. If a
                        // later key is missing, the getter returns this partly filled object while
                        // onGetResult is not called.
                        nResponses = new LFavORWatchList();
                        nResponses.totalResults = object.getInt("totalResults");
                        nResponses.items = new ArrayList<>();
                        JSONArray arr = object.getJSONArray("items");
                        for (int i = 0; i < arr.length(); i++) {
                            // Each item must carry six string fields and seven int fields under
                            // these exact keys. A single missing or mistyped key ends the whole
                            // parse, and the items read so far stay in the list.
                            JSONObject ob = arr.getJSONObject(i);
                            Video bean = new Video();
                            bean.description = ob.getString("description");
                            bean.videoId = ob.getString("videoId");
                            bean.DurationTimeFormat = ob.getString("DurationTimeFormat");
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
                            nResponses.items.add(bean);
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
        // The limit is appended with no separator, so Url must already end in "?" or "&"; for
        // example, ".../favorites?" becomes ".../favorites?maxResults=50".
        taskNormal.execute(Url + "maxResults=50");
    }

    public LFavORWatchList getnResponses() {
        return this.nResponses;
    }
}
