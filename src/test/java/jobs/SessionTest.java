/*
 * Robolectric tests of the app's session life cycle against the test server: launch, login on the
 * generic and brand screens, remember me, forgot password, re-login after the server drops the
 * session, and log out. seed() resets the server and clears its sessions before each test.
 * unseed() waits for network traffic to settle before resetting again, so late answers cannot
 * reach the next test. Results are read both from the UI (visible texts, toasts, dialogs, the tab
 * row) and from App.serverState(), whose Sessions array shows how many sessions the server holds.
 * The brand tests start the application lazily, so brandStart() can stub the settings before the
 * app downloads them.
 */
package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apptest.App;
import com.google.android.material.tabs.TabLayout;
import commonutil.ConfigurationManager;
import commonutil.Constants;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norradex.continuum.R;
import org.norradex.membership.activities.ForgotPasswordActivity;
import org.norradex.membership.activities.LoginAccelActivity;
import org.norradex.membership.activities.LoginActivity;
import org.norradex.membership.activities.LoginContinuumActivity;
import org.norradex.membership.activities.LoginJournalActivity;
import org.norradex.membership.activities.MainActivity;
import org.norradex.membership.activities.SplashActivity_New;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Launch, log in (generic and brand screens), remember me, forgot password, silent re-login, log out. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    /**
     * The greeting Home shows once the user's data has loaded, and several tests wait for it as
     * the sign that login finished.
     */
    private static final String WELCOME = "Welcome Dr. Sam Example";

    /** The seed data, and no live session: the sessions the server holds are then this test's. */
    @Before
    public void seed() throws Exception {
        App.resetServer();
        // The same stub call is used inside tests to expire the app's session partway through.
        App.stub("DELETE", "sessions", null);
    }

    /** Drops the brand settings a test gave the server, before the next test's app downloads them. */
    @After
    public void unseed() throws Exception {
        // Answers still on their way belong to this test.
        App.networkIdle();
        // The reset comes only after the network is idle; otherwise a reply still in flight could
        // land on the fresh seed data.
        App.resetServer();
    }

    // ---- launch ----

    @Test
    public void launchLoadsConfigAndOpensLogin() throws Exception {
        Activity login = App.launch();
        assertTrue(login instanceof LoginActivity);
        List<String> texts = App.texts(login);
        // The login screen must show the version label and the first-time access notice as visible
        // texts.
        assertTrue(texts.contains("v 2.4.9.14"));
        assertTrue(texts.contains("If this is your first time access to Continuum Audio,you must log in at portal.sample-host.example before logging into the app."));
        // MyApplication started ConfigurationManager, which keeps the server's copy of the settings
        File downloaded = new File(login.getFilesDir(), "AppSettings.properties");
        // The file can be written after the login screen appears, so its content is polled for up
        // to 10 seconds. read() returns "" while the file is missing.
        assertTrue(App.waitFor(() -> read(downloaded).contains("AppConfigFileDownloadUrls="), 10000));
    }

    // ---- generic login ----

    @Test
    public void loginOpensHome() throws Exception {
        Activity main = App.login();
        assertTrue(main instanceof MainActivity);
        assertTrue(App.waitFor(() -> App.texts(main).contains(WELCOME), 10000));
        assertTrue(App.texts(main).contains("Norradex Member"));
        // Tab 0 is the one selected on arrival.
        assertEquals(0, ((TabLayout) main.findViewById(R.id.tabs)).getSelectedTabPosition());
        // the three cookies of the server's session are what the app now sends
        JSONArray sessions = App.serverState().getJSONArray("Sessions");
        // One login leaves exactly three sessions on the server.
        assertEquals(3, sessions.length());
        String cookie = util.UtilityFile.getToken(main);
        // Each server session's cookie must appear somewhere in the app's stored token, so the
        // order and separators inside the token do not matter.
        for (int i = 0; i < sessions.length(); i++) assertTrue(cookie.contains(sessions.getJSONObject(i).getString("Cookie")));
    }

    @Test
    public void loginChecksFieldsPasswordAndNetwork() throws Exception {
        Activity login = App.launch();
        login.findViewById(R.id.login_signin).performClick();
        // The empty-field toast is checked without waiting, so this check happens before any
        // request.
        assertEquals("Username or Password cannot be empty", ShadowToast.getTextOfLatestToast());

        type(login, App.USER, "wrong-password");
        login.findViewById(R.id.login_signin).performClick();
        assertTrue(App.waitFor(() -> "The user name or password is incorrect.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A null from App.next() shows that no activity was started after the failed login.
        assertNull(App.next());

        // Once offline, the app should refuse before contacting the server.
        offline();
        type(login, App.USER, App.PASSWORD);
        login.findViewById(R.id.login_signin).performClick();
        // The dialog is checked at once, and the zero session count next confirms the server was
        // never reached.
        assertTrue(dialogTexts().contains("This functionality is available online only. Please connect to the Internet."));
        assertEquals(0, App.serverState().getJSONArray("Sessions").length());
    }

    // ---- brand login screens ----

    @Test
    @LazyApplication(LazyLoad.ON)
    public void accelLoginOpensHome() throws Exception {
        // The brand login screen depends on the downloaded settings, so it is the launcher only
        // after brandStart().
        Activity login = brandStart("ACC");
        assertTrue(login instanceof LoginAccelActivity);
        // The forgot-password link of this screen loads the partner's page
        login.findViewById(R.id.forgotpassword).performClick();
        Activity partner = App.next();
        assertTrue(partner instanceof ForgotPasswordActivity);
        // This screen's forgot-password link loads the partner URL in the WebView instead of the
        // native form.
        assertEquals("https://www.partner-one.example/ForgotPassword", shadowOf((WebView) partner.findViewById(R.id.webview)).getLastLoadedUrl());

        type(login, App.USER, "wrong-password");
        login.findViewById(R.id.login_signin).performClick();
        // This screen's wrong-password toast wording differs from the generic screen's.
        assertTrue(App.waitFor(() -> "Invalid username and Password".equals(ShadowToast.getTextOfLatestToast()), 10000));
        brandLogin(login);
    }

    @Test
    @LazyApplication(LazyLoad.ON)
    public void continuumLoginOpensHome() throws Exception {
        Activity login = brandStart("Continuum");
        assertTrue(login instanceof LoginContinuumActivity);
        // the member's password has a letter outside ASCII
        App.patchServer("{\"User\":{\"Password\":\"Exämple2024\"}}");
        // The server's password now holds a non-ASCII letter, so login succeeds only if the app
        // sends that text unchanged.
        brandLogin(login, "Exämple2024");
    }

    @Test
    @LazyApplication(LazyLoad.ON)
    public void journalLoginOpensHome() throws Exception {
        Activity login = brandStart("Journal");
        assertTrue(login instanceof LoginJournalActivity);
        // the member's password has a letter outside ASCII
        App.patchServer("{\"User\":{\"Password\":\"Exämple2024\"}}");
        brandLogin(login, "Exämple2024");
    }

    /** The server's settings name the brand; the app downloads them as it starts, and the launcher opened next follows them. */
    private static Activity brandStart(String provider) throws Exception {
        // The settings answer names the provider before the application exists, so the first
        // download already carries it.
        App.stub("POST", "settings", "CobrandProvider=" + provider);
        // the app's process starts here (lazy application): MyApplication has ConfigurationManager download the settings
        RuntimeEnvironment.getApplication();
        // The launcher is opened only after ConfigurationManager holds the stubbed provider;
        // opened earlier, it might not follow the settings.
        assertTrue(App.waitFor(() -> provider.equals(ConfigurationManager.getInstance().getProperty("CobrandProvider")), 10000));
        return App.launch();
    }

    private static void brandLogin(Activity login) throws Exception {
        brandLogin(login, App.PASSWORD);
    }

    private static void brandLogin(Activity login, String password) throws Exception {
        type(login, App.USER, password);
        login.findViewById(R.id.login_signin).performClick();
        // Brand login can take several requests before MainActivity opens, hence the 20 second
        // limit.
        Activity main = App.follow(20000);
        assertTrue(main instanceof MainActivity);
        assertEquals("Sam", ShadowToast.getTextOfLatestToast());
        assertTrue(App.waitFor(() -> App.texts(main).contains(WELCOME), 10000));
        // Brand login leaves the same three server sessions as the generic login.
        assertEquals(3, App.serverState().getJSONArray("Sessions").length());
    }

    // ---- remember me ----

    @Test
    public void rememberMeFillsFieldsOnNextStart() throws Exception {
        Activity login = App.launch();
        type(login, App.USER, App.PASSWORD);
        ((Switch) login.findViewById(R.id.switch_rememberme)).setChecked(true);
        login.findViewById(R.id.login_signin).performClick();
        assertTrue(App.follow(20000) instanceof MainActivity);

        // A second launch builds a new login screen, whose fields and switch must be filled from
        // the stored values.
        Activity again = App.launch();
        assertEquals(App.USER, ((EditText) again.findViewById(R.id.email_et)).getText().toString());
        assertEquals(App.PASSWORD, ((EditText) again.findViewById(R.id.password_et)).getText().toString());
        assertTrue(((Switch) again.findViewById(R.id.switch_rememberme)).isChecked());
    }

    // ---- forgot password ----

    @Test
    public void forgotPassword() throws Exception {
        // this build (org.norradex.continuum) sends the link to the partner's page
        Activity login = App.launch();
        login.findViewById(R.id.forgotpassword).performClick();
        Activity partner = App.next();
        assertTrue(partner instanceof ForgotPasswordActivity);
        WebView web = partner.findViewById(R.id.webview);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, partner.findViewById(R.id.forgot_newlayout).getVisibility());
        // This build shows the WebView with the partner page and hides the native form layout.
        assertEquals("https://www.partner-two.example/Account/ContinuumLogin", shadowOf(web).getLastLoadedUrl());

        // the native form, as the membership build opens it
        Activity form = nativeForm();
        ((EditText) form.findViewById(R.id.forgot_username)).setText(App.USER);
        // A known username sends the reset request, and the server records it as the first
        // PasswordResets entry.
        form.findViewById(R.id.recoverpassword).performClick();
        assertTrue(App.waitFor(() -> dialogTexts().contains("Password reset instructions have been sent to your email address."), 10000));
        JSONObject reset = App.serverState().getJSONArray("PasswordResets").getJSONObject(0);
        assertEquals(App.USER, reset.getString("Username"));
    }

    @Test
    public void forgotPasswordChecks() throws Exception {
        Activity form = nativeForm();
        form.findViewById(R.id.recoverpassword).performClick();
        // An empty username fails locally with a toast, without waiting for the server.
        assertEquals("Enter valid Email", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.forgot_username)).setText("nobody@norradex.example");
        form.findViewById(R.id.recoverpassword).performClick();
        // An unknown email gets the server's error, shown in a dialog.
        assertTrue(App.waitFor(() -> dialogTexts().contains("Unable to find user with the specified email address."), 10000));
        assertTrue(dialogTexts().contains("Continuum"));

        // Dropping the network makes the next attempt stop before any request.
        offline();
        ((EditText) form.findViewById(R.id.forgot_username)).setText(App.USER);
        form.findViewById(R.id.recoverpassword).performClick();
        assertEquals("Please check internet connection and try again", ShadowToast.getTextOfLatestToast());
        // One reset record remains, so the offline attempt added none.
        assertEquals(1, App.serverState().getJSONArray("PasswordResets").length());
    }

    /** ForgotPasswordActivity with the extra LoginActivity gives it in the membership build ("norradex"). */
    private static Activity nativeForm() {
        // The appname extra picks the native form; without it the screen shows the partner
        // WebView.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgotPasswordActivity.class).putExtra("appname", "norradex");
        Activity form = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
        // Every caller depends on the native layout being visible, so it is checked here once.
        assertEquals(View.VISIBLE, form.findViewById(R.id.forgot_newlayout).getVisibility());
        return form;
    }

    // ---- silent re-login ----

    @Test
    public void staleSessionLogsInAgain() throws Exception {
        Activity login = App.launch();
        type(login, App.USER, App.PASSWORD);
        ((Switch) login.findViewById(R.id.switch_rememberme)).setChecked(true);
        login.findViewById(R.id.login_signin).performClick();
        MainActivity main = (MainActivity) App.follow(20000);
        assertTrue(App.waitFor(() -> App.texts(main).contains(WELCOME), 10000));
        // the first sync after login has ended and Home shows its playlists, so no earlier request meets the stale session
        RecyclerView playlists = main.findViewById(R.id.viewpager2);
        // The DOSYNC flag clearing marks the end of the first sync, and the playlist row confirms
        // Home has loaded. Both must hold before the session is expired.
        assertTrue(App.waitFor(() -> !Constants.getBooleanFromSP(main, Constants.DOSYNC) && row(playlists, "My Cardiology Review") != null, 20000));
        // Waiting for idle keeps a late request from meeting the stale session instead of the tap
        // below.
        App.networkIdle();
        // The session list is captured so a later comparison can show that new sessions replaced
        // these.
        String before = App.serverState().getJSONArray("Sessions").toString();

        // the session goes stale; the user plays a playlist from Home, which the server refuses (401)
        App.stub("DELETE", "sessions", null);
        // Tapping the playlist after the expiry meets the refused request and so triggers the
        // re-login.
        row(playlists, "My Cardiology Review").findViewById(R.id.playlist).performClick();
        // The re-login ends by starting MainActivity again.
        Activity again = App.follow(20000);
        assertTrue(again instanceof MainActivity);
        JSONArray sessions = App.serverState().getJSONArray("Sessions");
        assertEquals(3, sessions.length());
        // Three sessions that differ from the snapshot show that the app logged in anew rather
        // than keeping the old cookies.
        assertNotEquals(before, sessions.toString());
        assertTrue(App.waitFor(() -> App.texts(again).contains(WELCOME), 10000));

        // stale again, More → Sync logs in again and syncs once more; no "Syncing..." dialog stays on screen
        App.stub("DELETE", "sessions", null);
        ((TabLayout) again.findViewById(R.id.tabs)).getTabAt(4).select();
        // Tab 4 inflates its screen asynchronously, so the Sync entry may not exist yet.
        assertTrue(App.waitFor(() -> again.findViewById(R.id.tv_sync) != null, 5000));
        again.findViewById(R.id.tv_sync).performClick();
        // The wait ends only when no "Syncing..." dialog is showing and the server again holds
        // sessions with cookies. sessionsQuietly() gives "" on a failed read, which keeps polling.
        assertTrue(App.waitFor(() -> !syncing() && sessionsQuietly().contains("Cookie"), 20000));
        // A further second of waiting catches a sync dialog that reappears late.
        App.waitFor(() -> false, 1000);
        assertFalse(syncing());
    }

    private static boolean syncing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // getShownDialogs includes dialogs already dismissed, so only one still showing with
            // the message "Syncing..." counts.
            if (d.isShowing() && d instanceof ProgressDialog && "Syncing...".equals(String.valueOf(shadowOf((ProgressDialog) d).getMessage()))) return true;
        }
        return false;
    }

    private static String sessionsQuietly() {
        try {
            // Any failure reading server state returns "", so a polling condition never throws
            // mid-wait.
            return App.serverState().getJSONArray("Sessions").toString();
        } catch (Exception e) {
            return "";
        }
    }

    // ---- log out ----

    @Test
    public void logOutReturnsToLogin() throws Exception {
        Activity main = App.login();
        assertTrue(App.waitFor(() -> App.texts(main).contains(WELCOME), 10000));
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(4).select();
        assertTrue(App.waitFor(() -> main.findViewById(R.id.tv_logout) != null, 5000));
        // Logout goes through the splash screen before returning to login.
        main.findViewById(R.id.tv_logout).performClick();
        Activity splash = App.follow(5000);
        assertTrue(splash instanceof SplashActivity_New);
        Activity login = App.follow(5000);
        assertTrue(login instanceof LoginActivity);
        // "[]" means the server holds no sessions, and the wait allows the logout request to
        // finish.
        assertTrue(App.waitFor(() -> "[]".equals(sessionsQuietly()), 10000));

        // after the session expired on the server, Logout ends the same way, with no silent re-login
        type(login, App.USER, App.PASSWORD);
        ((Switch) login.findViewById(R.id.switch_rememberme)).setChecked(true);
        login.findViewById(R.id.login_signin).performClick();
        Activity main2 = App.follow(20000);
        assertTrue(App.waitFor(() -> App.texts(main2).contains(WELCOME), 10000));
        // the first sync after login has ended, so no earlier request meets the stale session and logs in again
        assertTrue(App.waitFor(() -> !Constants.getBooleanFromSP(main2, Constants.DOSYNC), 20000));
        App.networkIdle();
        // The session now expires on the server before Logout is tapped.
        App.stub("DELETE", "sessions", null);
        ((TabLayout) main2.findViewById(R.id.tabs)).getTabAt(4).select();
        assertTrue(App.waitFor(() -> main2.findViewById(R.id.tv_logout) != null, 5000));
        main2.findViewById(R.id.tv_logout).performClick();
        assertTrue(App.follow(5000) instanceof SplashActivity_New);
        assertTrue(App.follow(5000) instanceof LoginActivity);
        // The three second pause gives a silent re-login time to start an activity, and App.next()
        // must still find none.
        App.waitFor(() -> false, 3000);
        assertNull(App.next());
        // The server still holds no sessions, so Logout did not create one by logging in again.
        assertEquals("[]", sessionsQuietly());
    }

    // ---- helpers ----

    /** The row of the list that shows the text, or null. */
    private static View row(RecyclerView list, String text) {
        // Each child's visible texts are gathered, and the first child containing the exact text
        // is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            if (texts.contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    private static void type(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.email_et)).setText(user);
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app's connectivity checks see the device as offline for
        // the rest of the test.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing and has a window is read, so a dismissed dialog
        // yields an empty list.
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped with its whole subtree, whether it is GONE or
        // INVISIBLE.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped, so blank labels never appear in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), out);
        }
    }

    private static String read(File f) {
        try {
            // A file that is missing or unreadable reads as "", so a poll on its content just
            // keeps waiting.
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
