/*
 * Shows the account menu screen, sends each row tap to another screen or action, and runs a
 * chained download that refreshes the local database. The chain starts in sync(). Pending offline
 * posts go out first, then AttemptPlaylist fetches playlists, then getLibraryAll walks the library
 * pages, then speakers, topics, institutions, specialties and qualifications are fetched in that
 * order. Each answer comes back through navigate, where its origin tag picks both the parsing
 * branch and the next request. Paging state sits in pgno, totalCount and totalLectures and is
 * reset once the library pages are done. Requests that find no session, a 401 status or an
 * authorization-denied message send the user to login, though each helper checks only some of
 * these.
 */
package Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import commonutil.Constants;

import database.DBHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.CategoryModel;
import models.LectureModel;
import models.OfflineRequest;
import models.PlaylistModel;
import models.QualifiesModel;
import models.TopicModel;

import mvp.views.AdaptertoActivity;
import mvp.views.AdaptertoActivityNew;
import mvp.views.PostResultInterface;

import okhttp3.Cookie;
import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.norradex.continuum.R;
import org.norradex.membership.activities.IntituitiveActivity;
import org.norradex.membership.activities.MyApplication;
import org.norradex.membership.activities.SplashActivity_New;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sync.AttemptHttpOfflinePost;
import sync.BackgroundSync;
import sync.EasyHttpClient;

import util.UtilityFile;

/**
 * Serves as its own AdaptertoActivity, so Retrofit answers arrive in navigate, and as the
 * PostResultInterface handed to offline posts, so their results arrive in replace.
 */
public class MoreFragment extends Fragment implements View.OnClickListener, AdaptertoActivity, PostResultInterface {

    /**
     * Origin tags that navigate compares case-insensitively. getQualifies, getSpecialities,
     * getInstitutions, getTopics and getSpeakers pass the same literal text, so a change here must
     * be matched there or that branch never runs.
     */
    private static final String QUALIFIIES ="Qualifies for";
    private static final String SPECIALITY = "Specialty";
    private static final String INSTITUTION = "Institution";
    private static final String TOPIC = "Topic";
    private static final String SPEAKER = "Speaker";
    /**
     * Set to this in onCreateView. Every Retrofit callback below delivers through it, which is how
     * a response reaches navigate on this fragment.
     */
    private AdaptertoActivity ata;
    private TextView tv_credittracker, tv_account, tv_sync, tv_transcript, tv_support,
            tv_help, tv_feedback, tv_cdtesting,tv_version_number_more,tv_logout;
    LinearLayout notification_icon,layout_cdtesting,layout_help,feedback;
    ImageView info_screen;
     LinearLayout info_layout;
    /**
     * Library page sent by getLibraryAll. It starts at 1, and onCreateView sets it to 1 again.
     * navigate raises it by one per page while more lectures remain and puts it back to 1 when
     * paging ends. AttemptHttpGetPagenation also raises it after each stored page.
     */
    int pgno = 1;
    /**
     * The Retrofit library request sends its own page size of 100. This value only goes into the
     * URL string and the log line built beside that request.
     */
    int pagesize = 50;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Shown by sync(). Closed by the Qualifies branch of navigate, or by any handler that sees the
     * authorization-denied message.
     */
    ProgressDialog syncProgressDialog;
    ProgressDialog librey_progressDialog;

    int intitialPageNo=0;
    private int maxPage = 20;
    /**
     * count tallies lectures already in the database. totalCount holds the server's Total, read
     * only while it is still 0, so once per run. totalLectures sums the lectures parsed so far.
     * All three go back to 0 when library paging ends.
     */
    private int count = 0;
    private int totalCount = 0;
    private int totalLectures = 0;
    DBHelper db;
    /**
     * Categories already stored by AttemptHttpGetPagenation. Later pages are checked against it so
     * that repeats are not inserted again.
     */
    private ArrayList<CategoryModel> cm_arr=new ArrayList<>();
    /**
     * A single Bundle reused for every analytics event. Keys put by earlier taps stay in it and
     * are sent again with later events.
     */
    Bundle params = new Bundle();

    public MoreFragment() {
        // Required empty public constructor
    }

   @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Neither argument is stored, and the fragment gets no arguments bundle.
     */
    public static MoreFragment newInstance(String param1, String param2) {
        MoreFragment fragment = new MoreFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        getArguments();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.more_layout, container, false);
        // The package name decides below whether the help row is shown.
        final String pgknm = getActivity().getPackageName();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        db = DBHelper.getInstance(getContext());
        ata = this;
        // info_layout, info_screen and notification_icon belong to the host activity's layout, not
        // to this fragment's view. These lines therefore change the activity's header each time
        // this screen is created. The host must contain these ids, otherwise findViewById returns
        // null and the next call throws.
        info_layout =(LinearLayout) getActivity().findViewById(R.id.info_layout);
        info_layout.setVisibility(View.VISIBLE);
        feedback=(LinearLayout)view.findViewById(R.id.feedback);
        // The feedback row is always hidden, so its click handler cannot be reached from this
        // view.
        feedback.setVisibility(View.GONE);

        info_screen =(ImageView) getActivity().findViewById(R.id.info_screen);
        info_screen.setVisibility(View.INVISIBLE);

        notification_icon = (LinearLayout) getActivity().findViewById(R.id.notification_icon);
        notification_icon.setVisibility(View.INVISIBLE);
        tv_transcript = (TextView) view.findViewById(R.id.tv_transcript);
        tv_account = (TextView) view.findViewById(R.id.tv_account);
        tv_credittracker = (TextView) view.findViewById(R.id.tv_credittracker);
        tv_sync = (TextView) view.findViewById(R.id.tv_sync);
        tv_help = (TextView) view.findViewById(R.id.tv_help);
        tv_feedback = (TextView) view.findViewById(R.id.tv_feedback);
        tv_cdtesting = (TextView) view.findViewById(R.id.tv_cdtesting);
        tv_support = (TextView) view.findViewById(R.id.tv_support);
        tv_logout = (TextView) view.findViewById(R.id.tv_logout);

        tv_version_number_more = (TextView) view.findViewById(R.id.tv_version_number_more);
       // The version label is set to fixed text here rather than read from package info.
       tv_version_number_more.setText("v "+ "2.4.9.14");

