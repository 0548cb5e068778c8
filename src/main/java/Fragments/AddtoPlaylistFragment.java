/*
 * Lets the user add the lectures picked in the main activity to server playlists, either by
 * ticking existing playlists or by naming a new one. The add button sends a create request through
 * createPlayList; replace then parses the new playlist, adds it to the shared
 * Constants.arr_playlist_model list, redraws the rows and sends the add request through
 * addToCreatePlayList. Its success comes back into replace, which records the playlists in the
 * local database and fetches, through getLibarires, the records of any selected lecture missing
 * locally. Each fetched record goes through result and insertLibreryRecord, and the reply carrying
 * the last position ends in navigate, which tells the host activity. The selection lists in
 * MainActivity, the shared playlist list, downloadLectures and pos are state shared between these
 * steps.
 */
package Fragments;

import Adapters.AddtoPlaylistAdapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import models.LectureModel;
import models.PlaylistModel;
import models.QualifiesModel;
import models.TopicModel;

import mvp.views.AdaptertoActivity;
import mvp.views.AdaptertoActivityNew;
import mvp.views.PostResultInterface;

import okhttp3.Cookie;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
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

import sync.EasyHttpClient;
import sync.VolleyPost;

import util.PreferencesManager;
import util.UtilityFile;

/**
 * Acts both as the receiver of the playlist rows' callbacks (it passes itself to
 * AddtoPlaylistAdapter) and as its own AdaptertoActivity target: onCreateView sets ata to this, so
 * result's ata.navigate call lands in this class's navigate.
 */
