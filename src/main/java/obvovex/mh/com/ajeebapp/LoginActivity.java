/*
 * Reads the email and password fields and runs a SignIN request. A non-null response opens the
 * main screen in place of this one, and a null response only shows a toast. The forgot link sends
 * the trimmed email with ForgetPasswordWS and toasts whatever reply comes back. The register link
 * opens the registration screen for a new account.
 */
package obvovex.mh.com.ajeebapp;

import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.OnGetResponseFlag;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.UserData;
import obvovex.mh.com.ajeebapp.aws.ws.net.postClasses.ForgetPasswordWS;
import obvovex.mh.com.ajeebapp.aws.ws.net.postClasses.SignIN;
import obvovex.mh.com.ajeebapp.business.ApplicationSetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Sign-in screen. SignIN stores the token and profile; the entered password is stored here as
 * PassWord, which every password prompt compares with.
 */
public class LoginActivity extends AppCompatActivity {

    EditText edEmail, edPassword;
    /**
     * These are kept in fields so the anonymous callbacks can read the response of the request
     * that was started.
     */
    SignIN signIN;
    ForgetPasswordWS forgetPasswordWS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setupActionBar();
        edEmail = (EditText) findViewById(R.id.login_ed_email);
        edPassword = (EditText) findViewById(R.id.login_ed_password);
        findViewById(R.id.login_btn_signin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });
        findViewById(R.id.login_txt_forgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The email is trimmed here, as in sign-in, so leading or trailing spaces are not
                // sent.
                forgetPasswordWS = new ForgetPasswordWS(LoginActivity.this, edEmail.getText().toString().trim());
                forgetPasswordWS.execute(new OnGetResponseFlag() {
                    @Override
                    public void onGetResult() {
                        Toast.makeText(LoginActivity.this, forgetPasswordWS.getResponse(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        findViewById(R.id.login_txt_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent registerIntent = new Intent(LoginActivity.this, RegisterView.class);
                // RegMode 0 is used here; the main screen's account button passes 1 instead when a
                // token is stored.
                registerIntent.putExtra("RegMode", 0);
                startActivity(registerIntent);
            }
        });
    }

    private void signIn() {
        // The password is taken untrimmed, so spaces count as part of it. It is final so the
        // callback stores exactly what was sent.
        final String password = edPassword.getText().toString();
        UserData data = new UserData();
        data.setEmail(edEmail.getText().toString().trim());
        data.setPassword(password);
        signIN = new SignIN(this, data);
        signIN.execute(new OnGetResponseFlag() {
            @Override
            public void onGetResult() {
                // A null response counts as failure and anything else as success, and only success
                // saves the password.
                if (signIN.getResponse() != null) {
                    ApplicationSetting.getInstance(LoginActivity.this, getString(R.string.app_name))
                            .changeSetting("PassWord", password);
                    Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
                    // If a main screen is already in the task, CLEAR_TOP closes the activities
                    // above it instead of stacking another on top.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                    startActivity(mainIntent);
                } else {
                    Toast.makeText(LoginActivity.this, getString(R.string.signin_failed), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // Without an action bar, the custom title, the back button and the hidden done button are
        // all skipped.
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.sharedtitle);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ((TextView) findViewById(R.id.sharedtitle_txt_title)).setText(getString(R.string.signin));
            findViewById(R.id.sharedtitle_btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            findViewById(R.id.sharedtitle_btn_done).setVisibility(View.GONE);
        }
    }
}
