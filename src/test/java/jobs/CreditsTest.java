/*
 * Robolectric UI tests cover the credit tracker and the transcript from login onward. Each test
 * resets the server, logs in through home() or App.login(), and opens More rows through more().
 * Shown figures are compared with sums that completedCredits() recomputes from the server's
 * Library and Lectures. Other tests cover failure paths: a requirement with no credit value, a
 * dropped connection, a refused session across a rotation, working offline and the non-CME flags.
 * The transcript PDF is parsed with PDFBox, then saved to storage and shared through a content
 * URI.
 */
package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import apptest.App;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.tabs.TabLayout;

import commonutil.Constants;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norradex.continuum.R;
import org.norradex.membership.activities.WebviewActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The credit tracker and the transcript, from the app's start against the stub server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreditsTest {

    /** Logs in and waits for Home to show the credits the server counted (its non-CME answer comes first). */
    private static Activity home() {
        Activity main = App.login();
        // Home's credit count starts empty, so any text in it shows that the server's answer has
        // arrived.
        assertTrue(App.waitFor(() -> text(main, R.id.tv_credit_count_home).length() > 0, 10000));
        return main;
    }

    /** More tab, then one of its rows. */
    private static void more(Activity main, int row) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(4).select();
        // The row exists only once the More tab's content is laid out.
        assertTrue(App.waitFor(() -> main.findViewById(row) != null, 5000));
        main.findViewById(row).performClick();
    }

    private static String text(Activity main, int id) {
        TextView v = main.findViewById(id);
        // A missing view reads as "", so tests can assert that nothing is shown without a null
        // check.
        return v == null ? "" : v.getText().toString();
    }

    private static RecyclerView.Adapter<?> adapter(Activity main, int id) {
        RecyclerView r = main.findViewById(id);
        // Yields null when the RecyclerView is absent or no adapter has been set yet.
        return r == null ? null : r.getAdapter();
    }

    /** Credits of the user's completed lectures as the server holds them, completed on or after the day given (null: all). */
    private static double completedCredits(String since, String specialty) throws Exception {
        JSONObject state = App.serverState();
        JSONArray library = state.getJSONArray("Library");
        JSONArray lectures = state.getJSONArray("Lectures");
        double sum = 0;
        for (int i = 0; i < library.length(); i++) {
            JSONObject item = library.getJSONObject(i);
            // Only library items with Status 3 count. The dates are compared as text, so
            // CompletedDate must share since's yyyy-MM-dd form for the order to hold.
            if (item.getInt("Status") != 3 || since != null && item.getString("CompletedDate").compareTo(since) < 0) continue;
            for (int j = 0; j < lectures.length(); j++) {
                JSONObject lec = lectures.getJSONObject(j);
                // A null specialty accepts every lecture. Otherwise the lecture's Specialty id
                // must match exactly, and each matching lecture adds its Credits.
                if (lec.getInt("ID") == item.getInt("LectureID") && (specialty == null || lec.getString("Specialty").equals(specialty))) {
                    sum += lec.getDouble("Credits");
                }
            }
        }
        return sum;
    }

    @Test
    public void creditTrackerShowsTheServersCountsPerState() throws Exception {
        App.resetServer();
        Activity main = home();
        more(main, R.id.tv_credittracker);
        assertTrue(App.waitFor(() -> adapter(main, R.id.credit_recycler) != null, 10000));

        // 4.0 credits from three completed lectures, shown cut to "4".
        double all = completedCredits(null, null);
        assertEquals(4.0, all, 0.001);
        assertEquals("4", text(main, R.id.tv_credit_count));
        // Five requirements: the one with no state is dropped, the note (negative value) joins its state's card.
        assertEquals(3, adapter(main, R.id.credit_recycler).getItemCount());
        List<String> texts = App.texts(main);
        // LocalDate.toString gives yyyy-MM-dd, the form completedCredits compares against.
        // String.valueOf of a double prints a form such as "4.0".
        String yearAgo = java.time.LocalDate.now().minusDays(365).toString();
        String northCompleted = String.valueOf(completedCredits(yearAgo, null));
        assertTrue(texts.toString(), texts.containsAll(List.of("North Example", "Total CME", "50.0", northCompleted, "5.0",
                String.valueOf(50.0 - Double.parseDouble(northCompleted) - 5.0), "At least 2 credits must cover patient safety.")));

        RecyclerView cards = main.findViewById(R.id.credit_recycler);
        cards.scrollToPosition(1);
        // The wait's result is not asserted, because the following containsAll check carries the
        // assertion.
        App.waitFor(() -> App.texts(main).contains("Cardiology CME"), 3000);
        texts = App.texts(main);
        assertTrue(texts.toString(), texts.containsAll(List.of("Cardiology CME", "10.0",
                String.valueOf(completedCredits(yearAgo, "5a000000-0000-4000-8000-000000000001")))));
        cards.scrollToPosition(2);
        assertTrue(App.waitFor(() -> App.texts(main).contains("South Example"), 3000));
        // The South card uses all completed credits with no date limit, for example 30.0 − 4.0 −
        // 2.5 = 23.5.
        assertTrue(App.texts(main).containsAll(List.of("30.0", String.valueOf(all), "2.5", String.valueOf(30.0 - all - 2.5))));

        // The link opens the transcript screen.
        main.findViewById(R.id.tv_transcript).performClick();
        assertTrue(App.waitFor(() -> text(main, R.id.tv_transcript_full_name).equals("Sam Example"), 5000));
    }

    @Test
    public void trackerFailuresCloseItsProgress() throws Exception {
        App.resetServer();
        // A requirement without a credit value.
        JSONArray requirements = App.serverState().getJSONArray("Requirements");
        // An empty CreditValue is written into the first requirement, and the whole array is
        // patched back.
        requirements.getJSONObject(0).put("CreditValue", "");
        App.patchServer(new JSONObject().put("Requirements", requirements).toString());
        Activity main = home();
        more(main, R.id.tv_credittracker);
        // The tracker still shows the overall count of 4 despite the empty value.
        assertTrue(App.waitFor(() -> "4".equals(text(main, R.id.tv_credit_count)), 10000));
        App.networkIdle();
        App.waitFor(() -> false, 300);
        // After the requests finish, the tracker's progress dialog must not be left open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The connection drops on the counters request.
        main.findViewById(R.id.back_credit).performClick();
        // The lambda runs while requests to "requirement/counters" fail with a dropped connection.
        App.connectionDrops("requirement/counters", () -> {
            more(main, R.id.tv_credittracker);
            // The tracker shows its progress dialog before the request fails.
            assertTrue(App.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog, 5000));
            App.networkIdle();
            App.waitFor(() -> false, 300);
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The count is left empty, and the dialog is closed.
        assertEquals("", text(main, R.id.tv_credit_count));
    }

    @Test
    public void aRefusalArrivingAfterTheDeviceTurnedIsIgnored() throws Exception {
        App.resetServer();
        Activity main = home();
        // Home's own requests are drained first, so only the tracker's request is affected by the
        // stub.
        App.networkIdle();
        more(main, R.id.tv_credittracker);
        App.stub("DELETE", "sessions", null); // the session has expired, so the tracker's request is refused
        ((FragmentActivity) main).getSupportFragmentManager().executePendingTransactions(); // the tracker asks for its counters
        // The device turns before the answer arrives: the tracker that asked is gone, and its answer changes nothing.
        Activity turned = App.rotate(main);
        App.networkIdle();
        App.waitFor(() -> false, 300);
        assertFalse(turned.isFinishing());
    }

    @Test
    public void homeShortcutAndNonCmeNotice() throws Exception {
        App.resetServer();
        // Turns on the non-CME flag for the credit tracker and transcript.
        App.patchServer("{\"NonCme\":{\"IsCreditTrackerAndTranscriptDisabled\":true}}");
        Activity main = App.login();
        // Home asks the server for the non-CME flags when it opens; the shortcut is tapped once they are in.
        assertTrue(App.waitFor(() -> Constants.IsCreditandTranscript, 10000));
        main.findViewById(R.id.tv_current_status).performClick();
        assertTrue(App.waitFor(() -> main.findViewById(R.id.non_cme_text) != null, 5000));
        App.waitFor(() -> false, 300);
        // The Home shortcut switches to the More tab, index 4.
        assertTrue(((TabLayout) main.findViewById(R.id.tabs)).getTabAt(4).isSelected());
        assertEquals(View.GONE, main.findViewById(R.id.parent_Layout_credittracker).getVisibility());
        assertEquals("The credit tracker is not part of your membership.", text(main, R.id.non_cme_text).trim());
        main.findViewById(R.id.non_cme_text).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        // The notice opens WebviewActivity and passes the HTML notice as "urlcontent".
        assertEquals("<p>The credit tracker is not part of your membership.</p>", web.getStringExtra("urlcontent"));

        more(main, R.id.tv_transcript);
        assertTrue(App.waitFor(() -> main.findViewById(R.id.non_cme_transcript) != null, 5000));
        assertEquals(View.GONE, main.findViewById(R.id.parent_Layout_transcript).getVisibility());
        assertEquals("Transcripts are not part of your membership.", text(main, R.id.non_cme_transcript).trim());
    }

    @Test
    public void offlineTheShortcutAsksForTheInternetAndTheTrackerSaysSo() throws Exception {
        App.resetServer();
        Activity main = home();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(R.id.tv_current_status).performClick();
        // The dialog is taken right after the click.
        Dialog online = ShadowDialog.getLatestDialog();
        assertEquals("This functionality is available online only. Please connect to the Internet.",
                ((TextView) online.findViewById(R.id.tv_alert_message)).getText().toString());
        online.findViewById(R.id.tv_dismiss).performClick();

        more(main, R.id.tv_credittracker);
        App.waitFor(() -> false, 300);
        assertEquals("Please check internet connection and try again", ShadowToast.getTextOfLatestToast());
        // Offline, the tracker loads nothing: no adapter is set and the count stays empty.
        assertNull(adapter(main, R.id.credit_recycler));
        assertEquals("", text(main, R.id.tv_credit_count));
    }

    @Test
    public void transcriptPdfForASpecialtySavedAndShared() throws Exception {
        App.resetServer();
        Activity main = home();
        more(main, R.id.tv_transcript);
        assertTrue(App.waitFor(() -> adapter(main, R.id.speciality_recycler) != null, 10000));
        App.waitFor(() -> false, 300);
        List<String> texts = App.texts(main);
        assertTrue(texts.toString(), texts.containsAll(List.of("Sam Example", "member@norradex.example", "CA", "NE", "FM", "ND")));
        java.time.format.DateTimeFormatter us = java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy");
        // The default range runs from one year back to today, in MM/dd/yyyy.
        assertEquals(java.time.LocalDate.now().minusYears(1).format(us), text(main, R.id.transcript_start_date));
        assertEquals(java.time.LocalDate.now().format(us), text(main, R.id.transcript_end_date));

        chip(main, "CA").performClick();
        main.findViewById(R.id.btn_transcript).performClick();
        // A dialog holding a pdfView shows that the transcript has been built.
        assertTrue(App.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pdfView) != null, 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        byte[] pdf = ((PDFView) dialog.findViewById(R.id.pdfView)).getDocumentBytes();
        String body;
        // PDFBox extracts the text, and try-with-resources closes the document.
        try (PDDocument doc = PDDocument.load(pdf)) {
            body = new PDFTextStripper().getText(doc);
        }
        // The period line repeats the dates shown in the two fields.
        assertTrue(body, body.contains("Period: " + text(main, R.id.transcript_start_date) + " to " + text(main, R.id.transcript_end_date)));
        assertTrue(body, body.contains("Specialty: Cardiology") && body.contains("Managing Resistant Hypertension"));
        // Only the chosen specialty's lectures appear, so the stroke lecture is absent.
        assertFalse(body, body.contains("Acute Stroke Care"));

        dialog.findViewById(R.id.share).performClick();
        // Sharing is refused until the PDF has been saved.
        assertEquals("Please save pdf to storage before you share.", ShadowToast.getTextOfLatestToast());

        // On a device the shared storage has its Download folder (matched without case); the code makes only "ca" under it.
        new File(Environment.getExternalStorageDirectory(), "download").mkdirs();
        File saved = new File(Environment.getExternalStorageDirectory(), "download/ca/transcript.pdf");
        dialog.findViewById(R.id.save).performClick();
        assertTrue(App.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Transcript saved to"), 5000));
        assertEquals("Transcript saved to " + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // The saved file must match the shown PDF byte for byte.
        assertArrayEquals(pdf, Files.readAllBytes(saved.toPath()));

        // Shared as content that the receiving app can read.
        dialog.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The chooser wraps the share intent, which is read back from EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        android.net.Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the URI through the app's ContentResolver returns the file's display name and
        // its size, which must equal the PDF's length.
        try (android.database.Cursor file = main.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("transcript.pdf", file.getString(file.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)));
            assertEquals(pdf.length, file.getLong(file.getColumnIndex(android.provider.OpenableColumns.SIZE)));
        }
    }

    @Test
    public void transcriptDateChecksAndEmptyRange() throws Exception {
        App.resetServer();
        Activity main = home();
        more(main, R.id.tv_transcript);
        assertTrue(App.waitFor(() -> adapter(main, R.id.speciality_recycler) != null, 10000));
        App.waitFor(() -> false, 300);

        // No lecture of this speciality was completed in the last year: nothing is found, not a transcript of every speciality.
        chip(main, "ND").performClick();
        main.findViewById(R.id.btn_transcript).performClick();
        String none = "No items found for the selected date range and/or speciality.";
        // The wait ends either on the toast or on a shown PDF, so a wrongly built transcript fails
        // at once rather than timing out.
        assertTrue(App.waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast()) || pdfShown(), 10000));
        assertFalse("a transcript was shown", pdfShown());
        assertEquals(none, ShadowToast.getTextOfLatestToast());

        Calendar monthAgo = Calendar.getInstance();
        monthAgo.add(Calendar.DAY_OF_MONTH, -30);
        pick(main, R.id.transcript_start_date, monthAgo);
        // The start field shows the date picked 30 days back, in MM/dd/yyyy.
        assertEquals(new java.text.SimpleDateFormat("MM/dd/yyyy").format(monthAgo.getTime()), text(main, R.id.transcript_start_date));

        Calendar earlier = (Calendar) monthAgo.clone();
        earlier.add(Calendar.DAY_OF_MONTH, -1);
        pick(main, R.id.transcript_end_date, earlier);
        // An end date one day before the start is refused.
        assertEquals("To Date must be greater than From Date", ShadowToast.getTextOfLatestToast());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pick(main, R.id.transcript_end_date, tomorrow);
        assertEquals("Future Date cannot be applied", ShadowToast.getTextOfLatestToast());
        // A future end date is refused, and the end field keeps today's date.
        assertEquals(new java.text.SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime()), text(main, R.id.transcript_end_date));

        // The last lecture was completed 40 days ago: the server has nothing for the last 30 days.
        main.findViewById(R.id.btn_transcript).performClick();
        assertTrue(App.waitFor(() -> "No items found for the selected date range and/or speciality.".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /** A transcript PDF has been shown. */
    private static boolean pdfShown() {
        // Unlike loading(), this does not check isShowing, so a PDF viewer that was shown and
        // dismissed still counts.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.pdfView) != null);
    }

    private static View chip(Activity main, String acronym) {
        RecyclerView chips = main.findViewById(R.id.speciality_recycler);
        // Only chips that are laid out are searched. A missing acronym raises an AssertionError
        // that names it.
        for (int i = 0; i < chips.getChildCount(); i++) {
            TextView chip = chips.getChildAt(i).findViewById(R.id.btn_specuality_text);
            if (chip.getText().toString().equals(acronym)) return chip;
        }
        throw new AssertionError("no chip " + acronym);
    }

    /** Taps a date field and sets the date in the picker it opens. */
    private static void pick(Activity main, int field, Calendar date) {
        main.findViewById(field).performClick();
        // The tap on the date field opens the picker, which is the most recent dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH and DatePickerDialog.updateDate both count months from 0, so the value is
        // passed unchanged.
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Closing the picker applies the date and any check on it.
        App.waitFor(() -> !picker.isShowing(), 2000);
    }
}
