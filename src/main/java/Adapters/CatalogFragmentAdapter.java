/*
 * Renders lecture search results as RecyclerView rows and runs the requests a row can start: the
 * next result page, add to library, a one-minute sample and an in-app purchase. Binding the last
 * row posts the next page; result() keeps lectures already in the local DBHelper store, fetches
 * library details for the rest through getLibarires, and counts the replies before appending the
 * page to skills and Constants.arr_searchmodel. Each row picks its buttons from its access and
 * purchase statuses, its local record and the SKU details queried at construction. The nested
 * Volley and AsyncTask classes repeat these calls, each building the session cookie from DBHelper.
 */
package Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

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
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import models.InAppProductDetails;
import models.LectureModel;
import models.QualifiesModel;
import models.TopicModel;

import mvp.views.AdaptertoActivity;
import mvp.views.AdaptertoActivityNew;
import mvp.views.AudioPlayerInterface;
import mvp.views.PostResultInterface;

import okhttp3.Cookie;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.norradex.continuum.R;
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
 * Retrofit, Volley and AsyncTask deliver their completion callbacks on the main thread, so the
 * fields below that describe the list and the paging state change there. The doInBackground bodies
 * read only their own fields and the session values.
 */
public class CatalogFragmentAdapter extends RecyclerView.Adapter<CatalogFragmentAdapter.ViewHolder> {

    /**
     * Log tag for the page-merge trace in the library reply handler and for the status log in
     * VolleyGet.
     */
    private final static String TEST = "TestPagination";
    /**
     * Total item count reported by the last parsed page. result(String, int) also copies it to
     * Constants.Search_Total_Count; the AsyncTask pager does not.
     */
    int total;
    /**
     * Both paging loops set this to the 1-based tag of the library fetch just dispatched, so after
     * a loop it equals the number of fetches. Several methods take a parameter of the same name,
     * which hides this field inside them.
     */
    int pos;
    /**
     * Backing list for the rows. A page merge replaces it with a new list that holds the old items
     * followed by the page, so positions captured by earlier bindings still point at the same
     * lectures. Add() instead swaps in the caller's list as given.
     */
    private ArrayList<LectureModel> skills;
    private Activity activity;
    Fragment fragment;
    AdaptertoActivity ata;
    /**
     * When true, every row shows its selection radio button. Only the constructor sets it.
     */
    boolean vw;
    private DBHelper db;
    private ProgressDialog progressDialog;
    /**
     * The fragment as a callback. After each merge it receives the new row count as text, with the
     * tag "placeholder".
     */
    private AdaptertoActivity navigate;
    /**
     * The host activity. Its lectures_selected list is edited by row selection and by the
     * add-to-playlist button.
     */
    private MainActivity parentActiity;
    /**
     * aa and ata are the same activity cast to AdaptertoActivity. aa opens the audio player; ata
     * opens the playlist screen and receives forwarded replies.
     */
    AdaptertoActivity aa;
    /**
     * helper and db both hold DBHelper.getInstance(activity). helper is used for lecture records
     * and db for session values.
     */
    DBHelper helper;
    private String title;
    private FirebaseAnalytics mFirebaseAnalytics;

    // in app purchase
    private MyApplication application;
    /**
     * Fixed product ids sent to the billing SKU query at construction.
     */
    private ArrayList<String> inAppProductsList = new ArrayList<String>();
    private ArrayList<SkuDetails> productDetailsList = new ArrayList<SkuDetails>();
    private HashMap<String, SkuDetails> inAppProductsData = new HashMap<String, SkuDetails>();
    /**
     * Transaction id from the last successful start-purchase reply, also copied to
     * Constants.starttransaction.
     */
    String starttransaction_id;
    /**
     * Last page number requested. It starts at 1 and is incremented before each request, so the
     * first paging request asks for page 2, and the next for page 3.
     */
    int pgno = 1;// for api post call pagination
    private String lecture_id;
    /**
     * True while the sample player is meant to be playing. Every sample dialog shares it: it is
     * set true when a sample starts and flipped by the play/pause button.
     */
    boolean sample_audio = false;
    /**
     * Per-page work lists, rebuilt by each parse. downloadLectures holds page lectures with no
     * local record, which need a library fetch. downloadedLectures collects the ready records,
     * local ones first in page order and then fetched ones in the order their replies are handled;
     * it is what gets appended to skills.
     */
    private ArrayList<LectureModel> downloadLectures, downloadedLectures;
    /**
     * Number of library-fetch replies handled for the current page. It is reset to 0 before the
     * fetches go out and compared with downloadLectures.size() to decide when to merge.
     */
    private int libraryResponses;
    private String searchword;
    /**
     * The activity as the audio-player callback, used to pause the lecture already playing before
     * a sample starts.
     */
    private AudioPlayerInterface apf;
    /**
     * SKU details paired with their product ids, filled asynchronously by the billing query. Rows
     * bound before the query answers find no SKU and show N/A.
     */
    private ArrayList<InAppProductDetails> inAppData = new ArrayList<>();
    /**
     * Lecture id for the pending-transaction check. The AttemptHttpGetPendingTranactions
     * constructor writes it, and it is read when no transaction is pending.
     */
    String lecid_;
    /**
     * Guard so that binding the last row starts one page request. onBindViewHolder sets it before
     * calling searchResult, which sets it back to false as the request is queued. The Volley pager
     * clears it when its reply or error arrives.
     */
    private boolean paginationStarted = false;

    /**
     * The casts make the constructor throw ClassCastException unless the activity is a
     * MainActivity that implements AdaptertoActivity and AudioPlayerInterface, and the fragment
     * implements AdaptertoActivity. The SKU query starts here, so prices can appear only on rows
     * bound after billing answers.
     */
    public CatalogFragmentAdapter(Activity activity, Fragment fragment, ArrayList<LectureModel> skills, boolean vw, String searchword) {
        this.skills = skills;
        this.activity = activity;
        aa = ((AdaptertoActivity) activity);
        helper = DBHelper.getInstance(activity);
        this.fragment = (Fragment) fragment;
        this.vw = vw;
        navigate = (AdaptertoActivity) fragment;
        parentActiity = (MainActivity) activity;
        ata = (AdaptertoActivity) activity;
        this.searchword = searchword;
        apf = (AudioPlayerInterface) activity;
        // Ids are positions (see getItemId), so an id names a slot rather than a lecture. After a
        // merge the old slots keep their lectures because new items are only appended.
        setHasStableIds(true);
        db = DBHelper.getInstance(activity);

        // in app purchase integration
        inAppProductsList = getProductList();
        // Asynchronous: the call returns at once, and inAppData fills in when billing answers.
        getProductDetails(inAppProductsList);
        // The progress dialog is shared by the sample, add-to-library and library-fetch calls. A
        // NullPointerException from either step is swallowed so that the adapter is still built.
        try {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Loading...");
            RetrofitInstance.getInstance().createInstance();
        } catch (NullPointerException ignored) {

        }

    }

