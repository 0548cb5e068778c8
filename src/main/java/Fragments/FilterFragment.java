/*
 * Runs a filter screen whose state lives in the static filter and sort maps of Constants, so it
 * survives after this fragment is gone. onCreateView builds the category list and three switches
 * and restores the switches from the filter map. onResume marks the categories already present in
 * that map. Each switch tap writes to the map at once. Apply either posts a one-filter search
 * through Retrofit, whose response goes to replace and then to MainActivity, or sets a per-context
 * apply flag, logs an analytics event and opens MainActivity. Reset clears the shared state and
 * finishes the host activity.
 */
package Fragments;

import Adapters.FilterFragmentAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import commonutil.Constants;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import models.FilterModel;
import models.LectureModel;

import mvp.views.PostResultInterface;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.norradex.continuum.R;
import org.norradex.membership.activities.MainActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.UtilityFile;

public class FilterFragment extends Fragment implements View.OnClickListener, PostResultInterface {

    /**
     * Holds the category rows; onResume reads its adapter back by cast, so it relies on
     * onCreateView having set the adapter first.
     */
    RecyclerView filter_items_recyclerview;
    /**
     * Assigned only when Apply is tapped, just before an event is logged.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * download_layout is hidden in the catalog context.
     */
    LinearLayout download_layout, archive_layout, bottom_player, info_layout;
    /**
     * Each switch mirrors one filter-map entry: "archive", "credits" or "downloads", with "1" for
     * checked.
     */
    Switch archive, credits, download;

    TextView filter_apply_vw, filter_reset_vw, showonlyarchived;

    /**
     * Builds the fragment with both strings placed in its arguments, so the system can recreate it
     * through the empty constructor.
     */
    public static FilterFragment newInstance(String param1, String param2) {
        FilterFragment fragment = new FilterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FilterFragment() {
        // Required empty public constructor
    }

    /**
     * One FilterModel per category, filled in onCreateView; the adapter gets this same list
     * instance.
     */
    ArrayList<FilterModel> ars = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment add to the host's options menu.
        setHasOptionsMenu(true);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filter_frag_layout, container, false);


        // The category order here is the row order. "Status" is added only in the library or a
        // non-zero search position, so the catalog shows six rows and the library seven.
        ArrayList<String> filterType = new ArrayList<>();
        filterType.add("Specialty");
        if (Constants.FRAGMENT_TAG == "mylibraryfrag" || Constants.SEARCH_POSITION != 0)
            filterType.add("Status");
        filterType.add("Topic");
        filterType.add("Qualifies for");
        filterType.add("Speaker");
        filterType.add("Institution");
        filterType.add("Publication Date Range");

        // Every category starts unselected; onResume sets the flag later from the filter map.
        for (int i = 0; i < filterType.size(); i++) {
            FilterModel fm = new FilterModel();
            fm.setFilterType(filterType.get(i));
            fm.setSelected(false);
            ars.add(fm);
        }

        download_layout = view.findViewById(R.id.download_layout);
        archive_layout = view.findViewById(R.id.archive_layout);
        filter_apply_vw = view.findViewById(R.id.filter_apply_vw);
        filter_reset_vw = view.findViewById(R.id.filter_reset_vw);
        filter_items_recyclerview = view.findViewById(R.id.filter_items_recyclerview);
        filter_items_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        filter_items_recyclerview.setHasFixedSize(true);
        // The fragment itself goes to the adapter as the PostResultInterface, together with the
        // shared ars list.
        filter_items_recyclerview.setAdapter(new FilterFragmentAdapter(getActivity(), this, ars));

        showonlyarchived = view.findViewById(R.id.showonlyarchived);

        filter_apply_vw.setOnClickListener(this);
        filter_reset_vw.setOnClickListener(this);

        archive = view.findViewById(R.id.archive);
        credits = view.findViewById(R.id.credits);
        download = view.findViewById(R.id.download);

