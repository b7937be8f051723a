/*
 * Plain data holder for one video's details: text fields, publish date, counts, duration as text
 * and seconds, Under15 and NoSound flags, and the uWatched, uDislike, uLike, uWatchLater and
 * uFavorite ints.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.models;

public class VDetails {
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
    public int DurationSeconds;
    public int Under15;
    public int NoSound;
	public int uWatched;
	public int uDislike;
	public int uLike;
	public int uWatchLater;
	public int uFavorite;
}
