package org.norradex.membership.activities;

import Fragments.AddtoPlaylistFragment;
import Fragments.AudioPlayerFragment;
import Fragments.CdTestingFragment;
import Fragments.CreatedPlaylistFragment;
import Fragments.CreditTrackerFragment;
import Fragments.DetailPlaylistFragment;
import Fragments.HomeFragment;
import Fragments.IssueTabsFragment;
import Fragments.MoreFragment;
import Fragments.MyLibraryFragment;
import Fragments.PlaylistFragment;
import Fragments.SearchFragment;
import Fragments.SearchMyLibraryFragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.ActivityResult;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import commonutil.Constants;

import database.DBHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import models.LectureModel;
import models.OfflineRequest;
import models.PlaylistModel;
import models.QualifiesModel;
import models.TopicModel;

import mvp.views.AdaptertoActivity;
import mvp.views.AdaptertoActivityNew;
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
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.norradex.membership.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sync.EasyHttpClient;
import sync.SyncScheduler;

import util.MyFirebaseMessagingService;
import util.PreferencesManager;
import util.UtilityFile;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, AdaptertoActivity, AudioPlayerInterface, PostResultInterface, StartBookMark {
    /**
     * Request code handed to startUpdateFlowForResult in requestUpdate; onActivityResult only
     * reacts to results carrying this same code, so both sides must change together.
     */
    private static final int MY_REQUEST_CODE = 17326;
    TextView profile;
    /**
     * Decides whether the next tap on course_playpause starts or pauses playback. onClick
     * recomputes it from the shared player's isPlaying() before using it, so the value left from
     * an earlier tap does not carry into the next one.
     */
    boolean play = true;
    TextView norradex_text;
    ImageView info_screen;
    private String TAG = MainActivity.class.getSimpleName();
    private MediaPlayer mediaPlayer = new MediaPlayer();
    DBHelper db;
    private PlaylistFragment frag;
    /**
     * Page number for the next library fetch made by getLibraries. onCreate sets it to
     * intitialPageNo + 1, which is 1, and the more-libraries branch of navigate puts it back to 1
     * and saves it under PAGE once the page is processed.
     */
    int pgno = 1;
    /**
     * Page size for getLibraries; refreshLibrery passes its own 1 and 30 instead of reading these
     * fields.
     */
    int pagesize = 30;
    /**
     * Callback target for the category fetches. onCreate assigns this activity, so each
     * ata.navigate(...) call lands in this class's navigate; it must be set before any of those
     * requests is enqueued.
     */
    private AdaptertoActivity ata;
    private int maxPage = 5;
    private int intitialPageNo = 0;
    ImageView applogo;
    LinearLayout notification_icon;
    /**
     * Counters for the library sync page. totalCount is set from the reply's Total only while it
     * is 0, and all three are zeroed again at the end of the more-libraries branch, so none of
     * them carries across syncs.
     */
    private int totalCount = 0;
    private int totalLectures = 0;
    private int updateCount = 0;
    /**
     * When true, getAllPlaylist requests a library page right after handing the playlist reply to
     * result; getLibraries sets it back to false when it sends that request.
     */
    private boolean isDBLectureNull = false;
    private static final String TAG_PERIODIC_WORK_REQUEST = "periodicWorkRequest";
    TextView textview_count;
    /**
     * Origin tags for the category fetches. navigate compares origin against them
     * case-insensitively, and the same string is stored as the category type in each
     * CategoryInsert row, so renaming one changes both the routing and the stored type.
     */
    private static final String QUALIFIIES = "Qualifies for";
    private static final String SPEAKER = "Speaker";
    private static final String TOPIC = "Topic";
    private static final String INSTITUTION = "Institution";
    private static final String SPECIALITY = "Specialty";
    /**
     * Re-fetched with getInstance before most logEvent calls; each assignment yields the same
     * process-wide analytics instance.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Created in checkUpdate. The install-state listener and requestUpdate use it, and onDestroy
     * unregisters the listener only when it is non-null.
     */
    private AppUpdateManager appUpdateManager;
    /**
     * Kept so homefrag can put back the same HomeFragment object; selecting tab 0 through
     * loadFragment replaces it with a fresh instance each time.
     */
    HomeFragment homeFragment;
    /**
     * Mini-player bar. It is visible at creation when Constants.bottomplay is true, is shown again
     * by audiostate for both start and pause, and a tap on it opens the full player through
     * onClick.
     */
    LinearLayout bottom_player;
    TextView current_lecture;
    TabLayout tabs;
    /**
     * Custom tab views, one per tab in the order Home, My Library, Playlists, Search, More. Each
     * fragment helper recolours all five so the chosen one is green with its selected icon and the
     * others white.
     */
    TextView tabOne;
    TextView tabTwo;
    TextView tabThree;
    TextView stchannel;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump before the activity uses it, so every layout
        // inflated later, including setContentView in onCreate, passes through ViewPump's
        // inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Its boolean result is not used here; getLibraryAll and the other fetches check the
        // network again themselves before sending.
        UtilityFile.isNetworkAvailable(MainActivity.this);
        // Firebase is initialised before FirebaseAnalytics.getInstance two lines down, which needs
        // a default app to exist.
        FirebaseApp.initializeApp(MainActivity.this);
        setContentView(R.layout.dashboard_activity_layout);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Builds the Retrofit client whose apiInterface every Retrofit fetch in this class uses;
        // it has to run before the first enqueue, including the token registration below.
        RetrofitInstance.getInstance().createInstance();

        ata = this;

        // Push-token registration runs only when the stored ISLOGOUT value equals LOGGEDIN,
        // ignoring case; any other value skips the whole block.
        if (Constants.getStringFromSP(getApplicationContext(), "ISLOGOUT").equalsIgnoreCase("LOGGEDIN")) {
            FirebaseApp.initializeApp(MainActivity.this);
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);

            // The token request answers asynchronously. A failed task returns without registering
            // anything, and when both the fresh token and the saved one are empty nothing is sent
            // either.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    String str_token = task.getResult().getToken();
                    if (!TextUtils.isEmpty(str_token)) {
                        // Registration body: the token, DeviceType "1" and this app's package name
                        // as ApplicationID. The fallback branch below builds the same three fields
                        // from the saved token.
                        JSONObject jsonObjectFCMRegister = new JSONObject();
                        try {
                            jsonObjectFCMRegister.put("TokenId", str_token);
                            jsonObjectFCMRegister.put("DeviceType", "1");
                            jsonObjectFCMRegister.put("ApplicationID", "" + getPackageName());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        RequestBody fcmRegister = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObjectFCMRegister.toString());
                        // Sent with the session token from UtilityFile. The reply goes to replace
                        // with origin fcmregister, which replace does not act on, so a successful
                        // registration changes nothing on screen.
                        firebase(fcmRegister, UtilityFile.getToken(MainActivity.this), "fcmregister");

                    } else {
                        // Fall back to the token stored earlier
                        String str_id = Constants.getStringFromSP(getApplicationContext(), "NORRADEX_FCM_TOKEN");
                        if (!TextUtils.isEmpty(str_id)) {
                            JSONObject jsonObjectFCMRegister = new JSONObject();
                            try {
                                jsonObjectFCMRegister.put("TokenId", str_id);
                                jsonObjectFCMRegister.put("DeviceType", "1");
                                jsonObjectFCMRegister.put("ApplicationID", "" + getPackageName());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            RequestBody fcmRegister = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObjectFCMRegister.toString());
                            firebase(fcmRegister, UtilityFile.getToken(MainActivity.this), "fcmregister");
                        }
                    }
                }
            });
        }

        // The database helper is needed from here on: sync, onResume's badge count and every
        // response handler read or write through db.
        db = DBHelper.getInstance(this);

        // Registered before the first fragment transaction below, so every later back-stack
        // change, including the first one, refreshes the fragment that ends up on top.
        addBackStackListener();

        // The return value is ignored here; onStart repeats the check and asks for the permission
        // when it is missing.
        AllowExternalStoragePermissions();

        norradex_text = findViewById(R.id.norradex_text);
        applogo = findViewById(R.id.applogo_top);
        info_screen = findViewById(R.id.info_screen);


        // pgno becomes intitialPageNo + 1 a few lines down, so the first library sync requests
        // page 1.
        intitialPageNo = 0;

        SyncScheduler.run24hrsService();
        // Creates the in-app update manager and registers its listener now; the update query
        // answers later on a callback.
        checkUpdate();

        pgno = intitialPageNo + 1;

        String appName = getPackageName();
        // Branding is chosen from the package name. The first package shows the text title; each
        // of the others listed hides the info button and the text and shows its own logo drawable.
        // A package not listed keeps the layout's default visibility.
        if (appName.equalsIgnoreCase("org.norradex.membership")) {
            norradex_text.setVisibility(View.VISIBLE);
            applogo.setVisibility(View.GONE);

        } else if (appName.equalsIgnoreCase("org.norradex.accel") || appName.equalsIgnoreCase("org.norradex.accel.qa")) {
            info_screen.setVisibility(View.INVISIBLE);
            norradex_text.setVisibility(View.GONE);
            applogo.setVisibility(View.VISIBLE);
            applogo.setImageResource(R.drawable.accel_top_logo);
        } else if (appName.equalsIgnoreCase("org.norradex.continuum") || appName.equalsIgnoreCase("org.norradex.continuum.qa")) {
            info_screen.setVisibility(View.INVISIBLE);
            norradex_text.setVisibility(View.GONE);
            applogo.setVisibility(View.VISIBLE);
            applogo.setImageResource(R.drawable.continuum_top_logo);
        } else if (appName.equalsIgnoreCase("org.norradex.journalwatch")) {
            info_screen.setVisibility(View.INVISIBLE);
            norradex_text.setVisibility(View.GONE);
            applogo.setVisibility(View.VISIBLE);
            applogo.setImageResource(R.drawable.journal_top_logo);
        }

        // The listener is attached even for packages that made the button invisible; an INVISIBLE
        // view receives no taps, so it only fires where the button is shown.
        info_screen.setOnClickListener(this);

        current_lecture = findViewById(R.id.current_lecture);
        tabs = findViewById(R.id.tabs);
        course_playpause = findViewById(R.id.course_playpause);
        course_playpause.setOnClickListener(this);
        bottom_player = findViewById(R.id.bottom_player);
        notification_icon = findViewById(R.id.notification_icon);
        notification_icon.setVisibility(View.VISIBLE);

        notification_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The static unread counter is reset before opening the notification list; the
                // badge itself is recomputed from db in onResume when this screen comes back.
                MyFirebaseMessagingService.notificationCount = 0;
                Intent i = new Intent(MainActivity.this, NotificationActivity.class);
                startActivity(i);
            }
        });

        // Constants.bottomplay outlives the activity, so a recreated screen shows the bar again if
        // audiostate set it earlier.
        if (Constants.bottomplay) {
            bottom_player.setVisibility(View.VISIBLE);
        } else {
            bottom_player.setVisibility(View.GONE);
        }
        bottom_player.setOnClickListener(this);

        // The layout must provide five tabs: getTabAt(0) to getTabAt(4) are used without null
        // checks here and throughout, and those indices are how the rest of the class names Home,
        // My Library, Playlists, Search and More.
        tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText("Home");
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_img, 0, 0);
        tabs.getTabAt(0).setCustomView(tabOne);
        tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText("My Library");
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.library, 0, 0);
        tabs.getTabAt(1).setCustomView(tabTwo);
        tabThree = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabThree.setText("Playlists");
        tabThree.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.playlist, 0, 0);
        tabs.getTabAt(2).setCustomView(tabThree);
        stchannel = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        stchannel.setText("Search");
        stchannel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.search, 0, 0);
        tabs.getTabAt(3).setCustomView(stchannel);
        profile = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        profile.setText("More");
        profile.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.more, 0, 0);
        tabs.getTabAt(4).setCustomView(profile);

        // DOSYNC is the persisted flag that starts the sync chain; the syncARCHIVED branch of
        // navigate clears it once the last step runs, so a chain that stops early runs again on
        // the next creation.
        if (Constants.getBooleanFromSP(MainActivity.this, Constants.DOSYNC)) {
            sync();

        }

        // FreshLogin is consumed here so that only the first creation after login opens Home;
        // later creations go through init, which restores the last tab.
        if (Constants.FreshLogin) {
            Constants.FreshLogin = false;
            homefrag();
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            // This select() happens before the tab listener is attached below, so it only moves
            // the indicator and does not run loadFragment as well.
            TabLayout.Tab tb = tabs.getTabAt(0);
            tb.select();
        } else {
            init();
        }

        // From here on, select() on any tab, whether a new tab or the current one, runs
        // loadFragment, which commits its own fragment transaction.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                loadFragment(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                loadFragment(tab);
            }
        });

        textview_count = findViewById(R.id.textview_count);


        // Launch extras come in two shapes: a notification key equal to notificationType together
        // with a separate notificationType string, or a pushData map. Either can lead to Home, a
        // library refresh, the credit tracker or Playlists.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            String key = bundle.getString("notification");
            String strNotificationType = bundle.getString("notificationType");
            if (key != null && !key.isEmpty() && key.equalsIgnoreCase("notificationType")) {
                // notificationType "0" reloads the library from the network, MonthlyCredits pushes
                // the credit tracker onto the back stack over the current fragment, and any other
                // value opens Playlists.
                if (strNotificationType.equalsIgnoreCase("0")) {
                    refreshLibrery();
                } else if (strNotificationType.equalsIgnoreCase("MonthlyCredits")) {
                    CreditTrackerFragment frag = CreditTrackerFragment.newInstance("ldi", "ldi", "MainActivity");
                    if (frag != null) {
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, frag).addToBackStack(null).commit();
                    }

                } else {
                    playlistfrag();
                }
            } else {
                // pushData routing by notificationType: "4" Home, "3" credit tracker, "5"
                // Playlists, "0" library refresh, anything else Playlists. The tab is selected
                // after the fragment call, and that select() also runs loadFragment for the tab.
                HashMap<String, String> mNotificationData;
                mNotificationData = (HashMap<String, String>) bundle.getSerializable("pushData");
                if (mNotificationData != null && mNotificationData.containsKey("notificationType")) {
                    String notificationType = mNotificationData.get("notificationType");
                    if (notificationType.equalsIgnoreCase("4")) {
                        homefrag();
                        TabLayout.Tab tb = tabs.getTabAt(0);
                        tb.select();
                    } else if (notificationType.equalsIgnoreCase("3")) {
                        CreditTrackerFragment frag = CreditTrackerFragment.newInstance("ldi", "ldi", "MainActivity");
                        if (frag != null) {
                            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, frag).addToBackStack(null).commit();
                        }
                    } else if (notificationType.equalsIgnoreCase("5")) {
                        playlistfrag();
                        TabLayout.Tab tb = tabs.getTabAt(2);
                        tb.select();
                    } else if (notificationType.equalsIgnoreCase("0")) {
                        refreshLibrery();
                    } else {
                        playlistfrag();


                        TabLayout.Tab tb = tabs.getTabAt(2);
                        tb.select();
                    }
                }
            }
        }
    }

    private void refreshLibrery() {
        // Fetches the first 30 library lectures tagged refresh-lib; navigate then upserts each
        // into db and switches to the My Library tab.
        getLibraryAll(getToken(), "refresh-lib", 1, 30);
    }

    private void getLibraryAll(String token, final String origin, int pageNo, int pageSize) {

        // Shows the progress bar, enqueues the paged library request and hands a successful body
        // to navigate with the given origin, which decides what to do with it. A 401 sends the
        // user to login, any other HTTP failure or transport error shows a toast, and without
        // network nothing is sent and the offline toast appears. Each callback path dismisses the
        // progress bar.
        if (UtilityFile.isNetworkAvailable(getApplicationContext())) {
            try {
                UtilityFile.showProgressBar(MainActivity.this);
                RetrofitInstance.getInstance().apiInterface.getLibrariesAll(pageNo, pageSize, token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            UtilityFile.disMissProgressBar();
                            try {
                                String str_response = response.body().string();
                                navigate(str_response, origin);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();

                            if (response.code() == 401) {
                                UtilityFile.callLogin(MyApplication.getContext());
                            } else {
                                Toast.makeText(MyApplication.getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        UtilityFile.disMissProgressBar();
                        Toast.makeText(MyApplication.getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
            }
        } else {
            UtilityFile.showOfflineToastMessage(getApplicationContext());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every start. onRequestPermissionsResult only reads the answer, so while the
        // permission stays refused it is asked for again on each start.
        if (!AllowExternalStoragePermissions()) {

            askForPermission();
        }
    }

    private void init() {
        // Chooses the tab when the activity is created without a fresh login. && binds tighter
        // than ||: if mylibrary_tabPosition is false, Search opens; otherwise if
        // mylibrary_forLitter and mylibrary_sort are both true, Home opens; otherwise My Library
        // opens unless FRAGMENT_TAG is catalogfrag, in which case nothing is loaded. select() here
        // only moves the indicator, as the listener is attached later in onCreate.
        if (Constants.mylibrary_forLitter && Constants.mylibrary_sort || !Constants.mylibrary_tabPosition) {
            if (!Constants.mylibrary_tabPosition) {
                searchfrag();
                TabLayout.Tab tb = tabs.getTabAt(3);
                tb.select();
            } else {
                homefrag();
                TabLayout.Tab tb = tabs.getTabAt(0);
                tb.select();
            }
        } else if (!Constants.FRAGMENT_TAG.equalsIgnoreCase("catalogfrag")) {
            libraryfrag();
            TabLayout.Tab tb = tabs.getTabAt(1);
            tb.select();
        }
    }

    private void loadFragment(TabLayout.Tab tab) {
        // Maps a tab position to its fragment. Tab 0 highlights Home itself and commits a new
        // HomeFragment; tabs 1 to 4 delegate to the helper that does the highlighting and then log
        // a click event. A position outside 0 to 4 does nothing.
        if (tab.getPosition() == 0) {
            tabOne.setTextColor(Color.GREEN);
            tabOne.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.selected_home_img, 0, 0);
            tabTwo.setTextColor(Color.WHITE);
            tabTwo.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.library, 0, 0);
            tabThree.setTextColor(Color.WHITE);
            tabThree.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.playlist, 0, 0);
            stchannel.setTextColor(Color.WHITE);
            stchannel.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.search, 0, 0);
            profile.setTextColor(Color.WHITE);
            profile.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.more, 0, 0);

            // A fresh HomeFragment on every tab-0 selection, stored in homeFragment; homefrag
            // instead reuses whatever is stored.
            homeFragment = new HomeFragment();
            FragmentManager fragManager = getSupportFragmentManager();
            FragmentTransaction ft = fragManager.beginTransaction();
            ft.replace(R.id.frame_container, homeFragment);
            ft.addToBackStack(null);
            // commitAllowingStateLoss lets this run even after the activity has saved its state,
            // as can happen when a network callback triggers navigation; the cost is that such a
            // change can be lost if the activity is later restored.
            ft.commitAllowingStateLoss();
        } else if (tab.getPosition() == 1) {
            libraryfrag();
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle1 = new Bundle();
            mFirebaseAnalytics.logEvent("click_mylibrary_tab", bundle1);
        } else if (tab.getPosition() == 2) {
            playlistfrag();
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle1 = new Bundle();
            mFirebaseAnalytics.logEvent("click_playlist_tab", bundle1);
        } else if (tab.getPosition() == 3) {
            // Search opens at position 0 when chosen from the tab bar; navigate sets a different
            // position only after its own select() has run this branch.
            Constants.SEARCH_POSITION = 0;
            searchfrag();
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle1 = new Bundle();
            mFirebaseAnalytics.logEvent("click_search_tab", bundle1);
        } else if (tab.getPosition() == 4) {
            morefrag();
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle1 = new Bundle();
            mFirebaseAnalytics.logEvent("click_more_tab", bundle1);
        }
    }

    private void homefrag() {
        // Highlights Home, marks mylibrary_tabPosition true so init will not reopen Search, and
        // puts homeFragment (created once, then reused) into frame_container on the back stack.
        Constants.mylibrary_tabPosition = true;

        tabOne.setTextColor(Color.GREEN);
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.selected_home_img, 0, 0);
        tabTwo.setTextColor(Color.WHITE);
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.library, 0, 0);
        tabThree.setTextColor(Color.WHITE);
        tabThree.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.playlist, 0, 0);
        stchannel.setTextColor(Color.WHITE);
        stchannel.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.search, 0, 0);
        profile.setTextColor(Color.WHITE);
        profile.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.more, 0, 0);

        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        FragmentManager fragManager = getSupportFragmentManager();
        FragmentTransaction ft = fragManager.beginTransaction();
        ft.replace(R.id.frame_container, homeFragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    private void refreshResult(String response) {
        // Handles the Volley reply of refreshData. The body is a JSON array of playlists: it is
        // saved whole, each playlist's autoplay flag is recorded, and the parsed models, sorted by
        // PlaylistModel's reverse natural order, replace Constants.arr_playlist_model. A body that
        // is not a JSON array fails on the first parse and leaves everything unchanged.
        ArrayList<PlaylistModel> arrmodel = new ArrayList<>();
        try {
            JSONArray jArray = new JSONArray(response);
            final JSONObject jo11 = new JSONObject();
            // Saved as {"uniqueArraysPlayer": [...]}; when a saved list already exists it is
            // updated instead of inserted again.
            jo11.put("uniqueArraysPlayer", jArray);

            String str_player_list = jo11.toString();
            if (db.getplayerlist() != null) {
                db.updatePlaylistString(str_player_list);
            } else {
                db.player_list(str_player_list);
            }

            for (int j = 0; j < jArray.length(); j++) {
                PlaylistModel model = new PlaylistModel();
                JSONObject object = jArray.getJSONObject(j);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date datemodel = null;
                // SimpleDateFormat parses the leading yyyy-MM-dd part and ignores any text after
                // it; a missing CreatedDate gives "", which fails to parse and leaves the date
                // null.
                try {
                    datemodel = simpleDateFormat.parse(object.optString("CreatedDate"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                model.setCreateddate(datemodel);
                model.setPlaylist_name(object.optString("Name"));
                model.setPlaylist_total(object.optString("Total"));
                model.setType(object.optInt("Type"));
                // optInt yields 0 for a missing or non-numeric field, so a playlist without ID is
                // recorded under "0" in the autoplay table.
                int id = object.optInt("ID");
                model.setId(id);

                model.setFirstLectureId(object.optString("FirstLectureId"));
                model.setCreatedby(object.optInt("CreatedBy"));
                String strautoPlay = object.optString("Autoplay");
                model.setAutoplay(strautoPlay);
                // Autoplay is recorded as "1" only for the text true in any case, which is also
                // what optString returns for a JSON boolean true; anything else, including a
                // missing field, is recorded as "0".
                if (strautoPlay.equalsIgnoreCase("true")) {
                    db.plaListAutoInsert("" + id, "1");
                } else {
                    db.plaListAutoInsert("" + id, "0");
                }
                model.setNotstartedcount(object.optInt("NotStartedCount"));
                model.setInProgressCount(object.optInt("InProgressCount"));
                model.setListenedCount(object.optInt("ListenedCount"));
                model.setCompletedCount(object.optInt("CompletedCount"));
                arrmodel.add(model);
            }


            Collections.sort(arrmodel, Collections.<PlaylistModel>reverseOrder());
            Collections.sort(arrmodel, Collections.<PlaylistModel>reverseOrder());

            Constants.arr_playlist_model = arrmodel;
            ArrayList<PlaylistModel> libraryModels = new ArrayList<>();
            // libraryModels takes the first three sorted playlists, or all of them when there are
            // three or fewer.
            if (Constants.arr_playlist_model.size() > 3) {
                for (int i = 0; i < 3; i++) {
                    libraryModels.add(Constants.arr_playlist_model.get(i));
                }
            } else {
                for (int i = 0; i < Constants.arr_playlist_model.size(); i++) {
                    libraryModels.add(Constants.arr_playlist_model.get(i));
                }
            }
            ArrayList<PlaylistModel> arrmodel_recentplaylist_dashboard = db.getRecentPlayLists();

            ArrayList<PlaylistModel> arr_modellist = new ArrayList<>();

            if (arrmodel_recentplaylist_dashboard.size() > 0) {

                // Recent playlists are ordered by name descending, with null names first: a null
                // o1 against a named o2 returns -1.
                Collections.sort(arrmodel_recentplaylist_dashboard, new Comparator<PlaylistModel>() {
                    @Override
                    public int compare(PlaylistModel o1, PlaylistModel o2) {
                        if (o1.getPlaylist_name() == null) {
                            return (o2.getPlaylist_name() == null) ? 0 : -1;
                        }
                        if (o2.getPlaylist_name() == null) {
                            return 1;
                        }
                        return o2.getPlaylist_name().compareTo(o1.getPlaylist_name());
                    }
                });

                // With three or more recent entries, the first three that still exist in
                // arr_playlist_model are kept; entries no longer present are skipped because
                // getPlayListModel returns null for them.
                if (arrmodel_recentplaylist_dashboard.size() >= 3) {
                    for (int i = 0; i < arrmodel_recentplaylist_dashboard.size(); i++) {
                        int playlist_id = arrmodel_recentplaylist_dashboard.get(i).getId();
                        PlaylistModel result = getPlayListModel(Constants.arr_playlist_model, "" + playlist_id);
                        if (result != null) {
                            arr_modellist.add(result);
                        }
                        if (arr_modellist.size() == 3) {
                            break;
                        }
                    }
                } else if (arrmodel_recentplaylist_dashboard.size() < 3) {
                    // With one or two recent entries, all that still exist are taken and the list
                    // is then topped up from the start of arr_playlist_model. Example: two recent,
                    // both present, gives two, then the first playlist of the full list is
                    // appended, reaching three.
                    for (int j = 0; j < arrmodel_recentplaylist_dashboard.size(); j++) {
                        int playlist_id = arrmodel_recentplaylist_dashboard.get(j).getId();
                        PlaylistModel res = getPlayListModel(Constants.arr_playlist_model, "" + playlist_id);
                        if (res != null) {
                            arr_modellist.add(res);
                        }

                    }

                    if (arrmodel_recentplaylist_dashboard.size() < 3) {
                        for (int i = 0; i < Constants.arr_playlist_model.size(); i++) {
                            arr_modellist.add(Constants.arr_playlist_model.get(i));
                            if (arr_modellist.size() == 3) {
                                break;
                            }
                        }
                    }
                }

                Set<PlaylistModel> unique = new HashSet<>();

                for (int i = 0; i < arr_modellist.size(); i++) {
                    unique.add(arr_modellist.get(i));
                }


            } else {
                Set<PlaylistModel> unique = new HashSet<>();

                for (int i = 0; i < libraryModels.size(); i++) {
                    unique.add(libraryModels.get(i));

                }
            }
        } catch (JSONException e1) {
        }
    }

    private PlaylistModel getPlayListModel(ArrayList<PlaylistModel> models, String id) {
        // Linear search comparing the id text with each model's int id turned into text, so "12"
        // matches id 12 but "012" does not. Returns the first match, or null when none matches.
        for (int j = 0; j < models.size(); j++) {
            if (id.equalsIgnoreCase("" + models.get(j).getId())) {
                return models.get(j);
            }
        }
        return null;
    }

    public void refreshData() {
        // Re-downloads the playlist list over Volley with the session cookie and passes the body
        // to refreshResult. With no stored session it only shows a toast. Errors are ignored, so a
        // failed refresh leaves the earlier playlists in place.
        HashMap<String, String> result_sessionValues = db.getSessionValues();
        if (result_sessionValues == null) {
            Toast.makeText(this, "Something went wrong please try again later", Toast.LENGTH_SHORT).show();
        } else {
            String LDI_SESSION_NAME = result_sessionValues.get("LDI_SESSION_NAME");
            String LDI_SESSION_ID = result_sessionValues.get("LDI_SESSION_ID");
            String ANALYTICS_LDI_GLOBAL_COOKIE_NAME = result_sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME");
            String ANALYTICS_LDI_GLOBAL_COOKIE = result_sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE");
            String AUTH_LDI_PROD_ID_NAME = result_sessionValues.get("AUTH_LDI_PROD_ID_NAME");
            String AUTH_LDI_PROD_ID = result_sessionValues.get("AUTH_LDI_PROD_ID");
            // Cookie header of three name=value pairs joined by semicolons, in the shape
            // A=1;B=2;C=3. A key absent from the session map is concatenated as the text null.
            final String finalToken = LDI_SESSION_NAME + "=" + LDI_SESSION_ID + ";" + ANALYTICS_LDI_GLOBAL_COOKIE_NAME + "=" + ANALYTICS_LDI_GLOBAL_COOKIE + ";" + AUTH_LDI_PROD_ID_NAME + "=" + AUTH_LDI_PROD_ID;

            // This path uses the shared queue from MyApplication, as the inner classes do.
            RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
            StringRequest jsonObjReq = new StringRequest(Request.Method.GET, "https://www.lectures.example/services/playlist/?pageNumber=0", new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String output) {
                    refreshResult(output);
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Accept", "application/json");
                    params.put("Cookie", finalToken);
                    params.put("ApiVersion", "v1.3");
                    return params;
                }

                @Override
                protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                    return super.parseNetworkResponse(response);
                }

            };

            // 30 000 ms per attempt with Volley's default retry count and backoff multiplier.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonObjReq);
        }
    }

    private void result(String output, int code_value, String nonse) {
        // Logout is the marker the session checks pass in when no session is stored; it goes
        // straight to login and stops here.
        if (output.equalsIgnoreCase("Logout")) {
            UtilityFile.callLogin(MainActivity.this);
            return;
        }

        // Parses the playlist list as refreshResult does, then continues according to nonse. An
        // empty nonse means the call belongs to the sync chain, so the next step getLibraries
        // runs; otherwise the tab matching FRAGMENT_TAG reopens. Each catch below takes the same
        // choice, so a malformed body still moves the chain on.
        ArrayList<PlaylistModel> arrmodel = new ArrayList<>();
        try {
            JSONArray jArray = new JSONArray(output);
            final JSONObject jo11 = new JSONObject();
            jo11.put("uniqueArraysPlayer", jArray);

            String str_player_list = jo11.toString();
            if (db.getplayerlist() != null) {
                db.updatePlaylistString(str_player_list);
            } else {
                db.player_list(str_player_list);
            }

            for (int j = 0; j < jArray.length(); j++) {
                PlaylistModel model = new PlaylistModel();
                JSONObject object = jArray.getJSONObject(j);
                object.optString("CreatedDate");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date datemodel = null;
                try {
                    datemodel = simpleDateFormat.parse(object.optString("CreatedDate"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                model.setCreateddate(datemodel);
                model.setPlaylist_name(object.optString("Name"));
                model.setPlaylist_total(object.optString("Total"));
                model.setType(object.optInt("Type"));
                int id = object.optInt("ID");
                model.setId(id);

                model.setFirstLectureId(object.optString("FirstLectureId"));
                model.setCreatedby(object.optInt("CreatedBy"));
                String strautoPlay = object.optString("Autoplay");
                model.setAutoplay(strautoPlay);
                if (strautoPlay.equalsIgnoreCase("true")) {
                    db.plaListAutoInsert("" + id, "1");
                } else {
                    db.plaListAutoInsert("" + id, "0");
                }
                model.setNotstartedcount(object.optInt("NotStartedCount"));
                model.setInProgressCount(object.optInt("InProgressCount"));
                model.setListenedCount(object.optInt("ListenedCount"));
                model.setCompletedCount(object.optInt("CompletedCount"));
                arrmodel.add(model);
            }


            Collections.sort(arrmodel, Collections.<PlaylistModel>reverseOrder());
            Collections.sort(arrmodel, Collections.<PlaylistModel>reverseOrder());
            Constants.arr_playlist_model = arrmodel;

            if (nonse.isEmpty()) {
                getLibraries();
            } else {
                // mylibraryfrag returns to My Library; searchfrag, searchmylibraryfrag and
                // catalogfrag all return to Search; any other tag opens Playlists.
                if (Constants.FRAGMENT_TAG.equalsIgnoreCase("mylibraryfrag")) {
                    TabLayout.Tab tb1 = tabs.getTabAt(1);
                    tb1.select();
                    libraryfrag();
                } else if (Constants.FRAGMENT_TAG.equalsIgnoreCase("searchfrag")) {
                    TabLayout.Tab tb1 = tabs.getTabAt(3);
                    tb1.select();
                    searchfrag();
                } else if (Constants.FRAGMENT_TAG.equalsIgnoreCase("searchmylibraryfrag")) {
                    TabLayout.Tab tb1 = tabs.getTabAt(3);
                    tb1.select();
                    searchfrag();
                } else if (Constants.FRAGMENT_TAG.equalsIgnoreCase("catalogfrag")) {
                    TabLayout.Tab tb1 = tabs.getTabAt(3);
                    tb1.select();
                    searchfrag();
                } else {
                    playlistfrag();
                }
            }

        } catch (JSONException e1) {

            if (nonse.isEmpty()) {
                getLibraries();
            } else {

                playlistfrag();

            }

        } catch (RuntimeException runtimeException) {
            if (nonse.isEmpty()) {
                getLibraries();
            } else {
                playlistfrag();
            }
        } catch (Exception exception) {
            if (nonse.isEmpty()) {
                getLibraries();
            } else {
                playlistfrag();
            }
        }

    }

    /**
     * One-shot playlist GET over Volley whose reply goes to the outer result with this object's
     * nonse. Building the object is enough to send it: the constructor reads the session and calls
     * call() at once, or reports Logout when no session is stored.
     */
    public class VolleyGetPlaylist {

        Context conActivity;
        String nonse;
        int status_code;
        ProgressDialog progressDialog;
        String token;

        public VolleyGetPlaylist(Context conActivity, String nonse) {
            this.conActivity = conActivity;
            this.nonse = nonse;
            HashMap<String, String> result_sessionValues = db.getSessionValues();
            if (result_sessionValues == null) {

                result("Logout", status_code, this.nonse);
            } else {
                String LDI_SESSION_NAME = result_sessionValues.get("LDI_SESSION_NAME");
                String LDI_SESSION_ID = result_sessionValues.get("LDI_SESSION_ID");
                String ANALYTICS_LDI_GLOBAL_COOKIE_NAME = result_sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME");
                String ANALYTICS_LDI_GLOBAL_COOKIE = result_sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE");
                String AUTH_LDI_PROD_ID_NAME = result_sessionValues.get("AUTH_LDI_PROD_ID_NAME");
                String AUTH_LDI_PROD_ID = result_sessionValues.get("AUTH_LDI_PROD_ID");
                String cooki = LDI_SESSION_NAME + "=" + LDI_SESSION_ID + ";" + ANALYTICS_LDI_GLOBAL_COOKIE_NAME + "=" + ANALYTICS_LDI_GLOBAL_COOKIE + ";" + AUTH_LDI_PROD_ID_NAME + "=" + AUTH_LDI_PROD_ID;
                token = cooki;

                call();
            }
        }

        private void call() {
            // status_code is written in parseNetworkResponse on Volley's worker thread before the
            // listener runs, so result receives the code of this response. Only a 401 error is
            // acted on; any other error ends without calling result.
            final String finalToken = token;
            StringRequest jsonObjReq = new StringRequest(Request.Method.GET, "https://www.lectures.example/services/playlist/?pageNumber=0", new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String output) {
                    result(output, status_code, nonse);
                    output.equals(null);
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    int statusCode = 0;
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        statusCode = networkResponse.statusCode;
                    }
                    if (statusCode == 401) {
                        result("Logout", status_code, nonse);
                    }

                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Accept", "application/json");
                    params.put("Cookie", finalToken);
                    params.put("ApiVersion", "v1.3");
                    return params;
                }

                @Override
                protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {

                    status_code = response.statusCode;

                    return super.parseNetworkResponse(response);
                }

            };

            RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonObjReq);
        }
    }



    private void AudioplayerFrag() {
        // Opens the full player with this activity as its callback, replacing the current fragment
        // and adding the step to the back stack. Tab colours stay as they were.
        Constants.mylibrary_tabPosition = true;
        Fragment frag1 = null;
        FragmentManager fragManager;

        frag1 = AudioPlayerFragment.newInstance("ldi", "ldi", MainActivity.this);


        if (frag1 != null) {
            fragManager = getSupportFragmentManager();
            FragmentTransaction ft = fragManager.beginTransaction();
            ft.replace(R.id.frame_container, frag1);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }
    }

    private void libraryfrag() {

        // Within this class only libraryfrag writes FRAGMENT_TAG; result, navigate and init read
        // it later to decide where to return after a detour.
        Constants.FRAGMENT_TAG = "mylibraryfrag";

        Constants.mylibrary_tabPosition = true;
        tabOne.setTextColor(Color.WHITE);
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.home_img, 0, 0);
        tabTwo.setTextColor(Color.GREEN);
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.selected_library, 0, 0);
        tabThree.setTextColor(Color.WHITE);
        tabThree.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.playlist, 0, 0);
        stchannel.setTextColor(Color.WHITE);
        stchannel.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.search, 0, 0);
        profile.setTextColor(Color.WHITE);
        profile.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.more, 0, 0);
        Fragment frag1 = null;
        FragmentManager fragManager;
        frag1 = MyLibraryFragment.newInstance("ldi", "ldi");

        if (frag1 != null) {
            fragManager = getSupportFragmentManager();
            FragmentTransaction ft = fragManager.beginTransaction();
            ft.replace(R.id.frame_container, frag1);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }
    }

    private void playlistfrag() {
        // Highlights Playlists and replaces the container with a new PlaylistFragment.
        // FRAGMENT_TAG is left untouched, so a later result or navigate call still routes by the
        // tag set before.
        Constants.mylibrary_tabPosition = true;

        tabOne.setTextColor(Color.WHITE);
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.home_img, 0, 0);

        tabTwo.setTextColor(Color.WHITE);
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.library, 0, 0);
        tabThree.setTextColor(Color.GREEN);
        tabThree.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.selected_playlist, 0, 0);
        stchannel.setTextColor(Color.WHITE);
        stchannel.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.search, 0, 0);
        profile.setTextColor(Color.WHITE);
        profile.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.more, 0, 0);

        Fragment frag1 = null;
        FragmentManager fragManager;
        frag1 = PlaylistFragment.newInstance("ldi", "ldi");

        if (frag1 != null) {
            fragManager = getSupportFragmentManager();
            FragmentTransaction ft = fragManager.beginTransaction();
            ft.replace(R.id.frame_container, frag1);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }
    }

    private void CreatePlaylistFragment() {
        // Keeps the Playlists tab highlighted while showing the created-playlist screen. It uses
        // commit(), which throws IllegalStateException if run after the activity has saved its
        // state, unlike the helpers that commit allowing state loss.
        Constants.mylibrary_tabPosition = true;
        tabOne.setTextColor(Color.WHITE);
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.home_img, 0, 0);

        tabTwo.setTextColor(Color.WHITE);
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.library, 0, 0);
        tabThree.setTextColor(Color.GREEN);
        tabThree.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.selected_playlist, 0, 0);
        stchannel.setTextColor(Color.WHITE);
        stchannel.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.search, 0, 0);
        profile.setTextColor(Color.WHITE);
        profile.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.more, 0, 0);

        Fragment frag1 = null;
        FragmentManager fragManager;
        frag1 = CreatedPlaylistFragment.newInstance("ldi", "ldi");

        if (frag1 != null) {
            fragManager = getSupportFragmentManager();
            FragmentTransaction ft = fragManager.beginTransaction();
            ft.replace(R.id.frame_container, frag1);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    private void searchfrag() {
        // Sets mylibrary_tabPosition to false, the value init uses to reopen Search on the next
        // creation, and sets Constants.Disable to whether arr_searchmodel already holds results.
        Constants.mylibrary_tabPosition = false;


        if (Constants.arr_searchmodel.size() > 0) {
            Constants.Disable = true;
        } else {
            Constants.Disable = false;

        }
        tabOne.setTextColor(Color.WHITE);
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.home_img, 0, 0);

        tabTwo.setTextColor(Color.WHITE);
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.library, 0, 0);

        tabThree.setTextColor(Color.WHITE);
        tabThree.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.playlist, 0, 0);

        stchannel.setTextColor(Color.GREEN);
        stchannel.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.selected_search, 0, 0);
        profile.setTextColor(Color.WHITE);
        profile.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.more, 0, 0);

        Fragment frag1 = null;
        FragmentManager fragManager;
        frag1 = SearchFragment.newInstance("ldi", "ldi");

        if (frag1 != null) {
            fragManager = getSupportFragmentManager();
            FragmentTransaction ft = fragManager.beginTransaction();
            ft.replace(R.id.frame_container, frag1);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }
    }

    private void morefrag() {
        // Highlights More and shows a new MoreFragment on the back stack.
        Constants.mylibrary_tabPosition = true;
        tabOne.setTextColor(Color.WHITE);
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.home_img, 0, 0);

        tabTwo.setTextColor(Color.WHITE);
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.library, 0, 0);
        tabThree.setTextColor(Color.WHITE);
        tabThree.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.playlist, 0, 0);
        stchannel.setTextColor(Color.WHITE);
        stchannel.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.search, 0, 0);
        profile.setTextColor(Color.GREEN);
        profile.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.selected_more, 0, 0);

        Fragment frag1 = null;
        FragmentManager fragManager;
        frag1 = MoreFragment.newInstance("ldi", "ldi");

        if (frag1 != null) {
            fragManager = getSupportFragmentManager();
            FragmentTransaction ft = fragManager.beginTransaction();
            ft.replace(R.id.frame_container, frag1);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }
    }

    private void addToPlaylistfrag() {

        // Shows the add-to-playlist screen without changing tab colours, so the tab of the screen
        // it came from stays highlighted; commit() needs the activity state not yet saved.
        Fragment frag1 = null;
        FragmentManager fragManager;

        frag1 = AddtoPlaylistFragment.newInstance("ldi", "ldi");


        if (frag1 != null) {

            fragManager = getSupportFragmentManager();
            FragmentTransaction ft = fragManager.beginTransaction();
            ft.replace(R.id.frame_container, frag1);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    private void individualplaylistfrag(String strFrag) {

        // The flag passed to DetailPlaylistFragment is true only when strFrag is home in any case;
        // every other value, including an empty string, gives false.
        boolean bool = false;
        if (strFrag.equalsIgnoreCase("home")) {
            bool = true;
        } else {
            bool = false;
        }
        Fragment frag1 = null;
        FragmentManager fragManager;

        frag1 = DetailPlaylistFragment.newInstance("ldi", bool);


        if (frag1 != null) {

            fragManager = getSupportFragmentManager();
            FragmentTransaction ft = fragManager.beginTransaction();
            ft.replace(R.id.frame_container, frag1);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    private void Issuetabsfrag() {
        // Uses add instead of replace, so the issue screen is layered over the fragment already in
        // frame_container, which stays attached underneath; a back-stack pop removes only the
        // issue screen.
        Fragment frag1 = null;
        FragmentManager fragManager;
        frag1 = IssueTabsFragment.newInstance("ldi", "ldi");
        if (frag1 != null) {
            fragManager = getSupportFragmentManager();
            FragmentTransaction ft = fragManager.beginTransaction();
            ft.add(R.id.frame_container, frag1);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    final int[] arr = {R.raw.a2, R.raw.a3};
    Handler seekHandler = new Handler();
    ImageView course_playpause;

    /**
     * Selections shared with the add-to-playlist flow. The lectureaddedtoplaylist branch of
     * navigate replaces them with new empty lists rather than clearing them, so any code still
     * holding an old list keeps its contents.
     */
    public ArrayList<String> lectures_selected = new ArrayList<>();
    public ArrayList<String> playlists_selected = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.bottom_player:
                // Taps are ignored while Constants.AudioFragment is true. current_lecture is set
                // to true for an open from the bar, whereas an open through navigate sets it to
                // false.
                if (!Constants.AudioFragment) {

                    Constants.current_lecture = "true";
                    if (Constants.audio_lecture_model != null) {
                        // An empty list, or a position past its last index, is refused with a toast
                        // and a Lecture_model_size event. A null list opens the player directly.
                        if (Constants.audio_lecture_model.size() == 0) {
                            Toast.makeText(MainActivity.this, "Something went wrong. Please try again", Toast.LENGTH_LONG).show();
                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("lecture_Id", Constants.getStringFromSP(this, "lecture_id"));
                            bundle1.putString("Playlist_Id", Constants.getStringFromSP(this, "SELECTED_INDIVIDUAL_PLAYLIST_ID"));
                            bundle1.putString("userid", Constants.getStringFromSP(this, "ADF_CUSTOMER_ID"));
                            mFirebaseAnalytics.logEvent("Lecture_model_size", bundle1);
                        } else if (Constants.SELECTED_LECTURE_POSITION >= Constants.audio_lecture_model.size()) {
                            Toast.makeText(MainActivity.this, "Something went wrong. Please try again", Toast.LENGTH_LONG).show();
                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("lecture_Id", Constants.getStringFromSP(this, "lecture_id"));
                            bundle1.putString("Playlist_Id", Constants.getStringFromSP(this, "SELECTED_INDIVIDUAL_PLAYLIST_ID"));
                            bundle1.putString("userid", Constants.getStringFromSP(this, "ADF_CUSTOMER_ID"));
                            mFirebaseAnalytics.logEvent("Lecture_model_size", bundle1);
                        } else {
                            AudioplayerFrag();
                        }
                    } else {
                        AudioplayerFrag();
                    }

                }
                break;

            case R.id.course_playpause:
                // Without a shared player there is nothing to control, so the tap is dropped.
                if (Constants.mediaPlayer == null) {
                    return;
                }
                Intent intent = new Intent("play-event");

                // play is derived from the player's current state, so each tap toggles it.
                // Example: while playing, play becomes false, which broadcasts pause, shows the
                // play icon and pauses; when stopped or paused, play becomes true, which
                // broadcasts play, shows the pause icon and starts with looping on.
                if (Constants.mediaPlayer != null && Constants.mediaPlayer.isPlaying()) {
                    play = false;
                } else {
                    play = true;
                }

                if (play) {
                    intent.putExtra("EVENT", "play");
                    play = !play;
                    course_playpause.setImageResource(R.drawable.pause_bottom);
                    Constants.mediaPlayer.start();
                    Constants.mediaPlayer.setLooping(true);
                } else {
                    intent.putExtra("EVENT", "pause");
                    play = !play;
                    course_playpause.setImageResource(R.drawable.courseplaybottom);
                    Constants.mediaPlayer.pause();
                }
                // The local play-event broadcast carries EVENT play or pause so other listeners
                // follow the bar's button.
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                break;

            case R.id.info_screen:
                // Opens the help screen and logs click_help with an empty bundle.
                Intent intent1 = new Intent(this, IntituitiveActivity.class);
                startActivity(intent1);
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                Bundle bundle1 = new Bundle();
                mFirebaseAnalytics.logEvent("click_help", bundle1);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge shows the count of notifications with status "0" and is hidden at zero.
        long count = db.getNotificationCount("0");
        textview_count.setText("" + count);
        textview_count.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        // Registered on every resume and unregistered in onPause, so push-event updates reach the
        // badge only while this screen is in front.
        LocalBroadcastManager.getInstance(this).registerReceiver(listener, new IntentFilter("push-event"));


        // onPostResume runs after this and sets pause_bottom while playing, so the play_bottom
        // icon set here is replaced before the screen settles.
        if (Constants.mediaPlayer != null && Constants.mediaPlayer.isPlaying()) {
            play = true;
            course_playpause.setImageResource(R.drawable.play_bottom);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (Constants.mediaPlayer != null && Constants.mediaPlayer.isPlaying()) {
            play = true;
            course_playpause.setImageResource(R.drawable.pause_bottom);
        }
    }

    @Override
    public void audiostate(String state, LectureModel lecture) {
        if (lecture != null)
            Constants.PlayingLecture = lecture;
        if (state.equalsIgnoreCase("start")) {
            Constants.bottomplay = true;
            bottom_player.setVisibility(View.VISIBLE);
            course_playpause.setImageResource(R.drawable.pause_bottom);
            if (lecture != null) {
                // Html.fromHtml renders entities and simple markup in the lecture name, so a name
                // containing &amp; shows as &.
                current_lecture.setText(Html.fromHtml("" + lecture.getName()));
            }
            Intent intent = new Intent("play-event");

            intent.putExtra("EVENT", "play");

            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else if (state.equalsIgnoreCase("pause")) {
            Constants.bottomplay = true;
            bottom_player.setVisibility(View.VISIBLE);
            course_playpause.setImageResource(R.drawable.courseplaybottom);
            if (lecture != null) {
                current_lecture.setText(Html.fromHtml("" + lecture.getName()));
            }
            if (Constants.mediaPlayer != null) {
                if (Constants.mediaPlayer.isPlaying()) {
                    Constants.mediaPlayer.pause();
                }
            }
        }
    }

    @Override
    public void replace(String output, String origin) {

        // Acts only for origin offlinepost, sent after the last queued offline request, and moves
        // the sync chain on by loading playlists; fcmregister and any other origin are ignored.
        if (origin.equalsIgnoreCase("offlinepost")) {
            getAllPlaylist(getToken());
        }

    }

    @Override
    public void startBookMark() {
        // Entry point of the StartBookMark callback; it restarts the 30-second bookmark timer.
        startbookmark();
    }


    /**
     * Back does nothing on this screen: super is not called, so neither the fragment back stack
     * nor the activity reacts to the system back action.
     */
    @Override
    public void onBackPressed() {
    }

    Timer timer;

    public void startbookmark() {
        // Any running timer is cancelled first, so at most one schedule is active; RemindTask then
        // runs every 30 s, starting 30 s from now, on the Timer's own background thread. A
        // cancelled Timer cannot be reused, which is why a new one is created each time.
        stopbookmark();
        timer = new Timer();
        timer.schedule(new RemindTask(), 30 * 1000, 30 * 1000);
    }

    public void stopbookmark() {
        // Does nothing when no timer was ever started.
        if (timer != null)
            timer.cancel();
    }

    @Override
    public void navigate(String output, String origin) {
        // Central dispatcher. output is first tested as a command word such as home, audioplayer
        // or lectureaddedtoplaylist, with origin as its argument; if no command matches, origin is
        // treated as the tag of a response and output as its body. Command checks come first, so
        // their order decides which branch a string reaches.
        if (output.equalsIgnoreCase("home")) {
            homefrag();
        } else if (output.contains("audioplayer")) {
            // contains matches both audioplayer and audioplayer_auto; only the exact word turns
            // the AUTOPLAY preference off, so the automatic open from playlistdetails keeps the
            // stored setting.
            if (output.equalsIgnoreCase("audioplayer")) {
                PreferencesManager.getInstance(this).setBooleanToSP("AUTOPLAY", false);
            }
            if (!TextUtils.isEmpty(origin)) {
                // A non-empty origin is the lecture id; it is saved as lecture_id, which
                // RemindTask and the analytics events read later.
                Constants.setStringToSP(getApplicationContext(), "lecture_id", origin);
            }
            // Marks this open as coming through navigate; an open from the bottom bar sets the
            // value to true instead.
            Constants.current_lecture = "false";
            // The running lecture is stopped before the player screen opens for the new one.
            if (Constants.mediaPlayer != null) {
                Constants.mediaPlayer.stop();
            }
            // A null lecture list passes both guards and opens the player. Only a non-null empty
            // list, or a position past its last index, is refused, and each refusal is logged as
            // Lecture_model_size with the lecture, playlist and user ids.
            if (Constants.audio_lecture_model != null && Constants.audio_lecture_model.size() == 0) {
                Toast.makeText(MainActivity.this, "Something went wrong. Please try again", Toast.LENGTH_LONG).show();
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                Bundle bundle1 = new Bundle();
                bundle1.putString("lecture_Id", origin);
                bundle1.putString("Playlist_Id", Constants.getStringFromSP(this, "SELECTED_INDIVIDUAL_PLAYLIST_ID"));
                bundle1.putString("userid", Constants.getStringFromSP(this, "ADF_CUSTOMER_ID"));
                mFirebaseAnalytics.logEvent("Lecture_model_size", bundle1);
                return;
            }
            if (Constants.audio_lecture_model != null && Constants.SELECTED_LECTURE_POSITION >= Constants.audio_lecture_model.size()) {
                Toast.makeText(MainActivity.this, "Something went wrong. Please try again", Toast.LENGTH_LONG).show();
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                Bundle bundle1 = new Bundle();
                bundle1.putString("lecture_Id", Constants.getStringFromSP(this, "lecture_id"));
                bundle1.putString("Playlist_Id", Constants.getStringFromSP(this, "SELECTED_INDIVIDUAL_PLAYLIST_ID"));
                bundle1.putString("userid", Constants.getStringFromSP(this, "ADF_CUSTOMER_ID"));
                mFirebaseAnalytics.logEvent("Lecture_model_size", bundle1);
                return;
            }
            AudioplayerFrag();
        } else if (output.equalsIgnoreCase("issuedetail")) {
            Issuetabsfrag();
        } else if (output.equalsIgnoreCase("playlistclicked")) {
            libraryfrag();
        } else if (output.equalsIgnoreCase("libraryclicked")) {
            playlistfrag();
        } else if (output.equalsIgnoreCase("lectureaddedtoplaylist")) {
            // Both selection lists are reset first, whichever route follows.
            lectures_selected = new ArrayList<>();
            playlists_selected = new ArrayList<>();
            // When CatLiberyAdd is set, the flow pops back to the previous screen and clears the
            // flag, skipping the tab routing below.
            if (Constants.CatLiberyAdd) {
                Constants.CatLiberyAdd = false;
                getSupportFragmentManager().popBackStack();
                return;
            }
            // mylibraryfrag returns to My Library. If the tag is not catalogfrag and CatAdd is
            // false, only searchmylibraryfrag goes anywhere (Search at position 1) and other tags
            // stay put. Otherwise, with a catalogfrag tag or CatAdd set, Search opens at position
            // 0 and CatAdd is cleared.
            if (Constants.FRAGMENT_TAG.equalsIgnoreCase("mylibraryfrag")) {
                TabLayout.Tab tb1 = tabs.getTabAt(1);
                tb1.select();
                libraryfrag();
            } else if (!Constants.FRAGMENT_TAG.equalsIgnoreCase("catalogfrag") && !Constants.CatAdd) {
                if (Constants.FRAGMENT_TAG.equalsIgnoreCase("searchmylibraryfrag")) {
                    TabLayout.Tab tb1 = tabs.getTabAt(3);
                    tb1.select();
                    // Set after select(), because select() runs loadFragment, which for tab 3
                    // resets SEARCH_POSITION to 0; searchfrag then runs with the value 1 in place.
                    Constants.SEARCH_POSITION = 1;
                    searchfrag();
                }
            } else {
                TabLayout.Tab tb1 = tabs.getTabAt(3);
                tb1.select();
                Constants.SEARCH_POSITION = 0;
                Constants.CatAdd = false;
                searchfrag();
            }
        } else if (output.equalsIgnoreCase("closeaudio")) {
            // Pops one back-stack entry.
            getSupportFragmentManager().popBackStack();
        } else if (output.equalsIgnoreCase("addtoplaylistback")) {
            // Returns from add-to-playlist by FRAGMENT_TAG to My Library or Search; catalogfrag
            // and any other tag leave the screen as it is.
            if (Constants.FRAGMENT_TAG.equalsIgnoreCase("mylibraryfrag")) {
                TabLayout.Tab tb1 = tabs.getTabAt(1);
                tb1.select();
                libraryfrag();
            } else if (Constants.FRAGMENT_TAG.equalsIgnoreCase("searchfrag")) {
                TabLayout.Tab tb1 = tabs.getTabAt(3);
                tb1.select();
                searchfrag();
            } else if (Constants.FRAGMENT_TAG.equalsIgnoreCase("searchmylibraryfrag")) {
                TabLayout.Tab tb1 = tabs.getTabAt(3);
                tb1.select();
                searchfrag();
            }
        } else if (output.equalsIgnoreCase("createdplaylistback")) {
            playlistfrag();
        } else if (output.equalsIgnoreCase("detailplaylistback")) {
            CreatePlaylistFragment();
        } else if (output.equalsIgnoreCase("playlist")) {
            String playlistUrl = "https://www.lectures.example/services/playlist/" + origin + "?content=true&pageNumber=1&pageSize=100";
            // Fetches playlist origin with its lectures, page 1, up to 100, and routes the body
            // back here with origin playlistdetails.
            getPalylist(origin, UtilityFile.getToken(this), "playlistdetails");
        } else if (output.equalsIgnoreCase("addtoplaylist")) {
            addToPlaylistfrag();
        } else if (output.equalsIgnoreCase("createdplaylist")) {
            CreatePlaylistFragment();
        } else if (output.equalsIgnoreCase("individualplaylist")) {
            individualplaylistfrag(origin);
        } else if (origin.equalsIgnoreCase("playlistdetails")) {
            // Builds the lecture list for one playlist. Each entry must have a Lecture, a
            // Specialty and at least one speaker: getJSONObject(0) on an empty speakers array
            // throws JSONException, which ends the whole parse before audio_lecture_model is
            // replaced.
            ArrayList<LectureModel> arrmodel = new ArrayList<>();
            try {
                JSONArray jArray = new JSONObject(output).getJSONArray("Lectures");
                for (int j = 0; j < jArray.length(); j++) {
                    JSONObject object = jArray.getJSONObject(j);
                    LectureModel model = new LectureModel();
                    model.setCustomerid(object.optString("CustomerID"));
                    model.setLectureid(object.optString("LectureID"));
                    model.setStatusfriendly(object.optString("StatusFriendly"));
                    model.setAccessstatus(object.optInt("AccessStatus"));
                    model.setRating(object.optString("Rating"));
                    JSONObject lecture = object.getJSONObject("Lecture");
                    model.setName(lecture.optString("Name"));
                    model.setDisclaimers(lecture.optString("Disclaimers"));
                    model.setSummary(lecture.optString("Summary"));
                    model.setEducation_objectives(lecture.optString("Education_Objectives"));
                    model.setAcknowledgement(lecture.optString("Acknowledgement"));
                    model.setSuggested_reading(lecture.optString("Suggested_Reading"));
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date datemodel;
                    try {
                        datemodel = simpleDateFormat.parse(lecture.optString("PublicationDate"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        datemodel = null;
                    }
                    model.setPublishdate(datemodel);
                    model.setSpeakername(lecture.getJSONArray("speakers").getJSONObject(0).optString("SpeakerName"));
                    model.setCredits(lecture.optString("Credits"));
                    model.setLength(lecture.optString("Length"));
                    model.setPartOfBoardReview(lecture.optBoolean("IsPartOfBoardReview"));
                    model.setMediaPath(lecture.optString("MediaPath"));
                    JSONObject specialty = lecture.getJSONObject("Specialty");
                    model.setSpecialityname(specialty.optString("Name"));
                    // IsCoBranded becomes the text "1" or "0"; a missing field reads as false and
                    // gives "0".
                    if (specialty.optBoolean("IsCoBranded")) {
                        model.setIs_cobrand("1");
                    } else {
                        model.setIs_cobrand("0");
                    }
                    model.setBrand_logo(specialty.optString("BrandLogo"));
                    model.setAssociation_logo(specialty.optString("AssociationLogo"));
                    arrmodel.add(model);
                }
                // The parsed playlist becomes audio_lecture_model and search_lecture_model is
                // emptied at the same time.
                Constants.audio_lecture_model = arrmodel;
                Constants.search_lecture_model = new ArrayList<>();
                if (Constants.mediaPlayer != null) {
                    Constants.mediaPlayer.stop();
                }
                // The first lecture is made current (position 0, saved under lecture_id and
                // lectureposition) and opened through navigate with audioplayer_auto; an empty
                // playlist opens nothing.
                try {
                    if (Constants.audio_lecture_model != null && Constants.audio_lecture_model.size() > 0) {
                        Constants.setStringToSP(getApplicationContext(), "lecture_id", Constants.audio_lecture_model.get(0).getLectureid());
                        Constants.SELECTED_LECTURE_POSITION = 0;
                        Constants.setStringToSP(getApplicationContext(), "lectureposition", String.valueOf(Constants.SELECTED_LECTURE_POSITION));
                        navigate("audioplayer_auto", Constants.audio_lecture_model.get(0).getLectureid());
                    }
                } catch (IndexOutOfBoundsException e) {
                    Log.e("MainActivity", "IndexError");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (origin.equalsIgnoreCase("more-libraries")) {
            // One library page during sync. Total is read only while totalCount is 0 and saved
            // under Constants.TotalCount; the whole Lectures array is saved as {"uniqueArrays":
            // [...]}, then each lecture is upserted by id.
            try {
                JSONObject jsonObject = new JSONObject(output);
                if (jsonObject.has("Total") && totalCount == 0) {
                    String total = jsonObject.getString("Total");
                    totalCount = Integer.parseInt(total);
                    Constants.setStringToSP(this, Constants.TotalCount, total);
                }
                // getJSONArray throws when Lectures is missing, which skips the upsert but not the
                // counter reset and archived fetch that follow the catch.
                JSONArray jArray = jsonObject.getJSONArray("Lectures");
                JSONObject jo11 = new JSONObject();
                jo11.put("uniqueArrays", jsonObject.getJSONArray("Lectures"));
                String str_user_list = jo11.toString();
                db.insertUser_list(str_user_list);
                if (jArray != null && jArray.length() > 0) {
                    ArrayList<LectureModel> arrmodel = new ArrayList<>();
                    for (int j = 0; j < jArray.length(); j++) {
                        JSONObject object = jArray.getJSONObject(j);
                        LectureModel model = new LectureModel();
                        model.setCustomerid(object.optString("CustomerID"));
                        model.setLectureid(object.optString("LectureID"));
                        // Bookmarks arrive in seconds and are kept in milliseconds
                        String bookmark = object.isNull("Bookmark") ? "" : object.optString("Bookmark");
                        long bookmarkSeconds = 0L;
                        if (!bookmark.isEmpty()) {
                            bookmarkSeconds = Long.parseLong(bookmark);
                        }
                        // Example: a Bookmark of 95 is stored as 95000, and a missing or JSON-null
                        // Bookmark as 0.
                        model.setBookmark("" + bookmarkSeconds * 1000L);
                        model.setIsArchived(object.optString("IsArchived"));
                        model.setCanDelete(object.optString("CanDelete"));
                        model.setStatusfriendly(object.optString("StatusFriendly"));
                        model.setRating(object.optString("Rating"));
                        JSONObject lecture = object.getJSONObject("Lecture");
                        model.setName(lecture.optString("Name"));
                        model.setAccessstatus(object.optInt("AccessStatus"));
                        model.setDisclaimers(lecture.optString("Disclaimers"));
                        model.setSummary(lecture.optString("Summary"));
                        model.setEducation_objectives(lecture.optString("Education_Objectives"));
                        model.setAcknowledgement(lecture.optString("Acknowledgement"));
                        model.setSuggested_reading(lecture.optString("Suggested_Reading"));
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date datemodel;
                        try {
                            datemodel = simpleDateFormat.parse(lecture.optString("PublicationDate"));
                        } catch (ParseException e) {
                            e.printStackTrace();
                            datemodel = null;
                        }
                        model.setLength(lecture.optString("Length"));
                        model.setPartOfBoardReview(lecture.optBoolean("IsPartOfBoardReview"));
                        model.setMediaPath(lecture.optString("MediaPath"));
                        model.setPublishdate(datemodel);
                        JSONArray speakers = lecture.getJSONArray("speakers");
                        // An empty speakers array gives an empty speaker name and guid here
                        // instead of failing.
                        if (speakers.length() > 0) {
                            model.setSpeakername(speakers.getJSONObject(0).optString("SpeakerName"));
                            model.setSpeakerguid(speakers.getJSONObject(0).optString("Guid"));
                        } else {
                            model.setSpeakername("");
                            model.setSpeakerguid("");
                        }
                        model.setCredits(lecture.optString("Credits"));
                        model.setLength(lecture.optString("Length"));
                        model.setPartOfBoardReview(lecture.optBoolean("IsPartOfBoardReview"));
                        model.setMediaPath(lecture.optString("MediaPath"));
                        JSONObject specialty = lecture.getJSONObject("Specialty");
                        model.setSpecialityname(specialty.optString("Name"));
                        model.setSpecialityguid(specialty.optString("Guid"));
                        // Topics and Qualifies are copied in server order into TopicModel and
                        // QualifiesModel lists; both arrays must be present or the parse stops.
                        JSONArray topics = lecture.getJSONArray("Topics");
                        ArrayList<TopicModel> topicModels = new ArrayList<>();
                        for (int k = 0; k < topics.length(); k++) {
                            TopicModel topicModel = new TopicModel();
                            topicModel.setTopicname(topics.getJSONObject(k).optString("Name"));
                            topicModel.setTopicguid(topics.getJSONObject(k).optString("Guid"));
                            topicModels.add(topicModel);
                        }
                        model.setArrtopicmodels(topicModels);
                        JSONArray qualifies = lecture.getJSONArray("Qualifies");
                        ArrayList<QualifiesModel> qualifiesModels = new ArrayList<>();
                        for (int k = 0; k < qualifies.length(); k++) {
                            QualifiesModel qualifiesModel = new QualifiesModel();
                            qualifiesModel.setQualifiesname(qualifies.getJSONObject(k).optString("Name"));
                            qualifiesModel.setQualifiesguid(qualifies.getJSONObject(k).optString("Guid"));
                            qualifiesModels.add(qualifiesModel);
                        }
                        model.setArrqualifymodels(qualifiesModels);
                        if (specialty.optBoolean("IsCoBranded")) {
                            model.setIs_cobrand("1");
                        } else {
                            model.setIs_cobrand("0");
                        }
                        model.setBrand_logo(specialty.optString("BrandLogo"));
                        model.setAssociation_logo(specialty.optString("AssociationLogo"));
                        // columnExists picks update or insert by lecture id: an existing row gets
                        // the new bookmark and status through updateBookMark, and a new one is
                        // inserted whole with the current date. updateCount counts the updates.
                        if (db.columnExists(model.getLectureid())) {
                            updateCount++;
                            db.updateBookMark(model.getLectureid(), model.getBookmark(), model.getStatusfriendly());
                        } else {
                            db.insertUser(model, new Date(), true);
                        }
                        arrmodel.add(model);
                    }
                    totalLectures += arrmodel.size();
                } else {
                    totalLectures = totalCount;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // All counters return to their start values once this single page is handled, so each
            // sync reads page 1 of pagesize lectures, saves PAGE 1 and SEARCH_SYNC true, and then
            // moves on to archived lectures.
            totalCount = 0;
            totalLectures = 0;
            pgno = 1;
            Constants.setBooleanToSP(this, "SEARCH_SYNC", true);
            Constants.setStringToSP(this, "PAGE", "" + pgno);
            updateCount = 0;
            getPalylistArchive(UtilityFile.getToken(this), "syncARCHIVED");
        } else if (origin.equalsIgnoreCase(QUALIFIIES)) {
            try {
                JSONArray jArray = new JSONArray(output);
                if (jArray.length() > 0) {
                    for (int j = 0; j < jArray.length(); j++) {
                        JSONObject object = jArray.getJSONObject(j);
                        String name = object.optString("Name");
                        String guid = object.optString("Guid");
                        db.CategoryInsert(name, guid, "", "", "", origin);
                    }
                    getPalylistArchive(UtilityFile.getToken(this), "syncARCHIVED");
                } else {
                    getPalylistArchive(UtilityFile.getToken(this), "syncARCHIVED");
                }
            } catch (JSONException e) {
                getPalylistArchive(UtilityFile.getToken(this), "syncARCHIVED");
            }
        } else if (origin.equalsIgnoreCase(SPEAKER)) {
            try {
                JSONArray jArray = new JSONArray(output);
                if (jArray.length() > 0) {
                    for (int j = 0; j < jArray.length(); j++) {
                        JSONObject object = jArray.getJSONObject(j);
                        String name = object.optString("SpeakerName");
                        String guid = object.optString("Guid");
                        db.CategoryInsert(name, guid, "", "", "", origin);
                    }
                }
                getTopics();
            } catch (JSONException e) {
                getTopics();
            }
        } else if (origin.equalsIgnoreCase(TOPIC)) {
            try {
                JSONArray jArray = new JSONArray(output);
                if (jArray.length() > 0) {
                    for (int j = 0; j < jArray.length(); j++) {
                        JSONObject object = jArray.getJSONObject(j);
                        String name = object.optString("Name");
                        String guid = object.optString("Guid");
                        db.CategoryInsert(name, guid, "", "", "", origin);
                    }
                }
                getInstitutions();
            } catch (JSONException e) {
                getInstitutions();
            }
        } else if (origin.equalsIgnoreCase(INSTITUTION)) {
            try {
                JSONArray jArray = new JSONArray(output);
                if (jArray.length() > 0) {
                    for (int j = 0; j < jArray.length(); j++) {
                        JSONObject object = jArray.getJSONObject(j);
                        String name = object.optString("Name");
                        String guid = object.optString("Guid");
                        db.CategoryInsert(name, guid, "", "", "", origin);
                    }
                }
                getSpecialities();
            } catch (JSONException e) {
                getSpecialities();
            }
        } else if (origin.equalsIgnoreCase(SPECIALITY)) {
            try {
                JSONArray jArray = new JSONArray(output);
                if (jArray.length() > 0) {
                    for (int j = 0; j < jArray.length(); j++) {
                        JSONObject object = jArray.getJSONObject(j);
                        String name = object.optString("Name");
                        String acronym = object.optString("Acronym");
                        String guid = object.optString("Guid");
                        String isCoBranded = object.optString("IsCoBranded");
                        String color = object.optString("Color");
                        db.CategoryInsert(name, guid, acronym, color, isCoBranded, origin);
                    }
                }
                getQualifies();
            } catch (JSONException e) {
                getQualifies();
            }
        } else if (origin.equalsIgnoreCase("syncARCHIVED")) {
            saveArchivedLectures(output);
            Intent intent = new Intent("refresh-event");
            intent.putExtra("EVENT", "refresh");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            Constants.setBooleanToSP(this, Constants.DOSYNC, false);
        } else if (origin.equalsIgnoreCase("refresh-lib")) {
            try {
                JSONObject jsonObject = new JSONObject(output);
                JSONArray jArray = jsonObject.getJSONArray("Lectures");
                JSONObject jo11 = new JSONObject();
                jo11.put("uniqueArrays", jsonObject.getJSONArray("Lectures"));
                String str_user_list = jo11.toString();
                db.insertUser_list(str_user_list);
                if (jArray != null && jArray.length() > 0) {
                    ArrayList<LectureModel> arrmodel = new ArrayList<>();
                    for (int j = 0; j < jArray.length(); j++) {
                        JSONObject object = jArray.getJSONObject(j);
                        LectureModel model = new LectureModel();
                        model.setCustomerid(object.optString("CustomerID"));
                        model.setLectureid(object.optString("LectureID"));
                        // Example: a Bookmark of 120 becomes 120000 ms, and a missing or null
                        // Bookmark becomes 0.
                        String bookmark = object.isNull("Bookmark") ? "" : object.optString("Bookmark");
                        long bookmarkSeconds = 0L;
                        if (!bookmark.isEmpty()) {
                            bookmarkSeconds = Long.parseLong(bookmark);
                        }
                        model.setBookmark("" + bookmarkSeconds * 1000L);
                        model.setIsArchived(object.optString("IsArchived"));
                        model.setCanDelete(object.optString("CanDelete"));
                        model.setStatusfriendly(object.optString("StatusFriendly"));
                        model.setRating(object.optString("Rating"));
                        JSONObject lecture = object.getJSONObject("Lecture");
                        model.setName(lecture.optString("Name"));
                        model.setAccessstatus(object.optInt("AccessStatus"));
                        model.setDisclaimers(lecture.optString("Disclaimers"));
                        model.setSummary(lecture.optString("Summary"));
                        model.setEducation_objectives(lecture.optString("Education_Objectives"));
                        model.setAcknowledgement(lecture.optString("Acknowledgement"));
                        model.setSuggested_reading(lecture.optString("Suggested_Reading"));
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date datemodel;
                        try {
                            datemodel = simpleDateFormat.parse(lecture.optString("PublicationDate"));
                        } catch (ParseException e) {
                            e.printStackTrace();
                            datemodel = null;
                        }
                        model.setLength(lecture.optString("Length"));
                        model.setPartOfBoardReview(lecture.optBoolean("IsPartOfBoardReview"));
                        model.setMediaPath(lecture.optString("MediaPath"));
                        model.setPublishdate(datemodel);
                        JSONArray speakers = lecture.getJSONArray("speakers");
                        if (speakers.length() > 0) {
                            model.setSpeakername(speakers.getJSONObject(0).optString("SpeakerName"));
                            model.setSpeakerguid(speakers.getJSONObject(0).optString("Guid"));
                        } else {
                            model.setSpeakername("");
                            model.setSpeakerguid("");
                        }
                        model.setCredits(lecture.optString("Credits"));
                        model.setLength(lecture.optString("Length"));
                        model.setPartOfBoardReview(lecture.optBoolean("IsPartOfBoardReview"));
                        model.setMediaPath(lecture.optString("MediaPath"));
                        JSONObject specialty = lecture.getJSONObject("Specialty");
                        model.setSpecialityname(specialty.optString("Name"));
                        model.setSpecialityguid(specialty.optString("Guid"));
                        JSONArray topics = lecture.getJSONArray("Topics");
                        ArrayList<TopicModel> topicModels = new ArrayList<>();
                        for (int k = 0; k < topics.length(); k++) {
                            TopicModel topicModel = new TopicModel();
                            topicModel.setTopicname(topics.getJSONObject(k).optString("Name"));
                            topicModel.setTopicguid(topics.getJSONObject(k).optString("Guid"));
                            topicModels.add(topicModel);
                        }
                        model.setArrtopicmodels(topicModels);
                        JSONArray qualifies = lecture.getJSONArray("Qualifies");
                        ArrayList<QualifiesModel> qualifiesModels = new ArrayList<>();
                        for (int k = 0; k < qualifies.length(); k++) {
                            QualifiesModel qualifiesModel = new QualifiesModel();
                            qualifiesModel.setQualifiesname(qualifies.getJSONObject(k).optString("Name"));
                            qualifiesModel.setQualifiesguid(qualifies.getJSONObject(k).optString("Guid"));
                            qualifiesModels.add(qualifiesModel);
                        }
                        model.setArrqualifymodels(qualifiesModels);
                        if (specialty.optBoolean("IsCoBranded")) {
                            model.setIs_cobrand("1");
                        } else {
                            model.setIs_cobrand("0");
                        }
                        model.setBrand_logo(specialty.optString("BrandLogo"));
                        model.setAssociation_logo(specialty.optString("AssociationLogo"));
                        if (db.columnExists(model.getLectureid())) {
                            db.updateBookMark(model.getLectureid(), model.getBookmark(), model.getStatusfriendly());
                        } else {
                            db.insertUser(model, new Date(), true);
                        }
                        arrmodel.add(model);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            libraryfrag();
            TabLayout.Tab tb1 = tabs.getTabAt(1);
            tb1.select();
        }
    }

    private void saveArchivedLectures(String output) {
        // Upserts the lectures of an archived-library reply. The body must be an object with a
        // Lectures array, and each entry needs Lecture, Specialty, speakers, Topics and Qualifies;
        // a missing one throws JSONException, which stops the loop with earlier entries already
        // written.
        ArrayList<LectureModel> arrmodel = new ArrayList<>();
        try {
            JSONArray jArray = new JSONObject(output).getJSONArray("Lectures");
            if (jArray != null) {
                for (int j = 0; j < jArray.length(); j++) {
                    JSONObject object = jArray.getJSONObject(j);
                    LectureModel model = new LectureModel();
                    model.setCustomerid(object.optString("CustomerID"));
                    model.setLectureid(object.optString("LectureID"));
                    // Seconds to milliseconds: 45 becomes 45000; a null or absent Bookmark gives
                    // 0.
                    String bookmark = object.isNull("Bookmark") ? "" : object.optString("Bookmark");
                    long bookmarkSeconds = 0L;
                    if (!bookmark.isEmpty()) {
                        bookmarkSeconds = Long.parseLong(bookmark);
                    }
                    model.setBookmark("" + bookmarkSeconds * 1000L);
                    model.setIsArchived(object.optString("IsArchived"));
                    model.setCanDelete(object.optString("CanDelete"));
                    model.setStatusfriendly(object.optString("StatusFriendly"));
                    model.setRating(object.optString("Rating"));
                    JSONObject lecture = object.getJSONObject("Lecture");
                    model.setName(lecture.optString("Name"));
                    model.setAccessstatus(object.optInt("AccessStatus"));
                    model.setDisclaimers(lecture.optString("Disclaimers"));
                    model.setSummary(lecture.optString("Summary"));
                    model.setEducation_objectives(lecture.optString("Education_Objectives"));
                    model.setAcknowledgement(lecture.optString("Acknowledgement"));
                    model.setSuggested_reading(lecture.optString("Suggested_Reading"));
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date datemodel;
                    try {
                        datemodel = simpleDateFormat.parse(lecture.optString("PublicationDate"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        datemodel = null;
                    }
                    model.setLength(lecture.optString("Length"));
                    model.setPartOfBoardReview(lecture.optBoolean("IsPartOfBoardReview"));
                    model.setMediaPath(lecture.optString("MediaPath"));
                    model.setPublishdate(datemodel);
                    JSONArray speakers = lecture.getJSONArray("speakers");
                    if (speakers.length() > 0) {
                        model.setSpeakername(speakers.getJSONObject(0).optString("SpeakerName"));
                        model.setSpeakerguid(speakers.getJSONObject(0).optString("Guid"));
                    } else {
                        model.setSpeakername("");
                        model.setSpeakerguid("");
                    }
                    model.setCredits(lecture.optString("Credits"));
                    model.setLength(lecture.optString("Length"));
                    model.setPartOfBoardReview(lecture.optBoolean("IsPartOfBoardReview"));
                    model.setMediaPath(lecture.optString("MediaPath"));
                    JSONObject specialty = lecture.getJSONObject("Specialty");
                    model.setSpecialityname(specialty.optString("Name"));
                    model.setSpecialityguid(specialty.optString("Guid"));
                    JSONArray topics = lecture.getJSONArray("Topics");
                    ArrayList<TopicModel> topicModels = new ArrayList<>();
                    for (int k = 0; k < topics.length(); k++) {
                        TopicModel topicModel = new TopicModel();
                        topicModel.setTopicname(topics.getJSONObject(k).optString("Name"));
                        topicModel.setTopicguid(topics.getJSONObject(k).optString("Guid"));
                        topicModels.add(topicModel);
                    }
                    model.setArrtopicmodels(topicModels);
                    JSONArray qualifies = lecture.getJSONArray("Qualifies");
                    ArrayList<QualifiesModel> qualifiesModels = new ArrayList<>();
                    for (int k = 0; k < qualifies.length(); k++) {
                        QualifiesModel qualifiesModel = new QualifiesModel();
                        qualifiesModel.setQualifiesname(qualifies.getJSONObject(k).optString("Name"));
                        qualifiesModel.setQualifiesguid(qualifies.getJSONObject(k).optString("Guid"));
                        qualifiesModels.add(qualifiesModel);
                    }
                    model.setArrqualifymodels(qualifiesModels);
                    if (specialty.optBoolean("IsCoBranded")) {
                        model.setIs_cobrand("1");
                    } else {
                        model.setIs_cobrand("0");
                    }
                    model.setBrand_logo(specialty.optString("BrandLogo"));
                    model.setAssociation_logo(specialty.optString("AssociationLogo"));
                    arrmodel.add(model);
                    if (db.columnExists(model.getLectureid())) {
                        db.updateBookMark(model.getLectureid(), model.getBookmark(), model.getStatusfriendly());
                    } else {
                        db.insertUser(model, new Date(), true);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the Timer thread every 30 s and does nothing unless the shared player is playing.
     * The player's position is in milliseconds; the server gets whole seconds, truncated, while
     * local rows keep milliseconds. Example: 95400 ms is sent as 95 and stored as 95400.
     */
    class RemindTask extends TimerTask {

        @Override
        public void run() {
            if (Constants.mediaPlayer != null && Constants.mediaPlayer.isPlaying()) {
                String lecture_id = Constants.getStringFromSP(getApplicationContext(), "lecture_id");
                long bookmark = TimeUnit.MILLISECONDS.toSeconds(Constants.mediaPlayer.getCurrentPosition());

                // Offline, the position goes to the offline bookmark table, inserted when
                // getOfflineBookMark reports NA and updated otherwise, and also to the lecture row
                // and the recent row.
                if (!UtilityFile.isNetworkAvailable(MainActivity.this)) {

                    // Keep the position locally until the network is back
                    if (db.getOfflineBookMark(lecture_id).equalsIgnoreCase("NA")) {
                        db.offlineBookmarkInsert(lecture_id, "" + Constants.mediaPlayer.getCurrentPosition());
                    } else {
                        db.updateOffineBookmark(lecture_id, "" + Constants.mediaPlayer.getCurrentPosition());
                    }
                    db.updateBookMark(lecture_id, "" + Constants.mediaPlayer.getCurrentPosition(), "");
                    db.updateRecentBookMark(lecture_id, "" + Constants.mediaPlayer.getCurrentPosition());
                    // refresh-event is sent only when Constants.AudioFragment is false.
                    if (Constants.AudioFragment) {

                    } else {
                        Intent intent = new Intent("refresh-event");
                        intent.putExtra("EVENT", "refresh");
                        LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
                    }
                } else {
                    // Online, the body is {"Lecture": id, "Bookmark": seconds}; the millisecond
                    // value is kept apart for the local write after the server accepts it.
                    JSONObject bk = new JSONObject();
                    try {
                        bk.put("Lecture", lecture_id);
                        bk.put("Bookmark", bookmark);
                        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bk.toString());
                        final String position = "" + Constants.mediaPlayer.getCurrentPosition();
                        // The last argument is the millisecond position. result() writes it to the
                        // lecture row and the recent list only if the PUT answers 202. The PUT
                        // shows a progress dialog, so it is sent from the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                putBookmarks(lecture_id, body, getToken(), position);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Receives push-event while this screen is resumed and reloads the unread count; it makes the
     * badge visible even for 0, whereas onResume hides it at 0.
     */
    private BroadcastReceiver listener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long count = db.getNotificationCount("0");
            textview_count.setVisibility(View.VISIBLE);
            textview_count.setText("" + count);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the receiver paired with onResume and stops bookmark saving. onResume does
        // not restart the timer, so a new startBookMark call is needed after returning.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(listener);
        stopbookmark();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 123 is the code askForPermission uses; results for any other code are left to the
        // superclass.
        if (requestCode != 123) {
            return;
        }
        if (grantResults.length > 0) {
            int grantResult = grantResults[0];
        }
    }

    public boolean AllowExternalStoragePermissions() {

        // Returns true only when WRITE_EXTERNAL_STORAGE is granted; the rationale case and the
        // plain denied case both return false, and no request is made here.
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        int Result_ExternalPermission = ContextCompat.checkSelfPermission(this, permission);

        if (Result_ExternalPermission != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return false;

            }
            return false;
        }
        return true;
    }

    public void askForPermission() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Requests the storage permission under code 123; the answer arrives in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(MainActivity.this, new String[]{permission}, 123);

    }

    /**
     * When a flexible update finishes downloading, completeUpdate installs it, which restarts the
     * app. Registered in checkUpdate and removed in onDestroy.
     */
    InstallStateUpdatedListener listenerupdate = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState state) {
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                appUpdateManager.completeUpdate();
            }
        }
    };

    private void sync() {
        // Entry point of the sync chain started from onCreate when DOSYNC is set.
        syncOfflineRecords();
    }

    private void syncOfflineRecords() {
        // Replays queued requests: evaluation rows go to postEvaluation, every other type to
        // postPreTest, each told its index and the total. The requests are enqueued together and
        // may answer in any order; only the reply for the last index calls replace, so if that one
        // fails the chain never reaches the playlists. With no queued rows, or no network, it goes
        // straight to getAllPlaylist.
        ArrayList<OfflineRequest> offlineRequests = db.GetOfflineRequests();
        if (offlineRequests.size() > 0 && UtilityFile.isNetworkAvailable(this)) {
            for (int i = 0; i < offlineRequests.size(); i++) {
                OfflineRequest offlineRequest = offlineRequests.get(i);
                if (offlineRequest.getRequesttype().equalsIgnoreCase("evaluation")) {
                    try {
                        JSONObject jsonObject = new JSONObject(offlineRequest.getOfflinerequest());
                        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                        postEvaluation(body, getToken(), "offlinepost", offlineRequest, i, offlineRequests.size());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(offlineRequest.getOfflinerequest());
                        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                        postPreTest(body, getToken(), "offlinepost", offlineRequest, i, offlineRequests.size());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            getAllPlaylist(getToken());
        }
    }

    private void getLibraries() {
        // Requests page pgno of pagesize lectures tagged more-libraries and clears
        // isDBLectureNull.
        String libraryUrl = "https://www.lectures.example/services/library/all?pageNumber=" + pgno + "&pageSize=" + pagesize;
        getLibraryAll(getToken(), "more-libraries", pgno, pagesize);
        isDBLectureNull = false;
    }

    private void getQualifies() {
        // Each category wrapper pairs its fetch with the origin tag that navigate uses to pick the
        // parser and the next step.
        getQualifiesall(getToken(), QUALIFIIES);
    }

    private void getSpecialities() {
        getSpeciality(getToken(), SPECIALITY);
    }

    private void getInstitutions() {
        getinstitutionAll(getToken(), INSTITUTION);
    }

    private void getTopics() {
        getAllTopics(getToken(), TOPIC);
    }

    private void getSpeakers() {
        getSpeaker(getToken(), SPEAKER);
    }

    private void addBackStackListener() {
        // After every push or pop, looks at the fragment now in frame_container: a
        // CdTestingFragment fetches its data again, and either library list scrolls to its last
        // position.
        getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        if (getSupportFragmentManager() != null) {
                            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
                            if (fragment instanceof CdTestingFragment) {
                                ((CdTestingFragment) fragment).fetchData();
                            }
                            if (fragment instanceof MyLibraryFragment) {
                                MyLibraryFragment mylibnew = (MyLibraryFragment) fragment;
                                mylibnew.scrollLastPosition();
                            }
                            if (fragment instanceof SearchMyLibraryFragment) {
                                SearchMyLibraryFragment searchMyLibraryFragment = (SearchMyLibraryFragment) fragment;
                                searchMyLibraryFragment.scrollLastPosition();
                            }
                        }
                    }
                });
    }

    private void checkUpdate() {
        // Queries update info. An available update that allows the flexible type starts the
        // flexible flow; DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS, a flow already started, is
        // completed at once and logged as Force_Updated with the user id. Any other state does
        // nothing.
        appUpdateManager = AppUpdateManagerFactory.create(this);

        appUpdateManager.registerListener(listenerupdate);

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {

                    requestUpdate(appUpdateInfo);

                } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {

                    appUpdateManager.completeUpdate();
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("userid", Constants.getStringFromSP(MainActivity.this, "ADF_CUSTOMER_ID"));

                    mFirebaseAnalytics.logEvent("Force_Updated", bundle1);
                }
            }
        });
    }

    private void requestUpdate(final AppUpdateInfo info) {
        try {
            // Starts the flexible flow under MY_REQUEST_CODE, then resume() checks whether a
            // download has already finished and completes it if so. A SendIntentException is only
            // printed.
            appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, MainActivity.this, MY_REQUEST_CODE);
            resume();
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    private void notifyUser() {
        Toast.makeText(this, "An update has just been downloaded.", Toast.LENGTH_SHORT).show();
    }

    private void resume() {
        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(
                        new OnSuccessListener<AppUpdateInfo>() {
                            @Override
                            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                                    appUpdateManager.completeUpdate();
                                }
                            }
                        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the install listener registered in checkUpdate so the manager no longer calls
        // back into a destroyed activity.
        if (this.appUpdateManager != null && listenerupdate != null) {
            this.appUpdateManager.unregisterListener(this.listenerupdate);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the update flow's code is handled. The toast joins the result name with its number,
        // so RESULT_OK (-1) shows RESULT_OK-1 and RESULT_CANCELED (0) shows RESULT_CANCELED0.
        if (requestCode == MY_REQUEST_CODE) {
            switch (resultCode) {
                case RESULT_OK: {
                    String strlonMessag = "RESULT_OK" + resultCode;
                    Toast.makeText(MainActivity.this, strlonMessag, Toast.LENGTH_LONG).show();
                }
                break;
                case RESULT_CANCELED: {
                    String strlonMessag = "RESULT_CANCELED" + resultCode;
                    Toast.makeText(MainActivity.this, strlonMessag, Toast.LENGTH_LONG).show();
                }
                break;
                case ActivityResult.RESULT_IN_APP_UPDATE_FAILED: {
                    String strlonMessag = "RESULT_IN_APP_UPDATE_FAILED" + resultCode;
                    Toast.makeText(MainActivity.this, strlonMessag, Toast.LENGTH_LONG).show();
                }
                break;
            }


        }
    }

    private String getToken() {
        // Builds the same cookie string as refreshData from the stored session, or returns an
        // empty string when there is no session, which the request then carries as its token.
        HashMap<String, String> result_sessionValues = db.getSessionValues();
        if (result_sessionValues == null) {
            return "";
        }
        String LDI_SESSION_NAME = result_sessionValues.get("LDI_SESSION_NAME");
        String LDI_SESSION_ID = result_sessionValues.get("LDI_SESSION_ID");
        String ANALYTICS_LDI_GLOBAL_COOKIE_NAME = result_sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME");
        String ANALYTICS_LDI_GLOBAL_COOKIE = result_sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE");
        String AUTH_LDI_PROD_ID_NAME = result_sessionValues.get("AUTH_LDI_PROD_ID_NAME");
        String AUTH_LDI_PROD_ID = result_sessionValues.get("AUTH_LDI_PROD_ID");
        return LDI_SESSION_NAME + "=" + LDI_SESSION_ID + ";" + ANALYTICS_LDI_GLOBAL_COOKIE_NAME + "=" + ANALYTICS_LDI_GLOBAL_COOKIE + ";" + AUTH_LDI_PROD_ID_NAME + "=" + AUTH_LDI_PROD_ID;
    }

    private void getAllPlaylist(String token) {
        // Loads the playlist list over Retrofit and hands it to result. A 401 goes to login and
        // other HTTP errors show a toast; a transport failure only hides the progress bar, which
        // ends the sync chain there.
        if (UtilityFile.isNetworkAvailable(MainActivity.this)) {
            try {
                UtilityFile.showProgressBar(MainActivity.this);
                RetrofitInstance.getInstance().apiInterface.getAll(token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            UtilityFile.disMissProgressBar();
                            try {
                                String str_response = response.body().string();
                                // The empty third argument is the nonse that tells result this
                                // call belongs to the sync chain, so result goes on to
                                // getLibraries.
                                result(str_response, response.raw().code(), "");
                                // When isDBLectureNull is set, a library page is requested here as
                                // well.
                                if (isDBLectureNull) {
                                    getLibraries();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();
                            if (response.code() == 401) {
                                UtilityFile.callLogin(MyApplication.getContext());
                            } else {
                                Toast.makeText(MyApplication.getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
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
            UtilityFile.showOfflineToastMessage(MainActivity.this);
        }
    }


    private void result(String response, int code_value, String lecture_id, String seconds) {
        // Handles the reply to a bookmark PUT. A Message equal to the authorization-denied text
        // sends the user to login; a body that is not JSON is ignored at this step.
        if (response.equalsIgnoreCase("Logout")) {
            UtilityFile.callLogin(MainActivity.this);
            return;
        }

        try {
            JSONObject json = new JSONObject(response);
            if (json.has("Message")) {
                String msg = json.getString("Message");
                if (msg.equalsIgnoreCase("Authorization has been denied for this request.")) {
                    UtilityFile.callLogin(MainActivity.this);
                }
            }
        } catch (Exception error) {
        }

        // On 202 the millisecond position is stored first. Then a second PUT sends Status "1" (In
        // Progress) for the lecture, and getputrequestdata stores the same position again if that
        // call also returns 202.
        if (code_value == 202) {
            db.updateBookMark(lecture_id, seconds, "");
            db.updateRecentBookMark(lecture_id, seconds);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("Lecture", lecture_id);
                jsonObject.put("Status", "1");

                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                getputrequestdata(body, getToken(), lecture_id, seconds);

            } catch (JSONException e) {
            }

            // refresh-event goes out only when Constants.AudioFragment is false.
            if (Constants.AudioFragment) {

            } else {
                Intent intent = new Intent("refresh-event");
                intent.putExtra("EVENT", "refresh");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }

    }

    /**
     * Second PUT after a bookmark is accepted. On 202 the value passed as seconds, the position
     * just stored, is written as the bookmark of the lecture and of its recent entry.
     */
    private void getputrequestdata(RequestBody body, String token, final String lectureId, final String seconds) {
        if (UtilityFile.isNetworkAvailable(MainActivity.this)) {
            try {
                RetrofitInstance.getInstance().apiInterface.putRequest(body, token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {

                            // A success code other than 202, such as 200, stores nothing.
                            if (response.raw().code() == 202) {
                                db.updateBookMark(lectureId, seconds, "");
                                db.updateRecentBookMark(lectureId, seconds);
                            }

                        } else {
                            try {
                                String errorBody = response.errorBody().string();

                                if (response.code() == 401) {
                                    UtilityFile.callLogin(MainActivity.this);
                                } else {
                                    UtilityFile.showRetrofitError(errorBody, MainActivity.this);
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
            UtilityFile.showOfflineToastMessage(MainActivity.this);
        }
    }

    private void putBookmarks(final String lectureId, RequestBody body, String token, final String seconds) {

        if (UtilityFile.isNetworkAvailable(MainActivity.this)) {
            try {
                UtilityFile.showProgressBar(MainActivity.this);
                RetrofitInstance.getInstance().apiInterface.putbookmarkRequest(body, token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String res = response.body().string();
                                result(res, response.raw().code(), lectureId, seconds);
                                Log.d("bookmark success", "bookmark success");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The progress bar is dismissed after result returns, by which time
                            // the status PUT it may start has been enqueued.
                            UtilityFile.disMissProgressBar();
                        } else {
                            UtilityFile.disMissProgressBar();
                            Log.d("bookmark else", "bookmark else");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.d("bookmark fail", "bookmark fail");
                        UtilityFile.disMissProgressBar();
                    }
                });


            } catch (Exception e) {
            }
        } else {
            UtilityFile.showOfflineToastMessage(MainActivity.this);
        }
    }

    private void firebase(RequestBody body, String token, final String origin) {
        // Posts the push-token registration. A successful body goes to replace with the caller's
        // origin, a 401 goes to login, and failures are logged.
        if (UtilityFile.isNetworkAvailable(MainActivity.this)) {
            try {
                RetrofitInstance.getInstance().apiInterface.fireBase(body, token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String res = response.body().string();
                                replace(res, origin);

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();

                            if (response.code() == 401) {
                                UtilityFile.callLogin(MyApplication.getContext());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.d("responceerror", String.valueOf(t.getMessage()));
                        UtilityFile.disMissProgressBar();
                    }
                });
            } catch (Exception e) {
                UtilityFile.disMissProgressBar();
                Log.d("error", Objects.requireNonNull(e.getMessage()));
            }
        } else {
            UtilityFile.showOfflineToastMessage(MainActivity.this);
        }
    }

    private void getPalylist(String palylistId, String token, final String origin) {
        // Fetches one playlist with content, page 1, up to 100 lectures, and routes the body to
        // navigate with the given origin.
        if (UtilityFile.isNetworkAvailable(MainActivity.this)) {
            try {
                UtilityFile.showProgressBar(MainActivity.this);
                RetrofitInstance.getInstance().apiInterface.getDetailsPlaylist(palylistId, true, 1, 100, token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            UtilityFile.disMissProgressBar();
                            try {
                                String res = response.body().string();

                                navigate(res, origin);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();

                            if (response.code() == 401) {
                                UtilityFile.callLogin(MyApplication.getContext());
                            } else {
                                Toast.makeText(MyApplication.getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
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
            UtilityFile.showOfflineToastMessage(MainActivity.this);
        }
    }

    private void getPalylistArchive(String token, final String origin) {
        // Fetches archived library lectures, page 1, up to 100, and routes the body to navigate
        // with the given origin, syncARCHIVED during sync.
        if (UtilityFile.isNetworkAvailable(MainActivity.this)) {
            try {
                UtilityFile.showProgressBar(MainActivity.this);
                RetrofitInstance.getInstance().apiInterface.getLibrariesAllArchive(1, 100, true, token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            UtilityFile.disMissProgressBar();
                            try {
                                String res = response.body().string();

                                navigate(res, origin);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();

                            if (response.code() == 401) {
                                UtilityFile.callLogin(MyApplication.getContext());
                            } else {
                                Toast.makeText(MyApplication.getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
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
            UtilityFile.showOfflineToastMessage(MainActivity.this);
        }
    }

    private void getQualifiesall(String token, final String origin) {
        // Qualifies fetch: page 1 of up to 1500 entries, routed through ata, which is this
        // activity.
        if (UtilityFile.isNetworkAvailable(MainActivity.this)) {
            try {
                UtilityFile.showProgressBar(MainActivity.this);
                RetrofitInstance.getInstance().apiInterface.getqualifiesAll(1, 1500, token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            UtilityFile.disMissProgressBar();
                            try {
                                String res = response.body().string();
                                ata.navigate(res, origin);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();
                            if (response.code() == 401) {
                                UtilityFile.callLogin(MyApplication.getContext());
                            } else {
                                Toast.makeText(MyApplication.getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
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
            UtilityFile.showOfflineToastMessage(MainActivity.this);
        }
    }

    private void getSpeciality(String token, final String origin) {
        // Specialty fetch without paging, routed through ata.
        if (UtilityFile.isNetworkAvailable(MainActivity.this)) {
            try {
                UtilityFile.showProgressBar(MainActivity.this);
                RetrofitInstance.getInstance().apiInterface.getSpecialty(token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            UtilityFile.disMissProgressBar();
                            try {
                                String res = response.body().string();
                                ata.navigate(res, origin);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();
                            if (response.code() == 401) {
                                UtilityFile.callLogin(MyApplication.getContext());
                            } else {
                                Toast.makeText(MyApplication.getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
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
            UtilityFile.showOfflineToastMessage(MainActivity.this);
        }
    }

    private void getinstitutionAll(String token, final String origin) {
        // Institution fetch: page 1 of up to 1500 entries with the extra flag set, routed through
        // ata.
        if (UtilityFile.isNetworkAvailable(MainActivity.this)) {
            try {
                UtilityFile.showProgressBar(MainActivity.this);
                RetrofitInstance.getInstance().apiInterface.getinstitutionAll(1, 1500, true, token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            UtilityFile.disMissProgressBar();
                            try {
                                String res = response.body().string();
                                ata.navigate(res, origin);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();
                            if (response.code() == 401) {
                                UtilityFile.callLogin(MyApplication.getContext());
                            } else {
                                Toast.makeText(MyApplication.getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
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
            UtilityFile.showOfflineToastMessage(MainActivity.this);
        }
    }

    private void getAllTopics(String token, final String origin) {
        // Topic fetch: page 1 of up to 1500 entries, routed through ata.
        if (UtilityFile.isNetworkAvailable(MainActivity.this)) {
            try {
                UtilityFile.showProgressBar(MainActivity.this);
                RetrofitInstance.getInstance().apiInterface.getopicsAll(1, 1500, token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            UtilityFile.disMissProgressBar();
                            try {
                                String res = response.body().string();
                                ata.navigate(res, origin);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();
                            if (response.code() == 401) {
                                UtilityFile.callLogin(MyApplication.getContext());
                            } else {
                                Toast.makeText(MyApplication.getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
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
            UtilityFile.showOfflineToastMessage(MainActivity.this);
        }
    }

    private void getSpeaker(String token, final String origin) {
        // Speaker fetch: page 1 of up to 1500 entries, routed through ata.
        if (UtilityFile.isNetworkAvailable(MainActivity.this)) {
            try {
                UtilityFile.showProgressBar(MainActivity.this);
                RetrofitInstance.getInstance().apiInterface.getspeaker(1, 1500, token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            UtilityFile.disMissProgressBar();
                            try {
                                String res = response.body().string();
                                ata.navigate(res, origin);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();
                            if (response.code() == 401) {
                                UtilityFile.callLogin(MyApplication.getContext());
                            } else {
                                Toast.makeText(MyApplication.getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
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
            UtilityFile.showOfflineToastMessage(MainActivity.this);
        }
    }

    private void postPreTest(RequestBody body, String token, final String origin, final OfflineRequest offlineRequest, final int position, final int length) {
        // Replays one queued request. On success the server reply is saved against the request's
        // unique value, and a saved-response marker is added for the lecture and request type when
        // none exists yet.
        if (UtilityFile.isNetworkAvailable(MainActivity.this)) {
            try {
                UtilityFile.showProgressBar(MainActivity.this);
                RetrofitInstance.getInstance().apiInterface.postPreTest(body, token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            UtilityFile.disMissProgressBar();
                            try {
                                String res = response.body().string();
                                db.updateOffineRequest(offlineRequest.getUniqueValue(), res);
                                String strresult = db.getSaveResponseByLecidAndType(offlineRequest.getLect_Id(), offlineRequest.getRequesttype());
                                if (strresult == null) {
                                    db.saveResponseInsert(offlineRequest.getLect_Id(), offlineRequest.getRequesttype());
                                }
                                // Reload the playlists once the last queued request is sent
                                if ((position + 1) == length) {
                                    replace(res, origin);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();
                            if (response.code() == 401) {
                                UtilityFile.callLogin(MyApplication.getContext());
                            } else {
                                Toast.makeText(MyApplication.getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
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
            UtilityFile.showOfflineToastMessage(MainActivity.this);
        }
    }

    private void postEvaluation(RequestBody body, String token, final String origin, final OfflineRequest offlineRequest, final int position, final int length) {
        // Same replay as postPreTest through the evaluation endpoint; both share position and
        // length, so whichever handles the last index continues the chain.
        if (UtilityFile.isNetworkAvailable(MainActivity.this)) {
            try {
                UtilityFile.showProgressBar(MainActivity.this);
                RetrofitInstance.getInstance().apiInterface.postEvaluation(body, token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            UtilityFile.disMissProgressBar();
                            try {
                                String res = response.body().string();

                                db.updateOffineRequest(offlineRequest.getUniqueValue(), res);
                                String strresult = db.getSaveResponseByLecidAndType(offlineRequest.getLect_Id(), offlineRequest.getRequesttype());
                                if (strresult == null) {
                                    db.saveResponseInsert(offlineRequest.getLect_Id(), offlineRequest.getRequesttype());
                                }
                                if ((position + 1) == length) {
                                    replace(res, origin);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();

                            if (response.code() == 401) {
                                UtilityFile.callLogin(MyApplication.getContext());
                            } else {
                                Toast.makeText(MyApplication.getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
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
            UtilityFile.showOfflineToastMessage(MainActivity.this);
        }
    }


    /**
     * AsyncTask form of the playlist load using Apache HttpClient. doInBackground returns Logout
     * without a session, the body with each line followed by a newline, or an empty string when
     * the request throws; onPostExecute parses it as result does and continues by nonse.
     */
    public class AttemptPlaylist extends AsyncTask<Void, Void, String> {
        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        InputStream is = null;
        Context conActivity;
        JSONObject jObj = null;
        String jsons = "";
        List<org.apache.http.cookie.Cookie> cookies;
        JSONObject json1;
        JSONObject json;
        String nonse;
        int status_code;
        HttpParams httpParameters;
        HttpParams httptimeout;
        ProgressDialog progressDialog;


        public AttemptPlaylist(Context conActivity, String noncens) {
            this.conActivity = conActivity;
            this.nonse = noncens;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is shown only for a non-empty nonse, the same case in which
            // onPostExecute reopens a tab rather than continuing the sync.
            if (!nonse.isEmpty()) {
                progressDialog = ProgressDialog.show(new ContextThemeWrapper(conActivity,
                        R.style.DialogCustom), "", "Loading playlists...", true);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            httpParameters = new BasicHttpParams();
            // 30 000 ms for both the connection and the socket read.
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            HashMap<String, String> result_sessionValues = db.getSessionValues();
            if (result_sessionValues == null) {
                return "Logout";
            }
            String LDI_SESSION_NAME = result_sessionValues.get("LDI_SESSION_NAME");
            String LDI_SESSION_ID = result_sessionValues.get("LDI_SESSION_ID");
            String ANALYTICS_LDI_GLOBAL_COOKIE_NAME = result_sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME");
            String ANALYTICS_LDI_GLOBAL_COOKIE = result_sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE");
            String AUTH_LDI_PROD_ID_NAME = result_sessionValues.get("AUTH_LDI_PROD_ID_NAME");
            String AUTH_LDI_PROD_ID = result_sessionValues.get("AUTH_LDI_PROD_ID");
            String cooki = LDI_SESSION_NAME + "=" + LDI_SESSION_ID + ";" + ANALYTICS_LDI_GLOBAL_COOKIE_NAME + "=" + ANALYTICS_LDI_GLOBAL_COOKIE + ";" + AUTH_LDI_PROD_ID_NAME + "=" + AUTH_LDI_PROD_ID;

            try {

                EasyHttpClient httpClient = new EasyHttpClient();
                HttpGet httpPost = new HttpGet("https://www.lectures.example/services/playlist/?pageNumber=0");
                httpPost.setParams(httpParameters);
                // Headers here are fixed: ApiVersion, the session cookie, DeviceType 0 and the
                // JSON Content-Type.
                httpPost.addHeader("ApiVersion", "v1.3");
                httpPost.addHeader("Cookie", cooki);
                httpPost.addHeader("DeviceType", "0");
                httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                is = httpClient.execute(httpPost).getEntity().getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                jsons = sb.toString();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
            } finally {
                UtilityFile.closeQuietly(is);
            }

            return jsons;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog exists only when nonse was non-empty; otherwise this check skips the
            // dismiss.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (result.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(MainActivity.this);
                return;
            }

            ArrayList<PlaylistModel> arrmodel = new ArrayList<>();
            try {
                // An empty or non-array result throws JSONException here and goes to the catch
                // branch.
                JSONArray jArray = new JSONArray(result);
                final JSONObject jo11 = new JSONObject();
                jo11.put("uniqueArraysPlayer", jArray);

                String str_player_list = jo11.toString();
                if (db.getplayerlist() != null) {
                    db.updatePlaylistString(str_player_list);
                } else {
                    db.player_list(str_player_list);
                }

                for (int j = 0; j < jArray.length(); j++) {
                    PlaylistModel model = new PlaylistModel();
                    JSONObject object = jArray.getJSONObject(j);
                    object.optString("CreatedDate");
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date datemodel = null;
                    try {
                        datemodel = simpleDateFormat.parse(object.optString("CreatedDate"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    model.setCreateddate(datemodel);
                    model.setPlaylist_name(object.optString("Name"));
                    model.setPlaylist_total(object.optString("Total"));
                    model.setType(object.optInt("Type"));
                    int id = object.optInt("ID");
                    model.setId(id);

                    model.setFirstLectureId(object.optString("FirstLectureId"));
                    model.setCreatedby(object.optInt("CreatedBy"));
                    String strautoPlay = object.optString("Autoplay");
                    model.setAutoplay(strautoPlay);
                    if (strautoPlay.equalsIgnoreCase("true")) {
                        db.plaListAutoInsert("" + id, "1");
                    } else {
                        db.plaListAutoInsert("" + id, "0");
                    }
                    model.setNotstartedcount(object.optInt("NotStartedCount"));
                    model.setInProgressCount(object.optInt("InProgressCount"));
                    model.setListenedCount(object.optInt("ListenedCount"));
                    model.setCompletedCount(object.optInt("CompletedCount"));
                    arrmodel.add(model);
                }


                Collections.sort(arrmodel, Collections.<PlaylistModel>reverseOrder());
                Collections.sort(arrmodel, Collections.<PlaylistModel>reverseOrder());
                Constants.arr_playlist_model = arrmodel;

                if (nonse.isEmpty()) {
                    getLibraries();
                } else {
                    if (Constants.FRAGMENT_TAG.equalsIgnoreCase("mylibraryfrag")) {
                        TabLayout.Tab tb1 = tabs.getTabAt(1);
                        tb1.select();
                        libraryfrag();
                    } else if (Constants.FRAGMENT_TAG.equalsIgnoreCase("searchfrag")) {
                        TabLayout.Tab tb1 = tabs.getTabAt(3);
                        tb1.select();
                        searchfrag();
                    } else if (Constants.FRAGMENT_TAG.equalsIgnoreCase("searchmylibraryfrag")) {
                        TabLayout.Tab tb1 = tabs.getTabAt(3);
                        tb1.select();
                        searchfrag();
                    } else if (Constants.FRAGMENT_TAG.equalsIgnoreCase("catalogfrag")) {
                        TabLayout.Tab tb1 = tabs.getTabAt(3);
                        tb1.select();
                        searchfrag();
                    } else {
                        playlistfrag();
                    }
                }

            } catch (JSONException e1) {

                if (nonse.isEmpty()) {
                    getLibraries();
                } else {

                    playlistfrag();

                }

            } catch (RuntimeException runtimeException) {
                if (nonse.isEmpty()) {
                    getLibraries();
                } else {
                    playlistfrag();
                }
            } catch (Exception exception) {
                if (nonse.isEmpty()) {
                    getLibraries();
                } else {
                    playlistfrag();
                }
            } finally {
                if (nonse.isEmpty()) {
                    getLibraries();
                } else {
                    playlistfrag();
                }
            }
        }
    }


    /**
     * Background GET with optional headers: header1 adds the JSON Content-Type, header2 the
     * session cookie and header3 the ApiVersion. The body, or Logout when no session is stored, is
     * delivered to ata.navigate with the given origin.
     */
    public class AttemptHttpGetSync extends AsyncTask<Void, Void, String> {
        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        InputStream is = null;
        Context conActivity;
        JSONObject jObj = null;
        String jsons = "";
        List<Cookie> cookies;
        String url;
        int status_code;
        String origin;
        boolean header1, header2, header3;
        AdaptertoActivity ata;
        AdaptertoActivityNew ataNew;
        HttpParams httpParameters;
        HttpParams httptimeout;
        private Fragment frag1;

        /**
         * ata is the fragment cast to AdaptertoActivity, so the fragment must implement it or
         * construction throws ClassCastException.
         */
        public AttemptHttpGetSync(Activity conActivity, Fragment frag1, boolean header1, boolean header2, boolean header3, String url, String origin) {
            this.conActivity = conActivity;
            this.url = url;
            this.frag1 = frag1;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
            this.ata = (AdaptertoActivity) frag1;
        }

        /**
         * Activity constructor: the activity itself receives navigate and must implement
         * AdaptertoActivity.
         */
        public AttemptHttpGetSync(Activity conActivity, boolean header1, boolean header2, boolean header3, String url, String origin) {
            this.conActivity = conActivity;
            this.url = url;

            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
            this.ata = (AdaptertoActivity) conActivity;
        }

        /**
         * Fragment-only constructor: conActivity stays null and the fragment must implement both
         * callback interfaces.
         */
        public AttemptHttpGetSync(Fragment frag1, boolean header1, boolean header2, boolean header3, String url, String origin) {
            this.url = url;
            this.frag1 = frag1;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
            this.ataNew = (AdaptertoActivityNew) frag1;
            this.ata = (AdaptertoActivity) frag1;
        }

        @Override
        protected String doInBackground(Void... params) {

            httpParameters = new BasicHttpParams();
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            HashMap<String, String> result_sessionValues = db.getSessionValues();
            if (result_sessionValues == null) {
                return "Logout";
            }

            String LDI_SESSION_NAME = result_sessionValues.get("LDI_SESSION_NAME");
            String LDI_SESSION_ID = result_sessionValues.get("LDI_SESSION_ID");
            String ANALYTICS_LDI_GLOBAL_COOKIE_NAME = result_sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME");
            String ANALYTICS_LDI_GLOBAL_COOKIE = result_sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE");
            String AUTH_LDI_PROD_ID_NAME = result_sessionValues.get("AUTH_LDI_PROD_ID_NAME");
            String AUTH_LDI_PROD_ID = result_sessionValues.get("AUTH_LDI_PROD_ID");
            String cooki = LDI_SESSION_NAME + "=" + LDI_SESSION_ID + ";" + ANALYTICS_LDI_GLOBAL_COOKIE_NAME + "=" + ANALYTICS_LDI_GLOBAL_COOKIE + ";" + AUTH_LDI_PROD_ID_NAME + "=" + AUTH_LDI_PROD_ID;

            try {
                EasyHttpClient httpClient = new EasyHttpClient();
                HttpGet httpPost = new HttpGet(url);
                httpPost.setParams(httpParameters);
                if (header1) {
                    httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                }
                if (header2) {
                    httpPost.addHeader("Cookie", cooki);
                }

                if (header3) {
                    httpPost.addHeader("ApiVersion", "v1.3");
                }

                HttpResponse response = httpClient.execute(httpPost);
                // The code is kept, but the body is returned whatever the code, so an error page
                // is also passed to navigate.
                status_code = response.getStatusLine().getStatusCode();
                is = response.getEntity().getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                jsons = sb.toString();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
            } finally {
                UtilityFile.closeQuietly(is);
            }

            return jsons;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


            // Logout comes from doInBackground when no session is stored; it goes to login and is
            // never passed to navigate.
            if (result.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(MainActivity.this);
                return;
            }

            // ata is the fragment or activity given at construction, so the reply reaches its
            // navigate, which is this activity's only for the activity constructor.
            ata.navigate(result, origin);
        }
    }

    /**
     * Background PUT of a JSON bookmark with the same optional headers. On 202 it stores seconds
     * as the bookmark of lecId and of its recent entry, and sends refresh-event unless
     * Constants.AudioFragment is set.
     */
    public class AttemptHttpPutBookmark extends AsyncTask<Void, Void, String> {
        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        Context conActivity;
        String url1;
        String origin;
        boolean header1, header2, header3;
        PostResultInterface pri;
        JSONObject inputobj;
        List<Cookie> cookies;
        HttpParams httpParameters;
        HttpParams httptimeout;
        ProgressDialog progressDialog;
        String lecId;
        String seconds;
        String s1;
        int status_code;

        public AttemptHttpPutBookmark(Activity conActivity, boolean header1, boolean header2, boolean header3, String url1, String origin, JSONObject inputobj, String lecId, String seconds) {
            this.conActivity = conActivity;
            this.inputobj = inputobj;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.url1 = url1;
            this.origin = origin;
            this.inputobj = inputobj;
            this.lecId = lecId;
            this.seconds = seconds;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            httpParameters = new BasicHttpParams();
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            try {
                StringEntity se = new StringEntity(inputobj.toString(), "UTF-8");
                EasyHttpClient httpClient = new EasyHttpClient();
                HttpPut httpPost = new HttpPut(url1);
                httpPost.setParams(httpParameters);

                HashMap<String, String> result_sessionValues = db.getSessionValues();
                if (result_sessionValues == null) {
                    return "Logout";
                }

                String LDI_SESSION_NAME = result_sessionValues.get("LDI_SESSION_NAME");
                String LDI_SESSION_ID = result_sessionValues.get("LDI_SESSION_ID");
                String ANALYTICS_LDI_GLOBAL_COOKIE_NAME = result_sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME");
                String ANALYTICS_LDI_GLOBAL_COOKIE = result_sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE");
                String AUTH_LDI_PROD_ID_NAME = result_sessionValues.get("AUTH_LDI_PROD_ID_NAME");
                String AUTH_LDI_PROD_ID = result_sessionValues.get("AUTH_LDI_PROD_ID");
                String cooki = LDI_SESSION_NAME + "=" + LDI_SESSION_ID + ";" + ANALYTICS_LDI_GLOBAL_COOKIE_NAME + "=" + ANALYTICS_LDI_GLOBAL_COOKIE + ";" + AUTH_LDI_PROD_ID_NAME + "=" + AUTH_LDI_PROD_ID;
                if (header1) {
                    httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                }

                if (header2) {
                    httpPost.addHeader("Cookie", cooki);
                }
                if (header3) {
                    httpPost.addHeader("ApiVersion", "v1.3");
                }

                httpPost.setEntity(se);
                HttpResponse response = httpClient.execute(httpPost);
                status_code = response.getStatusLine().getStatusCode();
                s1 = EntityUtils.toString(response.getEntity());
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IOException ioEx) {
                // An IOException returns this text instead of a body. It is not JSON, so
                // onPostExecute skips the Message check, and when the failure comes before any
                // response status_code stays 0, so nothing is stored.
                s1 = "please check network";
            } catch (Exception e) {
            }
            return s1 == null ? "" : s1;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(MainActivity.this);
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                if (json.has("Message")) {
                    String str_unAuth = json.getString("Message");
                    if (str_unAuth.equalsIgnoreCase("Authorization has been denied for this request.")) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        UtilityFile.callLogin(MainActivity.this);
                    }
                }
            } catch (Exception error) {

            }

            // status_code is the code of this PUT; only 202 updates the stored bookmark.
            if (status_code == 202) {
                db.updateBookMark(lecId, seconds, "");
                db.updateRecentBookMark(lecId, seconds);
                if (Constants.AudioFragment) {

                } else {
                    Intent intent = new Intent("refresh-event");
                    intent.putExtra("EVENT", "refresh");
                    LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Volley form of AttemptHttpGetSync. Each constructor sets up the callback, reads the session
     * and sends the GET immediately, or reports Logout when no session is stored; the reply goes
     * to ata.navigate with the stored origin.
     */
    public class VolleyHttpGetSync {
        ProgressDialog progressDialog;
        AdaptertoActivity ata;
        AdaptertoActivityNew ataNew;
        int status_code;
        String origin;
        boolean header1, header2, header3;
        String token;
        String url;
        Context conActivity;
        private DBHelper db;
        private Fragment frag1;

        /**
         * The fragment receives the reply while conActivity supplies the database helper.
         */
        public VolleyHttpGetSync(Activity conActivity, Fragment frag1, boolean header1, boolean header2, boolean header3, String url, String origin) {
            this.conActivity = conActivity;
            this.db = DBHelper.getInstance(this.conActivity);
            this.url = url;
            this.frag1 = frag1;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
            this.ata = (AdaptertoActivity) frag1;

            // A missing session reports Logout through result, which opens login; no request is
            // sent.
            HashMap<String, String> result_sessionValues = db.getSessionValues();
            if (result_sessionValues == null) {
                result("Logout", status_code);
            } else {
                String LDI_SESSION_NAME = result_sessionValues.get("LDI_SESSION_NAME");
                String LDI_SESSION_ID = result_sessionValues.get("LDI_SESSION_ID");
                String ANALYTICS_LDI_GLOBAL_COOKIE_NAME = result_sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME");
                String ANALYTICS_LDI_GLOBAL_COOKIE = result_sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE");
                String AUTH_LDI_PROD_ID_NAME = result_sessionValues.get("AUTH_LDI_PROD_ID_NAME");
                String AUTH_LDI_PROD_ID = result_sessionValues.get("AUTH_LDI_PROD_ID");
                String cooki = LDI_SESSION_NAME + "=" + LDI_SESSION_ID + ";" + ANALYTICS_LDI_GLOBAL_COOKIE_NAME + "=" + ANALYTICS_LDI_GLOBAL_COOKIE + ";" + AUTH_LDI_PROD_ID_NAME + "=" + AUTH_LDI_PROD_ID;
                token = cooki;
                call();
            }
        }

        /**
         * conActivity comes from frag1.getActivity(), so the fragment must be attached when this
         * object is built.
         */
        public VolleyHttpGetSync(Fragment frag1, boolean header1, boolean header2, boolean header3, String url, String origin) {

            this.conActivity = frag1.getActivity();
            this.db = DBHelper.getInstance(conActivity);
            this.url = url;
            this.frag1 = frag1;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
            this.ataNew = (AdaptertoActivityNew) frag1;
            this.ata = (AdaptertoActivity) frag1;

            HashMap<String, String> result_sessionValues = db.getSessionValues();
            if (result_sessionValues == null) {
                result("Logout", status_code);
            } else {
                String LDI_SESSION_NAME = result_sessionValues.get("LDI_SESSION_NAME");
                String LDI_SESSION_ID = result_sessionValues.get("LDI_SESSION_ID");
                String ANALYTICS_LDI_GLOBAL_COOKIE_NAME = result_sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME");
                String ANALYTICS_LDI_GLOBAL_COOKIE = result_sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE");
                String AUTH_LDI_PROD_ID_NAME = result_sessionValues.get("AUTH_LDI_PROD_ID_NAME");
                String AUTH_LDI_PROD_ID = result_sessionValues.get("AUTH_LDI_PROD_ID");
                String cooki = LDI_SESSION_NAME + "=" + LDI_SESSION_ID + ";" + ANALYTICS_LDI_GLOBAL_COOKIE_NAME + "=" + ANALYTICS_LDI_GLOBAL_COOKIE + ";" + AUTH_LDI_PROD_ID_NAME + "=" + AUTH_LDI_PROD_ID;
                token = cooki;
                call();
            }
        }

        public VolleyHttpGetSync(Activity conActivity, boolean header1, boolean header2, boolean header3, String url, String origin) {
            this.conActivity = conActivity;
            this.url = url;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
            this.db = DBHelper.getInstance(this.conActivity);
            this.ata = (AdaptertoActivity) conActivity;

            HashMap<String, String> result_sessionValues = db.getSessionValues();
            if (result_sessionValues == null) {
                result("Logout", status_code);
            } else {
                String LDI_SESSION_NAME = result_sessionValues.get("LDI_SESSION_NAME");
                String LDI_SESSION_ID = result_sessionValues.get("LDI_SESSION_ID");
                String ANALYTICS_LDI_GLOBAL_COOKIE_NAME = result_sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME");
                String ANALYTICS_LDI_GLOBAL_COOKIE = result_sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE");
                String AUTH_LDI_PROD_ID_NAME = result_sessionValues.get("AUTH_LDI_PROD_ID_NAME");
                String AUTH_LDI_PROD_ID = result_sessionValues.get("AUTH_LDI_PROD_ID");
                String cooki = LDI_SESSION_NAME + "=" + LDI_SESSION_ID + ";" + ANALYTICS_LDI_GLOBAL_COOKIE_NAME + "=" + ANALYTICS_LDI_GLOBAL_COOKIE + ";" + AUTH_LDI_PROD_ID_NAME + "=" + AUTH_LDI_PROD_ID;
                token = cooki;
                call();
            }
        }

        private void call() {
            final String finalToken = token;
            StringRequest jsonObjReq = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String output) {
                    result(output, status_code);
                    output.equals(null);
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    int statusCode = 0;
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        statusCode = networkResponse.statusCode;
                    }
                    if (statusCode == 401) {
                        result("Logout", status_code);
                    }

                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Accept", "application/json");
                    params.put("Cookie", finalToken);
                    params.put("ApiVersion", "v1.3");
                    return params;
                }

                @Override
                protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {

                    // Recorded on Volley's worker thread before the listener runs, so result
                    // receives this response's code.
                    status_code = response.statusCode;

                    return super.parseNetworkResponse(response);
                }

            };

            RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonObjReq);
        }

        private void result(String output, int code_value) {

            if (output.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(MainActivity.this);
                return;
            }

            ata.navigate(output, origin);
        }
    }

    /**
     * Volley PUT of a JSON bookmark, sent from the constructor once the session cookie is built.
     * The reply text and its HTTP code go to the outer result, which on 202 stores seconds and
     * sends the in-progress status; of the errors, only a 401 is acted on.
     */
    public class VolleyPutBookmark {

        Context conActivity;
        String url1;
        String origin;
        JSONObject inputobj;
        boolean header1, header2, header3;
        String token;
        int status_code;
        String lecId;
        String seconds;

        public VolleyPutBookmark(Activity conActivity, boolean header1, boolean header2, boolean header3, String url1, String origin, JSONObject inputobj, String lecId, String seconds) {
            this.conActivity = conActivity;
            this.inputobj = inputobj;

            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.url1 = url1;
            this.origin = origin;
            this.inputobj = inputobj;
            this.lecId = lecId;
            this.seconds = seconds;

            // A missing session reports Logout through the outer result, which opens login; no
            // request is sent.
            HashMap<String, String> result_sessionValues = db.getSessionValues();
            if (result_sessionValues == null) {
                result("Logout", status_code, lecId, seconds);
            } else {
                String LDI_SESSION_NAME = result_sessionValues.get("LDI_SESSION_NAME");
                String LDI_SESSION_ID = result_sessionValues.get("LDI_SESSION_ID");
                String ANALYTICS_LDI_GLOBAL_COOKIE_NAME = result_sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME");
                String ANALYTICS_LDI_GLOBAL_COOKIE = result_sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE");
                String AUTH_LDI_PROD_ID_NAME = result_sessionValues.get("AUTH_LDI_PROD_ID_NAME");
                String AUTH_LDI_PROD_ID = result_sessionValues.get("AUTH_LDI_PROD_ID");
                String cooki = LDI_SESSION_NAME + "=" + LDI_SESSION_ID + ";" + ANALYTICS_LDI_GLOBAL_COOKIE_NAME + "=" + ANALYTICS_LDI_GLOBAL_COOKIE + ";" + AUTH_LDI_PROD_ID_NAME + "=" + AUTH_LDI_PROD_ID;
                token = cooki;
                call();
            }
        }

        private void call() {
            // JsonObjectRequest sends inputobj as the JSON body and expects a JSON object back;
            // the reply is turned back into text for result.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.PUT, url1, inputobj, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject output) {

                    String str = output.toString();
                    result(str, status_code, lecId, seconds);
                    output.equals(null);
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    int statusCode = 0;
                    NetworkResponse networkResponse = error.networkResponse;

                    if (networkResponse != null) {
                        statusCode = networkResponse.statusCode;
                    }
                    if (statusCode == 401) {
                        result("Logout", status_code, lecId, seconds);
                    }
                }
            }) {


                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // Each header is added only when its flag is set: header1 Accept JSON, header2
                    // the cookie and header3 ApiVersion.
                    if (header1)
                        params.put("Accept", "application/json");
                    if (header2)
                        params.put("Cookie", token);
                    if (header3)
                        params.put("ApiVersion", "v1.3");
                    return params;
                }

                @Override
                protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                    status_code = response.statusCode;
                    return super.parseNetworkResponse(response);
                }

            };

            RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
            // 25 000 ms per attempt with Volley's default retry count and backoff multiplier.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(25000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonObjReq);
        }
    }
}
