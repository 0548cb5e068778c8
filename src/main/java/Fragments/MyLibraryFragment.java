/*
 * Shows the user's lecture library in a RecyclerView, filled from the DBHelper cache and from
 * server calls through the shared Retrofit instance. Filter and sort choices live in static maps
 * on Constants: onResume either shows the first cached page or calls sortNew, which filters the
 * cached list in sort() or posts a JSON filter whose reply returns to replace under
 * "librery_filter". Manage actions reinstall the list with a selection flag, and the apply button
 * acts on the ids in the host's lectures_selected list. Lectures parsed from server replies are
 * inserted into the database when their id is new.
 */
package Fragments;

import Adapters.MyLibraryAdapter;
import Adapters.UpdateCount;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import models.LectureModel;
import models.QualifiesModel;
import models.TopicModel;

import mvp.views.AdaptertoActivity;
import mvp.views.PostResultInterface;

import okhttp3.Cookie;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.norradex.continuum.R;
import org.norradex.membership.activities.FilterSortActivity;
import org.norradex.membership.activities.MainActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sync.EasyHttpClient;

import util.UtilityFile;

/**
 * The fragment is the click listener for every button in its layout. It is the AdaptertoActivity
 * and PostResultInterface target for network results through navigate and replace. It is also
 * passed into every MyLibraryAdapter it creates, together with the UpdateCount callback that
 * refreshes the count bar.
 */
public class MyLibraryFragment extends Fragment implements View.OnClickListener, AdaptertoActivity, PostResultInterface, UpdateCount {


    /**
     * These are the argument keys used by newInstance. onCreate reads back only the second one,
     * into mParam2, which onCreateView compares with "search".
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = MyLibraryFragment.class.getSimpleName();

    /**
     * This must be non-null by the time onCreateView runs, because it is compared there with
     * equalsIgnoreCase. The fragment is therefore expected to be built through newInstance with a
     * non-null second argument.
     */
    String mParam2;
    TextView listCount;
    TextView manage;
    TextView dismiss;
    /**
     * This scroll state is static and shared by all instances. onPause writes the first visible
     * position and its pixel offset here and into shared preferences, and onResume sets both back
     * to 0.
     */
    public static int index = -1;
    public static int top = -1;
    /**
     * The adapter is built once in onCreateView. Many click and result handlers later install new
     * MyLibraryAdapter objects, so they read the attached one back through
     * mylib_recyclerview.getAdapter(), while this field keeps the first instance.
     */
    MyLibraryAdapter mAdapter;
    LinearLayout addtoplaylist;
    LinearLayout archivelayout;
    LinearLayout deletelayout;
    ImageView info_screen;
    LinearLayout info_layout;
    LinearLayoutManager llManager;
    LinearLayout manage_options_layout;
    RecyclerView mylib_recyclerview;
    /**
     * The host activity is cast once in onCreateView. Its public lectures_selected list holds
     * lecture ids as strings and is read by the apply button and by the archive and delete result
     * handlers. A new empty list replaces it whenever a manage action starts or finishes.
     */
    private MainActivity parentActiity;
    private static final String LIST_STATE_KEY = "LIST_STATE";
    /**
     * This is the same host seen through AdaptertoActivity. The apply button calls
     * navigate("addtoplaylist", "") on it for the playlist action.
     */
    AdaptertoActivity ata;
    ImageView archive_id;
    TextView filtersort_;
    LinearLayout filter_archive;
    int count = 0;
    LinearLayout bottom_player;
    String pkg_name;
    ImageView archive_filter_close;
    /**
     * This holds the last "Total" read from a library reply. It is read with optInt, so it is 0
     * when the key is absent.
     */
    int total;

    /**
     * This is the server page number, sent as PageNumber by sortNew. The pagination task advances
     * it only while fewer lectures have been loaded than totalCount.
     */
    int pgno = 1;
    /**
     * This is the number of rows getLibreryLectures reads from the database. It matches the 30
     * used for server page sizes.
     */
    int pagesize = 30;
    DBHelper db;

    /**
     * totalCount is the server's overall result count for the current query, and totalLectures is
     * the running number of lectures received so far. Together they decide whether pgno advances
     * and what the count bar shows.
     */
    private int totalCount = 0;
    private int totalLectures = 0;
    LinearLayout apply_layout;
    LinearLayout notification_icon;
    /**
     * This is a one-shot switch read by addLectureSToLibrery. getLibraryAll clears it, so the next
     * result page is installed without showing the count bar, and it then turns back to true.
     */
    private boolean isfilter = true;


    /**
     * The Analytics instance is fetched again before each event is logged. Every event carries,
     * under "userid", the customer id stored in shared preferences as ADF_CUSTOMER_ID.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    public MyLibraryFragment() {
        // Required empty public constructor
    }

    /**
     * Both strings go into the argument bundle, so they come back when the system recreates the
     * fragment. The second one switches on search mode.
     */
    public static MyLibraryFragment newInstance(String param1, String param2) {
        MyLibraryFragment fragment = new MyLibraryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * createInstance is called on the shared RetrofitInstance here, before postAutoArchive in
     * onCreateView reaches its apiInterface.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        RetrofitInstance.getInstance().createInstance();
    }

    /**
     * Rows come from getUser(Boolean.TRUE), and only those whose archive flag is the text "true"
     * in any case are kept, so each row needs a non-null flag. sort() uses this list in place of
     * the cached library while the archive filter is "1".
     */
    private ArrayList<LectureModel> getArchivedLectures() {
        ArrayList<LectureModel> archiveLectures = db.getUser(Boolean.TRUE);
        ArrayList<LectureModel> arrNewlist = new ArrayList<>();
        for (int i = 0; i < archiveLectures.size(); i++) {
            if (archiveLectures.get(i).getIsArchived().equalsIgnoreCase("true")) {
                arrNewlist.add(archiveLectures.get(i));
            }
        }
        return arrNewlist;
    }

    /**
     * Reads the first pagesize (30) rows and orders them newest first. The same list object is
     * then published as both Constants.arr_lecture_model and
     * Constants.arr_mylibrary_lecture_model. sort() starts from the latter, so this must run
     * before local filtering to give it a current source.
     */
    private ArrayList<LectureModel> getLibreryLectures() {
        Log.e("Refresh-Librery", "Getting latest lectures");
        ArrayList<LectureModel> arrlectures = db.getLectures(0, pagesize);
        sort(arrlectures);
        Constants.arr_lecture_model = arrlectures;
        Constants.arr_mylibrary_lecture_model = Constants.arr_lecture_model;
        return arrlectures;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.mylibrary_layout, container, false);
        // The database helper must be set before postAutoArchive below, because getToken reads the
        // session cookies from it.
        db = DBHelper.getInstance(getContext());
        // Both casts assume the host is MainActivity and also implements AdaptertoActivity. Any
        // other host throws ClassCastException here.
        ata = (AdaptertoActivity) getActivity();
        parentActiity = (MainActivity) getActivity();

        // info_layout and notification_icon belong to the activity's layout, not to this
        // fragment's. They are therefore found through getActivity() and stay changed after the
        // fragment's own views change.
        info_layout = getActivity().findViewById(R.id.info_layout);
        info_layout.setVisibility(View.VISIBLE);
        notification_icon = getActivity().findViewById(R.id.notification_icon);
        notification_icon.setVisibility(View.INVISIBLE);
        // An auto-archive request is sent on every view creation. Its reply is only logged; errors
        // surface as a toast or a redirect to login.
        postAutoArchive(getToken());

        apply_layout = v.findViewById(R.id.apply_layout);
        apply_layout.setVisibility(View.GONE);
        addtoplaylist = v.findViewById(R.id.addtoplaylist);
        archivelayout = v.findViewById(R.id.archivelayout);
        deletelayout = v.findViewById(R.id.deletelayout);
        filter_archive = v.findViewById(R.id.filter_archive);
        info_screen = getActivity().findViewById(R.id.info_screen);
        pkg_name = getActivity().getPackageName();
        // The info button is shown only when the running package name equals this literal. Any
        // other application id hides it with INVISIBLE, so it still keeps its space.
        if (pkg_name.equalsIgnoreCase("org.norradex.membership")){
            info_screen.setVisibility(View.VISIBLE);
        }else {
            info_screen.setVisibility(View.INVISIBLE);
        }
        archive_filter_close = v.findViewById(R.id.archive_filter_close);

        // Search mode hides the activity's info bar. mParam2 must not be null at this point.
        if (mParam2.equalsIgnoreCase("search")) {
            info_layout.setVisibility(View.GONE);
        }
        manage = v.findViewById(R.id.manage);
        dismiss = v.findViewById(R.id.dismiss);
        filtersort_ = v.findViewById(R.id.filter_sort);


        manage_options_layout = v.findViewById(R.id.manage_options_layout);
        listCount = v.findViewById(R.id.listCount);
        mylib_recyclerview = v.findViewById(R.id.mylib_recyclerview);
        // onPause reads the first visible position from this vertical layout manager.
        // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size.
        llManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mylib_recyclerview.setLayoutManager(llManager);
        mylib_recyclerview.setHasFixedSize(true);
        // The list starts with an empty adapter. onResume, which always follows onCreateView,
        // fills it or replaces it.
        ArrayList<LectureModel> arrNewlist = new ArrayList<>();
        mAdapter = new MyLibraryAdapter(getActivity(), this, arrNewlist, false);
        mylib_recyclerview.setAdapter(mAdapter);
        // Every button routes to onClick, which switches on the view id.
        manage.setOnClickListener(this);
        dismiss.setOnClickListener(this);
        filtersort_.setOnClickListener(this);
        addtoplaylist.setOnClickListener(this);
        archivelayout.setOnClickListener(this);
        deletelayout.setOnClickListener(this);
        apply_layout.setOnClickListener(this);
        archive_filter_close.setOnClickListener(this);

        // Records in the shared FRAGMENT_TAG where the library was opened from. Arriving from
        // "searchfrag", "catalogfrag" or an earlier "searchmylibraryfrag" shows the filter button
        // and stores "searchmylibraryfrag". An empty tag, or any other tag, stores
        // "mylibraryfrag". For example, "catalogfrag" becomes "searchmylibraryfrag".
        if (TextUtils.isEmpty(Constants.FRAGMENT_TAG)) {
            Constants.FRAGMENT_TAG = "mylibraryfrag";
        } else if (Constants.FRAGMENT_TAG.equalsIgnoreCase("searchfrag")) {
            filtersort_.setVisibility(View.VISIBLE);
            Constants.FRAGMENT_TAG = "searchmylibraryfrag";
        } else if (Constants.FRAGMENT_TAG.equalsIgnoreCase("searchmylibraryfrag")) {
            filtersort_.setVisibility(View.VISIBLE);
            Constants.FRAGMENT_TAG = "searchmylibraryfrag";
        } else if (Constants.FRAGMENT_TAG.equalsIgnoreCase("catalogfrag")) {
            filtersort_.setVisibility(View.VISIBLE);
            Constants.FRAGMENT_TAG = "searchmylibraryfrag";
        } else {
            Constants.FRAGMENT_TAG = "mylibraryfrag";
        }

        // When no filter and no sort are chosen, the bar holding the result count and its close
        // button stays hidden.
        if (Constants.getFilter().size()>0 || Constants.getSort().size()>0) {
            filtersort_.setTextColor(Color.parseColor("#105184"));
        } else {
            filtersort_.setTextColor(Color.parseColor("#105184"));
            filter_archive.setVisibility(View.GONE);
        }

