/*
 * Robolectric tests that feed the app's messaging service data messages and check the results: the
 * unread count on the bell badge, the system notification that is posted, the notification list
 * the bell opens, and how MainActivity handles the launch extras a tapped push carries. Each test
 * logs in through login(), which resets the test server and waits for HomeFragment. Then push()
 * delivers messages, and badge(), bell() and rows() read the outcome back from views. The
 * service's notificationCount is static, so it is shared by every service instance and every test,
 * and bell() expects it back at zero once the bell is tapped.
 */
package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import apptest.App;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import Fragments.CreditTrackerFragment;
import Fragments.HomeFragment;
import Fragments.MyLibraryFragment;
import Fragments.PlaylistFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norradex.continuum.R;
import org.norradex.membership.activities.MainActivity;
import org.norradex.membership.activities.NotificationActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import commonutil.Constants;
import util.MyFirebaseMessagingService;

/** Push messages, the bell and its notification list, and MainActivity's push launch extras. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest {

    /** Does the messaging host's part: hands the app's messaging service a data message. */
    private static void push(String title, String body) {
        // A fresh service is built and created for each message, so only static state such as
        // notificationCount links one push to the next.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Title and body travel only as data entries of the message, and the sender id is an
        // example value.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.example").addData("title", title).addData("body", body).build());
    }

    private static AppCompatActivity login() throws Exception {
        // The reset puts every test on the server's seed data before the login.
        App.resetServer();
        AppCompatActivity main = (AppCompatActivity) App.login();
        assertTrue(main instanceof MainActivity);
        // Login counts as done only once Home fills the frame container, and that may take up to
        // 10 seconds.
        assertTrue(App.waitFor(() -> top(main) instanceof HomeFragment, 10000));
        return main;
    }

    private static Fragment top(AppCompatActivity a) {
        // The fragment currently in frame_container is the visible screen, and the tests compare
        // its class to tell which screen is showing.
        return a.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static String badge(Activity main) {
        TextView count = main.findViewById(R.id.textview_count);
        // A badge that is not VISIBLE reads as "hidden" instead of its text, so a stale number
        // left in a hidden view cannot pass for unread items.
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "hidden";
    }

    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Only rows already laid out as children are read, so the list can be shorter than the
        // adapter's data, which is why bell() waits for the expected child count first.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row becomes "title / description", for example "Course update / A lecture in
            // your library was updated.", using view ids from the membership R class.
            out.add(((TextView) row.findViewById(org.norradex.membership.R.id.title_noti)).getText() + " / "
                    + ((TextView) row.findViewById(org.norradex.membership.R.id.desc_noti)).getText());
        }
        return out;
    }

    /** Taps the bell and returns the notification list it opens, with its rows laid out. */
    private static NotificationActivity bell(AppCompatActivity main, int rows) {
        main.findViewById(R.id.notification_icon).performClick();
        // A tap on the bell must zero the static unread counter at once, before the list activity
        // is even picked up.
        assertEquals(0, MyFirebaseMessagingService.notificationCount);
        Activity list = App.follow(5000);
        assertTrue(list instanceof NotificationActivity);
        RecyclerView recycler = list.findViewById(org.norradex.membership.R.id.notification_list);
        // Rows are laid out after the list activity starts, so the wait allows up to 5 seconds for
        // the exact row count.
        assertTrue(App.waitFor(() -> recycler.getChildCount() == rows, 5000));
        return (NotificationActivity) list;
    }

    @Test
    public void aPushIsStoredPostedCountedAndShownOnTheBell() throws Exception {
        AppCompatActivity main = login();
        // Right after login no push has arrived, so the badge view is not visible at all.
        assertEquals("hidden", badge(main));
        // The counter is static and may still hold pushes from earlier tests in this process, so
        // the test checks its growth rather than an absolute value.
        int before = MyFirebaseMessagingService.notificationCount;
        // A push received while the app is in the background shows on the bell when the app comes back.
        App.background(main);
        push("Welcome", "Your membership is active.");
        App.foreground(main);
        assertEquals("1", badge(main));

        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The token the service receives must end up in shared preferences under
        // NORRADEX_FCM_TOKEN.
        service.onNewToken("token-from-the-messaging-host");
        assertEquals("token-from-the-messaging-host", Constants.getStringFromSP(main, "NORRADEX_FCM_TOKEN"));

        push("MonthlyCredits", "Your monthly credit summary is ready.");
        push("Course update", "A lecture in your library was updated.");
        // One background push plus two more gives 1 + 2 = 3, and the wait covers a badge update
        // that arrives asynchronously.
        assertTrue(App.waitFor(() -> badge(main).equals("3"), 5000));
        // The growth of 3 counts every push of this test, including the one received in the
        // background.
        assertEquals(before + 3, MyFirebaseMessagingService.notificationCount);

        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification under id 0 carries the last push's title and text, so the later pushes
        // reach the system under that id too.
        Notification shown = shadowOf(nm).getNotification(0);
        assertEquals("Course update", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("A lecture in your library was updated.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent behind the notification's content intent shows that a tap on it opens
        // MainActivity.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void theBellListsTheNotificationsAndATapMarksOneReadAndOpensTheApp() throws Exception {
        AppCompatActivity main = login();
        push("MonthlyCredits", "Your monthly credit summary is ready.");
        push("Course update", "A lecture in your library was updated.");
        assertTrue(App.waitFor(() -> badge(main).equals("2"), 5000));

        // Two pushes give two rows, and the bell is expected to zero the counter on the way.
        NotificationActivity list = bell(main, 2);
        RecyclerView recycler = list.findViewById(org.norradex.membership.R.id.notification_list);
        // Rows appear in the order the pushes arrived, oldest first.
        assertEquals(java.util.Arrays.asList("MonthlyCredits / Your monthly credit summary is ready.",
                "Course update / A lecture in your library was updated."), rows(recycler));
        // The second row, "Course update", is tapped through its notification_item view, which is
        // the view that takes the click.
        recycler.getChildAt(1).findViewById(org.norradex.membership.R.id.notification_item).performClick();
        Activity opened = App.follow(5000);
        assertTrue(opened instanceof MainActivity);
        // The MainActivity that opens carries the extra "notification" with the value
        // "notification".
        assertEquals("notification", opened.getIntent().getStringExtra("notification"));
        // The tapped one is read now: one unread is left on the bell.
        assertEquals("1", badge(opened));
    }

    @Test
    public void launchExtrasOpenTheScreenTheyName() throws Exception {
        // Only the login matters here, because each start() below builds its own MainActivity from
        // an intent.
        login();
        // The "notification" = "notificationType" form.
        on(start(direct("MonthlyCredits")), CreditTrackerFragment.class, -1);
        // For "NewPlaylist" no tab is checked, only the screen.
        on(start(direct("NewPlaylist")), PlaylistFragment.class, -1);
        // "0" refreshes the library: a lecture listened to further on another device (15:00 at login) shows its new position.
        listenedElsewhere(1106, 1100);
        AppCompatActivity refresh = start(direct("0"));
        // Type "0" lands on the library with tab 1 selected.
        on(refresh, MyLibraryFragment.class, 1);
        assertTrue(App.waitFor(() -> App.texts(refresh).contains("18:20 /20:00"), 5000));
        // The "pushData" map form.
        on(start(map("4")), HomeFragment.class, 0);
        on(start(map("5")), PlaylistFragment.class, 2);
    }

    /** The same user's other device reports a listening position to the server (it logs in on its own). */
    private static void listenedElsewhere(int lecture, int seconds) throws Exception {
        String base = org.norradex.membership.BuildConfig.BASE_URL;
        // This login runs on its own connection, outside the app, as the user's other device. Only
        // the name=value part before the first ';' of Set-Cookie is sent back as the cookie.
        String cookie = send("POST", base + "account/login", "{\"Username\":\"" + App.USER + "\",\"Password\":\"" + App.PASSWORD + "\"}", null)
                .getHeaderField("Set-Cookie");
        HttpURLConnection put = send("PUT", base + "library/bookmark", "{\"Lecture\":" + lecture + ",\"Bookmark\":" + seconds + "}",
                cookie.substring(0, cookie.indexOf(';')));
        // Asking for the response code makes the request complete, and 202 is the answer the test
        // expects for a stored bookmark.
        assertEquals(202, put.getResponseCode());
    }

    /**
     * Builds a JSON request and writes its body, but reads nothing back; the caller triggers the
     * response by asking for a header or the status.
     */
    private static HttpURLConnection send(String method, String url, String json, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        // setDoOutput has to be set before getOutputStream, because the connection hands out a
        // body stream only after that.
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        return c;
    }

    private static Bundle direct(String type) {
        Bundle b = new Bundle();
        // In the direct form, the extra "notification" holds the key "notificationType", and the
        // type string sits under that key.
        b.putString("notification", "notificationType");
        b.putString("notificationType", type);
        return b;
    }

    private static Bundle map(String type) {
        HashMap<String, String> data = new HashMap<>();
        data.put("notificationType", type);
        Bundle b = new Bundle();
        // In the map form, the type sits inside a HashMap stored under "pushData". HashMap is
        // Serializable, which putSerializable needs.
        b.putSerializable("pushData", data);
        return b;
    }

    /** Starts MainActivity with the extras, as the system does when a push is tapped. */
    private static AppCompatActivity start(Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtras(extras);
        // setup() runs create, start and resume, so MainActivity has handled its launch extras
        // before on() checks the screen.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The screen on top is (and stays) the one named; unless -1, that tab is selected. */
    private static void on(AppCompatActivity main, Class<? extends Fragment> screen, int tab) {
        assertTrue(App.waitFor(() -> screen.isInstance(top(main)), 10000));
        // The condition is never true, so this only pauses for 300 ms before the screen is checked
        // again.
        App.waitFor(() -> false, 300);
        // The second check catches a screen that showed briefly and was then replaced, and the
        // failure message names the fragment actually found.
        assertTrue(String.valueOf(top(main)), screen.isInstance(top(main)));
        // A tab of -1 skips the tab check.
        if (tab >= 0) assertEquals(tab, ((TabLayout) main.findViewById(R.id.tabs)).getSelectedTabPosition());
    }

    @Test
    public void aNewLectureNotificationOpensPlaylists() throws Exception {
        AppCompatActivity main = login();
        push("New lecture add", "A new lecture was added to your playlist.");
        assertTrue(App.waitFor(() -> badge(main).equals("1"), 5000));
        NotificationActivity list = bell(main, 1);
        RecyclerView recycler = list.findViewById(org.norradex.membership.R.id.notification_list);
        recycler.getChildAt(0).findViewById(org.norradex.membership.R.id.notification_item).performClick();
        Activity opened = App.follow(5000);
        assertTrue(opened instanceof MainActivity);
        // Tapping the "New lecture add" row must bring up PlaylistFragment in the relaunched
        // MainActivity.
        assertTrue(App.waitFor(() -> top((AppCompatActivity) opened) instanceof PlaylistFragment, 5000));
        // The single notification was read by the tap, so no unread count is left and the badge is
        // hidden.
        assertEquals("hidden", badge(opened));
    }
}
