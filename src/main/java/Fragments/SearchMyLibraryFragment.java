/*
 * Shows the user's lecture library in a RecyclerView and narrows or reorders it using the filter
 * and sort maps held in Constants. When those maps are set, sortNew does one of two things. It
 * filters and sorts the cached library in memory through sort() and the database, or it builds a
 * JSON request that lectureWithFilter posts through Retrofit; replace("librery_filter") then
 * parses that reply, stores unseen lectures in the database and loads the adapter. A manage mode
 * collects chosen lecture ids in parentActiity.lectures_selected so they can be added to a
 * playlist or archived. Archiving runs through archiveMany and replace("archivedlecture"), and can
 * go on through getPalylistArchive and navigate("ARCHIVED") to show the archived list. onResume
 * and onPause register and unregister the local broadcast receiver that drives name searches, and
 * restore and save the scroll position in shared preferences under RIDX and RTOP.
 */
package Fragments;

import Adapters.MyLibraryAdapter;
import Adapters.UpdateCount;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
 * Acts as its own click listener and is passed as the callback object to every MyLibraryAdapter it
 * creates, so the adapter can call back into this fragment. Several fields are static, so their
 * values are shared by every instance and outlive a single view. Each onCreateView reassigns the
 * static views to the newest layout.
 */
public class SearchMyLibraryFragment extends Fragment implements View.OnClickListener, AdaptertoActivity, PostResultInterface, UpdateCount {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = SearchMyLibraryFragment.class.getSimpleName();
    /**
     * Banner row holding the result count and the close icon. Each method that displays a
     * filtered, searched or archived list makes it visible; closing the filter, or a reset_clicked
     * value of "hide", hides it.
     */
    static LinearLayout filter_archive;
    RecyclerView mylib_recyclerview;
    LinearLayoutManager llManager;
    /**
     * Scroll state of the list: index is the first visible adapter position and top is its pixel
     * offset. onPause captures both before it may write RIDX and RTOP. onResume resets both to 0
     * and loads them from those preferences when both are stored.
     */
    public static int index = -1;
    public static int top = -1;
    AdaptertoActivity ata;
    DBHelper db;
    /**
     * Only the adapter built in onCreateView is stored here. Later setAdapter calls install new
     * adapters without updating this field, and archive_filter_close calls refresh() on this one.
     */
    static MyLibraryAdapter mAdapter;
    TextView manage, dismiss, filtersort_;
    LinearLayout addtoplaylist, archivelayout, deletelayout, manage_options_layout, apply_layout, bottom_player, info_layout;
    private MainActivity parentActiity;
    /**
     * Static result label. Depending on the path it reads "N Results", "Total count: N" or "Total
     * count : N".
     */
    static TextView listCount;
    /**
     * Page number that sortNew sends as PageNumber. Only AttemptHttpGetPagenation advances it, and
     * only when fewer lectures than totalCount have arrived so far.
     */
    int pgno = 1;
    int pagesize = 30;
    /**
     * Holds the last Total parsed from a server reply; optInt gives 0 when the key is absent. The
     * labels use totalCount, not this field.
     */
    int total;
    /**
     * Static tally of matches shared by showMessage and ifStatusIsSelected. showMessage prints it
     * as the result count and then sets it back to 0.
     */
    static int count = 0;
    ImageView archive_filter_close, archive_id, info_screen;
    /**
     * totalCount is the server's Total for the current filter. sortNew zeroes it before a request
     * so the first reply sets it, later replies keep it, and the archive results subtract from it.
     * totalLectures adds up how many lectures the replies have delivered, and the paging task
     * compares it with totalCount.
     */
    private int totalCount = 0;
    private int totalLectures = 0;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Handles "search-event" broadcasts while the fragment is resumed. It acts only when
     * SEARCH_EVENT is "sort" and Constants.SEARCH_POSITION is 1. With no filter and no sort,
     * showMessage matches the txt extra against lecture names, and an empty txt does nothing.
     * Otherwise sortNew reapplies the active filter and sort and ignores txt. Both extras are
     * dereferenced directly, so every sender must supply them.
     */
    private BroadcastReceiver listener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String event_type = intent.getStringExtra("SEARCH_EVENT");
            String txt = intent.getStringExtra("txt");
            if (event_type.equalsIgnoreCase("sort")) {
                if (Constants.SEARCH_POSITION == 1) {
                    if (Constants.getFilter().size() == 0 && Constants.getSort().size() == 0) {
                        if (!txt.isEmpty())
                            showMessage(txt);
                    } else {
                        sortNew();
                    }
                }
            }
        }
    };

    /**
     * Packs both strings into the fragment arguments. onCreate reads back only ARG_PARAM2 into
     * mParam2, and onCreateView compares that value with "search" to decide whether to hide the
     * activity's info row.
     */
    public static SearchMyLibraryFragment newInstance(String param1, String param2) {
        SearchMyLibraryFragment fragment = new SearchMyLibraryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stays null when the fragment has no arguments. onCreateView calls equalsIgnoreCase on it, so
     * the fragment is expected to be created through newInstance.
     */
    String mParam2;

    /**
     * Unregisters the receiver first so no broadcast reaches a paused fragment, then records the
     * scroll state. RIDX and RTOP are rewritten only when RIDX already holds a non-zero index that
     * differs from the current one. Example: stored "5" with current index 8 stores 8 and its
     * offset; stored "8" leaves both untouched; a missing or "0" value writes nothing.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(listener);
        Log.e("Test ", "OnPause");
        index = llManager.findFirstVisibleItemPosition();
        View v = mylib_recyclerview.getChildAt(0);
        // Offset of the first child relative to the padded top, which is the form
        // scrollToPositionWithOffset in onResume expects. Example: a child top of -40 with padding
        // 8 gives -48. With no child laid out the offset is 0.
        top = (v == null) ? 0 : (v.getTop() - mylib_recyclerview.getPaddingTop());
        Log.e("onPause ", "index " + index + " top " + top);
        int idx = 0;
        // When RIDX is empty, idx stays 0 and nothing is saved. Any other stored value must parse
        // as an int, or parseInt throws NumberFormatException.
        String Tempindex = Constants.getStringFromSP(getActivity(), "RIDX");
        if (!Tempindex.equalsIgnoreCase(""))
            idx = Integer.parseInt(Tempindex);
        if (idx != 0) {
            if (index == idx) {
            } else {
                Log.e("Test", "index saved");
                Constants.setStringToSP(getActivity(), "RTOP", String.valueOf(top));
                Constants.setStringToSP(getActivity(), "RIDX", String.valueOf(index));
            }
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    public SearchMyLibraryFragment() {
        // Required empty public constructor
    }

    /**
     * Turns on options menu callbacks for this fragment and copies ARG_PARAM2 into mParam2 before
     * onCreateView reads it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam2 = getArguments().getString(ARG_PARAM2);

        }


    }

    /**
     * Takes the rows returned by db.getUser(true) and keeps those whose IsArchived text is "true"
     * in any letter case. sort() uses the result as its source when the archive filter is "1".
     */
    private ArrayList<LectureModel> getArchivedLectures() {
        ArrayList<LectureModel> lecture_model = db.getUser(true);
        ArrayList<LectureModel> archive_lectures = new ArrayList<>();
        for (int i = 0; i < lecture_model.size(); i++) {
            if (lecture_model.get(i).getIsArchived().equalsIgnoreCase("true"))
                archive_lectures.add(lecture_model.get(i));
        }
        return archive_lectures;
    }

    /**
     * Loads the library from the database with getLectures(0, 30), orders it newest publication
     * date first, and assigns it to both Constants.arr_lecture_model and
     * Constants.arr_mylibrary_lecture_model. Both fields then refer to the same list object.
     * sort() and showMessage read that list as their source, so calling this method refreshes the
     * data those in-memory paths work on.
     */
    private ArrayList<LectureModel> getLibreryLectures() {
        ArrayList<LectureModel> lecture_model = db.getLectures(0, 30);
        sort(lecture_model);
        Constants.arr_lecture_model = lecture_model;
        Constants.arr_mylibrary_lecture_model = Constants.arr_lecture_model;
        return lecture_model;
    }

    String pkg_name;

    /**
     * Builds the view and wires the listeners, but starts with an empty list; onResume fills it
     * from the database or from a filtered request. info_layout and info_screen are looked up in
     * the hosting activity, not in this layout. The host is cast to MainActivity and to
     * AdaptertoActivity, so any other host fails with a ClassCastException.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.mylibrary_layout, container, false);
        db = DBHelper.getInstance(getContext());
        ata = (AdaptertoActivity) getActivity();
        parentActiity = (MainActivity) getActivity();
        info_layout = (LinearLayout) getActivity().findViewById(R.id.info_layout);
        info_layout.setVisibility(View.VISIBLE);
        apply_layout = (LinearLayout) view.findViewById(R.id.apply_layout);
        apply_layout.setVisibility(View.GONE);
        addtoplaylist = (LinearLayout) view.findViewById(R.id.addtoplaylist);
        archivelayout = (LinearLayout) view.findViewById(R.id.archivelayout);
        deletelayout = (LinearLayout) view.findViewById(R.id.deletelayout);
        filter_archive = (LinearLayout) view.findViewById(R.id.filter_archive);
        info_screen = (ImageView) getActivity().findViewById(R.id.info_screen);
        pkg_name = getActivity().getPackageName();

        // The info icon is shown only when the app's package is org.norradex.membership, and is
        // otherwise kept invisible so it still takes up space.
        if (pkg_name.equalsIgnoreCase("org.norradex.membership"))
            info_screen.setVisibility(View.VISIBLE);
        else
            info_screen.setVisibility(View.INVISIBLE);

        archive_filter_close = (ImageView) view.findViewById(R.id.archive_filter_close);
        // When the fragment is created with "search" as its second argument, the activity's info
        // row is hidden for this screen. Otherwise it stays visible from the step above.
        if (mParam2.equalsIgnoreCase("search"))
            info_layout.setVisibility(View.GONE);
        manage = (TextView) view.findViewById(R.id.manage);
        dismiss = (TextView) view.findViewById(R.id.dismiss);
        filtersort_ = (TextView) view.findViewById(R.id.filter_sort);
        manage_options_layout = (LinearLayout) view.findViewById(R.id.manage_options_layout);
        listCount = (TextView) view.findViewById(R.id.listCount);
        mylib_recyclerview = (RecyclerView) view.findViewById(R.id.mylib_recyclerview);
        llManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mylib_recyclerview.setLayoutManager(llManager);
        mylib_recyclerview.setHasFixedSize(true);
        ArrayList<LectureModel> lecture_model = new ArrayList<>();
        // Empty placeholder list. This adapter is also stored in the static mAdapter, so
        // archive_filter_close's refresh() reaches this instance even after other adapters replace
        // it in the RecyclerView.
        mAdapter = new MyLibraryAdapter(getActivity(), this, lecture_model, false);
        mylib_recyclerview.setAdapter(mAdapter);

        // Uses OR, so the archive-view flag is cleared unless both the filter map and the sort map
        // are non-empty. Example: a filter of {archive=1} with an empty sort map still clears it.
        // sortNew sets it again when it builds a server request with that filter.
        if (Constants.getFilter().size() == 0 || Constants.getSort().size() == 0)
            Constants.ARCHIVE_LECTURES_VISIBLE = false;

        manage.setOnClickListener(this);
        dismiss.setOnClickListener(this);
        filtersort_.setOnClickListener(this);
        addtoplaylist.setOnClickListener(this);
        archivelayout.setOnClickListener(this);
        deletelayout.setOnClickListener(this);
        apply_layout.setOnClickListener(this);
        archive_filter_close.setOnClickListener(this);
        // Records in Constants.FRAGMENT_TAG which screen is now showing. An empty tag becomes
        // "mylibraryfrag". Arriving from "searchfrag", "catalogfrag" or "searchmylibraryfrag"
        // reveals the filter/sort button and sets "searchmylibraryfrag". Any other tag becomes
        // "mylibraryfrag" and leaves the button's visibility as inflated.
        if (TextUtils.isEmpty(Constants.FRAGMENT_TAG)) {
            Constants.FRAGMENT_TAG = "mylibraryfrag";

        } else {
            if (Constants.FRAGMENT_TAG.equalsIgnoreCase("searchfrag")) {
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
        }


        return view;
    }

    /**
     * Applies the current filter and sort maps. Each filter value is a single string in which
     * multiple choices are joined by '*'. The in-memory route goes through sort(). Every other
     * combination becomes one JSON request, and its reply arrives in replace with from set to
     * "librery_filter".
     */
    public void sortNew() {
        // Downloads filter and "Recently Played" sort are applied locally instead of through the server
        boolean is_recently_played = false;
        if (Constants.getFilter().get("downloads") != null) {
            if (Constants.getFilter().get("downloads").equalsIgnoreCase("1")) {
                is_recently_played = true;
            }
        }
        if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Recently Played")) {
            is_recently_played = true;
        }
        if (is_recently_played) {
            sort();
        } else {
            // Request layout: filter choices go into the Filters array as {FilterType, Value}
            // objects, while dates, archive state, sorting and paging are top-level fields. The
            // FilterType codes used here are 1 Specialty, 2 Topic, 3 Institution, 4 Speaker, 6
            // Qualifies for, 17 credits and 18 Status. If a JSONException occurs, the object stops
            // filling, but the request is still sent with whatever was added.
            JSONObject jsonObj = new JSONObject();
            JSONArray filterArr = new JSONArray();
            try {

                if (Constants.getFilter().get("Specialty") != null) {
                    String speciality = Constants.getFilter().get("Specialty");
                    if (speciality != null) {
                        // split takes a regular expression, so the asterisk is escaped. Each part
                        // becomes its own filter entry: "A*B" yields two objects with FilterType
                        // "1" and the Values "A" and "B". Java's split drops trailing empty parts,
                        // so "A*B*" gives the same two.
                        String[] speciality_arr = speciality.split("\\*");
                        List<String> speciality_list = Arrays.asList(speciality_arr);
                        for (int i = 0; i < speciality_list.size(); i++) {
                            JSONObject filter_obj = new JSONObject();
                            filter_obj.put("FilterType", "1");
                            filter_obj.put("Value", speciality_list.get(i));
                            filterArr.put(filter_obj);
                        }
                    }
                }

                if (Constants.getFilter().get("Speaker") != null) {
                    String speakers = Constants.getFilter().get("Speaker");
                    if (speakers != null) {
                        String[] speakers_arr = speakers.split("\\*");
                        List<String> speakers_list = Arrays.asList(speakers_arr);
                        for (int i = 0; i < speakers_list.size(); i++) {
                            JSONObject filter_obj = new JSONObject();
                            filter_obj.put("FilterType", "4");
                            filter_obj.put("Value", speakers_list.get(i));
                            filterArr.put(filter_obj);
                        }
                    }
                }


                if (Constants.getFilter().get("Topic") != null) {
                    String topicname = Constants.getFilter().get("Topic");
                    if (topicname != null) {
                        String[] topicname_arr = topicname.split("\\*");
                        List<String> topics_list = Arrays.asList(topicname_arr);
                        for (int i = 0; i < topics_list.size(); i++) {
                            JSONObject filter_obj = new JSONObject();
                            filter_obj.put("FilterType", "2");
                            filter_obj.put("Value", topics_list.get(i));
                            filterArr.put(filter_obj);

                        }
                    }
                }


                if (Constants.getFilter().get("Qualifies for") != null) {
                    String qualify = Constants.getFilter().get("Qualifies for");
                    if (qualify != null) {
                        String[] qualify_arr = qualify.split("\\*");
                        List<String> qualify_list = Arrays.asList(qualify_arr);
                        for (int i = 0; i < qualify_list.size(); i++) {
                            JSONObject filter_obj = new JSONObject();
                            filter_obj.put("FilterType", "6");
                            filter_obj.put("Value", qualify_list.get(i));
                            filterArr.put(filter_obj);

                        }
                    }
                }


// for status
                if (Constants.getFilter().get("Status") != null) {

                    // Unlike the other filters, Status is not split on '*'. The whole string is
                    // compared with the four labels, and a string that matches none of them, such
                    // as "Not Started*Completed", keeps the default value 0.
                    String status = Constants.getFilter().get("Status");
                    if (status != null) {
                        JSONObject filter_obj = new JSONObject();
                        filter_obj.put("FilterType", "18");
                        //value , 0=notstarted,1=inprogress,2=listend,3-completed
                        int value = 0;
                        if (status.equalsIgnoreCase("Not Started"))
                            value = 0;
                        else if (status.equalsIgnoreCase("In Progress"))
                            value = 1;
                        else if (status.equalsIgnoreCase("Listened"))
                            value = 2;
                        else if (status.equalsIgnoreCase("Completed"))
                            value = 3;

                        filter_obj.put("Value", value);
                        filterArr.put(filter_obj);

                    }

                }
// for date comparision


                if (Constants.getFilter().get("Publication Date Range") != null) {


                    // ALL adds no dates. Otherwise the end date is now and the start date is now
                    // minus 30, 60 or 365 days, both formatted as MM/dd/yyyy. Any other label
                    // sends the same moment as both start and end.
                    if (!Constants.getFilter().get("Publication Date Range").equalsIgnoreCase("ALL")) {
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                        Date startdate = new Date();
                        Date enddate = new Date();
                        if (Constants.getFilter().get("Publication Date Range").equalsIgnoreCase("Past 30 Days")) {

                            startdate = getPublicationDate(startdate, 30);
                        } else if (Constants.getFilter().get("Publication Date Range").equalsIgnoreCase("Past 60 Days")) {

                            startdate = getPublicationDate(startdate, 60);

                        } else if (Constants.getFilter().get("Publication Date Range").equalsIgnoreCase("Past 365 Days")) {

                            startdate = getPublicationDate(startdate, 365);
                        }
                        jsonObj.put("PublicationStartDate", sdf.format(startdate));
                        jsonObj.put("PublicationEndDate", sdf.format(enddate));
                    }


                }

//for institution
                if (Constants.getFilter().get("Institution") != null) {
                    String Institution = Constants.getFilter().get("Institution");
                    if (Institution != null) {
                        String[] institutions_arr = Institution.split("\\*");
                        List<String> status_list = Arrays.asList(institutions_arr);
                        for (int i = 0; i < status_list.size(); i++) {
                            JSONObject filter_obj = new JSONObject();
                            filter_obj.put("FilterType", "3");
                            filter_obj.put("Value", status_list.get(i));
                            filterArr.put(filter_obj);
                        }
                    }
                }
//for archive


                if (Constants.getFilter().get("archive") != null) {
                    // The archive view is requested from the server with IsArchived. The flag set
                    // here makes the manage button ignore taps while archived results are shown.
                    if (Constants.getFilter().get("archive").equalsIgnoreCase("1")) {
                        jsonObj.put("IsArchived", true);
                        Constants.ARCHIVE_LECTURES_VISIBLE = true;
                    }
                }


                //for credits

                if (Constants.getFilter().get("credits") != null) {
                    // The credits option sends FilterType 17 with the boolean false as its value.
                    // A credits value other than "1" adds nothing.
                    if (Constants.getFilter().get("credits").equalsIgnoreCase("1")) {
                        JSONObject filter_obj = new JSONObject();
                        filter_obj.put("FilterType", "17");
                        filter_obj.put("Value", false);
                        filterArr.put(filter_obj);
                    }
                }

//for sorting
                if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Credits (Lower)")) {
                    jsonObj.put("SortField", "credits");
                    jsonObj.put("SortDirection", 0);
                } else if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Credits (Highest)")) {
                    jsonObj.put("SortField", "credits");
                    jsonObj.put("SortDirection", 1);
                } else if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Oldest (Publication Date)")) {
                    jsonObj.put("SortField", "publicationdate");
                    jsonObj.put("SortDirection", 0);
                } else if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Newest (Publication Date)")) {
                    jsonObj.put("SortField", "publicationdate");
                    jsonObj.put("SortDirection", 1);
                } else if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Course Name (Alphabetical)")) {
                    jsonObj.put("SortField", "name");
                    jsonObj.put("SortDirection", 0);
                }


                // PageNumber comes from pgno, while PageSize is sent as the string "30".
                jsonObj.put("Filters", filterArr);

                jsonObj.put("PageNumber", pgno);
                jsonObj.put("PageSize", "30");
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // replace() adopts the reply's Total only when totalCount is 0. Zeroing it here lets
            // this request's total replace the one from the previous filter.
            totalCount = 0;
            lectureWithFilter(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObj.toString()), UtilityFile.getToken(getContext()), "librery_filter");
        }


    }


    /**
     * Moves the date back by the given number of days through a GregorianCalendar, which carries
     * across month and year boundaries and keeps the time-of-day fields. A value of 30 subtracts
     * 30 whole days.
     */
    private Date getPublicationDate(Date date, int sub_number_of_date) {
        Calendar cal1 = new GregorianCalendar();
        cal1.setTime(date);
        cal1.add(Calendar.DAY_OF_MONTH, -sub_number_of_date);
        return cal1.getTime();
    }

    /**
     * Handles every button on the screen. The adapter is read from the RecyclerView at click time,
     * so it is whichever adapter was installed last, not necessarily mAdapter. The manage, dismiss
     * and three action buttons start by clearing parentActiity.lectures_selected, while
     * apply_layout consumes that selection.
     */
    @Override
    public void onClick(View v) {
        MyLibraryAdapter adapter = (MyLibraryAdapter) mylib_recyclerview.getAdapter();
        ArrayList<LectureModel> lecture_models = new ArrayList<>();
        switch (v.getId()) {
            // Enters manage mode. While the archive view is up the tap is ignored, although the
            // selection is still cleared. The filter/sort button is disabled before the network
            // check, so it stays disabled even when the offline dialog appears; dismiss and
            // apply_layout enable it again.
            case R.id.manage:
                parentActiity.lectures_selected = new ArrayList<>();
                if (Constants.ARCHIVE_LECTURES_VISIBLE)
                    return;
                filtersort_.setEnabled(false);
                if(UtilityFile.isNetworkAvailable(getContext())) {
                    manage.setVisibility(View.GONE);
                    dismiss.setVisibility(View.VISIBLE);
                    manage_options_layout.setVisibility(View.VISIBLE);
                }
                else{
                    no_internet_alert();
                }
                break;
            // Leaves manage mode and rebuilds the adapter with its last argument false, as in
            // normal browsing. With an active filter or sort, the rows currently shown are kept;
            // otherwise the library is reloaded from the database.
            case R.id.dismiss:
                filtersort_.setEnabled(true);
                parentActiity.lectures_selected = new ArrayList<>();
                dismiss.setVisibility(View.GONE);
                manage.setVisibility(View.VISIBLE);
                manage_options_layout.setVisibility(View.GONE);
                if (Constants.getFilter().size() > 0 || Constants.getSort().size() > 0) {
                    lecture_models = adapter.getLectures();
                    mylib_recyclerview.setAdapter(new MyLibraryAdapter(getActivity(), this, lecture_models, false));
                } else {
                    lecture_models = getLibreryLectures();
                    mylib_recyclerview.setAdapter(new MyLibraryAdapter(getActivity(), this, lecture_models, false));
                }

                apply_layout.setVisibility(View.GONE);
                break;
            // Each of the three action buttons stores its action in Constants.library_clickedon,
            // which apply_layout reads later. Each rebuilds the adapter with its last argument
            // true, the value every select action here uses. Filtered or sorted rows are kept;
            // otherwise the database list is loaded. Add and archive also reveal the apply bar;
            // delete does not.
            case R.id.addtoplaylist:
                parentActiity.lectures_selected = new ArrayList<>();
                Constants.library_clickedon = "addtoplaylist";
                if (Constants.getSort().size() > 0 || Constants.getFilter().size() > 0) {
                    lecture_models = adapter.getLectures();
                    mylib_recyclerview.setAdapter(new MyLibraryAdapter(getActivity(), this, lecture_models, true));
                } else {
                    lecture_models = getLibreryLectures();
                    mylib_recyclerview.setAdapter(new MyLibraryAdapter(getActivity(), this, lecture_models, true));
                }
                apply_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.archivelayout:
                parentActiity.lectures_selected = new ArrayList<>();
                Constants.library_clickedon = "archive";
                if (Constants.getSort().size() > 0 || Constants.getFilter().size() > 0) {
                    lecture_models = adapter.getLectures();
                    mylib_recyclerview.setAdapter(new MyLibraryAdapter(getActivity(), this, lecture_models, true));
                } else {
                    lecture_models = getLibreryLectures();
                    mylib_recyclerview.setAdapter(new MyLibraryAdapter(getActivity(), this, lecture_models, true));
                }
                apply_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.deletelayout:
                parentActiity.lectures_selected = new ArrayList<>();
                Constants.library_clickedon = "delete";
                if (Constants.getSort().size() > 0 || Constants.getFilter().size() > 0) {
                    lecture_models = adapter.getLectures();
                    mylib_recyclerview.setAdapter(new MyLibraryAdapter(getActivity(), this, lecture_models, true));
                } else {
                    lecture_models = getLibreryLectures();
                    mylib_recyclerview.setAdapter(new MyLibraryAdapter(getActivity(), this, lecture_models, true));
                }
                break;
            // Runs the chosen action on the selection. With at least one lecture selected, every
            // shown row is unchecked first. Then addtoplaylist sets SearchLibraryAdd and asks the
            // activity to navigate, and archive posts the ids. Any other action reloads the
            // database list into the current adapter and keeps the apply bar visible. With nothing
            // selected, only a toast appears.
            case R.id.apply_layout:
                filtersort_.setEnabled(true);
                if (parentActiity.lectures_selected.size() > 0) {
                    lecture_models = adapter.getLectures();
                    for (int i = 0; i < lecture_models.size(); i++) {
                        lecture_models.get(i).setChecked(false);
                    }

                    adapter.notifyDataSetChanged();
                    if (Constants.library_clickedon.equalsIgnoreCase("addtoplaylist")) {
                        Constants.SearchLibraryAdd = true;
                        ata.navigate("addtoplaylist", "");
                    } else if (Constants.library_clickedon.equalsIgnoreCase("archive")) {
                        // Body sent to archiveMany. The ids are parsed to integers, so each
                        // selected entry must be numeric. Example: the selection ["12","40"] gives
                        // {"Lectures":[12,40],"Archived":"true"}. A JSONException skips the
                        // request without any message.
                        JSONObject lectures = new JSONObject();
                        try {
                            JSONArray jr = new JSONArray();
                            for (int i = 0; i < parentActiity.lectures_selected.size(); i++) {
                                jr.put(Integer.parseInt(parentActiity.lectures_selected.get(i)));
                            }
                            lectures.put("Lectures", jr);
                            lectures.put("Archived", "true");
                            archiveMany(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), lectures.toString()), UtilityFile.getToken(getContext()), "archivedlecture");
                        } catch (JSONException e) {
                        }
                    } else {
                        getLibreryLectures();
                        adapter.filterList(Constants.arr_mylibrary_lecture_model, false, false);
                        apply_layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(getActivity(), "Select atleast one lecture", Toast.LENGTH_SHORT).show();
                }
                break;
            // Sets the flags for FilterSortActivity before starting it. When the user comes back,
            // onResume sees the updated filter and sort maps and reapplies them through sortNew.
            case R.id.filter_sort:
                Constants.librery_filte_sort = true;
                Constants.filterSort = false;
                Constants.SearchMyLibrery = false;
                startActivity(new Intent(getActivity(), FilterSortActivity.class));
                break;
            // Closes the filtered or archived view. It clears the archive and apply flags,
            // refreshes the adapter held in mAdapter, and empties the filter and sort through
            // Constants.setFilterSortEmpty. It then leaves manage mode and reloads the unfiltered
            // database list into a new adapter.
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
                lecture_models = getLibreryLectures();
                mylib_recyclerview.setAdapter(new MyLibraryAdapter(getActivity(), this, lecture_models, false));
                break;
        }
    }

    /**
     * Shows a dialog built from the zerocredits layout, with its message replaced by an
     * online-only notice; tapping outside it or on OK closes it. Manage mode uses it when no
     * connection is available.
     */
    private void no_internet_alert() {
        //creating an alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        //getting the view layout
        View view = getActivity().getLayoutInflater().inflate(R.layout.zerocredits, null);
        //adding alert dialog to layout
        builder.setView(view);
        //finally creating the alert dialog and displaying it
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();

        //getting the views from layout to set values or perform operations according to our need
        TextView dismissButton1 = (TextView) view.findViewById(R.id.tv_dismiss);
        TextView tv_alert_message = (TextView) view.findViewById(R.id.tv_alert_message);
        tv_alert_message.setText("This functionality is available online only. Please connect to the Internet.");
        dismissButton1.setText("OK");
        //adding click listener
        dismissButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //dismissing the alert dialog
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Order matters here. A pending reset hides the banner first. Then either the plain database
     * list is shown, when there is no filter and no sort (after resetting the flags and assigning
     * new maps), or sortNew reapplies the filter. Only after that is the receiver registered and
     * the saved scroll position restored.
     */
    @Override
    public void onResume() {
        super.onResume();
        // reset_clicked is consumed: "hide" hides the banner once, and the value is then cleared
        // so later resumes do not repeat it.
        if (!TextUtils.isEmpty(Constants.reset_clicked)) {
            if (Constants.reset_clicked.equalsIgnoreCase("hide")) {
                filter_archive.setVisibility(View.GONE);
                Constants.reset_clicked = "";
            }
        }
        if (pkg_name.equalsIgnoreCase("org.norradex.membership")) {
            info_screen.setVisibility(View.VISIBLE);
        } else
            info_screen.setVisibility(View.INVISIBLE);

        if (Constants.getFilter().size() == 0 && Constants.getSort().size() == 0) {
            Constants.mylibrary_sort = true;
            Constants.mylibrary_forLitter = true;
            // New empty maps are assigned to Constants.sort and Constants.filter, replacing the
            // empty ones.
            Constants.sort = new HashMap<>();
            Constants.filter = new HashMap<>();
            manage_options_layout.setVisibility(View.GONE);
            mylib_recyclerview.setAdapter(new MyLibraryAdapter(getActivity(), this, getLibreryLectures(), false));
        }
        if (Constants.getFilter().size() != 0 || Constants.getSort().size() != 0)
            sortNew();
        // Paired with the unregister call in onPause, so the receiver is registered only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(listener, new IntentFilter("search-event"));
        String Tempindex = Constants.getStringFromSP(getActivity(), "RIDX");
        String TempTop = Constants.getStringFromSP(getActivity(), "RTOP");
        index = 0;
        top = 0;
        // Both preferences must be present to restore. Otherwise index and top stay 0 and no
        // scroll is requested.
        if (!Tempindex.equalsIgnoreCase("") && !TempTop.equalsIgnoreCase("")) {
            index = Integer.parseInt(Tempindex);
            top = Integer.parseInt(TempTop);
            llManager.scrollToPositionWithOffset(index, top);
        }
        Log.e("onResume ", "index " + index + " top " + top);
    }

    public void scrollLastPosition() {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Acts only on "ARCHIVED", the tag getPalylistArchive passes, in which case data is the
     * archived-library reply. Calls from any other source are ignored.
     */
    @Override
    public void navigate(String data, String from) {
        if (from.equalsIgnoreCase("ARCHIVED")) {
            showArchivedLectures(data);
        }
    }

    /**
     * Turns an archived-library reply into LectureModel rows, stores each one in the database and
     * shows them as the archive view. Besides the objects required below, each Lecture must also
     * contain a speakers array. Only JSONException is caught, so a Bookmark that fails
     * Long.parseLong propagates out of the method.
     */
    private void showArchivedLectures(String data) {
        ArrayList<LectureModel> arr = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(data);
            JSONArray jArr = json.getJSONArray("Lectures");
            if (jArr != null) {
                for (int i = 0; i < jArr.length(); i++) {

                    JSONObject obj = jArr.getJSONObject(i);

                    LectureModel lecture_model = new LectureModel();

                    lecture_model.setCustomerid(obj.optString("CustomerID"));
                    lecture_model.setLectureid(obj.optString("LectureID"));
                    // A null or absent Bookmark becomes 0. Any other value is read as seconds and
                    // stored as milliseconds; for example, "90" is stored as "90000".
                    String bookmark = obj.isNull("Bookmark") ? "" : obj.optString("Bookmark");
                    long milis = 0;
                    if (!bookmark.isEmpty()) {
                        milis = Long.parseLong(bookmark);
                        milis = milis * 1000;
                    }
                    lecture_model.setBookmark(milis + "");
                    lecture_model.setIsArchived(obj.optString("IsArchived"));
                    lecture_model.setCanDelete(obj.optString("CanDelete"));
                    lecture_model.setStatusfriendly(obj.optString("StatusFriendly"));
                    lecture_model.setAccessstatus(obj.optInt("AccessStatus"));
                    lecture_model.setRating(obj.optString("Rating"));
                    lecture_model.setName(obj.getJSONObject("Lecture").optString("Name"));

                    lecture_model.setDisclaimers(obj.getJSONObject("Lecture").optString("Disclaimers"));
                    lecture_model.setSummary(obj.getJSONObject("Lecture").optString("Summary"));
                    lecture_model.setEducation_objectives(obj.getJSONObject("Lecture").optString("Education_Objectives"));
                    lecture_model.setAcknowledgement(obj.getJSONObject("Lecture").optString("Acknowledgement"));
                    lecture_model.setSuggested_reading(obj.getJSONObject("Lecture").optString("Suggested_Reading"));


                    // A PublicationDate that fails to parse, including an empty one, leaves date
                    // null. sort(arr) below compares these dates, so each entry needs a parseable
                    // yyyy-MM-dd value.
                    Date date = null;
                    SimpleDateFormat publicationdate = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        date = publicationdate.parse(obj.getJSONObject("Lecture").optString("PublicationDate"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    lecture_model.setLength(obj.getJSONObject("Lecture").optString("Length"));
                    lecture_model.setPartOfBoardReview(obj.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));
                    lecture_model.setMediaPath(obj.getJSONObject("Lecture").optString("MediaPath"));
                    lecture_model.setPublishdate(date);
                    // Each lecture must carry the Lecture, Specialty, Topics and Qualifies objects.
                    // A missing one throws a JSONException, and the outer catch then skips the
                    // rest of the list and the UI updates. With no speakers the speaker name is
                    // empty.
                    if (obj.getJSONObject("Lecture").getJSONArray("speakers").length() > 0)
                        lecture_model.setSpeakername(obj.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("SpeakerName"));
                    else
                        lecture_model.setSpeakername("");

                    // The speaker guid is set only when at least one speaker exists; otherwise it
                    // keeps whatever value LectureModel starts with.
                    if (obj.getJSONObject("Lecture").getJSONArray("speakers").length() > 0)
                        lecture_model.setSpeakerguid(obj.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("Guid"));
                    lecture_model.setCredits(obj.getJSONObject("Lecture").optString("Credits"));
                    lecture_model.setLength(obj.getJSONObject("Lecture").optString("Length"));
                    lecture_model.setPartOfBoardReview(obj.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));
                    lecture_model.setMediaPath(obj.getJSONObject("Lecture").optString("MediaPath"));
                    lecture_model.setSpecialityname(obj.getJSONObject("Lecture").getJSONObject("Specialty").optString("Name"));
                    lecture_model.setSpecialityguid(obj.getJSONObject("Lecture").getJSONObject("Specialty").optString("Guid"));
                    // Of the parsers in this class, only this one fills the topic and
                    // qualification lists. sort() reads those lists for its Topic and Qualifies
                    // for filters.
                    JSONArray topicArr = obj.getJSONObject("Lecture").getJSONArray("Topics");

                    ArrayList<TopicModel> arrtopicmodels = new ArrayList<TopicModel>();
                    for (int j = 0; j < topicArr.length(); j++) {
                        TopicModel topicModel1 = new TopicModel();
                        topicModel1.setTopicname(obj.getJSONObject("Lecture").getJSONArray("Topics").getJSONObject(j).optString("Name"));
                        topicModel1.setTopicguid(obj.getJSONObject("Lecture").getJSONArray("Topics").getJSONObject(j).optString("Guid"));
                        arrtopicmodels.add(topicModel1);
                    }
                    lecture_model.setArrtopicmodels(arrtopicmodels);
                    JSONArray qualifiesArr = obj.getJSONObject("Lecture").getJSONArray("Qualifies");
                    ArrayList<QualifiesModel> arrqualifiesmodels = new ArrayList<>();
                    for (int j = 0; j < qualifiesArr.length(); j++) {
                        QualifiesModel qualifiesModel = new QualifiesModel();
                        qualifiesModel.setQualifiesname(obj.getJSONObject("Lecture").getJSONArray("Qualifies").getJSONObject(j).optString("Name"));
                        qualifiesModel.setQualifiesguid(obj.getJSONObject("Lecture").getJSONArray("Qualifies").getJSONObject(j).optString("Guid"));
                        arrqualifiesmodels.add(qualifiesModel);
                    }
                    lecture_model.setArrqualifymodels(arrqualifiesmodels);

                    // IsCoBranded is stored as "1" or "0". A missing key reads as false and gives
                    // "0".
                    if (obj.getJSONObject("Lecture").getJSONObject("Specialty").optBoolean("IsCoBranded"))
                        lecture_model.setIs_cobrand("1");
                    else
                        lecture_model.setIs_cobrand("0");
                    lecture_model.setBrand_logo(obj.getJSONObject("Lecture").getJSONObject("Specialty").optString("BrandLogo"));
                    lecture_model.setAssociation_logo(obj.getJSONObject("Lecture").getJSONObject("Specialty").optString("AssociationLogo"));
                    arr.add(lecture_model);
                    // Upsert into the local database. A row that already exists gets only its
                    // bookmark and status updated; a new row is inserted with the current time and
                    // the flag true.
                    if (db.columnExists(lecture_model.getLectureid()))
                        db.updateBookMark(lecture_model.getLectureid(), lecture_model.getBookmark(), lecture_model.getStatusfriendly());

                    else
                        db.insertUser(lecture_model, new Date(), true);

                }
                // Switches the screen to the archive view. Manage mode is closed, the banner shows
                // "N Results" for the parsed rows, paging is turned off, and the rows are ordered
                // newest first in a new adapter.
                manage.setVisibility(View.VISIBLE);
                manage_options_layout.setVisibility(View.GONE);
                dismiss.setVisibility(View.GONE);
                filter_archive.setVisibility(View.VISIBLE);
                listCount.setText(arr.size() + " Results");
                Constants.doPagination = false;
                sort(arr);
                mylib_recyclerview.setAdapter(new MyLibraryAdapter(getActivity(), this, arr, false));

                apply_layout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Result handler keyed by from. The archive, delete and unarchive results adjust the shown
     * list and totalCount, and "librery_filter" loads a filtered server page. It updates views
     * directly, and the Retrofit callbacks in this class call it from their response handlers.
     */
    @Override
    public void replace(String data, String from) {
        if (from.equalsIgnoreCase("archivedlecture")) {
            Log.e("TAG", totalCount + "");
            // Example: a totalCount of 45 with 3 selected lectures shows "Total count: 42" before
            // the confirmation dialog opens.
            totalCount = totalCount - parentActiity.lectures_selected.size();
            listCount.setText("Total count: " + totalCount);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            View dialogView = getActivity().getLayoutInflater().inflate(R.layout.archive_dialog_layout, null);
            dialogBuilder.setView(dialogView);
            final AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
            MyLibraryAdapter adapter = (MyLibraryAdapter) mylib_recyclerview.getAdapter();
            ArrayList<LectureModel> data1 = adapter.getLectures();

            TextView gotoarchive = (TextView) dialogView.findViewById(R.id.gotoarchive);

            // Each selected id is compared as an integer with every shown row. A matching row is
            // marked archived in the database and removed from the adapter's list, and the adapter
            // is notified once after all removals.
            for (int j = 0; j < parentActiity.lectures_selected.size(); j++) {
                int lecture_id = Integer.parseInt(parentActiity.lectures_selected.get(j));
                for (int k = 0; k < data1.size(); k++) {
                    if (Integer.parseInt(data1.get(k).getLectureid()) == lecture_id) {
                        LectureModel lecture = data1.get(k);
                        db.setArchived(lecture.getLectureid(), "true");
                        data1.remove(k);
                    }
                }

            }
            adapter.notifyDataSetChanged();

            parentActiity.lectures_selected = new ArrayList<>();

            // Go-to-archive adds archive=1 to the filter map, recolours the filter/sort label and
            // fetches the archived lectures. The reply reaches navigate with "ARCHIVED".
            gotoarchive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    Constants.getFilter().put("archive", "1");

                    filtersort_.setTextColor(Color.parseColor("#105184"));

                    getPalylistArchive(UtilityFile.getToken(getContext()), "ARCHIVED");

                }
            });
            // Closing keeps the current list and only hides the apply bar.
            TextView close = (TextView) dialogView.findViewById(R.id.archive_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    apply_layout.setVisibility(View.GONE);
                    alertDialog.dismiss();
                }
            });
        } else if (from.equalsIgnoreCase("deleteLecture")) {
            // Delete result: for each selected id, the first row whose id matches as text,
            // ignoring case, is removed, and then the selection is cleared. totalCount does not
            // change on this path.
            MyLibraryAdapter adapter = (MyLibraryAdapter) mylib_recyclerview.getAdapter();
            ArrayList<LectureModel> data1 = adapter.getLectures();
            for (int i = 0; i < parentActiity.lectures_selected.size(); i++) {
                for (int j = 0; j < data1.size(); j++) {
                    if (parentActiity.lectures_selected.get(i).equalsIgnoreCase(data1.get(j).getLectureid())) {
                        data1.remove(j);
                        break;
                    }
                }
            }

            adapter.notifyDataSetChanged();
            parentActiity.lectures_selected = new ArrayList<>();
        } else if (from.equalsIgnoreCase("ARCHIVE_LECTURE")) {
            // data carries a single lecture id. That lecture is marked not archived in the
            // database, its row is removed from the list, and the total drops by one.
            db.setArchived(data, "false");
            MyLibraryAdapter adapter = (MyLibraryAdapter) mylib_recyclerview.getAdapter();
            ArrayList<LectureModel> lectures = adapter.getLectures();
            int lecture_position = 0;
            for (int i = 0; i < lectures.size(); i++) {
                if (data.equalsIgnoreCase(lectures.get(i).getLectureid())) {
                    lecture_position = i;
                    break;
                }
            }
            adapter.remove(lecture_position);
            totalCount = totalCount - 1;
            listCount.setText("Total count: " + totalCount);
        } else if (from.equalsIgnoreCase("archive_delete")) {
            // Only the count changes; the list itself is not touched here.
            totalCount = totalCount - 1;
            listCount.setText("Total count: " + totalCount);
        } else if (from.equalsIgnoreCase("librery_filter")) {

            // Filtered page requested by sortNew. An empty body shows "No Data". Otherwise Total
            // sets totalCount when it is 0, each lecture is parsed, new lectures are inserted into
            // the database, and the page replaces the adapter's content.
            if (!TextUtils.isEmpty(data)) {
                JSONObject json = null;
                try {
                    json = new JSONObject(data);
                    // Example: after sortNew has zeroed totalCount, a reply with Total "57" sets
                    // it to 57. Later replies leave it alone until the next sortNew.
                    total = json.optInt("Total");
                    if (json.has("Total")) {
                        if (totalCount == 0) {
                            String total = json.getString("Total");
                            totalCount = Integer.parseInt(total);
                        }
                    }
                    JSONArray jArr = json.getJSONArray("Lectures");
                    if (jArr.length() > 0) {
                        ArrayList<LectureModel> arr = new ArrayList<>();
                        for (int i = 0; i < jArr.length(); i++) {

                            JSONObject obj = jArr.getJSONObject(i);

                            LectureModel lecture_model = new LectureModel();

                            lecture_model.setCustomerid(obj.optString("CustomerID"));
                            lecture_model.setLectureid(obj.optString("LectureID"));
                            // Same bookmark rule as the archived parser: null or missing gives 0,
                            // and any other value is seconds turned into milliseconds (0 times
                            // 1000 stays 0).
                            String bookmark = obj.isNull("Bookmark") ? "" : obj.optString("Bookmark");
                            long milis = 0;
                            if (!bookmark.isEmpty()) {
                                milis = Long.parseLong(bookmark);
                            }
                            milis = milis * 1000;
                            lecture_model.setBookmark(milis + "");
                            lecture_model.setIsArchived(obj.optString("IsArchived"));
                            lecture_model.setCanDelete(obj.optString("CanDelete"));
                            lecture_model.setStatusfriendly(obj.optString("StatusFriendly"));
                            lecture_model.setAccessstatus(obj.optInt("AccessStatus"));
                            lecture_model.setRating(obj.optString("Rating"));
                            lecture_model.setName(obj.getJSONObject("Lecture").optString("Name"));

                            lecture_model.setDisclaimers(obj.getJSONObject("Lecture").optString("Disclaimers"));
                            lecture_model.setSummary(obj.getJSONObject("Lecture").optString("Summary"));
                            lecture_model.setEducation_objectives(obj.getJSONObject("Lecture").optString("Education_Objectives"));
                            lecture_model.setAcknowledgement(obj.getJSONObject("Lecture").optString("Acknowledgement"));
                            lecture_model.setSuggested_reading(obj.getJSONObject("Lecture").optString("Suggested_Reading"));


                            Date date = null;
                            SimpleDateFormat publicationdate = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                date = publicationdate.parse(obj.getJSONObject("Lecture").optString("PublicationDate"));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            lecture_model.setPublishdate(date);
                            if (obj.getJSONObject("Lecture").getJSONArray("speakers").length() > 0)
                                lecture_model.setSpeakername(obj.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("SpeakerName"));
                            else
                                lecture_model.setSpeakername("");

                            lecture_model.setCredits(obj.getJSONObject("Lecture").optString("Credits"));
                            lecture_model.setLength(obj.getJSONObject("Lecture").optString("Length"));
                            lecture_model.setPartOfBoardReview(obj.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));
                            lecture_model.setMediaPath(obj.getJSONObject("Lecture").optString("MediaPath"));
                            lecture_model.setSpecialityname(obj.getJSONObject("Lecture").getJSONObject("Specialty").optString("Name"));

                            if (obj.getJSONObject("Lecture").getJSONObject("Specialty").optBoolean("IsCoBranded"))
                                lecture_model.setIs_cobrand("1");
                            else
                                lecture_model.setIs_cobrand("0");
                            lecture_model.setBrand_logo(obj.getJSONObject("Lecture").getJSONObject("Specialty").optString("BrandLogo"));
                            lecture_model.setAssociation_logo(obj.getJSONObject("Lecture").getJSONObject("Specialty").optString("AssociationLogo"));
                            arr.add(lecture_model);

                            // Unlike showArchivedLectures, rows already in the database are left
                            // untouched here; only unknown lecture ids are inserted.
                            if (db.columnExists(lecture_model.getLectureid()))
                                continue;
                            db.insertUser(lecture_model, new Date(), true);

                        }
                        // The page replaces what the adapter shows instead of appending to it, and
                        // totalLectures grows by the page size.
                        addLectureSToLibrery(arr);
                        totalLectures = totalLectures + arr.size();

                    } else {
                        // No lectures: totalLectures is set to totalCount and an empty list is
                        // shown. addLectureSToLibrery then overwrites the "0 Results" text with
                        // the "Total count : " label.
                        totalLectures = totalCount;
                        listCount.setText("0 Results");
                        filter_archive.setVisibility(View.VISIBLE);
                        ArrayList<LectureModel> arr = new ArrayList<>();
                        addLectureSToLibrery(arr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), "No Data", Toast.LENGTH_SHORT).show();
            }


            // Dismisses the progress bar that lectureWithFilter showed, whatever the outcome of
            // parsing. The other branches of this method do not touch the progress bar.
            UtilityFile.disMissProgressBar();

        }

    }

    /**
     * Keeps lectures whose status text is contained, ignoring case, in any '*'-separated part of
     * the Status filter, and raises the shared count for each match. Example: the filter "In
     * Progress*Completed" keeps a lecture with status "Completed" once. A lecture with an empty
     * status is contained in every part, so it is added once per part. Without a Status filter,
     * the list passes through unchanged.
     */
    private void ifStatusIsSelected(ArrayList<LectureModel> lecture_model) {

        ArrayList<LectureModel> filter_lecture_models = new ArrayList<>();
        if (Constants.getFilter().get("Status") != null) {
            for (int j = 0; j < lecture_model.size(); j++) {
                String status = Constants.getFilter().get("Status");
                String[] status_arr = status.split("\\*");
                List<String> status_list = Arrays.asList(status_arr);
                for (int k = 0; k < status_list.size(); k++) {
                    if (status_list.get(k).toUpperCase().contains(lecture_model.get(j).getStatusfriendly().toUpperCase())) {
                        count++;
                        filter_lecture_models.add(lecture_model.get(j));
                    }
                }

            }
        } else {
            filter_lecture_models = lecture_model;
        }
        addLectureSToLibrery(filter_lecture_models);
    }

    /**
     * Hands the list to the installed adapter, with the third argument true whenever the filter
     * map has an archive key of any value. It then shows the banner and labels it with totalCount
     * instead of the list size.
     */
    private void addLectureSToLibrery(ArrayList<LectureModel> filter_lecture_models) {
        MyLibraryAdapter adapter = (MyLibraryAdapter) mylib_recyclerview.getAdapter();

        adapter.filterList(filter_lecture_models, false, Constants.getFilter().get("archive") != null);
        filter_archive.setVisibility(View.VISIBLE);
        listCount.setText("Total count : " + totalCount);
    }


    /**
     * Builds rows from an "Items" array, parsing the JSON only when a network is available.
     * Offline, the list stays empty and the screen shows "0 Results". A JSONException keeps the
     * rows parsed before it. No bookmark is read and nothing is written to the database here.
     */
    public void filterListData(String data) {
        ArrayList<LectureModel> arr = new ArrayList<>();
        try {
            JSONObject json = null;
            JSONArray jArr = null;
            if (UtilityFile.isNetworkAvailable(getContext())) {
                json = new JSONObject(data);
                jArr = json.getJSONArray("Items");
            }

            if (jArr != null) {
                for (int i = 0; i < jArr.length(); i++) {

                    JSONObject obj = jArr.getJSONObject(i);

                    LectureModel lecture_model = new LectureModel();
                    lecture_model.setCustomerid(obj.optString("CustomerID"));
                    lecture_model.setLectureid(obj.optString("LectureID"));
                    lecture_model.setIsArchived(obj.optString("IsArchived"));
                    lecture_model.setCanDelete(obj.optString("CanDelete"));
                    lecture_model.setStatusfriendly(obj.optString("StatusFriendly"));
                    lecture_model.setAccessstatus(obj.optInt("AccessStatus"));
                    lecture_model.setRating(obj.optString("Rating"));
                    lecture_model.setName(obj.getJSONObject("Lecture").optString("Name"));

                    lecture_model.setDisclaimers(obj.getJSONObject("Lecture").optString("Disclaimers"));
                    lecture_model.setSummary(obj.getJSONObject("Lecture").optString("Summary"));
                    lecture_model.setEducation_objectives(obj.getJSONObject("Lecture").optString("Education_Objectives"));
                    lecture_model.setAcknowledgement(obj.getJSONObject("Lecture").optString("Acknowledgement"));
                    lecture_model.setSuggested_reading(obj.getJSONObject("Lecture").optString("Suggested_Reading"));


                    Date date = null;
                    SimpleDateFormat publicationdate = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        date = publicationdate.parse(obj.getJSONObject("Lecture").optString("PublicationDate"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    lecture_model.setPublishdate(date);
                    if (obj.getJSONObject("Lecture").getJSONArray("speakers").length() > 0)
                        lecture_model.setSpeakername(obj.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("SpeakerName"));
                    else
                        lecture_model.setSpeakername("");
                    lecture_model.setCredits(obj.getJSONObject("Lecture").optString("Credits"));
                    lecture_model.setLength(obj.getJSONObject("Lecture").optString("Length"));
                    lecture_model.setPartOfBoardReview(obj.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));
                    lecture_model.setMediaPath(obj.getJSONObject("Lecture").optString("MediaPath"));
                    lecture_model.setSpecialityname(obj.getJSONObject("Lecture").getJSONObject("Specialty").optString("Name"));

                    if (obj.getJSONObject("Lecture").getJSONObject("Specialty").optBoolean("IsCoBranded"))
                        lecture_model.setIs_cobrand("1");
                    else
                        lecture_model.setIs_cobrand("0");
                    lecture_model.setBrand_logo(obj.getJSONObject("Lecture").getJSONObject("Specialty").optString("BrandLogo"));
                    lecture_model.setAssociation_logo(obj.getJSONObject("Lecture").getJSONObject("Specialty").optString("AssociationLogo"));
                    arr.add(lecture_model);


                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Collections.reverseOrder relies on LectureModel's own compareTo, so with two or more
        // rows LectureModel must be Comparable. Collections.sort is stable, so the newest-first
        // date sort that follows keeps this reversed order among rows with equal dates.
        Collections.sort(arr, Collections.<LectureModel>reverseOrder());
        sort(arr);
        ((MyLibraryAdapter) mylib_recyclerview.getAdapter()).filterList(arr, false, false);
        listCount.setText(String.valueOf(arr.size()) + " Results");

        filter_archive.setVisibility(View.VISIBLE);
        Constants.mylibrary_forLitter = true;

        Constants.mylibrary_tabPosition = true;
    }

    /**
     * Filters and sorts the cached library in memory, following the choices in Constants. The
     * source is arr_mylibrary_lecture_model, or the archived rows from the database when archive
     * is "1". Matches from Specialty, Status, Speaker, Topic, Qualifies for and the date range all
     * append to one shared list, so a lecture that matches any chosen filter is kept: a union, not
     * an intersection. The credits and downloads steps then narrow that result, and the sort
     * option orders it before setList shows it.
     */
    public void sort() {

        ArrayList<LectureModel> lecture_models = Constants.arr_mylibrary_lecture_model;
        ArrayList<LectureModel> filter_lecture_models = new ArrayList<>();
        boolean is_filter_selected = false;

        // The archived rows go into a new list, which becomes the source for every filter below.
        if (Constants.getFilter().get("archive") != null && Constants.getFilter().get("archive").equalsIgnoreCase("1")) {
            ArrayList<LectureModel> archive_lectures = getArchivedLectures();
            ArrayList<LectureModel> arr_mylibrary_lecture_model = new ArrayList<>();
            arr_mylibrary_lecture_model.addAll(archive_lectures);
            lecture_models = arr_mylibrary_lecture_model;
        }

        // The Specialty, Status and Speaker passes add a lecture for each matching choice without
        // checking what is already in the result, so a lecture that matches two of these filters
        // appears twice. The Topic and Qualifies for passes skip lectures already added.
        if (Constants.getFilter().get("Specialty") != null) {
            for (int j = 0; j < lecture_models.size(); j++) {
                String speciality = Constants.getFilter().get("Specialty");
                String[] speciality_arr = speciality.split("\\*");
                List<String> speciality_list = Arrays.asList(speciality_arr);
                for (int k = 0; k < speciality_list.size(); k++) {
                    if (speciality_list.get(k).equalsIgnoreCase(lecture_models.get(j).getSpecialityname())) {
                        filter_lecture_models.add(lecture_models.get(j));
                    }
                }
            }
            is_filter_selected = true;

        }


        // Status matching is a contains test on the filter part. Each '*' part, upper-cased, must
        // contain the lecture's upper-cased status, so the status "Listened" matches the part
        // "Listened", and a shorter status such as "Listen" would match it too.
        if (Constants.getFilter().get("Status") != null) {
            for (int j = 0; j < lecture_models.size(); j++) {
                String status = Constants.getFilter().get("Status");
                String[] status_arr = status.split("\\*");
                List<String> status_list = Arrays.asList(status_arr);
                for (int k = 0; k < status_list.size(); k++) {
                    if (status_list.get(k).toUpperCase().contains(lecture_models.get(j).getStatusfriendly().toUpperCase())) {
                        filter_lecture_models.add(lecture_models.get(j));
                    }
                }

            }
            is_filter_selected = true;

        }


        if (Constants.getFilter().get("Speaker") != null) {
            for (int j = 0; j < lecture_models.size(); j++) {
                String speaker = Constants.getFilter().get("Speaker");
                String[] speaker_arr = speaker.split("\\*");
                List<String> speaker_list = Arrays.asList(speaker_arr);
                for (int k = 0; k < speaker_list.size(); k++) {
                    if (speaker_list.get(k).equalsIgnoreCase(lecture_models.get(j).getSpeakername())) {
                        filter_lecture_models.add(lecture_models.get(j));
                    }
                }
            }
            is_filter_selected = true;

        }

//      Topic
        if (Constants.getFilter().get("Topic") != null) {
            // A lecture is kept when any of its topics equals, ignoring case, any chosen topic.
            // Lectures without a topic list are skipped.
            for (int j = 0; j < lecture_models.size(); j++) {
                ArrayList<TopicModel> topicList = lecture_models.get(j).getArrtopicmodels();
                if (topicList != null) {
                    for (int k = 0; k < topicList.size(); k++) {
                        String topic = Constants.getFilter().get("Topic");
                        String[] topic_arr = topic.split("\\*");
                        List<String> topic_list = Arrays.asList(topic_arr);
                        for (int s = 0; s < topic_list.size(); s++) {
                            if (topic_list.get(s).equalsIgnoreCase(topicList.get(k).getTopicname()) && !filter_lecture_models.contains(lecture_models.get(j))) {
                                filter_lecture_models.add(lecture_models.get(j));
                            }
                        }
                    }
                }
            }
            is_filter_selected = true;

        }


        if (Constants.getFilter().get("Qualifies for") != null) {
            for (int j = 0; j < lecture_models.size(); j++) {
                ArrayList<QualifiesModel> qualifiesModels = new ArrayList<>();
                if (lecture_models.get(j).getArrqualifymodels() != null) {
                    qualifiesModels = lecture_models.get(j).getArrqualifymodels();
                }
                for (int k = 0; k < qualifiesModels.size(); k++) {
                    String qualify = Constants.getFilter().get("Qualifies for");
                    String[] qualifies_arr = qualify.split("\\*");
                    List<String> qualifies_list = Arrays.asList(qualifies_arr);
                    for (int s = 0; s < qualifies_list.size(); s++) {
                        if (qualifies_list.get(s).equalsIgnoreCase(qualifiesModels.get(k).getQualifiesname()) && !filter_lecture_models.contains(lecture_models.get(j))) {
                            filter_lecture_models.add(lecture_models.get(j));
                        }
                    }

                }
            }
            is_filter_selected = true;

        }

//      Get Date published
        if (Constants.getFilter().get("Publication Date Range") != null) {
            if (Constants.getFilter().get("Publication Date Range").equalsIgnoreCase("Past 30 Days")) {
                for (int j = 0; j < lecture_models.size(); j++) {
                    Date todayDate = new Date();

                    // Both times are turned into whole days since the epoch, at 86400000 ms per
                    // day, and subtracted. Example: today on day 20000 and publication on day
                    // 19975 give 25, which is kept for 30, 60 and 365. Lectures dated in the
                    // future give a negative difference and are kept too. Every lecture needs a
                    // non-null publish date here.
                    long diff = todayDate.getTime() / 86400000 - (int) (lecture_models.get(j).getPublishdate().getTime() / 86400000);
                    if (diff <= 30) {
                        filter_lecture_models.add(lecture_models.get(j));
                    }

                }
                is_filter_selected = true;

            }
        }
        if (Constants.getFilter().get("Publication Date Range") != null) {
            if (Constants.getFilter().get("Publication Date Range").equalsIgnoreCase("Past 60 Days")) {
                for (int j = 0; j < lecture_models.size(); j++) {
                    Date todayDate = new Date();
                    long diff = todayDate.getTime() / 86400000 - (int) (lecture_models.get(j).getPublishdate().getTime() / 86400000);
                    if (diff <= 60) {
                        filter_lecture_models.add(lecture_models.get(j));
                    }

                }
                is_filter_selected = true;

            }
        }
        if (Constants.getFilter().get("Publication Date Range") != null) {
            if (Constants.getFilter().get("Publication Date Range").equalsIgnoreCase("Past 365 Days")) {
                for (int j = 0; j < lecture_models.size(); j++) {
                    Date todayDate = new Date();
                    long diff = todayDate.getTime() / 86400000 - (int) (lecture_models.get(j).getPublishdate().getTime() / 86400000);
                    if (diff <= 365) {
                        filter_lecture_models.add(lecture_models.get(j));
                    }

                }
                is_filter_selected = true;

            }
        }
//      Institution
        if (Constants.getFilter().get("Institution") != null) {
            for (int j = 0; j < lecture_models.size(); j++) {
                String institution = Constants.getFilter().get("Institution");
                String[] institution_arr = institution.split("\\*");
                List<String> institution_list = Arrays.asList(institution_arr);
                for (int k = 0; k < institution_list.size(); k++) {


                }
            }
            is_filter_selected = true;

        }

        // When at least one filter ran, the union replaces the source even if it is empty. With no
        // filter, lecture_models still refers to Constants.arr_mylibrary_lecture_model. Unless the
        // credits or downloads step swaps in a new list, the sorts below then reorder that cached
        // list in place.
        if (is_filter_selected)
            lecture_models = filter_lecture_models;

        // Drops lectures whose credits text equals "0.0", ignoring case; other spellings of zero,
        // such as "0", stay. This step runs only when the list is non-empty.
        if (Constants.getFilter().get("credits") != null && Constants.getFilter().get("credits").equalsIgnoreCase("1") && lecture_models.size() > 0) {
            ArrayList<LectureModel> credits_list = new ArrayList<>();
            for (int i = 0; i < lecture_models.size(); i++) {
                if (!lecture_models.get(i).getCredits().equalsIgnoreCase("0.0")) {
                    credits_list.add(lecture_models.get(i));
                }
            }
            ArrayList<LectureModel> arr_mylibrary_lecture_model = new ArrayList<>();
            arr_mylibrary_lecture_model.addAll(credits_list);
            lecture_models = arr_mylibrary_lecture_model;

        }

        // Result order follows db.getDownloadedLectures(). For each downloaded id, the first
        // matching lecture is taken, and lectures that are not downloaded are dropped.
        if (Constants.getFilter().get("downloads") != null && Constants.getFilter().get("downloads").equalsIgnoreCase("1") && lecture_models.size() > 0) {

            ArrayList<String> downloaded_lectures = new ArrayList<>();
            downloaded_lectures = db.getDownloadedLectures();
            ArrayList<LectureModel> downloaded_list = new ArrayList<>();
            for (int i = 0; i < downloaded_lectures.size(); i++) {
                String downloaded_lectureid = downloaded_lectures.get(i);
                for (int j = 0; j < lecture_models.size(); j++) {
                    if (downloaded_lectureid.equalsIgnoreCase(lecture_models.get(j).getLectureid())) {
                        downloaded_list.add(lecture_models.get(j));
                        break;
                    }
                }
            }

            ArrayList<LectureModel> arr_mylibrary_lecture_model = new ArrayList<>();
            arr_mylibrary_lecture_model.addAll(downloaded_list);
            lecture_models = arr_mylibrary_lecture_model;

        }


        // Recently Played orders the result by db.getUser(false). For each played id, every
        // lecture with that id is appended, so lectures never played are dropped. If that call
        // yields an empty list, the empty list is shown and the method returns before the archive
        // check.
        if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Recently Played")) {


            ArrayList<LectureModel> recentlyplayed = null;
            recentlyplayed = db.getUser(false);
            if (recentlyplayed != null && recentlyplayed.size() > 0) {
                ArrayList<LectureModel> recently_played = new ArrayList<>();
                for (int i = 0; i < recentlyplayed.size(); i++) {
                    String played_lectureid = recentlyplayed.get(i).getLectureid();
                    for (int k = 0; k < lecture_models.size(); k++) {
                        if (played_lectureid.equalsIgnoreCase(lecture_models.get(k).getLectureid())) {
                            recently_played.add(lecture_models.get(k));
                        }
                    }
                }
                ArrayList<LectureModel> arr_mylibrary_lecture_model = new ArrayList<>();
                arr_mylibrary_lecture_model.addAll(recently_played);
                lecture_models = arr_mylibrary_lecture_model;
            } else {
                setList(recentlyplayed, false);
                return;
            }

        } else if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Credits (Lower)")) {
            // The credit sorts parse the credits text with Double.parseDouble, so every row needs
            // a numeric value or the sort throws NumberFormatException. Lower sorts ascending and
            // Highest sorts descending.
            Collections.sort(lecture_models, new Comparator<LectureModel>() {
                public int compare(LectureModel e1, LectureModel e2) {
                    Double lhsCredit = Double.valueOf(Double.parseDouble(e1.getCredits()));
                    Double rhsCredit = Double.valueOf(Double.parseDouble(e2.getCredits()));
                    int res = lhsCredit.compareTo(rhsCredit);
                    return res;
                }
            });

        } else if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Credits (Highest)")) {
            Collections.sort(lecture_models, new Comparator<LectureModel>() {
                public int compare(LectureModel e1, LectureModel e2) {
                    Double lhsCredit = Double.valueOf(Double.parseDouble(e1.getCredits()));
                    Double rhsCredit = Double.valueOf(Double.parseDouble(e2.getCredits()));
                    int res = rhsCredit.compareTo(lhsCredit);
                    return res;
                }
            });

        } else if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Oldest (Publication Date)")) {
            // The date sorts compare publish dates directly, oldest first or newest first, and
            // need every date to be non-null. The name sort compares names ignoring case.
            Collections.sort(lecture_models, new Comparator<LectureModel>() {
                public int compare(LectureModel e1, LectureModel e2) {

                    return (e1.getPublishdate()).compareTo(e2.getPublishdate());
                }
            });

        } else if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Newest (Publication Date)")) {
            Collections.sort(lecture_models, new Comparator<LectureModel>() {
                public int compare(LectureModel e1, LectureModel e2) {

                    return (e2.getPublishdate()).compareTo(e1.getPublishdate());
                }
            });

        } else if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Course Name (Alphabetical)")) {
            Collections.sort(lecture_models, new Comparator<LectureModel>() {
                public int compare(LectureModel e1, LectureModel e2) {

                    return e1.getName().compareToIgnoreCase(e2.getName());
                }
            });

        }


        // The archive flag passed to setList is true when the filter map has an archive key of any
        // value and the result is non-empty.
        if (Constants.getFilter().get("archive") != null && lecture_models.size() > 0)
            setList(lecture_models, true);
        else
            setList(lecture_models, false);
        return;
    }

    /**
     * Static overload used by the loaders. It sorts the given list in place, newest publication
     * date first, and needs non-null dates. The no-argument sort() above is a different method
     * that applies the filters.
     */
    private static void sort(ArrayList<LectureModel> lecture_models) {

        Collections.sort(lecture_models, new Comparator<LectureModel>() {
            public int compare(LectureModel e1, LectureModel e2) {

                return ((e2.getPublishdate())).compareTo((e1.getPublishdate()));
            }
        });
    }

    /**
     * Shows a list computed in memory and turns off pagination. For a non-empty list,
     * Constants.audio_lecture_model is set to Constants.search_lecture_model when that has
     * entries, and to this list otherwise; an empty list leaves it unchanged. The label is "N
     * Results" with the list size.
     */
    public void setList(ArrayList<LectureModel> lecture_models, boolean isArchivedShown) {
        Constants.doPagination = false;
        if (lecture_models.size() > 0) {
            if (Constants.search_lecture_model.size() > 0) {
                Constants.audio_lecture_model = Constants.search_lecture_model;
            } else {
                Constants.audio_lecture_model = lecture_models;
            }
        }
        ((MyLibraryAdapter) mylib_recyclerview.getAdapter()).filterList(lecture_models, false, isArchivedShown);
        listCount.setText(String.valueOf(lecture_models.size()) + " Results");
        filter_archive.setVisibility(View.VISIBLE);
    }

    /**
     * Callback that reveals the banner and shows counts as "Total count : N".
     */
    @Override
    public void update(int counts, int pages) {
        filter_archive.setVisibility(View.VISIBLE);
        listCount.setText("Total count : " + counts);

    }

    /**
     * Searches lecture names in Constants.arr_mylibrary_lecture_model. A lecture matches when its
     * lower-cased name contains the lower-cased text, so "card" matches a name containing "Card".
     * Matches are ordered newest first and shown. They are counted with the static count, which is
     * reset to 0 after the label is written.
     */
    public void showMessage(String search) {
        ArrayList<LectureModel> search_lectures = new ArrayList<>();
        for (LectureModel s : Constants.arr_mylibrary_lecture_model) {
            if (s.getName().toLowerCase().contains(search.toLowerCase())) {
                search_lectures.add(s);
                count++;
            }
        }
        MyLibraryAdapter adapter = (MyLibraryAdapter) mylib_recyclerview.getAdapter();
        sort(search_lectures);
        adapter.filterList(search_lectures, false, false);
        listCount.setText(String.valueOf(count) + " Results");
        filter_archive.setVisibility(View.VISIBLE);
        count = 0;


    }

    /**
     * Background GET that loads the next page and appends it to what the adapter shows.
     * Constructor flags control three request headers: a JSON content type, a Cookie built from
     * stored session values, and an ApiVersion header. The reply is parsed like
     * replace("librery_filter"), and pgno moves forward while fewer lectures than totalCount have
     * arrived. As an inner class, it reads db, totalCount and the RecyclerView of the enclosing
     * fragment.
     */
    public class AttemptHttpGetPagenation extends AsyncTask<Void, Void, String> {
        HttpParams httpParameters;
        HttpParams httptimeout;
        List<Cookie> cookies;
        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        InputStream is = null;
        Context conActivity;
        AdaptertoActivity ata;
        JSONObject jObj = null;
        String ConUrl, jsons = "";
        /**
         * The connection and socket timeouts are both 30000 ms.
         */
        int sTimeOut = 1000 * 30, status_code, cTimeOut = 30 * 1000;
        boolean header1, header2, header3;
        ProgressDialog progressDialog;
        String status;

        public AttemptHttpGetPagenation(Context conActivity, boolean header1, boolean header2, boolean header3, String url, String status) {
            super();
            this.conActivity = conActivity;
            ConUrl = url;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.status = status;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);

        }

        protected String doInBackground(Void... params) {
            httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, cTimeOut);
            HttpConnectionParams.setSoTimeout(httpParameters, sTimeOut);
            // Without stored session values, the task returns "Logout" instead of making a
            // request, and onPostExecute sends the user to login.
            HashMap<String, String> sessionMap = db.getSessionValues();
            if (sessionMap == null) {
                return "Logout";
            }

            HttpResponse response;
            EasyHttpClient client = null;
            String cookieStr = "";
            String sessionName = sessionMap.get("LDI_SESSION_NAME");
            String mSessionId = sessionMap.get("LDI_SESSION_ID");

            String analyticsName = sessionMap.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME");
            String analyticsValue = sessionMap.get("ANALYTICS_LDI_GLOBAL_COOKIE");
            String prodName = sessionMap.get("AUTH_LDI_PROD_ID_NAME");
            String prodId = sessionMap.get("AUTH_LDI_PROD_ID");
            // Cookie header format: name=value pairs for the session, analytics and product
            // entries, joined by ';' with no spaces. A missing map entry appears as the text null.
            cookieStr = sessionName + "=" + mSessionId + ";" + analyticsName + "=" + analyticsValue + ";" + prodName + "=" + prodId;

            try {
                client = new EasyHttpClient();
                HttpGet getRequest = new HttpGet(ConUrl);
                getRequest.setParams(httpParameters);
                if (header1)
                    getRequest.setHeader("Content-Type", "application/json;charset=utf-8");
                if (header2)
                    getRequest.addHeader("Cookie", cookieStr);
                if (header3)
                    getRequest.addHeader("ApiVersion", "v1.3");
                response = client.execute(getRequest);
                status_code = response.getStatusLine().getStatusCode();
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();


                // Reads the body line by line, adding "\n" after each line, the last one included.
                String line = reader.readLine();
                while (line != null) {
                    sb.append(line + "\n");
                    line = reader.readLine();
                }
                is.close();
                jsons = sb.toString();


            } catch (NullPointerException e) {
                e.printStackTrace();

            } catch (Exception e) {

            } finally {
                UtilityFile.closeQuietly(is);
            }

            // Exceptions during the request are caught and not rethrown. If the failure comes
            // before the status is read, jsons stays "" and status_code stays 0, so onPostExecute
            // skips the 200 branch. A failure after a 200 status leads to the "No Data" toast.
            return jsons;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // The result is never null here, because doInBackground returns either jsons or
            // "Logout". A reply whose Message is the authorization-denied text also leads to
            // login. Parse errors in that check, such as for an empty result, are ignored.
            if (result.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(getActivity());
                return;
            }
            try {
                JSONObject json;
                json = new JSONObject(result);
                if (json.has("Message")) {
                    String message = json.getString("Message");
                    if (message.equalsIgnoreCase("Authorization has been denied for this request.")) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        UtilityFile.callLogin(getActivity());
                    }
                }

            } catch (Exception e) {

            }


            // Only a 200 reply is parsed. For any other code, the method just closes the dialog.
            if (status_code == 200) {

                if (!TextUtils.isEmpty(result)) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(result);
                        total = json.optInt("Total");
                        if (json.has("Total")) {
                            if (totalCount == 0) {
                                String total = json.getString("Total");
                                totalCount = Integer.parseInt(total);
                            }
                        }
                        JSONArray jArr = json.getJSONArray("Lectures");
                        if (jArr.length() > 0) {
                            ArrayList<LectureModel> arr = new ArrayList<>();
                            for (int i = 0; i < jArr.length(); i++) {

                                JSONObject obj = jArr.getJSONObject(i);

                                LectureModel lecture_model = new LectureModel();

                                lecture_model.setCustomerid(obj.optString("CustomerID"));
                                lecture_model.setLectureid(obj.optString("LectureID"));
                                String bookmark = obj.isNull("Bookmark") ? "" : obj.optString("Bookmark");
                                long milis = 0;
                                if (!bookmark.isEmpty())
                                    milis = Long.parseLong(bookmark);
                                milis = milis * 1000;
                                lecture_model.setBookmark(milis + "");
                                lecture_model.setIsArchived(obj.optString("IsArchived"));
                                lecture_model.setCanDelete(obj.optString("CanDelete"));
                                lecture_model.setStatusfriendly(obj.optString("StatusFriendly"));
                                lecture_model.setAccessstatus(obj.optInt("AccessStatus"));
                                lecture_model.setRating(obj.optString("Rating"));
                                lecture_model.setName(obj.getJSONObject("Lecture").optString("Name"));

                                lecture_model.setDisclaimers(obj.getJSONObject("Lecture").optString("Disclaimers"));
                                lecture_model.setSummary(obj.getJSONObject("Lecture").optString("Summary"));
                                lecture_model.setEducation_objectives(obj.getJSONObject("Lecture").optString("Education_Objectives"));
                                lecture_model.setAcknowledgement(obj.getJSONObject("Lecture").optString("Acknowledgement"));
                                lecture_model.setSuggested_reading(obj.getJSONObject("Lecture").optString("Suggested_Reading"));


                                Date date = null;
                                SimpleDateFormat publicationdate = new SimpleDateFormat("yyyy-MM-dd");
                                try {
                                    date = publicationdate.parse(obj.getJSONObject("Lecture").optString("PublicationDate"));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                lecture_model.setPublishdate(date);
                                if (obj.getJSONObject("Lecture").getJSONArray("speakers").length() > 0)
                                    lecture_model.setSpeakername(obj.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("SpeakerName"));
                                else
                                    lecture_model.setSpeakername("");
                                lecture_model.setCredits(obj.getJSONObject("Lecture").optString("Credits"));
                                lecture_model.setLength(obj.getJSONObject("Lecture").optString("Length"));
                                lecture_model.setPartOfBoardReview(obj.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));
                                lecture_model.setMediaPath(obj.getJSONObject("Lecture").optString("MediaPath"));
                                lecture_model.setSpecialityname(obj.getJSONObject("Lecture").getJSONObject("Specialty").optString("Name"));

                                if (obj.getJSONObject("Lecture").getJSONObject("Specialty").optBoolean("IsCoBranded"))
                                    lecture_model.setIs_cobrand("1");
                                else
                                    lecture_model.setIs_cobrand("0");
                                lecture_model.setBrand_logo(obj.getJSONObject("Lecture").getJSONObject("Specialty").optString("BrandLogo"));
                                lecture_model.setAssociation_logo(obj.getJSONObject("Lecture").getJSONObject("Specialty").optString("AssociationLogo"));
                                arr.add(lecture_model);
                                if (db.columnExists(lecture_model.getLectureid()))
                                    continue;
                                db.insertUser(lecture_model, new Date(), true);
                            }
                            // Appends only rows that the adapter list does not already contain,
                            // using LectureModel.equals through contains. The combined list then
                            // goes back to the adapter.
                            MyLibraryAdapter adapter = (MyLibraryAdapter) mylib_recyclerview.getAdapter();
                            ArrayList<LectureModel> temp = adapter.getLectures();
                            for(int i=0;i<arr.size();i++){
                                if(!temp.contains(arr.get(i)))
                                    temp.add(arr.get(i));
                            }
                            adapter.filterList(temp, false, false);
                            totalLectures = totalLectures + arr.size();


                        } else {
                            totalLectures = totalCount;
                        }
                        // Example: with a totalCount of 75 and pages of 30, totalLectures goes to
                        // 30 and then 60, and pgno advances each time; at 75 it stops. An empty
                        // page sets totalLectures to totalCount, which also stops paging.
                        if (totalLectures < totalCount)
                            pgno = pgno + 1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(conActivity, "No Data", Toast.LENGTH_SHORT).show();
                }
            }
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

        }

    }

    /**
     * Sends the filter request only when a network is available. Offline, it shows the offline
     * toast and no progress bar. Retrofit delivers the callbacks on the main thread, so replace
     * can update views directly.
     */
    private void lectureWithFilter(RequestBody requestBody, String authStr, String from) {
        if (UtilityFile.isNetworkAvailable(getContext())) {
            try {
                UtilityFile.showProgressBar(getContext());

                RetrofitInstance.getInstance().apiInterface.libararyWithFilter(requestBody, authStr).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A successful body is passed to replace(), which dismisses the progress
                        // bar; if the body cannot be read it is dismissed here.
                        if (response.isSuccessful() && response.body() != null) {
                            String responceData;
                            try {
                                responceData = response.body().string();
                                replace(responceData, from);
                            } catch (IOException e) {
                                e.printStackTrace();
                                UtilityFile.disMissProgressBar();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();

                            try {
                                // errorBody is read only for logging, and the screen keeps its
                                // previous list.
                                String data = response.errorBody().string();
                                Log.d("responcer", data);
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

            } catch (Exception e) {
                Log.d("error", Objects.requireNonNull(e.getMessage()));
            }
        } else {
            UtilityFile.showOfflineToastMessage(getContext());
        }

    }


    /**
     * Same request pattern as lectureWithFilter, used for the archive call, but here the progress
     * bar is dismissed after replace returns, and also when reading the body fails. replace's
     * "archivedlecture" branch then shows the confirmation dialog.
     */
    private void archiveMany(RequestBody requestBody, String authStr, String from) {
        if (UtilityFile.isNetworkAvailable(getContext())) {
            try {
                UtilityFile.showProgressBar(getContext());

                RetrofitInstance.getInstance().apiInterface.archiveMany(requestBody, authStr).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            String responceData;
                            try {
                                responceData = response.body().string();
                                replace(responceData, from);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            UtilityFile.disMissProgressBar();
                        } else {
                            UtilityFile.disMissProgressBar();

                            try {
                                String data = response.errorBody().string();
                                Log.d("responcer", data);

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

            } catch (Exception e) {
                Log.d("error", Objects.requireNonNull(e.getMessage()));
            }
        } else {
            UtilityFile.showOfflineToastMessage(getContext());
        }

    }


    /**
     * Fetches archived lectures with the fixed arguments 1, 50 and true plus the auth token. On
     * success the progress bar is dismissed before the body goes to navigate with from, which is
     * "ARCHIVED" when called from the dialog, and navigate builds the archive view. On failure,
     * the method only dismisses the progress bar.
     */
    private void getPalylistArchive(String authstr, String from) {
        if(UtilityFile.isNetworkAvailable(getContext())){
        try {
            UtilityFile.showProgressBar(getContext());

            RetrofitInstance.getInstance().apiInterface.getLibrariesAllArchive(1, 50,true, authstr).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    if (response.isSuccessful() && response.body() != null) {
                        UtilityFile.disMissProgressBar();

                        String responceData;
                        try {
                            responceData = response.body().string();
                            navigate(responceData, from);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        UtilityFile.disMissProgressBar();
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
        }else{
            UtilityFile.showOfflineToastMessage(getContext());
        }

    }
}
