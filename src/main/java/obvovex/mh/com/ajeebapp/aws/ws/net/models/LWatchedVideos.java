/*
 * Holds a list of Video items with total and per-page counts.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.models;

import java.util.ArrayList;

public class LWatchedVideos {
	public int totalResults;
	public int resultsPerPage;
	public ArrayList<Video> items;
	
}
