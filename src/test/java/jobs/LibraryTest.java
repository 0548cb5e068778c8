/*
 * Robolectric tests that drive the app's My Library jobs from login, and check both what the
 * screens show and what the stub server's JSON state holds afterwards. Each test starts from reset
 * statics and reset seed data. It may patch the server first, then calls login(), which waits for
 * the first sync, and opens screens by tapping views. Taps are usually followed by App.follow for
 * a newly started screen, App.waitFor for an answer, or settle() for delayed main-looper work. The
 * helpers at the end find rows and labels by their visible text and read the server state as JSON,
 * so the assertions compare titles and server fields rather than adapter internals.
 */
package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import apptest.App;
import commonutil.Constants;
import database.DBHelper;
import models.LectureModel;
import Adapters.CatalogFragmentAdapter;
import Fragments.SearchFragment;
import Fragments.SearchMyLibraryFragment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norradex.continuum.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import retrofit.RetrofitInstance;
import util.UtilityFile;

/** My Library, each job from the app's start, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1800dp") // a tall screen lays out every row of the library at once
public class LibraryTest {

    /** A fresh start of the app (its static state as a new process has it) against the seed data. */
    @Before
    public void start() throws Exception {
        // Resets the two classes' statics first and the server's data second; both must be in
        // place before login(), which every test calls next.
        App.freshStatics(Constants.class, DBHelper.class);
        // Restores the seed data, so patches made by patchLecture and removals made by earlier
        // tests do not carry over.
        App.resetServer();
        // Robolectric's MediaPlayer decodes nothing: every audio source the app opens is taken as 35 minutes of sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2_100_000, 0));
    }

    /** Leaves no filter, sort or playing lecture of these jobs to the tests that run next in this class loader. */
    @After
    public void stop() throws Exception {
        App.freshStatics(Constants.class, DBHelper.class);
    }

    /**
     * This test's phone-sized qualifier overrides the class's tall screen, so only part of the
     * list is laid out at once and rows() reports only those rows.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone screen: the end of the list is reached by scrolling
    public void browseTheLibraryAndLoadTheNextPage() throws Exception {
        // One lecture of the library lasts over an hour.
        patchLecture(1102, "Length", 3725);
        Activity main = login();
        // Another device of the same member adds a lecture, which this device has not synced.
        RequestBody add = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{\"Lecture\":1108}");
        // Sent straight through the API client with this device's token, so the local database
        // still holds what login's sync stored; the count stays at seven until the list reaches
        // its end.
        assertEquals(202, RetrofitInstance.getInstance().apiInterface.addcatlogLectures(add, UtilityFile.getToken(main)).execute().code());

        RecyclerView list = openLibrary(main);
        // The list opens with this device's copy of the library, synced at login: five lectures (and the two archived
        // ones, laid out empty), newest first.
        assertEquals(7, list.getAdapter().getItemCount());
        // Only rows laid out on the 640dp screen are read, so three titles are seen here, not
        // five.
        assertEquals(Arrays.asList("Nutrition Basics for Type 2 Diabetes", "Heart Failure Medications Update", "Welcome to Neurology Audio"), rows(list));
        // With scroll on, row() walks positions until the title is among the visible rows; this
        // title is already visible, so the walk stops at position 0.
        assertEquals("0 Credits", ((TextView) row(list, "Welcome to Neurology Audio", true).findViewById(R.id.credit)).getText().toString());
        assertEquals("In Progress", ((TextView) row(list, "Heart Failure Medications Update").findViewById(R.id.status)).getText().toString());
        assertEquals("62:05 Minutes", ((TextView) row(list, "Heart Failure Medications Update").findViewById(R.id.lecture_time)).getText().toString());

        // Reaching the end of the list loads the library from the server: the lecture added elsewhere comes last.
        assertEquals(Arrays.asList("Nutrition Basics for Type 2 Diabetes", "Heart Failure Medications Update", "Welcome to Neurology Audio",
                "Managing Resistant Hypertension", "Insomnia in Primary Care", "Blood Pressure Targets in Older Adults"), scrollThrough(list));
        // The seven local items plus the one lecture added through the API give eight.
        assertEquals(8, list.getAdapter().getItemCount());
    }

    @Test
    public void theLocalLibraryIsPagedNewestFirst() throws Exception {
        Activity main = login();
        DBHelper db = DBHelper.getInstance(main);
        // A limit of 30 is larger than the library, so this single read returns all seven items to
        // serve as the reference order.
        List<LectureModel> all = db.getLectures(0, 30);
        assertEquals(7, all.size());
        // Sorts descending, so the newest publish date comes first.
        all.sort((a, b) -> b.getPublishdate().compareTo(a.getPublishdate()));
        List<String> newestFirst = new ArrayList<>();
        for (LectureModel m : all) newestFirst.add(m.getLectureid());
        List<String> pages = new ArrayList<>();
        // Offsets 0, 3 and 6 give pages of 3, 3 and 1 items. Their concatenation must equal the
        // single sorted read, so any overlap, gap or reordering between pages fails the
        // comparison.
        for (int offset = 0; offset < 7; offset += 3) for (LectureModel m : db.getLectures(offset, 3)) pages.add(m.getLectureid());
        assertEquals(newestFirst, pages);
    }

    @Test
    public void filterAndSortTheLibraryThenReset() throws Exception {
        Activity main = login();
        openLibrary(main);
        // filterBySpecialty leaves the filter screen open with the specialty chosen but not
        // applied, so the sort choice below is applied together with it.
        Activity filterSort = filterBySpecialty(main, "Cardiology");
        ((ViewPager) filterSort.findViewById(R.id.viewpager_filtersort)).setCurrentItem(1);
        // Lets the pager show its sort page (index 1) before the label is searched for; find()
        // throws when no visible TextView shows the text.
        settle();
        click(filterSort, "Credits (Lower)");
        filterSort.findViewById(R.id.sort_apply).performClick();

        // Takes the screen started by the apply button, waiting up to 5 seconds for it.
        Activity filtered = App.follow(5000);
        // The count label is matched exactly, including the space before the colon.
        App.waitFor(() -> texts(filtered).contains("Total count : 2"), 5000);
        settle();
        RecyclerView list = filtered.findViewById(R.id.mylib_recyclerview);
        // Lower credits first: of the two Cardiology lectures, Managing Resistant Hypertension is
        // listed before Heart Failure Medications Update.
        assertEquals(Arrays.asList("Managing Resistant Hypertension", "Heart Failure Medications Update"), rows(list));

        filtered.findViewById(R.id.filter_sort).performClick();
        Activity again = App.follow(5000);
        settle();
        again.findViewById(R.id.filter_reset_vw).performClick();
        // Reset finishes the filter screen at once, without starting a new list screen.
        assertTrue(again.isFinishing());
        App.back(filtered);
        settle();
        // With the class's tall screen, all five unarchived rows are laid out again once the
        // filter is gone.
        assertEquals(5, rows(list).size());
        assertFalse(texts(filtered).contains("Total count : 2"));

        // The catalog: each sort label sends the direction its words say, on the first page and the next one.
        ((TabLayout) filtered.findViewById(R.id.tabs)).getTabAt(3).select();
        // Tab index 3 opens the search screen, whose first page lists the catalog; 24 is the
        // unfiltered count.
        App.waitFor(() -> texts(filtered).contains("24 Results"), 10000);
        ((EditText) filtered.findViewById(R.id.search_courses)).setText("review");
        filtered.findViewById(R.id.btn_search).performClick();
        // The word "review" narrows the catalog to 22 results.
        App.waitFor(() -> texts(filtered).contains("22 Results"), 10000);
        filtered.findViewById(R.id.filter_sort).performClick();
        Activity catalogSort = App.follow(5000);
        ((ViewPager) catalogSort.findViewById(R.id.viewpager_filtersort)).setCurrentItem(1);
        settle();
        click(catalogSort, "Credits (Lower)");
        catalogSort.findViewById(R.id.sort_apply).performClick();
        Activity sorted = App.follow(5000);
        RecyclerView catalog = sorted.findViewById(R.id.catalog_recyclerview);
        // The first page holds 20 items; the wait requires the adapter to exist before its count
        // is read.
        App.waitFor(() -> catalog.getAdapter() != null && catalog.getAdapter().getItemCount() == 20, 10000);
        // Scrolling to the last item of the first page makes the list load the next page, which
        // brings the count to 22.
        catalog.scrollToPosition(19);
        App.waitFor(() -> catalog.getAdapter().getItemCount() == 22, 10000);
        List<Double> credits = new ArrayList<>();
        for (LectureModel m : ((CatalogFragmentAdapter) catalog.getAdapter()).getCatalogModel()) credits.add(Double.valueOf(m.getCredits()));
        List<Double> lowestFirst = new ArrayList<>(credits);
        Collections.sort(lowestFirst);
        // The ascending order must hold across the page boundary at index 20, so a next page
        // sorted the other way fails here.
        assertEquals(lowestFirst, credits);
        // A strict rise from first to last rules out a list whose credits are all equal, which
        // would pass the ordering check without testing it.
        assertTrue(credits.get(0) < credits.get(21));

        // "Past 60 Days", as the filter offers it, lists the lectures of the last 60 days.
        sorted.findViewById(R.id.filter_sort).performClick();
        Activity catalogFilter = App.follow(5000);
        settle();
        // The date range choices open on a screen of their own, which App.follow takes.
        click(catalogFilter, "Publication Date Range");
        Activity ranges = App.follow(5000);
        settle();
        click(ranges, "Past 60 Days");
        // Back leaves the range screen with the choice kept; the filter is sent only by the apply
        // button on the filter screen.
        ranges.findViewById(R.id.back).performClick();
        catalogFilter.findViewById(R.id.filter_apply_vw).performClick();
        Activity recent = App.follow(5000);
        // The result of waitFor is asserted here, so a timeout fails the test instead of passing
        // on to the checks below.
        assertTrue(App.waitFor(() -> texts(recent).contains("10 Results"), 10000));
        assertTrue(texts(recent).contains("Board Review: Family Medicine Cases"));
        // One title inside the range and one outside it are both checked, so a filter that lists
        // everything, or nothing, fails.
        assertFalse(texts(recent).contains("Insulin Therapy Made Simple"));
    }

    @Test
    public void aFilterThatMatchesNothingSaysZeroResults() throws Exception {
        Activity main = login();
        openLibrary(main);
        // Another device removes the library's only Family Medicine lecture.
        JSONArray library = App.serverState().getJSONArray("Library");
        // Walks backwards so that remove(i) shifts only indices already visited, and every
        // matching entry is removed.
        for (int i = library.length() - 1; i >= 0; i--) if (library.getJSONObject(i).getInt("LectureID") == 1105) library.remove(i);
        // Sent after login, so the local copy still holds the Family Medicine lecture while the
        // server no longer does.
        App.patchServer(new JSONObject().put("Library", library).toString());
        filterBySpecialty(main, "Family Medicine").findViewById(R.id.filter_apply_vw).performClick();
        Activity filtered = App.follow(5000);
        // The result of waitFor is asserted, so the test fails if "0 Results" never appears.
        assertTrue(App.waitFor(() -> texts(filtered).contains("0 Results"), 5000));
        settle();
        assertEquals(new ArrayList<String>(), rows(filtered.findViewById(R.id.mylib_recyclerview)));
    }

    @Test
    public void addTickedLecturesToAPlaylist() throws Exception {
        Activity main = login();
        RecyclerView list = openLibrary(main);
        main.findViewById(R.id.manage).performClick();
        // The add to playlist choice puts a tick box on each row; rows are ticked below before
        // apply.
        main.findViewById(R.id.addtoplaylist).performClick();
        settle();
        tick(list, "Welcome to Neurology Audio");
        tick(list, "Managing Resistant Hypertension");
        // Apply sends the ticked rows and opens the playlist chooser, which the next line waits
        // for.
        main.findViewById(R.id.apply_layout).performClick();

        App.waitFor(() -> main.findViewById(R.id.tv_add_playlist) != null, 5000);
        settle();
        assertTrue(texts(main).containsAll(Arrays.asList("Add to Playlist", "Empty Example List", "Commute Listening", "My Cardiology Review")));
        ((View) find(main.getWindow().getDecorView(), "Empty Example List").getParent()).findViewById(R.id.playlistname_rbtn).performClick();
        main.findViewById(R.id.tv_add_playlist).performClick();
        App.waitFor(() -> "Lecture added to playlist".equals(ShadowToast.getTextOfLatestToast()), 5000);

        // Lecture IDs in tick order: Welcome to Neurology Audio, then Managing Resistant
        // Hypertension. The expected side goes through JSONArray so both strings have the same
        // formatting.
        assertEquals(new JSONArray("[1103,1101]").toString(), playlist(307).getJSONArray("Lectures").toString());
        App.waitFor(() -> main.findViewById(R.id.mylib_recyclerview) != null, 5000);
        // After adding, the app goes back to the library, whose toolbar shows Filter & Sort.
        assertTrue(texts(main).contains("Filter & Sort"));
    }

    @Test
    public void archiveTickedLectures() throws Exception {
        // An archived lecture has no speakers.
        patchLecture(1104, "Speakers", new JSONArray());
        Activity main = login();
        RecyclerView list = openLibrary(main);
        main.findViewById(R.id.manage).performClick();
        main.findViewById(R.id.archivelayout).performClick();
        settle();
        tick(list, "Welcome to Neurology Audio");
        main.findViewById(R.id.apply_layout).performClick();
        // Archiving answers with a dialog; waiting for its text also waits for the server's reply.
        App.waitFor(() -> dialogTexts().contains("The selected lectures have been archived."), 5000);
        settle();

        assertFalse(rows(list).contains("Welcome to Neurology Audio"));
        // Five unarchived rows less the one archived leave four.
        assertEquals(4, rows(list).size());
        // The flag is read from the server's state, not from the screen.
        assertTrue(libraryItem(1103).getBoolean("IsArchived"));

        // The dialog's button opens the archived list: the two seeded archived lectures plus the
        // one archived above, newest first.
        ShadowDialog.getLatestDialog().findViewById(R.id.gotoarchive).performClick();
        App.waitFor(() -> texts(main).contains("3 Results"), 5000);
        settle();
        RecyclerView archived = main.findViewById(R.id.mylib_recyclerview);
        assertEquals(Arrays.asList("Welcome to Neurology Audio", "Salt, Diet and Blood Pressure", "Acute Stroke Care in the First Hour"), rows(archived));
    }

    @Test
    public void restoreAndDeleteArchivedLectures() throws Exception {
        // An archived lecture has no speakers.
        patchLecture(1104, "Speakers", new JSONArray());
        Activity main = login();
        openLibrary(main);
        main.findViewById(R.id.filter_sort).performClick();
        Activity filterSort = App.follow(5000);
        settle();
        // Chooses the archived lectures as the filter, then applies it, which starts a new list
        // screen.
        filterSort.findViewById(R.id.archive).performClick();
        filterSort.findViewById(R.id.filter_apply_vw).performClick();
        Activity archived = App.follow(5000);
        App.waitFor(() -> texts(archived).contains("Total count : 2"), 5000);
        settle();
        RecyclerView list = archived.findViewById(R.id.mylib_recyclerview);
        assertEquals(Arrays.asList("Salt, Diet and Blood Pressure", "Acute Stroke Care in the First Hour"), rows(list));

        // A long press on an archived row offers its actions in a dialog; the next line asserts
        // all three labels in order.
        row(list, "Acute Stroke Care in the First Hour").performLongClick();
        assertEquals(Arrays.asList("Restore", "Delete", "Cancel"), dialogTexts());
        ShadowDialog.getLatestDialog().findViewById(R.id.restore).performClick();
        // This count label has no space before the colon, unlike the one asserted after the filter
        // was applied.
        App.waitFor(() -> texts(archived).contains("Total count: 1"), 5000);
        settle();
        assertEquals(Arrays.asList("Salt, Diet and Blood Pressure"), rows(list));
        // Restoring clears the server's archived flag for the lecture.
        assertFalse(libraryItem(1104).getBoolean("IsArchived"));

        row(list, "Salt, Diet and Blood Pressure").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        App.waitFor(() -> texts(archived).contains("Total count: 0"), 5000);
        settle();
        assertEquals(new ArrayList<String>(), rows(list));
        // Deleting from the archive removes the lecture from the server's library entirely, not
        // just its flag.
        assertNull(libraryItem(1111));

        // The restored lecture is listed in My Library again.
        archived.findViewById(R.id.filter_sort).performClick();
        // Reset finishes the filter screen, then App.back returns to the list screen, which now
        // shows the plain library.
        App.follow(5000).findViewById(R.id.filter_reset_vw).performClick();
        App.back(archived);
        settle();
        assertTrue(rows(list).contains("Acute Stroke Care in the First Hour"));
    }

    @Test
    public void deleteALectureFromTheLibrary() throws Exception {
        Activity main = login();
        RecyclerView list = openLibrary(main);
        main.findViewById(R.id.manage).performClick();
        main.findViewById(R.id.deletelayout).performClick();
        settle();
        // In delete mode, ticking a row asks for confirmation at once; no apply tap is needed.
        tick(list, "Managing Resistant Hypertension");
        assertEquals(Arrays.asList("DELETE LECTURE", "Are you sure you want to delete this lecture?", "Cancel", "Delete"), dialogTexts());
        ShadowDialog.getLatestDialog().findViewById(R.id.gotodelete).performClick();
        // Uses the quiet form because a lambda cannot throw the checked exception; a failed read
        // gives an empty object, which is not null, so the wait goes on.
        App.waitFor(() -> libraryItemOrNullQuietly(1101) == null, 5000);
        settle();

        assertFalse(rows(list).contains("Managing Resistant Hypertension"));
        assertEquals(4, rows(list).size());
        assertNull(libraryItem(1101));
    }

    @Test
    public void theLectureNowPlayingCannotBeDeleted() throws Exception {
        Activity main = login();
        RecyclerView list = openLibrary(main);
        // The play button of an owned row starts playback; the bottom player appears once it runs.
        row(list, "Heart Failure Medications Update").findViewById(R.id.courseflowbtn).performClick();
        App.waitFor(() -> main.findViewById(R.id.bottom_player).getVisibility() == View.VISIBLE, 10000);

        // Selects tab 1 again and takes the list shown after playback started.
        list = openLibrary(main);
        main.findViewById(R.id.manage).performClick();
        main.findViewById(R.id.deletelayout).performClick();
        settle();
        // Ticking the lecture that is playing shows an alert instead of the delete confirmation.
        tick(list, "Heart Failure Medications Update");
        assertEquals(Arrays.asList("ALERT", "You are trying to delete a lecture that is currently playing. Please correct this and try again.", "Ok"),
                dialogTexts());
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_close).performClick();
        settle();
        assertTrue(rows(list).contains("Heart Failure Medications Update"));
        // The lecture is still in the server's library, so no delete request took effect.
        assertNotNull(libraryItem(1102));
    }

    @Test
    public void downloadALectureForOfflineUse() throws Exception {
        // The device's shared storage has its download folder.
        new File(Environment.getExternalStorageDirectory(), "download").mkdirs();
        Activity main = login();
        RecyclerView list = openLibrary(main);
        row(list, "Managing Resistant Hypertension").findViewById(R.id.download_icon).performClick();
        // The expected path is under shared storage, with the lecture's ID as the file name.
        File file = new File(Environment.getExternalStorageDirectory(), "download/ca/1101.mp3");
        // Waits both for bytes to be written and for no dialog to be showing, so the download's
        // progress dialog has closed.
        App.waitFor(() -> file.length() > 0 && dialogTexts().isEmpty(), 10000);
        byte[] audio = Files.readAllBytes(file.toPath());
        // Reads the first four bytes as ASCII and compares them with "RIFF".
        assertEquals("RIFF", new String(audio, 0, 4, "US-ASCII"));

        // The library opened again marks the row as downloaded; its icon now tells so.
        list = openLibrary(main);
        TextView icon = row(list, "Managing Resistant Hypertension").findViewById(R.id.download_icon);
        // Index 0 is the left compound drawable; the shadow gives the resource it was created
        // from.
        assertEquals(R.drawable.download_icon_on, shadowOf(icon.getCompoundDrawables()[0]).getCreatedFromResId());
        icon.performClick();
        // Tapping a downloaded row's icon again shows a message on the row instead of downloading.
        assertEquals("Lecture already downloaded", ((TextView) row(list, "Managing Resistant Hypertension").findViewById(R.id.infotext)).getText().toString());
        TextView other = row(list, "Welcome to Neurology Audio").findViewById(R.id.download_icon);
        assertEquals(R.drawable.download_icon_off, shadowOf(other.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void aDownloadThatCannotBeWrittenIsNotMarkedDownloaded() throws Exception {
        // The device's shared storage has no download folder, so the lecture's file cannot be written.
        Activity main = login();
        RecyclerView list = openLibrary(main);
        row(list, "Managing Resistant Hypertension").findViewById(R.id.download_icon).performClick();
        // A progress dialog that has been shown and then closed marks the end of the attempt.
        assertTrue(App.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing(), 10000));
        // No file exists because the download folder was never created.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "download/ca/1101.mp3").exists());

        // The library opened again still offers the download.
        list = openLibrary(main);
        TextView icon = row(list, "Managing Resistant Hypertension").findViewById(R.id.download_icon);
        assertEquals(R.drawable.download_icon_off, shadowOf(icon.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void playTheSampleOfALectureNotOwned() throws Exception {
        Activity main = login();
        RecyclerView list = openLibrary(main);
        View notOwned = row(list, "Insomnia in Primary Care");
        // A row that is not owned hides the play and progress controls and shows the sample
        // controls.
        assertEquals(View.GONE, notOwned.findViewById(R.id.play_progress_layout).getVisibility());
        assertEquals(View.VISIBLE, notOwned.findViewById(R.id.samplelayout).getVisibility());
        notOwned.findViewById(R.id.sampleicon).performClick();
        App.waitFor(() -> dialogTexts().contains("Insomnia in Primary Care"), 5000);
        assertEquals(Arrays.asList("SAMPLE", "Insomnia in Primary Care", "DISMISS"), dialogTexts());
        Dialog sample = ShadowDialog.getLatestDialog();

        // start() gives every source 2,100,000 ms, which is 35 minutes, so the dialog closing
        // between 59 and 61 seconds does not come from the audio ending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(sample.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(sample.isShowing());

        // A sample whose stream cannot be prepared closes its dialog.
        ShadowMediaPlayer.addException(DataSource.toDataSource("https://www.lectures.example/media/1105.wav"), new IOException("unplayable"));
        // The shadow now throws the IOException for this sample's source when the player is given
        // it.
        row(list, "Insomnia in Primary Care").findViewById(R.id.sampleicon).performClick();
        // Waits until a new dialog replaces the first one, then checks that the new one is no
        // longer showing.
        App.waitFor(() -> ShadowDialog.getLatestDialog() != sample, 5000);
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void searchMyLibraryByName() throws Exception {
        Activity main = login();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        // The search screen's pager is created only after the tab is selected, so it is waited for
        // before use.
        App.waitFor(() -> main.findViewById(R.id.viewpager_search) != null, 5000);
        settle();
        ((ViewPager) main.findViewById(R.id.viewpager_search)).setCurrentItem(1);
        // Page 1 of the search pager is the My Library page; the search below is run while that
        // page is shown.
        settle();
        ((EditText) main.findViewById(R.id.search_courses)).setText("heart");
        main.findViewById(R.id.btn_search).performClick();
        settle();

        // The page's view is searched directly, because texts() of the activity would also read
        // the other search pages.
        View page = searchMyLibrary(main).getView();
        List<String> shown = new ArrayList<>();
        collect(page, shown);
        assertTrue(shown.contains("1 Results"));
        assertEquals(Arrays.asList("Heart Failure Medications Update"), rows(page.findViewById(R.id.mylib_recyclerview)));

        // A word that matches nothing leaves no rows of the search before.
        ((EditText) main.findViewById(R.id.search_courses)).setText("zebra");
        // Searches again on the same page, so rows left over from the "heart" search would show up
        // in the checks below.
        main.findViewById(R.id.btn_search).performClick();
        settle();
        shown.clear();
        collect(page, shown);
        assertTrue(shown.contains("0 Results"));
        assertEquals(new ArrayList<String>(), rows(page.findViewById(R.id.mylib_recyclerview)));
    }

    // ---- the checks these jobs rest on ----

    @Test
    public void manageNeedsATickAndTheNetwork() throws Exception {
        Activity main = login();
        RecyclerView list = openLibrary(main);
        main.findViewById(R.id.manage).performClick();
        main.findViewById(R.id.archivelayout).performClick();
        settle();
        // Apply with nothing ticked only shows a toast and sends nothing, so the list keeps its
        // five rows.
        main.findViewById(R.id.apply_layout).performClick();
        assertEquals("Select atleast one lecture", ShadowToast.getTextOfLatestToast());
        assertEquals(5, rows(list).size());
        // Dismiss leaves manage mode before the network is turned off.
        main.findViewById(R.id.dismiss).performClick();

        // After this, the connectivity service reports no active network to any check the app
        // makes.
        offline(main);
        main.findViewById(R.id.manage).performClick();
        assertTrue(dialogTexts().contains("This functionality is available online only. Please connect to the Internet."));
        // Offline, the manage options stay hidden and only the dialog is shown.
        assertEquals(View.GONE, main.findViewById(R.id.manage_options_layout).getVisibility());
    }

    @Test
    public void downloadAndSampleNeedTheNetwork() throws Exception {
        Activity main = login();
        RecyclerView list = openLibrary(main);
        offline(main);
        row(list, "Managing Resistant Hypertension").findViewById(R.id.download_icon).performClick();
        assertTrue(dialogTexts().contains("This functionality is available online only. Please connect to the Internet."));
        // Closes the offline dialog so that the isEmpty check below sees only what the sample tap
        // shows.
        ShadowDialog.getLatestDialog().dismiss();

        row(list, "Insomnia in Primary Care").findViewById(R.id.sampleicon).performClick();
        // Offline, the sample tap answers with a toast, not the dialog the download tap shows.
        assertEquals("Please check your network connection", ShadowToast.getTextOfLatestToast());
        settle();
        // No sample dialog opens while offline.
        assertTrue(dialogTexts().isEmpty());
    }

    // ---- driving the app ----

    /** Logs in and waits for the first sync after login to finish. */
    private static Activity login() {
        // App.login returns the main screen after logging in; null would mean the login did not
        // get that far.
        Activity main = App.login();
        assertNotNull(main);
        // The sync flag in shared preferences is cleared when the post-login sync ends; waiting on
        // it keeps sync writes from landing in the middle of a test.
        App.waitFor(() -> !Constants.getBooleanFromSP(main, Constants.DOSYNC), 10000);
        return main;
    }

    /** Taps the My Library tab (tab 1) and returns its list once it shows rows. */
    private static RecyclerView openLibrary(Activity main) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        // Waits for the adapter to hold at least one item, since the list view exists before its
        // data has arrived.
        App.waitFor(() -> {
            RecyclerView list = main.findViewById(R.id.mylib_recyclerview);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        }, 10000);
        settle();
        return main.findViewById(R.id.mylib_recyclerview);
    }

    /** Lets delayed work on the main looper (the list's redraw, dialogs) run, and answers arrive. */
    private static void settle() {
        // Runs the main looper 1 second ahead, so posted and delayed UI work such as redraws and
        // dialogs runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A condition that never holds makes waitFor last its full 300 ms, giving time for replies
        // that arrive off the main thread.
        App.waitFor(() -> false, 300);
        // A second idle runs what those replies posted to the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void offline(Activity activity) {
        // Clearing the active network makes any connectivity check see the device as offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Titles of the rows the list shows (archived rows of the plain library are laid out empty). */
    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Only child views are read, so the result holds just the rows laid out at this scroll
        // position, not the whole adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Archived rows are laid out with zero height, so the height test leaves them out
            // along with hidden rows.
            if (row.getVisibility() == View.VISIBLE && row.getHeight() > 0) {
                out.add(((TextView) row.findViewById(R.id.main_title)).getText().toString());
            }
        }
        return out;
    }

    /** Opens Filter and sort and ticks one of the listed specialties; returns the Filter and sort screen. */
    private static Activity filterBySpecialty(Activity main, String specialty) {
        main.findViewById(R.id.filter_sort).performClick();
        Activity filterSort = App.follow(5000);
        settle();
        // Specialty opens the category list on a screen of its own, which App.follow takes.
        click(filterSort, "Specialty");
        Activity categories = App.follow(5000);
        // Waits for the last category to be shown, so the exact list check below does not run on a
        // partly loaded list.
        App.waitFor(() -> texts(categories).contains("Norradex Diabetes"), 5000);
        assertEquals(Arrays.asList("Specialty", "Cardiology", "Family Medicine", "Neurology", "Norradex Diabetes"), texts(categories));
        click(categories, specialty);
        // Back returns to the filter screen with the choice kept; the caller decides whether to
        // apply or to add a sort first.
        categories.findViewById(R.id.back).performClick();
        return filterSort;
    }

    /** Scrolls the list from its top to its end, as a user does, and returns the titles seen on the way. */
    private static List<String> scrollThrough(RecyclerView list) {
        List<String> seen = new ArrayList<>();
        // The item count is read on each pass, so items added by a next-page load while scrolling
        // (7 to 8 in the browse test) are also visited.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            settle();
            // Keeps the first position at which each title was seen, so the result follows list
            // order without repeats.
            for (String title : rows(list)) if (!seen.contains(title)) seen.add(title);
        }
        // Scrolls back to the top so later row lookups start from the first rows.
        list.scrollToPosition(0);
        settle();
        return seen;
    }

    private static View row(RecyclerView list, String title) {
        return row(list, title, false);
    }

    /** The row showing the title; scrolled to first if asked. */
    private static View row(RecyclerView list, String title, boolean scroll) {
        // The loop runs only when scroll is true; it stops at the first position where the title
        // is among the visible rows.
        for (int i = 0; scroll && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            settle();
            if (rows(list).contains(title)) break;
        }
        // Checks the laid-out children by their title text and returns the first match.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.main_title)).getText().toString().equals(title)) return row;
        }
        // The message lists the visible titles to show what the list held instead.
        throw new AssertionError("no row " + title + " in " + rows(list));
    }

    private static void tick(RecyclerView list, String title) {
        // The row's tick box gets the tap, not the row itself.
        row(list, title).findViewById(R.id.listitem_select).performClick();
    }

    /** Taps the row whose text is the given one, in a list of categories or sort choices. */
    private static void click(Activity activity, String text) {
        // The label is only the text; the tappable view is its parent, or the go arrow inside that
        // parent when one exists.
        View label = find(activity.getWindow().getDecorView(), text);
        View parent = (View) label.getParent();
        View go = parent.findViewById(R.id.layout_filter_go);
        (go != null ? go : parent).performClick();
    }

    private static View find(View v, String text) {
        // A match is a visible TextView whose whole text equals the given text; children are
        // searched depth first, so the first match in layout order wins.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.getVisibility() == View.VISIBLE) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        // Only the root call throws, after the whole tree has been searched; nested calls return
        // null so the search goes on in their siblings.
        if (v == v.getRootView()) throw new AssertionError("nothing shows " + text);
        return null;
    }

    private static List<String> texts(Activity activity) {
        return App.texts(activity);
    }

    private static List<String> dialogTexts() {
        // Only the most recent dialog is read, and only while it is showing, so an empty result
        // means no dialog is up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> out = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // An invisible or gone view is skipped with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // Whitespace-only texts are dropped and kept texts are trimmed, so the expected lists hold
        // plain labels.
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) out.add(((TextView) v).getText().toString().trim());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static SearchMyLibraryFragment searchMyLibrary(Activity main) {
        // The My Library search page is a child fragment of the search fragment, so each search
        // fragment's child manager is searched.
        for (Fragment f : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchFragment) {
                for (Fragment page : f.getChildFragmentManager().getFragments()) {
                    if (page instanceof SearchMyLibraryFragment) return (SearchMyLibraryFragment) page;
                }
            }
        }
        throw new AssertionError("the Search tab shows no My Library page");
    }

    // ---- what the server holds ----

    private static JSONObject libraryItem(int lectureId) throws Exception {
        // Reads the server's current library on each call, so results reflect changes made since
        // login.
        JSONArray library = App.serverState().getJSONArray("Library");
        for (int i = 0; i < library.length(); i++) {
            if (library.getJSONObject(i).getInt("LectureID") == lectureId) return library.getJSONObject(i);
        }
        // Null means the lecture is no longer in the server's library.
        return null;
    }

    private static JSONObject libraryItemOrNullQuietly(int lectureId) {
        try {
            return libraryItem(lectureId);
        } catch (Exception e) {
            // An empty object, not null, so a failed read never counts as a removal.
            return new JSONObject();
        }
    }

    /** Gives a catalog lecture on the server another value for one of its fields. */
    private static void patchLecture(int id, String field, Object value) throws Exception {
        JSONArray lectures = App.serverState().getJSONArray("Lectures");
        for (int i = 0; i < lectures.length(); i++) {
            // Every entry with the ID gets the new value; an unknown ID leaves the array as it
            // was.
            if (lectures.getJSONObject(i).getInt("ID") == id) lectures.getJSONObject(i).put(field, value);
        }
        // Sends the whole Lectures array back, so entries not patched keep their values.
        App.patchServer(new JSONObject().put("Lectures", lectures).toString());
    }

    private static JSONObject playlist(int id) throws Exception {
        // Null means no playlist on the server has that ID.
        JSONArray playlists = App.serverState().getJSONArray("Playlists");
        for (int i = 0; i < playlists.length(); i++) {
            if (playlists.getJSONObject(i).getInt("ID") == id) return playlists.getJSONObject(i);
        }
        return null;
    }
}
