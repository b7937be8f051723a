/*
 * Drives the account screens against the test service. The helpers build MainActivity or
 * LoginActivity, type into fields, click, and use follow to get the activity that was started.
 * Each test then checks the stored settings and toasts. Registering and signing in both store the
 * token, password and profile fields. Once signed in, the account button opens the profile, a
 * RegisterView, where saving and logging out first go through the password prompt. Signing in
 * again afterwards confirms what the service accepted.
 */
package obvovex.mh.com.ajeebapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Register, sign in and the profile, from the main screen's account button. */
public class AccountTest extends ServiceTestCase {

    /**
     * Clicking only starts the next screen, so the caller passes the returned MainActivity to
     * follow to reach it. That screen is LoginActivity while no token is stored, and the profile
     * once one is.
     */
    private Activity openAccount() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_btn_account);
        return main;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds a fresh LoginActivity on each call, so these sign-ins don't depend on whatever screen
     * the test already has open.
     */
    private LoginActivity login(String email, String password) {
        return login(Robolectric.buildActivity(LoginActivity.class).setup().get(), email, password);
    }

    private static LoginActivity login(LoginActivity login, String email, String password) {
        type(login, R.id.login_ed_email, email);
        type(login, R.id.login_ed_password, password);
        click(login, R.id.login_btn_signin);
        return login;
    }

    /**
     * Reaches RegisterView through the sign-in screen's register link instead of starting it
     * directly, fills every field and presses register. The caller waits for the outcome. The
     * spinner position picks the gender.
     */
    private RegisterView register(String email, Calendar born, int gender) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_txt_register);
        RegisterView reg = follow(login, RegisterView.class);
        type(reg, R.id.register_ed_username, "Nia Park");
        type(reg, R.id.register_ed_email, email);
        type(reg, R.id.register_ed_password, "secret1");
        ((DatePicker) reg.findViewById(R.id.register_datePicker)).updateDate(
                born.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
        ((Spinner) reg.findViewById(R.id.register_spinner)).setSelection(gender);
        click(reg, R.id.register_btn_regnow);
        return reg;
    }

    /**
     * The month is zero-based as in Calendar, so date(1990, 3, 12) is 12 April 1990. The time of
     * day stays the current one.
     */
    private static Calendar date(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        return c;
    }

    /**
     * signIn() runs first so that the account button leads to the profile rather than to sign-in.
     */
    private RegisterView profile() {
        signIn();
        return follow(openAccount(), RegisterView.class);
    }

    @Test
    public void registerStoresTheAccountAndOpensTheMainScreen() {
        RegisterView reg = register("nia@example.com", date(1990, 3, 12), 1);
        waitFor(reg::isFinishing);
        follow(reg, MainActivity.class);
        assertNotNull(setting().getSetting("USERToken"));
        assertEquals("secret1", setting().getSetting("PassWord"));
        assertEquals("nia@example.com", setting().getSetting("Email"));
        assertEquals("Nia Park", setting().getSetting("Name"));
        // The picker's zero-based month 3 is stored as month 4 with no padding. The sign-in test
        // instead reads the padded "1990-04-12".
        assertEquals("1990-4-12", setting().getSetting("UDate"));
        // Spinner position 1 is stored as "2", so the stored value is the position plus one.
        assertEquals("2", setting().getSetting("USex"));
        // A 1990 birth date is over 15, so Under15 videos open and parental control is offered.
        assertEquals("0", setting().getSetting("OpenVideos15"));
        assertEquals("Y", setting().getSetting("ShowParentControl"));
        // the service now knows the account
        waitFor(login("nia@example.com", "secret1")::isFinishing);
    }

    @Test
    public void registeringAKnownEmailShowsTheServicesMessage() {
        // The service already knows the demo email, so it refuses with its own message, the screen
        // stays open and no token is written.
        RegisterView reg = register(DEMO_EMAIL, date(1990, 3, 12), 0);
        waitFor(() -> "This email is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());
        assertNull(setting().getSetting("USERToken"));
    }

    @Test
    public void over15MeansThe16thBirthdayHasCome() {
        // A birth date exactly sixteen years before today counts as over 15.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -16);
        waitFor(register("turned16@example.com", born, 0)::isFinishing);
        assertEquals("0", setting().getSetting("OpenVideos15"));
        assertEquals("Y", setting().getSetting("ShowParentControl"));
        // One day later, the sixteenth birthday is still ahead, so the account counts as 15 and
        // both settings flip.
        born.add(Calendar.DAY_OF_MONTH, 1);
        waitFor(register("still15@example.com", born, 0)::isFinishing);
        assertEquals("1", setting().getSetting("OpenVideos15"));
        assertEquals("N", setting().getSetting("ShowParentControl"));
    }

    @Test
    public void signInStoresTheProfileAndOpensTheMainScreen() {
        LoginActivity login = login(follow(openAccount(), LoginActivity.class), DEMO_EMAIL, DEMO_PASSWORD);
        waitFor(login::isFinishing);
        follow(login, MainActivity.class);
        assertNotNull(setting().getSetting("USERToken"));
        assertEquals(DEMO_EMAIL, setting().getSetting("Email"));
        assertEquals("Demo Viewer", setting().getSetting("Name"));
        assertEquals("1990-04-12", setting().getSetting("UDate"));
        // The service's "1" is the first gender, which the profile shows as spinner position 0.
        assertEquals("1", setting().getSetting("USex"));
        assertEquals(DEMO_PASSWORD, setting().getSetting("PassWord"));
    }

    @Test
    public void wrongPasswordStoresNothingAndForgotShowsTheAnswer() {
        LoginActivity login = login(DEMO_EMAIL, "nope");
        String failed = context.getString(R.string.signin_failed);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(setting().getSetting("USERToken"));
        assertNull(setting().getSetting("PassWord"));
        click(login, R.id.login_txt_forgot);
        // Forgot uses the email still typed in the field and shows the service's answer.
        waitFor(() -> ("A new password was sent to " + DEMO_EMAIL).equals(ShadowToast.getTextOfLatestToast()));
        // Without the service the request gives no body, and the screen stays as it was.
        server.stop();
        click(login, R.id.login_txt_forgot);
        // drain lets the failed request finish before the screen is checked.
        drain();
        assertFalse(login.isFinishing());
    }

    @Test
    public void signInAndRegisterLinkToEachOther() {
        LoginActivity login = follow(openAccount(), LoginActivity.class);
        click(login, R.id.login_txt_register);
        RegisterView reg = follow(login, RegisterView.class);
        assertEquals(context.getString(R.string.new_account), text(reg, R.id.sharedtitle_txt_title));
        // The sign-in link finishes the register screen and starts a new LoginActivity rather than
        // returning to an existing one.
        click(reg, R.id.register_txt_signin);
        assertTrue(reg.isFinishing());
        follow(reg, LoginActivity.class);
    }

    @Test
    public void profileShowsTheStoredDataAndEditSendsTheNewPassword() {
        RegisterView reg = profile();
        assertEquals(DEMO_EMAIL, text(reg, R.id.register_ed_email));
        assertEquals("Demo Viewer", text(reg, R.id.register_ed_username));
        assertEquals(DEMO_PASSWORD, text(reg, R.id.register_ed_password));
        // Email, name and birth date are read-only in the profile, so only the password is edited
        // here.
        assertFalse(reg.findViewById(R.id.register_ed_email).isEnabled());
        assertFalse(reg.findViewById(R.id.register_ed_username).isEnabled());
        assertFalse(reg.findViewById(R.id.register_datePicker).isEnabled());
        assertEquals(0, ((Spinner) reg.findViewById(R.id.register_spinner)).getSelectedItemPosition());
        type(reg, R.id.register_ed_password, "fresh42");
        // Saving first asks for the current password. Only after the old one is entered does the
        // new password go to the service and get stored.
        click(reg, R.id.register_btn_regnow);
        answerPasswordPrompt(DEMO_PASSWORD);
        waitFor(() -> "Your data was updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("fresh42", setting().getSetting("PassWord"));
        // The service now accepts the new password.
        waitFor(login(DEMO_EMAIL, "fresh42")::isFinishing);
    }

    @Test
    public void aRefusedEditShowsTheServicesMessage() {
        RegisterView reg = profile();
        // The app still sends an empty new password. The service refuses it, its message is shown
        // and the profile stays open.
        type(reg, R.id.register_ed_password, "");
        click(reg, R.id.register_btn_regnow);
        answerPasswordPrompt(DEMO_PASSWORD);
        waitFor(() -> "The password must not be empty".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void registeredBirthDateAndGenderReadBackIntoTheProfile() {
        // Registering signs the account in, so the account button then opens the profile built
        // from the stored UDate and USex. 31 January with month 0 reads back unchanged.
        waitFor(register("jan@example.com", date(2001, 0, 31), 1)::isFinishing);
        RegisterView reg = follow(openAccount(), RegisterView.class);
        DatePicker picker = reg.findViewById(R.id.register_datePicker);
        assertEquals(2001, picker.getYear());
        assertEquals(0, picker.getMonth());
        assertEquals(31, picker.getDayOfMonth());
        assertEquals(1, ((Spinner) reg.findViewById(R.id.register_spinner)).getSelectedItemPosition());
    }

    @Test
    public void editPromptRefusesAnEmptyAndAWrongPassword() {
        RegisterView reg = profile();
        type(reg, R.id.register_ed_password, "fresh42");
        click(reg, R.id.register_btn_regnow);
        // Spaces alone count as empty, so the prompt stays open with a hint. A wrong answer closes
        // it, and the stored password stays valid.
        Dialog prompt = answerPasswordPrompt("  ");
        assertEquals(context.getString(R.string.please_enter_password), ShadowToast.getTextOfLatestToast());
        assertTrue(prompt.isShowing());
        answerPasswordPrompt("wrong1");
        assertFalse(prompt.isShowing());
        assertEquals(context.getString(R.string.wrongpassword), ShadowToast.getTextOfLatestToast());
        assertEquals(DEMO_PASSWORD, setting().getSetting("PassWord"));
        waitFor(login(DEMO_EMAIL, DEMO_PASSWORD)::isFinishing);
    }

    @Test
    public void logoutAsksThePasswordThenClearsAllButOpenedPreviously() {
        // Set before signing in, to show that logout keeps this key.
        setting().changeSetting("openedPreviously", "1");
        RegisterView reg = profile();
        // A locked video is stored after sign-in to show that logout clears parental data too.
        setting().changeSetting("Locked_Videos", "'aQ3vR7tLm2X'");
        click(reg, R.id.sharedtitle_btn_logout);
        // A wrong password changes nothing, and the token is still there.
        answerPasswordPrompt("wrong1");
        assertEquals(context.getString(R.string.wrongpassword), ShadowToast.getTextOfLatestToast());
        assertNotNull(setting().getSetting("USERToken"));
        click(reg, R.id.sharedtitle_btn_logout);
        // The right password finishes the profile and clears every account and lock key except
        // openedPreviously.
        answerPasswordPrompt(DEMO_PASSWORD);
        assertTrue(reg.isFinishing());
        assertEquals("1", setting().getSetting("openedPreviously"));
        for (String key : new String[] {"USERToken", "PassWord", "Email", "Name", "UDate", "USex", "Locked_Videos"}) {
            assertNull(key, setting().getSetting(key));
        }
    }
}
