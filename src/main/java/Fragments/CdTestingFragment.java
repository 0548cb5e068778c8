/*
 * Fetches the user's CD testing issue list once with a Retrofit call authorised by the stored
 * token. It parses the JSON array response into CDTestModel groups, each holding
 * CDTestCustomerIssuesModel entries with a nested IssueModel, and shows them in an
 * ExpandableListView through IssueAdapter. The network callback hands the raw body to navigate,
 * which keeps it in the static issueData string and then builds the adapter. The show_available
 * button switches between a filtered view, which removes status-3 issues from the adapter's
 * current groups, and the full list, which is rebuilt by reparsing issueData. The back arrow
 * replaces this fragment with MoreFragment.
 */
package Fragments;

import Adapters.IssueAdapter;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import models.CDTestCustomerIssuesModel;
import models.CDTestModel;
import models.IssueModel;

import mvp.views.AdaptertoActivity;

import okhttp3.ResponseBody;

import org.norradex.continuum.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.UtilityFile;


public class CdTestingFragment extends Fragment implements View.OnClickListener, AdaptertoActivity {

    ImageView back_cdtesting;
    TextView show_available;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    ExpandableListView issue_expandableview;
    private ArrayList<CDTestModel> Issue_Array = new ArrayList<>();
    /**
     * Raw JSON of the last successful response. It is static, so every instance of this fragment
     * shares it, and "Show All" can rebuild the full list from it without a new request.
     */
    static String issueData = "";
    /**
     * True while the filtered list is shown. showAvailble flips it, and its NullPointerException
     * handler resets it.
     */
    boolean SA = false;
    private boolean isViewShown = false;
    /**
     * Guard that lets fetchData send at most one request until setFetch(false) clears it.
     */
    private boolean fetch = false;

    /**
     * Passing false makes the next fetchData call, for example the next onCreateView, send the
     * request again.
     */
    public void setFetch(boolean fetch) {
        this.fetch = fetch;
    }

