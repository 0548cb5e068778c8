/*
 * Lists the user's state licences, taken from the account profile that the API returns. myAccInfo
 * sends the request with a cookie string from getToken and, on success, passes the body text to
 * navigate. navigate stores the profile through DBHelper and turns its CustomerStates array into
 * StateLicenseModel rows for StateLicensureAdapter. When the device is offline, onResume builds
 * the same rows from the stored copy instead. The back button stacks MyAccountFragment on top, and
 * the recycler must be set up in onCreateView before either path sets an adapter.
 */
package Fragments;

import Adapters.StateLicensureAdapter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import database.DBHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import models.StateLicenseModel;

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

public class StateLicensureFragment extends Fragment implements View.OnClickListener, AdaptertoActivity {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private ImageView back_states;
    private RecyclerView state_licensure_recycler;
    private ProgressDialog progressDialog1;
    private String url_credit_tracker_all;
    LinearLayout info_layout;
    DBHelper db;

    public StateLicensureFragment() {
        // Required empty public constructor
    }

    public static StateLicensureFragment newInstance(String param1, String param2) {
        StateLicensureFragment fragment = new StateLicensureFragment();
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
        if (getArguments() != null) {
            String mParam1 = getArguments().getString(ARG_PARAM1);
            String mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.state_licensure_layout, container, false);

        // The Retrofit instance is created here, before myAccInfo below reaches apiInterface
        // through it.
        RetrofitInstance.getInstance().createInstance();
        // info_layout is looked up in the host activity's view tree, not in this fragment's
        // layout, and is hidden while this screen is shown.
        info_layout = (LinearLayout) getActivity().findViewById(R.id.info_layout);
        info_layout.setVisibility(View.GONE);

        db = DBHelper.getInstance(getContext());
        back_states = (ImageView) view.findViewById(R.id.back_states);
        back_states.setOnClickListener(this);

        state_licensure_recycler = (RecyclerView) view.findViewById(R.id.state_licensure_recycler);

        url_credit_tracker_all = "https://www.app-host.example/services/account/profile";

        // The layout manager is attached before myAccInfo runs, so a response arriving at any
        // later moment can set an adapter on a ready recycler.
        state_licensure_recycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        state_licensure_recycler.setHasFixedSize(true);
        myAccInfo(getToken());
        return view;
    }

