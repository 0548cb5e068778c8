/*
 * Shows four playlist categories (all, CreatedBy 1, CreatedBy 0, CreatedBy 2) with their counts,
 * all taken from the static list Constants.arr_playlist_model. onCreateView either fetches
 * playlists with Retrofit or draws the cached list. After a fetch, result stores the raw JSON in
 * DBHelper, records an autoplay flag per playlist, swaps in a new shared list and calls
 * buildPlayListUI, which splits the list into three static sublists and attaches the click
 * listeners. The create dialog posts a new playlist through createPlayList, and replace adds the
 * returned playlist to the shared list and recounts. The AsyncTask and Volley inner classes fetch
 * the same endpoint and handle the response the same way result does.
 */
package Fragments;

import Adapters.PlaylistAdapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.analytics.FirebaseAnalytics;

import commonutil.Constants;

import database.DBHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import models.PlaylistModel;

import mvp.views.AdaptertoActivity;
import mvp.views.AdaptertoActivityNew;
import mvp.views.PostResultInterface;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.norradex.continuum.R;
import org.norradex.membership.activities.MainActivity;
import org.norradex.membership.activities.MyApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sync.EasyHttpClient;

import util.PreferencesManager;
import util.UtilityFile;

/**
 * Handles clicks on the four category rows and the create button, and receives create responses
 * through replace from PostResultInterface. The host activity must implement AdaptertoActivity,
 * because onCreateView casts it and would throw ClassCastException otherwise.
 */
public class PlaylistFragment extends Fragment implements View.OnClickListener, PostResultInterface {
    /**
     * newInstance stores its two strings in the argument bundle under these keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    LinearLayout bottom_player;
    /**
     * textcount1 to textcount4 show the counts for all playlists and for CreatedBy 1, 0 and 2. On
     * a click, the matching viewtitle text is copied into preferences.
     */
    TextView create_playlist, textcount1, textcount2, textcount3, textcount4, viewtitle1, viewtitle2, viewtitle3, viewtitle4;
    RecyclerView playlist_recyclerview;
    /**
     * The host activity cast to AdaptertoActivity. All four category clicks call navigate on it.
     */
    AdaptertoActivity aa;
    /**
     * A singleton from DBHelper.getInstance. It supplies the session cookie values and keeps the
     * cached playlist JSON and the per-playlist autoplay rows.
     */
    private DBHelper db;
    String pkg_name;
    LinearLayout  notification_icon;
    LinearLayout layout1, layout2, layout3, layout4,info_layout;
    /**
     * The four row labels, in a fixed order, handed to PlaylistAdapter. The recycler is hidden
     * right after the adapter is set, so these labels are never the visible category rows.
     */
    ArrayList<String> arr_list;
    /**
     * The three CreatedBy groups. buildPlayListUI, replace and refreshData rebuild them as new
     * lists from the shared list each time, and they are also published to the static Constants
     * fields.
     */
    ArrayList<PlaylistModel> norradex_playlists, usercreated_playists,board_playists;
    /**
     * info_screen, info_layout and notification_icon live in the activity's layout, not in this
     * fragment's view, so they are looked up through getActivity().
     */
    ImageView info_screen;
    private FirebaseAnalytics mFirebaseAnalytics;

    public PlaylistFragment() {

    }

    /**
     * Builds the fragment with its two strings placed in the argument bundle. onCreate calls
     * getArguments() but does not read either value.
     */
    public static PlaylistFragment newInstance(String param1, String param2) {
        PlaylistFragment fragment = new PlaylistFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment to take part in the activity's options menu.
        setHasOptionsMenu(true);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.playlist_layout, container, false);
        // This runs once per view creation, so aa always points at the activity that currently
        // hosts the fragment.
        aa = (AdaptertoActivity) getActivity();
        // Writes "playlistfrag" into a static field that every part of the app shares.
        Constants.FRAGMENT_TAG = "playlistfrag";
        playlist_recyclerview = (RecyclerView) rootView.findViewById(R.id.playlist_recyclerview);
        playlist_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // Lets the RecyclerView skip relayout of itself when the adapter's contents change.
        playlist_recyclerview.setHasFixedSize(true);
        // These ids must exist in the activity layout. If one is missing, findViewById returns
        // null and the setVisibility call after it throws a NullPointerException.
        info_screen = (ImageView) getActivity().findViewById(R.id.info_screen);
        info_layout = (LinearLayout) getActivity().findViewById(R.id.info_layout);
        info_layout.setVisibility(View.VISIBLE);
        notification_icon=(LinearLayout)getActivity().findViewById(R.id.notification_icon);
        // INVISIBLE hides the icon but keeps its space in the toolbar layout.
        notification_icon.setVisibility(View.INVISIBLE);
        pkg_name = getActivity().getPackageName();
        // The GONE set here is replaced at once by one of the two branches below. The icon is
        // visible only when the package name matches the membership package, ignoring case, and
        // INVISIBLE otherwise. onResume repeats the same check.
        info_screen.setVisibility(View.GONE);
        if (pkg_name.equalsIgnoreCase("org.norradex.membership")) {
            info_screen.setVisibility(View.VISIBLE);
        } else {
            info_screen.setVisibility(View.INVISIBLE);
        }
        // getActivity() is non-null here because onCreateView runs while the fragment is attached.
        db = DBHelper.getInstance(getActivity());
        // Index 0 is all playlists and 1 to 3 are the CreatedBy groups. This matches the order of
        // layout1 to layout4.
        arr_list = new ArrayList<>();
        arr_list.add("All Playlists");
        arr_list.add("Example Publisher Created Playlists");
        arr_list.add("My Playlists");
        arr_list.add("Board Reviews");
        create_playlist = (TextView) rootView.findViewById(R.id.create_playlist);
        layout1 = (LinearLayout) rootView.findViewById(R.id.layout1);
        layout2 = (LinearLayout) rootView.findViewById(R.id.layout2);
        layout3 = (LinearLayout) rootView.findViewById(R.id.layout3);
        layout4 = (LinearLayout) rootView.findViewById(R.id.layout4);
        viewtitle1 = (TextView) rootView.findViewById(R.id.viewtitle1);
        viewtitle2 = (TextView) rootView.findViewById(R.id.viewtitle2);
        viewtitle3 = (TextView) rootView.findViewById(R.id.viewtitle3);
        viewtitle4 = (TextView) rootView.findViewById(R.id.viewtitle4);
        textcount1 = (TextView) rootView.findViewById(R.id.textcount1);
        textcount2 = (TextView) rootView.findViewById(R.id.textcount2);
        textcount3 = (TextView) rootView.findViewById(R.id.textcount3);
        textcount4 = (TextView) rootView.findViewById(R.id.textcount4);
        // Reload from the server only after a playlist was created, otherwise use the cached list
        boolean shouldCallAPi = PreferencesManager.getInstance(getActivity()).getBooleanFromSP("PLAYLIST_CREATE");
        // The flag is set true in replace after a successful create and cleared in result after
        // any successful fetch response, so one create triggers one refetch. If the fetch fails or
        // the device is offline, the flag stays true and the next time this view is built it tries
        // again. Until the response arrives or the fetch fails, no counts are shown and no click
        // listeners are attached.
        if (shouldCallAPi) {
            getAllPlaylist(getToken());
        } else {
            buildPlayListUI();
        }

