/*
 * Shows the signed-in user's account screen with name, customer id, email and a list of
 * subscriptions, and opens child screens for parts of the profile. Loading runs as a chain:
 * onCreateView builds a cookie-style token from the session in DBHelper and calls myAccInfo, whose
 * body reaches navigate under the tag "myaccount". That branch caches the JSON, fills the profile
 * fields, then calls myProductInfo, whose body returns to navigate under "myproducts" to build the
 * list. The click handlers later pass the profile fields to child fragments, and onResume refills
 * them from the cache when offline.
 */
package Fragments;

import Adapters.ProductsAdapter;

import android.app.ProgressDialog;
import android.net.ParseException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import commonutil.Constants;

import database.DBHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import models.ProductsModel;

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

/**
 * Implements AdaptertoActivity so the Retrofit callbacks can hand raw response text to navigate,
 * which picks its parsing branch from a tag string.
 */
public class MyAccountFragment extends Fragment implements View.OnClickListener, AdaptertoActivity {
    /**
     * Bundle keys under which newInstance stores its two string arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private TextView tv_myaccount_email, tv_myaccount_full_name, tv_myaccount_cid, tv_days_ago;
    private ImageView back_myaccount, iv_arrow_licensure, iv_arrow_contact_info, iv_arrow_pwd, iv_arrow_prof_info;
    private ProgressDialog progressDialog, progressDialog1;
    DBHelper db;
    private String url_profile, url_products;

    /**
     * Profile values parsed from the account JSON by navigate or onResume; they stay null until
     * one of those runs, and the click handlers pass whatever they hold at click time to the child
     * fragments.
     */
    private String salutation, firstname, middlename, lastName, credentials, emailId, phone,
            city, state, zipcode, abmsCertifications, specialtyCertified, specialtyCertified2, specialty, specialty2,
            boardCertified, designation, adrress1, adrress2, country, dateOfBirth, boardId, customerId, scopeOfPractice;
    RecyclerView myaccount_products_recycler;
    private FirebaseAnalytics mFirebaseAnalytics;
    LinearLayout info_layout, layout_username, layout_contact_info, layout_prof_info, layout_state_licensure, autoArchive;
    ProductsModel productsModel;

    public MyAccountFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both strings into the fragment's arguments Bundle, which the framework keeps when it
     * recreates the fragment.
     */
    public static MyAccountFragment newInstance(String param1, String param2) {
        MyAccountFragment fragment = new MyAccountFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the host activity's options menu callbacks.
        setHasOptionsMenu(true);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.myaccount_layout, container, false);
        // Prepares the shared Retrofit instance whose apiInterface the two request methods below
        // use.
        RetrofitInstance.getInstance().createInstance();

        url_profile = "https://www.provider.example/services/account/profile";
        url_products = "https://www.provider.example/services/account/myproducts";

        // Singleton store that getToken reads the session values from and that holds the cached
        // account and product JSON used when there is no network.
        db = DBHelper.getInstance(getContext());

        //to hide toolbar menu icon
        info_layout = (LinearLayout) getActivity().findViewById(R.id.info_layout);
        // The lookup goes through getActivity, so it hides a view in the host activity, not in
        // this fragment's layout.
        info_layout.setVisibility(View.GONE);

        layout_username = view.findViewById(R.id.layout_username);
        layout_contact_info = view.findViewById(R.id.layout_contact_info);
        layout_prof_info = view.findViewById(R.id.layout_prof_info);
        layout_state_licensure = view.findViewById(R.id.layout_state_licensure);
        autoArchive = view.findViewById(R.id.layout_archive);


        autoArchive.setOnClickListener(this);

        String packageName = getActivity().getPackageName();

