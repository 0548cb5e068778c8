package Fragments;
import android.app.AlertDialog;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import com.google.firebase.analytics.FirebaseAnalytics;

import commonutil.Constants;

import database.DBHelper;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import models.LectureModel;
import models.PretestModel;

import mvp.views.AdaptertoActivity;
import mvp.views.AudioPlayerInterface;
import mvp.views.PostResultInterface;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.norradex.continuum.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import util.UtilityFile;

/**
 * Plays the selected lecture's audio and sends pretest, posttest and evaluation answers. When
 * offline, playback uses a downloaded copy, and test answers are queued in the database instead of
 * being posted.
 */
public class AudioPlayerFragment extends Fragment implements View.OnClickListener, AdaptertoActivity, PostResultInterface {

    MediaPlayer mMediaPlayer;
    ProgressBar mProgressDialog;
    SeekBar seekBar_luminosite;
    ImageView play_btn_audio;
    DBHelper db;
    Uri u;
    boolean s = true;
    boolean play = true;
    String clickedon, lecid;
    ArrayList<PretestModel> arr_pretest;
    int alredyanswered = 0, attemptId = 0;
    Button save, submit;
    String acre_testid;
    public JSONObject questionsOptionsList = new JSONObject();
    private FirebaseAnalytics mFirebaseAnalytics;
    private String initialSync;
    private TextView instructiontext;
    private boolean isPrepared;
    private int savedDuration = 0;
    private boolean seek = false;
    private int seeksces = 0;
    private boolean isAllanswered = false;

    AudioPlayerInterface apf;

