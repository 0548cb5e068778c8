/*
 * Robolectric UI tests drive the CD-testing screens from login onward, acting through view clicks
 * and checking both what the views show and what App.serverState() records afterwards. Each test
 * starts with App.resetServer(), and any patchTests() call comes before login, so the screens
 * fetch the patched data. issueList() and openIssue() walk to the issue list or to an issue's
 * tabbed pager. tab(), page(), answer() and option() then reach into the pager's child fragments
 * and the question RecyclerView. issue() and attempts() read the issue's customer record and a
 * test's attempts from the server's JSON state, and settle() runs after every test.
 */
package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import Fragments.AttestationFragment;
import Fragments.CdTestingFragment;
import Fragments.IssueEvaluationFragment;
import Fragments.IssuePosttestFragment;
import Fragments.IssuePretestFragment;

import apptest.App;

import com.google.android.material.tabs.TabLayout;

import database.DBHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import models.OfflineRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norradex.continuum.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The CD-testing issue list and an issue's tabs, from the app's start against the stub server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class CdTestingTest {

    /** Answers still on their way belong to this test, not to the next one's screens. */
    @After
    public void settle() {
        // JUnit runs this after every test, including one that failed, so a test that stops at an
        // assertion still drains its requests.
        App.networkIdle();
    }

    /** Logs in and opens More → CD Testing; returns MainActivity once the issue list is in, every volume opened. */
    private static Activity issueList() {
        Activity main = App.login();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(4).select();
        // Tab 4 is the More tab, and its CD Testing row exists only once that tab's content is
        // laid out, so the row is waited for before its visibility is read.
        assertTrue(App.waitFor(() -> main.findViewById(R.id.tv_cdtesting) != null, 5000));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_cdtesting).getVisibility());
        main.findViewById(R.id.tv_cdtesting).performClick();
        // Both the list view and its adapter are checked: list() is null until the CD Testing
        // fragment's layout is attached, and the adapter is set only after the issues arrive.
        assertTrue(App.waitFor(() -> list(main) != null && list(main).getExpandableListAdapter() != null, 10000));
        // issueRow() searches only the rows currently attached to the list, so every group is
        // expanded before the list is returned.
        expandAll(main);
        return main;
    }

    private static ExpandableListView list(Activity main) {
        return main.findViewById(R.id.issuesExpandableList);
    }

    private static void expandAll(Activity main) {
        // The group count is read on each pass. The 200 ms wait afterwards has a condition that
        // never holds, so it serves as a pause that lets the list lay out the new child rows, and
        // its result is ignored.
        for (int i = 0; i < list(main).getExpandableListAdapter().getGroupCount(); i++) list(main).expandGroup(i);
        App.waitFor(() -> false, 200);
    }

    /** The issue row showing this name. */
    private static View issueRow(Activity main, String name) {
        // Only the list's attached children are searched. Group headers have no cdTestIssueName
        // and are skipped, and a row in a collapsed group or scrolled off screen is not found.
        for (int i = 0; i < list(main).getChildCount(); i++) {
            TextView n = list(main).getChildAt(i).findViewById(R.id.cdTestIssueName);
            // The match returns the row's item_tabs view, the part the tests click, rather than
            // the row itself.
            if (n != null && n.getText().toString().equals(name)) return list(main).getChildAt(i).findViewById(R.id.item_tabs);
        }
        // No attached row shows the name, so callers that click the result throw
        // NullPointerException here.
        return null;
    }

    /** Opens the issue's tabs from the issue list; returns once the attestation page lists its lectures. */
    private static Activity openIssue(String name) {
        Activity main = issueList();
        issueRow(main, name).performClick();
        // At least one lecture in the attestation page's adapter shows that the tabs have replaced
        // the issue list and that the first page has loaded its data.
        assertTrue(App.waitFor(() -> lectures(main) != null && lectures(main).getItemCount() > 0, 10000));
        return main;
    }

    private static RecyclerView.Adapter<?> lectures(Activity main) {
        Fragment f = page(main, AttestationFragment.class);
        // Yields null while the attestation page is absent from the pager or has no view. Once the
        // view exists, the lecture RecyclerView is taken to be in it.
        return f == null || f.getView() == null ? null : ((RecyclerView) f.getView().findViewById(R.id.issue_lecture_list)).getAdapter();
    }

    /** The page of the issue's tabs that is of this type, if the pager holds it now. */
    private static Fragment page(Activity main, Class<? extends Fragment> type) {
        // The fragment in frame_container hosts the tabs. Its child fragment manager holds the
        // pager's pages, and a page whose view has been destroyed is skipped, so null means the
        // page is not built now.
        Fragment tabs = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.frame_container);
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) if (type.isInstance(f) && f.getView() != null) return f;
        return null;
    }

    private static View tab(Activity main, int position, Class<? extends Fragment> type) {
        ((TabLayout) main.findViewById(R.id.issue_tablayout)).getTabAt(position).select();
        // The pager scrolls to the page as frames are drawn, then keeps only the page and its neighbours.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The decor view is drawn twice into a throwaway full-size bitmap, idling the main looper
        // 100 ms after each draw. Bitmap.createBitmap rejects a zero width or height, so the
        // window must already be laid out, which the sized qualifiers in @Config allow.
        View window = main.getWindow().getDecorView();
        for (int frame = 0; frame < 2; frame++) {
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Only after the page reports a view is it fetched again for its root view.
        assertTrue(App.waitFor(() -> page(main, type) != null, 5000));
        return page(main, type).getView();
    }

    /** Texts shown in a view, checked buttons marked " [x]". */
    private static List<String> texts(View view) {
        // collect() walks depth-first, parent before children, so the list follows the order of
        // the view tree.
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view and its whole subtree are skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        // Text is trimmed, and a view whose text is empty or only whitespace adds nothing.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            // CompoundButton extends TextView, so a checkbox or radio button contributes its
            // label. A checked one gets the mark, for example "Strongly Agree" becomes "Strongly
            // Agree [x]".
            boolean checked = view instanceof CompoundButton && ((CompoundButton) view).isChecked();
            out.add(((TextView) view).getText().toString().trim() + (checked ? " [x]" : ""));
        }
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    private static String text(View page, int id) {
        TextView v = page.findViewById(id);
        // A hidden field reads as "", so assertions can compare it with text directly. An id
        // absent from the page throws NullPointerException.
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    /** Ticks an answer: option 1..5 of the question row at this position. */
    private static void answer(View page, int row, int option) {
        RecyclerView questions = page.findViewById(R.id.posttest);
        // Options are numbered from 1: option 1 maps to ids[0] (opt1), and a number outside 1..5
        // throws ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.opt1, R.id.opt2, R.id.opt3, R.id.opt4, R.id.opt5};
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // question row must be on screen.
        questions.findViewHolderForAdapterPosition(row).itemView.findViewById(ids[option - 1]).performClick();
    }

    private static CompoundButton option(View page, int row, int option) {
        RecyclerView questions = page.findViewById(R.id.posttest);
        int[] ids = {R.id.opt1, R.id.opt2, R.id.opt3, R.id.opt4, R.id.opt5};
        // Same lookup as answer(), but the button is returned so its checked state can be read.
        return questions.findViewHolderForAdapterPosition(row).itemView.findViewById(ids[option - 1]);
    }

    private static JSONObject issue(int id) throws Exception {
        // Every volume's Issues array is scanned. The Customer object of the first issue with this
        // Id holds the per-user fields the tests read, such as ReviewStatus, Status and
        // EvaluationPending. The result is null when no issue matches.
        JSONArray vols = App.serverState().getJSONArray("IssueVolumes");
        for (int i = 0; i < vols.length(); i++) {
            JSONArray issues = vols.getJSONObject(i).getJSONArray("Issues");
            for (int j = 0; j < issues.length(); j++) if (issues.getJSONObject(j).getInt("Id") == id) return issues.getJSONObject(j).getJSONObject("Customer");
        }
        return null;
    }

    /** Sets a field of the server's tests with these ids (the server replaces its Tests array whole). */
    private static void patchTests(String key, Object value, int... ids) throws Exception {
        JSONArray tests = App.serverState().getJSONArray("Tests");
        // The server's Tests array is edited in place. Tests whose ID is not listed are sent back
        // unchanged, and listed ids that match no test are ignored.
        for (int i = 0; i < tests.length(); i++) for (int id : ids) if (tests.getJSONObject(i).getInt("ID") == id) tests.getJSONObject(i).put(key, value);
        App.patchServer(new JSONObject().put("Tests", tests).toString());
    }

    /** A progress dialog is up. */
    private static boolean loading() {
        // A dialog counts only while it is still showing, so a dismissed progress dialog no longer
        // reports loading.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d instanceof ProgressDialog);
    }

    /** The attempts the server holds for a test. */
    private static List<JSONObject> attempts(int testId) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = App.serverState().getJSONArray("Attempts");
        // Attempts keep the server's order, so index 0 is the first attempt and index 1 the
        // retake.
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getInt("AccreditationTestID") == testId) out.add(a.getJSONObject(i));
        return out;
    }

    @Test
    public void issueListGroupedByVolumeShowAvailableShowAll() throws Exception {
        App.resetServer();
        Activity main = issueList();
        List<String> texts = App.texts(main);
        // Three groups, one for each of volumes 12, 8 and 7.
        assertEquals(3, list(main).getExpandableListAdapter().getGroupCount());
        assertTrue(texts.toString(), texts.containsAll(List.of("Cardiology", "Volume 12", "CARDIOLOGY VOLUME 12, ISSUE 3", "Heart Failure Update",
                "4 Credits", "In Progress", "CARDIOLOGY VOLUME 12, ISSUE 4", "Arrhythmia Review", "Unavailable",
                "Neurology", "Volume 8", "NEUROLOGY VOLUME 8, ISSUE 1", "Headache and Sleep", "Not Started",
                "Volume 7", "NEUROLOGY VOLUME 7, ISSUE 6", "Stroke Prevention", "Completed")));
        // Volume 12's unavailable issue falls between its own volume header and the next volume's
        // header, so rows are laid out group by group.
        assertTrue(texts.indexOf("Volume 12") < texts.indexOf("Arrhythmia Review") && texts.indexOf("Arrhythmia Review") < texts.indexOf("Volume 8"));

        // An unavailable issue does not open.
        issueRow(main, "Arrhythmia Review").performClick();
        // A fixed pause. The frame container still holding CdTestingFragment shows that no issue
        // screen replaced it.
        App.waitFor(() -> false, 300);
        assertTrue(((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof CdTestingFragment);

        // The button toggles: it now reads "Show All", and the unavailable issue drops out of the
        // list.
        main.findViewById(R.id.show_available).performClick();
        App.waitFor(() -> false, 200);
        texts = App.texts(main);
        assertTrue(texts.contains("Show All"));
        assertFalse(texts.toString(), texts.contains("Arrhythmia Review"));
        assertTrue(texts.containsAll(List.of("Heart Failure Update", "Headache and Sleep", "Stroke Prevention")));

        main.findViewById(R.id.show_available).performClick();
        // Toggling back rebuilds the list, so the groups are expanded again before the texts are
        // read.
        expandAll(main);
        texts = App.texts(main);
        assertTrue(texts.contains("Show Available"));
        assertTrue(texts.containsAll(List.of("Heart Failure Update", "Arrhythmia Review", "Headache and Sleep", "Stroke Prevention")));
    }

    @Test
    public void cdTestingOpensOnlyOnline() throws Exception {
        App.resetServer();
        Activity main = App.login();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(4).select();
        assertTrue(App.waitFor(() -> main.findViewById(R.id.tv_cdtesting) != null, 5000));
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(R.id.tv_cdtesting).performClick();
        // taken at once: a reply the login was still waiting for may show a dialog of its own afterwards
        Dialog online = ShadowDialog.getLatestDialog();
        App.waitFor(() -> false, 300);
        assertEquals("This functionality is available online only. Please connect to the Internet.",
                ((TextView) online.findViewById(R.id.tv_alert_message)).getText().toString());
        // The issue list was never created.
        assertNull(list(main));
    }

    @Test
    public void attestationListsLecturesAndStoresTheReviewCheckbox() throws Exception {
        App.resetServer();
        Activity main = openIssue("Headache and Sleep");
        // Four tabs, in this order.
        assertEquals(List.of("Attestation", "Pretest", "Posttest", "Evaluation"), List.of(
                tabText(main, 0), tabText(main, 1), tabText(main, 2), tabText(main, 3)));
        View page = page(main, AttestationFragment.class).getView();
        List<String> texts = texts(page);
        assertTrue(texts.toString(), texts.containsAll(List.of("CD TEST: VOLUME 8, ISSUE 1", "Headache and Sleep", "3 Credits",
                "Chronic Headache", "Sleep and the Brain")));
        // Only the lecture line's specialty prefix and its code suffix are checked, and the middle
        // part is left open.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("Neurology | ") && t.endsWith(" | NE0801-01")));

        CompoundButton review = page.findViewById(R.id.reviewflag);
        assertFalse(review.isChecked());
        // 7003 is this issue's Id in the server state, the same id that appears in the summary
        // path below.
        assertFalse(issue(7003).getBoolean("ReviewStatus"));
        review.performClick();
        // The server is polled until it stores the flag. A JSON exception inside the lambda counts
        // as not yet, so the wait continues.
        assertTrue(App.waitFor(() -> {
            try {
                return issue(7003).getBoolean("ReviewStatus");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        App.waitFor(() -> false, 300);
        // The checkbox stays checked after the server has answered.
        assertTrue(review.isChecked());

        // The written summary of the first lecture opens outside the app.
        page.findViewById(R.id.pdfdownload).performClick();
        // The intent goes through the application, whose shadow records it as the next started
        // activity. Its URL ends with the issue id and the first lecture's code.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString(), view.getDataString().endsWith("/cdsummary/7003/NE0801-01.pdf"));
    }

    private static String tabText(Activity main, int i) {
        // String.valueOf turns a tab with no text into "null".
        return String.valueOf(((TabLayout) main.findViewById(R.id.issue_tablayout)).getTabAt(i).getText());
    }

    @Test
    public void pretestGradedByTheServerAndRestored() throws Exception {
        App.resetServer();
        Activity main = openIssue("Headache and Sleep");
        // The pretest is tab 1, and its server test ID is 5730.
        View page = tab(main, 1, IssuePretestFragment.class);
        assertTrue(App.waitFor(() -> ((RecyclerView) page.findViewById(R.id.posttest)).getAdapter().getItemCount() == 2, 10000));
        App.waitFor(() -> false, 300);

        // Submit with a question unanswered: the code's popup, nothing sent.
        page.findViewById(R.id.submit).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Please enter all answers before\n submitting your test", ((TextView) popup.findViewById(R.id.tv_alert_message)).getText().toString());
        assertEquals("Error", ((TextView) popup.findViewById(R.id.header)).getText().toString());
        popup.findViewById(R.id.tv_dismiss).performClick();
        // An empty attempt list for 5730 shows that nothing reached the server.
        assertTrue(attempts(5730).isEmpty());

        answer(page, 0, 1); // right
        answer(page, 1, 1); // wrong
        page.findViewById(R.id.submit).performClick();
        assertTrue(App.waitFor(() -> text(page, R.id.readings).startsWith("You have answered"), 10000));
        // One right out of two is reported, and the server stores it as Score 50 (1 / 2 × 100).
        assertEquals("You have answered 1 out of 2 questions correctly. Your pretest score has been recorded. Scroll down to review your results",
                text(page, R.id.readings));
        // Once graded, the submit area is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.submitLayout).getVisibility());
        List<JSONObject> stored = attempts(5730);
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).getBoolean("Submitted"));
        assertEquals(50, stored.get(0).getInt("Score"));
        // After the pretest the issue's Status is 1, and a passed posttest later makes it 2.
        assertEquals(1, issue(7003).getInt("Status"));

        // Away to the last tab (the pager drops the pretest page) and back: the page is built anew from the server's attempt.
        tab(main, 3, IssueEvaluationFragment.class);
        // With tab 3 selected only its neighbour, tab 2, is kept, so tab 1's view is destroyed.
        // The next visit therefore rebuilds the page from the server.
        assertTrue(App.waitFor(() -> page(main, IssuePretestFragment.class) == null, 3000));
        View again = tab(main, 1, IssuePretestFragment.class);
        assertTrue(App.waitFor(() -> text(again, R.id.readings).startsWith("You have answered 1 out of 2"), 10000));
        App.waitFor(() -> false, 300);
        // Both stored answers, option 1 in each row, come back ticked.
        assertTrue(option(again, 0, 1).isChecked());
        assertTrue(option(again, 1, 1).isChecked());
        assertEquals(View.GONE, again.findViewById(R.id.submitLayout).getVisibility());
    }

    @Test
    public void posttestGradedRetakenAndPassed() throws Exception {
        App.resetServer();
        Activity main = openIssue("Headache and Sleep");
        // The posttest is tab 2, and its server test ID is 5731.
        View page = tab(main, 2, IssuePosttestFragment.class);
        assertTrue(App.waitFor(() -> ((RecyclerView) page.findViewById(R.id.posttest)).getAdapter().getItemCount() == 2, 10000));
        App.waitFor(() -> false, 300);
        Button submit = page.findViewById(R.id.submit);

        answer(page, 0, 1);
        answer(page, 1, 1);
        submit.performClick();
        // A failed attempt relabels the submit button "Re Take".
        assertTrue(App.waitFor(() -> submit.getText().toString().equals("Re Take"), 10000));
        // Option 1 is wrong in both rows, giving 0 out of 2 and 0%.
        assertEquals("You have not passed the test.Score = 0%(0 out of 2 questions answered correctly)", text(page, R.id.readings));
        assertFalse(attempts(5731).get(0).getBoolean("Passed"));

        // Clicking "Re Take" clears the answers instead of submitting, which the unticked option
        // confirms.
        submit.performClick();
        App.waitFor(() -> false, 200);
        assertFalse(option(page, 0, 1).isChecked());
        // Options 3 and 4 are the right answers, so this attempt scores 2 out of 2, or 100%.
        answer(page, 0, 3);
        answer(page, 1, 4);
        submit.performClick();
        assertTrue(App.waitFor(() -> text(page, R.id.readings).startsWith("Congratulations"), 10000));
        assertEquals("Congratulations! Your have passed! Score= 100% (2 out of 2 questions correctly) Credits = 1\n\n"
                + "To complete this activity, please proceed to the Evaluation tab.", text(page, R.id.readings));
        assertEquals(View.GONE, page.findViewById(R.id.submitLayout).getVisibility());
        // The retake is stored as a second attempt, and index 1 is the passed one.
        assertEquals(2, attempts(5731).size());
        assertTrue(attempts(5731).get(1).getBoolean("Passed"));
        assertEquals(2, issue(7003).getInt("Status"));
        // Passing moves the issue to Status 2 and marks its evaluation as pending.
        assertTrue(issue(7003).getBoolean("EvaluationPending"));
    }

    @Test
    public void posttestPassedWithHalfTheAnswersRightShowsItsScore() throws Exception {
        App.resetServer();
        // With the posttest's PassingScore at 50, one right answer out of two (50%) passes.
        patchTests("PassingScore", 50, 5731);
        Activity main = openIssue("Headache and Sleep");
        View page = tab(main, 2, IssuePosttestFragment.class);
        assertTrue(App.waitFor(() -> ((RecyclerView) page.findViewById(R.id.posttest)).getAdapter().getItemCount() == 2, 10000));
        App.waitFor(() -> false, 300);
        answer(page, 0, 3); // right
        answer(page, 1, 1); // wrong
        page.findViewById(R.id.submit).performClick();
        String passed = "Congratulations! Your have passed! Score= 50% (1 out of 2 questions correctly) Credits = 1\n\n"
                + "To complete this activity, please proceed to the Evaluation tab.";
        assertTrue(App.waitFor(() -> text(page, R.id.readings).startsWith("Congratulations"), 10000));
        assertEquals(passed, text(page, R.id.readings));

        // Away to the first tab (the pager drops the posttest page) and back: the page built from the server's attempt says the same.
        tab(main, 0, AttestationFragment.class);
        // With tab 0 selected only tab 1 is kept as a neighbour, so the posttest page at tab 2
        // loses its view.
        assertTrue(App.waitFor(() -> page(main, IssuePosttestFragment.class) == null, 3000));
        View again = tab(main, 2, IssuePosttestFragment.class);
        assertTrue(App.waitFor(() -> text(again, R.id.readings).startsWith("Congratulations"), 10000));
        assertEquals(passed, text(again, R.id.readings));
    }

    @Test
    public void testsWithoutQuestionsOpenEmpty() throws Exception {
        App.resetServer();
        // Both the pretest (5730) and the posttest (5731) get an empty Questions array.
        patchTests("Questions", new JSONArray(), 5730, 5731);
        // Neither test has a question: both pages open, each with an empty list.
        Activity main = openIssue("Headache and Sleep");
        View pretest = tab(main, 1, IssuePretestFragment.class);
        // Each page has finished loading once no progress dialog is showing.
        assertTrue(App.waitFor(() -> !loading(), 10000));
        View posttest = tab(main, 2, IssuePosttestFragment.class);
        assertTrue(App.waitFor(() -> !loading(), 10000));
        assertEquals(0, ((RecyclerView) pretest.findViewById(R.id.posttest)).getAdapter().getItemCount());
        // The header is still filled in when the test has no questions.
        assertEquals("Posttest", text(posttest, R.id.testtype));
        assertEquals(0, ((RecyclerView) posttest.findViewById(R.id.posttest)).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone screen: a question leaves the screen as the list scrolls
    public void aTickedAnswerStaysTickedWhenItsQuestionScrollsBackIntoView() throws Exception {
        App.resetServer();
        // Eight questions in each test: the two of the pretest, four times over.
        JSONArray tests = App.serverState().getJSONArray("Tests");
        JSONArray two = null;
        // The pretest's two questions are the source for the longer list.
        for (int i = 0; i < tests.length(); i++) if (tests.getJSONObject(i).getInt("ID") == 5730) two = tests.getJSONObject(i).getJSONArray("Questions");
        JSONArray eight = new JSONArray();
        // Each entry is a fresh parsed copy, so the put calls leave the source alone. For example,
        // i = 5 copies question 1 (5 % 2) with ID 58005 and Position 6.
        for (int i = 0; i < 8; i++) eight.put(new JSONObject(two.getJSONObject(i % 2).toString()).put("ID", 58000 + i).put("Position", i + 1));
        // The same eight questions go into both tests.
        patchTests("Questions", eight, 5730, 5731);
        Activity main = openIssue("Headache and Sleep");

        for (Class<? extends Fragment> test : List.of(IssuePretestFragment.class, IssuePosttestFragment.class)) {
            // Tab index 1 for the pretest and 2 for the posttest.
            View page = tab(main, test == IssuePretestFragment.class ? 1 : 2, test);
            RecyclerView questions = page.findViewById(R.id.posttest);
            assertTrue(App.waitFor(() -> questions.getAdapter().getItemCount() == 8, 10000));
            App.waitFor(() -> false, 300);
            answer(page, 0, 2);
            // Scrolling to the last of eight questions on a 640dp screen moves row 0 off screen,
            // so its view can be recycled for another question.
            questions.scrollToPosition(7);
            App.waitFor(() -> false, 300);
            questions.scrollToPosition(0);
            // Row 0 must be laid out again before its buttons are read.
            assertTrue(App.waitFor(() -> questions.findViewHolderForAdapterPosition(0) != null, 3000));
            assertTrue(test.getSimpleName(), option(page, 0, 2).isChecked());
            // Only option 2 stays ticked, and the ticked state does not move to option 1 of the
            // rebound row.
            assertFalse(option(page, 0, 1).isChecked());
        }
    }

    @Test
    public void posttestSubmittedOfflineIsQueued() throws Exception {
        App.resetServer();
        Activity main = openIssue("Headache and Sleep");
        View page = tab(main, 2, IssuePosttestFragment.class);
        assertTrue(App.waitFor(() -> ((RecyclerView) page.findViewById(R.id.posttest)).getAdapter().getItemCount() == 2, 10000));
        App.waitFor(() -> false, 300);
        answer(page, 0, 3);
        answer(page, 1, 4);

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connection is dropped only after the answers are ticked, so only the submit runs
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        page.findViewById(R.id.submit).performClick();
        // The toast is read straight after the click, before any pause.
        assertEquals("Request saved successfully and synced when your online", ShadowToast.getTextOfLatestToast());
        App.waitFor(() -> false, 300);
        // Nothing reached the server.
        assertTrue(attempts(5731).isEmpty());
        OfflineRequest queued = null;
        // The local database's offline queue is scanned, keeping the last request typed
        // "posttest".
        for (OfflineRequest r : DBHelper.getInstance(main).GetOfflineRequests()) if (r.getRequesttype().equals("posttest")) queued = r;
        assertNotNull(queued);
        JSONObject body = new JSONObject(queued.getOfflinerequest());
        // The test id is stored as a string in the queued body.
        assertEquals("5731", body.getString("AccreditationTestID"));
        assertEquals(2, body.getJSONArray("Responses").length());
        assertTrue(body.getBoolean("Submitted"));
    }

    @Test
    public void evaluationSubmittedOnceThenAlreadySubmitted() throws Exception {
        App.resetServer();
        Activity main = openIssue("Headache and Sleep");
        View page = tab(main, 3, IssueEvaluationFragment.class);
        // The adapter may still be null before the evaluation loads, so it is checked before its
        // four rows are counted.
        assertTrue(App.waitFor(() -> ((RecyclerView) page.findViewById(R.id.posttest)).getAdapter() != null
                && ((RecyclerView) page.findViewById(R.id.posttest)).getAdapter().getItemCount() == 4, 10000));
        App.waitFor(() -> false, 300);
        assertTrue(texts(page).containsAll(List.of("Evaluation", "1) The issue met its stated objectives.", "Strongly Agree")));
        answer(page, 0, 2);
        answer(page, 1, 1);
        // Only the first three rows are answered, and the server stores three responses.
        answer(page, 2, 1);
        page.findViewById(R.id.submit).performClick();
        assertTrue(App.waitFor(() -> text(page, R.id.readings).equals("Thank you for submitting your Evaluation"), 10000));
        // The progress dialog must be closed once the thank-you text shows.
        assertFalse("the progress dialog is still up", loading());
        assertEquals(View.GONE, page.findViewById(R.id.submit).getVisibility());
        JSONObject stored = null;
        JSONArray evaluations = App.serverState().getJSONArray("Evaluations");
        // The stored evaluation is the one whose ContentId is this issue's id, 7003.
        for (int i = 0; i < evaluations.length(); i++) if (evaluations.getJSONObject(i).getInt("ContentId") == 7003) stored = evaluations.getJSONObject(i);
        assertNotNull(stored);
        assertEquals("Issue", stored.getString("ContentType"));
        assertEquals(3, stored.getJSONArray("Responses").length());
        // Option 2 of the first row is stored as "Agree".
        assertEquals("Agree", stored.getJSONArray("Responses").getJSONObject(0).getString("response"));

        // Back to the first tab (the pager drops the evaluation page) and again: the server says it was given.
        tab(main, 0, AttestationFragment.class);
        // With tab 0 selected tab 3 is not a neighbour, so its page is dropped and rebuilt from
        // the server when it reopens.
        assertTrue(App.waitFor(() -> page(main, IssueEvaluationFragment.class) == null, 3000));
        View again = tab(main, 3, IssueEvaluationFragment.class);
        assertTrue(App.waitFor(() -> text(again, R.id.readings).equals("Thank you.  Your evaluation has already been submitted"), 10000));
        assertEquals(View.GONE, again.findViewById(R.id.submit).getVisibility());
    }
}
