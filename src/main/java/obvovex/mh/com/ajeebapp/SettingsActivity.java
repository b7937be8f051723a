/*
 * Shows the settings screen, where each label opens another screen, a dialog or an outside app.
 * onCreate reads stored values through ApplicationSetting and sets the action bar, and initViews
 * sets fonts and click handlers. The parental-control button is gated twice: a stored flag sets
 * whether it is enabled, and a click asks for a password checked against the stored one.
 * Suggesting a video needs a saved token; without one, askToLogIn offers the login screen.
 * openWebSite and askToLogIn are static and take the context they start activities from.
 */
package obvovex.mh.com.ajeebapp;

import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.OnGetResponseFlag;
import obvovex.mh.com.ajeebapp.aws.ws.net.postClasses.SuggestVideoWS;
import obvovex.mh.com.ajeebapp.business.ApplicationSetting;
import obvovex.mh.com.ajeebapp.dialogs.AskPasswordDialog;
import obvovex.mh.com.ajeebapp.dialogs.ConfirmDialog;
import obvovex.mh.com.ajeebapp.dialogs.SuggestVideoDialog;
import obvovex.mh.com.ajeebapp.listeners.IConfirmListener;
import obvovex.mh.com.ajeebapp.listeners.IPasswordListener;
import obvovex.mh.com.ajeebapp.utility.FontsUtils;
import obvovex.mh.com.ajeebapp.utility.Utilities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class SettingsActivity extends AppCompatActivity {
    ApplicationSetting setting;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settingview);
        setting = ApplicationSetting.getInstance(this, getString(R.string.app_name));
        // Only a stored "Y", in any case, enables the button; any other stored value disables it,
        // and a missing value leaves the state the layout gives it.
        String showParentControl = setting.getSetting("ShowParentControl");
        if (showParentControl != null)
            if (showParentControl.equalsIgnoreCase("Y"))
                findViewById(R.id.setting_btn_controlcategories).setEnabled(true);
            else
                findViewById(R.id.setting_btn_controlcategories).setEnabled(false);
        setupActionBar();
        initViews();
    }

    private void initViews() {
        // Each label and the control button is passed to FontsUtils.SetKufi before any click
        // handler is set.
        FontsUtils.SetKufi(this,(TextView) findViewById(R.id.settings_txt_aboutapp));
        FontsUtils.SetKufi(this,(TextView) findViewById(R.id.settings_txt_contactusfornotes));
        FontsUtils.SetKufi(this,(TextView) findViewById(R.id.settings_txt_developedcompany));
        FontsUtils.SetKufi(this,(TextView) findViewById(R.id.settings_txt_help));
        FontsUtils.SetKufi(this,(TextView) findViewById(R.id.settings_txt_rateapp));
        FontsUtils.SetKufi(this,(TextView) findViewById(R.id.settings_txt_sendcomment));
        FontsUtils.SetKufi(this,(TextView) findViewById(R.id.settings_txt_tellfriend));
        FontsUtils.SetKufi(this,(Button) findViewById(R.id.setting_btn_controlcategories));
        FontsUtils.SetKufi(this,(TextView) findViewById(R.id.settings_txt_parentcont));
        FontsUtils.SetKufi(this,(TextView) findViewById(R.id.settings_txt_suggest));

        findViewById(R.id.setting_btn_controlcategories).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog returns the typed text through IPasswordListener; the check is done
                // in the callback, not in the dialog.
                AskPasswordDialog askPasswordDialog = new AskPasswordDialog(SettingsActivity.this);
                askPasswordDialog.setPassListener(new IPasswordListener() {
                    @Override
                    public void onPasswordEntered(String password) {
                        // With no stored password the user is sent to sign in. Otherwise a
                        // case-insensitive match opens LockCategories, so a stored "Abc1" accepts
                        // "aBC1", and a mismatch only shows a toast.
                        String passwordORG = setting.getSetting("PassWord");
                        if (passwordORG == null)
                        {
                            Toast.makeText(SettingsActivity.this,getString(R.string.please_signin),Toast.LENGTH_LONG).show();
                            startActivity(new Intent(SettingsActivity.this, LoginActivity.class));
                        }
                        else
                        if (passwordORG.equalsIgnoreCase(password))
                            startActivity(new Intent(SettingsActivity.this, LockCategories.class));
                        else
                            Toast.makeText(SettingsActivity.this,getString(R.string.wrongpassword),Toast.LENGTH_LONG).show();
                    }
                });
                askPasswordDialog.show();
            }
        });

        findViewById(R.id.settings_txt_aboutapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, AboutView.class));
            }
        });


        findViewById(R.id.settings_txt_suggest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null token leads to the login prompt instead of the suggestion dialog.
                String token = Utilities.getToken(SettingsActivity.this);
                if (token != null)
                {
                    SuggestVideoDialog suggestVideoDialog = new SuggestVideoDialog(SettingsActivity.this);
                    // SuggestVideoDialog reuses IPasswordListener; the string it passes is the
                    // suggested URL, sent as given to SuggestVideoWS.
                    suggestVideoDialog.setListener(new IPasswordListener() {
                        @Override
                        public void onPasswordEntered(String url) {
                            // The request is final so the callback can read its reply, which is
                            // shown as is in a toast.
                            final SuggestVideoWS suggestVideoWS = new SuggestVideoWS(SettingsActivity.this);
                            suggestVideoWS.execute(url, new OnGetResponseFlag() {
                                @Override
                                public void onGetResult() {
                                    Toast.makeText(SettingsActivity.this,suggestVideoWS.getResponse(),Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                    suggestVideoDialog.show();

                }
                else
                    askToLogIn(SettingsActivity.this);
            }
        });

        findViewById(R.id.settings_txt_developedcompany).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, AboutCompany.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.settings_txt_tellfriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with text/plain lets any sharing app take the store link, and
                // createChooser with a null title makes the system show the app picker each time.
                Intent tellIntent = new Intent(Intent.ACTION_SEND);
                tellIntent.setType("text/plain");
                tellIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                tellIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=obvovex.mh.com.ajeebapp");
                Intent mailerToFriend = Intent.createChooser(tellIntent, null);
                startActivity(mailerToFriend);
            }
        });

        findViewById(R.id.settings_txt_sendcomment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message/rfc822 type limits the chooser to mail apps, and EXTRA_EMAIL takes
                // the recipients as a String array.
                Intent contactIntent = new Intent(Intent.ACTION_SEND);
                contactIntent.setType("message/rfc822");
                contactIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                contactIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@app-support.example"});
                Intent mailerToUS = Intent.createChooser(contactIntent, null);
                startActivity(mailerToUS);
            }
        });

        findViewById(R.id.settings_txt_rateapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page through openWebSite, so any app that handles the link may
                // open it.
                openWebSite("https://play.google.com/store/apps/details?id=obvovex.mh.com.ajeebapp",SettingsActivity.this);
            }
        });

        findViewById(R.id.settings_txt_contactusfornotes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the same mail intent as the send-comment label, so both labels lead to
                // the same composer.
                Intent contactIntent = new Intent(Intent.ACTION_SEND);
                contactIntent.setType("message/rfc822");
                contactIntent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name));
                contactIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@app-support.example"});
                Intent mailerToUS = Intent.createChooser(contactIntent, null);
                startActivity(mailerToUS);
            }
        });

        findViewById(R.id.settings_txt_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, HelpView.class));
            }
        });

    }

    /**
     * Static and package-visible, it starts LoginActivity from the given context when yes is
     * pressed; pressing no runs nothing here.
     */
    static void askToLogIn(final Context context) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context,context.getString(R.string.app_name),context.getString(R.string.youhavetosignin),context.getString(R.string.yes),context.getString(R.string.no));
        confirmDialog.setListener(new IConfirmListener() {
            @Override
            public void onPositiveBtnPressed() {
                context.startActivity(new Intent(context, LoginActivity.class));
            }

            @Override
            public void onNegativeBtnPressed() {

            }
        });
        confirmDialog.show();
    }

    /**
     * Shows the sharedtitle layout as the action bar with the settings title; back closes this
     * screen and the done button is hidden.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.sharedtitle);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            TextView tvTitle = (TextView) findViewById(R.id.sharedtitle_txt_title);
            tvTitle.setText(getString(R.string.app_setting));
            findViewById(R.id.sharedtitle_btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            findViewById(R.id.sharedtitle_btn_done).setVisibility(View.GONE);
        }
    }

    /**
     * The URL is parsed as given and started as ACTION_VIEW from the context the caller passes.
     */
    public static void openWebSite(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }
}
