/*
 * Shows the signed-in user's credit progress on screen. onCreateView binds the views, writes the
 * greeting from stored preferences and starts the first of two chained server requests, using a
 * cookie-style token built from the session database. The counters reply comes back through
 * navigate with the flag "credittracker", which shows and stores the passed-credit count and only
 * then starts the second request. That reply returns through navigate with "credittrackerall" and
 * becomes the requirement list in the RecyclerView, after entries with a negative required value
 * have been folded into same-state entries. Clicks on the back arrow and the transcript link swap
 * this fragment out of the activity's frame container.
 */
package Fragments;

import Adapters.CreditTrackerAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import commonutil.Constants;

import database.DBHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import models.CreditTrackerModel;

import mvp.views.AdaptertoActivity;

import okhttp3.ResponseBody;

import org.norradex.continuum.R;
import org.norradex.membership.activities.WebviewActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.UtilityFile;

/**
 * Both network callbacks feed their reply body into navigate, which is also the AdaptertoActivity
 * callback, so the flag string decides which parsing branch runs.
 */
public class CreditTrackerFragment extends Fragment implements View.OnClickListener, AdaptertoActivity {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Key for the name of the screen that opened this one; the back arrow in onClick compares it
     * against "Home", "More" and "Transcript".
     */
    private static final String ARG_FROM = "from";
    RecyclerView credit_recycler;
    private Button btn_rem_credits;
    private Button btn_report_cycle, btn_report_due, btn_req_credits;
    private ImageView back_credit;
    private TextView tv_transcript, tv_credits_req, tv_credits_completed, tv_credits_remaining, tv_credit_header,
            tv_credit_count, tv_credits_external, tv_state_name, tv_content_addtnl_req, non_cme_text;
    /**
     * Filled from the arguments in onCreate; stays null when the fragment was created without
     * arguments.
     */
    private String from_where;
    private TextView tv_ct_username;
    LinearLayout layout_credit_main_header, layout_addtionali_req, layout_required, layout_completed, layout_remaining,CMEUser_Layout,parent_Layout_credittracker;
    ProgressDialog progressDialog1;
    LinearLayout info_layout;
    private ArrayList<CreditTrackerModel> credits;
    private String url_credit_tracker, url_credit_tracker_all;
    DBHelper db;
    private FirebaseAnalytics mFirebaseAnalytics;

    public CreditTrackerFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the three strings into the arguments Bundle, which the framework keeps when it
     * recreates the fragment, so onCreate can still read them afterwards.
     */
    public static CreditTrackerFragment newInstance(String param1, String param2, String from) {
        CreditTrackerFragment fragment = new CreditTrackerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_FROM, from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            from_where = getArguments().getString(ARG_FROM);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.credit_tracker, container, false);
        // These two addresses are kept in fields; the requests themselves go through the Retrofit
        // interface methods creditTracker and creditTrackerAll.
        url_credit_tracker = "https://www.service.example/services/requirement/counters";
        url_credit_tracker_all = "https://www.service.example/services/requirement/all";
        db = DBHelper.getInstance(getContext());
        // Must run before creditTracker at the end of this method, because that call reads
        // apiInterface from the same singleton.
        RetrofitInstance.getInstance().createInstance();
        // Looked up in the host activity's layout, not in this fragment's view, and hidden while
        // the tracker is shown.
        info_layout = getActivity().findViewById(R.id.info_layout);
        info_layout.setVisibility(View.GONE);

        credit_recycler = view.findViewById(R.id.credit_recycler);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        credit_recycler.setLayoutManager(layoutManager1);
        // Tells the RecyclerView that its own size does not change with the adapter's contents, so
        // it can skip re-measuring when items change.
        credit_recycler.setHasFixedSize(true);

        back_credit = view.findViewById(R.id.back_credit);
        tv_transcript = view.findViewById(R.id.tv_transcript);
        tv_credit_count = view.findViewById(R.id.tv_credit_count);


        //header
        tv_ct_username = view.findViewById(R.id.tv_ct_username);

        btn_rem_credits = view.findViewById(R.id.btn_rem_credits);
        btn_report_cycle = view.findViewById(R.id.btn_report_cycle);
        btn_report_due = view.findViewById(R.id.btn_report_due);
        btn_req_credits = view.findViewById(R.id.btn_req_credits);

