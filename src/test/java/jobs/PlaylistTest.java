/*
 * These tests drive the logged-in main screen under Robolectric through the Playlists tab, a
 * playlist's detail, and the My Library path that adds lectures to playlists. Each test begins in
 * playlistsTab or addToPlaylistScreen, which reset the server state and log in again, so no test
 * sees another's changes. Each then taps views and waits for the screen and the server to agree.
 * Checks read visible texts, toasts and dialogs, and read the server's playlist JSON back through
 * serverPlaylist. Rows are found through rowAt, which scrolls a RecyclerView to each position and
 * waits for its holder, because rows off screen have no view. Being offline is simulated by
 * clearing the active network on the shadow ConnectivityManager.
 */
package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apptest.App;

import com.google.android.material.tabs.TabLayout;

import database.DBHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norradex.continuum.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import sync.DownloadService;

/** The Playlists tab, its group lists, a playlist's detail, and adding lectures to playlists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaylistTest {

    /** Robolectric's MediaPlayer plays nothing it is not told about: every stream the player opens lasts a minute here. */
    @Before
    public void mediaLasts() {
        // The second MediaInfo argument is the preparation delay, so with 0 a prepare call
        // completes at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * The seeded groups add up: 2 publisher playlists, 3 of mine and 2 board reviews give the 7
     * counted under All Playlists.
     */
    @Test
    public void overviewCountsEachGroupAndOpensThePublisherRow() throws Exception {
        Activity main = playlistsTab();
        // Only indices 2 to 9 are compared, which are the four name and count pairs. The texts
        // before index 2 are left unchecked.
        List<String> texts = App.texts(main);
        assertEquals(Arrays.asList("All Playlists", "7 Playlists", "Example Publisher Created Playlists", "2 Playlists",
                "My Playlists", "3 Playlists", "Board Reviews", "2 Playlists"), texts.subList(2, 10));

        // layout2 is the second group row. Its list loads asynchronously, so the wait is for a
        // known title rather than for the tap itself.
        main.findViewById(R.id.layout2).performClick();
        assertTrue(App.waitFor(() -> App.texts(main).contains("Publisher Picks: Neurology"), 5000));
        assertEquals(Arrays.asList("Publisher Picks: Heart Health", "Publisher Picks: Neurology"), rowTitles(main));
        // The group header repeats the group's name and count above the rows, along with the
        // creator line.
        assertTrue(App.texts(main).containsAll(Arrays.asList("Example Publisher Created Playlists", "2 Playlists", "CREATED BY COURSECAST")));
    }

    /**
     * Creates one playlist from the tab's own button and one from inside My Playlists, checking
     * the counts on screen and on the server each time.
     */
    @Test
    public void createPlaylistFromTheTabAndFromMyPlaylists() throws Exception {
        Activity main = playlistsTab();
        main.findViewById(R.id.create_playlist).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.playlistname)).setText("Road Trip");
        dialog.findViewById(R.id.submit_createplaylist).performClick();
        // A valid name closes the dialog straight away, before the server answers. The counts are
        // therefore awaited separately.
        assertFalse(dialog.isShowing());
        // My Playlists goes from 3 to 4, and All Playlists from 7 to 8 in the same refresh.
        assertTrue(App.waitFor(() -> text(main, R.id.textcount3).equals("4 Playlists"), 5000));
        assertEquals("8 Playlists", text(main, R.id.textcount1));
        JSONObject created = serverPlaylist("Road Trip");
        // On the server, a newly created playlist has CreatedBy 0 and an empty Lectures array.
        assertEquals(0, created.getInt("CreatedBy"));
        assertEquals(0, created.getJSONArray("Lectures").length());

        // Inside the group, the count moves to countofplaylist. The second create takes it from 4
        // to 5 and takes the server's total from 7 to 9.
        openGroup(main, R.id.layout3, "My Playlists");
        assertTrue(rowTitles(main).contains("Road Trip"));
        main.findViewById(R.id.tv_create_playlist).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.playlistname)).setText("Night Shift");
        dialog.findViewById(R.id.submit_createplaylist).performClick();
        // The toast is awaited because the count and rows change only after the server answers.
        assertTrue(App.waitFor(() -> "Playlist Created Night Shift".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("5 Playlists", text(main, R.id.countofplaylist));
        assertTrue(rowTitles(main).contains("Night Shift"));
        assertNotNull(serverPlaylist("Night Shift"));
        assertEquals(9, App.serverState().getJSONArray("Playlists").length());
    }

    /**
     * A name of only spaces counts as blank. An offline submit is refused locally and never
     * reaches the server.
     */
    @Test
    public void createChecksABlankNameAndBeingOffline() throws Exception {
        Activity main = playlistsTab();
        main.findViewById(R.id.create_playlist).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.playlistname)).setText("   ");
        dialog.findViewById(R.id.submit_createplaylist).performClick();
        // The blank-name check keeps the dialog open, so the same dialog is reused below with a
        // real name.
        assertEquals("Enter Playlist Name", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        offline();
        ((EditText) dialog.findViewById(R.id.playlistname)).setText("Offline List");
        dialog.findViewById(R.id.submit_createplaylist).performClick();
        // Offline, the create dialog closes anyway and is replaced by the online-only alert. That
        // is why the latest dialog is read again.
        assertFalse(dialog.isShowing());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("This functionality is available online only. Please connect to the Internet.",
                ((TextView) alert.findViewById(R.id.tv_alert_message)).getText().toString());
        // The condition never holds, so the call only lets up to 500 ms pass. This gives any stray
        // request time to arrive before the server count is checked against its seeded 7.
        App.waitFor(() -> false, 500);
        assertEquals(7, App.serverState().getJSONArray("Playlists").length());
    }

    /**
     * Opens All Playlists and checks the rows in their expected order, one row's progress totals,
     * and the way back to the group overview.
     */
    @Test
    public void groupListShowsNewestFirstWithTotalsAndGoesBack() throws Exception {
        Activity main = playlistsTab();
        openGroup(main, R.id.layout1, "All Playlists");
        assertEquals("7 Playlists", text(main, R.id.countofplaylist));
        assertEquals(Arrays.asList("Empty Example List", "Commute Listening", "My Cardiology Review", "Publisher Picks: Heart Health",
                "Board Review: Primary Care", "Publisher Picks: Neurology", "Board Review: Neurology"), rowTitles(main));
        View row = row(main, "My Cardiology Review");
        // The row totals are consistent: 1 completed plus 1 in progress make up the 2 courses.
        assertEquals("2 Courses", ((TextView) row.findViewById(R.id.total_course)).getText().toString());
        assertEquals("1 Completed", ((TextView) row.findViewById(R.id.completed_course)).getText().toString());
        assertEquals("1 Inprogress", ((TextView) row.findViewById(R.id.inprogress_count)).getText().toString());

        // Back leaves the group list. Both the last group name and the create button must be
        // present again.
        main.findViewById(R.id.created_playlist_back).performClick();
        assertTrue(App.waitFor(() -> App.texts(main).contains("Board Reviews"), 5000));
        assertTrue(App.texts(main).contains("Create Playlist"));
    }

    /**
     * The options dialog is opened with a long press. In it, the negative button leads to editing
     * and the neutral button deletes.
     */
    @Test
    public void renameThenDeleteAPlaylistOfMine() throws Exception {
        Activity main = playlistsTab();
        openGroup(main, R.id.layout3, "My Playlists");
        row(main, "Commute Listening").performLongClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("CourseCast", shadowOf(options).getTitle().toString());
        assertEquals("Please choose your option!", shadowOf(options).getMessage().toString());
        options.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The edit dialog opens after the options dialog, so the test waits until the latest
        // dialog has the edit title view.
        assertTrue(App.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.title_name) != null, 2000));
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Edit Playlist", ((TextView) edit.findViewById(R.id.title_name)).getText().toString());
        EditText name = edit.findViewById(R.id.playlistname);
        // The edit dialog is prefilled with the current name.
        assertEquals("Commute Listening", name.getText().toString());
        name.setText("Commute Mix");
        edit.findViewById(R.id.submit_createplaylist).performClick();
        assertTrue(App.waitFor(() -> rowTitles(main).contains("Commute Mix"), 5000));
        assertNotNull(serverPlaylist("Commute Mix"));
        // Renaming replaces the server entry rather than adding one, so the old name must be gone.
        assertNull(serverPlaylist("Commute Listening"));

        row(main, "Commute Mix").performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Deleting takes My Playlists from 3 to 2, and the server's total from 7 to 6.
        assertTrue(App.waitFor(() -> text(main, R.id.countofplaylist).equals("2 Playlists"), 5000));
        assertFalse(rowTitles(main).contains("Commute Mix"));
        assertNull(serverPlaylist("Commute Mix"));
        assertEquals(6, App.serverState().getJSONArray("Playlists").length());
    }

    /**
     * Turns autoplay on for a playlist, confirms the server stored it, and confirms the switch is
     * redrawn as on after leaving and reopening the group.
     */
    @Test
    public void autoplaySwitchIsStoredOnTheServerAndKept() throws Exception {
        Activity main = playlistsTab();
        openGroup(main, R.id.layout3, "My Playlists");
        Switch autoplay = row(main, "My Cardiology Review").findViewById(R.id.autoplay_on_off);
        assertFalse(autoplay.isChecked());
        // The switch is marked pressed first, as a real touch would leave it, before the click
        // toggles it.
        autoplay.setPressed(true);
        autoplay.performClick();
        // serverPlaylistOrNull is used because a lambda cannot throw checked exceptions. A missing
        // playlist gives an empty object, whose optBoolean is false, so the wait simply keeps
        // polling.
        assertTrue(App.waitFor(() -> serverPlaylistOrNull("My Cardiology Review").optBoolean("Autoplay"), 5000));

        main.findViewById(R.id.created_playlist_back).performClick();
        assertTrue(App.waitFor(() -> App.texts(main).contains("Board Reviews"), 5000));
        openGroup(main, R.id.layout3, "My Playlists");
        // Reopening the group rebuilds the rows from fresh data, so a checked switch here proves
        // the value was kept.
        assertTrue(((Switch) row(main, "My Cardiology Review").findViewById(R.id.autoplay_on_off)).isChecked());
    }

    /**
     * Offline, the autoplay switches are drawn disabled. The test then checks whether they are
     * enabled again after the list is redrawn online.
     */
    @Test
    public void autoplaySwitchIsEnabledAgainOnceTheNetworkReturns() throws Exception {
        Activity main = playlistsTab();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved before going offline so that it can be restored as it was.
        NetworkInfo network = cm.getActiveNetworkInfo();
        offline();
        openGroup(main, R.id.layout3, "My Playlists");
        assertFalse(row(main, "My Cardiology Review").findViewById(R.id.autoplay_on_off).isEnabled());

        // Back online, renaming a playlist redraws the list: its switches can be used again.
        shadowOf(cm).setActiveNetworkInfo(network);
        // The rename happens with the network back, so the redraw it causes sees a connection.
        row(main, "Commute Listening").performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(App.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.title_name) != null, 2000));
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.playlistname)).setText("Commute Mix");
        edit.findViewById(R.id.submit_createplaylist).performClick();
        assertTrue(App.waitFor(() -> rowTitles(main).contains("Commute Mix"), 5000));
        assertTrue(row(main, "My Cardiology Review").findViewById(R.id.autoplay_on_off).isEnabled());
    }

    /**
     * Play all on a row's button must bring up the player with the lecture expected first for that
     * playlist.
     */
    @Test
    public void playAllPlaysTheFirstLectureOfThePlaylist() throws Exception {
        Activity main = playlistsTab();
        openGroup(main, R.id.layout3, "My Playlists");
        // courseflowbtn is the row's play control. The player view may not exist yet, so the wait
        // guards against null before reading its text.
        row(main, "My Cardiology Review").findViewById(R.id.courseflowbtn).performClick();
        assertTrue(App.waitFor(() -> main.findViewById(R.id.lecture_name) != null
                && text(main, R.id.lecture_name).equals("Managing Resistant Hypertension"), 8000));
    }

    /**
     * Robolectric only records service starts, so the recorded intent is checked and then run by
     * hand through a ServiceController.
     */
    @Test
    public void downloadAllSavesEveryLectureThenSaysItIsDownloaded() throws Exception {
        Activity main = playlistsTab();
        Intent started = downloadAll(main);
        assertEquals("music.action.start", started.getAction());
        assertEquals("My Cardiology Review", started.getStringExtra("playlist"));
        // AUDIO_URLS is a HashMap keyed by lecture id. Only its keys are compared: the two
        // lectures 1101 and 1102 of My Cardiology Review.
        assertEquals(new java.util.HashSet<>(Arrays.asList("1101", "1102")), ((HashMap<?, ?>) started.getSerializableExtra("AUDIO_URLS")).keySet());

        // startCommand takes flags 0 and start id 1. The service is expected to post a foreground
        // notification and to stop itself once every lecture is saved.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        assertTrue(App.waitFor(() -> shadowOf(service.get()).isStoppedBySelf(), 15000));

        View row = row(main, "My Cardiology Review");
        // Once every lecture is saved, a second Download all shows an in-row note instead of
        // starting another download.
        row.findViewById(R.id.downLoadAll).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.infolayout).getVisibility());
        assertEquals("Playlist already downloaded", ((TextView) row.findViewById(R.id.infotext)).getText().toString());
    }

    /**
     * Runs the same download twice, once stopped through the notification's close action and once
     * refused by the server. After each, no lecture is recorded as downloaded.
     */
    @Test
    public void aDownloadClosedOrRefusedEndsItsService() throws Exception {
        Activity main = playlistsTab();
        Intent started = downloadAll(main);
        DBHelper db = DBHelper.getInstance(main);
        new File(Environment.getExternalStorageDirectory(), "download").mkdirs(); // as on a device

        // The notification's close button, tapped while the first lecture downloads: no lecture is saved after it.
        ServiceController<DownloadService> closed = Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        // The stop action is sent to the same service instance with start id 2, as a second
        // command to a running service.
        closed.withIntent(new Intent(main, DownloadService.class).setAction("music.action.stop")).startCommand(0, 2);
        assertTrue(shadowOf(closed.get()).isStoppedBySelf());
        // Up to 3 s are allowed for a lecture to be recorded anyway, so the empty list checked
        // next holds after any work that was in flight.
        App.waitFor(() -> !db.getDownloadedLectures().isEmpty(), 3000);
        assertEquals(new ArrayList<String>(), db.getDownloadedLectures());
        // Each controller is destroyed before the next run, so the second service starts fresh.
        closed.destroy();

        // The server refuses the lecture's download address (the session has expired): the service stops.
        App.stub("DELETE", "sessions", null);
        ServiceController<DownloadService> refused = Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        // A refused download must also end with the service stopping itself, and it has up to 15 s
        // to do so.
        assertTrue(App.waitFor(() -> shadowOf(refused.get()).isStoppedBySelf(), 15000));
        assertEquals(new ArrayList<String>(), db.getDownloadedLectures());
        refused.destroy();
    }

    /**
     * Opens a playlist's detail from its title, checks the header and lectures, goes back, opens
     * it again and plays all from there.
     */
    @Test
    public void detailListsTheLecturesGoesBackAndPlaysAll() throws Exception {
        Activity main = playlistsTab();
        openGroup(main, R.id.layout3, "My Playlists");
        row(main, "My Cardiology Review").findViewById(R.id.main_title).performClick();
        // The detail view is added to the screen after the tap, so both its presence and a loaded
        // list of 2 rows are awaited.
        assertTrue(App.waitFor(() -> main.findViewById(R.id.individual_playlist_recyclerview) != null
                && rowTitles(main, R.id.individual_playlist_recyclerview).size() == 2, 8000));
        assertEquals("My Cardiology Review", text(main, R.id.playlistname));
        assertEquals("2 Courses", text(main, R.id.playlistcount));
        assertEquals(Arrays.asList("Heart Failure Medications Update", "Managing Resistant Hypertension"),
                rowTitles(main, R.id.individual_playlist_recyclerview));

        main.findViewById(R.id.detail_playlist_back).performClick();
        // Back returns to the My Playlists group list, recognised by its header.
        assertTrue(App.waitFor(() -> main.findViewById(R.id.createdplaylistname) != null
                && text(main, R.id.createdplaylistname).equals("My Playlists"), 5000));

        row(main, "My Cardiology Review").findViewById(R.id.main_title).performClick();
        assertTrue(App.waitFor(() -> main.findViewById(R.id.individual_playlist_recyclerview) != null
                && rowTitles(main, R.id.individual_playlist_recyclerview).size() == 2, 8000));
        // From the detail, play all starts with the detail's first listed lecture.
        main.findViewById(R.id.playall).performClick();
        assertTrue(App.waitFor(() -> main.findViewById(R.id.lecture_name) != null
                && text(main, R.id.lecture_name).equals("Heart Failure Medications Update"), 8000));
    }

    // ---- empty and offline lists ----

    @Test
    public void emptyPlaylistsAndOfflineRowsSayWhy() throws Exception {
        // An empty playlist answers each action with its own message. Offline, each action on a
        // filled playlist answers with a connection toast.
        Activity main = playlistsTab();
        openGroup(main, R.id.layout3, "My Playlists");
        View empty = row(main, "Empty Example List");
        empty.findViewById(R.id.main_title).performClick();
        // Opening an empty playlist shows a dialog with its own close view instead of opening the
        // detail.
        Dialog zero = ShadowDialog.getLatestDialog();
        assertTrue(zero.isShowing());
        assertNotNull(zero.findViewById(R.id.closezero));
        zero.findViewById(R.id.closezero).performClick();
        assertFalse(zero.isShowing());
        empty.findViewById(R.id.downLoadAll).performClick();
        assertEquals("Lectures are empty", ShadowToast.getTextOfLatestToast());

        offline();
        row(main, "Commute Listening").findViewById(R.id.courseflowbtn).performClick();
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        // Toasts are reset between taps so that each assertion sees the toast of its own tap, not
        // an earlier one.
        ShadowToast.reset();
        row(main, "Commute Listening").findViewById(R.id.downLoadAll).performClick();
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        // Offline, Download all must not even try to start the download service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        ShadowToast.reset();
        row(main, "Commute Listening").findViewById(R.id.main_title).performClick();
        // Offline, the detail still opens, and the toast is shown alongside it.
        assertTrue(App.waitFor(() -> main.findViewById(R.id.individual_playlist_recyclerview) != null, 5000));
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Only my playlists are offered, in the order shown. Ticking one and adding sends the chosen
     * lecture to it and returns to My Library.
     */
    @Test
    public void addLecturesFromMyLibraryToATickedPlaylist() throws Exception {
        Activity main = addToPlaylistScreen("Managing Resistant Hypertension");
        assertEquals(Arrays.asList("Empty Example List", "Commute Listening", "My Cardiology Review"),
                rowTitles(main, R.id.playlist_names_recyclerview, R.id.playlistname));
        row(main, R.id.playlist_names_recyclerview, R.id.playlistname, "Empty Example List").findViewById(R.id.playlistname_rbtn).performClick();
        main.findViewById(R.id.tv_add_playlist).performClick();
        assertTrue(App.waitFor(() -> "Lecture added to playlist".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The lecture chosen in My Library was Managing Resistant Hypertension, id 1101.
        assertEquals(Arrays.asList(1101), ids(serverPlaylist("Empty Example List").getJSONArray("Lectures")));
        // After adding, the playlist list is gone and My Library's manage button is back.
        assertTrue(App.waitFor(() -> main.findViewById(R.id.playlist_names_recyclerview) == null && main.findViewById(R.id.manage) != null, 5000));

        // The next visit starts with none ticked: one tap ticks the same playlist again.
        openAddToPlaylist(main, "Welcome to Neurology Audio");
        ShadowToast.reset();
        row(main, R.id.playlist_names_recyclerview, R.id.playlistname, "Empty Example List").findViewById(R.id.playlistname_rbtn).performClick();
        main.findViewById(R.id.tv_add_playlist).performClick();
        assertTrue(App.waitFor(() -> "Lecture added to playlist".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A second visit appends: Welcome to Neurology Audio, id 1103, follows 1101 in the same
        // playlist.
        assertEquals(Arrays.asList(1101, 1103), ids(serverPlaylist("Empty Example List").getJSONArray("Lectures")));
    }

    /**
     * Checks that an add whose answer comes after the screen is recreated leaves the server with
     * exactly one added lecture and the new screen still running.
     */
    @Test
    public void anAddAnsweredAfterTheDeviceTurnedIsKept() throws Exception {
        Activity main = addToPlaylistScreen("Managing Resistant Hypertension");
        row(main, R.id.playlist_names_recyclerview, R.id.playlistname, "Empty Example List").findViewById(R.id.playlistname_rbtn).performClick();
        main.findViewById(R.id.tv_add_playlist).performClick();
        // The device turns before the answer arrives: the screen that asked is gone, and its answer changes nothing more.
        Activity turned = App.rotate(main);
        // Lets the pending request finish, then pauses 300 ms more for any late work on the
        // answer.
        App.networkIdle();
        App.waitFor(() -> false, 300);
        // The recreated activity must not be finishing because of the old screen's answer.
        assertFalse(turned.isFinishing());
        assertEquals(Arrays.asList(1101), ids(serverPlaylist("Empty Example List").getJSONArray("Lectures")));
    }

    /**
     * Adding to a new playlist name creates that playlist on the server exactly once, holding the
     * lecture.
     */
    @Test
    public void addLecturesToANewPlaylistCreatesItOnce() throws Exception {
        Activity main = addToPlaylistScreen("Managing Resistant Hypertension");
        ((android.widget.CompoundButton) main.findViewById(R.id.new_playlistname_rbtn)).setChecked(true);
        ((EditText) main.findViewById(R.id.enterplaylistname)).setText("Sleep Set");
        main.findViewById(R.id.tv_add_playlist).performClick();
        assertTrue(App.waitFor(() -> "Lecture added to playlist".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // An extra second lets any duplicate create request arrive before the names are counted.
        App.waitFor(() -> false, 1000);
        JSONArray all = App.serverState().getJSONArray("Playlists");
        int named = 0;
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getString("Name").equals("Sleep Set")) named++;
        // Counting by name catches a second playlist with the same name, which serverPlaylist
        // alone would miss because it returns the first match.
        assertEquals(1, named);
        assertEquals(Arrays.asList(1101), ids(serverPlaylist("Sleep Set").getJSONArray("Lectures")));
    }

    /**
     * Clear empties both the new name and the tick, so Add then has nothing to add to, and the
     * server stays at its seeded state.
     */
    @Test
    public void clearThenAddAsksForANameAndBackReturnsToMyLibrary() throws Exception {
        Activity main = addToPlaylistScreen("Managing Resistant Hypertension");
        row(main, R.id.playlist_names_recyclerview, R.id.playlistname, "Empty Example List").findViewById(R.id.playlistname_rbtn).performClick();
        ((EditText) main.findViewById(R.id.enterplaylistname)).setText("Sleep Set");
        // Clear is tapped after both a tick and a typed name were set, so both must be undone.
        main.findViewById(R.id.tv_clear_playlist).performClick();
        assertEquals("", text(main, R.id.enterplaylistname));
        main.findViewById(R.id.tv_add_playlist).performClick();
        // With nothing ticked and no name, Add asks for a name.
        assertEquals("Enter Playlist Name", ShadowToast.getTextOfLatestToast());
        App.waitFor(() -> false, 500);
        // After a 500 ms pause, the ticked-then-cleared playlist is still empty and the total is
        // still the seeded 7.
        assertEquals(0, serverPlaylist("Empty Example List").getJSONArray("Lectures").length());
        assertEquals(7, App.serverState().getJSONArray("Playlists").length());
        // After Clear, one tap ticks a playlist.
        RadioButton tick = row(main, R.id.playlist_names_recyclerview, R.id.playlistname, "Empty Example List").findViewById(R.id.playlistname_rbtn);
        tick.performClick();
        assertTrue(tick.isChecked());

        // Back from the add screen returns to My Library in the same way a finished add does.
        main.findViewById(R.id.playlist_back).performClick();
        assertTrue(App.waitFor(() -> main.findViewById(R.id.playlist_names_recyclerview) == null && main.findViewById(R.id.manage) != null, 5000));
    }

    // ---- helpers ----

    /** Opens My Playlists, taps Download all on My Cardiology Review and returns the intent that starts the download service. */
    private static Intent downloadAll(Activity main) {
        // The shared first steps of both download tests. The caller gets the recorded intent and
        // runs the service itself.
        openGroup(main, R.id.layout3, "My Playlists");
        row(main, "My Cardiology Review").findViewById(R.id.downLoadAll).performClick();
        // A one-element array lets the lambda store the intent it found, because a lambda can only
        // capture effectively final locals.
        Intent[] started = {null};
        assertTrue(App.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null, 5000));
        return started[0];
    }

    /** Logs in and taps the Playlists tab. */
    private static Activity playlistsTab() throws Exception {
        // Resetting before login means every test starts from the same seeded server data: 7
        // playlists, 3 of them mine.
        App.resetServer();
        Activity main = App.login();
        assertNotNull(main);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        assertTrue(App.waitFor(() -> App.texts(main).contains("All Playlists") && App.texts(main).contains("7 Playlists"), 8000));
        return main;
    }

    /** Logs in, opens My Library, Manage, Add to playlist, ticks the lecture and applies. */
    private static Activity addToPlaylistScreen(String lecture) throws Exception {
        // Same reset and login as playlistsTab, then tab index 1, My Library. Its manage button
        // marks the list as ready.
        App.resetServer();
        Activity main = App.login();
        assertNotNull(main);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        assertTrue(App.waitFor(() -> main.findViewById(R.id.manage) != null, 8000));
        return openAddToPlaylist(main, lecture);
    }

    /** From My Library: Manage, Add to Playlist, tick the lecture, apply. */
    private static Activity openAddToPlaylist(Activity main, String lecture) throws Exception {
        // Manage and Add to Playlist put My Library into selection mode. The 300 ms pause gives
        // the list time to redraw before rows are read.
        main.findViewById(R.id.manage).performClick();
        main.findViewById(R.id.addtoplaylist).performClick();
        App.waitFor(() -> false, 300);
        View row = row(main, R.id.mylib_recyclerview, R.id.main_title, lecture);
        // The lecture name is the failure message, so a missing row says which lecture was not
        // found.
        assertNotNull(lecture, row);
        row.findViewById(R.id.listitem_select).performClick();
        main.findViewById(R.id.apply_layout).performClick();
        assertTrue(App.waitFor(() -> main.findViewById(R.id.playlist_names_recyclerview) != null, 5000));
        // The playlist names list exists before its rows are bound, so a short pause follows.
        App.waitFor(() -> false, 300);
        return main;
    }

    /**
     * Taps a group row on the overview and waits until the header names that group. The short
     * pause lets the rows bind before they are read.
     */
    private static void openGroup(Activity main, int layout, String name) {
        main.findViewById(layout).performClick();
        assertTrue(App.waitFor(() -> main.findViewById(R.id.createdplaylistname) != null
                && text(main, R.id.createdplaylistname).equals(name), 5000));
        App.waitFor(() -> false, 200);
    }

    /**
     * With no active network info, the app's checks see no connection. Tests that need it back
     * restore a saved NetworkInfo.
     */
    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static String text(Activity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Defaults to the group list and the row title view.
     */
    private static List<String> rowTitles(Activity main) {
        return rowTitles(main, R.id.created_playlist);
    }

    private static List<String> rowTitles(Activity main, int list) {
        return rowTitles(main, list, R.id.main_title);
    }

    /** The title of every row of the list, in order, scrolling each into view as the user would. */
    private static List<String> rowTitles(Activity main, int list, int title) {
        RecyclerView rv = main.findViewById(list);
        List<String> out = new ArrayList<>();
        if (rv == null || rv.getAdapter() == null) return out;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = rowAt(rv, i);
            if (v != null) out.add(((TextView) v.findViewById(title)).getText().toString());
        }
        return out;
    }

    /**
     * Defaults to the group list and the row title view.
     */
    private static View row(Activity main, String name) {
        return row(main, R.id.created_playlist, R.id.main_title, name);
    }

    /**
     * Returns the first row whose title equals name exactly, or null if none matches. The list and
     * its adapter must exist.
     */
    private static View row(Activity main, int list, int title, String name) {
        RecyclerView rv = main.findViewById(list);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = rowAt(rv, i);
            if (v != null && ((TextView) v.findViewById(title)).getText().toString().equals(name)) return v;
        }
        return null;
    }

    private static View rowAt(RecyclerView rv, int position) {
        // Scrolling only requests a layout, so the holder is polled for up to 1 s. Null means it
        // never appeared.
        rv.scrollToPosition(position);
        RecyclerView.ViewHolder[] holder = {null};
        App.waitFor(() -> (holder[0] = rv.findViewHolderForAdapterPosition(position)) != null, 1000);
        return holder[0] == null ? null : holder[0].itemView;
    }

    /**
     * Reads the server's state afresh on each call and returns the first playlist whose Name
     * equals name, or null.
     */
    private static JSONObject serverPlaylist(String name) throws Exception {
        JSONArray all = App.serverState().getJSONArray("Playlists");
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getString("Name").equals(name)) return all.getJSONObject(i);
        return null;
    }

    /**
     * Never returns null: a missing playlist or any exception yields an empty JSONObject, so
     * callers inside waitFor lambdas need no try block or null check.
     */
    private static JSONObject serverPlaylistOrNull(String name) {
        try {
            JSONObject p = serverPlaylist(name);
            return p == null ? new JSONObject() : p;
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Copies the JSON ids into a list of Integer so they can be compared with Arrays.asList.
     */
    private static List<Integer> ids(JSONArray a) throws Exception {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getInt(i));
        return out;
    }
}
