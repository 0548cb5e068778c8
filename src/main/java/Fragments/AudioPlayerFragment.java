package Fragments;

import Adapters.CourselistAdapter;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.analytics.FirebaseAnalytics;

import commonutil.Constants;

import database.DBHelper;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import models.EvaluationModel;
import models.LectureModel;
import models.PretestModel;

import mvp.views.AdaptertoActivity;
import mvp.views.AudioPlayerInterface;
import mvp.views.PostResultInterface;
import mvp.views.StartBookMark;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.norradex.continuum.R;
import org.norradex.membership.activities.MainActivity;
import org.norradex.membership.activities.WebviewActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit.RetrofitInstance;

import util.PreferencesManager;
import util.UtilityFile;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AudioPlayerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AudioPlayerFragment extends Fragment implements View.OnClickListener, AdaptertoActivity, PostResultInterface {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Held in a static field, not in the arguments Bundle, so every instance shares the value from
     * the most recent newInstance call.
     */
    private static StartBookMark bookMark;
    AdaptertoActivity ada;
    AudioPlayerInterface apf;
    String audio_url_str;
    RecyclerView courses_list;
    DBHelper db;
    LinearLayout info_layout;
    LinearLayout bottom_player;
    private LinearLayout testlayout;
    private TextView testtype;
    LinearLayout audioplayer_layout;
    MainActivity parentacty;
    JSONArray commentsArray;
    JSONArray jh = new JSONArray();
    ProgressDialog syncProgressDialog;
    private String initialSync;
    String syncLectureId;

    boolean s = true;
    boolean play = true;
    boolean paus = false;
    int alredyanswered = 0;
    Button save;
    TextView credit_length;
    LinearLayout audio_property;
    String pre_acre_testid;
    int attemptId = 0;
    String attempt_id;
    RecyclerView posttest;
    SeekBar seekBar_luminosite;
    ImageView association_logo;
    ImageView brand_logo;
    String acre_testid;
    String post_acre_testid;
    TextView audio_duration;
    ImageView play_btn_audio;
    ImageView dropdown_courseactivities;
    String clickedon;
    LinearLayout audio_parent_layout;
    ArrayList<String> list;
    int time = 30000;
    ImageView courseflowbackward_;
    ImageView courseflowforward_;
    ImageView close_audio;
    ImageView next_;
    ImageView previous_;
    Handler seekHandler = new Handler();
    ProgressBar mProgressDialog;
    TextView readings;
    ArrayList<EvaluationModel> arrEvaluationModel;
    ArrayList<PretestModel> arr_pretest;
    TextView ratingtext;
    TextView category;
    TextView board_review;
    TextView date_speaker;
    TextView lecture_name;
    private TextView instructiontext;
    Button submit;
    LectureModel lm;
    TextView notest;
    String lectureUrl;
    String lecid;
    final int[] arr = {R.raw.a2, R.raw.a3};
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set true once a prepare succeeds. Completion handling is ignored until then.
     */
    private boolean isPrepared;
    MediaPlayer mMediaPlayer;
    private int savedDuration = 0;
    private int playDuration = 0;
    private boolean seek = false;
    /**
     * Position in milliseconds to restore after the next prepare, used only when seek is true.
     */
    private int seeksces = 0;
    private boolean next = true;
    private Timer timer;
    private IntentFilter intentFilter;
    private boolean displayRatingText = false;
    TextView speed;
    boolean playback = true;
    boolean isMediaplayerDone = false;
    private boolean isAllanswered = false;
    private boolean isSaveButtonCliced = false;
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
        // This overwrites the shared bookmark for all existing instances as well as the new one.
        bookMark = m;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        getArguments();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * Called when playback ends. It rewinds to 0, clears both the local and the shared play
     * position, and promotes an "In progress" lecture to "Listened". Requires the views, apf, db
     * and lm to be set.
     */
    private void setAudioPlayerPause(MediaPlayer mp) {

        if (mp != null) {
            play_btn_audio.setImageResource(R.drawable.courseflowbutton);
            play = true;
            // The pause event and the analytics are sent only if the player was actually playing.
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
            seekBar_luminosite.setProgress(0);
            mp.seekTo(0);
            playDuration = 0;
            Constants.playduration = 0;
            // The status is written once with each value of the boolean flag.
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
            View view = inflater.inflate(R.layout.audio_player_layout, container, false);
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
            // These views belong to the activity's layout, not this fragment's. Opening the player
            // hides the activity's info panel and mini player.
            info_layout = getActivity().findViewById(R.id.info_layout);
            info_layout.setVisibility(View.GONE);
            bottom_player = getActivity().findViewById(R.id.bottom_player);
            bottom_player.setVisibility(View.GONE);
            audioplayer_layout = view.findViewById(R.id.audioplayer_layout);
            speed = view.findViewById(R.id.audiospeed);
            non_cme_text_posttest = view.findViewById(R.id.non_cme_text_posttest);
            audio_parent_layout = view.findViewById(R.id.audio_parent_layout);
            // setPlaybackParams needs API 23 (M), so the speed control is only shown from that
            // level up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                speed.setVisibility(View.VISIBLE);
            } else {
                speed.setVisibility(View.INVISIBLE);
            }
            //interfaces

            ada = (AdaptertoActivity) getActivity();
            apf = (AudioPlayerInterface) getActivity();
            parentacty = (MainActivity) getActivity();
            list = new ArrayList<>();

            lecid = Constants.getStringFromSP(getContext().getApplicationContext(), "lecture_id");
            //adapter and recyclerview
            courses_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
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
            Bundle bundle1 = new Bundle();
            bundle1.putString("lecture_Id", lecid);
            bundle1.putString("Playlist_Id", Constants.getStringFromSP(getContext(), "SELECTED_INDIVIDUAL_PLAYLIST_ID"));
            bundle1.putString("userid", Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID"));
            mFirebaseAnalytics.logEvent("InAudioPlayer", bundle1);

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
                    // The rate is applied only while playing, because a non-zero speed set on a
                    // paused player would resume it. Otherwise only the label and the flag change.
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
            play_btn_audio.setVisibility(View.GONE);
            // When search results are present, they replace the list used for next and previous
            // navigation.
            if (Constants.search_lecture_model.size() > 0) {
                Constants.audio_lecture_model = Constants.search_lecture_model;
            }

            seekBar_luminosite.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // The progress callback doubles as the signal that playback has begun, so the
                    // spinner is hidden here too.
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
                    // Seeking happens only when the thumb is released, not on every drag step. The
                    // local and shared positions are kept equal.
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
                    // With autoplay off, the end of a lecture only rewinds it. With autoplay on,
                    // the next lecture is played.
                    boolean isAutoPlay = PreferencesManager.getInstance(getActivity()).getBooleanFromSP("AUTOPLAY");

                    if (isAutoPlay) {
                        // MediaPlayer also reports completion after an error that no error
                        // listener handles, so nothing advances unless a prepare has succeeded.
                        if (isPrepared && next) {
                            playDuration = 0;
                            if (lm.getStatusfriendly().equalsIgnoreCase("In progress")) {
                                db.updateLectureStatus(lm.getLectureid(), "Listened", true);
                                db.updateLectureStatus(lm.getLectureid(), "Listened", false);
                            }
                            // Example: with position 4 in a five-item list, currentLecPos is 5,
                            // which equals the size, so there is no next lecture and the player
                            // rewinds instead.
                            int currentLecPos = (Constants.SELECTED_LECTURE_POSITION) + 1;
                            if (Constants.audio_lecture_model.size() == (currentLecPos)) {
                                Toast.makeText(getActivity(), "No Items", Toast.LENGTH_SHORT).show();
                                setAudioPlayerPause(mp);
                            } else {
                                // A next lecture that is "Not started" goes through the alert
                                // rather than starting straight away.
                                if (Constants.audio_lecture_model.get(currentLecPos).getStatusfriendly().equalsIgnoreCase("Not started")) {
                                    showNotStartedAlert("next");
                                } else {
                                    playNext();
                                }
                            }
                        }
                    } else {
                        if (isPrepared) {
                            setAudioPlayerPause(mp);
                        }
                    }
                }
            });

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts as soon as preparation finishes, and the player is published
                    // through Constants.mediaPlayer for other screens.
                    isPrepared = true;
                    // Setting next here allows the completion handler to advance again after a
                    // fresh prepare.
                    next = true;
                    mProgressDialog.setVisibility(View.GONE);
                    play_btn_audio.setVisibility(View.VISIBLE);
                    play_btn_audio.setImageResource(R.drawable.courseflowpause);
                    play = false;
                    mMediaPlayer.start();
                    Constants.mediaPlayer = mMediaPlayer;
                    try {
                        // Inside this block lm is the lecture at the selected position, not the
                        // field of the same name.
                        LectureModel lm = Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION);

                        if (lm.getStatusfriendly().equalsIgnoreCase("Not started")) {
                            db.updateLectureStatus(lm.getLectureid(), "In progress", true);
                            db.updateLectureStatus(lm.getLectureid(), "In progress", false);
                            // The in-memory model is updated as well as the database, so later
                            // "Not started" and "In progress" checks see the new state without a
                            // reload.
                            Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION).setStatusfriendly("In progress");
