/*
 * Plain data holder for one video's id, title, description, thumbnail and publish date, along with
 * its view, like, dislike, comment and favorite counts and a formatted duration.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.models;

public class LFavORWatchVideoBean {
    public String videoId;
    public String title;
    public String description;
    public String thumbnail;
    public String publishedAt;
    public int viewCount;
    public int likeCount;
    public int dislikeCount;
    public int commentCount;
    public int favoriteCount;
    public String DurationTimeFormat;
}