public class AddtoPlaylistFragment extends Fragment implements PostResultInterface, AdaptertoActivity {
    /**
     * Bundle keys under which newInstance stores its two string arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Host activity cast to MainActivity; its lectures_selected and playlists_selected lists hold
     * ID strings that every request here parses with Integer.parseInt.
     */
    MainActivity parent_activity;
    RecyclerView playlist_names_recyclerview;
    ImageView playlist_back;
    TextView tv_add_playlist, tv_clear_playlist;
    CheckBox new_playlistname_rbtn;
    EditText enterplaylistname;
    /**
     * Set to this fragment in onCreateView, so the last finished library download reaches navigate
     * below.
     */
    private AdaptertoActivity ata;
    /**
     * The host activity seen as AdaptertoActivity; it receives the "addtoplaylistback" and
     * "lectureaddedtoplaylist" navigation events.
     */
    AdaptertoActivity aa;
    /**
     * Singleton database helper, assigned in onCreateView; getToken, the VolleyGet constructors
     * and AttemptHttpGet read session values from it, so they must not run before onCreateView.
     */
    DBHelper db;
    /**
     * IDs of selected lectures with no local database row, rebuilt each time replace handles
     * "lectureaddedtoplaylist"; result compares its size with a reply's position to spot the last
     * download.
     */
    private ArrayList<String> downloadLectures;
    /**
     * One-based index of the latest download issued; after the loop in replace it equals
     * downloadLectures.size(), and VolleyGet reads it when a reply arrives.
     */
    int pos;
    LinearLayout bottom_player, info_layout, add_layout, cancel_layout;
    /**
     * Fetched from requireContext() only when a lecture is added successfully, then used to log
     * the add event.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    public AddtoPlaylistFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment with both strings in its arguments bundle, the form the framework needs
     * to recreate it.
     */
    public static AddtoPlaylistFragment newInstance(String param1, String param2) {
        AddtoPlaylistFragment fragment = new AddtoPlaylistFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the host's options menu.
        setHasOptionsMenu(true);
        getArguments();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.addtoplaylist_fragmentlayout, container, false);
        // Both casts need the host to be a MainActivity that also implements AdaptertoActivity;
        // any other host fails here with a ClassCastException.
        parent_activity = (MainActivity) getActivity();
        aa = (AdaptertoActivity) getActivity();
        ata = this;
        // Playlists shown in the list; final so the clear listener can untick and redraw the same
        // objects. It is filled further down, which works because the listeners only run after
        // onCreateView returns.
        final ArrayList<PlaylistModel> arr_fiter_pms = new ArrayList<>();
        playlist_back = view.findViewById(R.id.playlist_back);
        tv_clear_playlist = view.findViewById(R.id.tv_clear_playlist);
        tv_add_playlist = view.findViewById(R.id.tv_add_playlist);
        // Must be set before any click handler runs, since getToken reads the session from it.
        db = DBHelper.getInstance(getActivity());
        playlist_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the back press to the host activity, which decides which screen to show.
                aa.navigate("addtoplaylistback", "addtoplaylistback");
            }
        });
        enterplaylistname = view.findViewById(R.id.enterplaylistname);
        new_playlistname_rbtn = view.findViewById(R.id.new_playlistname_rbtn);
        // The "new playlist" checkbox starts unticked on each view creation.
        new_playlistname_rbtn.setChecked(false);
        tv_add_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ticked: a name is required, and the body is a playlist with an empty lecture
                // list, e.g. name "Cardio" gives {"Playlist":{"Name":"Cardio"},"Lectures":[]}. The
                // lectures are attached later by replace once the server returns the new ID.
                if (new_playlistname_rbtn.isChecked() == true) {
                    //Create a New Play list
                    Log.e("checked ", "check");
                    // TextUtils.isEmpty only rejects an empty string, so a name of spaces is sent
                    // as is.
                    if (!TextUtils.isEmpty(enterplaylistname.getText().toString())) {
                        String name_playlist = enterplaylistname.getText().toString();
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("Name", name_playlist);
                            JSONObject jsonObject1 = new JSONObject();
                            JSONArray jsonArray = new JSONArray();
                            jsonObject1.put("Playlist", jsonObject);
                            jsonObject1.put("Lectures", jsonArray);

                            // Serialises the JSON into a UTF-8 JSON request body for the Retrofit
                            // call.
                            RequestBody reqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject1.toString());
                            // The origin "createplaylist" is what routes the server reply into the
                            // creation branch of replace.
                            createPlayList(reqbody,getToken(),"createplaylist");


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Ticked box with no name: only a message is shown and no request goes
                        // out.
                        Toast.makeText(AddtoPlaylistFragment.this.getActivity(), "Enter Playlist Name", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //Create a playlist from the entered name, otherwise add the lectures to the selected playlists
                    if (!TextUtils.isEmpty(enterplaylistname.getText().toString())) {
                        // Same creation request as the ticked case; with a name typed, any ticked
                        // playlists are left aside, and replace adds the lectures to the new
                        // playlist only.
                        String name_playlist = enterplaylistname.getText().toString();
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("Name", name_playlist);
                            JSONObject jsonObject1 = new JSONObject();
                            JSONArray jsonArray = new JSONArray();
                            jsonObject1.put("Playlist", jsonObject);
                            jsonObject1.put("Lectures", jsonArray);

                            RequestBody reqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject1.toString());
                            // Same origin, so the reply follows the same create-then-add path in
                            // replace.
                            createPlayList(reqbody,getToken(),"createplaylist");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // No name typed: the body pairs every selected lecture with every ticked
                        // playlist, e.g. lectures "12","40" and playlist "7" give
                        // {"Lectures":[12,40],"Playlists":[7]}.
                        Log.e("unchecked ", "uncheck");
                        JSONObject jsonObject1 = new JSONObject();
                        try {
                            JSONArray lectureArray = new JSONArray();
                            for (int i = 0; i < parent_activity.lectures_selected.size(); i++) {
                                // Integer.parseInt throws NumberFormatException on a non-numeric
                                // ID, which the JSONException handler below does not catch.
                                lectureArray.put(Integer.parseInt(parent_activity.lectures_selected.get(i)));
                            }

                            JSONArray playlistArray = new JSONArray();
                            for (int i = 0; i < parent_activity.playlists_selected.size(); i++) {
                                // Playlist IDs come from the ticks the adapter recorded in the
                                // activity's shared list.
                                playlistArray.put(Integer.parseInt(parent_activity.playlists_selected.get(i)));
                            }
                            jsonObject1.put("Lectures", lectureArray);
                            jsonObject1.put("Playlists", playlistArray);
                            // The name is already known to be empty in this branch, so the test
                            // comes down to whether any playlist is ticked; with none, only a
                            // message is shown.
                            if (TextUtils.isEmpty(enterplaylistname.getText().toString()) && playlistArray.length()<=0) {
                                Toast.makeText(AddtoPlaylistFragment.this.getActivity(), "Enter Playlist Name", Toast.LENGTH_SHORT).show();
                            }else{
                                RequestBody reqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject1.toString());
                                // On success addToCreatePlayList calls replace with
                                // "lectureaddedtoplaylist", which starts the local database
                                // updates.
                                addToCreatePlayList(reqbody,getToken(),"addtoplaylist");
                            }
                            // Logs the body built, whether or not it was sent.
                            Log.d("AddToPlayLists: ", jsonObject1.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        tv_clear_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the shared selection in the activity and the rows' ticks, and resets the
                // checkbox and name. A fresh adapter over the same list is set so the rows are redrawn.
                parent_activity.playlists_selected.clear();
                for (PlaylistModel playlist : arr_fiter_pms) playlist.setChecked(false);
                playlist_names_recyclerview.setAdapter(new AddtoPlaylistAdapter(getActivity(), AddtoPlaylistFragment.this, arr_fiter_pms));
                new_playlistname_rbtn.setChecked(false);
                enterplaylistname.setText("");
            }
        });
        // Looked up through the activity, so the view must exist in the host's layout; this local,
        // not the field of the same name, is the one hidden.
        LinearLayout info_layout = getActivity().findViewById(R.id.info_layout);
        info_layout.setVisibility(View.GONE);
        // The shared static list is used directly, so the setChecked(false) calls below clear
        // ticks on the models other screens see too.
        ArrayList<PlaylistModel> arr_playlist_model = Constants.arr_playlist_model;
        // Each visit starts with no playlist ticked.
        parent_activity.playlists_selected.clear();
        for (int i = 0; i < arr_playlist_model.size(); i++) {
            arr_playlist_model.get(i).setChecked(false);
            // Only playlists whose createdby value is 0 are listed here; the rest stay in the
            // shared list but are not shown.
            if (arr_playlist_model.get(i).getCreatedby() == 0) {
                arr_fiter_pms.add(arr_playlist_model.get(i));
            }
        }
        playlist_names_recyclerview = view.findViewById(R.id.playlist_names_recyclerview);
        playlist_names_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Row size does not depend on the adapter's contents, so the RecyclerView can skip
        // relayout when items change.
        playlist_names_recyclerview.setHasFixedSize(true);
        // The adapter gets this fragment and the filtered list; ticks it records go into the
        // activity's playlists_selected.
        playlist_names_recyclerview.setAdapter(new AddtoPlaylistAdapter(getActivity(), AddtoPlaylistFragment.this, arr_fiter_pms));
        return view;
    }

    /**
     * Handles two kinds of reply. For origin "createplaylist" value is the created playlist's
     * JSON; the other branch tests value, not origin, because addToCreatePlayList passes the
     * literal "lectureaddedtoplaylist" as value.
     */
    @Override
    public void replace(String value, String origin) {
        if (origin.equalsIgnoreCase("createplaylist")) {
            // Declared outside the try so its ID is still there for the add request below; if the
            // reply is not valid JSON the add request still goes out, carrying the ID a fresh
            // PlaylistModel holds.
            PlaylistModel plm = new PlaylistModel();

            try {
                JSONObject jsonObject = new JSONObject(value);
                String date = jsonObject.optString("CreatedDate");
                // SimpleDateFormat.parse reads only as much text as the pattern needs, so a value
                // with a time part after the date still parses; a missing or malformed value
                // leaves my_date null.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date my_date = null;
                try {
                    my_date = format.parse(jsonObject.optString("CreatedDate"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                plm.setCreateddate(my_date);
                String name_playlist = jsonObject.optString("Name");
                plm.setPlaylist_name(name_playlist);
                // opt* getters give "" or 0 for missing keys instead of throwing, so a partial
                // reply still yields a model.
                plm.setPlaylist_total(jsonObject.optString("Total"));
                plm.setType(jsonObject.optInt("Type"));
                plm.setId(jsonObject.optInt("ID"));
                // A created playlist whose CreatedBy is not 0 is still added to the shared list
                // but will not appear in the rebuilt rows below.
                plm.setCreatedby(jsonObject.optInt("CreatedBy"));
                plm.setAutoplay(jsonObject.optString("Autoplay"));
               /* Insert logic Start*/
                Constants.arr_playlist_model.add(plm);
                // The name is appended straight after the text, with nothing between them.
                Toast.makeText(getActivity(), "Playlist Created" + name_playlist, Toast.LENGTH_LONG).show();
                /* Insert logic End*/
                /* Arraylist View Start*/
                ArrayList<PlaylistModel> arr_playlist_model = Constants.arr_playlist_model;
                // Rebuilt from the shared list, which now holds the new playlist, using the same
                // CreatedBy == 0 filter as onCreateView.
                ArrayList<PlaylistModel> arr_fiter_pms = new ArrayList<>();
                for (int i = 0; i < arr_playlist_model.size(); i++) {
                    if (arr_playlist_model.get(i).getCreatedby() == 0) {
                        arr_fiter_pms.add(arr_playlist_model.get(i));
                    }
                }
                // Resets the name and checkbox so a second tap does not create the same playlist
                // again.
                enterplaylistname.setText("");
                new_playlistname_rbtn.setChecked(false);
                // A fresh adapter over the new list redraws the rows, including the new playlist.
                playlist_names_recyclerview.setAdapter(new AddtoPlaylistAdapter(getActivity(), this, arr_fiter_pms));
                /* Arraylist View End*/
            } catch (JSONException e) {
            }

            // Add the selected lectures to the newly created playlist
            JSONObject jsonObject12 = new JSONObject();
            try {
                JSONArray lectureArray = new JSONArray();
                for (int i = 0; i < parent_activity.lectures_selected.size(); i++) {
                    lectureArray.put(Integer.parseInt(parent_activity.lectures_selected.get(i)));
                }
                JSONArray playlistArray = new JSONArray();
                // Only the new playlist's ID is sent; ticked playlists in playlists_selected are
                // not part of this request.
                playlistArray.put(plm.getId());
                jsonObject12.put("Lectures", lectureArray);
                jsonObject12.put("Playlists", playlistArray);
                RequestBody reqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject12.toString());
                // Same origin as a plain add, so success again calls replace with
                // "lectureaddedtoplaylist".
                addToCreatePlayList(reqbody,getToken(),"addtoplaylist");
                Log.d("AddToPlayLists: ", jsonObject12.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }


        } else if (value.equalsIgnoreCase("lectureaddedtoplaylist")) {
            /* Lecture added to Playlist Start*/
            for (int i = 0; i < parent_activity.playlists_selected.size(); i++) {
                // Only IDs held in playlists_selected are recorded here.
                String playlist_id = parent_activity.playlists_selected.get(i);
                // A playlist already known locally gets its row updated (the result is logged);
                // otherwise a row is inserted with the current time.
                if (db.columnExistsforplaylist(playlist_id)) {
                    Log.e("ADD ", " Update " + db.updatePlayList(playlist_id));
                } else {
                    Log.e("DB ", "inserted");
                    db.insertRecentPlayList(playlist_id, new Date());
                }
            }
            // Recreated on each pass so lectures from an earlier add are not counted again.
            downloadLectures = new ArrayList<String>();
            for (int j = 0; j < parent_activity.lectures_selected.size(); j++) {
                // getLecture returning null marks a lecture with no local record; only those are
                // fetched from the server.
                LectureModel lectureModel = db.getLecture(parent_activity.lectures_selected.get(j));
                if (lectureModel == null) {
                    downloadLectures.add(parent_activity.lectures_selected.get(j));
                }
            }

            // With three missing lectures, three requests go out with positions 1, 2 and 3;
            // whichever order the replies come in, result navigates when it handles the one
            // carrying 3.
            if (downloadLectures.size() > 0) {
                for (int i = 0; i < downloadLectures.size(); i++) {
                    String finalURL = "https://www.lectures.example/services/" + "/library/" + "?id=" + downloadLectures.get(i);
                    // Requests are enqueued, not waited on, so pos already equals the full count
                    // before the first reply arrives.
                    pos = i + 1;
                    // The lecture ID is parsed to an int for the API; "Librery" is the origin
                    // result and navigate check for.
                    getLibarires(Integer.parseInt(downloadLectures.get(i)), getToken(), "Librery", null, pos);
                }

            } else {
                // Nothing to download, so the flag is set and the host told at once, the same two
                // steps navigate takes after the last download.
                PreferencesManager.getInstance(getActivity()).setBooleanToSP("PLAYLIST_CREATE",true);
                aa.navigate("lectureaddedtoplaylist", "lectureaddedtoplaylist");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reached from result through ata once the reply with the last position is stored; any origin
     * other than "Librery" is ignored.
     */
    @Override
    public void navigate(String value, String origin) {
        if (origin.equalsIgnoreCase("Librery")) {
            // Records in the app preferences that a playlist change happened before handing
            // control back to the host.
            PreferencesManager.getInstance(getActivity()).setBooleanToSP("PLAYLIST_CREATE",true);
            aa.navigate("lectureaddedtoplaylist", "lectureaddedtoplaylist");
        }
    }

    /**
     * Sends an authenticated GET with Volley; each constructor reads the session, builds the
     * cookie and fires the request at once, and the reply goes through the outer result.
     */
    public class VolleyGet {
        Context conActivity;
        String url;
        Fragment fragment;
        /**
         * Stored by the constructors; call() sets its headers without consulting these flags.
         */
        boolean header1, header2, header3;
        AdaptertoActivity ata;
        AdaptertoActivityNew ataNew;
        /**
         * status_code is written by parseNetworkResponse before the listener runs; position is
         * copied from pos when a reply arrives.
         */
        int status_code, position = 0;
        String origin;
        private LectureModel model;
        ProgressDialog progressDialog;
        String token;

        /**
         * ata is cast from the given fragment, which must implement AdaptertoActivity. With no
         * stored session, result("Logout") sends the user to login and no request is made.
         */
        public VolleyGet(Activity conActivity, Fragment fragment, boolean header1, boolean header2, boolean header3, String url, LectureModel model, String origin) {
            this.conActivity = conActivity;
            this.url = url;
            this.fragment = fragment;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
            this.model = model;
            ata = (AdaptertoActivity) fragment;
            HashMap<String, String> tokenMap = db.getSessionValues();
            if (tokenMap == null) {
                result("Logout", status_code,origin, model, position);
            } else {

                // Cookie header of three name=value pairs joined by ";"; a key missing from the
                // map is concatenated as the text "null".
                token = tokenMap.get("LDI_SESSION_NAME") + "=" + tokenMap.get("LDI_SESSION_ID") + ";" +
                        tokenMap.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + tokenMap.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" +
                        tokenMap.get("AUTH_LDI_PROD_ID_NAME") + "=" + tokenMap.get("AUTH_LDI_PROD_ID");
                // Runs from the constructor, so every field call() uses is assigned above it.
                call();
            }


        }

        /**
         * Same as the first constructor, but ata comes from the activity and the fragment field
         * stays null.
         */
        public VolleyGet(Activity conActivity, boolean header1, boolean header2, boolean header3, String url, LectureModel model, String origin) {
            this.conActivity = conActivity;
            this.url = url;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
            this.model = model;
            ata = (AdaptertoActivity) conActivity;
            HashMap<String, String> tokenMap = db.getSessionValues();
            if (tokenMap == null) {
                result("Logout", status_code, origin,model, position);
            } else {

                token = tokenMap.get("LDI_SESSION_NAME") + "=" + tokenMap.get("LDI_SESSION_ID") + ";" +
                        tokenMap.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + tokenMap.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" +
                        tokenMap.get("AUTH_LDI_PROD_ID_NAME") + "=" + tokenMap.get("AUTH_LDI_PROD_ID");
                call();
            }

        }

        /**
         * Variant for a fragment implementing AdaptertoActivityNew; no Context is stored, and ata
         * stays null.
         */
        public VolleyGet(Fragment fragment, boolean header1, boolean header2, boolean header3, String url, LectureModel model, String origin) {
            this.url = url;
            this.fragment = fragment;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
            this.model = model;
            ataNew = (AdaptertoActivityNew) fragment;
            HashMap<String, String> tokenMap = db.getSessionValues();
            if (tokenMap == null) {
                result("Logout", status_code, origin,model, position);
            } else {

                token = tokenMap.get("LDI_SESSION_NAME") + "=" + tokenMap.get("LDI_SESSION_ID") + ";" +
                        tokenMap.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + tokenMap.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" +
                        tokenMap.get("AUTH_LDI_PROD_ID_NAME") + "=" + tokenMap.get("AUTH_LDI_PROD_ID");
                call();
            }

        }

        private void call() {
            // Uses the app-wide Volley queue held by MyApplication rather than a queue per
            // request.
            RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
            StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) { // response

                            // Reads the outer pos at delivery time, so every reply sees the value
                            // the download loop left, not the index it was sent with.
                            position = pos;
                            // status_code was set by parseNetworkResponse for this reply, so
                            // result sees the real HTTP code.
                            result(response, status_code,origin, model, position);
                            if (!response.equals(null)) {
                                Log.e("Your Array Response", response);
                            } else {
                                Log.e("Your Array Response", "Data Null");
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // error
                            Log.e("error is ", "" + error);
                            // Stays 0 when there is no HTTP reply, as on a timeout or a lost
                            // connection.
                            int error_code = 0;
                            if (error.networkResponse != null) {
                                error_code = error.networkResponse.statusCode;
                            }

                            Log.e("Status code", "" + error_code);
                            // Only 401 leads to the login screen; other errors are just logged.
                            if (error_code == 401) {
                                result("Logout",status_code, origin,model, position);
                            }

                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Every request carries a JSON Accept header, the session cookie and the API
                    // version header.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Accept", "application/json");
                    params.put("Cookie", token);
                    params.put("ApiVersion", "v1.3");
                    return params;
                }

                @Override
                protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                    // Captures the HTTP status before Volley turns the body into a string.
                    status_code = response.statusCode;
                    return super.parseNetworkResponse(response);
                }
            };
            // A 30000 ms first timeout, one retry, and a backoff multiplier of 1.0, which grows
            // the retry's timeout by 30000 ms to 60000 ms.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                    1,
                    1.0f));

            requestQueue.add(postRequest);
        }
    }

    /**
     * Shared handler for library replies. "Logout" sends the user to login and stops; any other
     * body is checked for an authorization-denied message, and a 200 reply for "Librery" is
     * stored.
     */
    private void result(String value, int status_code, String origin, LectureModel model, int position) {

        if (value.equalsIgnoreCase("Logout")) {
            UtilityFile.callLogin(getActivity());
            return;
        } else {
            try {
                // Non-JSON bodies throw here and are ignored, so only a JSON object with the exact
                // denial text triggers login.
                JSONObject jsonObject = new JSONObject(value);
                if (jsonObject.has("Message")) {
                    String msg = jsonObject.getString("Message");
                    if (msg.equalsIgnoreCase("Authorization has been denied for this request.")) {
                        // Login is started but the method goes on; a denial reply normally carries
                        // a non-200 code and so stops at the status check.
                        UtilityFile.callLogin(getActivity());
                    }
                }

            } catch (Exception ex) {
                // Response is not a JSON object
            }
        }


        // Only exactly 200 stores a record; other codes are dropped without a message.
        if (status_code == 200) {
            if (origin.equalsIgnoreCase("Librery")) {
                insertLibreryRecord(value, model);
                // downloadLectures is built in replace before any download starts, so it is set by
                // the time a reply arrives here.
                if (downloadLectures.size() == position) {
                    // ata is this fragment, so this calls its navigate with origin "Librery".
                    ata.navigate(value, origin);
                }
            }

        }
    }

    /**
     * Maps one library JSON reply into a LectureModel and saves it: a lecture already stored only
     * gets its bookmark and status updated, otherwise the full record is inserted.
     */
    private void insertLibreryRecord(String response, LectureModel arr) {
        Log.e("Librery ", "inserted");
        try {
            JSONObject json = new JSONObject(response);
            LectureModel lecturemodel = new LectureModel();
            String customer_id = json.optString("CustomerID");
            lecturemodel.setCustomerid(customer_id);
            lecturemodel.setLectureid(json.optString("LectureID"));
            // A JSON null or missing Bookmark becomes "" and is stored as "0"; any other value is
            // read as a long and scaled by 1000, so "45" becomes "45000".
            String temp_bookmark = json.isNull("Bookmark") ? "" : json.optString("Bookmark");
            // A non-numeric bookmark throws NumberFormatException, which the JSONException handler
            // below does not catch.
            lecturemodel.setBookmark(temp_bookmark.isEmpty() ? ("" + 0 * 1000) : ("" + 1 * Long.parseLong(temp_bookmark) * 1000));
            lecturemodel.setIsArchived(json.optString("IsArchived"));
            lecturemodel.setCanDelete(json.optString("CanDelete"));
            lecturemodel.setStatusfriendly(json.optString("StatusFriendly"));
            lecturemodel.setAccessstatus(json.optInt("AccessStatus"));
            lecturemodel.setRating(json.optString("Rating"));
            // getJSONObject throws when "Lecture" is missing, and the handler then skips the whole
            // record with only a log line.
            lecturemodel.setName(json.getJSONObject("Lecture").optString("Name"));
            lecturemodel.setDisclaimers(json.getJSONObject("Lecture").optString("Disclaimers"));
            lecturemodel.setSummary(json.getJSONObject("Lecture").optString("Summary"));
            lecturemodel.setEducation_objectives(json.getJSONObject("Lecture").optString("Education_Objectives"));
            lecturemodel.setAcknowledgement(json.getJSONObject("Lecture").optString("Acknowledgement"));
            lecturemodel.setSuggested_reading(json.getJSONObject("Lecture").optString("Suggested_Reading"));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date my_date = null;
            try {
                // A missing or malformed publication date leaves my_date null, and the record is
                // still saved.
                my_date = format.parse(json.getJSONObject("Lecture").optString("PublicationDate"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            lecturemodel.setLength(json.getJSONObject("Lecture").optString("Length"));
            lecturemodel.setPartOfBoardReview(json.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));
            lecturemodel.setMediaPath(json.getJSONObject("Lecture").optString("MediaPath"));
            lecturemodel.setPublishdate(my_date);
            // The first speaker is required: an empty "speakers" array throws JSONException and
            // the record is not saved.
            JSONArray speakers_array = json.getJSONObject("Lecture").getJSONArray("speakers");
            lecturemodel.setSpeakername(speakers_array.getJSONObject(0).optString("SpeakerName"));
            lecturemodel.setSpeakerguid(json.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("Guid"));
            lecturemodel.setCredits(json.getJSONObject("Lecture").optString("Credits"));
            lecturemodel.setLength(json.getJSONObject("Lecture").optString("Length"));
            lecturemodel.setPartOfBoardReview(json.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));
            lecturemodel.setMediaPath(json.getJSONObject("Lecture").optString("MediaPath"));
            // "Specialty" is required in the same way; its missing keys fall back to "" through
            // optString.
            lecturemodel.setSpecialityname(json.getJSONObject("Lecture").getJSONObject("Specialty").optString("Name"));
            lecturemodel.setSpecialityguid(json.getJSONObject("Lecture").getJSONObject("Specialty").optString("Guid"));
            // Each topic keeps its name and Guid; an empty array gives an empty list.
            JSONArray Topics_array = json.getJSONObject("Lecture").getJSONArray("Topics");
            ArrayList<TopicModel> tpm = new ArrayList<TopicModel>();
            for (int h = 0; h < Topics_array.length(); h++) {
                TopicModel tpmodel = new TopicModel();
                tpmodel.setTopicname(json.getJSONObject("Lecture").getJSONArray("Topics").getJSONObject(h).optString("Name"));
                tpmodel.setTopicguid(json.getJSONObject("Lecture").getJSONArray("Topics").getJSONObject(h).optString("Guid"));
                tpm.add(tpmodel);
            }
            lecturemodel.setArrtopicmodels(tpm);
            // Qualifies entries are read the same way as topics.
            JSONArray Qualifies_array = json.getJSONObject("Lecture").getJSONArray("Qualifies");
            ArrayList<QualifiesModel> qfm = new ArrayList<QualifiesModel>();
            for (int h = 0; h < Qualifies_array.length(); h++) {
                QualifiesModel qfmodel = new QualifiesModel();
                qfmodel.setQualifiesname(json.getJSONObject("Lecture").getJSONArray("Qualifies").getJSONObject(h).optString("Name"));
                qfmodel.setQualifiesguid(json.getJSONObject("Lecture").getJSONArray("Qualifies").getJSONObject(h).optString("Guid"));
                qfm.add(qfmodel);
            }
            lecturemodel.setArrqualifymodels(qfm);
            // The cobrand flag is stored as the string "1" or "0"; a missing key counts as false.
            if (json.getJSONObject("Lecture").getJSONObject("Specialty").optBoolean("IsCoBranded")) {
                lecturemodel.setIs_cobrand("1");
            } else {
                lecturemodel.setIs_cobrand("0");
            }
            lecturemodel.setBrand_logo(json.getJSONObject("Lecture").getJSONObject("Specialty").optString("BrandLogo"));
            lecturemodel.setAssociation_logo(json.getJSONObject("Lecture").getJSONObject("Specialty").optString("AssociationLogo"));
            // The existence check is keyed by lecture ID, so a record already stored keeps its
            // other fields and only bookmark and status are rewritten.
            if (db.columnExists(lecturemodel.getLectureid())) {
                db.updateBookMark(lecturemodel.getLectureid(), lecturemodel.getBookmark(), lecturemodel.getStatusfriendly());
                Log.d("Record ", "exisit");
            } else {
                // New rows are inserted with the current time and true as the third argument.
                db.insertUser(lecturemodel, new Date(), true);
                Log.d("Record ", "insert");
            }
        } catch (JSONException ex) {
            // Any JSON shape error ends here; nothing is saved for that lecture.
            Log.e("Insert ", ex.getMessage().toString());
        }

    }

    /**
     * AsyncTask version of the same fetch: onPreExecute shows a dialog, doInBackground runs a
     * blocking Apache HTTP GET, and onPostExecute applies the same logout, status and record rules
     * as result.
     */
    public class AttemptHttpGet extends AsyncTask<Integer, Void, String> {
        Context conActivity;
        String url;
        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        InputStream is = null;
        JSONObject jObj = null;
        String json = "";
        AdaptertoActivity ata;
        AdaptertoActivityNew ataNew;
        Fragment fragment;
        boolean header1, header2, header3;
        /**
         * Holds the 30000 ms connection and socket timeouts set in doInBackground.
         */
        HttpParams httpParameters, httptimeout;
        ProgressDialog progressDialog;
        List<Cookie> cookies;
        /**
         * position comes from the single Integer passed to execute.
         */
        int status_code, position = 0;
        String origin;
        private LectureModel model;

        /**
         * ata is cast from the fragment, which must implement AdaptertoActivity; the activity is
         * kept for the progress dialog.
         */
        public AttemptHttpGet(Activity conActivity, Fragment fragment, boolean header1, boolean header2, boolean header3, String url, LectureModel model, String origin) {
            this.conActivity = conActivity;
            this.url = url;
            this.fragment = fragment;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
            this.model = model;
            ata = (AdaptertoActivity) fragment;
        }

        /**
         * ata is cast from the activity; the fragment field stays null.
         */
        public AttemptHttpGet(Activity conActivity, boolean header1, boolean header2, boolean header3, String url, LectureModel model, String origin) {
            this.conActivity = conActivity;
            this.url = url;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
            this.model = model;
            ata = (AdaptertoActivity) conActivity;
        }

        /**
         * Stores no Context; ataNew is cast from the fragment, which must implement
         * AdaptertoActivityNew.
         */
        public AttemptHttpGet(Fragment fragment, boolean header1, boolean header2, boolean header3, String url, LectureModel model, String origin) {
            this.url = url;
            this.fragment = fragment;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
            this.model = model;
            ataNew = (AdaptertoActivityNew) fragment;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work and shows an indeterminate dialog
            // on conActivity.
            progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
        }

        @Override
        protected String doInBackground(Integer... params) {
            // execute must be given one Integer; with none, params[0] throws
            // ArrayIndexOutOfBoundsException.
            position = params[0];
                httpParameters = new BasicHttpParams();
                // Connection and read timeouts of 30000 ms each.
                int timeoutConnection = 30000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 30000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                HashMap<String, String> tokenMap = db.getSessionValues();
                if (tokenMap == null) {
                    // No stored session: onPostExecute sees "Logout" and opens the login screen.
                    return "Logout";
                } else {

                    String token = tokenMap.get("LDI_SESSION_NAME") + "=" + tokenMap.get("LDI_SESSION_ID") + ";" +
                            tokenMap.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + tokenMap.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" +
                            tokenMap.get("AUTH_LDI_PROD_ID_NAME") + "=" + tokenMap.get("AUTH_LDI_PROD_ID");
                    try {
                        EasyHttpClient httpClient = new EasyHttpClient();
                        HttpGet httpget = new HttpGet(url);
                        httpget.setParams(httpParameters);
                        // Each header flag adds one header: JSON content type, session cookie, API
                        // version.
                        if (header1)
                            httpget.setHeader("Content-Type", "application/json;charset=utf-8");
                        if (header2) {
                            httpget.addHeader("Cookie", token);

                        }
                        if (header3)
                            httpget.addHeader("ApiVersion", "v1.3");
                        HttpResponse response = httpClient.execute(httpget);
                        // Set before the body is read, so a failure while reading leaves a 200
                        // status with json still holding "".
                        status_code = response.getStatusLine().getStatusCode();
                        HttpEntity httpEntity = response.getEntity();
                        is = httpEntity.getContent();
                        // Reads the body as UTF-8 line by line, adding a newline after every line,
                        // including the last.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                        StringBuilder sb = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        is.close();
                        json = sb.toString();
                    }  catch (NullPointerException npe) {
                        npe.printStackTrace();
                        progressDialog.dismiss();
                    }catch (IOException e) {

                        progressDialog.dismiss();

                    } catch (Exception e) {
                        progressDialog.dismiss();
                    } finally {
                        // Closes the stream even after an error, without throwing.
                        UtilityFile.closeQuietly(is);
                    }
                    return json;
                }

        }

        @Override
        protected void onPostExecute(String value) {
            super.onPostExecute(value);
            // Dismisses the dialog if the background step did not already do so.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            if (value.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(getActivity());
                return;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(value);
                    if (jsonObject.has("Message")) {
                        String msg = jsonObject.getString("Message");
                        if (msg.equalsIgnoreCase("Authorization has been denied for this request.")) {

                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            UtilityFile.callLogin(getActivity());
                        }
                    }

                } catch (Exception ex) {
                    // Response is not a JSON object
                }
            }


            // Same rule as result: only a 200 reply for "Librery" is stored, and the one with the
            // last position triggers navigation.
            if (status_code == 200) {
                if (origin.equalsIgnoreCase("Librery")) {
                    insertLibreryRecord(value, model);
                    // downloadLectures belongs to the outer fragment, so this compares with the
                    // count replace built.
                    if (downloadLectures.size() == position) {
                        ata.navigate(value, origin);
                    }
                }

            }
        }

        /**
         * Same mapping as the outer insertLibreryRecord: same key rules, same bookmark scaling and
         * same update-or-insert choice.
         */
        private void insertLibreryRecord(String response, LectureModel arr) {
            Log.e("Librery ", "inserted");
            try {
                JSONObject json = new JSONObject(response);
                LectureModel lecturemodel = new LectureModel();
                String customer_id = json.optString("CustomerID");
                lecturemodel.setCustomerid(customer_id);
                lecturemodel.setLectureid(json.optString("LectureID"));
                String temp_bookmark = json.isNull("Bookmark") ? "" : json.optString("Bookmark");
                // Null or missing bookmark is stored as "0"; otherwise the value is parsed as a
                // long and multiplied by 1000.
                lecturemodel.setBookmark(temp_bookmark.isEmpty() ? ("" + 0 * 1000) : ("" + 1 * Long.parseLong(temp_bookmark) * 1000));
                lecturemodel.setIsArchived(json.optString("IsArchived"));
                lecturemodel.setCanDelete(json.optString("CanDelete"));
                lecturemodel.setStatusfriendly(json.optString("StatusFriendly"));
                lecturemodel.setAccessstatus(json.optInt("AccessStatus"));
                lecturemodel.setRating(json.optString("Rating"));
                lecturemodel.setName(json.getJSONObject("Lecture").optString("Name"));
                lecturemodel.setDisclaimers(json.getJSONObject("Lecture").optString("Disclaimers"));
                lecturemodel.setSummary(json.getJSONObject("Lecture").optString("Summary"));
                lecturemodel.setEducation_objectives(json.getJSONObject("Lecture").optString("Education_Objectives"));
                lecturemodel.setAcknowledgement(json.getJSONObject("Lecture").optString("Acknowledgement"));
                lecturemodel.setSuggested_reading(json.getJSONObject("Lecture").optString("Suggested_Reading"));
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date my_date = null;
                try {
                    my_date = format.parse(json.getJSONObject("Lecture").optString("PublicationDate"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                lecturemodel.setLength(json.getJSONObject("Lecture").optString("Length"));
                lecturemodel.setPartOfBoardReview(json.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));
                lecturemodel.setMediaPath(json.getJSONObject("Lecture").optString("MediaPath"));
                lecturemodel.setPublishdate(my_date);
                JSONArray speakers_array = json.getJSONObject("Lecture").getJSONArray("speakers");
                // Needs at least one speaker, else JSONException and no record.
                lecturemodel.setSpeakername(speakers_array.getJSONObject(0).optString("SpeakerName"));
                lecturemodel.setSpeakerguid(json.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("Guid"));
                lecturemodel.setCredits(json.getJSONObject("Lecture").optString("Credits"));
                lecturemodel.setLength(json.getJSONObject("Lecture").optString("Length"));
                lecturemodel.setPartOfBoardReview(json.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));
                lecturemodel.setMediaPath(json.getJSONObject("Lecture").optString("MediaPath"));
                lecturemodel.setSpecialityname(json.getJSONObject("Lecture").getJSONObject("Specialty").optString("Name"));
                lecturemodel.setSpecialityguid(json.getJSONObject("Lecture").getJSONObject("Specialty").optString("Guid"));
                JSONArray Topics_array = json.getJSONObject("Lecture").getJSONArray("Topics");
                ArrayList<TopicModel> tpm = new ArrayList<TopicModel>();
                for (int h = 0; h < Topics_array.length(); h++) {
                    TopicModel tpmodel = new TopicModel();
                    tpmodel.setTopicname(json.getJSONObject("Lecture").getJSONArray("Topics").getJSONObject(h).optString("Name"));
                    tpmodel.setTopicguid(json.getJSONObject("Lecture").getJSONArray("Topics").getJSONObject(h).optString("Guid"));
                    tpm.add(tpmodel);
                }
                lecturemodel.setArrtopicmodels(tpm);
                JSONArray Qualifies_array = json.getJSONObject("Lecture").getJSONArray("Qualifies");
                ArrayList<QualifiesModel> qfm = new ArrayList<QualifiesModel>();
                for (int h = 0; h < Qualifies_array.length(); h++) {
                    QualifiesModel qfmodel = new QualifiesModel();
                    qfmodel.setQualifiesname(json.getJSONObject("Lecture").getJSONArray("Qualifies").getJSONObject(h).optString("Name"));
                    qfmodel.setQualifiesguid(json.getJSONObject("Lecture").getJSONArray("Qualifies").getJSONObject(h).optString("Guid"));
                    qfm.add(qfmodel);
                }
                lecturemodel.setArrqualifymodels(qfm);
                if (json.getJSONObject("Lecture").getJSONObject("Specialty").optBoolean("IsCoBranded")) {
                    lecturemodel.setIs_cobrand("1");
                } else {
                    lecturemodel.setIs_cobrand("0");
                }
                lecturemodel.setBrand_logo(json.getJSONObject("Lecture").getJSONObject("Specialty").optString("BrandLogo"));
                lecturemodel.setAssociation_logo(json.getJSONObject("Lecture").getJSONObject("Specialty").optString("AssociationLogo"));
                // An existing lecture only gets its bookmark and status updated.
                if (db.columnExists(lecturemodel.getLectureid())) {
                    db.updateBookMark(lecturemodel.getLectureid(), lecturemodel.getBookmark(), lecturemodel.getStatusfriendly());
                    Log.d("Record ", "exisit");
                } else {
                    db.insertUser(lecturemodel, new Date(), true);
                    Log.d("Record ", "insert");
                }
            } catch (JSONException ex) {
                Log.e("Insert ", ex.getMessage().toString());
            }
        }
    }

    //Retrofit implementation start

    private void createPlayList(RequestBody requestBody, String token, String origin) {
        // With no network only the offline message is shown and no request is sent.
        if (UtilityFile.isNetworkAvailable(getContext())) {
            try {
                // Each reply path below dismisses this progress bar.
                UtilityFile.showProgressBar(getContext());
                // Retrofit enqueues the call; on Android its callbacks run on the main thread, so
                // they can touch views directly.
                RetrofitInstance.getInstance().apiInterface.createPlaylist(requestBody, token).
                        enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                                // A reply that arrives after the screen is gone (its activity destroyed) is ignored.
                                if (getContext() == null) {
                                    return;
                                }
                                // A success reply's body is read once as a string and passed to
                                // replace with origin "createplaylist".
                                if (response.isSuccessful() && response.body() != null) {
                                    UtilityFile.disMissProgressBar();
                                    try {
                                        String responsedata = response.body().string();
                                        replace(responsedata, origin);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else{
                                    UtilityFile.disMissProgressBar();
                                    // A 401 reply opens the login screen; other failures show the
                                    // server's error body.
                                    if (response.code() == 401){
                                        UtilityFile.callLogin(requireContext());
                                    }else{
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
                                // Network failures only log and hide the progress bar; the user
                                // gets no message.
                                Log.d("responceerror", String.valueOf(t.getMessage()));
                                UtilityFile.disMissProgressBar();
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
     * Sends the lectures-to-playlists body; a success reply shows a toast, runs the local updates
     * in replace and logs an analytics event.
     */
    private void addToCreatePlayList(RequestBody requestBody, String token, String origin) {
        if (UtilityFile.isNetworkAvailable(getContext())) {
            try {
                UtilityFile.showProgressBar(getContext());
                RetrofitInstance.getInstance().apiInterface.addCreatePlaylist(requestBody, token).
                        enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                                // A reply that arrives after the screen is gone (its activity destroyed) is ignored.
                                if (getContext() == null) {
                                    return;
                                }
                                if (response.isSuccessful() && response.body() != null) {
                                    UtilityFile.disMissProgressBar();
                                    try {
                                        Toast.makeText(requireContext(),"Lecture added to playlist",Toast.LENGTH_SHORT).show();
                                        // The body is read but not parsed; success alone drives
                                        // what follows.
                                        String responsedata = response.body().string();
                                        // The literal "lectureaddedtoplaylist" as value selects
                                        // replace's second branch; origin is passed through.
                                        replace("lectureaddedtoplaylist", origin);
                                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
                                        // The event is logged with an empty parameter bundle.
                                        Bundle bundle = new Bundle();
                                        mFirebaseAnalytics.logEvent("lib_manage_add_to_playlist", bundle);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    UtilityFile.disMissProgressBar();
                                    // Same error handling as createPlayList: 401 leads to login,
                                    // other errors show the error body.
                                    if (response.code() == 401){
                                        UtilityFile.callLogin(requireContext());
                                    }else{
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
                                Log.d("responceerror", String.valueOf(t.getMessage()));
                                UtilityFile.disMissProgressBar();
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
     * Fetches one lecture's library record and passes it to result with its HTTP code and the
     * given position.
     */
    private void getLibarires(int lectureID, String token, String origin, LectureModel model, int position) {
        if (UtilityFile.isNetworkAvailable(getContext())) {
            try {
                UtilityFile.showProgressBar(getContext());
                RetrofitInstance.getInstance().apiInterface.getLibraries(lectureID, token).
                        enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    try {
                                        String responsedata = response.body().string();
                                        // response.raw().code() is the real HTTP status, and
                                        // result only stores the record when it is exactly 200.
                                        result(responsedata, response.raw().code(), origin, model, position);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // The progress bar is dismissed after result has handled the
                                    // body.
                                    UtilityFile.disMissProgressBar();
                                } else {
                                    // Unsuccessful replies are only logged; no record is saved and
                                    // result is not called, so the last-position check never runs
                                    // for that reply.
                                    UtilityFile.disMissProgressBar();
                                    try {
                                        Log.d("responcer",response.errorBody().string());
                                    } catch (IOException e) {
                                        e.printStackTrace();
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
                Log.d("error", Objects.requireNonNull(e.getMessage()));
            }
        } else {
            UtilityFile.showOfflineToastMessage(getContext());
        }
    }

    /**
     * Builds the session cookie string sent as the token with each Retrofit call.
     */
    private String getToken() {
        String token;
        HashMap<String, String> tokenMap = db.getSessionValues();
        if (tokenMap == null) {
            // No stored session gives an empty token; the request is still sent with it.
            return "";
        } else {
             // Three name=value pairs joined by ";", read from the session map; a missing key
             // appears as the text "null".
             token = tokenMap.get("LDI_SESSION_NAME") + "=" + tokenMap.get("LDI_SESSION_ID") + ";" +
                    tokenMap.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + tokenMap.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" +
                    tokenMap.get("AUTH_LDI_PROD_ID_NAME") + "=" + tokenMap.get("AUTH_LDI_PROD_ID");
        }
        return token;
    }


}
