package Fragments;

import Adapters.CourselistAdapter;
import Adapters.EvaluationAdapter;
import Adapters.PostTestAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import commonutil.Constants;

import database.DBHelper;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import models.AnswerModel;
import models.Course;
import models.EvaluationAnswerModel;
import models.EvaluationModel;
import models.LectureModel;
import models.OfflineRequest;
import models.PretestModel;

import mvp.views.AdaptertoActivity;
import mvp.views.AudioPlayerInterface;
import mvp.views.PostResultInterface;
import mvp.views.StartBookMark;
import okhttp3.Cookie;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.norradex.continuum.R;
import org.norradex.membership.activities.MainActivity;
import org.norradex.membership.activities.MyApplication;
import org.norradex.membership.activities.WebviewActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit.QuestionsModel;
import retrofit.RetrofitInstance;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import sync.AttemptHttpOfflinePost;
import sync.EasyHttpClient;

import util.PreferencesManager;
import util.UtilityFile;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AudioPlayerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AudioPlayerFragment extends Fragment implements View.OnClickListener, AdaptertoActivity, PostResultInterface {
    /**
     * Bundle keys under which newInstance stores its two string arguments; onCreate calls
     * getArguments but reads neither key back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so the listener passed to the most recent newInstance call is the one every instance
     * uses. stopbookmark calls startBookMark on it during onPause, so newInstance must have run
     * before the fragment first pauses.
     */
    private static StartBookMark bookMark;
    /**
     * Host activity cast to AdaptertoActivity in onCreateView; the close button sends
     * navigate("closeaudio", "closeaudio") through it so the host can close this screen.
     */
    AdaptertoActivity ada;
    /**
     * Host activity cast to AudioPlayerInterface; it receives audiostate("start" or "pause", lm)
     * whenever playback starts, pauses or switches lecture. The host must implement both
     * interfaces, or the casts in onCreateView throw ClassCastException.
     */
    AudioPlayerInterface apf;
    /**
     * PrivateUrl from the latest audio URL reply; it is also copied to
     * Constants.CURRENT_AUDIO_URL_STR and cached with LectureUrlInsert before being handed to the
     * player.
     */
    String audio_url_str;
    RecyclerView courses_list;
    DBHelper db;
    /**
     * Looked up in the activity's layout, not this fragment's view; onCreateView hides it together
     * with bottom_player, so the activity layout must contain both ids.
     */
    LinearLayout info_layout;
    LinearLayout bottom_player;
    private LinearLayout testlayout;
    private TextView testtype;
    LinearLayout audioplayer_layout;
    MainActivity parentacty;
    /**
     * Responses built by the last getEvaluationRequest call; replaced with a new array on every
     * call, so it never mixes two submissions.
     */
    JSONArray commentsArray;
    JSONArray jh = new JSONArray();
    ProgressDialog syncProgressDialog;
    /**
     * Sync flag of the current lecture from db.getlectureSync. The value "0" makes onCreateView,
     * playPrevious and playNext start callSyncMethod when online; the sync chain finishes by
     * writing "1" with lectureSyncInsert, which stops later restarts.
     */
    private String initialSync;
    String syncLectureId;

    // true while the course list is hidden
    boolean s = true;
    /**
     * true while the button shows the play icon, so the next tap on play_btn_audio starts or
     * resumes; false while the pause icon is shown and a tap pauses.
     */
    boolean play = true;
    boolean paus = false;
    /**
     * Count of saved responses restored from an earlier unfinished posttest attempt. Above zero, a
     * posttest submit updates attempt attemptId through partialPostTest instead of posting a new
     * attempt. A failed posttest that was only saved sets it to 3; Re Take resets it to 0.
     */
    int alredyanswered = 0;
    Button save;
    TextView credit_length;
    LinearLayout audio_property;
    /**
     * AccreditationTestId of the first question in the pretest reply received during a lecture
     * sync; an empty value skips the earlier-attempt lookup that continues the sync.
     */
    String pre_acre_testid;
    /**
     * Id of the attempt that partialPostTest updates; taken from the "ID" of a posttest submission
     * reply or from "AttemptId" of the first restored response, and 0 while neither has been read.
     */
    int attemptId = 0;
    /**
     * Attempt id string copied onto every parsed question model; read from the reply's "ID" field
     * or from the cached copy's.
     */
    String attempt_id;
    RecyclerView posttest;
    SeekBar seekBar_luminosite;
    ImageView association_logo;
    ImageView brand_logo;
    /**
     * Test id sent with each submission. testparser and retrofitParse overwrite it for every
     * question they parse, so after parsing it holds the last question's value.
     */
    String acre_testid;
    String post_acre_testid;
    TextView audio_duration;
    ImageView play_btn_audio;
    ImageView dropdown_courseactivities;
    /**
     * Which test step is open: "pretest", "posttest" or "evaluation", set by navigate.
     * saveOrsubmitTestAnswers branches on it, so save and submit act only after one of those steps
     * has been opened.
     */
    String clickedon;
    LinearLayout audio_parent_layout;
    ArrayList<String> list;
    /**
     * Seek step in milliseconds for the forward and back buttons: 30000 ms is 30 seconds of audio
     * per tap.
     */
    int time = 30000;
    ImageView courseflowbackward_;
    ImageView courseflowforward_;
    ImageView close_audio;
    ImageView next_;
    ImageView previous_;
    /**
     * Bound to the looper of the thread that constructs the fragment; run, and the view updates it
     * makes through seekUpdation, execute there.
     */
    Handler seekHandler = new Handler();
    /**
     * Despite the name, a ProgressBar; the playback code shows it while the player prepares and
     * hides it, with play_btn_audio shown again, once playback can be controlled.
     */
    ProgressBar mProgressDialog;
    TextView readings;
    /**
     * Evaluation questions built by doEvaluation; getEvaluationRequest reads the chosen options
     * and comments back from the same objects, so both must see the same list.
     */
    ArrayList<EvaluationModel> arrEvaluationModel;
    /**
     * Test questions built by testparser or retrofitParse; its size fixes how many keys of
     * questionsOptionsList a submission collects and how many count as unanswered.
     */
    ArrayList<PretestModel> arr_pretest;
    TextView ratingtext;
    TextView category;
    TextView board_review;
    TextView date_speaker;
    TextView lecture_name;
    private TextView instructiontext;
    Button submit;
    /**
     * The lecture at Constants.SELECTED_LECTURE_POSITION, reassigned by setupdata; playback,
     * status updates and credit texts read it, so setupdata must run after each position change
     * and before the new source is loaded.
     */
    LectureModel lm;
    TextView notest;
    String lectureUrl;
    /**
     * Current lecture id as a string, kept equal to the shared preference "lecture_id" by
     * playPrevious and playNext. Many calls pass Integer.parseInt(lecid), so it must hold a
     * number.
     */
    String lecid;
    final int[] arr = {R.raw.a2, R.raw.a3};
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set by onPrepared and cleared before each new prepare; the completion listener and the
     * offline start path in the play button act only when it is true.
     */
    private boolean isPrepared;
    /**
     * Created in onCreate; playLecture replaces it with Constants.mediaPlayer when the lecture is
     * already loaded, so audio started from another screen keeps playing and is controlled here.
     */
    MediaPlayer mMediaPlayer;
    /**
     * Player duration in ms, read after starts and prepares.
     */
    private int savedDuration = 0;
    /**
     * Position in ms to resume at when play is tapped again; written on pause, on the 30-second
     * jumps and on bar drags, and reset to 0 on a lecture change.
     */
    private int playDuration = 0;
    /**
     * When true, onPrepared seeks to seeksces once and clears the flag, so a bookmark is applied
     * only to the source that was just prepared.
     */
    private boolean seek = false;
    /**
     * Start position in ms for the next prepare; an explicit non-zero start position wins,
     * otherwise the lecture's stored bookmark is used.
     */
    private int seeksces = 0;
    /**
     * Cleared by playNext and set again by onPrepared, so a completion event that arrives while
     * the next lecture is still preparing does not advance the list a second time.
     */
    private boolean next = true;
    /**
     * Bookmark timer; startbookmark replaces it and stopbookmark cancels it.
     */
    private Timer timer;
    private IntentFilter intentFilter;
    /**
     * Set by getEvaluationRequest when a submission has at least four "Strongly Agree" and one
     * "Excellent" answer; only then is the rating link shown after an evaluation.
     */
    private boolean displayRatingText = false;
    TextView speed;
    /**
     * true at normal speed; each tap on the speed label flips between 1.0x and 1.25x.
     */
    boolean playback = true;
    boolean isMediaplayerDone = false;
    /**
     * Copy of the submit flag of the last posttest request; a failed attempt that was fully
     * submitted turns the button into "Re Take", while a failed attempt that was only saved keeps
     * "Submit".
     */
    private boolean isAllanswered = false;
    /**
     * Set when save is tapped and cleared in postPreTest's success callback.
     */
    private boolean isSaveButtonCliced = false;
    /**
     * Selected answers keyed by question index as a string ("0", "1", ...).
     * saveOrsubmitTestAnswers collects keys 0 to arr_pretest.size()-1 and counts every missing key
     * as unanswered; clearAnswers removes the keys of questions to retake.
     */
    public JSONObject questionsOptionsList = new JSONObject();
    Uri u;

    TextView non_cme_text_posttest;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment AudioPlayerFragment.
     */
    public static AudioPlayerFragment newInstance(String param1, String param2, StartBookMark m) {
        AudioPlayerFragment fragment = new AudioPlayerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        // The listener goes into a static field, so this call replaces it for every instance, not
        // only the one returned.
        bookMark = m;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        getArguments();
        // Listeners are attached in onCreateView, so this player only reacts to prepare and
        // completion events once the view has been created.
        mMediaPlayer = new MediaPlayer();
        // Routes playback through the music stream, so the device's media volume controls it.
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * Ends playback of the current lecture without advancing; used when autoplay is off or the
     * list has no next item. It rewinds player and bar to zero, clears both saved resume
     * positions, moves an "In progress" lecture to "Listened" and reports "pause" to the host.
     */
    private void setAudioPlayerPause(MediaPlayer mp) {

        // A null player changes nothing, not even the icon.
        if (mp != null) {
            play_btn_audio.setImageResource(R.drawable.courseflowbutton);
            play = true;
            // Only a player that is still running is paused and logged; right after a completion
            // it normally is not, so no pause event is logged then.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                apf.audiostate("pause", lm);

                //analytics

                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                Bundle bundle = new Bundle();
                bundle.putString("lecture_Id", lecid);
                bundle.putString("userid", Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID"));
                mFirebaseAnalytics.logEvent("lecture_pause", bundle);
            }
            // Rewinding both the bar and the player makes the next tap on play start the lecture
            // from the beginning.
            seekBar_luminosite.setProgress(0);
            mp.seekTo(0);
            playDuration = 0;
            Constants.playduration = 0;
            // Only "In progress" moves to "Listened"; "Not started" and "Complete" keep their
            // status. Both status variants are updated, once with each flag value.
            if (lm.getStatusfriendly().equalsIgnoreCase("In progress")) {
                db.updateLectureStatus(lm.getLectureid(), "Listened", true);
                db.updateLectureStatus(lm.getLectureid(), "Listened", false);
            }
            play = true;
            apf.audiostate("pause", lm);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (inflater != null) {
            // With a null inflater no view exists and null is returned, so none of the setup below
            // runs.
            View view = inflater.inflate(R.layout.audio_player_layout, container, false);
            // The Retrofit instance is created before any call below uses apiInterface.
            RetrofitInstance.getInstance().createInstance();
            courses_list = view.findViewById(R.id.courses_list);
            close_audio = view.findViewById(R.id.close_audio);
            dropdown_courseactivities = view.findViewById(R.id.dropdown_courseactivities);
            audio_property = view.findViewById(R.id.audio_property);
            play_btn_audio = view.findViewById(R.id.play_btn_audio);
            seekBar_luminosite = view.findViewById(R.id.seekBar_luminosite);
            audio_duration = view.findViewById(R.id.audio_duration);
            courseflowforward_ = view.findViewById(R.id.courseflowforward);
            courseflowbackward_ = view.findViewById(R.id.courseflowbackward);
            previous_ = view.findViewById(R.id.previous);
            next_ = view.findViewById(R.id.next);
            brand_logo = view.findViewById(R.id.brand_logo);
            association_logo = view.findViewById(R.id.association_logo);
            db = DBHelper.getInstance(getContext());
            mProgressDialog = view.findViewById(R.id.progressBar);
            save = view.findViewById(R.id.save);
            save.setOnClickListener(this);
            submit = view.findViewById(R.id.submit);
            readings = view.findViewById(R.id.readings);
            ratingtext = view.findViewById(R.id.ratingtext);
            posttest = view.findViewById(R.id.posttest);
            category = view.findViewById(R.id.category);
            board_review = view.findViewById(R.id.board_review);
            lecture_name = view.findViewById(R.id.lecture_name);
            date_speaker = view.findViewById(R.id.date_speaker);
            credit_length = view.findViewById(R.id.credit_length);
            instructiontext = view.findViewById(R.id.instructiontext);
            notest = view.findViewById(R.id.notest);
            instructiontext.setVisibility(View.GONE);
            testlayout = view.findViewById(R.id.testlayout);
            testtype = view.findViewById(R.id.testtype);
            // Both views are looked up in the activity's layout and hidden here; nothing in this
            // fragment shows them again.
            info_layout = getActivity().findViewById(R.id.info_layout);
            info_layout.setVisibility(View.GONE);
            bottom_player = getActivity().findViewById(R.id.bottom_player);
            bottom_player.setVisibility(View.GONE);
            audioplayer_layout = view.findViewById(R.id.audioplayer_layout);
            speed = view.findViewById(R.id.audiospeed);
            non_cme_text_posttest = view.findViewById(R.id.non_cme_text_posttest);
            audio_parent_layout = view.findViewById(R.id.audio_parent_layout);
            // MediaPlayer.setPlaybackParams needs API 23 (M), so the speed control is made
            // invisible below that level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                speed.setVisibility(View.VISIBLE);
            } else {
                speed.setVisibility(View.INVISIBLE);
            }
            //interfaces

            ada = (AdaptertoActivity) getActivity();
            // The host activity must implement AdaptertoActivity and AudioPlayerInterface and be a
            // MainActivity; any other host makes these casts throw ClassCastException.
            apf = (AudioPlayerInterface) getActivity();
            parentacty = (MainActivity) getActivity();
            list = new ArrayList<>();

            // Lecture id chosen before this screen opened, read from shared preferences; it is
            // read again below once the list has been checked.
            lecid = Constants.getStringFromSP(getContext().getApplicationContext(), "lecture_id");
            //adapter and recyclerview
            courses_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // The course list holds the five steps from getCourses with completion flags read from
            // the database at this moment; the dropdown refreshes them before showing the list.
            courses_list.setHasFixedSize(true);
            courses_list.setAdapter(new CourselistAdapter(getActivity(), this, getCourses()));
            dropdown_courseactivities.setOnClickListener(this);
            close_audio.setOnClickListener(this);
            posttest.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            posttest.setHasFixedSize(true);

            play_btn_audio.setOnClickListener(this);
            courseflowbackward_.setOnClickListener(this);
            courseflowforward_.setOnClickListener(this);
            previous_.setOnClickListener(this);
            next_.setOnClickListener(this);
            submit.setOnClickListener(this);
            ratingtext.setOnClickListener(this);

            // For Analytics of Firebase

//            Audio player opened
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            // Logs the screen opening with lecture, playlist and user ids.
            Bundle bundle1 = new Bundle();
            bundle1.putString("lecture_Id", lecid);
            bundle1.putString("Playlist_Id", Constants.getStringFromSP(getContext(), "SELECTED_INDIVIDUAL_PLAYLIST_ID"));
            bundle1.putString("userid", Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID"));
            mFirebaseAnalytics.logEvent("InAudioPlayer", bundle1);

            // Opens the non-CME text in WebviewActivity, passed under the "urlcontent" extra.
            non_cme_text_posttest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                    intent.putExtra("urlcontent", Constants.IsPostTest_NonCME_text);
                    startActivity(intent);
                }
            });

            speed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label and flag flip on every tap, but the rate is applied only while
                    // audio is playing; a tap while paused changes the label alone and the audio
                    // keeps its current rate.
                    if (playback) {
                        speed.setText("Speed 1.25x");
                        playback = false;
                        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                            mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(1.25f));
                        }
                    } else {
                        speed.setText("Speed 1.x");
                        playback = true;
                        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                            mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(1.0f));
                        }
                    }
                }
            });
            //seekbar initial
            mProgressDialog.setVisibility(View.VISIBLE);
            // Until playback is ready the spinner replaces the play button; onPrepared, the bar
            // listener or the "play-event" broadcast swap them back.
            play_btn_audio.setVisibility(View.GONE);
            // A non-empty search result list replaces the audio list, so the saved position
            // indexes into the search results from here on.
            if (Constants.search_lecture_model.size() > 0) {
                Constants.audio_lecture_model = Constants.search_lecture_model;
            }

            seekBar_luminosite.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // seekUpdation moves the bar every 100 ms, so this fires repeatedly while
                    // playing and restores the button even when the playback was started
                    // elsewhere.
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        mProgressDialog.setVisibility(View.GONE);
                        play_btn_audio.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(final SeekBar seekBar) {
                    // The released position becomes both the player position and the resume
                    // position; for example, releasing at 120000 seeks to 2:00 and a later resume
                    // starts there.
                    if (mMediaPlayer != null) {
                        mMediaPlayer.seekTo(seekBar.getProgress());
                        Constants.playduration = seekBar.getProgress();
                        playDuration = seekBar.getProgress();
                    }
                }
            });


            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The AUTOPLAY preference decides whether the next lecture follows
                    // automatically when one ends.
                    boolean isAutoPlay = PreferencesManager.getInstance(getActivity()).getBooleanFromSP("AUTOPLAY");

                    if (isAutoPlay) {
                        // Ignored until the current source has prepared and no playNext is in
                        // flight, so a stray completion during a switch does nothing.
                        if (isPrepared && next) {
                            playDuration = 0;
                            if (lm.getStatusfriendly().equalsIgnoreCase("In progress")) {
                                db.updateLectureStatus(lm.getLectureid(), "Listened", true);
                                db.updateLectureStatus(lm.getLectureid(), "Listened", false);
                            }
                            // Example: position 4 in a list of 5 gives 5, equal to the size, so
                            // there is no next lecture and the finished one is rewound instead.
                            int currentLecPos = (Constants.SELECTED_LECTURE_POSITION) + 1;
                            if (Constants.audio_lecture_model.size() == (currentLecPos)) {
                                Toast.makeText(getActivity(), "No Items", Toast.LENGTH_SHORT).show();
                                setAudioPlayerPause(mp);
                            } else {
                                // A next lecture that was never started shows its disclaimer
                                // first; the dialog then calls playNext.
                                if (Constants.audio_lecture_model.get(currentLecPos).getStatusfriendly().equalsIgnoreCase("Not started")) {
                                    showNotStartedAlert("next");
                                } else {
                                    playNext();
                                }
                            }
                        }
                    } else {
                        // Without autoplay the finished lecture just rewinds and shows the play
                        // icon.
                        if (isPrepared) {
                            setAudioPlayerPause(mp);
                        }
                    }
                }
            });

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Marks the source ready and re-enables the autoplay advance that playNext
                    // blocked.
                    isPrepared = true;
                    next = true;
                    mProgressDialog.setVisibility(View.GONE);
                    play_btn_audio.setVisibility(View.VISIBLE);
                    play_btn_audio.setImageResource(R.drawable.courseflowpause);
                    play = false;
                    mMediaPlayer.start();
                    // Publishes the player so RemindTask, playLecture and the pause path reach the
                    // same instance.
                    Constants.mediaPlayer = mMediaPlayer;
                    try {
                        // This local lm shadows the field and is read from the list; the status
                        // request further down, outside this try, uses the field instead.
                        LectureModel lm = Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION);

                        // First playback of a lecture moves it to "In progress" in both database
                        // variants and in the list entry, and logs an analytics event.
                        if (lm.getStatusfriendly().equalsIgnoreCase("Not started")) {
                            db.updateLectureStatus(lm.getLectureid(), "In progress", true);
                            db.updateLectureStatus(lm.getLectureid(), "In progress", false);
                            Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION).setStatusfriendly("In progress");
