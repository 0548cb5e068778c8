package Fragments;

import Adapters.CourselistAdapter;
import Adapters.PostTestAdapter;
import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.analytics.FirebaseAnalytics;

import commonutil.Constants;

import database.DBHelper;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import models.LectureModel;
import models.OfflineRequest;
import models.PretestModel;

import mvp.views.AdaptertoActivity;
import mvp.views.AudioPlayerInterface;
import mvp.views.PostResultInterface;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.norradex.continuum.R;
import org.json.JSONException;
import org.json.JSONObject;

import sync.AttemptHttpOfflinePost;
import util.UtilityFile;

/**
 * This fragment plays a lecture's audio and moves through the shared lecture list. It seeks in 30
 * s steps, keeps bookmarks both locally and on the server, handles post-test answers, and flushes
 * queued offline requests. AttemptHttpOfflinePost receives this fragment as its result callback.
 */
public class AudioPlayerFragment extends Fragment implements View.OnClickListener, AdaptertoActivity, PostResultInterface {
    MediaPlayer mMediaPlayer;
    SeekBar seekBar_luminosite;
    ImageView play_btn_audio;
    ArrayList<String> list;
    AdaptertoActivity ada;
    // true while the course list is hidden
    boolean s = true;
    RecyclerView courses_list, posttest;

    Button submit;
    AudioPlayerInterface apf;
    boolean play = true;
    private FirebaseAnalytics mFirebaseAnalytics;
    ProgressBar mProgressDialog;
    /**
     * The skip distance in milliseconds for the forward and back buttons, which log as the _30
     * seek events.
     */
    int time = 30000;
    private String initialSync;
    private boolean isPrepared;


    String lecid;
    DBHelper db;
    LectureModel lm;
    LinearLayout audioplayer_layout;
    Uri u;
    Handler seekHandler = new Handler();
    public JSONObject questionsOptionsList = new JSONObject();
    private int savedDuration = 0;
    private int playDuration = 0;
    private boolean seek = false;
    private int seeksces = 0;
    private boolean next = true;


    private boolean displayRatingText = false;

    private boolean isSaveButtonCliced = false;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.previous:
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                Bundle analytics = new Bundle();
                analytics.putString("lecture_Id", lecid);
                analytics.putString("userid", Constants.getStringFromSP(getContext(),"ADF_CUSTOMER_ID"));
                mFirebaseAnalytics.logEvent("lecture_rewind", analytics);

                // Cleared so the lecture reached next starts from the beginning instead of
                // resuming a stale position.
                Constants.playduration = 0;

                s = true;
                courses_list.setVisibility(View.GONE);
                submit.setVisibility(View.GONE);
                int lectureLocation = Constants.SELECTED_LECTURE_POSITION - 1;
                // -1 means the first lecture is selected, so there is nothing before it.
                if (lectureLocation == -1) {
                    Toast.makeText(getActivity(), "No items", Toast.LENGTH_SHORT).show();
                } else if (Constants.audio_lecture_model.get(lectureLocation).getStatusfriendly().equalsIgnoreCase("Not started")) {
                    showNotStartedAlert("previous");
                } else {
                    playDuration = 0;
                    play = true;
                    playPrevious();
                }
                break;
            case R.id.next:
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                Bundle anal = new Bundle();
                anal.putString("lecture_Id", lecid);
                anal.putString("userid", Constants.getStringFromSP(getContext(),"ADF_CUSTOMER_ID"));
                mFirebaseAnalytics.logEvent("lecture_forward", anal);

                Constants.playduration = 0;

                lectureLocation = Constants.SELECTED_LECTURE_POSITION + 1;

