/*
 * Shows one attestation issue taken from shared state in Constants: its credits, volume and issue
 * number, name, expiry date, and whether review has already been confirmed. While the view is
 * built it requests the issue's lectures with Retrofit. The reply goes to navigate, which parses
 * each lecture into an AttestationIssueModel and fills the RecyclerView. Checking the review box
 * sends a PUT through AttemptHttpPUT. Its result comes back through replace, which keeps or clears
 * the box and broadcasts a refresh event. A PDF link delivered through pdfDownload enables the
 * download text, and tapping that text opens the link with ACTION_VIEW.
 */
package Fragments;

import Adapters.AttestationIssuelistAdapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import commonutil.Constants;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Objects;

import models.AttestationIssueModel;

import mvp.views.AdaptertoActivity;
import mvp.views.DownloadPdfInterface;
import mvp.views.PostResultInterface;

import okhttp3.ResponseBody;

import org.norradex.continuum.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sync.AttemptHttpPUT;

import util.UtilityFile;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AttestationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AttestationFragment extends Fragment implements AdaptertoActivity, PostResultInterface, DownloadPdfInterface {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    TextView crdtscount;
    TextView issueVolume;
    TextView name;
    TextView expirdate;
    TextView pdfdownload;
    LinearLayoutManager llManager;
    RecyclerView issue_lecture_list;
    RadioButton reviewflag;
    /**
     * Empty until pdfDownload supplies a non-empty link. While it is empty, the download tap does
     * nothing.
     */
    String pdfurl;
    /**
     * Set in onCreateView before the lecture request is sent, and copied into every lecture model
     * built by navigate.
     */
    String newDateStr;

    /**
     * Packs both strings into the fragment's arguments bundle so they survive fragment recreation.
     */
    public static AttestationFragment newInstance(String param1, String param2) {
        AttestationFragment fragment = new AttestationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public AttestationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View convertView = inflater.inflate(R.layout.attestation_layout, container, false);
        crdtscount = (TextView) convertView.findViewById(R.id.crdtscount);
        pdfdownload = (TextView) convertView.findViewById(R.id.pdfdownload);
        // The download text is shown but disabled until pdfDownload receives a non-empty link.
        pdfdownload.setVisibility(View.VISIBLE);
        pdfdownload.setEnabled(false);
        issueVolume = (TextView) convertView.findViewById(R.id.issueVolume);
        name = (TextView) convertView.findViewById(R.id.name);
        expirdate = (TextView) convertView.findViewById(R.id.expirdate);
        // Constants.issue, Constants.customerIssue and Constants.issueid must already be set when
        // the view is built, since they are dereferenced directly.
        crdtscount.setText(Constants.issue.getCredits() + " Credits");
        pdfdownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(pdfurl)) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfurl));
                    getActivity().startActivity(browserIntent);
                }

            }
        });
        issueVolume.setText("CD TEST: VOLUME " + Constants.issue.getVolume() + ", ISSUE " + Constants.issue.getIssueNumber());
        name.setText(Constants.issue.getName());

        // The pattern gives a three-letter month, a two-digit day and a four-digit year in the
        // default locale, and the resulting string is reused for every lecture row.
        SimpleDateFormat spf = new SimpleDateFormat("MMM dd, yyyy");
        newDateStr = spf.format(Constants.issue.getExpiresDate());
        expirdate.setText(newDateStr);
        // This layout belongs to the hosting activity, not the fragment. The activity must contain
        // info_layout, or setVisibility throws on a null view.
        LinearLayout layout = (LinearLayout) getActivity().findViewById(R.id.info_layout);
        layout.setVisibility(View.GONE);
        reviewflag = convertView.findViewById(R.id.reviewflag);
        issue_lecture_list = (RecyclerView) convertView.findViewById(R.id.issue_lecture_list);
        llManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        issue_lecture_list.setLayoutManager(llManager);
        issue_lecture_list.setHasFixedSize(true);
        // The box reflects the review status stored at the moment the view is built.
        if (Constants.customerIssue.getReviewStatus())
            reviewflag.setChecked(true);
        else
            reviewflag.setChecked(false);

        reviewflag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String putService = "https://www.publisher.example/services/issues/putreviewattest?issueid=" + Constants.issueid;
                // A request goes out only when the tap leaves the box checked. Unchecking sends
                // nothing, so the server state stays as it was.
                if (reviewflag.isChecked()) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("Issue", Constants.issueid);
                        jsonObject.put("ReviewAttestChecked", "true");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The outcome returns through replace under the service name "reviewflag",
                    // which decides whether the box stays checked.
                    new AttemptHttpPUT(getActivity(), AttestationFragment.this, true, true, false,
                            putService, "reviewflag", jsonObject).execute();
                }
            }
        });
        String service = "https://www.publisher.example/services/lecture/getissueslectures?issueid=" + Constants.issueid;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Issue", Constants.issueid);
            jsonObject.put("ReviewAttestChecked", "true");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The issue id must be a decimal integer string. Otherwise parseInt throws
        // NumberFormatException and the view is never returned.
        getLibarires(Integer.parseInt(Constants.issueid), UtilityFile.getToken(getActivity()));


        return convertView;
    }


    @Override
    public void navigate(String data, String action) {

        // Only the "attestationissues" action is handled; any other action is ignored.
        if (action.equalsIgnoreCase("attestationissues")) {
            JSONArray ja = null;
            try {
                // A JSONException anywhere in the loop abandons the whole list, so no adapter is
                // set and the list stays empty.
                ja = new JSONArray(data);

                ArrayList<AttestationIssueModel> list = new ArrayList<>();
                for (int i = 0; i < ja.length(); i++) {

                    AttestationIssueModel model = new AttestationIssueModel();
                    JSONObject json = ja.getJSONObject(i);
                    String name = json.optString("Name");
                    String adfid = json.optString("LectureADFID");
                    String pdState = json.optString("PublicationDate");
                    int credits = json.optInt("Credits");
                    String cdurl = json.optString("CDSummaryURL");
                    // First speaker of the lecture
                    String speakerrname = json.getJSONArray("speakers").getJSONObject(0).optString("SpeakerName");
                    String specialtyyname = json.getJSONObject("Specialty").optString("Name");
                    model.setCdurl(cdurl);
                    model.setName(name);
                    model.setAdfid(adfid);
                    model.setPubdate(pdState);
                    // Every lecture gets the issue's formatted expiry date, not a date from its
                    // own JSON.
                    model.setExpdate(newDateStr);
                    model.setCredits(credits);
                    model.setSpeakerrname(speakerrname);
                    model.setSpecialtyyname(specialtyyname);
                    list.add(model);
                }

                // A new adapter replaces any previous one, with this fragment passed as its
                // callback target.
                AttestationIssuelistAdapter adapter = new AttestationIssuelistAdapter(getActivity(), this, list);
                issue_lecture_list.setAdapter(adapter);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }
    }


    @Override
    public void replace(String data, String servicename) {
        if (servicename.equalsIgnoreCase("reviewflag")) {

            // Only the text "202" counts as success. The box stays checked and a local
            // "refresh-event" broadcast with EVENT set to "refresh" goes to listeners in the app.
            // Any other reply unchecks the box.
            if (data.equalsIgnoreCase("202")) {
                reviewflag.setChecked(true);
                Intent intent = new Intent("refresh-event");
                intent.putExtra("EVENT", "refresh");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            } else
                reviewflag.setChecked(false);

        }
    }


    @Override
    public void pdfDownload(String pdf) {
        // A null or empty link leaves the download text disabled and keeps any earlier link.
        if (!TextUtils.isEmpty(pdf)) {
            pdfdownload.setEnabled(true);
            pdfurl = pdf;
        }

    }

    private void getLibarires(int issueId, String token) {
        // When offline, no request is made and only a toast is shown, so the lecture list stays
        // empty.
        if (UtilityFile.isNetworkAvailable(getContext())) {
            try {
                UtilityFile.showProgressBar(getContext());
                RetrofitInstance.getInstance().apiInterface.getIssuesLectures(issueId, token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // string() consumes the body, so it is read once. The progress bar is
                        // dismissed only after navigate has built the list.
                        if (response.isSuccessful() && response.body() != null) {
                            // code here will run if the response is successful
                            String res = null;
                            try {
                                res = response.body().string();
                                navigate(res, "attestationissues");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            UtilityFile.disMissProgressBar();
                        } else {
                            UtilityFile.disMissProgressBar();
                            // handle the response failure here
                            try {

                                Log.d("responcer", response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // String.valueOf keeps a null message from throwing inside the log call.
                        Log.d("responceerror", String.valueOf(t.getMessage()));
                        UtilityFile.disMissProgressBar();

                    }
                });


            } catch (Exception t) {
                // requireNonNull throws again if the caught exception has no message.
                Log.d("error", Objects.requireNonNull(t.getMessage()));
            }
        } else {
            UtilityFile.showOfflineToastMessage(getContext());

        }
    }

}