        layout_cdtesting=(LinearLayout)view.findViewById(R.id.layout_cdtesting);
        layout_help=(LinearLayout)view.findViewById(R.id.layout_help);
        tv_transcript.setOnClickListener(this);
        tv_account.setOnClickListener(this);
        tv_credittracker.setOnClickListener(this);
        tv_sync.setOnClickListener(this);
        tv_help.setOnClickListener(this);
        tv_feedback.setOnClickListener(this);
        tv_cdtesting.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
        tv_support.setOnClickListener(this);
        // Hidden first. The shared-preference check further down gets the final say on this row,
        // overriding whatever the package branch decided.
        layout_cdtesting.setVisibility(View.GONE);
        // Paging restarts at page 1 each time the view is created, so a new visit never resumes an
        // old page count.
        intitialPageNo=0;
        pgno=intitialPageNo+1;
        // The help row shows only when the package name is org.norradex.membership.
        if (pgknm.equalsIgnoreCase("org.norradex.membership")) {
            layout_help.setVisibility(View.VISIBLE);
            info_screen.setVisibility(View.INVISIBLE);
        }
        else
        {
            layout_cdtesting.setVisibility(View.GONE);
            layout_help.setVisibility(View.GONE);
        }
        // The row appears only when the cdtesting preference holds the text true, in any letter
        // case.
        String is_cdtesting = Constants.getStringFromSP(getActivity().getApplicationContext(), "cdtesting");
        if(is_cdtesting.equalsIgnoreCase("true"))
        {
            layout_cdtesting.setVisibility(View.VISIBLE);
        }
        else
            {
            layout_cdtesting.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each tap opens its target and logs an analytics event with the shared params bundle.
        // Feedback is the exception and logs nothing. Sync runs BackgroundSync.doSync rather than
        // this fragment's own sync chain.
        switch (v.getId()) {
            case R.id.tv_transcript:
                TranscriptFrag();
                mFirebaseAnalytics=FirebaseAnalytics.getInstance(this.getContext());
                params.putString("MoreFragment", "FromMore");
                mFirebaseAnalytics.logEvent("click_transcript", params);
                break;
            case R.id.tv_account:
                MyAccountFrag();
                mFirebaseAnalytics=FirebaseAnalytics.getInstance(this.getContext());
                params.putString("MyAccount", "myaccount");
                mFirebaseAnalytics.logEvent("click_myaccount", params);
                break;
            case R.id.tv_credittracker:
                CreditTrackerFrag();
                mFirebaseAnalytics=FirebaseAnalytics.getInstance(this.getContext());
                params.putString("MoreFragment", "FromMore");
                mFirebaseAnalytics.logEvent("click_credittracker", params);
                break;
            case R.id.tv_sync:
                mFirebaseAnalytics=FirebaseAnalytics.getInstance(this.getContext());
                params.putString("MoreFragment", "FromMore");
                mFirebaseAnalytics.logEvent("click_sync", params);
                // The activity is passed to BackgroundSync, and the false flag goes through
                // unchanged.
                BackgroundSync.doSync(getActivity(),false);
                break;

            case R.id.tv_cdtesting:
                mFirebaseAnalytics=FirebaseAnalytics.getInstance(this.getContext());
                params.putString("MoreFragment", "FromMore");
                mFirebaseAnalytics.logEvent("click_cdtesting", params);
                // The CD testing screen needs a network. When offline the user sees the dialog
                // from no_internet_alert and no navigation happens.
                if (UtilityFile.isNetworkAvailable(getActivity())) {
                    CdTestingFrag();
                }
                else {
                    no_internet_alert();
                }
                break;
            case R.id.tv_help:
                HelpFrag();
                mFirebaseAnalytics=FirebaseAnalytics.getInstance(this.getContext());
                params.putString("MoreFragment", "FromMore");
                mFirebaseAnalytics.logEvent("click_help", params);
                break;
            case R.id.tv_feedback:
                FeedbackFrag();
                break;
            case R.id.tv_support:
                SupportFrag();
                mFirebaseAnalytics=FirebaseAnalytics.getInstance(this.getContext());
                params.putString("SupportFragment", "FromMore");
                mFirebaseAnalytics.logEvent("click_support", params);
                break;
            case R.id.tv_logout:
                // Logout order: pause any playing audio, clear the bottom-player flag and search
                // keyword, mark ISLOGOUT, then LogOutFrag sends the server logout and opens the
                // splash activity before the Firebase cleanup threads start.
                if (Constants.mediaPlayer != null && Constants.mediaPlayer.isPlaying()) {
                    Constants.mediaPlayer.pause();
                }
                Constants.bottomplay = false;
                Constants.search_keywork="";
                Constants.setStringToSP(getActivity().getApplicationContext(), "ISLOGOUT", "LOGGEDOUT");
                LogOutFrag();
                // deleteInstanceId does blocking network work, so it runs on its own thread. An
                // IOException from it is only printed and logout continues.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FirebaseInstanceId.getInstance().deleteInstanceId();
                            FirebaseMessaging.getInstance().setAutoInitEnabled(false);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                // userid is read from the ADF_CUSTOMER_ID preference after ISLOGOUT has already
                // been set. The event uses mFirebaseAnalytics as obtained in onCreateView or by an
                // earlier tap.
                params.putString("userid", Constants.getStringFromSP(getActivity(), "ADF_CUSTOMER_ID"));
                mFirebaseAnalytics.logEvent("click_logout", params);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FirebaseInstanceId.getInstance().deleteInstanceId();
                            FirebaseMessaging.getInstance().setAutoInitEnabled(false);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;
        }
    }

