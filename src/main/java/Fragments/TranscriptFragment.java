/*
 * Lets the user choose a date range and an optional specialty, then requests a transcript PDF as
 * raw bytes, previews it in a dialog, saves it to external storage and shares it. onCreateView
 * fills in the default range and asks for the specialty list; that text response reaches navigate,
 * which fills a horizontal list. The transcript button runs downLoadTranscript, then
 * transcriptDownload, then navigatenew, which opens ViewDialog. From the dialog, SaveToStorage
 * writes the file and stores its path in path[0]; sharing needs that path. Shared state includes
 * the accepted dates in ToDate and fromdate, the one-retry flag isSecondcall, and the static
 * specialty GUID in Constants.
 */
package Fragments;

import Adapters.SpecialityAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.firebase.analytics.FirebaseAnalytics;

import commonutil.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import models.SpecialityModel;

import mvp.views.AdaptertoActivity;
import mvp.views.AdaptertoActivityNew;

import okhttp3.ResponseBody;

import org.norradex.continuum.R;
import org.norradex.membership.activities.WebviewActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.UtilityFile;

/**
 * Implements both adapter callback interfaces so the Retrofit callbacks can pass results back:
 * text responses go to navigate, byte responses go to navigatenew, and the from string selects the
 * branch.
 */
public class TranscriptFragment extends Fragment implements View.OnClickListener, AdaptertoActivity, AdaptertoActivityNew {

    private static final String ARG_FROM = "from";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private Activity frag1;

    LinearLayout info_layout;
    /**
     * Set in onCreateView to the day, 0-based month index and year one year before today; the date
     * pickers take their starting values from the field text, not from these.
     */
    private int year, month, day;
    private int before_year, before_month, before_day;
    private EditText transcript_end_date, transcript_start_date;
    private TextView tv_transcript_full_name, tv_transcript_email, tv_cancel_transcript, clearselection;
    private Button btn_transcript;
    private String currentDate;
    private ImageView back_transcript;
    private String from_where;
    private String url_speciality_all;
    private ArrayList<SpecialityModel> arr_spm;
    private ProgressDialog progressDialog1, progressDialog2;
    private RecyclerView speciality_recycler;
    private LinearLayout layout_specialities_title;
    /**
     * Last accepted end date, or null until the user picks one; a start pick later than this is
     * rejected. Before any pick this is null, so the first start pick is checked only against
     * today.
     */
    private Date ToDate;
    /**
     * Last start date given to showDate; an end pick earlier than this is rejected.
     */
    private Date fromdate = null;

