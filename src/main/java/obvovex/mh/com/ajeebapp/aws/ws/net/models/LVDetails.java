/*
 * Holds a list of VDetails items with total and per-page counts.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.models;

import java.util.ArrayList;

public class LVDetails {
	public int totalResults;
	public int totalPerPage;
	public ArrayList<VDetails> items;
	public int resultsPerPage;
}
