/*
 * Holds Video search results with a total count and results per page.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.models;

import java.util.ArrayList;

public class LSearchVideos {
	public int totalResults;
	public ArrayList<Video> items;
	public int resultsPerPage;

}
