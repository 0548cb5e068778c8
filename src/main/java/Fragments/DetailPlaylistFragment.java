/*
 * Shows one saved playlist's lectures in a list, loading them from the server when online and from
 * the local database otherwise. onCreateView reads the playlist name, id and total from shared
 * preferences, then either calls getPalylist, whose response goes to navigate, or rebuilds
 * lectures from stored ids through getLectures. Both paths fill lm_arr, sort it newest first and
 * attach a DetailPlaylistAdapter that reports back through navigate and refreshCount. Online
 * results are written to the database as a cached list, as per-lecture rows and as a comma-joined
 * id list, which the offline paths read later. Click handlers switch manage mode on and off, play
 * the whole list and navigate back through the host activity.
 */
package Fragments;

import Adapters.DetailPlaylistAdapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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

import commonutil.Constants;

import database.DBHelper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import models.LectureModel;
import models.QualifiesModel;
import models.TopicModel;

import mvp.views.AdaptertoActivity;
import mvp.views.refreshCount;

import okhttp3.ResponseBody;

import org.norradex.continuum.R;
import org.norradex.membership.activities.FilterSortActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.UtilityFile;

/**
 * Acts as its own click listener for the manage and dismiss buttons, and as the AdaptertoActivity
 * and refreshCount callback handed to every DetailPlaylistAdapter it creates.
 */
public class DetailPlaylistFragment extends Fragment implements View.OnClickListener, AdaptertoActivity, refreshCount {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    TextView playlistname, playlistcount, playlist_manage, dismiss, manage, playall;

    TextView filtersort_;
    ImageView detail_playlist_back;

    RecyclerView individual_playlist_recyclerview;
    DetailPlaylistAdapter adapter;
    LinearLayout manage_options_layout, apply_layout;
    AdaptertoActivity activityCallback;
    String playlistId;
    DBHelper db;
    /**
     * Lectures currently shown; replaced by each load path and read by the play-all and dismiss
     * handlers, so it stays null until a load finishes.
     */
    private ArrayList<LectureModel> lm_arr;
    private LinearLayout info_layout;
    boolean findLast = false;
    /**
     * Chooses the back target: when true the back arrow goes to "home" instead of
     * "detailplaylistback".
     */
    boolean isHome = false;
    private ProgressDialog progressDialog;

    /**
     * Stores both values in the fragment arguments, but only the isHome flag is read back in
     * onCreate; the playlist id is read from shared preferences in onCreateView instead.
     */
    public static DetailPlaylistFragment newInstance(String param1, boolean isHome) {
        DetailPlaylistFragment fragment = new DetailPlaylistFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putBoolean(ARG_PARAM2, isHome);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Prepares the shared RetrofitInstance before any request, because getPalylist calls
        // through its apiInterface.
        RetrofitInstance.getInstance().createInstance();
        if (getArguments() != null) {
            isHome = getArguments().getBoolean(ARG_PARAM2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mview = inflater.inflate(R.layout.detail_playlist_layout, container, false);
        // The host activity must implement AdaptertoActivity; the cast throws ClassCastException
        // otherwise, and every navigation from this screen goes through this reference.
        activityCallback = (AdaptertoActivity) getActivity();
        db = DBHelper.getInstance(getContext());
        playlistname = mview.findViewById(R.id.playlistname);
        playlistcount = mview.findViewById(R.id.playlistcount);
        playlist_manage = mview.findViewById(R.id.playlist_manage);
        dismiss = mview.findViewById(R.id.dismiss);
        playall = mview.findViewById(R.id.playall);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("please wait.");

        // info_layout belongs to the host activity's layout, not this fragment's view, so it is
        // looked up on getActivity() and hidden while this screen is shown.
        info_layout = getActivity().findViewById(R.id.info_layout);
        info_layout.setVisibility(View.GONE);

        playall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback always starts at the first lecture; the position is also saved to
                // preferences as a string, e.g. "0".
                Constants.SELECTED_LECTURE_POSITION = 0;
                Constants.setStringToSP(getActivity(), "lectureposition", "" + Constants.SELECTED_LECTURE_POSITION);
                if (lm_arr != null && lm_arr.size() > 0) {
                    // The player is handed the sorted list, so the first lecture played is the
                    // newest one, or one with no publication date, which sorts ahead of all dated
                    // lectures.
                    Constants.audio_lecture_model = lm_arr;
                    Constants.search_lecture_model = new ArrayList<>();
                    activityCallback.navigate("audioplayer_auto", lm_arr.get(0).getLectureid());
                } else {
                    Toast.makeText(getActivity(), "Courses are empty", Toast.LENGTH_SHORT).show();
                }
            }
        });

