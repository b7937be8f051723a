/*
 * Builds every service endpoint as a constant from one base URL and reads the signed-in user's
 * token through ApplicationSetting. The screens call getToken at each check rather than caching
 * the token.
 */
package obvovex.mh.com.ajeebapp.utility;

import obvovex.mh.com.ajeebapp.R;
import obvovex.mh.com.ajeebapp.business.ApplicationSetting;

import android.content.Context;

/**
 * The video service's URLs and the stored user token. Callers append ids, tokens and paging to
 * these as they are, so each ends where its caller goes on.
 */
public class Utilities {

    /**
     * Every endpoint below is this prefix plus its path, so changing it moves all requests
     * together.
     */
    static final String BASE_URL = "http://videoapi.example/api/";

    public static final String Videos_url = BASE_URL + "videos?catID=";
    public static final String NewVideos_url = BASE_URL + "newVideos";
    public static final String NewestVideos_url = BASE_URL + "newestVideos";
    public static final String Search_Url = BASE_URL + "search?q=";
    public static final String getWatchedMore = BASE_URL + "watchedMore";
    /**
     * This URL ends in videoId=, so appending an id such as abc completes the query as
     * videoId=abc.
     */
    public static final String Video_Details_Url = BASE_URL + "videoDetails?videoId=";
    public static final String GetWatchHistory = BASE_URL + "watchHistory?uToken=";
    /**
     * These two end in a bare "?", which leaves the whole query string to the caller.
     */
    public static final String GetAllFavourites = BASE_URL + "favourites?";
    public static final String GetAllWatchLaters = BASE_URL + "watchLaters?";
    public static final String AddFavourite = BASE_URL + "addFavourite";
    public static final String AddWatchLater = BASE_URL + "addWatchLater";
    public static final String DeleteFavourite = BASE_URL + "deleteFavourite";
    public static final String DeleteWatch = BASE_URL + "deleteWatchLater";
    public static final String AddWatch = BASE_URL + "addWatch";
    public static final String LikeVideo = BASE_URL + "like";
    public static final String DislikeVideo = BASE_URL + "dislike";
    public static final String ReportVideo = BASE_URL + "reportVideo?videoId=";
    public static final String SuggestVideo = BASE_URL + "suggestVideo?url=";
    public static final String Signin_Url = BASE_URL + "signin";
    public static final String RegisterNewUser = BASE_URL + "register";
    public static final String RegisterUpdateUser = BASE_URL + "updateUser";
    public static final String ForgetPassword_Url = BASE_URL + "forgetPassword";

    /** The token stored at sign-in or registration, or null when signed out. */
    public static String getToken(Context context) {
        // The token is read under USERToken from the ApplicationSetting instance for the app name,
        // the same one where sign-in saves PassWord. Each call reads it afresh.
        return ApplicationSetting.getInstance(context, context.getString(R.string.app_name)).getSetting("USERToken");
    }
}
