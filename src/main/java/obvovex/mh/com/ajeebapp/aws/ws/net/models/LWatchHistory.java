/*
 * Holds the Video items that WatchHistoryView filters and lists, plus a total result count.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.models;

import java.util.ArrayList;

public class LWatchHistory {
	public int totalResults;
	public ArrayList<Video> items;
}