//                        For anlaytics
                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                            Bundle bundle = new Bundle();
                            bundle.putString("lecture_Id", lecid);
                            mFirebaseAnalytics.logEvent("Lectures_InProgress", bundle);
                        }
                        apf.audiostate("start", lm);

                        // The seek bar max is the duration in milliseconds, so a progress value
                        // can be passed directly to seekTo.
                        seekBar_luminosite.setMax(mMediaPlayer.getDuration());
                        seekBar_luminosite.setProgress(seeksces);
                        savedDuration = mMediaPlayer.getDuration();
                        // seeksces is applied only when seek was set. The flag is then cleared, so
                        // a restored position is used once.
                        if (seek)
                            mMediaPlayer.seekTo(seeksces);
                        seek = false;

                        //check already exist or not

                        if (db.columnExistsforplay(lm.getLectureid())) {
                            db.updateLib(lm.getLectureid());
                        } else {
                            db.insertUser(lm, new Date(), false);
                            Constants.recentPlayIsclick = true;
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        Log.e("AudioPlayerFragment", "index error");
                    }
                    seekUpdation();

                    // Reports status "1" for the current lecture to the server, together with the
                    // token and the current maximum length.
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
            // Integer.parseInt throws if the stored position is missing or not numeric.
            Constants.SELECTED_LECTURE_POSITION = Integer.parseInt(Constants.getStringFromSP(getActivity().getApplicationContext(), "lectureposition"));


            // Position 3 with three lectures falls into the second branch, because valid positions
            // are 0 to size - 1.
            if (Constants.audio_lecture_model != null && Constants.audio_lecture_model.size() == 0) {
                Toast.makeText(getActivity(), "Something went wrong. Please try again", Toast.LENGTH_LONG).show();
                // for analytics

                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                Bundle bundle2 = new Bundle();
                bundle2.putString("lecture_Id", lecid);
                bundle2.putString("userid", Constants.getStringFromSP(getActivity(), "ADF_CUSTOMER_ID"));
                mFirebaseAnalytics.logEvent("Lecture_model_size_ApF", bundle2);

            } else if (Constants.audio_lecture_model != null && Constants.SELECTED_LECTURE_POSITION >= Constants.audio_lecture_model.size()) {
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
                initialSync = db.getlectureSync(syncLectureId);
                Constants.syncLectureId = syncLectureId;
                if (UtilityFile.isNetworkAvailable(getActivity())) {
                    // The initial sync runs only while the stored sync flag is "0" and a network
                    // is available.
                    if (initialSync.equalsIgnoreCase("0")) {
                        callSyncMethod(getLectureId());
                    }
                }
                setupdata();
                // An empty status leads to neither the alert nor playback.
                String keyword = Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION).getStatusfriendly();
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
     * Progress updates stop once mMediaPlayer is null.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null)
                seekUpdation();
        }
    };

    /**
     * Only the spinner and the play/pause icon change here. Any EVENT value other than "play"
     * shows the paused icon.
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
}
