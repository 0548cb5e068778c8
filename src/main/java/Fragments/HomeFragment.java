/*
 * Builds the home screen: a greeting and credit count, up to five lectures in viewpager1 and up to
 * three playlists in viewpager2. On first view creation, getNonCME starts a Retrofit call, and
 * getAllPlaylist does too when the PLAYLIST_CREATE preference is set; their bodies reach navigate
 * or result. navigate stores feature flags, may start creditTracker, writes any Lectures array to
 * DBHelper and to the static lists in Constants, then calls setViewPager1. result caches the
 * playlist JSON in the database, rebuilds viewpager2 and may fetch the whole library, which again
 * ends in navigate. onResume and a local refresh broadcast rebuild both lists from stored data.
 */
package Fragments;

import Adapters.ViewpagerAdapter;
import Adapters.ViewpagerAdapter1;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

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
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import models.LectureModel;
import models.PlaylistModel;
import models.QualifiesModel;
import models.TopicModel;

import mvp.views.AdaptertoActivity;
import mvp.views.AdaptertoActivityNew;

import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.norradex.continuum.R;
import org.norradex.membership.activities.MyApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitInstance;

import retrofit2.Call;
import retrofit2.Callback;

import sync.EasyHttpClient;

import util.PreferencesManager;
import util.UtilityFile;

/**
 * Implements AdaptertoActivity so the Retrofit callbacks below can hand response bodies to
 * navigate, each tagged with an origin string. It is also the click listener for the four
 * home-screen links.
 */
public class HomeFragment extends Fragment implements View.OnClickListener , AdaptertoActivity{

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Inflated once and kept by the retained instance. onCreateView returns it unchanged while it
     * is non-null, and onDestroyView clears it only during a configuration change.
     */
    View view;
    LinearLayout notification_icon;
    ProgressDialog progressDialog,progressDialog1;
    AdaptertoActivity ata;
    RecyclerView viewpager1;
    RecyclerView viewpager2;
    private Context context;
    private FirebaseAnalytics mFirebaseAnalytics;
    LinearLayout info_layout,bottom_player;
    /**
     * Empty list handed to viewpager1's ViewpagerAdapter at creation. setViewPager1 builds its own
     * local list with the same name and passes that to the adapter's add instead.
     */
    ArrayList<LectureModel> sortedlist=new ArrayList<>();
    DBHelper db;
    TextView membername_tv;
    TextView membership_tv,tv_current_status,tv_states_licensure,tv_credit_count_home,tv_continue_learning,
            tv_latest_playlist;
    private String url_credit_tracker;
    ImageView info_screen;
    /**
     * Read from the PLAYLIST_CREATE preference when the view is first created, and set to false by
     * getNonCME when the database holds no lectures. result and AttemptPlaylist fetch the whole
     * library only while it is false.
     */
    boolean available = false;
    int pgno = 1;
    int pagesize = 50;

    @SuppressWarnings("FieldCanBeLocal")
    private String TAG = HomeFragment.class.getSimpleName();

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with both strings stored in its argument bundle, which Android keeps
     * when it recreates fragments.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Keeps this instance across configuration changes. Together with the null check in
        // onCreateView, this means the inflated view and the fields set up with it are kept as
        // well, except across a configuration change, where onDestroyView releases the view so
        // that it is rebuilt for the new activity.
        setRetainInstance(true);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LinearLayoutManager mLayoutManager;
        // Inflate and set up the view only once; later calls return the retained view, unless
        // onDestroyView released it for a new activity.
        if(inflater!=null && view ==null) {
            view = inflater.inflate(R.layout.fragment_home, container, false);
            // Marks the home fragment as the current one in the shared Constants.FRAGMENT_TAG
            // static.
            Constants.FRAGMENT_TAG="homefrag";
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

            // Runs before getNonCME and getAllPlaylist below, which both send their requests
            // through RetrofitInstance's apiInterface.
            RetrofitInstance.getInstance().createInstance();

            context = getActivity();
            progressDialog=new ProgressDialog(getContext());
            progressDialog.setMessage("please wait.");
            // These views belong to the host activity's layout, not to this fragment's, so they
            // are looked up through getActivity.
            info_layout=getActivity().findViewById(R.id.info_layout);
            info_screen=getActivity().findViewById(R.id.info_screen);
            notification_icon = getActivity().findViewById(R.id.notification_icon);
            notification_icon.setVisibility(View.VISIBLE);
            // The host activity must implement AdaptertoActivity; otherwise this cast throws
            // ClassCastException.
            ata=(AdaptertoActivity)getActivity();
            url_credit_tracker =  "https://www.learning-service.example/services/requirement/counters";
            membername_tv=view.findViewById(R.id.membername);
            membership_tv=view.findViewById(R.id.membership);
            tv_current_status=view.findViewById(R.id.tv_current_status);
            tv_states_licensure=view.findViewById(R.id.tv_states_licensure);
            tv_credit_count_home=view.findViewById(R.id.tv_credit_count_home);
            tv_continue_learning=view.findViewById(R.id.tv_continue_learning);
            tv_latest_playlist=view.findViewById(R.id.tv_latest_playlist);
            // Logs an In_HomeScreen analytics event carrying the stored customer id. It runs once
            // per inflated view, not on every resume.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            Bundle bundle = new Bundle();
            bundle.putString("userid", Constants.getStringFromSP(getContext(),"ADF_CUSTOMER_ID"));
            mFirebaseAnalytics.logEvent("In_HomeScreen", bundle);
            // The greeting joins the stored salutation, first name and last name with single
            // spaces.
            membername_tv.setText("Welcome "+Constants.getStringFromSP(getActivity(),"SALUTATION")+" "+Constants.getStringFromSP(getActivity(),"FIRST_NAME")+" "+Constants.getStringFromSP(getActivity(),"LAST_NAME"));
            membership_tv.setText(""+Constants.getStringFromSP(getActivity(),"MEMBER_SHIP"));
            viewpager1= view.findViewById(R.id.viewpager1);
            viewpager2= view.findViewById(R.id.viewpager2);
            info_layout=getActivity().findViewById(R.id.info_layout);
            info_layout.setVisibility(View.VISIBLE);
            db = DBHelper.getInstance(getContext());

            tv_current_status.setOnClickListener(this);
            tv_states_licensure.setOnClickListener(this);
            tv_latest_playlist.setOnClickListener(this);
            tv_continue_learning.setOnClickListener(this);

            List<String> list = new ArrayList<>();
            list.add("ldi1");
            list.add("ldi2");
            list.add("ldi3");
            list.add("ldi4");
            list.add("ldi5");
            list.add("ldi6");


            // Both lists scroll horizontally and have fixed-size layouts. Only viewpager1 gets an
            // adapter now; viewpager2 receives a new adapter each time setViewpager2 or result
            // runs.
            mLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
            viewpager1.setLayoutManager(mLayoutManager);
            viewpager1.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
            viewpager2.setLayoutManager(mLayoutManager1);
            viewpager2.setHasFixedSize(true);
            // setViewPager1 later casts this adapter to ViewpagerAdapter and calls add on it. So
            // the adapter must be set before any response or resume can reach that method.
            viewpager1.setAdapter(new ViewpagerAdapter(getActivity(), sortedlist));

            available = PreferencesManager.getInstance(getActivity()).getBooleanFromSP("PLAYLIST_CREATE");

            // When the preference is set, playlists are fetched at once. result clears the
            // preference after it handles a successful response.
            if (available) {
                getAllPlaylist(getToken());
            }
            // Offline, no request is made, and the lists are drawn only from stored data in
            // onResume.
            if (UtilityFile.isNetworkAvailable(getContext())) {
                //setViewPager1 will be called within navigate method using non-CME API
                getNonCME(UtilityFile.getToken(getContext()), "Non-CME");
            }

        }

