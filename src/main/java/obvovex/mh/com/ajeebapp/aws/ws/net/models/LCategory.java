/*
 * Holds a list of Category items with a total result count.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.models;

import java.util.ArrayList;

public class LCategory {
	public int totalResults;
	public ArrayList<Category> items;
}
