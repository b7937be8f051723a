/*
 * Shows a swipeable help pager whose variant depends on the ShowCase extra. Case 0 keeps the title
 * bar with a back button that finishes the activity. Every other case hides the title bar and
 * gives the adaptor a different argument. In case 1, selecting page index 3 or pressing back
 * starts HelpTask. HelpTask waits half a second off the main thread, then closes the help and
 * opens MainActivity.
 */
package obvovex.mh.com.ajeebapp;

import obvovex.mh.com.ajeebapp.business.HelpAdaptor;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

public class HelpView extends Activity {

    ViewPager pager;
    HelpAdaptor vadaptor;
    int caseIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_help_view);


        // ShowCase arrives as a string. A missing value means case 0, while a non-numeric value
        // makes Integer.parseInt throw NumberFormatException.
        String sCaseIndex = this.getIntent().getStringExtra("ShowCase");
        if (sCaseIndex != null) {
            caseIndex = Integer.parseInt(sCaseIndex);
        } else {
            caseIndex = 0;
        }

        pager = (ViewPager) findViewById(R.id.helpview_pg_chosen);


        if (caseIndex == 0) {

            //region "Back Button"

            ImageButton btn_Back = (ImageButton) findViewById(R.id.helpview_btn_back);

            btn_Back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HelpView.this.finish();
                }
            });

            //endregion "Back Button"

            vadaptor = new HelpAdaptor(this, 3);

        } else {

            findViewById(R.id.help_titlebar).setVisibility(View.GONE);

            vadaptor = new HelpAdaptor(this, 4);
        }


        pager.setAdapter(vadaptor);

        pager.setCurrentItem(0);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Only case 1 exits on its own, and only when the page at index 3, the fourth
                // page, is selected.
                if (caseIndex == 1 && position == 3) {

                    HelpTask task = new HelpTask();

                    task.execute();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    class HelpTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // The 500 ms sleep runs in doInBackground, so the delay does not block the UI
                // thread before onPostExecute acts.
                Thread.sleep(500L);
            } catch (InterruptedException e) {

                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A second back press or page change within the delay finds the help already left.
            if (isFinishing())
                return;

            // Finishing before starting MainActivity removes the help screen from the back stack,
            // so back from MainActivity does not return here.
            HelpView.this.finish();

            startActivity(new Intent(HelpView.this, MainActivity.class));
        }
    }


    @Override
    public void onBackPressed() {

        // In case 1, back does not close the screen at once but takes the same delayed route to
        // MainActivity. Other cases use the default back behaviour.
        if (caseIndex == 1) {

            HelpTask task = new HelpTask();

            task.execute();

        } else {
            super.onBackPressed();
        }
    }

}
