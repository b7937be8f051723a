/*
 * Plain data holder for one video. WatchHistoryView reads videoId to match locked videos and open
 * the player, and it treats an Under15 value of 1 as an Under15 video.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.models;

public class Video {
	public String videoId;
	public String title;
	public String description;
	public String thumbnail;
    public String publishedAt;
    public int DurationSeconds;
    public String DurationTimeFormat;
    public int Under15;
    public int NoSound;
	public int viewCount=0;
	public int likeCount;
	public int dislikeCount;
	public int favoriteCount;
	public int commentCount;
	public String category;
}
