/*
 * Robolectric tests of the audio player: each logs in against the fake server, starts a lecture
 * from the home carousel or the library tab and waits until the shared static MediaPlayer plays
 * that lecture's media URL. The tests then drive seeking, pausing, next and previous, the
 * course-step list, the tests and the evaluation, and check what the server recorded. The player
 * and its flags live in static Constants fields, so setUp clears them and tearDown releases the
 * player. Playback time is the main looper's clock, moved by advance(), and the app's bookmark
 * timer tasks are run one tick at a time by reflection in tick().
 */
package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import apptest.App;
import com.google.android.material.tabs.TabLayout;
import commonutil.Constants;
import database.DBHelper;
import models.LectureModel;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norradex.continuum.R;
import org.norradex.membership.activities.WebviewActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The audio player, its bookmarks, course steps, pre-test, post-test and evaluation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerTest {
    /**
     * Toast text the app shows when a play or a pause finds no network.
     */
    private static final String OFFLINE = "Please check internet connection and try again";

    @Before
    public void setUp() throws Exception {
        // Resetting before each test gives every test the same lectures, library items, bookmarks,
        // attempts and evaluations.
        App.resetServer();
        // Robolectric's MediaPlayer decodes nothing: tell it the length of the audio behind each media URL the server hands out.
        for (int id = 1101; id <= 1111; id++) {
            // 3600000 ms is one hour of audio, longer than any seek or bookmark used below; the
            // second argument, 0, lets preparation complete without a delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media(id)), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        }
        // A new process: no shared player yet (the sandbox keeps static fields from the test before).
        Constants.mediaPlayer = null;
        // These flags go back to their idle values as well, so the first play in a test is handled
        // as in a fresh app, with no player yet.
        Constants.bottomplay = false;
        Constants.current_lecture = "false";
        Constants.AudioFragment = false;
        Constants.playduration = 0;
    }

    @After
    public void tearDown() {
        // Answers still on their way belong to this test.
        App.networkIdle();
        // The process ends: its bookmark timers must not find a playing player in the next test.
        if (Constants.mediaPlayer != null) Constants.mediaPlayer.release();
        // Clearing the reference means no later code touches the released player.
        Constants.mediaPlayer = null;
    }

    @Test
    public void playLecture() throws Exception {
        Activity main = login();
        playFromLibrary(main, "Welcome to Neurology Audio");

        // Not started: the disclosure counts down from ten, then closes and the lecture plays.
        AlertDialog disclosure = disclosure();
        // The disclosure carries the lecture's own disclaimer text.
        assertTrue(texts(disclosure.getWindow().getDecorView()).contains("The speaker reports no relevant financial relationships."));
        TextView countdown = disclosure.findViewById(R.id.dsclosurecount);
        // A value below ten within three seconds shows that the countdown is running and not
        // frozen.
        assertTrue(App.waitFor(() -> Integer.parseInt(countdown.getText().toString()) < 10, 3000));
        assertTrue(disclosure.isShowing());
        // No player exists while the disclosure is still up.
        assertNull(Constants.mediaPlayer);
        // Twelve seconds leaves room for the full ten-second countdown.
        assertTrue(App.waitFor(() -> !disclosure.isShowing(), 12000));

        // It plays the media URL the server gave, shows the mini player and the server now holds In Progress.
        MediaPlayer mp = playing(1103);
        assertEquals("Welcome to Neurology Audio", text(main, R.id.lecture_name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_player).getVisibility());
        assertEquals("Welcome to Neurology Audio", text(main, R.id.current_lecture));
        assertEquals(1, item(1103).getInt("Status"));

        // +30 s and -30 s.
        advance(5);
        // advance(5) put the position at 5000 ms, so +30 s reads 35000 and -30 s returns to 5000.
        // The waitFor with an already-true condition follows each tap as a settling step before
        // the position is read.
        main.findViewById(R.id.courseflowforward).performClick();
        App.waitFor(() -> true, 0);
        assertEquals(35000, mp.getCurrentPosition());
        main.findViewById(R.id.courseflowbackward).performClick();
        App.waitFor(() -> true, 0);
        assertEquals(5000, mp.getCurrentPosition());

        // Pause and play.
        main.findViewById(R.id.play_btn_audio).performClick();
        App.waitFor(() -> true, 0);
        // The same button pauses and then resumes the player.
        assertFalse(mp.isPlaying());
        main.findViewById(R.id.play_btn_audio).performClick();
        App.waitFor(() -> true, 0);
        assertTrue(mp.isPlaying());

        // Next and previous over the My Library list.
        main.findViewById(R.id.next).performClick();
        // Next moves to the following row of My Library, lecture 1101, and previous comes back to
        // 1103.
        assertTrue(App.waitFor(() -> "Managing Resistant Hypertension".equals(text(main, R.id.lecture_name)), 5000));
        playing(1101);
        main.findViewById(R.id.previous).performClick();
        assertTrue(App.waitFor(() -> "Welcome to Neurology Audio".equals(text(main, R.id.lecture_name)), 5000));
        playing(1103);

        // The mini player: pause from the bar, close the player, reopen it from the bar.
        main.findViewById(R.id.course_playpause).performClick();
        App.waitFor(() -> true, 0);
        assertFalse(Constants.mediaPlayer.isPlaying());
        // Closing removes the full player, since the title view is gone, while the bar keeps the
        // current lecture.
        main.findViewById(R.id.close_audio).performClick();
        assertTrue(App.waitFor(() -> main.findViewById(R.id.lecture_name) == null, 5000));
        assertEquals("Welcome to Neurology Audio", text(main, R.id.current_lecture));
        // Tapping the bar reopens the full player on the same lecture.
        main.findViewById(R.id.bottom_player).performClick();
        assertTrue(App.waitFor(() -> "Welcome to Neurology Audio".equals(text(main, R.id.lecture_name)), 5000));
        main.findViewById(R.id.course_playpause).performClick();
        App.waitFor(() -> true, 0);
        assertTrue(Constants.mediaPlayer.isPlaying());
    }

    @Test
    public void previousAndNextStopAtTheEndsOfTheList() throws Exception {
        Activity main = login();
        playFromLibrary(main, "Nutrition Basics for Type 2 Diabetes"); // the first row
        playing(1106);
        main.findViewById(R.id.previous).performClick();
        // Previous on the first row only raises a toast and keeps the lecture. The two end-of-list
        // messages differ in capitalization and are compared exactly.
        assertEquals("No items", ShadowToast.getTextOfLatestToast());
        assertEquals("Nutrition Basics for Type 2 Diabetes", text(main, R.id.lecture_name));

        // The first lecture's player is closed before the last row is started.
        main.findViewById(R.id.close_audio).performClick();
        playFromLibrary(main, "Acute Stroke Care in the First Hour"); // the last row
        playing(1104);
        main.findViewById(R.id.next).performClick();
        assertEquals("No Items", ShadowToast.getTextOfLatestToast());
        assertEquals("Acute Stroke Care in the First Hour", text(main, R.id.lecture_name));
        // A refused next leaves the lecture playing.
        assertTrue(Constants.mediaPlayer.isPlaying());
    }

    @Test
    public void nextToALectureNotStartedShowsItsDisclosureFirst() throws Exception {
        // The server's Lectures array is edited and written back through patchServer before login,
        // so the app loads the new disclaimer for lecture 1103.
        JSONArray lectures = App.serverState().getJSONArray("Lectures");
        for (int i = 0; i < lectures.length(); i++) {
            if (lectures.getJSONObject(i).getInt("ID") == 1103) lectures.getJSONObject(i).put("Disclaimers", "<p>The speaker consults for Example Labs.</p>");
        }
        App.patchServer(new JSONObject().put("Lectures", lectures).toString());
        Activity main = login();
        playFromLibrary(main, "Heart Failure Medications Update"); // In Progress; the next row is not started
        playing(1102);
        // Next, to a lecture not yet started, opens that lecture's disclosure before anything
        // changes.
        main.findViewById(R.id.next).performClick();
        AlertDialog disclosure = disclosure();
        // The disclaimer shown is the next lecture's own.
        assertEquals("The speaker consults for Example Labs.", ((TextView) disclosure.findViewById(R.id.tv_alert_message)).getText().toString().trim());
        // The title still shows the current lecture while the disclosure is up.
        assertEquals("Heart Failure Medications Update", text(main, R.id.lecture_name));
        // Dismissing the disclosure skips the countdown and starts the next lecture.
        disclosure.findViewById(R.id.tv_dismiss).performClick();
        assertTrue(App.waitFor(() -> "Welcome to Neurology Audio".equals(text(main, R.id.lecture_name)), 5000));
        playing(1103);
    }

    @Test
    public void offlineALectureNotDownloadedDoesNotPlay() throws Exception {
        Activity main = login();
        // The network is dropped after login, so the library is already loaded but the lecture's
        // media can't be fetched.
        offline();
        playFromLibrary(main, "Heart Failure Medications Update");
        assertTrue(App.waitFor(() -> OFFLINE.equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The play button still shows and the player is absent or silent.
        assertEquals(View.VISIBLE, main.findViewById(R.id.play_btn_audio).getVisibility());
        assertTrue(Constants.mediaPlayer == null || !Constants.mediaPlayer.isPlaying());
    }

    @Test
    public void bookmarksAreSavedWhilePlayingOnPauseAndKeptOffline() throws Exception {
        Activity main = login();
        playFromHome(main, "Heart Failure Medications Update");
        MediaPlayer mp = playing(1102);
        assertEquals(300000, mp.getCurrentPosition()); // resumes at the server's bookmark (300 s)

        // While playing: the player's 30-second bookmark tick.
        advance(40);
        // One tick after 40 s stores 300 + 40 = 340 s on the server, which keeps bookmarks in
        // seconds.
        bookmarkTick(main);
        assertTrue(App.waitFor(() -> bookmark(1102) == 340, 5000));

        // On pause.
        advance(10);
        // Pausing saves too: 340 + 10 = 350 s.
        main.findViewById(R.id.play_btn_audio).performClick();
        assertTrue(App.waitFor(() -> bookmark(1102) == 350, 5000));

        // Offline: the position is kept on the device, the server's stays as it was.
        offline();
        // Offline, playback resumes but bookmarks go to the device database instead of the server.
        main.findViewById(R.id.play_btn_audio).performClick();
        App.waitFor(() -> true, 0);
        assertTrue(mp.isPlaying());
        advance(20);
        // The position is in milliseconds, and the offline bookmark stores that same number as a
        // string.
        int at = mp.getCurrentPosition();
        bookmarkTick(main);
        DBHelper db = DBHelper.getInstance(main);
        assertEquals(String.valueOf(at), db.getOfflineBookMark("1102"));
        advance(5);
        // Pausing offline raises the offline toast and updates the device bookmark, while the
        // server's stays at 350.
        int paused = mp.getCurrentPosition();
        main.findViewById(R.id.play_btn_audio).performClick();
        App.waitFor(() -> true, 0);
        assertFalse(mp.isPlaying());
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(paused), db.getOfflineBookMark("1102"));
        assertEquals(350, bookmark(1102));

        // Still offline, the next tap plays on from about there, and the one after pauses again.
        main.findViewById(R.id.play_btn_audio).performClick();
        // Playback resumes within one second of the paused position.
        App.waitFor(() -> true, 0);
        assertTrue(mp.isPlaying());
        assertTrue(Math.abs(mp.getCurrentPosition() - paused) < 1000);
        main.findViewById(R.id.play_btn_audio).performClick();
        App.waitFor(() -> true, 0);
        assertFalse(mp.isPlaying());
    }

    @Test
    public void theMainScreensBookmarkTickKeepsThePosition() throws Exception {
        Activity main = login();
        playFromHome(main, "Heart Failure Medications Update");
        MediaPlayer mp = playing(1102);
        // The player leaves the screen and the lecture plays on: the main screen's 30-second tick saves the position.
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        App.waitFor(() -> true, 0);
        assertTrue(mp.isPlaying());
        advance(40);
        // The main activity is the outer object of its own timer task, so its tick runs here in
        // the same way as the player's.
        tick(main, "org.norradex.membership.activities.MainActivity$RemindTask");
        // 300 s resume plus 40 s gives 340.
        assertTrue(App.waitFor(() -> bookmark(1102) == 340, 5000));
        App.networkIdle(); // the status PUT that follows the accepted bookmark
        App.waitFor(() -> true, 0);
        LectureModel played = null;
        // Scans the lectures that DBHelper returns for (0, 30) to find lecture 1102.
        for (LectureModel m : DBHelper.getInstance(main).getLectures(0, 30)) if (m.getLectureid().equals("1102")) played = m;
        // The local bookmark is stored in milliseconds, so 340000 / 1000 gives 340.
        assertEquals(340, Long.parseLong(played.getBookmark()) / 1000); // the position in ms, as the tick sent it
    }

    @Test
    public void courseStepsWithTicksObjectivesAndSummary() throws Exception {
        Activity main = login();
        playFromHome(main, "Heart Failure Medications Update");
        playing(1102);

        // Five steps, with none ticked before any step is opened.
        RecyclerView steps = steps(main);
        assertEquals(java.util.Arrays.asList("Step 1. Objectives and disclosures", "Step 2. Pretest", "Step 3. Summary and readings",
                "Step 4. Posttest", "Step 5. Evaluation"), stepTitles(steps));
        assertEquals(java.util.Arrays.asList(), ticked(steps));

        // Opening a step shows its title in the test-type view and its content in the readings
        // view.
        step(main, "Step 1. Objectives and disclosures");
        assertEquals("Objectives and disclosures", text(main, R.id.testtype));
        String objectives = text(main, R.id.readings);
        assertTrue(objectives, objectives.contains("Objectives") && objectives.contains("Describe current approaches to heart failure medications.")
                && objectives.contains("Disclosures") && objectives.contains("The speaker reports no relevant financial relationships.")
                && objectives.contains("Acknowledgement") && objectives.contains("Recorded at an Example Society meeting."));

        step(main, "Step 3. Summary and readings");
        assertEquals("Summary and readings", text(main, R.id.testtype));
        String summary = text(main, R.id.readings);
        assertTrue(summary, summary.contains("Summary") && summary.contains("A review of heart failure medications for everyday practice.")
                && summary.contains("Readings") && summary.contains("Example Journal of Medicine, review on heart failure medications."));

        // Opening steps 1 and 3 ticked them; steps that were never opened stay unticked.
        assertEquals(java.util.Arrays.asList("Step 1. Objectives and disclosures", "Step 3. Summary and readings"), ticked(steps(main)));
    }

    @Test
    public void pretest() throws Exception {
        Activity main = login();
        playFromHome(main, "Nutrition Basics for Type 2 Diabetes");
        playing(1106);
        step(main, "Step 2. Pretest");
        // The pretest has two questions; the helper waits until both are bound and submit is
        // shown.
        RecyclerView questions = questions(main, 2);
        assertEquals("Pretest", text(main, R.id.testtype));
        assertEquals("1) In diabetes nutrition, which step should come first?", questionText(questions, 0));

        // Unanswered: the code's popup, nothing sent.
        answer(questions, 0, R.id.opt1);
        // Submitting with only the first question answered shows an error popup and sends nothing.
        main.findViewById(R.id.submit).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("Error", ((TextView) popup.findViewById(R.id.header)).getText().toString());
        assertEquals("Please enter all answers before\n submitting your test", ((TextView) popup.findViewById(R.id.tv_alert_message)).getText().toString());
        // No attempt was recorded under test 5060.
        assertEquals(0, attempts(5060).length());
        popup.findViewById(R.id.tv_dismiss).performClick();

        // One right, one wrong: graded by the server.
        answer(questions, 1, R.id.opt1);
        // With both questions answered, the server grades the attempt: 1 of 2 correct is a score
        // of 50.
        main.findViewById(R.id.submit).performClick();
        assertTrue(App.waitFor(() -> text(main, R.id.readings).startsWith("You have answered"), 5000));
        assertEquals("You have answered 1 out of 2 questions correctly. Your pretest score has been recorded. Scroll down to review your results",
                text(main, R.id.readings));
        JSONArray attempts = attempts(5060);
        assertEquals(1, attempts.length());
        assertTrue(attempts.getJSONObject(0).getBoolean("Submitted"));
        assertEquals(50, attempts.getJSONObject(0).getInt("Score"));
        // Submitting the pretest ticks its step.
        assertEquals(java.util.Arrays.asList("Step 2. Pretest"), ticked(steps(main)));
    }

    @Test
    public void aLectureWithoutCreditsHasNoPretest() throws Exception {
        Activity main = login();
        playFromLibrary(main, "Welcome to Neurology Audio");
        // Dismissing the disclosure starts the lecture without waiting out the countdown.
        disclosure().findViewById(R.id.tv_dismiss).performClick();
        playing(1103);
        step(main, "Step 2. Pretest");
        // For this lecture, choosing the pretest step shows only a popup.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("No Pre Test defined for this Lecture", ((TextView) popup.findViewById(R.id.tv_alert_message)).getText().toString());
    }

    @Test
    public void posttestRetakeAndPass() throws Exception {
        Activity main = login();
        playFromHome(main, "Heart Failure Medications Update");
        playing(1102);
        step(main, "Step 4. Posttest");
        RecyclerView questions = questions(main, 2);
        assertEquals("Posttest", text(main, R.id.testtype));

        // Q1 right (C), Q2 wrong (A): 50 %, below the pass mark.
        answer(questions, 0, R.id.opt3);
        // The first submit fails, so the button turns into "Re Take" and the lecture stays In
        // Progress (Status 1).
        answer(questions, 1, R.id.opt1);
        main.findViewById(R.id.submit).performClick();
        assertTrue(App.waitFor(() -> "Re Take".equals(text(main, R.id.submit)), 5000));
        assertEquals("You have answered 1 out of 2 questions correctly. Your posttest score has been recorded. Scroll down to review your results",
                text(main, R.id.readings));
        assertEquals(1, item(1102).getInt("Status"));

        // Retake: the wrong answer is cleared, the right one kept.
        main.findViewById(R.id.submit).performClick();
        // Tapping "Re Take" turns the button back into submit and keeps the correct first answer,
        // so only question 2 is answered again.
        App.waitFor(() -> true, 0);
        assertEquals("submit", text(main, R.id.submit));
        answer(questions, 1, R.id.opt4);
        main.findViewById(R.id.submit).performClick();
        // 2 of 2 correct passes; the submit button is then hidden.
        assertTrue(App.waitFor(() -> text(main, R.id.readings).startsWith("Congratulations"), 5000));
        assertEquals("Congratulations! Your have passed! Score= 100% (2 out of 2 questions correctly) Credits = 1.5\n\n"
                + "To complete this activity, please proceed to the Evaluation tab.", text(main, R.id.readings));
        assertEquals(View.GONE, main.findViewById(R.id.submit).getVisibility());

        // The server holds both attempts and the lecture complete.
        JSONArray attempts = attempts(5021);
        // Both attempts are kept in order, the failed one first, and the lecture's Status becomes
        // 3.
        assertEquals(2, attempts.length());
        assertFalse(attempts.getJSONObject(0).getBoolean("Passed"));
        assertTrue(attempts.getJSONObject(1).getBoolean("Passed"));
        assertEquals(3, item(1102).getInt("Status"));
    }

    @Test
    public void posttestFreeTrialUserWhoTookOneMayNotTakeAnother() throws Exception {
        // Patched before login, so the user loaded at login is a free-trial user.
        App.patchServer("{\"User\":{\"FreeTrial\":true}}");
        Activity main = login();
        playFromHome(main, "Heart Failure Medications Update");
        playing(1102);
        step(main, "Step 4. Posttest");
        // ProgressDialog is a subclass of AlertDialog, so it is excluded to find the message
        // dialog.
        assertTrue(App.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog) && ShadowDialog.getLatestDialog().isShowing(), 5000));
        assertEquals("You are freetrail user can't take posttest again",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The question list is hidden behind the message.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.posttest).getVisibility());
    }

    @Test
    public void posttestNonCmeNoticeOpensTheWebView() throws Exception {
        // Patched before login so the posttest step shows the notice instead of questions.
        App.patchServer("{\"NonCme\":{\"IsPosttestDisabled\":true}}");
        Activity main = login();
        playFromHome(main, "Heart Failure Medications Update");
        playing(1102);
        step(main, "Step 4. Posttest");
        TextView notice = main.findViewById(R.id.non_cme_text_posttest);
        assertEquals(View.VISIBLE, notice.getVisibility());
        // The notice replaces the player layout.
        assertEquals(View.GONE, main.findViewById(R.id.audio_parent_layout).getVisibility());
        assertEquals("Posttests are not part of your membership.", notice.getText().toString().trim());
        notice.performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        // The web screen receives the notice's HTML, while the notice view shows only its text.
        assertEquals("<p>Posttests are not part of your membership.</p>", web.getStringExtra("urlcontent"));
    }

    @Test
    public void evaluationWithRatingPrompt() throws Exception {
        Activity main = login();
        playFromHome(main, "Heart Failure Medications Update");
        playing(1102);
        step(main, "Step 5. Evaluation");
        // Six rows, though only the first five count as responses, as the checks below show.
        RecyclerView questions = questions(main, 6);
        assertEquals("Evaluation", text(main, R.id.testtype));
        assertEquals("1) The lecture met its stated objectives.", ((TextView) row(questions, 0).findViewById(R.id.question)).getText().toString());
        assertEquals("6) Please share any other comments. May we quote you?", ((TextView) row(questions, 5).findViewById(R.id.question)).getText().toString());

        for (int q = 0; q < 4; q++) answer(questions, q, R.id.opt1); // Strongly Agree
        answer(questions, 4, R.id.opt1); // Excellent
        ((EditText) row(questions, 2).findViewById(R.id.comment)).setText("No bias noticed.");
        answer(questions, 5, R.id.opt1); // may quote
        main.findViewById(R.id.submit).performClick();
        assertTrue(App.waitFor(() -> "Thank you for submitting your Evaluation".equals(text(main, R.id.readings)), 5000));

        JSONObject given = evaluation(1102);
        assertTrue(given.getBoolean("Allow"));
        JSONArray responses = given.getJSONArray("Responses");
        // Five responses; the answer to the sixth question sets "Allow" instead.
        assertEquals(5, responses.length());
        assertEquals("Strongly Agree", responses.getJSONObject(0).getString("response"));
        assertEquals("No bias noticed.", responses.getJSONObject(2).getString("comment"));
        assertEquals("Excellent", responses.getJSONObject(4).getString("response"));

        // Four "Strongly Agree" and one "Excellent": the rating prompt, which opens the store page.
        TextView rate = main.findViewById(R.id.ratingtext);
        assertEquals(View.VISIBLE, rate.getVisibility());
        rate.performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The prompt opens the store entry of the app's own package.
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        assertEquals(java.util.Arrays.asList("Step 5. Evaluation"), ticked(steps(main)));
    }

    @Test
    public void evaluationWithoutTopRatingsHasNoRatingPrompt() throws Exception {
        Activity main = login();
        playFromHome(main, "Heart Failure Medications Update");
        playing(1102);
        step(main, "Step 5. Evaluation");
        RecyclerView questions = questions(main, 6);
        // With no top rating, the evaluation is still sent but the rating prompt stays hidden.
        for (int q = 0; q < 5; q++) answer(questions, q, R.id.opt2); // Agree, Good
        main.findViewById(R.id.submit).performClick();
        assertTrue(App.waitFor(() -> "Thank you for submitting your Evaluation".equals(text(main, R.id.readings)), 5000));
        assertEquals(5, evaluation(1102).getJSONArray("Responses").length());
        assertEquals(View.GONE, main.findViewById(R.id.ratingtext).getVisibility());
    }

    // ---- driving the app ----

    private static String media(int lecture) {
        // The same URL per lecture that setUp registers, so playing() can match the player's data
        // source.
        return "https://www.lectures.example/media/" + lecture + ".wav";
    }

    private static Activity login() {
        Activity main = App.login();
        assertNotNull(main);
        // Uses until so that frames run while waiting; the home carousel needs a layout pass
        // before it has children.
        assertTrue(until(() -> ((RecyclerView) main.findViewById(R.id.viewpager1)).getChildCount() > 0, 10000));
        return main;
    }

    private static void playFromHome(Activity main, String title) {
        RecyclerView carousel = main.findViewById(R.id.viewpager1);
        // Taps the play button inside the row that matches the title.
        row(carousel, title).findViewById(R.id.courseflowbtn).performClick();
        App.waitFor(() -> true, 0);
    }

    private static void playFromLibrary(Activity main, String title) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        // Waits for more than two rows, the sign that the library has arrived from the server.
        assertTrue(App.waitFor(() -> {
            RecyclerView list = main.findViewById(R.id.mylib_recyclerview);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 2;
        }, 10000));
        row(main.findViewById(R.id.mylib_recyclerview), title).findViewById(R.id.courseflowbtn).performClick();
        App.waitFor(() -> true, 0);
    }

    /** The list row showing the title (scrolled into view). */
    private static View row(RecyclerView list, String title) {
        // Scrolls to each position in turn, because only laid-out rows exist as children. Returns
        // the first child whose title matches, or fails with an AssertionError.
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            // A condition that is already true runs a single 20 ms idle, enough for the scroll to
            // lay out.
            until(() -> true, 0);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(R.id.main_title);
                if (t != null && t.getText().toString().equals(title)) return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // If the row is not bound within two seconds, the next line throws a NullPointerException.
        until(() -> list.findViewHolderForAdapterPosition(position) != null, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The disclosure dialog, once it is up (a progress dialog may be shown after it). */
    private static AlertDialog disclosure() {
        // The loop does not stop at the first match, so the last recorded disclosure that is still
        // showing wins; it is recognized by its countdown view.
        AlertDialog[] found = {null};
        assertTrue(App.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && d.isShowing() && d.findViewById(R.id.dsclosurecount) != null) found[0] = (AlertDialog) d;
            }
            return found[0] != null;
        }, 10000));
        return found[0];
    }

    /** Waits until the shared player plays the lecture's media URL, as the server handed it out. */
    private static MediaPlayer playing(int lecture) {
        DataSource url = DataSource.toDataSource(media(lecture));
        // All three must hold: a player exists, it is playing, and its data source is this
        // lecture's URL.
        assertTrue("playing " + lecture, App.waitFor(() -> Constants.mediaPlayer != null && Constants.mediaPlayer.isPlaying()
                && url.equals(shadowOf(Constants.mediaPlayer).getDataSource()), 10000));
        App.networkIdle(); // the calls the player made on opening (status, test sync) have been answered
        return Constants.mediaPlayer;
    }

    /** Waits, letting the main looper draw frames (Robolectric lays out only when its clock moves). */
    private static boolean until(java.util.function.BooleanSupplier condition, long ms) {
        return App.waitFor(() -> {
            // Each poll moves the looper clock by 20 ms before checking, which lets layout and
            // posted tasks run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        }, ms);
    }

    /** Lets seconds of playback pass on the main looper's clock. */
    private static void advance(int seconds) {
        // Moving the clock runs the tasks due on the main looper, and the shadow player's position
        // advances by the same amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** One tick of the player's bookmark timer (scheduled every 30 s while the player is shown), run as its Timer thread would. */
    private static void bookmarkTick(Activity main) throws Exception {
        // The top fragment must be the audio player, whose timer task is the nested class named
        // here.
        tick(((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.frame_container), "Fragments.AudioPlayerFragment$RemindTask");
    }

    /** One tick of the bookmark timer task of that class, which the outer object holds, run on a thread of its own. */
    private static void tick(Object outer, String taskClass) throws Exception {
        // A non-static inner class takes its enclosing instance as the constructor parameter, so
        // the outer object's class is the lookup key.
        java.lang.reflect.Constructor<?> task = Class.forName(taskClass).getDeclaredConstructor(outer.getClass());
        task.setAccessible(true);
        // The task runs on a separate thread, as a Timer thread would run it; join waits for it to
        // finish, and the settling wait then runs whatever it posted to the main thread.
        Thread timer = new Thread((TimerTask) task.newInstance(outer));
        timer.start();
        timer.join();
        App.waitFor(() -> true, 0);
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app's connectivity checks report no network.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Opens the course steps list (the dropdown toggles it) and returns it once shown. */
    private static RecyclerView steps(Activity main) {
        // Brings the list to visible whatever its state: if it is open, close it, then toggle
        // once; if it is still hidden after that, toggle again.
        RecyclerView list = main.findViewById(R.id.courses_list);
        if (list.getVisibility() == View.VISIBLE) main.findViewById(R.id.dropdown_courseactivities).performClick();
        main.findViewById(R.id.dropdown_courseactivities).performClick();
        if (list.getVisibility() != View.VISIBLE) main.findViewById(R.id.dropdown_courseactivities).performClick();
        assertTrue(until(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0, 5000));
        return list;
    }

    private static void step(Activity main, String title) {
        RecyclerView list = steps(main);
        // Walks the steps by adapter position and clicks the first row whose title matches.
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            View row = row(list, p);
            if (((TextView) row.findViewById(R.id.worktitle)).getText().toString().equals(title)) {
                row.performClick();
                App.waitFor(() -> true, 0);
                return;
            }
        }
        throw new AssertionError("no step " + title);
    }

    private static List<String> stepTitles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) out.add(((TextView) row(list, p).findViewById(R.id.worktitle)).getText().toString());
        return out;
    }

    private static List<String> ticked(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            View row = row(list, p);
            // A step counts as done when its tick view is visible.
            if (row.findViewById(R.id.tick).getVisibility() == View.VISIBLE) out.add(((TextView) row.findViewById(R.id.worktitle)).getText().toString());
        }
        return out;
    }

    /** The test or evaluation questions, once the server's list is shown. */
    private static RecyclerView questions(Activity main, int count) {
        // The same list view holds the pretest, posttest and evaluation questions. The wait also
        // needs the submit button visible, so answers are not clicked before the form is ready.
        RecyclerView list = main.findViewById(R.id.posttest);
        assertTrue(until(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && main.findViewById(R.id.submit).getVisibility() == View.VISIBLE, 5000));
        return list;
    }

    private static String questionText(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.worktitle)).getText().toString();
    }

    private static void answer(RecyclerView list, int position, int option) {
        row(list, position).findViewById(option).performClick();
    }

    /**
     * Returns null when the view is absent, so waits can ask for a title after the full player has
     * closed.
     */
    private static String text(Activity main, int id) {
        TextView view = main.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Texts are trimmed and hidden views are included, unlike the row texts in the account
        // tests.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString().trim());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    // ---- what the server holds ----

    private static JSONObject item(int lecture) throws Exception {
        JSONArray library = App.serverState().getJSONArray("Library");
        // Finds the library item by lecture ID with a linear scan, or fails the test if there is
        // none.
        for (int i = 0; i < library.length(); i++) if (library.getJSONObject(i).getInt("LectureID") == lecture) return library.getJSONObject(i);
        throw new AssertionError("not in the library: " + lecture);
    }

    /** The server's bookmark of the lecture; -1 while the server can't be read, so that a wait asks again. */
    private static long bookmark(int lecture) {
        try {
            return item(lecture).getLong("Bookmark");
        } catch (Exception e) {
            return -1;
        }
    }

    private static JSONArray attempts(int test) throws Exception {
        // Keeps the server's order, so index 0 is the first attempt at that test.
        JSONArray all = App.serverState().getJSONArray("Attempts");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getInt("AccreditationTestID") == test) out.put(all.getJSONObject(i));
        return out;
    }

    private static JSONObject evaluation(int lecture) throws Exception {
        JSONArray all = App.serverState().getJSONArray("Evaluations");
        // Returns the first evaluation recorded for the lecture, or fails the test if there is
        // none.
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getInt("ContentId") == lecture) return all.getJSONObject(i);
        throw new AssertionError("no evaluation of " + lecture);
    }
}