        // The username row is hidden when the package name matches either id, ignoring case; under
        // any other package name it is shown, and only then can onClick's layout_username case
        // fire.
        if (packageName.equalsIgnoreCase("org.norradex.continuum") || packageName.equalsIgnoreCase("org.norradex.accel")){
            layout_username.setVisibility(View.GONE);
        }else {
            layout_username.setVisibility(View.VISIBLE);
        }
        myaccount_products_recycler = view.findViewById(R.id.myaccount_products_recycler);
        back_myaccount = (ImageView) view.findViewById(R.id.back_myaccount);
        iv_arrow_licensure = (ImageView) view.findViewById(R.id.iv_arrow_licensure);
        iv_arrow_contact_info = (ImageView) view.findViewById(R.id.iv_arrow_contact_info);
        iv_arrow_pwd = (ImageView) view.findViewById(R.id.iv_arrow_pwd);
        iv_arrow_prof_info = (ImageView) view.findViewById(R.id.iv_arrow_prof_info);


        tv_myaccount_full_name = (TextView) view.findViewById(R.id.tv_myaccount_full_name);
        tv_myaccount_cid = (TextView) view.findViewById(R.id.tv_myaccount_cid);
        tv_myaccount_email = (TextView) view.findViewById(R.id.tv_myaccount_email);
        tv_days_ago = (TextView) view.findViewById(R.id.tv_days_ago);

        // The full name comes from shared preferences, not from the account response, so it shows
        // before the request finishes; the three parts are joined with single spaces.
        tv_myaccount_full_name.setText(Constants.getStringFromSP(getActivity(), "SALUTATION") + " " + Constants.getStringFromSP(getActivity(), "FIRST_NAME") + " " + Constants.getStringFromSP(getActivity(), "LAST_NAME"));

        //Click listeners
        back_myaccount.setOnClickListener(this);
        layout_state_licensure.setOnClickListener(this);
        layout_contact_info.setOnClickListener(this);
        layout_username.setOnClickListener(this);
        layout_prof_info.setOnClickListener(this);

        //setup layout manager for products recycler view
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        myaccount_products_recycler.setLayoutManager(mLayoutManager);
        // Tells RecyclerView its own size does not depend on the adapter's contents, so swapping
        // in a new adapter does not resize the view.
        myaccount_products_recycler.setHasFixedSize(true);

        // Getting user details by making HTTP request
        myAccInfo(getToken());

