/*
 * Loads the category list from CategoriesWS and lets the user switch the "OpenVideos15" setting,
 * but only after entering the stored password. onCreate starts the fetch. Its callback fills the
 * list and routes each tapped item to SubCategoryView or CategoryVideosView, passing the category
 * id, the title and ShowLock=1. The lock button's icon is drawn from the stored setting at
 * start-up. A tap opens showAskDialog with the opposite state, and the setting and icon change
 * only when the entered password matches "PassWord". Every read and write goes through one shared
 * ApplicationSetting instance.
 */
package obvovex.mh.com.ajeebapp;

import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.OnGetResponseFlag;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.LCategory;
import obvovex.mh.com.ajeebapp.aws.ws.net.postClasses.CategoriesWS;
import obvovex.mh.com.ajeebapp.business.ApplicationSetting;
import obvovex.mh.com.ajeebapp.business.LstAdaptor;
import obvovex.mh.com.ajeebapp.dialogs.AskPasswordDialog;
import obvovex.mh.com.ajeebapp.listeners.IPasswordListener;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class LockCategories extends AppCompatActivity {

    ListView lst;
    CategoriesWS categoriesWs;
    /**
     * Set only inside the fetch callback. Item clicks index its items list, which is the same list
     * handed to the adapter, so positions line up.
     */
    LCategory lCategory;
    ApplicationSetting setting;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_categories);
        setting = ApplicationSetting.getInstance(this,getString(R.string.app_name));
        findViewById(R.id.fragmentcategories_lnr_close15).setVisibility(View.VISIBLE);
        lst = (ListView) findViewById(R.id.catgories_lst);
        categoriesWs = new CategoriesWS(this);
        // The list stays empty and unclickable until onGetResult runs. The arguments 0 and false
        // are passed to CategoriesWS as they stand.
        categoriesWs.execute(new OnGetResponseFlag() {
            @Override
            public void onGetResult() {
                lCategory = categoriesWs.getnResponses();
                LstAdaptor adaptor = new LstAdaptor(LockCategories.this,1);
                adaptor.setCategories(lCategory.items,true);
                lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // A SubCount of one or more opens the sub-category screen; zero or less
                        // goes straight to the videos screen. Both intents carry the same three
                        // extras.
                        if (lCategory.items.get(position).SubCount >= 1) {
                            Intent catVideosIntent = new Intent(LockCategories.this,SubCategoryView.class);
                            catVideosIntent.putExtra("CatID",lCategory.items.get(position).id);
                            catVideosIntent.putExtra("CatTitle",lCategory.items.get(position).title);
                            catVideosIntent.putExtra("ShowLock",1);
                            startActivity(catVideosIntent);
                        } else {
                            Intent catVideosIntent = new Intent(LockCategories.this,CategoryVideosView.class);
                            catVideosIntent.putExtra("CatID",lCategory.items.get(position).id);
                            catVideosIntent.putExtra("CatTitle",lCategory.items.get(position).title);
                            catVideosIntent.putExtra("ShowLock",1);
                            startActivity(catVideosIntent);
                        }
                    }
                });
                lst.setAdapter(adaptor);

            }
        }, 0, false);
        setupActionBar();

        //check default app mode
        String video15 = setting.getSetting("OpenVideos15");
        // A missing value shows the locked icon, "0" shows unlocked, and any other value,
        // including "1", shows locked.
        if (video15 == null) {
            findViewById(R.id.setting_tg_lockvideos).setBackgroundResource(R.drawable.lock);
        } else {
            if (video15.equalsIgnoreCase("0")) {
                findViewById(R.id.setting_tg_lockvideos).setBackgroundResource(R.drawable.un_lock);
            }else{
                findViewById(R.id.setting_tg_lockvideos).setBackgroundResource(R.drawable.lock);
            }
        }
        findViewById(R.id.setting_tg_lockvideos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value is re-read on each tap because showAskDialog may have changed it since
                // onCreate. A null value or "1" asks to store 0 (unlock); anything else, such as
                // "0", asks to store 1.
                String video15 = setting.getSetting("OpenVideos15");
                if (video15 == null) {
                    showAskDialog(0);
                } else {
                    if (video15.equalsIgnoreCase("1")) {
                        showAskDialog(0);
                    }else{
                        showAskDialog(1);
                    }
                }
            }
        });
    }

    /**
     * Does nothing when there is no action bar. The title views are looked up after the custom
     * layout is set, because they only exist once it is inflated.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.sharedtitle);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView title = (TextView) findViewById(R.id.sharedtitle_txt_title);
            title.setText(getString(R.string.lockcategories));
            findViewById(R.id.sharedtitle_btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            findViewById(R.id.sharedtitle_btn_done).setVisibility(View.GONE);
        }
    }

    /**
     * lockState is the value to store: 0 unlocks and 1 locks. With no stored password the user is
     * sent to LoginActivity and nothing changes. A mismatch only shows a toast. The comparison
     * ignores case.
     */
    private void showAskDialog(final int lockState) {
        final AskPasswordDialog askPasswordDialog = new AskPasswordDialog(this);
        askPasswordDialog.setPassListener(new IPasswordListener() {
            @Override
            public void onPasswordEntered(String passwordentered) {
                String passwordORG = setting.getSetting("PassWord");
                if (passwordORG == null) {
                    Toast.makeText(LockCategories.this,getString(R.string.please_signin),Toast.LENGTH_LONG).show();
                    startActivity(new Intent(LockCategories.this,LoginActivity.class));
                } else {
                    if (passwordORG.equalsIgnoreCase(passwordentered)) {
                        // Turns 0 into "0", the same string form that onCreate's check compares
                        // against, so the next start shows the matching icon.
                        setting.changeSetting("OpenVideos15",""+lockState);
                        if (lockState == 0) {
                            findViewById(R.id.setting_tg_lockvideos).setBackgroundResource(R.drawable.un_lock);
                        } else {
                            findViewById(R.id.setting_tg_lockvideos).setBackgroundResource(R.drawable.lock);
                        }
                    } else {
                        Toast.makeText(LockCategories.this,getString(R.string.wrongpassword),Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        askPasswordDialog.show();
    }
}
