/*
 * Shows the developing company's page, underlines its email and website text, and turns taps on
 * them into a browser launch and a mail chooser. setupActionBar replaces the action bar with the
 * shared title layout. The title, back and done views it looks up come from that layout, not from
 * about_company.
 */
package obvovex.mh.com.ajeebapp;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class AboutCompany extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_company);


        //region "Setup Action Bar"

        setupActionBar();

        //endregion "Setup Action Bar"

        // region "Bind Events"
        TextView email = (TextView) findViewById(R.id.aboutcompany_txt_email);

        // setPaintFlags replaces the whole flag set, so any flags the layout gave this text are
        // dropped and only the underline remains.
        email.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        TextView website = (TextView) findViewById(R.id.aboutcompany_txt_website);

        website.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Open the company website

        findViewById(R.id.aboutcompany_txt_website).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CharSequence url = ( (TextView) findViewById(R.id.aboutcompany_txt_website) ).getText();

                String uri = "http://" + url.toString();

                SettingsActivity.openWebSite(uri, AboutCompany.this);
            }
        });

        // Fire the email app

        findViewById(R.id.aboutcompany_txt_email).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent sendMI = new Intent(Intent.ACTION_SEND);

                // The message/rfc822 type limits the match to apps that accept email-style
                // messages, and the subject is the app name.
                sendMI.setType("message/rfc822");

                sendMI.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));

                String mailTo = ((TextView) findViewById(R.id.aboutcompany_txt_email)).getText().toString();

                // EXTRA_EMAIL expects a String array, so the one address shown in the view is
                // wrapped in a single-element array.
                sendMI.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo});

                // Wrapping the intent in a chooser with a null title lets the user pick a mail app
                // on every tap.
                Intent receivedMI = Intent.createChooser(sendMI, null);

                startActivity(receivedMI);
            }
        });
        // endregion "Bind Events"
    }

    //region "Setup Action Bar"
    private void setupActionBar() {

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {

            // Load Custom View

            actionBar.setCustomView(R.layout.sharedtitle);

            // Setting only DISPLAY_SHOW_CUSTOM turns off the default title and home options, so
            // the shared title layout is all that shows.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            //region "Title"

            CharSequence title = getString(R.string.developing_company);

            TextView titleTV = (TextView) findViewById(R.id.sharedtitle_txt_title);

            titleTV.setText(title);

            //endregion "Title"

            //region "Back Button"

            findViewById(R.id.sharedtitle_btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Back simply finishes this activity, and the shared layout's done button is
                    // hidden below.
                    AboutCompany.this.finish();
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
