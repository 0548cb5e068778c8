/*
 * Collects a typed message, posts it with the saved token and then shows either a success dialog
 * or a short error toast. onCreateView binds the back arrow and the submit button to onClick.
 * onClick either pops the back stack or calls sendFeedBackContent, which checks for text and hands
 * the JSON body to postFeedback. postFeedback checks the network, shows the shared progress bar
 * and enqueues the call. Both callbacks run later and hide the progress bar, and they check
 * getActivity() before toasting because the form may be gone by then.
 */
package Fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.norradex.continuum.R;

import retrofit.RetrofitInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.UtilityFile;

/**
 * Feedback form opened from More: the message goes to POST feedback as {"value": message}
 * (ApiInterface.feedBack). MoreFragment adds this screen over itself, so back pops it off.
 */
public class FeedbackFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * These view references are set in onCreateView and are null before it runs, so onClick and
     * sendFeedBackContent depend on the view having been created.
     */
    private ImageView back_feedback;
    private EditText et_feedback_content;
    private Button btn_submit_feedback;

    public FeedbackFragment() {
        // Required empty public constructor
    }

    /**
     * The two strings go into the argument bundle, which the fragment manager keeps when it
     * recreates the fragment.
     */
    public static FeedbackFragment newInstance(String param1, String param2) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);

        back_feedback = (ImageView) view.findViewById(R.id.back_feedback);
        et_feedback_content = (EditText) view.findViewById(R.id.et_feedback_content);
        btn_submit_feedback = (Button) view.findViewById(R.id.btn_submit_feedback);

        // One listener serves both views, and onClick tells them apart by view id.
        back_feedback.setOnClickListener(this);
        btn_submit_feedback.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        // A click from any other id matches no case and does nothing.
        switch (view.getId()) {
            case R.id.back_feedback:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_submit_feedback:
                sendFeedBackContent();
                break;
        }
    }

    private void sendFeedBackContent() {
        // Only an empty field is rejected; a message of spaces has a length above zero and is sent
        // unchanged.
        if (et_feedback_content.getText().toString().length() > 0) {
            JSONObject objJson = new JSONObject();
            try {
                // For example, the input "Great app" produces the body {"value":"Great app"}.
                objJson.put("value", "" + et_feedback_content.getText().toString());
                // The media type marks the body as UTF-8 JSON, and the token from
                // UtilityFile.getToken goes as the second argument of feedBack.
                postFeedback(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), objJson.toString()), UtilityFile.getToken(getContext()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // When the field is empty, nothing is sent and no progress bar appears.
            Toast.makeText(getActivity(), "Please enter a message", Toast.LENGTH_SHORT).show();
        }
    }

    private void postFeedback(RequestBody body, String token) {
        // When offline, no request is made and only the offline toast is shown.
        if (UtilityFile.isNetworkAvailable(getContext())) {
            try {
                // The progress bar is shown before enqueue, and each callback path below dismisses
                // it.
                UtilityFile.showProgressBar(getContext());
                // enqueue returns at once, and the outcome arrives later on onResponse or
                // onFailure, which Retrofit delivers on the main thread on Android.
                RetrofitInstance.getInstance().apiInterface.feedBack(body, token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        UtilityFile.disMissProgressBar();
                        // Success needs both a 2xx status and a non-null body; any other response
                        // logs the error body and shows the retry toast.
                        if (response.isSuccessful() && response.body() != null) {
                            feedbackSuccess_alert();
                        } else {
                            try {
                                // An error body can be read only once, and string() consumes it
                                // here for the log.
                                if (response.errorBody() != null) Log.d("responcer", response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The response can arrive after the user has left, when getActivity()
                            // is null and there is no context for a toast.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "Could not send feedback, please try again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // String.valueOf turns a null message into the text "null", so the log
                        // call always gets a string.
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
            // No progress bar was shown on this path, so none needs to be dismissed.
            UtilityFile.showOfflineToastMessage(getContext());
        }
    }

    /**
     * The same success dialog as the support screen; its dismiss also closes this form.
     */
    private void feedbackSuccess_alert() {
        // The dialog uses a custom layout, so its only built-in close is the tv_dismiss view wired
        // below.
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.feedback_success, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = dialogBuilder.create();
        // Touching outside closes the dialog but, unlike tv_dismiss, leaves the form open with its
        // text still in place.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        TextView tv_dismiss = (TextView) dialogView.findViewById(R.id.tv_dismiss);
        tv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // The dialog is dismissed first and the back stack popped after, so the dialog is
                // not left over a fragment that has been removed.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }
}
