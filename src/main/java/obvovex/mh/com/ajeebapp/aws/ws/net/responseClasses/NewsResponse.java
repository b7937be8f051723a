/*
 * Plain data holder for one news or listing item, made only of public fields with no behaviour, so
 * other code fills and reads it directly.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.responseClasses;

public class NewsResponse  {

    public String CategoryAlias;
    public int CategoryID;
    public String CategoryName;
    public String Contents;
    public String CreatedDate;
    /**
     * Keep the spelling as written: with Gson's default naming the field name is the JSON key it
     * reads, so renaming it changes what gets parsed.
     */
    public int CurrancyID;
    public String CurrancyName;
    public String Description;
    public String Featured;
    public String FinishedDate;
    public int ID;
    public String Keywords;
    public String ModifiedDate;
    public String Picture;
    public String PostAlias;
    public String PostTitle;
    public String Price;
    public String PublishDate;
    public int State;
    public String Symbol;
    public int TargetID;
    public String TargetName;
    public int UserID;
    public String UserName;
    public int Viewed;

}