    /**
     * Reuses the zerocredits dialog layout and only replaces its message text. The dialog closes
     * when the dismiss text is tapped or when the user touches outside it.
     */
    private void no_internet_alert() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.zerocredits, null);
        alertDialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        // Outside touches close the dialog as well as the dismiss text.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        TextView tv_dismiss = (TextView) dialogView.findViewById(R.id.tv_dismiss);
        TextView tv_alert_title = (TextView) dialogView.findViewById(R.id.tv_alert_message);
        tv_alert_title.setText("This functionality is available online only. Please connect to the Internet.");

        tv_dismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });


    }

    /**
     * With stored offline requests and a network, each request is posted on its own. Rows of type
     * evaluation go to the evaluation endpoint and every other type goes to attempts. With no
     * rows, or when offline, the playlist fetch starts directly. The posts get this fragment as
     * their result listener, and replace continues the chain when told of an offlinepost result.
     */
    private void syncOfflineRecords() {
        ArrayList<OfflineRequest> offlineRequests = db.GetOfflineRequests();
        if (offlineRequests.size() > 0 && UtilityFile.isNetworkAvailable(getContext())) {
            for (int i = 0; i < offlineRequests.size(); i++) {

                OfflineRequest offlineRequest = offlineRequests.get(i);
                String url;
                // The type check ignores letter case, so Evaluation and EVALUATION take this
                // branch too.
                if (offlineRequest.getRequesttype().equalsIgnoreCase("evaluation")) {
                    url = "https://www.lectures.example/services/evaluations/evaluationv2";
                    try {
                        String jsonObject = offlineRequest.getOfflinerequest();
                        // A row whose stored text is not valid JSON throws here. It is skipped
                        // with a printed stack trace and never posted, while the loop goes on to
                        // the next row.
                        JSONObject obj = new JSONObject(jsonObject);
                        new AttemptHttpOfflinePost(getActivity(), this, true, true, true, url, "offlinepost", obj, offlineRequest, i, offlineRequests.size()).execute();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    url = "https://www.lectures.example/services/attempts";
                    try {
                        String jsonObject = offlineRequest.getOfflinerequest();
                        JSONObject obj = new JSONObject(jsonObject);
                        new AttemptHttpOfflinePost(getActivity(), this, true, true, true, url, "offlinepost", obj, offlineRequest, i, offlineRequests.size()).execute();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

            }
        } else {
            // No pending posts or no network: the chain goes straight to the playlist step with an
            // empty nonse.
            new AttemptPlaylist(getContext(), "").execute();
        }
    }

    /**
     * Starts library paging at the current pgno with the stored token. The result comes back to
     * navigate under the more-libraries tag.
     */
    private void getLibraries() {
        String nUrlLectureList = "https://www.lectures.example/services/library/all?pageNumber=" + pgno + "&pageSize=" + pagesize;

        getLibraryAll(UtilityFile.getToken(getContext()), "more-libraries");
    }

    /**
     * Entry point of the full refresh. The blocking Loading dialog stays up until the Qualifies
     * stage or an authorization-denied answer closes it.
     */
    public void sync() {
        syncProgressDialog = ProgressDialog.show(getActivity(), "", "Loading...", true);
        syncOfflineRecords();
    }

    /**
     * Last stage of the chain. Its answer is handled in navigate's Qualifies branch, which closes
     * the sync dialog.
     */
    private void getQualifies() {
        getQualifiesall(UtilityFile.getToken(getContext()), "Qualifies for");

    }

    /**
     * Follows the institutions stage. Its answer leads on to getQualifies.
     */
    private void getSpecialities() {
        getSpeciality(UtilityFile.getToken(getContext()), "Specialty");
    }

    /**
     * Follows the topics stage. Its answer leads on to getSpecialities.
     */
    private void getInstitutions() {
        getinstitutionAll(UtilityFile.getToken(getContext()), "Institution");
    }

    /**
     * Follows the speakers stage. Its answer leads on to getInstitutions.
     */
    private void getTopics() {
        getAllTopics(UtilityFile.getToken(getContext()), "Topic");
    }

    /**
     * First category stage. It runs once library paging has finished and leads on to getTopics.
     */
    private void getSpeakers() {
        getSpeaker(UtilityFile.getToken(getContext()), "Speaker");
    }

    /**
     * Called back by the offline post tasks. Only the offlinepost origin starts the playlist
     * fetch, and any other origin is ignored here.
     */
    @Override
    public void replace(String jsonObjectReq, String nse) {
        if (nse.equalsIgnoreCase("offlinepost")) {
            new AttemptPlaylist(getContext(), "").execute();
        }
    }

    /**
     * Replaces the screen in frame_container and puts this one on the back stack, so Back returns
     * to the menu.
     */
    private void TranscriptFrag() {
        Fragment fragment = null;
        fragment = TranscriptFragment.newInstance("ldi", "ldi","More");
        if (fragment != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // replace removes this fragment's view from the container until the user comes back.
            ft.replace(R.id.frame_container, fragment).addToBackStack(null).commit();
        }
    }

    private void MyAccountFrag() {
        Fragment fragment = null;
        fragment = MyAccountFragment.newInstance("ldi", "ldi");
        if (fragment != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.frame_container, fragment).addToBackStack(null).commit();
        }
    }

    private void CreditTrackerFrag() {
        Fragment fragment = null;

        fragment = CreditTrackerFragment.newInstance("ldi", "ldi","More");
        if (fragment != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.frame_container, fragment).addToBackStack(null).commit();
        }
    }

    private void SyncFrag() {
        Fragment fragment = null;
        fragment = TranscriptFragment.newInstance("ldi", "ldi","more");
        if (fragment != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.frame_container, fragment).addToBackStack(null).commit();
        }
    }

    private void CdTestingFrag() {
        Fragment fragment = null;
        fragment = CdTestingFragment.newInstance("ldi", "ldi","more");
        if (fragment != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.frame_container, fragment).addToBackStack(null).commit();
        }
    }

    /**
     * Help opens a separate activity rather than a fragment in frame_container.
     */
    private void HelpFrag() {
        startActivity(new Intent(getActivity(), IntituitiveActivity.class));
    }

    private void FeedbackFrag() {
        Fragment fragment = null;
        fragment = FeedbackFragment.newInstance("ldi", "ldi");
        if (fragment != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Uses add instead of replace, so the feedback screen sits on top of this fragment,
            // whose view stays attached underneath. Back removes only the added screen.
            ft.add(R.id.frame_container, fragment).addToBackStack(null).commit();
        }
    }

    private void SupportFrag() {
        Fragment fragment = null;
        fragment = SupportFragment.newInstance("ldi", "ldi");
        if (fragment != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Added on top like feedback, so this menu stays attached below the support screen.
            ft.add(R.id.frame_container, fragment).addToBackStack(null).commit();
        }
    }

    private void LogOutFrag() {

       // The server logout is sent only when online. Because the network is checked here, the
       // offline toast branch inside accountLogout is never reached from this path.
       if (UtilityFile.isNetworkAvailable(getContext())) {
           accountLogout(UtilityFile.getToken(getContext()),"logout");
       }


        // ISLOGOUT is set to LOGGEDOUT whether or not the server call was made.
        Constants.setStringToSP(getActivity().getApplicationContext(), "ISLOGOUT", "LOGGEDOUT");

        // The splash activity starts immediately and does not wait for the logout response, which
        // arrives later and is handled in the background.
        startActivity(new Intent(getActivity(), SplashActivity_New.class));

    }

    /**
     * Dispatches on origin. more-libraries parses one page of lectures and either asks for the
     * next page or starts the category stages. Each category branch stores its list with
     * CategoryInsert and then requests the next stage. Origins with no branch, such as logout from
     * accountLogout, do nothing.
     */
    @Override
    public void navigate(String jsonObjectReq, String nse) {
        if (nse.equalsIgnoreCase("more-libraries")) {
            try {


                JSONObject jsonObject = new JSONObject(jsonObjectReq);

                // Total is read only while totalCount is still 0, so it comes from the first page
                // of a run. It is also saved to shared preferences under Constants.TotalCount.
                if (jsonObject.has("Total") && totalCount==0) {
                    String sTotal = jsonObject.getString("Total");
                    int ii = Integer.parseInt(sTotal);
                    totalCount = ii;
                    Constants.setStringToSP(getActivity(), Constants.TotalCount, sTotal);
                }


                JSONArray lectureList = jsonObject.getJSONArray("Lectures");

                JSONObject obj_lectures = new JSONObject();

                // The page's raw Lectures array is saved wrapped as an object under the
                // uniqueArrays key through insertUser_list. This happens once per page and before
                // any per-lecture row is written.
                obj_lectures.put("uniqueArrays", jsonObject.getJSONArray("Lectures"));
                String lecture_list = obj_lectures.toString();
                db.insertUser_list(lecture_list);


                if (lectureList != null && lectureList.length() > 0) {

                    ArrayList<LectureModel> lm_arr = new ArrayList<LectureModel>();

                    for (int i = 0; i < lectureList.length(); i++) {
                        JSONObject childJSONObject = lectureList.getJSONObject(i);

                        LectureModel lm = new LectureModel();
                        lm.setCustomerid(childJSONObject.optString("CustomerID"));
                        lm.setLectureid(childJSONObject.optString("LectureID"));
                        // isNull is true for both a JSON null and a missing key, so either case
                        // gives an empty string and a bookmark of 0.
                        String strBookMark = (childJSONObject.isNull("Bookmark") ? "" : childJSONObject.optString("Bookmark"));

                        long lBookMark = 0;
                        if (!strBookMark.isEmpty()) {
                            lBookMark = Long.parseLong(strBookMark);
                        }
                        // The stored bookmark is the server value times 1000, as text. For
                        // example, 95 becomes "95000" and an empty value becomes "0".
                        lm.setBookmark(lBookMark * 1000 + "");
                        lm.setIsArchived(childJSONObject.optString("IsArchived"));
                        lm.setCanDelete(childJSONObject.optString("CanDelete"));
                        lm.setStatusfriendly(childJSONObject.optString("StatusFriendly"));
                        // optInt returns 0 when AccessStatus is missing or not numeric.
                        int IntAccessStatus = childJSONObject.optInt("AccessStatus");
                        lm.setAccessstatus(IntAccessStatus);
                        lm.setRating(childJSONObject.optString("Rating"));
                        // getJSONObject and getJSONArray throw when Lecture, speakers, Specialty,
                        // Topics or Qualifies is missing. That JSONException leaves the whole page
                        // loop. Lectures written before it stay stored, but totalLectures does not
                        // grow for this page.
                        lm.setName(childJSONObject.getJSONObject("Lecture").optString("Name"));
                        lm.setDisclaimers(childJSONObject.getJSONObject("Lecture").optString("Disclaimers"));
                        lm.setSummary(childJSONObject.getJSONObject("Lecture").optString("Summary"));
                        lm.setEducation_objectives(childJSONObject.getJSONObject("Lecture").optString("Education_Objectives"));
                        lm.setAcknowledgement(childJSONObject.getJSONObject("Lecture").optString("Acknowledgement"));
                        lm.setSuggested_reading(childJSONObject.getJSONObject("Lecture").optString("Suggested_Reading"));
                        String dateString = childJSONObject.getJSONObject("Lecture").optString("PublicationDate");

                        // Only the leading year-month-day text has to match, because
                        // DateFormat.parse stops after the pattern and ignores any trailing time
                        // part. A value that cannot be parsed leaves the publish date null.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date convertedDate = null;
                        try {
                            convertedDate = sdf.parse(dateString);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        lm.setLength(childJSONObject.getJSONObject("Lecture").optString("Length"));
                        lm.setPartOfBoardReview(childJSONObject.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));
                        lm.setMediaPath(childJSONObject.getJSONObject("Lecture").optString("MediaPath"));
                        lm.setPublishdate(convertedDate);

                        // Only the first speaker is kept. An empty speakers array gives an empty
                        // name and guid.
                        if (childJSONObject.getJSONObject("Lecture").getJSONArray("speakers").length() > 0) {
                            lm.setSpeakername(childJSONObject.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("SpeakerName"));
                            lm.setSpeakerguid(childJSONObject.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("Guid"));
                        } else {
                            lm.setSpeakername("");
                            lm.setSpeakerguid("");
                        }

                        lm.setCredits(childJSONObject.getJSONObject("Lecture").optString("Credits"));
                        lm.setLength(childJSONObject.getJSONObject("Lecture").optString("Length"));
                        lm.setPartOfBoardReview(childJSONObject.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));
                        lm.setMediaPath(childJSONObject.getJSONObject("Lecture").optString("MediaPath"));

                        // Specialty name and guid come from the nested Specialty object, which
                        // must be present.
                        lm.setSpecialityname(childJSONObject.getJSONObject("Lecture").getJSONObject("Specialty").optString("Name"));
                        lm.setSpecialityguid(childJSONObject.getJSONObject("Lecture").getJSONObject("Specialty").optString("Guid"));

                        // Topics and qualifications are copied in array order, and each entry
                        // contributes its Name and Guid.
                        JSONArray topic_arr = childJSONObject.getJSONObject("Lecture").getJSONArray("Topics");
                        ArrayList<TopicModel> tm_arr = new ArrayList<>();

                        for (int j = 0; j < topic_arr.length(); j++) {

                            TopicModel tm = new TopicModel();
                            tm.setTopicname(childJSONObject.getJSONObject("Lecture").getJSONArray("Topics").getJSONObject(j).optString("Name"));
                            tm.setTopicguid(childJSONObject.getJSONObject("Lecture").getJSONArray("Topics").getJSONObject(j).optString("Guid"));
                            tm_arr.add(tm);
                        }

                        lm.setArrtopicmodels(tm_arr);
                        JSONArray qualify_arr = childJSONObject.getJSONObject("Lecture").getJSONArray("Qualifies");
                        ArrayList<QualifiesModel> qm_arr = new ArrayList<QualifiesModel>();
                        for (int k = 0; k < qualify_arr.length(); k++) {
                            QualifiesModel qm = new QualifiesModel();
                            qm.setQualifiesname(childJSONObject.getJSONObject("Lecture").getJSONArray("Qualifies").getJSONObject(k).optString("Name"));
                            qm.setQualifiesguid(childJSONObject.getJSONObject("Lecture").getJSONArray("Qualifies").getJSONObject(k).optString("Guid"));
                            qm_arr.add(qm);
                        }
                        lm.setArrqualifymodels(qm_arr);

                        // The co-brand flag is stored as the text "1" or "0". A missing
                        // IsCoBranded reads as false and stores "0".
                        boolean Isbrand = childJSONObject.getJSONObject("Lecture").getJSONObject("Specialty").optBoolean("IsCoBranded");
                        if (Isbrand) {
                            lm.setIs_cobrand("1");
                        } else {
                            lm.setIs_cobrand("0");
                        }

                        lm.setBrand_logo(childJSONObject.getJSONObject("Lecture").getJSONObject("Specialty").optString("BrandLogo"));
                        lm.setAssociation_logo(childJSONObject.getJSONObject("Lecture").getJSONObject("Specialty").optString("AssociationLogo"));

                        // A lecture id that already has a row only gets its bookmark and status
                        // updated, so the other fields parsed above are not written for it. A new
                        // id is inserted in full, passing the current Date and true.
                        if (db.columnExists(lm.getLectureid())) {
                            count++;
                            db.updateBookMark(lm.getLectureid(), lm.getBookmark(), lm.getStatusfriendly());

                        } else {
                            Log.e("INSERT", "insert new lecture " + lm.getName());
                            db.insertUser(lm, new Date(), true);

                        }

                        lm_arr.add(lm);
                    }

                    // Progress counts every lecture on this page, whether it was inserted or
                    // updated.
                    totalLectures = totalLectures + lm_arr.size();

                } else {
                    // An empty page sets the count equal to Total, so paging stops here even if
                    // the server reported more lectures.
                    totalLectures = totalCount;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Worked example with 100 per page and Total 230: the pages bring totalLectures to
            // 100, 200 and then 230. Pages 2 and 3 are requested, and after page 3 the counters
            // reset and speakers are fetched. If Total is absent, totalCount stays 0 and a single
            // page ends the loop.
            if (totalLectures < totalCount) {

                pgno = pgno + 1;
                Log.e("Page ", pgno+","+pagesize+" And service again");
                Log.e("totalLectures ", totalLectures+","+totalCount+" And service again");

                String nUrlLectureList = "https://www.lectures.example/services/library/all?pageNumber=" + pgno + "&pageSize=" + pagesize;

                getLibraryAll(UtilityFile.getToken(getContext()), "more-libraries");

            } else {
                // Reset before the next stage, so a later sync starts again from page 1 and reads
                // Total again.
                pgno = 1;
                totalCount = 0;
                totalLectures=0;
                count=0;

                getSpeakers();
            }
        } else if (nse.equalsIgnoreCase(QUALIFIIES)) {
            // Final stage: stores each qualification and then closes the sync dialog. A parse
            // error is swallowed and the dialog still closes.
            try {
                JSONArray lectureList = new JSONArray(jsonObjectReq);

                for (int i = 0; i < lectureList.length(); i++) {
                    JSONObject childJSONObject = lectureList.getJSONObject(i);
                    String name = childJSONObject.optString("Name");
                    String guid = childJSONObject.optString("Guid");

                    db.CategoryInsert(name, guid, "", "", "", nse);
                }
            } catch (JSONException e) {

            }
            // dismissWithCheck is used because the dialog may never have been shown when this
            // stage runs.
            UtilityFile.dismissWithCheck(syncProgressDialog);

        } else if (nse.equalsIgnoreCase(SPEAKER)) {
            try {
                JSONArray lectureList = new JSONArray(jsonObjectReq);
                if (lectureList.length() > 0) {
                    for (int i = 0; i < lectureList.length(); i++) {
                        JSONObject childJSONObject = lectureList.getJSONObject(i);
                        // Speakers carry their name in SpeakerName, not Name.
                        String name = childJSONObject.optString("SpeakerName");
                        String guid = childJSONObject.optString("Guid");

                        db.CategoryInsert(name, guid, "", "", "", nse);
                    }
                }
                // The next stage is requested both after success and after a parse error, so one
                // bad list does not stop the chain. The same holds for the topic, institution and
                // specialty branches.
                getTopics();
            } catch (JSONException e) {

                getTopics();
            }
        } else if (nse.equalsIgnoreCase(TOPIC)) {
            try {
                JSONArray lectureList = new JSONArray(jsonObjectReq);
                if (lectureList.length() > 0) {
                    for (int i = 0; i < lectureList.length(); i++) {
                        JSONObject childJSONObject = lectureList.getJSONObject(i);
                        String name = childJSONObject.optString("Name");
                        String guid = childJSONObject.optString("Guid");

                        db.CategoryInsert(name, guid, "", "", "", nse);
                    }
                }
                getInstitutions();
            } catch (JSONException e) {
                getInstitutions();
            }

        } else if (nse.equalsIgnoreCase(INSTITUTION)) {
            try {
                JSONArray lectureList = new JSONArray(jsonObjectReq);
                if (lectureList.length() > 0) {
                    for (int i = 0; i < lectureList.length(); i++) {
                        JSONObject childJSONObject = lectureList.getJSONObject(i);
                        String name = childJSONObject.optString("Name");
                        String guid = childJSONObject.optString("Guid");

                        db.CategoryInsert(name, guid, "", "", "", nse);
                    }
                }
                getSpecialities();
            } catch (JSONException e) {

                getSpecialities();
            }
        } else if (nse.equalsIgnoreCase(SPECIALITY)) {
            try {
                JSONArray lectureList = new JSONArray(jsonObjectReq);
                if (lectureList.length() > 0) {
                    for (int i = 0; i < lectureList.length(); i++) {
                        JSONObject childJSONObject = lectureList.getJSONObject(i);
                        String name = childJSONObject.optString("Name");
                        // Specialty is the only stage that stores acronym, color and the co-brand
                        // flag. All three are read as text with optString, so missing values
                        // become empty strings.
                        String acronym = childJSONObject.optString("Acronym");
                        String guid = childJSONObject.optString("Guid");
                        String iscobrand = childJSONObject.optString("IsCoBranded");
                        String color = childJSONObject.optString("Color");

                        db.CategoryInsert(name, guid, acronym, color, iscobrand, nse);
                    }
                }
                getQualifies();
            } catch (JSONException e) {
                getQualifies();
            }
        }
    }


    /**
     * Library step of the sync chain; it asks for page pgno with 100 entries. A success passes the
     * body to navigate under origin, and a 401 sends the user to login. Any other status, a
     * transport failure or no network ends the chain without calling navigate.
     */
    private void getLibraryAll(String token,String origin) {

        if(UtilityFile.isNetworkAvailable(getContext()))
        {    try {

            // The shared progress bar is shown for each library page and hidden in each callback
            // path.
            UtilityFile.showProgressBar(requireContext());
            UtilityFile.getToken(getContext());

            retrofit.RetrofitInstance.getInstance()
                    .apiInterface.getLibrariesAll(pgno,100,token).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        UtilityFile.disMissProgressBar();
                        try {
                            // body().string() reads the whole body and consumes it, so it can be
                            // read only once.
                            String res = response.body().string();
                            ata.navigate(res,origin);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else{
                        UtilityFile.disMissProgressBar();
                        if (response.code() == 401) {
                            // A 401 sends the user to login, and this step does not call navigate.
                            UtilityFile.callLogin(requireContext());
                        } else{
                            Toast.makeText(getContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A transport failure only hides the progress bar, and the chain stops at this
                    // step.
                    UtilityFile.disMissProgressBar();

                }
            });
        } catch (Exception ex) {
            UtilityFile.disMissProgressBar();
        }
    }else {
            UtilityFile.showOfflineToastMessage(getContext());
    }
    }


    /**
     * Same request and error pattern as getLibraryAll, but always page 1 with up to 1500 entries.
     * A successful body goes to navigate under the given tag, and that branch closes the sync
     * dialog.
     */
    private void getQualifiesall(String token, String qualifies) {

        if(UtilityFile.isNetworkAvailable(getContext())) {

        try {

            UtilityFile.showProgressBar(getContext());
            retrofit.RetrofitInstance.getInstance()
                    .apiInterface.getqualifiesAll(1,1500,token).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        UtilityFile.disMissProgressBar();
                        try {
                            String res = response.body().string();
                            ata.navigate(res,qualifies);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        UtilityFile.disMissProgressBar();
                        if (response.code() == 401) {
                            UtilityFile.callLogin(requireContext());
                        } else{
                            Toast.makeText(getContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    UtilityFile.disMissProgressBar();

                }
            });
        } catch (Exception ex) {
            UtilityFile.disMissProgressBar();
        }
    }
    else {
        UtilityFile.showOfflineToastMessage(getContext());
    }
    }

    /**
     * Asks for page 1 with up to 1500 speakers. Success continues the chain in navigate's Speaker
     * branch. A non-2xx status or a failure ends the chain at this step.
     */
    private void getSpeaker(String token , String speaker) {
        if(UtilityFile.isNetworkAvailable(getContext())) {

        try {

            UtilityFile.showProgressBar(getContext());
            retrofit.RetrofitInstance.getInstance()
                    .apiInterface.getspeaker(1,1500,token).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        UtilityFile.disMissProgressBar();
                        try {
                            String res = response.body().string();
                            ata.navigate(res,speaker);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else{
                        UtilityFile.disMissProgressBar();
                        if (response.code() == 401) {
                            UtilityFile.callLogin(requireContext());
                        } else{
                            Toast.makeText(getContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {

                    UtilityFile.disMissProgressBar();

                }
            });
        } catch (Exception ex) {
            UtilityFile.disMissProgressBar();
        }
    }
    else {
        UtilityFile.showOfflineToastMessage(getContext());
    }
    }
    /**
     * Page 1 with up to 1500 entries and an extra true flag passed through to the API interface.
     * Success continues in navigate's Institution branch.
     */
    private void getinstitutionAll(String token, String institution) {
        if(UtilityFile.isNetworkAvailable(getContext())) {

        try {

            UtilityFile.showProgressBar(getContext());
            retrofit.RetrofitInstance.getInstance()
                    .apiInterface.getinstitutionAll(1,1500,true,token).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        UtilityFile.disMissProgressBar();
                        try {
                            String res = response.body().string();
                            ata.navigate(res,institution);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        UtilityFile.disMissProgressBar();
                        if (response.code() == 401) {
                            UtilityFile.callLogin(requireContext());
                        } else{
                            Toast.makeText(getContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    UtilityFile.disMissProgressBar();

                }
            });
        } catch (Exception ex) {
            UtilityFile.disMissProgressBar();
        }
    }
    else {
        UtilityFile.showOfflineToastMessage(getContext());
    }
    }

    /**
     * The specialty request takes only the token and sends no paging values.
     */
    private void getSpeciality(String token, String s) {
        if(UtilityFile.isNetworkAvailable(getContext())) {
        try {

            UtilityFile.showProgressBar(getContext());
            retrofit.RetrofitInstance.getInstance()
                    .apiInterface.getSpecialty(token).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        UtilityFile.disMissProgressBar();
                        try {
                            String res = response.body().string();
                            ata.navigate(res,s);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else{
                        UtilityFile.disMissProgressBar();
                        if (response.code() == 401) {
                            UtilityFile.callLogin(requireContext());
                        } else{
                            Toast.makeText(getContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    UtilityFile.disMissProgressBar();

                }
            });
        } catch (Exception ex) {
            UtilityFile.disMissProgressBar();
        }
    }
    else {
        UtilityFile.showOfflineToastMessage(getContext());
    }
    }

    /**
     * Page 1 with up to 1500 topics. Success continues in navigate's Topic branch, which then
     * requests institutions.
     */
    private void getAllTopics(String token , String topic) {
    /*
    page number
    page size
    Authorization Header
     */
        if(UtilityFile.isNetworkAvailable(getContext())) {

        try {

            UtilityFile.showProgressBar(getContext());
            retrofit.RetrofitInstance.getInstance()
                    .apiInterface.getopicsAll(1,1500,token).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        UtilityFile.disMissProgressBar();
                        try {
                            String res = response.body().string();
                            ata.navigate(res,topic);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        UtilityFile.disMissProgressBar();
                        if (response.code() == 401) {
                            UtilityFile.callLogin(requireContext());
                        } else{
                            Toast.makeText(getContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    UtilityFile.disMissProgressBar();

                }
            });
        } catch (Exception ex) {
            UtilityFile.disMissProgressBar();
        }
    }
    else {
        UtilityFile.showOfflineToastMessage(getContext());
    }
    }
    /**
     * Sends the server logout with the stored token. On success the body is passed to navigate
     * under the logout tag, which matches no branch there. A transport failure only hides the
     * progress bar.
     */
    private void accountLogout(String token,String accountlogout) {
        if(UtilityFile.isNetworkAvailable(getContext())) {
        try {
            UtilityFile.showProgressBar(getContext());
            retrofit.RetrofitInstance.getInstance()
                    .apiInterface.accountLogOut(token).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        UtilityFile.disMissProgressBar();
                        try {
                            String res = response.body().string();

                            ata.navigate(res,accountlogout);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        UtilityFile.disMissProgressBar();
                        // A 401 means the session is already gone: the logout ends as a successful one.
                        if (response.code() != 401) {
                            Toast.makeText(getContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    UtilityFile.disMissProgressBar();

                }
            });
        } catch (Exception ex) {
            UtilityFile.disMissProgressBar();
        }
    }
    else {
        UtilityFile.showOfflineToastMessage(getContext());
    }
    }

    /**
     * Sends a GET with Volley as soon as it is built, because each constructor either calls call()
     * or, when no session is stored, goes straight to login through result. The answer is passed
     * to result, which forwards it to the listener's navigate under the origin tag.
     */
    public class VolleyGet {

        Fragment frag1;

        ProgressDialog progressDialog;
        private DBHelper db;
        boolean header1, header2, header3;
        String url, origin;
        Context conActivity;
        AdaptertoActivity ata;
        AdaptertoActivityNew ataNew;
        int status_code;


        /**
         * The fragment is both the context for the database and the listener that receives
         * results.
         */
        public VolleyGet(@NonNull Activity conActivity, @NonNull Fragment frag2, boolean h1, boolean h2, boolean h3, @NonNull String url, @NonNull String nse) {
            this.conActivity = conActivity;

            db = DBHelper.getInstance(this.conActivity);
            this.url = url;
            this.frag1 = frag2;
            this.header1 = h1;
            this.header2 = h2;
            this.header3 = h3;
            this.origin = nse;
            // frag2 must implement AdaptertoActivity, or this cast throws ClassCastException.
            ata = (AdaptertoActivity) frag1;
            HashMap<String, String> sessionValues = db.getSessionValues();

            if (sessionValues == null) {

                result("Logout", status_code);
            } else {
                // The Cookie header is three name=value pairs from the session table joined by
                // semicolons. A missing map entry appears in it as the text null.
                String tkn = sessionValues.get("LDI_SESSION_NAME") + "=" + sessionValues.get("LDI_SESSION_ID") + ";" + sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + sessionValues.get("AUTH_LDI_PROD_ID_NAME") + "=" + sessionValues.get("AUTH_LDI_PROD_ID");
                token = tkn;
                // The request is queued inside the constructor, so creating the object is enough
                // to send it.
                call(); //service
            }
        }

        public VolleyGet(@NonNull Activity conActivity, @NonNull boolean h1, boolean h2, boolean h3, @NonNull String url, @NonNull String nse) {
            this.conActivity = conActivity;
            this.url = url;
            this.header1 = h1;
            this.header2 = h2;
            this.header3 = h3;
            this.origin = nse;
            db = DBHelper.getInstance(this.conActivity);
            // This form needs the activity itself to implement AdaptertoActivity.
            ata = (AdaptertoActivity) conActivity;

            HashMap<String, String> sessionValues = db.getSessionValues();

            if (sessionValues == null) {
                result("Logout", status_code);
            } else {
                String tkn = sessionValues.get("LDI_SESSION_NAME") + "=" + sessionValues.get("LDI_SESSION_ID") + ";" + sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + sessionValues.get("AUTH_LDI_PROD_ID_NAME") + "=" + sessionValues.get("AUTH_LDI_PROD_ID");
                token = tkn;
                call(); //service
            }

        }

        public VolleyGet(@NonNull Fragment frag2, @NonNull boolean h1, boolean h2, boolean h3, @NonNull String url, @NonNull String nse) {
            this.db = DBHelper.getInstance(conActivity);
            this.url = url;
            this.frag1 = frag2;
            this.header1 = h1;
            this.header2 = h2;
            this.header3 = h3;
            this.origin = nse;
            ataNew = (AdaptertoActivityNew) frag1;
            HashMap<String, String> sessionValues = this.db.getSessionValues();

            if (sessionValues == null) {
                result("Logout", status_code);
            } else {
                String tkn = sessionValues.get("LDI_SESSION_NAME") + "=" + sessionValues.get("LDI_SESSION_ID") + ";" + sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + sessionValues.get("AUTH_LDI_PROD_ID_NAME") + "=" + sessionValues.get("AUTH_LDI_PROD_ID");
                token = tkn;
                call(); //service
            }

        }

        /**
         * Set by the constructors before call() and read later by getHeaders when Volley builds
         * the request.
         */
        String token;

        /**
         * Queues a GET on the application-wide request queue. Success goes to result, and only a
         * 401 error is turned into the Logout marker.
         */
        private void call() {

            RequestQueue queue = MyApplication.getInstance().getRequestQueue();
            StringRequest myReq = new StringRequest(Request.Method.GET, url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // status_code is the value parseNetworkResponse recorded on Volley's
                            // worker thread before this listener ran on the main thread.
                            result(response, status_code);
                            if (!response.equals(null)) {
                                Log.e("Your Array Response", response);
                            } else {
                                Log.e("Your Array Response", "Data Null");
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Every error shows a toast. Only a 401 reaches result, as the Logout
                            // marker. Other errors deliver nothing to navigate.
                            Toast.makeText(conActivity, "error", Toast.LENGTH_LONG).show();
                            Log.e("error is ", "" + error);
                            int statuscode = 0;

                            if (error.networkResponse != null) {
                                statuscode = error.networkResponse.statusCode;
                            }
                            Log.e("Status code", "" + statuscode);
                            // A 401 is read from networkResponse. A timeout or lost connection
                            // leaves statuscode at 0 and skips login.
                            if (statuscode == 401) {
                                result("Logout", status_code);
                            }
                        }
                    }) {
                // All three headers go out on every request, whatever header1 to header3 were set
                // to.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Accept", "application/json");
                    params.put("Cookie", token);
                    params.put("ApiVersion", "v1.3");

                    return params;
                }

                // Volley calls this with the raw response. The status is saved here for result
                // before the body is turned into text.
                @Override
                protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                    status_code = response.statusCode;
                    return super.parseNetworkResponse(response);
                }
            };


            // 30 seconds for the first attempt, one retry, and a backoff multiplier of 1.0 as
            // applied by DefaultRetryPolicy.
            myReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            queue.add(myReq);
        }

        /**
         * The text Logout is an in-band marker for a missing session or a 401. It opens login and
         * stops there. For any other body the message check runs first and navigate is then
         * called.
         */
        private void result(String result, int error_code) {
            if (result.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(getActivity());
                return;

            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // An authorization-denied Message closes the sync dialog and opens login, but the
                // body still goes on to navigate afterward. A body that is not a JSON object skips
                // this check silently.
                if (jsonObject.has("Message")) {
                    String msg = jsonObject.getString("Message");
                    if (msg.equalsIgnoreCase("Authorization has been denied for this request.")) {
                        UtilityFile.dismissWithCheck(syncProgressDialog);
                        UtilityFile.callLogin(getActivity());
                    }
                }
            } catch (Exception ex) {

            }
            ata.navigate(result, origin);
        }
    }

    /**
     * Fetches a URL on a background thread with the session cookie and merges the returned
     * Name/Guid list into the category table under the kind named in Constants.category_name. It
     * reads the outer db field, so it must run after onCreateView has set it.
     */
    public class AttemptHttpGetPagenation extends AsyncTask<Void, Void, String> {

        HttpParams httpParameters;
        HttpParams httptimeout;
        List<Cookie> cookies;
        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        InputStream is = null;
        JSONObject jObj = null;
        String jsons = "";
        int status_code;
        AdaptertoActivity ata;
        boolean header1, header2, header3;
        String url, origin;
        Context conActivity;

        /**
         * Only stores its arguments. The request starts when execute() runs doInBackground.
         */
        public AttemptHttpGetPagenation(@NonNull Context conActivity, @NonNull boolean h1, boolean h2, boolean h3, @NonNull String url, @NonNull String nse) {

            this.conActivity = conActivity;
            this.url = url;
            this.header1 = h1;
            this.header2 = h2;
            this.header3 = h3;
            this.origin = nse;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
        @Override
        protected String doInBackground(Void... params) {
            // Making a request to url and getting response
            httpParameters = new BasicHttpParams();
            // 30-second connect and read timeouts for the Apache client.
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            // The session is checked on the background thread before any request. Without one, the
            // Logout marker is returned.
            HashMap<String, String> sessionValues = db.getSessionValues();
            if (sessionValues == null) {
                return "Logout";
            } else {
                String tkn = sessionValues.get("LDI_SESSION_NAME") + "=" + sessionValues.get("LDI_SESSION_ID") + ";" + sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + sessionValues.get("AUTH_LDI_PROD_ID_NAME") + "=" + sessionValues.get("AUTH_LDI_PROD_ID");


                try {
                    EasyHttpClient httpClient = new EasyHttpClient();
                    HttpGet httppost = new HttpGet(url);
                    httppost.setParams(httpParameters);
                    // Each flag adds one header, in order: JSON content type, session cookie, and
                    // API version.
                    if (header1) {
                        httppost.setHeader("Content-Type", "application/json;charset=utf-8");
                    }
                    if (header2) {
                        httppost.addHeader("Cookie", tkn);
                    }
                    if (header3) {
                        httppost.addHeader("ApiVersion", "v1.3");
                    }
                    // Execute the HTTP GET request
                    HttpResponse httpResponse = httpClient.execute(httppost);
                    // The status is kept in a field so that onPostExecute can require 200.
                    status_code = httpResponse.getStatusLine().getStatusCode();

                    is = httpResponse.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;


                    // A newline is appended after every line, so the text ends with one. JSON
                    // parsing ignores it.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }


                    is.close();
                    jsons = sb.toString();

                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {

                } finally {
                    // The stream is closed again quietly, whether the read succeeded or threw.
                    UtilityFile.closeQuietly(is);
                }

            }
            // jsons starts empty and is replaced only after a full read, so a failed request
            // returns an empty string, never null. A response without an entity throws the
            // NullPointerException caught above.
            return jsons;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Logout marker from doInBackground: open login and skip all parsing.
            if (s.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(getActivity());
                return;

            }
            try {

                // Authorization-denied bodies close the sync dialog and open login. Parsing below
                // still runs, guarded by the status check.
                JSONObject m_jSONObject = new JSONObject(s);
                if (m_jSONObject.has("Message")) {
                    String msg = m_jSONObject.getString("Message");
                    if (msg.equalsIgnoreCase("Authorization has been denied for this request.")) {
                        UtilityFile.dismissWithCheck(syncProgressDialog);
                        UtilityFile.callLogin(getActivity());
                    }
                }
            } catch (Exception e) {

            }
            // Only a 200 with a non-empty body is parsed. Other statuses do nothing beyond the
            // message check, and an empty 200 body shows No Data.
            if (status_code == 200) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        // The body must be a JSON array. Anything else throws and is only printed.
                        JSONArray jsonArray = new JSONArray(s);
                        if (jsonArray.length() > 0) {

                            ArrayList<CategoryModel> tempCat = new ArrayList<>();


                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                CategoryModel cm = new CategoryModel();

                                cm.setName(jsonObject.optString("Name"));
                                cm.setGuid(jsonObject.optString("Guid"));
                                tempCat.add(cm);
                            }

                            // Repeats are detected with cm_arr.contains, which relies on
                            // CategoryModel's equals. Only new entries are added and inserted.
                            for (CategoryModel i : tempCat) {
                                if (!cm_arr.contains(i)) {
                                    cm_arr.add(i);
                                    // Only Topic, Qualifies for, Speaker and Institution are
                                    // written to the database. Any other category_name records the
                                    // entry in cm_arr without storing it.
                                    if (Constants.category_name.equalsIgnoreCase("Topic")) {
                                        db.CategoryInsert(i.getName(), i.getGuid(), "", "", "", "Topic");

                                    }
                                    if (Constants.category_name.equalsIgnoreCase("Qualifies for")) {
                                        db.CategoryInsert(i.getName(), i.getGuid(), "", "", "", "Qualifies for");

                                    }
                                    if (Constants.category_name.equalsIgnoreCase("Speaker")) {
                                        db.CategoryInsert(i.getName(), i.getGuid(), "", "", "", "Speaker");

                                    }
                                    if (Constants.category_name.equalsIgnoreCase("Institution")) {
                                        db.CategoryInsert(i.getName(), i.getGuid(), "", "", "", "Institution");

                                    }
                                }
                            }


                            // pgno is the fragment's shared page counter, the same one library
                            // paging uses.
                            pgno++;


                            loadMore();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(conActivity, "No Data", Toast.LENGTH_SHORT).show();
                }
            }

        }

        private void loadMore() {
        }
    }

    /**
     * Downloads the playlist list on a background thread, saves it, and rebuilds
     * Constants.arr_playlist_model. It then starts library paging whether or not the playlist
     * answer parsed.
     */
    public class AttemptPlaylist extends AsyncTask<Void, Void, String> {

        HttpParams httpParameters;
        HttpParams httptimeout;
        List<org.apache.http.cookie.Cookie> cookies;
        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        InputStream is = null;
        JSONObject jObj = null;
        String jsons = "";
        String nonse, s1;
        int status_code;
        Context conActivity;
        ProgressDialog progressDialog;
        JSONObject json, json1;

        /**
         * nonse is stored and plays no part in the request below.
         */
        public AttemptPlaylist(@NonNull Context conActivity, @NonNull String nonse) {
            this.conActivity = conActivity;
            this.nonse = nonse;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
        @Override
        protected String doInBackground(Void... params) {
            // Making a request to url and getting response
            httpParameters = new BasicHttpParams();
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            HashMap<String, String> sessionValues = db.getSessionValues();
            if (sessionValues == null) {
                return "Logout";
            } else {
                String tkn = sessionValues.get("LDI_SESSION_NAME") + "=" + sessionValues.get("LDI_SESSION_ID") + ";" + sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + sessionValues.get("AUTH_LDI_PROD_ID_NAME") + "=" + sessionValues.get("AUTH_LDI_PROD_ID");

                // This local holds the playlist URL and hides the int field of the same name
                // inside this method.
                String maxPage = "https://www.lectures.example/services/playlist/?pageNumber=0";
                try {

                    EasyHttpClient httpClient = new EasyHttpClient();
                    HttpGet httppost = new HttpGet(maxPage);
                    httppost.setParams(httpParameters);
                    httppost.addHeader("ApiVersion", "v1.3");
                    httppost.addHeader("Cookie", tkn);
                    // Besides the cookie and API version, this request sends DeviceType 0 and a
                    // JSON content type.
                    httppost.addHeader("DeviceType", "0");
                    httppost.setHeader("Content-Type", "application/json;charset=utf-8");
                    // Execute the HTTP GET request
                    HttpResponse httpResponse = httpClient.execute(httppost);

                    is = httpResponse.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;


                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }

                    is.close();
                    jsons = sb.toString();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {

                } finally {
                    UtilityFile.closeQuietly(is);
                }

            }
            return jsons;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Missing session: open login, skipping the rest of the chain, including the library
            // stage.
            if (s.equalsIgnoreCase("Logout")) {

                UtilityFile.callLogin(getActivity());
                return;

            }

            if (s.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(getActivity());
                return;

            }
            // Authorization-denied bodies close the sync dialog and open login. The array parse
            // below still runs and falls through to getLibraries.
            try {
                JSONObject m_jSONObject = new JSONObject(s);
                if (m_jSONObject.has("Message")) {
                    String msg = m_jSONObject.getString("Message");
                    if (msg.equalsIgnoreCase("Authorization has been denied for this request.")) {
                        UtilityFile.dismissWithCheck(syncProgressDialog);
                        UtilityFile.callLogin(getActivity());
                    }
                }
            } catch (Exception e) {

            }
            ArrayList<PlaylistModel> pm_arr = new ArrayList<>();

            try {

                // The body must be a JSON array. Anything else, including the empty string from a
                // failed request, throws and goes straight to getLibraries, leaving the saved
                // playlists and arr_playlist_model as they were.
                JSONArray jsonlib = new JSONArray(s);

                JSONObject obj_lectures = new JSONObject();

                // Saved wrapped under the uniqueArraysPlayer key. The stored row is updated if
                // getplayerlist returns one, otherwise it is inserted.
                obj_lectures.put("uniqueArraysPlayer", jsonlib);
                String playlist = obj_lectures.toString();
                if (db.getplayerlist() != null) {
                    db.updatePlaylistString(playlist);
                } else {
                    db.player_list(playlist);
                }

                // Each entry becomes one PlaylistModel, and its autoplay flag is written to the
                // database as it is read.
                for (int z = 0; z < jsonlib.length(); z++) {
                    PlaylistModel lm = new PlaylistModel();

                    JSONObject childJSONObject = jsonlib.getJSONObject(z);

                    String createdDate = childJSONObject.optString("CreatedDate");

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date convertedDate = null;
                    // Parsed like lecture dates: leading year-month-day only, and null when it
                    // cannot be parsed.
                    try {
                        convertedDate = sdf.parse(childJSONObject.optString("CreatedDate"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    lm.setCreateddate(convertedDate);
                    lm.setPlaylist_name(childJSONObject.optString("Name"));
                    lm.setPlaylist_total(childJSONObject.optString("Total"));
                    int Type = childJSONObject.optInt("Type");
                    lm.setType(Type);

                    // optInt gives 0 for a missing or non-numeric ID, so such playlists share the
                    // autoplay key 0.
                    int plId = childJSONObject.optInt("ID");
                    lm.setId(plId);

                    String firstLectureId = childJSONObject.optString("FirstLectureId");
                    lm.setFirstLectureId(firstLectureId);

                    lm.setCreatedby(childJSONObject.optInt("CreatedBy"));
                    String auto = childJSONObject.optString("Autoplay");
                    lm.setAutoplay(auto);

                    // Autoplay text true in any case stores "1" for this playlist id. Any other
                    // value, including a missing key, stores "0".
                    if (auto.equalsIgnoreCase("true")) {
                        db.plaListAutoInsert(plId + "", "1");
                    } else {
                        db.plaListAutoInsert(plId + "", "0");
                    }

                    lm.setNotstartedcount(childJSONObject.optInt("NotStartedCount"));
                    lm.setInProgressCount(childJSONObject.optInt("InProgressCount"));
                    lm.setListenedCount(childJSONObject.optInt("ListenedCount"));
                    lm.setCompletedCount(childJSONObject.optInt("CompletedCount"));
                    pm_arr.add(lm);
                }
                // Sorts in descending order by PlaylistModel's natural order, so PlaylistModel
                // must be Comparable or this throws ClassCastException.
                Collections.sort(pm_arr, Collections.reverseOrder());
                Collections.sort(pm_arr, Collections.reverseOrder());
                // The global list is replaced as a whole, and other screens read it through
                // Constants.
                Constants.arr_playlist_model = pm_arr;

                // Next stage of the sync chain: library paging from the current pgno.
                getLibraries();

            } catch (JSONException e) {
                // A playlist parse failure still moves the chain on to the libraries.
                getLibraries();
            }


        }
    }


}