        return view;
    }

    /**
     * Shows a progress bar and, only when a network is available, queues the account request with
     * the session token; a successful body goes to navigate tagged "myaccount". With no network it
     * shows the offline toast instead.
     */
    private void myAccInfo(String sToken) {
        UtilityFile.showProgressBar(requireContext());
        if (UtilityFile.isNetworkAvailable(getActivity())) {
            try {
                // enqueue returns at once; Retrofit on Android delivers these callbacks on the
                // main thread later, so the view updates in navigate run there.
                RetrofitInstance.getInstance().apiInterface.myAccInfo(sToken).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Both a 2xx status and a non-null body are needed; a 2xx with no body
                        // falls to the else branch, where any code other than 401 shows the
                        // generic toast.
                        if (response.isSuccessful() && response.body() != null) {
                            UtilityFile.disMissProgressBar();
                            try {
                                // string() reads the whole body into memory and consumes it; if
                                // reading fails, the IOException is logged and navigate is not
                                // called, though the progress bar is already dismissed.
                                String respString = response.body().string();
                                navigate(respString, "myaccount");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();
                            // A 401 is treated as an ended session and sends the user to login
                            // rather than showing the toast.
                            if (response.code() == 401) {
                                UtilityFile.callLogin(requireContext());
                            } else {
                                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });

            } catch (Exception e) {

            }
        } else {
            UtilityFile.showOfflineToastMessage(getActivity());
        }
    }

    /**
     * Same request pattern as myAccInfo, but for the subscription list and tagged "myproducts";
     * navigate calls it only after the account fields parse, so products always load second.
     */
    private void myProductInfo(String sToken) {
        UtilityFile.showProgressBar(requireContext());
        if (UtilityFile.isNetworkAvailable(getActivity())) {
            try {
                RetrofitInstance.getInstance().apiInterface.myProductInfo(sToken).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            UtilityFile.disMissProgressBar();
                            try {
                                String resp = response.body().string();
                                navigate(resp, "myproducts");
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
                    }
                });
            } catch (Exception e) {
            }
        } else {
            UtilityFile.showOfflineToastMessage(getActivity());
        }
    }

    ///Returning Token value
    private String getToken() {
        // Joins three name=value pairs from the stored session map with semicolons, as in a Cookie
        // header; for example, names S, A, P with values 1, 2, 3 give "S=1;A=2;P=3".
        HashMap<String, String> userHashMap = db.getSessionValues();
        // With no stored session the requests are sent with an empty token string.
        if (userHashMap == null) return "";

        String token = userHashMap.get("LDI_SESSION_NAME") + "=" + userHashMap.get("LDI_SESSION_ID") + ";"
                + userHashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + userHashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE")
                + ";" + userHashMap.get("AUTH_LDI_PROD_ID_NAME") + "=" + userHashMap.get("AUTH_LDI_PROD_ID");

        return token;
    }
    //Handle clicks on the account options
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; views without a case are ignored.
        switch (v.getId()) {
            case R.id.back_myaccount:
                moreFrag();
                break;
            case R.id.layout_username:
                userNameFrag();
                break;
            case R.id.layout_contact_info:
                // Contact info opens only when the "address" preference is anything other than
                // "empty" (case-insensitive); otherwise a toast explains why nothing opens.
                if(Constants.getStringFromSP(getActivity().getApplicationContext(),"address").equalsIgnoreCase("empty")) {
                    Toast.makeText(getActivity(), "You don't have valid address", Toast.LENGTH_SHORT).show();
                }else {
                    contactInfoFrag();
                }
                break;
            case R.id.layout_state_licensure:
                stateLicensureFrag();
                break;
            case R.id.layout_prof_info:
                professionalInfoeFrag();
                break;
            case R.id.layout_archive:
                autoarchive();
                break;
            default:
                break;
        }
    }

    //Launching Professional Info Fragment
    private void professionalInfoeFrag() {
        Fragment fragment = null;
        // The argument order matches the seven-argument newInstance overload: designation,
        // specialty, scope of practice, the two board-certified flags, ABMS certifications, then
        // the second specialty.
        fragment = ProfessionalInfoFragment.newInstance(designation, specialty, scopeOfPractice, specialtyCertified, specialtyCertified2, abmsCertifications, specialty2);

        if (fragment != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // add places the child on top of this fragment in frame_container rather than
            // replacing it, and addToBackStack(null) lets Back pop it off to reveal this screen
            // again.
            FragmentTransaction ft = fm.beginTransaction()
                    .add(R.id.frame_container, fragment)
                    .addToBackStack(null);
            ft.commit();
        }

    }

    //Launching UserName Fragment
    private void userNameFrag() {
        Fragment fragment = null;
        // Passes the emailId field, which holds the response's Email value, not the preference
        // value shown in the email label.
        fragment = UserNameFragment.newInstance(emailId);
        if (fragment != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction()
                    .add(R.id.frame_container, fragment)
                    .addToBackStack(null);
            ft.commit();
        }

    }

    //Launching ContactInfo Fragment
    private void contactInfoFrag() {
        Fragment fragment = null;
        // Twelve contact values in a fixed positional order; each is null if the account details
        // have not loaded yet.
        fragment = ContactInfoFragment.newInstance(salutation, firstname, middlename, lastName, credentials, city, adrress1, adrress2, state, country, zipcode, phone);

        if (fragment != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction()
                    .add(R.id.frame_container, fragment)
                    .addToBackStack(null);
            ft.commit();
        }

    }

    //Launching StateLicensure Fragment
    private void stateLicensureFrag() {
        Fragment fragment = null;
        fragment = StateLicensureFragment.newInstance("ldi", "ldi");
        if (fragment != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction()
                    .add(R.id.frame_container, fragment)
                    .addToBackStack(null);
            ft.commit();
        }

    }

    //Launching More Fragment
    private void moreFrag() {
        Fragment fragment = null;
        // The back arrow adds a new MoreFragment on top of the stack rather than popping this one
        // off.
        fragment = MoreFragment.newInstance("ldi", "ldi");
        if (fragment != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction()
                    .add(R.id.frame_container, fragment)
                    .addToBackStack(null);
            ft.commit();
        }

    }

    //Launching AutoArchive Fragment
    private void autoarchive() {
        Fragment fragment = null;
        fragment = AutoArchiveFragment.newInstance("ldi", "ldi");
        if (fragment != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction()
                    .add(R.id.frame_container, fragment)
                    .addToBackStack(null);
            ft.commit();
        }

    }

    @Override
    public void onResume() {
        // When offline, refills the profile fields from the cached account JSON so the child
        // screens still get values; with a network the fields come from navigate instead.
        super.onResume();

        if (!UtilityFile.isNetworkAvailable(getContext())) {
            if (db.getMyAccountDetails() != null) {
                //Offline: load the cached account details
                try {
                    JSONObject jObj = new JSONObject(db.getMyAccountDetails());
                    // getString throws JSONException on a missing key, which jumps to the catch,
                    // so fields after the missing one keep their earlier values and the labels are
                    // not set.
                    customerId = jObj.getString("ThinkCustomerId");
                    emailId = jObj.getString("Email");
                    salutation = jObj.getString("Salutation");
                    firstname = jObj.getString("Firstname");
                    middlename = jObj.getString("MiddleInitial");
                    credentials = jObj.getString("Credentials");
                    lastName = jObj.getString("Lastname");
                    city = jObj.getString("City");
                    adrress1 = jObj.getString("Address");
                    adrress2 = jObj.getString("Address2");
                    state = jObj.getString("State");
                    country = jObj.getString("Country");
                    zipcode = jObj.getString("Zip");
                    phone = jObj.getString("Phone");
                    scopeOfPractice = jObj.getString("ScopeOfPractice");
                    specialtyCertified = jObj.getString("SpecialtyCertified");
                    specialtyCertified2 = jObj.getString("SpecialtyCertified2");
                    specialty = jObj.getString("Specialty");
                    specialty2 = jObj.getString("Specialty2");
                    abmsCertifications = jObj.getString("BoardCertified");

                    tv_myaccount_cid.setText(customerId);
                    // This local emailId shadows the field, so the label shows the stored
                    // preference value while the field keeps the JSON Email.
                    String emailId = Constants.getStringFromSP(getActivity(), "email_sharePref_Key");
                    tv_myaccount_email.setText(emailId);

                    // The designation is nested one level down, in the Name of the
                    // ProfesionalDesignation object.
                    JSONObject pfdObject = jObj.getJSONObject("ProfesionalDesignation");
                    designation = pfdObject.getString("Name");


                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void navigate(String resp, String tag) {
        JSONObject jObj = null;
        progressDialog1 = ProgressDialog.show(getActivity(), "", "Loading...", true);
        progressDialog1.dismiss();
        //Checking if HTTP request successfully got called, then parse the user details and set text view text
        try {
            if (tag.equalsIgnoreCase("myaccount")) {
                try {

                    // With a network the fresh response is parsed and also overwrites the cached
                    // copy; without one the cached account JSON is read in place of resp.
                    if (UtilityFile.isNetworkAvailable(getContext())) {
                        jObj = new JSONObject(resp);
                        db.insertMyaccountDetails(resp);
                    } else {
                        if (db.getMyAccountDetails() != null) {
                            jObj = new JSONObject(db.getMyAccountDetails());

                        }
                    }


                    // Any missing key makes getString throw; the empty inner catch then skips the
                    // remaining fields, both labels and the products request.
                    customerId = jObj.getString("ThinkCustomerId");
                    emailId = jObj.getString("Email");
                    salutation = jObj.getString("Salutation");
                    firstname = jObj.getString("Firstname");
                    middlename = jObj.getString("MiddleInitial");
                    credentials = jObj.getString("Credentials");
                    lastName = jObj.getString("Lastname");
                    city = jObj.getString("City");
                    adrress1 = jObj.getString("Address");
                    adrress2 = jObj.getString("Address2");
                    state = jObj.getString("State");
                    country = jObj.getString("Country");
                    zipcode = jObj.getString("Zip");
                    phone = jObj.getString("Phone");
                    scopeOfPractice = jObj.getString("ScopeOfPractice");
                    specialtyCertified = jObj.getString("SpecialtyCertified");
                    specialtyCertified2 = jObj.getString("SpecialtyCertified2");
                    specialty = jObj.getString("Specialty");
                    specialty2 = jObj.getString("Specialty2");
                    abmsCertifications = jObj.getString("BoardCertified");

                    tv_myaccount_cid.setText(customerId);
                    // Shadows the field as in onResume, so the label shows the preference value
                    // rather than the response's Email.
                    String emailId = Constants.getStringFromSP(getActivity(), "email_sharePref_Key");
                    tv_myaccount_email.setText(emailId);

                    JSONObject pfdObject = jObj.getJSONObject("ProfesionalDesignation");
                    designation = pfdObject.getString("Name");

                    // Products are requested only after the account fields parse, and with the
                    // same session token.
                    myProductInfo(getToken());


                } catch (JSONException e) {

                }

            } else if (tag.equalsIgnoreCase("myproducts")) {
                // A fresh list is built on every call, and the adapter is replaced at the end, so
                // stale rows from an earlier load do not remain.
                ArrayList<ProductsModel> productsModels = new ArrayList<>();

                //Parse the subscriptions from the response or the cached product list
                if (UtilityFile.isNetworkAvailable(getContext())) {
                    jObj = new JSONObject(resp);
                    db.insertMyProductList(resp);
                } else {
                    if (db.getMyAccountDetails() != null) {
                        jObj = new JSONObject(db.getProductList());

                    }
                }


                // A missing "Subscriptions" array throws JSONException, caught by the outer catch,
                // so no adapter is set.
                JSONArray productsArray = jObj.getJSONArray("Subscriptions");
                for (int k = 0; k < productsArray.length(); k++) {
                    ProductsModel productsModel = new ProductsModel();
                    JSONObject etcObject = productsArray.getJSONObject(k);

                    // optString returns "" for a missing key, so an entry without IsExpired counts
                    // as not expired and missing names or dates show as empty text.
                    String product_name = etcObject.optString("ProductNameSimple");
                    String product_exp_date = etcObject.optString("ExpirationDateText");
                    String is_expired = etcObject.optString("IsExpired");

                    // ExpirationDateSimple is used only for the day arithmetic below, while
                    // ExpirationDateText is what the list shows.
                    String ExpirationDateText = etcObject.optString("ExpirationDateSimple");

                    productsModel.setProduct_name(product_name);
                    productsModel.setProduct_exp_date(product_exp_date);
                    productsModel.setIs_expired(is_expired);

                    productsModels.add(productsModel);

                    // Each expired subscription overwrites the message, so the last expired entry
                    // in array order decides it; with none expired, tv_days_ago keeps the text it
                    // already has.
                    if(is_expired.equalsIgnoreCase("true")){
                        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
                        Date date = new Date();
                        String today = formatter.format(date);
                            try {
                                // Formatting today and parsing it back drops the time of day, so
                                // both dates are midnight; an empty or malformed date throws
                                // java.text.ParseException, which is logged and leaves the message
                                // unchanged.
                                Date expr_date = formatter.parse(""+ExpirationDateText);
                                // Day-count example: an expiry three days before today gives
                                // 259,200,000 ms, which DAYS.convert truncates to 3.
                                long difference = formatter.parse(today).getTime() - expr_date.getTime();

                                tv_days_ago.setText("Your membership expired "+TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS)+" days ago. Visit provider.example or call 555-0100 for more information. To access courses now, in-app purchasing is available.");

                            } catch (java.text.ParseException e) {
                                e.printStackTrace();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                    }

                }

                // The adapter is set even when the list is empty, which clears any rows from an
                // earlier load.
                myaccount_products_recycler.setAdapter(new ProductsAdapter(getActivity(), productsModels));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
