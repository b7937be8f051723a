/*
 * Plain data holder for one category: id, title, thumbnail, type, VideoCount, SubCount and a
 * visible flag.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.models;

public class Category {
	public int id;
	public String title;
	public String thumbnail;
    public int type;
	public int VideoCount; 
	public int SubCount; 
	public int visible;

}
