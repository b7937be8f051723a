/*
 * Holds a list of Video items with a total result count.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.models;

import java.util.ArrayList;

public class LFavORWatchList {
	public int totalResults;
	public ArrayList<Video> items;

}
