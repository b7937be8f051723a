/*
 * Shows the child categories of one category as a list, opening itself again for a child that has
 * children of its own and the video screen otherwise. onCreate reads the category id, title and
 * lock flag from the launching intent, builds the title bar, then starts a web-service request.
 * The request's callback drops locked categories unless the lock flag is set, fills the adapter
 * and wires item clicks. Both kinds of screen opened from here receive the lock flag when it is
 * set.
 */
package obvovex.mh.com.ajeebapp;

import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.OnGetResponseFlag;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.Category;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.LCategory;
import obvovex.mh.com.ajeebapp.aws.ws.net.postClasses.CategoriesWS;
import obvovex.mh.com.ajeebapp.business.ApplicationSetting;
import obvovex.mh.com.ajeebapp.business.LstAdaptor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class SubCategoryView extends AppCompatActivity {
    int catID;
    LCategory lCategory;
    String catName;
    CategoriesWS categoriesWs;
    ListView lst;
    ApplicationSetting setting;
    /**
     * True only when the intent carried ShowLock equal to 1. When true, locked categories stay in
     * the list and the flag is passed to the adapter.
     */
    boolean willLock = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category_view);
        catID = getIntent().getExtras().getInt("CatID");
        catName = getIntent().getExtras().getString("CatTitle");
        // A missing ShowLock extra reads as 0, so willLock stays false.
        int lockState = getIntent().getExtras().getInt("ShowLock",0);
        willLock = (lockState == 1);
        setting = ApplicationSetting.getInstance(this, getString(R.string.app_name));
        // setupActionBar puts catName in the title, so the extras must be read before this call.
        setupActionBar();
        initalize();
    }

    private void initalize(){
        this.lst = (ListView)findViewById(R.id.subcatgories_lst);
        this.categoriesWs = new CategoriesWS(this);
        // The list stays empty until this callback runs with the response for catID.
        this.categoriesWs.execute(new OnGetResponseFlag() {
            @Override
            public void onGetResult() {
                lCategory = categoriesWs.getnResponses();
                LstAdaptor lstAdaptor = new LstAdaptor(SubCategoryView.this, 1);
                setting = ApplicationSetting.getInstance(SubCategoryView.this, getString(R.string.app_name));
                String lockedCategories = setting.getSetting("Locked_Categories");
                // Each id is wrapped in single quotes before matching against the stored string.
                // For example, id 7 is removed only if the string holds '7', so a stored '17' does
                // not hide it.
                if (lockedCategories != null && !willLock){
                    ArrayList<Category> arrayList = new ArrayList<Category>();
                    for (int i =0 ; i < lCategory.items.size(); i++)
                        if (!lockedCategories.contains("'" + lCategory.items.get(i).id + "'"))
                            arrayList.add(lCategory.items.get(i));
                    // Replacing the items with the filtered list keeps click positions aligned
                    // with the rows the adapter shows.
                    lCategory.items  = arrayList;
                }
                lstAdaptor.setCategories(lCategory.items, willLock);
                lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A SubCount of 1 or more means the category has children, so this same
                        // activity is opened one level deeper. Otherwise its videos are shown.
                        if (lCategory.items.get(position).SubCount >= 1){
                            Intent catVideosIntent = new Intent(SubCategoryView.this, SubCategoryView.class);
                            catVideosIntent.putExtra("CatID", lCategory.items.get(position).id);
                            catVideosIntent.putExtra("CatTitle", lCategory.items.get(position).title);
                            if (willLock) catVideosIntent.putExtra("ShowLock", 1);
                            startActivity(catVideosIntent);
                        } else{
                            Intent catVideosIntent = new Intent(SubCategoryView.this, CategoryVideosView.class);
                            catVideosIntent.putExtra("CatID", lCategory.items.get(position).id);
                            catVideosIntent.putExtra("CatTitle", lCategory.items.get(position).title);
                            if (willLock) catVideosIntent.putExtra("ShowLock", 1);
                            startActivity(catVideosIntent);
                        }
                    }
                });
                lst.setAdapter(lstAdaptor);
            }
        }, catID, false);
    }

    private void setupActionBar(){
        ActionBar actionBar = getSupportActionBar();
        // With no support action bar, the screen gets neither the title nor the back button.
        if(actionBar != null) {
            actionBar.setCustomView(R.layout.sharedtitle);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ((TextView) findViewById(R.id.sharedtitle_txt_title)).setText(catName);
            // Actionbar back
            findViewById(R.id.sharedtitle_btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            findViewById(R.id.sharedtitle_btn_done).setVisibility(View.GONE);
        }
    }
}