        if (pkg_name.equalsIgnoreCase("org.norradex.membership")){
            info_screen.setVisibility(View.VISIBLE);
        }else {
            info_screen.setVisibility(View.INVISIBLE);
        }
        // A clean state resets the library sort flags and installs fresh empty maps in
        // Constants.sort and Constants.filter. It also hides the manage options and clears
        // ARCHIVE_LECTURES_VISIBLE, a flag that would otherwise make the manage button return
        // early.
        if (Constants.getFilter().size() == 0 && Constants.getSort().size() == 0) {
            Constants.mylibrary_sort = true;
            Constants.mylibrary_forLitter = true;
            Constants.sort = new HashMap<>();
            Constants.filter = new HashMap<>();
            manage_options_layout.setVisibility(View.GONE);
            Constants.ARCHIVE_LECTURES_VISIBLE = false;
        }
        return v;
    }

    // Applies the selected filters and sort: locally for downloads / recently played, otherwise via the server
    public void sortNew() {

        // Downloads and Recently Played depend on local data: the downloaded-lecture ids and the
        // play history in the database. If either is chosen, the whole selection is applied to the
        // cached list by sort() and no request is sent.
        boolean isFilteredData = false;

        if (Constants.getFilter().get("downloads") != null && Constants.getFilter().get("downloads").equalsIgnoreCase("1")) {
            isFilteredData = true;
            // OBTAIN THE ANALYTICS OBJECT FROM THE FIREBASE
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

            Bundle bundle = new Bundle();
            String customerId = Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID");
            bundle.putString("userid", customerId);
            mFirebaseAnalytics.logEvent("lib_filter_downloadonly", bundle);
        }
        if (Constants.getSort().get("sort") != null
                && Constants.getSort().get("sort").equalsIgnoreCase("Recently Played")) {

            isFilteredData = true;

            // OBTAIN THE ANALYTICS OBJECT FROM THE FIREBASE
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

            Bundle bundle = new Bundle();
            String customerId = Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID");
            bundle.putString("userid", customerId);
            mFirebaseAnalytics.logEvent("lib_sort_recently_played", bundle);

        }
        if (isFilteredData) {
            sort();
        } else {

            // Builds the body for the server filter call. It holds a Filters array of {FilterType,
            // Value} objects, optional top-level publication dates, IsArchived, SortField and
            // SortDirection, and then PageNumber and PageSize.
            String filterData;

            JSONObject jsonObject = new JSONObject();
            JSONArray FiltersJsonArray = new JSONArray();
            try {

                if (Constants.getFilter().get("Specialty") != null) {
                    filterData = Constants.getFilter().get("Specialty");
                    if (filterData != null) {
                        // Multi-select values are joined with '*', so "A*B" becomes two objects
                        // with FilterType "1" and the values "A" and "B". split takes a regex,
                        // which is why the asterisk is escaped.
                        List<String> splitList = Arrays.asList(filterData.split("\\*"));
                        for (int i = 0; i < splitList.size(); i++) {
                            JSONObject objSpecialty = new JSONObject();
                            objSpecialty.put("FilterType", "1");
                            objSpecialty.put("Value", splitList.get(i));
                            FiltersJsonArray.put(objSpecialty);
                            // OBTAIN THE ANALYTICS OBJECT FROM THE FIREBASE
                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

                            Bundle bundle = new Bundle();
                            String customerId = Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID");
                            bundle.putString("userid", customerId);
                            // Firebase Analytics accepts event names of at most 40 characters. The
                            // 22-character prefix plus a value of up to 17 characters stays within
                            // that limit, so longer values log the bare prefix instead. The other
                            // categories below use the same arithmetic with their own prefix
                            // lengths.
                            if (splitList.get(i).length() > 17) {
                                mFirebaseAnalytics.logEvent("lib_filter_speciality_", bundle);
                            } else {
                                mFirebaseAnalytics.logEvent("lib_filter_speciality_" + splitList.get(i), bundle);
                            }


                        }
                    }
                }

                if (Constants.getFilter().get("Speaker") != null) {
                    filterData = Constants.getFilter().get("Speaker");
                    if (filterData != null) {
                        List<String> splitList = Arrays.asList(filterData.split("\\*"));
                        for (int i = 0; i < splitList.size(); i++) {
                            JSONObject objSpeaker = new JSONObject();
                            // Speaker values are sent as FilterType "4". "lib_filter_speaker_" has
                            // 19 characters, so values of up to 20 keep the event name within 40.
                            objSpeaker.put("FilterType", "4");
                            objSpeaker.put("Value", splitList.get(i));
                            FiltersJsonArray.put(objSpeaker);
                            // OBTAIN THE ANALYTICS OBJECT FROM THE FIREBASE
                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

                            Bundle bundle = new Bundle();
                            String customerId = Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID");
                            bundle.putString("userid", customerId);
                            if (splitList.get(i).length() > 20) {
                                mFirebaseAnalytics.logEvent("lib_filter_speaker_", bundle);
                            } else {
                                mFirebaseAnalytics.logEvent("lib_filter_speaker_" + splitList.get(i), bundle);
                            }
                        }
                    }
                }
                if (Constants.getFilter().get("Topic") != null) {
                    filterData = Constants.getFilter().get("Topic");
                    if (filterData != null) {
                        List<String> splitList = Arrays.asList(filterData.split("\\*"));
                        for (int i = 0; i < splitList.size(); i++) {
                            JSONObject objTopic = new JSONObject();
                            // Topic values are sent as FilterType "2". The 17-character prefix
                            // plus up to 22 characters gives at most 39.
                            objTopic.put("FilterType", "2");
                            objTopic.put("Value", splitList.get(i));
                            FiltersJsonArray.put(objTopic);
                            // OBTAIN THE ANALYTICS OBJECT FROM THE FIREBASE
                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

                            Bundle bundle = new Bundle();
                            String customerId = Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID");
                            bundle.putString("userid", customerId);
                            if (splitList.get(i).length() > 22) {
                                mFirebaseAnalytics.logEvent("lib_filter_topic_", bundle);
                            } else {
                                mFirebaseAnalytics.logEvent("lib_filter_topic_" + splitList.get(i), bundle);
                            }
                        }
                    }
                }

                if (Constants.getFilter().get("Qualifies for") != null) {
                    filterData = Constants.getFilter().get("Qualifies for");
                    if (filterData != null) {
                        List<String> splitList = Arrays.asList(filterData.split("\\*"));
                        for (int i = 0; i < splitList.size(); i++) {
                            JSONObject objQualifies = new JSONObject();
                            // Qualifies-for values are sent as FilterType "6". The 21-character
                            // prefix plus up to 19 characters gives exactly 40.
                            objQualifies.put("FilterType", "6");
                            objQualifies.put("Value", splitList.get(i));
                            FiltersJsonArray.put(objQualifies);
                            // OBTAIN THE ANALYTICS OBJECT FROM THE FIREBASE
                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

                            Bundle bundle = new Bundle();
                            String customerId = Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID");
                            bundle.putString("userid", customerId);
                            if (splitList.get(i).length() > 19) {
                                mFirebaseAnalytics.logEvent("lib_filter_qualifies_", bundle);
                            } else {
                                mFirebaseAnalytics.logEvent("lib_filter_qualifies_" + splitList.get(i), bundle);
                            }
                        }
                    }
                }

                // "ALL" or an absent key sends no dates. Otherwise the range ends now and starts
                // the chosen number of days earlier, both formatted as MM/dd/yyyy. A label other
                // than the three handled ranges leaves start and end both at now.
                if (Constants.getFilter().get("Publication Date Range") != null && !Constants.getFilter().get("Publication Date Range").equalsIgnoreCase("ALL")) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                    Date startDate = new Date();
                    Date endDate = new Date();
                    if (Constants.getFilter().get("Publication Date Range").equalsIgnoreCase("Past 30 Days")) {
                        startDate = getPublicationDate(startDate, 30);
                        // OBTAIN THE ANALYTICS OBJECT FROM THE FIREBASE
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

                        Bundle bundle = new Bundle();
                        String customerId = Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID");
                        bundle.putString("userid", customerId);
                        mFirebaseAnalytics.logEvent("lib_filter_pub_past_30", bundle);
                    } else if (Constants.getFilter().get("Publication Date Range").equalsIgnoreCase("Past 60 Days")) {
                        startDate = getPublicationDate(startDate, 60);
                        // OBTAIN THE ANALYTICS OBJECT FROM THE FIREBASE
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

                        Bundle bundle = new Bundle();
                        String customerId = Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID");
                        bundle.putString("userid", customerId);
                        mFirebaseAnalytics.logEvent("lib_filter_pub_past_60", bundle);
                    } else if (Constants.getFilter().get("Publication Date Range").equalsIgnoreCase("Past 365 Days")) {
                        startDate = getPublicationDate(startDate, 365);
                        // OBTAIN THE ANALYTICS OBJECT FROM THE FIREBASE
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

                        Bundle bundle = new Bundle();
                        String customerId = Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID");
                        bundle.putString("userid", customerId);
                        mFirebaseAnalytics.logEvent("lib_filter_pub_past_365", bundle);
                    }
                    jsonObject.put("PublicationStartDate", dateFormat.format(startDate));
                    jsonObject.put("PublicationEndDate", dateFormat.format(endDate));

                }

                if (Constants.getFilter().get("Institution") != null) {
                    filterData = Constants.getFilter().get("Institution");
                    if (filterData != null) {
                        List<String> splitList = Arrays.asList(filterData.split("\\*"));
                        for (int i = 0; i < splitList.size(); i++) {
                            JSONObject objInstitution = new JSONObject();
                            // Institution values are sent as FilterType "3". The 23-character
                            // prefix plus up to 17 characters gives exactly 40.
                            objInstitution.put("FilterType", "3");
                            objInstitution.put("Value", splitList.get(i));
                            FiltersJsonArray.put(objInstitution);
                            // OBTAIN THE ANALYTICS OBJECT FROM THE FIREBASE
                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

                            Bundle bundle = new Bundle();
                            String customerId = Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID");
                            bundle.putString("userid", customerId);
                            if (splitList.get(i).length() > 17) {
                                mFirebaseAnalytics.logEvent("lib_filter_institution_", bundle);
                            } else {
                                mFirebaseAnalytics.logEvent("lib_filter_institution_" + splitList.get(i), bundle);
                            }
                        }
                    }
                }

                if (Constants.getFilter().get("Status") != null) {
                    filterData = Constants.getFilter().get("Status");
                    if (filterData != null) {
                        // Status is sent as one FilterType "18" object whose Value is 0 for Not
                        // Started, 1 for In Progress, 2 for Listened and 3 for Completed. The
                        // whole stored string is compared, so any other text, including several
                        // values joined with '*', sends 0.
                        JSONObject objStatus = new JSONObject();
                        objStatus.put("FilterType", "18");
                        int value = 0;
                        if (filterData.equalsIgnoreCase("Not Started")) {
                            value = 0;
                            // OBTAIN THE ANALYTICS OBJECT FROM THE FIREBASE
                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

                            Bundle bundle = new Bundle();
                            String customerId = Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID");
                            bundle.putString("userid", customerId);
                            mFirebaseAnalytics.logEvent("lib_filter_status_not_started", bundle);

                        } else if (filterData.equalsIgnoreCase("In Progress")) {
                            value = 1;
                            // OBTAIN THE ANALYTICS OBJECT FROM THE FIREBASE
                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

                            Bundle bundle = new Bundle();
                            String customerId = Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID");
                            bundle.putString("userid", customerId);
                            mFirebaseAnalytics.logEvent("lib_filter_status_in_progress", bundle);

                        } else if (filterData.equalsIgnoreCase("Listened")) {
                            value = 2;
                            // OBTAIN THE ANALYTICS OBJECT FROM THE FIREBASE
                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

                            Bundle bundle = new Bundle();
                            String customerId = Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID");
                            bundle.putString("userid", customerId);
                            mFirebaseAnalytics.logEvent("lib_filter_status_listened", bundle);

                        } else if (filterData.equalsIgnoreCase("Completed")) {
                            value = 3;
                            // OBTAIN THE ANALYTICS OBJECT FROM THE FIREBASE
                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

                            Bundle bundle = new Bundle();
                            String customerId = Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID");
                            bundle.putString("userid", customerId);
                            mFirebaseAnalytics.logEvent("lib_filter_status_completed", bundle);

                        }
                        objStatus.put("Value", value);
                        FiltersJsonArray.put(objStatus);
                    }
                }
                // The archive filter is sent as a top-level IsArchived flag. It also sets
                // ARCHIVE_LECTURES_VISIBLE, which makes the manage button return early while
                // archived lectures are listed.
                if (Constants.getFilter().get("archive") != null
                        && Constants.getFilter().get("archive").equalsIgnoreCase("1")) {
                    jsonObject.put("IsArchived", true);
                    Constants.ARCHIVE_LECTURES_VISIBLE = true;
                    // OBTAIN THE ANALYTICS OBJECT FROM THE FIREBASE
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

                    Bundle bundle = new Bundle();
                    String customerId = Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID");
                    bundle.putString("userid", customerId);
                    mFirebaseAnalytics.logEvent("lib_filter_showarchived", bundle);
                }


                // The credits option is sent as FilterType "17" with the boolean false, not a
                // string.
                if (Constants.getFilter().get("credits") != null
                        && Constants.getFilter().get("credits").equalsIgnoreCase("1")) {
                    JSONObject objCredits = new JSONObject();
                    objCredits.put("FilterType", "17");
                    objCredits.put("Value", false);
                    FiltersJsonArray.put(objCredits);
                    // OBTAIN THE ANALYTICS OBJECT FROM THE FIREBASE
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

                    Bundle bundle = new Bundle();
                    String customerId = Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID");
                    bundle.putString("userid", customerId);
                    mFirebaseAnalytics.logEvent("lib_filter_hidezerocredits", bundle);

                }

                // At most one sort applies. Each label maps to a SortField, with SortDirection 0
                // for lower credits, oldest and alphabetical, and 1 for highest credits and
                // newest. Recently Played never reaches here because it takes the local path.
                if (Constants.getSort().get("sort") != null
                        && Constants.getSort().get("sort").equalsIgnoreCase("Credits (Lower)")) {
                    jsonObject.put("SortField", "credits");
                    jsonObject.put("SortDirection", 0);
                    // OBTAIN THE ANALYTICS OBJECT FROM THE FIREBASE
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

                    Bundle bundle = new Bundle();
                    String customerId = Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID");
                    bundle.putString("userid", customerId);
                    mFirebaseAnalytics.logEvent("lib_sort_low_credits", bundle);


                } else if (Constants.getSort().get("sort") != null
                        && Constants.getSort().get("sort").equalsIgnoreCase("Credits (Highest)")) {
                    jsonObject.put("SortField", "credits");
                    jsonObject.put("SortDirection", 1);
                    // OBTAIN THE ANALYTICS OBJECT FROM THE FIREBASE
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

                    Bundle bundle = new Bundle();
                    String customerId = Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID");
                    bundle.putString("userid", customerId);
                    mFirebaseAnalytics.logEvent("lib_sort_high_credits", bundle);
                } else if (Constants.getSort().get("sort") != null
                        && Constants.getSort().get("sort").equalsIgnoreCase("Oldest (Publication Date)")) {
                    jsonObject.put("SortField", "publicationdate");
                    jsonObject.put("SortDirection", 0);
                    // OBTAIN THE ANALYTICS OBJECT FROM THE FIREBASE
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

                    Bundle bundle = new Bundle();
                    String customerId = Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID");
                    bundle.putString("userid", customerId);
                    mFirebaseAnalytics.logEvent("lib_sort_old_pub_date", bundle);
                } else if (Constants.getSort().get("sort") != null
                        && Constants.getSort().get("sort").equalsIgnoreCase("Newest (Publication Date)")) {
                    jsonObject.put("SortField", "publicationdate");
                    jsonObject.put("SortDirection", 1);
                    // OBTAIN THE ANALYTICS OBJECT FROM THE FIREBASE
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

                    Bundle bundle = new Bundle();
                    String customerId = Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID");
                    bundle.putString("userid", customerId);
                    mFirebaseAnalytics.logEvent("lib_sort_new_pub_date", bundle);
                } else if (Constants.getSort().get("sort") != null
                        && Constants.getSort().get("sort").equalsIgnoreCase("Course Name (Alphabetical)")) {
                    jsonObject.put("SortField", "name");
                    jsonObject.put("SortDirection", 0);
                    // OBTAIN THE ANALYTICS OBJECT FROM THE FIREBASE
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

                    Bundle bundle = new Bundle();
                    String customerId = Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID");
                    bundle.putString("userid", customerId);
                    mFirebaseAnalytics.logEvent("lib_sort_course_name", bundle);
                }

                // PageNumber comes from pgno, while PageSize is sent as the string "30".
                jsonObject.put("Filters", FiltersJsonArray);
                jsonObject.put("PageNumber", pgno);
                jsonObject.put("PageSize", "30");


            } catch (JSONException e) {
                // A JSONException leaves the body partly built. The request below is still sent
                // with whatever had been added.
                e.printStackTrace();
            }

            totalCount = 0;
            // Posts the body with the session cookie. The reply comes back to replace under
            // "librery_filter", which installs the page and shows the total count.
            lectureWithFilter(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()), getToken(), "librery_filter");
        }
    }

    /**
     * Moves the date back by the given number of days. Calendar carries the change across month
     * and year boundaries, so 30 days before the 10th of a month lands in the previous month.
     */
    private Date getPublicationDate(Date startDate, int days) {
        Calendar cal = new GregorianCalendar();
        cal.setTime(startDate);
        cal.add(Calendar.DAY_OF_MONTH, -days);
        return cal.getTime();
    }

    @Override
    public void onClick(View view) {
        // This is the attached adapter. After earlier handlers have called setAdapter, it can be a
        // newer instance than mAdapter.
        MyLibraryAdapter adapter = (MyLibraryAdapter) mylib_recyclerview.getAdapter();
        ArrayList<LectureModel> arrNewlist = new ArrayList<>();


        switch (view.getId()) {
            // The flags tell the shared filter screen that it was opened from the library and not
            // from search. When this fragment is shown again, onResume applies whatever the
            // Constants filter and sort maps then hold.
            case R.id.filter_sort:
                Constants.librery_filte_sort = true;
                Constants.filterSort = false;
                Constants.SearchMyLibrery = false;
                Intent aIntent = new Intent(getActivity(), FilterSortActivity.class);
                startActivity(aIntent);
                break;
            // Each manage session starts with an empty selection. Manage mode is refused while
            // archived lectures are listed. It also needs a network connection; offline, a dialog
            // says the feature is online only.
            case R.id.manage:

                parentActiity.lectures_selected = new ArrayList<>();
                if (Constants.ARCHIVE_LECTURES_VISIBLE) {
                    return;
                }
                // Filter and sort stay disabled until dismiss or apply re-enables them, so the
                // filter screen cannot be opened while rows are being managed.
                filtersort_.setEnabled(false);
                if (UtilityFile.isNetworkAvailable(getContext())) {
                    manage.setVisibility(View.GONE);
                    dismiss.setVisibility(View.VISIBLE);
                    manage_options_layout.setVisibility(View.VISIBLE);

                } else {
                    no_internet_alert();
                }
                break;
            // Leaving manage mode rebuilds the list with the adapter's final boolean set to false.
            // With nothing filtered or sorted, the rows come from the database. Otherwise they
            // come from the rows the attached adapter currently holds, so the filtered view is
            // kept.
            case R.id.dismiss:
                filtersort_.setEnabled(true);
                parentActiity.lectures_selected = new ArrayList<>();
                dismiss.setVisibility(View.GONE);
                manage.setVisibility(View.VISIBLE);
                manage_options_layout.setVisibility(View.GONE);
                if (Constants.getSort().size() <= 0 && Constants.getFilter().size() <= 0) {
                    ArrayList<LectureModel> arrlectures = getLibreryLectures();
                    mylib_recyclerview.setAdapter(new MyLibraryAdapter(getActivity(), this, arrlectures, false));
                } else {
                    ArrayList<LectureModel> newList = adapter.getLectures();
                    mylib_recyclerview.setAdapter(new MyLibraryAdapter(getActivity(), this, newList, false));
                }
                apply_layout.setVisibility(View.GONE);
                break;
            // Each manage action stores its name in Constants.library_clickedon for the apply
            // button. It then reinstalls the list with the adapter's final boolean set to true,
            // keeping the filtered rows when a filter or sort is active.
            case R.id.addtoplaylist:
                parentActiity.lectures_selected = new ArrayList<>();
                Constants.library_clickedon = "addtoplaylist";
                if (Constants.getSort().size() > 0 || Constants.getFilter().size() > 0) {
                    ArrayList<LectureModel> newList = adapter.getLectures();
                    mylib_recyclerview.setAdapter(new MyLibraryAdapter(getActivity(), this, newList, true));
                } else {
                    ArrayList<LectureModel> arrlectures = getLibreryLectures();
                    mylib_recyclerview.setAdapter(new MyLibraryAdapter(getActivity(), this, arrlectures, true));
                }

                apply_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.deletelayout:
                parentActiity.lectures_selected = new ArrayList<>();
                Constants.library_clickedon = "delete";
                if (Constants.getSort().size() > 0 || Constants.getFilter().size() > 0) {
                    ArrayList<LectureModel> newList = adapter.getLectures();
                    mylib_recyclerview.setAdapter(new MyLibraryAdapter(getActivity(), this, newList, true));
                } else {
                    ArrayList<LectureModel> arrlectures = getLibreryLectures();
                    mylib_recyclerview.setAdapter(new MyLibraryAdapter(getActivity(), this, arrlectures, true));
                }
                break;
            case R.id.archivelayout:
                parentActiity.lectures_selected = new ArrayList<>();
                Constants.library_clickedon = "archive";
                if (Constants.getSort().size() > 0 || Constants.getFilter().size() > 0) {
                    ArrayList<LectureModel> newList = adapter.getLectures();
                    mylib_recyclerview.setAdapter(new MyLibraryAdapter(getActivity(), this, newList, true));
                } else {
                    ArrayList<LectureModel> arrlectures = getLibreryLectures();
                    mylib_recyclerview.setAdapter(new MyLibraryAdapter(getActivity(), this, arrlectures, true));
                }

                apply_layout.setVisibility(View.VISIBLE);
                break;
            // Closing the filter bar drops every filter and sort and leaves manage mode. It then
            // shows the unfiltered first page from the database in a new adapter.
            case R.id.archive_filter_close:
                Constants.ARCHIVE_LECTURES_VISIBLE = false;
                Constants.libreryApply = false;
                Constants.mylibrary_sort = true;
                Constants.mylibrary_forLitter = true;
                mAdapter.refresh();
                Constants.setFilterSortEmpty();
                filter_archive.setVisibility(View.GONE);
                manage_options_layout.setVisibility(View.GONE);
                dismiss.setVisibility(View.GONE);
                manage.setVisibility(View.VISIBLE);
                ArrayList<LectureModel> arrlectures = getLibreryLectures();
                mylib_recyclerview.setAdapter(new MyLibraryAdapter(getActivity(), this, arrlectures, false));
                break;
            // Apply needs at least one id in lectures_selected; otherwise a toast asks for one.
            // The checked state of mAdapter's rows is cleared before the chosen action runs, and
            // the ids stay in lectures_selected for the result handlers.
            case R.id.apply_layout:
                filtersort_.setEnabled(true);
                if (parentActiity.lectures_selected.size() > 0) {
                    ArrayList<LectureModel> arrNewlist_clear = mAdapter.getLectures();
                    for (int i = 0; i < arrNewlist_clear.size(); i++) {
                        arrNewlist_clear.get(i).setChecked(false);
                    }
                    mAdapter.notifyDataSetChanged();
                    if (Constants.library_clickedon.equalsIgnoreCase("addtoplaylist")) {
                        Constants.LibreryAdd = true;
                        ata.navigate("addtoplaylist", "");
                    } else if (Constants.library_clickedon.equalsIgnoreCase("archive")) {
                        // Archive sends {"Lectures": [ids as integers], "Archived": "true"}, so
                        // the selections "12" and "40" give [12,40]. The reply goes to replace
                        // under "archivedlecture". Ids must be numeric, because Integer.parseInt
                        // throws NumberFormatException and the JSONException handler does not
                        // catch it.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            JSONArray jsonArray = new JSONArray();
                            for (int i = 0; i < parentActiity.lectures_selected.size(); i++) {
                                jsonArray.put(Integer.parseInt(parentActiity.lectures_selected.get(i)));
                            }
                            jsonObject.put("Lectures", jsonArray);
                            jsonObject.put("Archived", "true");
                            archiveMany(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()), getToken(), "archivedlecture");
                        } catch (JSONException e) {

                        }
                    } else {
                        getLibreryLectures();
                        mAdapter.filterList(Constants.arr_mylibrary_lecture_model, false, false);
                        apply_layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(getActivity(), "Select atleast one lecture", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Reuses the zerocredits dialog layout with new message and button text. Tapping outside the
     * dialog or tapping OK closes it.
     */
    private void no_internet_alert() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.zerocredits, null);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        TextView dismiss = dialogView.findViewById(R.id.tv_dismiss);
        TextView tv_alert_message = dialogView.findViewById(R.id.tv_alert_message);
        tv_alert_message.setText("This functionality is available online only. Please connect to the Internet.");
        dismiss.setText("OK");
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // reset_clicked acts as a one-time signal. When it is "hide", the filter bar is hidden and
        // the signal is cleared, so later resumes are not affected.
        if (!TextUtils.isEmpty(Constants.reset_clicked) &&
                Constants.reset_clicked.equalsIgnoreCase("hide")) {
            filter_archive.setVisibility(View.GONE);
            Constants.reset_clicked = "";
        }
        // With no filter or sort, the cached first page is shown, and if the database returns no
        // rows, page 1 is fetched from the server. Otherwise sortNew reapplies the current
        // choices, locally or through the server.
        if (Constants.getFilter().size() == 0 && Constants.getSort().size() == 0) {
            Constants.mylibrary_sort = true;
            Constants.mylibrary_forLitter = true;
            Constants.sort = new HashMap<>();
            Constants.filter = new HashMap<>();
            manage_options_layout.setVisibility(View.GONE);
            ArrayList<LectureModel> arrlectures = getLibreryLectures();
            mylib_recyclerview.setAdapter(new MyLibraryAdapter(getActivity(), this, arrlectures, false));
            if (getLibreryLectures().size() == 0)
                getLibraryAll(getToken());

        } else {
            sortNew();
        }
        Constants.getStringFromSP(getActivity(), "RIDX");
        Constants.getStringFromSP(getActivity(), "RTOP");
        // Both static scroll fields restart at 0 on each resume.
        index = 0;
        top = 0;
        // When the attached adapter reports exactly one item, page 1 is also fetched from the
        // server.
        MyLibraryAdapter adapter = (MyLibraryAdapter) mylib_recyclerview.getAdapter();
        if (adapter != null) {
            if (adapter.getItemCount() == 1) {
                getLibraryAll(getToken());
            }
        }
    }

    public void scrollLastPosition() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stores the first visible position and how far its view sits from the list's top padding.
        // For example, position 12 whose child top is -40, with 8 pixels of padding, gives index
        // 12 and top -48. With no child laid out, top is 0 and the position is
        // RecyclerView.NO_POSITION (-1).
        index = ((LinearLayoutManager) mylib_recyclerview.getLayoutManager()).findFirstVisibleItemPosition();
        View v = mylib_recyclerview.getChildAt(0);
        top = (v == null) ? 0 : (v.getTop() - mylib_recyclerview.getPaddingTop());
        Constants.setStringToSP(getActivity(), "RTOP", String.valueOf(top));
        Constants.setStringToSP(getActivity(), "RIDX", String.valueOf(index));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * This is the result callback for getPalylistArchive. Only the "ARCHIVED" tag is acted on;
     * other tags do nothing.
     */
    @Override
    public void navigate(String result, String tag) {


        if (tag.equalsIgnoreCase("ARCHIVED")) {
            showArchivedLectures(result);
        }
    }

    /**
     * Turns the archived-lecture reply into LectureModel rows, stores them in the database and
     * shows them newest first in a fresh adapter. A JSONException stops the parse and nothing is
     * shown; this happens, for example, when a lecture has no Lecture or Specialty object, or no
     * Topics or Qualifies array.
     */
    private void showArchivedLectures(String result) {
        ArrayList<LectureModel> arresult = new ArrayList<>();
        try {
            final JSONObject jObj;
            jObj = new JSONObject(result);
            JSONArray jsonArray = jObj.getJSONArray("Lectures");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject aJsonObject;


                    aJsonObject = jsonArray.getJSONObject(i);


                    LectureModel aLectureModel = new LectureModel();

                    final String customer_id = aJsonObject.optString("CustomerID");

                    final String lectureid = aJsonObject.optString("LectureID");

                    // Bookmark arrives in seconds and is stored in milliseconds as text, so "75"
                    // becomes "75000". A null or missing value gives "0", and a non-numeric one
                    // makes Long.parseLong throw NumberFormatException.
                    String bookmark = aJsonObject.isNull("Bookmark") ? "" : aJsonObject.optString("Bookmark");

                    if (!bookmark.isEmpty()) {
                        long seconds = Long.parseLong(bookmark);
                        aLectureModel.setBookmark(seconds * 1000 + "");
                    } else {
                        aLectureModel.setBookmark((long) 0 + "");
                    }

                    final String isArchived = aJsonObject.optString("IsArchived");

                    final String canDelete = aJsonObject.optString("CanDelete");

                    final String statusfriendly = aJsonObject.optString("StatusFriendly");
                    final int accessstatus = aJsonObject.optInt("AccessStatus");

                    final String rating = aJsonObject.optString("Rating");

                    final String name = aJsonObject.getJSONObject("Lecture").optString("Name");

                    final String disclaimers = aJsonObject.getJSONObject("Lecture").optString("Disclaimers");

                    final String summary = aJsonObject.getJSONObject("Lecture").optString("Summary");

                    final String education_objectives = aJsonObject.getJSONObject("Lecture").optString("Education_Objectives");

                    final String acknowledgement = aJsonObject.getJSONObject("Lecture").optString("Acknowledgement");

                    final String suggested_reading = aJsonObject.getJSONObject("Lecture").optString("Suggested_Reading");


                    // An unparseable or missing date leaves publish_date null. The default sort
                    // puts such lectures last.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    Date publish_date = null;
                    try {
                        publish_date = df.parse(aJsonObject.getJSONObject("Lecture").optString("PublicationDate"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    aLectureModel.setCustomerid(customer_id);
                    aLectureModel.setLectureid(lectureid);
                    aLectureModel.setIsArchived(isArchived);
                    aLectureModel.setCanDelete(canDelete);
                    aLectureModel.setStatusfriendly(statusfriendly);
                    aLectureModel.setAccessstatus(accessstatus);
                    aLectureModel.setRating(rating);
                    aLectureModel.setName(name);
                    aLectureModel.setDisclaimers(disclaimers);
                    aLectureModel.setSummary(summary);
                    aLectureModel.setEducation_objectives(education_objectives);
                    aLectureModel.setAcknowledgement(acknowledgement);
                    aLectureModel.setSuggested_reading(suggested_reading);
                    aLectureModel.setLength(aJsonObject.getJSONObject("Lecture").optString("Length"));
                    aLectureModel.setPartOfBoardReview(aJsonObject.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));
                    aLectureModel.setMediaPath(aJsonObject.getJSONObject("Lecture").optString("MediaPath"));
                    aLectureModel.setPublishdate(publish_date);


                    // Only the first speaker is kept. With no speakers, the name is empty and the
                    // guid is left unset.
                    if (aJsonObject.getJSONObject("Lecture").getJSONArray("speakers").length() > 0)
                        aLectureModel.setSpeakername(aJsonObject.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("SpeakerName"));
                    else
                        aLectureModel.setSpeakername("");

                    if (aJsonObject.getJSONObject("Lecture").getJSONArray("speakers").length() > 0)
                        aLectureModel.setSpeakerguid(aJsonObject.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("Guid"));

                    aLectureModel.setCredits(aJsonObject.getJSONObject("Lecture").optString("Credits"));

                    aLectureModel.setLength(aJsonObject.getJSONObject("Lecture").optString("Length"));

                    aLectureModel.setPartOfBoardReview(aJsonObject.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));

                    aLectureModel.setMediaPath(aJsonObject.getJSONObject("Lecture").optString("MediaPath"));
                    aLectureModel.setSpecialityname(aJsonObject.getJSONObject("Lecture").getJSONObject("Specialty").optString("Name"));
                    aLectureModel.setSpecialityguid(aJsonObject.getJSONObject("Lecture").getJSONObject("Specialty").optString("Guid"));

                    // Topic and qualifies names are stored here so the Topic and Qualifies for
                    // filters in sort() can match on them.
                    JSONArray jarrTopicsArray = aJsonObject.getJSONObject("Lecture").getJSONArray("Topics");
                    ArrayList<TopicModel> arrtopics = new ArrayList<>();

                    for (int j = 0; j < jarrTopicsArray.length(); j++) {
                        TopicModel topicmodel = new TopicModel();
                        topicmodel.setTopicname(aJsonObject.getJSONObject("Lecture").getJSONArray("Topics").getJSONObject(j).optString("Name"));
                        topicmodel.setTopicguid(aJsonObject.getJSONObject("Lecture").getJSONArray("Topics").getJSONObject(j).optString("Guid"));
                        arrtopics.add(topicmodel);
                    }
                    aLectureModel.setArrtopicmodels(arrtopics);


                    JSONArray jarrQualifiesArray = aJsonObject.getJSONObject("Lecture").getJSONArray("Qualifies");

                    ArrayList<QualifiesModel> qualifiesModels = new ArrayList<>();

                    for (int j = 0; j < jarrQualifiesArray.length(); j++) {

                        QualifiesModel aqualifyModel = new QualifiesModel();

                        aqualifyModel.setQualifiesname(aJsonObject.getJSONObject("Lecture").getJSONArray("Qualifies").getJSONObject(j).optString("Name"));
                        aqualifyModel.setQualifiesguid(aJsonObject.getJSONObject("Lecture").getJSONArray("Qualifies").getJSONObject(j).optString("Guid"));

                        qualifiesModels.add(aqualifyModel);
                    }
                    aLectureModel.setArrqualifymodels(qualifiesModels);

                    // Co-branding is kept as the string "1" or "0".
                    if (aJsonObject.getJSONObject("Lecture").getJSONObject("Specialty").optBoolean("IsCoBranded"))
                        aLectureModel.setIs_cobrand("1");
                    else
                        aLectureModel.setIs_cobrand("0");
                    aLectureModel.setBrand_logo(aJsonObject.getJSONObject("Lecture").getJSONObject("Specialty").optString("BrandLogo"));
                    aLectureModel.setAssociation_logo(aJsonObject.getJSONObject("Lecture").getJSONObject("Specialty").optString("AssociationLogo"));


                    arresult.add(aLectureModel);


                    // A lecture already stored only has its bookmark and status refreshed. A new
                    // one is inserted with the current time and a true bookmark flag.
                    if (db.columnExists(aLectureModel.getLectureid())) {
                        db.updateBookMark(aLectureModel.getLectureid(), aLectureModel.getBookmark(), aLectureModel.getStatusfriendly());
                    } else {
                        boolean bookmark_updated = true;
                        db.insertUser(aLectureModel, new Date(), bookmark_updated);
                    }
                }

                // After the loop, manage mode is left and the filter bar shows "N Results".
                // Constants.doPagination is cleared, and the rows are sorted newest first into a
                // new adapter with the apply bar hidden.
                manage_options_layout.setVisibility(View.GONE);
                dismiss.setVisibility(View.GONE);
                manage.setVisibility(View.VISIBLE);
                filter_archive.setVisibility(View.VISIBLE);
                listCount.setText(arresult.size() + " Results");
                Constants.doPagination = false;
                sort(arresult);
                mylib_recyclerview.setAdapter(new MyLibraryAdapter(getActivity(), this, arresult, false));
                apply_layout.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles replies from the POST helpers and from the unfiltered page fetch, by tag. Each
     * branch works on the attached adapter's list or on the count bar; any other tag is ignored.
     */
    @Override
    public void replace(String result, String tag) {

        if (tag.equalsIgnoreCase("archivedlecture")) {
            // Archiving subtracts the number of selected ids from the total, so 48 with 3 selected
            // shows "Total count: 45". A dialog then offers to open the archive or close.
            totalCount -= parentActiity.lectures_selected.size();
            listCount.setText("Total count: " + totalCount);
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            LayoutInflater inflater = getActivity().getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.archive_dialog_layout, null);

            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
            TextView gotoarchive = dialogView.findViewById(R.id.gotoarchive);
            TextView archiveClose = dialogView.findViewById(R.id.archive_close);


            MyLibraryAdapter adapter = (MyLibraryAdapter) mylib_recyclerview.getAdapter();
            ArrayList<LectureModel> newList = adapter.getLectures();

            // Selected ids are compared with the visible rows as integers. A match is marked
            // archived in the database and removed from the attached adapter's list.
            for (int i = 0; i < parentActiity.lectures_selected.size(); i++) {
                int selected_lecture = Integer.parseInt(parentActiity.lectures_selected.get(i));
                for (int j = 0; j < newList.size(); j++) {
                    int lecture_id = Integer.parseInt(newList.get(j).getLectureid());
                    if (lecture_id == selected_lecture) {
                        LectureModel aLectureModel = newList.get(j);
                        db.setArchived(aLectureModel.getLectureid(), "true");
                        newList.remove(j);
                    }
                }
            }
            adapter.notifyDataSetChanged();
            // The selection is emptied only after the loop, because the loop reads it.
            parentActiity.lectures_selected = new ArrayList<>();

            gotoarchive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    // Viewing the archive first turns the archive filter on, so later local
                    // filtering and the adapter treat the list as archived. The reply reaches
                    // navigate with the tag "ARCHIVED".
                    Constants.getFilter().put("archive", "1");
                    filtersort_.setTextColor(Color.parseColor("#105184"));
                    getPalylistArchive(getToken(), "ARCHIVED");
                }
            });

            archiveClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    apply_layout.setVisibility(View.GONE);
                    alertDialog.dismiss();
                }
            });

        } else if (tag.equalsIgnoreCase("deleteLecture")) {
            // Rows are removed from the attached adapter's list, which is then notified.
            MyLibraryAdapter adapter = (MyLibraryAdapter) mylib_recyclerview.getAdapter();
            ArrayList<LectureModel> newList = adapter.getLectures();

            // For each selected id, only the first row with the same lecture id, ignoring case, is
            // removed.
            for (int i = 0; i < parentActiity.lectures_selected.size(); i++) {
                for (int j = 0; j < newList.size(); j++) {
                    if (parentActiity.lectures_selected.get(i).equalsIgnoreCase(newList.get(j).getLectureid())) {
                        newList.remove(j);
                        break;
                    }
                }
            }
            adapter.notifyDataSetChanged();
            parentActiity.lectures_selected = new ArrayList<>();
        } else if (tag.equalsIgnoreCase("ARCHIVE_LECTURE")) {
            // Here result carries a lecture id. Its database row is marked not archived, the
            // matching visible row is removed, and the count then shows the number of remaining
            // rows.
            db.setArchived(result, "false");
            MyLibraryAdapter adapter = (MyLibraryAdapter) mylib_recyclerview.getAdapter();
            ArrayList<LectureModel> newList = adapter.getLectures();

            int SelectedLec = 0;
            for (int j = 0; j < newList.size(); j++) {
                if (result.equalsIgnoreCase(newList.get(j).getLectureid())) {
                    SelectedLec = j;
                    break;
                }
            }
            adapter.remove(SelectedLec);
            totalCount = newList.size();
            listCount.setText("Total count: " + totalCount);

        } else if (tag.equalsIgnoreCase("archive_delete")) {
            // A single delete from the archive lowers the shown total by one without reloading.
            totalCount--;
            listCount.setText("Total count: " + totalCount);
        } else if (tag.equalsIgnoreCase("librery_filter")) {
            // Parses one page of library lectures, whether it came from the filter POST or from
            // getLibraryAll. The page then replaces the list through addLectureSToLibrery.
            int filteredCount = 0;
            if (!TextUtils.isEmpty(result)) {
                JSONObject liberyfiltered;
                try {
                    liberyfiltered = new JSONObject(result);
                    // total mirrors the Total field on every reply, unlike totalCount below.
                    total = liberyfiltered.optInt("Total");
                    if (liberyfiltered.has("Total")) {
                        String filteredTotal = liberyfiltered.getString("Total");
                        // totalCount is taken from the first response that carries Total and is
                        // then kept. Later pages do not overwrite it, but sortNew sets it back to
                        // 0 before each filter request.
                        if (totalCount == 0) {
                            totalCount = Integer.parseInt(filteredTotal);
                        }
                    }
                    JSONArray lectures = liberyfiltered.getJSONArray("Lectures");
                    if (lectures.length() > 0) {

                        ArrayList<LectureModel> arrresult = new ArrayList<>();
                        LectureModel lecture;
                        for (int i = 0; i < lectures.length(); i++) {
                            JSONObject lectureObj = lectures.getJSONObject(i);
                            lecture = new LectureModel();
                            final String customerId = lectureObj.optString("CustomerID");
                            final String lectureId = lectureObj.optString("LectureID");
                            // The bookmark rule is the same as in showArchivedLectures: seconds
                            // times 1000 as text, and 0 when the value is empty or null.
                            String bookMark = lectureObj.isNull("Bookmark") ? "" : lectureObj.optString("Bookmark");
                            long seconds = 0;
                            if (!bookMark.isEmpty()) {
                                seconds = Long.parseLong(bookMark);
                            }
                            lecture.setBookmark(seconds * 1000 + "");
                            final String isArchived = lectureObj.optString("IsArchived");
                            final String canDelete = lectureObj.optString("CanDelete");
                            final String statusFriendly = lectureObj.optString("StatusFriendly");
                            final int accessStatus = lectureObj.optInt("AccessStatus");
                            final String rating = lectureObj.optString("Rating");
                            final String name = lectureObj.getJSONObject("Lecture").optString("Name");
                            final String disclaimers = lectureObj.getJSONObject("Lecture").optString("Disclaimers");

                            final String summary = lectureObj.getJSONObject("Lecture").optString("Summary");
                            final String education_objectives = lectureObj.getJSONObject("Lecture").optString("Education_Objectives");
                            final String acknowledgement = lectureObj.getJSONObject("Lecture").optString("Acknowledgement");
                            final String suggested_reading = lectureObj.getJSONObject("Lecture").optString("Suggested_Reading");


                            SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
                            Date publish_date = null;
                            try {
                                publish_date = df2.parse(lectureObj.getJSONObject("Lecture").optString("PublicationDate"));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            lecture.setCustomerid(customerId);
                            lecture.setLectureid(lectureId);
                            lecture.setIsArchived(isArchived);
                            lecture.setCanDelete(canDelete);
                            lecture.setStatusfriendly(statusFriendly);
                            lecture.setAccessstatus(accessStatus);
                            lecture.setRating(rating);
                            lecture.setName(name);
                            lecture.setDisclaimers(disclaimers);
                            lecture.setSummary(summary);
                            lecture.setEducation_objectives(education_objectives);
                            lecture.setAcknowledgement(acknowledgement);
                            lecture.setSuggested_reading(suggested_reading);
                            lecture.setPublishdate(publish_date);
                            JSONArray speakers = lectureObj.getJSONObject("Lecture").getJSONArray("speakers");
                            // Only the first speaker's name is kept; it is empty when the array is
                            // empty.
                            lecture.setSpeakername(speakers.length() > 0 ? speakers.getJSONObject(0).optString("SpeakerName") : "");
                            lecture.setCredits(lectureObj.getJSONObject("Lecture").optString("Credits"));
                            lecture.setLength(lectureObj.getJSONObject("Lecture").optString("Length"));
                            lecture.setPartOfBoardReview(lectureObj.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));
                            lecture.setMediaPath(lectureObj.getJSONObject("Lecture").optString("MediaPath"));
                            lecture.setSpecialityname(lectureObj.getJSONObject("Lecture").getJSONObject("Specialty").optString("Name"));

                            if (lectureObj.getJSONObject("Lecture").getJSONObject("Specialty").optBoolean("IsCoBranded")) {
                                lecture.setIs_cobrand("1");
                            } else {
                                lecture.setIs_cobrand("0");
                            }
                            lecture.setBrand_logo(lectureObj.getJSONObject("Lecture").getJSONObject("Specialty").optString("BrandLogo"));
                            lecture.setAssociation_logo(lectureObj.getJSONObject("Lecture").getJSONObject("Specialty").optString("AssociationLogo"));
                            arrresult.add(lecture);


                            // ADDING THE LIBRARY LECTURES TO THE DB.
                            if (!db.columnExists(lecture.getLectureid())) {
                                // Only ids not yet stored are inserted. Existing rows keep their
                                // bookmark and status, unlike in showArchivedLectures.
                                boolean bookmark_updated = true;
                                db.insertUser(lecture, new Date(), bookmark_updated);
                            }
                        }
                        // The page replaces the adapter's contents instead of being appended.
                        // totalLectures grows by the page size, for example to 30 after a first
                        // full page.
                        addLectureSToLibrery(arrresult);
                        filteredCount = arrresult.size();
                        totalLectures += filteredCount;
                    } else {
                        // An empty page reports zero results and marks everything as loaded. The
                        // count is set after the list, which would show the total count instead.
                        totalLectures = totalCount;
                        filter_archive.setVisibility(View.VISIBLE);
                        ArrayList<LectureModel> arrresult = new ArrayList<>();
                        addLectureSToLibrery(arrresult);
                        listCount.setText("0 Results");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Closes the progress bar that lectureWithFilter or getLibraryAll opened.
                // lectureWithFilter leaves it open on success, so it closes here once the list is
                // shown.
                UtilityFile.disMissProgressBar();
            } else {
                Toast.makeText(this.getActivity(), "No Data", Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * Keeps lectures whose status text appears inside the upper-cased Status filter, then installs
     * the result. For example, the filter "In Progress*Completed" keeps a lecture with status
     * "completed". Without a Status filter, the list passes through unchanged.
     */
    private void ifStatusIsSelected(ArrayList<LectureModel> lectureModelArrayList) {
        ArrayList<LectureModel> filterModelArrayList = new ArrayList<>();
        if (Constants.getFilter().get("Status") != null) {
            for (int i = 0; i < lectureModelArrayList.size(); i++) {
                List<String> statusList = Arrays.asList(Constants.getFilter().get("Status").split("\\*"));
                for (int g = 0; g < statusList.size(); g++) {
                    if (statusList.get(g).toUpperCase().contains(lectureModelArrayList.get(i).getStatusfriendly().toUpperCase())) {
                        count++;
                        filterModelArrayList.add(lectureModelArrayList.get(i));
                    }
                }
            }
            lectureModelArrayList = filterModelArrayList;
        }
        addLectureSToLibrery(lectureModelArrayList);
    }

    /**
     * Passes the list to the attached adapter, with the third filterList argument true whenever
     * the archive key exists, whatever its value. When isfilter is true, the bar shows totalCount;
     * a false isfilter skips that once and is then reset.
     */
    private void addLectureSToLibrery(ArrayList<LectureModel> lectureModelArrayList) {
        MyLibraryAdapter adapter = (MyLibraryAdapter) mylib_recyclerview.getAdapter();
        boolean isArchiveChecked = Constants.getFilter().get("archive") != null;
        adapter.filterList(lectureModelArrayList, false, isArchiveChecked);
        if (isfilter) {
            filter_archive.setVisibility(View.VISIBLE);
            listCount.setText("Total count : " + (totalCount));
        } else {
            isfilter = true;
        }
    }

    /**
     * Parses an "Items" reply into rows and shows them. With no network the text is not parsed, so
     * an empty list is shown as "0 Results". The first speaker is read without a length check, so
     * an empty speakers array throws, and the list keeps only the rows parsed before it.
     */
    public void filterListData(String result) {
        final JSONObject jObj;
        JSONArray jsonArray = null;
        ArrayList<LectureModel> arresult = new ArrayList<>();

        try {

            if (UtilityFile.isNetworkAvailable(getContext())) {
                jObj = new JSONObject(result);
                jsonArray = jObj.getJSONArray("Items");
            }
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject aJsonObject;
                    aJsonObject = jsonArray.getJSONObject(i);

                    LectureModel aLectureModel = new LectureModel();

                    final String customer_id = aJsonObject.optString("CustomerID");

                    final String lectureid = aJsonObject.optString("LectureID");

                    final String isArchived = aJsonObject.optString("IsArchived");

                    final String canDelete = aJsonObject.optString("CanDelete");

                    final String statusfriendly = aJsonObject.optString("StatusFriendly");
                    final int accessstatus = aJsonObject.optInt("AccessStatus");

                    final String rating = aJsonObject.optString("Rating");

                    final String name = aJsonObject.getJSONObject("Lecture").optString("Name");

                    final String disclaimers = aJsonObject.getJSONObject("Lecture").optString("Disclaimers");

                    final String summary = aJsonObject.getJSONObject("Lecture").optString("Summary");

                    final String education_objectives = aJsonObject.getJSONObject("Lecture").optString("Education_Objectives");

                    final String acknowledgement = aJsonObject.getJSONObject("Lecture").optString("Acknowledgement");

                    final String suggested_reading = aJsonObject.getJSONObject("Lecture").optString("Suggested_Reading");

                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    Date publish_date = null;
                    try {
                        publish_date = df.parse(aJsonObject.getJSONObject("Lecture").optString("PublicationDate"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    aLectureModel.setCustomerid(customer_id);
                    aLectureModel.setLectureid(lectureid);
                    aLectureModel.setIsArchived(isArchived);
                    aLectureModel.setCanDelete(canDelete);
                    aLectureModel.setStatusfriendly(statusfriendly);
                    aLectureModel.setAccessstatus(accessstatus);
                    aLectureModel.setRating(rating);

                    aLectureModel.setName(name);
                    aLectureModel.setDisclaimers(disclaimers);
                    aLectureModel.setSummary(summary);
                    aLectureModel.setEducation_objectives(education_objectives);
                    aLectureModel.setAcknowledgement(acknowledgement);
                    aLectureModel.setSuggested_reading(suggested_reading);
                    aLectureModel.setPublishdate(publish_date);
                    aLectureModel.setSpeakername(aJsonObject.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("SpeakerName"));

                    aLectureModel.setCredits(aJsonObject.getJSONObject("Lecture").optString("Credits"));

                    aLectureModel.setLength(aJsonObject.getJSONObject("Lecture").optString("Length"));

                    aLectureModel.setPartOfBoardReview(aJsonObject.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));

                    aLectureModel.setMediaPath(aJsonObject.getJSONObject("Lecture").optString("MediaPath"));
                    aLectureModel.setSpecialityname(aJsonObject.getJSONObject("Lecture").getJSONObject("Specialty").optString("Name"));
                    if (aJsonObject.getJSONObject("Lecture").getJSONObject("Specialty").optBoolean("IsCoBranded")) {
                        aLectureModel.setIs_cobrand("1");
                    } else {
                        aLectureModel.setIs_cobrand("0");
                    }
                    aLectureModel.setBrand_logo(aJsonObject.getJSONObject("Lecture").getJSONObject("Specialty").optString("BrandLogo"));
                    aLectureModel.setAssociation_logo(aJsonObject.getJSONObject("Lecture").getJSONObject("Specialty").optString("AssociationLogo"));
                    arresult.add(aLectureModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Collections.sort is stable, so this reverse natural order only decides how lectures with
        // equal publication dates line up after the date sort that follows.
        Collections.sort(arresult, Collections.<LectureModel>reverseOrder());
        sort(arresult);
        mAdapter.filterList(arresult, false, false);
        listCount.setText(String.valueOf(arresult.size()) + " Results");
        filter_archive.setVisibility(View.VISIBLE);
        Constants.mylibrary_forLitter = true;
        Constants.mylibrary_tabPosition = true;
    }


    // After all filter selection, sort using this method
    public void sort() {
        // share starts as the cached list published by getLibreryLectures. With archive set to
        // "1", it is replaced by a copy of the archived database rows, and each later step narrows
        // or reorders share.
        ArrayList<LectureModel> share = Constants.arr_mylibrary_lecture_model;
        ArrayList<LectureModel> modelList = new ArrayList<>();
        boolean isFiltered = false;
        if (Constants.getFilter().get("archive") != null && Constants.getFilter().get("archive").equalsIgnoreCase("1")) {
            ArrayList<LectureModel> arrlectures = getArchivedLectures();
            share = new ArrayList<>();
            share.addAll(arrlectures);
        }
        // Specialty keeps lectures whose specialty name equals one of the '*'-joined values,
        // ignoring case.
        if (Constants.getFilter().get("Specialty") != null) {
            isFiltered = true;
            for (int k = 0; k < share.size(); k++) {
                List<String> specialtyList = Arrays.asList(Constants.getFilter().get("Specialty").split("\\*"));
                for (int l = 0; l < specialtyList.size(); l++) {
                    if (specialtyList.get(l).equalsIgnoreCase(share.get(k).getSpecialityname())) {
                        modelList.add(share.get(k));
                        break;
                    }
                }
            }

        }
        if (Constants.getFilter().get("Status") != null) {
            // When an earlier category has already run, its result becomes the input here. For
            // example, Specialty "A" with Status "Completed" keeps only the completed lectures of
            // specialty A.
            if (isFiltered) {
                share = modelList;
                modelList = new ArrayList<>();
            }
            isFiltered = true;
            for (int k = 0; k < share.size(); k++) {
                List<String> statusList = Arrays.asList(Constants.getFilter().get("Status").split("\\*"));
                for (int g = 0; g < statusList.size(); g++) {
                    // Status matches by substring of the upper-cased filter text, so "IN
                    // PROGRESS*COMPLETED" contains "COMPLETED" and a completed lecture is kept. An
                    // empty status matches any filter, because every string contains the empty
                    // string.
                    if (statusList.get(g).toUpperCase().contains(share.get(k).getStatusfriendly().toUpperCase())) {
                        modelList.add(share.get(k));
                        break;
                    }
                }
            }
        }
        if (Constants.getFilter().get("Speaker") != null) {
            if (isFiltered) {
                share = modelList;
                modelList = new ArrayList<>();
            }
            isFiltered = true;
            for (int k = 0; k < share.size(); k++) {
                List<String> topicList = Arrays.asList(Constants.getFilter().get("Speaker").split("\\*"));
                for (int l = 0; l < topicList.size(); l++) {
                    // Speaker is compared with the first speaker name only, since that is the only
                    // name the parsers store.
                    if (topicList.get(l).equalsIgnoreCase(share.get(k).getSpeakername())) {
                        modelList.add(share.get(k));
                        break;
                    }
                }
            }
        }
        if (Constants.getFilter().get("Topic") != null) {
            ArrayList<TopicModel> arr_model;
            if (isFiltered) {
                share = modelList;
                modelList = new ArrayList<>();
            }
            isFiltered = true;
            // A lecture matches when any of its topics equals any chosen topic, and the contains
            // check stops it from being added twice when several topics match. Lectures with no
            // topic list are dropped.
            for (int k = 0; k < share.size(); k++) {
                arr_model = share.get(k).getArrtopicmodels();
                if (arr_model != null) {
                    for (int l = 0; l < arr_model.size(); l++) {
                        List<String> topicList = Arrays.asList(Constants.getFilter().get("Topic").split("\\*"));
                        for (int m = 0; m < topicList.size(); m++) {
                            if (topicList.get(m).equalsIgnoreCase(arr_model.get(l).getTopicname()) && !modelList.contains(share.get(k))) {
                                modelList.add(share.get(k));
                            }
                        }
                    }
                }
            }
        }
        if (Constants.getFilter().get("Qualifies for") != null) {
            if (isFiltered) {
                share = modelList;
                modelList = new ArrayList<>();
            }
            isFiltered = true;
            ArrayList<QualifiesModel> arr_model;
            for (int k = 0; k < share.size(); k++) {
                arr_model = new ArrayList<>();
                // A missing qualifies list counts as empty, so that lecture is dropped.
                if (share.get(k).getArrqualifymodels() != null) {
                    arr_model = share.get(k).getArrqualifymodels();
                }
                for (int l = 0; l < arr_model.size(); l++) {
                    List<String> qualifyList = Arrays.asList(Constants.getFilter().get("Qualifies for").split("\\*"));
                    for (int m = 0; m < qualifyList.size(); m++) {
                        if (qualifyList.get(m).equalsIgnoreCase(arr_model.get(l).getQualifiesname()) && !modelList.contains(share.get(k))) {
                            modelList.add(share.get(k));
                        }
                    }
                }
            }
        }

        if (Constants.getFilter().get("Publication Date Range") != null &&
                Constants.getFilter().get("Publication Date Range").equalsIgnoreCase("Past 30 Days")) {
            if (isFiltered) {
                share = modelList;
                modelList = new ArrayList<>();
            }
            isFiltered = true;
            for (int k = 0; k < share.size(); k++) {
                int dayCount;
                // Day numbers are whole days since the epoch in UTC: milliseconds divided by
                // 86,400,000. A lecture published 31 days ago gives 31 and is dropped by the
                // 30-day range, while 30 is kept. Every lecture reaching this loop needs a
                // non-null publication date.
                dayCount = (int) (new Date().getTime() / (1000 * 60 * 60 * 24)) -
                        (int) (share.get(k).getPublishdate().getTime() / (1000 * 60 * 60 * 24));

                if (dayCount <= 30) {
                    modelList.add(share.get(k));
                }
            }
        }

        if (Constants.getFilter().get("Publication Date Range") != null &&
                Constants.getFilter().get("Publication Date Range").equalsIgnoreCase("Past 60 Days")) {
            if (isFiltered) {
                share = modelList;
                modelList = new ArrayList<>();
            }
            isFiltered = true;
            for (int k = 0; k < share.size(); k++) {
                int dayCount;
                dayCount = (int) (new Date().getTime() / (1000 * 60 * 60 * 24)) -
                        (int) (share.get(k).getPublishdate().getTime() / (1000 * 60 * 60 * 24));

                if (dayCount <= 60) {
                    modelList.add(share.get(k));
                }
            }
        }

        if (Constants.getFilter().get("Publication Date Range") != null &&
                Constants.getFilter().get("Publication Date Range").equalsIgnoreCase("Past 365 Days")) {
            if (isFiltered) {
                share = modelList;
                modelList = new ArrayList<>();
            }
            isFiltered = true;
            for (int k = 0; k < share.size(); k++) {
                int dayCount;
                dayCount = (int) (new Date().getTime() / (1000 * 60 * 60 * 24)) -
                        (int) (share.get(k).getPublishdate().getTime() / (1000 * 60 * 60 * 24));

                if (dayCount <= 365) {
                    modelList.add(share.get(k));
                }
            }
        }


        if (Constants.getFilter().get("Institution") != null) {
            isFiltered = true;
            for (int k = 0; k < share.size(); k++) {
                List<String> institutionList = Arrays.asList(Constants.getFilter().get("Institution").split("\\*"));
                for (int l = 0; l < institutionList.size(); l++) {

                }
            }
        }


        // Each filter category above keeps only matches among the previous category's results, so
        // categories combine as an intersection, and a lecture is added at most once.
        if (isFiltered) {
            share = modelList;
        }


        // Hides lectures whose credits text is exactly "0.0" in any case. Other spellings of zero,
        // such as "0", are kept, and the credits text must not be null.
        if (Constants.getFilter().get("credits") != null &&
                Constants.getFilter().get("credits").equalsIgnoreCase("1") &&
                share.size() > 0) {
            ArrayList<LectureModel> lecturesWithCredits = new ArrayList<>();
            for (int i = 0; i < share.size(); i++) {
                if (!share.get(i).getCredits().equalsIgnoreCase("0.0")) {
                    lecturesWithCredits.add(share.get(i));
                }
            }
            share = new ArrayList<>();
            share.addAll(lecturesWithCredits);
        }


        // The result follows the order of db.getDownloadedLectures(), not the previous sort.
        // Because of the break, each downloaded id adds at most one lecture.
        if ((Constants.getFilter().get("downloads") != null &&
                Constants.getFilter().get("downloads").equalsIgnoreCase("1") &&
                share.size() > 0)) {
            ArrayList<String> lecturesWithDownloads = db.getDownloadedLectures();
            ArrayList<LectureModel> lecturesReadyToDownload = new ArrayList<>();
            for (int i = 0; i < lecturesWithDownloads.size(); i++) {
                String downloaded_lectureId = lecturesWithDownloads.get(i);
                for (int j = 0; j < share.size(); j++) {
                    if (downloaded_lectureId.equalsIgnoreCase(share.get(j).getLectureid())) {
                        lecturesReadyToDownload.add(share.get(j));
                        break;
                    }
                }
            }
            share = new ArrayList<>();
            share.addAll(lecturesReadyToDownload);
        }

        // Recently Played orders the result by the play history from getUser(Boolean.FALSE),
        // keeping only lectures still in share. With an empty history, that empty list is shown
        // directly and the method returns, skipping the archive step below.
        if (Constants.getSort().get("sort") != null
                && Constants.getSort().get("sort").equalsIgnoreCase("Recently Played")) {

            ArrayList<LectureModel> arrNewList = db.getUser(Boolean.FALSE);
            if (arrNewList != null && arrNewList.size() > 0) {
                ArrayList<LectureModel> libreryList = new ArrayList<>();
                for (int i = 0; i < arrNewList.size(); i++) {
                    String lectureId = arrNewList.get(i).getLectureid();
                    for (int j = 0; j < share.size(); j++) {
                        if (lectureId.equalsIgnoreCase(share.get(j).getLectureid())) {
                            libreryList.add(share.get(j));
                        }
                    }
                }
                share = new ArrayList<>();
                share.addAll(libreryList);
            } else {
                setList(arrNewList, false);
                return;
            }
        } else if (Constants.getSort().get("sort") != null
                && Constants.getSort().get("sort").equalsIgnoreCase("Credits (Lower)")) {
            // The credits sorts parse the credits text as doubles, so a value that is not a number
            // throws NumberFormatException during the sort. Highest swaps lhs and rhs instead of
            // negating the result.
            Collections.sort(share, new Comparator<LectureModel>() {
                @Override
                public int compare(LectureModel lhs, LectureModel rhs) {
                    return Double.valueOf(Double.parseDouble(lhs.getCredits())).compareTo((Double.parseDouble(rhs.getCredits())));
                }
            });

        } else if (Constants.getSort().get("sort") != null
                && Constants.getSort().get("sort").equalsIgnoreCase("Credits (Highest)")) {
            Collections.sort(share, new Comparator<LectureModel>() {
                @Override
                public int compare(LectureModel lhs, LectureModel rhs) {
                    return Double.valueOf(Double.parseDouble(rhs.getCredits())).compareTo((Double.parseDouble(lhs.getCredits())));
                }
            });
        } else if (Constants.getSort().get("sort") != null
                && Constants.getSort().get("sort").equalsIgnoreCase("Oldest (Publication Date)")) {
            // The date sorts require every lecture to have a publication date. Newest swaps the
            // operands used by Oldest.
            Collections.sort(share, new Comparator<LectureModel>() {
                @Override
                public int compare(LectureModel lhs, LectureModel rhs) {
                    return lhs.getPublishdate().compareTo(rhs.getPublishdate());
                }
            });
        } else if (Constants.getSort().get("sort") != null
                && Constants.getSort().get("sort").equalsIgnoreCase("Newest (Publication Date)")) {
            Collections.sort(share, new Comparator<LectureModel>() {
                @Override
                public int compare(LectureModel lhs, LectureModel rhs) {
                    return rhs.getPublishdate().compareTo(lhs.getPublishdate());
                }
            });
        } else if (Constants.getSort().get("sort") != null
                && Constants.getSort().get("sort").equalsIgnoreCase("Course Name (Alphabetical)")) {
            Collections.sort(share, new Comparator<LectureModel>() {
                @Override
                public int compare(LectureModel lhs, LectureModel rhs) {
                    return (lhs.getName().compareToIgnoreCase(rhs.getName()));
                }
            });
        }
        // The third filterList argument is true only when the archive key exists and at least one
        // row remains.
        boolean isArchiveChecked = false;
        if (Constants.getFilter().get("archive") != null && share.size() > 0) {
            isArchiveChecked = true;
        }
        setList(share, isArchiveChecked);
    }

    /**
     * The default order is newest publication date first; lectures without a date go last.
     */
    private void sort(ArrayList<LectureModel> arresult) {
        Collections.sort(arresult, new Comparator<LectureModel>() {
            @Override
            public int compare(LectureModel lhs, LectureModel rhs) {
                if (lhs.getPublishdate() == null || rhs.getPublishdate() == null) {
                    // Lectures without a date go after dated ones. A null lhs with a dated rhs
                    // gives 1 - 0 = 1, the reverse gives -1, and two nulls give 0, so they keep
                    // their order.
                    return (lhs.getPublishdate() == null ? 1 : 0) - (rhs.getPublishdate() == null ? 1 : 0);
                }
                // Comparing rhs with lhs puts the later date first.
                return (rhs.getPublishdate().compareTo(lhs.getPublishdate()));
            }
        });
    }


    /**
     * Shows the list as a complete result. Constants.doPagination is cleared, the rows go to
     * mAdapter with the given third argument, and the bar shows "N Results".
     */
    public void setList(ArrayList<LectureModel> arrNewList, boolean isPartOfBoardReviewChecked) {
        Constants.doPagination = false;
        int count = arrNewList.size();
        mAdapter.filterList(arrNewList, false, isPartOfBoardReviewChecked);
        listCount.setText(String.valueOf(arrNewList.size()) + " Results");
        filter_archive.setVisibility(View.VISIBLE);
    }


    /**
     * The count callback makes the filter bar visible and shows getcount in it.
     */
    @Override
    public void update(int getcount, int isFiltter) {
        filter_archive.setVisibility(View.VISIBLE);
        listCount.setText("Total count : " + getcount);
    }
    /**
     * Builds the Cookie header from three name and value pairs in the session map, for example
     * "S=abc;G=def;P=ghi". It returns "" when there is no session. A missing entry is concatenated
     * as the text "null".
     */
    private String getToken() {
        String token = "";
        HashMap<String, String> sessionmap = db.getSessionValues();
        if (sessionmap != null) {
            token = sessionmap.get("LDI_SESSION_NAME")
                    + "=" + sessionmap.get("LDI_SESSION_ID")
                    + ";" + sessionmap.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME")
                    + "=" + sessionmap.get("ANALYTICS_LDI_GLOBAL_COOKIE")
                    + ";" + sessionmap.get("AUTH_LDI_PROD_ID_NAME")
                    + "=" + sessionmap.get("AUTH_LDI_PROD_ID");
        }
        return token;
    }
    /**
     * This AsyncTask GETs one library page with the session cookie, shows a blocking progress
     * dialog, appends new lectures to the attached list and advances pgno while lectures remain.
     * It reads db and the fragment's counters, so it must finish while the fragment is attached.
     */
    public class AttemptHttpGetPagenation extends AsyncTask<Void, Void, String> {

        Context conActivity;
        boolean apiVersion;
        boolean contentType;
        boolean token;
        HttpParams httpParameters;
        HttpParams httptimeout;
        int status_code;
        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        InputStream is = null;
        JSONObject jObj = null;
        String jsons = "";
        ProgressDialog progressDialog;
        AdaptertoActivity ata;
        List<Cookie> cookies;
        String url;
        String tag;


        /**
         * The three booleans choose whether the JSON Content-Type header, the Cookie header and
         * the fixed ApiVersion header are sent.
         */
        public AttemptHttpGetPagenation(Context conActivity, boolean contentType, boolean token, boolean apiVersion, String url, String tag) {
            this.conActivity = conActivity;
            this.url = url;
            this.contentType = contentType;
            this.token = token;
            this.apiVersion = apiVersion;
            this.tag = tag;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);

        }


        @Override
        protected String doInBackground(Void... params) {

            // The connection and read timeouts are both 30 seconds.
            httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30 * 1000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30 * 1000);

            // Without a session, no request is made: the task returns the marker "Logout" and
            // onPostExecute sends the user to login.
            HashMap<String, String> sessionmap = db.getSessionValues();
            String Token = "Logout";
            if (sessionmap != null) {
                Token = sessionmap.get("LDI_SESSION_NAME")
                        + "=" + sessionmap.get("LDI_SESSION_ID")
                        + ";" + sessionmap.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME")
                        + "=" + sessionmap.get("ANALYTICS_LDI_GLOBAL_COOKIE")
                        + ";" + sessionmap.get("AUTH_LDI_PROD_ID_NAME")
                        + "=" + sessionmap.get("AUTH_LDI_PROD_ID");
            } else {
                return Token;
            }

            try {

                EasyHttpClient client = new EasyHttpClient();


                HttpGet request = new HttpGet(url);
                request.setParams(httpParameters);

                if (contentType) {
                    request.setHeader("Content-Type", "application/json;charset=utf-8");
                }
                if (token) {

                    request.addHeader("Cookie", Token);

                }

                if (apiVersion) {
                    request.addHeader("ApiVersion", "v1.3");
                }

                // The body is read line by line, with a newline appended after each line. Any
                // exception leaves jsons empty, and status_code stays 0 if no response arrived, so
                // the page step below is skipped.
                HttpResponse response = client.execute(request);
                status_code = response.getStatusLine().getStatusCode();

                HttpEntity entity = response.getEntity();

                is = entity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);

                StringBuilder sb = new StringBuilder();

                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }

                is.close();
                jsons = sb.toString();

            } catch (NullPointerException ne) {
                ne.printStackTrace();
            } catch (Exception e) {
            } finally {
                UtilityFile.closeQuietly(is);
            }

            return jsons;

        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);


            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // response is never null here, because doInBackground returns jsons, which starts as
            // "".
            if (response.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(getActivity());
                return;
            }

            // A Message field holding the authorization-denied text also redirects to login. A
            // parse error, such as a non-JSON body, is ignored and handling continues.
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.has("Message")) {
                    String msg = obj.getString("Message");
                    if (msg.equalsIgnoreCase("Authorization has been denied for this request.")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        UtilityFile.callLogin(getActivity());
                    }
                }
            } catch (Exception e) {
            }

            // Only a 200 reply is parsed. totalCount is adopted from the first reply that carries
            // Total and kept afterwards.
            if (status_code == 200) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        total = object.optInt("Total");

                        if (object.has("Total")) {
                            String value = object.getString("Total");
                            if (totalCount == 0) {
                                totalCount = Integer.parseInt(value);
                            }
                        }

                        JSONArray lectures = object.getJSONArray("Lectures");
                        if (lectures.length() > 0) {

                            ArrayList<LectureModel> arrresult = new ArrayList<>();
                            LectureModel lecture;
                            for (int i = 0; i < lectures.length(); i++) {
                                JSONObject lectureObj = lectures.getJSONObject(i);
                                lecture = new LectureModel();
                                final String customerId = lectureObj.optString("CustomerID");
                                final String lectureId = lectureObj.optString("LectureID");
                                String bookMark = lectureObj.isNull("Bookmark") ? "" : lectureObj.optString("Bookmark");
                                long seconds = 0;
                                if (!bookMark.isEmpty()) {
                                    seconds = Long.parseLong(bookMark);
                                }
                                lecture.setBookmark(seconds * 1000 + "");
                                final String isArchived = lectureObj.optString("IsArchived");
                                final String canDelete = lectureObj.optString("CanDelete");
                                final String statusFriendly = lectureObj.optString("StatusFriendly");
                                final int accessStatus = lectureObj.optInt("AccessStatus");
                                final String rating = lectureObj.optString("Rating");
                                final String name = lectureObj.getJSONObject("Lecture").optString("Name");
                                final String disclaimers = lectureObj.getJSONObject("Lecture").optString("Disclaimers");

                                final String summary = lectureObj.getJSONObject("Lecture").optString("Summary");
                                final String education_objectives = lectureObj.getJSONObject("Lecture").optString("Education_Objectives");
                                final String acknowledgement = lectureObj.getJSONObject("Lecture").optString("Acknowledgement");
                                final String suggested_reading = lectureObj.getJSONObject("Lecture").optString("Suggested_Reading");


                                SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
                                Date publish_date = null;
                                try {
                                    publish_date = df2.parse(lectureObj.getJSONObject("Lecture").optString("PublicationDate"));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                lecture.setCustomerid(customerId);
                                lecture.setLectureid(lectureId);
                                lecture.setIsArchived(isArchived);
                                lecture.setCanDelete(canDelete);
                                lecture.setStatusfriendly(statusFriendly);
                                lecture.setAccessstatus(accessStatus);
                                lecture.setRating(rating);
                                lecture.setName(name);
                                lecture.setDisclaimers(disclaimers);
                                lecture.setSummary(summary);
                                lecture.setEducation_objectives(education_objectives);
                                lecture.setAcknowledgement(acknowledgement);
                                lecture.setSuggested_reading(suggested_reading);
                                lecture.setPublishdate(publish_date);
                                // Here the first speaker is read without a length check. An empty
                                // speakers array throws JSONException, which ends the page with
                                // nothing appended.
                                lecture.setSpeakername(lectureObj.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("SpeakerName"));
                                lecture.setCredits(lectureObj.getJSONObject("Lecture").optString("Credits"));
                                lecture.setLength(lectureObj.getJSONObject("Lecture").optString("Length"));
                                lecture.setPartOfBoardReview(lectureObj.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));
                                lecture.setMediaPath(lectureObj.getJSONObject("Lecture").optString("MediaPath"));
                                lecture.setSpecialityname(lectureObj.getJSONObject("Lecture").getJSONObject("Specialty").optString("Name"));

                                if (lectureObj.getJSONObject("Lecture").getJSONObject("Specialty").optBoolean("IsCoBranded")) {
                                    lecture.setIs_cobrand("1");
                                } else {
                                    lecture.setIs_cobrand("0");
                                }
                                lecture.setBrand_logo(lectureObj.getJSONObject("Lecture").getJSONObject("Specialty").optString("BrandLogo"));
                                lecture.setAssociation_logo(lectureObj.getJSONObject("Lecture").getJSONObject("Specialty").optString("AssociationLogo"));

                                arrresult.add(lecture);

                                // ADDING THE LIBRARY LECTURES TO THE DB.
                                if (!db.columnExists(lecture.getLectureid())) {
                                    boolean bookmark_updated = true;
                                    db.insertUser(lecture, new Date(), bookmark_updated);
                                }
                            }
                            // New rows are appended to the attached adapter's own list unless
                            // List.contains, which uses LectureModel.equals, already finds them.
                            // The adapter is then refreshed.
                            MyLibraryAdapter adapter = (MyLibraryAdapter) mylib_recyclerview.getAdapter();
                            ArrayList<LectureModel> list = adapter.getLectures();
                            for (int j = 0; j < arrresult.size(); j++) {
                                if (!list.contains(arrresult.get(j))) {
                                    list.add(arrresult.get(j));
                                }
                            }
                            adapter.filterList(list, false, false);
                            totalLectures += arrresult.size();
                        } else {
                            totalLectures = totalCount;
                        }
                        // pgno advances only while lectures remain. With a total of 75 and pages
                        // of 30, the counts 30 and 60 move it to 2 and then 3, and 75 leaves it at
                        // 3. An empty page sets totalLectures to totalCount, which stops further
                        // advances.
                        if (totalLectures < totalCount) {
                            pgno++;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(conActivity, "No Data", Toast.LENGTH_SHORT).show();
                }
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }

    }

    /**
     * Fetches page 1 of up to 50 archived lectures and hands the body to navigate with the given
     * tag. A 401 sends the user to login, and other errors show the server's error body. The
     * progress bar is closed on each outcome, and requireContext throws IllegalStateException if a
     * reply arrives after the fragment is detached.
     */
    private void getPalylistArchive(String token, String tag) {

        if (UtilityFile.isNetworkAvailable(getContext())) {
            try {
                UtilityFile.showProgressBar(getContext());
                RetrofitInstance.getInstance().apiInterface.getLibrariesAllArchive(1,
                        50,
                        true,
                        token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            UtilityFile.disMissProgressBar();
                            try {
                                String responseS = response.body().string();
                                navigate(responseS, tag);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();
                            if (response.code() == 401) {
                                UtilityFile.callLogin(requireContext());// if status code 401 then redirect to login screen
                            } else {
                                try {
                                    UtilityFile.showRetrofitError(response.errorBody().string(), requireContext());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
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
     * Asks the server to auto-archive the customer's list, and only logs a successful body. It
     * runs from onCreateView on every view creation and shows no progress bar of its own.
     */
    private void postAutoArchive(String token) {
        if (UtilityFile.isNetworkAvailable(getActivity())) {
            try {
                RetrofitInstance.getInstance().apiInterface.autoArchiveCustomerList(token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String responseS = response.body().string();
                                Log.d("responcez" + responseS, responseS);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();
                            if (response.code() == 401) {
                                // if status code 401 then redirect to login screen
                                UtilityFile.callLogin(requireContext());
                            } else {
                                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.d("responceerror", String.valueOf(t.getMessage()));
                    }
                });
            } catch (Exception e) {
                Log.d("error", Objects.requireNonNull(e.getMessage()));
            }
        } else {
            UtilityFile.showOfflineToastMessage(getActivity());
        }
    }

    /**
     * POSTs a filter body and passes a successful body to replace with the given tag. On success
     * the progress bar stays open for replace to close; on an error code or a failure it is closed
     * here.
     */
    private void lectureWithFilter(RequestBody body, String token, String tag) {
        if (UtilityFile.isNetworkAvailable(getContext())) {
            try {
                UtilityFile.showProgressBar(getContext());
                RetrofitInstance.getInstance().apiInterface.libararyWithFilter(body, token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String responseS = response.body().string();
                                replace(responseS, tag);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();
                            if (response.code() == 401) {
                                // if status code 401 then redirect to login screen
                                UtilityFile.callLogin(requireContext());
                            } else {
                                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.d("responceerror", String.valueOf(t.getMessage()));
                        UtilityFile.disMissProgressBar();
                    }
                });
            } catch (Exception e) {
                Log.d("error", Objects.requireNonNull(e.getMessage()));
            }
        } else {
            UtilityFile.showOfflineToastMessage(getContext());
        }
    }

    /**
     * POSTs the archive body built by the apply button. A successful body goes to replace, which
     * for "archivedlecture" updates the database, the list and the count.
     */
    private void archiveMany(RequestBody body, String token, String tag) {
        if (UtilityFile.isNetworkAvailable(getContext())) {
            try {
                UtilityFile.showProgressBar(getContext());
                RetrofitInstance.getInstance().apiInterface.archiveMany(body, token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String responseS = response.body().string();
                                replace(responseS, tag);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();
                            if (response.code() == 401) {
                                // if status code 401 then redirect to login screen
                                UtilityFile.callLogin(requireContext());
                            } else {
                                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.d("responceerror", String.valueOf(t.getMessage()));
                        UtilityFile.disMissProgressBar();
                    }
                });
            } catch (Exception e) {
                Log.d("error", Objects.requireNonNull(e.getMessage()));
            }
        } else {
            UtilityFile.showOfflineToastMessage(getContext());
        }
    }

    /**
     * Fetches page 1 of 30 library lectures without filters and runs the body through the same
     * "librery_filter" parser. isfilter is cleared first, so that parser installs a non-empty page
     * without showing the count bar.
     */
    private void getLibraryAll(String token) {
        if (UtilityFile.isNetworkAvailable(requireContext())) {
            try {
                UtilityFile.showProgressBar(requireContext());
                RetrofitInstance.getInstance().apiInterface.getLibrariesAll(
                        1, 30, token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // Here the progress bar closes before the body is read, unlike in
                            // lectureWithFilter, where replace closes it.
                            UtilityFile.disMissProgressBar();
                            try {
                                String responseS = response.body().string();
                                isfilter = false;
                                replace(responseS, "librery_filter");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();
                            if (response.code() == 401) {
                                // if status code 401 then redirect to login screen
                                UtilityFile.callLogin(getContext());
                            } else {
                                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    // On a network failure the progress bar shown above is dismissed.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        UtilityFile.disMissProgressBar();
                    }
                });
            } catch (Exception e) {

            }

        } else {
            UtilityFile.showOfflineToastMessage(requireContext());
        }
    }
}