    /**
     * Refreshes the seek bar only while a player exists, so a post that arrives after the player
     * is gone does nothing.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null) {
                seekUpdation();
            }
        }
    };
    LectureModel lm;

    // Shows the lecture disclaimer for ten seconds (or until dismissed), then starts playback of the given type
    private void showNotStartedAlert(String type) {
        final AlertDialog alertDialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert);
        View layout = getActivity().getLayoutInflater().inflate(R.layout.disclosure, null);
        builder.setView(layout);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        TextView button1 = layout.findViewById(R.id.tv_dismiss);
        TextView tv_alert_message = layout.findViewById(R.id.tv_alert_message);
        final TextView dsclosurecount = layout.findViewById(R.id.dsclosurecount);

        tv_alert_message.setText(Html.fromHtml("<p  align=right>  <font size='96' color='white'>" + Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION).getDisclaimers() + "</font>"));
        tv_alert_message.setTextColor(Color.parseColor("#FFFFFF"));
        // Single-element arrays let the anonymous timer task change these counters. A lambda or
        // inner class can only capture effectively final locals.
        final int[] i = {1};
        final int[] j = {10};
        final Timer t = new Timer();
        // The task runs at once and then every 1000 ms. Tick 1 (t=0) shows 10, and tick 11 (t=10s)
        // shows 0. On tick 11, i is 11, so the timer stops and playback starts.
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer thread keeps running after the fragment detaches. getActivity() is
                // null then, so the tick is skipped.
                if (getActivity() == null) return;
                // Views may only be touched on the main thread. The timer runs on its own thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dsclosurecount.setText("" + j[0]);
                        if (i[0] > 10) {
                            // The timer cancels itself here even if the dialog was already closed,
                            // so it never ticks past eleven.
                            t.cancel();
                            if (alertDialog != null) {
                                // Playback starts only if the dialog is still open. If the dismiss
                                // button already started playback, this prevents a second start. A
                                // dialog closed by touching outside it starts nothing.
                                if (alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                    // Any type other than "normal" or "previous" plays the next
                                    // lecture.
                                    if (type.equalsIgnoreCase("normal"))
                                        playLecture();
                                    else if (type.equalsIgnoreCase("previous"))
                                        playPrevious();
                                    else
                                        playNext();
                                }
                            }

                        }
                        i[0]++;
                        j[0]--;
                    }
                });

            }
        }, 0, 1000);
        // The dismiss button skips the countdown and starts the same kind of playback right away.
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
                if (type.equalsIgnoreCase("normal"))
                    playLecture();
                else if (type.equalsIgnoreCase("previous"))
                    playPrevious();
                else
                    playNext();
            }
        });
    }

    private void playPrevious() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
            }

            // The listener is told playback paused before the position moves to the previous
            // lecture.
            apf.audiostate("pause", lm);
            Constants.SELECTED_LECTURE_POSITION--;
            // The new position and lecture id are stored in shared preferences so they are kept
            // across restarts.
            Constants.setStringToSP(getActivity().getApplicationContext(), "lectureposition", String.valueOf(Constants.SELECTED_LECTURE_POSITION));
            String lid = Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION).getLectureid();
            Constants.setStringToSP(getActivity().getApplicationContext(), "lecture_id", String.valueOf(lid));
            String audioUrl = "https://www.lecture-host.example/services/library/media/?id=" + lid;
            String syncId = String.valueOf(lid);
            initialSync = db.getlectureSync(syncId);
            Constants.syncLectureId = syncId;
            if (UtilityFile.isNetworkAvailable(getActivity())) {
                // A sync is requested only when online and the stored sync flag for this lecture
                // is "0".
                if (initialSync.equalsIgnoreCase("0")) {
                    callSyncMethod(syncId);
                }
            }
            lecid = lid;
            if (Constants.audio_lecture_model != null && Constants.audio_lecture_model.size() == 0) {
                Toast.makeText(getActivity(), "Something went wrong. Please try again", Toast.LENGTH_LONG).show();
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                Bundle bundle = new Bundle();
                bundle.putString("lecture_Id", lecid);
                bundle.putString("Playlist_Id", Constants.getStringFromSP(getActivity(), "SELECTED_INDIVIDUAL_PLAYLIST_ID"));
                bundle.putString("userid", Constants.getStringFromSP(getActivity(), "ADF_CUSTOMER_ID"));
                mFirebaseAnalytics.logEvent("Lecture_model_size_ApF", bundle);
                return;
            }
            if (Constants.audio_lecture_model != null && Constants.SELECTED_LECTURE_POSITION > Constants.audio_lecture_model.size()) {
                Toast.makeText(getActivity(), "Something went wrong. Please try again", Toast.LENGTH_LONG).show();
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                Bundle bundle = new Bundle();
                bundle.putString("lecture_Id", Constants.getStringFromSP(getActivity(), "lecture_id"));
                bundle.putString("Playlist_Id", Constants.getStringFromSP(getActivity(), "SELECTED_INDIVIDUAL_PLAYLIST_ID"));
                bundle.putString("userid", Constants.getStringFromSP(getActivity(), "ADF_CUSTOMER_ID"));
                mFirebaseAnalytics.logEvent("Lecture_model_size_ApF", bundle);
                return;
            }
            setupdata();
            apf.audiostate("pause", lm);
            if (UtilityFile.isNetworkAvailable(getActivity())) {
                isPrepared = false;
                // Online, the stream URL is fetched with a start position of 0. isPrepared is
                // cleared first so nothing treats the old source as ready.
                getAudioUrl(Integer.parseInt(lid), getToken(), "audiourl", 0);
            } else {
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                    }
                }
                String offlineUrl = db.getDownloadedUrl(lid);
                if (offlineUrl == null) {
                    UtilityFile.showOfflineToastMessage(getContext());
                    // No downloaded copy exists, so the player is rewound to 0 and the play button
                    // is shown again.
                    mMediaPlayer.seekTo(0);
                    seekUpdation();
                    play_btn_audio.setVisibility(View.VISIBLE);
                    play_btn_audio.setImageResource(R.drawable.courseflowbutton);
                    mProgressDialog.setVisibility(View.GONE);
                } else {
                    u = Uri.parse(offlineUrl);
                    try {
                        // reset() must come before setDataSource() on a player that already holds
                        // a source. prepareAsync() returns at once, so the spinner stays up until
                        // preparation ends.
                        mMediaPlayer.reset();
                        mMediaPlayer.setDataSource(offlineUrl);
                        mMediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    int duration = 0;
                    // A non-numeric bookmark throws NumberFormatException here, and the outer
                    // catch handles it.
                    String act_duration = lm.getBookmark();
                    if (act_duration != null)
                        duration = Integer.parseInt(act_duration);
                    mProgressDialog.setVisibility(View.VISIBLE);
                    play_btn_audio.setVisibility(View.GONE);
                    // seek and seeksces hold the position to resume from. For example, a bookmark
                    // of "90000" gives seeksces = 90000.
                    seek = true;
                    seeksces = duration;

                    seekUpdation();
                    // The play history row is updated if it already exists. Otherwise a new row is
                    // inserted and recentPlayIsclick is set.
                    if (db.columnExistsforplay(lid)) {
                        db.updateLib(lid);
                    } else {
                        db.insertUser(lm, new Date(), false);
                        Constants.recentPlayIsclick = true;
                    }
                    // play is false while audio is playing or loading and true when the next tap
                    // should start it.
                    play = false;
                }
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Online, the stream URL is fetched and playback resumes at act_duration. Offline, the
     * downloaded copy is used instead.
     */
    private void lecturePlay(int act_duration) {
        String audioUrl = "https://www.lecture-host.example/services/library/media/?id=" + lecid;
        isPrepared = false;
        if (UtilityFile.isNetworkAvailable(getActivity())) {
            getAudioUrl(Integer.parseInt(lecid), getToken(), "audiourl", act_duration);
        } else {

            playOffline(act_duration);
        }
    }