        return view;
    }
    /**
     * Entry point for every response body, with origin selecting the extra handling: Non-CME
     * stores feature flags and may start creditTracker, and creditsHome sets the credit count.
     * Every origin then falls through to the lecture parsing, which yields lectures only when the
     * body has a Lectures array. Every call ends in setViewPager1, so the first list is redrawn
     * even when nothing was parsed.
     */
    @Override
    public void navigate(String s, String origin) {
        // A new dialog is shown for each response unless the activity is finishing. setViewPager1
        // dismisses it at the end, and a lecture parse error dismisses it earlier.
        if(!UtilityFile.isFinished(getActivity()))
            progressDialog1 =  ProgressDialog.show(new ContextThemeWrapper(getActivity(), R.style.DialogCustom), "", "Loading...", true );
        if (origin.equalsIgnoreCase("Non-CME")){
            try {

                JSONObject json=new JSONObject(s);
                // optBoolean gives false when the key is missing or not a boolean, so an absent
                // IsCreditTrackerAndTranscriptDisabled leaves the tracker enabled and
                // creditTracker runs below. optString gives an empty string for absent texts.
                boolean IsCreditandTranscript=json.optBoolean("IsCreditTrackerAndTranscriptDisabled");
                boolean IsPostTest_NonCME = json.optBoolean("IsPosttestDisabled");
                String IsPostTest_NonCME_text = json.optString("MobilePosttestNonCmeDisplaytext");
                String IsCredittracker_NonCME_text = json.optString("MobileCreditTrackerNonCmeDisplaytext");
                String IsTranscript_NonCME_text = json.optString("MobileTranscriptNonCmeDisplaytext");
                // Each flag and text is kept in two places: a Constants static and a shared
                // preference under the same key name as in the response.
                Constants.IsCreditandTranscript = IsCreditandTranscript;
                Constants.IsPostTest_NonCME = IsPostTest_NonCME;
                Constants.IsCredittracker_NonCME_text = IsCredittracker_NonCME_text;
                Constants.IsPostTest_NonCME_text = IsPostTest_NonCME_text;
                Constants.IsTranscript_NonCME_text = IsTranscript_NonCME_text;
                Constants.setStringToSP(getActivity().getApplicationContext(),"MobileTranscriptNonCmeDisplaytext",IsTranscript_NonCME_text);
                Constants.setStringToSP(getActivity().getApplicationContext(),"MobileCreditTrackerNonCmeDisplaytext",IsCredittracker_NonCME_text);
                Constants.setStringToSP(getActivity().getApplicationContext(),"MobilePosttestNonCmeDisplaytext",IsPostTest_NonCME_text);
                Constants.setBooleanToSP(getActivity().getApplicationContext(), "IsPosttestDisabled", IsPostTest_NonCME);
                Constants.setBooleanToSP(getActivity().getApplicationContext(), "IsCreditTrackerAndTranscriptDisabled", IsCreditandTranscript);
                // Reloads the statics from the preferences just written, so the statics hold
                // exactly what getBooleanFromSP and getStringFromSP return for those keys.
                Constants.IsCreditandTranscript = Constants.getBooleanFromSP(getActivity().getApplicationContext(),"IsCreditTrackerAndTranscriptDisabled");
                Constants.IsPostTest_NonCME = Constants.getBooleanFromSP(getActivity().getApplicationContext(), "IsPosttestDisabled");
                Constants.IsCredittracker_NonCME_text =  Constants.getStringFromSP(getActivity().getApplicationContext(), "MobileCreditTrackerNonCmeDisplaytext");
                Constants.IsPostTest_NonCME_text = Constants.getStringFromSP(getActivity().getApplicationContext(), "MobilePosttestNonCmeDisplaytext");
                Constants.IsTranscript_NonCME_text = Constants.getStringFromSP(getActivity().getApplicationContext(), "MobileTranscriptNonCmeDisplaytext");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Checked after the try, so if the body was not valid JSON the flag keeps whatever
            // value Constants held before. The tracker's response comes back into this method with
            // origin creditsHome.
            if(!Constants.IsCreditandTranscript){
                creditTracker(getToken());
            }
        }
        if (origin.equalsIgnoreCase("creditsHome")){
            try {
                JSONObject jsonObject  = new JSONObject(s);
                // getString throws when CreditsPassed is missing, and the catch then leaves the
                // earlier text in place. The value is shown exactly as sent, with no number
                // formatting.
                String  creditspassedstring = jsonObject.getString("CreditsPassed");
                tv_credit_count_home.setText(creditspassedstring);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Collects the lectures of this response. It stays empty when parsing fails at the first
        // step, and it then replaces the static lists below either way.
        ArrayList<LectureModel> tempArrLecture = new ArrayList<>();
        try {

            JSONObject jsonObject=new JSONObject(s);
            // Throws when the body has no Lectures array. The catch then skips every parse step
            // and database write in this block.
            JSONArray uniqueArrays = jsonObject.getJSONArray("Lectures");
            JSONObject jsonObject_lectureArray = new JSONObject();
            jsonObject_lectureArray.put("uniqueArrays",jsonObject.getJSONArray("Lectures"));
            // Reached only when a Lectures array exists, and before any lecture is stored.
            db.insertUser_list("inserted");
            // Parse the list of lectures from the API
            if (uniqueArrays != null) {
                // A missing Lecture, speakers, Specialty, Topics or Qualifies entry makes
                // getJSONObject or getJSONArray throw, which ends the loop. Lectures finished
                // before that point are already written to the database and remain in
                // tempArrLecture.
                for (int i = 0; i < uniqueArrays.length(); i++) {
                    JSONObject lectureObj = uniqueArrays.getJSONObject(i);
                    LectureModel lectureModel = new LectureModel();
                    lectureModel.setCustomerid(lectureObj.optString("CustomerID"));
                    lectureModel.setLectureid(lectureObj.optString("LectureID"));
                    // isNull is true both for a missing key and for a JSON null, so either case
                    // gives the empty string and a bookmark of 0.
                    String s1 = lectureObj.isNull("Bookmark") ? "" : lectureObj.optString("Bookmark");
                    long temp = 0;
                    if (!s1.isEmpty()) {
                        temp = Long.parseLong(s1);
                    }
                    // Stored as text after multiplying by 1000. For example, a Bookmark of "75"
                    // becomes "75000", and a missing one becomes "0".
                    lectureModel.setBookmark(""+temp*1000);
                    lectureModel.setIsArchived(lectureObj.optString("IsArchived"));
                    lectureModel.setCanDelete(lectureObj.optString("CanDelete"));
                    lectureModel.setStatusfriendly(lectureObj.optString("StatusFriendly"));
                    lectureModel.setAccessstatus(lectureObj.optInt("AccessStatus"));
                    lectureModel.setRating(lectureObj.optString("Rating"));
                    lectureModel.setName(lectureObj.getJSONObject("Lecture").optString("Name"));
                    lectureModel.setDisclaimers(lectureObj.getJSONObject("Lecture").optString("Disclaimers"));
                    lectureModel.setSummary(lectureObj.getJSONObject("Lecture").optString("Summary"));

                    lectureModel.setEducation_objectives(lectureObj.getJSONObject("Lecture").optString("Education_Objectives"));
                    lectureModel.setAcknowledgement(lectureObj.getJSONObject("Lecture").optString("Acknowledgement"));
                    lectureModel.setSuggested_reading(lectureObj.getJSONObject("Lecture").optString("Suggested_Reading"));
                    // Only the yyyy-MM-dd part is read. Because parse does not need to consume the
                    // whole string, text with a time part after the day still parses. An empty or
                    // differently shaped value throws ParseException and leaves the publish date
                    // null.
                    SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                    Date date1 = null;
                    try {
                        date1 = dateFormat1.parse(lectureObj.getJSONObject("Lecture").optString("PublicationDate"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    lectureModel.setLength(lectureObj.getJSONObject("Lecture").optString("Length"));
                    lectureModel.setPartOfBoardReview(lectureObj.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));
                    lectureModel.setMediaPath(lectureObj.getJSONObject("Lecture").optString("MediaPath"));
                    lectureModel.setPublishdate(date1);
                    //No lecture Speaker for this lecture
                    if (lectureObj.getJSONObject("Lecture").getJSONArray("speakers").length()>0) {
                        lectureModel.setSpeakername(lectureObj.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("SpeakerName"));
                        lectureModel.setSpeakerguid(lectureObj.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("Guid"));
                    }else {
                        lectureModel.setSpeakername("");
                        lectureModel.setSpeakerguid("");
                    }
                    lectureModel.setCredits(lectureObj.getJSONObject("Lecture").optString("Credits"));
                    lectureModel.setLength(lectureObj.getJSONObject("Lecture").optString("Length"));
                    lectureModel.setPartOfBoardReview(lectureObj.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));
                    lectureModel.setMediaPath(lectureObj.getJSONObject("Lecture").optString("MediaPath"));
                    lectureModel.setSpecialityname(lectureObj.getJSONObject("Lecture").getJSONObject("Specialty").optString("Name"));
                    lectureModel.setSpecialityguid(lectureObj.getJSONObject("Lecture").getJSONObject("Specialty").optString("Guid"));

                    // Topics and Qualifies each become a list of name and guid models in array
                    // order. An empty array gives an empty list.
                    JSONArray tjsonArray = lectureObj.getJSONObject("Lecture").getJSONArray("Topics");
                    ArrayList<TopicModel> arrtopicmodels = new ArrayList<>();
                    for (int j = 0; j < tjsonArray.length(); j++) {
                        TopicModel topicModel = new TopicModel();
                        topicModel.setTopicname(lectureObj.getJSONObject("Lecture").getJSONArray("Topics").getJSONObject(j).optString("Name"));
                        topicModel.setTopicguid(lectureObj.getJSONObject("Lecture").getJSONArray("Topics").getJSONObject(j).optString("Guid"));
                        arrtopicmodels.add(topicModel);
                    }
                    lectureModel.setArrtopicmodels(arrtopicmodels);

                    JSONArray qjsonArray = lectureObj.getJSONObject("Lecture").getJSONArray("Qualifies");
                    ArrayList<QualifiesModel> arrqualifymodels = new ArrayList<>();
                    for (int q = 0; q < qjsonArray.length(); q++) {
                        QualifiesModel qualifiesModel = new QualifiesModel();
                        qualifiesModel.setQualifiesname(lectureObj.getJSONObject("Lecture").getJSONArray("Qualifies").getJSONObject(q).optString("Name"));
                        qualifiesModel.setQualifiesguid(lectureObj.getJSONObject("Lecture").getJSONArray("Qualifies").getJSONObject(q).optString("Guid"));
                        arrqualifymodels.add(qualifiesModel);
                    }
                    lectureModel.setArrqualifymodels(arrqualifymodels);
                    String is_cobrand;
                    // optBoolean treats a missing or non-boolean IsCoBranded as false, which is
                    // stored as "0"; true is stored as "1".
                    if (lectureObj.getJSONObject("Lecture").getJSONObject("Specialty").optBoolean("IsCoBranded"))
                        is_cobrand = "1";
                    else
                        is_cobrand = "0";
                    lectureModel.setIs_cobrand(is_cobrand);
                    String brand_logo = lectureObj.getJSONObject("Lecture").getJSONObject("Specialty").optString("BrandLogo");
                    lectureModel.setBrand_logo(brand_logo);
                    String association_logo = lectureObj.getJSONObject("Lecture").getJSONObject("Specialty").optString("AssociationLogo");
                    lectureModel.setAssociation_logo(association_logo);
                    //get Lecture data and add to Array

                    if(db.columnExists(lectureModel.getLectureid())){
                        db.updateBookMark(lectureModel.getLectureid(), lectureModel.getBookmark(),lectureModel.getStatusfriendly());
                    } else {
                        db.insertUser(lectureModel, new Date(), true);
                    }
                    tempArrLecture.add(lectureModel);
                }
            }

        }catch(JSONException e){
            // setViewPager1 below still runs after this, and it checks isShowing before its own
            // dismiss.
            if (progressDialog1 != null)
                progressDialog1.dismiss();
            e.printStackTrace();
        }

        // Both statics point to the same list object, so sorting one in setViewPager1 reorders the
        // other. A failed parse sets them to an empty list, which setViewPager1 replaces with
        // database lectures if any exist.
        Constants.arr_lecture_model=tempArrLecture;
        Constants.arr_mylibrary_lecture_model=Constants.arr_lecture_model;

        setViewPager1();


    }

    /**
     * Requests the member's credit counters using the session cookie, and routes a successful body
     * to navigate with origin creditsHome. A 401 starts login, other error codes show a toast, and
     * a transport failure only hides the progress bar. Offline, only a toast is shown and no
     * request is made; an exception while starting the call is ignored.
     */
    private void creditTracker(final String token){
        if ( UtilityFile.isNetworkAvailable(getActivity())){
            try {
                UtilityFile.showProgressBar(requireContext());
                RetrofitInstance.getInstance().apiInterface.creditTracker(token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            UtilityFile.disMissProgressBar();
                            try {
                                String responseString=response.body().string();
                                navigate(responseString, "creditsHome");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();
                            // HTTP 401 (unauthorized) starts the login flow instead of showing the
                            // generic toast.
                            if(response.code() == 401){
                                UtilityFile.callLogin(requireContext());
                            }else {
                                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        UtilityFile.disMissProgressBar();
                    }
                });
            }catch (Exception e){
            }
        }else {
            UtilityFile.showOfflineToastMessage(getActivity());
        }
    }

    /**
     * Builds a Cookie header value from the stored session: three name=value pairs joined by
     * semicolons, shaped like N1=V1;N2=V2;N3=V3. Without a session it returns an empty string. A
     * key missing from the map appears as the text null, because that is how Java concatenates a
     * null.
     */
    private String getToken(){
        HashMap<String, String> sessionValues = db.getSessionValues();
        if(sessionValues == null){
            return "";
        }
        return sessionValues.get("LDI_SESSION_NAME") + "=" + sessionValues.get("LDI_SESSION_ID") + ";" + sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" +
                sessionValues.get("AUTH_LDI_PROD_ID_NAME") + "=" + sessionValues.get("AUTH_LDI_PROD_ID");
    }


    /**
     * Chooses up to five lectures for viewpager1, hands them to its ViewpagerAdapter through add,
     * then closes navigate's dialog. Played lectures from db.getUser(false) come first, newest
     * update first, and the list is topped up from Constants.arr_lecture_model. When there are no
     * played lectures, the five newest by publish date are shown instead.
     */
    private void setViewPager1(){


        ArrayList<LectureModel> arr_latest_lecture=new ArrayList<>();
        // A non-empty result of db.getLectures(0, 30) takes precedence over the list navigate just
        // parsed; an empty one keeps the parsed list.
        ArrayList<LectureModel> latest_playlist = db.getLectures(0, 30);
        if (latest_playlist.size() > 0) {
            Constants.arr_lecture_model = latest_playlist;
        }
        Constants.arr_mylibrary_lecture_model=Constants.arr_lecture_model;
        ArrayList<LectureModel> sortedlist = new ArrayList<>();
        // The false argument selects which stored rows db.getUser returns; navigate inserts new
        // lectures with true.
        ArrayList<LectureModel> arr_playlater_lecture = db.getUser(false);
        if(arr_playlater_lecture!= null && arr_playlater_lecture.size() > 0) {
            //Sort the arraylist based on updated date.
            Collections.sort(arr_playlater_lecture, new Comparator<LectureModel>(){public int compare(LectureModel o1, LectureModel o2)
            {
                // Newest update date first. A null date sorts ahead of any real date, and two
                // nulls compare equal.
                if(o1.getUpdateDate() == null)
                    return (o2.getUpdateDate() == null)?0:-1;
                if(o2.getUpdateDate() == null)
                    return 1;
                return o2.getUpdateDate().compareTo(o1.getUpdateDate());
            }
            });
            for (int i = 0; i < arr_playlater_lecture.size(); i++){

            }
            //Show only the first five items in the latest lectures.
            if (arr_playlater_lecture.size() >= 5) {
                // With five or more played lectures, only the first five are used. Each is swapped
                // for the entry with the same id in Constants.arr_lecture_model when one exists;
                // otherwise the database row itself is shown.
                for (int i = 0; i < 5; i++) {


                    if (getPlayPosition(arr_playlater_lecture.get(i).getLectureid()) != -1) {
                        sortedlist.add(Constants.arr_lecture_model.get(getPlayPosition(arr_playlater_lecture.get(i).getLectureid())));
                    } else {
                        sortedlist.add(arr_playlater_lecture.get(i));
                    }

                }

            } else {
                // With fewer than five played lectures, all of them go in first, each mapped the
                // same way.
                int user_play_list_count = arr_playlater_lecture.size();
                for (int i = 0; i < arr_playlater_lecture.size(); i++){
                    if (getPlayPosition(arr_playlater_lecture.get(i).getLectureid()) != -1) {
                        sortedlist.add(Constants.arr_lecture_model.get(getPlayPosition(arr_playlater_lecture.get(i).getLectureid())));
                    } else {
                        sortedlist.add(arr_playlater_lecture.get(i));
                    }
                }

                // Tops up from Constants.arr_lecture_model in its current order, skipping entries
                // that sortedlist.contains reports, until five are reached or the list ends.
                // Example: two played lectures and ten lectures in the list give the two played
                // ones plus three others. If the list holds three lectures in total, no more than
                // three can be shown.
                if (user_play_list_count < 5) {
                    for (int i = 0; i < Constants.arr_lecture_model.size(); i++) {
                        if (!sortedlist.contains(Constants.arr_lecture_model.get(i))) {
                            sortedlist.add(Constants.arr_lecture_model.get(i));
                        }
                        if (sortedlist.size() == 5) {
                            break;
                        }
                    }
                }
            }
        }else {
            // With no played lectures, the shared list itself is sorted in place, newest publish
            // date first and null dates ahead. This also reorders
            // Constants.arr_mylibrary_lecture_model, since both point to the same list.
            Collections.sort(Constants.arr_lecture_model, new Comparator<LectureModel>() {
                @Override
                public int compare(LectureModel o1, LectureModel o2) {
                    if(o1.getPublishdate() == null)
                        return (o2.getPublishdate() == null)?0:-1;
                    if(o2.getPublishdate() == null)
                        return 1;
                    return o2.getPublishdate().compareTo(o1.getPublishdate());
                }
            });

            // Copies indexes 0 to 4 and stops at index 5, giving at most five lectures, or fewer
            // when the list is shorter.
            for (int i = 0; i < Constants.arr_lecture_model.size(); i++) {
                if(i!=5) {
                    arr_latest_lecture.add(Constants.arr_lecture_model.get(i));
                }else
                    break;
            }
            sortedlist = arr_latest_lecture;
        }

        ((ViewpagerAdapter)viewpager1.getAdapter()).add(sortedlist);
        viewpager1.getAdapter().notifyDataSetChanged();

        // Closes the loading dialog navigate opened, if it is still showing.
        if (progressDialog1 != null && progressDialog1.isShowing())
            progressDialog1.dismiss();
    }
    /**
     * Scans Constants.arr_lecture_model linearly by lecture id and keeps going after a match. So
     * with duplicate ids the last index wins, and -1 means not found.
     */
    private int getPlayPosition(String lectureid){
        int position=-1;
        ArrayList<LectureModel> arrLecture=Constants.arr_lecture_model;
        for (int i = 0; i < arrLecture.size(); i++) {
            if (arrLecture.get(i).getLectureid().equals(lectureid)) {
                position= i;
            }
        }
        return position;
    }

    /**
     * Rebuilds viewpager2 from the playlist JSON cached in the database by result or
     * AttemptPlaylist, with no network call, and replaces the adapter on every run. Nothing is
     * drawn when no cache exists or the JSON cannot be read. Up to three playlists are chosen as
     * in result, except that the full list is first sorted according to the package name.
     */
    private void setViewpager2(){
        ArrayList<PlaylistModel> arr = new ArrayList<>();
        try {

            // The cache is an object that wraps the array under uniqueArraysPlayer, as written by
            // result.
            String playerList = db.getplayerlist();
            JSONObject jsonObject = null;
            if (playerList != null) {
                jsonObject = new JSONObject(playerList);
            }

            JSONArray uniqueArraysPlayer = null;
            if (jsonObject != null) {
                uniqueArraysPlayer = jsonObject.getJSONArray("uniqueArraysPlayer");
            }

            if (uniqueArraysPlayer != null) {

                for (int i = 0; i < uniqueArraysPlayer.length(); i++) {
                    PlaylistModel playlistModel = new PlaylistModel();
                    JSONObject playlistObj = uniqueArraysPlayer.getJSONObject(i);
                    String datestring = playlistObj.optString("CreatedDate");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = null;
                    try {
                        // Same day-only parse as for lectures; an unparsable or missing
                        // CreatedDate leaves the date null.
                        date = dateFormat.parse(playlistObj.optString("CreatedDate"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    playlistModel.setCreateddate(date);
                    playlistModel.setPlaylist_name(playlistObj.optString("Name"));
                    playlistModel.setPlaylist_total(playlistObj.optString("Total"));
                    playlistModel.setType(playlistObj.optInt("Type"));
                    playlistModel.setId(playlistObj.optInt("ID"));
                    playlistModel.setFirstLectureId(playlistObj.optString("FirstLectureId"));
                    playlistModel.setCreatedby(playlistObj.optInt("CreatedBy"));
                    playlistModel.setAutoplay(playlistObj.optString("Autoplay"));
                    playlistModel.setNotstartedcount(playlistObj.optInt("NotStartedCount"));
                    playlistModel.setInProgressCount(playlistObj.optInt("InProgressCount"));
                    playlistModel.setListenedCount(playlistObj.optInt("ListenedCount"));
                    playlistModel.setCompletedCount(playlistObj.optInt("CompletedCount"));

                    arr.add(playlistModel);
                }

                // reverseOrder uses PlaylistModel's own natural ordering, reversed.
                // Collections.sort is stable, so this order only survives among playlists that the
                // next comparator treats as equal.
                Collections.sort(arr, Collections.reverseOrder());
                Constants.arr_playlist_model=arr;
                ArrayList<PlaylistModel> tempPlaylistArr=new ArrayList<>();
                ArrayList<PlaylistModel> recent_arr=new ArrayList<>();
                // For one package name, compared ignoring case, playlists are ordered by name
                // descending with null names first. For any other package, they are ordered by
                // created date, newest first, with null dates first.
                if (getActivity().getPackageName().equalsIgnoreCase("org.norradex.membership")) {
                    Collections.sort(Constants.arr_playlist_model, new Comparator<PlaylistModel>() {
                        @Override
                        public int compare(PlaylistModel o1, PlaylistModel o2) {
                            if(o1.getPlaylist_name() == null)
                                return (o2.getPlaylist_name() == null)?0:-1;
                            if(o2.getPlaylist_name() == null)
                                return 1;
                            return o2.getPlaylist_name().compareTo(o1.getPlaylist_name());
                        }
                    });
                } else {
                    Collections.sort(Constants.arr_playlist_model, new Comparator<PlaylistModel>() {
                        @Override
                        public int compare(PlaylistModel o1, PlaylistModel o2) {
                            if(o1.getCreateddate() == null)
                                return (o2.getCreateddate() == null)?0:-1;
                            if(o2.getCreateddate() == null)
                                return 1;
                            return o2.getCreateddate().compareTo(o1.getCreateddate());
                        }
                    });
                }

                // Keeps the first three of the sorted list, or all of them when there are three or
                // fewer. This list is shown only when no recent playlists are stored.
                if(Constants.arr_playlist_model.size() > 3){
                    for(int i = 0; i < 3; i++){
                        tempPlaylistArr.add(Constants.arr_playlist_model.get(i));
                    }
                }else if(Constants.arr_playlist_model.size() <= 3){
                    for(int j = 0; j < Constants.arr_playlist_model.size(); j++){
                        tempPlaylistArr.add(Constants.arr_playlist_model.get(j));
                    }
                }

                //recently played playlists from the database

                recent_arr = db.getRecentPlayLists();
                ArrayList<PlaylistModel> appendArr = new ArrayList<>();
                // Recent playlists from the database are sorted by name descending, null names
                // first. Each is then replaced by the full model with the same id from
                // Constants.arr_playlist_model; ids not found there are skipped.
                if (recent_arr.size() > 0) {
                    Collections.sort(recent_arr, new Comparator<PlaylistModel>() {
                        @Override
                        public int compare(PlaylistModel o1, PlaylistModel o2) {
                            if(o1.getPlaylist_name() == null)
                                return (o2.getPlaylist_name() == null)?0:-1;
                            if(o2.getPlaylist_name() == null)
                                return 1;
                            return o2.getPlaylist_name().compareTo(o1.getPlaylist_name());
                        }
                    });
                    // With three or more recent rows, the loop stops once three matches are found.
                    // If fewer than three ids match, fewer than three playlists are shown and no
                    // top-up follows.
                    if (recent_arr.size() >= 3) {
                        for (int j = 0; j < recent_arr.size(); j++) {
                            PlaylistModel showPlaylistModel = getPlayListModel(Constants.arr_playlist_model, ""+recent_arr.get(j).getId());
                            if(showPlaylistModel!=null){
                                appendArr.add(showPlaylistModel);
                            }
                            if (appendArr.size() == 3) {
                                break;
                            }
                        }
                    } else if (recent_arr.size() < 3) {
                        for (int j = 0; j < recent_arr.size(); j++) {

                            PlaylistModel showPlaylistModel = getPlayListModel(Constants.arr_playlist_model, ""+recent_arr.get(j).getId());
                            if(showPlaylistModel!=null){
                                appendArr.add(showPlaylistModel);
                            }
                        }
                        // With one or two recent rows, their matches go in first, then playlists
                        // from the head of the full list are appended until three entries exist,
                        // even if one repeats a match. Example: recent ids 7 and 9 both match and
                        // the list starts with 7. Then 7 is appended again, and the set below
                        // leaves two distinct playlists.
                        if (recent_arr.size() < 3) {
                            for (int k = 0; k < Constants.arr_playlist_model.size(); k++) {
                                appendArr.add(Constants.arr_playlist_model.get(k));
                                if (appendArr.size() == 3) {
                                    break;
                                }
                            }
                        }
                    }

                    // The HashSet drops entries that are equal under PlaylistModel's equals and
                    // hashCode. Its iteration order is unspecified, so the sorted order is not
                    // carried onto the screen.
                    Set<PlaylistModel> playlistSet1 = new HashSet<>(appendArr);
                    ArrayList<PlaylistModel> uniqueArrayList = new ArrayList<PlaylistModel>(playlistSet1);

                    viewpager2.setAdapter(new ViewpagerAdapter1(getActivity(), uniqueArrayList));
                } else {

                    // The top-three fallback goes through the same duplicate removal and has the
                    // same unspecified order.
                    Set<PlaylistModel> playlistSet = new HashSet<>(tempPlaylistArr);
                    ArrayList<PlaylistModel> uniqueArrayList = new ArrayList<PlaylistModel>(playlistSet);
                    viewpager2.setAdapter(new ViewpagerAdapter1(getActivity(), uniqueArrayList));
                }
            }
        } catch (JSONException ignored) {

        }
    }

    /**
     * Runs on every return to the screen, the first one included. It restores the cached credit
     * count, shows the info icon only for two package names, and rebuilds both lists from stored
     * data. It then starts listening for refresh broadcasts until onPause.
     */
    @Override
    public void onResume() {

        super.onResume();
        // A non-empty creditsvalue preference overrides whatever navigate last set, on each
        // resume.
        String creadit_val =  Constants.getStringFromSP(getActivity(),"creditsvalue");
        if(!TextUtils.isEmpty(creadit_val)){
            tv_credit_count_home.setText(creadit_val);
        }
        String pkg = getActivity().getPackageName();
        if(pkg.equalsIgnoreCase("org.norradex.membership") || pkg.equalsIgnoreCase("org.norradex.membership.qa"))
            info_screen.setVisibility(View.VISIBLE);
        else
            info_screen.setVisibility(View.INVISIBLE);
        info_layout.setVisibility(View.VISIBLE);
        // viewpager2 is rebuilt here before any playlist response arrives, so a cached list
        // appears even offline.
        setViewpager2();
        setViewPager1();
        // Registered here and unregistered in onPause, so refresh events redraw the lists only
        // while the screen is resumed.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(listener, new IntentFilter("refresh-event"));
    }
    /**
     * Returns the first playlist whose id, as text, equals listId ignoring case, or null when none
     * matches; callers skip nulls.
     */
    private PlaylistModel getPlayListModel(ArrayList<PlaylistModel> arr_playlist_model, String listId){
        PlaylistModel match = null;
        for(int i = 0; i < arr_playlist_model.size(); i++){
            if(listId.equalsIgnoreCase("" + arr_playlist_model.get(i).getId())){
                match = arr_playlist_model.get(i);
                break;
            }
        }
        return match;
    }


    /**
     * Each link selects a tab of the activity's TabLayout by position and opens the matching
     * fragment: continue learning goes to tab 1 and the library, current status to tab 4 and the
     * credit tracker, and latest playlist to tab 2 and playlists. States licensure opens the
     * account screen without changing tabs. It and current status show an offline alert when there
     * is no network.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.tv_continue_learning:
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                Bundle bundle1 = new Bundle();
                mFirebaseAnalytics.logEvent("click_continuelearning", bundle1);
                TabLayout tabs = getActivity().findViewById(R.id.tabs);
                tabs.getTabAt(1).select();
                myLibraryFragment();
                break;
            case R.id.tv_current_status:
                if(UtilityFile.isNetworkAvailable(getContext())){
                    TabLayout tab = getActivity().findViewById(R.id.tabs);
                    tab.getTabAt(4).select();
                    creditTrackerFrag();
                }else{
                    no_internet_alert();
                }
                break;
            case R.id.tv_states_licensure:
                if(UtilityFile.isNetworkAvailable(getContext())){
                    myAccountFrag();
                }else{
                    no_internet_alert();
                }
                break;
            case R.id.tv_latest_playlist:
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                Bundle bundle = new Bundle();
                mFirebaseAnalytics.logEvent("click_latestplaylists", bundle);
                TabLayout tabs1 = getActivity().findViewById(R.id.tabs);
                tabs1.getTabAt(2).select();
                playListFragment();
                break;

        }
    }
    /**
     * Reuses the zerocredits dialog layout with an offline message in place of its own text.
     * Tapping dismiss, or touching outside the dialog, closes it.
     */
    private void no_internet_alert(){
        AlertDialog.Builder dialog1 = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.zerocredits, null);
        dialog1.setView(view);
        final AlertDialog alertDialog = dialog1.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        TextView tv_dismiss = view.findViewById(R.id.tv_dismiss);
        TextView tv_alert_message = view.findViewById(R.id.tv_alert_message);
        tv_alert_message.setText("This functionality is available online only. Please connect to the Internet.");
        tv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Adds the playlist screen on top of this one in frame_container with a back-stack entry, so
     * back returns here with this fragment and its view still in place.
     */
    private void playListFragment(){
        PlaylistFragment fragment = PlaylistFragment.newInstance("ldi", "ldi");
        if (fragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction().
                    add(R.id.frame_container, fragment).addToBackStack(null).commit();
        }
    }

    private void myLibraryFragment(){
        MyLibraryFragment fragment = MyLibraryFragment.newInstance("ldi", "ldi");
        if (fragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction().
                    add(R.id.frame_container, fragment).addToBackStack(null).commit();
        }
    }

    /**
     * Unlike the other screens, the credit tracker replaces this fragment, which destroys its
     * view. onDestroyView keeps view unless the configuration is changing, so returning via back
     * reuses the retained view. That skips the one-time setup and network calls in onCreateView.
     */
    private void creditTrackerFrag(){
        CreditTrackerFragment fragment = CreditTrackerFragment.newInstance("ldi", "ldi","Home");
        if (fragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction().
                    replace(R.id.frame_container, fragment).addToBackStack(null).commit();
        }
    }

    private void myAccountFrag(){
        MyAccountFragment fragment = MyAccountFragment.newInstance("ldi", "ldi");
        if (fragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction().
                    add(R.id.frame_container, fragment).addToBackStack(null).commit();
        }
    }

    @Override
    public void onPause() {

        super.onPause();
        // Balances the registration made in onResume.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(listener);
    }

    /**
     * Rebuilds both lists from stored data when a local refresh-event broadcast carries an EVENT
     * extra of refresh, in any letter case. Senders must include the EVENT extra, since the
     * receiver compares it directly.
     */
    private BroadcastReceiver listener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getStringExtra("EVENT").equalsIgnoreCase("refresh")){
                setViewPager1();
                setViewpager2();
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // When the activity is recreated, the next onCreateView inflates a fresh view bound to
        // the new activity.
        if (requireActivity().isChangingConfigurations())
            view = null;
    }

    /**
     * Handles a playlist response body. The Logout sentinel, or an authorization-denied message,
     * starts login. A JSON array is cached in the database and drawn into viewpager2, after which
     * the library may be fetched and the creation flag is cleared.
     */
    private void result(String s,int pd){

        // Logout is the text VolleyGetPlaylist passes when no session exists or the server
        // answered 401. The method returns here, before any parsing.
        if(s.equalsIgnoreCase("Logout")){
            UtilityFile.callLogin(getActivity());
            return;
        }
        try {
            JSONObject jsonObject=new JSONObject(s);
            // An object body with this exact message starts the login flow. Processing then
            // continues, but the array parse below fails, so only the library fetch and the flag
            // reset still run.
            if (jsonObject.has("Message")) {

                String str_msg=jsonObject.getString("Message");
                if (str_msg.equalsIgnoreCase("Authorization has been denied for this request.")) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    UtilityFile.callLogin(getActivity());
                }
            }

        } catch (Exception e) {

        }
        //get Player Details
        ArrayList<PlaylistModel> arr = new ArrayList<>();
        try {
            // Throws for any body that is not a JSON array, which skips the cache, the parsing and
            // the viewpager2 update.
            JSONArray uniqueArraysPlayer=new JSONArray(s);

            JSONObject jsonObject_playerArray = new JSONObject();
            // Wrapped as an object under uniqueArraysPlayer so that setViewpager2 can read it
            // back. An existing cache row is updated; otherwise a new one is created.
            jsonObject_playerArray.put("uniqueArraysPlayer", uniqueArraysPlayer);
            String jsonString = jsonObject_playerArray.toString();
            if(db.getplayerlist() !=null) {
                db.updatePlaylistString(jsonString);
            } else {
                db.player_list(jsonString);
            }
            for (int i = 0; i < uniqueArraysPlayer.length(); i++) {
                PlaylistModel playlistModel=new PlaylistModel();

                JSONObject playlistObj = uniqueArraysPlayer.getJSONObject(i);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    date = dateFormat.parse(playlistObj.optString("CreatedDate"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                playlistModel.setCreateddate(date);
                playlistModel.setPlaylist_name(playlistObj.optString("Name"));
                playlistModel.setPlaylist_total(playlistObj.optString("Total"));
                playlistModel.setType(playlistObj.optInt("Type"));
                int ID = playlistObj.optInt("ID");
                playlistModel.setId(ID);

                playlistModel.setFirstLectureId(playlistObj.optString("FirstLectureId"));
                playlistModel.setCreatedby(playlistObj.optInt("CreatedBy"));
                String autocall = playlistObj.optString("Autoplay");
                playlistModel.setAutoplay(autocall);
                // Records the autoplay setting for each playlist id: "1" when Autoplay is true in
                // any letter case, and "0" for anything else, including a missing value.
                if(autocall.equalsIgnoreCase("true")){
                    db.plaListAutoInsert(ID+"","1");
                }else{
                    db.plaListAutoInsert(ID+"","0");
                }
                playlistModel.setNotstartedcount(playlistObj.optInt("NotStartedCount"));
                playlistModel.setInProgressCount(playlistObj.optInt("InProgressCount"));
                playlistModel.setListenedCount(playlistObj.optInt("ListenedCount"));
                playlistModel.setCompletedCount(playlistObj.optInt("CompletedCount"));

                arr.add(playlistModel);
            }

            Collections.sort(arr, Collections.reverseOrder());
            Collections.sort(arr, Collections.reverseOrder());
            Constants.arr_playlist_model=arr;

            ArrayList<PlaylistModel> tempPlaylistArr = new ArrayList<>();
            ArrayList<PlaylistModel> recent_arr=new ArrayList<>();
            // Unlike setViewpager2, no name or date sort follows, so the top three come from the
            // reversed natural order.
            if(Constants.arr_playlist_model.size() > 3){
                for(int i = 0; i < 3; i++){
                    tempPlaylistArr.add(Constants.arr_playlist_model.get(i));
                }
            }else{
                for(int j = 0; j < Constants.arr_playlist_model.size(); j++){
                    tempPlaylistArr.add(Constants.arr_playlist_model.get(j));
                }
            }

            //recently played playlists from the database
            recent_arr = db.getRecentPlayLists();
            ArrayList<PlaylistModel> appendArr = new ArrayList<>();
            // Same selection as setViewpager2. Recent playlists are sorted by name descending and
            // mapped to full models, capped at three, and topped up from the full list when there
            // are fewer than three recent rows. The result is then deduplicated through a HashSet,
            // whose order is unspecified.
            if (recent_arr.size() > 0) {
                Collections.sort(recent_arr, new Comparator<PlaylistModel>() {
                    @Override
                    public int compare(PlaylistModel o1, PlaylistModel o2) {
                        if(o1.getPlaylist_name() == null)
                            return (o2.getPlaylist_name() == null)?0:-1;
                        if(o2.getPlaylist_name() == null)
                            return 1;
                        return o2.getPlaylist_name().compareTo(o1.getPlaylist_name());
                    }
                });

                if (recent_arr.size() >= 3) {
                    for (int j = 0; j < recent_arr.size(); j++) {
                        PlaylistModel showPlaylistModel = getPlayListModel(Constants.arr_playlist_model, ""+recent_arr.get(j).getId());
                        if(showPlaylistModel!=null){
                            appendArr.add(showPlaylistModel);
                        }
                        if (appendArr.size() == 3) {
                            break;
                        }
                    }
                } else if(recent_arr.size() < 3) {
                    for (int j = 0; j < recent_arr.size(); j++) {
                        PlaylistModel showPlaylistModel = getPlayListModel(Constants.arr_playlist_model, ""+recent_arr.get(j).getId());
                        if(showPlaylistModel!=null){
                            appendArr.add(showPlaylistModel);
                        }
                    }
                    if (recent_arr.size() < 3) {
                        for (int k = 0; k < Constants.arr_playlist_model.size(); k++) {
                            appendArr.add(Constants.arr_playlist_model.get(k));
                            if (appendArr.size() == 3) {
                                break;
                            }
                        }
                    }
                }

                Set<PlaylistModel> playlistSet1 = new HashSet<>(appendArr);
                ArrayList<PlaylistModel> uniqueArrayList = new ArrayList<>(playlistSet1);
                viewpager2.setAdapter(new ViewpagerAdapter1(getActivity(), uniqueArrayList));

            } else {
                Set<PlaylistModel> playlistSet = new HashSet<>(tempPlaylistArr);
                ArrayList<PlaylistModel> uniqueArrayList = new ArrayList<>(playlistSet);
                viewpager2.setAdapter(new ViewpagerAdapter1(getActivity(), uniqueArrayList));
            }
        } catch (JSONException ignored) {

        }

        // available is false when no PLAYLIST_CREATE flag was set at creation, or when getNonCME
        // found no lectures in the database. In that case the whole library is fetched, and its
        // lectures reach navigate with origin home.
        if (!available){
            String urlLibraryAll = "https://www.learning-service.example/services/library/all?pageNumber=" + pgno + "&pageSize=" + pagesize;
            getLibraryAll(getToken(),"home");
        }
        // Clears the flag, so a later first-time view creation requests playlists again only if
        // something sets it.
        PreferencesManager.getInstance(getActivity()).setBooleanToSP("PLAYLIST_CREATE", false);

    }

    /**
     * Fetches the library with the session cookie and passes the body to navigate with the given
     * origin. navigate parses its Lectures array into the database and redraws viewpager1. Error
     * responses are handled as in creditTracker, and an exception while starting the call hides
     * the progress bar.
     */
    private void getLibraryAll(final String token, final String origin){
        if (UtilityFile.isNetworkAvailable(getContext())) {
            try {
                UtilityFile.showProgressBar(requireContext());
                // Page and size are fixed here, so only the first 100 entries are requested.
                int pageNumber = 1;
                int pageSize = 100;
                RetrofitInstance.getInstance().apiInterface.getLibrariesAll(pageNumber, pageSize, token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            UtilityFile.disMissProgressBar();
                            try {
                                String body = response.body().string();
                                navigate(body, origin);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();
                            if(response.code() == 401){
                                UtilityFile.callLogin(requireContext());
                            }else {
                                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        UtilityFile.disMissProgressBar();
                    }
                });
            }catch (Exception e){
                UtilityFile.disMissProgressBar();
            }
        }else {
            UtilityFile.showOfflineToastMessage(getContext());
        }
    }

    /**
     * Requests all playlists with the session cookie and passes a successful body to result
     * together with the raw HTTP code. Errors are handled as in getLibraryAll.
     */
    private void getAllPlaylist(final String token){
        if (UtilityFile.isNetworkAvailable(getActivity())) {
            try {
                UtilityFile.showProgressBar(requireContext());
                RetrofitInstance.getInstance().apiInterface.getAll(token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            UtilityFile.disMissProgressBar();
                            try {
                                String body = response.body().string();
                                result(body, response.raw().code());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();
                            if (response.code() == 401) {
                                UtilityFile.callLogin(requireContext());
                            } else {
                                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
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
        }else {
            UtilityFile.showOfflineToastMessage(getActivity());
        }
    }
    /**
     * Requests the non-CME settings and sends the body to navigate with the given origin. navigate
     * finishes before the database check that follows, so any lectures it stored are counted.
     */
    private void getNonCME(final String token, final String origin){
        if (UtilityFile.isNetworkAvailable(getActivity())) {
            try {
                UtilityFile.showProgressBar(requireContext());
                RetrofitInstance.getInstance().apiInterface.getNonCME(token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            UtilityFile.disMissProgressBar();
                            try {
                                String body = response.body().string();
                                // navigate parses the settings, may start creditTracker, and
                                // redraws viewpager1 before the lecture count is taken.
                                navigate(body, origin);


                                // after getting non-cme value from the API, then see list of lectures contains in DB.
                                ArrayList<LectureModel> list = db.getLectures(0, 30);

                                // With no stored lectures, available is cleared, so the playlist
                                // response handled in result goes on to fetch the whole library,
                                // whose lectures then reach navigate.
                                if (list.size() == 0){ // if empty list then call playlist API.
                                    available = false;
                                    getAllPlaylist(getToken());
                                }

                            }catch (IOException e){
                                e.printStackTrace();
                            }

                        } else {
                            UtilityFile.disMissProgressBar();
                            if (response.code() == 401) {
                                UtilityFile.callLogin(requireContext());
                            } else {
                                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        UtilityFile.disMissProgressBar();
                    }
                });

            }catch (Exception e){
                UtilityFile.disMissProgressBar();
            }
        }else {
            UtilityFile.showOfflineToastMessage(getContext());
        }
    }



    /**
     * Volley-based playlist request. The constructor builds the session cookie and sends the
     * request at once, or reports Logout to result when no session is stored. Responses go to
     * result along with the status code captured while parsing.
     */
    public class VolleyGetPlaylist {
        boolean header1,header2,header3;
        Context conActivity;
        String nonse,token;
        int status_code;
        ProgressDialog progressDialog;
        AdaptertoActivity ata;
        AdaptertoActivityNew ataNew;
        Fragment frag1;

        public VolleyGetPlaylist(Context conActivity,String nonse) {
            this.conActivity = conActivity;
            this.nonse = nonse;

            HashMap<String, String> s = db.getSessionValues();

            if (s == null) {
                result("Logout",status_code);
            } else {
                token = s.get("LDI_SESSION_NAME") + "=" + s.get("LDI_SESSION_ID") + ";" + s.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + s.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" +
                        s.get("AUTH_LDI_PROD_ID_NAME") + "=" + s.get("AUTH_LDI_PROD_ID");
                call();
            }

        }

        private void call(){
            RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
            // Requests the first playlist page; the headers and the status capture are supplied by
            // the overrides below.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.learning-service.example/services/playlist/?pageNumber=0", new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Every successful response body goes to result, which decides from the
                    // content whether it is a playlist array.
                    result(response,status_code);
                    if(response.equals(null)){

                    }
                }


            },  new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A local status_code that shadows the field. It stays 0 when the error has no
                    // network response, so only a real 401 starts login and all other errors are
                    // dropped.
                    int status_code = 0;
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        status_code = networkResponse.statusCode;
                    }
                    if (status_code == 401) {
                        result("Logout",VolleyGetPlaylist.this.status_code);
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Sent with each attempt: a JSON Accept header, the session cookie built in
                    // the constructor and the API version header.
                    Map<String, String> params = new HashMap<>();
                    params.put("Accept", "application/json");
                    params.put("Cookie", token);
                    params.put("ApiVersion", "v1.3");
                    return params;
                }

                @Override
                protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                    // Volley parses on its worker thread before delivering to the listener. So the
                    // field holds this response's code by the time onResponse passes it to result.
                    status_code = response.statusCode;
                    return super.parseNetworkResponse(response);
                }


            };
            // 30-second initial timeout, with Volley's default retry count and backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        }

    }


    /**
     * AsyncTask version of the playlist request using a blocking HTTP client. onPreExecute shows a
     * dialog, and doInBackground builds the cookie and reads the body off the main thread.
     * onPostExecute then repeats result's handling on the main thread, and a missing session
     * yields Logout.
     */
    public class AttemptPlaylist extends AsyncTask<Void, Void, String> {
        JSONObject json, json1;
        String s1;
        int status_code;

        Context conActivity;
        String nonse;
        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        InputStream is = null;
        JSONObject jObj = null;
        String jsons = "";
        List<Cookie> cookies;
        HttpParams httpParameters, httptimeout;

        public AttemptPlaylist(Context conActivity, String nonse) {
            this.conActivity = conActivity;
            this.nonse = nonse;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the fragment's progressDialog field, since this class declares none of its
            // own; onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(new ContextThemeWrapper(getActivity(), R.style.DialogCustom), "", "Loading...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Connect and read timeouts of 30 seconds each, applied to the request below.
            httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);
            //get login details of user
            String token = null;

            HashMap<String, String> s = db.getSessionValues();

            if (s == null) {
                return "Logout";
            } else {

                token = s.get("LDI_SESSION_NAME") + "=" + s.get("LDI_SESSION_ID") + ";" + s.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + s.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" +
                        s.get("AUTH_LDI_PROD_ID_NAME") + "=" + s.get("AUTH_LDI_PROD_ID");
            }
            try {
                EasyHttpClient httpClient = new EasyHttpClient();
                // Sends the version header and session cookie, as the Volley request does, plus
                // DeviceType and a JSON Content-Type instead of Accept.
                HttpGet get = new HttpGet("https://www.learning-service.example/services/playlist/?pageNumber=0");
                get.setParams(httpParameters);
                get.addHeader("ApiVersion", "v1.3");
                get.addHeader("Cookie", token);
                get.addHeader("DeviceType", "0");
                get.setHeader("Content-Type", "application/json;charset=utf-8");
                is = httpClient.execute(get).getEntity().getContent();
                // read content
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sbs = new StringBuilder();
                String line = null;
                // Reads the whole body line by line and adds a newline after each line, which JSON
                // parsing ignores.
                while ((line = reader.readLine()) != null) {
                    sbs.append(line + "\n");
                }
                is.close();
                jsons = sbs.toString();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
            } finally {
                // Closes the stream on every path. Any exception while requesting or reading
                // leaves jsons at its initial value and is not otherwise reported.
                UtilityFile.closeQuietly(is);
            }
            return jsons;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            UtilityFile.dismissWithCheck(progressDialog);
            // Same order of checks as result: the Logout sentinel returns early, then an
            // authorization-denied message starts login while processing continues.
            if(s.equalsIgnoreCase("Logout")){
                UtilityFile.callLogin(getActivity());
                return;
            }
            try {
                JSONObject jsonObject=new JSONObject(s);
                if (jsonObject.has("Message")) {

                    String str_msg=jsonObject.getString("Message");
                    if (str_msg.equalsIgnoreCase("Authorization has been denied for this request.")) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        UtilityFile.callLogin(getActivity());
                    }
                }

            } catch (Exception e) {

            }
            //get Player Details
            ArrayList<PlaylistModel> arr = new ArrayList<>();
            try {
                // From here the handling matches result: the cache write, the autoplay flags, the
                // choice of up to three playlists, the viewpager2 adapter, the optional library
                // fetch and the flag reset.
                JSONArray uniqueArraysPlayer=new JSONArray(s);

                JSONObject jsonObject_playerArray = new JSONObject();
                jsonObject_playerArray.put("uniqueArraysPlayer", uniqueArraysPlayer);
                String jsonString = jsonObject_playerArray.toString();
                if(db.getplayerlist() !=null) {
                    db.updatePlaylistString(jsonString);
                } else {
                    db.player_list(jsonString);
                }
                for (int i = 0; i < uniqueArraysPlayer.length(); i++) {
                    PlaylistModel playlistModel=new PlaylistModel();

                    JSONObject playlistObj = uniqueArraysPlayer.getJSONObject(i);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = null;
                    try {
                        date = dateFormat.parse(playlistObj.optString("CreatedDate"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    playlistModel.setCreateddate(date);
                    playlistModel.setPlaylist_name(playlistObj.optString("Name"));
                    playlistModel.setPlaylist_total(playlistObj.optString("Total"));
                    playlistModel.setType(playlistObj.optInt("Type"));
                    int ID=playlistObj.optInt("ID");
                    playlistModel.setId(ID);

                    playlistModel.setFirstLectureId(playlistObj.optString("FirstLectureId"));
                    playlistModel.setCreatedby(playlistObj.optInt("CreatedBy"));
                    String autocall=playlistObj.optString("Autoplay");
                    playlistModel.setAutoplay(autocall);
                    if(autocall.equalsIgnoreCase("true")){
                        db.plaListAutoInsert(ID+"","1");
                    }else{
                        db.plaListAutoInsert(ID+"","0");
                    }
                    playlistModel.setNotstartedcount(playlistObj.optInt("NotStartedCount"));
                    playlistModel.setInProgressCount(playlistObj.optInt("InProgressCount"));
                    playlistModel.setListenedCount(playlistObj.optInt("ListenedCount"));
                    playlistModel.setCompletedCount(playlistObj.optInt("CompletedCount"));

                    arr.add(playlistModel);
                }

                Collections.sort(arr, Collections.reverseOrder());
                Collections.sort(arr, Collections.reverseOrder());

                Constants.arr_playlist_model=arr;
                ArrayList<PlaylistModel> tempPlaylistArr=new ArrayList<>();
                ArrayList<PlaylistModel> recent_arr=new ArrayList<>();
                if(Constants.arr_playlist_model.size() > 3){
                    for(int i = 0; i < 3; i++){
                        tempPlaylistArr.add(Constants.arr_playlist_model.get(i));
                    }
                }else{
                    for(int j = 0; j < Constants.arr_playlist_model.size(); j++){
                        tempPlaylistArr.add(Constants.arr_playlist_model.get(j));
                    }
                }

                //recently played playlists from the database
                recent_arr=db.getRecentPlayLists();
                ArrayList<PlaylistModel> appendArr=new ArrayList<>();
                if (recent_arr.size() > 0) {
                    //Sort the arraylist by playlist name, descending.
                    Collections.sort(recent_arr, new Comparator<PlaylistModel>() {
                        @Override
                        public int compare(PlaylistModel o1, PlaylistModel o2) {
                            if(o1.getPlaylist_name() == null)
                                return (o2.getPlaylist_name() == null)?0:-1;
                            if(o2.getPlaylist_name() == null)
                                return 1;
                            return o2.getPlaylist_name().compareTo(o1.getPlaylist_name());
                        }
                    });

                    // Caps the recent matches at three, with no top-up when fewer ids match; one
                    // or two recent rows are topped up from the full list below.
                    if(recent_arr.size()>=3){
                        for(int j=0;j<recent_arr.size();j++){
                            PlaylistModel showPlaylistModel=getPlayListModel(Constants.arr_playlist_model, ""+recent_arr.get(j).getId());
                            if(showPlaylistModel!=null){
                                appendArr.add(showPlaylistModel);
                            }
                            if(appendArr.size() == 3){
                                break;
                            }
                        }
                    }else if(recent_arr.size() < 3){
                        for(int j=0;j<recent_arr.size();j++){
                            PlaylistModel showPlaylistModel=getPlayListModel(Constants.arr_playlist_model, ""+recent_arr.get(j).getId());
                            if(showPlaylistModel!=null){
                                appendArr.add(showPlaylistModel);
                            }
                        }
                        if(recent_arr.size() < 3){
                            for(int k=0;k<Constants.arr_playlist_model.size();k++){
                                appendArr.add(Constants.arr_playlist_model.get(k));
                                if(appendArr.size()==3){
                                    break;
                                }
                            }
                        }
                    }

                    // Duplicates are removed through the HashSet, so the order on screen is
                    // unspecified, as in result.
                    Set<PlaylistModel> playlistSet1 = new HashSet<>(appendArr);
                    ArrayList<PlaylistModel> uniqueArrayList = new ArrayList<PlaylistModel>(playlistSet1);
                    viewpager2.setAdapter(new ViewpagerAdapter1(getActivity(), uniqueArrayList));
                } else {

                    Set<PlaylistModel> playlistSet = new HashSet<>(tempPlaylistArr);
                    ArrayList<PlaylistModel> uniqueArrayList = new ArrayList<PlaylistModel>(playlistSet);
                    viewpager2.setAdapter(new ViewpagerAdapter1(getActivity(), uniqueArrayList));
                }

            } catch (JSONException ignored) {

            }

            // Reads available when the task completes, so a change made by getNonCME while the
            // request ran is taken into account.
            if(!available){
                String urlLibraryAll = "https://www.learning-service.example/services/library/all?pageNumber=" + pgno + "&pageSize=" + pagesize;
                getLibraryAll(getToken(),"home");
            }
            PreferencesManager.getInstance(getActivity()).setBooleanToSP("PLAYLIST_CREATE", false);
        }
    }
}