    /**
     * Holds the absolute path of the last saved PDF, or an empty string when nothing has been
     * saved for the current transcript; the share button checks it.
     */
    final String[] path = {""};
    /**
     * Set before the single automatic retry in transcriptDownload so that a second failure is
     * reported instead of retried again.
     */
    private boolean isSecondcall = false;
    private PDFView pdfView;
    private LinearLayout CMEUser_Layout_transcript;
    private TextView non_cme_transcript;
    private LinearLayout parent_Layout_transcript;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @param from   Screen that opened this fragment.
     * @return A new instance of fragment TranscriptFragment.
     */
    public static TranscriptFragment newInstance(String param1, String param2, String from) {
        TranscriptFragment fragment = new TranscriptFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Of the three arguments, only the from value is read back, in onCreate; creditTrackerFrag
        // uses it to decide where the back button leads.
        args.putString(ARG_FROM, from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            from_where = getArguments().getString(ARG_FROM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.transcript_layout, container, false);
        url_speciality_all = "https://www.cme-service.example/services/specialty/GetAll";
        back_transcript = (ImageView) v.findViewById(R.id.back_transcript);
        // Looked up in the host activity's view tree, not in this fragment's layout, so the
        // activity's info bar is hidden while this screen is shown.
        info_layout = (LinearLayout) getActivity().findViewById(R.id.info_layout);
        transcript_end_date = (EditText) v.findViewById(R.id.transcript_end_date);
        transcript_start_date = (EditText) v.findViewById(R.id.transcript_start_date);
        tv_transcript_full_name = (TextView) v.findViewById(R.id.tv_transcript_full_name);
        tv_transcript_email = (TextView) v.findViewById(R.id.tv_transcript_email);
        tv_cancel_transcript = (TextView) v.findViewById(R.id.tv_cancel_transcript);
        clearselection = (TextView) v.findViewById(R.id.clearselection);
        btn_transcript = (Button) v.findViewById(R.id.btn_transcript);
        speciality_recycler = v.findViewById(R.id.speciality_recycler);
        layout_specialities_title = v.findViewById(R.id.layout_specialities_title);
        pdfView = v.findViewById(R.id.pdfView);
        CMEUser_Layout_transcript = v.findViewById(R.id.CMEUser_Layout_transcript);
        parent_Layout_transcript = v.findViewById(R.id.parent_Layout_transcript);
        non_cme_transcript = v.findViewById(R.id.non_cme_transcript);

        info_layout.setVisibility(View.GONE);
        back_transcript.setOnClickListener(this);
        btn_transcript.setOnClickListener(this);
        tv_cancel_transcript.setOnClickListener(this);
        clearselection.setOnClickListener(this);


        // In credit-and-transcript mode the whole form is hidden and only the HTML message from
        // Constants is shown.
        if (Constants.IsCreditandTranscript == true) {
            parent_Layout_transcript.setVisibility(View.GONE);
            non_cme_transcript.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                // The flag-taking fromHtml exists from API 24; older devices use the
                // single-argument form.
                non_cme_transcript.setText(Html.fromHtml(Constants.IsTranscript_NonCME_text, Html.FROM_HTML_MODE_COMPACT));
            } else {
                non_cme_transcript.setText(Html.fromHtml(Constants.IsTranscript_NonCME_text), TextView.BufferType.SPANNABLE);
            }

        }
        // Passes the same HTML text, not a URL, to WebviewActivity under the "urlcontent" key.
        non_cme_transcript.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("urlcontent", Constants.IsTranscript_NonCME_text);
                startActivity(intent);

            }
        });
        // Name and email are read from shared preferences by key, so they show whatever was stored
        // when the user logged in.
        tv_transcript_full_name.setText(Constants.getStringFromSP(getActivity(), "FIRST_NAME") + " " + Constants.getStringFromSP(getActivity(), "LAST_NAME"));
        tv_transcript_email.setText(Constants.getStringFromSP(getActivity(), "email_sharePref_Key"));

        speciality_recycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        speciality_recycler.setHasFixedSize(true);
        // The MM/dd/yyyy text written here is the format that onClick splits on "/" and that is
        // sent as startDate and endDate.
        final SimpleDateFormat sdft = new SimpleDateFormat("MM/dd/yyyy");
        String dt = sdft.format(new Date());
        transcript_end_date.setText("" + dt);

        // Default range: the last year up to today
        Calendar d = Calendar.getInstance();
        // Calendar.add keeps the date valid, so a start on February 29 becomes February 28 of the
        // previous year.
        d.add(Calendar.YEAR, -1);

        String dt2 = sdft.format(d.getTime());
        transcript_start_date.setText("" + dt2);
        year = d.get(Calendar.YEAR);
        month = d.get(Calendar.MONTH);
        day = d.get(Calendar.DAY_OF_MONTH);
        before_year = d.get(Calendar.YEAR);
        before_month = d.get(Calendar.MONTH);
        before_day = d.get(Calendar.DAY_OF_MONTH);
        transcript_end_date.setOnClickListener(this);
        transcript_start_date.setOnClickListener(this);
        // This replaces the fragment-wide listener set above, so a tap rebuilds the adapter from
        // the current arr_spm instead of going through onClick.
        clearselection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speciality_recycler.setAdapter(new SpecialityAdapter(getActivity(), arr_spm));
            }
        });
        // Starts the asynchronous specialty request; its result arrives later through navigate
        // with the "speciality" tag.
        getSpeciality(UtilityFile.getToken(getContext()), "speciality");
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_transcript:
                creditTrackerFrag();
                break;
            case R.id.transcript_end_date:
                // The field holds MM/dd/yyyy, so index 0 is the month, 1 is the day and 2 is the
                // year; the month is lowered by one because DatePickerDialog takes a 0-based
                // month. For example, text 03/15/… opens the picker at month index 2, day 15.
                String billdate = transcript_end_date.getText().toString();
                if (billdate != null && billdate.length() > 0) {
                    String dateArray[] = billdate.split("/");
                    int tempyear = Integer.parseInt(dateArray[2]);
                    int tempmonth = Integer.parseInt(dateArray[0]);
                    int tempday = Integer.parseInt(dateArray[1]);
                    DatePickerDialog datepickerdialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,
                            ToDateListener, tempyear, tempmonth - 1, tempday);
                    datepickerdialog.show();
                }
                break;

            case R.id.transcript_start_date:
                billdate = transcript_start_date.getText().toString();
                if (billdate != null && billdate.length() > 0) {
                    String dateArray[] = billdate.split("/");
                    int tempyear = Integer.parseInt(dateArray[2]);
                    int tempmonth = Integer.parseInt(dateArray[0]);
                    int tempday = Integer.parseInt(dateArray[1]);
                    DatePickerDialog datepickerdialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,
                            myDateListener, tempyear, tempmonth - 1, tempday);
                    datepickerdialog.show();
                }
                break;
            case R.id.tv_cancel_transcript:
                // Returns to the previous back-stack entry without opening a new fragment.
                getFragmentManager().popBackStack();
                break;
            case R.id.btn_transcript:
                String addressline = Constants.getStringFromSP(getActivity().getApplicationContext(), "address");
                // The stored address is compared with the literal "empty"; in that case no request
                // is made and only a toast is shown.
                if (addressline.equalsIgnoreCase("empty")) {
                    Toast.makeText(getActivity(), "You don't have valid address", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    downLoadTranscript();
                }
        }
    }

    /**
     * Adds the fragment on top with add, not replace, so the current fragment stays underneath in
     * the container and on the back stack.
     */
    private void moreFragment() {
        Fragment fragment = MoreFragment.newInstance("ldi", "ldi");
        if (fragment != null) {
            FragmentManager frgManager = getActivity().getSupportFragmentManager();
            frgManager.beginTransaction().add(R.id.frame_container, fragment).addToBackStack(null).commit();
        } else {
            Log.e("MainActivity", "Error in creating fragment");
        }
    }


    // Builds the download URL for logging and requests the transcript
    private void downLoadTranscript() {
        // The Retrofit call below receives the same values as separate arguments; this string is
        // only written to the debug log.
        String downloadURL = "https://www.cme-service.example/services/Transcript/GetTranscript?username=" + Constants.getStringFromSP(getActivity(), "LOGGED_EMAIL") + "&specialtyGuid=" + Constants.selected_guid_specality + "&startDate=" + transcript_start_date.getText().toString() + "&endDate=" + transcript_end_date.getText().toString();
        Log.d("Transcript service call", "" + downloadURL);

        // Clearing the saved path means Share stays blocked until this new transcript has been
        // saved.
        path[0] = "";
        transcriptDownload(Constants.getStringFromSP(getActivity(), "LOGGED_EMAIL"), Constants.selected_guid_specality, transcript_start_date.getText().toString(), transcript_end_date.getText().toString(), UtilityFile.getToken(getContext()), "transcript");
        // The GUID has already been passed as an argument, so clearing it here does not affect the
        // request in flight; later requests go without a specialty unless one is chosen again.
        Constants.selected_guid_specality = "";

        // Logs a download_transcript event with the stored customer id, whether or not the request
        // later succeeds.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle params1 = new Bundle();
        params1.putString("userid", Constants.getStringFromSP(getActivity(), "ADF_CUSTOMER_ID"));
        mFirebaseAnalytics.logEvent("download_transcript", params1);
    }


    /**
     * DatePicker reports months from 0, so one is added before showDate, which works with months
     * numbered 1 to 12.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            showDate(selectedYear, selectedMonth + 1, selectedDay, true);
        }
    };
    private DatePickerDialog.OnDateSetListener ToDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            showDate(selectedYear, selectedMonth + 1, selectedDay, false);
        }
    };


    /**
     * Checks a picked date against today and against the other end of the range, then writes it
     * into the start field (flag1 true) or the end field (flag1 false) as MM/dd/yyyy.
     */
    private void showDate(int year, int month, int day, boolean flag1) {
        Date currentdate, billdate;
        // Both the picked date and today are formatted and parsed with this day-level pattern,
        // which drops the time of day so that today itself compares as equal.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MM, yyyy");
        currentDate = sdf.format(new Date());
        String str_month = formatMonth(month);
        String str_daydate = day + " " + str_month + ", " + year;
        try {
            // For example, day 5, month 3 gives "5 03, yyyy", which parses with the dd MM pattern.
            billdate = sdf.parse(str_daydate);
            currentdate = sdf.parse(currentDate);
            // A result above zero means a future date; it is rejected with a toast and neither
            // field nor stored date changes.
            if (billdate.compareTo(currentdate) <= 0) {
                if (flag1) {
                    if (ToDate != null) {
                        // The start is accepted when it is the same day as ToDate or earlier.
                        if (ToDate.compareTo(billdate) >= 0) {
                            String month_s = formatMonth(month);
                            String day_s = String.valueOf(day);
                            // Single-digit days get a leading zero, so 5 becomes "05" and the text
                            // keeps its two-digit MM/dd shape.
                            if (String.valueOf(day).length() == 1) {
                                day_s = "0" + day;

                            } else {
                                day_s = String.valueOf(day);
                            }
                            transcript_start_date.setText(month_s + "/" + day_s + "/" + year);
                        } else {
                            Toast.makeText(getActivity(), "To Date must be greater than From Date", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        String month_s;
                        month_s = formatMonth(month);
                        String day_s = String.valueOf(day);
                        if (Integer.toString(day).length() < 2) {
                            day_s = "0" + day;

                        } else {
                            day_s = String.valueOf(day);
                        }
                        transcript_start_date.setText(month_s + "/" + day_s + "/" + year);
                    }
                    // Set after the inner branches, so it is updated even when the start field was
                    // left unchanged after the toast.
                    fromdate = billdate;
                } else {
                    if (fromdate != null) {
                        // The end is accepted when it is on or after fromdate.
                        if (fromdate.compareTo(billdate) <= 0) {
                            String month_s = formatMonth(month);
                            String day_s = String.valueOf(day);

                            if (String.valueOf(day).length() == 1) {
                                day_s = "0" + day;

                            } else {
                                day_s = String.valueOf(day);
                            }
                            transcript_end_date.setText(month_s + "/" + day_s + "/" + year);
                        } else {
                            Toast.makeText(getActivity(), "To Date must be greater than From Date", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        String month_s;
                        month_s = formatMonth(month);
                        String day_s = String.valueOf(day);
                        if (String.valueOf(day).length() == 1) {
                            day_s = "0" + day;

                        } else {
                            day_s = String.valueOf(day);
                        }
                        transcript_end_date.setText(month_s + "/" + day_s + "/" + year);
                    }


                    // Like fromdate, this is set after the inner branches, whether or not the
                    // field text changed.
                    ToDate = billdate;
                }


            } else {
                Toast.makeText(getActivity(), "Future Date cannot be applied", Toast.LENGTH_SHORT).show();
            }
        } catch (ParseException pe) {
            pe.printStackTrace();
        }

    }

    /**
     * Takes a 1-based month and returns it as two digits, for example 3 gives "03" and 12 gives
     * "12".
     */
    public String formatMonth(int mon) {
        DateFormat monthDate = new SimpleDateFormat("MM");
        Calendar cal = new GregorianCalendar();
        // The day is set to 1 before the month, so the current day (such as the 31st) cannot roll
        // a shorter month over into the next one.
        cal.set(Calendar.DATE, 01);
        // The pre-decrement turns the 1-based input into the 0-based value Calendar.MONTH expects.
        cal.set(Calendar.MONTH, --mon);
        String month_name = monthDate.format(cal.getTime());
        return month_name;
    }

    /**
     * The back button leads to the credit tracker when the fragment was opened from there, and to
     * MoreFragment otherwise; both are added on top with add and pushed onto the back stack.
     */
    private void creditTrackerFrag() {
        if (from_where.equalsIgnoreCase("credittracker")) {
            Fragment fragment = CreditTrackerFragment.newInstance("ldi", "ldi", "transcript");
            if (fragment != null) {
                FragmentManager frgManager = getActivity().getSupportFragmentManager();
                frgManager.beginTransaction().add(R.id.frame_container, fragment).addToBackStack(null).commit();
            } else {
                Log.e("MainActivity", "Error in creating fragment");
            }
        } else {
            Fragment fragment = MoreFragment.newInstance("ldi", "ldi");
            if (fragment != null) {
                FragmentManager frgManager = getActivity().getSupportFragmentManager();
                frgManager.beginTransaction().add(R.id.frame_container, fragment).addToBackStack(null).commit();
            } else {
                Log.e("MainActivity", "Error in creating fragment");
            }
        }
    }

    @Override
    public void navigate(String s, String from) {
        // The loading dialog is dismissed right after it is shown, so parsing runs with no
        // indicator.
        progressDialog1 = ProgressDialog.show(getActivity(), "", "Loading...", true);
        Log.d("Transcript response", "" + s);
        progressDialog1.dismiss();
        if (from.equalsIgnoreCase("speciality")) {
            arr_spm = new ArrayList<>();
            try {
                // The body is expected to be a JSON array of objects; a missing Acronym or Guid
                // becomes an empty string through optString. A parse error is only printed, which
                // leaves arr_spm empty and the adapter unchanged.
                JSONArray jsonArray = new JSONArray(s);
                for (int i = 0; i < jsonArray.length(); i++) {
                    SpecialityModel specialityModel = new SpecialityModel();
                    JSONObject jobj = jsonArray.getJSONObject(i);
                    String acronym = jobj.optString("Acronym");
                    String guid = jobj.optString("Guid");
                    specialityModel.setAcronym(acronym);
                    specialityModel.setSpeciality_guid(guid);
                    arr_spm.add(specialityModel);
                }
                // The specialties title layout is made visible only when the array has no entries.
                if (arr_spm.size() == 0) {
                    layout_specialities_title.setVisibility(View.VISIBLE);
                }
                speciality_recycler.setAdapter(new SpecialityAdapter(getActivity(), arr_spm));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void navigatenew(byte[] res, String from) {
        // Same immediate show-and-dismiss pattern as navigate.
        progressDialog2 = ProgressDialog.show(getActivity(), "", "Loading...", true);
        progressDialog2.dismiss();
        if (from.equalsIgnoreCase("transcript")) {
            Log.e("transcript", "length " + res.length);
            // A successful but empty body means the service found nothing for the range, so no
            // dialog is opened.
            if (res.length == 0) {
                Toast.makeText(getActivity(), "No data found.", Toast.LENGTH_SHORT).show();
            } else {
                ViewDialog alert = new ViewDialog();
                alert.showDialog(getActivity(), res);
            }
        } else if (from.equalsIgnoreCase("transcript_download")) {
            // Saves without a preview; the shown code routes "transcript" here from
            // transcriptDownload.
            new SaveToStorage(res).execute();
        }

    }

    /**
     * Runs on the SaveToStorage background thread. Returns the absolute path of the written PDF,
     * or an empty string on an IOException, which onPostExecute treats as failure.
     */
    private String saveToStorage(byte[] res) {


        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/ca/");
        // mkdir creates only the last directory level and returns false if it already exists; that
        // result is not checked, and a missing folder surfaces as an IOException when the file is
        // written.
        file.mkdir();
        File pdfFile = new File(file, "transcript.pdf");

        // Any earlier transcript.pdf is deleted first, so each save replaces the same single file;
        // the delete result is only logged.
        boolean s = pdfFile.exists() ? pdfFile.delete() : false;
        Log.d("TranscriptFragment", String.valueOf(s));

        // An IOException is logged and an empty path is returned.
        try {
            writeContent(res, pdfFile);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return pdfFile.getAbsolutePath();
    }

    /**
     * Copies a stream into a byte array in 1024-byte chunks until read returns -1; a read of 0
     * bytes keeps the loop going. Both wrapper streams are closed by try-with-resources, even on
     * an exception.
     */
    private static byte[] getArrayFromInputStream(InputStream stream) throws IOException {
        byte[] arr = new byte[1024];

        try (BufferedInputStream bufferedInputStream = new BufferedInputStream(stream);
             ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {
            int nRead;

            while ((nRead = bufferedInputStream.read(arr)) > -1) {
                buffer.write(arr, 0, nRead);
            }

            buffer.flush();
            return buffer.toByteArray();
        }
    }

    /**
     * Writes the whole array to the file, overwriting it; try-with-resources closes the stream
     * even when write throws, and the IOException still reaches the caller.
     */
    private  static void writeContent(byte[] data, File fileName) throws IOException {
        try (BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(fileName))) {

            writer.write(data);
            writer.flush();
        }
    }

    /**
     * Inner, non-static class, so its click handlers can reach path, SaveToStorage and
     * startActivity on the enclosing fragment.
     */
    public class ViewDialog {

        public void showDialog(Activity activity, byte[] res) {
            // Uses a full-screen light theme with no title bar, so the PDF preview fills the
            // screen.
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Light);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.transcript_dialog_layout);

            PDFView pdfView = dialog.findViewById(R.id.pdfView);
            // Renders the PDF straight from the downloaded bytes, without writing to disk; saving
            // is a separate step.
            pdfView.fromBytes(res).load();
            Button save, share;
            save = dialog.findViewById(R.id.save);
            share = dialog.findViewById(R.id.share);
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SaveToStorage(res).execute();
                }
            });
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The path must have been set by a successful save; onPostExecute stores "" on
                    // failure, so a failed save also blocks sharing.
                    if (path[0] != "") {
                        dialog.dismiss();
                        Intent share = new Intent(Intent.ACTION_SEND);
                        // The saved file is shared as a content URI that the receiving app is
                        // allowed to read.
                        Uri contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path[0]));
                        // The wildcard MIME type lets any app that accepts a stream appear in the
                        // chooser.
                        share.setType("*/*");
                        share.putExtra(Intent.EXTRA_STREAM, contentUri);
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(share, "Share using"));

                    } else {
                        Toast.makeText(getActivity(), "Please save pdf to storage before you share.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Writes the bytes to storage off the UI thread; onPreExecute and onPostExecute run on the UI
     * thread around doInBackground. Each save and each "transcript_download" response starts a new
     * task.
     */
    class SaveToStorage extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // ProgressDialog.show already displays the dialog.
            progressDialog = ProgressDialog.show(getActivity(), "", "Loading...", true);
            progressDialog.show();
        }

        public SaveToStorage(byte[] res) {
            this.stream = res;
        }

        private byte[] stream;

        @Override
        protected String doInBackground(Void... voids) {

            // Any failure comes back as an empty string rather than an exception.
            return saveToStorage(stream);
        }

        @Override
        protected void onPostExecute(String s) {
            // path[0] is updated before the empty check, so a failed save also clears a path saved
            // earlier.
            path[0] = s;
            progressDialog.dismiss();
            if (s.isEmpty()) {
                Toast.makeText(getActivity(), "Transcript could not be saved.", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getActivity(), "Transcript saved to " + path[0], Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the specialty list with the auth token and passes the body text to navigate with the
     * given tag. Offline, only a toast is shown and no request is made.
     */
    private void getSpeciality(String token, String from) {
        if (UtilityFile.isNetworkAvailable(getContext())) {
            try {
                UtilityFile.showProgressBar(getContext());
                // Retrofit delivers these callbacks on the Android main thread, so they can update
                // views and call navigate directly.
                RetrofitInstance.getInstance().apiInterface.transciptGetSpecialty(token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            UtilityFile.disMissProgressBar();
                            String res;
                            try {
                                res = response.body().string();
                                navigate(res, from);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        } else {
                            UtilityFile.disMissProgressBar();
                            try {
                                // A 401 sends the user to the login flow; other error bodies are
                                // passed to showRetrofitError. A failure to read the error body is
                                // only printed.
                                if (response.code() == 401) {
                                    UtilityFile.callLogin(requireContext());
                                } else {
                                    String res = response.errorBody().string();
                                    UtilityFile.showRetrofitError(res, requireContext());
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        UtilityFile.disMissProgressBar();
                    }
                });
            } catch (Exception e) {
                UtilityFile.disMissProgressBar();
            }
        } else {
            UtilityFile.showOfflineToastMessage(getContext());
        }
    }

    /**
     * Requests the transcript PDF and passes the raw bytes to navigatenew under the given tag. A
     * non-success response is retried once, so the user sees an error only after two failures in a
     * row.
     */
    private void transcriptDownload(String email, String guid, String fromDate, String toDate, String token, String from) {
        if (UtilityFile.isNetworkAvailable(getContext())) {
            try {
                UtilityFile.showProgressBar(getContext());
                // Each call, including the retry, shows the progress bar again; every exit path
                // below dismisses it.
                RetrofitInstance.getInstance().apiInterface.transciptDownload(email, guid, fromDate, toDate, token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            byte[] res = new byte[0];
                            try {
                                // The whole body is read into memory, since the dialog renders
                                // from bytes and the save writes the same array.
                                res = response.body().bytes();
                                navigatenew(res, from);
                                // The retry flag is cleared here, after a successful body read,
                                // and when the retried request fails too.
                                isSecondcall = false;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            UtilityFile.disMissProgressBar();
                        } else {
                            // A failed first request is retried once before reporting
                            if (isSecondcall) {
                                isSecondcall = false;
                                UtilityFile.disMissProgressBar();
                                if (response.code() == 401) {
                                    UtilityFile.callLogin(requireContext());
                                } else {
                                    Toast.makeText(getContext(), "No items found for the selected date range and/or speciality.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Trace: the first call fails with the flag false, so the flag
                                // becomes true and the call repeats with the same arguments. If
                                // that also fails, the branch above clears the flag and reports a
                                // 401 as a login redirect, or anything else as the no-items toast.
                                isSecondcall = true;
                                transcriptDownload(email, guid, fromDate, toDate, token, from);
                            }

                        }
                    }

                    // A transport failure ends the attempt at once, with no retry and no message,
                    // and resets the flag so the next button press starts fresh.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        isSecondcall = false;
                        UtilityFile.disMissProgressBar();
                    }
                });
            } catch (Exception e) {
                UtilityFile.disMissProgressBar();
            }
        } else {
            UtilityFile.showOfflineToastMessage(getContext());
        }
    }
}
