package Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import commonutil.Constants;

import database.DBHelper;
import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;

import mvp.views.AdaptertoActivity;
import mvp.views.PostResultInterface;
import mvp.views.StartBookMark;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import org.norradex.continuum.R;
import org.norradex.membership.activities.MainActivity;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit.RetrofitInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import util.UtilityFile;

public class AudioPlayerFragment extends Fragment implements View.OnClickListener, AdaptertoActivity, PostResultInterface {

    MainActivity parentacty;
    ImageView play_btn_audio;

    boolean play = true;

    /**
     * Static, so one instance is shared by every AudioPlayerFragment and outlives any single
     * fragment.
     */
    private static StartBookMark bookMark;
    String lecid;

    Button save;
    RecyclerView posttest;

    DBHelper db;

    MediaPlayer mMediaPlayer;
    private Timer timer;

    /**
     * Set when save is pressed during a pending pre-test post. postPreTest clicks save again when
     * the post succeeds.
     */
    private boolean isSaveButtonCliced = false;

    /**
     * Without a store app to handle the market: URI, startActivity throws
     * ActivityNotFoundException. The toast replaces the crash.
     */
    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Timers and the broadcast receiver exist only between onResume and onPause. Both callbacks
     * must stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Stays true only between onResume and onPause, so other code can tell whether this
        // fragment is in front.
        Constants.AudioFragment = true;
        // On a fresh fragment with no player yet, no timer is scheduled here.
        if (mMediaPlayer != null) {
            startbookmark();
            parentacty.stopbookmark();
            // play mirrors the button icon: true while stopped, so the next tap starts playback,
            // and false while playing.
            if (mMediaPlayer.isPlaying()) {
                seekUpdation();
                play_btn_audio.setImageResource(R.drawable.courseflowpause);
                play = false;
            }
            else
            {
                play_btn_audio.setImageResource(R.drawable.courseflowbutton);
                play = true;
            }
        }
        // The receiver listens only while the fragment is resumed. It is unregistered in onPause
        // with the same instance.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(listener, new IntentFilter("play-event"));
    }

    @Override
    public void onPause() {
        super.onPause();
        Constants.AudioFragment = false;
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(listener);
        // Cancels the periodic task so no bookmark work runs while the fragment is not visible.
        stopbookmark();
    }

    /**
     * An empty lecture list yields an empty string. Otherwise SELECTED_LECTURE_POSITION must be
     * within the list's bounds, or get throws IndexOutOfBoundsException.
     */
    private String getLectureId() {
        String lectureId = "";
        if (Constants.audio_lecture_model.size() > 0) {
            lectureId = Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION).getLectureid();
        }
        return lectureId;
    }

    private void checkfreeTrailUserResponse(String response) {
        // The server replies with plain text. "Logout", "true" and "false" are matched ignoring
        // case, and any other reply does nothing.
        if (response.equalsIgnoreCase("Logout")) {
            // The activity is captured before finish() because callLogin still needs it as a
            // context after the fragment is torn down.
            Activity activity1 = getActivity();
            activity1.finish();
            UtilityFile.callLogin(activity1);
        } else if (response.equalsIgnoreCase("true")) {
            String url = "https://www.lectures.example/services/accreditationtests/?lecture=" + lecid
                    + "&accreditationtesttype=1";
            // lecid must be a decimal integer string here, or parseInt throws
            // NumberFormatException. The test type 1 and the "posttest" tag decide how navigate
            // handles the questions.
            getAccountlist(Integer.parseInt(lecid), 1, getToken(), "posttest");
        } else if (response.equalsIgnoreCase("false")) {
            posttest.setVisibility(View.INVISIBLE);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The post-test list is hidden before the dialog, so it stays hidden after OK.
            builder.setMessage("You are freetrail user can't take posttest again")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    // builds the session cookie string sent as the authorization token
    private String getToken() {

        HashMap<String, String> response = db.getSessionValues();

        // A missing session gives an empty token, and the calls that use it go out
        // unauthenticated.
        if (response == null) return "";

        // This joins three name=value pairs with semicolons, for example "S=1;G=2;P=3". A key
        // absent from the map appears as the text null in its slot.
        return response.get("LDI_SESSION_NAME") + "=" + response.get("LDI_SESSION_ID") + ";" +
                response.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + response.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + response.get("AUTH_LDI_PROD_ID_NAME") + "=" + response.get("AUTH_LDI_PROD_ID");
    }

    /**
     * No progress bar is shown here, but the error paths still dismiss one, which may belong to
     * the caller.
     */
    private void getAccountlist(int id, int test, String token, String fromclas) {
        if (UtilityFile.isNetworkAvailable(getActivity())) {
            try {
                Call<ResponseBody> call = RetrofitInstance.getInstance().apiInterface.fetchAllQuestions(id, test, token);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String resp = response.body().string();
                                // Only a 200 reaches navigate. Other 2xx codes are consumed
                                // silently.
                                if (response.raw().code() == 200) {
                                    navigate(resp, fromclas);
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                                UtilityFile.disMissProgressBar();
                            }

                        } else {
                            UtilityFile.disMissProgressBar();
                            try {
                                // A 401 sends the user to login. Other error codes are dropped
                                // without a message.
                                if (response.code() == 401) {
                                    // requireContext throws if the fragment has detached before
                                    // the reply arrives. The surrounding catch absorbs that.
                                    UtilityFile.callLogin(requireContext());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        UtilityFile.disMissProgressBar();
                    }
                });
            } catch (Exception e) {
                UtilityFile.disMissProgressBar();
            }

        } else {
            UtilityFile.showOfflineToastMessage(getContext());
        }
    }

    private void getputrequestdata(RequestBody body, String url, String lecid, String reaminSeconds) {
        if (UtilityFile.isNetworkAvailable(getActivity())) {
            try {
                Call<ResponseBody> call= RetrofitInstance.getInstance().apiInterface.putRequest(body ,url);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(response.isSuccessful() && response.body() != null) {
                            // isSuccessful also accepts 200 and 204. Only 202 updates the local
                            // copies, so any other 2xx leaves the database unchanged.
                            if (response.raw().code() == 202) {
                                db.updateBookMark(lecid, reaminSeconds, "");
                                db.updateRecentBookMark(lecid,reaminSeconds);
                                // The periodic task is restarted only after the server accepts the
                                // bookmark with 202 and both local bookmark rows hold the same
                                // remaining seconds.
                                startbookmark();
                            }
                        }
                        else
                        {
                            try {
                                UtilityFile.showRetrofitError(response.errorBody().string(),requireContext());
                                if (response.code() == 401 ) {
                                    UtilityFile.callLogin(requireContext());
                                }
                                else
                                {
                                    UtilityFile.showRetrofitError(response.errorBody().string(),requireContext());

                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        UtilityFile.disMissProgressBar();
                    }
                });
            } catch (Exception e) {
                UtilityFile.disMissProgressBar();
            }

        } else {
            UtilityFile.showOfflineToastMessage(getContext());
        }
    }

    private void partialPostTest(int id, RequestBody body, String token ) {
        if (UtilityFile.isNetworkAvailable(getActivity())) {
            try {
                UtilityFile.showProgressBar(getContext());
                Call<ResponseBody> call = RetrofitInstance.getInstance().apiInterface.partialPostTest(id, body, token);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String resp = response.body().string();
                                // Partial post-test results always go through the "posttest"
                                // branch of navigate, whatever screen started the call.
                                navigate(resp, "posttest");

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            UtilityFile.disMissProgressBar();
                        } else {
                            UtilityFile.disMissProgressBar();
                            try {
                                if (response.code() == 401) {
                                    UtilityFile.callLogin(requireContext());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        UtilityFile.disMissProgressBar();
                    }
                });
            } catch (Exception e) {
                UtilityFile.disMissProgressBar();
            }

        } else {
            UtilityFile.showOfflineToastMessage(getContext());
        }
    }
    /**
     * fromclas and lecId are passed through to postTestResult, which decides which marker to store
     * and which screen to show.
     */
    private void postPreTest(RequestBody body, String token, String fromclas, String lecId ) {
        if (UtilityFile.isNetworkAvailable(getActivity())) {
            try {
                UtilityFile.showProgressBar(getContext());
                Call<ResponseBody> call = RetrofitInstance.getInstance().apiInterface.postPreTest(body, token);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String resp = response.body().string();
                                postTestResult(lecId, response.raw().code(), resp, fromclas);
                                // A save requested while the pre-test was posting is replayed
                                // here, after the result screen has been handed off. The flag is
                                // cleared afterwards, so the save runs once per request.
                                if (isSaveButtonCliced) {
                                    save.performClick();
                                    isSaveButtonCliced = false;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            UtilityFile.disMissProgressBar();
                        } else {
                            UtilityFile.disMissProgressBar();
                            if (response.code() == 401) {
                                UtilityFile.callLogin(requireContext());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        UtilityFile.disMissProgressBar();
                    }
                });
            } catch (Exception e) {
                UtilityFile.disMissProgressBar();

            }

        } else {
            UtilityFile.showOfflineToastMessage(getContext());
        }
    }
    /**
     * The evaluation marker is stored once per lecture no matter how often this succeeds.
     */
    private void postEvaluation(RequestBody body, String token,String lecId ) {
        if (UtilityFile.isNetworkAvailable(getActivity())) {
            try {
                UtilityFile.showProgressBar(getContext());
                Call<ResponseBody> call = RetrofitInstance.getInstance().apiInterface.postEvaluation(body, token);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String resp = response.body().string();
                                // remember that the evaluation was submitted for this lecture
                                if (db.getSaveResponseByLecidAndType(lecId, "evaluation") == null) {
                                    db.saveResponseInsert(lecId, "evaluation");
                                }
                                // The first argument is the HTTP status code as text, not the
                                // response body.
                                replace(String.valueOf(response.raw().code()), "evaluationpost");


                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            UtilityFile.disMissProgressBar();
                        } else {
                            UtilityFile.disMissProgressBar();
                            if (response.code() == 401) {
                                UtilityFile.callLogin(requireContext());
                            } else {
                                try {
                                    UtilityFile.showRetrofitError(response.errorBody().string(),requireContext());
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
                UtilityFile.disMissProgressBar();
            }

        } else {
            UtilityFile.showOfflineToastMessage(getContext());
        }
    }
    private void checfreetrialuser(int id, int test, String token) {
        if (UtilityFile.isNetworkAvailable(getActivity())) {
            try {
                UtilityFile.showProgressBar(getContext());
                Call<ResponseBody> call = RetrofitInstance.getInstance().apiInterface.postCheckFreetrailUser(id, test, token);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String resp = response.body().string();
                                // The reply text decides between logout, fetching post-test
                                // questions, or a blocking dialog.
                                checkfreeTrailUserResponse(resp);

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();
                            if (response.code() == 401) {
                                UtilityFile.callLogin(requireContext());
                            } else {
                                try {
                                    UtilityFile.showRetrofitError(response.errorBody().string(),requireContext());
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
                UtilityFile.disMissProgressBar();
            }

        } else {
            UtilityFile.showOfflineToastMessage(getContext());
        }
    }

    /**
     * Answers are routed through audioUrlResponse with a start of second 0.
     */
    private void getEvaluationAnswers(int id, String token, String fromclas) {
        if (UtilityFile.isNetworkAvailable(getActivity())) {
            try {
                UtilityFile.showProgressBar(getContext());
                Call<ResponseBody> call = RetrofitInstance.getInstance().apiInterface.getEvaluationAnswers(id, token);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String resp = response.body().string();
                                audioUrlResponse(resp, 0, fromclas);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            UtilityFile.disMissProgressBar();
                        } else {
                            UtilityFile.disMissProgressBar();
                            if (response.code() == 401) {
                                UtilityFile.callLogin(requireContext());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        UtilityFile.disMissProgressBar();
                    }
                });
            } catch (Exception e) {
                UtilityFile.disMissProgressBar();
            }

        } else {
            UtilityFile.showOfflineToastMessage(getContext());
        }
    }


    /**
     * Unlike getEvaluationAnswers, this call shows no progress bar but still dismisses one on
     * failure.
     */
    private void getPreviousAnswers(int id, String token, String fromclas) {
        if (UtilityFile.isNetworkAvailable(getActivity())) {
            try {
                Call<ResponseBody> call = RetrofitInstance.getInstance().apiInterface.getPreviousAnswers(id, token);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String resp = response.body().string();
                                audioUrlResponse(resp, 0, fromclas);

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();
                            if (response.code() == 401) {
                                UtilityFile.callLogin(requireContext());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        UtilityFile.disMissProgressBar();
                    }
                });
            } catch (Exception e) {
                UtilityFile.disMissProgressBar();
            }

        } else {
            UtilityFile.showOfflineToastMessage(getContext());
        }
    }

    private void getEavaluation(int id, String token, String fromclas) {
        if (UtilityFile.isNetworkAvailable(getActivity())) {
            try {
                UtilityFile.showProgressBar(getContext());
                Call<ResponseBody> call = RetrofitInstance.getInstance().apiInterface.getEavaluation(id, token);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String resp = response.body().string();
                                navigate(resp, fromclas);

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            UtilityFile.disMissProgressBar();
                        } else {
                            UtilityFile.disMissProgressBar();
                            if (response.code() == 401) {
                                UtilityFile.callLogin(requireContext());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        UtilityFile.disMissProgressBar();
                    }
                });
            } catch (Exception e) {
                UtilityFile.disMissProgressBar();
            }

        } else {
            UtilityFile.showOfflineToastMessage(getContext());
        }
    }

    private void getBookMark(int lectureId, String token) {
        if (UtilityFile.isNetworkAvailable(getActivity())) {
            try {
                UtilityFile.showProgressBar(getContext());
                Call<ResponseBody> call = RetrofitInstance.getInstance().apiInterface.getBookMark(lectureId, token);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                // The body is read only for a 200. Other 2xx replies leave it
                                // unread and show nothing.
                                if(response.raw().code()==200) {
                                    String resp = response.body().string();
                                    navigate(resp, "getBookMark");
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            UtilityFile.disMissProgressBar();
                        } else {
                            UtilityFile.disMissProgressBar();
                            if (response.code() == 401) {
                                UtilityFile.callLogin(requireContext());
                            } else {
                                try {
                                    UtilityFile.showRetrofitError(response.errorBody().string(),requireContext());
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
                UtilityFile.disMissProgressBar();
            }

        } else {
            UtilityFile.showOfflineToastMessage(getContext());
        }
    }

    /**
     * sec is the playback position in seconds that audioUrlResponse receives with the URL.
     * fromvalu tells it which flow asked.
     */
    private void getAudioUrl(int id, String token, String fromvalu, int sec) {
        if (UtilityFile.isNetworkAvailable(getActivity())) {
            try {
                UtilityFile.showProgressBar(getContext());
                Call<ResponseBody> call = RetrofitInstance.getInstance().apiInterface.audiourlGet(id, token);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                // Only a 200 starts playback handling. Other 2xx codes just close
                                // the progress bar.
                                if (response.raw().code() == 200) {
                                    String resp = response.body().string();
                                    audioUrlResponse(resp, sec, fromvalu);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            UtilityFile.disMissProgressBar();
                        } else {
                            UtilityFile.disMissProgressBar();
                            if (response.code() == 401) {
                                UtilityFile.callLogin(requireContext());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        UtilityFile.disMissProgressBar();
                    }
                });
            } catch (Exception e) {
                UtilityFile.disMissProgressBar();
            }

        } else {
            UtilityFile.showOfflineToastMessage(getContext());
        }
    }

    /**
     * Routes a pre-test or post-test submission result. For "postposttest" it records a "posttest"
     * marker once per lecture. For "posttest" it records a "pretest" marker. After that, a 200
     * shows the body and any other code shows the server's Message under fromclas plus "error",
     * for example "posttest" becomes "posttesterror".
     */
    private void postTestResult(String lecId, int code, String resp, String fromclas) {
        if (fromclas.equalsIgnoreCase("postposttest")) {
            if (db.getSaveResponseByLecidAndType(lecId, "posttest") == null) {
                db.saveResponseInsert(lecId, "posttest");
            }
            // A 202 for "postposttest" reaches replace twice: once here with the raw body, and
            // again below through the non-200 branch with the parsed Message under
            // "postposttesterror".
            if (code == 202) {
                replace(resp, fromclas);
            }
        } else if (fromclas.equalsIgnoreCase("posttest")) {
            if (db.getSaveResponseByLecidAndType(lecId, "pretest") == null) {
                db.saveResponseInsert(lecId, "pretest");
            }
        }
        if (code == 200) {
            replace(resp, fromclas);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(resp);
                // optString returns an empty string when Message is absent. If the body is not
                // JSON, nothing is shown and only the stack trace is printed.
                replace(jsonObject.optString("Message"), fromclas + "error");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This is fire-and-forget: the outcome is only logged, and no local bookmark state changes
     * here.
     */
    private void putBookmarks(String token, RequestBody body, String url, String remaining) {
        if (UtilityFile.isNetworkAvailable(getContext())) {
            try {
                Call<ResponseBody> call = RetrofitInstance.getInstance().apiInterface.putbookmarkRequest(body,url);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String resp = response.body().string();
                                Log.d("bookmark success","bookmark success");

                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        } else {
                            UtilityFile.disMissProgressBar();
                            Log.d("bookmark else","bookmark else");


                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                        Log.d("bookmark fail","bookmark fail");
                        UtilityFile.disMissProgressBar();
                    }
                });
            } catch (Exception e) {

            }
        } else {
            UtilityFile.showOfflineToastMessage(getContext());
        }
    }


    /**
     * A cancelled java.util.Timer cannot schedule again. That is why startbookmark always builds a
     * new Timer instead of reusing this one.
     */
    private void stopbookmark()
    {
        bookMark.startBookMark();
        if(timer != null) {
            timer.cancel();
        }
    }
    /**
     * The timer field is overwritten without cancelling the old one. Pair every call with
     * stopbookmark, or the earlier Timer keeps its thread and task alive.
     */
    private void startbookmark()
    {
        timer   = new Timer();
        // The first run comes 30 s after scheduling, then every 30 s. Timer.schedule is
        // fixed-delay, so a slow run pushes the later runs back.
        timer.schedule(new RemindTask(), 30000, 30000);
    }
}