        tv_credits_req = (TextView) view.findViewById(R.id.tv_credits_req);
        tv_credits_completed = (TextView) view.findViewById(R.id.tv_credits_completed);
        tv_credits_remaining = (TextView) view.findViewById(R.id.tv_credits_remaining);
        tv_credit_header = (TextView) view.findViewById(R.id.tv_credit_header);
        tv_credits_external = view.findViewById(R.id.tv_credits_external);
        tv_state_name = view.findViewById(R.id.tv_state_name);
        tv_content_addtnl_req = view.findViewById(R.id.tv_content_addtnl_req);

        btn_report_cycle = view.findViewById(R.id.btn_report_cycle);
        btn_report_due = view.findViewById(R.id.btn_report_due);
        btn_req_credits = view.findViewById(R.id.btn_req_credits);
        btn_rem_credits = view.findViewById(R.id.btn_rem_credits);

        layout_credit_main_header = (LinearLayout) view.findViewById(R.id.layout_credit_main_header);
        layout_addtionali_req = (LinearLayout) view.findViewById(R.id.layout_addtionali_req);
        layout_required = (LinearLayout) view.findViewById(R.id.layout_required);
        layout_completed = (LinearLayout) view.findViewById(R.id.layout_completed);
        layout_remaining = (LinearLayout) view.findViewById(R.id.layout_remaining);
        CMEUser_Layout = view.findViewById(R.id.CMEUser_Layout);
        non_cme_text = view.findViewById(R.id.non_cme_text);
        parent_Layout_credittracker = view.findViewById(R.id.parent_Layout_credittracker);

        back_credit.setOnClickListener(this);
        tv_transcript.setOnClickListener(this);


        // Joins salutation, first name and last name from shared preferences with single spaces,
        // for example "Dr" "Ann" "Lee" gives "Dr Ann Lee".
        tv_ct_username.setText(Constants.getStringFromSP(getActivity(), "SALUTATION") + " " + Constants.getStringFromSP(getActivity(), "FIRST_NAME") + " " + Constants.getStringFromSP(getActivity(), "LAST_NAME"));

