/*
 * Shows a full-screen splash, waits two seconds off the main thread, then leaves for the next
 * screen. The first launch records that it has run and opens HelpView in showcase mode, and later
 * launches open MainActivity.
 */
package obvovex.mh.com.ajeebapp;

import obvovex.mh.com.ajeebapp.business.ApplicationSetting;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class SplashView extends Activity {
    ApplicationSetting setting;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature is removed before setContentView, since Android needs window features
        // requested before content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_view);
        setting = ApplicationSetting.getInstance(this, getString(R.string.app_name));
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
        // ImageLoader is a process-wide singleton, set up here with a default configuration.
        ImageLoader.getInstance().init(config);
        new SplashTask().execute();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Starts the wait again on return to this screen, so it still moves on afterwards.
        new SplashTask().execute();
    }


    class SplashTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A second task, started by onRestart during the delay, finds the splash already left.
            if (isFinishing())
                return;
            String openedPrev = setting.getSetting("openedPreviously");
            // A missing openedPreviously marks the first launch; storing "1" first means later
            // launches go straight to MainActivity.
            if(openedPrev == null){
                setting.changeSetting("openedPreviously", "1");
                Intent helpIntent = new Intent(SplashView.this, HelpView.class);
                helpIntent.putExtra("ShowCase","1");
                finish();
                startActivity(helpIntent);
            }
            else {
                finish();
                startActivity(new Intent(SplashView.this, MainActivity.class));
            }
        }
    }
}
