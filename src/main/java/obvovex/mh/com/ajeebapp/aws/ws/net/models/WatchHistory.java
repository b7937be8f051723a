/*
 * Pairs a videoId with an Added string.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.models;

public class WatchHistory {
	public String videoId;
	public String Added;
}