    private void playOffline(int act_duration) {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        }
        String offlineUrl = db.getDownloadedUrl(lecid);
        if (offlineUrl == null) {
            UtilityFile.showOfflineToastMessage(getContext());
            play_btn_audio.setVisibility(View.VISIBLE);
            play_btn_audio.setImageResource(R.drawable.courseflowbutton);
            mProgressDialog.setVisibility(View.GONE);
        } else {
            u = Uri.parse(offlineUrl);
            try {
                if (mMediaPlayer != null) {
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(offlineUrl);
                    mMediaPlayer.prepareAsync();
                }
            } catch (NullPointerException e) {
            } catch (IOException e) {
                e.printStackTrace();
            }
            int duration = 0;
            // Unlike playPrevious, nothing here catches a NumberFormatException from a non-numeric
            // bookmark.
            String book_mark = lm.getBookmark();
            if (book_mark != null)
                duration = Integer.parseInt(book_mark);
            mProgressDialog.setVisibility(View.VISIBLE);
            play_btn_audio.setVisibility(View.GONE);
            seek = true;
            // an explicit start position wins over the stored bookmark
            if (act_duration != 0) {
                seeksces = act_duration;
            } else {
                seeksces = duration;
            }
            seekUpdation();
            if (mMediaPlayer != null) savedDuration = mMediaPlayer.getDuration();
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            Bundle bundle = new Bundle();
            bundle.putString("lecture_Id", lecid);
            mFirebaseAnalytics.logEvent("Offline_lecture_Play", bundle);
            if (db.columnExistsforplay(lecid)) {
                db.updateLib(lecid);
            } else {
                db.insertUser(lm, new Date(), false);
                Constants.recentPlayIsclick = true;
            }
            play = false;
        }
    }

    private void playLecture() {
        // When current_lecture is "true", the shared player in Constants is reused and shown in
        // its current state, not reloaded.
        if (Constants.current_lecture.equalsIgnoreCase("true")) {
            if (Constants.mediaPlayer != null)
                mMediaPlayer = Constants.mediaPlayer;

            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                if (mProgressDialog.getVisibility() == View.VISIBLE) {
                    mProgressDialog.setVisibility(View.GONE);
                }

                play_btn_audio.setVisibility(View.VISIBLE);
                play_btn_audio.setImageResource(R.drawable.courseflowpause);
                seekBar_luminosite.setMax(mMediaPlayer.getDuration());
                seekUpdation();
                play = false;
                apf.audiostate("start", lm);
            } else {
                apf.audiostate("pause", lm);
                if (mProgressDialog.getVisibility() == View.VISIBLE) {
                    mProgressDialog.setVisibility(View.GONE);
                    play_btn_audio.setVisibility(View.VISIBLE);
                }
                play_btn_audio.setImageResource(R.drawable.courseflowbutton);
                play = true;
                if (mMediaPlayer != null)
                    seekBar_luminosite.setMax(mMediaPlayer.getDuration());
                // When paused, the seek bar and time label show the position saved in
                // Constants.playduration.
                seekBar_luminosite.setProgress(Constants.playduration);
                millisecondsToString(Constants.playduration);
            }

        } else if (UtilityFile.isNetworkAvailable(getActivity())) {
            String bookmark = "https://www.lecture-host.example/services/library/bookmark?id=" + lecid;
            // Online, the server bookmark is fetched first. Offline, playOffline(0) falls back to
            // the locally stored bookmark.
            getBookMark(Integer.parseInt(lecid), getToken());
        } else {
            playOffline(0);
        }
    }

    /**
     * answer is true for a final submit and false for a save. Only a final submit is blocked when
     * questions are unanswered.
     */
    private void saveOrsubmitTestAnswers(boolean answer) {
        if (clickedon.equalsIgnoreCase("pretest")) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            Bundle bundle = new Bundle();
            bundle.putString("lecture_id", lecid);
            bundle.putString("userid", Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID"));
            mFirebaseAnalytics.logEvent("submit_pretest", bundle);

            JSONArray array = new JSONArray();
            JSONObject obj;
            int unanswered = 0;
            try {
                // If arr_pretest is null, the loop is cut short and unanswered stays 0. An empty
                // Responses array is then sent, even on submit.
                try {
                    // Answers are keyed by question index as a string. For example, with 5
                    // questions and keys "0", "2" and "3", three responses are collected and
                    // unanswered is 2. A submit then shows the popup, while a save sends the
                    // three.
                    for (int i = 0; i < arr_pretest.size(); i++) {
                        if (questionsOptionsList.has(String.valueOf(i))) {
                            obj = questionsOptionsList.getJSONObject(String.valueOf(i));
                            array.put(obj);
                        } else {
                            unanswered++;
                        }
                    }
                } catch (NullPointerException e) {
                    Log.e("In APF", "saveorsubmit crash");
                }
                if (answer) {
                    if (unanswered > 0) {
                        showPopUp("Unanswered");
                        return;
                    }
                }
                JSONObject requestdata = new JSONObject();
                requestdata.put("Responses", array);
                requestdata.put("AccreditationTestID", acre_testid);
                requestdata.put("Submitted", answer);
                String jsonStringreq = requestdata.toString();


                // The current time in milliseconds serves as the id of the queued offline request.
                long requestId = System.currentTimeMillis();
                if (!UtilityFile.isNetworkAvailable(getContext())) {
                    db.OfflineRequestInsert("pretest", "" + requestId, jsonStringreq, "1", lecid, "");
                    Toast.makeText(getContext(), "Request saved successfully and synced when your online", Toast.LENGTH_LONG).show();
                } else {
                    postPreTest(RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                            , requestdata.toString()), getToken(), "posttest", lecid);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else if (clickedon.equalsIgnoreCase("posttest")) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            Bundle bundle = new Bundle();
            bundle.putString("lecture_id", lecid);
            bundle.putString("userid", Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID"));
            mFirebaseAnalytics.logEvent("submit_posttest", bundle);
            // A "Re Take" label means a result is on screen. Pressing it clears the answers and
            // sets alredyanswered to 0, so the next submit posts a new attempt.
            if (submit.getText().toString().equalsIgnoreCase("Re Take")) {
                submit.setText("submit");
                save.setVisibility(View.GONE);
                alredyanswered = 0;
                if (instructiontext.getVisibility() == View.GONE)
                    instructiontext.setVisibility(View.VISIBLE);
                instructiontext.setText("You should complete this Posttest only after listening to the audio after listening to the audio program and reviewing the Written Summary. You may retake this test as many times as necessary to earn a passing score.");
                clearAnswers();
            } else {
                JSONArray array = new JSONArray();
                JSONObject obj;
                int unanswered = 0;
                try {

                    for (int i = 0; i < arr_pretest.size(); i++) {
                        if (questionsOptionsList.has(String.valueOf(i))) {
                            obj = questionsOptionsList.getJSONObject(String.valueOf(i));
                            array.put(obj);
                        } else {
                            unanswered++;
                        }

                    }
                    if (answer) {
                        if (unanswered > 0) {
                            showPopUp("Unanswered");
                            return;
                        }
                    }
                    // isAllanswered records whether this send was a final submit.
                    isAllanswered = answer;
                    JSONObject requestdata = new JSONObject();
                    requestdata.put("Responses", array);
                    requestdata.put("AccreditationTestID", acre_testid);
                    requestdata.put("Submitted", answer);
                    String jsonStringreq = requestdata.toString();

                    long requestId = System.currentTimeMillis();
                    if (!UtilityFile.isNetworkAvailable(getContext())) {
                        // Posttest answers are cleared once the request is queued offline. Pretest
                        // answers are kept.
                        questionsOptionsList = new JSONObject();
                        db.OfflineRequestInsert("posttest", "" + requestId, jsonStringreq, "1", lecid, "");
                        Toast.makeText(getContext(), "Request saved successfully and synced when your online", Toast.LENGTH_LONG).show();
                    } else {
                        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestdata.toString());

                        // an earlier attempt exists, so update it instead of posting a new one
                        if (alredyanswered > 0) {
                            String url = "https://www.lecture-host.example/services/attempts?id=" + String.valueOf(attemptId);

                            partialPostTest(attemptId, body, getToken());

                        } else {
                            postPreTest(body, getToken(), "postposttest", lecid);
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (clickedon.equalsIgnoreCase("evaluation")) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            Bundle bundle = new Bundle();
            bundle.putString("lecture_id", lecid);
            bundle.putString("userid", Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID"));
            mFirebaseAnalytics.logEvent("submit_evaluation", bundle);

            // Evaluation answers are not checked for unanswered items before sending.
            JSONObject requestdata = getEvaluationRequest();
            String jsonStringreq = requestdata.toString();
            long requestId = System.currentTimeMillis();
            if (!UtilityFile.isNetworkAvailable(getContext())) {
                db.OfflineRequestInsert("evaluation", "" + requestId, jsonStringreq, "1", lecid, "");
                Toast.makeText(getContext(), "Request saved successfully and synced when your online", Toast.LENGTH_LONG).show();
            } else {
                postEvaluation(RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                        , requestdata.toString()), getToken(), lecid);
            }


        }
    }


}
