/*
 * Runs the lecture search screen: a two-page pager (Catalog and My Library) whose lists come from
 * a catalog search request and the local database. A search posts a JSON filter, replace() parses
 * the hits, reuses lectures already stored locally and fetches library detail for the rest through
 * getLibarires(), and result() counts those replies before handing the merged list to a new
 * SearchPagerAdapter. navigate() stores paged full-library replies and requests the next page
 * until page 15. State is shared through static Constants fields, the fields downloadLectures,
 * downloadedLectures and libraryResponses, and local broadcasts named cat-event and search-event.
 */
package Fragments;

import Adapters.SearchPagerAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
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
import java.util.Date;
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.norradex.continuum.R;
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
 * Serves as its own PostResultInterface and AdaptertoActivity: pri and ata point back at this
 * instance, so replies gathered by the nested request helpers come back into replace() and
 * navigate().
 */
public class SearchFragment extends Fragment implements View.OnClickListener, PostResultInterface, AdaptertoActivity {
    Button btn_search;
    EditText search_courses;
    LinearLayout info_layout,bottom_player;
    private static final String ARG_PARAM1 = "param1";

    private static final String ARG_PARAM2 = "param2";
    SearchPagerAdapter adapter;
    /**
     * Database helper from DBHelper.getInstance, set in onCreateView; the nested request classes,
     * getToken() and the background task all read it, so none of them may run before the view has
     * been created.
     */
    DBHelper db;
    AdaptertoActivity ata;
    /**
     * Fragment-level dialog shown by starSearch and dismissed through dismissWithCheck in
     * navigate(), result() and AttemptHttpGet; VolleyGet declares its own field with this name.
     */
    ProgressDialog progressDialog;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Titles of the two pager pages; index 0 is the catalog search and index 1 the library,
     * matching the tab_position checks below.
     */
    private String[] titles = {"Catalog", "My Library"};

    PostResultInterface pri;
    /**
     * Latest list handed to a SearchPagerAdapter; replace() publishes a new instance to
     * Constants.arr_searchmodel before filling it, so while items are parsed the shared field and
     * this list are the same object.
     */
    ArrayList<LectureModel> arr_sm = new ArrayList<>();
    ViewPager viewpager_search;
    /**
     * Page the search button acts on: 0 posts a catalog request, 1 broadcasts a search-event. Both
     * onPageScrolled and onPageSelected update it.
     */
    int tab_position = 0;
    int pos;
    boolean sync = false;
    /**
     * Search hits that have no local database record; each gets one library detail fetch, and the
     * list's size is the number of replies result() waits for before publishing.
     */
    private ArrayList<LectureModel> downloadLectures;
    /**
     * Merged list being built for publication: stored records refreshed with the catalog flags,
     * followed by records parsed from fetched details in the order their replies arrive.
     */
    private ArrayList<LectureModel> downloadedLectures;
    /**
     * Count of library detail replies handled for the current search; set to 0 before the fetches
     * start and compared with downloadLectures.size() in result().
     */
    private int libraryResponses;

    /**
     * Page cursor and size for the full-library chain in navigate(); each handled page adds one to
     * pgno, and pages of 500 lectures are requested while pgno stays at or below 15.
     */
    int pgno = 1, pagesize = 500;

    public SearchFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both strings into the argument bundle under the param1 and param2 keys; the framework
     * keeps a fragment's arguments across recreation, so values must travel this way rather than
     * through a constructor.
     */
    public static SearchFragment newInstance(String param1, String param2) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refills the search field from the keyword shared through Constants, so a keyword typed
        // earlier is shown again when the screen resumes.
        search_courses.setText(Constants.search_keywork != "*" ? Constants.search_keywork : "");

        // With no filter and no sort active and an earlier result on record, the shared list goes
        // back to that unfiltered result; catBackedData is written together with arr_searchmodel
        // each time replace() or result() publish, so it holds the last full result set.
        if (Constants.getFilter().size() == 0 && Constants.getSort().size() == 0 && Constants.catBackedData.size() > 0) {
            Constants.arr_searchmodel = Constants.catBackedData;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.search_layout, container, false);


        // Marks the search fragment as the current one in a static field kept in Constants.
        Constants.FRAGMENT_TAG = "searchfrag";

        // The host activity has to supply info_layout and info_screen; both are hidden while this
        // screen is up, and a missing view makes findViewById return null so the following
        // setVisibility call throws.
        info_layout = (LinearLayout) getActivity().findViewById(R.id.info_layout);
        info_layout.setVisibility(View.GONE);
        // Calls createInstance on the Retrofit singleton before searchResult() and the library
        // fetches use its apiInterface.
        retrofit.RetrofitInstance.getInstance().createInstance();

        // Both references point at this fragment, so result() hands search replies to replace()
        // and other library replies to navigate().
        pri = this;
        ata = this;

        ImageView imageView = getActivity().findViewById(R.id.info_screen);
        imageView.setVisibility(View.GONE);

