/*
 * Fetches the child categories of a parent id and turns the JSON reply into an LCategory holding
 * Category items. When asked, it also stores the raw reply text in ApplicationSetting under
 * "MainCategories". getPrevCategories runs the same parsing synchronously on a given string, so
 * text saved by execute can be turned back into an LCategory without a request. Both paths replace
 * the shared nResponses field that getnResponses returns.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.postClasses;

import obvovex.mh.com.ajeebapp.R;
import obvovex.mh.com.ajeebapp.aws.ws.net.asyncTasks.AsyncTaskNormal;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.IGetResponse;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.OnGetResponseFlag;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.Category;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.LCategory;
import obvovex.mh.com.ajeebapp.business.ApplicationSetting;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesWS {
    Context nContext ;
    OnGetResponseFlag responseFlag;
    LCategory nResponses;

    public CategoriesWS(Context context)
    {
        nContext = context;
    }

    public void execute(
            OnGetResponseFlag flag, int catid
    , final boolean willSave
    )
    {
        responseFlag = flag;

        AsyncTaskNormal taskNormal = new AsyncTaskNormal(nContext);

        // Replaced before the request starts, so a getnResponses call made before the reply
        // returns this fresh object and not the previous result. The callback fills whichever
        // object nResponses points to when the reply lands, and that may be one set later by
        // getPrevCategories.
        nResponses = new LCategory();
        taskNormal.showWait(false);

        taskNormal.setResponseListener(new IGetResponse() {
            @Override
            public void onGetResponse(StringBuilder res) {

                if(res != null)
                {
                    try
                    {
                        JSONObject object = new JSONObject(res.toString());

                        // Each item needs all seven keys with the types read below. A missing key
                        // throws partway through the loop, which leaves items partly filled and
                        // skips both the save and onGetResult.
                        nResponses.totalResults = object.getInt("totalResults");

                        JSONArray arr = object.getJSONArray("items");

                        nResponses.items = new ArrayList<>();

                        for(int i = 0; i < arr.length(); i++)
                        {
                            JSONObject ob = arr.getJSONObject(i);
                            Category category = new Category();
                            category.id = ob.getInt("id");
                            category.thumbnail = ob.getString("thumbnail");
                            category.title = ob.getString("title");
                            category.type = ob.getInt("type");
                            category.visible = ob.getInt("visible");
                            category.SubCount = ob.getInt("SubCount");
                            category.VideoCount = ob.getInt("VideoCount");

                            nResponses.items.add(category);
                        }

                        // The save happens before onGetResult, so the listener can already read
                        // the stored copy.
                        if(willSave) {
                            ApplicationSetting applicationSetting = ApplicationSetting.getInstance(nContext
                                    , nContext.getString(R.string.app_name));

                            applicationSetting.changeSetting("MainCategories", res.toString());
                        }


                        if(responseFlag != null)
                            responseFlag.onGetResult();


                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                }
            }
        });
            // catid becomes the pid query value; for example, 7 gives "...categories?pid=7".
            taskNormal.execute("http://videoapi.example/api/categories?pid=" + catid);

    }

    public LCategory getnResponses() {

        return nResponses;
    }

    /**
     * Parses on the calling thread and overwrites nResponses. If txt is null or a JSONException
     * occurs, it returns the new LCategory with only the fields set before the failure.
     */
    public LCategory getPrevCategories(String txt)
    {
        nResponses = new LCategory();

        if(txt != null)
        {
            try
            {
                JSONObject object = new JSONObject(txt);

                nResponses.totalResults = object.getInt("totalResults");

                JSONArray arr = object.getJSONArray("items");

                nResponses.items = new ArrayList<>();

                for(int i = 0; i < arr.length(); i++)
                {
                    JSONObject ob = arr.getJSONObject(i);
                    Category category = new Category();
                    category.id = ob.getInt("id");
                    category.thumbnail = ob.getString("thumbnail");
                    category.title = ob.getString("title");
                    category.type = ob.getInt("type");
                    category.visible = ob.getInt("visible");
                    category.SubCount = ob.getInt("SubCount");
                    category.VideoCount = ob.getInt("VideoCount");

                    nResponses.items.add(category);
                }

            } catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
        return nResponses;
    }

}
