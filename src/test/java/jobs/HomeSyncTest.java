/*
 * Robolectric tests that log a member in against a simulated server held by App and check what
 * follows on Home, in the local DBHelper store and on the server. Before each test, freshProcess
 * clears the process-wide statics and the server, so every test starts as a new install. Most
 * tests begin with home(), which waits until the first sync has cleared the DOSYNC flag and both
 * carousels have items. They then act through views, tabs or WorkManager, and compare the results
 * with App.serverState(): the fragment in frame_container, dialogs, toasts and stored rows. Each
 * test's setup, such as patching the server, queuing offline rows or seeding Firebase, has to
 * happen before it calls home() or App.launch().
 */
package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import apptest.App;
import commonutil.Constants;
import database.DBHelper;

import Fragments.AudioPlayerFragment;
import Fragments.CreditTrackerFragment;
import Fragments.DetailPlaylistFragment;
import Fragments.HomeFragment;
import Fragments.MyAccountFragment;
import Fragments.PlaylistFragment;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import models.LectureModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norradex.continuum.R;
import org.norradex.membership.activities.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * After login: the first sync, push registration, Home and its carousels and shortcuts, the replay of queued offline
 * requests, More → Sync, the daily background sync, the update check, the config download and the storage permission.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSyncTest {

    /**
     * Runs before every test. DBHelper, Constants and the server all keep state in statics, so
     * without these resets one test's data would show up in the next.
     */
    @Before
    public void freshProcess() throws Exception {
        // The local database helper is a process-wide singleton: each test is a new process with its own files.
        ReflectionHelpers.setStaticField(DBHelper.class, "sInstance", null);
        // Robolectric's MediaPlayer decodes nothing: every lecture's audio is taken as an hour long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        // playing() waits for this field to become non-null, so a URL left over from an earlier
        // test would end that wait before the player has loaded anything.
        Constants.CURRENT_AUDIO_URL_STR = null;
        // Several tests patch the server, so it goes back to its starting state here.
        App.resetServer();
    }

    // ---- first sync after login ----

    @Test
    public void firstSyncAfterLoginFillsTheLocalStoreAndHome() throws Exception {
        // The library holds a board review lecture too.
        JSONArray library = App.serverState().getJSONArray("Library");
        // The toString round trip makes a separate copy of the library entry at index 2, rather
        // than a second reference to the same object. Only its LectureID changes, to 1110, so the
        // library grows by one entry.
        library.put(new JSONObject(library.getJSONObject(2).toString()).put("LectureID", 1110));
        // patchServer receives only the Library key, and the asserts below take the rest of the
        // server state as it stands.
        App.patchServer(new JSONObject().put("Library", library).toString());
        MainActivity main = home();
        JSONObject server = App.serverState();
        DBHelper db = DBHelper.getInstance(main);

        // getplayerlist returns a JSON string whose "uniqueArraysPlayer" array holds one row per
        // stored playlist.
        JSONArray stored = new JSONObject(db.getplayerlist()).getJSONArray("uniqueArraysPlayer");
        assertEquals(server.getJSONArray("Playlists").length(), stored.length());
        List<LectureModel> lectures = db.getLectures(0, 100);
        // The count includes the copy added above, so every library entry must reach the local
        // store, not only the original ones.
        assertEquals(server.getJSONArray("Library").length(), lectures.size());
        int archived = 0;
        // Archived state is stored as a string, so only the exact text "true" counts.
        for (LectureModel l : lectures) if ("true".equals(l.getIsArchived())) archived++;
        assertEquals(2, archived);
        // The id is the assertion message, so a failure names the lecture. Only 1110 may be
        // flagged as board review, and every other lecture must not be.
        for (LectureModel l : lectures) assertEquals(l.getLectureid(), l.getLectureid().equals("1110"), l.isPartOfBoardReview());
        // The first sync clears DOSYNC when it ends. home() already waited for this, so here it
        // simply has to still hold.
        assertFalse(Constants.getBooleanFromSP(main, Constants.DOSYNC));

        assertTrue(recycler(main, R.id.viewpager1).getAdapter().getItemCount() >= 2);
        assertTrue(App.texts(main).contains("My Cardiology Review"));
    }

    // ---- queued offline requests ----

    @Test
    public void offlineAnswersQueuedEarlierAreSentAtTheNextLoginAndMarkedDone() throws Exception {
        // The same member used the app before on this device and, offline, submitted a posttest and an evaluation
        // in the player, which queued them as the player does.
        Application app = RuntimeEnvironment.getApplication();
        // Giving the stored queue the same member as the coming login makes the queued rows count
        // as that member's own.
        Constants.setStringToSP(app, Constants.current_user, App.USER);
        DBHelper db = DBHelper.getInstance(app);
        JSONObject posttest = new JSONObject().put("AccreditationTestID", 5021).put("Submitted", true).put("Responses", new JSONArray()
                .put(new JSONObject().put("AnswerID", 502113).put("QuestionId", 50211))
                .put(new JSONObject().put("AnswerID", 502124).put("QuestionId", 50212)));
        JSONObject evaluation = new JSONObject().put("contentId", new JSONObject().put("id", "1102").put("type", "0"))
                .put("responses", new JSONArray().put(new JSONObject().put("questionItemGuid", "e0000000-0000-4000-8000-000000000001")
                        .put("response", "Agree").put("responseItemGuid", "ea000001-0000-4000-8000-000000000002")));
        // The arguments are the request type, a request id, the JSON body, "1", the lecture id
        // "1102" and an empty string, in that order.
        db.OfflineRequestInsert("posttest", "1001", posttest.toString(), "1", "1102", "");
        db.OfflineRequestInsert("evaluation", "1002", evaluation.toString(), "1", "1102", "");

        home();

        // Login alone must replay and remove both queued rows within 10 s. No other action is
        // taken here.
        assertTrue(App.waitFor(() -> db.GetOfflineRequests().isEmpty(), 10000));
        // A saved response per lecture and type remains after the replay, and this is how a
        // replayed request shows as done.
        assertNotNull(db.getSaveResponseByLecidAndType("1102", "posttest"));
        assertNotNull(db.getSaveResponseByLecidAndType("1102", "evaluation"));
        JSONObject server = App.serverState();
        // The replayed attempt is the newest one on the server, so last() reads it.
        JSONObject attempt = last(server.getJSONArray("Attempts"));
        assertEquals(5021, attempt.getInt("AccreditationTestID"));
        assertTrue(attempt.getBoolean("Passed"));
        JSONObject given = last(server.getJSONArray("Evaluations"));
        assertEquals(1102, given.getInt("ContentId"));
    }

    // ---- push registration ----

    @Test
    public void loginRegistersThePushTokenWithTheServer() throws Exception {
        // This must run before home(), because Firebase reads its token store when it starts.
        firebaseKeepsToken("fcm-token-of-this-device");

        home();

        // An exception while reading the server state counts as "not yet", so polling goes on
        // until one device is registered or 10 s pass.
        assertTrue(App.waitFor(() -> {
            try {
                return App.serverState().getJSONArray("Devices").length() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        JSONObject device = App.serverState().getJSONArray("Devices").getJSONObject(0);
        assertEquals("fcm-token-of-this-device", device.getString("TokenId"));
        // The device is sent with DeviceType "1" and the app's package name as ApplicationID.
        assertEquals("1", device.getString("DeviceType"));
        assertEquals("org.norradex.continuum", device.getString("ApplicationID"));
    }

    // ---- Home ----

    @Test
    public void homeWelcomesTheMemberWithMembershipAndCredits() throws Exception {
        MainActivity main = home();
        JSONObject user = App.serverState().getJSONObject("User").getJSONObject("Profile");
        List<String> texts = App.texts(main);
        // The first text on Home joins the salutation, first name and last name with single spaces
        // after "Welcome".
        assertEquals("Welcome " + user.getString("Salutation") + " " + user.getString("Firstname") + " " + user.getString("Lastname"), texts.get(0));
        assertEquals("Norradex Member", texts.get(1));
        // The credit count is shown with one decimal, as "4.0".
        assertEquals("4.0", ((TextView) main.findViewById(R.id.tv_credit_count_home)).getText().toString());
    }

    @Test
    public void continueListeningPlayOpensThePlayerOnThatLecture() throws Exception {
        MainActivity main = home();
        RecyclerView carousel = recycler(main, R.id.viewpager1);
        // This returns null unless the first item is laid out, and home() waited for the carousel
        // to be filled.
        View first = carousel.findViewHolderForAdapterPosition(0).itemView;
        String name = ((TextView) first.findViewById(R.id.main_title)).getText().toString();

        // courseflowbtn is the card's play control. The name read before the click is what the
        // player must show.
        first.findViewById(R.id.courseflowbtn).performClick();

        String id = playing(main);
        // lecture() turns the player's lecture id into the server entry, and that entry's Name
        // must match the card.
        assertEquals(name, lecture(id).getString("Name"));
        assertTrue(App.texts(main).contains(name));
    }

    @Test
    public void latestPlaylistPlayStartsItsFirstLecture() throws Exception {
        MainActivity main = home();

        card(main, "My Cardiology Review").findViewById(R.id.playlist).performClick();

        // The test takes playlist 301 as the one behind the "My Cardiology Review" card.
        JSONArray lectures = find(App.serverState().getJSONArray("Playlists"), "ID", 301).getJSONArray("Lectures");
        String id = playing(main);
        // Playlist lectures are JSON numbers while the stored lecture_id is a string, so the
        // number is compared through toString.
        assertEquals(lectures.get(0).toString(), id);
        assertTrue(App.texts(main).contains(lecture(id).getString("Name")));
        // The whole playlist is queued for playback, not only the lecture that starts.
        assertEquals(lectures.length(), Constants.audio_lecture_model.size());
    }

    @Test
    public void latestPlaylistsShowAllThreeOfAMemberWithThree() throws Exception {
        JSONArray three = new JSONArray();
        JSONArray all = App.serverState().getJSONArray("Playlists");
        // Keeps only the first three server playlists, in their order.
        for (int i = 0; i < 3; i++) three.put(all.get(i));
        App.patchServer(new JSONObject().put("Playlists", three).toString());
        MainActivity main = home();
        // All three must be shown, so the carousel drops none of a short list.
        assertEquals(3, recycler(main, R.id.viewpager2).getAdapter().getItemCount());
    }

    @Test
    public void latestPlaylistTitleOpensThePlaylist() throws Exception {
        MainActivity main = home();
        card(main, "Commute Listening").findViewById(R.id.viewtitle).performClick();

        assertTrue(App.waitFor(() -> frame(main) instanceof DetailPlaylistFragment, 5000));
        // The chosen playlist's id is kept in shared preferences as the string "302".
        assertEquals("302", Constants.getStringFromSP(main, "SELECTED_INDIVIDUAL_PLAYLIST_ID"));
        JSONArray lectures = find(App.serverState().getJSONArray("Playlists"), "ID", 302).getJSONArray("Lectures");
        RecyclerView list = recycler(main, R.id.individual_playlist_recyclerview);
        // The list's adapter can still be null right after the fragment appears, so the test waits
        // for it and for the full count.
        assertTrue(App.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == lectures.length(), 5000));
        List<String> texts = App.texts(main);
        assertEquals("Commute Listening", texts.get(0));
        // The second text is the lecture count followed by " Courses", for example "4 Courses" for
        // four lectures.
        assertEquals(lectures.length() + " Courses", texts.get(1));
        String shown = ((TextView) list.getChildAt(0).findViewById(R.id.main_title)).getText().toString();
        boolean ofThisPlaylist = false;
        // |= keeps any earlier match, so the first shown row may be any lecture of playlist 302,
        // in any order.
        for (int i = 0; i < lectures.length(); i++) ofThisPlaylist |= shown.equals(lecture(lectures.get(i).toString()).getString("Name"));
        assertTrue(shown, ofThisPlaylist);
    }

    @Test
    public void homeShortcutsOpenCreditTrackerMyAccountAndPlaylists() throws Exception {
        MainActivity main = home();

        main.findViewById(R.id.tv_current_status).performClick();
        assertTrue(App.waitFor(() -> frame(main) instanceof CreditTrackerFragment, 5000));
        assertEquals(4, tabs(main).getSelectedTabPosition());

        // The shortcuts live on Home, so the test goes back to tab 0 before each click.
        tabs(main).getTabAt(0).select();
        assertTrue(App.waitFor(() -> frame(main) instanceof HomeFragment, 5000));
        main.findViewById(R.id.tv_states_licensure).performClick();
        assertTrue(App.waitFor(() -> frame(main) instanceof MyAccountFragment, 5000));

        tabs(main).getTabAt(0).select();
        assertTrue(App.waitFor(() -> frame(main) instanceof HomeFragment, 5000));
        main.findViewById(R.id.tv_latest_playlist).performClick();
        assertTrue(App.waitFor(() -> frame(main) instanceof PlaylistFragment, 5000));
        assertEquals(2, tabs(main).getSelectedTabPosition());
    }

    @Test
    public void offlineTheOnlineShortcutsSayTheyNeedTheInternet() throws Exception {
        MainActivity main = home();
        // The connection is cut only after home(), so the first sync has already run online.
        offline();
        // Only these two shortcuts are checked offline; the latest-playlist shortcut is not.
        for (int id : new int[]{R.id.tv_current_status, R.id.tv_states_licensure}) {
            main.findViewById(id).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("This functionality is available online only. Please connect to the Internet.",
                    ((TextView) dialog.findViewById(R.id.tv_alert_message)).getText().toString());
            dialog.dismiss();
            // After the dialog is dismissed, Home must still be in place, so no navigation took
            // place.
            assertTrue(frame(main) instanceof HomeFragment);
        }
    }

    @Test
    public void playlistsThatCannotPlayTellWhy() throws Exception {
        MainActivity main = home();

        card(main, "Empty Example List").findViewById(R.id.playlist).performClick();
        // An empty playlist is refused with a toast before any network check.
        assertEquals("No items to play", ShadowToast.getTextOfLatestToast());

        offline();
        // Offline, a playlist with lectures is refused with a toast and Home stays.
        card(main, "Commute Listening").findViewById(R.id.playlist).performClick();
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(frame(main) instanceof HomeFragment);
    }

    // ---- More → Sync ----

    @Test
    public void moreSyncRunsTheWholeBackgroundSyncAndClosesItsDialog() throws Exception {
        MainActivity main = home();
        DBHelper db = DBHelper.getInstance(main);
        // The first sync after login stores no speakers, so any speakers found after More → Sync
        // were brought by that sync.
        assertTrue(db.GetCategories("Speaker").isEmpty());
        JSONObject posttest = new JSONObject().put("AccreditationTestID", 5021).put("Submitted", true).put("Responses", new JSONArray()
                .put(new JSONObject().put("AnswerID", 502113).put("QuestionId", 50211))
                .put(new JSONObject().put("AnswerID", 502121).put("QuestionId", 50212)));
        db.OfflineRequestInsert("posttest", "2001", posttest.toString(), "1", "1102", "");
        JSONObject evaluation = new JSONObject().put("contentId", new JSONObject().put("id", "1102").put("type", "0"))
                .put("responses", new JSONArray().put(new JSONObject().put("questionItemGuid", "e0000000-0000-4000-8000-000000000001")
                        .put("response", "Agree").put("responseItemGuid", "ea000001-0000-4000-8000-000000000002")
                        .put("comment", "Très clair – merci")));
        db.OfflineRequestInsert("evaluation", "2002", evaluation.toString(), "1", "1102", "");

        // Tab 4 hosts the More screen, whose tv_sync view may appear only after the fragment has
        // loaded.
        tabs(main).getTabAt(4).select();
        assertTrue(App.waitFor(() -> main.findViewById(R.id.tv_sync) != null, 5000));
        main.findViewById(R.id.tv_sync).performClick();
        // Right after the click, the latest dialog is the sync's progress dialog.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Syncing...", shadowOf(dialog).getMessage().toString());

        // The dialog closing marks the end of the sync, and the test allows up to 20 s for it.
        assertTrue(App.waitFor(() -> !dialog.isShowing(), 20000));
        JSONObject server = App.serverState();
        assertEquals(server.getJSONArray("Speakers").length(), db.GetCategories("Speaker").size());
        assertEquals(server.getJSONArray("Topics").length(), db.GetCategories("Topic").size());
        assertEquals(server.getJSONArray("Institutions").length(), db.GetCategories("Institution").size());
        assertEquals(server.getJSONArray("Specialties").length(), db.GetCategories("Specialty").size());
        // The local category name is "Qualifies for" while the server key is "Qualifies".
        assertEquals(server.getJSONArray("Qualifies").length(), db.GetCategories("Qualifies for").size());
        assertTrue(db.GetOfflineRequests().isEmpty());
        JSONObject attempt = last(server.getJSONArray("Attempts"));
        assertEquals(5021, attempt.getInt("AccreditationTestID"));
        assertFalse(attempt.getBoolean("Passed"));
        assertEquals("Très clair – merci", last(server.getJSONArray("Evaluations")).getJSONArray("Responses").getJSONObject(0).getString("comment"));
    }

    @Test
    public void moreSyncClosesItsDialogWhenTheServerFails() throws Exception {
        MainActivity main = home();
        // The server can no longer read the member's playlists: the sync's playlist request is answered 500.
        App.patchServer("{\"Playlists\":[{\"ID\":1}]}");

        tabs(main).getTabAt(4).select();
        assertTrue(App.waitFor(() -> main.findViewById(R.id.tv_sync) != null, 5000));
        main.findViewById(R.id.tv_sync).performClick();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Syncing...", shadowOf(dialog).getMessage().toString());
        // Even when a request fails, the sync must close its dialog within 10 s.
        assertTrue(App.waitFor(() -> !dialog.isShowing(), 10000));
        // The next test starts with BackgroundSync as a new process has it, not as this stopped sync left it.
        App.freshStatics(sync.BackgroundSync.class);
    }

    // ---- the daily background sync ----

    @Test
    public void theDailySyncIsScheduledAndRunsTheBackgroundSync() throws Exception {
        MainActivity main = home();
        WorkManager workManager = WorkManager.getInstance(main);
        // Login schedules the daily sync as unique work named "periodicWorkRequest".
        List<WorkInfo> work = workManager.getWorkInfosForUniqueWork("periodicWorkRequest").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        // The same name also serves as the tag, so both lookups must return the same single entry.
        assertEquals(work, workManager.getWorkInfosByTag("periodicWorkRequest").get());
        // 24 hours is 86,400,000 ms, the repeat interval stored in the work's spec.
        assertEquals(TimeUnit.HOURS.toMillis(24), WorkManagerImpl.getInstance(main).getWorkDatabase().workSpecDao()
                .getWorkSpec(work.get(0).getId().toString()).intervalDuration);
        // Handed to the system's job scheduler, which starts it when due, period after period.
        List<JobInfo> jobs = ((JobScheduler) main.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        assertEquals(1, jobs.size());
        // The job's extras name the work spec it runs and mark it as periodic.
        assertEquals(work.get(0).getId().toString(), jobs.get(0).getExtras().getString("EXTRA_WORK_SPEC_ID"));
        assertTrue(jobs.get(0).getExtras().getBoolean("EXTRA_IS_PERIODIC"));

        // A second start keeps the one request.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The id must be unchanged after a second activity start, so the existing unique request
        // was kept, not replaced.
        assertEquals(work.get(0).getId(), workManager.getWorkInfosForUniqueWork("periodicWorkRequest").get().get(0).getId());

        // The system's job service starts the work when it is due.
        DBHelper db = DBHelper.getInstance(main);
        // Starts the work by its spec id, as the job service would when the job is due.
        WorkManagerImpl.getInstance(main).startWork(work.get(0).getId().toString());
        JSONObject server = App.serverState();
        int qualifies = server.getJSONArray("Qualifies").length();
        // The "Qualifies for" count is what the test waits on. Once it matches, the speakers are
        // checked too.
        assertTrue(App.waitFor(() -> db.GetCategories("Qualifies for").size() == qualifies, 20000));
        assertEquals(server.getJSONArray("Speakers").length(), db.GetCategories("Speaker").size());
        // A background sync shows no "Syncing..." dialog.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog
                && "Syncing...".equals(String.valueOf(org.robolectric.Shadows.shadowOf((ProgressDialog) d).getMessage()))));
        // After running, periodic work goes back to ENQUEUED for the next period.
        assertEquals(WorkInfo.State.ENQUEUED, workManager.getWorkInfoById(work.get(0).getId()).get().getState());
    }

    // ---- the update check ----

    @Test
    public void theUpdateCheckFindsNoStoreAndLeavesHomeAsItIs() throws Exception {
        MainActivity main = home();
        // The update check logs under the tag "PlayCore".
        List<ShadowLog.LogItem> playCore = ShadowLog.getLogsForTag("PlayCore");
        assertTrue(playCore.stream().anyMatch(l -> l.msg.contains("registerListener")));
        // -9: no Play Store on this device, so no update is offered.
        assertTrue(playCore.stream().anyMatch(l -> l.msg.contains("onError(-9)")));
        assertTrue(frame(main) instanceof HomeFragment);
        // The update check raises no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    // ---- the config download ----

    @Test
    public void theAppDownloadsItsSettingsFromTheServerAtStart() throws Exception {
        // A one-element array lets the lambda set the flag, because lambdas may only capture
        // effectively final locals.
        boolean[] updated = {false};
        // The listener is added before launch so that it cannot miss the change.
        commonutil.ConfigurationManager.getInstance().addConfigurationChangeListener(() -> updated[0] = true);
        // Only launches the app, with no login, since the settings download happens at start.
        App.launch();
        File downloaded = new File(RuntimeEnvironment.getApplication().getFilesDir(), "AppSettings.properties");
        // The file counts as downloaded once it is non-empty, within 10 s.
        assertTrue(App.waitFor(() -> downloaded.length() > 0, 10000));
        // A listener learns that the downloaded settings are in use.
        assertTrue(App.waitFor(() -> updated[0], 5000));
        String served;
        // Fetches the same file from the server so its text can be compared with the saved copy,
        // both read as UTF-8.
        try (InputStream in = new URL("https://www.publisher.example/services/AppSettings.properties").openStream()) {
            served = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertEquals(served, new String(Files.readAllBytes(downloaded.toPath()), StandardCharsets.UTF_8));
        // The manager must also report the download as done.
        assertTrue(commonutil.ConfigurationManager.getInstance().isConfigDownloaded());
    }

    // ---- the storage permission ----

    @Test
    public void storageIsAskedForAtEveryStartUntilGranted() throws Exception {
        MainActivity main = home();
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // The storage permission is requested with request code 123.
        assertEquals(123, shadowOf(main).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{storage}, shadowOf(main).getLastRequestedPermission().requestedPermissions);

        // A denial is delivered as the result, and the next start must ask again.
        main.onRequestPermissionsResult(123, new String[]{storage}, new int[]{PackageManager.PERMISSION_DENIED});
        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(123, shadowOf(again).getLastRequestedPermission().requestCode);

        // Granting through the shadow application makes a new start request nothing, so the last
        // request is null.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        Activity granted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    // ---- helpers ----

    /** Logs in and waits until the first sync has ended and Home shows both carousels. */
    private static MainActivity home() {
        // The test fails at once if login yields no activity.
        MainActivity main = (MainActivity) App.login();
        assertNotNull(main);
        // Home counts as ready only when the sync flag is cleared, viewpager1 has items, and
        // viewpager2 has an adapter with items, all within 20 s.
        assertTrue(App.waitFor(() -> !Constants.getBooleanFromSP(main, Constants.DOSYNC)
                && recycler(main, R.id.viewpager1).getAdapter().getItemCount() > 0
                && recycler(main, R.id.viewpager2).getAdapter() != null
                && recycler(main, R.id.viewpager2).getAdapter().getItemCount() > 0, 20000));
        return main;
    }

    /** Waits until the player is open and has the audio of its lecture; returns that lecture's id. */
    private static String playing(MainActivity main) {
        // The player fragment can appear before the audio URL is set, so the test waits for both.
        assertTrue(App.waitFor(() -> frame(main) instanceof AudioPlayerFragment && Constants.CURRENT_AUDIO_URL_STR != null, 10000));
        String id = Constants.getStringFromSP(main, "lecture_id");
        // The audio URL must contain the lecture id, which ties the loaded audio to that lecture.
        assertTrue(Constants.CURRENT_AUDIO_URL_STR.contains(id));
        return id;
    }

    private static JSONObject lecture(String id) throws Exception {
        // Player ids are strings, so the id must be numeric or parseInt throws
        // NumberFormatException.
        return find(App.serverState().getJSONArray("Lectures"), "ID", Integer.parseInt(id));
    }

    private static RecyclerView recycler(Activity main, int id) {
        return main.findViewById(id);
    }

    private static Fragment frame(MainActivity main) {
        // Returns whichever fragment is currently in the main container.
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static com.google.android.material.tabs.TabLayout tabs(Activity main) {
        return main.findViewById(R.id.tabs);
    }

    /** The card of the latest-playlists carousel with this name. */
    private static View card(MainActivity main, String name) {
        RecyclerView carousel = recycler(main, R.id.viewpager2);
        // Only laid-out children are searched, so a card scrolled out of view is not found and
        // ends in the AssertionError.
        for (int i = 0; i < carousel.getChildCount(); i++) {
            View card = carousel.getChildAt(i);
            if (((TextView) card.findViewById(R.id.viewtitle)).getText().toString().equals(name)) return card;
        }
        throw new AssertionError("no card " + name);
    }

    /**
     * Play services are not here, so Firebase gets no token from them. This leaves Firebase as a new process finds it
     * after an earlier run in which they issued one: the token in Firebase's own store, read at its start.
     */
    private static void firebaseKeepsToken(String token) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Dropping Firebase's instances lets initializeApp at the end build a new one that reads
        // the store written here.
        FirebaseApp.clearInstancesForTest();
        // Static fields whose type is in Firebase's iid package are cleared, so no token store
        // cached earlier survives.
        for (Field f : FirebaseInstanceId.class.getDeclaredFields()) {
            // The token store, kept in a static field for the process.
            if (Modifier.isStatic(f.getModifiers()) && f.getType().getName().startsWith("com.google.firebase.iid.")) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
        // Creates an empty file in the no-backup directory next to the stored token.
        new File(ContextCompat.getNoBackupFilesDir(app), "com.google.android.gms.appid-no-backup").createNewFile();
        // The key is "|T|", then the sender id, then "|*", and the value is JSON with the token,
        // an app version and the current time. commit() writes synchronously, so the entry is in
        // place before initializeApp.
        app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
                .putString("|T|" + app.getString(R.string.gcm_defaultSenderId) + "|*", new JSONObject().put("token", token)
                        .put("appVersion", "2068").put("timestamp", System.currentTimeMillis()).toString()).commit();
        // Firebase starts only after its store holds the token.
        FirebaseApp.initializeApp(app);
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static JSONObject last(JSONArray a) throws Exception {
        // An empty array gives index -1, and getJSONObject throws.
        return a.getJSONObject(a.length() - 1);
    }

    private static JSONObject find(JSONArray a, String key, int value) throws Exception {
        // Returns the first match. An entry before it that lacks the key makes getInt throw.
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getInt(key) == value) return a.getJSONObject(i);
        throw new AssertionError("none with " + key + "=" + value);
    }
}