        btn_search = (Button) v.findViewById(R.id.btn_search);
        search_courses = (EditText) v.findViewById(R.id.search_courses);
        search_courses.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text is copied, so clearing the field leaves the previous keyword
                // in Constants until the search button or a publish in replace() overwrites it.
                if (!s.toString().isEmpty()) {
                    Constants.search_keywork = s.toString();
                }
            }
        });

        viewpager_search = v.findViewById(R.id.viewpager_search);
        db = DBHelper.getInstance(getActivity());
        // With results from an earlier search still held in Constants, the background task
        // rebuilds them from local records before the pager gets an adapter; otherwise the pager
        // starts with the shared list, which is empty in this branch.
        if (Constants.arr_searchmodel.size() != 0) {
            new MapLibreryRecordsToSerchRecords().execute();
        } else {
            arr_sm = Constants.arr_searchmodel;
            adapter = new SearchPagerAdapter(getChildFragmentManager(), titles, arr_sm, "");
            viewpager_search.setAdapter(adapter);

        }

        final TabLayout tl = v.findViewById(R.id.search_tablayout);
        tl.setupWithViewPager(viewpager_search);
        tl.setSelectedTabIndicatorHeight(6);
        tl.setTabGravity(TabLayout.GRAVITY_FILL);
        tl.setTabMode(TabLayout.MODE_FIXED);

        // Opens on the library page when any of the three shared flags asks for it; only
        // SearchLibraryAdd is cleared, so that flag causes the jump once while the other two stay
        // as they are.
        if (Constants.SearchMyLibrery == true || Constants.SEARCH_POSITION == 1 || Constants.SearchLibraryAdd == true) {
            viewpager_search.setCurrentItem(1);
            Constants.SearchLibraryAdd = false;
        }
        // SOFT_INPUT_ADJUST_PAN pans the window instead of resizing it when the keyboard opens, so
        // the pager keeps its size.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        viewpager_search.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While a drag is under way this reports the left-most visible page, so
                // tab_position can change before any page is selected.
                tab_position = position;
            }

            @Override
            public void onPageSelected(int position) {
                // The selected page is also stored in Constants.SEARCH_POSITION, which
                // onCreateView and the background task read to reopen the same page later.
                tab_position = position;
                Constants.SEARCH_POSITION = tab_position;
                // Page 0 sends sort on cat-event; page 1 sends sort on search-event together with
                // the current field text, the same message the search button sends on that page.
                if (tab_position == 0) {
                    Intent intent = new Intent("cat-event");
                    intent.putExtra("CAT_EVENT", "sort");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }

                if (tab_position == 1) {
                    String txt = search_courses.getText().toString();
                    Intent myintent = new Intent("search-event");
                    myintent.putExtra("SEARCH_EVENT", "sort");
                    myintent.putExtra("txt", txt);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(myintent);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyword is stored before the empty check, so pressing search with an empty
                // field clears Constants.search_keywork and sends nothing.
                String ss = search_courses.getText().toString();
                Constants.search_keywork = ss;
                if (TextUtils.isEmpty(Constants.search_keywork)) {
                    return;
                }
                // Without a connection no request or broadcast is made and the offline dialog is
                // shown instead.
                if (UtilityFile.isNetworkAvailable(getContext())) {
                    hideKeyBoard();
                    // The library page needs no request: the keyword is logged as an analytics
                    // event named after the keyword itself, with the keyword and customer id as
                    // parameters, and sent on search-event.
                    if (tab_position == 1) {
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                        Bundle bundle = new Bundle();
                        bundle.putString("Searchedkeyword", Constants.search_keywork);
                        bundle.putString("userid", Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID"));
                        mFirebaseAnalytics.logEvent(Constants.search_keywork, bundle);
                        Intent myintent = new Intent("search-event");
                        myintent.putExtra("SEARCH_EVENT", "sort");
                        myintent.putExtra("txt", Constants.search_keywork);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(myintent);
                    } else {
                        if (!TextUtils.isEmpty(ss)) {

                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                            Bundle bundle = new Bundle();
                            bundle.putString("Searchedkeyword", ss);
                            bundle.putString("userid", Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID"));
                            mFirebaseAnalytics.logEvent(ss, bundle);
                            // Builds the catalog search body: one filter of type 0 carrying the
                            // keyword, page 1 of 20 results, sorted by Relevance descending. A
                            // JSONException here only logs, and the body is still sent with
                            // whatever keys were already set.
                            JSONObject inputobj = new JSONObject();
                            JSONObject objFilterType = new JSONObject();
                            JSONArray arr_filtertype = new JSONArray();
                            try {
                                objFilterType.put("FilterType", "0");
                                objFilterType.put("Value", ss);

                                arr_filtertype.put(objFilterType);
                                inputobj.put("Filters", arr_filtertype);
                                inputobj.put("PageNumber", "1");
                                inputobj.put("PageSize", "20");
                                inputobj.put("SortDirection", "Desc");
                                inputobj.put("SortField", "Relevance");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Only page 0 posts the search; the reply comes back into replace()
                            // with origin search.
                            if (tab_position == 0) {
                                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), inputobj.toString());
                                searchResult(body, getToken());
                            }
                        }
                    }
                } else {

                    no_internet_alert();

                }
            }
        });
        return v;
    }

    /**
     * Runs a catalog search with the shared keyword, writing * into Constants.search_keywork when
     * it is empty; unlike the button path it shows a themed loading dialog first and keeps it in
     * progressDialog, the field the dismiss calls in navigate() and AttemptHttpGet act on.
     */
    private void starSearch() {
        if (Constants.search_keywork.isEmpty()) {
            Constants.search_keywork = "*";

        }
        JSONObject inputObject = new JSONObject();
        JSONObject objFilterType = new JSONObject();
        JSONArray arr_filtertype = new JSONArray();
        try {
            objFilterType.put("FilterType", "0");
            objFilterType.put("Value", Constants.search_keywork);

            arr_filtertype.put(objFilterType);
            inputObject.put("Filters", arr_filtertype);
            inputObject.put("PageNumber", "1");
            inputObject.put("PageSize", "20");
            inputObject.put("SortDirection", "Desc");
            inputObject.put("SortField", "Relevance");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (tab_position == 0) {
            progressDialog = ProgressDialog.show(new ContextThemeWrapper(getActivity(), R.style.DialogCustom), "", "Loading...", true);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), inputObject.toString());
            searchResult(body, getToken());
        }
    }

    /**
     * Shows the offline message in a dialog built from the zerocredits layout with its text
     * replaced; the dialog closes on an outside touch or when the dismiss text is tapped.
     */
    private void no_internet_alert() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.zerocredits, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        TextView txt_dismiss = dialogView.findViewById(R.id.tv_dismiss);
        TextView alert_text = (TextView) dialogView.findViewById(R.id.tv_alert_message);
        alert_text.setText("This functionality is available online only. Please connect to the Internet.");

        txt_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {

        v.getId();

    }

    @Override
    public void replace(String successResult, String origin) {
        // Only origin search is handled. Total goes into Constants.Search_Total_Count and each
        // Items entry becomes a LectureModel; the hits are then split into stored lectures,
        // refreshed with catalog flags, and unknown ones fetched one by one. A missing or
        // non-numeric Total makes parseInt throw, so the outer handler only dismisses the progress
        // bar and nothing is published.
        if (origin.equalsIgnoreCase("search")) {
            // The new list is published to Constants at once, so any exception below leaves
            // Constants.arr_searchmodel holding the partly filled list.
            arr_sm = new ArrayList<>();
            Constants.arr_searchmodel = arr_sm;
            try {
                JSONArray jArr;
                JSONObject jobj = new JSONObject(successResult);
                Constants.Search_Total_Count = Integer.parseInt(jobj.optString("Total"));
                jArr = jobj.getJSONArray("Items");

                for (int i = 0; i < jArr.length(); i++) {

                    LectureModel lm = new LectureModel();
                    JSONObject items = jArr.getJSONObject(i);
                    int access_status, PurchaseStatus;
                    boolean onlibrary;
                    String Rating;
                    // optJSONObject returns null when LectureObject is absent, and the next line
                    // then throws NullPointerException, which ends the whole parse in the outer
                    // RuntimeException handler.
                    JSONObject LectureObject = items.optJSONObject("LectureObject");

                    String LectureId = LectureObject.optString("ID");
                    String Name = LectureObject.optString("Name");
                    String Specialty = "";
                    // Specialty is optional; without it the specialty name stays an empty string.
                    if (LectureObject.has("Specialty")) {
                        JSONObject obj1 = LectureObject.getJSONObject("Specialty");
                        Specialty = obj1.optString("Name");

                    }
                    // Only the first speaker's name is kept; a missing or empty speakers array
                    // leaves it empty.
                    String speakers = "";
                    if (LectureObject.has("speakers")) {
                        JSONArray arry1 = LectureObject.getJSONArray("speakers");
                        if (arry1.length() > 0) {
                            JSONObject jobj1 = arry1.getJSONObject(0);
                            speakers = jobj1.optString("SpeakerName");
                        }

                    }
                    // Rating and the per-user state are read from the item itself, not from
                    // LectureObject; optInt and optBoolean give 0 and false when a key is missing.
                    Rating = items.optString("Rating");

                    access_status = items.optInt("AccessStatus");

                    PurchaseStatus = items.optInt("PurchaseStatus");

                    onlibrary = items.optBoolean("OnLibrary");
                    String Education_Objectives = LectureObject.optString("Education_Objectives");
                    String Credits = LectureObject.optString("Credits");
                    String Length = LectureObject.optString("Length");
                    String isfree = LectureObject.optString("IsFreeContent");
                    String ProductId;
                    Date Publication_date = null;
                    try {
                        ProductId = LectureObject.optString("ProductId");
                        // SimpleDateFormat.parse(String) needs only the leading text to match
                        // yyyy-MM-dd, so a value carrying a time after the date still parses; a
                        // value that does not begin with a date leaves Publication_date null.
                        SimpleDateFormat print_date_format = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Publication_date = print_date_format.parse(LectureObject.optString("PublicationDate"));
                        } catch (ParseException e) {
                            e.printStackTrace();

                        }
                        lm.setIsfree(isfree);
                        // ProductId is stored through setDeviceId; the merge below copies it onto
                        // stored records the same way.
                        lm.setDeviceId(ProductId);
                        lm.setLectureid(LectureId);
                        lm.setPublishdate(Publication_date);
                        lm.setName(Name);
                        lm.setSpecialityname(Specialty);
                        lm.setSpeakername(speakers);
                        lm.setRating(Rating);
                        lm.setAccessstatus(access_status);
                        lm.setPurchasestatus(PurchaseStatus);
                        lm.setOnlibrary(onlibrary);
                        lm.setEducationobjectives(Education_Objectives);
                        lm.setCredits(Credits);
                        lm.setLength(Length);

                    } catch (RuntimeException r) {
                        // a failed item abandons the whole result through the outer handler
                        throw r;

                    } catch (Exception e) {
                        UtilityFile.disMissProgressBar();
                        UtilityFile.disMissProgressBar();
                        return;
                    }

                    arr_sm.add(lm);

                }
                // Splits the hits in search order: a hit already in the database keeps its stored
                // detail and takes the catalog's free flag (when non-null), access, purchase,
                // library state, objectives and ProductId; a hit not stored goes to
                // downloadLectures. Example: 5 hits with 3 stored give 3 entries in
                // downloadedLectures now and 2 detail fetches.
                downloadLectures = new ArrayList<>();
                downloadedLectures = new ArrayList<>();
                for (int i = 0; i < arr_sm.size(); i++) {
                    LectureModel lectureModel = db.getLecture(arr_sm.get(i).getLectureid());
                    if (lectureModel != null) {
                        String Isfree = arr_sm.get(i).getIsfree();
                        if (Isfree != null) {
                            lectureModel.setIsfree(Isfree);
                        }
                        lectureModel.setAccessstatus(arr_sm.get(i).getAccessstatus());
                        lectureModel.setPurchasestatus(arr_sm.get(i).getPurchasestatus());
                        lectureModel.setOnlibrary(arr_sm.get(i).isOnlibrary());
                        lectureModel.setEducationobjectives(arr_sm.get(i).getEducationobjectives());
                        lectureModel.setDeviceId(arr_sm.get(i).getDeviceId());
                        downloadedLectures.add(lectureModel);
                    } else {
                        downloadLectures.add(arr_sm.get(i));
                    }
                }
                // With anything left to fetch, publishing waits for result() to count the replies;
                // otherwise the merged list is published right here.
                if (downloadLectures.size() > 0) {
                    // Reset before the loop so replies counted for an earlier search do not carry
                    // into this one.
                    libraryResponses = 0;
                    for (int i = 0; i < downloadLectures.size(); i++) {
                        String Library_Url = "https://www.lecture-service.example/services//library/?id=" + downloadLectures.get(i).getLectureid();
                        // result() counts the responses as they are handled, failed fetches
                        // included, and publishes when the count reaches downloadLectures.size().
                        // With 3 lectures to fetch, the pager is rebuilt when the third response
                        // is handled, whichever lecture it is for. Lecture ids must parse as int.
                        // A non-numeric id throws here, the RuntimeException handler below takes
                        // over, and the remaining requests are not sent.
                        getLibarires(Integer.parseInt(downloadLectures.get(i).getLectureid()), getToken(), "Librery", downloadLectures.get(i), i + 1);
                    }
                } else {
                    // Publishes in three places: both shared Constants fields and a fresh
                    // SearchPagerAdapter, which receives the field text as its search string when
                    // the field is not empty.
                    Constants.arr_searchmodel = downloadedLectures;
                    Constants.catBackedData = downloadedLectures;
                    // The shared keyword is set back to what the field shows, which can be empty,
                    // since the text watcher never writes an empty value.
                    Constants.search_keywork = search_courses.getText().toString();
                    Constants.Disable = false;
                    if (TextUtils.isEmpty(search_courses.getText().toString())) {
                        adapter = new SearchPagerAdapter(getChildFragmentManager(), titles, downloadedLectures, "");
                        viewpager_search.setAdapter(adapter);
                    } else {
                        adapter = new SearchPagerAdapter(getChildFragmentManager(), titles, downloadedLectures, search_courses.getText().toString());
                        viewpager_search.setAdapter(adapter);
                    }
                    // Sends changeCount on cat-event after the pager is replaced;
                    // Search_Total_Count was already set from Total at the start of this method.
                    Intent intent = new Intent("cat-event");
                    intent.putExtra("CAT_EVENT", "changeCount");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }
            } catch (RuntimeException r) {
                // Either handler only dismisses the progress bar, leaving the pager on its
                // previous adapter.
                UtilityFile.disMissProgressBar();
            } catch (Exception e) {
                UtilityFile.disMissProgressBar();
            }
            // Runs after the try and after either handler, so the progress bar is dismissed
            // whether parsing succeeded or not.
            UtilityFile.disMissProgressBar();
        }
    }

    /**
     * Rebuilds the shown list from local records: for each entry in Constants.arr_searchmodel,
     * every record from db.getUser(true) whose lecture id matches, ignoring case, takes the
     * catalog's library, purchase, free and access values and is added. Entries without a local
     * record are left out. The nested scan makes one comparison per pair, so 100 results against
     * 400 records cost 40,000 comparisons.
     */
    private class MapLibreryRecordsToSerchRecords extends AsyncTask<Void, Void, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is shown on the UI thread before the database work starts and is
            // dismissed in onPostExecute.
            pd = ProgressDialog.show(getActivity(), "", "Loading...", true);
        }

        @Override
        protected String doInBackground(Void... voids) {

            // arr_sm is replaced on the background thread; AsyncTask makes these writes visible to
            // onPostExecute, which reads the field on the UI thread.
            arr_sm = new ArrayList<>();
            ArrayList<LectureModel> arrayList = db.getUser(true);
            for (int i = 0; i < Constants.arr_searchmodel.size(); i++) {
                for (int j = 0; j < arrayList.size(); j++) {
                    LectureModel lm1 = Constants.arr_searchmodel.get(i);
                    LectureModel lm2 = arrayList.get(j);
                    if (lm1.getLectureid().equalsIgnoreCase(lm2.getLectureid())) {
                        lm2.setOnlibrary(lm1.isOnlibrary());
                        lm2.setPurchasestatus(lm1.getPurchasestatus());
                        lm2.setIsfree(lm1.getIsfree());
                        lm2.setAccessstatus(lm1.getAccessstatus());
                        // The stored record is added, not the catalog entry, so the pager shows
                        // stored detail with current catalog flags; a lecture id that matches two
                        // stored records adds both.
                        arr_sm.add(lm2);
                    }
                }
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            adapter = new SearchPagerAdapter(getChildFragmentManager(), titles, arr_sm, "");
            viewpager_search.setAdapter(adapter);
            // Reopens the page last recorded in Constants.SEARCH_POSITION on the new adapter.
            viewpager_search.setCurrentItem(Constants.SEARCH_POSITION);
            pd.dismiss();
        }
    }


    /**
     * Hides the soft keyboard through the focused view's window token; with nothing focused the
     * keyboard is left as it is.
     */
    private void hideKeyBoard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Handles one page of the full library when origin is home: each Lectures entry becomes a
     * LectureModel written to the database and appended to Constants.arr_lecture_model, then the
     * next page is requested. Once pgno passes 15 the chain ends, SEARCH_SYNC is saved, the
     * collected list becomes the library list and, if the field holds text and the catalog page is
     * current, a catalog search for that text is posted.
     */
    @Override
    public void navigate(String successResult, String origin) {
        if (origin.equalsIgnoreCase("home")) {
            ArrayList<LectureModel> arayList = new ArrayList<>();
            try {
                // A missing Lectures array throws here and is caught by the outer handler; the
                // code after the try still runs, so the page counter advances and the next page is
                // requested anyway.
                JSONObject response = new JSONObject(successResult);
                JSONArray lecturesArr = response.getJSONArray("Lectures");
                try {
                    JSONObject wrapper = new JSONObject();
                    wrapper.put("uniqueArrays", response.getJSONArray("Lectures"));
                    // insertUser_list runs once for each handled page, before that page's lectures
                    // are stored.
                    db.insertUser_list("inserted");
                    if (lecturesArr != null) {
                        for (int j = 0; j < lecturesArr.length(); j++) {
                            // A JSONException on any entry, such as one without a Lecture object
                            // or with an empty speakers array, stops this page's loop; entries
                            // parsed before it stay in arayList and in the database.
                            final JSONObject items = lecturesArr.getJSONObject(j);
                            LectureModel lm = new LectureModel();
                            lm.setCustomerid(items.optString("CustomerID"));
                            lm.setLectureid(items.optString("LectureID"));
                            // Bookmark arrives in seconds and is stored as milliseconds in text:
                            // 90 becomes 90000, and a null or missing value becomes 0.
                            String bookmark = items.isNull("Bookmark") ? "" : items.optString("Bookmark");
                            long bookmark_value = 0;
                            if (bookmark.isEmpty()) {
                                bookmark = "";
                            } else {
                                bookmark_value = Long.parseLong(bookmark);
                            }
                            lm.setBookmark("" + (bookmark_value * 1000));
                            lm.setIsArchived(items.optString("IsArchived"));
                            lm.setCanDelete(items.optString("CanDelete"));
                            lm.setStatusfriendly(items.optString("StatusFriendly"));
                            lm.setAccessstatus(items.optInt("AccessStatus"));

                            lm.setRating(items.optString("Rating"));


                            lm.setName(items.getJSONObject("Lecture").optString("Name"));
                            lm.setDisclaimers(items.getJSONObject("Lecture").optString("Disclaimers"));
                            lm.setSummary(items.getJSONObject("Lecture").optString("Summary"));
                            lm.setEducation_objectives(items.getJSONObject("Lecture").optString("Education_Objectives"));
                            lm.setAcknowledgement(items.getJSONObject("Lecture").optString("Acknowledgement"));
                            lm.setSuggested_reading(items.getJSONObject("Lecture").optString("Suggested_Reading"));

                            SimpleDateFormat print_date_format = new SimpleDateFormat("yyyy-MM-dd");
                            Date Publication_date;
                            try {
                                Publication_date = print_date_format.parse(items.getJSONObject("Lecture").optString("PublicationDate"));
                            } catch (ParseException e) {
                                e.printStackTrace();
                                Publication_date = null;
                            }

                            lm.setLength(items.getJSONObject("Lecture").optString("Length"));
                            lm.setPartOfBoardReview(items.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));
                            lm.setMediaPath(items.getJSONObject("Lecture").optString("MediaPath"));
                            lm.setPublishdate(Publication_date);
                            lm.setSpeakername(items.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("SpeakerName"));
                            lm.setSpeakerguid(items.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("Guid"));
                            lm.setCredits(items.getJSONObject("Lecture").optString("Credits"));

                            lm.setLength(items.getJSONObject("Lecture").optString("Length"));
                            lm.setPartOfBoardReview(items.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));
                            lm.setMediaPath(items.getJSONObject("Lecture").optString("MediaPath"));
                            lm.setSpecialityname(items.getJSONObject("Lecture").getJSONObject("Specialty").optString("Name"));
                            lm.setSpecialityguid(items.getJSONObject("Lecture").getJSONObject("Specialty").optString("Guid"));
                            JSONArray topics = items.getJSONObject("Lecture").getJSONArray("Topics");
                            ArrayList<TopicModel> arr_topicmodel = new ArrayList<>();
                            for (int t = 0; t < topics.length(); t++) {
                                TopicModel tm = new TopicModel();
                                tm.setTopicname(items.getJSONObject("Lecture").getJSONArray("Topics").getJSONObject(t).optString("Name"));
                                tm.setTopicguid(items.getJSONObject("Lecture").getJSONArray("Topics").getJSONObject(t).optString("Guid"));
                                arr_topicmodel.add(tm);
                            }
                            lm.setArrtopicmodels(arr_topicmodel);
                            JSONArray Qualifies = items.getJSONObject("Lecture").getJSONArray("Qualifies");
                            ArrayList<QualifiesModel> arr_qualifiesmodel = new ArrayList<>();

                            for (int q = 0; q < Qualifies.length(); q++) {
                                QualifiesModel qm = new QualifiesModel();
                                qm.setQualifiesname(items.getJSONObject("Lecture").getJSONArray("Qualifies").getJSONObject(q).optString("Name"));
                                qm.setQualifiesguid(items.getJSONObject("Lecture").getJSONArray("Qualifies").getJSONObject(q).optString("Guid"));
                                arr_qualifiesmodel.add(qm);
                            }
                            lm.setArrqualifymodels(arr_qualifiesmodel);

                            // The specialty's IsCoBranded flag is stored as the text 1 or 0.
                            if (items.getJSONObject("Lecture").getJSONObject("Specialty").optBoolean("IsCoBranded")) {
                                lm.setIs_cobrand("1");
                            } else {
                                lm.setIs_cobrand("0");
                            }
                            lm.setBrand_logo(items.getJSONObject("Lecture").getJSONObject("Specialty").optString("BrandLogo"));
                            lm.setAssociation_logo(items.getJSONObject("Lecture").getJSONObject("Specialty").optString("AssociationLogo"));
                            // When db.columnExists reports the lecture id, only the bookmark and
                            // StatusFriendly are written; otherwise the full model is inserted
                            // with the current time.
                            if (db.columnExists(lm.getLectureid())) {
                                db.updateBookMark(lm.getLectureid(), lm.getBookmark(), lm.getStatusfriendly());
                            } else {
                                db.insertUser(lm, new Date(), true);
                            }
                            arayList.add(lm);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Constants.arr_lecture_model is replaced by a new list holding the earlier pages
            // followed by this page, so code holding the old list object does not see it change.
            ArrayList<LectureModel> arr = new ArrayList<>();
            arr.addAll(Constants.arr_lecture_model);
            Constants.arr_lecture_model = new ArrayList<>();
            Constants.arr_lecture_model.addAll(arr);
            Constants.arr_lecture_model.addAll(arayList);
            // Trace with pgno at 1: the first handled page makes it 2 and requests page 2; the
            // reply to page 15 makes it 16, which ends the chain.
            pgno = pgno + 1;
            if (pgno <= 15) {
                String str_nxt = "https://www.lecture-service.example/services/library/all?pageNumber=" + pgno + "&pageSize=" + pagesize;
                pos = 0;

                // The next page returns through getLibariresAll() and result() with origin home,
                // which lands back in this method.
                getLibariresAll(pgno, getToken(), "home", null, pagesize);
            } else {
                // Chain finished: the dialog in progressDialog is dismissed, the sync flag is
                // saved to shared preferences, and the library list now shares the collected list
                // object.
                UtilityFile.dismissWithCheck(progressDialog);
                Constants.setBooleanToSP(getActivity(), "SEARCH_SYNC", true);
                Constants.arr_mylibrary_lecture_model = Constants.arr_lecture_model;
                String text = search_courses.getText().toString();

                if (!TextUtils.isEmpty(text)) {

                    // Same filter body as the search button but with a page size of 10, and it is
                    // posted only while the catalog page is current.
                    JSONObject inputobj = new JSONObject();
                    JSONObject objFilterType = new JSONObject();
                    JSONArray arr_filtertype = new JSONArray();
                    try {
                        objFilterType.put("FilterType", "0");
                        objFilterType.put("Value", text);

                        arr_filtertype.put(objFilterType);
                        inputobj.put("Filters", arr_filtertype);
                        inputobj.put("PageNumber", "1");
                        inputobj.put("PageSize", "10");
                        inputobj.put("SortDirection", "Desc");
                        inputobj.put("SortField", "Relevance");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (tab_position == 0) {
                        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), inputobj.toString());
                        searchResult(body, getToken());
                    }
                }
            }
        }
    }

    /**
     * Routes a library response. "Librery" responses are stored one lecture at a time, and any
     * other origin is forwarded to navigate(). The position argument is not used.
     */
    private void result(String successResult, int status_code, int position, String origin, LectureModel model) {
        // The Logout marker, passed when no session values are stored or the server answered 401,
        // sends the user to login without any further handling.
        if (successResult.equalsIgnoreCase("Logout")) {
            UtilityFile.callLogin(getActivity());
        } else {
            // A body whose Message equals the authorization-denied text also starts login; any
            // other body, including one that is not JSON, is ignored here and handling continues
            // below.
            try {
                JSONObject jobj = new JSONObject(successResult);
                if (jobj.has("Message")) {
                    if (jobj.getString("Message").equalsIgnoreCase("Authorization has been denied for this request.")) {
                        UtilityFile.callLogin(getActivity());
                    }
                }

            } catch (Exception e) {
            }

            // Only status 200 goes further, so a reply carrying any other code is neither stored
            // nor counted toward libraryResponses.
            if (status_code == 200) {
                if (origin.equalsIgnoreCase("Librery")) {
                    // An empty or malformed body adds nothing, since insertLibreryRecord swallows
                    // its parse errors, but the reply is still counted on the next line.
                    insertLibreryRecord(successResult, model);
                    // This publishes only when the last pending response is handled, failed fetches
                    // included. Earlier responses just add their record to downloadedLectures.
                    if (++libraryResponses == downloadLectures.size()) {
                        Constants.arr_searchmodel = downloadedLectures;
                        Constants.catBackedData = downloadedLectures;
                        Constants.Disable = false;
                        if (TextUtils.isEmpty(search_courses.getText().toString())) {
                            adapter = new SearchPagerAdapter(getChildFragmentManager(), titles, downloadedLectures, "");
                            viewpager_search.setAdapter(adapter);
                        } else {
                            adapter = new SearchPagerAdapter(getChildFragmentManager(), titles, downloadedLectures, search_courses.getText().toString());
                            viewpager_search.setAdapter(adapter);
                        }
                        Intent intent = new Intent("cat-event");
                        intent.putExtra("CAT_EVENT", "changeCount");
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        UtilityFile.dismissWithCheck(progressDialog);
                    }
                } else {
                    // ata is this fragment, so every origin other than Librery ends in navigate(),
                    // which acts only on home.
                    ata.navigate(successResult, origin);
                }
            }
        }
    }

    /**
     * Parses one library detail into a LectureModel, lets the catalog entry LM override the free
     * flag (when non-null), access, purchase, library state and objectives, tags it CAT, writes it
     * to the database and appends it to downloadedLectures. A JSONException or
     * NullPointerException drops the record silently, so the caller's count still advances while
     * the list gains nothing.
     */
    private void insertLibreryRecord(String str_response, LectureModel LM) {
        try {
            JSONObject items = new JSONObject(str_response);
            LectureModel lm = new LectureModel();

            lm.setCustomerid(items.optString("CustomerID"));
            lm.setLectureid(items.optString("LectureID"));
            String bookmark = items.isNull("Bookmark") ? "" : items.optString("Bookmark");
            long bookmark_value = 0;
            if (bookmark.isEmpty()) {
                bookmark = "";
            } else {
                bookmark_value = Long.parseLong(bookmark);
            }
            // Seconds to milliseconds, as in navigate(): a Bookmark of 45 is stored as 45000.
            lm.setBookmark("" + (bookmark_value * 1000));
            lm.setIsArchived(items.optString("IsArchived"));
            lm.setCanDelete(items.optString("CanDelete"));
            lm.setStatusfriendly(items.optString("StatusFriendly"));
            lm.setAccessstatus(items.optInt("AccessStatus"));

            lm.setRating(items.optString("Rating"));


            lm.setName(items.getJSONObject("Lecture").optString("Name"));
            lm.setDisclaimers(items.getJSONObject("Lecture").optString("Disclaimers"));
            lm.setSummary(items.getJSONObject("Lecture").optString("Summary"));
            lm.setEducation_objectives(items.getJSONObject("Lecture").optString("Education_Objectives"));
            lm.setAcknowledgement(items.getJSONObject("Lecture").optString("Acknowledgement"));
            lm.setSuggested_reading(items.getJSONObject("Lecture").optString("Suggested_Reading"));
            lm.setDeviceId(items.getJSONObject("Lecture").optString("ProductId"));

            SimpleDateFormat print_date_format = new SimpleDateFormat("yyyy-MM-dd");
            Date Publication_date;
            try {
                Publication_date = print_date_format.parse(items.getJSONObject("Lecture").optString("PublicationDate"));
            } catch (ParseException e) {
                e.printStackTrace();
                Publication_date = null;
            }

            lm.setLength(items.getJSONObject("Lecture").optString("Length"));
            lm.setPartOfBoardReview(items.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));
            lm.setMediaPath(items.getJSONObject("Lecture").optString("MediaPath"));
            lm.setPublishdate(Publication_date);
            lm.setSpeakername(items.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("SpeakerName"));
            lm.setSpeakerguid(items.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("Guid"));
            lm.setCredits(items.getJSONObject("Lecture").optString("Credits"));

            lm.setLength(items.getJSONObject("Lecture").optString("Length"));
            lm.setPartOfBoardReview(items.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));
            lm.setMediaPath(items.getJSONObject("Lecture").optString("MediaPath"));
            lm.setSpecialityname(items.getJSONObject("Lecture").getJSONObject("Specialty").optString("Name"));
            lm.setSpecialityguid(items.getJSONObject("Lecture").getJSONObject("Specialty").optString("Guid"));
            JSONArray topics = items.getJSONObject("Lecture").getJSONArray("Topics");
            ArrayList<TopicModel> arr_topicmodel = new ArrayList<>();
            for (int t = 0; t < topics.length(); t++) {
                TopicModel tm = new TopicModel();
                tm.setTopicname(items.getJSONObject("Lecture").getJSONArray("Topics").getJSONObject(t).optString("Name"));
                tm.setTopicguid(items.getJSONObject("Lecture").getJSONArray("Topics").getJSONObject(t).optString("Guid"));
                arr_topicmodel.add(tm);
            }
            lm.setArrtopicmodels(arr_topicmodel);
            JSONArray Qualifies = items.getJSONObject("Lecture").getJSONArray("Qualifies");
            ArrayList<QualifiesModel> arr_qualifiesmodel = new ArrayList<>();

            for (int q = 0; q < Qualifies.length(); q++) {
                QualifiesModel qm = new QualifiesModel();
                qm.setQualifiesname(items.getJSONObject("Lecture").getJSONArray("Qualifies").getJSONObject(q).optString("Name"));
                qm.setQualifiesguid(items.getJSONObject("Lecture").getJSONArray("Qualifies").getJSONObject(q).optString("Guid"));
                arr_qualifiesmodel.add(qm);
            }
            lm.setArrqualifymodels(arr_qualifiesmodel);

            if (items.getJSONObject("Lecture").getJSONObject("Specialty").optBoolean("IsCoBranded")) {
                lm.setIs_cobrand("1");
            } else {
                lm.setIs_cobrand("0");
            }
            lm.setBrand_logo(items.getJSONObject("Lecture").getJSONObject("Specialty").optString("BrandLogo"));
            lm.setAssociation_logo(items.getJSONObject("Lecture").getJSONObject("Specialty").optString("AssociationLogo"));
            String Isfree = LM.getIsfree();
            if (Isfree != null) {
                lm.setIsfree(Isfree);
            }
            // Overwrites the access status parsed above with the catalog entry's value, so the
            // search result's per-user state takes precedence over the fetched detail.
            lm.setAccessstatus(LM.getAccessstatus());
            lm.setPurchasestatus(LM.getPurchasestatus());
            lm.setOnlibrary(LM.isOnlibrary());
            lm.setEducationobjectives(LM.getEducationobjectives());
            lm.setType("CAT");
            if (db.columnExists(lm.getLectureid())) {
                db.updateBookMark(lm.getLectureid(), lm.getBookmark(), lm.getStatusfriendly());
            } else {
                db.insertUser(lm, new Date(), true);
            }
            downloadedLectures.add(lm);
        } catch (JSONException e) {
        } catch (NullPointerException n) {
        }
    }

    /**
     * Same session and authorization checks as the library variant; a 200 reply then goes to
     * pri.replace(), which is this fragment.
     */
    private void result(String successResult, int status_code, String origin) {
        if (successResult.equalsIgnoreCase("Logout")) {
            UtilityFile.callLogin(getActivity());
        } else {
            try {
                JSONObject jobj = new JSONObject(successResult);
                if (jobj.has("Message")) {
                    if (jobj.getString("Message").equalsIgnoreCase("Authorization has been denied for this request.")) {
                        UtilityFile.callLogin(getActivity());
                    }
                }

            } catch (Exception e) {
            }

            if (status_code == 200) {
                pri.replace(successResult, origin);
            }
        }
    }


    /**
     * Joins the three stored session name and value pairs into one cookie string of the form
     * name=value;name=value;name=value. With no stored session values it returns an empty string,
     * and callers send their request with that token.
     */
    private String getToken() {
        String tokens = "";
        HashMap<String, String> queryParams = db.getSessionValues();
        if (queryParams == null) {
            return "";
        } else {
            String ldisessionname = queryParams.get("LDI_SESSION_NAME");
            String ldisessionid = queryParams.get("LDI_SESSION_ID");
            String global_name = queryParams.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME");
            String ldi_global = queryParams.get("ANALYTICS_LDI_GLOBAL_COOKIE");
            String prod_id_name = queryParams.get("AUTH_LDI_PROD_ID_NAME");
            String prod_id = queryParams.get("AUTH_LDI_PROD_ID");
            tokens = ldisessionname + "=" + ldisessionid + ";" + global_name + "=" + ldi_global + ";" + prod_id_name + "=" + prod_id;
        }
        return tokens;
    }

    /**
     * Posts inputobj as a UTF-8 JSON body with the Apache client on a background thread, then
     * hands a 200 reply to pri.replace() with origin. Each header flag adds one header: content
     * type, session cookie, API version. execute must be given at least one String, because
     * doInBackground reads params[0].
     */
    public class AttemptHttpPost extends AsyncTask<String, Void, String> {
        List<Cookie> cookies;
        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        String responseBody;
        Context conActivity;
        HttpParams httpParameters;
        JSONObject inputobj;
        boolean header1;
        boolean header2;
        boolean header3;
        String url;
        PostResultInterface pri;
        String origin;
        String param;
        int status_code;
        HttpParams httptimeout;

        public AttemptHttpPost(Activity conActivity, Fragment f, boolean header1, boolean header2, boolean header3, String url, String origin, JSONObject inputobj) {
            this.conActivity = conActivity;
            this.inputobj = inputobj;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.url = url;
            this.origin = origin;
            pri = (PostResultInterface) f;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            param = params[0];
            httpParameters = new BasicHttpParams();
            // Connection and read timeouts are both 30 seconds.
            int timeoutSocket = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutSocket);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);


            try {

                StringEntity se = new StringEntity(inputobj.toString(), "UTF-8");
                EasyHttpClient httpClient = new EasyHttpClient();
                HttpPost httpPost = new HttpPost(url);
                httpPost.setParams(httpParameters);
                String ldi_session_name = "", ldi_session_id = "", ganalytics_name = "", ganalytics_id = "", auth_ldi_name = "", auth_ldi_id = "";
                HashMap<String, String> queryParams = db.getSessionValues();
                // No stored session returns the Logout marker, which onPostExecute turns into a
                // login call.
                if (queryParams == null) {
                    return "Logout";
                } else {
                    ldi_session_name = queryParams.get("LDI_SESSION_NAME");
                    ldi_session_id = queryParams.get("LDI_SESSION_ID");
                    ganalytics_name = queryParams.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME");
                    ganalytics_id = queryParams.get("ANALYTICS_LDI_GLOBAL_COOKIE");
                    auth_ldi_name = queryParams.get("AUTH_LDI_PROD_ID_NAME");
                    auth_ldi_id = queryParams.get("AUTH_LDI_PROD_ID");
                }
                String strcookie = ldi_session_name + "=" + ldi_session_id + ";" + ganalytics_name + "=" + ganalytics_id + ";" + auth_ldi_name + "=" + auth_ldi_id;
                if (header1) {
                    httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                }
                if (header2) {
                    httpPost.addHeader("Cookie", strcookie);
                }
                if (header3) {
                    httpPost.addHeader("ApiVersion", "v1.3");
                }
                httpPost.setEntity(se);

                HttpResponse response = httpClient.execute(httpPost);
                status_code = response.getStatusLine().getStatusCode();
                HttpEntity entity = response.getEntity();
                String result = EntityUtils.toString(entity);
                responseBody = result;

            } catch (NullPointerException n) {
                n.printStackTrace();
            } catch (IOException e) {
                // An I/O failure returns this text in place of a body; it is not JSON, so unless a
                // 200 status line was already read, onPostExecute does nothing with it.
                responseBody = "please check network";
            } catch (Exception e) {
            }

            return responseBody;
        }

        @Override
        protected void onPostExecute(String successResult) {
            super.onPostExecute(successResult);
            // Same checks as result(): the Logout marker or the authorization-denied Message
            // starts login, and only a 200 reply reaches replace().
            if (successResult.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(getActivity());
            } else {
                try {
                    JSONObject jobj = new JSONObject(successResult);
                    if (jobj.has("Message")) {
                        if (jobj.getString("Message").equalsIgnoreCase("Authorization has been denied for this request.")) {
                            UtilityFile.callLogin(getActivity());
                        }
                    }

                } catch (Exception e) {
                }

                if (status_code == 200) {
                    pri.replace(successResult, origin);
                }
            }
        }
    }


    /**
     * Constructing one sends the request: the constructor reads the session and either reports
     * Logout through result() or builds the cookie token and calls call(). The JSON reply goes
     * back through the three-argument result() with origin, which passes a 200 reply to replace().
     */
    public class VolleyPost{

        Context conActivity;
        boolean header1;
        boolean header2;
        boolean header3;
        JSONObject inputobj;
        int status_code;
        String url;
        PostResultInterface pri;
        String origin;
        String param;
        String token;
        public VolleyPost(Activity activity,Fragment fragment, boolean header1, boolean header2, boolean header3, String url, String origin, JSONObject inputobj) {

            this.conActivity = activity;
            this.inputobj = inputobj;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.url = url;
            this.origin = origin;
            pri = (PostResultInterface) fragment;
            String ldi_session_name = "", ldi_session_id = "", ganalytics_name = "", ganalytics_id = "", auth_ldi_name = "", auth_ldi_id = "";

            HashMap<String, String> queryParams = db.getSessionValues();
            if (queryParams == null) {
                // status_code is still 0 at this point, but result() checks for the Logout marker
                // before it looks at the status.
                result("Logout", status_code, origin);
            } else {
                ldi_session_name = queryParams.get("LDI_SESSION_NAME");
                ldi_session_id = queryParams.get("LDI_SESSION_ID");
                ganalytics_name = queryParams.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME");
                ganalytics_id = queryParams.get("ANALYTICS_LDI_GLOBAL_COOKIE");
                auth_ldi_name = queryParams.get("AUTH_LDI_PROD_ID_NAME");
                auth_ldi_id = queryParams.get("AUTH_LDI_PROD_ID");
                token = ldi_session_name + "=" + ldi_session_id + ";" + ganalytics_name + "=" + ganalytics_id + ";" + auth_ldi_name + "=" + auth_ldi_id;
                call();
            }

        }

        private void call() {
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, inputobj,
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            String res = response.toString();
                            result(res, status_code, origin);
                            response = null;

                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    int code = 0;
                    if (volleyError.networkResponse != null) {
                        code = volleyError.networkResponse.statusCode;
                    }
                    // Only a 401 is reported, as Logout; any other error, or an error with no
                    // network response, ends the request without a callback.
                    if (code == 401) {
                        result("Logout", status_code, origin);
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // header1 adds Accept in this class, whereas in AttemptHttpPost the same flag
                    // sets Content-Type.
                    if (header1) {
                        headers.put("Accept", "application/json");
                    }
                    if (header2) {
                        headers.put("Cookie", token);
                    }
                    if (header3) {
                        headers.put("ApiVersion", "v1.3");
                    }

                    return headers;
                }

                @Override
                protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    // parseNetworkResponse runs before the listener, so status_code already holds
                    // the HTTP code when onResponse calls result().
                    status_code = response.statusCode;
                    return super.parseNetworkResponse(response);
                }

            };
            int socketTimeout = 160000;
            RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
            // Allows 160 seconds for the first attempt and one retry; the 1.0 multiplier grows the
            // retry's timeout by its own size, to 320 seconds.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
            jsonObjReq.setRetryPolicy(policy);
            requestQueue.add(jsonObjReq);
        }

    }

    /**
     * GETs url with the Apache client on a background thread and reads the body line by line;
     * onPostExecute stores a Librery reply through insertLibreryRecord or passes other replies to
     * ata.navigate(). execute must be given one Integer, kept as position.
     */
    public class AttemptHttpGet extends AsyncTask<Integer, Void, String> {
        List<Cookie> cookies;
        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        Context conActivity;
        HttpParams httpParameters;
        boolean header1;
        boolean header2;
        boolean header3;
        String url;
        Fragment f;
        AdaptertoActivity ata;
        AdaptertoActivityNew ataNew;
        String origin;
        int status_code;
        HttpParams httptimeout;
        InputStream is = null;
        JSONObject jObj = null;
        /**
         * Stays the empty string when the request fails before the body is read; onPostExecute
         * then finds no JSON and, unless a 200 status was already read, does nothing.
         */
        String json = "";
        private LectureModel model;
        int position=0;

        /**
         * Three constructors choose the callback: the first two cast the fragment or the activity
         * to AdaptertoActivity, the third casts the fragment to AdaptertoActivityNew. Only the
         * first stores a model, which insertLibreryRecord needs to copy catalog flags for Librery
         * replies.
         */
        public AttemptHttpGet(Activity conActivity, Fragment f, boolean header1, boolean header2, boolean header3, String url, LectureModel model, String origin) {
            this.conActivity = conActivity;
            this.url = url;
            this.f = f;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
            this.model = model;
            ata = (AdaptertoActivity) f;

        }

        public AttemptHttpGet(Activity conActivity, boolean header1, boolean header2, boolean header3, String url, String origin) {
            this.conActivity = conActivity;
            this.url = url;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
            ata = (AdaptertoActivity) conActivity;

        }

        public AttemptHttpGet(Fragment f, boolean header1, boolean header2, boolean header3, String url, String origin) {
            this.url = url;
            this.f = f;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
            ataNew = (AdaptertoActivityNew) f;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Integer... params) {
            position = params[0];
            httpParameters = new BasicHttpParams();
            int timeoutSocket = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutSocket);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            String ldi_session_name = "", ldi_session_id = "", ganalytics_name = "", ganalytics_id = "", auth_ldi_name = "", auth_ldi_id = "";
            HashMap<String, String> queryParams = db.getSessionValues();
            if (queryParams == null) {
                return "Logout";
            } else {
                ldi_session_name = queryParams.get("LDI_SESSION_NAME");
                ldi_session_id = queryParams.get("LDI_SESSION_ID");
                ganalytics_name = queryParams.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME");
                ganalytics_id = queryParams.get("ANALYTICS_LDI_GLOBAL_COOKIE");
                auth_ldi_name = queryParams.get("AUTH_LDI_PROD_ID_NAME");
                auth_ldi_id = queryParams.get("AUTH_LDI_PROD_ID");
            }

            String strcookie = ldi_session_name + "=" + ldi_session_id + ";" + ganalytics_name + "=" + ganalytics_id + ";" + auth_ldi_name + "=" + auth_ldi_id;
            try {
                EasyHttpClient httpClient = new EasyHttpClient();
                HttpGet httpGet = new HttpGet(url);
                httpGet.setParams(httpParameters);
                if (header1) {
                    httpGet.setHeader("Content-Type", "application/json;charset=utf-8");
                }
                if (header2) {
                    httpGet.addHeader("Cookie", strcookie);
                }
                if (header3) {
                    httpGet.addHeader("ApiVersion", "v1.3");
                }

                HttpResponse response = httpClient.execute(httpGet);
                status_code = response.getStatusLine().getStatusCode();
                HttpEntity httpEntity = response.getEntity();
                is = httpEntity.getContent();
                // Every line is appended with a newline, so the collected string ends with one
                // even when the body did not.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                json = sb.toString();
            } catch (NullPointerException n) {
                // The field holds a dialog only after a search showed one; a dialog may be
                // dismissed from this background thread.
                UtilityFile.dismissWithCheck(progressDialog);
                n.printStackTrace();
            } catch (IOException e) {
                UtilityFile.dismissWithCheck(progressDialog);
            } catch (Exception e) {
                UtilityFile.dismissWithCheck(progressDialog);
            } finally {
                UtilityFile.closeQuietly(is);
            }
            // return JSON String
            return json;
        }

        @Override
        protected void onPostExecute(String successResult) {
            super.onPostExecute(successResult);

            if (successResult.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(getActivity());
            } else {
                try {
                    JSONObject jobj = new JSONObject(successResult);
                    if (jobj.has("Message")) {
                        if (jobj.getString("Message").equalsIgnoreCase("Authorization has been denied for this request.")) {
                            UtilityFile.callLogin(getActivity());
                        }
                    }

                } catch (Exception e) {
                }

                if (status_code == 200) {
                    if (origin.equalsIgnoreCase("Librery")) {
                        insertLibreryRecord(successResult, model);
                        // position is this task's own argument, not a count of finished tasks, so
                        // the pager is rebuilt as soon as the task whose position equals
                        // downloadLectures.size() completes, even if other tasks finish after it.
                        if (position == downloadLectures.size()) {
                            Constants.arr_searchmodel = downloadedLectures;
                            Constants.catBackedData = downloadedLectures;
                            Constants.Disable = false;
                            if (TextUtils.isEmpty(search_courses.getText().toString())) {
                                adapter = new SearchPagerAdapter(getChildFragmentManager(), titles, downloadedLectures, "");
                                viewpager_search.setAdapter(adapter);
                            } else {
                                adapter = new SearchPagerAdapter(getChildFragmentManager(), titles, downloadedLectures, search_courses.getText().toString());
                                viewpager_search.setAdapter(adapter);
                            }
                            UtilityFile.dismissWithCheck(progressDialog);
                        }
                    } else {
                        ata.navigate(successResult, origin);
                    }
                }
            }
        }
    }


    /**
     * Like VolleyPost, constructing one sends the request at once after reading the session;
     * replies go to the five-argument result() with the stored position and model. It shows its
     * own loading dialog on conActivity and dismisses it in both listeners.
     */
    public class VolleyGet {

        Context conActivity;
        boolean header1;
        boolean header2;
        boolean header3;
        Fragment f;
        int status_code;
        String url;
        AdaptertoActivity ata;
        AdaptertoActivityNew ataNew;
        String origin;
        /**
         * Shadows the fragment's progressDialog inside this class, so dismissWithCheck here acts
         * only on the dialog that call() showed.
         */
        ProgressDialog progressDialog;
        private LectureModel model;
        int position;
        String token;

        public VolleyGet(Activity conActivity, Fragment f, boolean header1, boolean header2, boolean header3, String url, LectureModel model, String origin, int position) {

            this.conActivity = conActivity;
            this.url = url;
            this.f = f;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
            this.model = model;
            ata = (AdaptertoActivity) f;
            this.position = position;
            String ldi_session_name = "", ldi_session_id = "", ganalytics_name = "", ganalytics_id = "", auth_ldi_name = "", auth_ldi_id = "";

            HashMap<String, String> queryParams = db.getSessionValues();
            if (queryParams == null) {
                result("Logout", status_code, 0, origin, model);
            } else {
                ldi_session_name = queryParams.get("LDI_SESSION_NAME");
                ldi_session_id = queryParams.get("LDI_SESSION_ID");
                ganalytics_name = queryParams.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME");
                ganalytics_id = queryParams.get("ANALYTICS_LDI_GLOBAL_COOKIE");
                auth_ldi_name = queryParams.get("AUTH_LDI_PROD_ID_NAME");
                auth_ldi_id = queryParams.get("AUTH_LDI_PROD_ID");
                token = ldi_session_name + "=" + ldi_session_id + ";" + ganalytics_name + "=" + ganalytics_id + ";" + auth_ldi_name + "=" + auth_ldi_id;
                call(position);
            }

        }

        public VolleyGet(Activity conActivity, boolean header1, boolean header2, boolean header3, String url, String origin, int position) {

            this.conActivity = conActivity;
            this.url = url;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
            ata = (AdaptertoActivity) conActivity;
            this.position = position;
            String ldi_session_name = "", ldi_session_id = "", ganalytics_name = "", ganalytics_id = "", auth_ldi_name = "", auth_ldi_id = "";
            HashMap<String, String> queryParams = db.getSessionValues();
            if (queryParams == null) {
                result("Logout", status_code, 0, origin, model);
            } else {
                ldi_session_name = queryParams.get("LDI_SESSION_NAME");
                ldi_session_id = queryParams.get("LDI_SESSION_ID");
                ganalytics_name = queryParams.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME");
                ganalytics_id = queryParams.get("ANALYTICS_LDI_GLOBAL_COOKIE");
                auth_ldi_name = queryParams.get("AUTH_LDI_PROD_ID_NAME");
                auth_ldi_id = queryParams.get("AUTH_LDI_PROD_ID");
                token = ldi_session_name + "=" + ldi_session_id + ";" + ganalytics_name + "=" + ganalytics_id + ";" + auth_ldi_name + "=" + auth_ldi_id;
                call(position);
            }

        }

        public VolleyGet(Fragment f, boolean header1, boolean header2, boolean header3, String url, String origin, int position) {

            this.url = url;
            this.f = f;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
            ataNew = (AdaptertoActivityNew) f;
            this.position = position;
            String ldi_session_name = "", ldi_session_id = "", ganalytics_name = "", ganalytics_id = "", auth_ldi_name = "", auth_ldi_id = "";
            HashMap<String, String> queryParams = db.getSessionValues();
            if (queryParams == null) {
                result("Logout", status_code, 0, origin, model);
            } else {
                ldi_session_name = queryParams.get("LDI_SESSION_NAME");
                ldi_session_id = queryParams.get("LDI_SESSION_ID");
                ganalytics_name = queryParams.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME");
                ganalytics_id = queryParams.get("ANALYTICS_LDI_GLOBAL_COOKIE");
                auth_ldi_name = queryParams.get("AUTH_LDI_PROD_ID_NAME");
                auth_ldi_id = queryParams.get("AUTH_LDI_PROD_ID");
                token = ldi_session_name + "=" + ldi_session_id + ";" + ganalytics_name + "=" + ganalytics_id + ";" + auth_ldi_name + "=" + auth_ldi_id;
                call(position);
            }

        }

        private void call(int position) {
            progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
            RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
            StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {


                            UtilityFile.dismissWithCheck(progressDialog);
                            result(response, status_code, position, origin, model);
                            response = null;

                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    UtilityFile.dismissWithCheck(progressDialog);
                    int code = 0;
                    if (volleyError.networkResponse != null) {
                        code = volleyError.networkResponse.statusCode;
                    }
                    if (code == 401) {
                        result("Logout", status_code, 0, origin, model);
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // All three headers are attached on every request from this class.
                    headers.put("Accept", "application/json");
                    headers.put("Cookie", token);
                    headers.put("ApiVersion", "v1.3");
                    return headers;
                }

                @Override
                protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                    status_code = response.statusCode;
                    return super.parseNetworkResponse(response);
                }

            };
            int socketTimeout = 180000;
            // Allows 180 seconds for the first attempt and one retry at 360 seconds, by the same
            // arithmetic as VolleyPost.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
            jsonObjReq.setRetryPolicy(policy);
            requestQueue.add(jsonObjReq);
        }


    }

    /**
     * Posts the catalog search body with the cookie token through Retrofit; a successful,
     * non-empty reply is read as a string and parsed by replace(). A 401 sends the user to login,
     * any other error code shows the server's error body, and a transport failure only dismisses
     * the progress bar.
     */
    private void searchResult(RequestBody body, String token) {
        if (UtilityFile.isNetworkAvailable(getContext())) {
            try {
                UtilityFile.showProgressBar(getContext());
                RetrofitInstance.getInstance().apiInterface.searchPostValue(body, token)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    try {
                                        // body().string() reads the whole reply at once; an
                                        // IOException here skips replace(), and only the progress
                                        // bar is dismissed.
                                        String body = response.body().string();
                                        replace(body, "search");
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    UtilityFile.disMissProgressBar();
                                } else {
                                    UtilityFile.disMissProgressBar();

                                    if (response.code() == 401) {
                                        UtilityFile.callLogin(requireContext());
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
            } catch (Exception exception) {
                Log.d("error", Objects.requireNonNull(exception.getMessage()));
            }
        } else {
            UtilityFile.showOfflineToastMessage(getContext());
        }
    }

    /**
     * Fetches one lecture's library detail. The response reaches result(), a failed one with an
     * empty body, so the last response can be detected.
     */
    private void getLibarires(int id, String token, String origin, LectureModel model, int position) {
        if (UtilityFile.isNetworkAvailable(getContext())) {
            try {
                UtilityFile.showProgressBar(requireContext());
                RetrofitInstance.getInstance().apiInterface.getLibraries(id, token)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    try {
                                        String body = response.body().string();
                                        // isSuccessful covers every 2xx code, but result()
                                        // processes only exactly 200, so a 204 reply here would be
                                        // skipped and not counted.
                                        result(body, response.raw().code(),position, origin, model);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        result("", 200, position, origin, model);
                                    }
                                    UtilityFile.disMissProgressBar();
                                } else {
                                    UtilityFile.disMissProgressBar();
                                    // The failed fetch is counted through result() before the
                                    // login or error display, so a 401 still advances
                                    // libraryResponses.
                                    result("", 200, position, origin, model);

                                    if (response.code() == 401) {
                                        UtilityFile.callLogin(requireContext());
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
                                result("", 200, position, origin, model);
                            }
                        });
            } catch (Exception exception) {
                Log.d("error", Objects.requireNonNull(exception.getMessage()));
            }
        } else {
            UtilityFile.showOfflineToastMessage(getContext());
        }
    }

    /**
     * Fetches one page of the full library. The response goes to result() with position 0, which
     * is not used.
     */
    private void getLibariresAll(int page, String token, String origin, LectureModel model,int size) {
        if (UtilityFile.isNetworkAvailable(getContext())) {
            try {
                UtilityFile.showProgressBar(requireContext());
                RetrofitInstance.getInstance().apiInterface.getLibrariesAll(page,size,token)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    try {
                                        String body = response.body().string();
                                        // Origin is home for the chain run by navigate(), so this
                                        // reply returns there and triggers the next page request.
                                        result(body, response.raw().code(),0, origin, model);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    UtilityFile.disMissProgressBar();
                                } else {
                                    UtilityFile.disMissProgressBar();
                                    if (response.code() == 401) {
                                        UtilityFile.callLogin(requireContext());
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
                                // A transport failure, like a non-successful reply, does not call
                                // result(), so navigate() is not re-entered and the page chain
                                // stops at this page.
                                UtilityFile.disMissProgressBar();
                            }
                        });
            } catch (Exception exception) {
                Log.d("error", Objects.requireNonNull(exception.getMessage()));
            }
        } else {
            UtilityFile.showOfflineToastMessage(getContext());
        }
    }

}
