/*
 * Robolectric UI tests that log in against a fake server, open the More tab and drive the account,
 * support, feedback and help screens by tapping views. Each test then checks the visible text and
 * the JSON the server holds afterwards. Every test starts with more(), which resets the server
 * before logging in, so no server change carries from one test to the next. Navigation goes
 * through open(), which taps a view on whichever fragment is in the container and polls until a
 * fragment of the wanted class is on top and no progress dialog shows. The dialog helpers pick the
 * newest dialog that is not a progress dialog, because the app's shared progress dialog can open
 * or close around the one under test.
 */
package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import apptest.App;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

import Fragments.AutoArchiveFragment;
import Fragments.ContactInfoFragment;
import Fragments.FeedbackFragment;
import Fragments.MyAccountFragment;
import Fragments.ProfessionalInfoFragment;
import Fragments.StateLicensureFragment;
import Fragments.SupportFragment;
import Fragments.UserNameFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norradex.continuum.R;
import org.norradex.membership.activities.IntituitiveActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The More tab and the account screens, each from login → More (tab 4) → its row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreTest {
    /**
     * Toast text the offline test expects when a screen is opened with no active network; it is
     * compared whole against the latest toast.
     */
    private static final String OFFLINE = "Please check internet connection and try again";

    /** Logs in and taps the More tab. */
    private static AppCompatActivity more() throws Exception {
        // Resetting before login gives each test the server's starting data, such as the original
        // password and an empty Feedback array, which later assertions count on.
        App.resetServer();
        AppCompatActivity main = (AppCompatActivity) App.login();
        assertNotNull(main);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(4).select();
        // The fifth tab (index 4) was just selected; this wait passes once a view with the account
        // row's id exists in the activity, which shows that the More menu has been inflated.
        assertTrue(App.waitFor(() -> main.findViewById(R.id.tv_account) != null, 5000));
        return main;
    }

    /** The screen on top of MainActivity's fragment container. */
    private static Fragment top(AppCompatActivity main) {
        // May return null while the container is empty, which is why the waits below check the
        // fragment and its view before using them.
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Taps a view of the top screen and waits until the given screen is on top and done loading. */
    private static <T extends Fragment> T open(AppCompatActivity main, int id, Class<T> screen) {
        // The tap goes to the current top fragment, so id must belong to that screen; otherwise
        // findViewById returns null and the click throws a NullPointerException.
        top(main).getView().findViewById(id).performClick();
        // All three conditions are needed: the class check can pass before the fragment's view
        // exists, and a screen that fetches data shows a progress dialog while its fields are
        // still empty.
        assertTrue(App.waitFor(() -> screen.isInstance(top(main)) && top(main).getView() != null && !loading(), 10000));
        return screen.cast(top(main));
    }

    /** My Account, once its profile has arrived: its rows hand on the profile, and its closing progress dialog is shared. */
    private static MyAccountFragment account(AppCompatActivity main) {
        return account(main, R.id.tv_account);
    }

    /**
     * tap lets a caller reach My Account from another screen, such as the Contact Info back
     * button, and still wait for the profile.
     */
    private static MyAccountFragment account(AppCompatActivity main, int tap) {
        MyAccountFragment account = open(main, tap, MyAccountFragment.class);
        // A non-empty e-mail field shows that the profile request has been answered and bound; the
        // row taps that follow depend on it.
        assertTrue(App.waitFor(() -> !text(account, R.id.tv_myaccount_email).isEmpty(), 10000));
        return account;
    }

    /** A progress dialog is up (the app shares one, so an earlier one may close a later one's). */
    private static boolean loading() {
        // Walks every dialog Robolectric has recorded as shown, because dismissed dialogs stay in
        // that list; only those still showing and of the ProgressDialog class count.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d instanceof android.app.ProgressDialog);
    }

    /**
     * Casting to TextView also covers EditText fields, so the same helper reads both labels and
     * input boxes.
     */
    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static void type(Fragment f, int id, String s) {
        ((EditText) f.getView().findViewById(id)).setText(s);
    }

    /**
     * Compares with the most recent toast only, so a match shown earlier no longer counts once
     * another toast appears; calling equals on the argument avoids a NullPointerException when no
     * toast has been shown yet.
     */
    private static boolean toast(String s) {
        return s.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Texts of a list's rows, one string per row. */
    private static String rows(RecyclerView list) {
        // Only attached children are walked, which are the rows the RecyclerView has laid out; for
        // example, a product row becomes "name | Expires date" followed by a newline, and the
        // tests compare the joined string.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            b.append(String.join(" | ", textsOf(list.getChildAt(i)))).append('\n');
        }
        return b.toString();
    }

    private static List<String> textsOf(View v) {
        List<String> out = new java.util.ArrayList<>();
        // Hidden TextViews are skipped so that rows hold only what the user sees. Only the view's
        // own visibility is checked, so a visible text inside a hidden parent is still collected.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(textsOf(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The dialog now showing (the one on top), once it is up. */
    private static Dialog dialog() {
        // The one-element array lets the lambda hand back the dialog it found, because a captured
        // local must be effectively final.
        Dialog[] top = {null};
        // Testing !loading() first makes the wait retry while a progress dialog is still up,
        // instead of returning a dialog that sits under it.
        assertTrue(App.waitFor(() -> !loading() && (top[0] = showing()) != null, 10000));
        return top[0];
    }

    /** The last dialog shown that is still up, other than a progress dialog. */
    private static Dialog showing() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walking from the end gives the most recently shown dialog first.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !(shown.get(i) instanceof android.app.ProgressDialog)) return shown.get(i);
        }
        return null;
    }

    private static int feedbackCount() {
        try {
            // Wrapping the checked JSON exception lets callers read the count without handling it;
            // a missing Feedback array fails the test with an IllegalStateException.
            return App.serverState().getJSONArray("Feedback").length();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String due(int days) {
        // Formats a date relative to today as month/day/year; for example, due(-40) is forty days
        // ago, the expiry the lapsed product shows.
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
    }

    @Test
    public void moreMenuShowsItsRows() throws Exception {
        AppCompatActivity main = more();
        // Only the first eight texts are compared, so texts that come later in the activity do not
        // affect this check.
        List<String> texts = App.texts(main);
        // Help and Feedback are hidden in this package; CD Testing shows because the profile enables the issues flow.
        assertEquals(java.util.Arrays.asList("My Account", "Credit Tracker", "Transcript", "CD Testing", "Sync", "Support", "Logout", "v 2.4.9.14"),
                texts.subList(0, 8));
        assertEquals(View.GONE, main.findViewById(R.id.layout_help).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.feedback).getVisibility());
    }

    @Test
    public void myAccountShowsProfileAndProducts() throws Exception {
        AppCompatActivity main = more();
        MyAccountFragment account = account(main);
        RecyclerView products = account.getView().findViewById(R.id.myaccount_products_recycler);
        // Waiting for exactly three rows keeps the row texts from being read before the adapter
        // has bound every product.
        assertTrue(App.waitFor(() -> products.getChildCount() == 3, 10000));
        assertEquals("Dr. Sam Example", text(account, R.id.tv_myaccount_full_name));
        assertEquals("500234", text(account, R.id.tv_myaccount_cid));
        assertEquals(App.USER, text(account, R.id.tv_myaccount_email));
        // Counts whole days between the two midnights in the system zone, for example 40, and
        // builds the expected expiry sentence from that count.
        long days = Duration.between(LocalDate.now().minusDays(40).atStartOfDay(ZoneId.systemDefault()),
                LocalDate.now().atStartOfDay(ZoneId.systemDefault())).toDays();
        assertEquals("Your membership expired " + days + " days ago. Visit provider.example or call 555-0100 for more information."
                + " To access courses now, in-app purchasing is available.", text(account, R.id.tv_days_ago));
        // Rows appear in adapter order, and a lapsed product reads "EXPIRED" where an active one
        // reads "Expires".
        assertEquals("Norradex Cardiology Audio | Expires " + due(300) + "\n"
                + "Norradex Neurology Audio | Expires " + due(120) + "\n"
                + "Norradex Family Medicine Audio | EXPIRED " + due(-40) + "\n", rows(products));
    }

    @Test
    public void contactAndProfessionalInfoShowTheProfile() throws Exception {
        AppCompatActivity main = more();
        account(main);
        // The Contact Info fields are read right after open() returns, with no further wait, so
        // they must already be filled when the screen has finished loading.
        ContactInfoFragment contact = open(main, R.id.layout_contact_info, ContactInfoFragment.class);
        assertEquals("Dr.", text(contact, R.id.salutation_et));
        assertEquals("Sam", text(contact, R.id.firstname_et));
        assertEquals("Example", text(contact, R.id.lastname_et));
        assertEquals("100 Example Street", text(contact, R.id.address1_et));
        assertEquals("Exampleville", text(contact, R.id.city_et));
        assertEquals("555-0100", text(contact, R.id.phone_et));

        // Waiting for My Account again after the back tap makes the next row tap land on its view
        // rather than on the Contact Info screen.
        account(main, R.id.back_contact_info);
        ProfessionalInfoFragment prof = open(main, R.id.layout_prof_info, ProfessionalInfoFragment.class);
        assertEquals("MD", text(prof, R.id.designation_et));
        assertEquals("Cardiology", text(prof, R.id.speciality_et));
        assertEquals("Neurology", text(prof, R.id.speciality2_et));
        assertEquals("Yes", text(prof, R.id.board_certified_et));
        assertEquals("No", text(prof, R.id.board_certified2_et));
        // One scope of practice, "Physician": counted as 1.
        assertEquals("1", text(prof, R.id.scope_practice_et));
    }

    @Test
    public void stateLicensureListsTheLicences() throws Exception {
        AppCompatActivity main = more();
        account(main);
        StateLicensureFragment states = open(main, R.id.layout_state_licensure, StateLicensureFragment.class);
        RecyclerView list = states.getView().findViewById(R.id.state_licensure_recycler);
        // Two licences are expected; the wait keeps the rows from being read before both are
        // bound.
        assertTrue(App.waitFor(() -> list.getChildCount() == 2, 10000));
        String rows = rows(list);
        // The rows are passed as the failure message, so a mismatch prints what the list held;
        // contains checks leave the exact row layout open.
        assertTrue(rows, rows.contains("North Example") && rows.contains("NX-104233") && rows.contains(due(200)));
        assertTrue(rows, rows.contains("South Example") && rows.contains("SX-220871") && rows.contains(due(500)));
    }

    // The Username & Password row is hidden in this package; the test taps it as MyAccountFragment would.
    @Test
    public void changePasswordChangesItOnTheServer() throws Exception {
        AppCompatActivity main = more();
        account(main);
        UserNameFragment pwd = open(main, R.id.layout_username, UserNameFragment.class);
        assertEquals(App.USER, text(pwd, R.id.username_email_et));
        type(pwd, R.id.current_pwd_et, App.PASSWORD);
        type(pwd, R.id.new_pwd_et, "Changed2025");
        type(pwd, R.id.confirm_pwd_et, "Changed2025");
        pwd.getView().findViewById(R.id.btn_confirm_password).performClick();
        // The toast shows that the server answered; the server state is then read to confirm that
        // the new password was stored.
        assertTrue(App.waitFor(() -> toast("Password updated successfully."), 10000));
        assertEquals("Changed2025", App.serverState().getJSONObject("User").getString("Password"));
    }

    @Test
    public void changePasswordNeedsAllFieldsAndAMatch() throws Exception {
        AppCompatActivity main = more();
        account(main);
        UserNameFragment pwd = open(main, R.id.layout_username, UserNameFragment.class);
        type(pwd, R.id.current_pwd_et, App.PASSWORD);
        type(pwd, R.id.new_pwd_et, "Changed2025");
        pwd.getView().findViewById(R.id.btn_confirm_password).performClick();
        // Read at once, without a wait, so the empty-field check has to run on the click itself.
        assertEquals("All fields are mandatory", ShadowToast.getTextOfLatestToast());
        // This differs from the new password only in letter case, so the match check must be
        // case-sensitive to reject it.
        type(pwd, R.id.confirm_pwd_et, "changed2025");
        pwd.getView().findViewById(R.id.btn_confirm_password).performClick();
        assertEquals("Password & Conform password not matching", ShadowToast.getTextOfLatestToast());
        // A condition that is never true just lets 500 ms pass, so a request sent by mistake would
        // reach the server before the password is read.
        App.waitFor(() -> false, 500);
        assertEquals(App.PASSWORD, App.serverState().getJSONObject("User").getString("Password"));
    }

    @Test
    public void autoArchiveSettingsAreLoadedChangedAndSubmitted() throws Exception {
        AppCompatActivity main = more();
        // The patch comes after login but before the screen opens, so the settings the screen
        // fetches already include the lecture-pass flag.
        App.patchServer("{\"AutoArchiveSettings\":{\"AutoArchiveOnLecturePass\":true}}");
        account(main);
        AutoArchiveFragment archive = open(main, R.id.layout_archive, AutoArchiveFragment.class);
        SwitchCompat onPass = archive.getView().findViewById(R.id.arrow_posttest);
        SwitchCompat onExpire = archive.getView().findViewById(R.id.one_lecture);
        // Loaded from the server.
        assertTrue(App.waitFor(onPass::isChecked, 10000));
        assertFalse(onExpire.isChecked());
        // Only the expire switch changes; the submit must send it as true along with the loaded
        // lecture-pass value.
        onExpire.performClick();
        archive.getView().findViewById(R.id.archive_submit).performClick();
        assertTrue(App.waitFor(() -> toast("Updated successfully"), 10000));
        JSONObject set = App.serverState().getJSONObject("AutoArchiveSettings");
        assertTrue(set.getBoolean("AutoArchiveOnLecturePass"));
        assertTrue(set.getBoolean("AutoArchiveOnLectureExpire"));
        // The month-based settings were never touched, so they arrive as false and 6.
        assertFalse(set.getBoolean("AutoArchiveLectureXMonthOldEnabled"));
        assertEquals(6, set.getInt("AutoArchiveLectureXMonthOld"));
    }

    @Test
    public void aRefusalArrivingAfterTheDeviceTurnedLeavesAutoArchiveQuietly() throws Exception {
        AppCompatActivity main = more();
        account(main);
        // Tapping directly, not through open(), leaves the fragment transaction pending, so the
        // stub below is in place before the screen asks for its settings.
        top(main).getView().findViewById(R.id.layout_archive).performClick();
        App.stub("DELETE", "sessions", null); // the session has expired, so the settings request is refused
        main.getSupportFragmentManager().executePendingTransactions(); // auto-archive asks for its settings
        // The device turns before the answer arrives: the screen that asked is gone, and its answer changes nothing.
        Activity turned = App.rotate(main);
        // The refused answer is delivered only after the rotation, to the screen that asked.
        App.networkIdle();
        App.waitFor(() -> false, 300);
        // The activity shown after the rotation must still be running after that refusal.
        assertFalse(turned.isFinishing());
    }

    @Test
    public void supportDialsAndSendsFeedback() throws Exception {
        AppCompatActivity main = more();
        SupportFragment support = open(main, R.id.tv_support, SupportFragment.class);
        assertEquals("support-a@mail.example", text(support, R.id.tv_support_mail));
        // Drains every activity start queued by earlier steps, such as login, so the next read
        // returns the intent that the call row starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        support.getView().findViewById(R.id.layout_support_call).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:2025550143", dial.getDataString());

        support.getView().findViewById(R.id.email).performClick();
        // The support e-mail row opens the feedback form as a dialog rather than as a new screen.
        Dialog form = dialog();
        ((EditText) form.findViewById(R.id.et_feedback_content)).setText("The player could skip 30 seconds.");
        form.findViewById(R.id.btn_submit_feedback).performClick();
        // The thank-you dialog is the one that differs from the form and has a dismiss view; the
        // progress check keeps the wait from ending while the send is still in flight.
        assertTrue(App.waitFor(() -> !loading() && showing() != form && showing() != null
                && showing().findViewById(R.id.tv_dismiss) != null, 10000));
        assertTrue(textsOf(showing().getWindow().getDecorView()).contains("Thank you for your feedback."));
        // The message is sent once.
        App.waitFor(() -> false, 1000);
        // After the one-second pause, a second send would already be counted here.
        assertEquals(1, feedbackCount());
        assertEquals("The player could skip 30 seconds.", App.serverState().getJSONArray("Feedback").getJSONObject(0).getString("value"));
    }

    // The Feedback row is hidden; the test taps it as the More menu would.
    @Test
    public void feedbackFormSendsTheMessage() throws Exception {
        AppCompatActivity main = more();
        // The row is hidden but still attached, so performClick reaches its listener as a visible
        // row's would.
        FeedbackFragment form = open(main, R.id.tv_feedback, FeedbackFragment.class);
        type(form, R.id.et_feedback_content, "Please add a sleep timer.");
        form.getView().findViewById(R.id.btn_submit_feedback).performClick();
        Dialog done = dialog();
        assertTrue(textsOf(done.getWindow().getDecorView()).contains("Thank you for your feedback."));
        // The server is read right after the thank-you dialog appears, so the dialog must show
        // only after the message has been accepted.
        JSONArray feedback = App.serverState().getJSONArray("Feedback");
        assertEquals(1, feedback.length());
        assertEquals("Please add a sleep timer.", feedback.getJSONObject(0).getString("value"));
        done.findViewById(R.id.tv_dismiss).performClick();
        // Dismissing the thank-you dialog also leaves the form screen.
        assertTrue(App.waitFor(() -> !(top(main) instanceof FeedbackFragment), 5000));
    }

    @Test
    public void anEmptyFeedbackMessageIsNotSent() throws Exception {
        AppCompatActivity main = more();
        SupportFragment support = open(main, R.id.tv_support, SupportFragment.class);
        support.getView().findViewById(R.id.email).performClick();
        // Submitting the form without typing anything must raise the validation toast instead of a
        // request.
        dialog().findViewById(R.id.btn_submit_feedback).performClick();
        assertEquals("Please enter a message", ShadowToast.getTextOfLatestToast());
        support.getView().findViewById(R.id.back_support).performClick();
        // Waits for the More menu to be back on top, checked by its feedback row, before that row
        // is tapped.
        assertTrue(App.waitFor(() -> top(main) != null && top(main).getView() != null && top(main).getView().findViewById(R.id.tv_feedback) != null, 5000));
        FeedbackFragment form = open(main, R.id.tv_feedback, FeedbackFragment.class);
        // Clearing toasts first means the next assertion sees only the form screen's toast, not
        // the same text left over from the support dialog.
        ShadowToast.reset();
        form.getView().findViewById(R.id.btn_submit_feedback).performClick();
        assertEquals("Please enter a message", ShadowToast.getTextOfLatestToast());
        App.waitFor(() -> false, 500);
        // Neither form sent anything: the server's Feedback array is still empty after the pause.
        assertEquals(0, App.serverState().getJSONArray("Feedback").length());
    }

    // Help is hidden in this package; the test taps it as the More menu would.
    @Test
    public void helpShowsTheIntroSlidesAndSkipCloses() throws Exception {
        AppCompatActivity main = more();
        // The help row is tapped on the activity itself, because it is part of the More menu.
        main.findViewById(R.id.tv_help).performClick();
        // The screen that the tap launched is obtained through App.follow and must be the intro
        // activity.
        Activity help = App.follow(5000);
        assertTrue(help instanceof IntituitiveActivity);
        assertTrue(App.waitFor(() -> !loading(), 10000));
        ViewPager pager = help.findViewById(org.norradex.membership.R.id.imageviewPager);
        // Six slides, starting on the first, whose label reads "Help 1 of 6".
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(App.texts(help).toString(), App.texts(help).contains("Help 1 of 6"));
        // This button selects the third slide, index 2.
        help.findViewById(org.norradex.membership.R.id.btn3).performClick();
        assertEquals(2, pager.getCurrentItem());
        help.findViewById(org.norradex.membership.R.id.tv_skip_help).performClick();
        // Skip finishes the intro activity.
        assertTrue(help.isFinishing());
    }

    @Test
    public void offlineAccountScreensToastAndShowTheCachedProfile() throws Exception {
        AppCompatActivity main = more();
        account(main);
        // Waiting for the three products makes sure the profile was loaded online before the
        // network goes away.
        assertTrue(App.waitFor(() -> ((RecyclerView) top(main).getView().findViewById(R.id.myaccount_products_recycler)).getChildCount() == 3, 10000));
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the connectivity check reports no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        top(main).getView().findViewById(R.id.layout_archive).performClick();
        assertTrue(App.waitFor(() -> top(main) instanceof AutoArchiveFragment, 5000));
        // Opening auto-archive while offline raises the offline toast.
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        // Clearing toasts lets the next assertion show that returning to My Account raises the
        // offline toast again.
        ShadowToast.reset();
        top(main).getView().findViewById(R.id.back_states).performClick();
        assertTrue(App.waitFor(() -> top(main) instanceof MyAccountFragment && top(main).getView() != null, 5000));
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        // My Account still shows the customer ID it loaded earlier, with no network.
        assertEquals("500234", text(top(main), R.id.tv_myaccount_cid));
    }
}