        return rootView;
    }

    /**
     * Joins three name=value cookie pairs from the session map with ";". For example, a session
     * name S with id 1, a global cookie G=2 and a product cookie P=3 give "S=1;G=2;P=3". With no
     * session the token is "". A key missing from the map is written as the text "null", because
     * string concatenation turns a null reference into that word.
     */
    private String getToken() {
        HashMap<String, String> user = db.getSessionValues();
        String token = "";
        if (user == null) {

        } else {
            token = user.get("LDI_SESSION_NAME") + "=" + user.get("LDI_SESSION_ID") + ";" + user.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + user.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + user.get("AUTH_LDI_PROD_ID_NAME") + "=" + user.get("AUTH_LDI_PROD_ID");
        }
        return token;
    }

    /**
     * Fetches every playlist with the cookie token. A 2xx response with a body goes to result. A
     * 401 starts login, and any other error code only shows a toast, so the categories stay
     * unbuilt. A transport failure falls back to the cached list. When offline, only the offline
     * toast is shown.
     */
    private void getAllPlaylist(String token) {
        if (UtilityFile.isNetworkAvailable(getActivity())) {
            try {
                // requireContext throws IllegalStateException if the fragment is detached. The
                // catch below swallows that, so no request is sent.
                UtilityFile.showProgressBar(requireContext());
                // The callbacks run after the call completes, possibly after this view is gone.
                // buildPlayListUI catches the NullPointerException that missing views would cause.
                RetrofitInstance.getInstance().apiInterface.getAll(token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A successful code with a null body counts as a failure, but the user
                        // still sees only the generic toast.
                        if (response.isSuccessful() && response.body() != null) {
                            UtilityFile.disMissProgressBar();

                            try {
                                // The OkHttp body can be read only once. After an IOException here
                                // the progress bar is already gone and the UI is built from the
                                // cached list.
                                String jsonResponse = response.body().string();
                                result(jsonResponse, response.code());
                            } catch (IOException e) {
                                e.printStackTrace();
                                buildPlayListUI();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();
                            // A 401 sends the user to login through UtilityFile.callLogin, with no
                            // retry here.
                            if (response.code() == 401) {
                                UtilityFile.callLogin(getContext());
                            } else {
                                Toast.makeText(getContext(),
                                        "Something went wrong",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // The progress bar is dismissed before falling back, so a dropped
                        // connection still shows the last cached counts.
                        UtilityFile.disMissProgressBar();
                        buildPlayListUI();
                    }
                });
            } catch (Exception ignore) {
            }
        } else {
            UtilityFile.showOfflineToastMessage(getActivity());
        }
    }


    /**
     * Splits the shared list by getCreatedby and shows the counts. For example, CreatedBy values
     * [1,0,0,2,5] give total 5, group 1 = 1, group 0 = 2 and group 2 = 1. The 5 is counted only in
     * the total. Any NullPointerException, such as from a null shared list, is caught after the
     * counts already written, and the click listeners are then never attached.
     */
    private void buildPlayListUI() {
        try {
            textcount1.setText(Constants.arr_playlist_model.size() + " Playlists");
            norradex_playlists = new ArrayList<>();
            usercreated_playists = new ArrayList<>();
            board_playists=new ArrayList<>();
            // Items keep the order of the shared list, so each group inherits the reverse sort
            // that result applied.
            for (int i = 0; i < Constants.arr_playlist_model.size(); i++) {
                int type = Constants.arr_playlist_model.get(i).getCreatedby();
                if (type == 1) {
                    norradex_playlists.add(Constants.arr_playlist_model.get(i));
                } else if (type == 0) {
                    usercreated_playists.add(Constants.arr_playlist_model.get(i));
                } else if (type == 2) {
                    board_playists.add(Constants.arr_playlist_model.get(i));
                }
            }
            // These static fields receive these very list objects, not copies. Code reading them
            // later sees this partition until the next rebuild swaps in new lists.
            Constants.adf_arr_playlist_model = norradex_playlists;
            Constants.user_arr_playlist_model = usercreated_playists;
            Constants.boardreview_arr_playlist_model = board_playists;
            textcount2.setText(norradex_playlists.size() + " Playlists");
            textcount3.setText(usercreated_playists.size() + " Playlists");
            // layout4 is only ever made visible here. When the group is empty it keeps whatever
            // visibility the layout gives it, and a row shown earlier is not hidden again.
            if(board_playists.size()>0){
                layout4.setVisibility(View.VISIBLE);
                textcount4.setText(board_playists.size()+" Playlists");
            }
            // The adapter gets this fragment and the four labels. The recycler is then set to
            // GONE, so the four static layouts are what the user taps.
            playlist_recyclerview.setAdapter(new PlaylistAdapter(getActivity(), PlaylistFragment.this, arr_list));
            playlist_recyclerview.setVisibility(View.GONE);
            // Listeners are attached only after the three group lists exist. That keeps the size()
            // calls in onClick from running on null lists.
            create_playlist.setOnClickListener(this);
            layout1.setOnClickListener(this);
            layout2.setOnClickListener(this);
            layout3.setOnClickListener(this);
            layout4.setOnClickListener(this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a new playlist body with the given cookie token. On success the body and origin go to
     * replace. A 401 starts login, another error shows the server's error body, and a transport
     * failure is only logged with the progress bar dismissed. When offline, a toast is shown and
     * nothing is sent.
     */
    private void createPlayList(RequestBody body, String token, final String origin) {
        if (UtilityFile.isNetworkAvailable(getContext())) {
            try {
                UtilityFile.showProgressBar(getContext());
                RetrofitInstance.getInstance().apiInterface.createPlaylist(body, token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                        // A successful code with a null body falls to the else branch. There,
                        // errorBody() is null for a successful response, and .string() on it
                        // throws a NullPointerException that nothing catches.
                        if (response.isSuccessful() && response.body() != null) {
                            UtilityFile.disMissProgressBar();

                            try {
                                String jsonResponse = response.body().string();
                                // origin is passed on unchanged. replace acts only when it equals
                                // "createplaylist", ignoring case.
                                replace(jsonResponse, origin);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();
                            // The fragment may have been detached while the request ran. Returning
                            // here keeps requireContext below from throwing.
                            if (getContext() == null) {
                                return;
                            }
                            if (response.code() == 401) {
                                UtilityFile.callLogin(requireContext());
                            } else {
                                try {
                                    UtilityFile.showRetrofitError(response.errorBody().string(), requireContext());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // The message goes through String.valueOf, so a null message logs "null"
                        // instead of throwing.
                        Log.d("responceerror", String.valueOf(t.getMessage()));
                        UtilityFile.disMissProgressBar();
                    }
                });
            } catch (Exception ignore) {
                Log.d("error", Objects.requireNonNull(ignore.getMessage()));
            }
        } else {
            UtilityFile.showOfflineToastMessage(getContext());
        }
    }

    /**
     * Routes clicks by view id. The create button opens a name dialog, and each of the four
     * category rows stores its title and count before navigating.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.create_playlist:
                // The dialog is built on the activity, and its layout is inflated with no parent.
                // Touching outside it cancels it.
                android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(PlaylistFragment.this.getActivity());
                View dialogView = PlaylistFragment.this.getActivity().getLayoutInflater().inflate(R.layout.create_playlist_dialoglayout, null);
                dialogBuilder.setView(dialogView);
                final android.app.AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();
                TextView cancel = (TextView) dialogView.findViewById(R.id.playlist_cancel);
                final EditText playlistname = (EditText) dialogView.findViewById(R.id.playlistname);
                Button create_playlist_btn = (Button) dialogView.findViewById(R.id.submit_createplaylist);
                create_playlist_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks the trimmed name for emptiness but sends the untrimmed text. A
                        // name of spaces only gets a toast, and the dialog stays open. Surrounding
                        // spaces in a valid name are kept in the request.
                        if (!TextUtils.isEmpty(playlistname.getText().toString().trim())) {
                            if (UtilityFile.isNetworkAvailable(getContext())) {
                                String playNamgeString = playlistname.getText().toString();
                                JSONObject object1 = null;
                                try {
                                    // The request body has the shape
                                    // {"Playlist":{"Name":...},"Lectures":[]}: a new playlist with
                                    // no lectures.
                                    object1 = new JSONObject();
                                    object1.put("Name", playNamgeString);
                                    JSONObject mainOBJ = new JSONObject();
                                    JSONArray array = new JSONArray();
                                    mainOBJ.put("Playlist", object1);
                                    mainOBJ.put("Lectures", array);
                                    // The body is sent as JSON in UTF-8 through OkHttp's
                                    // RequestBody.create(MediaType, String).
                                    RequestBody body1 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mainOBJ.toString());
                                    // The cookie comes from UtilityFile.getToken, not from this
                                    // class's getToken. The origin "createplaylist" is the value
                                    // replace checks for.
                                    createPlayList(body1, UtilityFile.getToken(getContext()), "createplaylist");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Offline here brings up the dialog below. createPlayList checks
                                // the network again and shows only a toast if the connection drops
                                // in between.
                                no_internet_alert();
                            }
                            // The dialog closes for any non-empty name, before the request
                            // finishes. A failed create leaves nothing on screen except the error
                            // handling in createPlayList.
                            alertDialog.dismiss();
                        } else {
                            Toast.makeText(PlaylistFragment.this.getActivity(), "Enter Playlist Name", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                break;
            // All four rows navigate with the same two arguments. They differ only in the title
            // and count written to preferences just before the call.
            case R.id.layout1:
                String itemTitle1 = viewtitle1.getText().toString();
                Constants.setStringToSP(getActivity(), "SELECTED_PLAYLIST_NAME", itemTitle1);
                // The count is stored as text. For example, 12 shared playlists are stored as
                // "12".
                String playlistCount1 = String.valueOf(Constants.arr_playlist_model.size());
                Constants.setStringToSP(getActivity(), "SELECTED_PLAYLIST_COUNT", playlistCount1);
                aa.navigate("createdplaylist", "createdplaylist");
                break;
            case R.id.layout2:
                // Only rows 2 and 3 log an analytics event, each with an empty parameter bundle.
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                Bundle bundle = new Bundle();
                mFirebaseAnalytics.logEvent("click_adfplaylists", bundle);
                String itemTitle2 = viewtitle2.getText().toString();
                Constants.setStringToSP(getActivity(), "SELECTED_PLAYLIST_NAME", itemTitle2);
                // This group list is non-null here because buildPlayListUI builds it before
                // attaching this listener.
                String playlistCount2 = String.valueOf(norradex_playlists.size());
                Constants.setStringToSP(getActivity(), "SELECTED_PLAYLIST_COUNT", playlistCount2);
                aa.navigate("createdplaylist", "createdplaylist");
                break;
            case R.id.layout3:
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                Bundle bundle1 = new Bundle();
                mFirebaseAnalytics.logEvent("click_myplaylists", bundle1);
                String itemTitle3 = viewtitle3.getText().toString();
                Constants.setStringToSP(getActivity(), "SELECTED_PLAYLIST_NAME", itemTitle3);
                String playlistCount3 = String.valueOf(usercreated_playists.size());
                Constants.setStringToSP(getActivity(), "SELECTED_PLAYLIST_COUNT", playlistCount3);
                aa.navigate("createdplaylist", "createdplaylist");
                // This static flag is set only for row 3, and only after navigate has returned.
                Constants.create_myplaylist=true;
                break;
            case R.id.layout4:
                String itemTitle4 = viewtitle4.getText().toString();
                Constants.setStringToSP(getActivity(), "SELECTED_PLAYLIST_NAME", itemTitle4);
                String playlistCount4 = String.valueOf(board_playists.size());
                Constants.setStringToSP(getActivity(), "SELECTED_PLAYLIST_COUNT", playlistCount4);
                aa.navigate("createdplaylist", "createdplaylist");
                break;

        }
    }


    /**
     * Reuses the zerocredits dialog layout and replaces its message and button text. The OK label
     * only dismisses the dialog.
     */
    private void no_internet_alert() {
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(PlaylistFragment.this.getActivity());
        View dialogView = PlaylistFragment.this.getActivity().getLayoutInflater().inflate(R.layout.zerocredits, null);
        dialogBuilder.setView(dialogView);
        final android.app.AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        TextView ok_click = (TextView) dialogView.findViewById(R.id.tv_dismiss);
        TextView message = (TextView) dialogView.findViewById(R.id.tv_alert_message);
        message.setText("This functionality is available online only. Please connect to the Internet.");
        ok_click.setText("OK");
        ok_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * pkg_name is assigned in onCreateView, which runs before onResume, so it is set by the time
     * it is read here. The host's refreshData runs only when the activity is a MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pkg_name.equalsIgnoreCase("org.norradex.membership")) {
            info_screen.setVisibility(View.VISIBLE);
        } else {
            info_screen.setVisibility(View.INVISIBLE);
        }
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).refreshData();
        }
    }

    /**
     * For origin "createplaylist", parses the created playlist, adds it to the shared list, sets
     * the PLAYLIST_CREATE flag and recomputes every count. Any other origin changes nothing. A
     * JSONException is swallowed before the add, so the list, the flag and the counts stay as they
     * were.
     */
    @Override
    public void replace(String data, String origin) {
        if (origin.equalsIgnoreCase("createplaylist")) {
            try {
                JSONObject object = new JSONObject(data);
                PlaylistModel pm = new PlaylistModel();
                // optString returns "" when CreatedDate is missing. parse then throws
                // ParseException and the date stays null. The pattern only needs a yyyy-MM-dd
                // prefix, because SimpleDateFormat.parse(String) ignores any text after a match.
                String value = object.optString("CreatedDate");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    date = dateFormat.parse(value);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // FirstLectureId and the four progress counts are not read here, so the new model
                // keeps PlaylistModel's defaults for them.
                pm.setCreateddate(date);
                pm.setPlaylist_name(object.optString("Name"));
                pm.setPlaylist_total(object.optString("Total"));
                pm.setType(object.optInt("Type"));
                pm.setId(object.optInt("ID"));
                // optInt returns 0 when CreatedBy is missing, so such a playlist is counted in the
                // CreatedBy 0 group.
                pm.setCreatedby(object.optInt("CreatedBy"));
                pm.setAutoplay(object.optString("Autoplay"));
                // The new entry goes at the end of the list. The reverse sort is not reapplied, so
                // it keeps this position until the next fetch.
                Constants.arr_playlist_model.add(pm);
                PreferencesManager.getInstance(getActivity()).setBooleanToSP("PLAYLIST_CREATE", true);
                textcount1.setText(Constants.arr_playlist_model.size() + " Playlists");
                // Splits the groups the same way buildPlayListUI does. It neither resets the
                // adapter nor reattaches listeners, since those are already in place.
                norradex_playlists = new ArrayList<>();
                usercreated_playists = new ArrayList<>();
                board_playists=new ArrayList<>();
                for (int i = 0; i < Constants.arr_playlist_model.size(); i++) {
                    int type = Constants.arr_playlist_model.get(i).getCreatedby();
                    if (type == 1) {
                        norradex_playlists.add(Constants.arr_playlist_model.get(i));
                    } else if (type == 0) {
                        usercreated_playists.add(Constants.arr_playlist_model.get(i));
                    }else if (type == 2) {
                        board_playists.add(Constants.arr_playlist_model.get(i));
                    }
                }
                Constants.adf_arr_playlist_model = norradex_playlists;
                Constants.user_arr_playlist_model = usercreated_playists;
                Constants.boardreview_arr_playlist_model = board_playists;
                textcount2.setText(norradex_playlists.size() + " Playlists");
                textcount3.setText(usercreated_playists.size() + " Playlists");
                if(board_playists.size()>0){
                    layout4.setVisibility(View.VISIBLE);
                    textcount4.setText(board_playists.size()+" Playlists");
                }
                textcount1.setText(Constants.arr_playlist_model.size() + " Playlists");
                norradex_playlists = new ArrayList<>();
                usercreated_playists = new ArrayList<>();
                board_playists=new ArrayList<>();
                for (int i = 0; i < Constants.arr_playlist_model.size(); i++) {
                    int type = Constants.arr_playlist_model.get(i).getCreatedby();
                    if (type == 1) {
                        norradex_playlists.add(Constants.arr_playlist_model.get(i));
                    } else if (type == 0) {
                        usercreated_playists.add(Constants.arr_playlist_model.get(i));
                    }else if (type == 2) {
                        board_playists.add(Constants.arr_playlist_model.get(i));
                    }
                }
                Constants.adf_arr_playlist_model = norradex_playlists;
                Constants.user_arr_playlist_model = usercreated_playists;
                Constants.boardreview_arr_playlist_model = board_playists;
                textcount2.setText(norradex_playlists.size() + " Playlists");
                textcount3.setText(usercreated_playists.size() + " Playlists");
                if(board_playists.size()>0){
                    layout4.setVisibility(View.VISIBLE);
                    textcount4.setText(board_playists.size()+" Playlists");
                }
                textcount1.setText(Constants.arr_playlist_model.size() + " Playlists");
                norradex_playlists = new ArrayList<>();
                usercreated_playists = new ArrayList<>();
                board_playists=new ArrayList<>();
                for (int i = 0; i < Constants.arr_playlist_model.size(); i++) {
                    int type = Constants.arr_playlist_model.get(i).getCreatedby();
                    if (type == 1) {
                        norradex_playlists.add(Constants.arr_playlist_model.get(i));
                    } else if (type == 0) {
                        usercreated_playists.add(Constants.arr_playlist_model.get(i));
                    }else if (type == 2) {
                        board_playists.add(Constants.arr_playlist_model.get(i));
                    }
                }
                Constants.adf_arr_playlist_model = norradex_playlists;
                Constants.user_arr_playlist_model = usercreated_playists;
                Constants.boardreview_arr_playlist_model = board_playists;
                textcount2.setText(norradex_playlists.size() + " Playlists");
                textcount3.setText(usercreated_playists.size() + " Playlists");
                if(board_playists.size()>0){
                    layout4.setVisibility(View.VISIBLE);
                    textcount4.setText(board_playists.size()+" Playlists");
                }
            } catch (JSONException e) {
            }
        } else {
            data.equalsIgnoreCase("lectureaddedtoplaylist");
        }
    }

    /**
     * Rebuilds the shared list from the cached JSON in DBHelper, which is the wrapper object
     * result writes under "uniqueArraysPlayer". The list is sorted with PlaylistModel's natural
     * order reversed. When nothing is cached, or the JSON is malformed, the shared list is left
     * unchanged.
     */
    private void getPlayListData() {

        ArrayList<PlaylistModel> arr_playlist_model = new ArrayList<>();
        JSONArray wishlist_array = null;
        JSONObject jo = null;
        try {
            String json = db.getplayerlist();
            if (json != null) {
                jo = new JSONObject(json);
                // getJSONArray throws JSONException if the key is missing. The catch below then
                // skips the whole rebuild.
                wishlist_array = jo.getJSONArray("uniqueArraysPlayer");
            }
            if (wishlist_array != null) {
                for (int i = 0; i < wishlist_array.length(); i++) {
                    PlaylistModel pm = new PlaylistModel();
                    JSONObject object = wishlist_array.getJSONObject(i);
                    String value = object.optString("CreatedDate");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = null;
                    try {
                        date = dateFormat.parse(value);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    pm.setCreateddate(date);
                    pm.setPlaylist_name(object.optString("Name"));
                    pm.setPlaylist_total(object.optString("Total"));
                    pm.setType(object.optInt("Type"));
                    pm.setId(object.optInt("ID"));
                    pm.setFirstLectureId(object.optString("FirstLectureId"));
                    pm.setCreatedby(object.optInt("CreatedBy"));
                    pm.setAutoplay(object.optString("Autoplay"));
                    // Unlike replace, this path also keeps FirstLectureId and the four progress
                    // counts.
                    pm.setNotstartedcount(object.optInt("NotStartedCount"));
                    pm.setInProgressCount(object.optInt("InProgressCount"));
                    pm.setListenedCount(object.optInt("ListenedCount"));
                    pm.setCompletedCount(object.optInt("CompletedCount"));
                    arr_playlist_model.add(pm);
                }
                // Collections.reverseOrder() compares through PlaylistModel's natural ordering. It
                // throws ClassCastException if the model does not implement Comparable.
                Collections.sort(arr_playlist_model, Collections.reverseOrder());
                Constants.arr_playlist_model = arr_playlist_model;
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Recomputes the counts and groups from the shared list and resets the hidden adapter, but
     * attaches no listeners. Like buildPlayListUI, it catches a NullPointerException from views
     * that are not created yet.
     */
    public void refreshData() {
        try {
            textcount1.setText(Constants.arr_playlist_model.size() + " Playlists");
            norradex_playlists = new ArrayList<>();
            usercreated_playists = new ArrayList<>();
            board_playists=new ArrayList<>();
            for (int i = 0; i < Constants.arr_playlist_model.size(); i++) {
                int type = Constants.arr_playlist_model.get(i).getCreatedby();
                if (type == 1) {
                    norradex_playlists.add(Constants.arr_playlist_model.get(i));
                } else if (type == 0) {
                    usercreated_playists.add(Constants.arr_playlist_model.get(i));
                }else if (type == 2) {
                    board_playists.add(Constants.arr_playlist_model.get(i));
                }
            }
            Constants.adf_arr_playlist_model = norradex_playlists;
            Constants.user_arr_playlist_model = usercreated_playists;
            Constants.boardreview_arr_playlist_model = board_playists;
            textcount2.setText(norradex_playlists.size() + " Playlists");
            textcount3.setText(usercreated_playists.size() + " Playlists");
            if(board_playists.size()>0){
                layout4.setVisibility(View.VISIBLE);
                textcount4.setText(board_playists.size()+" Playlists");
            }
            playlist_recyclerview.setAdapter(new PlaylistAdapter(getActivity(), PlaylistFragment.this, arr_list));
            playlist_recyclerview.setVisibility(View.GONE);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a fetched body in two separate parses. The first checks for an object with the
     * "Authorization has been denied…" Message and starts login if found. The second reads the
     * body as an array and replaces the shared list. For a denial object the array parse fails, so
     * the old list stays, the flag is still cleared, and the old list is drawn.
     */
    private void result(String response, int status_code) {
        // "Logout" is the token that AttemptPlaylist and VolleyGetPlaylist pass when no session
        // exists. The comparison ignores case.
        if (response.equalsIgnoreCase("Logout")) {
            UtilityFile.callLogin(getActivity());
        } else {
            try {
                JSONObject object = new JSONObject(response);
                if (object.has("Message")) {
                    if (object.getString("Message").equalsIgnoreCase("Authorization has been denied for this request.")) {
                        UtilityFile.callLogin(getActivity());
                    }
                }
            } catch (Exception e) {
                // nothing here
            }

            ArrayList<PlaylistModel> arr_playlist_model = new ArrayList<>();
            try {
                // The array is wrapped as {"uniqueArraysPlayer":[...]} before caching, which is
                // the shape getPlayListData reads back.
                JSONArray array = new JSONArray(response);
                JSONObject jo = new JSONObject();
                jo.put("uniqueArraysPlayer", array);
                String jsonplaylist = jo.toString();
                // Updates the existing cache row if one is present and inserts one otherwise, so
                // at most one cached list is written through this path.
                if (db.getplayerlist() != null) {
                    db.updatePlaylistString(jsonplaylist);
                } else {
                    db.player_list(jsonplaylist);
                }
                // An empty array gives an empty shared list and a cached
                // {"uniqueArraysPlayer":[]}, so every count shows 0.
                for (int i = 0; i < array.length(); i++) {
                    PlaylistModel pm = new PlaylistModel();
                    JSONObject object = array.getJSONObject(i);
                    String value = object.optString("CreatedDate");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = null;
                    try {
                        date = dateFormat.parse(value);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    pm.setCreateddate(date);
                    pm.setPlaylist_name(object.optString("Name"));
                    pm.setPlaylist_total(object.optString("Total"));
                    pm.setType(object.optInt("Type"));
                    int playlistID = object.optInt("ID");
                    pm.setId(playlistID);
                    pm.setFirstLectureId(object.optString("FirstLectureId"));
                    pm.setCreatedby(object.optInt("CreatedBy"));
                    String autoplay = object.optString("Autoplay");
                    pm.setAutoplay(autoplay);
                    // "true" in any case maps to "1". Anything else, including a missing Autoplay
                    // that optString reads as "", maps to "0". The value is stored for each
                    // playlist ID.
                    if (autoplay.equalsIgnoreCase("true")) {
                        db.plaListAutoInsert("" + playlistID, "1");
                    } else {
                        db.plaListAutoInsert("" + playlistID, "0");
                    }
                    pm.setNotstartedcount(object.optInt("NotStartedCount"));
                    pm.setInProgressCount(object.optInt("InProgressCount"));
                    pm.setListenedCount(object.optInt("ListenedCount"));
                    pm.setCompletedCount(object.optInt("CompletedCount"));
                    arr_playlist_model.add(pm);
                }
                // Sorts by PlaylistModel's natural ordering, reversed. buildPlayListUI keeps this
                // order inside each group.
                Collections.sort(arr_playlist_model, Collections.reverseOrder());
                Collections.sort(arr_playlist_model, Collections.reverseOrder());
                // The shared reference is replaced, not changed in place. The static group lists
                // keep the old objects until buildPlayListUI runs next.
                Constants.arr_playlist_model = arr_playlist_model;
            } catch (JSONException e) {
            }
            // The flag is cleared even when the array parse failed. A malformed body therefore
            // leaves the older list on screen with no refetch pending.
            PreferencesManager.getInstance(getActivity()).setBooleanToSP("PLAYLIST_CREATE", false);
            buildPlayListUI();
        }


    }

    /**
     * Fetches the playlists on a background thread with Apache HttpClient. onPreExecute shows a
     * progress dialog, doInBackground returns the raw body or "Logout", and onPostExecute
     * processes it the way result does. As an inner class it holds this fragment and uses its db
     * and buildPlayListUI.
     */
    public class AttemptPlaylist extends AsyncTask<Void, Void, String> {

        String nonse;
        HttpParams httpParameters, httptimeout;
        JSONObject json, json1;
        String s1;
        Context conActivity;
        ProgressDialog progressDialog;
        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        InputStream is = null;
        JSONObject jObj = null;
        String jsons = "";
        List<Cookie> cookies;
        int status_code;


        public AttemptPlaylist(Context conActivity, String nonse) {
            this.conActivity = conActivity;
            this.nonse = nonse;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and themed with DialogCustom. It is created on the UI
            // thread before the background work starts.
            progressDialog = ProgressDialog.show(new ContextThemeWrapper(getActivity(), R.style.DialogCustom), "", "Loading...", true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            httpParameters = new BasicHttpParams();
            // Both the connect timeout and the socket read timeout are 30000 ms, set before the
            // request is built.
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            HashMap<String, String> user = db.getSessionValues();
            if (user == null) {
                // With no stored session the request is skipped, and onPostExecute sees "Logout"
                // and starts login.
                return "Logout";
            }
            // Builds the same three-pair cookie string as the outer getToken.
            String gettoken = user.get("LDI_SESSION_NAME") + "=" + user.get("LDI_SESSION_ID") + ";" + user.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + user.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + user.get("AUTH_LDI_PROD_ID_NAME") + "=" + user.get("AUTH_LDI_PROD_ID");
            try {
                EasyHttpClient sslClient = new EasyHttpClient();
                // A GET to the playlist endpoint for page 0. It sends the API version, the session
                // cookie, device type "0" and a JSON content type.
                HttpGet httpPost = new HttpGet("https://api.example/services/playlist/?pageNumber=0");
                httpPost.setParams(httpParameters);
                httpPost.addHeader("ApiVersion", "v1.3");
                httpPost.addHeader("Cookie", gettoken);
                httpPost.addHeader("DeviceType", "0");
                httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                HttpResponse response = sslClient.execute(httpPost);
                // If the response is null, or any exception is thrown, jsons stays "". Both parses
                // in onPostExecute then fail, the flag is cleared, and the old list is drawn.
                if (response != null) {
                    httpEntity = response.getEntity();
                    is = httpEntity.getContent();
                    // Bytes are decoded as UTF-8, with an 8-char buffer. A
                    // "\n" is appended after every line, including the last one.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    jsons = sb.toString();
                }
            } catch (NullPointerException NPE) {
                NPE.printStackTrace();
            } catch (Exception e) {
            } finally {
                UtilityFile.closeQuietly(is);
            }

            return jsons;

        }

        @Override
        protected void onPostExecute(String responseListm) {
            super.onPostExecute(responseListm);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (responseListm.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(getActivity());
            } else {
                try {
                    JSONObject object = new JSONObject(responseListm);
                    if (object.has("Message")) {
                        if (object.getString("Message").equalsIgnoreCase("Authorization has been denied for this request.")) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            UtilityFile.callLogin(getActivity());
                        }
                    }
                } catch (Exception e) {
                    // nothing here
                }

                ArrayList<PlaylistModel> arr_playlist_model = new ArrayList<>();
                try {
                    // Same wrap, cache, autoplay and sort steps as result, so both paths leave the
                    // cache and the shared list in the same shape.
                    JSONArray array = new JSONArray(responseListm);
                    JSONObject jo = new JSONObject();
                    jo.put("uniqueArraysPlayer", array);
                    String jsonplaylist = jo.toString();
                    if (db.getplayerlist() != null) {
                        db.updatePlaylistString(jsonplaylist);
                    } else {
                        db.player_list(jsonplaylist);
                    }
                    for (int i = 0; i < array.length(); i++) {
                        PlaylistModel pm = new PlaylistModel();
                        JSONObject object = array.getJSONObject(i);
                        String value = object.optString("CreatedDate");
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = null;
                        try {
                            date = dateFormat.parse(value);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        pm.setCreateddate(date);
                        pm.setPlaylist_name(object.optString("Name"));
                        pm.setPlaylist_total(object.optString("Total"));
                        pm.setType(object.optInt("Type"));
                        int playlistID = object.optInt("ID");
                        pm.setId(playlistID);
                        pm.setFirstLectureId(object.optString("FirstLectureId"));
                        pm.setCreatedby(object.optInt("CreatedBy"));
                        String autoplay = object.optString("Autoplay");
                        pm.setAutoplay(autoplay);
                        if (autoplay.equalsIgnoreCase("true")) {
                            db.plaListAutoInsert("" + playlistID, "1");
                        } else {
                            db.plaListAutoInsert("" + playlistID, "0");
                        }
                        pm.setNotstartedcount(object.optInt("NotStartedCount"));
                        pm.setInProgressCount(object.optInt("InProgressCount"));
                        pm.setListenedCount(object.optInt("ListenedCount"));
                        pm.setCompletedCount(object.optInt("CompletedCount"));
                        arr_playlist_model.add(pm);
                    }
                    Collections.sort(arr_playlist_model, Collections.reverseOrder());
                    Collections.sort(arr_playlist_model, Collections.reverseOrder());
                    Constants.arr_playlist_model = arr_playlist_model;
                } catch (JSONException e) {
                }
                // Cleared here as in result, regardless of whether the array parsed.
                PreferencesManager.getInstance(getActivity()).setBooleanToSP("PLAYLIST_CREATE", false);
                buildPlayListUI();
            }
        }
    }

    /**
     * Fetches the playlists with Volley through the application's shared request queue. The
     * request starts as soon as an instance is constructed. The response is handled by this
     * class's own result, which matches the outer result.
     */
    public class VolleyGetPlaylist {
        Context conActivity;
        String nonse, token;
        ProgressDialog progressDialog;
        Fragment frag1;
        /**
         * status_code is written from parseNetworkResponse and passed along to result.
         */
        boolean header1, header2, header3;
        int status_code;
        AdaptertoActivity ata;
        AdaptertoActivityNew ataNew;

        /**
         * The constructor does the network work itself. Without a session it calls result with
         * "Logout", which starts login. Otherwise it builds the cookie token and queues the GET.
         */
        public VolleyGetPlaylist(Context conActivity, String nonse) {

            this.conActivity = conActivity;
            this.nonse = nonse;
            HashMap<String, String> user = db.getSessionValues();
            if (user == null) {
                result("Logout", status_code);
            } else {
                token = user.get("LDI_SESSION_NAME") + "=" + user.get("LDI_SESSION_ID") + ";" + user.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + user.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + user.get("AUTH_LDI_PROD_ID_NAME") + "=" + user.get("AUTH_LDI_PROD_ID");
                call();
            }
        }

        private void call() {
            RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
            // Volley delivers this listener on the main thread, so result can update views
            // directly.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://api.example/services/playlist/?pageNumber=0", new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    result(response, status_code);
                    if (!response.equals(null)) {
                        Log.e("Your Array Response", response);
                    } else {
                        Log.e("Your Array Response", "Data Null");
                    }

                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.e("error is ", "" + error);
                    int statusCode = 0;

                    if (error.networkResponse != null) {
                        statusCode = error.networkResponse.statusCode;
                    }
                    Log.e("Status code", "" + statusCode);
                    if (statusCode == 401) {
                        result("Logout", status_code);
                    }
                }

            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Accept", "application/json");
                    params.put("Cookie", token);
                    params.put("ApiVersion", "v1.3");
                    return params;
                }

                @Override
                protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                    // Runs on Volley's worker thread before delivery, so status_code is set by the
                    // time onResponse calls result.
                    status_code = response.statusCode;
                    return super.parseNetworkResponse(response);
                }
            };
            // The initial timeout is 30000 ms, with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        }

        /**
         * Matches the outer result, and also dismisses progressDialog if it is showing before
         * starting login on an authorization denial.
         */
        private void result(String response, int status_code) {
            if (response.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(getActivity());
            } else {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("Message")) {
                        if (object.getString("Message").equalsIgnoreCase("Authorization has been denied for this request.")) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            UtilityFile.callLogin(getActivity());
                        }
                    }
                } catch (Exception e) {
                    // nothing here
                }

                ArrayList<PlaylistModel> arr_playlist_model = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(response);
                    JSONObject jo = new JSONObject();
                    jo.put("uniqueArraysPlayer", array);
                    String jsonplaylist = jo.toString();
                    // The cache is written before the loop runs. If an element then fails with
                    // JSONException, the cache is updated while the shared list stays unchanged.
                    if (db.getplayerlist() != null) {
                        db.updatePlaylistString(jsonplaylist);
                    } else {
                        db.player_list(jsonplaylist);
                    }
                    for (int i = 0; i < array.length(); i++) {
                        PlaylistModel pm = new PlaylistModel();
                        JSONObject object = array.getJSONObject(i);
                        String value = object.optString("CreatedDate");
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = null;
                        try {
                            date = dateFormat.parse(value);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        pm.setCreateddate(date);
                        pm.setPlaylist_name(object.optString("Name"));
                        pm.setPlaylist_total(object.optString("Total"));
                        pm.setType(object.optInt("Type"));
                        int playlistID = object.optInt("ID");
                        pm.setId(playlistID);
                        pm.setFirstLectureId(object.optString("FirstLectureId"));
                        pm.setCreatedby(object.optInt("CreatedBy"));
                        String autoplay = object.optString("Autoplay");
                        pm.setAutoplay(autoplay);
                        if (autoplay.equalsIgnoreCase("true")) {
                            db.plaListAutoInsert("" + playlistID, "1");
                        } else {
                            db.plaListAutoInsert("" + playlistID, "0");
                        }
                        pm.setNotstartedcount(object.optInt("NotStartedCount"));
                        pm.setInProgressCount(object.optInt("InProgressCount"));
                        pm.setListenedCount(object.optInt("ListenedCount"));
                        pm.setCompletedCount(object.optInt("CompletedCount"));
                        arr_playlist_model.add(pm);
                    }
                    Collections.sort(arr_playlist_model, Collections.reverseOrder());
                    Collections.sort(arr_playlist_model, Collections.reverseOrder());
                    Constants.arr_playlist_model = arr_playlist_model;
                } catch (JSONException e) {
                }
                // Clears the flag and redraws from whatever the shared list now holds, as the
                // outer result does.
                PreferencesManager.getInstance(getActivity()).setBooleanToSP("PLAYLIST_CREATE", false);
                buildPlayListUI();
            }
        }

    }

}
