/*
 * Support screen with a phone line, an email row that opens a feedback form, and a back button to
 * MoreFragment. The support address shown depends on the app's package name. Submitting the form
 * wraps the typed text in a JSON object and posts it with the user's token through
 * RetrofitInstance. A successful reply comes back through replace, which shows a confirmation
 * dialog whose dismiss link also returns to MoreFragment. The call row and the feedback send log
 * FirebaseAnalytics events.
 */
package Fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.Objects;

import mvp.views.AdaptertoActivity;
import mvp.views.PostResultInterface;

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

public class SupportFragment extends Fragment implements View.OnClickListener, AdaptertoActivity, PostResultInterface {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private ImageView back_support;
    LinearLayout email;
    LinearLayout layout_support_call, info_layout;
    /**
     * These are bound anew each time the feedback dialog opens. sendFeedBackContent reads the
     * EditText, so it is only valid after supportdialog has run.
     */
    private Button btn_submit_feedback;
    private EditText et_feedback_content;

    private TextView tv_support_mail;
    private ImageView iv_support_call, iv_support_mail;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onResume() {
        super.onResume();
    }

    public SupportFragment() {
        // Required empty public constructor
    }

    public static SupportFragment newInstance(String param1, String param2) {
        SupportFragment fragment = new SupportFragment();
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
        View view = inflater.inflate(R.layout.support_layout, container, false);
        info_layout = (LinearLayout) getActivity().findViewById(R.id.info_layout);
        info_layout.setVisibility(View.GONE);
        email = (LinearLayout) view.findViewById(R.id.email);
        layout_support_call = (LinearLayout) view.findViewById(R.id.layout_support_call);
        iv_support_call = (ImageView) view.findViewById(R.id.iv_support_call);
        tv_support_mail = (TextView) view.findViewById(R.id.tv_support_mail);
        // The package name is compared case-insensitively with a fixed value to choose which
        // support address the label shows; any other package gets the second address.
        if(getActivity().getPackageName().equalsIgnoreCase("org.norradex.continuum")){
            tv_support_mail.setText("support-a@mail.example");
        }else {
            tv_support_mail.setText("support-b@mail.example");
        }
        iv_support_mail = (ImageView) view.findViewById(R.id.iv_support_mail);
        back_support = (ImageView) view.findViewById(R.id.back_support);
        iv_support_call.setOnClickListener(this);
        iv_support_mail.setOnClickListener(this);
        back_support.setOnClickListener(this);
        email.setOnClickListener(this);
        layout_support_call.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_support:
                moreFrag();
                break;
            case R.id.email:
                supportdialog();
                break;
            case R.id.iv_support_call:
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                Intent in = new Intent(Intent.ACTION_DIAL);
                in.setData(Uri.parse("tel:2025550143"));
                startActivity(in);
                break;
            // This case reuses the variable in from the case above, which works because all cases
            // share one switch scope, and it is assigned again before use. Unlike the icon, this
            // row also logs support_phonecall with an empty parameter bundle.
            case R.id.layout_support_call:
                in = new Intent(Intent.ACTION_DIAL);
                in.setData(Uri.parse("tel:2025550143"));
                startActivity(in);
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                Bundle params = new Bundle();
                mFirebaseAnalytics.logEvent("support_phonecall", params);
                break;
        }
    }

    private void supportdialog() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.feedback_dialog_layout, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = dialogBuilder.create();
        // Touching outside the dialog closes it without sending anything.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        // The views are looked up in the freshly inflated dialog layout and overwrite the fields,
        // so the fields always refer to the latest dialog.
        btn_submit_feedback = (Button) dialogView.findViewById(R.id.btn_submit_feedback);
        et_feedback_content = (EditText) dialogView.findViewById(R.id.et_feedback_content);
        btn_submit_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending comes first so the text is read while the dialog still exists. The
                // dialog then closes whether or not a request was made, since an empty message
                // only shows a toast.
                sendFeedBackContent();
                alertDialog.dismiss();
            }
        });
    }

    private void moreFrag() {
        // MoreFragment is added on top and pushed to the back stack, the same path the success
        // dialog's dismiss link takes.
        Fragment fragment = MoreFragment.newInstance("ldi", "ldi");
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

    private void sendFeedBackContent() {
        // Only the length is checked, so a message made only of spaces is still sent.
        if (et_feedback_content.getText().toString().length() > 0) {
            JSONObject objJson = new JSONObject();
            try {
                // The message goes out as a one-key JSON object under value, carried as a UTF-8
                // JSON request body. The token from UtilityFile.getToken travels as the second
                // argument.
                objJson.put("value", "" + et_feedback_content.getText().toString());
                createPostfeedback(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), objJson.toString()), UtilityFile.getToken(getContext()), "createplaylist");
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                Bundle params = new Bundle();
                // Logged as soon as the request is queued, before any reply, so failed sends are
                // counted too.
                mFirebaseAnalytics.logEvent("support_email", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "Please enter a message", Toast.LENGTH_SHORT).show();
        }
    }

    private void createPostfeedback(RequestBody print, String FavoriteJsonRequest, String createplaylist) {
        // Offline, no request is made and no progress bar is shown; only a toast appears.
        if (UtilityFile.isNetworkAvailable(getContext())){
            try {
                UtilityFile.showProgressBar(getContext());
                // The progress bar is raised just before enqueue, and each callback branch lowers
                // it.
                RetrofitInstance.getInstance().apiInterface.postFeedBack(print,FavoriteJsonRequest).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()&&response.body()!=null) {
                            try {
                                String jsonResponse = response.body().string();
                                // replace runs before the progress bar is lowered. If reading the
                                // body fails, the error is only logged and no success dialog
                                // appears.
                                replace(jsonResponse, "postFeedback");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            UtilityFile.disMissProgressBar();
                        }else {
                            UtilityFile.disMissProgressBar();
                            try {
                                if (response.errorBody() != null) Log.d("responcer",response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The callback may arrive after the fragment has left its activity, so
                            // the toast is shown only while getActivity() is non-null.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "Could not send feedback, please try again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // String.valueOf turns a null message into the text null for the log line.
                        Log.d("responceerror", String.valueOf(t.getMessage()));
                        UtilityFile.disMissProgressBar();
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Could not send feedback, please try again", Toast.LENGTH_SHORT).show();
                        }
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
     * Required by AdaptertoActivity; this screen does nothing with it.
     */
    @Override
    public void navigate(String jsonResponse, String type) {

    }

    @Override
    public void replace(String jsonResponse, String type) {
        // Only the postFeedback type, which createPostfeedback passes on success, opens the
        // success dialog.
        if (type.equalsIgnoreCase("postFeedback")) {
            feedbackSuccess_alert();
        }
    }

    private void feedbackSuccess_alert() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.feedback_success, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        TextView tv_dismiss = (TextView) dialogView.findViewById(R.id.tv_dismiss);
        tv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing through the link also returns to MoreFragment. An outside touch just
                // closes the dialog and leaves this screen in place.
                alertDialog.dismiss();
                moreFrag();
            }
        });
    }
}