    public static CdTestingFragment newInstance(String param1, String param2, String flag) {
        CdTestingFragment fragment = new CdTestingFragment();
        Bundle args = new Bundle ();
        args.putString (ARG_PARAM1, param1);
        args.putString (ARG_PARAM2, param2);
        fragment.setArguments (args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public CdTestingFragment() {
    }

    /**
     * onCreateView calls this each time the view is built, so without the guard every view
     * recreation would refetch. The flag is set after getLibarires returns, so offline, failed and
     * error responses also block retries until it is cleared.
     */
    public void fetchData() {
        if (fetch) {
            return;
        }
        getLibarires (UtilityFile.getToken (getContext ()));
        fetch = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setHasOptionsMenu (true);
        if (getArguments () != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate (R.layout.cdtesting_layout , container, false);

        // Hides the hosting activity's info_layout, so that activity's layout must contain a view
        // with that id.
        LinearLayout bottom_nav = getActivity().findViewById(R.id.info_layout);
        bottom_nav.setVisibility(View.GONE);

        issue_expandableview = view.findViewById (R.id.issuesExpandableList);

        back_cdtesting = view.findViewById(R.id.back_cdtesting);

        back_cdtesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreFragment();
            }
        });

        show_available = view.findViewById (R.id.show_available);
        show_available.setOnClickListener(this);
        // Runs after issue_expandableview is assigned, because the asynchronous response ends in
        // setAdapter, which sets the adapter on that view.
        fetchData();
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId () == R.id.show_available) {
            // The label names what the next press will do. A press on "Show Available" switches
            // the label to "Show All" and then filters, because SA is still false. The label and
            // SA must stay in step, which is why the catch below resets both.
            if (show_available.getText ().toString ().equalsIgnoreCase ("Show Available")) {
                show_available.setText ("Show All");
            } else {
                show_available.setText ("Show Available");
            }
            showAvailble ();
        }
    }

    // Toggles between only issues whose status is not 3 and the full list rebuilt from the stored response.
    private void showAvailble(){
        // Before any response has arrived there is no adapter, so getIssueData throws
        // NullPointerException. The catch then puts the label and SA back to the unfiltered state.
        IssueAdapter adapter = (IssueAdapter) issue_expandableview.getExpandableListAdapter ();

        if (SA == false) {
            SA = true;
            try {

                // Each group's issue list is replaced through setCustomerIssues on the objects the
                // adapter returns. The full lists are recovered only by reparsing issueData in the
                // else branch.
                ArrayList<CDTestModel> A_list = adapter.getIssueData ();

                for (int i = 0; i < A_list.size (); i++) {
                    ArrayList<CDTestCustomerIssuesModel> Avac_issue_list = A_list.get (i).getCustomerIssues ();
                    ArrayList<CDTestCustomerIssuesModel> Available_issue_list = new ArrayList<> ();
                    for (int j = 0; j < Avac_issue_list.size (); j++) {
                        CDTestCustomerIssuesModel issuesModel = Avac_issue_list.get (j);
                        Log.e ("Issue Name ", issuesModel.getIssue ().getName ());
                        Log.e ("Issue Status ", issuesModel.getStatus () + "");
                        // Status 3 is the same value setAdapter marks as blurred. For example, a
                        // group with statuses 1, 3, 2 keeps only the issues with 1 and 2.
                        if (issuesModel.getStatus () != 3) {
                            Available_issue_list.add (issuesModel);
                            Log.e ("Issue Status ", "ADD");
                        }
                    }

                    A_list.get (i).setCustomerIssues (new ArrayList<CDTestCustomerIssuesModel> ());
                    A_list.get (i).setCustomerIssues (Available_issue_list);

                }

                // Hands the filtered groups back to the existing adapter instead of creating a new
                // one.
                adapter.Add (A_list);
            } catch (NullPointerException ex) {
                Log.e ("InCDTesting", "nex error");
                SA = false;
                show_available.setText ("Show Available");
            }
        } else {
            SA = false;
            // Builds a new adapter from the stored JSON, which replaces the filtered adapter
            // completely.
            setAdapter (issueData);

        }
    }

    @Override
    public void navigate(String responceBody, String reationCode) {
        // The body is stored before parsing so that "Show All" can rebuild from it later.
        issueData = responceBody;
        setAdapter (issueData);
    }

    /**
     * Each top-level array element becomes one group. Missing scalar fields default to "", false
     * or 0 through the opt methods. CustomerIssues and Issue are read with get methods, so if
     * either is absent a JSONException aborts the whole parse and the previous adapter stays on
     * screen.
     */
    private void setAdapter(String responceBody){
        try {
            ArrayList<CDTestModel> mainIssueList = new ArrayList<>();

            JSONArray issue_list_array = new JSONArray(responceBody);

            for(int i = 0; i < issue_list_array.length(); i++){

                CDTestModel cdTestModel = new CDTestModel();
                ArrayList<CDTestCustomerIssuesModel> customerIssuesModelArrayList = new ArrayList<>();

                JSONObject sp_obj = issue_list_array.getJSONObject(i);

                cdTestModel.setSpecialtyVolume(sp_obj.optString("SpecialtyVolume"));
                cdTestModel.setDescription(sp_obj.optString("Description"));
                cdTestModel.setDescription(sp_obj.optString("SpecialtyDescription"));
                cdTestModel.setVolume(sp_obj.optString("Volume"));

                JSONArray customer_array = sp_obj.getJSONArray("CustomerIssues");

                for (int j = 0; j < customer_array.length(); j++) {

                    CDTestCustomerIssuesModel ci_obj = new CDTestCustomerIssuesModel();
                    JSONObject jsonObject = customer_array.getJSONObject(j);

                    ci_obj.setCustomerId(jsonObject.optString("CustomerId"));
                    ci_obj.setIssueId(jsonObject.optString("IssueId"));
                    ci_obj.setType(jsonObject.optString("Type"));
                    ci_obj.setMediaType(jsonObject.optString("MediaType"));
                    ci_obj.setPurchased(jsonObject.optBoolean("Purchased"));
                    ci_obj.setStatus(jsonObject.optInt("Status"));
                    // Status 3 is recorded as blurred, and showAvailble later hides issues with
                    // that status.
                    if (jsonObject.optInt("Status") == 3)
                        ci_obj.setIsblur(true);
                    else {
                        ci_obj.setIsblur(false);
                    }
                    ci_obj.setReviewStatus(jsonObject.optBoolean("ReviewStatus"));
                    ci_obj.setModifiedDate(jsonObject.optString("ModifiedDate"));
                    ci_obj.setIsExpired(jsonObject.optBoolean("isExpired"));
                    ci_obj.setEvaluationPending(jsonObject.optBoolean("EvaluationPending"));

                    IssueModel iss_obj = new IssueModel();
                    JSONObject issue_obj = jsonObject.getJSONObject("Issue");

                    iss_obj.setId(issue_obj.optString("Id"));
                    iss_obj.setSpecialty(issue_obj.optString("Specialty"));
                    iss_obj.setSpecialtyAbreviation(issue_obj.optString("SpecialtyAbreviation"));
                    iss_obj.setVolume(issue_obj.optString("Volume"));
                    iss_obj.setIssueNumber(issue_obj.optString("IssueNumber"));
                    iss_obj.setIssueAdfId(issue_obj.optString("IssueAdfId"));
                    iss_obj.setName(issue_obj.optString("Name"));
                    iss_obj.setCredits(issue_obj.optInt("Credits"));
                    iss_obj.setCreditsCRNA(issue_obj.optInt("CreditsCRNA"));
                    iss_obj.setCreationDate(issue_obj.optString("CreationDate"));

                    // ExpiresDate is read as yyyy-MM-dd in the default time zone. A value with a
                    // time part after the date still parses because parse reads only the leading
                    // text. An empty or unparsable value leaves date null, and null is what gets
                    // stored.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = null;
                    try {
                        date = dateFormat.parse(issue_obj.optString("ExpiresDate"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    iss_obj.setExpiresDate(date);
                    iss_obj.setModifiedDate(issue_obj.optString("ModifiedDate"));
                    iss_obj.setExpiresDateCRNA(issue_obj.optString("ExpiresDateCRNA"));
                    iss_obj.setIssueItemId(issue_obj.optString("IssueItemId"));
                    iss_obj.setCrna(issue_obj.optBoolean("IsCrna"));
                    iss_obj.setDbId(issue_obj.optInt("DbId"));

                    ci_obj.setIssue(iss_obj);
                    customerIssuesModelArrayList.add(ci_obj);
                }

                cdTestModel.setCustomerIssues(customerIssuesModelArrayList);
                mainIssueList.add(cdTestModel);
            }

            // A fresh adapter is created on every parse, with this fragment passed as its
            // AdaptertoActivity listener.
            IssueAdapter adapter = new IssueAdapter(getActivity(), this, mainIssueList);
            issue_expandableview.setAdapter(adapter);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses replace with a back-stack entry, so pressing back removes MoreFragment and brings this
     * fragment back.
     */
    private void moreFragment() {
        Fragment fragment = MoreFragment.newInstance ("ldi", "ldi");
        if (fragment != null) {
            FragmentManager manager = getActivity ().getSupportFragmentManager ();
            manager.beginTransaction ().replace (R.id.frame_container, fragment).addToBackStack (null).commit ();
        } else {
            Log.e ("MainActivity", "Error in creating fragment");
        }
    }

    /**
     * The progress bar shown here is dismissed in every response and failure branch of the
     * callback.
     */
    private void getLibarires(String token) {
        if (UtilityFile.isNetworkAvailable (getContext ())) {
            try {
                UtilityFile.showProgressBar (getContext ());
                Call<ResponseBody> responseBodyCall = RetrofitInstance.getInstance ().apiInterface.getIssuesListCDTesting (token);
                responseBodyCall.enqueue (new Callback<ResponseBody> () {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        if (response.isSuccessful() && response.body() != null) {

                            UtilityFile.disMissProgressBar ();
                            try {
                                // Reads the response body into a string once and passes it to
                                // navigate. An IOException while reading leaves the list
                                // unchanged.
                                String s = response.body().string();
                                navigate (s, "issuemainlist");
                            } catch (IOException e) {
                                e.printStackTrace ();
                            }
                        } else {

                            UtilityFile.disMissProgressBar ();
                            // A 401 sends the user to login through UtilityFile.callLogin. Other
                            // unsuccessful codes, and a successful response with no body, only
                            // show a toast.
                            if (response.code () == 401) {
                                UtilityFile.callLogin (requireContext ());
                            } else {
                                Toast.makeText (getContext (), "Something went wrong", Toast.LENGTH_SHORT).show ();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                        // Network failure is only logged and the progress bar hidden; fetch stays
                        // true, so no retry happens automatically.
                        Log.d ("responceerror", String.valueOf (t.getMessage ()));
                        UtilityFile.disMissProgressBar ();
                    }
                });
            } catch (Exception ex) {
                Log.d ("error", Objects.requireNonNull (ex.getMessage ()));
            }
        } else {
            UtilityFile.showOfflineToastMessage (getContext ());
        }
    }

}
