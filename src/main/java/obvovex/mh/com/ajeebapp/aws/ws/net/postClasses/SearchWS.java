/*
 * Runs keyword searches and a newest-videos request through AsyncTaskNormal, parsing each JSON
 * reply into an LSearchVideos with a total count and a list of Video. execute searches by text,
 * ordered by view count descending with 15 results per page. executeNewestVideos fetches 10
 * results and can persist the raw reply under a tag, and getCache reparses that stored text
 * synchronously. All three write the shared searchVideos field that getResponse returns, and the
 * network methods report only through the OnGetResponseFlag callback.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.postClasses;

import obvovex.mh.com.ajeebapp.R;
import obvovex.mh.com.ajeebapp.aws.ws.net.asyncTasks.AsyncTaskNormal;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.IGetResponse;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.OnGetResponseFlag;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.LSearchVideos;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.Video;
import obvovex.mh.com.ajeebapp.business.ApplicationSetting;
import obvovex.mh.com.ajeebapp.utility.Utilities;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchWS {
    Context sContext;
    OnGetResponseFlag nResponse;
    /**
     * A new object is assigned here before any items are read. A parse that fails midway therefore
     * leaves a partly filled result visible through getResponse, not the previous one.
     */
    LSearchVideos searchVideos;
    public SearchWS(Context context) {
        sContext=context;
    }
    /**
     * pageNo is sent as pageNum and qu is trimmed before use. A null reply or a parse failure
     * skips the callback entirely.
     */
    public void execute(String qu,OnGetResponseFlag flag,int pageNo,boolean showPro){
        nResponse= flag;
        AsyncTaskNormal taskNormal=new AsyncTaskNormal(sContext);
        taskNormal.showWait(showPro);
        taskNormal.setResponseListener(new IGetResponse() {
            @Override
            public void onGetResponse(StringBuilder response) {
                if(response != null){
                    try{
                        JSONObject ob= new JSONObject(response.toString());
                        searchVideos= new LSearchVideos();
                        searchVideos.totalResults=ob.getInt("totalResults");
                        searchVideos.items= new ArrayList<>();
                        JSONArray arr=ob.getJSONArray("items");
                        for(int i=0;i<arr.length();i++){
                            JSONObject vob=arr.getJSONObject(i);
                            Video vd= new Video();
                            vd.videoId=vob.getString("videoId");
                            vd.title=vob.getString("title");
                            vd.description=vob.getString("description");
                            vd.publishedAt=vob.getString("publishedAt");
                            vd.thumbnail=vob.getString("thumbnail");
                            vd.DurationTimeFormat=vob.getString("DurationTimeFormat");
                            // category is the only optional key, defaulting to an empty string; a
                            // missing required key aborts the parse.
                            if(vob.has("category"))
                                vd.category=vob.getString("category");
                            else
                                vd.category="";
                            vd.commentCount=vob.getInt("commentCount");
                            vd.dislikeCount=vob.getInt("dislikeCount");
                            vd.favoriteCount=vob.getInt("favoriteCount");
                            vd.likeCount=vob.getInt("likeCount");
                            vd.viewCount=vob.getInt("viewCount");
                            // Only this search path reads Under15. executeNewestVideos and
                            // getCache leave it at whatever a new Video holds.
                            vd.Under15=vob.getInt("Under15");
                            searchVideos.items.add(vd);
                        }
                        if(nResponse!=null)
                            nResponse.onGetResult();
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        });
        // For example, qu " cats " with pageNo 2 requests Search_Url +
        // "cats&OrderBy=yt_viewCount&SortBy=DESC&maxResults=15&pageNum=2".
        taskNormal.execute(Utilities.Search_Url+qu.trim()+"&OrderBy=yt_viewCount&SortBy=DESC&maxResults=15&pageNum="+pageNo);
    }
    public LSearchVideos getResponse(){
        return searchVideos;
    }
    /**
     * Fetches the first 10 newest videos without a wait indicator. When willSave is true, the
     * reply is stored under tag for getCache.
     */
    public void executeNewestVideos(OnGetResponseFlag flag,final boolean willSave,final String tag){
        nResponse= flag;
        AsyncTaskNormal taskNormal=new AsyncTaskNormal(sContext);
        taskNormal.showWait(false);
        taskNormal.setResponseListener(new IGetResponse() {
            @Override
            public void onGetResponse(StringBuilder response) {
                if(response != null){
                    try{
                        JSONObject ob= new JSONObject(response.toString());
                        searchVideos= new LSearchVideos();
                        searchVideos.totalResults=ob.getInt("totalResults");
                        searchVideos.items= new ArrayList<>();
                        JSONArray arr=ob.getJSONArray("items");
                        for(int i=0;i<arr.length();i++){
                            JSONObject vob=arr.getJSONObject(i);
                            Video vd= new Video();
                            vd.videoId=vob.getString("videoId");
                            vd.title=vob.getString("title");
                            vd.description=vob.getString("description");
                            vd.publishedAt=vob.getString("publishedAt");
                            vd.thumbnail=vob.getString("thumbnail");
                            vd.DurationTimeFormat=vob.getString("DurationTimeFormat");
                            if(vob.has("category"))
                                vd.category=vob.getString("category");
                            else
                                vd.category="";
                            vd.commentCount=vob.getInt("commentCount");
                            vd.dislikeCount=vob.getInt("dislikeCount");
                            vd.favoriteCount=vob.getInt("favoriteCount");
                            vd.likeCount=vob.getInt("likeCount");
                            vd.viewCount=vob.getInt("viewCount");
                            searchVideos.items.add(vd);
                        }
                        // Saving follows a full parse, so the stored text is known to parse with
                        // getCache.
                        if(willSave){
                            ApplicationSetting setting=ApplicationSetting.getInstance(sContext,sContext.getString(R.string.app_name));
                            setting.changeSetting(tag,response.toString());
                        }
                        if(nResponse!=null)
                            nResponse.onGetResult();
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        });
        // Requests NewestVideos_url, a different constant from the NewVideos_url used by
        // NewestVideosWS.
        taskNormal.execute(Utilities.NewestVideos_url+"?maxResults=10");
    }
    /**
     * Runs synchronously with no callback, mirroring the parse in executeNewestVideos. On a
     * JSONException it returns the partly filled object built so far.
     */
    public LSearchVideos getCache(String prev){
        try {
            JSONObject ob = new JSONObject(prev);
            searchVideos = new LSearchVideos();
            searchVideos.totalResults = ob.getInt("totalResults");
            searchVideos.items = new ArrayList<>();
            JSONArray arr = ob.getJSONArray("items");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject vob = arr.getJSONObject(i);
                Video vd = new Video();
                vd.videoId = vob.getString("videoId");
                vd.title = vob.getString("title");
                vd.description = vob.getString("description");
                vd.publishedAt = vob.getString("publishedAt");
                vd.thumbnail = vob.getString("thumbnail");
                vd.DurationTimeFormat = vob.getString("DurationTimeFormat");
                if (vob.has("category"))
                    vd.category = vob.getString("category");
                else
                    vd.category = "";
                vd.commentCount = vob.getInt("commentCount");
                vd.dislikeCount = vob.getInt("dislikeCount");
                vd.favoriteCount = vob.getInt("favoriteCount");
                vd.likeCount = vob.getInt("likeCount");
                vd.viewCount = vob.getInt("viewCount");
                searchVideos.items.add(vd);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return searchVideos;
    }
}