//                        For anlaytics
                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                            Bundle bundle = new Bundle();
                            bundle.putString("lecture_Id", lecid);
                            mFirebaseAnalytics.logEvent("Lectures_InProgress", bundle);
                        }
                        apf.audiostate("start", lm);

                        // Bar range equals the duration in ms, so bar progress values are
                        // positions in ms; setting progress to seeksces first makes the bar jump
                        // before the seek completes.
                        seekBar_luminosite.setMax(mMediaPlayer.getDuration());
                        seekBar_luminosite.setProgress(seeksces);
                        savedDuration = mMediaPlayer.getDuration();
                        // Applies the bookmark or explicit start position once per prepare.
                        if (seek)
                            mMediaPlayer.seekTo(seeksces);
                        seek = false;

                        //check already exist or not

                        if (db.columnExistsforplay(lm.getLectureid())) {
                            // Keeps the recently played list current: update the existing row,
                            // else insert one and flag recentPlayIsclick.
                            db.updateLib(lm.getLectureid());
                        } else {
                            db.insertUser(lm, new Date(), false);
                            Constants.recentPlayIsclick = true;
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        Log.e("AudioPlayerFragment", "index error");
                    }
                    // Starts the 100 ms loop that moves the bar and the time label.
                    seekUpdation();

                    // Reports {"Lecture": lecid, "Status": "1"} to the server; getputrequestdata
                    // stores Constants.current_lecture_maxlength as the bookmark when the reply is
                    // 202.
                    JSONObject jb = new JSONObject();
                    try {
                        jb.put("Lecture", lecid);
                        jb.put("Status", "1");

                        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                                jb.toString());

                        getputrequestdata(body, getToken(), lm.getLectureid(), Constants.current_lecture_maxlength);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            });
            lectureUrl = db.getLectureUrlByLecid(lecid);
            // The position is stored as a string; Integer.parseInt throws if the preference is
            // missing or not numeric, so the opening screen must save it first.
            Constants.SELECTED_LECTURE_POSITION = Integer.parseInt(Constants.getStringFromSP(getActivity().getApplicationContext(), "lectureposition"));


            // An empty list leaves nothing to play: a toast and an analytics event, and the view
            // is returned with the spinner still showing.
            if (Constants.audio_lecture_model != null && Constants.audio_lecture_model.size() == 0) {
                Toast.makeText(getActivity(), "Something went wrong. Please try again", Toast.LENGTH_LONG).show();
                // for analytics

                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                Bundle bundle2 = new Bundle();
                bundle2.putString("lecture_Id", lecid);
                bundle2.putString("userid", Constants.getStringFromSP(getActivity(), "ADF_CUSTOMER_ID"));
                mFirebaseAnalytics.logEvent("Lecture_model_size_ApF", bundle2);

            } else if (Constants.audio_lecture_model != null && Constants.SELECTED_LECTURE_POSITION >= Constants.audio_lecture_model.size()) {
                // A saved position at or past the end of the list is handled the same way, so get
                // below never sees it.
                Toast.makeText(getActivity(), "Something went wrong. Please try again", Toast.LENGTH_LONG).show();
                // for analytics

                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                Bundle bundle2 = new Bundle();
                bundle2.putString("lecture_Id", Constants.getStringFromSP(getActivity(), "lecture_id"));
                bundle2.putString("Playlist_Id", Constants.getStringFromSP(getActivity(), "SELECTED_INDIVIDUAL_PLAYLIST_ID"));
                bundle2.putString("userid", Constants.getStringFromSP(getActivity(), "ADF_CUSTOMER_ID"));
                mFirebaseAnalytics.logEvent("Lecture_model_size_ApF", bundle2);
            } else {
                lecid = Constants.getStringFromSP(getContext().getApplicationContext(), "lecture_id");
                syncLectureId = lecid;
                // Starts the one-time sync of test and evaluation state when online and the
                // lecture has not been synced yet.
                initialSync = db.getlectureSync(syncLectureId);
                Constants.syncLectureId = syncLectureId;
                if (UtilityFile.isNetworkAvailable(getActivity())) {
                    if (initialSync.equalsIgnoreCase("0")) {
                        callSyncMethod(getLectureId());
                    }
                }
                // setupdata must run before playback so lm refers to the selected lecture.
                setupdata();
                String keyword = Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION).getStatusfriendly();
                // An empty status plays nothing; "Not started" shows the disclaimer first; any
                // other status plays directly.
                if (!TextUtils.isEmpty(keyword)) {
                    if (keyword.equalsIgnoreCase("Not started")) {
                        showNotStartedAlert("normal");
                    } else {
                        playLecture();
                    }
                }
            }
            return view;
        } else
            return null;
    }

    /**
     * Body of the seek loop; seekUpdation posts it every 100 ms.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null)
                seekUpdation();
        }
    };

    /**
     * Receives "play-event" broadcasts while resumed. An EVENT extra of "play" shows the pause
     * icon and any other value the play icon, with the spinner hidden either way; the extra must
     * be present.
     */
    private BroadcastReceiver listener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("EVENT").equalsIgnoreCase("play")) {
                mProgressDialog.setVisibility(View.GONE);
                play_btn_audio.setVisibility(View.VISIBLE);
                play_btn_audio.setImageResource(R.drawable.courseflowpause);
            } else {
                mProgressDialog.setVisibility(View.GONE);
                play_btn_audio.setVisibility(View.VISIBLE);
                play_btn_audio.setImageResource(R.drawable.courseflowbutton);
            }
        }
    };

    // Shows the lecture disclaimer for ten seconds (or until dismissed), then starts playback of the given type
    private void showNotStartedAlert(String type) {
        final AlertDialog alertDialog;
        // Dialog layout and timer are created on every call, each with its own countdown.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert);
        View layout = getActivity().getLayoutInflater().inflate(R.layout.disclosure, null);
        builder.setView(layout);
        alertDialog = builder.create();
        // Touching outside closes the dialog; the timer then finds it no longer showing and starts
        // nothing.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        TextView button1 = layout.findViewById(R.id.tv_dismiss);
        TextView tv_alert_message = layout.findViewById(R.id.tv_alert_message);
        final TextView dsclosurecount = layout.findViewById(R.id.dsclosurecount);

        // The disclaimer is the one of the lecture about to play: the next or previous one, else the selected one.
        int shownPosition = Constants.SELECTED_LECTURE_POSITION + (type.equalsIgnoreCase("next") ? 1 : type.equalsIgnoreCase("previous") ? -1 : 0);
        tv_alert_message.setText(Html.fromHtml("<p  align=right>  <font size='96' color='white'>" + Constants.audio_lecture_model.get(shownPosition).getDisclaimers() + "</font>"));
        tv_alert_message.setTextColor(Color.parseColor("#FFFFFF"));
        // Single-element arrays let the anonymous TimerTask change the counters: i counts ticks
        // from 1, j counts down the seconds shown.
        final int[] i = {1};
        final int[] j = {10};
        final Timer t = new Timer();
        // First run at once, then every 1000 ms. Trace: tick 1 shows 10, tick 10 shows 1, tick 11
        // shows 0 and, with i at 11, cancels the timer and starts playback, about ten seconds
        // after opening.
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer threads can outlive the fragment; with no activity the tick does nothing.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dsclosurecount.setText("" + j[0]);
                        if (i[0] > 10) {
                            t.cancel();
                            // Playback starts only if the dialog is still open, so when the button
                            // already dismissed it and started playback, the last tick just
                            // cancels the timer.
                            if (alertDialog != null) {
                                if (alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                    // "normal" plays the selected lecture, "previous" the one
                                    // before, and any other type the next one.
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
        // Dismissing by button starts the lecture at once; the timer keeps counting until its own
        // check finds the dialog closed.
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

    /**
     * Moves one lecture back and prepares it. The previous button has already rejected position 0,
     * so the decrement stays in range.
     */
    private void playPrevious() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
            }

            apf.audiostate("pause", lm);
            // Position and lecture id are persisted to shared preferences before anything else, so
            // other screens and a recreated fragment see the new lecture.
            Constants.SELECTED_LECTURE_POSITION--;
            Constants.setStringToSP(getActivity().getApplicationContext(), "lectureposition", String.valueOf(Constants.SELECTED_LECTURE_POSITION));
            String lid = Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION).getLectureid();
            Constants.setStringToSP(getActivity().getApplicationContext(), "lecture_id", String.valueOf(lid));
            String audioUrl = "https://www.lecture-host.example/services/library/media/?id=" + lid;
            String syncId = String.valueOf(lid);
            // Same sync check for the new lecture as in onCreateView.
            initialSync = db.getlectureSync(syncId);
            Constants.syncLectureId = syncId;
            if (UtilityFile.isNetworkAvailable(getActivity())) {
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
            // Reloads lm and the header for the new position before the host is told and the
            // source is loaded.
            setupdata();
            apf.audiostate("pause", lm);
            if (UtilityFile.isNetworkAvailable(getActivity())) {
                isPrepared = false;
                // Online the audio URL is fetched with start 0, so the reply handler starts from
                // lm's bookmark.
                getAudioUrl(Integer.parseInt(lid), getToken(), "audiourl", 0);
            } else {
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                    }
                }
                String offlineUrl = db.getDownloadedUrl(lid);
                // Offline without a download the current player is rewound and the play button
                // shown, while the header already shows the new lecture.
                if (offlineUrl == null) {
                    UtilityFile.showOfflineToastMessage(getContext());
                    mMediaPlayer.seekTo(0);
                    seekUpdation();
                    play_btn_audio.setVisibility(View.VISIBLE);
                    play_btn_audio.setImageResource(R.drawable.courseflowbutton);
                    mProgressDialog.setVisibility(View.GONE);
                } else {
                    u = Uri.parse(offlineUrl);
                    try {
                        mMediaPlayer.reset();
                        mMediaPlayer.setDataSource(offlineUrl);
                        mMediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The bookmark string is taken as ms; null gives 0, and a non-numeric string
                    // throws and is caught below.
                    int duration = 0;
                    String act_duration = lm.getBookmark();
                    if (act_duration != null)
                        duration = Integer.parseInt(act_duration);
                    mProgressDialog.setVisibility(View.VISIBLE);
                    play_btn_audio.setVisibility(View.GONE);
                    // onPrepared performs the seek once the offline file is ready.
                    seek = true;
                    seeksces = duration;

                    seekUpdation();
                    // Recently played bookkeeping for the new lecture.
                    if (db.columnExistsforplay(lid)) {
                        db.updateLib(lid);
                    } else {
                        db.insertUser(lm, new Date(), false);
                        Constants.recentPlayIsclick = true;
                    }
                    play = false;
                }
            }

        } catch (IllegalArgumentException e) {
            // Failures here are only logged; the UI keeps whatever state it reached.
            e.printStackTrace();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * act_duration is a start position in ms, with 0 meaning the lecture's stored bookmark. Online
     * it fetches the private audio URL, offline it plays the downloaded file.
     */
    private void lecturePlay(int act_duration) {
        String audioUrl = "https://www.lecture-host.example/services/library/media/?id=" + lecid;
        isPrepared = false;
        // The reply to getAudioUrl goes to audioUrlResponse with the same start position.
        if (UtilityFile.isNetworkAvailable(getActivity())) {
            getAudioUrl(Integer.parseInt(lecid), getToken(), "audiourl", act_duration);
        } else {

            playOffline(act_duration);
        }
    }

    /**
     * Plays the downloaded copy of lecid, starting at act_duration ms when non-zero or at lm's
     * bookmark otherwise.
     */
    private void playOffline(int act_duration) {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        }
        String offlineUrl = db.getDownloadedUrl(lecid);
        // No downloaded file: the offline toast appears and the player stays idle with the play
        // icon.
        if (offlineUrl == null) {
            UtilityFile.showOfflineToastMessage(getContext());
            play_btn_audio.setVisibility(View.VISIBLE);
            play_btn_audio.setImageResource(R.drawable.courseflowbutton);
            mProgressDialog.setVisibility(View.GONE);
        } else {
            // prepareAsync returns at once; onPrepared starts playback and seeks.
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
            // Example: bookmark "125000" with act_duration 0 starts at 2:05; act_duration 60000
            // starts at 1:00 whatever the bookmark says.
            int duration = 0;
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
            // Read right after prepareAsync; onPrepared reads the duration again once it is known.
            if (mMediaPlayer != null) savedDuration = mMediaPlayer.getDuration();
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            Bundle bundle = new Bundle();
            bundle.putString("lecture_Id", lecid);
            mFirebaseAnalytics.logEvent("Offline_lecture_Play", bundle);
            // Records the play in the recently played table.
            if (db.columnExistsforplay(lecid)) {
                db.updateLib(lecid);
            } else {
                db.insertUser(lm, new Date(), false);
                Constants.recentPlayIsclick = true;
            }
            play = false;
        }
    }

    /**
     * Chooses how to start the selected lecture. When Constants.current_lecture is "true" the
     * lecture is already loaded in the shared player and only the UI is synced to it; otherwise
     * online playback first asks the server for a bookmark, and offline playback uses the
     * downloaded file.
     */
    private void playLecture() {
        if (Constants.current_lecture.equalsIgnoreCase("true")) {
            // Adopts the shared player so the controls act on the audio that is already loaded.
            if (Constants.mediaPlayer != null)
                mMediaPlayer = Constants.mediaPlayer;

            // Already playing: show the pause icon and resume the bar updates without reloading.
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
                // Loaded but paused: show the play icon and put the bar and label at
                // Constants.playduration.
                apf.audiostate("pause", lm);
                if (mProgressDialog.getVisibility() == View.VISIBLE) {
                    mProgressDialog.setVisibility(View.GONE);
                    play_btn_audio.setVisibility(View.VISIBLE);
                }
                play_btn_audio.setImageResource(R.drawable.courseflowbutton);
                play = true;
                if (mMediaPlayer != null)
                    seekBar_luminosite.setMax(mMediaPlayer.getDuration());
                seekBar_luminosite.setProgress(Constants.playduration);
                millisecondsToString(Constants.playduration);
            }

        } else if (UtilityFile.isNetworkAvailable(getActivity())) {
            String bookmark = "https://www.lecture-host.example/services/library/bookmark?id=" + lecid;
            // getBookMark's reply reaches navigate with "getBookMark", which converts seconds to
            // ms and calls lecturePlay.
            getBookMark(Integer.parseInt(lecid), getToken());
        } else {
            // Offline start with 0 uses the stored bookmark.
            playOffline(0);
        }
    }

    /**
     * Saves (answer false) or submits (answer true) the step chosen by clickedon. Tests send
     * {"Responses": [...], "AccreditationTestID": acre_testid, "Submitted": answer}; evaluations
     * send getEvaluationRequest. Offline the JSON is queued with OfflineRequestInsert, using the
     * current time in ms as request id and status "1"; online it is posted.
     */
    private void saveOrsubmitTestAnswers(boolean answer) {
        if (clickedon.equalsIgnoreCase("pretest")) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            Bundle bundle = new Bundle();
            bundle.putString("lecture_id", lecid);
            bundle.putString("userid", Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID"));
            mFirebaseAnalytics.logEvent("submit_pretest", bundle);

            // Example: three questions with keys "0" and "2" set give two responses and one
            // unanswered; submit then shows the Unanswered popup, while save posts the two.
            JSONArray array = new JSONArray();
            JSONObject obj;
            int unanswered = 0;
            try {
                try {
                    // Index i is the question's position in arr_pretest; keys are strings of those
                    // indexes.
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
                // Only submit requires every question; a save may send a partial set.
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


                long requestId = System.currentTimeMillis();
                // Queued offline requests are replayed later from the dropdown handler when a
                // network exists.
                if (!UtilityFile.isNetworkAvailable(getContext())) {
                    db.OfflineRequestInsert("pretest", "" + requestId, jsonStringreq, "1", lecid, "");
                    Toast.makeText(getContext(), "Request saved successfully and synced when your online", Toast.LENGTH_LONG).show();
                } else {
                    // The pretest is posted under the "posttest" tag: postTestResult records the
                    // pretest marker for it, and replace shows pretest results under that tag.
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
            // "Re Take" restarts the posttest locally: label back to submit, save hidden, attempt
            // counter cleared, instructions shown and wrong answers cleared. Nothing is sent.
            if (submit.getText().toString().equalsIgnoreCase("Re Take")) {
                submit.setText("submit");
                save.setVisibility(View.GONE);
                alredyanswered = 0;
                if (instructiontext.getVisibility() == View.GONE)
                    instructiontext.setVisibility(View.VISIBLE);
                instructiontext.setText("You should complete this Posttest only after listening to the audio after listening to the audio program and reviewing the Written Summary. You may retake this test as many times as necessary to earn a passing score.");
                // clearAnswers keeps right answers, so only the others must be answered again.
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
                    // Remembered so the reply handler can tell a submitted failure (Re Take) from
                    // a saved one.
                    isAllanswered = answer;
                    JSONObject requestdata = new JSONObject();
                    requestdata.put("Responses", array);
                    requestdata.put("AccreditationTestID", acre_testid);
                    requestdata.put("Submitted", answer);
                    String jsonStringreq = requestdata.toString();

                    long requestId = System.currentTimeMillis();
                    if (!UtilityFile.isNetworkAvailable(getContext())) {
                        // Offline posttest answers are cleared after queuing; the pretest branch
                        // keeps its answers.
                        questionsOptionsList = new JSONObject();
                        db.OfflineRequestInsert("posttest", "" + requestId, jsonStringreq, "1", lecid, "");
                        Toast.makeText(getContext(), "Request saved successfully and synced when your online", Toast.LENGTH_LONG).show();
                    } else {
                        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestdata.toString());

                        // an earlier attempt exists, so update it instead of posting a new one
                        if (alredyanswered > 0) {
                            String url = "https://www.lecture-host.example/services/attempts?id=" + String.valueOf(attemptId);

                            // Updates the attempt restored or created earlier instead of starting
                            // a new one.
                            partialPostTest(attemptId, body, getToken());

                        } else {
                            // First posttest post; its reply is routed under "postposttest".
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

            // Evaluation answers come from arrEvaluationModel.
            JSONObject requestdata = getEvaluationRequest();
            String jsonStringreq = requestdata.toString();
            long requestId = System.currentTimeMillis();
            // Same offline queue as the tests, typed "evaluation".
            if (!UtilityFile.isNetworkAvailable(getContext())) {
                db.OfflineRequestInsert("evaluation", "" + requestId, jsonStringreq, "1", lecid, "");
                Toast.makeText(getContext(), "Request saved successfully and synced when your online", Toast.LENGTH_LONG).show();
            } else {
                postEvaluation(RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                        , requestdata.toString()), getToken(), lecid);
            }


        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the tapped view id.
        switch (view.getId()) {
            case R.id.previous:
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                Bundle analytics = new Bundle();
                analytics.putString("lecture_Id", lecid);
                analytics.putString("userid", Constants.getStringFromSP(getContext(),"ADF_CUSTOMER_ID"));
                mFirebaseAnalytics.logEvent("lecture_rewind", analytics);

                // The resume position is cleared so the lecture switch starts from the new
                // lecture's bookmark.
                Constants.playduration = 0;

                s = true;
                courses_list.setVisibility(View.GONE);
                submit.setVisibility(View.GONE);
                // Example: at position 0, lectureLocation is -1 and only a toast appears.
                int lectureLocation = Constants.SELECTED_LECTURE_POSITION - 1;
                if (lectureLocation == -1) {
                    Toast.makeText(getActivity(), "No items", Toast.LENGTH_SHORT).show();
                } else if (Constants.audio_lecture_model.get(lectureLocation).getStatusfriendly().equalsIgnoreCase("Not started")) {
                    // A never-started lecture shows its disclaimer; playPrevious runs when it
                    // closes.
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

                // Cleared for the same reason as in the previous case.
                Constants.playduration = 0;

                lectureLocation = Constants.SELECTED_LECTURE_POSITION + 1;

                // Example: position 4 in a list of 5 gives 5, equal to the size, so there is no
                // next lecture.
                if (Constants.audio_lecture_model.size() == lectureLocation) {
                    Toast.makeText(getActivity(), "No Items", Toast.LENGTH_SHORT).show();

                } else if (Constants.audio_lecture_model.get(lectureLocation).getStatusfriendly().equalsIgnoreCase("Not started")) {
                    // A never-started lecture shows its disclaimer; playNext runs when it closes.
                    showNotStartedAlert("next");
                } else {
                    playDuration = 0;
                    playNext();
                }
                break;
            case R.id.play_btn_audio:
                // Tapping while playing first saves the position as a bookmark and pauses. When
                // play is still false, as it is while the pause icon shows, the !play branch below
                // then runs as well: it flips the icon and, online, sends the bookmark to the
                // server, without pausing or logging a second time.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying())
                {
                    int currentPos = mMediaPlayer.getCurrentPosition();
                    // Bookmark positions are stored in ms, in both the lecture row and the
                    // recently played row.
                    db.updateBookMark(lecid,currentPos+"","");
                    db.updateRecentBookMark(lecid,currentPos+"");
                          if(!UtilityFile.isNetworkAvailable(getActivity()))
                          {
                              // "NA" from getOfflineBookMark means no offline row yet, so insert;
                              // otherwise update. The stored value is read from
                              // Constants.mediaPlayer.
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
                    // Bar progress is the position in ms, kept as the resume point.
                    playDuration = seekBar_luminosite.getProgress();
                    Constants.playduration = playDuration;

                }
                // play true means the play icon was showing: start or resume.
                if (play) {

                    // The layout is disabled while starting and re-enabled when a prepared player
                    // starts below.
                    audioplayer_layout.setEnabled(false);

                    // Lecture already loaded in the shared player: start it and seek to
                    // Constants.playduration.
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
                        // A non-zero resume position means the source is loaded and paused: start
                        // it and seek to playDuration.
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

                            // No resume position online: only bookkeeping here; the start below
                            // needs a prepared source.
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

                                // Offline with no resume point: load the downloaded file; with
                                // isPrepared false here, onPrepared starts it once ready.
                                String url = db.getDownloadedUrl(lecid);

                                if (url == null) {
                                    UtilityFile.showOfflineToastMessage(getContext());
                                    return;
                                }
                                u = Uri.parse(url);
                                // Cleared so the block below does not call start on a player that
                                // is still preparing.
                                isPrepared = false;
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


                                if (db.columnExistsforplay(lecid)) {
                                    db.updateLib(lecid);


                                } else {
                                    db.insertUser(lm, new Date(), false);

                                    Constants.recentPlayIsclick = true;                                }

                                play = false;

                            }


                            // The icon changes whether or not the player can start now.
                            play_btn_audio.setImageResource(R.drawable.courseflowpause);
                            // Starts at once only if a source is already prepared; otherwise
                            // onPrepared starts it.
                            if(mMediaPlayer != null && isPrepared)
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
                    // The server bookmark is sent only with a network. Offline, a toast is shown
                    // and the button still returns to the play state.
                    if(UtilityFile.isNetworkAvailable(getContext()))
                    {
                        // Online pause: the button returns to play and the position is sent in
                        // whole seconds.
                        play_btn_audio.setImageResource(R.drawable.courseflowbutton);
                        play = true;


                        try {
                            // Example: 95500 ms becomes 95 s. A null shared player throws
                            // NullPointerException, caught below, and no bookmark is sent.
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
                        // Pauses only if still playing; in the tap-while-playing case the block at
                        // the top already paused it.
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
                        // Offline the button still returns to play; the position saved at the top
                        // serves as the bookmark.
                        UtilityFile.showOfflineToastMessage(getContext());
                        play_btn_audio.setImageResource(R.drawable.courseflowbutton);
                        play = true;
                    }
                }

                break;
            case R.id.save:

                // Flag read in postPreTest's success callback.
                isSaveButtonCliced = true;
                saveOrsubmitTestAnswers(false);

                break;

            case R.id.submit:

                // Submit requires every question to be answered.
                saveOrsubmitTestAnswers(true);

                break;

            case R.id.dropdown_courseactivities:
                // s true means the list is hidden, so this tap opens it.
                if (s) {


                    // Queued offline answers for this lecture.
                    ArrayList<OfflineRequest> postRequest = db.GetOfflineRequests(lecid);

                    // With pending requests and a network the list is not shown here; each request
                    // is replayed with the "offlinepost" tag, and the "offlinepost" branch of
                    // replace is the one that shows the refreshed list.
                    if(postRequest.size() > 0 && UtilityFile.isNetworkAvailable(getContext()))
                    {
                        for (int i = 0; i < postRequest.size(); i++) {
                            OfflineRequest offlineRequest = postRequest.get(i);

                            // Evaluations are replayed to the evaluation endpoint and test
                            // attempts to the attempts endpoint, each with its stored JSON body.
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

                        // Completion flags are refreshed before showing, since steps may have been
                        // completed since the list was built.
                        s = false;
                        ((CourselistAdapter) courses_list.getAdapter()).setSkills(getCourses());
                        courses_list.getAdapter().notifyDataSetChanged();
                        courses_list.setVisibility(View.VISIBLE);
                    }


                }

                else {
                    // A second tap hides the list again.
                    s = true;
                    courses_list.setVisibility(View.GONE);
                }
                break;

            case R.id.close_audio:

                // The host closes the player screen.
                ada.navigate("closeaudio", "closeaudio");
                break;

            case R.id.courseflowforward:

                // No-op without a player.
                if (mMediaPlayer != null) {
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    Bundle fanalytics = new Bundle();
                    fanalytics.putString("lecture_Id", lecid);
                    fanalytics.putString("userid", Constants.getStringFromSP(getContext(),"ADF_CUSTOMER_ID"));
                    mFirebaseAnalytics.logEvent("lecture_seek_forward_30", fanalytics);

                    // Offline seeking needs a downloaded file; without one the tap does nothing.
                    if(!UtilityFile.isNetworkAvailable(getActivity()))
                    {

                        String offlineurl = db.getDownloadedUrl(lecid);
                        if(offlineurl == null)
                        {

                            return;
                        }
                    }
                    // Example: at 60000 ms of 100000, seek to 90000; at 80000, 110000 is past the
                    // end and nothing happens, so the jump is not clamped to the end.
                    if ((mMediaPlayer.getCurrentPosition() + time) < mMediaPlayer.getDuration()) {
                        int curProgress = (mMediaPlayer.getCurrentPosition() + time);

                        mMediaPlayer.seekTo(curProgress);
                        seekBar_luminosite.setProgress(curProgress);
                        String currTime = millisecondsToString(curProgress);

                        playDuration = curProgress;
                        Constants.playduration = playDuration;
                        // Restarts the 30 s bookmark timer, so the next save comes a full interval
                        // after the jump.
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
                    // Example: at 40000 ms, seek to 10000; at 20000, -10000 is not above 0 and
                    // nothing happens, so the jump is not clamped to the start.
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

                // The rating link opens the store listing.
                displayRatingText = false;
                launchMarket();
                break;
        }

    }

    /**
     * Prepares a posttest retake. Answers not marked right (2) get state and selection -1 and lose
     * their questionsOptionsList entry, so they count as unanswered until picked again; right
     * answers keep state 2 and their entry. Every question is marked submitted and the list is
     * redrawn.
     */
    private void clearAnswers() {


        // The posttest list must hold a PostTestAdapter; the cast throws otherwise.
        PostTestAdapter pretestquestions = ((PostTestAdapter) posttest.getAdapter());
        ArrayList<PretestModel> pretestModels = pretestquestions.getPretestModel();

        for (int i = 0; i < pretestModels.size(); i++) {
            if (pretestModels.get(i).getIsCorrectAnswer() != 2)
            {
                PretestModel pretestModel = pretestModels.get(i);
                pretestModel.setIsCorrectAnswer(-1);
                pretestModel.setSelectedOption(-1);

                // Key i matches question i, as in saveOrsubmitTestAnswers.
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
     * Shows a fixed message about playlist access in the no_internet_connection layout; the text
     * shown does not depend on the argument.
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
     * Moves one lecture forward and prepares it; the callers have already checked that a next
     * lecture exists. The flow mirrors playPrevious, but offline without a download it returns
     * early.
     */
    private void playNext() {
        s = true;
        courses_list.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);

        // Blocks the autoplay advance until onPrepared for the new source; play true shows the
        // state as stopped meanwhile.
        next = false;
        play = true;
        try {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
            }

            // Position and id are persisted first, as in playPrevious.
            Constants.SELECTED_LECTURE_POSITION = Constants.SELECTED_LECTURE_POSITION + 1;
            Constants.setStringToSP(getActivity().getApplicationContext(), "lectureposition", String.valueOf(Constants.SELECTED_LECTURE_POSITION));
            String lectureid = Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION).getLectureid();
            Constants.setStringToSP(getActivity().getApplicationContext(), "lecture_id", String.valueOf(lectureid));

            final String aurl = "https://www.lectures.example/services/library/media/?id=" + lectureid;

            // lecid follows the new lecture so sync, downloads and bookmarks target it.
            lecid = "" + lectureid;
            initialSync = db.getlectureSync(lecid);
            Constants.syncLectureId = lecid;
            if (UtilityFile.isNetworkAvailable(getActivity())) {
                if (initialSync.equalsIgnoreCase("0")) {
                    callSyncMethod(lecid);

                }
            }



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

            // Header and lm switch to the new lecture before the source is loaded.
            setupdata();
            apf.audiostate("pause", lm);

            if (UtilityFile.isNetworkAvailable(getActivity())) {

                isPrepared = false;

                // Online: fetch the audio URL; the reply prepares the source from lm's bookmark.
                getAudioUrl(Integer.parseInt(lectureid), getToken(), "audiourl", 0);
            } else {


                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                    }
                }

                String url = db.getDownloadedUrl(lecid);
                // Offline without a download: rewind the current player and stop here.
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

                // Bookmark in ms, 0 when absent; a non-numeric value throws and is caught below.
                String offbk = lm.getBookmark();
                int offmarkseek = 0;

                if(offbk != null)
                {
                    offmarkseek = Integer.parseInt(offbk);
                }

                mProgressDialog.setVisibility(View.VISIBLE);
                play_btn_audio.setVisibility(View.GONE);
                seek = true;
                seeksces = offmarkseek;
                seekUpdation();
                savedDuration = mMediaPlayer.getDuration();
                // Recently played bookkeeping, as in the other play paths.
                if (db.columnExistsforplay(lecid)) {
                    db.updateLib(lecid);


                } else {
                    db.insertUser(lm, new Date(), false);
                    Constants.recentPlayIsclick = true;


                }
                play = false;
            }



        } catch (IllegalArgumentException iae) {
            // Errors are only logged.
            iae.printStackTrace();
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Posts a reset of the bar to 0 to the bar's message queue; pos has no effect on the result.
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
     * replaces any pending update, so only one chain runs, and it ends once mMediaPlayer is null
     * or the fragment is destroyed.
     */
    public void seekUpdation() {
        if (mMediaPlayer != null) {
            // millisecondsToString also writes the time label, so each tick updates both the bar
            // and the text.
            String currTime = millisecondsToString(mMediaPlayer.getCurrentPosition());
            seekBar_luminosite.setProgress((int) (mMediaPlayer.getCurrentPosition()));
            seekHandler.removeCallbacks(run);
            seekHandler.postDelayed(run, 100);
        } else {
            // Without a player the bar and label show zero and no next tick is scheduled, which
            // ends the loop.
            String currTime = millisecondsToString(0);
            seekBar_luminosite.setProgress(0);
        }
    }

    /**
     * Formats a position in ms as hours:minutes:seconds and also writes it to audio_duration.
     * Hours print as "00:" when zero, minutes are not padded, seconds are padded to two digits.
     */
    private String millisecondsToString(int milliseconds) {
        // Example: 3725000 ms gives 1 hour, remainder 125000, 2 minutes and 5 seconds, so
        // "1:2:05"; 59000 ms gives "00:0:59".
        int hours = milliseconds / (1000 * 60 * 60);
        int remainder = milliseconds % (1000 * 60 * 60);
        int minutes = remainder / (1000 * 60);
        int seconds = remainder % (1000 * 60) / 1000;

        String time = (hours > 0 ? hours + ":" : "00:") + minutes + ":"
                + (seconds < 10 ? "0" + seconds : "" + seconds);

        audio_duration.setText(time);
        return time;
    }

    /**
     * Two roles: the course list calls it with a step name in testtype, and network callbacks call
     * it with a reply body in testtype and a tag in feature. A step name opens that step;
     * otherwise feature selects how the reply is handled.
     */
    @Override
    public void navigate(String testtype, String feature) {
        instructiontext.setVisibility(View.GONE);
        // Pretest step; needs a network.
        if (testtype.equalsIgnoreCase("Step 2. Pretest")) {
            displayRatingText = false;
            ratingtext.setVisibility(View.GONE);
            notest.setVisibility(View.GONE);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            Bundle bundle = new Bundle();
            bundle.putString("lecture_id", lecid);
            bundle.putString("userid", Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID"));
            mFirebaseAnalytics.logEvent("click_pretest", bundle);
            if (UtilityFile.isNetworkAvailable(getContext())) {
                // Starts with no answers selected.
                questionsOptionsList = new JSONObject();

                // A lecture worth "0.0" credits has no test; the popup says so and nothing loads.
                if (lm.getCredits().equalsIgnoreCase("0.0")) {
                    showPopUp("credits");
                    return;
                } else {
                    this.testtype.setText("Pretest");

                    // A posttest "Re Take" label left on the shared button does not apply to a
                    // pretest, so it is reset.
                    if (submit.getText().toString().equalsIgnoreCase("Re Take"))
                        submit.setText("submit");


                    save.setVisibility(View.GONE);
                    clickedon = "pretest";
                    audio_property.setVisibility(View.GONE);
                    testlayout.setVisibility(View.VISIBLE);
                    posttest.setVisibility(View.VISIBLE);

                    courses_list.setVisibility(View.GONE);
                    readings.setVisibility(View.GONE);

                    lecid = Constants.getStringFromSP(getContext().getApplicationContext(), "lecture_id");
                    String url = "https://www.lectures.example/services/accreditationtests/?lecture=" + lecid + "&accreditationtesttype=" + 0;

                    // Cached questions for this lecture, and offline pretest records: status "1"
                    // is a queued submission, status "0" a stored graded result.
                    String jsonResponse = db.getlist_pretest(lecid);
                    OfflineRequest offlinePretest = db.getOfflineRecordByLecidAndType("pretest", lecid, "1");
                    OfflineRequest offlinePostTest = db.getOfflineRecordByLecidAndType("pretest", lecid, "0");
                    // Reached only if the network drops between this check and the one above.
                    if (!UtilityFile.isNetworkAvailable(getContext())) {
                        if (offlinePretest != null) {
                            if (jsonResponse != null)
                                testparser(jsonResponse, "pretest", false);
                            if(offlinePostTest!=null) {
                                replace(offlinePostTest.getResult(), "posttest");
                            }
                            Toast.makeText(getContext(), "You already did pretest offline. Please wait for network..", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            if (jsonResponse != null) {
                                testparser(jsonResponse, "pretest", false);
                            }
                            if(offlinePostTest!=null) {
                                replace(offlinePostTest.getResult(), "posttest");
                            }
                        }

                    } else {
                        // Cached questions are used as they are; isTestResult true then asks the
                        // server for earlier results.
                        if (jsonResponse != null) {
                            testparser(jsonResponse, "pretest", true);
                        } else {
                            int lectureid = Integer.parseInt(lecid);
                            int accreditationtesttype = 0;

                            // Fetches pretest questions (type 0); the reply comes back here with
                            // feature "pretest".
                            getAccountlist(lectureid, accreditationtesttype, getToken(), "pretest");
                        }
                    }

                }
            } else {
                no_internet_alert();
            }
            // Any shared progress bar is dismissed once the step opens.
            UtilityFile.disMissProgressBar();

        } else if (testtype.equalsIgnoreCase("Step 4. Posttest")) {
            // Non-CME lectures show text in place of the player area.
            if (Constants.IsPostTest_NonCME) {
                audio_parent_layout.setVisibility(View.GONE);
                non_cme_text_posttest.setVisibility(View.VISIBLE);
                non_cme_text_posttest.setBackgroundColor(Color.WHITE);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    non_cme_text_posttest.setText(Html.fromHtml(Constants.IsPostTest_NonCME_text, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    non_cme_text_posttest.setText(Html.fromHtml(Constants.IsPostTest_NonCME_text), TextView.BufferType.SPANNABLE);
                }
            }
            displayRatingText = false;
            ratingtext.setVisibility(View.GONE);
            notest.setVisibility(View.GONE);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            Bundle bundle = new Bundle();
            bundle.putString("lecture_id", lecid);
            bundle.putString("userid", Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID"));
            mFirebaseAnalytics.logEvent("click_posttest", bundle);
            // Posttest step; also needs a network.
            if (UtilityFile.isNetworkAvailable(getContext())) {
                questionsOptionsList = new JSONObject();

                if (lm.getCredits().equalsIgnoreCase("0.0")) {
                    showPopUp("credits");
                } else {
                    this.testtype.setText("Posttest");
                    clickedon = "posttest";
                    audio_property.setVisibility(View.GONE);
                    posttest.setVisibility(View.VISIBLE);
                    courses_list.setVisibility(View.GONE);
                    readings.setVisibility(View.GONE);
                    testlayout.setVisibility(View.VISIBLE);

                    lecid = Constants.getStringFromSP(getContext().getApplicationContext(), "lecture_id");

                    String jsonResponse = db.getlist_posttest(lecid);
                    // Queued posttest submissions (status "1") and stored graded results (status
                    // "0").
                    OfflineRequest offlinePostTest = db.getOfflineRecordByLecidAndType("posttest", lecid, "1");
                    OfflineRequest offlinePost_posttest = db.getOfflineRecordByLecidAndType("posttest", lecid, "0");
                    if (!UtilityFile.isNetworkAvailable(getContext())) {
                        if (offlinePostTest != null) {
                            if (jsonResponse != null)
                                testparser(jsonResponse, "posttest", false);

                            submit.setVisibility(View.GONE);
                            Toast.makeText(getContext(), "You already did posttest offline. Please wait for network..", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            if (jsonResponse != null)
                                testparser(jsonResponse, "posttest", false);
                            // A stored result is replayed through replace as a "postposttest"
                            // reply, and with a result present the button offers a retake.
                            if(offlinePost_posttest!=null)
                            replace(offlinePost_posttest.getResult(), "postposttest");
                            if(offlinePost_posttest!=null && offlinePost_posttest.getResult()!=null)
                            submit.setText("Re Take");
                        }
                    } else {
                        // Without cached questions eligibility is checked first; a "true" reply
                        // fetches the posttest (type 1).
                        if (jsonResponse != null) {
                            testparser(jsonResponse, "posttest", true);
                        } else {

                            // Both customer ids must be numeric strings for the parseInt calls
                            // below.
                            String thinkid = Constants.getStringFromSP(getActivity().getApplicationContext(), "THINK_CUSTOMER_ID");
                            String adfccustomerid = Constants.getStringFromSP(getActivity().getApplicationContext(), "ADF_CUSTOMER_ID");
                            String url = "https://www.lectures.example/services/accreditationtests/IsFreeTrialUserEligibleForPostTest?" + "thinkCustomerID" + "=" + thinkid + "&" + "adfCustomerID" + "=" + adfccustomerid;

                            checfreetrialuser(Integer.parseInt(thinkid), Integer.parseInt(adfccustomerid), getToken());
                        }
                    }

                }
            } else {
                no_internet_alert();
            }
        } else if (testtype.equalsIgnoreCase("Step 1. Objectives and disclosures")) {
            // Objectives step: works offline and marks itself complete on first open.
            notest.setVisibility(View.GONE);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            Bundle bundle = new Bundle();
            bundle.putString("lecture_id", lecid);
            bundle.putString("userid", Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID"));
            mFirebaseAnalytics.logEvent("click_objectives", bundle);
            this.testtype.setText("Objectives and disclosures");
            submit.setVisibility(View.VISIBLE);
            save.setVisibility(View.GONE);
            // The "obj" marker is written once; getCourses turns it into the step's completion
            // tick.
            if (db.getSaveResponseByLecidAndType(lecid, "obj") == null) {
                db.saveResponseInsert(lecid, "obj");
            }
            testlayout.setVisibility(View.VISIBLE);
            audio_property.setVisibility(View.GONE);
            posttest.setVisibility(View.GONE);
            courses_list.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
            readings.setVisibility(View.VISIBLE);
            // API 24 and up take an explicit flag; older levels use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String html = "<p  align=right> <b> <font size='96' color='green'>Objectives</font> <br/> </b> </p>" + Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION).getEducation_objectives() +

                        " \n <p  align=right> <b> <font size='96' color='green'>Disclosures</font> <br/> </b> </p>" + Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION).getDisclaimers() +

                        " \n <p  align=right> <b> <font size='96' color='green'>Acknowledgement</font> <br/> </b> </p>" + Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION).getAcknowledgement();

                readings.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
            } else {
                String html = "<p  align=right> <b> <font size='96' color='green'>Objectives</font> <br/> </b> </p>" + Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION).getEducation_objectives() +

                        " \n <p  align=right> <b> <font size='96' color='green'>Disclosures</font> <br/> </b> </p>" + Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION).getDisclaimers() +

                        " \n <p  align=right> <b> <font size='96' color='green'>Acknowledgement</font> <br/> </b> </p>" + Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION).getAcknowledgement();

                readings.setText(Html.fromHtml(html), TextView.BufferType.SPANNABLE);
            }


        } else if (testtype.equalsIgnoreCase("Step 3. Summary and readings")) {
            notest.setVisibility(View.GONE);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            Bundle bundle = new Bundle();
            bundle.putString("lecture_id", lecid);
            bundle.putString("userid", Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID"));
            mFirebaseAnalytics.logEvent("click_summary", bundle);
            this.testtype.setText("Summary and readings");
            submit.setVisibility(View.VISIBLE);
            save.setVisibility(View.GONE);
            // The "sum" marker completes step 3 in the same way.
            if (db.getSaveResponseByLecidAndType(lecid, "sum") == null) {
                db.saveResponseInsert(lecid, "sum");
            }
            audio_property.setVisibility(View.GONE);
            testlayout.setVisibility(View.VISIBLE);
            posttest.setVisibility(View.GONE);
            courses_list.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
            readings.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String html = "<p  align=right> <b> <font size='96' color='green'>Summary</font> <br/> </b> </p>" + Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION).getSummary() +

                        " \n <p  align=right> <b> <font size='96' color='green'>Readings</font> <br/> </b> </p>" + Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION).getSuggested_reading();

                readings.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
            } else {
                String html = "<p  align=right> <b> <font size='96' color='green'>Summary</font> <br/> </b> </p>" + Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION).getSummary() +

                        " \n <p  align=right> <b> <font size='96' color='green'>Readings</font> <br/> </b> </p>" + Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION).getSuggested_reading();

                readings.setText(Html.fromHtml(html), TextView.BufferType.SPANNABLE);
            }
        } else if (testtype.equalsIgnoreCase("Step 5. Evaluation")) {
            // Evaluation step; needs a network.
            if (UtilityFile.isNetworkAvailable(getContext())) {
                notest.setVisibility(View.GONE);
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                Bundle bundle = new Bundle();
                bundle.putString("lecture_id", lecid);
                bundle.putString("userid", Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID"));
                mFirebaseAnalytics.logEvent("click_evaluation", bundle);
                this.testtype.setText("Evaluation");
                submit.setVisibility(View.VISIBLE);
                save.setVisibility(View.GONE);
                submit.setText("submit");

                clickedon = "evaluation";

                String list_Evaluation = db.getEvaluationList(lecid);
                String evaluationurl = "https://www.lectures.example/services/evaluations/lecture?lectureid=" + lecid;
                OfflineRequest offlineEvaluation = db.getOfflineRecordByLecidAndType("evaluation", lecid, "1");
                // A stored "evaluation" marker means it was already submitted, so only the
                // thank-you text is shown.
                if (db.getSaveResponseByLecidAndType(lecid, "evaluation") != null) {
                    audio_property.setVisibility(View.GONE);
                    testlayout.setVisibility(View.VISIBLE);
                    posttest.setVisibility(View.GONE);
                    courses_list.setVisibility(View.GONE);
                    submit.setVisibility(View.GONE);
                    readings.setVisibility(View.VISIBLE);
                    readings.setText("Thank you  for submitting your Evaluation");
                    // The rating link appears only if the last submission on this screen
                    // qualified.
                    if (displayRatingText)
                        ratingtext.setVisibility(View.VISIBLE);

                } else {
                    if (!UtilityFile.isNetworkAvailable(getContext())) {
                        if (offlineEvaluation != null) {
                            if (list_Evaluation != null) {
                                doEvaluation(list_Evaluation);
                            }
                            submit.setVisibility(View.GONE);
                            Toast.makeText(getContext(), "You already did evaluation offline. Please wait for network..", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            if (list_Evaluation != null) {
                                doEvaluation(list_Evaluation);
                            }
                        }
                    } else {
                        // Cached questions are used directly; otherwise getEavaluation fetches
                        // them and its reply returns here as "audio_eval".
                        if (list_Evaluation != null) {
                            doEvaluation(list_Evaluation);
                        } else {
                            getEavaluation(Integer.parseInt(lecid), getToken(),"audio_eval");
                        }

                    }
                }
            } else {
                no_internet_alert();
            }
        } else {
            if (feature.equalsIgnoreCase("syncpretest")) {
                // A "404" body dismisses the sync dialog; parsing it then fails and the exception
                // is caught, so the chain stops there.
                if(testtype.equalsIgnoreCase("404")){
                    UtilityFile.dismissWithCheck(syncProgressDialog);
                }
                    try {
                        JSONObject json = new JSONObject(testtype);
                        JSONArray jsonArray = json.getJSONArray("Questions");
                        if (jsonArray != null) {

                            // The test id is read from the first question only, so every question
                            // must carry the same AccreditationTestId. An empty array throws
                            // JSONException, which is caught. A missing id gives "", and the
                            // earlier-attempt lookup is skipped.
                            pre_acre_testid = jsonArray.getJSONObject(0).optString("AccreditationTestId");
                            String urls = "https://www.lectures.example/services//attempts/?accreditationTest=" + pre_acre_testid;

                            if (!pre_acre_testid.isEmpty())
                                getPreviousAnswers(Integer.parseInt(pre_acre_testid), getToken(),"syncprequestions");
                        }
                    } catch (JSONException e) {

                    }
                } else if (feature.equalsIgnoreCase("syncposttest")) {

                try {
                    JSONObject json = new JSONObject(testtype);
                    JSONArray jsonArray = json.getJSONArray("Questions");
                    if (jsonArray != null) {
                        // Same first-question rule as the pretest; a non-numeric id throws and the
                        // broad catch ends the chain.
                        post_acre_testid = jsonArray.getJSONObject(0).optString("AccreditationTestId");
                        String urls = "https://www.lectures.example/services//attempts/?accreditationTest=" + post_acre_testid;

                        // Earlier posttest attempts are loaded under "syncpostquestions".
                        getPreviousAnswers(Integer.parseInt(post_acre_testid), getToken(),"syncpostquestions");
                    }
                } catch (Exception e) {

                }
            } else if (feature.equalsIgnoreCase("pretest")) {
                // Question replies from getAccountlist or partialPostTest are parsed and shown.
                testparser(testtype, "pretest", true);
            } else if (feature.equalsIgnoreCase("posttest")) {
                testparser(testtype, "posttest", true);

            } else if (feature.equalsIgnoreCase("audiourl")) {

                try {
                    // Only stores the private audio URL; nothing is prepared on this path.
                    JSONObject jsonObject = new JSONObject(testtype);
                    audio_url_str = jsonObject.getString("PrivateUrl");
                    Constants.CURRENT_AUDIO_URL_STR=audio_url_str;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (feature.equalsIgnoreCase("audio_eval")) {
                doEvaluation(testtype);
            } else if (feature.equalsIgnoreCase("getBookMark")) {
                // Server bookmarks are in seconds. Example: {"Bookmark": "95"} gives 95000 ms. A
                // missing or non-numeric value leaves 0, and lecturePlay then falls back to lm's
                // bookmark.
                long time = 0;
                try {
                    JSONObject jObj = new JSONObject(testtype);
                    int bd = Integer.parseInt(jObj.getString("Bookmark"));

                     time = TimeUnit.SECONDS.toMillis(bd);
                } catch (Exception e){

                }
                lecturePlay((int) time);

            }
        }

    }

    /**
     * Standard dialog for steps that need a network.
     */
    private void no_internet_alert() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        final View customAlertView = getActivity().getLayoutInflater().inflate(R.layout.zerocredits, null);
        dialogBuilder.setView(customAlertView);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();

        TextView dismiss_btn = (TextView) customAlertView.findViewById(R.id.tv_dismiss);
        TextView message = (TextView) customAlertView.findViewById(R.id.tv_alert_message);
        message.setText("This functionality is available online only. Please connect to the Internet.");
        dismiss_btn.setText("OK");
        dismiss_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Shows one message dialog. "credits" and "Unanswered" map to fixed texts, with "Unanswered"
     * also setting the header to "Error"; any other value, such as a server Message, is shown as
     * given.
     */
    private void showPopUp(String alertTitle) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        final View customAlertView = getActivity().getLayoutInflater().inflate(R.layout.zerocredits, null);
        dialogBuilder.setView(customAlertView);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        TextView dismiss_btn = (TextView) customAlertView.findViewById(R.id.tv_dismiss);
        TextView header = (TextView) customAlertView.findViewById(R.id.header);
        TextView message = (TextView) customAlertView.findViewById(R.id.tv_alert_message);
        if (alertTitle.equalsIgnoreCase("credits")) {
            message.setText("No Pre Test defined for this Lecture");
        } else if (alertTitle.equalsIgnoreCase("Unanswered")) {
            message.setText("Please enter all answers before\n submitting your test");
            header.setText("Error");
        } else {
            message.setText(alertTitle);
        }

        dismiss_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Builds the evaluation form from a reply or cached copy holding a "Questions" array, and in
     * parallel asks for earlier evaluation answers; that reply reaches audioUrlResponse with
     * "evaluation" and, if it carries CustomerID, switches to the thank-you view.
     */
    public void doEvaluation(String result) {
        JSONArray jsonArray;
        String url = "https://www.lectures.example/services/evaluations/?lecture=" + lecid;


        getEvaluationAnswers(Integer.parseInt(lecid), getToken(), "evaluation");
        try {
            // The raw reply is cached only when online; offline it came from the cache already.
            if(UtilityFile.isNetworkAvailable(getContext()))
                db.evaluationInsert(lecid,result);

            JSONObject jsonobject = new JSONObject(result);
            jsonArray = jsonobject.getJSONArray("Questions");
            EvaluationModel evaluationModel = null;
            EvaluationAnswerModel evaluation_ans_model = null;
            arrEvaluationModel = new ArrayList<EvaluationModel>();

            // One EvaluationModel per question, in reply order.
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject evaluationjsonobject = jsonArray.getJSONObject(j);
                int order = evaluationjsonobject.optInt("Order");
                String questionItemGuid = evaluationjsonobject.optString("QuestionItemGuid");
                String questionText = evaluationjsonobject.optString("QuestionText");
                String additionalText = evaluationjsonobject.optString("AdditionalText");
                boolean isMultipleOptions = evaluationjsonobject.optBoolean("IsMultipleOptions");
                boolean showCommentBox = evaluationjsonobject.optBoolean("ShowCommentBox");
                boolean hasMultipleAnswers = evaluationjsonobject.optBoolean("HasMultipleAnswers");
                String name = evaluationjsonobject.optString("Name");
                String template = evaluationjsonobject.optString("Template");
                String storeResponseAt = evaluationjsonobject.optString("StoreResponseAt");

                evaluationModel = new EvaluationModel();
                evaluationModel.setOrder(order);
                evaluationModel.setQuestionitemguid(questionItemGuid);
                evaluationModel.setQuestiontext(questionText);
                evaluationModel.setAdditionaltext(additionalText);
                evaluationModel.setShowcmntbox(showCommentBox);
                evaluationModel.setHasmultipleanswers(hasMultipleAnswers);
                evaluationModel.setIsmultipleoptions(isMultipleOptions);
                evaluationModel.setName(name);
                evaluationModel.setTemplate(template);
                evaluationModel.setStoreresponseat(storeResponseAt);

                // The last question, when it has AdditionalText, becomes a comment prompt: the two
                // texts swap places, comment box and multiple answers are turned off, and
                // QuestionIsCommentText makes getEvaluationRequest send the "allow" flag.
                if (j == (jsonArray.length() - 1)) {
                    if (!additionalText.isEmpty()) {
                        evaluationModel.setAdditionaltext(questionText);
                        evaluationModel.setQuestiontext(additionalText);
                        evaluationModel.setShowcmntbox(false);
                        evaluationModel.setHasmultipleanswers(false);
                        evaluationModel.setQuestionIsCommentText(true);
                    } else {
                        evaluationModel.setQuestiontext(questionText);
                        evaluationModel.setAdditionaltext(additionalText);
                        evaluationModel.setQuestionIsCommentText(false);
                        evaluationModel.setShowcmntbox(showCommentBox);
                    }
                } else {
                    evaluationModel.setQuestiontext(questionText);
                    evaluationModel.setAdditionaltext(additionalText);
                    evaluationModel.setQuestionIsCommentText(false);
                    evaluationModel.setShowcmntbox(showCommentBox);
                }

                // Answer choices are read only for multiple-option questions; the others keep no
                // answer list.
                if (isMultipleOptions) {

                    ArrayList<EvaluationAnswerModel> eval_ans_arr = new ArrayList<>();
                    JSONArray answerjsonarray = evaluationjsonobject.getJSONArray("Answers");

                    for (int k = 0; k < answerjsonarray.length(); k++) {
                        JSONObject answerjsonobject = answerjsonarray.getJSONObject(k);
                        evaluation_ans_model = new EvaluationAnswerModel();
                        String answerguid = answerjsonobject.optString("AnswerGuid");
                        String answertext = answerjsonobject.optString("AnswerText");
                        String answervalue = answerjsonobject.optString("AnswerValue");

                        evaluation_ans_model.setAnswerguid(answerguid);
                        evaluation_ans_model.setAnswertext(answertext);
                        evaluation_ans_model.setAnswervalue(answervalue);

                        eval_ans_arr.add(evaluation_ans_model);
                    }
                    evaluationModel.setEval_ans_arr(eval_ans_arr);
                }


                arrEvaluationModel.add(evaluationModel);

            }
            // The evaluation form reuses the test list and the submit button.
            audio_property.setVisibility(View.GONE);
            testlayout.setVisibility(View.VISIBLE);
            posttest.setVisibility(View.VISIBLE);
            courses_list.setVisibility(View.GONE);
            submit.setVisibility(View.VISIBLE);
            readings.setVisibility(View.GONE);
            posttest.setAdapter(new EvaluationAdapter(getActivity(), arrEvaluationModel, this));

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds the question list from a Retrofit QuestionsModel. Online with no cached copy it
     * caches {"singleList": questions} for the lecture and builds the list from the model; with a
     * cached copy it reads only the header fields, and the list built below stays empty. With
     * isTestResult true it then loads earlier attempts for acre_testid.
     */
    private void retrofitParse(String type, boolean isTestResult, QuestionsModel questionsModelResponse) {

        String json = "";
        String pos = "";

        JSONObject jsonobject;
        PretestModel pretestModel;
        List<QuestionsModel.Question> questions = null;

        jsonobject = null;

        try {
            if (type.equalsIgnoreCase("pretest"))
                json = db.getlist_pretest(lecid);
            else
                json = db.getlist_posttest(lecid);

            String description = "", Id = "", LectureID = "";

            if (UtilityFile.isNetworkAvailable(getContext()) && json == null) {

                questions = questionsModelResponse.getQuestions();
                description = questionsModelResponse.getDescription();
                Id = String.valueOf(questionsModelResponse.getLectureID());
                // The local named LectureID holds the passing score, and Id holds the lecture id.
                LectureID = String.valueOf(questionsModelResponse.getPassingScore());
                attempt_id = questionsModelResponse.getId();
                jsonobject = new JSONObject();

                jsonobject.put("singleList", questions);

                json = jsonobject.toString();


                if (type.equalsIgnoreCase("pretest"))
                    db.pretestInsert(lecid, json);
                else
                    db.posttestInsert(lecid, json);

            } else {
                if (json != null) {
                    jsonobject = new JSONObject(json);
                    description = jsonobject.optString("Description");
                    Id = jsonobject.optString("LectureID");
                    LectureID = jsonobject.optString("PassingScore");
                    attempt_id = jsonobject.optString("ID");
                    // fails with a JSONException when the cached data has no question list
                    jsonobject.getJSONArray("singleList");
                }
            }

            arr_pretest = new ArrayList<PretestModel>();

            // One PretestModel per question, with its answers in reply order.
            if (questions != null) {

                for (int j = 0; j < questions.size(); j++) {
                    pretestModel = new PretestModel();
                    String PeersResponse = questions.get(j).getPeersResponse();
                    String RationalStatement = questions.get(j).getRationalStatement();
                    String Text = questions.get(j).getText();
                    // Overwritten for each question, so the lookup below uses the last question's
                    // test id.
                    acre_testid = String.valueOf(questions.get(j).getAccreditationTestId());
                    pos = String.valueOf(questions.get(j).getPosition());

                    List<QuestionsModel.Answer> answers_jsonarray = questions.get(j).getAnswers();
                    AnswerModel answerModel = null;
                    ArrayList<AnswerModel> ans_arr = new ArrayList<>();
                    for (int k = 0; k < answers_jsonarray.size(); k++) {

                        answerModel = new AnswerModel();
                        answerModel.setAnswer_question_id(answers_jsonarray.get(k).getQuestionID());
                        answerModel.setAnswer_text(answers_jsonarray.get(k).getText());
                        answerModel.setAnswer_id(answers_jsonarray.get(k).getiD());

                        ans_arr.add(answerModel);
                    }

                    pretestModel.setRationalstatement(RationalStatement);
                    pretestModel.setPeerresponse(PeersResponse);
                    pretestModel.setAttempt_id(attempt_id);
                    pretestModel.setPosition(pos);
                    pretestModel.setAccretestid(acre_testid);

                    pretestModel.setDescription(description);
                    pretestModel.setLecture_id(Id);
                    pretestModel.setPassing_score(LectureID);

                    pretestModel.setQuestion_text(Text);
                    pretestModel.setAns_arr(ans_arr);
                    arr_pretest.add(pretestModel);

                    JSONObject last = new JSONObject();
                    last.put("AnswerID", -1);
                    last.put("QuestionId", -1);
                }
                posttest.setAdapter(new PostTestAdapter(getActivity(), arr_pretest, this));
                submit.setVisibility(View.VISIBLE);
            }
            // The adapter is set even for an empty list, replacing the one set just above when
            // questions were present.
            posttest.setAdapter(new PostTestAdapter(getActivity(), arr_pretest, this));
            submit.setVisibility(View.VISIBLE);
            save.setVisibility(View.GONE);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isTestResult) {

            String test_type = "", urltype, lastestattempts_urltype;
            if (type.equalsIgnoreCase("pretest")) {
                test_type = "pretest";
                urltype = "prequestions";

            } else {
                test_type = "posttest";
                urltype = "postquestions";

            }

            lastestattempts_urltype = "https://www.lectures.example/services//attempts/?accreditationTest=" + acre_testid;

            db.getOfflineRecordByLecidAndType(test_type, lecid, "0");
            // An empty or unset acre_testid skips the lookup. Any other value must parse as an
            // integer; this call sits outside the try, so a NumberFormatException from a
            // non-numeric id propagates to the caller.
            if (!TextUtils.isEmpty(acre_testid))
                getPreviousAnswers(Integer.parseInt(acre_testid), getToken(), urltype);

        }
    }

    /**
     * Parses a test reply into PretestModels and shows them. The reply in result is used only when
     * online with no cached copy for the lecture; it is then cached reshaped, with "Questions"
     * renamed "singleList". Otherwise the cached copy wins and result is ignored. With
     * isTestResult true, earlier attempt results are then fetched for acre_testid.
     */
    public void testparser(String result, String type, boolean isTestResult) {
        String json = "";
        String pos = "";

        JSONArray jsonArray = null;
        JSONObject jsonobject;
        PretestModel pretestModel;

        jsonobject = null;

        try {
            if (type.equalsIgnoreCase("pretest"))
                json = db.getlist_pretest(lecid);
            else
                json = db.getlist_posttest(lecid);

            String description = "", Id = "", LectureID = "";

            // Example: {"Description": d, "LectureID": l, "PassingScore": p, "ID": a, "Questions":
            // [q0, q1]} is stored as the same four header fields plus "singleList": [q0, q1].
            if (UtilityFile.isNetworkAvailable(getContext()) && json == null) {

                jsonobject = new JSONObject(result);
                description = jsonobject.optString("Description");
                Id = jsonobject.optString("LectureID");
                LectureID = jsonobject.optString("PassingScore");
                attempt_id = jsonobject.optString("ID");
                jsonArray = jsonobject.getJSONArray("Questions");
                jsonobject = new JSONObject();
                jsonobject.put("Description", description);
                jsonobject.put("LectureID", Id);
                jsonobject.put("PassingScore", LectureID);
                jsonobject.put("ID", attempt_id);

                jsonobject.put("singleList", jsonArray);

                json = jsonobject.toString();


                if (type.equalsIgnoreCase("pretest"))
                    db.pretestInsert(lecid, json);
                else
                    db.posttestInsert(lecid, json);

            } else {
                if (json != null) {
                    jsonobject = new JSONObject(json);
                    description = jsonobject.optString("Description");
                    Id = jsonobject.optString("LectureID");
                    LectureID = jsonobject.optString("PassingScore");
                    attempt_id = jsonobject.optString("ID");
                    jsonArray = jsonobject.getJSONArray("singleList");
                }
            }

            arr_pretest = new ArrayList<PretestModel>();

            // Without a question array the adapter below gets an empty list.
            if (jsonArray != null) {

                for (int j = 0; j < jsonArray.length(); j++) {
                    jsonobject = jsonArray.getJSONObject(j);
                    pretestModel = new PretestModel();
                    String PeersResponse = jsonobject.optString("PeersResponse");
                    String RationalStatement = jsonobject.optString("RationalStatement");
                    String Text = jsonobject.optString("Text");
                    // Each question overwrites the test id; the lookup below uses the last one.
                    acre_testid = jsonobject.optString("AccreditationTestId");
                    pos = jsonobject.optString("Position");

                    // A question without "Answers" throws JSONException; the catch below skips the
                    // adapter update, but the earlier-results lookup still runs.
                    JSONArray answers_jsonarray = jsonobject.getJSONArray("Answers");
                    AnswerModel answerModel = null;
                    ArrayList<AnswerModel> ans_arr = new ArrayList<>();
                    for (int k = 0; k < answers_jsonarray.length(); k++) {

                        answerModel = new AnswerModel();
                        JSONObject answerobject = answers_jsonarray.getJSONObject(k);
                        answerModel.setAnswer_question_id(answerobject.optInt("QuestionID"));
                        answerModel.setAnswer_text(answerobject.optString("Text"));
                        answerModel.setAnswer_id(answerobject.optInt("ID"));

                        ans_arr.add(answerModel);
                    }

                    pretestModel.setRationalstatement(RationalStatement);
                    pretestModel.setPeerresponse(PeersResponse);
                    pretestModel.setAttempt_id(attempt_id);
                    pretestModel.setPosition(pos);
                    pretestModel.setAccretestid(acre_testid);

                    pretestModel.setDescription(description);
                    pretestModel.setLecture_id(Id);
                    pretestModel.setPassing_score(LectureID);

                    pretestModel.setQuestion_text(Text);
                    pretestModel.setAns_arr(ans_arr);
                    arr_pretest.add(pretestModel);

                    JSONObject last = new JSONObject();
                    last.put("AnswerID", -1);
                    last.put("QuestionId", -1);

                    jsonobject.put(String.valueOf(j), last);

                }
                posttest.setAdapter(new PostTestAdapter(getActivity(), arr_pretest, this));
                submit.setVisibility(View.VISIBLE);
            }
            posttest.setAdapter(new PostTestAdapter(getActivity(), arr_pretest, this));

            // After a fully submitted posttest attempt the button offers a retake.
            if (isAllanswered) {
                submit.setText("Re Take");
                save.setVisibility(View.GONE);
            }

            if (submit.getText().toString().equalsIgnoreCase("Re Take")) {
                submit.setVisibility(View.VISIBLE);
                save.setVisibility(View.GONE);
            } else {
                submit.setVisibility(View.VISIBLE);
                save.setVisibility(View.GONE);
            }

            UtilityFile.disMissProgressBar();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Earlier results are fetched as "prequestions" for a pretest and "postquestions"
        // otherwise; the reply reaches audioUrlResponse with that tag.
        if (isTestResult) {

            String test_type = "", urltype, lastestattempts_urltype;
            if (type.equalsIgnoreCase("pretest")) {
                test_type = "pretest";
                urltype = "prequestions";
            } else {
                test_type = "posttest";
                urltype = "postquestions";
            }
            lastestattempts_urltype = "https://www.lectures.example/services//attempts/?accreditationTest=" + acre_testid;
            db.getOfflineRecordByLecidAndType(test_type, lecid, "0");
            // acre_testid comes from the last parsed question. When no question was parsed it may
            // be empty or unset, and the earlier-attempt lookup is skipped; any other value must be
            // an integer.
            if (!TextUtils.isEmpty(acre_testid))
                getPreviousAnswers(Integer.parseInt(acre_testid), getToken(), urltype);
        }
        UtilityFile.disMissProgressBar();

    }



    /**
     * Applies a graded attempt in result to the current PostTestAdapter models. Each
     * QuestionsCorrection entry at index jj updates question jj: state 2 for a right answer, 1
     * otherwise, plus the selected AnswerNumber. For a posttest, "Passed" decides between the
     * congratulation text and a retake.
     */
    private void updateAnswers(String result, String type) {
        int iscorrect = 0;
        try {
            JSONObject jsonobject;
            jsonobject = new JSONObject(result);
            ArrayList<PretestModel> ans_arrs = ((PostTestAdapter) posttest.getAdapter()).getPretestModel();
            if (jsonobject.has("QuestionsCorrection")) {
                JSONArray array = jsonobject.optJSONArray("QuestionsCorrection");
                int not_answered = 0;
                for (int jj = 0; jj < array.length(); jj++) {

                    // iscorrect counts right answers for the score text.
                    if (array.getJSONObject(jj).optBoolean("IsRightAnswer")) {
                        iscorrect++;
                    }
                    int correctState = array.getJSONObject(jj).optBoolean("IsRightAnswer") ? 2 : 1;

                    // Entries without AnswerNumber are counted as right or wrong but leave their
                    // question unchanged.
                    if (array.getJSONObject(jj).has("AnswerNumber")) {
                        int selected = array.getJSONObject(jj).optInt("AnswerNumber");
                        // AnswerNumber 0 means no choice was recorded.
                        if (selected == 0)
                            not_answered++;

                        ans_arrs.get(jj).setIsCorrectAnswer(correctState);
                        ans_arrs.get(jj).setSelectedOption(selected);
                        ans_arrs.get(jj).setSubmitted(true);
                    }
                }
                // A pretest with any unrecorded answer is shown as already completed at 0%.
                if (not_answered > 0)
                    if (type.equalsIgnoreCase("pretest")) {

                        posttest.setVisibility(View.GONE);
                        readings.setVisibility(View.VISIBLE);
                        readings.setText("Our records indicate that you have\npreviously completed this pre-test(0%). Your\nresults have been recorded to your\ntranscript");
                    }
            }
            if (jsonobject.has("Passed") && type.equalsIgnoreCase("posttest")) {
                boolean passed = jsonobject.getBoolean("Passed");

                if (passed) {
                    ans_arrs.get(0).setPassed(true);
                    int size = ans_arrs.size();
                    readings.setVisibility(View.VISIBLE);
                    // Integer percentage: 4 right of 5 gives 80, 2 of 3 gives 66.
                    readings.setText("Congratulations! Your have passed! Score= " + iscorrect * 100 / size + "% ("
                            +iscorrect+" out of "+ size+" questions correctly) Credits = " + lm.getCredits()
                            + "\n" + "\n" + "To complete this activity, please proceed to the Evaluation tab.");
                    submit.setVisibility(View.GONE);
                    save.setVisibility(View.GONE);
                    for (int j = 0; j < ans_arrs.size(); j++)
                        ans_arrs.get(j).setDisable(true);
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    Bundle bundle = new Bundle();
                    bundle.putString("lecture_Id", lecid);
                    bundle.putString("Playlist_Id", Constants.getStringFromSP(getContext(), "SELECTED_INDIVIDUAL_PLAYLIST_ID"));
                    bundle.putString("userid", Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID"));
                    mFirebaseAnalytics.logEvent("Lectures_Completed", bundle);
                } else {
                    // A failed posttest keeps the button visible as "Re Take".
                    if (submit.getVisibility() == View.GONE)
                        submit.setVisibility(View.VISIBLE);
                    submit.setText("Re Take");
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    Bundle bundle = new Bundle();
                    bundle.putString("lecture_Id", lecid);
                    bundle.putString("Playlist_Id", Constants.getStringFromSP(getContext(), "SELECTED_INDIVIDUAL_PLAYLIST_ID"));
                    bundle.putString("userid", Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID"));
                    mFirebaseAnalytics.logEvent("Lectures_Listened", bundle);
                }
            }

            posttest.getAdapter().notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the seek loop so run no longer touches the views after destruction; the play flag
        // and icon are reset.
        seekHandler.removeCallbacks(run);
        play_btn_audio.setImageResource(R.drawable.courseflowbutton);
        play = true;
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {

            }
        }
    }


    /**
     * Loads the lecture at the selected position into lm and fills the header: board review badge,
     * brand and association logos, specialty, title, date and speaker, credits and length. A
     * position at or past the end is reset to 0 first, so the list must be non-empty.
     */
    public void setupdata() {
        // Example: a list of 3 with position 3 falls back to the first lecture.
        if (Constants.SELECTED_LECTURE_POSITION >= Constants.audio_lecture_model.size())
            Constants.SELECTED_LECTURE_POSITION = 0;

         lm = Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION);
        if (lm.isPartOfBoardReview()) {
            board_review.setVisibility(View.VISIBLE);
        } else board_review.setVisibility(View.GONE);

        // Logos are shown only when a path exists; Picasso loads it relative to the service host
        // and shows the app logo on error.
        if (TextUtils.isEmpty(lm.getBrand_logo())) {
            brand_logo.setVisibility(View.GONE);
        } else {
            brand_logo.setVisibility(View.VISIBLE);
            Picasso.with(getActivity()).load("https://www.lectures.example/" + lm.getBrand_logo()).error(R.drawable.logo).into(brand_logo);
        }
        if (TextUtils.isEmpty(lm.getAssociation_logo())) {
            association_logo.setVisibility(View.GONE);
        } else {
            association_logo.setVisibility(View.VISIBLE);
            Picasso.with(getActivity()).load("https://www.lectures.example/" + lm.getAssociation_logo()).error(R.drawable.logo).into(association_logo);
        }

        category.setText("" + lm.getSpecialityname());
        lecture_name.setText(Html.fromHtml("" + lm.getName()));
        // Publish date formatted as abbreviated month, two-digit day and year in the default
        // locale.
        String Audiodate = new SimpleDateFormat("MMM dd yyyy").format(lm.getPublishdate());
        date_speaker.setText(Audiodate + " | " + lm.getSpeakername());

        // Length is stored as whole seconds; formatting a Date at that offset in GMT gives
        // HH:mm:ss. Example: "3725" gives 01:02:05. Lengths of 24 hours or more wrap around, and a
        // non-numeric value throws.
        long millis = Integer.parseInt(lm.getLength());
        Date date = new Date(millis * 1000);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        String duration = formatter.format(date);
        credit_length.setText("" + lm.getCredits() + " Credits / " + duration);
        // The raw length string is what onPrepared passes to getputrequestdata as the bookmark
        // value.
        Constants.current_lecture_maxlength = lm.getLength();


    }

    /**
     * PostResultInterface callback and internal router for submission results, keyed by
     * requestType: error tags show the message; "posttest" shows a graded pretest;
     * "evaluationpost" shows the evaluation thank-you; "postposttest" grades a posttest;
     * "offlinepost" shows the course list; "getBookMark" starts playback at the stored bookmark.
     */
    @Override
    public void replace(String response, String requestType) {
        if (requestType.equalsIgnoreCase("posttesterror")) {
            instructiontext.setVisibility(View.GONE);
            showPopUp(response);
        } else if (requestType.equalsIgnoreCase("postposttesterror")) {
            instructiontext.setVisibility(View.GONE);
            showPopUp(response);
        } else if (requestType.equalsIgnoreCase("posttest")) {
            instructiontext.setVisibility(View.GONE);
            // A "400" body shows the popup; the JSON parse below then fails and is caught.
            if (response.equalsIgnoreCase("400")) {
                showPopUp(response);
            }
            try {
                JSONObject json_object = new JSONObject(response);
                // Only replies with a QuestionsCorrection array are graded; others just redraw the
                // list.
                if (json_object.has("QuestionsCorrection")) {
                    submit.setVisibility(View.GONE);
                    readings.setVisibility(View.VISIBLE);
                    readings.setText("Thank you for submitting your Pretest");
                    // Stores the graded reply as a "pretest" record with status "0"; navigate
                    // replays it from there when offline.
                    db.OfflineRequestInsert("pretest", System.currentTimeMillis() + "", "", "0", lecid, response);
                    JSONArray jArray = json_object.optJSONArray("QuestionsCorrection");
                    ArrayList<PretestModel> pretestModels = ((PostTestAdapter) posttest.getAdapter()).getPretestModel();
                    for (int i = 0; i < pretestModels.size(); i++) {
                        pretestModels.get(i).setSubmitted(true);
                    }

                    for (int i = 0; i < pretestModels.size(); i++) {
                        pretestModels.get(i).setDisable(true);
                    }
                    int count = 0;
                    int noscore = 0;
                    // Entries without AnswerNumber keep their state; count tracks entries with
                    // one, noscore those whose number is 0.
                    for (int i = 0; i < jArray.length(); i++) {
                        int value = 0;
                        int response_value = 0;
                        if (jArray.getJSONObject(i).optBoolean("IsRightAnswer")) {
                            value = 2;
                        } else {
                            value = 1;
                        }
                        if (jArray.getJSONObject(i).has("AnswerNumber")) {
                            count++;
                            response_value = jArray.getJSONObject(i).optInt("AnswerNumber");
                            if (response_value == 0) {
                                noscore++;
                            }
                            pretestModels.get(i).setIsCorrectAnswer(value);
                            pretestModels.get(i).setSelectedOption(response_value);
                        }

                    }
                    // Example: 5 entries with 3 right give "3 out of 5".
                    int right = 0;
                    for (int k = 0; k < jArray.length(); k++) {
                        if (jArray.getJSONObject(k).optBoolean("IsRightAnswer")) {
                            right++;
                        }
                    }
                    readings.setText("You have answered " + right + " out of " + jArray.length() + " questions correctly. Your pretest score has been recorded. Scroll down to review your results");
                    // Any unrecorded answer, or no recorded answers at all, replaces the results
                    // with the 0% message and hides the list.
                    if (noscore > 0 || count==0) {
                        posttest.setVisibility(View.GONE);
                        readings.setVisibility(View.VISIBLE);
                        readings.setText("Our records indicate that you have\npreviously completed this pre-test(0%). Your\nresults have been recorded to your\ntranscript");
                    }

                }
                posttest.getAdapter().notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestType.equalsIgnoreCase("evaluationpost")) {
            // Evaluation posted: hide the form and thank the user.
            audio_property.setVisibility(View.GONE);
            testlayout.setVisibility(View.VISIBLE);
            posttest.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
            readings.setVisibility(View.VISIBLE);
            readings.setText("Thank you for submitting your Evaluation");
            if (displayRatingText)
                ratingtext.setVisibility(View.VISIBLE);
        } else if (requestType.equalsIgnoreCase("postposttest")) {
            try {
                JSONObject json_object = new JSONObject(response);
                // The attempt id from the reply is kept so a later submit updates this attempt;
                // optInt gives 0 when it is absent.
                attemptId = json_object.optInt("ID");
                ArrayList<PretestModel> postTestModels = ((PostTestAdapter) posttest.getAdapter()).getPretestModel();
                int count = 0;
                if (json_object.has("QuestionsCorrection")) {
                    submit.setText("Re Take");
                    // The graded posttest is stored as a "posttest" record with status "0" for
                    // offline replay.
                    db.OfflineRequestInsert("posttest", System.currentTimeMillis() + "", "", "0", lecid, response);
                    JSONArray jArray = json_object.optJSONArray("QuestionsCorrection");
                    for (int i = 0; i < postTestModels.size(); i++) {
                        postTestModels.get(i).setSubmitted(true);
                    }
                    for (int i = 0; i < jArray.length(); i++) {
                        int value = 0;
                        int response_value = 0;
                        // Right answers are locked so a retake cannot change them.
                        if (jArray.getJSONObject(i).optBoolean("IsRightAnswer")) {
                            count++;
                            postTestModels.get(i).setDisable(true);
                        }

                        if (jArray.getJSONObject(i).optBoolean("IsRightAnswer")) {
                            value = 2;
                        } else {
                            value = 1;
                        }
                        response_value = jArray.getJSONObject(i).optInt("AnswerNumber");
                        postTestModels.get(i).setIsCorrectAnswer(value);
                        postTestModels.get(i).setSelectedOption(response_value);
                    }
                    readings.setVisibility(View.VISIBLE);
                    readings.setText("You have answered " + count + " out of " + jArray.length() + " questions correctly. Your posttest score has been recorded. Scroll down to review your results");
                }
                posttest.getAdapter().notifyDataSetChanged();
                if (json_object.has("Passed")) {
                    boolean passed = json_object.getBoolean("Passed");
                    int right = count;
                    int totalQuestions = postTestModels.size();
                    if (passed) {
                        instructiontext.setVisibility(View.GONE);
                        // Passing marks the lecture Complete in both status variants unless it
                        // already is.
                        if (!(lm.getStatusfriendly().equalsIgnoreCase("Complete"))) {
                            db.updateLectureStatus(lecid, "Complete", true);
                            db.updateLectureStatus(lecid, "Complete", false);
                        }
                        postTestModels.get(0).setPassed(true);
                        readings.setVisibility(View.VISIBLE);
                        // Example: 4 right of 5 gives Score= 80%.
                        readings.setText("Congratulations! Your have passed! Score= " + right * 100 / totalQuestions + "% (" + right + " out of " + totalQuestions + " questions correctly) Credits = " + lm.getCredits() + "\n\nTo complete this activity, please proceed to the Evaluation tab.");
                        submit.setVisibility(View.GONE);
                        save.setVisibility(View.GONE);
                        for (int i = 0; i < postTestModels.size(); i++) {
                            postTestModels.get(i).setDisable(true);
                        }

                    } else {
                        if (submit.getVisibility() == View.GONE) {
                            submit.setVisibility(View.VISIBLE);
                        }
                        // A submitted failure offers a retake; a saved failure sets alredyanswered
                        // to 3 so the next submit updates attempt attemptId.
                        if (isAllanswered) {
                            submit.setText("Re Take");
                            save.setVisibility(View.GONE);
                            isAllanswered = false;
                        } else {
                            alredyanswered = 3;
                            submit.setText("Submit");
                        }

                        instructiontext.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestType.equalsIgnoreCase("offlinepost")) {
            // Shows the course list with fresh completion flags; s false marks it open.
            s = false;
            CourselistAdapter cla = (CourselistAdapter) courses_list.getAdapter();
            cla.setSkills(getCourses());
            courses_list.getAdapter().notifyDataSetChanged();
            courses_list.setVisibility(View.VISIBLE);
            submit.setVisibility(View.GONE);

        } else if (requestType.equalsIgnoreCase("getBookMark")) {
            // Starts at lm's stored bookmark.
            lecturePlay(0);
        }
    }

    /**
     * Handles three kinds of reply, picked by requestType: tags containing "questions" carry
     * earlier attempt results for the open test, "evaluation" carries earlier evaluation answers,
     * and anything else is an audio URL reply that loads the player. A "Logout" body sends the
     * user to login first.
     */
    private void audioUrlResponse(String response, int seekTo, String requestType) {
        if (response.equalsIgnoreCase("Logout")) {
            UtilityFile.callLogin(getActivity());
            return;
        }
        // Attempt results are applied to the test list currently shown.
        if (requestType.contains("questions")) {
            try {
                JSONObject json_object = new JSONObject(response);
                // This message means no test is defined for the lecture.
                if (json_object.has("Message") && json_object.getString("Message").equalsIgnoreCase("The request is invalid.")) {

                    String type = "";
                    if (requestType.equalsIgnoreCase("prequestions")) {
                        type = "Pretest";
                    } else {
                        type = "Posttest";
                    }
                    notest.setText("No " + type + " defined for this lecture");
                    notest.setVisibility(View.VISIBLE);
                    posttest.setVisibility(View.GONE);
                    return;
                }
                PostTestAdapter adapter = (PostTestAdapter) posttest.getAdapter();
                // With no question list yet there is nothing to mark.
                if (adapter == null || adapter.getPretestModel() == null) {
                    return;
                }
                ArrayList<PretestModel> pretestModels = adapter.getPretestModel();
                int count = 0;
                if (json_object.has("QuestionsCorrection")) {
                    JSONArray jArray = null;
                    // Stores the graded reply for offline replay; a pretest result also completes
                    // step 2.
                    if (requestType.equalsIgnoreCase("prequestions")) {
                        db.OfflineRequestInsert("pretest", System.currentTimeMillis() + "", "", "0", lecid, response);
                        db.saveResponseInsert(lecid, "pretest");
                    } else {
                        db.OfflineRequestInsert("posttest", System.currentTimeMillis() + "", "", "0", lecid, response);
                    }
                    jArray = json_object.optJSONArray("QuestionsCorrection");
                    if (requestType.equalsIgnoreCase("prequestions")) {
                        // An empty correction list means no attempt yet, so the pretest
                        // instructions are shown.
                        if (jArray.length() > 0) {
                            instructiontext.setVisibility(View.GONE);
                            submit.setVisibility(View.GONE);
                            readings.setVisibility(View.VISIBLE);
                            readings.setText("Thank you for submitting your Pretest");
                            for (int k = 0; k < jArray.length(); k++) {
                                if (jArray.getJSONObject(k).optBoolean("IsRightAnswer")) {
                                    count++;
                                }
                            }
                            readings.setText("You have answered " + count + " out of " + jArray.length() + " questions correctly. Your pretest score has been recorded. Scroll down to review your results");
                        } else {
                            if (instructiontext.getVisibility() == View.GONE) {
                                instructiontext.setVisibility(View.VISIBLE);
                            }
                            instructiontext.setText("Please complete this Pretest before listening to the audio program or reviewing the Written Summary You may take the Pretest only once.");
                        }
                    }
                    int right = 0;
                    int noscore = 0;
                    // Each entry updates the question at the same index: right answers are locked,
                    // and entries with AnswerNumber get state 2 or 1, their selection and the
                    // submitted flag.
                    for (int i = 0; i < jArray.length(); i++) {
                        int value = 0;
                        int response_value = 0;
                        if (jArray.getJSONObject(i).optBoolean("IsRightAnswer")) {
                            count++;
                            pretestModels.get(i).setDisable(true);
                        }

                        if (jArray.getJSONObject(i).optBoolean("IsRightAnswer")) {
                            value = 2;
                        } else {
                            value = 1;
                        }
                        // right counts entries with a recorded answer; noscore those recorded as
                        // 0.
                        if (jArray.getJSONObject(i).has("AnswerNumber")) {
                            right++;
                            response_value = jArray.getJSONObject(i).optInt("AnswerNumber");
                            if (response_value == 0) {
                                noscore++;
                            }
                            pretestModels.get(i).setIsCorrectAnswer(value);
                            pretestModels.get(i).setSelectedOption(response_value);
                            pretestModels.get(i).setSubmitted(true);
                        }

                    }
                    if (requestType.equalsIgnoreCase("postquestions")) {
                        readings.setVisibility(View.VISIBLE);
                        readings.setText("You have answered " + count + " out of " + jArray.length() + " questions correctly. Your posttest score has been recorded. Scroll down to review your results");
                    }
                    // A pretest with unrecorded answers, or none recorded, shows the 0% message.
                    if (noscore > 0 || right==0) {
                        if (requestType.equalsIgnoreCase("prequestions")) {
                            posttest.setVisibility(View.GONE);
                            readings.setVisibility(View.VISIBLE);
                            readings.setText("Our records indicate that you have\npreviously completed this pre-test(0%). Your\nresults have been recorded to your\ntranscript");
                        }
                    }


                } else if (json_object.has("Responses")) {
                    // Restore the answers of an earlier, unfinished attempt
                    JSONArray responses = json_object.optJSONArray("Responses");
                    // Example: three responses whose first has AttemptId 7 set alredyanswered to 3
                    // and attemptId to 7; each question i gets its saved AnswerID.
                    if (responses.length() > 0) {
                        alredyanswered = responses.length();
                        for (int i = 0; i < responses.length(); i++) {
                            int answerId = responses.getJSONObject(i).optInt("AnswerID");
                            pretestModels.get(i).setIsResponseAnswerID(answerId);
                        }
                        attemptId = responses.getJSONObject(0).optInt("AttemptId");
                    }
                }
                if (json_object.has("Passed")) {

                    if (requestType.equalsIgnoreCase("postquestions")) {
                        boolean passed = json_object.getBoolean("Passed");
                        // Failed posttest: with restored answers the button reads "Submit" if it
                        // had been hidden; otherwise it offers a retake.
                        if (passed == false) {
                            if (alredyanswered > 0) {
                                if (submit.getVisibility() == View.GONE) {
                                    submit.setVisibility(View.VISIBLE);
                                    submit.setText("Submit");
                                }
                            } else {
                                if (submit.getVisibility() == View.GONE) {
                                    submit.setVisibility(View.VISIBLE);
                                }
                                submit.setText("Re Take");
                                save.setVisibility(View.GONE);
                            }

                        } else {
                            // Passed: lock everything, mark step 4 complete and show the score.
                            instructiontext.setVisibility(View.GONE);
                            submit.setVisibility(View.GONE);
                            save.setVisibility(View.GONE);
                            db.saveResponseInsert(lecid, "posttest");
                            pretestModels.get(0).setPassed(true);
                            readings.setVisibility(View.VISIBLE);
                            // count here holds the right answers of this reply; for example, 4 of
                            // 5 gives 80%.
                            readings.setText("Congratulations! Your have passed! Score= " + count * 100 / pretestModels.size() + "% (" + count + " out of " + pretestModels.size() + " questions correctly) Credits = " + lm.getCredits() + "\n\nTo complete this activity, please proceed to the Evaluation tab.");
                            for (int i = 0; i < pretestModels.size(); i++) {
                                pretestModels.get(i).setDisable(true);
                            }

                        }
                    }


                }
                posttest.getAdapter().notifyDataSetChanged();
            } catch (JSONException e) {
                // A non-JSON or malformed reply shows the submit button with the test's
                // instructions.
                e.printStackTrace();
                submit.setVisibility(View.VISIBLE);
                if (requestType.equalsIgnoreCase("prequestions")) {
                    save.setVisibility(View.GONE);
                    if (instructiontext.getVisibility() == View.GONE) {
                        instructiontext.setVisibility(View.VISIBLE);
                    }
                    instructiontext.setText("Please complete this Pretest before listening to the audio program or reviewing the Written Summary You may take the Pretest only once.");
                } else if (requestType.equalsIgnoreCase("postquestions")) {
                    if (instructiontext.getVisibility() == View.GONE) {
                        instructiontext.setVisibility(View.VISIBLE);
                    }
                    instructiontext.setText("You should complete this Posttest only after listening to the audio after listening to the audio program and reviewing the Written Summary. You may retake this test as many times as necessary to earn a passing score.");
                }

            }
            return;
        }
        if (requestType.equalsIgnoreCase("evaluation")) {
            try {
                JSONObject json_object = new JSONObject(response);
                // CustomerID in the reply means an evaluation was submitted earlier: store it,
                // complete step 5 and show the thank-you.
                if (json_object.has("CustomerID")) {
                    db.OfflineRequestInsert("evaluation", System.currentTimeMillis() + "", "", "0", lecid, response);
                    db.saveResponseInsert(lecid, "evaluation");
                    audio_property.setVisibility(View.GONE);
                    testlayout.setVisibility(View.VISIBLE);
                    posttest.setVisibility(View.GONE);
                    submit.setVisibility(View.GONE);
                    readings.setVisibility(View.VISIBLE);
                    readings.setText("Thank you for submitting your Evaluation");
                    ratingtext.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
            return;
        }
        try {
            JSONObject json_object = new JSONObject(response);
            audio_url_str = json_object.getString("PrivateUrl");
            Constants.CURRENT_AUDIO_URL_STR = audio_url_str;
            // The URL is cached for the lecture before loading.
            db.LectureUrlInsert(lecid, audio_url_str);
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
            }
            // reset returns the player to idle, so a new source can be set even mid-playback.
            try {
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(audio_url_str);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String bookmark = lm.getBookmark();
            int startAt = 0;
            if (bookmark != null) {
                startAt = Integer.parseInt(bookmark);
            }

            // Preparation is asynchronous; onPrepared starts and seeks.
            mMediaPlayer.prepareAsync();
            mProgressDialog.setVisibility(View.VISIBLE);
            play_btn_audio.setVisibility(View.GONE);
            seek = true;
            // A non-zero seekTo from a server bookmark wins over lm's bookmark.
            if (seekTo != 0) {
                seeksces = seekTo;
            } else {
                seeksces = startAt;
            }
            seekUpdation();

            savedDuration = mMediaPlayer.getDuration();

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Starts the lecture sync chain by fetching the pretest (type 0) under "syncpretest"; navigate
     * continues it with the earlier-attempt lookup. It checks the field initialSync, not anything
     * derived from the argument, so callers set initialSync first.
     */
    private void callSyncMethod(String lecid) {
        if (initialSync.equalsIgnoreCase("0")) {
            String requestUrl = "https://api.example/services/accreditationtests/?lecture=" + lecid + "&accreditationtesttype=0";
            getAccountlist(Integer.parseInt(lecid), 0, getToken(), "syncpretest");
        }

    }

    /**
     * Builds the evaluation body: {"contentId": {"id": lecid, "type": "0"}, "responses": [...],
     * "allow": ...}. A question contributes a response only if it has a comment or a chosen
     * option; the comment-prompt question adds "allow". It also counts "Strongly Agree" and
     * "Excellent" choices for displayRatingText.
     */
    private JSONObject getEvaluationRequest() {
        JSONObject contentId = new JSONObject();
        try {
            contentId.put("id", lecid);
            contentId.put("type", "0");
        } catch (JSONException e) {

        }
        JSONObject allResponses = new JSONObject();
        commentsArray = new JSONArray();
        int strong = 0;
        int exce = 0;
        try {
            for (int i = 0; i < arrEvaluationModel.size(); i++) {
                JSONObject responseObj = new JSONObject();
                String commentText = arrEvaluationModel.get(i).getCommentText();
                responseObj.put("questionItemGuid", arrEvaluationModel.get(i).getQuestionitemguid());
                boolean comment = false;
                if (!TextUtils.isEmpty(commentText)) {
                    responseObj.put("comment", commentText);
                    comment = true;
                } else {
                    comment = false;
                }
                boolean isresponse = false;
                // -1 means no option chosen; any other value indexes the question's answer list.
                int responseOption = arrEvaluationModel.get(i).getResponseOption();
                if (responseOption != -1) {
                    responseObj.put("response", ((EvaluationAnswerModel) arrEvaluationModel.get(i).getEval_ans_arr().get(responseOption)).getAnswertext());
                    responseObj.put("responseItemGuid", ((EvaluationAnswerModel) arrEvaluationModel.get(i).getEval_ans_arr().get(responseOption)).getAnswerguid());
                    isresponse = true;
                    if (((EvaluationAnswerModel) arrEvaluationModel.get(i).getEval_ans_arr().get(responseOption)).getAnswertext().equalsIgnoreCase("Strongly Agree")) {
                        strong++;
                    }
                    if (((EvaluationAnswerModel) arrEvaluationModel.get(i).getEval_ans_arr().get(responseOption)).getAnswertext().equalsIgnoreCase("Excellent")) {
                        exce++;
                    }

                }

                // Example: option chosen without comment gives {"questionItemGuid", "response",
                // "responseItemGuid"}; comment only gives {"questionItemGuid", "comment"}; with
                // neither, the question is left out.
                if (isresponse || comment) {
                    commentsArray.put(responseObj);

                }
                if (arrEvaluationModel.get(i).isQuestionIsCommentText()) {
                    allResponses.put("allow", arrEvaluationModel.get(i).isQuestionIsCommentTextAllowChecked());
                }


            }


            allResponses.put("contentId", contentId);
            allResponses.put("responses", commentsArray);
            // Example: five "Strongly Agree" and one "Excellent" enable the rating link; three
            // "Strongly Agree" do not.
            if (strong>=4 && exce>=1){
                displayRatingText=true;
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return allResponses;


    }

    /**
     * Builds the five step rows in fixed order; each step is complete when its saved-response
     * marker exists: "obj", "pretest", "sum", "posttest" and "evaluation". navigate matches these
     * exact step names.
     */
    private ArrayList<Course> getCourses() {
        ArrayList<Course> c_list = new ArrayList<Course>();
        Course c1 = new Course();
        c1.setCourse("Step 1. Objectives and disclosures");
        // getLectureId reads the selected position, so the list and position must be valid here.
        String obj = db.getSaveResponseByLecidAndType(getLectureId(), "obj");
        if (obj != null) {
            c1.setComplete(true);
        } else {
            c1.setComplete(false);
        }
        c_list.add(c1);
        Course c2 = new Course();
        c2.setCourse("Step 2. Pretest");
        if (db.getSaveResponseByLecidAndType(getLectureId(), "pretest") != null) {
            c2.setComplete(true);
        } else {
            c2.setComplete(false);
        }
        c_list.add(c2);
        Course c3 = new Course();
        c3.setCourse("Step 3. Summary and readings");
        if (db.getSaveResponseByLecidAndType(getLectureId(), "sum") != null) {
            c3.setComplete(true);
        } else {
            c3.setComplete(false);
        }
        c_list.add(c3);
        Course c4 = new Course();
        c4.setCourse("Step 4. Posttest");
        if (db.getSaveResponseByLecidAndType(getLectureId(), "posttest") != null) {
            c4.setComplete(true);
        } else {
            c4.setComplete(false);
        }
        c_list.add(c4);
        Course c5 = new Course();
        c5.setCourse("Step 5. Evaluation");
        if (db.getSaveResponseByLecidAndType(getLectureId(), "evaluation") != null) {
            c5.setComplete(true);
        } else {
            c5.setComplete(false);
        }

        c_list.add(c5);
        return c_list;

    }

    /**
     * Opens this app's listing in the store app through an ACTION_VIEW intent with the package
     * name; without an app to handle it, a toast is shown.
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

    @Override
    public void onResume() {
        super.onResume();
        // RemindTask reads this flag to decide whether to broadcast a refresh.
        Constants.AudioFragment = true;
        if (mMediaPlayer != null) {
            // Takes over bookmarking: this fragment's timer restarts and the activity is asked to
            // stop its own.
            startbookmark();
            parentacty.stopbookmark();
            // Playing: restart the seek loop and show pause; otherwise show play.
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
        // Registered here and unregistered in onPause, so events arrive only while resumed.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(listener, new IntentFilter("play-event"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here the activity owns bookmarking: the flag clears, the receiver goes, and
        // stopbookmark hands over through the static listener.
        Constants.AudioFragment = false;
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(listener);
        stopbookmark();
    }

    private String getLectureId() {
        String lectureId = "";
        // Id of the lecture at the selected position, or "" when the list is empty; a non-empty
        // list needs the position within range.
        if (Constants.audio_lecture_model.size() > 0) {
            lectureId = Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION).getLectureid();
        }
        return lectureId;
    }

    private void checkfreeTrailUserResponse(String response) {
        // Acts on the eligibility reply: "Logout" finishes the activity and opens login, "true"
        // fetches the posttest (type 1) under "posttest", "false" hides the list and explains; any
        // other body does nothing.
        if (response.equalsIgnoreCase("Logout")) {
            Activity activity1 = getActivity();
            activity1.finish();
            UtilityFile.callLogin(activity1);
        } else if (response.equalsIgnoreCase("true")) {
            String url = "https://www.lectures.example/services/accreditationtests/?lecture=" + lecid
                    + "&accreditationtesttype=1";
            getAccountlist(Integer.parseInt(lecid), 1, getToken(), "posttest");
        } else if (response.equalsIgnoreCase("false")) {
            posttest.setVisibility(View.INVISIBLE);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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

        // Session values from the database; the token joins three cookie pairs.
        HashMap<String, String> response = db.getSessionValues();

        if (response == null) return "";

        // Example: names N, C, A with values 1, 2, 3 give "N=1;C=2;A=3".
        return response.get("LDI_SESSION_NAME") + "=" + response.get("LDI_SESSION_ID") + ";" +
                response.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + response.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + response.get("AUTH_LDI_PROD_ID_NAME") + "=" + response.get("AUTH_LDI_PROD_ID");
    }

    /**
     * Fetches test questions for lecture id with test type 0 (pretest) or 1 (posttest) through
     * Retrofit. A 200 body goes to navigate with fromclas as the feature tag, so the tag decides
     * the next step; a 401 opens login; other failures dismiss the progress bar.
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
                                // Only exactly 200 is forwarded; other 2xx codes are dropped.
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
                                // requireContext throws if the fragment has detached; the catch
                                // logs it.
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
     * Sends a PUT with body; the url parameter, which onPrepared fills with getToken(), is passed
     * to putRequest as its second argument. On a 202 the reaminSeconds value becomes the stored
     * bookmark and the bookmark timer restarts.
     */
    private void getputrequestdata(RequestBody body, String url, String lecid, String reaminSeconds) {
        if (UtilityFile.isNetworkAvailable(getActivity())) {
            try {
                Call<ResponseBody> call= RetrofitInstance.getInstance().apiInterface.putRequest(body ,url);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(response.isSuccessful() && response.body() != null) {
                            if (response.raw().code() == 202) {
                                // Both bookmark rows get the same value.
                                db.updateBookMark(lecid, reaminSeconds, "");
                                db.updateRecentBookMark(lecid,reaminSeconds);
                                startbookmark();
                            }
                        }
                        else
                        {
                            try {
                                String errorText = response.errorBody().string();
                                // 401 opens login; other errors show the server's error text.
                                if (response.code() == 401 ) {
                                    UtilityFile.callLogin(requireContext());
                                }
                                else
                                {
                                    UtilityFile.showRetrofitError(errorText,requireContext());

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

    /**
     * Updates attempt id with the answers in body. Its reply is routed as a posttest question
     * load: navigate with "posttest" runs testparser, which rebuilds the list from the cache when
     * present and then reloads the attempt results through getPreviousAnswers.
     */
    private void partialPostTest(int id, RequestBody body, String token ) {
        if (UtilityFile.isNetworkAvailable(getActivity())) {
            try {
                // Shown here and dismissed in each callback path.
                UtilityFile.showProgressBar(getContext());
                Call<ResponseBody> call = RetrofitInstance.getInstance().apiInterface.partialPostTest(id, body, token);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String resp = response.body().string();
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
     * Posts a new test attempt; both pretest and first posttest submissions use it. The HTTP code
     * and body go to postTestResult with fromclas ("posttest" for the pretest, "postposttest" for
     * the posttest), which records step markers and routes to replace.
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
     * Posts the evaluation; success records the "evaluation" marker once and shows the thank-you
     * through replace; 401 opens login, other errors show the server text.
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
                                // Only the HTTP code is passed on; the evaluationpost branch does
                                // not read it.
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
    /**
     * Asks whether the user may take the posttest; the two customer ids from navigate arrive as id
     * and test. The body goes to checkfreeTrailUserResponse.
     */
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
     * Loads earlier evaluation answers; the body goes to audioUrlResponse under fromclas, which
     * doEvaluation sets to "evaluation".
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
     * Loads earlier attempts of a test without a progress bar; the body goes to audioUrlResponse
     * under fromclas, such as "prequestions" or "syncpostquestions".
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

    /**
     * Fetches the evaluation questions; the body returns to navigate under fromclas
     * ("audio_eval").
     */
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

    /**
     * Fetches the server bookmark; a 200 body goes to navigate with "getBookMark", which starts
     * playback. Any other 2xx code leaves playback unstarted.
     */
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
     * Fetches the private audio URL; a 200 body goes to audioUrlResponse with the start position
     * sec and the tag fromvalu.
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
     * shows the body and any other code, apart from a "postposttest" 202, shows the server's
     * Message under fromclas plus "error",
     * for example "posttest" becomes "posttesterror".
     */
    private void postTestResult(String lecId, int code, String resp, String fromclas) {
        // Marker writes come first, so the step counts as done whatever the code below shows.
        if (fromclas.equalsIgnoreCase("postposttest")) {
            if (db.getSaveResponseByLecidAndType(lecId, "posttest") == null) {
                db.saveResponseInsert(lecId, "posttest");
            }
            // A 202 for "postposttest" shows the raw body here and returns, so the non-200
            // branch below does not run for it.
            if (code == 202) {
                replace(resp, fromclas);
                return;
            }
        } else if (fromclas.equalsIgnoreCase("posttest")) {
            if (db.getSaveResponseByLecidAndType(lecId, "pretest") == null) {
                db.saveResponseInsert(lecId, "pretest");
            }
        }
        if (code == 200) {
            replace(resp, fromclas);
        } else {
            // An error body that is not JSON is only logged.
            try {
                JSONObject jsonObject = new JSONObject(resp);
                replace(jsonObject.optString("Message"), fromclas + "error");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * PUTs a bookmark body. Only body and the third argument, which callers fill with getToken(),
     * reach putbookmarkRequest; the results are only logged.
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


    private void stopbookmark()
    {
        // Hands bookmarking back to the activity through the static listener and stops this
        // fragment's timer.
        bookMark.startBookMark();
        if(timer != null) {
            timer.cancel();
        }
    }
    /**
     * Any earlier timer is cancelled before a new one replaces it in the timer field.
     */
    private void startbookmark()
    {
        if (timer != null) {
            timer.cancel();
        }
        timer   = new Timer();
        // First save 30 s after scheduling, then every 30 s; RemindTask runs on the Timer's own
        // thread.
        timer.schedule(new RemindTask(), 30000, 30000);
    }

    // Saves the current playback position as a bookmark: locally when offline, on the server otherwise.
    class RemindTask extends TimerTask {
        @Override
        public void run() {
            // Saves nothing while paused or with no shared player.
            if (Constants.mediaPlayer != null) {
                if (Constants.mediaPlayer.isPlaying()) {
                    // The id comes from shared preferences, so it follows lecture switches.
                    String lecid = Constants.getStringFromSP(parentacty, "lecture_id");
                    long millis = Constants.mediaPlayer.getCurrentPosition();

                    // Example: 95500 ms gives 95 s for the server, while the local rows store
                    // "95500".
                    long second = (TimeUnit.MILLISECONDS.toSeconds(millis));

                    if (!UtilityFile.isNetworkAvailable(getContext())) {

                        // "NA" means no offline bookmark row yet, so one is inserted.
                        if (db.getOfflineBookMark(lecid).equalsIgnoreCase("NA")) {
                            db.offlineBookmarkInsert(lecid, String.valueOf(Constants.mediaPlayer.getCurrentPosition()));

                        } else {
                            db.updateOffineBookmark(lecid, String.valueOf(Constants.mediaPlayer.getCurrentPosition()));
                        }
                        db.updateBookMark(lecid, String.valueOf(Constants.mediaPlayer.getCurrentPosition()), "");
                        db.updateRecentBookMark(lecid, String.valueOf(Constants.mediaPlayer.getCurrentPosition()));
                        // When the player screen is not in front, a "refresh-event" broadcast asks
                        // listeners to reload.
                        if (!Constants.AudioFragment) {
                            Intent intent = new Intent("refresh-event");
                            intent.putExtra("EVENT", "refresh");
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        }
                    } else {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("Lecture", lecid);
                            json.put("Bookmark", second);
                            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
                            putBookmarks(lecid, body, getToken(), "" + Constants.mediaPlayer.getCurrentPosition());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

        }
    }

    /**
     * Volley alternative for the free-trial eligibility POST: the constructor reads the session
     * and sends the request at once, and result handles the body like checkfreeTrailUserResponse.
     */
    private class VolleyPostFreetrail {
        int status_code;

        List<Cookie> cookies;
        JSONObject inputobj;
        String url1, origin, param;
        Context conActivity;
        DBHelper db;
        PostResultInterface pri;
        boolean header1, header2, header3;
        ProgressDialog progressDialog;

        String responseText;

        public VolleyPostFreetrail(Context con, boolean header1, boolean header2, boolean header3, String url, String origin) {
            conActivity = con;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            url1 = url;
            this.origin = origin;
            db = DBHelper.getInstance(conActivity);

            HashMap<String, String> hs = db.getSessionValues();
            if (hs == null) {
                // Without a session the request is skipped and the Logout branch finishes the
                // activity, so con must be an Activity.
                result("Logout", status_code);
            } else {
                token = hs.get("LDI_SESSION_NAME") + "=" + hs.get("LDI_SESSION_ID") + ";";
                token += hs.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + hs.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";";
                token += hs.get("AUTH_LDI_PROD_ID_NAME") + "=" + hs.get("AUTH_LDI_PROD_ID");
                call();
            }

        }

        String token;

        /**
         * POST with Accept and ApiVersion headers.
         */
        private void call() {
            StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, url1,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            UtilityFile.dismissWithCheck(progressDialog);

                            result(response, status_code);
                            response.equals(null);
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            UtilityFile.dismissWithCheck(progressDialog);

                            // Only errors with an HTTP response are reported; timeouts and
                            // connection errors produce nothing.
                            if (error.networkResponse != null) {

                                parseVolleyerror(error);
                            }
                        }

                        private void parseVolleyerror(VolleyError error) {
                            try {
                                if (error.networkResponse != null) {
                                    // The server's Message from a JSON error body is toasted;
                                    // other bodies are ignored.
                                    String errorres = new String(error.networkResponse.data, "utf-8");
                                    String message;

                                    JSONObject errorobj = new JSONObject(errorres);
                                    message = errorobj.getString("Message");
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {

                            } catch (UnsupportedEncodingException juee) {

                            }

                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Accept", "application/json");
                    params.put("ApiVersion", "v1.3");
                    return params;
                }

                @Override
                protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                    if (response.statusCode != 200) {
                        int statusCode = response.statusCode;
                    }
                    return super.parseNetworkResponse(response);
                }
            };
            // A new request queue is created for each call.
            RequestQueue requestQueue = Volley.newRequestQueue(conActivity);
            // 30 s initial timeout, one retry, backoff multiplier 1.0.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    1,
                    1.0f));
            requestQueue.add(request);
        }

        /**
         * "true" fetches the posttest questions; "false" hides the list and explains; "Logout"
         * finishes the activity and opens login.
         */
        private void result(String response, int status_code) {
            if (response.equalsIgnoreCase("Logout")) {
                Activity act = (Activity) conActivity;
                act.finish();
                UtilityFile.callLogin(act);
            } else if (response.equalsIgnoreCase("true")) {

                String posttest_url = "https://www.lecture-service.example/services/accreditationtests/?lecture=" + lecid + "&accreditationtesttype=1";
                int id = Integer.parseInt(lecid);
                getAccountlist(id, 1, getToken(), "posttest");

            } else if (response.equalsIgnoreCase("false")) {
                posttest.setVisibility(View.INVISIBLE);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("You are freetrail user can't take posttest again")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }

                        });
                builder.create().show();
            }

        }
    }

    /**
     * AsyncTask version of the free-trial check over the Apache client: a blocking dialog shows
     * while the POST runs in the background, and onPostExecute acts on the body like
     * checkfreeTrailUserResponse.
     */
    private class AttemptHttpPostFreetrail extends AsyncTask<String, Void, String> {

        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        HttpParams httpParameters, httptimeout;
        String url1, param, origin;
        int status_code;
        DBHelper db;
        List<Cookie> cookies;
        Context conActivity;
        PostResultInterface pri;
        boolean header1, header2, header3;


        JSONObject inputobj;
        ProgressDialog progressDialog;

        String responseText;


        public AttemptHttpPostFreetrail(Context con, boolean header1, boolean header2, boolean header3, String url, String origin) {
            conActivity = con;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            url1 = url;
            this.origin = origin;
            db = DBHelper.getInstance(conActivity);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
        }

        @Override
        protected String doInBackground(String... Values) {

            // execute must pass at least one value; it is stored in param.
            param = Values[0];

            httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);

            try {
                EasyHttpClient httpclient = new EasyHttpClient();
                HttpPost httpPost = new HttpPost(url1);

                // No session makes the task return "Logout" without sending any request.
                HashMap<String, String> hs = db.getSessionValues();
                if (hs == null) {
                    return "Logout";
                } else {
                    String token = hs.get("LDI_SESSION_NAME") + "=" + hs.get("LDI_SESSION_ID") + ";";
                    token += hs.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + hs.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";";
                    token += hs.get("AUTH_LDI_PROD_ID_NAME") + "=" + hs.get("AUTH_LDI_PROD_ID");
                    // header1 adds a JSON Content-Type, header2 the session cookie, header3 the
                    // API version.
                    if (header1)
                        httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                    if (header2)
                        httpPost.addHeader("Cookie", token);
                    if (header3)
                        httpPost.addHeader("ApiVersion", "v1.3");

                    HttpResponse httpResponse = httpclient.execute(httpPost);
                    status_code = httpResponse.getStatusLine().getStatusCode();

                    responseText = EntityUtils.toString(httpResponse.getEntity());

                }

            } catch (NullPointerException e) {
                e.printStackTrace();

            } catch (IOException e) {
                // I/O failures become a fixed message body, which matches none of the branches in
                // onPostExecute.
                responseText = "please check network";

            } catch (Exception e) {

            }
            return responseText;
        }

        @Override
        protected void onPostExecute(String i) {
            super.onPostExecute(i);
            UtilityFile.dismissWithCheck(progressDialog);


            // Logout finishes the activity first, so conActivity must be an Activity.
            if (i.equalsIgnoreCase("Logout")) {
                Activity act = (Activity) conActivity;
                act.finish();
                UtilityFile.callLogin(act);
                return;
            }
            if (i.equalsIgnoreCase("true")) {

                String posttest_url = "https://www.lecture-service.example/services/accreditationtests/?lecture=" + lecid + "&accreditationtesttype=1";
                // Uses getLectureId, the selected list entry, rather than lecid.
                int id = Integer.parseInt(getLectureId());
                getAccountlist(id, 1, getToken(), "posttest");

            } else if (i.equalsIgnoreCase("false")) {

                posttest.setVisibility(View.INVISIBLE);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("You are freetrail user can't take posttest again")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }

                        });
                builder.create().show();
            }


        }
    }


    /**
     * AsyncTask GET used in the lecture sync chain. The body is routed by origin: attempt results
     * for "syncprequestions" and "syncpostquestions", or the evaluation state for
     * "syncevaluation". It reads the fragment's db, so onCreateView must have run.
     */
    public class AttemptHttpGetSync extends AsyncTask<Void, Void, String> {

        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        HttpParams httpParameters;
        String url, origin;
        int status_code;
        InputStream is = null;
        JSONObject jObj = null;
        String json = "";
        List<Cookie> cookies;
        Fragment frag1;
        Context conActivity;
        boolean header1, header2, header3;
        HttpParams httptimeout;
        AdaptertoActivity ata;

        public AttemptHttpGetSync(Activity con, Fragment frag, boolean header1, boolean header2, boolean header3, String url, String origin) {
            conActivity = con;
            this.url = url;
            this.frag1 = frag;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
            // frag must implement AdaptertoActivity or this cast throws.
            ata = (AdaptertoActivity) frag;

        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }


        @Override
        protected String doInBackground(Void... Values) {

            httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);


            // No session: "Logout" is returned and onPostExecute opens login.
            HashMap<String, String> hs = db.getSessionValues();
            if (hs == null) {

                return "Logout";

            } else {
                String token = hs.get("LDI_SESSION_NAME") + "=" + hs.get("LDI_SESSION_ID") + ";";
                token += hs.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + hs.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";";
                token += hs.get("AUTH_LDI_PROD_ID_NAME") + "=" + hs.get("AUTH_LDI_PROD_ID");
                try {

                    EasyHttpClient httpclient = new EasyHttpClient();
                    HttpGet httpGet = new HttpGet(url);
                    httpGet.setParams(httpParameters);
                    if (header1)
                        httpGet.setHeader("Content-Type", "application/json;charset=utf-8");
                    if (header2)
                        httpGet.addHeader("Cookie", token);
                    if (header3)
                        httpGet.addHeader("ApiVersion", "v1.3");
                    HttpResponse httpResponse = httpclient.execute(httpGet);
                    status_code = httpResponse.getStatusLine().getStatusCode();

                    is = httpResponse.getEntity().getContent();

                    // Reads the body line by line, ending each line with a newline; the 8 is the
                    // reader's buffer size in characters.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    json = sb.toString();

                } catch (NullPointerException e) {

                    e.printStackTrace();
                } catch (Exception e) {

                } finally {
                    // closeQuietly is called on every path, including after errors.
                    UtilityFile.closeQuietly(is);
                }
            }
            return json;
        }

        @Override
        protected void onPostExecute(String i) {
            super.onPostExecute(i);
            if (i.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(getActivity());
                return;
            }

            if (origin.contains("questions")) {
                try {
                    JSONObject obj = new JSONObject(i);
                    // A graded pretest is stored, step 2 is marked done, and the chain continues
                    // with the posttest under "syncposttest".
                    if (obj.has("QuestionsCorrection")) {
                        if (origin.equalsIgnoreCase("syncprequestions")) {
                            db.OfflineRequestInsert("pretest", System.currentTimeMillis() + "", "", "0", getLectureId(), i);
                            db.saveResponseInsert(getLectureId(), "pretest");

                            String posttest_url = "https://www.lecture-service.example/services/accreditationtests/?lecture=" + getLectureId() + "&accreditationtesttype=1";
                            int id = Integer.parseInt(getLectureId());
                            getAccountlist(id, 1, getToken(), "syncposttest");

                        } else if (origin.equalsIgnoreCase("syncpostquestions")) {
                            db.OfflineRequestInsert("posttest", System.currentTimeMillis() + "", "", "0", getLectureId(), i);
                            // A graded posttest is stored; step 4 is marked done only when Passed
                            // is true.
                            if (obj.has("Passed")) {
                                try {
                                    boolean pass = obj.getBoolean("Passed");
                                    if (pass)
                                        db.saveResponseInsert(getLectureId(), "posttest");
                                } catch (Exception e) {
                                }
                            }

                        }
                    } else {
                        // Without grades the pretest tag still moves on to the posttest, as does a
                        // JSON error below.
                        if (origin.equalsIgnoreCase("syncprequestions")) {
                            String posttest_url = "https://www.lecture-service.example/services/accreditationtests/?lecture=" + getLectureId() + "&accreditationtesttype=1";
                            int id = Integer.parseInt(getLectureId());
                            getAccountlist(id, 1, getToken(), "syncposttest");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (origin.equalsIgnoreCase("syncprequestions")) {
                        String posttest_url = "https://www.lecture-service.example/services/accreditationtests/?lecture=" + getLectureId() + "&accreditationtesttype=1";
                        int id = Integer.parseInt(getLectureId());
                        getAccountlist(id, 1, getToken(), "syncposttest");
                    }
                }

            } else if (origin.equalsIgnoreCase("syncevaluation")) {
                try {
                    JSONObject obj = new JSONObject(i);
                    if (obj.has("CustomerID")) {
                        db.OfflineRequestInsert("evaluation", System.currentTimeMillis() + "", "", "0", getLectureId(), i);
                        db.saveResponseInsert(getLectureId(), "evaluation");
                    }
                    // The lecture is marked synced with "1" even when parsing fails, so the chain
                    // does not restart for it.
                    db.lectureSyncInsert(getLectureId(), "1");

                    UtilityFile.dismissWithCheck(syncProgressDialog);

                } catch (Exception e) {
                    db.lectureSyncInsert(getLectureId(), "1");

                    UtilityFile.dismissWithCheck(syncProgressDialog);

                }

            }

        }
    }
    /**
     * Volley version of AttemptHttpGetSync using the application's shared queue. The constructor
     * reads the session and sends at once; result applies the same routing, except that an
     * ungraded reply for any tag other than "syncprequestions" is stored as a posttest record.
     */
    public class VolleyGetSync {

        Context conActivity;
        String url;
        String token;
        Fragment frag1;
        AdaptertoActivity ata;
        boolean header1, header2, header3;
        ProgressDialog progressDialog;
        String origin;
        int status_code;

        public VolleyGetSync(Activity con, Fragment frag1, boolean header1, boolean header2, boolean header3, String url, String origin) {
            this.conActivity = con;
            this.url = url;
            this.frag1 = frag1;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
            ata = (AdaptertoActivity) frag1;
            // Reads the fragment's db in the constructor.
            HashMap<String, String> map = db.getSessionValues();
            if (map == null) {
                result("Logout",status_code);
            } else {
                token = map.get("LDI_SESSION_NAME") + "=" + map.get("LDI_SESSION_ID") + ";" + map.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + map.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + map.get("AUTH_LDI_PROD_ID_NAME") + "=" + map.get("AUTH_LDI_PROD_ID");
                call();
            }
        }

        private void call() {
            RequestQueue requestQueue = MyApplication.getInstance()
                    .getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    result(response,status_code);
                    if(response.equals(null)){

                    }
                }
            }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only a 401 is acted on, by going to login; other errors are ignored.
                    int code = 0;
                    if (error.networkResponse != null) {
                        code = error.networkResponse.statusCode;
                    }
                    if (code == 401) {
                        result("Logout",status_code);
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    if (header1) {
                        headers.put("Accept", "application/json");
                    }
                    if (header2) {
                        headers.put("Cookie", token);
                    }
                    if (header3) {
                        headers.put("ApiVersion", "v1.3");
                    }
                    return headers;
                }

                @Override
                protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                    // Records the HTTP code before Volley parses the body.
                    status_code=response.statusCode;
                    return super.parseNetworkResponse(response);
                }
            };
            // 60 s initial timeout, one retry, backoff multiplier 1.0.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 1, 1.0f));
            requestQueue.add(stringRequest);
        }

        private void result(String res,int status_code) {
            if (res.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(getActivity());
            } else {
                if (origin.contains("questions")) {
                    try {
                        JSONObject object = new JSONObject(res);
                        if (object.has("QuestionsCorrection")) {
                            if (origin.equalsIgnoreCase("syncprequestions")) {
                                db.OfflineRequestInsert("pretest", System.currentTimeMillis() + "", "", "0", getLectureId(), res);
                                db.saveResponseInsert(getLectureId(), "pretest");
                                String pretestaccurl = "https://www.lectures.example/services/accreditationtests/?lecture=" + getLectureId() + "&accreditationtesttype=1";
                                int productId = Integer.parseInt(getLectureId());
                                getAccountlist(productId, 1, getToken(), "syncposttest");
                            } else if(origin.equalsIgnoreCase("syncpostquestions")) {
                                db.OfflineRequestInsert("posttest", System.currentTimeMillis() + "", "", "0", getLectureId(), res);
                                if (object.has("Passed")) {
                                    try {
                                        boolean success = object.getBoolean("Passed");
                                        if (success) {
                                            db.saveResponseInsert(getLectureId(), "posttest");
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        } else {
                            if (origin.equalsIgnoreCase("syncprequestions")) {
                                String pretestaccurl = "https://www.lectures.example/services/accreditationtests/?lecture=" + getLectureId() + "&accreditationtesttype=1";
                                int productId = Integer.parseInt(getLectureId());
                                getAccountlist(productId, 1, getToken(), "syncposttest");
                            }
                            else{
                                db.OfflineRequestInsert("posttest", System.currentTimeMillis() + "", "", "0", getLectureId(), res);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (origin.equalsIgnoreCase("syncprequestions")) {
                            String pretestaccurl = "https://www.lectures.example/services/accreditationtests/?lecture=" + getLectureId() + "&accreditationtesttype=1";
                            int productId = Integer.parseInt(getLectureId());
                            getAccountlist(productId, 1, getToken(), "syncposttest");
                        }
                    }
                } else if (origin.equalsIgnoreCase("syncevaluation")) {
                    try {
                        JSONObject object = new JSONObject(res);
                        if (object.has("CustomerID")) {
                            db.OfflineRequestInsert("evaluation", System.currentTimeMillis() + "", "", "0", getLectureId(), res);
                            db.saveResponseInsert(getLectureId(), "evaluation");
                        }
                        // As in AttemptHttpGetSync, "1" marks the lecture synced whether or not
                        // CustomerID was present.
                        db.lectureSyncInsert(getLectureId(),"1");
                        UtilityFile.dismissWithCheck(syncProgressDialog);
                    } catch (Exception e) {
                        db.lectureSyncInsert(getLectureId(),"1");
                        UtilityFile.dismissWithCheck(syncProgressDialog);
                    }
                }
            }

        }


    }
    /**
     * AsyncTask GET with a blocking dialog whose body is handled like audioUrlResponse: attempt
     * results for tags containing "questions", evaluation state for "evaluation", otherwise an
     * audio URL that loads the player from lm's bookmark. Unlike audioUrlResponse, earlier
     * unfinished responses are not restored.
     */
    public class AttemptHttpGetURL extends AsyncTask<Void, Void, String> {
        String url;
        Fragment frag1;
        AdaptertoActivity ata;
        boolean header1, header2, header3;
        ProgressDialog progressDialog;
        HttpParams httpParameters;
        HttpParams httptimeout;
        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        InputStream is = null;
        JSONObject jObj = null;
        String jsons = "";
        Context conActivity;
        String origin;
        List<Cookie> cookies;
        int status_code;

        public AttemptHttpGetURL(Activity con, Fragment frag1, boolean header1, boolean header2, boolean header3, String url, String origin) {

            this.conActivity = con;
            this.url = url;
            this.frag1 = frag1;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
            ata = (AdaptertoActivity) frag1;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            httpParameters = new BasicHttpParams();
            int timeoutConnection = 30000;
            int timeoutsocket = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutsocket);
            String token = "";
            // Without a session the task returns "Logout" and onPostExecute opens login.
            HashMap<String, String> map = db.getSessionValues();
            if (map == null) {
                return "Logout";
            } else {
                token = map.get("LDI_SESSION_NAME") + "=" + map.get("LDI_SESSION_ID") + ";" + map.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + map.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + map.get("AUTH_LDI_PROD_ID_NAME") + "=" + map.get("AUTH_LDI_PROD_ID");
            }
            try {
                EasyHttpClient client = new EasyHttpClient();
                HttpGet httppost = new HttpGet(url);
                httppost.setParams(httpParameters);
                if (header1) {
                    httppost.setHeader("Content-Type", "application/json;charset=utf-8");
                }
                if (header2) {
                    httppost.addHeader("Cookie", token);
                }
                if (header3) {
                    httppost.addHeader("ApiVersion", "v1.3");
                }
                httpResponse = client.execute(httppost);
                status_code = httpResponse.getStatusLine().getStatusCode();
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                jsons = sb.toString();
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            } catch (Exception e1) {

            } finally {
                UtilityFile.closeQuietly(is);
            }
            return jsons;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            UtilityFile.dismissWithCheck(progressDialog);
            if (s.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(getActivity());
            } else {
                if (origin.contains("questions")) {
                    try {
                        JSONObject json1 = new JSONObject(s);
                        // No test defined for the lecture: show the notice instead of the list.
                        if (json1.has("Message") && json1.getString("Message").equalsIgnoreCase("The request is invalid.")) {
                            String set = "Posttest";
                            if (origin.equalsIgnoreCase("prequestions")) {
                                set = "Pretest";
                            }
                            notest.setText("No " + set + " defined for this lecture");
                            notest.setVisibility(View.VISIBLE);
                            posttest.setVisibility(View.GONE);
                        } else {
                            PostTestAdapter adapter =(PostTestAdapter) posttest.getAdapter();
                            // Marks the shown list only if a PostTestAdapter with questions is
                            // present.
                            if(adapter!=null && adapter.getPretestModel()!=null){
                                ArrayList<PretestModel> prelist = adapter.getPretestModel();
                                int correctanswer = 0;
                                if (json1.has("QuestionsCorrection")) {
                                    if (origin.equalsIgnoreCase("prequestions")) {
                                        db.OfflineRequestInsert("pretest", System.currentTimeMillis() + "", "", "0", lecid, s);
                                        db.saveResponseInsert(lecid, "pretest");
                                    } else {
                                        db.OfflineRequestInsert("posttest", System.currentTimeMillis() + "", "", "0", lecid, s);
                                    }
                                    JSONArray array = json1.optJSONArray("QuestionsCorrection");

                                    if (origin.equalsIgnoreCase("prequestions")) {
                                        // A non-empty pretest grade shows the score; an empty one
                                        // shows the instructions.
                                        if (array.length() > 0) {
                                            instructiontext.setVisibility(View.GONE);
                                            submit.setVisibility(View.GONE);
                                            readings.setVisibility(View.VISIBLE);

                                            readings.setText("Thank you for submitting your Pretest");
                                            int cc = 0;
                                            for (int y = 0; y < array.length(); y++) {
                                                boolean correct = array.getJSONObject(y).optBoolean("IsRightAnswer");
                                                if (correct) {
                                                    cc++;
                                                }
                                            }
                                            readings.setText("You have answered " + cc + " out of " + array.length() + " questions correctly." +
                                                    " Your pretest score has been recorded. Scroll down to review your results");
                                        } else {
                                            if (instructiontext.getVisibility() == View.GONE) {
                                                instructiontext.setVisibility(View.VISIBLE);
                                            }
                                            instructiontext.setText("Please complete this Pretest before listening to the audio program or reviewing the Written Summary You may take the Pretest only once.");
                                            correctanswer = 0;
                                        }
                                    }
                                    int attempted = 0;
                                    int notattempted = 0;
                                    // correctanswer counts right answers across all entries for
                                    // the posttest text and score.
                                    for (int x = 0; x < array.length(); x++) {
                                        boolean correct = array.getJSONObject(x).optBoolean("IsRightAnswer");
                                        if (correct) {
                                            correctanswer++;
                                            prelist.get(x).setDisable(true);
                                        }
                                        int answerval = 1;
                                        if (array.getJSONObject(x).optBoolean("IsRightAnswer")) {
                                            answerval = 2;
                                        }
                                        if (array.getJSONObject(x).has("AnswerNumber")) {
                                            attempted++;
                                            int option = array.getJSONObject(x).optInt("AnswerNumber");
                                            if (option == 0) {
                                                notattempted++;
                                            }
                                            prelist.get(x).setIsCorrectAnswer(answerval);
                                            prelist.get(x).setSelectedOption(option);
                                            prelist.get(x).setSubmitted(true);
                                        }
                                    }
                                    if (origin.equalsIgnoreCase("postquestions")) {
                                        readings.setVisibility(View.VISIBLE);
                                        readings.setText("You have answered " + correctanswer + " out of " + array.length() + " questions correctly." +
                                                " Your posttest score has been recorded. Scroll down to review your results");
                                    }
                                    // notattempted counts entries recorded as 0; with any of them,
                                    // or none recorded, a pretest shows the 0% message.
                                    if (notattempted > 0 || attempted == 0) {
                                        if (origin.equalsIgnoreCase("prequestions")) {
                                            posttest.setVisibility(View.GONE);
                                            readings.setVisibility(View.VISIBLE);
                                            readings.setText("Our records indicate that you have\n" +
                                                    "previously completed this pre-test(0%). Your\n" +
                                                    "results have been recorded to your\n" +
                                                    "transcript");
                                        }

                                    }
                                }
                                if (json1.has("Passed")) {
                                    if (origin.equalsIgnoreCase("postquestions")) {
                                        boolean success = json1.getBoolean("Passed");
                                        if (success) {
                                            instructiontext.setVisibility(View.GONE);
                                            submit.setVisibility(View.GONE);
                                            save.setVisibility(View.GONE);
                                            db.saveResponseInsert(lecid, "posttest");
                                            prelist.get(0).setPassed(true);
                                            int total = prelist.size();
                                            readings.setVisibility(View.VISIBLE);
                                            // Example: 3 right of 4 questions gives Score= 75%.
                                            readings.setText("Congratulations! Your have passed! Score= " + correctanswer * 100 / total + "% (" + correctanswer + " out of " + total + " questions correctly) Credits = " + lm.getCredits() + "\n\n" +
                                                    "To complete this activity, please proceed to the Evaluation tab.");
                                            for (int position = 0; position < prelist.size(); position++) {
                                                prelist.get(position).setDisable(true);
                                            }
                                        } else {
                                            if (submit.getVisibility() == View.GONE) {
                                                submit.setVisibility(View.VISIBLE);
                                            }
                                            submit.setText("Re Take");
                                        }
                                    }
                                }
                                posttest.getAdapter().notifyDataSetChanged();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        submit.setVisibility(View.VISIBLE);
                        if (origin.equalsIgnoreCase("prequestions")) {
                            if (instructiontext.getVisibility() == View.GONE) {
                                instructiontext.setVisibility(View.VISIBLE);
                            }
                            instructiontext.setText("Please complete this Pretest before listening to the audio program or reviewing the Written Summary You may take the Pretest only once.");

                        } else if (origin.equalsIgnoreCase("postquestions")) {
                            if (instructiontext.getVisibility() == View.GONE) {
                                instructiontext.setVisibility(View.VISIBLE);
                            }
                            instructiontext.setText("You should complete this Posttest only after listening to the audio after listening to the audio program and reviewing the Written Summary. You may retake this test as many times as necessary to earn a passing score.");
                        }

                    }
                } else {
                    if (origin.equalsIgnoreCase("evaluation")) {
                        try {
                            JSONObject object = new JSONObject(s);
                            if (object.has("CustomerID")) {
                                db.OfflineRequestInsert("evaluation", System.currentTimeMillis() + "", "", "0", lecid, s);
                                db.saveResponseInsert(lecid, "evaluation");
                                audio_property.setVisibility(View.GONE);
                                testlayout.setVisibility(View.VISIBLE);
                                posttest.setVisibility(View.GONE);
                                submit.setVisibility(View.GONE);
                                readings.setVisibility(View.VISIBLE);
                                readings.setText("Thank you for submitting your Evaluation");
                                ratingtext.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {

                        }
                    } else {
                        // Audio URL reply: cache it, reset the player, prepare and start at lm's
                        // bookmark.
                        try {
                            JSONObject json = new JSONObject(s);
                            audio_url_str = json.getString("PrivateUrl");
                            Constants.CURRENT_AUDIO_URL_STR = audio_url_str;
                            db.LectureUrlInsert(lecid, audio_url_str);
                            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                                mMediaPlayer.pause();
                            }
                            try {
                                mMediaPlayer.reset();
                                mMediaPlayer.setDataSource(audio_url_str);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            int bookmark = 0;
                            String bookstr = lm.getBookmark();
                            if (bookstr != null) {
                                bookmark = Integer.parseInt(bookstr);
                            }
                            mMediaPlayer.prepareAsync();
                            mProgressDialog.setVisibility(View.VISIBLE);
                            play_btn_audio.setVisibility(View.GONE);
                            seek = true;
                            seeksces = bookmark;
                            seekUpdation();
                            savedDuration = mMediaPlayer.getDuration();
                        } catch (JSONException e) {
                            // JSON Parsing error
                            e.printStackTrace();
                        }
                    }

                }
            }
        }

    }


    /**
     * Volley version of AttemptHttpGetURL on the shared queue, including the restore of unfinished
     * responses. The constructor reads the session and sends at once; syncBookMark is the start
     * position in ms handed to the player, with 0 meaning lm's bookmark.
     */
    public class VolleyGetURL {
        String url, origin;
        boolean header1, header2, header3;
        Fragment frag1;

        int syncBookMark;

        String token;

        Context conActivity;
        AdaptertoActivity ata;
        int status_code;

        public VolleyGetURL(Activity conActivity, final Fragment frag1, final boolean header1, final boolean header2, final boolean header3, final String url, final String origin, int syncBookMark) {
            this.conActivity = conActivity;
            this.url = url;
            this.frag1 = frag1;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
            this.ata = (AdaptertoActivity) frag1;
            this.syncBookMark = syncBookMark;

            HashMap<String, String> sessionValues = db.getSessionValues();
            if (sessionValues == null) {
                result("Logout",status_code,0);
            } else {
                token = sessionValues.get("LDI_SESSION_NAME") + "=" + sessionValues.get("LDI_SESSION_ID") + ";" + sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + sessionValues.get("AUTH_LDI_PROD_ID_NAME") + "=" + sessionValues.get("AUTH_LDI_PROD_ID");
                call(syncBookMark);
            }

        }

        private void call(int sec) {
            RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
            StringRequest sr = new StringRequest(com.android.volley.Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    result(response,status_code,sec);
                    response.equals(null);
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    NetworkResponse networkResponse = error.networkResponse;
                    // Only a 401 leads anywhere, to login.
                    if ((networkResponse != null ? networkResponse.statusCode : 0) == 401) {
                        result("Logout",status_code,0);
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    if (header1) {
                        params.put("Accept", "application/json");
                    }

                    if (header2) {
                        params.put("Cookie", token);
                    }

                    if (header3) {
                        params.put("ApiVersion", "v1.3");
                    }
                    return params;
                }

                @Override
                protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                    status_code = response.statusCode;
                    return super.parseNetworkResponse(response);
                }
            };

            // 60 s initial timeout, one retry, Volley's default backoff multiplier.
            sr.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(sr);
        }


        private void result(String response, int status_code, int sec) {
            if (response.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(getActivity());
            } else {
                if (origin.contains("questions")) {
                    try {
                        int correctAnswer=0,attemptedQuestion=0;
                        JSONObject mainObj = new JSONObject(response);
                         // No test defined for the lecture: show the notice instead of the list.
                         if (mainObj.has("Message") && mainObj.getString("Message").equalsIgnoreCase("The request is invalid.")){
                             String  TESTTYPE = origin.equalsIgnoreCase("prequestions")?"Pretest":"Posttest";
                             notest.setText("No "+TESTTYPE+" defined for this lecture");
                             notest.setVisibility(View.VISIBLE);
                             posttest.setVisibility(View.GONE);
                         }else {
                             PostTestAdapter pta = (PostTestAdapter) posttest.getAdapter();

                             if (pta != null) {

                                 if (pta.getPretestModel() != null) {
                                     ArrayList<PretestModel> pm = pta.getPretestModel();


                                     // Graded reply: store it for offline replay, and for a
                                     // pretest also mark step 2 done.
                                     if (mainObj.has("QuestionsCorrection")) {
                                         if (origin.equalsIgnoreCase("prequestions")) {
                                             db.OfflineRequestInsert("pretest", System.currentTimeMillis()+"", "", "0", lecid, response);
                                             db.saveResponseInsert(lecid, "pretest");
                                         } else {
                                             db.OfflineRequestInsert("posttest", System.currentTimeMillis()+"", "", "0", lecid, response);

                                         }
                                         JSONArray casesJSONArray = mainObj.optJSONArray("QuestionsCorrection");
                                         correctAnswer=0;

                                         if (origin.equalsIgnoreCase("prequestions")) {
                                             if (casesJSONArray.length() > 0) {
                                                 instructiontext.setVisibility(View.GONE);
                                                 submit.setVisibility(View.GONE);
                                                 readings.setVisibility(View.VISIBLE);
                                                 readings.setText("Thank you for submitting your Pretest");

                                                 correctAnswer=0;
                                                 for (int i = 0; i < casesJSONArray.length(); i++) {


                                                     if (casesJSONArray.getJSONObject(i).optBoolean("IsRightAnswer")) {


                                                         correctAnswer++;
                                                     }
                                                 }
                                                 readings.setText("You have answered "+correctAnswer+" out of "+casesJSONArray.length()+ " questions correctly. Your pretest score has been recorded. Scroll down to review your results");
                                             } else {
                                                 if (instructiontext.getVisibility() == View.GONE) {
                                                     instructiontext.setVisibility(View.VISIBLE);
                                                 }
                                                 instructiontext.setText("Please complete this Pretest before listening to the audio program or reviewing the Written Summary You may take the Pretest only once.");
                                             }
                                         }

                                         // counts answers recorded with AnswerNumber 0
                                         int correctAnswerCount = 0;
                                         // Each entry updates the question at its index: right
                                         // answers are locked; entries with AnswerNumber get state
                                         // 2 or 1, their selection and the submitted flag.
                                         for (int i = 0; i < casesJSONArray.length(); i++) {
                                             if (casesJSONArray.getJSONObject(i).optBoolean("IsRightAnswer")) {
                                                 pm.get(i).setDisable(true);
                                                 correctAnswer++;
                                             }

                                             int IsCorrectAnswer = casesJSONArray.getJSONObject(i).optBoolean("IsRightAnswer") ? 2 : 1;
                                             if (casesJSONArray.getJSONObject(i).has("AnswerNumber")) {
                                                 attemptedQuestion++;
                                                 int AnswerNumber = casesJSONArray.getJSONObject(i).optInt("AnswerNumber");
                                                 if (AnswerNumber == 0) {
                                                     correctAnswerCount++;
                                                 }
                                                 pm.get(i).setIsCorrectAnswer(IsCorrectAnswer);
                                                 pm.get(i).setSelectedOption(AnswerNumber);
                                                 pm.get(i).setSubmitted(true);
                                             }

                                         }
                                         if (origin.equalsIgnoreCase("postquestions")) {
                                             readings.setVisibility(View.VISIBLE);
                                             readings.setText("You have answered "+correctAnswer+" out of "+casesJSONArray.length()+ " questions correctly. Your posttest score has been recorded. Scroll down to review your results");
                                         }
                                         // Example: five entries with one recorded as 0 show the
                                         // 0% message for a pretest; so does a reply with no
                                         // AnswerNumber at all.
                                         if ((correctAnswerCount > 0 || attemptedQuestion == 0) && origin.equalsIgnoreCase("prequestions")) {
                                             posttest.setVisibility(View.GONE);
                                             readings.setVisibility(View.VISIBLE);
                                             readings.setText("Our records indicate that you have\n" +
                                                     "previously completed this pre-test(0%). Your\n" +
                                                     "results have been recorded to your\n" +
                                                     "transcript");
                                         }




                                     } else {
                                         // Ungraded reply with saved responses: restore each
                                         // answer and remember the attempt for partialPostTest.
                                         if (mainObj.has("Responses")) {
                                             JSONArray responseJSONArray = mainObj.optJSONArray("Responses");
                                             if (responseJSONArray.length() > 0) {
                                                 alredyanswered = responseJSONArray.length();
                                                 for (int i = 0; i < responseJSONArray.length(); i++) {

                                                     int isResponseAnswerID = responseJSONArray.getJSONObject(i).optInt("AnswerID");
                                                     pm.get(i).setIsResponseAnswerID(isResponseAnswerID);

                                                 }
                                                 attemptId = responseJSONArray.getJSONObject(0).optInt("AttemptId");
                                             }
                                         }


                                     }

                                     if (mainObj.has("Passed")  && origin.equalsIgnoreCase("postquestions")){
                                         if(mainObj.getBoolean("Passed")){
                                             instructiontext.setVisibility(View.GONE);
                                             submit.setVisibility(View.GONE);
                                             save.setVisibility(View.GONE);
                                             db.saveResponseInsert(lecid,"posttest");
                                             pm.get(0).setPassed(true);
                                             int totalReadings =  pm.size();
                                             readings.setVisibility(View.VISIBLE);
                                             // correctAnswer is 0 unless the same reply also had
                                             // "QuestionsCorrection".
                                             readings.setText("Congratulations! Your have passed! Score= "+correctAnswer * 100 / totalReadings+"% "+"("+correctAnswer+" out of "+totalReadings+""+" questions correctly) Credits = "+lm.getCredits()+"\n\nTo complete this activity, please proceed to the Evaluation tab.");

                                             for(int i=0;i<pm.size();i++){
                                                 pm.get(i).setDisable(true);
                                             }

                                         }else{
                                             // A failed attempt with restored answers keeps
                                             // "Submit"; otherwise the button offers "Re Take".
                                             if(alredyanswered>0){
                                                 if(submit.getVisibility()==View.GONE){
                                                     submit.setVisibility(View.VISIBLE);
                                                 }


                                                 submit.setText("Submit");
                                             }else{

                                                 if(submit.getVisibility()==View.GONE){
                                                     submit.setVisibility(View.VISIBLE);
                                                 }


                                                 submit.setText("Re Take");

                                             }
                                         }
                                     }

                                     posttest.getAdapter().notifyDataSetChanged();
                                 }

                             }
                         }
                    }catch (JSONException j){
                        j.printStackTrace();
                        submit.setVisibility(View.VISIBLE);

                        if(origin.equalsIgnoreCase("prequestions")) {
                            if (instructiontext.getVisibility() == View.GONE) {
                                instructiontext.setVisibility(View.VISIBLE);
                            }
                            instructiontext.setText("Please complete this Pretest before listening to the audio program or reviewing the Written Summary You may take the Pretest only once.");
                        }else if(origin.equalsIgnoreCase("postquestions")) {
                            if (instructiontext.getVisibility() == View.GONE) {
                                instructiontext.setVisibility(View.VISIBLE);
                            }
                            instructiontext.setText("You should complete this Posttest only after listening to the audio after listening to the audio program and reviewing the Written Summary. You may retake this test as many times as necessary to earn a passing score.");
                        }
                    }

                } else {
                    // CustomerID means an evaluation exists: store it, mark step 5 and thank the
                    // user.
                    if(origin.equalsIgnoreCase("evaluation")){
                        try {
                            JSONObject main = new JSONObject(response);
                            if (main.has("CustomerID")) {
                                db.OfflineRequestInsert("evaluation", System.currentTimeMillis()+"", "", "0", lecid, response);
                                db.saveResponseInsert(lecid, "evaluation");
                                audio_property.setVisibility(View.GONE);
                                testlayout.setVisibility(View.VISIBLE);

                                posttest.setVisibility(View.GONE);
                                submit.setVisibility(View.GONE);
                                readings.setVisibility(View.VISIBLE);
                                readings.setText("Thank you for submitting your Evaluation");
                                ratingtext.setVisibility(View.VISIBLE);
                            }
                        }catch (Exception e){

                        }
                    }else {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            audio_url_str = jsonObject.getString("PrivateUrl");
                            Constants.CURRENT_AUDIO_URL_STR = audio_url_str;
                            db.LectureUrlInsert(lecid, audio_url_str);
                            if (mMediaPlayer != null) {
                                if (mMediaPlayer.isPlaying())
                                    mMediaPlayer.pause();
                            }

                            try {
                                mMediaPlayer.reset();
                                mMediaPlayer.setDataSource(audio_url_str);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            String s = lm.getBookmark();

                            int sb=0;
                            if(s!=null){
                                sb=Integer.parseInt(s);
                            }


                            mMediaPlayer.prepareAsync();
                            mProgressDialog.setVisibility(View.VISIBLE);
                            play_btn_audio.setVisibility(View.GONE);
                            seek = true;
                            // A non-zero sec wins over lm's bookmark; onPrepared performs the
                            // seek.
                            if (sec != 0) {
                                seeksces = sec;
                            } else {

                                seeksces = sb;
                            }
                            seekUpdation();

                            savedDuration = mMediaPlayer.getDuration();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }


            }
        }
    }
}
