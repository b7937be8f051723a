package obvovex.mh.com.ajeebapp;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Static screen that shows the about_app layout under the shared title bar.
 */
public class AboutView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_view);


        //region "Setup Action Bar"

        setupActionBar();

        //endregion "Setup Action Bar"
    }

    //region "Setup Action Bar"
    private void setupActionBar() {

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {

            // Load Custom View

            actionBar.setCustomView(R.layout.sharedtitle);

            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            //region "Title"

            CharSequence title = getString(R.string.about_app);

            // This lookup only works after setCustomView. With no action bar, the whole block is
            // skipped and neither the title nor the back handler is set.
            TextView titleTV = (TextView) findViewById(R.id.sharedtitle_txt_title);

            titleTV.setText(title);

            //endregion "Title"

            //region "Back Button"

            findViewById(R.id.sharedtitle_btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AboutView.this.finish();
                }
            });

            //endregion "Back Button"

            //region "Done Button"

            findViewById(R.id.sharedtitle_btn_done).setVisibility(View.GONE);

            //endregion "Done Button"
        }
    }

    //endregion "Setup Action Bar"
}