        // Catalog context (not the library, search position 0): hides the download row and
        // relabels the archive switch, which still writes the "archive" key.
        if (!(Constants.FRAGMENT_TAG == "mylibraryfrag") && Constants.SEARCH_POSITION == 0) {
            download_layout.setVisibility(View.GONE);
            showonlyarchived.setText("Show only free courses");
        }
        archive.setOnClickListener(this);
        credits.setOnClickListener(this);
        download.setOnClickListener(this);

        // Only a stored "1" checks a switch; "0", any other text or a missing key leaves it
        // unchecked.
        if (Constants.getFilter().get("archive") != null) {
            String key = Constants.getFilter().get("archive");
            if (key.equalsIgnoreCase("1")) {
                archive.setChecked(true);
            }
        }

        if (Constants.getFilter().get("credits") != null) {
            String key = Constants.getFilter().get("credits");
            if (key.equalsIgnoreCase("1")) {
                credits.setChecked(true);
            }
        }

        if (Constants.getFilter().get("downloads") != null) {
            String key = Constants.getFilter().get("downloads");
            if (key.equalsIgnoreCase("1")) {
                download.setChecked(true);
            }
        }

        for (String filter : Constants.getFilter().keySet()) {
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A category is marked selected when the filter map holds a non-null value under its exact
        // name, for example "Topic". Rows are never set back to unselected here, and a key with no
        // row, such as "Status" in the catalog, matches nothing.
        FilterFragmentAdapter fad = (FilterFragmentAdapter) filter_items_recyclerview.getAdapter();
        ArrayList<FilterModel> ar = fad.getFilterModels();
        if (Constants.getFilter().get("Status") != null) {
            for (int i = 0; i < ar.size(); i++) {
                if (ar.get(i).getFilterType().equalsIgnoreCase("Status")) {
                    ar.get(i).setSelected(true);
                }
            }
        }
        if (Constants.getFilter().get("Topic") != null) {
            for (int i = 0; i < ar.size(); i++) {
                if (ar.get(i).getFilterType().equalsIgnoreCase("Topic")) {
                    ar.get(i).setSelected(true);
                }
            }
        }
        if (Constants.getFilter().get("Qualifies for") != null) {
            for (int i = 0; i < ar.size(); i++) {
                if (ar.get(i).getFilterType().equalsIgnoreCase("Qualifies for")) {
                    ar.get(i).setSelected(true);
                }
            }
        }
        if (Constants.getFilter().get("Speaker") != null) {
            for (int i = 0; i < ar.size(); i++) {
                if (ar.get(i).getFilterType().equalsIgnoreCase("Speaker")) {
                    ar.get(i).setSelected(true);
                }
            }
        }
        if (Constants.getFilter().get("Institution") != null) {
            for (int i = 0; i < ar.size(); i++) {
                if (ar.get(i).getFilterType().equalsIgnoreCase("Institution")) {
                    ar.get(i).setSelected(true);
                }
            }
        }
        if (Constants.getFilter().get("Publication Date Range") != null) {
            for (int i = 0; i < ar.size(); i++) {
                if (ar.get(i).getFilterType().equalsIgnoreCase("Publication Date Range")) {
                    ar.get(i).setSelected(true);
                }
            }
        }
        if (Constants.getFilter().get("Specialty") != null) {
            for (int i = 0; i < ar.size(); i++) {
                if (ar.get(i).getFilterType().equalsIgnoreCase("Specialty")) {
                    ar.get(i).setSelected(true);
                }
            }
        }

        // Redraws the rows so the flags set above show.
        fad.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.filter_apply_vw:
                // The search path needs both a non-empty selected_guid and mylibrary_sort true. If
                // mylibrary_sort is true but the guid is empty, neither branch runs and Apply does
                // nothing.
                if (!(TextUtils.isEmpty(Constants.selected_guid)) && Constants.mylibrary_sort) {
                    // Builds
                    // {"Filters":[{"FilterType":…,"Value":…}],"PageNumber":"1","PageSize":"10"},
                    // with the page values sent as strings. A JSONException is only printed, and
                    // the request is still sent.
                    JSONObject jsonObject = new JSONObject();
                    JSONObject jsonObject1 = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    try {
                        jsonObject1.put("FilterType", Constants.filtertype);
                        jsonObject1.put("Value", Constants.selected_guid);
                        jsonArray.put(jsonObject1);
                        jsonObject.put("Filters", jsonArray);
                        jsonObject.put("PageNumber", "1");
                        jsonObject.put("PageSize", "10");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // "filtersearch" is passed through unchanged to replace as its type_of_item.
                    searchResult(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()),
                            UtilityFile.getToken(getContext()), "filtersearch");
                    Log.d("Lib_Filter_sort", "In IF");
                } else {
                    if (!Constants.mylibrary_sort) {
                        // Only one context is chosen: the library tag is checked before the search
                        // positions. In it, the apply flag is raised only when the sort map is not
                        // empty.
                        if (Constants.FRAGMENT_TAG == "mylibraryfrag") {
                            if ((Constants.getSort().size() > 0) || (Constants.getSort().size() > 0)) {
                                Constants.libreryApply = true;
                            }
                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                            Bundle bundle = new Bundle();
                            bundle.putString("userid", Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID"));
                            mFirebaseAnalytics.logEvent("lib_filter_sort", bundle);
                        } else if (Constants.SEARCH_POSITION == 1) {
                            if ((Constants.getSort().size() > 0) || (Constants.getSort().size() > 0)) {
                                Constants.sLibreryApply = true;
                            }
                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                            Bundle bundle = new Bundle();
                            bundle.putString("userid", Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID"));
                            mFirebaseAnalytics.logEvent("lib_filter_sort", bundle);
                        } else if (Constants.SEARCH_POSITION == 0) {
                            if ((Constants.getSort().size() > 0) || (Constants.getSort().size() > 0)) {
                                Constants.catApply = true;
                            }
                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                            Bundle bundle = new Bundle();
                            bundle.putString("userid", Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID"));
                            mFirebaseAnalytics.logEvent("cat_filter_sort", bundle);
                        }
                        // MainActivity is started even when no context matched, and even when no
                        // flag was raised.
                        intent = new Intent(getActivity(), MainActivity.class);
                        Objects.requireNonNull(getActivity()).startActivity(intent);
                    }
                }

                break;

            case R.id.filter_reset_vw:
                // Clears the guid filter and the archive visibility flag, then lowers only the
                // apply flag of the current context.
                Constants.ARCHIVE_LECTURES_VISIBLE = false;
                Constants.selected_guid = "";
                Constants.filtertype = "";
                Constants.reset_clicked = "hide";
                if (Constants.FRAGMENT_TAG == "mylibraryfrag") {
                    Constants.libreryApply = false;
                } else if (Constants.SEARCH_POSITION == 1) {
                    Constants.sLibreryApply = false;
                } else if (Constants.SEARCH_POSITION == 0) {
                    Constants.catApply = false;
                }
                // The maps are cleared before the host activity finishes; nothing is returned to
                // the caller.
                Constants.setFilterSortEmpty();
                getActivity().finish();
                break;

            case R.id.archive:
                // Each switch tap stores the boolean, appends a word to mylibrary_sort_data and
                // clears mylibrary_sort so that Apply takes the non-search path. The string grows
                // on every tap, for example two archive taps add " archive archive".
                Constants.archive = archive.isChecked();
                Constants.mylibrary_sort_data = Constants.mylibrary_sort_data + " archive";
                Constants.mylibrary_sort = false;
                if (archive.isChecked())
                    Constants.getFilter().put("archive", "1");
                else
                    Constants.getFilter().put("archive", "0");
                break;

            case R.id.credits:
                Constants.credits = credits.isChecked();
                Constants.mylibrary_sort_data = Constants.mylibrary_sort_data + " credits";
                Constants.mylibrary_sort = false;
                if (credits.isChecked())
                    Constants.getFilter().put("credits", "1");
                else
                    Constants.getFilter().put("credits", "0");
                break;

            case R.id.download:
                Constants.download = download.isChecked();
                Constants.mylibrary_sort_data = Constants.mylibrary_sort_data + " downloads";
                Constants.mylibrary_sort = false;
                if (download.isChecked())
                    Constants.getFilter().put("downloads", "1");
                else
                    Constants.getFilter().put("downloads", "0");
                break;

        }
    }

    @Override
    public void replace(String mylibrary_forLitter_data, String type_of_item) {
        try {
            JSONArray result = new JSONObject(mylibrary_forLitter_data).getJSONArray("Items");

            for (int i = 0; i < result.length(); i++) {
                LectureModel md = new LectureModel();

                JSONObject jsonObject = result.getJSONObject(i);

                // A PublicationDate that begins with a year-month-day prefix parses from that
                // prefix. Anything else is printed and leaves the date null.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    date = sdf.parse(jsonObject.getJSONObject("LectureObject").optString("PublicationDate"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                md.setPublishdate(date);
                md.setRating(jsonObject.optString("Rating"));
                md.setLectureid(jsonObject.getJSONObject("LectureObject").optString("ID"));
                md.setName(jsonObject.getJSONObject("LectureObject").optString("Name"));
                md.setCredits(jsonObject.getJSONObject("LectureObject").optString("Credits"));
                md.setLength(jsonObject.getJSONObject("LectureObject").optString("Length"));
                md.setPartOfBoardReview(jsonObject.getJSONObject("LectureObject").optBoolean("IsPartOfBoardReview"));
                md.setMediaPath(jsonObject.getJSONObject("LectureObject").optString("MediaPath"));
                md.setSpecialityname(jsonObject.getJSONObject("LectureObject").getJSONObject("Specialty").optString("Name"));
                // The co-brand flag is stored as the string "1" or "0", not as a boolean.
                if(jsonObject.getJSONObject("LectureObject").getJSONObject("Specialty").optBoolean("IsCoBranded")){
                    md.setIs_cobrand("1");
                }
                else{
                    md.setIs_cobrand("0");
                }
                md.setBrand_logo(jsonObject.getJSONObject("LectureObject").getJSONObject("Specialty").optString("BrandLogo"));
                md.setAssociation_logo(jsonObject.getJSONObject("LectureObject").getJSONObject("Specialty").optString("AssociationLogo"));
                md.setEducation_objectives(jsonObject.getJSONObject("LectureObject").optString("Education_Objectives"));
                // Only the first speaker is used. With no speakers the speaker name is empty.
                if (jsonObject.getJSONObject("LectureObject").getJSONArray("speakers").length() > 0)
                    md.setSpeakername(jsonObject.getJSONObject("LectureObject").getJSONArray("speakers").getJSONObject(0).optString("SpeakerName"));
                else
                    md.setSpeakername("");

            }

            // Clears the flag and keeps the whole raw response for the next screen before
            // MainActivity starts.
            Constants.mylibrary_forLitter = false;
            Constants.mylibrary_forLitter_data = mylibrary_forLitter_data;
            Intent intent = new Intent(getActivity(), MainActivity.class);
            Objects.requireNonNull(getActivity()).startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When offline, this shows a toast and sends nothing. Otherwise it shows the progress bar
     * before enqueueing, and each callback branch dismisses it.
     */
    private void searchResult(RequestBody data, String token, String type_of_item) {
        if (UtilityFile.isNetworkAvailable(getActivity())) {
            try {
                UtilityFile.showProgressBar(getContext());
                Call<ResponseBody> responseBodyCall = RetrofitInstance.getInstance().
                        apiInterface.searchPostValue(data, token);
                responseBodyCall.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        // On a successful reply with a body, the body is read once and handed to
                        // replace. If reading it fails, replace is skipped, but the progress bar
                        // is still dismissed.
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String string = response.body().string();
                                FilterFragment.this.replace(string, type_of_item);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            UtilityFile.disMissProgressBar();
                        } else {
                            // A non-success reply dismisses the bar and only logs the error body.
                            UtilityFile.disMissProgressBar();
                            try {
                                Log.d("responcer", response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        Log.d("responceerror", String.valueOf(t.getMessage()));
                        UtilityFile.disMissProgressBar();
                    }
                });
            } catch (Exception e) {
                // Catches exceptions thrown while building or enqueueing the call, not errors
                // reported later by the callbacks.
                Log.d("error", Objects.requireNonNull(e.getMessage()));
            }
        } else {
            UtilityFile.showOfflineToastMessage(getActivity());
        }
    }

}