        // When this flag is set, the whole tracker layout is hidden and the HTML notice is shown
        // instead; the requests below still run either way.
        if (Constants.IsCreditandTranscript) {
            parent_Layout_credittracker.setVisibility(View.GONE);
            non_cme_text.setVisibility(View.VISIBLE);
            // The flag-taking fromHtml overload exists only from API 24 (N); older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                non_cme_text.setText(Html.fromHtml(Constants.IsCredittracker_NonCME_text, Html.FROM_HTML_MODE_COMPACT));
            } else {
                non_cme_text.setText(Html.fromHtml(Constants.IsCredittracker_NonCME_text), TextView.BufferType.SPANNABLE);
            }
        }

        non_cme_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same HTML text shown in the notice is passed to WebviewActivity under the
                // "urlcontent" extra.
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("urlcontent", Constants.IsCredittracker_NonCME_text);
                startActivity(intent);
            }
        });


        // Only the first request is started here; the second one is started from navigate once the
        // first reply has been parsed.
        String session = getToken();
        creditTracker(session);

        return view;
    }


    /**
     * When the device is offline, shows a toast and sends nothing. Otherwise it shows the progress
     * bar and enqueues the call, so the reply arrives on a callback later. A successful body goes
     * to navigate as "credittracker", status 401 sends the user to login, any other status shows
     * the error body, and a transport failure only hides the progress bar without any message.
     */
    private void creditTracker(String token) {
        if (UtilityFile.isNetworkAvailable(getActivity())) {
            try {
                UtilityFile.showProgressBar(requireContext());
                Call<ResponseBody> responsebody = RetrofitInstance.getInstance().apiInterface.creditTracker((token));
                responsebody.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A reply that arrives after the screen is gone (its activity destroyed) is ignored.
                        if (getContext() == null) {
                            return;
                        }
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                // string() reads the whole body at once, and an OkHttp body can be
                                // consumed only once.
                                String s = response.body().string();
                                navigate(s, "credittracker");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Hidden only after navigate returns, which by then has already
                            // enqueued the second request.
                            UtilityFile.disMissProgressBar();
                        } else {
                            UtilityFile.disMissProgressBar();
                            if (response.code() == 401)
                                UtilityFile.callLogin(requireContext());
                            else {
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
                        // Reached when no HTTP reply arrives at all, for example on a timeout or a
                        // lost connection.
                        UtilityFile.disMissProgressBar();
                    }
                });
            } catch (Exception e) {

            }


        } else {
            UtilityFile.showOfflineToastMessage(getActivity());
        }
    }

    /**
     * Follows the same pattern as creditTracker, but hands the body to navigate as
     * "credittrackerall"; it is called only from navigate, so the list always loads after the
     * counters reply.
     */
    private void creditTrackerAll(String token) {
        if (UtilityFile.isNetworkAvailable(getActivity())) {
            try {
                UtilityFile.showProgressBar(requireContext());
                Call<ResponseBody> responsebody = RetrofitInstance.getInstance().apiInterface.creditTrackerAll((token));
                responsebody.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A reply that arrives after the screen is gone (its activity destroyed) is ignored.
                        if (getContext() == null) {
                            return;
                        }
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String s = response.body().string();
                                navigate(s, "credittrackerall");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            UtilityFile.disMissProgressBar();
                        } else {
                            UtilityFile.disMissProgressBar();
                            if (response.code() == 401)
                                UtilityFile.callLogin(requireContext());
                            else {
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

            }



        } else {
            UtilityFile.showOfflineToastMessage(getActivity());
        }
    }

    /**
     * Builds three name=value pairs from the session map, joined by semicolons. For example, the
     * names S, G, P with values 1, 2, 3 give "S=1;G=2;P=3". String concatenation turns a missing
     * key into the text "null". When there is no session row, the result is an empty string.
     */
    private String getToken() {
        HashMap session = db.getSessionValues();
        if (session == null)
            return "";
        else
            return ("" + session.get("LDI_SESSION_NAME") + "=" + session.get("LDI_SESSION_ID")) + ";" +
                    ("" + session.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + session.get("ANALYTICS_LDI_GLOBAL_COOKIE")) + ";" +
                    ("" + session.get("AUTH_LDI_PROD_ID_NAME") + "=" + session.get("AUTH_LDI_PROD_ID"));
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_credit) {
            // Any from_where value other than these three makes the back arrow do nothing.
            if (from_where.equalsIgnoreCase("Home")) {
                HomeFrag();
            } else if (from_where.equalsIgnoreCase("More")) {
                moreFrag();
            } else if (from_where.equalsIgnoreCase("Transcript")) {
                transcriptFrag();
            }
        } else if (id == R.id.tv_transcript) {
            // Opens the transcript first, then logs the "click_transcript" event with one string
            // parameter to Firebase Analytics.
            transcriptFrag();
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getContext());
            Bundle bundle = new Bundle();
            bundle.putString("CreditTrackerFragment", "FromCredit tracker");
            mFirebaseAnalytics.logEvent("click_transcript", bundle);
        }

    }

    /**
     * Each of the three navigation helpers replaces whatever is in frame_container and adds the
     * transaction to the back stack, so the system Back button returns to this tracker.
     */
    private void transcriptFrag() {
        Fragment fragment;
        fragment = TranscriptFragment.newInstance("ldi", "ldi", "credittracker");

        if (fragment != null) {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_container, fragment)
                    .addToBackStack(null).commit();
        }
    }

    private void moreFrag() {
        Fragment fragment;
        fragment = MoreFragment.newInstance("ldi", "ldi");

        if (fragment != null) {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_container, fragment)
                    .addToBackStack(null).commit();
        }

    }

    private void HomeFrag() {
        Fragment fragment;
        fragment = HomeFragment.newInstance("ldi", "ldi");

        if (fragment != null) {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_container, fragment)
                    .addToBackStack(null).commit();
        }
    }

    /**
     * The "credittracker" branch expects a JSON object and the "credittrackerall" branch expects a
     * JSON array; any other flag is ignored.
     */
    @Override
    public void navigate(String str, String flag) {
        try {
            if (flag.equalsIgnoreCase("credittracker")) {
                JSONObject jsonObjectRoot = new JSONObject(str);
                // getString throws when "CreditsPassed" is absent, which jumps to the outer catch,
                // so nothing is shown and the second request is never started.
                String  creditcount = jsonObjectRoot.getString("CreditsPassed");
                tv_credit_count.setText("" + creditcount);
                if (!TextUtils.isEmpty(creditcount))
                    Constants.setStringToSP(getActivity(), "creditsvalue", creditcount);

                // Drops a trailing zero fraction. For "12.0", the tokenizer splits on space and
                // dot, giving "12", which is stored and shown as 12. A value such as "12.5" has no
                // ".0", so it stays as it is.
                if (creditcount.contains(".0")) {
                    String test = creditcount;
                    String data = "";
                    StringTokenizer tokens = new StringTokenizer(test, " . ");
                    data = tokens.nextToken();// integer part of the credit count
                    int number = Integer.parseInt(data);
                    Constants.setStringToSP(getActivity(), "creditsvalue", String.valueOf(number));
                    tv_credit_count.setText("" + number);
                }
                String session = getToken();
                // Chaining the second call here means it runs only after the counters reply has
                // parsed.
                creditTrackerAll(session); // calll second API
            } else if (flag.equalsIgnoreCase("credittrackerall")) {
                // A new list is built on each reply and handed to a new adapter, so entries from
                // an earlier reply never pile up.
                ArrayList<CreditTrackerModel> credits = new ArrayList<>();

                try {
                        JSONArray jsonArray = new JSONArray(str);
                        String textValue = "";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CreditTrackerModel ctm = new CreditTrackerModel();
                            JSONObject jsonObjectData = jsonArray.getJSONObject(i);
                            String credit_require = jsonObjectData.optString("CreditValue");
                            String text_value = jsonObjectData.optString("TextValue");

                            // optString returns "" for a missing CreditValue, and parseDouble then
                            // throws NumberFormatException; the inner catch absorbs it and the
                            // list shown is left unchanged.
                            Double Credit_value = Double.parseDouble("" + credit_require);
                            String requireType = jsonObjectData.optString("RequirementType");
                            // A missing "State" object throws JSONException, which the inner catch
                            // absorbs, dropping the whole reply.
                            JSONObject jobjstate = jsonObjectData.getJSONObject("State");
                            String sate_name = jobjstate.optString("StateName");
                            ctm.setState_name(sate_name);
                            // Numbers each non-empty text with its zero-based array index, for
                            // example texts at indexes 0 and 2 give "0. A\n2. C".
                            if (textValue.isEmpty()) {
                                if (!text_value.isEmpty())
                                    textValue = i + ". " + text_value;
                            } else {
                                if (!text_value.isEmpty()) {
                                    textValue += "\n" + i + ". " + text_value;
                                }
                            }
                            // Entries whose StateName is empty are left out of the list, so they
                            // take no part in the negative-credit merge below.
                            if (sate_name.length() > 0) {
                                ctm.setCredit_require(credit_require);//Credit  Require
                                ctm.setTitle_Header(jsonObjectData.optString("Name"));
                                ctm.setCredit_comleted(jsonObjectData.optString("CreditsInternal"));
                                ctm.setCredit_external(jsonObjectData.optString("CreditsExternal"));
                                ctm.setReport_Due(jsonObjectData.optString("ReporDueDate"));
                                ctm.setText_value(text_value);
                                credits.add(ctm);
                            }
                        }

                        // Filter out negative credits to an Array
                        ArrayList<CreditTrackerModel> negatives = new ArrayList<>();
                        // After a removal, i is stepped back so the element that shifted into slot
                        // i gets checked. For example, required values [3, -1, -2, 5] leave
                        // credits [3, 5] and negatives [-1, -2].
                        for (int i = 0; i < credits.size(); i++) {
                            Double Credit_value = Double.parseDouble("" + credits.get(i).getCredit_require());
                            if (Credit_value < 0) {
                                negatives.add((credits.get(i)));
                                credits.remove(i);
                                i--;
                            }
                        }

                        // Merge the negatively credits to the text field of credits if the states match
                        for (int i = 0; i < negatives.size(); i++) {
                            // For each negative entry with text, that text is appended on a new
                            // line to every remaining entry whose state name matches, ignoring
                            // case; several entries in one state each receive it.
                            String negative = negatives.get(i).getText_value();
                            if (negative.isEmpty()) continue;
                            for (int j = 0; j < credits.size(); j++) {
                                String text = credits.get(j).getText_value();
                                String state = credits.get(j).getSate_name();
                                String negative_state = negatives.get(i).getSate_name();
                                if (!negative.isEmpty() && negative_state.toLowerCase().equalsIgnoreCase(state.toLowerCase()))
                                    credits.get(j).setText_value(text + "\n" + negative);
                            }
                        }

                        // create the context
                        Context ctx = getActivity();
                        // create the adapter and bind it
                        CreditTrackerAdapter creditTrackerAdapter = new CreditTrackerAdapter(getActivity(), credits);
                        // Setting a new adapter replaces the previous one, so the list shows only
                        // this reply.
                        credit_recycler.setAdapter(creditTrackerAdapter);// set adapter on recyclerview
                } catch (JSONException | NumberFormatException e) {
                }
            }
        } catch (JSONException e) {
            // Only JSON errors from the counters branch reach this point; they are printed, and
            // the second request is never started.
            e.printStackTrace();
        }
    }


}