    private void myAccInfo(String print) {
        // The progress bar goes up before the network check, and both response branches take it
        // down.
        UtilityFile.showProgressBar(requireContext());
        if (UtilityFile.isNetworkAvailable(getActivity())){
            try {
                RetrofitInstance.getInstance().apiInterface.myAccInfo(print).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // string() consumes the body, so the body is read once and that text is
                        // passed on. navigate is given the type stateLicense, which is the only
                        // type it acts on.
                        if (response.isSuccessful()&&response.body()!=null) {
                            UtilityFile.disMissProgressBar();
                            try {
                                String jsonResponse = response.body().string();
                                UtilityFile.dismissWithCheck(progressDialog1);
                                navigate(jsonResponse, "stateLicense");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }else {
                            UtilityFile.disMissProgressBar();
                            // A 401 sends the user to login through UtilityFile.callLogin. Any
                            // other unsuccessful code, or a success with no body, shows a generic
                            // toast.
                            if (response.code()==401)
                                UtilityFile.callLogin(requireContext());
                            else
                                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
            } catch (Exception e) {

            }
        } else {
            // Offline, no request is made; the list is then filled from the stored profile in
            // onResume.
            UtilityFile.showOfflineToastMessage(getActivity());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_states:
                myAccountFrag();
                break;
        }
    }

    private void myAccountFrag() {
        // MyAccountFragment is added over this one rather than replacing it, and the transaction
        // goes on the back stack, so Back pops it and this screen shows again.
        Fragment fragment = MyAccountFragment.newInstance("ldi", "ldi");
        if (fragment != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .add(R.id.frame_container, fragment)
                    .addToBackStack(null)
                    .commit();
        } else {
            Log.e("MainActivity", "Error in creating fragment");
        }
    }

    // Builds the session cookie string from the stored session values
    private String getToken() {

        // Each stored pair becomes name=value and the three pairs are joined with semicolons. For
        // example, session name S with id 1, cookie name C with value 2 and prod name P with id 3
        // give S=1;C=2;P=3.
        HashMap<String, String> m = db.getSessionValues();
        if (m == null) {
            return "";
        }

        String LDI_SESSION_NAME = m.get("LDI_SESSION_NAME");
        String LDI_SESSION_ID = m.get("LDI_SESSION_ID");
        String ANALYTICS_LDI_GLOBAL_COOKIE_NAME = m.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME");
        String ANALYTICS_LDI_GLOBAL_COOKIE = m.get("ANALYTICS_LDI_GLOBAL_COOKIE");
        String AUTH_LDI_PROD_ID_NAME = m.get("AUTH_LDI_PROD_ID_NAME");
        String AUTH_LDI_PROD_ID = m.get("AUTH_LDI_PROD_ID");

        String token = LDI_SESSION_NAME + "=" + LDI_SESSION_ID + ";" +
                ANALYTICS_LDI_GLOBAL_COOKIE_NAME + "=" + ANALYTICS_LDI_GLOBAL_COOKIE
                + ";" + AUTH_LDI_PROD_ID_NAME + "=" + AUTH_LDI_PROD_ID;

        return token;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored copy is used only when the network is down and DBHelper holds a saved
        // profile. When online this does nothing, and the list comes from the request started in
        // onCreateView. Because onResume follows onCreateView, the recycler is already set up
        // here.
        if (!UtilityFile.isNetworkAvailable(getContext())){
            if(db.getMyAccountDetails()!=null){
                try {
                    JSONObject customerJson = new JSONObject(db.getMyAccountDetails());
                    JSONArray jsonCustomerStates = customerJson.getJSONArray("CustomerStates");
                    ArrayList<StateLicenseModel> CustomerStatedataModel = new ArrayList<>();
                    for (int j = 0; j < jsonCustomerStates.length(); j++) {
                        StateLicenseModel customerStateDataModel = new StateLicenseModel();
                        JSONObject jsonState = jsonCustomerStates.getJSONObject(j);
                        String StateLicenceID = jsonState.optString("StateLicenceID");
                        String StateID = jsonState.optString("StateID");
                        String ReportingDueDate = jsonState.optString("ReportingDueDate");
                        // optString yields an empty string for a missing licence ID, state ID or
                        // due date. getJSONObject and getString throw when State or StateName is
                        // absent, and the catch then drops the whole list without setting an
                        // adapter.
                        JSONObject jsonstatename = jsonState.getJSONObject("State");
                        String StateName = jsonstatename.getString("StateName");
                        customerStateDataModel.setState_license(StateLicenceID);
                        customerStateDataModel.setReport_due(ReportingDueDate);
                        customerStateDataModel.setState_id(StateID);
                        customerStateDataModel.setState_name(StateName);
                        CustomerStatedataModel.add(customerStateDataModel);
                    }
                    StateLicensureAdapter customerStateLicenseDataAdapter = new StateLicensureAdapter(getActivity(), CustomerStatedataModel);
                    state_licensure_recycler.setAdapter(customerStateLicenseDataAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void navigate(String response, String type) {
        progressDialog1 = ProgressDialog.show(getActivity(), "", "Loading...", true);
        progressDialog1.dismiss();
        try {
            // Only the stateLicense type is handled; any other type leaves the list as it is.
            if (type.equalsIgnoreCase("stateLicense")) {
                JSONObject jsonObject = null;
                // Online, the fresh response is parsed and written to DBHelper so that onResume
                // can show it later when offline. Offline, the stored copy is read and the
                // response argument is ignored.
                if (UtilityFile.isNetworkAvailable(getContext())){
                    jsonObject = new JSONObject(response);
                    db.insertMyaccountDetails(response);
                }else {
                    if(db.getMyAccountDetails()!=null){
                        jsonObject = new JSONObject(db.getMyAccountDetails());
                    }
                }
                // Each element of CustomerStates becomes one row, in order, so an array of three
                // states gives three rows and an empty array gives an empty list.
                JSONArray jsonCustomerStates = jsonObject.getJSONArray("CustomerStates");
                ArrayList<StateLicenseModel> CustomerStatedataModel = new ArrayList<>();
                for (int j = 0; j< jsonCustomerStates.length(); j++) {
                    StateLicenseModel customerStateDataModel = new StateLicenseModel();
                    JSONObject jsonState = jsonCustomerStates.getJSONObject(j);
                    String StateLicenceID = jsonState.optString("StateLicenceID");
                    String StateID = jsonState.optString("StateID");
                    String ReportingDueDate = jsonState.optString("ReportingDueDate");
                    // The same field rules as in onResume apply: a missing State object or
                    // StateName throws and ends parsing for the whole array.
                    JSONObject jsonstatename = jsonState.getJSONObject("State");
                    String StateName = jsonstatename.getString("StateName");

                    customerStateDataModel.setState_license(StateLicenceID);
                    customerStateDataModel.setReport_due(ReportingDueDate);
                    customerStateDataModel.setState_id(StateID);
                    customerStateDataModel.setState_name(StateName);

                    CustomerStatedataModel.add(customerStateDataModel);
                }

                // A new adapter replaces any earlier one each time this runs, so the list always
                // reflects the latest parse.
                StateLicensureAdapter customerStateLicenseDataAdapter = new StateLicensureAdapter(getActivity(), CustomerStatedataModel);
                state_licensure_recycler.setAdapter(customerStateLicenseDataAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
