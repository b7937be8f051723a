/*
 * Fetches the newest-videos feed through AsyncTaskNormal and parses the JSON reply into an
 * LNewestVideos. That object holds page counts, a next-page flag and token, and a list of Video
 * items. Whichever parse ran last leaves its result in nResponses, which getResponse returns.
 * execute loads the first page and can persist the raw reply text under a caller-chosen tag.
 * executeLoadMore requests a later page by token, and getPrevNewest reparses stored text with no
 * network call. The two network methods report only through the OnGetResponseFlag callback, so
 * callers should read getResponse inside onGetResult rather than right after the call returns.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.postClasses;

import obvovex.mh.com.ajeebapp.R;
import obvovex.mh.com.ajeebapp.aws.ws.net.asyncTasks.AsyncTaskNormal;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.IGetResponse;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.OnGetResponseFlag;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.LNewestVideos;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.Video;
import obvovex.mh.com.ajeebapp.business.ApplicationSetting;
import obvovex.mh.com.ajeebapp.utility.Utilities;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewestVideosWS {
    /**
     * Most recent fully parsed page, shared by all three parse paths. It is assigned only after
     * the whole reply parses, so a null or malformed reply leaves the previous page (or null
     * before any success) in place. Each parse replaces it wholesale, so a load-more page
     * overwrites the first page instead of being appended.
     */
    LNewestVideos nResponses;
    Context nContext;
    /**
     * Callback from the latest execute or executeLoadMore call. The listeners read this field when
     * the reply arrives, not the argument captured at call time. If two requests overlap, both
     * replies therefore notify whichever flag was set last.
     */
    OnGetResponseFlag responseFlag;
    public NewestVideosWS(Context context) {
        nContext=context;

    }
    /**
     * willSave and tag are final because the anonymous listener captures them. tag is the
     * ApplicationSetting key under which the raw reply text is stored when willSave is true.
     */
    public void execute(OnGetResponseFlag getResponseFlag,boolean showPro,final boolean willSave,final String tag) {
        responseFlag=getResponseFlag;
        AsyncTaskNormal taskNormal = new AsyncTaskNormal(nContext);
        taskNormal.showWait(showPro);
        taskNormal.setResponseListener(new IGetResponse() {
            @Override
            public void onGetResponse(StringBuilder response) {
                // A null reply is dropped silently: nothing is parsed and onGetResult is never
                // called, so the caller gets no signal at all.
                if(response != null){
                    try{
                        JSONObject ob= new JSONObject(response.toString());
                        LNewestVideos newest=new LNewestVideos();
                        newest.totalPerPage=ob.getInt("totalPerPage");
                        newest.resultsPerPage=ob.getInt("resultsPerPage");
                        newest.totalResults=ob.getInt("totalResults");
                        // hasNext comes only from whether nextPageToken is present. When the key
                        // is absent, nextPageToken is not assigned here.
                        if(ob.has("nextPageToken")){
                            newest.hasNext=true;
                            newest.nextPageToken=ob.getString("nextPageToken");
                        }else
                            newest.hasNext=false;
                        newest.items=new ArrayList<Video>();
                        JSONArray arr =ob.getJSONArray("items");

                        // Every key read below is required on each item, including all seven
                        // integer counts. One missing key or non-numeric count throws
                        // JSONException, which abandons the whole page: nResponses keeps its old
                        // value and the callback does not fire. An empty items array gives an
                        // empty list.
                        for(int j=0;j<arr.length();j++){
                            JSONObject vob=arr.getJSONObject(j);
                            Video video= new Video();
                            video.videoId=vob.getString("videoId");
                            video.title=vob.getString("title");
                            video.description=vob.getString("description");
                            video.publishedAt=vob.getString("publishedAt");
                            video.thumbnail=vob.getString("thumbnail");
                            video.DurationTimeFormat=vob.getString("DurationTimeFormat");
                            video.commentCount=vob.getInt("commentCount");
                            video.dislikeCount=vob.getInt("dislikeCount");
                            video.favoriteCount=vob.getInt("favoriteCount");
                            video.likeCount=vob.getInt("likeCount");
                            video.NoSound=vob.getInt("NoSound");
                            video.Under15=vob.getInt("Under15");
                            video.viewCount=vob.getInt("viewCount");
                            newest.items.add(video);
                        }
                        // The page is published before the save and the callback, so getResponse
                        // called from onGetResult already sees it.
                        nResponses=newest;
                        // Saving comes after a complete parse, so only text that parsed is stored.
                        // It stores the raw reply string, which getPrevNewest can turn back into
                        // the same page later.
                        if(willSave){
                            ApplicationSetting setting= ApplicationSetting.getInstance(nContext,nContext.getString(R.string.app_name));
                            setting.changeSetting(tag,response.toString());
                        }
                        if(responseFlag!=null){
                            responseFlag.onGetResult();
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        });
        taskNormal.execute(Utilities.NewVideos_url);
    }
    public LNewestVideos getResponse(){
        return nResponses;
    }
    /**
     * Parses exactly as execute does, but never saves the reply and always asks for 10 results per
     * page.
     */
    public void executeLoadMore(OnGetResponseFlag getResponseFlag,String pagetoken,boolean showPro) {
        responseFlag=getResponseFlag;
        AsyncTaskNormal taskNormal = new AsyncTaskNormal(nContext);
        taskNormal.showWait(showPro);
        taskNormal.setResponseListener(new IGetResponse() {
            @Override
            public void onGetResponse(StringBuilder response) {
                if(response != null){
                    try{
                        JSONObject ob= new JSONObject(response.toString());
                        LNewestVideos newest=new LNewestVideos();
                        newest.totalPerPage=ob.getInt("totalPerPage");
                        newest.resultsPerPage=ob.getInt("resultsPerPage");
                        newest.totalResults=ob.getInt("totalResults");
                        if(ob.has("nextPageToken")){
                            newest.hasNext=true;
                            newest.nextPageToken=ob.getString("nextPageToken");
                        }else
                            newest.hasNext=false;
                        newest.items=new ArrayList<Video>();
                        JSONArray arr =ob.getJSONArray("items");

                        for(int j=0;j<arr.length();j++){
                            JSONObject vob=arr.getJSONObject(j);
                            Video video= new Video();
                            video.videoId=vob.getString("videoId");
                            video.title=vob.getString("title");
                            video.description=vob.getString("description");
                            video.publishedAt=vob.getString("publishedAt");
                            video.thumbnail=vob.getString("thumbnail");
                            video.DurationTimeFormat=vob.getString("DurationTimeFormat");
                            video.commentCount=vob.getInt("commentCount");
                            video.dislikeCount=vob.getInt("dislikeCount");
                            video.favoriteCount=vob.getInt("favoriteCount");
                            video.likeCount=vob.getInt("likeCount");
                            video.NoSound=vob.getInt("NoSound");
                            video.Under15=vob.getInt("Under15");
                            video.viewCount=vob.getInt("viewCount");
                            newest.items.add(video);
                        }
                        nResponses=newest;
                        if(responseFlag!=null){
                            responseFlag.onGetResult();
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        });
        // The token is concatenated into the query as given. For example, pagetoken "ABC" requests
        // NewVideos_url + "?maxResults=10&pageToken=ABC".
        taskNormal.execute(Utilities.NewVideos_url+"?maxResults=10&pageToken="+pagetoken);
    }
    /**
     * Runs synchronously and never fires the callback. If prevTxt is null or fails to parse, it
     * returns whatever nResponses already held rather than null, so the caller may get an earlier
     * page.
     */
    public LNewestVideos getPrevNewest(String  prevTxt){

        if(prevTxt != null){
            try{
                JSONObject ob= new JSONObject(prevTxt);
                LNewestVideos newest=new LNewestVideos();
                newest.totalPerPage=ob.getInt("totalPerPage");
                newest.resultsPerPage=ob.getInt("resultsPerPage");
                newest.totalResults=ob.getInt("totalResults");
                if(ob.has("nextPageToken")){
                    newest.hasNext=true;
                    newest.nextPageToken=ob.getString("nextPageToken");
                }else
                    newest.hasNext=false;
                newest.items=new ArrayList<Video>();
                JSONArray arr =ob.getJSONArray("items");

                for(int j=0;j<arr.length();j++){
                    JSONObject vob=arr.getJSONObject(j);
                    Video video= new Video();
                    video.videoId=vob.getString("videoId");
                    video.title=vob.getString("title");
                    video.description=vob.getString("description");
                    video.publishedAt=vob.getString("publishedAt");
                    video.thumbnail=vob.getString("thumbnail");
                    video.DurationTimeFormat=vob.getString("DurationTimeFormat");
                    video.commentCount=vob.getInt("commentCount");
                    video.dislikeCount=vob.getInt("dislikeCount");
                    video.favoriteCount=vob.getInt("favoriteCount");
                    video.likeCount=vob.getInt("likeCount");
                    video.NoSound=vob.getInt("NoSound");
                    video.Under15=vob.getInt("Under15");
                    video.viewCount=vob.getInt("viewCount");
                    newest.items.add(video);
                }
                nResponses=newest;

            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return nResponses;
    }
}
