/*
 * Shows catalog search results as a list of lectures. It lets the user search, sort and filter
 * them on the server or reorder them locally, and add chosen lectures to the library or a
 * playlist. newInstance puts the list and search word in static fields that onCreateView reads.
 * onResume then runs a default search, reruns a search built from the global sort and filter maps
 * in Constants, or shows the cached Constants.arr_searchmodel. replace parses each returned page
 * and merges it with lecture records in the local database; lectures not stored yet are fetched
 * one by one through getLibarires and result, and the list appears once every response is counted.
 */
package Fragments;

import Adapters.CatalogFragmentAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.analytics.FirebaseAnalytics;

import commonutil.Constants;

import database.DBHelper;

import java.io.IOException;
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
import java.util.Map;
import java.util.Objects;

import models.LectureModel;
import models.QualifiesModel;
import models.TopicModel;

import mvp.views.AdaptertoActivity;
import mvp.views.AdaptertoActivityNew;
import mvp.views.PostResultInterface;

import okhttp3.Cookie;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.norradex.continuum.R;
import org.norradex.membership.activities.FilterSortActivity;
import org.norradex.membership.activities.MainActivity;
import org.norradex.membership.activities.MyApplication;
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
 * Every CatalogFragmentAdapter created here receives this fragment, so row actions come back
 * through navigate. The Retrofit callbacks below call replace and result directly on this
 * instance.
 */
public class CatalogFragment extends Fragment implements View.OnClickListener, PostResultInterface,AdaptertoActivity {

    /**
     * ARG_PARAM2 carries only the text form of the lecture list; the lectures themselves reach
     * onCreateView through the static ar_smm.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Host activity cast to AdaptertoActivity in onCreateView; used to open the playlist screen
     * after an add.
     */
    AdaptertoActivity ata;

    /**
     * Static, so newInstance's values are shared by every CatalogFragment instance. They stay
     * until the next newInstance call, or until replace and result reassign ar_smm.
     */
    static String searchwrd;
    static ArrayList<LectureModel> ar_smm=new ArrayList<>();
    String  mParam2;
    /**
     * arr_sm holds the page parsed by replace. downloadLectures holds the lectures on that page
     * that have no local database record and need a library fetch. downloadedLectures collects the
     * merged records that will be shown: first those found locally, then each fetched record as it
     * arrives.
     */
    private ArrayList<LectureModel> arr_sm,downloadLectures,downloadedLectures;

    TextView manage,dismiss,filtersort_;
    ImageView archive_filter_close,iv_search_bg;
    LinearLayout manage_options_layout,addtoplaylist,addtolibrary,apply_layout,filter_archive;

    RecyclerView catalog_recyclerview;
    private CatalogFragmentAdapter catAdapter;

    LinearLayout info_layout;
    private MainActivity parentActiity;

    TextView listCount;
    private ProgressDialog progressDialog;
    /**
     * Set when onCreateView received a non-empty list; onResume then leaves the filter bar visible
     * when it shows cached search results.
     */
    private boolean keepResult = false;
    /**
     * Counts library responses for the current page. It is reset to 0 before the fetches start and
     * compared with downloadLectures.size() in result to decide when the list can be shown.
     */
    private int libraryResponses;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Local lecture and session store, assigned in onCreateView. getToken and the inner request
     * classes read it, so none of them may run before the view is created.
     */
    DBHelper db;

    public CatalogFragment() {
        // Required empty public constructor
    }