        manage_options_layout = mview.findViewById(R.id.manage_options_layout);
        detail_playlist_back = mview.findViewById(R.id.detail_playlist_back);
        detail_playlist_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isHome was taken from the arguments in onCreate; without arguments it stays
                // false and back goes to the playlist list.
                if (!isHome) {
                    activityCallback.navigate("detailplaylistback", "detailplaylistback");
                } else {
                    activityCallback.navigate("home", "home");
                }
            }
        });

        individual_playlist_recyclerview = mview.findViewById(R.id.individual_playlist_recyclerview);
        individual_playlist_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        individual_playlist_recyclerview.setHasFixedSize(true);

        apply_layout = mview.findViewById(R.id.apply_layout);
        // Hidden at start; only the dismiss branch of onClick touches it again, hiding it once
        // more.
        apply_layout.setVisibility(View.GONE);

        playlist_manage.setOnClickListener(this);
        dismiss.setOnClickListener(this);

        // These three preference values are expected to be written by the screen that opened this
        // fragment; the name is passed through Html.fromHtml so markup in it is rendered.
        String playlistname_ = Constants.getStringFromSP(getActivity(), "SELECTED_INDIVIDUAL_PLAYLIST_NAME");
        playlistId = Constants.getStringFromSP(getActivity(), "SELECTED_INDIVIDUAL_PLAYLIST_ID");
        String selected_PLAYLIST_TOTAL = Constants.getStringFromSP(getActivity(), "SELECTED_PLAYLIST_TOTAL");

        playlistname.setText(Html.fromHtml("" + playlistname_));
        // Shows the stored total first, e.g. "12 Courses"; refreshCount later overwrites it with
        // the adapter's count.
        playlistcount.setText(selected_PLAYLIST_TOTAL + " Courses");

        if (UtilityFile.isNetworkAvailable(getActivity())) {
            String url = "https://www.lectures.example/services/playlist/" + playlistId + "?content=true&pageNumber=1&pageSize=" + 100;

            // The playlist id is passed in the first parameter of getPalylist, which forwards it
            // unchanged to the service call.
            getPalylist(playlistId, getToken(), "detailplaylistfragment");

        } else {
            // Offline fallback: the database returns the comma-joined lecture ids saved by
            // navigate, or "NA", which is treated as nothing cached for this playlist.
            String lectureids = db.getLecturesFromPlayList(playlistId);

            if (lectureids.equalsIgnoreCase("NA")) {
                Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
            } else {
                getLectures(lectureids);
            }
        }
        return mview;
    }

    /**
     * Builds a Cookie-style header from the stored session values as
     * "name=id;analyticsName=analyticsValue;prodName=prodId"; returns "" when no session is
     * stored, and the request is still made with that empty value.
     */
    private String getToken() {

        HashMap<String, String> cookie = db.getSessionValues();
        if (cookie == null) {
            return "";
        } else {
            String session_name = cookie.get("LDI_SESSION_NAME");
            String sessionId = cookie.get("LDI_SESSION_ID");
            String sessionprodid = cookie.get("AUTH_LDI_PROD_ID_NAME");
            String sessionprodId = cookie.get("AUTH_LDI_PROD_ID");
            String ga_name = cookie.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME");
            String ga_value = cookie.get("ANALYTICS_LDI_GLOBAL_COOKIE");

            String token = session_name + "=" + sessionId + ";" + ga_name + "=" + ga_value + ";" + sessionprodid + "=" + sessionprodId;

            return token;
        }
    }
    /**
     * Shows the progress dialog, requests the playlist asynchronously and dismisses the dialog on
     * every outcome: success, HTTP error, null body, failure callback or an exception while
     * enqueueing.
     */
    private void getPalylist(String url, String token, String origin) {
        if (UtilityFile.isNetworkAvailable(getContext())) {
            try {
                progressDialog.show();
                // The arguments true, 1 and 100 line up with the content, pageNumber and pageSize
                // values in the URL string built in onCreateView, so one call fetches the first
                // page of up to 100 entries.
                RetrofitInstance.getInstance().apiInterface.getDetailsPlaylist(url,
                        true, 1, 100, token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null){
                            progressDialog.dismiss();
                            try {
                                // The body can be read only once; the whole JSON text is handed to
                                // navigate together with the origin tag passed in by the caller.
                                String justifiedValue = response.body().string();
                                navigate(justifiedValue, origin);

                            } catch (IOException e) {
                                // An IOException while reading the body leaves the list empty,
                                // since navigate is then never called.
                                e.printStackTrace();
                            }
                        }else {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        progressDialog.dismiss();
                    }
                });
            }catch (Exception e)
            {
                progressDialog.dismiss();
            }
        }
        else {
            UtilityFile.showOfflineToastMessage(getContext());
        }
    }

    /**
     * Offline loader: splits ids such as "a,b,c" into three lookups and keeps each returned
     * LectureModel in id order before sorting.
     */
    private void getLectures(String lectureidsstr) {
        String lectureid_arr[] = lectureidsstr.split(",");
        lm_arr = new ArrayList<>();
        for (String str : lectureid_arr) {
            LectureModel lm = db.getLecture(str);
            lm_arr.add(lm);
        }
        // Clears the shared search results so that later screens use this playlist's list rather
        // than an earlier search.
        Constants.search_lecture_model = new ArrayList<>();
        sort(lm_arr);
        individual_playlist_recyclerview.setAdapter(new DetailPlaylistAdapter(getActivity(), this, lm_arr, false, this));
    }

    /**
     * Sorts in place with all lectures lacking a publication date first, then dated ones newest
     * first; for example, dates 2019, null and 2021 become null, 2021, 2019.
     */
    private void sort(ArrayList<LectureModel> singleLectureModels) {
        Collections.sort(singleLectureModels, new Comparator<LectureModel>() {
            @Override
            public int compare(LectureModel o1, LectureModel o2) {
                if (o1.getPublishdate() == null) {
                    return o2.getPublishdate() == null ? 0 : -1;
                }
                if (o2.getPublishdate() == null) {
                    return 1;
                }
                // Arguments are reversed (o2 against o1) so that later dates come first.
                return o2.getPublishdate().compareTo(o1.getPublishdate());
            }
        });
    }

    /**
     * Receives the playlist JSON from getPalylist and also adapter events; the "audiourl" origin
     * is ignored here and leaves the current list untouched.
     */
    @Override
    public void navigate(String response, String origin) {
        if(origin.equalsIgnoreCase("audiourl")) {
            return;
        }
        lm_arr = new ArrayList<>();
        JSONArray dataarr = null;
        try {
            // Connectivity is checked again when the response arrives: if the network dropped
            // meanwhile, the fresh response is discarded and the cached copy is parsed instead.
            if (UtilityFile.isNetworkAvailable(getContext())) {
                JSONObject obj_res = new JSONObject(response);
                dataarr = obj_res.getJSONArray("Lectures");
                // The "Lectures" array is stored wrapped as {"singleList": [...]}, the same shape
                // the offline branch reads back below.
                JSONObject inner = new JSONObject();
                inner.put("singleList", dataarr);
                String list_str = inner.toString();
                if (!db.inser_individual_list(playlistId, list_str)) {
                    Toast.makeText(getContext(), "Please try again", Toast.LENGTH_SHORT).show();
                }
            } else {
                String cached_list = db.getlist_individual(playlistId);
                // With no cached list dataarr stays null, so the loop is skipped and the adapter
                // is set with an empty list.
                if (cached_list != null) {
                    JSONObject obj_res = new JSONObject(cached_list);
                    JSONArray jarr = obj_res.getJSONArray("singleList");
                    dataarr = jarr;
                }
            }

            // Any entry lacking the "Lecture" object or its "speakers", "Specialty", "Topics" or
            // "Qualifies" fields throws JSONException; the loop stops there, entries parsed so far
            // stay in lm_arr, and the id list below is not saved.
            if (dataarr != null) {
                String lecture_ids = "";
                for (int i = 0; i < dataarr.length(); i++) {
                    JSONObject jsonObject = dataarr.getJSONObject(i);
                    LectureModel lectureModel = new LectureModel();
                    lectureModel.setCustomerid(jsonObject.optString("CustomerID"));
                    lectureModel.setLectureid(jsonObject.optString("LectureID"));
                    String bookmarkstr = jsonObject.optString("Bookmark");
                    // An absent or empty "Bookmark" becomes 0; otherwise it is scaled by 1000 and
                    // stored as text, e.g. 42 becomes "42000".
                    long bookmark_ = bookmarkstr.isEmpty() ? 0 : jsonObject.optLong("Bookmark");
                    lectureModel.setBookmark("" + (bookmark_ * 1000));
                    lectureModel.setIsArchived(jsonObject.optString("IsArchived"));
                    lectureModel.setCanDelete(jsonObject.optString("CanDelete"));
                    lectureModel.setStatusfriendly(jsonObject.optString("StatusFriendly"));
                    lectureModel.setAccessstatus(jsonObject.optInt("AccessStatus"));
                    lectureModel.setRating(jsonObject.optString("Rating"));
                    lectureModel.setName(jsonObject.getJSONObject("Lecture").optString("Name"));

                    lectureModel.setDisclaimers(jsonObject.getJSONObject("Lecture").optString("Disclaimers"));
                    lectureModel.setSummary(jsonObject.getJSONObject("Lecture").optString("Summary"));
                    lectureModel.setEducation_objectives(jsonObject.getJSONObject("Lecture").optString("Education_Objectives"));

                    lectureModel.setAcknowledgement(jsonObject.getJSONObject("Lecture").optString("Acknowledgement"));
                    lectureModel.setSuggested_reading(jsonObject.getJSONObject("Lecture").optString("Suggested_Reading"));

                    // A date that does not parse as yyyy-MM-dd leaves lectureDate null, which the
                    // sort then places first.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                    Date lectureDate = null;
                    try {
                        lectureDate = simpleDateFormat.parse((jsonObject.getJSONObject("Lecture").optString("PublicationDate")));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    lectureModel.setLength(jsonObject.getJSONObject("Lecture").optString("Length"));
                    lectureModel.setPartOfBoardReview(jsonObject.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));
                    lectureModel.setMediaPath(jsonObject.getJSONObject("Lecture").optString("MediaPath"));
                    lectureModel.setPublishdate(lectureDate);

                    // Only the first speaker is kept; with no speakers the name is set to "" and
                    // the speaker guid is left unset.
                    if (jsonObject.getJSONObject("Lecture").getJSONArray("speakers").length() > 0) {
                        lectureModel.setSpeakername(jsonObject.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("SpeakerName"));
                        lectureModel.setSpeakerguid(jsonObject.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("Guid"));
                    } else {
                        lectureModel.setSpeakername("");
                    }
                    lectureModel.setCredits(jsonObject.getJSONObject("Lecture").optString("Credits"));
                    lectureModel.setLength(jsonObject.getJSONObject("Lecture").optString("Length"));
                    lectureModel.setPartOfBoardReview(jsonObject.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));
                    lectureModel.setMediaPath(jsonObject.getJSONObject("Lecture").optString("MediaPath"));

                    lectureModel.setSpecialityname(jsonObject.getJSONObject("Lecture").getJSONObject("Specialty").optString("Name"));
                    lectureModel.setSpecialityguid(jsonObject.getJSONObject("Lecture").getJSONObject("Specialty").optString("Guid"));


                    JSONArray jarr_topicmodel = jsonObject.getJSONObject("Lecture").getJSONArray("Topics");
                    ArrayList<TopicModel> arr_topic = new ArrayList<>();
                    for (int j = 0; j < jarr_topicmodel.length(); j++) {
                        TopicModel tm = new TopicModel();
                        tm.setTopicname(jsonObject.getJSONObject("Lecture").getJSONArray("Topics").getJSONObject(j).optString("Name"));
                        tm.setTopicguid(jsonObject.getJSONObject("Lecture").getJSONArray("Topics").getJSONObject(j).optString("Guid"));
                        arr_topic.add(tm);
                    }
                    lectureModel.setArrtopicmodels(arr_topic);


                    JSONArray jarr_qualifymodel = jsonObject.getJSONObject("Lecture").getJSONArray("Qualifies");
                    ArrayList<QualifiesModel> arr_qualify = new ArrayList<>();
                    for (int j = 0; j < jarr_qualifymodel.length(); j++) {
                        QualifiesModel qm = new QualifiesModel();
                        qm.setQualifiesname(jsonObject.getJSONObject("Lecture").getJSONArray("Qualifies").getJSONObject(j).optString("Name"));
                        qm.setQualifiesguid(jsonObject.getJSONObject("Lecture").getJSONArray("Qualifies").getJSONObject(j).optString("Guid"));
                        arr_qualify.add(qm);
                    }
                    lectureModel.setArrqualifymodels(arr_qualify);

                    // The co-brand flag is stored as the string "1" or "0" rather than a boolean.
                    if (jsonObject.getJSONObject("Lecture").getJSONObject("Specialty").optBoolean("IsCoBranded")) {
                        lectureModel.setIs_cobrand("1");
                    } else {
                        lectureModel.setIs_cobrand("0");
                    }
                    lectureModel.setBrand_logo(jsonObject.getJSONObject("Lecture").getJSONObject("Specialty").optString("BrandLogo"));
                    lectureModel.setAssociation_logo(jsonObject.getJSONObject("Lecture").getJSONObject("Specialty").optString("AssociationLogo"));
                    // Upsert per lecture: a lecture already stored only gets its bookmark and
                    // status refreshed; a new one is inserted with the current time.
                    if (db.columnExists(lectureModel.getLectureid())) {
                        db.updateBookMark(lectureModel.getLectureid(), lectureModel.getBookmark(), lectureModel.getStatusfriendly());
                    } else {
                        db.insertUser(lectureModel, new Date(), true);
                    }
                    lm_arr.add(lectureModel);
                    // Builds the comma-joined id list without a leading comma, e.g. "a", then
                    // "a,b"; getLectures splits this same format when offline.
                    lecture_ids = lecture_ids.isEmpty() ? lectureModel.getLectureid() : lecture_ids + "," + lectureModel.getLectureid();
                }
                db.AddLectureToPlayListInsert(playlistId, lecture_ids);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException, so the adapter always gets whatever lectures were
        // parsed.
        Constants.search_lecture_model = new ArrayList<>();
        sort(lm_arr);
        individual_playlist_recyclerview.setAdapter(new DetailPlaylistAdapter(getActivity(), this, lm_arr, false, this));


    }

    @Override
    public void onClick(View view) {
        // R.id.filter_sort is handled here but only fires if some view with that id is given this
        // listener.
        switch (view.getId()) {
            case R.id.playlist_manage:
                // Manage mode needs the network; offline it shows the alert dialog and keeps the
                // buttons as they are.
                if (UtilityFile.isNetworkAvailable(getContext())) {
                    playlist_manage.setVisibility(View.GONE);
                    dismiss.setVisibility(View.VISIBLE);
                    manage_options_layout.setVisibility(View.VISIBLE);
                } else {
                    no_internet_alert();
                }
                break;

            case R.id.dismiss:
                dismiss.setVisibility(View.GONE);
                playlist_manage.setVisibility(View.VISIBLE);
                manage_options_layout.setVisibility(View.GONE);
                // Dismiss rebuilds the adapter from lm_arr with the same arguments as the load
                // paths, restoring the normal list view.
                individual_playlist_recyclerview.setAdapter(new DetailPlaylistAdapter(getActivity(), this, lm_arr, false, this));
                apply_layout.setVisibility(View.GONE);
                break;
            case R.id.filter_sort:
                Constants.SearchMyLibrery = false;
                startActivity(new Intent(getActivity(), FilterSortActivity.class));
                break;
        }
    }

    private void no_internet_alert() {
        AlertDialog.Builder shareAlert = new AlertDialog.Builder(getActivity());
        // Reuses the zerocredits layout for a one-button message; tapping outside or on OK closes
        // it.
        View alertView = getActivity().getLayoutInflater().inflate(R.layout.zerocredits, null);
        shareAlert.setView(alertView);
        AlertDialog dialogView = shareAlert.create();
        dialogView.setCanceledOnTouchOutside(true);
        dialogView.show();
        TextView okay = alertView.findViewById(R.id.tv_dismiss);
        TextView alertmessage = alertView.findViewById(R.id.tv_alert_message);
        alertmessage.setText("This functionality is available online only. Please connect to the Internet.");
        okay.setText("OK");
        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView.dismiss();
            }
        });
    }

    /**
     * Called from the adapter with the current item count; only the count is shown, e.g. 5 gives
     * "5 Courses".
     */
    @Override
    public void refreshCount(int count, int colour_code) {
        playlistcount.setText(count + " Courses");
    }


    /**
     * A non-static inner class, so each instance keeps a reference to the enclosing fragment.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {

        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        // Swallows inconsistency crashes raised while laying out children
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {

            }
        }
    }
}