                // Position + 1 equal to the list size means the current lecture is already the
                // last one.
                if (Constants.audio_lecture_model.size() == lectureLocation) {
                    Toast.makeText(getActivity(), "No Items", Toast.LENGTH_SHORT).show();

                } else if (Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION).getStatusfriendly().equalsIgnoreCase("Not started")) {
                    showNotStartedAlert("next");
                } else {
                    playDuration = 0;
                    playNext();
                }
                break;
            case R.id.play_btn_audio:
                // A playing player is paused first and its position is written as the bookmark in
                // milliseconds. Offline, the position also goes to the offline bookmark table,
                // inserting when the lookup returns "NA" and updating otherwise.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying())
                {
                    int currentPos = mMediaPlayer.getCurrentPosition();
                    db.updateBookMark(lecid,currentPos+"","");
                    db.updateRecentBookMark(lecid,currentPos+"");
                          if(!UtilityFile.isNetworkAvailable(getActivity()))
                          {
                              if(db.getOfflineBookMark(lecid).equalsIgnoreCase("NA"))
                              {

                                  db.offlineBookmarkInsert(lecid,Constants.mediaPlayer.getCurrentPosition()+"");
                              }
                              else
                              {
                                  db.updateOffineBookmark(lecid,Constants.mediaPlayer.getCurrentPosition()+"");
                              }

                          }

                    apf.audiostate("pause", lm);

                    mMediaPlayer.pause();
                    // The seek bar max is set to the track duration, so this progress is a
                    // position in milliseconds.
                    playDuration = seekBar_luminosite.getProgress();
                    Constants.playduration = playDuration;

                }
                if (play) {

                    audioplayer_layout.setEnabled(false);

                    // When the lecture is already current, playback restarts at the shared
                    // Constants.playduration position.
                    if(Constants.current_lecture.equalsIgnoreCase("true"))
                    {

                        if(mMediaPlayer != null)
                        {
                            mMediaPlayer.start();
                            mMediaPlayer.seekTo(Constants.playduration);
                        }

                        apf.audiostate("start", lm);


                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                        Bundle playanal = new Bundle();
                        playanal.putString("lecture_Id", lecid);
                        playanal.putString("userid", Constants.getStringFromSP(getContext(),"ADF_CUSTOMER_ID"));
                        mFirebaseAnalytics.logEvent("lecture_play", playanal);

                        if (mMediaPlayer != null) {
                            savedDuration = mMediaPlayer.getDuration();

                        }

                        seekUpdation();
                        play = false;
                    }
                    else
                    {
                        // A nonzero Constants.playduration means an earlier pause left a position,
                        // so playback resumes at playDuration instead of registering a fresh play.
                        if (Constants.playduration != 0) {
                            if(mMediaPlayer != null)
                            {
                                mMediaPlayer.start();
                                Constants.mediaPlayer = mMediaPlayer;
                            }

                            seekBar_luminosite.setProgress(playDuration);
                            if(mMediaPlayer != null)
                            {
                                mMediaPlayer.seekTo(playDuration);
                            }
                            apf.audiostate("start", lm);
                            play = false;
                        } else {

                            // Online, this path only records the play in the library table and
                            // sets no data source here. Offline, it needs a downloaded copy;
                            // without one it returns early and leaves play true.
                            if (UtilityFile.isNetworkAvailable(getContext())) {

                                if (db.columnExistsforplay(lecid)) {
                                    db.updateLib(lecid);

                                } else {
                                    db.insertUser(lm, new Date(), false);

                                    Constants.recentPlayIsclick = true;

                                }

                                play = false;
                            }
                            else
                            {

                                String url = db.getDownloadedUrl(lecid);

                                // A null URL means no downloaded copy exists, so nothing can be
                                // played offline.
                                if (url == null) {
                                    UtilityFile.showOfflineToastMessage(getContext());
                                    return;
                                }
                                u = Uri.parse(url);
                                try {
                                    if (mMediaPlayer != null) {
                                        mMediaPlayer.reset();
                                        mMediaPlayer.setDataSource(url);
                                        mMediaPlayer.prepareAsync();
                                    }
                                }catch(NullPointerException e)
                                {

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }


                                // The library row is updated if one exists for this lecture.
                                // Otherwise it is inserted, and the recent-play flag is raised.
                                if (db.columnExistsforplay(lecid)) {
                                    db.updateLib(lecid);


                                } else {
                                    db.insertUser(lm, new Date(), false);

                                    Constants.recentPlayIsclick = true;                                }

                                play = false;

                            }


                            play_btn_audio.setImageResource(R.drawable.courseflowpause);
                            if(mMediaPlayer != null)
                            {
                                mMediaPlayer.start();
                                Constants.mediaPlayer = mMediaPlayer;
                                audioplayer_layout.setEnabled(true);
                                seekBar_luminosite.setMax(mMediaPlayer.getDuration());
                                savedDuration = mMediaPlayer.getDuration();
                                apf.audiostate("start", lm);
                                seekUpdation();
                            }
                        }

                    }


                } else if (!play) {
                    // Pausing through this branch needs a network. Offline, only a toast is shown,
                    // and play stays false with the player untouched.
                    if(UtilityFile.isNetworkAvailable(getContext()))
                    {
                        play_btn_audio.setImageResource(R.drawable.courseflowbutton);
                        play = true;


                        try {
                            // The server bookmark is sent in whole seconds while the local copy
                            // passed alongside stays in milliseconds. For example, a position of
                            // 95400 ms posts 95 and keeps "95400". A null player or lecture model
                            // lands in the NullPointerException catch, and that only skips the
                            // upload.
                            long seconds = TimeUnit.MILLISECONDS.toSeconds(Constants.mediaPlayer.getCurrentPosition());
                            JSONObject json = new JSONObject();
                            try {
                                json.put("Lecture",lm.getLectureid());
                                json.put("Bookmark",seconds);
                                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json.toString());
                                putBookmarks(lm.getLectureid(),body,getToken(),Constants.mediaPlayer.getCurrentPosition()+"");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }catch (NullPointerException e)
                        {
                            e.printStackTrace();
                        }
                        if (mMediaPlayer != null) {
                            if (mMediaPlayer.isPlaying()) {
                                mMediaPlayer.pause();
                                apf.audiostate("pause", lm);

                                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                                Bundle pauseanal = new Bundle();
                                pauseanal.putString("lecture_Id", lecid);
                                pauseanal.putString("userid", Constants.getStringFromSP(getContext(),"ADF_CUSTOMER_ID"));
                                mFirebaseAnalytics.logEvent("lecture_pause", pauseanal);

                            }
                        }
                    }
                    else
                    {
                        UtilityFile.showOfflineToastMessage(getContext());
                    }
                }

                break;
            case R.id.save:

                // The flag is set only for save. Submit goes through the same method with true.
                isSaveButtonCliced = true;
                saveOrsubmitTestAnswers(false);

                break;

            case R.id.submit:

                saveOrsubmitTestAnswers(true);

                break;

            case R.id.dropdown_courseactivities:
                if (s) {


                    ArrayList<OfflineRequest> postRequest = db.GetOfflineRequests(lecid);

                    // While requests are still queued and a network is present, they are posted
                    // and the list stays closed, with s still true. The list opens only when
                    // nothing is queued or the device is offline. Each post gets its index and the
                    // total count.
                    if(postRequest.size() > 0 && UtilityFile.isNetworkAvailable(getContext()))
                    {
                        for (int i = 0; i < postRequest.size(); i++) {
                            OfflineRequest offlineRequest = postRequest.get(i);

                            // Requests typed "evaluation" go to the evaluation endpoint and all
                            // others go to the attempts endpoint. A request whose stored text is
                            // not valid JSON is skipped.
                            if (offlineRequest.getRequesttype().equalsIgnoreCase("evaluation")) {
                                JSONObject postObject = null;
                                try {
                                    postObject = new JSONObject(offlineRequest.getOfflinerequest());
                                    new AttemptHttpOfflinePost(getActivity(), this, true, true, false, "https://www.lectures.example/services/evaluations/evaluationv2", "offlinepost", postObject,offlineRequest,i,postRequest.size()).execute();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                JSONObject postObject = null;
                                try {
                                    postObject = new JSONObject(offlineRequest.getOfflinerequest());
                                    new AttemptHttpOfflinePost(getActivity(), this, true, true, false, "https://www.lectures.example/services/attempts", "offlinepost", postObject,offlineRequest,i,postRequest.size()).execute();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                        }

                    }
                    else
                    {

                        s = false;
                        ((CourselistAdapter) courses_list.getAdapter()).setSkills(getCourses());
                        courses_list.getAdapter().notifyDataSetChanged();
                        courses_list.setVisibility(View.VISIBLE);
                    }


                }

                else {
                    s = true;
                    courses_list.setVisibility(View.GONE);
                }
                break;

            case R.id.close_audio:

                ada.navigate("closeaudio", "closeaudio");
                break;

            case R.id.courseflowforward:

                if (mMediaPlayer != null) {
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    Bundle fanalytics = new Bundle();
                    fanalytics.putString("lecture_Id", lecid);
                    fanalytics.putString("userid", Constants.getStringFromSP(getContext(),"ADF_CUSTOMER_ID"));
                    mFirebaseAnalytics.logEvent("lecture_seek_forward_30", fanalytics);

                    // Offline with no downloaded copy, the seek is dropped without any change.
                    if(!UtilityFile.isNetworkAvailable(getActivity()))
                    {

                        String offlineurl = db.getDownloadedUrl(lecid);
                        if(offlineurl == null)
                        {

                            return;
                        }
                    }
                    // The seek happens only when the target is strictly before the end, so within
                    // 30 s of the end nothing moves. Example: at 100000 ms of a 200000 ms track,
                    // the target is 130000.
                    if ((mMediaPlayer.getCurrentPosition() + time) < mMediaPlayer.getDuration()) {
                        int curProgress = (mMediaPlayer.getCurrentPosition() + time);

                        mMediaPlayer.seekTo(curProgress);
                        seekBar_luminosite.setProgress(curProgress);
                        String currTime = millisecondsToString(curProgress);

                        playDuration = curProgress;
                        Constants.playduration = playDuration;
                        startbookmark();
                    }
                }
                break;

            case R.id.courseflowbackward:


                if (mMediaPlayer != null) {


                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    Bundle banalytics = new Bundle();
                    banalytics.putString("lecture_Id", lecid);
                    banalytics.putString("userid", Constants.getStringFromSP(getContext(),"ADF_CUSTOMER_ID"));
                    mFirebaseAnalytics.logEvent("lecture_seek_back_30", banalytics);
                    if(!UtilityFile.isNetworkAvailable(getActivity()))
                    {

                        String offlineurl = db.getDownloadedUrl(lecid);
                        if(offlineurl == null)
                        {

                            return;
                        }
                    }
                    // The seek happens only when the target stays above 0, with no clamping. At
                    // 20000 ms the button does nothing.
                    if ((mMediaPlayer.getCurrentPosition() - time) > 0) {
                        int curProgress = (mMediaPlayer.getCurrentPosition() - time);

                        mMediaPlayer.seekTo(curProgress);
                        seekBar_luminosite.setProgress(curProgress);
                        String currTime = millisecondsToString(curProgress);

                        playDuration = curProgress;
                        Constants.playduration = playDuration;
                    }
                }
                break;


            case R.id.ratingtext:

                displayRatingText = false;
                launchMarket();
                break;
        }

    }

    /**
     * Answers marked 2 are kept. Every other answer is reset to -1 and removed from
     * questionsOptionsList, which is keyed by the question index as a string. Every question ends
     * up marked as submitted.
     */
    private void clearAnswers() {


        PostTestAdapter pretestquestions = ((PostTestAdapter) posttest.getAdapter());
        ArrayList<PretestModel> pretestModels = pretestquestions.getPretestModel();

        for (int i = 0; i < pretestModels.size(); i++) {
            if (pretestModels.get(i).getIsCorrectAnswer() != 2)
            {
                PretestModel pretestModel = pretestModels.get(i);
                pretestModel.setIsCorrectAnswer(-1);
                pretestModel.setSelectedOption(-1);

                questionsOptionsList.remove(String.valueOf(i));

            }
            else
            {
                pretestModels.get(i).setIsCorrectAnswer(2);
            }

            pretestModels.get(i).setSubmitted(true);
        }

        for (int i = 0; i < pretestModels.size(); i++) {

        }
        posttest.getAdapter().notifyDataSetChanged();

    }


    /**
     * The dialog closes on an outside touch or on CLOSE, and it shows fixed title and message
     * text.
     */
    private void showAlert(String message) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        final View alertView = getActivity().getLayoutInflater().inflate(R.layout.no_internet_connection, null);
        alertDialogBuilder.setView(alertView);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();

        TextView tvdismiss = (TextView) alertView.findViewById(R.id.tv_dismiss);
        TextView tvTitle = (TextView) alertView.findViewById(R.id.tv_app_title);
        TextView tvAlertMessage = (TextView) alertView.findViewById(R.id.tv_alert_message);

        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("Sorry");
        tvdismiss.setText("CLOSE");
        tvAlertMessage.setText("You don't have access to any course on this playlist, please review"
                + "your membership expiration date.");

        tvdismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

            }
        });

    }

    /**
     * This method advances to the next lecture in Constants.audio_lecture_model. Online, it
     * fetches the stream URL. Offline, it prepares the downloaded file.
     */
    private void playNext() {
        s = true;
        courses_list.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);

        next = false;
        play = true;
        try {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
            }

            // The position and lecture id are saved to shared preferences before the bounds checks
            // below. A later failure or early return leaves the position already advanced.
            Constants.SELECTED_LECTURE_POSITION = Constants.SELECTED_LECTURE_POSITION + 1;
            Constants.setStringToSP(getActivity().getApplicationContext(), "lectureposition", String.valueOf(Constants.SELECTED_LECTURE_POSITION));
            String lectureid = Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION).getLectureid();
            Constants.setStringToSP(getActivity().getApplicationContext(), "lecture_id", String.valueOf(lectureid));

            final String aurl = "https://www.lectures.example/services/library/media/?id=" + lectureid;

            lecid = "" + lectureid;
            initialSync = db.getlectureSync(lecid);
            Constants.syncLectureId = lecid;
            if (UtilityFile.isNetworkAvailable(getActivity())) {
                // A sync runs only online and only when the stored sync flag for this lecture is
                // "0".
                if (initialSync.equalsIgnoreCase("0")) {
                    callSyncMethod(lecid);

                }
            }



            // An empty list, or a position past its size, is logged to analytics and stops here
            // before any player setup.
            if (Constants.audio_lecture_model != null && Constants.audio_lecture_model.size() == 0) {
                Toast.makeText(getActivity(), "Something went wrong. Please try again", Toast.LENGTH_LONG).show();
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                Bundle bundle = new Bundle();
                bundle.putString("lecture_Id", lecid);
                bundle.putString("Playlist_Id", Constants.getStringFromSP(getActivity(),"SELECTED_INDIVIDUAL_PLAYLIST_ID"));
                bundle.putString("userid", Constants.getStringFromSP(getActivity(),"ADF_CUSTOMER_ID"));
                mFirebaseAnalytics.logEvent("Lecture_model_size_ApF", bundle);
                return;
            } else if (Constants.audio_lecture_model != null && Constants.SELECTED_LECTURE_POSITION > Constants.audio_lecture_model.size()) {
                Toast.makeText(getActivity(), "Something went wrong. Please try again", Toast.LENGTH_LONG).show();
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                Bundle bundle = new Bundle();
                bundle.putString("lecture_Id", Constants.getStringFromSP(getActivity(),"lecture_id"));
                bundle.putString("Playlist_Id", Constants.getStringFromSP(getActivity(),"SELECTED_INDIVIDUAL_PLAYLIST_ID"));
                bundle.putString("userid", Constants.getStringFromSP(getActivity(),"ADF_CUSTOMER_ID"));
                mFirebaseAnalytics.logEvent("Lecture_model_size_ApF", bundle);
                return;
            }

            setupdata();
            apf.audiostate("pause", lm);

            if (UtilityFile.isNetworkAvailable(getActivity())) {

                // Cleared before the new URL is requested so the old preparation state is not
                // reused for the next lecture.
                isPrepared = false;

                // A non-numeric lecture id throws NumberFormatException. The catch-all below only
                // prints it.
                getAudioUrl(Integer.parseInt(lectureid), getToken(), "audiourl", 0);
            } else {


                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                    }
                }

                String url = db.getDownloadedUrl(lecid);
                if (url == null) {
                    UtilityFile.showOfflineToastMessage(this.getContext());
                    mMediaPlayer.seekTo(0);
                    seekUpdation();
                    play_btn_audio.setVisibility(View.VISIBLE);
                    play_btn_audio.setImageResource(R.drawable.courseflowbutton);
                    mProgressDialog.setVisibility(View.GONE);
                    return;
                }
                u = Uri.parse(url);

                try {

                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(url);
                    mMediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A missing bookmark starts at 0. A non-numeric one throws, and the catch-all
                // below ends the offline setup at that point.
                String offbk = lm.getBookmark();
                int offmarkseek = 0;

                if(offbk != null)
                {
                    offmarkseek = Integer.parseInt(offbk);
                }

                mProgressDialog.setVisibility(View.VISIBLE);
                play_btn_audio.setVisibility(View.GONE);
                // The bookmark is held in seeksces with seek set, rather than applied to the
                // player straight away while prepareAsync is still pending.
                seek = true;
                seeksces = offmarkseek;
                seekUpdation();
                savedDuration = mMediaPlayer.getDuration();
                if (db.columnExistsforplay(lecid)) {
                    db.updateLib(lecid);


                } else {
                    db.insertUser(lm, new Date(), false);
                    Constants.recentPlayIsclick = true;


                }
                play = false;
            }



        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * The reset is posted to the seek bar so it runs on the UI thread. The bar goes to 0 whatever
     * pos is.
     */
    private void postSeekBar(int pos) {
        seekBar_luminosite.post(new Runnable() {
            @Override
            public void run() {
                seekBar_luminosite.setProgress(0);
            }
        });
    }


    /**
     * This call repeats itself every 100 ms through run while mMediaPlayer is non-null. Each call
     * posts its own chain, and every chain ends only once mMediaPlayer is null.
     */
    public void seekUpdation() {
        if (mMediaPlayer != null) {
            String currTime = millisecondsToString(mMediaPlayer.getCurrentPosition());
            seekBar_luminosite.setProgress((int) (mMediaPlayer.getCurrentPosition()));
            seekHandler.postDelayed(run, 100);
        } else {
            String currTime = millisecondsToString(0);
            seekBar_luminosite.setProgress(0);
        }
    }

    /**
     * This task goes quiet once mMediaPlayer is null, so clearing the player stops the seek bar
     * updates.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null) {


                seekUpdation();

            }
        }
    };





}