    /**
     * Swaps in the caller's list as the backing list, without copying, and redraws after 500 ms.
     * The Handler binds to the calling thread's Looper, so Add must be called from a thread that
     * has one, such as the main thread.
     */
    public void Add(ArrayList<LectureModel> it) {
        this.skills = it;
        final Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        }, 500);

    }

    /**
     * Ten fixed product ids, queried once per adapter. getProductSKU matches a row's ProductId
     * against the returned SKUs, ignoring case.
     */
    private ArrayList<String> getProductList() {
        ArrayList<String> result = new ArrayList<>();
        result.add("org.norradex.NorraDex.L000C");
        result.add("org.norradex.norradex.l025c");
        result.add("org.norradex.norradex.l050c");
        result.add("org.norradex.norradex.l075c");
        result.add("org.norradex.norradex.l100c");
        result.add("org.norradex.norradex.l125c");
        result.add("org.norradex.norradex.l150c");
        result.add("org.norradex.norradex.l175c");
        result.add("org.norradex.norradex.l200c");
        result.add("org.norradex.NorraDex.BRL");
        return result;
    }

    /**
     * Asks the billing client for in-app SKU details. On success each returned SkuDetails is
     * wrapped with its product id and appended to inAppData. With no billing client nothing is
     * requested and inAppData stays empty, so buy buttons show N/A.
     */
    private void getProductDetails(ArrayList<String> itemList) {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(itemList).setType(BillingClient.SkuType.INAPP);
        if (MyApplication.billingClient != null) {
            MyApplication.billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            // Process the result.
                            String debugMessage = billingResult.getDebugMessage();
                            // A null or empty list, or a response code other than OK, stores
                            // nothing, and no retry is made.
                            if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    if (skuDetailsList.size() > 0) {
                                        for (SkuDetails skuDetails : skuDetailsList) {
                                            String sku = skuDetails.getSku();
                                            String price = skuDetails.getPrice();
                                            InAppProductDetails inAppDetails = new InAppProductDetails();
                                            inAppDetails.setInAppProduct(sku);
                                            inAppDetails.setInAppSKU(skuDetails);
                                            // Entries are appended in the order billing returns
                                            // them; getProductSKU takes the first id match.
                                            inAppData.add(inAppDetails);

                                        }
                                    }

                                }
                            }
                        }
                    });
        }
    }

    /**
     * viewType is passed on but the ViewHolder ignores it, so every row uses catalog_item_layout.
     * The view is inflated against parent for its layout params but not attached, as RecyclerView
     * requires.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the layout
        View view = activity.getLayoutInflater().inflate(R.layout.catalog_item_layout, parent, false);
        return new ViewHolder(view, viewType);
    }

    // Date the given number of days before currentDate
    private Date getPublicationDate(Date currentDate, int days) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(currentDate);
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTime();
    }

    /**
     * A null list counts as zero rows.
     */
    @Override
    public int getItemCount() {
        return skills != null ? skills.size() : 0;
    }

    /**
     * Returns the live list, not a copy; changes to it show after the next notify.
     */
    public ArrayList<LectureModel> getCatalogModel() {
        return skills;
    }

    /**
     * Binds one row. It may trigger the next page, fills the text fields, picks the action buttons
     * from the lecture's access and purchase statuses and its local record, and wires the click
     * handlers. Every lookup goes through _Positon, the holder's adapter position at bind time,
     * which the handlers capture; the position argument is used only for the paging trigger.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Captured once per bind. Merges only append, so a handler fired after a merge still reads
        // the same lecture at this index from the new list.
        final int _Positon=holder.getAdapterPosition();
        // Fires when the last row is bound, such as the 20th of a 20-row list, and no request is
        // flagged.
        if (position == getItemCount() - 1 && !paginationStarted) {
            // A list of one row never pages.
            if (getItemCount() > 1) {
                paginationStarted = true;
                // The page number advances here, before the network check.
                pgno++;
                if (UtilityFile.isNetworkAvailable(activity)) {
                    // With no filter and no sort, a plain relevance search is sent with PageNumber
                    // as a number. Otherwise the filtered body uses PageNumber as a string. Both
                    // use PageSize 20, the size of the first page. Both maps from Constants must be non-null.
                    if (Constants.getFilter().size() == 0 && Constants.getSort().size() == 0) {
                        // Body for pgno 2 and keyword k:
                        // {"Filters":[{"FilterType":"0","Value":"k"}],"PageNumber":2,"SortField":"Relevance","PageSize":"20","SortDirection":"Desc"}.
                        JSONObject inputobj = new JSONObject();
                        JSONArray ary = new JSONArray();
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("FilterType", "0");//Relevance
                            obj.put("Value", Constants.search_keywork);
                            ary.put(obj);
                            inputobj.put("Filters", ary);
                            inputobj.put("PageNumber", pgno);

                            // This branch runs only with an empty sort map, so get("sort") is null
                            // and the else branch sets the same Relevance value.
                            if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Relevance")) {
                                inputobj.put("SortField", "Relevance");
                            }
                            else {
                                inputobj.put("SortField", "Relevance");//Relevance
                            }
                            inputobj.put("PageSize", "20");
                            inputobj.put("SortDirection", "Desc");//default true
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Uses the OkHttp create(MediaType, String) argument order. The string is
                        // encoded as UTF-8, per the charset in the media type.
                        RequestBody requestBody1 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), inputobj.toString());
                        // The session cookie is rebuilt from DBHelper session values for each
                        // request; with no session it is the empty string.
                        searchResult(requestBody1, getToken(), "search");
                    } else {
                        // Filtered or sorted search: one Filters entry per selected value, with
                        // the keyword entry first when a keyword exists.
                        JSONObject inputobj = new JSONObject();
                        JSONArray ary = new JSONArray();
                        try {
                            // obj1 is reassigned to a fresh object before each reuse below, so the
                            // keyword, date, archive, credits and sort entries are separate
                            // objects in the array.
                            JSONObject obj1 = null;
                            // Constants.search_keywork must be non-null. An empty keyword leaves
                            // out this first entry.
                            if (!Constants.search_keywork.isEmpty()) {
                                obj1 = new JSONObject();
                                obj1.put("Value", Constants.search_keywork);
                                // The five sort labels map to a direction and a field carried
                                // inside the keyword entry, which then has no FilterType: "Credits
                                // (Lower)" gives Asc/Credits, "Credits (Highest)" Desc/Credits,
                                // "Oldest (Publication Date)" Asc/PublicationDate, "Newest
                                // (Publication Date)" Desc/PublicationDate and "Course Name
                                // (Alphabetical)" Asc/Name. Each also sets SearchQuery to the
                                // keyword. Labels are compared ignoring case.
                                if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Credits (Lower)")) {
                                    obj1.put("SortDirection", "Asc");
                                    obj1.put("SortField", "Credits");
                                    obj1.put("SearchQuery", Constants.search_keywork);
                                } else if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Credits (Highest)")) {
                                    obj1.put("SortDirection", "Desc");
                                    obj1.put("SortField", "Credits");
                                    obj1.put("SearchQuery", Constants.search_keywork);
                                } else if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Oldest (Publication Date)")) {
                                    obj1.put("SortDirection", "Asc");
                                    obj1.put("SortField", "PublicationDate");
                                    obj1.put("SearchQuery", Constants.search_keywork);
                                } else if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Newest (Publication Date)")) {
                                    obj1.put("SortDirection", "Desc");
                                    obj1.put("SortField", "PublicationDate");
                                    obj1.put("SearchQuery", Constants.search_keywork);
                                } else if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Course Name (Alphabetical)")) {
                                    obj1.put("SortDirection", "Asc");
                                    obj1.put("SortField", "Name");
                                    obj1.put("SearchQuery", Constants.search_keywork);
                                } else {
                                    // Any other sort label, or none, makes the keyword entry a
                                    // FilterType 0 entry sorted Desc by Relevance.
                                    obj1.put("FilterType", "0");//Relevance
                                    obj1.put("SortDirection", "Desc");//default true
                                    obj1.put("SortField", "Relevance");
                                }
                                ary.put(obj1);
                            }

                            //Specialty
                            if (Constants.getFilter().get("Specialty") != null) {
                                String speacility = Constants.getFilter().get("Specialty");
                                if (speacility != null) {
                                    List<String> myList = Arrays.asList(speacility.split("\\*"));
                                    for (int i = 0; i < myList.size(); i++) {
                                        JSONObject obj = new JSONObject();
                                        obj.put("FilterType", "1");
                                        obj.put("Value", myList.get(i));
                                        ary.put(obj);
                                    }
                                }
                            }

                            // Speaker values are split the same way into FilterType 4 entries.
                            if (Constants.getFilter().get("Speaker") != null) {
                                String speacker = Constants.getFilter().get("Speaker");
                                if (speacker != null) {
                                    List<String> myList = Arrays.asList(speacker.split("\\*"));
                                    for (int i = 0; i < myList.size(); i++) {
                                        JSONObject obj = new JSONObject();
                                        obj.put("FilterType", "4");
                                        obj.put("Value", myList.get(i));
                                        ary.put(obj);
                                    }
                                }
                            }

                            //TopicChecked
                            if (Constants.getFilter().get("Topic") != null) {
                                String topic = Constants.getFilter().get("Topic");
                                if (topic != null) {
                                    List<String> myList = Arrays.asList(topic.split("\\*"));
                                    for (int i = 0; i < myList.size(); i++) {
                                        JSONObject obj = new JSONObject();
                                        obj.put("FilterType", "2");
                                        obj.put("Value", myList.get(i));
                                        ary.put(obj);
                                    }
                                }
                            }

                            //Qualifies
                            if (Constants.getFilter().get("Qualifies for") != null) {
                                String qualify = Constants.getFilter().get("Qualifies for");
                                if (qualify != null) {
                                    List<String> myList = Arrays.asList(qualify.split("\\*"));
                                    for (int i = 0; i < myList.size(); i++) {
                                        JSONObject obj = new JSONObject();
                                        obj.put("FilterType", "6");
                                        obj.put("Value", myList.get(i));
                                        ary.put(obj);
                                    }
                                }
                            }

                            // One FilterType 7 entry carries the earliest publication date. "Past
                            // 30 Days", "Past 60 Days" and "Past 365 Days" move the current date
                            // back by that many days. "ALL" adds no entry, and any other label
                            // sends the current date unchanged.
                            if (Constants.getFilter().get("Publication Date Range") != null && !Constants.getFilter().get("Publication Date Range").equalsIgnoreCase("ALL")) {
                                // for use date format
                                SimpleDateFormat simpleDate = new SimpleDateFormat("MM/dd/yyyy");
                                Date n = new Date();

                                // for 30 days calculations
                                if (Constants.getFilter().get("Publication Date Range").equalsIgnoreCase("Past 30 Days")) {
                                    n = getPublicationDate(n, 30);
                                }

                                // for 60 days calculations
                                else if (Constants.getFilter().get("Publication Date Range").equalsIgnoreCase("Past 60 Days")) {
                                    n = getPublicationDate(n, 60);
                                }

                                // for 365 days calculations
                                else if (Constants.getFilter().get("Publication Date Range").equalsIgnoreCase("Past 365 Days")) {
                                    n = getPublicationDate(n, 365);
                                }
                                obj1 = new JSONObject();
                                obj1.put("FilterType", "7");
                                obj1.put("Value", simpleDate.format(n));
                                ary.put(obj1);
                            }

                            //InInstitute
                            if (Constants.getFilter().get("Institution") != null) {
                                String institute = Constants.getFilter().get("Institution");
                                if (institute != null) {
                                    List<String> myList = Arrays.asList(institute.split("\\*"));
                                    for (int i = 0; i < myList.size(); i++) {
                                        JSONObject obj = new JSONObject();
                                        obj.put("FilterType", "3");
                                        obj.put("Value", myList.get(i));
                                        ary.put(obj);
                                    }
                                }
                            }

                            //FilterType Archive
                            if (Constants.getFilter().get("archive") != null && Constants.getFilter().get("archive").equalsIgnoreCase("1")) {
                                obj1 = new JSONObject();
                                obj1.put("FilterType", "14");
                                obj1.put("Value", 1);
                                ary.put(obj1);
                            }
                            //FilterType for  Content Download
                            if (Constants.getFilter().get("credits") != null && Constants.getFilter().get("credits").equalsIgnoreCase("1")) {
                                obj1 = new JSONObject();
                                obj1.put("FilterType", "17");
                                obj1.put("Value", 0);
                                ary.put(obj1);
                            }
                            // && binds tighter than ||, so this is true when sort holds any of the
                            // five labels handled above. It adds a FilterType 11 entry with the
                            // keyword, even when the keyword is empty and no keyword entry was
                            // added.
                            if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Credits (Lower)") || Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Credits (Highest)") || Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Oldest (Publication Date)") || Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Newest (Publication Date)") || Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Course Name (Alphabetical)")) {
                                obj1 = new JSONObject();
                                obj1.put("FilterType", "11");
                                obj1.put("Value", Constants.search_keywork);
                                ary.put(obj1);
                            }
                            // PageNumber goes as a string in this branch, for example "3".
                            inputobj.put("Filters", ary);
                            inputobj.put("PageNumber", "" + pgno);
                            // Only the Relevance label sets a top-level SortField. For the five
                            // named sorts the direction and field travel in the keyword entry, and
                            // this branch sends no top-level SortDirection.
                            if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Relevance")) {
                                inputobj.put("SortField", "Relevance");
                            }
                            inputobj.put("PageSize", "20");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Both branches post to the same search call. The reply reaches
                        // result(String, int), which appends the page.
                        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), inputobj.toString());
                        searchResult(requestBody, getToken(), "search");
                    }
                } else {
                    // Offline: a dialog explains that the request needs a connection.
                    // paginationStarted stays true and pgno stays advanced.
                    no_internet_alert();
                }
            }

        }
        // The board review badge shows exactly when the lecture is part of board review.
        if (skills.get(_Positon).isPartOfBoardReview()) {
            holder.board_review.setVisibility(View.VISIBLE);
        } else {
            holder.board_review.setVisibility(View.GONE);
        }

        holder.worktitle.setText("" + skills.get(_Positon).getSpecialityname());

        // Html.fromHtml renders entities and tags in the lecture name.
        holder.main_title.setText(Html.fromHtml("" + skills.get(_Positon).getName()));
        // Length is whole seconds and must parse as an int, or binding this row throws
        // NumberFormatException. Shown as total minutes and seconds, keeping the hours: 754
        // gives "12:34" and 3725 gives "62:05".
        int lectime = Integer.parseInt(skills.get(_Positon).getLength());
        String formattedDate = String.format("%02d:%02d", lectime / 60, lectime % 60);
        holder.lecture_time.setText(formattedDate + " Minutes");
        holder.speakername.setText("" + skills.get(_Positon).getSpeakername());

        // A lecture without a rating, read as an empty or "null" text, shows no stars.
        String rating = skills.get(_Positon).getRating();
        holder.rating.setRating(TextUtils.isEmpty(rating) || rating.equals("null") ? 0 : Float.parseFloat(rating));

        // The text must equal "0.0" to show "0 Credits" in red. "0" or "0.00" take the other
        // branch and show in grey with the text as given. getCredits must be non-null.
        if (skills.get(_Positon).getCredits().equalsIgnoreCase("0.0")) {
            holder.credit.setText("0 Credits");
            holder.credit.setTextColor(Color.parseColor("#DC143C"));
        } else {
            holder.credit.setText(skills.get(_Positon).getCredits() + " Credits");
            holder.credit.setTextColor(Color.parseColor("#616161"));
        }

        // The raw status text is shown first. The three known values below then restyle it, and
        // "Complete" is reworded to "Completed". Other values keep the layout's text color.
        if (skills.get(_Positon).getStatusfriendly() != null) {
            holder.status.setText("" + skills.get(_Positon).getStatusfriendly());
        }

        if (!TextUtils.isEmpty(skills.get(_Positon).getStatusfriendly())) {

            if (skills.get(_Positon).getStatusfriendly().equals("Complete")) {
                holder.status.setText("Completed");
                holder.status.setTextColor(Color.parseColor("#EA8F00"));// orange
            } else if (skills.get(_Positon).getStatusfriendly().equals("Not started")) {
                holder.status.setTextColor(Color.parseColor("#8AD060"));// Green
            } else if (skills.get(_Positon).getStatusfriendly().equals("In Progress")) {
                holder.status.setTextColor(Color.parseColor("#6060A5"));//pinkpurple
            }
        }
        // Replaced just below by the formatted date.
        holder.publishdate.setText("" + skills.get(_Positon).getPublishdate());
        // The pattern gives the abbreviated month name, a two-digit day and a four-digit year,
        // separated by spaces.
        SimpleDateFormat dtFormat = new SimpleDateFormat("MMM dd yyyy");
        // Formats with the device's default locale for the month name. A null publish date, left
        // by an unparseable PublicationDate, shows no date.
        String parsedDate = skills.get(_Positon).getPublishdate() != null ? dtFormat.format(skills.get(_Positon).getPublishdate()) : "";
        holder.publishdate.setText("" + parsedDate);
        // on the basis of Access status and purchase status making button enable and disable
        int accessststus = skills.get(_Positon).getAccessstatus();
        int purchasestatus = skills.get(_Positon).getPurchasestatus();
        boolean onlibrary = skills.get(_Positon).isOnlibrary();
        // checking and getting data from db.
        LectureModel lmodel = helper.getLecture(skills.get(_Positon).getLectureid());
        // A cobrand flag of "1" replaces the specialty text with the brand logo, loaded from the
        // fixed site base plus the relative logo path. A failed load shows R.drawable.logo.
        if (skills.get(_Positon).isIs_cobrand() != null && skills.get(_Positon).isIs_cobrand().equalsIgnoreCase("1")) {
            holder.worktitle.setVisibility(View.GONE);
            holder.cobrand_img.setVisibility(View.VISIBLE);
            Picasso.with(activity).load("https://www.audio-digest.org/" + skills.get(_Positon).getBrand_logo()).error(R.drawable.logo).into(holder.cobrand_img);
        } else {
            holder.worktitle.setVisibility(View.VISIBLE);
            holder.cobrand_img.setVisibility(View.GONE);
        }
        // for diabatic brand_logo.
        if (skills.get(_Positon).getSpecialityname().equalsIgnoreCase("DiabetesInsight")) {
            holder.worktitle.setVisibility(View.GONE);
            holder.cobrand_img.setVisibility(View.VISIBLE);
            Picasso.with(activity).load("https://www.audio-digest.org/" + skills.get(_Positon).getBrand_logo()).error(R.drawable.logo).into(holder.cobrand_img);
        }

        // These three layouts are hidden before the branches choose. buylayout is not reset here,
        // so it keeps its inflated visibility unless a branch sets it.
        holder.play_progress_layout.setVisibility(View.GONE);
        holder.samplelayout.setVisibility(View.GONE);
        holder.addlayout.setVisibility(View.GONE);
        // Branches are tested in order and the first match wins: on library with access 0 or
        // purchase 2; else access 1 or purchase 3 (buy); else access 0 or purchase 2 (add); else
        // purchase 1; else the free check. For example, access 0 with purchase 3 and not on the
        // library skips the first branch and takes buy, because purchase 3 matches before the add
        // test is reached.
        if (onlibrary && (accessststus == 0 || purchasestatus == 2)) {
            if (lmodel != null) {
                // The local rating must parse as a float, or binding throws NumberFormatException.
                holder.rating.setRating(Float.parseFloat(lmodel.getRating()));
                holder.play_progress_layout.setVisibility(View.VISIBLE);
                holder.samplelayout.setVisibility(View.GONE);
                holder.addlayout.setVisibility(View.GONE);

                // Changes for cobrand and diabinsate images
                String is_cobrand = lmodel.isIs_cobrand();
                // The local record's cobrand flag can switch the logo on. This block never
                // switches it off.
                if (is_cobrand != null && is_cobrand.equalsIgnoreCase("1")) {
                    holder.worktitle.setVisibility(View.GONE);
                    holder.cobrand_img.setVisibility(View.VISIBLE);
                    Picasso.with(activity).load("https://www.audio-digest.org/" + lmodel.getBrand_logo()).error(R.drawable.logo).into(holder.cobrand_img);
                }

                // Local bookmarks are in milliseconds, because insertLibreryRecord multiplies the
                // server's seconds by 1000. A null bookmark counts as 0 and leaves the progress
                // bar as inflated.
                int bk_mark = 0;
                if (lmodel.getBookmark() != null) {
                    bk_mark = Integer.parseInt(lmodel.getBookmark());
                }

                // Splits milliseconds into minutes and leftover seconds: 83000 ms gives toMinutes
                // 1 and 83 - 60 = 23 seconds, so "01:23 " with a trailing space. Minutes are not
                // wrapped at 60.
                String hms = String.format("%02d:%02d ", TimeUnit.MILLISECONDS.toMinutes(bk_mark),
                        TimeUnit.MILLISECONDS.toSeconds(bk_mark) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(bk_mark)));

                // The bar works in milliseconds. A 754-second lecture has max 754000, so an 83000
                // ms bookmark fills about 11%.
                int lectime1 = Integer.parseInt(skills.get(_Positon).getLength());
                String formattedDate2 = String.format("%02d:%02d", lectime1 / 60, lectime1 % 60);
                if (lmodel.getBookmark() != null) {
                    holder.progressBar.setMax(lectime1 * 1000);
                    holder.progressBar.setProgress(bk_mark);
                }
                // Reads, for example, "01:23 /12:34".
                holder.duration_elapsed.setText(hms + "/" + formattedDate2);

                // The local status text must be non-null. It overrides the status styling chosen
                // from the search result.
                if (lmodel.getStatusfriendly().equals("Complete")) {
                    holder.status.setText("Completed");
                    holder.status.setTextColor(Color.parseColor("#EA8F00"));// orange
                } else if (lmodel.getStatusfriendly().equals("Not started")) {
                    holder.status.setTextColor(Color.parseColor("#8AD060"));// Green
                } else if (lmodel.getStatusfriendly().equals("In Progress")) {
                    holder.status.setTextColor(Color.parseColor("#6060A5"));//pinkpurple
                }
            } else {
                // On the library according to the server but not stored locally: no progress bar,
                // and sample and add are offered instead.
                holder.play_progress_layout.setVisibility(View.GONE);
                holder.samplelayout.setVisibility(View.VISIBLE);
                holder.addlayout.setVisibility(View.VISIBLE);
            }
        } else if (accessststus == 1 || purchasestatus == 3) {

            // Buy row. The SKU is found by the row's ProductId, which is kept in deviceId.
            holder.addlayout.setVisibility(View.GONE);
            holder.samplelayout.setVisibility(View.VISIBLE);
            holder.buylayout.setVisibility(View.VISIBLE);

            SkuDetails productSKU = getProductSKU(skills.get(_Positon).getDeviceId());
            if (productSKU != null) {
                holder.iv_buy.setEnabled(true);
                String productDetails = productSKU.getPrice();
                // The price string formatted by billing replaces the label; an empty price falls
                // back to BUY.
                if (productDetails != null && !productDetails.isEmpty()) {
                    holder.buytext.setText(productDetails);

                } else {
                    holder.buytext.setText("BUY");
                }
            } else {
                // No SKU matched, because billing has not answered, had no client, or does not
                // list this ProductId. The buy button is disabled.
                Log.d("LOG_TAG", "InAPP IS is Invalid ");
                // If in DEBUG Mode, the values will not arrive from PlayStore Server
                holder.buytext.setText("N/A");
                holder.iv_buy.setEnabled(false);
            }

        }
        // for Don't have access and buying is not possible
        else if (accessststus == 0 || purchasestatus == 2) {
            // Add row: buy hidden, add and sample shown.
            holder.buylayout.setVisibility(View.GONE);
            holder.addlayout.setVisibility(View.VISIBLE);
            holder.samplelayout.setVisibility(View.VISIBLE);
            holder.iv_add.setImageResource(R.drawable.addtolib);
            holder.addtext.setText("ADD");
        }
        // pending purchase
        else if (purchasestatus == 1) {
            // Purchase status 1: buy is shown but disabled, with the label PENDING.
            holder.samplelayout.setVisibility(View.VISIBLE);
            holder.buylayout.setVisibility(View.VISIBLE);
            holder.iv_buy.setVisibility(View.VISIBLE);
            holder.iv_buy.setEnabled(false);
            holder.buytext.setText("PENDING");
        }
        // for free lectures condition.
        else {
            if ((accessststus == 1 || purchasestatus == 3) && skills.get(_Positon).getIsfree().equalsIgnoreCase("true")) {
                holder.buylayout.setVisibility(View.VISIBLE);
                holder.buytext.setText("FREE");
                holder.samplelayout.setVisibility(View.VISIBLE);
            }
        }
        // Buy tap: stores the lecture id in Constants.buyLectureId, posts a start-purchase request
        // on an AsyncTask and launches the billing flow straight after, without waiting for the
        // start reply, so both run at once. If billing does not launch, a cancel request for the
        // latest transaction follows. Offline taps do nothing beyond storing the id.
        holder.iv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Constants.buyLectureId must be non-null.
                if (!Constants.buyLectureId.isEmpty()) {
                    Constants.buyLectureId = "";
                }
                Constants.buyLectureId = skills.get(_Positon).getLectureid();
                if (UtilityFile.isNetworkAvailable(activity)) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("LectureId", skills.get(_Positon).getLectureid());
                    } catch (JSONException e) {
                    }
                    // Sent with the Content-Type and Cookie headers but no ApiVersion header; the
                    // body is {"LectureId": id}.
                    AttemptHttpStartTransaction attempthttpstarttransaction = new AttemptHttpStartTransaction(activity, true, true, false, "https://www.audio-digest.org/services/purchase/", "startpurchase", obj);
                    attempthttpstarttransaction.execute("");
                    // Reads the holder's current adapter position at tap time, while the id sent
                    // above came from _Positon, captured at bind.
                    String deviceId = skills.get(holder.getAdapterPosition()).getDeviceId();
                    SkuDetails prodSKU = getProductSKU(deviceId);
                    if (deviceId != null && prodSKU != null) {
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(prodSKU)
                                .build();
                        // A non-null prodSKU came from a query made through
                        // MyApplication.billingClient, which is expected to still be set here.
                        BillingResult responseCode = MyApplication.billingClient.launchBillingFlow(activity, flowParams);
                        // Any code other than OK triggers the cancel request.
                        if (responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            //Need to cancel the transaction if not available
                            AttemptHttpDeleteCancelPurchase removepurchase = new AttemptHttpDeleteCancelPurchase(activity, true, true,
                                    false, "https://www.audio-digest.org/services/purchase/cancellatest", "canceltransaction");
                            removepurchase.execute("");
                        }
                    } else {
                        Toast.makeText(activity, "This product is not available for In app purchase in DEBUG mode", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


        if (vw) {
            holder.listitem_select.setVisibility(View.VISIBLE);
        } else {
            holder.listitem_select.setVisibility(View.GONE);
        }
        // The checked state lives on the model, so it survives redraws.
        if (skills.get(_Positon).isChecked()) {
            holder.listitem_select.setChecked(true);
        } else {
            holder.listitem_select.setChecked(false);
        }

        // Opens the player for this lecture only when it has a local record; rows without one
        // ignore the tap.
        holder.courseflowbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lmodel != null) {
                    ArrayList<LectureModel> lectureList = new ArrayList<>();
                    lectureList.add(lmodel);
                    // The player reads a one-item list from Constants.audio_lecture_model,
                    // starting at index 0. The position, a search-origin flag and the lecture id
                    // are persisted to shared preferences before navigating.
                    Constants.audio_lecture_model = lectureList;
                    //Setting Current Playing Lecture Position for the Audio Player
                    Constants.SELECTED_LECTURE_POSITION = 0;
                    Constants.setStringToSP(activity.getApplicationContext(), "lectureposition", String.valueOf(Constants.SELECTED_LECTURE_POSITION));
                    Constants.setBooleanToSP(activity.getApplicationContext(), "SEARCH", true);
                    Constants.setStringToSP(activity.getApplicationContext(), "lecture_id", String.valueOf(lmodel.getLectureid()));
                    aa.navigate("audioplayer", lmodel.getLectureid());

                    // Firebase analytics for search screen->lecture click goes to view course flow
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                    Bundle bundle = new Bundle();
                    bundle.putString("lecture_Id", Constants.getStringFromSP(activity.getApplicationContext(), "lecture_id"));
                    bundle.putString("userid", Constants.getStringFromSP(activity.getApplicationContext(), "ADF_CUSTOMER_ID"));
                    mFirebaseAnalytics.logEvent("lecture_from_Catalog", bundle);

                }
            }
        });

        // Selection toggles only when the access status is 0. The model flag and the activity's
        // lectures_selected list change together, keyed by lecture id.
        holder.listitem_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skills.get(_Positon).getAccessstatus() == 0) {

                    if (skills.get(_Positon).isChecked()) {
                        skills.get(_Positon).setChecked(false);
                        holder.listitem_select.setChecked(false);
                        parentActiity.lectures_selected.remove(skills.get(_Positon).getLectureid());
                    } else {
                        skills.get(_Positon).setChecked(true);
                        holder.listitem_select.setChecked(true);
                        parentActiity.lectures_selected.add(skills.get(_Positon).getLectureid());
                    }
                } else {
                    // Other access statuses show a dialog, and its OK button unchecks the radio
                    // button the tap just checked.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                    LayoutInflater inflater = activity.getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.invalid_lecture_add_layout, null);
                    builder.setView(dialogView);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.show();
                    TextView done = (TextView) dialogView.findViewById(R.id.ok);

                    done.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.listitem_select.setChecked(false);
                            alertDialog.dismiss();
                        }
                    });
                }

            }
        });

        // Toggles the objectives panel and the info icon's drawable. When the model's text is
        // non-empty it is set again on each tap.
        holder.info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.infolayout.getVisibility() == View.VISIBLE) {
                    holder.infolayout.setVisibility(View.GONE);
                    holder.info_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_icon_off, 0, 0, 0);
                    if (!TextUtils.isEmpty(skills.get(_Positon).getEducationobjectives())) {
                        holder.infotext.setText("" + Html.fromHtml(skills.get(_Positon).getEducationobjectives()), TextView.BufferType.SPANNABLE);
                    }
                } else {
                    holder.infolayout.setVisibility(View.VISIBLE);
                    holder.info_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_icon_on, 0, 0, 0);
                    if (!TextUtils.isEmpty(skills.get(_Positon).getEducationobjectives())) {
                        holder.infotext.setText("" + Html.fromHtml(skills.get(_Positon).getEducationobjectives()), TextView.BufferType.SPANNABLE);
                    }
                }
            }
        });

        // Toggles the same objectives panel as the info icon, but swaps only the download icon's
        // drawable.
        holder.download_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.infolayout.getVisibility() == View.VISIBLE) {
                    holder.infolayout.setVisibility(View.GONE);
                    holder.download_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_icon_off, 0, 0, 0);
                } else {
                    holder.infolayout.setVisibility(View.VISIBLE);
                    holder.download_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_icon_on, 0, 0, 0);
                }
            }
        });

        // Closes the panel and resets the info icon; the download icon keeps its drawable.
        holder.info_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.infolayout.setVisibility(View.GONE);
                holder.info_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_icon_off, 0, 0, 0);
            }
        });

        // Add tap. lecture_id records the lecture for the playlist offer in Addresult, and
        // _Positon goes along so that Addresult can flag this row.
        holder.addlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lecture_id = skills.get(_Positon).getLectureid();
                JSONObject obj = new JSONObject();
                try {
                    obj.put("Lecture", skills.get(_Positon).getLectureid());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody requestBody1 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());
                addLectures(requestBody1, getToken(), "catalogaddtolib", _Positon);
            }
        });

        // Sample tap. title feeds the sample dialog. The lecture id must be numeric for parseInt;
        // the audio URL is then fetched by id with the session cookie.
        holder.sampleicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UtilityFile.isNetworkAvailable(activity)) {
                    title = skills.get(_Positon).getName();
                    String url = "https://www.audio-digest.org/services/library/media/?id=" + skills.get(_Positon).getLectureid();
                    int lectureid = Integer.parseInt(skills.get(_Positon).getLectureid());
                    getAudioUrl(lectureid,getToken(),"audiourl",0);
                } else {
                    Toast.makeText(activity, "Please check your network connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Reuses the zero-credits dialog layout with its message replaced by the online-only text.
     */
    private void no_internet_alert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.zerocredits, null);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        TextView done = (TextView) dialogView.findViewById(R.id.tv_dismiss);
        TextView message = (TextView) dialogView.findViewById(R.id.tv_alert_message);
        message.setText("This functionality is available online only. Please connect to the Internet.");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }
    /**
     * Handles the add-to-library reply. Only status 202 counts as success: the row and its twin in
     * Constants.arr_searchmodel are flagged as on the library, the list redraws after 500 ms, and
     * a dialog offers to make a playlist from the lecture. Any other status shows nothing.
     */
    private void Addresult(String result, int status_code, int pos) {

        // "Logout" is the sentinel for a missing session, so no JSON parse is attempted.
        if (result.equalsIgnoreCase("Logout")) {
            UtilityFile.callLogin(activity);
            return;
        }
        try {
            JSONObject object = new JSONObject(result);
            // A denial message sends the user to login but does not end the method; the status
            // check below still runs.
            if (object.has("Message")) {
                String message = object.getString("Message");
                if (message.equalsIgnoreCase("Authorization has been denied for this request.")) {
                    UtilityFile.callLogin(activity);
                }
            }
        } catch (Exception ignored) {
        }

        if (status_code == 202) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.catalog_alertdialog_layout, null);
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();

            // pos is the position captured at click. Constants.arr_searchmodel may be a different
            // list, so the lecture is marked there by its id.
            skills.get(pos).setOnlibrary(true);
            final Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            }, 500);
            // Constants.arr_searchmodel must be non-null. After a merge it is the same list as
            // skills, so this loop then flags the same object again.
            for (LectureModel m : Constants.arr_searchmodel) {
                if (skills.get(pos).getLectureid().equalsIgnoreCase(m.getLectureid())) {
                    m.setOnlibrary(true);
                }
            }

            TextView no_thanks = (TextView) dialogView.findViewById(R.id.nothanks);
            final TextView done = (TextView) dialogView.findViewById(R.id.yes_please);
            // Yes: the selection is replaced by a new list that holds only this lecture,
            // CatLiberyAdd is set and the playlist screen opens.
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();

                    // redirect to create-playlist screen
                    Constants.CatLiberyAdd = true;
                    parentActiity.lectures_selected = new ArrayList<>();
                    parentActiity.lectures_selected.add(lecture_id);
                    ata.navigate("addtoplaylist", "");

                }
            });

            no_thanks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
        }

    }


    /**
     * Parses a search-page reply into LectureModel items, then splits them into locally stored
     * ones, ready now, and new ones that need a library fetch. When no fetch is needed the page is
     * appended at once; otherwise the merge waits for the library reply handler to count every
     * fetch reply.
     */
    private void result(String result, int status_code) {
        if (result.equalsIgnoreCase("Logout")) {
            UtilityFile.callLogin(activity);
            return;
        }
        try {
            JSONObject object = new JSONObject(result);
            if (object.has("Message")) {
                String message = object.getString("Message");
                if (message.equalsIgnoreCase("Authorization has been denied for this request.")) {
                    UtilityFile.callLogin(activity);
                }
            }
        } catch (Exception ignored) {
        }

        ArrayList<LectureModel> a = new ArrayList<>();

        try {
            JSONObject object = new JSONObject(result);
            // A missing Total gives 0.
            total = object.optInt("Total");
            // Items is required. Without it a JSONException ends the parse and the page is dropped
            // with no message.
            JSONArray jary = object.getJSONArray("Items");
            Constants.Search_Total_Count = total;
            // An empty Items array appends nothing and does not call navigate.
            if (jary.length() > 0) {
                for (int i = 0; i < jary.length(); i++) {
                    LectureModel lectureModel = new LectureModel();
                    JSONObject lectureObject = jary.getJSONObject(i);
                    JSONObject obj = lectureObject.optJSONObject("LectureObject");
                    String lectureid = obj.optString("ID");
                    String name = obj.optString("Name");
                    // Specialty and speakers are required on each lecture. Only the first
                    // speaker's name is kept, and an empty speakers array gives "".
                    String specilite = obj.getJSONObject("Specialty").optString("Name");

                    String sname = "";
                    if (obj.getJSONArray("speakers").length() > 0) {
                        sname = obj.getJSONArray("speakers").getJSONObject(0).optString("SpeakerName");
                    }
                    // Rating, AccessStatus, PurchaseStatus and OnLibrary come from the outer item;
                    // the other fields come from LectureObject.
                    String rating = lectureObject.optString("Rating");
                    int accesststus = lectureObject.optInt("AccessStatus");
                    int purchastus = lectureObject.optInt("PurchaseStatus");
                    boolean onlibrary = lectureObject.optBoolean("OnLibrary");
                    String edp = obj.optString("Education_Objectives");
                    String credits = obj.optString("Credits");
                    String length = obj.optString("Length");
                    String isfree = obj.optString("IsFreeContent");
                    String product_id = obj.optString("ProductId");
                    String prodId = obj.optString("ProductId");
                    Date date = null;
                    // SimpleDateFormat.parse reads from the start of the string and ignores what
                    // follows, so a yyyy-MM-ddTHH:mm:ss timestamp keeps its date part. An
                    // unparseable value leaves the date null, and the row then shows no date.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        date = sdf.parse(obj.optString("PublicationDate"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    lectureModel.setIsfree(isfree);
                    lectureModel.setDeviceId(product_id);
                    lectureModel.setLectureid(lectureid);
                    lectureModel.setPublishdate(date);
                    lectureModel.setName(name);
                    lectureModel.setSpecialityname(specilite);
                    lectureModel.setSpeakername(sname);
                    lectureModel.setRating(rating);
                    lectureModel.setAccessstatus(accesststus);
                    lectureModel.setPurchasestatus(purchastus);
                    lectureModel.setOnlibrary(onlibrary);
                    lectureModel.setEducationobjectives(edp);
                    lectureModel.setCredits(credits);
                    lectureModel.setLength(length);

                    a.add(lectureModel);
                }

                // Fresh lists for each page; the previous page's lists are discarded.
                downloadLectures = new ArrayList<>();
                downloadedLectures = new ArrayList<>();
                for (int i = 0; i < a.size(); i++) {
                    LectureModel lecture = helper.getLecture(a.get(i).getLectureid());

                    // The stored record is refreshed with the page's free flag, statuses,
                    // objectives and ProductId, in memory only; the database is not written here.
                    if (lecture != null) {

                        String isfree = a.get(i).getIsfree();
                        if (isfree != null) {
                            lecture.setIsfree(isfree);
                        }
                        int aStatus = a.get(i).getAccessstatus();
                        int pStatus = a.get(i).getPurchasestatus();
                        boolean onlibrary = a.get(i).isOnlibrary();
                        String edp = a.get(i).getEducationobjectives();

                        lecture.setAccessstatus(aStatus);
                        lecture.setPurchasestatus(pStatus);
                        lecture.setOnlibrary(onlibrary);
                        lecture.setEducationobjectives(edp);
                        lecture.setDeviceId(a.get(i).getDeviceId());
                        downloadedLectures.add(lecture);
                    } else {
                        downloadLectures.add(a.get(i));

                    }
                }
                // Example: a 20-item page with 5 stored lectures sends 15 fetches tagged 1 to 15.
                // The merge appends the 5 stored records plus each fetched record that parsed.
                if (downloadLectures.size() > 0) {
                    libraryResponses = 0;
                    for (int i = 0; i < downloadLectures.size(); i++) {
                        String url = "https://www.audio-digest.org/services//library/?id=" + downloadLectures.get(i).getLectureid();
                        // pos is a 1-based tag. result() counts the responses as they are
                        // handled, failed fetches included, and merges the page when the count
                        // reaches downloadLectures.size(), whichever lecture came last. pos is a
                        // field, so after the loop it holds the last tag.
                        pos = i + 1;
                        getLibarires(Integer.parseInt(downloadLectures.get(i).getLectureid()),getToken(),"Librery",downloadLectures.get(i),pos);
                    }
                } else {
                    // for pagination.
                    ArrayList<LectureModel> arr = downloadedLectures;
                    // Every lecture on the page is stored locally, so the page is appended now.
                    // The new list is the old rows plus this page, and Constants.arr_searchmodel
                    // points at the same list.
                    ArrayList<LectureModel> txt_list = skills;
                    skills = new ArrayList<LectureModel>();
                    skills.addAll(txt_list);
                    skills.addAll(arr);
                    Constants.arr_searchmodel = new ArrayList<>();
                    Constants.arr_searchmodel = skills;
                    // Redraws at once here, while the fetch path delays its redraw by 500 ms.
                    notifyDataSetChanged();
                    // Reports the new row count as text, for example "40" when 20 rows gain a page
                    // of 20.
                    navigate.navigate(skills.size() + "", "placeholder");


                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Turns the audio-URL reply into a sample dialog. PrivateUrl is required. The URL is stored in
     * Constants.CURRENT_AUDIO_URL_STR, the lecture already playing is paused, and samplePlayer
     * prepares the stream before it starts looping. The dialog closes itself after 60 seconds.
     */
    private void audioResult(String result, int status_code) {

        if (result.equalsIgnoreCase("Logout")) {
            UtilityFile.callLogin(activity);
            return;
        }
        try {
            JSONObject object = new JSONObject(result);
            if (object.has("Message")) {
                String message = object.getString("Message");
                if (message.equalsIgnoreCase("Authorization has been denied for this request.")) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    UtilityFile.callLogin(activity);

                }
            }
        } catch (Exception ignored) {
        }

        try {
            JSONObject object = new JSONObject(result);
            String audiourl = object.getString("PrivateUrl");
            Constants.CURRENT_AUDIO_URL_STR = audiourl;
            final Uri uri1 = Uri.parse(audiourl);

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.sample_audio, null);
            builder.setView(dialogView);

            final AlertDialog alertDialog = builder.create();
            // Taps outside the dialog do not close it.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            TextView tv_dismiss = (TextView) dialogView.findViewById(R.id.tv_dismiss);
            final TextView tv_clock = (TextView) dialogView.findViewById(R.id.tv_sample_title);
            ImageView play_pause_audio = (ImageView) dialogView.findViewById(R.id.iv_sample_play_pause);
            tv_clock.setText(title);

            // Pauses the main player first so that the two streams do not overlap.
            if (Constants.PlayingLecture != null) {
                apf.audiostate("pause", Constants.PlayingLecture);
            }

            // samplePlayer prepares the stream before returning, so it waits on the network here.
            // It returns null, with the dialog closed, if preparation fails.
            final MediaPlayer mediaPlayer = UtilityFile.samplePlayer(activity, uri1, alertDialog);
            if (mediaPlayer == null) {
                UtilityFile.dismissWithCheck(progressDialog);
                return;
            }
            mediaPlayer.start();
            mediaPlayer.setLooping(true);
            UtilityFile.dismissWithCheck(progressDialog);
            // Marks the shared flag as playing; the play/pause button reads it.
            sample_audio = true;

            // Dismiss pauses the player rather than stopping it.
            tv_dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mediaPlayer.pause();
                    alertDialog.dismiss();
                }
            });

            play_pause_audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The player is paused first on every tap, then the flag decides: playing goes
                    // to paused with the play icon, and paused restarts looping with the pause
                    // icon.
                    mediaPlayer.pause();
                    if (sample_audio) {
                        mediaPlayer.pause();
                        play_pause_audio.setImageResource(R.drawable.courseflowbutton);
                        sample_audio = false;
                    } else if (!sample_audio) {
                        mediaPlayer.start();
                        mediaPlayer.setLooping(true);
                        play_pause_audio.setImageResource(R.drawable.courseflowpause);
                        sample_audio = true;
                    }
                }
            });
            // After 60000 ms the player stops if the dialog is still up and playing, then the
            // dialog is dismissed on the UI thread. A sample dismissed earlier stays paused rather
            // than stopped.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (alertDialog.isShowing() && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }
                    });

                }
            }, 60000);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Handles one library-fetch reply. Only status 200 is processed. getLibarires reports failures
     * as an empty body with 200, so they are counted too; insertLibreryRecord cannot parse the
     * empty body and adds nothing. For origin "Librery" the counter decides the merge; any other
     * origin is forwarded to the activity with the raw body.
     */
    private void result(String result, int status_code, int pos, String origin, LectureModel model) {
        if (result.equalsIgnoreCase("Logout")) {
            UtilityFile.callLogin(activity);
            return;
        }
        try {
            JSONObject object = new JSONObject(result);
            if (object.has("Message")) {
                String message = object.getString("Message");
                if (message.equalsIgnoreCase("Authorization has been denied for this request.")) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    UtilityFile.callLogin(activity);

                }
            }
        } catch (Exception ignored) {
        }
        if (status_code == 200) {
            if (origin.equalsIgnoreCase("Librery")) {
                insertLibreryRecord(result, model);
                Log.e(TEST, pos + "-" + downloadLectures.size());
                // Pre-increment: with 3 fetches, the third reply handled merges the page,
                // whichever lecture it is for.
                if (++libraryResponses == downloadLectures.size()) {
                    // Appends the local records first and then the fetched ones in the order they
                    // were handled, so the page's row order can differ from the server's.
                    ArrayList<LectureModel> arr = downloadedLectures;
                    ArrayList<LectureModel> txt_list = skills;
                    skills = new ArrayList<>();
                    skills.addAll(txt_list);
                    skills.addAll(arr);
                    Constants.arr_searchmodel = new ArrayList<>();
                    Constants.arr_searchmodel = skills;
                    final Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();

                        }
                    }, 500);
                    // navigate runs at once, before the delayed redraw.
                    navigate.navigate(skills.size() + "", "placeholder");
                } else
                    Log.e(TEST, "condition failed");
            } else {
                ata.navigate(result, origin);
            }
        }

    }

    /**
     * Builds a full LectureModel from a library-detail reply, saves it to the local store and adds
     * it to downloadedLectures. Lecture, Specialty, Topics, Qualifies and at least one speaker are
     * required. A missing one throws JSONException, which is caught, so the lecture is left out of
     * the page with no message.
     */
    private void insertLibreryRecord(String result, LectureModel model) {

        try {
            JSONObject object = new JSONObject(result);
            LectureModel lmodel = new LectureModel();
            lmodel.setCustomerid(object.optString("CustomerID"));
            lmodel.setLectureid(object.optString("LectureID"));

            String book = object.isNull("Bookmark") ? "" : object.optString("Bookmark");//This value is in seconds

            long bkmark = 0;
            // A null bookmark becomes 0; 83 seconds is stored as "83000".
            if (!book.isEmpty()) bkmark = Long.parseLong(book);
            lmodel.setBookmark(""+(bkmark * 1000));//converting bookmark value into milliseconds.


            lmodel.setIsArchived(object.optString("IsArchived"));
            lmodel.setCanDelete(object.optString("CanDelete"));
            lmodel.setStatusfriendly(object.optString("StatusFriendly"));
            // Overwritten below by the page's AccessStatus.
            lmodel.setAccessstatus(object.optInt("AccessStatus"));
            lmodel.setRating(object.optString("Rating"));
            lmodel.setName(object.getJSONObject("Lecture").optString("Name"));
            lmodel.setDisclaimers(object.getJSONObject("Lecture").optString("Disclaimers"));
            lmodel.setSummary(object.getJSONObject("Lecture").optString("Summary"));
            lmodel.setEducation_objectives(object.getJSONObject("Lecture").optString("Education_Objectives"));
            lmodel.setAcknowledgement(object.getJSONObject("Lecture").optString("Acknowledgement"));
            lmodel.setSuggested_reading(object.getJSONObject("Lecture").optString("Suggested_Reading"));
            lmodel.setDeviceId(object.getJSONObject("Lecture").optString("ProductId"));
            Date date = null;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = sdf.parse(object.getJSONObject("Lecture").optString("PublicationDate"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            lmodel.setLength(object.getJSONObject("Lecture").optString("Length"));
            lmodel.setPartOfBoardReview(object.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));
            lmodel.setMediaPath(object.getJSONObject("Lecture").optString("MediaPath"));
            lmodel.setPublishdate(date);
            // Only the first speaker is kept; an empty array throws, and the record is dropped.
            lmodel.setSpeakername(object.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("SpeakerName"));
            lmodel.setSpeakerguid(object.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("Guid"));
            lmodel.setCredits(object.getJSONObject("Lecture").optString("Credits"));
            lmodel.setLength(object.getJSONObject("Lecture").optString("Length"));
            lmodel.setPartOfBoardReview(object.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));
            lmodel.setMediaPath(object.getJSONObject("Lecture").optString("MediaPath"));
            lmodel.setSpecialityname(object.getJSONObject("Lecture").getJSONObject("Specialty").optString("Name"));
            lmodel.setSpecialityguid(object.getJSONObject("Lecture").getJSONObject("Specialty").optString("Guid"));
            JSONArray ary1 = object.getJSONObject("Lecture").getJSONArray("Topics");
            ArrayList<TopicModel> arr = new ArrayList<>();

            for (int i1 = 0; i1 < ary1.length(); i1++) {
                TopicModel tmodel = new TopicModel();
                tmodel.setTopicname(object.getJSONObject("Lecture").getJSONArray("Topics").getJSONObject(i1).optString("Name"));
                tmodel.setTopicguid(object.getJSONObject("Lecture").getJSONArray("Topics").getJSONObject(i1).optString("Guid"));
                arr.add(tmodel);
            }
            lmodel.setArrtopicmodels(arr);
            JSONArray ary2 = object.getJSONObject("Lecture").getJSONArray("Qualifies");
            ArrayList<QualifiesModel> arr1 = new ArrayList<>();
            for (int i2 = 0; i2 < ary2.length(); i2++) {
                QualifiesModel qmodel = new QualifiesModel();
                qmodel.setQualifiesname(object.getJSONObject("Lecture").getJSONArray("Qualifies").getJSONObject(i2).optString("Name"));
                qmodel.setQualifiesguid(object.getJSONObject("Lecture").getJSONArray("Qualifies").getJSONObject(i2).optString("Guid"));
                arr1.add(qmodel);
            }
            lmodel.setArrqualifymodels(arr1);
            // IsCoBranded becomes the "1" or "0" text that row binding compares against.
            if (object.getJSONObject("Lecture").getJSONObject("Specialty").optBoolean("IsCoBranded")) {
                lmodel.setIs_cobrand("1");
            } else {
                lmodel.setIs_cobrand("0");
            }
            lmodel.setBrand_logo(object.getJSONObject("Lecture").getJSONObject("Specialty").optString("BrandLogo"));
            lmodel.setAssociation_logo(object.getJSONObject("Lecture").getJSONObject("Specialty").optString("AssociationLogo"));

            // Access, purchase, on-library, free flag and objectives come from the page model, not
            // the detail reply, so the rows reflect the search reply.
            String isfree = model.getIsfree();
            if (isfree != null) {
                lmodel.setIsfree(isfree);
            }
            int aStatus = model.getAccessstatus();
            int pStatus = model.getPurchasestatus();
            boolean onlibrary = model.isOnlibrary();
            String edp = model.getEducationobjectives();

            lmodel.setAccessstatus(aStatus);
            lmodel.setPurchasestatus(pStatus);
            lmodel.setOnlibrary(onlibrary);
            lmodel.setEducationobjectives(edp);
            lmodel.setType("CAT");
            // An existing row gets only its bookmark and status updated; a new one is inserted
            // with the current time and a true flag.
            if (helper.columnExists(lmodel.getLectureid())) {
                helper.updateBookMark(lmodel.getLectureid(), lmodel.getBookmark(), lmodel.getStatusfriendly());
            } else {
                helper.insertUser(lmodel, new Date(), true);
            }
            // Added after the database write, in the order replies are handled.
            downloadedLectures.add(lmodel);
        } catch (NullPointerException | JSONException e) {
        }
    }

    /**
     * Linear search of inAppData for the first SKU whose product id equals deviceskuid, ignoring
     * case. Returns null when nothing matches, when inAppData is empty or when the id is null.
     */
    private SkuDetails getProductSKU(String deviceskuid) {
        SkuDetails skuDetails = null;
        if (inAppData != null && deviceskuid != null) {
            for (InAppProductDetails items : inAppData) {
                if (items.getInAppProduct() != null && deviceskuid != null && deviceskuid.equalsIgnoreCase(items.getInAppProduct())) {
                    skuDetails = items.getInAppSKU();
                    break;
                }
            }
        } else {
            Log.d("LOG_TAG", "Either InAppData or Product SKU are null");
        }
        return skuDetails;
    }

    /**
     * The position doubles as the id, matching setHasStableIds(true).
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up the row's views once. setIsRecyclable(false) tells RecyclerView not to reuse this
     * holder for other items.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        View mview;
        LinearLayout samplelayout, layout_catlog_item_click, addlayout, buylayout;
        TextView worktitle, board_review, main_title, lecture_time, publishdate, speakername, credit,
                status, info_icon, download_icon, info_close, infotext, addtext;
        LinearLayout infolayout;
        RatingBar rating;
        RadioButton listitem_select;
        ImageView iv_add, sampleicon, iv_buy;
        TextView buytext, sampletext;
        LinearLayout play_progress_layout;
        ProgressBar progressBar;
        TextView duration_elapsed;
        ImageView courseflowbtn;
        ImageView cobrand_img;

        public ViewHolder(View view, int viewType) {
            super(view);
            mview = view;
            this.setIsRecyclable(false);
            samplelayout = (LinearLayout) mview.findViewById(R.id.samplelayout);
            layout_catlog_item_click = (LinearLayout) mview.findViewById(R.id.layout_catlog_item_click);
            addlayout = (LinearLayout) mview.findViewById(R.id.addlayout);
            buylayout = (LinearLayout) mview.findViewById(R.id.buylayout);
            worktitle = (TextView) mview.findViewById(R.id.viewtitle);
            board_review = mview.findViewById(R.id.board_review);
            main_title = (TextView) mview.findViewById(R.id.main_title);
            lecture_time = (TextView) mview.findViewById(R.id.lecture_time);
            publishdate = (TextView) mview.findViewById(R.id.publishdate);
            speakername = (TextView) mview.findViewById(R.id.speakername);
            credit = (TextView) mview.findViewById(R.id.credit);
            status = (TextView) mview.findViewById(R.id.status);
            info_icon = (TextView) mview.findViewById(R.id.info_icon);
            download_icon = (TextView) mview.findViewById(R.id.download_icon);
            info_close = (TextView) mview.findViewById(R.id.info_close);
            infotext = (TextView) mview.findViewById(R.id.infotext);
            infolayout = (LinearLayout) mview.findViewById(R.id.infolayout);
            rating = (RatingBar) mview.findViewById(R.id.rating);
            listitem_select = (RadioButton) mview.findViewById(R.id.listitem_select);
            iv_add = (ImageView) mview.findViewById(R.id.iv_add);
            sampleicon = (ImageView) mview.findViewById(R.id.sampleicon);
            iv_buy = (ImageView) mview.findViewById(R.id.iv_buy);
            buytext = (TextView) mview.findViewById(R.id.buytext);
            sampletext = (TextView) mview.findViewById(R.id.sampletext);
            addtext = (TextView) mview.findViewById(R.id.addtext);
            play_progress_layout = mview.findViewById(R.id.play_progress_layout);
            progressBar = mview.findViewById(R.id.progressBar);
            duration_elapsed = mview.findViewById(R.id.duration_elapsed);
            courseflowbtn = mview.findViewById(R.id.courseflowbtn);
            cobrand_img = mview.findViewById(R.id.cobrand_img);
        }
    }

    /**
     * Cookie header text: three name=value pairs joined by ';', shaped like "A=1;B=2;C=3". A
     * missing session gives "", and a missing key appears as the text null.
     */
    private String getToken() {
        HashMap<String, String> map = db.getSessionValues();
        if (map == null) {
            return "";
        }
        return map.get("LDI_SESSION_NAME") + "=" + map.get("LDI_SESSION_ID") + ";"
                + map.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + map.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";"
                + map.get("AUTH_LDI_PROD_ID_NAME") + "=" + map.get("AUTH_LDI_PROD_ID");
    }

    /**
     * GETs the sample URL by lecture id under the shared progress dialog, and a 200 body goes to
     * audioResult. The dialog is dismissed on every outcome; other statuses and transport failures
     * are only logged.
     */
    private void getAudioUrl(int id,String token,String orgin,int pos){
        if (UtilityFile.isNetworkAvailable(activity)) {
            try {
                progressDialog.show();
                Call<ResponseBody> callaudio = RetrofitInstance.getInstance().apiInterface.audiourlGet(id,token);
                callaudio.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                // Other 2xx codes skip the sample.
                                if (response.raw().code() == 200) {
                                    String res = response.body().string();
                                    audioResult(res,200);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            progressDialog.dismiss();
                        } else {
                            try {
                                Log.d("responcer", response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        progressDialog.dismiss();
                        Log.d("responceerror", String.valueOf(t.getMessage()));
                    }
                });
            } catch (Exception e) {
                progressDialog.dismiss();
                Log.d("error", Objects.requireNonNull(e.getMessage()));
            }
        } else {
            UtilityFile.showOfflineToastMessage(activity);
        }


    }
    /**
     * Posts a search-page body. The paging guard is cleared as the request is queued. A successful
     * body goes to result(String, int), a 401 sends the user to login, other error bodies are
     * shown through showRetrofitError, and transport failures are logged.
     */
    private void searchResult(RequestBody body,String token,String orgin){
        if (UtilityFile.isNetworkAvailable(activity)){
            try {
                paginationStarted = false;
                // Shows the app-wide progress bar from UtilityFile, not the adapter's dialog. Each
                // callback path dismisses it.
                UtilityFile.showProgressBar(activity);
                Call<ResponseBody> call = RetrofitInstance.getInstance().apiInterface.searchPostValue(body,token);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String res = response.body().string();
                                int code = response.raw().code();
                                result(res, code);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            UtilityFile.disMissProgressBar();
                        } else {
                            UtilityFile.disMissProgressBar();
                            if (response.code() == 401) {//Token Expired
                                UtilityFile.callLogin(activity);
                            } else {
                                try {
                                    UtilityFile.showRetrofitError(response.errorBody().string(), activity);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        String error = t.getMessage();
                        Log.d("responceerror", String.valueOf(error));
                        UtilityFile.disMissProgressBar();
                    }
                });
            }catch (Exception e){
                Log.d("error",  Objects.requireNonNull(e.getMessage()));

            }
        } else {
            UtilityFile.showOfflineToastMessage(activity);

        }
    }
    /**
     * Posts the add-to-library body. A successful reply goes to Addresult with the tapped
     * position; failures only dismiss the dialog and log.
     */
    private void addLectures(RequestBody body,String token,String orgin,int pos){
        if (UtilityFile.isNetworkAvailable(activity)) {
            try {
                progressDialog.show();
                Call<ResponseBody> call = RetrofitInstance.getInstance().apiInterface.addcatlogLectures(body,token);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String res = response.body().string();
                                int code = response.raw().code();

                                Addresult(res,code,pos);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            progressDialog.dismiss();
                        } else {
                            progressDialog.dismiss();
                            try {
                                Log.d("responcer", response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        String error = t.getMessage();
                        Log.d("responceerror", String.valueOf(error));
                        progressDialog.dismiss();
                    }
                });
            } catch (Exception e) {
                Log.d("error", Objects.requireNonNull(e.getMessage()));
            }
        } else {
            UtilityFile.showOfflineToastMessage(activity);
        }
    }
    /**
     * One call per lecture not stored locally, all in flight at once and sharing one progress
     * dialog. Each response, or an empty one for a failed fetch, reaches result(), which counts it
     * for the merge.
     */
    private void getLibarires(int id,String token,String orgin, LectureModel model,int pos){
        // Every fetch shows the same dialog, and the first reply to arrive dismisses it.
        if (UtilityFile.isNetworkAvailable(activity)) {
            try {
                progressDialog.show();
                Call<ResponseBody> callllib = RetrofitInstance.getInstance().apiInterface.getLibraries(id,token);
                callllib.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String res = response.body().string();
                                int code = response.raw().code();
                               // Success path: the body and the real status code go to result.
                               result(res,code,pos,orgin,model);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // An unreadable body is reported as an empty 200 reply, so the
                                // count still advances.
                                result("", 200, pos, orgin, model);
                            }
                            progressDialog.dismiss();
                        } else {
                            progressDialog.dismiss();
                            // A non-success reply gets the same empty 200 report; the error body
                            // is logged afterwards.
                            result("", 200, pos, orgin, model);
                            try {
                                Log.d("responcer", response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        String error = t.getMessage();
                        Log.d("responceerror", String.valueOf(error));
                        progressDialog.dismiss();
                        result("", 200, pos, orgin, model);
                    }
                });
            } catch (Exception e) {
                Log.d("error", Objects.requireNonNull(e.getMessage()));
            }
        } else {
            UtilityFile.showOfflineToastMessage(activity);
        }
    }

    /**
     * Volley GET whose reply goes to the library reply handler result(String, int, int, String,
     * LectureModel). The request is sent from the constructor itself, so creating an instance
     * starts it. The three constructors differ in which object they store as the forwarding
     * target.
     */
    public class VolleyGet {
        Context conActivity;
        int status_code;
        String url, origin, token;
        boolean header1, header2, header3;
        ProgressDialog progressDialog;
        Fragment frag1;
        private LectureModel model;
        AdaptertoActivity ata;
        AdaptertoActivityNew ataNew;
        int position = 0;


        public VolleyGet(Activity activity, Fragment fragment, boolean header1, boolean header2, boolean header3, String url, LectureModel model, String orgin, int position) {
            this.conActivity = activity;
            this.url = url;
            this.frag1 = fragment;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = orgin;
            this.model = model;
            // This ata hides the adapter's field. result() still uses the adapter's ata and
            // navigate, not this one.
            ata = (AdaptertoActivity) fragment;
            this.position = position;

            // No session: reported as "Logout", which sends the user to login, and no request is
            // made.
            HashMap<String, String> map = db.getSessionValues();
            if (map == null) {
                //Session Expired..
                result("Logout", status_code, this.position, orgin, model);
            } else {
                token = map.get("LDI_SESSION_NAME") + "=" + map.get("LDI_SESSION_ID") + ";"
                        + map.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + map.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";"
                        + map.get("AUTH_LDI_PROD_ID_NAME") + "=" + map.get("AUTH_LDI_PROD_ID");
                call(this.position);
            }
        }

        public VolleyGet(Activity activity, boolean header1, boolean header2, boolean header3, String url, LectureModel model, String orgin, int position) {
            this.conActivity = activity;
            this.url = url;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = orgin;
            ata = (AdaptertoActivity) activity;
            this.model = model;
            this.position = position;

            HashMap<String, String> map = db.getSessionValues();
            if (map == null) {
                //Session Expired..
                result("Logout", status_code, this.position, orgin, model);
            } else {
                token = map.get("LDI_SESSION_NAME") + "=" + map.get("LDI_SESSION_ID") + ";"
                        + map.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + map.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";"
                        + map.get("AUTH_LDI_PROD_ID_NAME") + "=" + map.get("AUTH_LDI_PROD_ID");

                call(this.position);
            }
        }

        public VolleyGet(Fragment fragment, boolean header1, boolean header2, boolean header3, String url, String orgin, int position) {
            this.url = url;
            this.frag1 = fragment;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = orgin;
            // Casts the fragment to AdaptertoActivityNew; model stays null.
            ataNew = (AdaptertoActivityNew) fragment;
            this.position = position;


            HashMap<String, String> map = db.getSessionValues();
            if (map == null) {
                //Session Expired..
                result("Logout", status_code, this.position, orgin, model);
            } else {
                token = map.get("LDI_SESSION_NAME") + "=" + map.get("LDI_SESSION_ID") + ";"
                        + map.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + map.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";"
                        + map.get("AUTH_LDI_PROD_ID_NAME") + "=" + map.get("AUTH_LDI_PROD_ID");

                call(this.position);
            }
        }

        private void call(int pos) {
            // A new blocking progress dialog per request; both listeners dismiss it.
            progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
            RequestQueue rq = MyApplication.getInstance().getRequestQueue();
            StringRequest sr = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    UtilityFile.dismissWithCheck(progressDialog);
                    // status_code was set in parseNetworkResponse on the network thread, before
                    // this delivery.
                    result(response, status_code, pos, origin, model);
                    if (response.equals(null)) {

                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    UtilityFile.dismissWithCheck(progressDialog);
                    // Timeouts and connection failures carry no networkResponse and count as 0;
                    // only 401 is acted on.
                    int code = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                    if (code == 401) {
                        result("Logout", status_code, pos, origin, model);
                    }
                }

            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // Headers are the JSON Accept, the session cookie and the API version,
                    // whatever the header flags say.
                    params.put("Accept", "application/json");
                    params.put("Cookie", token);
                    params.put("ApiVersion", "v1.3");
                    return params;

                }

                @Override
                protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {

                    status_code = response.statusCode;
                    Log.e(TEST, "" + status_code);
                    return super.parseNetworkResponse(response);
                }


            };

            // communication timeout = 40 sec
            sr.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The policy set just above gives a 40-second initial timeout, with Volley's default
            // retry count and backoff multiplier.
            rq.add(sr);

        }

    }


    /**
     * AsyncTask DELETE that cancels the latest purchase transaction after the billing flow did not
     * launch. It returns the body text, "Logout" with no session, or "please check network" on an
     * I/O error; onPostExecute acts only on "Logout".
     */
    public class AttemptHttpDeleteCancelPurchase extends AsyncTask<String, Void, String> {

        Context conActivity;
        boolean header1, header2, header3;
        String origin, _lectureId;
        String url1, s1;
        int status_code;
        HttpEntity httpEntity = null;
        HttpParams httpParameters, httptimeout;
        HttpResponse httpResponse = null;
        ProgressDialog progressDialog;

        public AttemptHttpDeleteCancelPurchase(Context conActivity, boolean header1, boolean header2, boolean header3, String url1, String origin) {
            this.conActivity = conActivity;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.url1 = url1;
            this.origin = origin;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            // The endpoint is fixed here, whatever the constructor received.
            url1 = "https://www.audio-digest.org/services/purchase/cancellatest";
            // execute must pass at least one argument; the buy handler passes "". The value is
            // kept but not sent.
            _lectureId = params[0];
            httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is
            // established.
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters,
                    timeoutSocket);

            try {
                EasyHttpClient client = new EasyHttpClient();
                HttpDelete httpDelete = new HttpDelete(url1);

                HashMap<String, String> map = db.getSessionValues();
                if (map == null) {
                    //Session Expired..
                    return "Logout";
                }
                String token = map.get("LDI_SESSION_NAME") + "=" + map.get("LDI_SESSION_ID") + ";"
                        + map.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + map.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";"
                        + map.get("AUTH_LDI_PROD_ID_NAME") + "=" + map.get("AUTH_LDI_PROD_ID");

                // Header flags: the first sets the JSON Content-Type, the second the session
                // cookie and the third the API version. The buy handler passes true, true, false.
                if (header1) {
                    httpDelete.setHeader("Content-Type", "application/json;charset=utf-8");
                }
                if (header2) {
                    httpDelete.addHeader("Cookie", token);
                }
                if (header3) {
                    httpDelete.addHeader("ApiVersion", "v1.3");
                }

                httpResponse = client.execute(httpDelete);
                status_code = httpResponse.getStatusLine().getStatusCode();
                httpEntity = httpResponse.getEntity();
                s1 = EntityUtils.toString(httpEntity);
                return s1;
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IOException e1) {
                s1 = "please check network";
            } catch (Exception ignored) {
            }

            return s1;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(activity);
                return;
            }
            int status_code = this.status_code;
        }

    }

    /**
     * AsyncTask PUT of a JSON body to url1, with the same header flags. The reply is read, but
     * onPostExecute acts only on "Logout".
     */
    public class AttemptHttpPUTCompleteTransaction extends AsyncTask<Void, Void, String> {

        Context conActivity;
        boolean header1, header2, header3;
        String origin;
        JSONObject inputobj;
        String url1, s1;
        int status_code;
        HttpEntity httpEntity = null;
        HttpParams httpParameters, httptimeout;
        HttpResponse httpResponse = null;
        ProgressDialog progressDialog;

        public AttemptHttpPUTCompleteTransaction(Activity conActivity, boolean header1, boolean header2, boolean header3, String url1, String origin, JSONObject inputobj) {
            this.conActivity = conActivity;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.url1 = url1;
            this.origin = origin;
            this.inputobj = inputobj;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is
            // established.
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters,
                    timeoutSocket);

            try {
                // The one-argument StringEntity uses the library's default charset, whereas the
                // pagination and add-to-library posts pass UTF-8.
                StringEntity se = new StringEntity(inputobj.toString());
                EasyHttpClient client = new EasyHttpClient();
                HttpPut httpPut = new HttpPut(url1);

                HashMap<String, String> map = db.getSessionValues();
                if (map == null) {
                    //Session Expired..
                    return "Logout";
                }
                String token = map.get("LDI_SESSION_NAME") + "=" + map.get("LDI_SESSION_ID") + ";"
                        + map.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + map.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";"
                        + map.get("AUTH_LDI_PROD_ID_NAME") + "=" + map.get("AUTH_LDI_PROD_ID");

                if (header1) {
                    httpPut.setHeader("Content-Type", "application/json;charset=utf-8");
                }
                if (header2) {
                    httpPut.addHeader("Cookie", token);
                }
                if (header3) {
                    httpPut.addHeader("ApiVersion", "v1.3");
                }
                httpPut.setEntity(se);
                httpResponse = client.execute(httpPut);
                status_code = httpResponse.getStatusLine().getStatusCode();
                httpEntity = httpResponse.getEntity();
                s1 = EntityUtils.toString(httpEntity);
                return s1;
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IOException e1) {
                s1 = "please check network";
            } catch (Exception ignored) {
            }

            return s1;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(activity);
                return;
            }
            int status_code = this.status_code;
        }

    }

    /**
     * AsyncTask POST that opens a purchase transaction on the server. The ID from a 200 reply is
     * kept in starttransaction_id and Constants.starttransaction.
     */
    public class AttemptHttpStartTransaction extends AsyncTask<String, Void, String> {

        Context conActivity;
        boolean header1, header2, header3;
        String origin, url1;
        String s1, param;
        JSONObject inputobj;
        int status_code;
        HttpEntity httpEntity = null;
        HttpParams httpParameters, httptimeout;
        HttpResponse httpResponse = null;
        ProgressDialog progressDialog;

        public AttemptHttpStartTransaction(Activity conActivity, boolean header1, boolean header2, boolean header3, String url1, String origin, JSONObject inputobj) {
            this.conActivity = conActivity;
            this.inputobj = inputobj;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.url1 = url1;
            this.origin = origin;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is
            // established.
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters,
                    timeoutSocket);

            try {
                StringEntity se = new StringEntity(inputobj.toString());
                EasyHttpClient client = new EasyHttpClient();
                HttpPost httpPost = new HttpPost(url1);

                HashMap<String, String> map = db.getSessionValues();
                if (map == null) {
                    //Session Expired..
                    return "Logout";
                }
                String token = map.get("LDI_SESSION_NAME") + "=" + map.get("LDI_SESSION_ID") + ";"
                        + map.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + map.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";"
                        + map.get("AUTH_LDI_PROD_ID_NAME") + "=" + map.get("AUTH_LDI_PROD_ID");

                if (header1) {
                    httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                }
                if (header2) {
                    httpPost.addHeader("Cookie", token);
                }
                if (header3) {
                    httpPost.addHeader("ApiVersion", "v1.3");
                }
                httpPost.setEntity(se);
                httpResponse = client.execute(httpPost);
                status_code = httpResponse.getStatusLine().getStatusCode();
                httpEntity = httpResponse.getEntity();
                s1 = EntityUtils.toString(httpEntity);
                return s1;
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IOException e) {
                s1 = "please check network";
            } catch (Exception ignored) {
            }

            return s1;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(activity);
                return;
            }

            int status_code = this.status_code;
            // Only 200 is parsed. A missing ID stores "" through optString, and a non-JSON body
            // leaves the previous id in place.
            if (status_code == 200) {

                JSONObject obj = null;
                try {
                    obj = new JSONObject(result);

                    starttransaction_id = obj.optString("ID");
                    Constants.starttransaction = starttransaction_id;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    // getting pending transactions
    public class AttemptHttpGetPendingTranactions extends AsyncTask<Integer, Void, String> {

        /**
         * AsyncTask GET of the pending transactions. A non-empty array shows the pending-purchase
         * dialog; an empty one starts a transaction for lecid_ through
         * AttemptHttpStartTransaction. Only status 200 is acted on.
         */
        Context conActivity;
        boolean header1, header2, header3;
        String origin, url;
        int status_code;
        HttpEntity httpEntity = null;
        HttpParams httpParameters, httptimeout;
        HttpResponse httpResponse = null;
        InputStream is = null;
        JSONObject jObj = null;
        String jsons = "";
        ProgressDialog progressDialog;
        int position = 0;

        public AttemptHttpGetPendingTranactions(Activity conActivity, boolean header1, boolean header2, boolean header3, String url, String orgin, String lecid_) {
            this.conActivity = conActivity;
            this.url = url;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = orgin;
            // Writes the adapter's field, so the most recently built instance decides which
            // lecture the follow-up start request names.
            CatalogFragmentAdapter.this.lecid_ = lecid_;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
        }

        @Override
        protected String doInBackground(Integer... params) {
            position = params[0];
            httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is
            // established.
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters,
                    timeoutSocket);

            HashMap<String, String> map = db.getSessionValues();
            if (map == null) {
                //Session Expired..
                return "Logout";
            }
            String token = map.get("LDI_SESSION_NAME") + "=" + map.get("LDI_SESSION_ID") + ";"
                    + map.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + map.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";"
                    + map.get("AUTH_LDI_PROD_ID_NAME") + "=" + map.get("AUTH_LDI_PROD_ID");

            try {
                EasyHttpClient client = new EasyHttpClient();
                HttpGet httGet = new HttpGet(url);

                if (header1) {
                    httGet.setHeader("Content-Type", "application/json;charset=utf-8");
                }
                if (header2) {
                    httGet.addHeader("Cookie", token);
                }
                if (header3) {
                    httGet.addHeader("ApiVersion", "v1.3");
                }

                httpResponse = client.execute(httGet);
                status_code = httpResponse.getStatusLine().getStatusCode();
                // Get hold of the response entity
                HttpEntity entity = httpResponse.getEntity();
                is = entity.getContent();
                // The reply is decoded as ISO-8859-1 through an 8-character buffer.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "n");
                }
                is.close();
                jsons = sb.toString();
            } catch (NullPointerException e) {

                e.printStackTrace();

                progressDialog.dismiss();
            } catch (IOException e) {

                progressDialog.dismiss();
            } catch (Exception ignored) {

                progressDialog.dismiss();
            }
            return jsons;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            if (result.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(activity);
                return;
            }

            try {
                JSONObject object = new JSONObject(result);
                if (object.has("Message")) {
                    String message = object.getString("Message");
                    if (message.equalsIgnoreCase("Authorization has been denied for this request.")) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        UtilityFile.callLogin(activity);
                    }
                }
            } catch (Exception ignored) {
            }

            if (status_code == 200) {
                JSONArray jary = null;
                try {
                    jary = new JSONArray(result);
                    // The dialog has no buttons wired here, and taps outside it do not close it.
                    if (jary.length() > 0) {
                        // show alert if there are pending transactions
                        AlertDialog.Builder alertdialog = new AlertDialog.Builder(activity);
                        LayoutInflater inflater = activity.getLayoutInflater();
                        View addview = inflater.inflate(R.layout.pending_purchase_alertdialog_layout, null);
                        alertdialog.setView(addview);
                        AlertDialog alertDialog = alertdialog.create();
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                    } else {
                        // Nothing pending: start the purchase with the same body the buy tap
                        // sends.
                        JSONObject obj = new JSONObject();
                        obj.put("LectureId", lecid_);
                        AttemptHttpStartTransaction attempthttpstarttransaction = new AttemptHttpStartTransaction(activity,
                                true, true, false, "https://www.audio-digest.org/services/purchase/", "startpurchase", obj);
                        attempthttpstarttransaction.execute("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * AsyncTask GET. For origin "Librery" the reply is handled like a library fetch; otherwise it
     * is forwarded to this task's own ata. execute takes the 1-based tag used in the merge test.
     */
    public class AttemptHttpGet extends AsyncTask<Integer, Void, String> {
        Context conActivity;
        boolean header1, header2, header3;
        String origin, url;
        int status_code;
        HttpEntity httpEntity = null;
        HttpParams httpParameters, httptimeout;
        HttpResponse httpResponse = null;
        InputStream is = null;
        List<Cookie> cookies;
        JSONObject jObj = null;
        String jsons = "";
        int position = 0;
        ProgressDialog progressDialog;
        Fragment frag1;
        private LectureModel model;
        AdaptertoActivity ata;
        AdaptertoActivityNew ataNew;

        public AttemptHttpGet(Activity conActivity, Fragment frag1, boolean header1, boolean header2, boolean header3, String url, LectureModel model, String orgin) {
            this.conActivity = conActivity;
            this.url = url;
            this.frag1 = frag1;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = orgin;
            this.model = model;
            // This ata hides the adapter's field and is the one onPostExecute forwards to.
            ata = (AdaptertoActivity) frag1;
        }

        public AttemptHttpGet(Activity conActivity, boolean header1, boolean header2, boolean header3, String url, LectureModel model, String orgin) {
            this.conActivity = conActivity;
            this.url = url;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = orgin;
            this.model = model;
            ata = (AdaptertoActivity) conActivity;
        }

        public AttemptHttpGet(Fragment frag1, boolean header1, boolean header2, boolean header3, String url, LectureModel model, String orgin) {
            this.url = url;
            this.frag1 = frag1;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = orgin;
            this.model = model;
            ataNew = (AdaptertoActivityNew) frag1;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
        }

        @Override
        protected String doInBackground(Integer... params) {
            // The tag from execute, compared with downloadLectures.size() in onPostExecute.
            position = params[0];
            httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is
            // established.
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters,
                    timeoutSocket);

            HashMap<String, String> map = db.getSessionValues();
            if (map == null) {
                //Session Expired..
                return "Logout";
            }
            String token = map.get("LDI_SESSION_NAME") + "=" + map.get("LDI_SESSION_ID") + ";"
                    + map.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + map.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";"
                    + map.get("AUTH_LDI_PROD_ID_NAME") + "=" + map.get("AUTH_LDI_PROD_ID");

            try {
                EasyHttpClient client = new EasyHttpClient();
                HttpGet httGet = new HttpGet(url);
                // Attaches the 30-second connect and socket timeouts built above.
                httGet.setParams(httpParameters);

                if (header1) {
                    httGet.setHeader("Content-Type", "application/json;charset=utf-8");
                }
                if (header2) {
                    httGet.addHeader("Cookie", token);
                }
                if (header3) {
                    httGet.addHeader("ApiVersion", "v1.3");
                }

                httpResponse = client.execute(httGet);
                status_code = httpResponse.getStatusLine().getStatusCode();
                // Get hold of the response entity
                HttpEntity entity = httpResponse.getEntity();
                is = entity.getContent();
                // UTF-8 decoding, one line at a time, with the newlines put back.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                jsons = sb.toString();
            } catch (NullPointerException e) {

                e.printStackTrace();

                progressDialog.dismiss();
            } catch (IOException e) {

                progressDialog.dismiss();
            } catch (Exception ignored) {

                progressDialog.dismiss();
            } finally {
                // Closes the stream again on every path, including exceptions thrown before the
                // explicit close.
                UtilityFile.closeQuietly(is);
            }
            return jsons;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            if (result.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(activity);
                return;
            }

            try {
                JSONObject object = new JSONObject(result);
                if (object.has("Message")) {
                    String message = object.getString("Message");
                    if (message.equalsIgnoreCase("Authorization has been denied for this request.")) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        UtilityFile.callLogin(activity);
                    }
                }
            } catch (Exception ignored) {
            }

            // Non-200 replies are ignored, and so is the empty string left by a failed read, whose
            // status stays 0.
            if (status_code == 200) {
                if (origin.equalsIgnoreCase("Librery")) {
                    insertLibreryRecord(result, model);
                    // The merge runs when the last-tagged response arrives.
                    if (position == downloadLectures.size()) {
                        ArrayList<LectureModel> arr = downloadedLectures;
                        ArrayList<LectureModel> txt_list = skills;
                        skills = new ArrayList<>();
                        skills.addAll(txt_list);
                        skills.addAll(arr);
                        Constants.arr_searchmodel = new ArrayList<>();
                        Constants.arr_searchmodel = skills;
                        final Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        }, 500);
                        navigate.navigate(skills.size() + "", "placeholder");
                    }
                } else {
                    ata.navigate(result, origin);
                }
            }
        }
    }

    /**
     * Volley GET whose reply goes to the page parser result(String, int). It is sent from the
     * constructor with a 160-second timeout and uses the adapter's activity as context.
     */
    public class VolleyGet1 {
        Context conActivity = activity;
        int status_code;
        String url, origin, token;
        boolean header1, header2, header3;
        ProgressDialog progressDialog;
        Fragment frag1;
        AdaptertoActivity ata;
        AdaptertoActivityNew ataNew;


        public VolleyGet1(boolean header1, boolean header2, boolean header3, String url, String orgin) {
            this.url = url;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = orgin;

            HashMap<String, String> map = db.getSessionValues();
            if (map == null) {
                //Session Expired..
                result("Logout", status_code);
            } else {
                token = map.get("LDI_SESSION_NAME") + "=" + map.get("LDI_SESSION_ID") + ";"
                        + map.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + map.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";"
                        + map.get("AUTH_LDI_PROD_ID_NAME") + "=" + map.get("AUTH_LDI_PROD_ID");
                call();
            }
        }


        /**
         * The status is captured in parseNetworkResponse before delivery, as in VolleyGet.
         */
        private void call() {
            progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
            RequestQueue rq = MyApplication.getInstance().getRequestQueue();
            StringRequest sr = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    result(response, status_code);
                    if (response.equals(null)) {

                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    int code = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                    if (code == 401) {
                        result("Logout", status_code);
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

            // communication timeout = 160 sec
            sr.setRetryPolicy(new DefaultRetryPolicy(160000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            rq.add(sr);

        }

        /**
         * Same sample flow as the adapter's audioResult, except that the progress dialog it closes
         * is this request's own.
         */
        private void audioResult(String result, int status_code) {

            if (result.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(activity);
                return;
            }
            try {
                JSONObject object = new JSONObject(result);
                if (object.has("Message")) {
                    String message = object.getString("Message");
                    if (message.equalsIgnoreCase("Authorization has been denied for this request.")) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        UtilityFile.callLogin(activity);

                    }
                }
            } catch (Exception ignored) {
            }

            try {
                JSONObject object = new JSONObject(result);
                String audiourl = object.getString("PrivateUrl");
                Constants.CURRENT_AUDIO_URL_STR = audiourl;
                final Uri uri1 = Uri.parse(audiourl);

                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                LayoutInflater inflater = activity.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.sample_audio, null);
                builder.setView(dialogView);

                final AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();

                TextView tv_dismiss = (TextView) dialogView.findViewById(R.id.tv_dismiss);
                final TextView tv_clock = (TextView) dialogView.findViewById(R.id.tv_sample_title);
                ImageView play_pause_audio = (ImageView) dialogView.findViewById(R.id.iv_sample_play_pause);
                tv_clock.setText(title);

                if (Constants.PlayingLecture != null) {
                    apf.audiostate("pause", Constants.PlayingLecture);
                }

                final MediaPlayer mediaPlayer = UtilityFile.samplePlayer(activity, uri1, alertDialog);
                if (mediaPlayer == null) {
                    UtilityFile.dismissWithCheck(progressDialog);
                    return;
                }
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
                UtilityFile.dismissWithCheck(progressDialog);
                sample_audio = true;

                tv_dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mediaPlayer.pause();
                        alertDialog.dismiss();
                    }
                });

                play_pause_audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mediaPlayer.pause();
                        if (sample_audio) {
                            mediaPlayer.pause();
                            play_pause_audio.setImageResource(R.drawable.courseflowbutton);
                            sample_audio = false;
                        } else if (!sample_audio) {
                            mediaPlayer.start();
                            mediaPlayer.setLooping(true);
                            play_pause_audio.setImageResource(R.drawable.courseflowpause);
                            sample_audio = true;
                        }
                    }
                });
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (alertDialog.isShowing() && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (alertDialog != null && alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }
                            }
                        });

                    }
                }, 60000);


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * AsyncTask GET of a sample URL. onPostExecute plays it through the same dialog flow as
     * audioResult, with the progress dialog already closed at the top.
     */
    public class AttemptHttpGet1 extends AsyncTask<Void, Void, String> {
        Context conActivity;
        boolean header1, header2, header3;
        String origin, url;
        int status_code;
        HttpEntity httpEntity = null;
        HttpParams httpParameters, httptimeout;
        HttpResponse httpResponse = null;
        InputStream is = null;
        List<Cookie> cookies;
        JSONObject jObj = null;
        String jsons = "";
        ProgressDialog progressDialog;
        Fragment frag1;
        AdaptertoActivity ata;
        AdaptertoActivityNew ataNew;


        /**
         * The context comes from the adapter's activity.
         */
        public AttemptHttpGet1(boolean header1, boolean header2, boolean header3, String url, String orgin) {
            this.conActivity = activity;
            this.url = url;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = orgin;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            httpParameters = new BasicHttpParams(); // Set the timeout in
            // milliseconds until a connection is established. // The
            // default value is zero, that means the timeout is not used.
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT) // in milliseconds
            // which is the timeout for waiting for data.
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            HashMap<String, String> map = db.getSessionValues();
            if (map == null) {
                //Session Expired..
                return "Logout";
            }
            String token = map.get("LDI_SESSION_NAME") + "=" + map.get("LDI_SESSION_ID") + ";"
                    + map.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + map.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";"
                    + map.get("AUTH_LDI_PROD_ID_NAME") + "=" + map.get("AUTH_LDI_PROD_ID");

            try {
                EasyHttpClient client = new EasyHttpClient();
                HttpGet httGet = new HttpGet(url);
                httGet.setParams(httpParameters);
                if (header1) {
                    httGet.setHeader("Content-Type", "application/json;charset=utf-8");
                }
                if (header2) {
                    httGet.addHeader("Cookie", token);
                }
                if (header3) {
                    httGet.addHeader("ApiVersion", "v1.3");
                }

                httpResponse = client.execute(httGet);
                status_code = httpResponse.getStatusLine().getStatusCode();

                // Get hold of the response entity
                HttpEntity entity = httpResponse.getEntity();
                is = entity.getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null)
                    sb.append(line + "\n");
                is.close();
                jsons = sb.toString();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
            } finally {
                UtilityFile.closeQuietly(is);
            }

            return jsons;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            if (result.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(activity);
                return;
            }
            try {
                JSONObject object = new JSONObject(result);
                if (object.has("Message")) {
                    String message = object.getString("Message");
                    if (message.equalsIgnoreCase("Authorization has been denied for this request.")) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        UtilityFile.callLogin(activity);

                    }
                }
            } catch (Exception ignored) {
            }

            // PrivateUrl is required. A non-JSON or error body ends in the caught JSONException,
            // and no dialog appears.
            try {
                JSONObject object = new JSONObject(result);
                String audiourl = object.getString("PrivateUrl");
                Constants.CURRENT_AUDIO_URL_STR = audiourl;
                final Uri uri1 = Uri.parse(audiourl);

                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                LayoutInflater inflater = activity.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.sample_audio, null);
                builder.setView(dialogView);

                final AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();

                TextView tv_dismiss = (TextView) dialogView.findViewById(R.id.tv_dismiss);
                final TextView tv_clock = (TextView) dialogView.findViewById(R.id.tv_sample_title);
                ImageView play_pause_audio = (ImageView) dialogView.findViewById(R.id.iv_sample_play_pause);
                tv_clock.setText(title);

                if (Constants.PlayingLecture != null) {
                    apf.audiostate("pause", Constants.PlayingLecture);
                }

                final MediaPlayer mediaPlayer = UtilityFile.samplePlayer(activity, uri1, alertDialog);
                if (mediaPlayer == null) {
                    return;
                }
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
                sample_audio = true;

                tv_dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mediaPlayer.pause();
                        alertDialog.dismiss();
                    }
                });

                play_pause_audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mediaPlayer.pause();
                        if (sample_audio) {
                            mediaPlayer.pause();
                            play_pause_audio.setImageResource(R.drawable.courseflowbutton);
                            sample_audio = false;
                        } else if (!sample_audio) {
                            mediaPlayer.start();
                            mediaPlayer.setLooping(true);
                            play_pause_audio.setImageResource(R.drawable.courseflowpause);
                            sample_audio = true;
                        }
                    }
                });
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (alertDialog.isShowing() && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (alertDialog != null && alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }
                            }
                        });

                    }
                }, 60000);


            } catch (JSONException e) {
                e.printStackTrace();
            }


        }


    }

    // catalog search pagination
    public class VolleyCatalogPagenationPost {
        /**
         * Volley version of the paging POST. It is sent from the constructor; both listeners clear
         * paginationStarted, and the reply JSON goes to result(String, int) as text.
         */
        Context conActivity;
        int status_code;
        String url1, origin, param, token;
        JSONObject inputobj;
        boolean header1, header2, header3;
        ProgressDialog progressDialog;

        public VolleyCatalogPagenationPost(Activity conActivity, boolean header1, boolean header2, boolean header3, String url1, String origin, JSONObject inputobj) {
            this.conActivity = conActivity;
            this.inputobj = inputobj;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.url1 = url1;
            this.origin = origin;

            // No session: "Logout" sends the user to login, and nothing is sent.
            HashMap<String, String> map = db.getSessionValues();
            if (map == null) {
                //Session Expired..
                result("Logout", status_code);
            } else {
                token = map.get("LDI_SESSION_NAME") + "=" + map.get("LDI_SESSION_ID") + ";"
                        + map.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + map.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";"
                        + map.get("AUTH_LDI_PROD_ID_NAME") + "=" + map.get("AUTH_LDI_PROD_ID");
                call();
            }

        }

        private void call() {
            RequestQueue rq = MyApplication.getInstance().getRequestQueue();

            // JsonObjectRequest sets its own JSON body content type, so header1 here adds an
            // Accept header instead.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url1, inputobj, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    UtilityFile.dismissWithCheck(progressDialog);
                    paginationStarted = false;
                    String result1 = response.toString();
                    result(result1, status_code);
                    if (response.equals(null)) {

                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    UtilityFile.dismissWithCheck(progressDialog);
                    paginationStarted = false;
                    int code = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                    if (code == 401) {
                        result("Logout", status_code);
                    }
                }

            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    if (header1)
                        params.put("Accept", "application/json");
                    if (header2)
                        params.put("Cookie", token);
                    if (header3)
                        params.put("ApiVersion", "v1.3");
                    return params;
                }

                @Override
                protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    status_code = response.statusCode;
                    return super.parseNetworkResponse(response);
                }
            };
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(160000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            rq.add(jsonRequest);
            // Shown after the request is queued. Volley delivers replies through the main looper,
            // so when call() runs on the main thread the dialog exists before either listener can
            // run.
            progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);

        }

    }

    /**
     * AsyncTask version of the paging POST, with the same parsing as result(String, int). It
     * differs in three ways: it does not update Constants.Search_Total_Count, it closes its own
     * dialog before the fetches, and it redraws after 500 ms when every lecture is stored locally.
     */
    public class AttemptcatalogPagenationHttpPost extends AsyncTask<String, Void, String> {
        Context conActivity;
        boolean header1, header2, header3;
        String url1, origin, param;
        String s1;
        List<Cookie> cookies;
        JSONObject inputobj;
        PostResultInterface pri;
        int status_code;
        HttpEntity httpEntity = null;
        HttpParams httpParameters, httptimeout;
        HttpResponse httpResponse = null;
        ProgressDialog progresDialog;


        public AttemptcatalogPagenationHttpPost(Activity conActivity, boolean header1, boolean header2, boolean header3, String url1, String origin, JSONObject inputobj) {
            this.conActivity = conActivity;
            this.inputobj = inputobj;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.url1 = url1;
            this.origin = origin;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progresDialog = ProgressDialog.show(conActivity, "", "Loading...", true);

        }

        @Override
        protected String doInBackground(String... params) {
            // execute must pass one argument; it is only stored in param.
            param = params[0];
            httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is
            // established.
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters,
                    timeoutSocket);

            try {
                // UTF-8 body, unlike the start and complete transaction posts.
                StringEntity se = new StringEntity(inputobj.toString(), "UTF-8");
                EasyHttpClient client = new EasyHttpClient();
                HttpPost httpPost = new HttpPost(url1);
                httpPost.setParams(httpParameters);

                HashMap<String, String> map = db.getSessionValues();
                if (map == null) {
                    //Session Expired..
                    return "Logout";
                }
                String token = map.get("LDI_SESSION_NAME") + "=" + map.get("LDI_SESSION_ID") + ";"
                        + map.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + map.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";"
                        + map.get("AUTH_LDI_PROD_ID_NAME") + "=" + map.get("AUTH_LDI_PROD_ID");

                if (header1) {
                    httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                }
                if (header2) {
                    httpPost.addHeader("Cookie", token);
                }
                if (header3) {
                    httpPost.addHeader("ApiVersion", "v1.3");
                }
                httpPost.setEntity(se);
                httpResponse = client.execute(httpPost);
                status_code = httpResponse.getStatusLine().getStatusCode();
                httpEntity = httpResponse.getEntity();
                s1 = EntityUtils.toString(httpEntity);
                return s1;
            } catch (NullPointerException e) {
                e.printStackTrace();
                progresDialog.dismiss();
            } catch (IOException e) {
                s1 = "please check network";
                progresDialog.dismiss();
            } catch (Exception ignored) {

                progresDialog.dismiss();
            }

            // An unread reply becomes "", so the equalsIgnoreCase in onPostExecute has a string to
            // work on.
            return s1 == null ? "" : s1;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(activity);
                return;
            }

            try {
                JSONObject object = new JSONObject(result);
                if (object.has("Message")) {
                    String message = object.getString("Message");
                    if (message.equalsIgnoreCase("Authorization has been denied for this request.")) {
                        if (progresDialog != null && progresDialog.isShowing())
                            progresDialog.dismiss();
                        UtilityFile.callLogin(activity);
                    }
                }
            } catch (Exception ignored) {
            }

            ArrayList<LectureModel> a = new ArrayList<LectureModel>();

            try {
                JSONObject object = new JSONObject(result);
                total = object.optInt("Total");
                JSONArray jary = object.getJSONArray("Items");
                if (jary.length() > 0) {
                    for (int i = 0; i < jary.length(); i++) {
                        LectureModel lectureModel = new LectureModel();
                        JSONObject lectureObject = jary.getJSONObject(i);
                        JSONObject obj = lectureObject.optJSONObject("LectureObject");
                        String lectureid = obj.optString("ID");
                        String name = obj.optString("Name");
                        String specilite = obj.getJSONObject("Specialty").optString("Name");

                        String sname = "";
                        if (obj.getJSONArray("speakers").length() > 0) {
                            sname = obj.getJSONArray("speakers").getJSONObject(0).optString("SpeakerName");
                        }
                        String rating = lectureObject.optString("Rating");
                        int accesststus = lectureObject.optInt("AccessStatus");
                        int purchastus = lectureObject.optInt("PurchaseStatus");
                        boolean onlibrary = lectureObject.optBoolean("OnLibrary");
                        String edp = obj.optString("Education_Objectives");
                        String credits = obj.optString("Credits");
                        String length = obj.optString("Length");
                        String isfree = obj.optString("IsFreeContent");
                        String product_id = obj.optString("ProductId");
                        String prodId = obj.optString("ProductId");
                        Date date = null;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            date = sdf.parse(obj.optString("PublicationDate"));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        lectureModel.setIsfree(isfree);
                        lectureModel.setDeviceId(product_id);
                        lectureModel.setLectureid(lectureid);
                        lectureModel.setPublishdate(date);
                        lectureModel.setName(name);
                        lectureModel.setSpecialityname(specilite);
                        lectureModel.setSpeakername(sname);
                        lectureModel.setRating(rating);
                        lectureModel.setAccessstatus(accesststus);
                        lectureModel.setPurchasestatus(purchastus);
                        lectureModel.setOnlibrary(onlibrary);
                        lectureModel.setEducationobjectives(edp);
                        lectureModel.setCredits(credits);
                        lectureModel.setLength(length);

                        a.add(lectureModel);
                    }

                    downloadLectures = new ArrayList<>();
                    downloadedLectures = new ArrayList<>();
                    for (int i = 0; i < a.size(); i++) {
                        LectureModel lecture = helper.getLecture(a.get(i).getLectureid());

                        if (lecture != null) {

                            String isfree = a.get(i).getIsfree();
                            if (isfree != null) {
                                lecture.setIsfree(isfree);
                            }
                            int aStatus = a.get(i).getAccessstatus();
                            int pStatus = a.get(i).getPurchasestatus();
                            boolean onlibrary = a.get(i).isOnlibrary();
                            String edp = a.get(i).getEducationobjectives();

                            lecture.setAccessstatus(aStatus);
                            lecture.setPurchasestatus(pStatus);
                            lecture.setOnlibrary(onlibrary);
                            lecture.setEducationobjectives(edp);
                            lecture.setDeviceId(a.get(i).getDeviceId());
                            downloadedLectures.add(lecture);
                        } else {
                            downloadLectures.add(a.get(i));

                        }
                    }
                    // Closed before the library fetches, which show the adapter's own dialog.
                    if (progresDialog != null && progresDialog.isShowing())
                        progresDialog.dismiss();
                    if (downloadLectures.size() > 0) {
                        libraryResponses = 0;
                        for (int i = 0; i < downloadLectures.size(); i++) {
                            String url = "https://www.audio-digest.org/services//library/?id=" + downloadLectures.get(i).getLectureid();
                            // The same 1-based tag as in result(String, int). The counter in the
                            // reply handler, not the tag, decides the merge.
                            pos = i + 1;
                            int lectureid = Integer.parseInt(downloadLectures.get(i).getLectureid());
                            getLibarires(lectureid,getToken(),"Librery",downloadLectures.get(i),pos);
                        }
                    } else {
                        // for pagination.
                        ArrayList<LectureModel> arr = downloadedLectures;
                        ArrayList<LectureModel> txt_list = skills;
                        skills = new ArrayList<LectureModel>();
                        skills.addAll(txt_list);
                        skills.addAll(arr);
                        Constants.arr_searchmodel = new ArrayList<>();
                        Constants.arr_searchmodel = skills;
                        // A delayed redraw here, unlike the immediate one in result(String, int).
                        final Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        }, 500);
                        navigate.navigate(skills.size() + "", "placeholder");


                    }


                } else {
                    // Empty page: only the dialog is closed.
                    if (progresDialog != null && progresDialog.isShowing())
                        progresDialog.dismiss();
                }
            } catch (JSONException e) {
            }

        }
    }

    /**
     * Volley PUT sent from the constructor with a 160-second timeout. A success body and a 401
     * both go to the two-argument result(), the page parser. position is stored, but the replies
     * do not use it.
     */
    public class VolleyPutaddlib {
        Context conActivity;
        int status_code;
        String url1, origin, token;
        JSONObject inputobj;
        boolean header1, header2, header3;
        PostResultInterface pri;
        int position = 0;

        public VolleyPutaddlib(Activity conActivity, boolean header1, boolean header2, boolean header3, String url1, String origin, JSONObject inputobj, int position) {
            this.conActivity = conActivity;
            this.inputobj = inputobj;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.url1 = url1;
            this.origin = origin;
            this.inputobj = inputobj;
            this.position = position;

            HashMap<String, String> map = db.getSessionValues();
            if (map == null) {
                //Session Expired..
                result("Logout", status_code);
            } else {
                token = map.get("LDI_SESSION_NAME") + "=" + map.get("LDI_SESSION_ID") + ";"
                        + map.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + map.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";"
                        + map.get("AUTH_LDI_PROD_ID_NAME") + "=" + map.get("AUTH_LDI_PROD_ID");
                call();
            }
        }

        private void call() {
            RequestQueue rq = MyApplication.getInstance().getRequestQueue();

            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.PUT, url1, inputobj, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    String result1 = response.toString();
                    result(result1, status_code);
                    if (response.equals(null)) {

                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    int code = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                    if (code == 401) {
                        result("Logout", status_code);
                    }
                }

            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    if (header1)
                        params.put("Accept", "application/json");
                    if (header2)
                        params.put("Cookie", token);
                    if (header3)
                        params.put("ApiVersion", "v1.3");
                    return params;
                }

                @Override
                protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    status_code = response.statusCode;
                    return super.parseNetworkResponse(response);
                }
            };
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(160000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            rq.add(jsonRequest);

        }
    }

    /**
     * AsyncTask PUT for adding to the library. On 202 it flags the row at the position passed to
     * execute and its twin in Constants.arr_searchmodel, redraws after 500 ms and offers the
     * playlist dialog, as Addresult does.
     */
    public class AttemptHttpPutaddlib extends AsyncTask<Integer, Void, String> {

        Context conActivity;
        boolean header1, header2, header3;
        String url1, origin;
        String s1, nonse;
        List<Cookie> cookies;
        PostResultInterface pri;
        int status_code;
        HttpEntity httpEntity = null;
        HttpParams httpParameters, httptimeout;
        JSONObject inputobj;
        HttpResponse httpResponse = null;
        ProgressDialog progressDialog;
        int position = 0;

        public AttemptHttpPutaddlib(Activity conActivity, boolean header1, boolean header2, boolean header3, String url1, String origin, JSONObject inputobj) {
            this.conActivity = conActivity;
            this.inputobj = inputobj;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.url1 = url1;
            this.origin = origin;
            this.inputobj = inputobj;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
        }

        @Override
        protected String doInBackground(Integer... params) {
            // Row index from execute; it must be a valid index into skills when a 202 arrives.
            position = params[0];
            httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is
            // established.
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters,
                    timeoutSocket);

            try {
                StringEntity se = new StringEntity(inputobj.toString(), "UTF-8");
                EasyHttpClient client = new EasyHttpClient();
                HttpPut httpPut = new HttpPut(url1);
                httpPut.setParams(httpParameters);

                HashMap<String, String> map = db.getSessionValues();
                if (map == null) {
                    //Session Expired..
                    return "Logout";
                }
                String token = map.get("LDI_SESSION_NAME") + "=" + map.get("LDI_SESSION_ID") + ";"
                        + map.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + map.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";"
                        + map.get("AUTH_LDI_PROD_ID_NAME") + "=" + map.get("AUTH_LDI_PROD_ID");

                if (header1) {
                    httpPut.setHeader("Content-Type", "application/json;charset=utf-8");
                }
                if (header2) {
                    httpPut.addHeader("Cookie", token);
                }
                if (header3) {
                    httpPut.addHeader("ApiVersion", "v1.3");
                }
                httpPut.setEntity(se);
                httpResponse = client.execute(httpPut);
                status_code = httpResponse.getStatusLine().getStatusCode();
                httpEntity = httpResponse.getEntity();
                s1 = EntityUtils.toString(httpEntity);
                return s1;
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IOException e1) {
                s1 = "please check network";
            } catch (Exception ignored) {
            }

            // An unread reply becomes "" rather than null.
            return s1 == null ? "" : s1;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            if (result.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(activity);
                return;
            }
            try {
                JSONObject object = new JSONObject(result);
                if (object.has("Message")) {
                    String message = object.getString("Message");
                    if (message.equalsIgnoreCase("Authorization has been denied for this request.")) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        UtilityFile.callLogin(activity);
                    }
                }
            } catch (Exception ignored) {
            }

            if (status_code == 202) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                LayoutInflater inflater = activity.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.catalog_alertdialog_layout, null);
                builder.setView(dialogView);
                final AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();

                skills.get(position).setOnlibrary(true);
                final Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();

                    }
                }, 500);
                for (LectureModel m : Constants.arr_searchmodel) {
                    if (skills.get(position).getLectureid().equalsIgnoreCase(m.getLectureid())) {
                        m.setOnlibrary(true);
                    }
                }

                TextView no_thanks = (TextView) dialogView.findViewById(R.id.nothanks);
                final TextView done = (TextView) dialogView.findViewById(R.id.yes_please);
                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        Constants.CatLiberyAdd = true;
                        // Appends to the existing lectures_selected list, whereas Addresult
                        // replaces it with a one-item list.
                        parentActiity.lectures_selected.add(lecture_id);
                        ata.navigate("addtoplaylist", "");

                    }
                });

                no_thanks.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        }
    }
}
