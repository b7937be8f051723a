/*
 * Holds a page of Video items with totals, per-page counts, a next-page token and a hasNext flag.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.models;

import java.util.ArrayList;

public class LVideos {
	public int totalResults;
	public int totalPerPage;
	public String nextPageToken;
	public boolean hasNext;
	public ArrayList<Video> items;
	public int resultsPerPage;
}