    /**
     * ar_sm must be non-null because its toString is stored in the arguments. The list and the
     * search word go to static fields, so a later call replaces them for fragments already
     * created. The list object itself is shared, not copied, and onCreateView sorts it in place.
     */
    public static CatalogFragment newInstance(String param1, ArrayList<LectureModel> ar_sm, String searchWrdres) {
        CatalogFragment fragment = new CatalogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        ar_smm = ar_sm;
        searchwrd = searchWrdres;
        args.putString(ARG_PARAM2, ar_sm.toString());

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must contain every id looked up below; findViewById returns null for a
        // missing one, and the setOnClickListener calls would then throw.
        View layout = inflater.inflate(R.layout.catalog_layout, container, false);
        db = DBHelper.getInstance(getActivity());
        // Creates the Retrofit service before any request is made, since searchResult, addLectures
        // and getLibarires all go through RetrofitInstance.getInstance().apiInterface.
        RetrofitInstance.getInstance().createInstance();
        // Both casts assume the host is a MainActivity that also implements AdaptertoActivity; any
        // other host throws ClassCastException here.
        ata = (AdaptertoActivity)getActivity();
        parentActiity = (MainActivity)getActivity();
        // Global marker of the visible screen, tested again a few lines below.
        Constants.FRAGMENT_TAG="catalogfrag";
        manage = layout.findViewById(R.id.manage);
        manage.setVisibility(View.GONE);
        dismiss = layout.findViewById(R.id.dismiss);
        filtersort_ = layout.findViewById(R.id.filter_sort);
        iv_search_bg = layout.findViewById(R.id.iv_search_bg);
        manage_options_layout = layout.findViewById(R.id.manage_options_layout);
        addtoplaylist = layout.findViewById(R.id.addtoplaylist);
        addtolibrary = layout.findViewById(R.id.addtolibrary);
        apply_layout = layout.findViewById(R.id.apply_layout);
        filter_archive = layout.findViewById(R.id.filter_archive);
        archive_filter_close = layout.findViewById(R.id.archive_filter_close);
        listCount = layout.findViewById(R.id.listCount);
        // The apply bar stays hidden until the user picks add-to-library or add-to-playlist in
        // manage mode.
        apply_layout.setVisibility(View.GONE);
        catalog_recyclerview = layout.findViewById(R.id.catalog_recyclerview);
        catalog_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()
                , LinearLayoutManager.VERTICAL,false));
        catalog_recyclerview.setHasFixedSize(true);
        // The initial adapter shows the list passed to newInstance. The fourth argument is false
        // here and true only in the add-to-library and add-to-playlist modes. Later results
        // install a new adapter rather than updating this one.
        catalog_recyclerview.setAdapter(new CatalogFragmentAdapter(getActivity(),this,ar_smm,false,searchwrd));

        manage.setOnClickListener(this);
        dismiss.setOnClickListener(this);
        filtersort_.setOnClickListener(this);
        addtolibrary.setOnClickListener(this);
        addtoplaylist.setOnClickListener(this);
        apply_layout.setOnClickListener(this);
        archive_filter_close.setOnClickListener(this);

        // With no results, the search background image stays and filter/sort is hidden; otherwise
        // the background gives way to the list. manage stays hidden in both branches and is shown
        // only by the sorted block below or by a default search.
        if(ar_smm.size()==0){
            manage.setVisibility(View.GONE);
            filtersort_.setVisibility(View.GONE);
        }else{
            manage.setVisibility(View.GONE);
            iv_search_bg.setVisibility(View.GONE);
            catalog_recyclerview.setVisibility(View.VISIBLE);
            filtersort_.setVisibility(View.VISIBLE);
        }
        // FRAGMENT_TAG was just set to "catalogfrag", so this block runs whenever the initial list
        // is non-empty.
        if(Constants.FRAGMENT_TAG.equalsIgnoreCase("catalogfrag")){
            if(ar_smm.size()>0) {
                // Sorts the shared ar_smm newest first, in place. Lectures without a publish date
                // are placed after dated ones.
                Collections.sort(ar_smm, new Comparator<LectureModel>() {
                    @Override
                    public int compare(LectureModel lhs, LectureModel rhs) {
                        if (lhs.getPublishdate() == null)
                            return (rhs.getPublishdate() == null) ? 0 : 1;
                        if (rhs.getPublishdate() == null)
                            return -1;
                        return rhs.getPublishdate().compareTo(lhs.getPublishdate());
                    }
                });
                manage.setVisibility(View.VISIBLE);
                // Read in onResume: with this set, showing the cached results there keeps the
                // filter bar visible instead of hiding it.
                keepResult = true;
                Constants.FRAGMENT_TAG="catalogfrag";
                // While Constants.Disable is false, the filter bar appears with the total and
                // keyword, for example "42 Results: cardio". replace and result set Disable back
                // to false after a search.
                if (!Constants.Disable) {
                    filter_archive.setVisibility(View.VISIBLE);
                    listCount.setText(Constants.Search_Total_Count + " Results: "+Constants.search_keywork);
                }
            }
        }

        return layout;
    }


    /**
     * Builds a server search from the keyword and the global sort and filter maps, and posts it as
     * page 1 of 20 with origin "catsearch". Each filter value becomes an entry in Filters.
     * Example: keyword "cardio", sort "Credits (Lower)" and Specialty "A*B" give [{Value "cardio",
     * SortDirection "Asc", SortField "Credits", SearchQuery "cardio"}, {FilterType "1", Value
     * "A"}, {FilterType "1", Value "B"}, {FilterType "11", Value "cardio"}].
     */
    public void sortNew(){
        JSONObject sortObject = new JSONObject();
        JSONObject item;
        JSONArray filterParam = new JSONArray();
        try {

            // search_keywork must be non-null. An empty keyword sends no keyword entry; the
            // FilterType "11" entry further down depends only on the sort label and is added
            // anyway.
            if(!Constants.search_keywork.isEmpty()){
                item = new JSONObject();
                item.put("Value",Constants.search_keywork);
                // Sort labels are matched case-insensitively against their exact captions. Each of
                // the five recognised labels puts direction and field inside the keyword entry,
                // which then has no FilterType key. It also logs one analytics event tagged with
                // the customer id stored in shared preferences.
                if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Credits (Lower)")) {
                    item.put("SortDirection","Asc");
                    item.put("SortField","Credits");
                    item.put("SearchQuery",Constants.search_keywork);
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    Bundle bundle = new Bundle();
                    bundle.putString("userid",Constants.getStringFromSP(getContext(),"ADF_CUSTOMER_ID"));
                    mFirebaseAnalytics.logEvent("cat_sort_low_credits", bundle);
                }else if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Credits (Highest)")) {
                    item.put("SortDirection","Desc");
                    item.put("SortField","Credits");
                    item.put("SearchQuery",Constants.search_keywork);
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    Bundle bundle = new Bundle();
                    bundle.putString("userid",Constants.getStringFromSP(getContext(),"ADF_CUSTOMER_ID"));
                    mFirebaseAnalytics.logEvent("cat_sort_high_credits", bundle);
                }else if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Oldest (Publication Date)")) {
                    item.put("SortDirection","Asc");
                    item.put("SortField","PublicationDate");
                    item.put("SearchQuery",Constants.search_keywork);
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    Bundle bundle = new Bundle();
                    bundle.putString("userid",Constants.getStringFromSP(getContext(),"ADF_CUSTOMER_ID"));
                    mFirebaseAnalytics.logEvent("cat_sort_old_pub_date", bundle);
                }else if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Newest (Publication Date)")) {
                    item.put("SortDirection","Desc");
                    item.put("SortField","PublicationDate");
                    item.put("SearchQuery",Constants.search_keywork);
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    Bundle bundle = new Bundle();
                    bundle.putString("userid",Constants.getStringFromSP(getContext(),"ADF_CUSTOMER_ID"));
                    mFirebaseAnalytics.logEvent("cat_sort_new_pub_date", bundle);
                }else if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Course Name (Alphabetical)")) {
                    item.put("SortDirection","Asc");
                    item.put("SortField","Name");
                    item.put("SearchQuery",Constants.search_keywork);
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    Bundle bundle = new Bundle();
                    bundle.putString("userid",Constants.getStringFromSP(getContext(),"ADF_CUSTOMER_ID"));
                    mFirebaseAnalytics.logEvent("cat_sort_course_name", bundle);
                }else {
                    // Any other label, Relevance included, or no sort at all, gives the keyword
                    // entry FilterType "0" and newest-first publication order.
                    item.put("FilterType","0");
                    item.put("SortDirection","Desc");
                    item.put("SortField","PublicationDate");
                }

                filterParam.put(item);
            }
            // Multi-select filter values are stored as one string joined by "*". The regex escape
            // is needed because a bare * is a quantifier in split. Specialty entries use
            // FilterType "1", Speaker "4", Topic "2", Qualifies "6" and Institution "3", one entry
            // per selected value.
            if (Constants.getFilter().get("Specialty") != null) {
                String param = Constants.getFilter().get("Specialty");
                if (param != null) {
                    List<String> items = Arrays.asList(param.split("\\*"));
                    for (int i = 0; i < items.size(); i++) {
                        item = new JSONObject();
                        item.put("FilterType", "1");
                        item.put("Value", items.get(i));
                        filterParam.put(item);
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                        Bundle bundle = new Bundle();
                        bundle.putString("userid",Constants.getStringFromSP(getContext(),"ADF_CUSTOMER_ID"));
                        // The value is appended to the event name only when short enough.
                        // "cat_filter_speciality_" is 22 characters, so up to 17 more keep the
                        // name at 39, within the 40-character cap Firebase Analytics sets on event
                        // names; longer values log the bare prefix. Example: "Cardiology" logs
                        // "cat_filter_speciality_Cardiology".
                        if(items.get(i).length()>17){mFirebaseAnalytics.logEvent("cat_filter_speciality_", bundle);}
                        else {mFirebaseAnalytics.logEvent("cat_filter_speciality_"+items.get(i), bundle);}
                    }
                }
            }
            if (Constants.getFilter().get("Speaker") != null) {
                String param = Constants.getFilter().get("Speaker");
                if (param != null) {
                    List<String> items = Arrays.asList(param.split("\\*"));
                    for (int i = 0; i < items.size(); i++) {
                        item = new JSONObject();
                        item.put("FilterType", "4");
                        item.put("Value", items.get(i));
                        filterParam.put(item);
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                        Bundle bundle = new Bundle();
                        bundle.putString("userid",Constants.getStringFromSP(getContext(),"ADF_CUSTOMER_ID"));
                        // Same rule as for specialties: the prefix is 19 characters, so at most 20
                        // more keep the name at 39.
                        if(items.get(i).length()>20){mFirebaseAnalytics.logEvent("cat_filter_speaker_", bundle);}
                        else {mFirebaseAnalytics.logEvent("cat_filter_speaker_"+items.get(i), bundle);}
                    }
                }
            }
            if (Constants.getFilter().get("Topic") != null) {
                String param = Constants.getFilter().get("Topic");
                if (param != null) {
                    List<String> items = Arrays.asList(param.split("\\*"));
                    for (int i = 0; i < items.size(); i++) {
                        item = new JSONObject();
                        item.put("FilterType", "2");
                        item.put("Value", items.get(i));
                        filterParam.put(item);
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                        Bundle bundle = new Bundle();
                        bundle.putString("userid",Constants.getStringFromSP(getContext(),"ADF_CUSTOMER_ID"));
                        // The prefix is 17 characters here, so values of up to 22 are appended and
                        // the name still stays at 39.
                        if(items.get(i).length()>22){mFirebaseAnalytics.logEvent("cat_filter_topic_", bundle);}
                        else {mFirebaseAnalytics.logEvent("cat_filter_topic_"+items.get(i), bundle);}
                    }
                }
            }

            if (Constants.getFilter().get("Qualifies for") != null) {
                String param = Constants.getFilter().get("Qualifies for");
                if (param != null) {
                    List<String> items = Arrays.asList(param.split("\\*"));
                    for (int i = 0; i < items.size(); i++) {
                        item = new JSONObject();
                        item.put("FilterType", "6");
                        item.put("Value", items.get(i));
                        filterParam.put(item);
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                        Bundle bundle = new Bundle();
                        bundle.putString("userid",Constants.getStringFromSP(getContext(),"ADF_CUSTOMER_ID"));
                        // The prefix is 21 characters; 19 more reach exactly 40.
                        if(items.get(i).length()>19){mFirebaseAnalytics.logEvent("cat_filter_qualifies_", bundle);}
                        else {mFirebaseAnalytics.logEvent("cat_filter_qualifies_"+items.get(i), bundle);}
                    }
                }
            }

            // "ALL" adds nothing. Any other label adds one FilterType "7" entry whose value is the
            // start of the range.
            if (Constants.getFilter().get("Publication Date Range") != null) {
                if (!Constants.getFilter().get("Publication Date Range").equalsIgnoreCase("ALL")) {
                    // Formats as two-digit month, day and four-digit year, in the device's default
                    // time zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                    // start date of the selected publication range
                    Date yesterday = new Date();
                    // A label other than the three listed leaves the start at the current moment,
                    // so the entry still goes out carrying today's date.
                    if (Constants.getFilter().get("Publication Date Range").equalsIgnoreCase("Past 30 Days")) {
                        yesterday = getPublicationDate(yesterday,30);
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                        Bundle bundle = new Bundle();
                        bundle.putString("userid",Constants.getStringFromSP(getContext(),"ADF_CUSTOMER_ID"));
                        mFirebaseAnalytics.logEvent("cat_filter_pub_past_30", bundle);
                    } else if (Constants.getFilter().get("Publication Date Range").equalsIgnoreCase("Past 60 Days")) {
                        yesterday = getPublicationDate(yesterday,60);
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                        Bundle bundle = new Bundle();
                        bundle.putString("userid",Constants.getStringFromSP(getContext(),"ADF_CUSTOMER_ID"));
                        mFirebaseAnalytics.logEvent("cat_filter_pub_past_60", bundle);
                    } else if (Constants.getFilter().get("Publication Date Range").equalsIgnoreCase("Past 365 Days")) {
                        yesterday = getPublicationDate(yesterday,365);
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                        Bundle bundle = new Bundle();
                        bundle.putString("userid",Constants.getStringFromSP(getContext(),"ADF_CUSTOMER_ID"));
                        mFirebaseAnalytics.logEvent("cat_filter_pub_past_365", bundle);
                    }
                    // The entry is built after the if chain, so the one analytics event of the
                    // chosen range is logged before it is added.
                    item = new JSONObject();
                    item.put("FilterType", "7");
                    item.put("Value", sdf.format(yesterday));
                    filterParam.put(item);
                }
            }

            if (Constants.getFilter().get("Institution") != null) {
                String param = Constants.getFilter().get("Institution");
                if (param != null) {
                    List<String> items = Arrays.asList(param.split("\\*"));
                    for (int i = 0; i < items.size(); i++) {
                        item = new JSONObject();
                        item.put("FilterType", "3");
                        item.put("Value", items.get(i));
                        filterParam.put(item);
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                        Bundle bundle = new Bundle();
                        bundle.putString("userid",Constants.getStringFromSP(getContext(),"ADF_CUSTOMER_ID"));
                        // The prefix is 23 characters; 17 more reach exactly 40.
                        if(items.get(i).length()>17){mFirebaseAnalytics.logEvent("cat_filter_institution_", bundle);}
                        else {mFirebaseAnalytics.logEvent("cat_filter_institution_"+items.get(i), bundle);}
                    }
                }
            }

            // Only the value "1" counts; anything else, such as "0", adds no entry. The archive
            // entry carries integer 1 and the credits entry integer 0, unlike the string values of
            // the other entries.
            if (Constants.getFilter().get("archive") != null) {
                if(Constants.getFilter().get("archive").equalsIgnoreCase("1")){
                    item = new JSONObject();
                    item.put("FilterType","14");
                    item.put("Value",1);
                    filterParam.put(item);
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    Bundle bundle = new Bundle();
                    bundle.putString("userid",Constants.getStringFromSP(getContext(),"ADF_CUSTOMER_ID"));
                    mFirebaseAnalytics.logEvent("cat_filter_showarchived", bundle);
                }
            }

            if (Constants.getFilter().get("credits") != null) {
                if(Constants.getFilter().get("credits").equalsIgnoreCase("1")){
                    item = new JSONObject();
                    item.put("FilterType","17");
                    item.put("Value",0);
                    filterParam.put(item);
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    Bundle bundle = new Bundle();
                    bundle.putString("userid",Constants.getStringFromSP(getContext(),"ADF_CUSTOMER_ID"));
                    mFirebaseAnalytics.logEvent("lib_filter_hidezerocredits", bundle);
                }

            }

            // Each of the five explicit sort labels also adds a FilterType "11" entry repeating
            // the keyword; Relevance and no sort add none.
            if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Credits (Lower)") ||
                    Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Credits (Highest)") ||
                    Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Oldest (Publication Date)")||
                    Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Newest (Publication Date)")||
                    Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Course Name (Alphabetical)")
            ) {
                item = new JSONObject();
                item.put("FilterType","11");
                item.put("Value",Constants.search_keywork);
                filterParam.put(item);
            }
            // Relevance is the only sort placed on the top-level object. Its keyword entry has
            // already taken the default branch above.
            if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Relevance")) {
                sortObject.put("SortField","Relevance");
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                Bundle bundle = new Bundle();
                bundle.putString("userid",Constants.getStringFromSP(getContext(),"ADF_CUSTOMER_ID"));
                mFirebaseAnalytics.logEvent("cat_sort_relevance", bundle);
            }
            sortObject.put("Filters", filterParam);
            // Always page 1 with 20 items; every request built in this class asks for the first
            // page only.
            sortObject.put("PageNumber","1");
            sortObject.put("PageSize","20");
            Log.e("Search object",sortObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("TestCatJson",sortObject.toString());
        // The "catsearch" origin sends the response to replace's search branch, which updates
        // Search_Total_Count but leaves Backed_Total_Count alone.
        searchResult(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),sortObject.toString()),getToken(),"catsearch");
    }
    /**
     * Resets the keyword to "*" in both global fields and asks for the newest 20 lectures. Unlike
     * sortNew, sort direction and field sit on the top-level object. The "catsearch_deafult"
     * origin makes replace also record Backed_Total_Count and Constants.catBackedData, which the
     * archive close button and onResume's "*" count rely on.
     */
    private void defaultSearch(){
        Constants.search_keywork="*";
        Constants.storeKeyword="*";
        JSONObject main_jsonObject = new JSONObject();
        JSONObject item = new JSONObject();
        JSONArray filterParam = new JSONArray();
        try {
            item.put("FilterType", "0");
            item.put("Value", Constants.search_keywork);
            filterParam.put(item);
            main_jsonObject.put("Filters", filterParam);
            main_jsonObject.put("PageNumber", "1");
            main_jsonObject.put("PageSize","20");
            main_jsonObject.put("SortDirection","Desc");
            main_jsonObject.put("SortField","PublicationDate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("TestCatJsonDefault",main_jsonObject.toString());
        searchResult(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),main_jsonObject.toString()),getToken(),"catsearch_deafult");
    }
    /**
     * Returns input moved back by size days. Calendar.add carries over into month and year, so
     * going back 30 days from early in a month lands in the previous month. The input Date itself
     * is not modified.
     */
    private Date getPublicationDate(Date input, int size){
        Calendar cal = new GregorianCalendar();
        cal.setTime(input);
        cal.add(Calendar.DAY_OF_MONTH,-size);
        Date given_date=null;
        if (cal != null) {
            given_date = cal.getTime();
        }
        return given_date;
    }
    /**
     * Reorders the given list in place by the current sort label, without a network request, then
     * shows it. No label, or an unrecognised one such as Relevance, keeps the current order. A
     * null list shows an empty one.
     */
    public void sort(ArrayList<LectureModel> list)
    {
        if(list==null)
            list = new ArrayList<>();
        if(Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Credits (Lower)")) {
            Collections.sort(list, new Comparator<LectureModel>() {
                @Override
                public int compare(LectureModel lhs, LectureModel rhs) {
                    // Credits are compared as numbers, so "9" sorts before "10".
                    return Double.compare(creditValue(lhs.getCredits()), creditValue(rhs.getCredits()));
                }
            });
        }else if(Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Credits (Highest)")) {
            Collections.sort(list, new Comparator<LectureModel>() {
                @Override
                public int compare(LectureModel lhs, LectureModel rhs) {
                    // Example: credits "1.5", "10" and "n/a" sort as "n/a", "10", "1.5", because
                    // Double.compare ranks NaN above every number.
                    return Double.compare(creditValue(rhs.getCredits()), creditValue(lhs.getCredits()));
                }
            });
        }else if(Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Oldest (Publication Date)")) {
            Collections.sort(list, new Comparator<LectureModel>() {
                @Override
                public int compare(LectureModel lhs, LectureModel rhs) {
                    // Oldest publication date first; compareTo on Date orders by the underlying
                    // millisecond value.
                    return lhs.getPublishdate().compareTo(rhs.getPublishdate());
                }
            });
        }else if(Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Newest (Publication Date)")) {
            Collections.sort(list, new Comparator<LectureModel>() {
                @Override
                public int compare(LectureModel lhs, LectureModel rhs) {
                    return rhs.getPublishdate().compareTo(lhs.getPublishdate());
                }
            });
        }else if(Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Course Name (Alphabetical)")) {
            Collections.sort(list, new Comparator<LectureModel>() {
                @Override
                public int compare(LectureModel lhs, LectureModel rhs) {
                    // Name order ignoring case, so "apple" and "Apple" compare equal and keep
                    // their relative order, since Collections.sort is stable.
                    return lhs.getName().compareToIgnoreCase(rhs.getName());
                }
            });
        }
        // The adapter gets the same list object, so when Constants.arr_searchmodel is passed in it
        // stays sorted for later resumes.
        setList(list);
    }

    /**
     * Text that isn't a number becomes NaN, which Double.compare places after every number. In
     * ascending order "1.5", "10", "n/a" therefore stay as they are, and "9" comes before "10".
     */
    private static double creditValue(String credits) {
        try {
            return Double.parseDouble(credits);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
    /**
     * Installs a new adapter instead of notifying the old one, so any selection mode is dropped.
     * The count line uses the global total and keyword, for example "42 Results: cardio".
     */
    public void setList(ArrayList<LectureModel> list){
        catalog_recyclerview.setAdapter(new CatalogFragmentAdapter(getActivity(),this,list,false,searchwrd));
        listCount.setText(Constants.Search_Total_Count+" Results: "+Constants.search_keywork);
        filter_archive.setVisibility(View.VISIBLE);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Constants.reset_clicked "hide" is consumed once: the bar is hidden and the flag cleared,
        // so the next resume does not hide it again.
        if(!TextUtils.isEmpty(Constants.reset_clicked) && Constants.reset_clicked.equalsIgnoreCase("hide")){
            filter_archive.setVisibility(View.GONE);
            Constants.reset_clicked="";
        }

        // Searches and count updates happen only when Constants.SEARCH_POSITION is 0; otherwise
        // only the receiver is registered below.
        if (Constants.SEARCH_POSITION == 0) {
            Log.e("BeforeOrAfetr","onCreateView()");
            Log.e("Catalog_Test","Search Keyword "+Constants.search_keywork);
            Log.e("Catalog_Test","Store Keyword "+Constants.storeKeyword);
            // With no keyword yet, the default search runs and sets the keyword to "*".
            if(Constants.search_keywork.isEmpty()) {
                Log.e("Catalog_Test",Constants.search_keywork);
                if(Constants.search_keywork.isEmpty()){
                    Log.e("Catalog_Test","defaultSearch");
                    defaultSearch();
                }
            }
            else{
                Log.e("Catalog_Test","search keyword else block");
                // A keyword with no sort and no filter shows the cached Constants.arr_searchmodel
                // without a request. Any sort or filter reruns the server search.
                if(Constants.getSort().size() ==0 && Constants.getFilter().size() ==0){
                    Log.e("Catalog_Test","no default and no sort");
                    catalog_recyclerview.setAdapter(new CatalogFragmentAdapter(getActivity(), CatalogFragment.this, Constants.arr_searchmodel,false,searchwrd));
                    if(keepResult==false )
                        filter_archive.setVisibility(View.GONE);
                }else {
                    Log.e("Catalog_Test","sort new");
                    sortNew();
                }
            }
            // Runs right after any request is queued. The count therefore comes from totals stored
            // by earlier responses, and replace overwrites it when the new page arrives. Keyword
            // "*" shows the default-search total; any other keyword shows the last search total.
            if((arr_sm!=null && arr_sm.size()>0)||(Constants.arr_searchmodel!=null && Constants.arr_searchmodel.size()>0) || (Constants.catBackedData!=null && Constants.catBackedData.size() > 0)){
                Log.e("Catalog_Test", "row count visible");
                Log.e("Backed_Total_Count",""+Constants.Backed_Total_Count);
                Log.e("Search_Total_Count",""+Constants.Search_Total_Count);

                if(Constants.search_keywork.equalsIgnoreCase("*"))
                    listCount.setText(Constants.Backed_Total_Count+" Results");
                else
                listCount.setText(Constants.Search_Total_Count+" Results");
                filter_archive.setVisibility(View.VISIBLE);
            }
        }
        // Registered here and removed in onPause, so broadcasts sent while the fragment is paused
        // are not received.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(listener,new IntentFilter("cat-event"));
    }
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(listener);
    }
    /**
     * Handles local "cat-event" broadcasts by their CAT_EVENT extra, which must be present because
     * equalsIgnoreCase is called on it. "sort" re-sorts the cached results locally, "changeCount"
     * refreshes the count and "add" puts Constants.buyLectureId in the library.
     */
    private BroadcastReceiver listener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String event = intent.getStringExtra("CAT_EVENT");
            if (event.equalsIgnoreCase("sort")) {
                if (Constants.SEARCH_POSITION == 0) {
                    // Local re-sort happens only on search position 0 and only when a sort or
                    // filter is set; otherwise the cached order stays.
                    if (Constants.getFilter().size() != 0 || Constants.getSort().size() != 0)
                        sort(Constants.arr_searchmodel);
                }
            }
            if (event.equalsIgnoreCase("changeCount")) {
                listCount.setText(Constants.Search_Total_Count+" Results");
            }

            if(event.equalsIgnoreCase("add")){
                JSONObject inputobj = new JSONObject();
                try {
                    // Sends a single id under "Lecture", unlike the "Lectures" array built by the
                    // apply button. The "catalogaddtolib" origin sends the reply to result(String,
                    // int), where a 202 opens the playlist dialog.
                    inputobj.put("Lecture",Constants.buyLectureId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),inputobj.toString());
                addLectures(body,getToken(),"catalogaddtolib");

            }
        }


    };


    @Override
    public void onClick(View v) {

        // Handles clicks on every view registered in onCreateView.
        switch (v.getId()) {
            case R.id.filter_sort:
                // Tells FilterSortActivity it is serving the catalog, not the library. Its choices
                // reach this fragment through the Constants maps on the next onResume or in a
                // "sort" broadcast.
                Constants.SearchMyLibrery=false;
                Constants.filterSort=true;
                Intent intent = new Intent(getActivity(), FilterSortActivity.class);
                startActivity(intent);
                break;

            case R.id.manage:
                // Manage mode needs a connection. Filter/sort stays disabled until dismiss
                // restores it.
                boolean result = UtilityFile.isNetworkAvailable(getContext());
                if (result) {
                    manage.setVisibility(View.GONE);
                    dismiss.setVisibility(View.VISIBLE);
                    filtersort_.setEnabled(false);
                    manage_options_layout.setVisibility(View.VISIBLE);
                } else no_internet_alert();
                break;

            case R.id.dismiss:
                dismiss.setVisibility(View.GONE);
                manage.setVisibility(View.VISIBLE);
                filtersort_.setEnabled(true);
                // A new adapter with the fourth argument false leaves selection mode and shows
                // ar_smm again.
                catalog_recyclerview.setAdapter(new CatalogFragmentAdapter(getActivity(),this,ar_smm,false,searchwrd));
                manage_options_layout.setVisibility(View.GONE);
                break;

            case R.id.addtolibrary:
                // Starts a fresh selection on the activity, which the apply button reads.
                // library_clickedon records which action apply will perform.
                parentActiity.lectures_selected = new ArrayList<>();
                Constants.library_clickedon = "addtolibrary";
                catalog_recyclerview.setAdapter(new CatalogFragmentAdapter(getActivity()
                        ,this,ar_smm,true,searchwrd));
                apply_layout.setVisibility(View.VISIBLE);
                break;

            case R.id.addtoplaylist:
                parentActiity.lectures_selected = new ArrayList<>();
                Constants.library_clickedon = "addtoplaylist";
                catalog_recyclerview.setAdapter(new CatalogFragmentAdapter(getActivity()
                        ,this,ar_smm,true,searchwrd));
                apply_layout.setVisibility(View.VISIBLE);
                break;

            case R.id.apply_layout:
                // With nothing selected only a toast is shown. Each selected id must be decimal
                // integer text, since it is parsed with Integer.parseInt to build the numeric
                // "Lectures" array.
                if (parentActiity.lectures_selected.size() > 0) {
                    if (Constants.library_clickedon.equalsIgnoreCase("addtolibrary")||Constants.library_clickedon.equalsIgnoreCase("addtoplaylist")) {
                        // Constants.CatAdd is set before the request is sent, whether or not it
                        // later succeeds.
                        Constants.CatAdd = true;
                        JSONObject sendObject = new JSONObject();
                        try {
                            JSONArray selectedlist = new JSONArray();
                            for (int i = 0; i < parentActiity.lectures_selected.size(); i++) {
                                int value = Integer.parseInt(parentActiity.lectures_selected.get(i));
                                selectedlist.put(value);
                            }
                            sendObject.put("Lectures", selectedlist);
                            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),sendObject.toString());
                            // Both actions send the same request; replace tells them apart later
                            // by library_clickedon.
                            addLectures(body,getToken(),"addlecturelibrary");

                        } catch (JSONException e) {

                        }
                    }
                } else {
                    Toast.makeText(getActivity(),"Select atleast one lecture",Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.archive_filter_close:
                // Clears every catalog sort and filter setting and shows the default-search list
                // saved in Constants.catBackedData, without a new request.
                Constants.catApply = false;
                Constants.catsort = new HashMap<String,String>();
                Constants.catfilter = new HashMap<String,String>();
                Constants.setFilterSortEmpty();
                Constants.filterSort = false;
                Constants.mylibrary_sort = true;
                Constants.mylibrary_forLitter=true;
                catalog_recyclerview.setAdapter(new CatalogFragmentAdapter(getActivity(),this,Constants.catBackedData,false,searchwrd));
                filter_archive.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Offline notice that reuses the zerocredits layout with its text replaced; tapping outside or
     * OK closes it.
     */
    private void no_internet_alert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.zerocredits, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView dismiss =  dialogView.findViewById(R.id.tv_dismiss);
        TextView alert_message = dialogView.findViewById(R.id.tv_alert_message);
        alert_message.setText("This functionality is available online only. Please connect to the Internet.");
        dismiss.setText("OK");
        dismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });
    }

    /**
     * Takes one of two paths. Any origin containing "catsearch" parses a search page: both
     * "catsearch" and "catsearch_deafult" match, and only the latter also updates
     * Backed_Total_Count. A result equal to "addlecturelibrary", which addLectures passes as the
     * result, updates rows after a multi-lecture add.
     */
    @Override
    public void replace(String result, String origin) {

        if (origin.contains("catsearch")) {
            Log.e("Cat_Test","Step1");
            try {
                Log.e("Cat_Test","Step2");
                JSONObject sresult = new JSONObject(result);
                String total = sresult.optString("Total");
                // Total must be integer text; it feeds every count label.
                Constants.Search_Total_Count = Integer.parseInt(total);
                Log.e("Catalog_Test","Search total count updated here replace catlog fragment  "+total);
                if (origin.equalsIgnoreCase("catsearch_deafult")) {
                    Constants.Backed_Total_Count = Constants.Search_Total_Count;
                }
                // A response without an Items array throws JSONException, which skips everything
                // below, including the list update.
                JSONArray items = sresult.getJSONArray("Items");
                // Every page starts a fresh list and makes Constants.arr_searchmodel the same
                // object, so every add below also fills the shared list; an empty page leaves
                // both empty.
                Log.e("Cat_Test","Step3");
                arr_sm = new ArrayList<>();
                Constants.arr_searchmodel = arr_sm;
                for (int i = 0; i < items.length(); i++) {
                    Log.e("Cat_Test","Step4");
                    LectureModel sm = new LectureModel();
                    JSONObject innerobj = items.getJSONObject(i);
                    // Specialty and speakers are required. A lecture without them throws
                    // JSONException, which ends parsing of the rest of the page at the catch
                    // below.
                    JSONObject lectureObject = innerobj.optJSONObject("LectureObject");
                    String lectureid = lectureObject.optString("ID");
                    String name = lectureObject.optString("Name");
                    JSONObject speciality = lectureObject.getJSONObject("Specialty");
                    String specialityname = speciality.optString("Name");
                    JSONArray speakerarray = lectureObject.getJSONArray("speakers");
                    String speakername = "";
                    // Only the first speaker's name is kept; an empty array leaves it empty.
                    if (speakerarray.length() > 0) {
                        JSONObject speaker = speakerarray.getJSONObject(0);
                        speakername = speaker.optString("SpeakerName");
                    }
                    String rating = innerobj.optString("Rating");

                    // optInt and optBoolean give 0 and false when these fields are missing.
                    int access = innerobj.optInt("AccessStatus");
                    int purchase = innerobj.optInt("PurchaseStatus");

                    boolean onLibrary = innerobj.optBoolean("OnLibrary");
                    String educationObj = lectureObject.optString("Education_Objectives");
                    String credit = lectureObject.optString("Credits");
                    String length = lectureObject.optString("Length");

                    String freeStatus = lectureObject.optString("IsFreeContent");
                    String devId =lectureObject.optString("ProductId");
                    // A date that does not parse as year-month-day leaves the publish date null.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date dte = null;
                    try {
                        dte = dateFormat.parse(lectureObject.optString("PublicationDate"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    sm.setIsfree(freeStatus);
                    sm.setDeviceId(devId);
                    sm.setLectureid(lectureid);
                    sm.setPublishdate(dte);
                    sm.setName(name);
                    sm.setSpecialityname(specialityname);
                    sm.setSpeakername(speakername);
                    sm.setRating(rating);
                    sm.setAccessstatus(access);
                    sm.setPurchasestatus(purchase);
                    sm.setOnlibrary(onLibrary);
                    sm.setEducationobjectives(educationObj);
                    sm.setCredits(credit);
                    sm.setLength(length);
                    arr_sm.add(sm);

                }
                downloadLectures = new ArrayList<>();
                downloadedLectures = new ArrayList<>();
                for (int i = 0; i < arr_sm.size(); i++) {
                    Log.e("Cat_Test","Step5");
                    // Lectures already stored locally reuse the richer database record, refreshed
                    // with the status fields from this page. Only the free flag keeps the stored
                    // value when the page has none.
                    LectureModel sm1 = db.getLecture(arr_sm.get(i).getLectureid());
                    if (sm1 != null) {
                        String checkIsfree = arr_sm.get(i).getIsfree();
                        if(checkIsfree !=null)
                            sm1.setIsfree(checkIsfree);
                        sm1.setAccessstatus(arr_sm.get(i).getAccessstatus());
                        sm1.setPurchasestatus(arr_sm.get(i).getPurchasestatus());
                        sm1.setOnlibrary(arr_sm.get(i).isOnlibrary());
                        sm1.setEducationobjectives(arr_sm.get(i).getEducationobjectives());
                        sm1.setDeviceId(arr_sm.get(i).getDeviceId());
                        downloadedLectures.add(sm1);
                    } else {
                        downloadLectures.add(arr_sm.get(i));
                    }
                }
                // When any lecture lacks a local record, rendering is deferred: each one is
                // fetched, and result shows the list once libraryResponses reaches
                // downloadLectures.size(). The final list holds the local records first, then
                // fetched ones in arrival order, rather than the server's order.
                if (downloadLectures.size() > 0) {
                    Log.e("Cat_Test","Step6");
                    libraryResponses = 0;
                    for (int i = 0; i < downloadLectures.size(); i++) {
                        Log.e("Cat_Test","Step7");
                        String url = "https://www.lecture-service.example/services//library/?id=" + downloadLectures.get(i).getLectureid();
                        Log.e("Actvityyyyyyyyyyyyyyyyy", this.getActivity()+","+getContext());

                        // Lecture ids must be integer text for the library call.
                        int lectureId = Integer.parseInt(downloadLectures.get(i).getLectureid());
                        // The origin carries the default-search choice on to result, which then
                        // sets up the views the same way the default branch below does.
                        if (origin.equalsIgnoreCase("catsearch_deafult"))
                            getLibarires(lectureId,getToken(),"Librery_deafult", downloadLectures.get(i),i+1);
                        else
                            getLibarires(lectureId,getToken(),"Librery", downloadLectures.get(i),i+1);

                    }
                } else {
                    Log.e("Cat_Test","Step8");
                    // Reached only when every lecture was found locally, so downloadedLectures is
                    // empty only for an empty page. In that case ar_smm keeps its previous list.
                    if (downloadedLectures.size() != 0) {
                        ar_smm = downloadedLectures;
                        Log.e("Cat_Test","Step9");
                    }

                    if (origin.equalsIgnoreCase("catsearch_deafult")) {
                        Log.e("Cat_Test","Step10");
                        manage.setVisibility(View.VISIBLE);
                        iv_search_bg.setVisibility(View.GONE);
                        catalog_recyclerview.setVisibility(View.VISIBLE);
                        filtersort_.setVisibility(View.VISIBLE);
                        // The default list keeps the page's search models in catBackedData, while
                        // the adapter shows the database-backed ar_smm.
                        Constants.catBackedData = arr_sm;
                        catalog_recyclerview.setAdapter(new CatalogFragmentAdapter(getActivity(), this, ar_smm,false,searchwrd));
                        listCount.setText(Constants.Search_Total_Count + " Results");
                        filter_archive.setVisibility(View.VISIBLE);
                    } else {
                        Log.e("Cat_Test","Step11 "+arr_sm.size());
                        // An empty page shows an explicitly empty list.
                        if (items.length() == 0)
                            catalog_recyclerview.setAdapter(new CatalogFragmentAdapter(getActivity(), CatalogFragment.this,new ArrayList<LectureModel>(),false,searchwrd));
                        else
                            catalog_recyclerview.setAdapter(new CatalogFragmentAdapter(getActivity(), CatalogFragment.this,arr_sm,false,searchwrd));
                        listCount.setText(Constants.Search_Total_Count+" Results");
                        // Lets onCreateView show the filter bar and count the next time the view
                        // is created.
                        Constants.Disable=false;
                    }
                    Log.e("Cat_Test","Step12");
                }
            } catch (JSONException e) {
                // A malformed page stops quietly. Lectures added before the error stay in arr_sm
                // and Constants.arr_searchmodel, and the adapter is left unchanged.
                Log.e("Cat_Test","Step13");
            }

        } else if (result.equalsIgnoreCase("addlecturelibrary")) {
            // Both actions mark each selected lecture as on-library in the adapter's current list,
            // matching ids case-insensitively. The playlist action then goes straight to the
            // playlist screen, while the library action asks first.
            if (Constants.library_clickedon.equalsIgnoreCase("addtoplaylist")) {
                CatalogFragmentAdapter ade = (CatalogFragmentAdapter) catalog_recyclerview.getAdapter();
                ArrayList<LectureModel> dummyST = ade.getCatalogModel();
                for (int i = 0; i < parentActiity.lectures_selected.size(); i++) {
                    for (int j = 0; j < dummyST.size(); j++) {
                        if (parentActiity.lectures_selected.get(i).equalsIgnoreCase(dummyST.get(j).getLectureid())) {
                            dummyST.get(j).setOnlibrary(true);
                        }
                    }
                }
                ade.notifyDataSetChanged();
                ata.navigate("addtoplaylist", "");
            } else {
                // The dialog opens first and the rows are updated behind it. Yes-please opens the
                // playlist screen with the current selection; no-thanks only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.catalog_alertdialog_layout, null);
                builder.setView(dialogView);
                final AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();


                CatalogFragmentAdapter ade = (CatalogFragmentAdapter) catalog_recyclerview.getAdapter();
                ArrayList<LectureModel> dummyST = ade.getCatalogModel();
                for (int i = 0; i < parentActiity.lectures_selected.size(); i++) {
                    for (int j = 0; j < dummyST.size(); j++) {
                        if (parentActiity.lectures_selected.get(i).equalsIgnoreCase(dummyST.get(j).getLectureid())) {
                            dummyST.get(j).setOnlibrary(true);
                        }
                    }
                }
                ade.notifyDataSetChanged();

                TextView no_thanks = (TextView) dialogView.findViewById(R.id.nothanks);
                TextView yes_please = (TextView) dialogView.findViewById(R.id.yes_please);
                yes_please.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ata.navigate("addtoplaylist", "");
                    }
                });

                no_thanks.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Reacts only to the result "placeholder": it refreshes the count and shows the default
     * keyword "*" as blank, so a total of 120 reads "120 Results: ".
     */
    @Override
    public void navigate(String position, String result) {
        if(result.equalsIgnoreCase("placeholder")){
            String str = Constants.search_keywork;

            String keyword = "*".equals(str)?"":str;
            listCount.setText(Constants.Search_Total_Count+" Results: "+keyword);
        }
    }

    /**
     * Handles the single-lecture add sent from the "add" broadcast. "Logout" opens login and
     * stops. An authorization-denied message opens login but still reaches the status check. Only
     * HTTP 202 does more.
     */
    private void result(String result, int status_code)
    {
        if(result.equalsIgnoreCase("Logout")){
            UtilityFile.callLogin(getActivity());
            return;
        }else {
            try {
                JSONObject object = new JSONObject(result);
                if(object.has("Message")) {
                    if (object.getString("Message").equalsIgnoreCase("Authorization has been denied for this request.")) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        UtilityFile.callLogin(getActivity());
                    }
                }
            } catch (Exception e) {
            }
        }
        if(status_code==202){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.catalog_alertdialog_layout, null);
            builder.setView(dialogView);
            final AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();


            // Marks the added lecture in the adapter's list, stopping at the first match. The
            // adapter is refreshed only when the lecture has no local record.
            CatalogFragmentAdapter ade = (CatalogFragmentAdapter) catalog_recyclerview.getAdapter();
            ArrayList<LectureModel> dummyST = ade.getCatalogModel();
            LectureModel smm = null;
            for (int j = 0; j < dummyST.size(); j++) {
                if (Constants.buyLectureId.equalsIgnoreCase(dummyST.get(j).getLectureid())) {
                    smm = dummyST.get(j);
                    smm.setOnlibrary(true);
                    break;
                }
            }
            LectureModel sm3 = null;
            if (db != null) {
                sm3 = db.getLecture(smm != null ? smm.getLectureid() : null);
            }
            if (sm3 == null) {
                ade.notifyDataSetChanged();
            }
            // Marks the same lecture in the cached search list, so a later local sort or resume
            // shows it as added.
            for (LectureModel m : Constants.arr_searchmodel) {
                if (Constants.buyLectureId.equalsIgnoreCase(m.getLectureid())) {
                    m.setOnlibrary(true);
                }
            }
            TextView no_thanks =(TextView) dialogView.findViewById(R.id.nothanks);
            TextView yes_please = (TextView) dialogView.findViewById(R.id.yes_please);
            // Yes adds the lecture to the activity's selection before opening the playlist screen,
            // so that screen receives it.
            yes_please.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    parentActiity.lectures_selected.add(Constants.buyLectureId);
                    ata.navigate("addtoplaylist","");
                }
            });

            no_thanks.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }
    /**
     * Handles library fetch responses and VolleyGet responses. A 200 on an origin containing
     * "Librery" stores the record and counts the response; any other 200 goes to the host's
     * navigate. Failed fetches arrive here as an empty body with status 200, so they are counted
     * but add no record.
     */
    private void result(String result, int status_code, int postion, String origin, LectureModel sm2)
    {
        if(result.equalsIgnoreCase("Logout")){
            UtilityFile.callLogin(getActivity());
            return;
        }else {
            try {
                JSONObject object = new JSONObject(result);
                if(object.has("Message")) {
                    if (object.getString("Message").equalsIgnoreCase("Authorization has been denied for this request.")) {
                        UtilityFile.callLogin(getActivity());
                    }
                }
            } catch (Exception e) {
            }
        }
        if(status_code==200){
            // Responses are counted as they are handled, failed fetches included, and the list is
            // built when the count reaches the number of lectures to fetch. Both "Librery" and
            // "Librery_deafult" contain "Librery", so both origins take this branch.
            if(origin.contains("Librery")){
                // Example: three lectures are missing locally and one fetch fails. The third
                // counted response shows the local records plus the two newly stored ones.
                insertLibreryRecord(result,sm2);
                // the last pending library response shows the list
                if(++libraryResponses == downloadLectures.size()) {
                    // The cached search list and ar_smm become the merged records, so local sorts
                    // and the dismiss button work on them.
                    Constants.arr_searchmodel = downloadedLectures;
                    Constants.Disable = false;
                    ar_smm = downloadedLectures;
                    // The default branch also reveals the views hidden before the first search,
                    // and saves the page's search models for the archive close button.
                    if (origin.equalsIgnoreCase("Librery_deafult")) {
                        manage.setVisibility(View.VISIBLE);
                        iv_search_bg.setVisibility(View.GONE);
                        catalog_recyclerview.setVisibility(View.VISIBLE);
                        filtersort_.setVisibility(View.VISIBLE);
                        catalog_recyclerview.setAdapter(new CatalogFragmentAdapter(getActivity(), this, ar_smm,false,searchwrd));
                        Constants.catBackedData = arr_sm;
                        listCount.setText(Constants.Search_Total_Count + " Results");
                        filter_archive.setVisibility(View.VISIBLE);
                    } else {
                        catalog_recyclerview.setAdapter(new CatalogFragmentAdapter(getActivity(), CatalogFragment.this, ar_smm,false,searchwrd));
                        listCount.setText(Constants.Search_Total_Count+" Results");
                    }
                }
            }
            else {
                ata.navigate(result,origin);
            }
        }
    }
    /**
     * Builds a full lecture record from a library response, overlays the search page's status
     * fields from obj, tags it "CAT", saves it locally and adds it to downloadedLectures. Lecture,
     * a non-empty speakers array, Specialty, Topics and Qualifies are all required. Without any of
     * them, or for an empty body, JSONException is caught and nothing is saved or added.
     */
    private void insertLibreryRecord(String result,LectureModel obj){
        LectureModel smm=null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
            smm = new LectureModel();
            String customerid  =  jsonObject.optString("CustomerID");
            smm.setCustomerid(customerid);

            String libraryid = jsonObject.optString("LectureID");
            smm.setLectureid(libraryid);

            // A null or missing Bookmark becomes 0. The value is scaled by 1000 and stored as
            // text, so 75 becomes "75000".
            String bookmark = jsonObject.isNull("Bookmark") ? "" : jsonObject.optString("Bookmark");
            Long bookmark_lng = !bookmark.isEmpty()?Long.parseLong(bookmark):0;
            bookmark_lng*=1000;
            smm.setBookmark(bookmark_lng+"");

            String isarchive = jsonObject.optString("IsArchived");
            smm.setIsArchived(isarchive);


            String canDelete = jsonObject.optString("CanDelete");
            smm.setCanDelete(canDelete);

            String statusfriendly = jsonObject.optString("StatusFriendly");
            smm.setStatusfriendly(statusfriendly);


            int accessstatus = jsonObject.optInt("AccessStatus");
            smm.setAccessstatus(accessstatus);

            String rating = jsonObject.optString("Rating");
            smm.setRating(rating);

            // The nested Lecture object supplies the descriptive fields; the top level supplies
            // only customer, lecture id, bookmark, archive, delete, status, access and rating.
            String name = jsonObject.getJSONObject("Lecture").optString("Name");
            smm.setName(name);

            String disclaimers = jsonObject.getJSONObject("Lecture").optString("Disclaimers");
            smm.setDisclaimers(disclaimers);

            String summary = jsonObject.getJSONObject("Lecture").optString("Summary");
            smm.setSummary(summary);

            String edu_obj = jsonObject.getJSONObject("Lecture").optString("Education_Objectives");
            smm.setEducation_objectives(edu_obj);

            String acknowledgement = jsonObject.getJSONObject("Lecture").optString("Acknowledgement");
            smm.setAcknowledgement(acknowledgement);

            String suggestedreading =   jsonObject.getJSONObject("Lecture").optString("Suggested_Reading");
            smm.setSuggested_reading(suggestedreading);
            String devId = jsonObject.getJSONObject("Lecture").optString("ProductId");
            smm.setDeviceId(devId);

            // An unparsable PublicationDate leaves the publish date null, while the rest of the
            // record is still saved.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date dte = null;
            try {
                dte = dateFormat.parse(jsonObject.getJSONObject("Lecture").optString("PublicationDate"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String length = jsonObject.getJSONObject("Lecture").optString("Length");
            smm.setLength(length);

            Boolean isPartOfBoardReview  = jsonObject.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview");
            smm.setPartOfBoardReview(isPartOfBoardReview);

            String mediapath = jsonObject.getJSONObject("Lecture").optString("MediaPath");
            smm.setMediaPath(mediapath);
            smm.setPublishdate(dte);


            JSONArray arrsp = jsonObject.getJSONObject("Lecture").getJSONArray("speakers");
            // Only the first speaker's name and Guid are kept.
            JSONObject obj11 = arrsp.getJSONObject(0);

            String spkName = obj11.optString("SpeakerName");
            smm.setSpeakername(spkName);

            String spkGuid =  jsonObject.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("Guid");
            smm.setSpeakerguid(spkGuid);

            String credits = jsonObject.getJSONObject("Lecture").optString("Credits");
            smm.setCredits(credits);

            String lec_length = jsonObject.getJSONObject("Lecture").optString("Length");
            smm.setLength(lec_length);

            smm.setPartOfBoardReview(jsonObject.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));

            smm.setMediaPath(jsonObject.getJSONObject("Lecture").optString("MediaPath"));

            String splityname = jsonObject.getJSONObject("Lecture").getJSONObject("Specialty").optString("Name");
            smm.setSpecialityname(splityname);

            String splityguid = jsonObject.getJSONObject("Lecture").getJSONObject("Specialty").optString("Guid");
            smm.setSpecialityguid(splityguid);

            JSONArray topicmodel = jsonObject.getJSONObject("Lecture").getJSONArray("Topics");
            ArrayList<TopicModel> arrtopicmodels = new ArrayList<TopicModel>();
            // Each topic keeps its Name and Guid; an empty Topics array gives an empty list, as
            // does an empty Qualifies array below.
            for (int k = 0; k < topicmodel.length(); k++) {
                TopicModel models = new TopicModel();
                models.setTopicname(jsonObject.getJSONObject("Lecture").getJSONArray("Topics").getJSONObject(k).optString("Name"));
                models.setTopicguid(jsonObject.getJSONObject("Lecture").getJSONArray("Topics").getJSONObject(k).optString("Guid"));
                arrtopicmodels.add(models);

            }
            smm.setArrtopicmodels(arrtopicmodels);

            JSONArray qualifiesarray = jsonObject.getJSONObject("Lecture").getJSONArray("Qualifies");
            ArrayList<QualifiesModel> arrqualifymodels = new ArrayList<QualifiesModel>();
            for (int l = 0; l < qualifiesarray.length(); l++) {
                QualifiesModel qualifiesModel = new QualifiesModel();
                qualifiesModel.setQualifiesname(jsonObject.getJSONObject("Lecture").getJSONArray("Qualifies").getJSONObject(l).optString("Name"));
                qualifiesModel.setQualifiesguid(jsonObject.getJSONObject("Lecture").getJSONArray("Qualifies").getJSONObject(l).optString("Guid"));
                arrqualifymodels.add(qualifiesModel);
            }
            smm.setArrqualifymodels(arrqualifymodels);

            boolean isCoBranded  = jsonObject.getJSONObject("Lecture").getJSONObject("Specialty").optBoolean("IsCoBranded");
            // Stored as "1" or "0" text.
            if (isCoBranded) {
                smm.setIs_cobrand("1");
            } else {
                smm.setIs_cobrand("0");
            }
            String brandLogo = jsonObject.getJSONObject("Lecture").getJSONObject("Specialty").optString("BrandLogo");
            smm.setBrand_logo(brandLogo);

            String assoLogo = jsonObject.getJSONObject("Lecture").getJSONObject("Specialty").optString("AssociationLogo");
            smm.setAssociation_logo(assoLogo);

            // obj comes from the search page. Its free flag overrides only when present; the other
            // status fields always override.
            String checkIsfree = obj.getIsfree();
            if(checkIsfree !=null)
                smm.setIsfree(checkIsfree);

            smm.setAccessstatus(obj.getAccessstatus());
            smm.setPurchasestatus(obj.getPurchasestatus());
            smm.setOnlibrary(obj.isOnlibrary());
            smm.setEducationobjectives(obj.getEducationobjectives());

            smm.setType("CAT");

            // An existing local row only gets its bookmark and friendly status refreshed.
            // Otherwise the whole record is inserted with the current time.
            if (db.columnExists(smm.getLectureid())) {
                db.updateBookMark(smm.getLectureid(),smm.getBookmark(),smm.getStatusfriendly());
            } else
                db.insertUser(smm, new Date(), true);

            // Added after saving, so the list that result shows matches what is stored.
            downloadedLectures.add(smm);
        } catch (JSONException e) {
        }

    }

    // Volley API

    public class VolleyGet {

        /**
         * VolleyGet issues an authenticated GET as soon as it is constructed, and passes the body,
         * status, position, origin and lecture to the five-argument result. With no stored session
         * it reports "Logout" instead, and no request is sent.
         */
        Context conActivity;
        String url;
        AdaptertoActivity ata;
        AdaptertoActivityNew ataNew;
        Fragment frag1;
        boolean header1,header2,header3;
        ProgressDialog progressDialog;
        /**
         * Filled by parseNetworkResponse on Volley's network thread before onResponse runs on the
         * main thread, so result sees the real HTTP code.
         */
        int status_code;
        String origin;
        String token;
        int position = 0;
        private LectureModel sm1;

        public VolleyGet(Activity c, Fragment f1, boolean h1, boolean h2
                , boolean h3,String urlpath, LectureModel smm, String o, int pos) {
            conActivity = c;
            url = urlpath;
            frag1 = f1;
            header1 = h1;
            header2 = h2;
            header3 = h3;
            origin = o;
            sm1 = smm;
            ata = (AdaptertoActivity)f1;
            position = pos;

            // Reads the enclosing fragment's db, so this class must be created after onCreateView.
            HashMap<String, String> v = db.getSessionValues();
            if(v==null){
                result("Logout",status_code,position,origin,sm1);
            }else {
                // Same cookie format as getToken: three name=value pairs joined by ";".
                token = v.get("LDI_SESSION_NAME") + "=" + v.get("LDI_SESSION_ID")
                        + ";" + v.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME")
                        + "=" + v.get("ANALYTICS_LDI_GLOBAL_COOKIE")
                        + ";" + v.get("AUTH_LDI_PROD_ID_NAME")
                        + "=" + v.get("AUTH_LDI_PROD_ID");
                call(position);
            }

        }

        private void call(int position) {

            if(getActivity()!=null){
                // Progress is shown only while attached to an activity; both listeners dismiss it.
                progressDialog = ProgressDialog.show(getActivity(), "", "Loading...", true);
            }
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    UtilityFile.dismissWithCheck(progressDialog);
                    result(response,status_code,position,origin,sm1);
                    response.equals(null);
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    UtilityFile.dismissWithCheck(progressDialog);
                    // A missing networkResponse, as on a timeout, gives 0. Only 401 leads to
                    // login; other errors just close the progress.
                    int errorcode = error.networkResponse !=null ? error.networkResponse.statusCode : 0;

                    if(errorcode == 401){
                        result("Logout",status_code,position,origin,sm1);
                    }
                }
            }) {


                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Accept", "application/json");
                    params.put("Cookie", token);
                    params.put("ApiVersion", "v1.3");
                    return params;
                }

                @Override
                protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                    status_code = response.statusCode;
                    return super.parseNetworkResponse(response);
                }

            };
            RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
            // 160000 ms per attempt, Volley's default retry count and backoff multiplier 1.0, so
            // each retry keeps the same timeout.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(160000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
            requestQueue.add(stringRequest);
        }
    }
    /**
     * Sends a JSON PUT on a background thread with the Apache client and 30-second connect and
     * read timeouts. The reply is handled on the main thread the same way as in result(String,
     * int). The Integer passed to execute becomes position.
     */
    public class AttemptHttpPutaddlib extends AsyncTask<Integer, Void, String> {

        Context conActivity;
        JSONObject inputobj;
        String url1,nonse;
        PostResultInterface pri;
        boolean header1,header2,header3;
        ProgressDialog progressDialog;
        int status_code;
        String origin, responseText;
        List<Cookie> cookies;
        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        HttpParams httpParameters,httptimeout;
        int position = 0;

        public AttemptHttpPutaddlib(Activity c, boolean h1, boolean h2
                , boolean h3, String urlpath, String o, JSONObject obj) {
            conActivity = c;
            inputobj = obj;
            header1 = h1;
            header2 = h2;
            header3 = h3;
            url1 = urlpath;
            origin = o;
            inputobj = obj;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Requires conActivity to be a live activity, since the progress dialog is attached to
            // it.
            progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
        }

        @Override
        protected String doInBackground(Integer... integers) {
            position = integers[0];
            httpParameters = new BasicHttpParams();
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            try {
                StringEntity stringEntity = new StringEntity(inputobj.toString(), "UTF-8");
                EasyHttpClient httpClient = new EasyHttpClient();
                HttpPut httpsPost = new HttpPut(url1);
                httpsPost.setParams(httpParameters);

                HashMap<String, String> v = db.getSessionValues();
                // Without a stored session no request is sent, and the "Logout" text makes
                // onPostExecute open login.
                if (v == null) return "Logout";
                String cookie = v.get("LDI_SESSION_NAME") + "=" + v.get("LDI_SESSION_ID")
                        + ";" + v.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME")
                        + "=" + v.get("ANALYTICS_LDI_GLOBAL_COOKIE")
                        + ";" + v.get("AUTH_LDI_PROD_ID_NAME")
                        + "=" + v.get("AUTH_LDI_PROD_ID");

                // Each flag independently adds the JSON content type, the session cookie or the
                // ApiVersion header.
                if(header1){
                    httpsPost.setHeader("Content-Type", "application/json;charset=utf-8");
                }
                if(header2){
                    httpsPost.addHeader("Cookie", cookie);
                }
                if(header3){
                    httpsPost.addHeader("ApiVersion", "v1.3");
                }
                httpsPost.setEntity(stringEntity);
                HttpResponse response = httpClient.execute(httpsPost);
                // On any exception status_code stays 0, so onPostExecute shows no dialog.
                status_code = response.getStatusLine().getStatusCode();
                responseText = EntityUtils.toString(response.getEntity());
            } catch (NullPointerException e) {
                e.printStackTrace();
                responseText = "";
            } catch (IOException e) {
                // Network failures return a readable message and other failures an empty string.
                // Neither parses as JSON, so the authorization check below skips them.
                responseText = "please check network";
            } catch (Exception e) {
                responseText = "";
            }
            return responseText;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            if(result.equalsIgnoreCase("Logout")){
                UtilityFile.callLogin(getActivity());
                return;
            }

            try {
                JSONObject object = new JSONObject(result);
                if(object.has("Message")) {
                    if (object.getString("Message").equalsIgnoreCase("Authorization has been denied for this request.")) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        UtilityFile.callLogin(getActivity());
                    }
                }

            } catch (Exception e) {
            }

            // On 202, position becomes the added lecture's index in the adapter list and is then
            // used in Constants.arr_searchmodel, so the two lists must share order. If no row
            // matches, the value passed to execute is used.
            if(status_code==202){
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.catalog_alertdialog_layout, null);
                builder.setView(dialogView);
                final AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();


                CatalogFragmentAdapter ade = (CatalogFragmentAdapter) catalog_recyclerview.getAdapter();
                ArrayList<LectureModel> dummyST = ade.getCatalogModel();
                LectureModel smm = null;
                for (int j = 0; j < dummyST.size(); j++) {
                    if (Constants.buyLectureId.equalsIgnoreCase(dummyST.get(j).getLectureid())) {
                        smm = dummyST.get(j);
                        smm.setOnlibrary(true);
                        position = j;
                        break;
                    }
                }
                LectureModel sm3 = db.getLecture(smm != null ? smm.getLectureid() : null);
                if (sm3 == null) {
                    ade.notifyDataSetChanged();
                }
                Constants.arr_searchmodel.get(position).setOnlibrary(true);
                TextView no_thanks = (TextView) dialogView.findViewById(R.id.nothanks);
                TextView yes_please = (TextView) dialogView.findViewById(R.id.yes_please);
                yes_please.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        parentActiity.lectures_selected.add(Constants.buyLectureId);
                        ata.navigate("addtoplaylist","");
                    }
                });

                no_thanks.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }
    /**
     * VolleyPutaddlib PUTs inputobj as JSON through Volley as soon as it is constructed, and
     * handles the reply in its own result. Accept, Cookie and ApiVersion are sent only when
     * header1, header2 and header3 are set. With no stored session it reports "Logout" and sends
     * nothing.
     */
    public class VolleyPutaddlib {

        Context conActivity;
        JSONObject inputobj;
        String url1;
        PostResultInterface pri;
        boolean header1,header2,header3;
        int status_code;
        String origin;
        String token;
        int position = 0;


        public VolleyPutaddlib(Activity c, boolean h1, boolean h2
                , boolean h3, String urlpath, String o, JSONObject obj, int pos) {
            conActivity = c;
            inputobj = obj;
            header1 = h1;
            header2 = h2;
            header3 = h3;
            url1 = urlpath;
            origin = o;
            inputobj = obj;
            position = pos;

            HashMap<String, String> v = db.getSessionValues();
            if(v==null){
                result("Logout",status_code);
            }else {
                token = v.get("LDI_SESSION_NAME") + "=" + v.get("LDI_SESSION_ID")
                        + ";" + v.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME")
                        + "=" + v.get("ANALYTICS_LDI_GLOBAL_COOKIE")
                        + ";" + v.get("AUTH_LDI_PROD_ID_NAME")
                        + "=" + v.get("AUTH_LDI_PROD_ID");
                call();
            }
        }

        private void call() {
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.PUT, url1,inputobj, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    result(response.toString(),status_code);
                    if (!response.equals(null)) {
                        Log.e("Your Array Response", response.toString());
                    } else {
                        Log.e("Your Array Response", "Data Null");

                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    int errorcode = error.networkResponse !=null ? error.networkResponse.statusCode : 0;

                    if(errorcode == 401){
                        result("Logout",status_code);
                    }
                }
            }) {


                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    if(header1){
                        params.put("Accept", "application/json");
                    }
                    if(header2){
                        params.put("Cookie", token);
                    }
                    if(header3){
                        params.put("ApiVersion", "v1.3");
                    }
                    return params;
                }

                @Override
                protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    // Captured before the listener runs, so result receives the real HTTP code;
                    // errors leave it at its last value.
                    status_code = response.statusCode;
                    return super.parseNetworkResponse(response);
                }

            };
            RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(160000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
            requestQueue.add(stringRequest);
        }
        /**
         * Same handling as the fragment's result(String, int), except that position is taken from
         * the matching adapter row and reused for Constants.arr_searchmodel.
         */
        private void result(String result, int status_code)
        {
            if(result.equalsIgnoreCase("Logout")){
                UtilityFile.callLogin(getActivity());
                return;
            }else {
                try {
                    JSONObject object = new JSONObject(result);
                    if(object.has("Message")) {
                        if (object.getString("Message").equalsIgnoreCase("Authorization has been denied for this request.")) {
                            // progressDialog resolves to the enclosing fragment's field, since
                            // this class declares none.
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            UtilityFile.callLogin(getActivity());
                        }
                    }
                } catch (Exception e) {
                }
            }
            if(status_code==202){
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.catalog_alertdialog_layout, null);
                builder.setView(dialogView);
                final AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();


                CatalogFragmentAdapter ade = (CatalogFragmentAdapter) catalog_recyclerview.getAdapter();
                ArrayList<LectureModel> dummyST = ade.getCatalogModel();
                LectureModel smm = null;
                for (int j = 0; j < dummyST.size(); j++) {
                    if (Constants.buyLectureId.equalsIgnoreCase(dummyST.get(j).getLectureid())) {
                        smm = dummyST.get(j);
                        smm.setOnlibrary(true);
                        position = j;
                        break;
                    }
                }
                LectureModel sm3 = null;
                if (db != null) {
                    sm3 = db.getLecture(smm != null ? smm.getLectureid() : null);
                }
                if (sm3 == null) {
                    ade.notifyDataSetChanged();
                }
                Constants.arr_searchmodel.get(position).setOnlibrary(true);
                TextView no_thanks =(TextView) dialogView.findViewById(R.id.nothanks);
                TextView yes_please = (TextView) dialogView.findViewById(R.id.yes_please);
                yes_please.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        parentActiity.lectures_selected.add(Constants.buyLectureId);
                        ata.navigate("addtoplaylist","");
                    }
                });

                no_thanks.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }

    }

    //Retrofit

    private String getToken() {
            // Builds the Cookie header from three stored session name/value pairs joined by ";",
            // such as "A=1;B=2;C=3". With no session it returns an empty string, which callers
            // still send.
            String token="";
            HashMap<String, String> sesh = db.getSessionValues();
            if (sesh != null) {
                token =
                        sesh.get("LDI_SESSION_NAME")
                                + "=" + sesh.get("LDI_SESSION_ID")
                                + ";"
                                + sesh.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME")
                                + "=" + sesh.get("ANALYTICS_LDI_GLOBAL_COOKIE")
                                + ";"
                                + sesh.get("AUTH_LDI_PROD_ID_NAME")
                                + "=" + sesh.get("AUTH_LDI_PROD_ID");

            }
        return token;
    }

    /**
     * Posts a search only when online; offline, a toast is shown and the list stays unchanged.
     * Retrofit delivers callbacks on the main thread, so replace can update views directly. A 401
     * opens login, other errors show the server's error body, and transport failures only hide the
     * progress.
     */
    private void searchResult(RequestBody body,String token,String origin){
        if(UtilityFile.isNetworkAvailable(getContext())){
            try{
                UtilityFile.showProgressBar(getContext());
                Call<ResponseBody> call = RetrofitInstance.getInstance().apiInterface.searchPostValue(body,token);

                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(response.isSuccessful() && response.body() != null) {
                            try {
                                String result =  response.body().string();
                                // The origin decides whether replace also stores the default
                                // totals and data.
                                replace(result, origin);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            UtilityFile.disMissProgressBar();
                        }
                        else{
                            UtilityFile.disMissProgressBar();
                            if(response.code()==401){
                                UtilityFile.callLogin(requireContext());
                            }else{
                                try{
                                    UtilityFile.showRetrofitError(response.errorBody().string(),requireContext());
                                }catch (IOException e){
                                    e.printStackTrace();
                                }
                            }

                        }

                    }
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.d("responceerror",String.valueOf(t.getMessage()));
                        UtilityFile.disMissProgressBar();
                    }
                });

            }catch (Exception e){
                Log.d("error",Objects.requireNonNull(e.getMessage()));
            }
        }
        else {
            UtilityFile.showOfflineToastMessage(getContext());
        }
    }

    /**
     * Sends an add-to-library request. Origin "addlecturelibrary" passes that literal to replace,
     * which handles the multi-lecture add. Any other origin sends the body and raw HTTP code to
     * result(String, int), where 202 opens the playlist dialog. Every successful reply logs an
     * analytics event; failed replies are only logged.
     */
    private void addLectures(RequestBody body, String token,String origin){
        if(UtilityFile.isNetworkAvailable(getContext())){
            try{
                UtilityFile.showProgressBar(getContext());

                Call<ResponseBody> call = RetrofitInstance.getInstance().apiInterface.addLectures(body,token);

                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(response.isSuccessful() && response.body() != null) {
                            try {
                                String result =  response.body().string();
                                if(origin.equalsIgnoreCase("addlecturelibrary")){
                                    replace("addlecturelibrary",origin);
                                }else
                                    result(result,response.raw().code());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            UtilityFile.disMissProgressBar();
                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                            Bundle bundle = new Bundle();
                            bundle.putString("userid",Constants.getStringFromSP(getContext(),"ADF_CUSTOMER_ID"));
                            mFirebaseAnalytics.logEvent("cat_manage_add_to_library", bundle);
                        }
                        else{
                            UtilityFile.disMissProgressBar();
                            try {
                                Log.d("responcer",response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.d("responceerror", String.valueOf(t.getMessage()));
                        UtilityFile.disMissProgressBar();
                    }
                });

            }catch (Exception e){
                Log.d("error",Objects.requireNonNull(e.getMessage()));
            }
        }
        else {
            UtilityFile.showOfflineToastMessage(getContext());
        }
    }

    /**
     * Fetches one lecture's library record. position and obj pass through to result so the
     * search fields can be merged.
     */
    private void getLibarires(int lectureId, String token, String origin, LectureModel obj,int position) {
        // Offline, only a toast is shown and result is not called for this lecture, so it is not
        // counted toward libraryResponses.
        if (UtilityFile.isNetworkAvailable(getContext())) {
            try {
                UtilityFile.showProgressBar(getContext());
                Call<ResponseBody> call = RetrofitInstance.getInstance().apiInterface.getLibraries(lectureId, token);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String result = response.body().string();
                                // Successful responses reach result with their body; failures
                                // reach it with an empty one.
                                result(result, response.raw().code(), position, origin, obj);

                            } catch (IOException e) {
                                e.printStackTrace();
                                // A body that cannot be read is treated like a failed fetch, so
                                // the response counter still advances.
                                result("", 200, position, origin, obj);
                            }
                            UtilityFile.disMissProgressBar();
                        } else {
                            UtilityFile.disMissProgressBar();
                            result("", 200, position, origin, obj);

                            try {
                                Log.d("responcer", response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.d("responceerror", String.valueOf(t.getMessage()));
                        UtilityFile.disMissProgressBar();
                        // Transport failures are counted the same way as failed replies, with an
                        // empty body and status 200.
                        result("", 200, position, origin, obj);
                    }
                });
            } catch (Exception e) {
                Log.d("error", Objects.requireNonNull(e.getMessage()));
            }
        } else {
            UtilityFile.showOfflineToastMessage(getContext());
        }
    }

}
