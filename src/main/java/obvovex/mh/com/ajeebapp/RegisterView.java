/*
 * Builds a RegisterNewUser from the form and either registers it or updates an existing profile,
 * depending on the "RegMode" intent extra (default 0). With mode 0 the register button calls
 * regNew. On a returned token, regNew stores the token and profile fields in ApplicationSetting,
 * derives the age-based video settings and opens MainActivity. With mode 1, initalize prefills the
 * form from the stored settings and leaves only the password editable. The button and the added
 * logout action then ask for the stored password before calling updateExist or clearing the
 * settings.
 */
package obvovex.mh.com.ajeebapp;

import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.OnGetResponseFlag;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.RegisterNewUser;
import obvovex.mh.com.ajeebapp.aws.ws.net.postClasses.RegisterNewUserWS;
import obvovex.mh.com.ajeebapp.business.ApplicationSetting;
import obvovex.mh.com.ajeebapp.dialogs.AskPasswordDialog;
import obvovex.mh.com.ajeebapp.listeners.IPasswordListener;
import obvovex.mh.com.ajeebapp.utility.Utilities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class RegisterView extends AppCompatActivity {

    EditText edName,edEmail,edPassword;
    /**
     * Hold the last submitted values. regNew's callback reads password, email, name and date from
     * these fields rather than from nUser, so the click handler must set them before calling
     * regNew.
     */
    String email,name,password,date;
    RegisterNewUserWS registerNewUserWS;
    DatePicker datePicker;
    Spinner spGender;
    String[] gender;
    ArrayAdapter<String> adapter;
    ApplicationSetting setting;
    /**
     * 0 means a new account. In setupActionBar any other value takes the profile path, while
     * initalize prefills only when it is exactly 1.
     */
    int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registerlayout);
        // Must be read before setupActionBar and initalize, since both branch on it.
        mode = getIntent().getIntExtra("RegMode",0);
        setupActionBar();
        initalize();
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.sharedtitle);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            findViewById(R.id.sharedtitle_btn_done).setVisibility(View.GONE);
            // The new-account branch only sets the title. The other branch relabels the register
            // button, sets the profile title and adds a password-guarded logout.
            if (mode == 0) {
                TextView title = (TextView) findViewById(R.id.sharedtitle_txt_title);
                title.setText(getString(R.string.new_account));
            } else {
                ((Button) findViewById(R.id.register_btn_regnow)).setText(getString(R.string.edit));
                TextView title = (TextView) findViewById(R.id.sharedtitle_txt_title);
                title.setText(getString(R.string.user_profile));
                findViewById(R.id.sharedtitle_btn_logout).setVisibility(View.VISIBLE);
                findViewById(R.id.sharedtitle_btn_logout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AskPasswordDialog passwordDialog = new AskPasswordDialog(RegisterView.this);
                        passwordDialog.setPassListener(new IPasswordListener() {
                            @Override
                            public void onPasswordEntered(String passwordentered) {
                                // The setting field used here is assigned only in initalize's
                                // mode-1 branch. The listener reads it on a tap, after onCreate
                                // has finished.
                                String passwordORG = setting.getSetting("PassWord");
                                if (passwordORG == null) {
                                    Toast.makeText(RegisterView.this,getString(R.string.please_signin),Toast.LENGTH_LONG).show();
                                    startActivity(new Intent(RegisterView.this,LoginActivity.class));
                                } else {
                                    if (passwordORG.equalsIgnoreCase(passwordentered)) {
                                        // On a match, clearSetting is called and
                                        // "openedPreviously" is then written back as "1" before
                                        // the screen closes.
                                        setting.clearSetting();
                                        setting.changeSetting("openedPreviously","1");
                                        finish();
                                    } else {
                                        Toast.makeText(RegisterView.this,getString(R.string.wrongpassword),Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        });
                        passwordDialog.show();
                    }
                });
            }
            findViewById(R.id.sharedtitle_btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            findViewById(R.id.register_btn_regnow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Register now
                    email = edEmail.getText().toString();
                    name = edName.getText().toString();
                    password = edPassword.getText().toString();
                    // DatePicker months are zero-based, hence the +1; for example, a picker month
                    // of 2 is written as 3. Months and days are not zero-padded. initalize parses
                    // this year-month-day form back.
                    date = "" + datePicker.getYear() + "-" + (datePicker.getMonth()+1) + "-" + datePicker.getDayOfMonth();
                    final RegisterNewUser nUser = new RegisterNewUser();
                    nUser.setBirthdate(date);
                    nUser.setEmail(email);
                    // Spinner position 0 is stored as "1" and position 1 as "2". initalize
                    // subtracts one when restoring the selection.
                    nUser.setMale("" + (spGender.getSelectedItemPosition() + 1));
                    nUser.setPassword(password);
                    nUser.setUsername(name);
                    if (mode == 0) {
                        regNew(nUser);
                    } else {
                        AskPasswordDialog passwordDialog = new AskPasswordDialog(RegisterView.this);
                        passwordDialog.setPassListener(new IPasswordListener() {
                            @Override
                            public void onPasswordEntered(String passwordentered) {
                                String passwordORG = setting.getSetting("PassWord");
                                if (passwordORG == null) {
                                    Toast.makeText(RegisterView.this,getString(R.string.please_signin),Toast.LENGTH_LONG).show();
                                    startActivity(new Intent(RegisterView.this,LoginActivity.class));
                                } else {
                                    if (passwordORG.equalsIgnoreCase(passwordentered)) {
                                        // Passes the typed password separately so updateExist can
                                        // store it locally once the service answers.
                                        updateExist(nUser,password,Utilities.getToken(RegisterView.this));
                                    } else {
                                        Toast.makeText(RegisterView.this,getString(R.string.wrongpassword),Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        });
                        passwordDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Sends the new password and token through updateUserData. Whenever the callback runs, it
     * shows the service's update message and stores savedPassword as the local "PassWord".
     */
    private void updateExist(final RegisterNewUser newUser, final String savedPassword, String token) {
        registerNewUserWS = new RegisterNewUserWS(this,newUser);
        registerNewUserWS.updateUserData(newUser.getPassword(), token, new OnGetResponseFlag() {
            @Override
            public void onGetResult() {
                Toast.makeText(RegisterView.this,registerNewUserWS.getUpdateMsg(),Toast.LENGTH_LONG).show();
                ApplicationSetting setting = ApplicationSetting.getInstance(RegisterView.this,getString(R.string.app_name));
                setting.changeSetting("PassWord",savedPassword);
            }
        });
    }

    /**
     * The registration result is a token. A null token means failure: the service's message is
     * shown and nothing is stored.
     */
    private void regNew(final RegisterNewUser nUser) {
        registerNewUserWS = new RegisterNewUserWS(this,nUser);
        registerNewUserWS.execute(new OnGetResponseFlag() {
            @Override
            public void onGetResult() {
                String token = registerNewUserWS.getResponse();
                if (token!= null) {
                    ApplicationSetting setting = ApplicationSetting.getInstance(RegisterView.this,getString(R.string.app_name));
                    setting.changeSetting("USERToken",token);
                    Toast.makeText(RegisterView.this,getString(R.string.registered_successfully),Toast.LENGTH_LONG).show();
                    setting.changeSetting("PassWord",password);
                    setting.changeSetting("Email",email);
                    setting.changeSetting("Name",name);
                    setting.changeSetting("UDate",date);
                    setting.changeSetting("USex",nUser.getMale());
                    //check user birthdate
                    Calendar today = Calendar.getInstance();
                    Calendar birthDate = (Calendar) today.clone();
                    birthDate.set(Calendar.DAY_OF_MONTH,datePicker.getDayOfMonth());
                    birthDate.set(Calendar.MONTH,datePicker.getMonth());
                    birthDate.set(Calendar.YEAR,datePicker.getYear());
                    birthDate.add(Calendar.YEAR, 16);
                    // If the shifted date is not after now, the user is at least 16. Someone born
                    // exactly 16 years ago today lands on today, which counts. Adults get
                    // OpenVideos15 "0" and ShowParentControl "Y"; younger users get "1" and "N".
                    if (!birthDate.after(today)) {
                       setting.changeSetting("OpenVideos15","0");
                        setting.changeSetting("ShowParentControl","Y");
                    } else {
                        setting.changeSetting("OpenVideos15","1");
                        setting.changeSetting("ShowParentControl","N");
                    }
                    Intent mainIntent = new Intent(RegisterView.this,MainActivity.class);
                    // With CLEAR_TOP, an existing MainActivity in the task is brought forward and
                    // the activities above it are closed. This screen is finished first.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                    startActivity(mainIntent);
                } else {
                    Toast.makeText(RegisterView.this,registerNewUserWS.getMessage(),Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Binds the form views and fills the gender spinner from the user_gender array. The sign-in
     * link replaces this screen with LoginActivity.
     */
    private void initalize() {
        edName = (EditText) findViewById(R.id.register_ed_username);
        edEmail = (EditText) findViewById(R.id.register_ed_email);
        edPassword = (EditText) findViewById(R.id.register_ed_password);
        datePicker = (DatePicker) findViewById(R.id.register_datePicker);
        spGender = (Spinner) findViewById(R.id.register_spinner);
        gender = getResources().getStringArray(R.array.user_gender);
        adapter = new ArrayAdapter<String>(RegisterView.this, android.R.layout.simple_dropdown_item_1line,gender);
        spGender.setAdapter(adapter);
        findViewById(R.id.register_txt_signin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent(RegisterView.this,LoginActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
                startActivity(mainIntent);
            }
        });
        if (mode == 1) {
            findViewById(R.id.register_lnr_sign).setVisibility(View.GONE);
            findViewById(R.id.register_lnr_image).setVisibility(View.GONE);
            // The only place the setting field is assigned. The password checks in
            // setupActionBar's listeners depend on it.
            setting = ApplicationSetting.getInstance(this,getString(R.string.app_name));
            String savedPassword = setting.getSetting("PassWord");
            String email = setting.getSetting("Email");
            String name = setting.getSetting("Name");
            String dateText = setting.getSetting("UDate");
            String savedSex = setting.getSetting("USex");
            // Length > 3 skips null and short values. The text must split into three numeric
            // parts, with a month stored 1-based, so one is subtracted for the picker.
            if (dateText != null && dateText.length() > 3) {
                // stored as year-month(1-based)-day
                String[] dates = dateText.split("-");
                datePicker.updateDate(Integer.parseInt(dates[0]),Integer.parseInt(dates[1]) - 1,Integer.parseInt(dates[2]));
            }
            if (email != null)
                edEmail.setText(email);
            if (name != null)
                edName.setText(name);
            if (savedPassword != null)
                edPassword.setText(savedPassword);
            if (savedSex != null)
                spGender.setSelection(Integer.parseInt(savedSex) - 1);
            // Email, name, gender and birth date become read-only. Only the password can be
            // edited, and it takes the focus.
            edEmail.setEnabled(false);
            edName.setEnabled(false);
            spGender.setEnabled(false);
            datePicker.setEnabled(false);
            edPassword.requestFocus();
        }
    }
}
