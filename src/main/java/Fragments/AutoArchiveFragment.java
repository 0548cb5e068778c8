/*
 * Lets the user view and change auto-archive settings. Two switches control archiving on passing a
 * post-test and on lecture expiry, and a month-age rule is held only in fields. Each onResume
 * fetches the current settings with getAutoArchives and applies the JSON reply to the switches and
 * fields. Submit packs the switch states and the stored month-age values into a JSON body and
 * sends it with postAutoarchive. Both requests authenticate with a cookie string that getToken
 * builds from session values in DBHelper, and a 401 reply sends the user to login. The back arrow
 * adds MyAccountFragment over the frame container.
 */
package Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import database.DBHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.norradex.continuum.R;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.UtilityFile;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AutoArchiveFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AutoArchiveFragment extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private DBHelper db;
    private ImageView back_states;
    /**
     * Shown on submit and dismissed on every outcome of the post. It is separate from the progress
     * bar that UtilityFile shows.
     */
    private ProgressDialog dialog;
    private SwitchCompat postTest, oneLecture;
    private Button submit;
    /**
     * This class has no control for the month-age flag, so submit sends whatever the last fetch
     * stored, or false before any fetch.
     */
    private boolean isOnline = false;
    /**
     * Month count kept as a string. It is "1" until a fetch replaces it and is sent back unchanged
     * on submit.
     */
    private String autoarchiveMontrh = "1";
    public AutoArchiveFragment() {
    }

    public static AutoArchiveFragment newInstance(String param1, String param2) {
        AutoArchiveFragment fragment = new AutoArchiveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_auto_archive, container, false);
        // getToken reads from db, so this must run before onResume, which the fragment lifecycle
        // ensures.
        db = DBHelper.getInstance(getContext());
        RetrofitInstance.getInstance().createInstance();
        dialog = new ProgressDialog(getContext());
        dialog.setMessage("Loading...");
        back_states = (ImageView) view.findViewById(R.id.back_states);
        back_states.setOnClickListener(this);
        postTest = view.findViewById(R.id.arrow_posttest);
        oneLecture = view.findViewById(R.id.one_lecture);
        submit = view.findViewById(R.id.archive_submit);
        submit.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume overwrites unsaved switch changes with the server's values
        // whenever the user returns to this screen.
        String token = getToken();
        getEvaluationAnswers(token);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void myAccountFrag(){
        Fragment fragment = MyAccountFragment.newInstance("ldi", "ldi");
        if (fragment != null) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            // add, not replace, keeps this fragment beneath MyAccountFragment, and the back stack
            // entry lets Back return here.
            ft.add(R.id.frame_container, fragment).addToBackStack(null).commit();
        } else {
            Log.e("MainActivity", "Error in creating fragment");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_states) {
            myAccountFrag();
        } else if (v.getId() == R.id.archive_submit) {

            // The dialog is shown before the network check, so the offline branch and every
            // callback must dismiss it.
            dialog.show();
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("AutoArchiveOnLecturePass", postTest.isChecked());
                jsonBody.put("AutoArchiveOnLectureExpire", oneLecture.isChecked());
                jsonBody.put("AutoArchiveLectureXMonthOldEnabled", isOnline);
                // The month-age fields are sent exactly as the last fetch left them; only the two
                // switches reflect the user's edits.
                jsonBody.put("AutoArchiveLectureXMonthOld", autoarchiveMontrh);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The body is sent with a JSON content type in UTF-8.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody.toString());
            String token = getToken();
            postAutoArchive(body, token);
        }
    }

    private void postAutoArchive(RequestBody body, String token) {
        if (UtilityFile.isNetworkAvailable(getActivity())) {

            try {
                UtilityFile.showProgressBar(requireContext());
                RetrofitInstance.getInstance().apiInterface.postAutoarchive(body, token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The dialog is dismissed before the context check, so it closes even when
                        // the reply arrives after the screen is gone.
                        dialog.dismiss();
                        // A reply that arrives after the screen is gone (its activity destroyed) is ignored.
                        if (getContext() == null) {
                            return;
                        }
                        if (response.isSuccessful() && response.body() != null) {
                            // code here will run if the response is successful

                            UtilityFile.disMissProgressBar();
                            try {
                                // string() consumes the body. Only HTTP 200 shows the success
                                // toast, so a 201 reply is accepted silently.
                                String res = response.body().string();
                                Log.d("responcez" + res, res);
                                int code = response.raw().code();
                                if (code == 200)
                                    Toast.makeText(getContext(), "Updated successfully", Toast.LENGTH_SHORT).show();

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();

                            int code = response.code();
                            // A 401 reply sends the user to login. Any other failure code shows a
                            // generic toast.
                            if (code == 401) {
                                UtilityFile.callLogin(requireContext());
                            } else
                                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            // handle the response failure here
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        UtilityFile.disMissProgressBar();
                        Log.d("responceerror", String.valueOf(t.getMessage()));
                        dialog.dismiss();

                    }
                });
            } catch (Exception t) {
                Log.d("error", Objects.requireNonNull(t.getMessage()));
                dialog.dismiss();
            }
        } else {
            dialog.dismiss();
            UtilityFile.showOfflineToastMessage(getActivity());

        }
    }

    private void getEvaluationAnswers(String token) {
        // The progress bar is shown before the network check, so the offline branch has to dismiss
        // it as well.
        UtilityFile.showProgressBar(requireContext());
        if (UtilityFile.isNetworkAvailable(getActivity())) {

            try {
                RetrofitInstance.getInstance().apiInterface.getAutoArchives(token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A reply that arrives after the screen is gone (its activity destroyed) is ignored.
                        if (getContext() == null) {
                            return;
                        }
                        if (response.isSuccessful() && response.body() != null) {
                            // code here will run if the response is successful

                            UtilityFile.disMissProgressBar();
                            try {
                                String res = response.body().string();
                                Log.d("responcez" + res, res);

                                try {
                                    // Keys are applied in order, and getBoolean or getString
                                    // throws on a missing key, skipping the remaining ones. For
                                    // example, without AutoArchiveLectureXMonthOld the switches
                                    // and isOnline update, but autoarchiveMontrh keeps its
                                    // previous value.
                                    JSONObject jsonObject = new JSONObject(res);
                                    postTest.setChecked(jsonObject.getBoolean("AutoArchiveOnLecturePass"));
                                    oneLecture.setChecked(jsonObject.getBoolean("AutoArchiveOnLectureExpire"));
                                    isOnline=jsonObject.getBoolean("AutoArchiveLectureXMonthOldEnabled");
                                    autoarchiveMontrh=jsonObject.getString("AutoArchiveLectureXMonthOld");

                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();

                            int code = response.code();
                            if (code == 401) {
                                UtilityFile.callLogin(requireContext());
                            } else
                                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            // handle the response failure here
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        UtilityFile.disMissProgressBar();
                        Log.d("responceerror", String.valueOf(t.getMessage()));
                        // On failure the switches keep whatever they showed before the request.
                        dialog.dismiss();

                    }
                });
            } catch (Exception t) {
                Log.d("error", Objects.requireNonNull(t.getMessage()));
                dialog.dismiss();
            }
        } else {
            UtilityFile.disMissProgressBar();
            UtilityFile.showOfflineToastMessage(getActivity());

        }
    }

    /**
     * A null session map gives an empty string, and the request is sent with that value. Otherwise
     * the six values are joined as three name=value pairs separated by semicolons. For example,
     * session a/b, analytics c/d and auth e/f give "a=b;c=d;e=f". A missing key contributes the
     * text "null".
     */
    private String getToken() {
        HashMap mapdata = db.getSessionValues();
        if (mapdata == null) {
            return "";
        } else {
            String LDI_SESSION_NAME = (String) mapdata.get("LDI_SESSION_NAME");
            String LDI_SESSION_ID = (String) mapdata.get("LDI_SESSION_ID");
            String ANALYTICS_LDI_GLOBAL_COOKIE_NAME = (String) mapdata.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME");
            String ANALYTICS_LDI_GLOBAL_COOKIE = (String) mapdata.get("ANALYTICS_LDI_GLOBAL_COOKIE");
            String AUTH_LDI_PROD_ID_NAME = (String) mapdata.get("AUTH_LDI_PROD_ID_NAME");
            String AUTH_LDI_PROD_ID = (String) mapdata.get("AUTH_LDI_PROD_ID");

            // Session cookies joined into a single cookie header value
            String bearertokenexpire = LDI_SESSION_NAME + "=" + LDI_SESSION_ID + ";" + ANALYTICS_LDI_GLOBAL_COOKIE_NAME
                    + "=" + ANALYTICS_LDI_GLOBAL_COOKIE + ";" + AUTH_LDI_PROD_ID_NAME + "=" + AUTH_LDI_PROD_ID;

            return bearertokenexpire;
        }
    }

}
