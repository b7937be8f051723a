package obvovex.mh.com.ajeebapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import obvovex.mh.com.ajeebapp.business.ApplicationSetting;
import videoapi.VideoApiServer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * Starts the video service's stand-in (stubs/) on a free port for each test and points the app's
 * traffic at it, as a person does with the JVM proxy settings. Each test starts with empty settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTestCase {

    /** The user that stubs/catalogue.tsv registers from the start. */
    protected static final String DEMO_EMAIL = "demo@example.com";
    protected static final String DEMO_PASSWORD = "demo123";

    protected VideoApiServer server;
    protected Context context;

    @Before
    public void startService() throws Exception {
        Field single = ApplicationSetting.class.getDeclaredField("appSetting");
        single.setAccessible(true);
        single.set(null, null);
        context = RuntimeEnvironment.getApplication();
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context).build());
        server = VideoApiServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopService() {
        server.stop();
    }

    protected ApplicationSetting setting() {
        return ApplicationSetting.getInstance(context, context.getString(R.string.app_name));
    }

    /** Signs the demo user in through LoginActivity, which stores the token and the password. */
    protected void signIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_ed_email)).setText(DEMO_EMAIL);
        ((EditText) login.findViewById(R.id.login_ed_password)).setText(DEMO_PASSWORD);
        click(login, R.id.login_btn_signin);
        waitFor(login::isFinishing);
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until every AsyncTask queued so far (they run one at a time) has delivered its result. */
    protected static void drain() {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.execute(done::countDown);
        waitFor(() -> done.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent that {@code from} started, after checking that it opens {@code type}. */
    protected static Intent nextIntent(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Builds the activity that {@code from} started, after checking that it is of {@code type}. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, nextIntent(from, type)).setup().get();
    }

    /** Types into the latest password prompt and presses OK; returns the prompt. */
    protected static Dialog answerPasswordPrompt(String password) {
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.enterpassword_ed_password)).setText(password);
        prompt.findViewById(R.id.enterpassword_btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return prompt;
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the list has an adapter with at least {@code rows} rows and lays them out. */
    protected static ListView waitForRows(ListView list, int rows) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** The text of view {@code textId} in each row the list's adapter builds. */
    protected static List<String> rowTexts(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
