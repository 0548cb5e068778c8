/*
 * Shows one group of playlists in a vertical list and lets the user create a new playlist from a
 * dialog. onCreateView reads the group title and count from shared preferences, sorts the matching
 * static list in Constants in place and hands it to CreatedPlaylistAdapter. Creation posts JSON
 * through createPlayList; a successful response goes to replace, which builds a PlaylistModel,
 * adds it to the adapter and the shared all-playlists list, then rebuilds the per-creator lists in
 * Constants. The adapter calls navigate with a type string: "playall" types parse a playlist's
 * lectures, from the response when online or from the local cache when offline, then start the
 * player or the download service, while "DELETE" refreshes the count. The static lists in
 * Constants are changed in place and shared with the rest of the app, so their order and contents
 * outlive this fragment.
 */
package Fragments;

import Adapters.CreatedPlaylistAdapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import commonutil.Constants;

import database.DBHelper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;
import java.util.StringTokenizer;

import models.LectureModel;
import models.PlaylistModel;
import models.QualifiesModel;
import models.TopicModel;

import mvp.views.AdaptertoActivity;
import mvp.views.PostResultInterface;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.norradex.continuum.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sync.DownloadService;

import util.PreferencesManager;
import util.UtilityFile;

/**
 * Serves three roles: click listener for its own back and create views, PostResultInterface
 * receiver whose replace handles the create response, and AdaptertoActivity target that
 * CreatedPlaylistAdapter calls through navigate. The host activity must also implement
 * AdaptertoActivity, because onCreateView casts it to that type.
 */
public class CreatedPlaylistFragment extends Fragment implements View.OnClickListener, PostResultInterface, AdaptertoActivity {
    /**
     * Bundle keys under which newInstance stores its two string arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    ImageView created_playlist_back;
    RecyclerView created_playlist;
    TextView createdplaylistname, countofplaylist, tv_create_playlist;
    /**
     * Raw count string read from preferences and shown with " Playlists" appended, so "7" displays
     * as "7 Playlists".
     */
    String count;
    LinearLayout bottom_player, info_layout;
    /**
     * Host activity seen as AdaptertoActivity; back navigation and player start are routed through
     * it.
     */
    AdaptertoActivity aa;
    /**
     * pkg_name is set in onCreateView and chooses the sort order both there and in replace:
     * case-insensitive name order for the membership package, newest created date first for any
     * other package.
     */
    String type = "", pkg_name = "";
    /**
     * Scratch lists that replace fills by creator and then publishes into the static category
     * lists in Constants.
     */
    ArrayList<PlaylistModel> norradex_playlists, usercreated_playists, board_playists;
    /**
     * Singleton helper fetched in onCreateView; navigate uses it, so navigate must not run before
     * the view has been created.
     */
    private DBHelper db;

    /**
     * Factory that stores both parameters in the arguments bundle, so the system can restore them
     * when it recreates the fragment.
     */
    public static CreatedPlaylistFragment newInstance(String param1, String param2) {
        CreatedPlaylistFragment fragment = new CreatedPlaylistFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declares that this fragment contributes to the host's options menu.
        setHasOptionsMenu(true);
        getArguments();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.created_playist_layout, container, false);
        // Throws ClassCastException if the host activity does not implement AdaptertoActivity.
        aa = (AdaptertoActivity) getActivity();
        this.db = DBHelper.getInstance(getContext());
        // info_screen and info_layout belong to the activity's layout, not this fragment's, so
        // they are looked up through getActivity() and hidden while this screen is shown.
        ImageView info = getActivity().findViewById(R.id.info_screen);
        info.setVisibility(View.GONE);
        ArrayList<String> options = new ArrayList<>();
        options.add("All Playlists");
        options.add("Example Publisher Created Playlists");
        options.add("My Playlists");
        options.add("Board Reviews");
        info_layout = getActivity().findViewById(R.id.info_layout);
        info_layout.setVisibility(View.GONE);
        created_playlist_back = v.findViewById(R.id.created_playlist_back);
        created_playlist_back.setOnClickListener(this);
        bottom_player = getActivity().findViewById(R.id.bottom_player);

        createdplaylistname = v.findViewById(R.id.createdplaylistname);
        countofplaylist = v.findViewById(R.id.countofplaylist);
        tv_create_playlist = v.findViewById(R.id.tv_create_playlist);
        created_playlist = v.findViewById(R.id.created_playlist);
        // Vertical, non-reversed list; setHasFixedSize tells RecyclerView that adapter changes do
        // not alter the RecyclerView's own size.
        RecyclerView.LayoutManager lManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        created_playlist.setLayoutManager(lManager);
        created_playlist.setHasFixedSize(true);

        // create_myplaylist is a one-shot flag: it is consumed and reset here, so the create
        // button appears only on the first view creation after something else set it. A later view
        // recreation, for example after rotation, hides the button again.
        if (Constants.create_myplaylist) {
            tv_create_playlist.setVisibility(View.VISIBLE);
            Constants.create_myplaylist = false;
        } else {
            tv_create_playlist.setVisibility(View.GONE);
        }
        tv_create_playlist.setOnClickListener(this);
        // The title saved before navigating here decides which static list is shown below, and the
        // saved count is displayed as given rather than computed from the list.
        createdplaylistname.setText(Constants.getStringFromSP(getActivity(), "SELECTED_PLAYLIST_NAME"));
        count = Constants.getStringFromSP(getActivity(), "SELECTED_PLAYLIST_COUNT");
        countofplaylist.setText(count + " Playlists");

        // The title is compared case-insensitively against four fixed strings; a title that
        // matches none of them leaves the RecyclerView without an adapter.
        String name = createdplaylistname.getText().toString();
        pkg_name = getActivity().getPackageName();
        // Each branch below sorts the static list itself in place, so every other reader of that
        // Constants list sees the new order afterwards.
        if (name.equalsIgnoreCase("All Playlists")) {
            if (pkg_name.equalsIgnoreCase("org.norradex.membership")) {
                if (Constants.arr_playlist_model != null) {
                    // Membership package: case-insensitive name order, so "beta" sorts before
                    // "Cardio" even though plain compareTo would put the capital letter first.
                    Collections.sort(Constants.arr_playlist_model, new Comparator<PlaylistModel>() {
                        public int compare(PlaylistModel a1, PlaylistModel a2) {
                            return a1.getPlaylist_name().toLowerCase().compareTo(a2.getPlaylist_name().toLowerCase());
                        }
                    });
                }
            } else {
                // Comparing a2 to a1 reverses natural Date order, so a playlist with a later
                // created date sorts ahead of one with an earlier date.
                if (Constants.arr_playlist_model != null) {
                    Collections.sort(Constants.arr_playlist_model, new Comparator<PlaylistModel>() {
                        public int compare(PlaylistModel a1, PlaylistModel a2) {
                            return a2.getCreateddate().compareTo(a1.getCreateddate());
                        }
                    });
                }
            }
            // The adapter receives the shared list object itself, the fragment as its callback
            // target and the title, so its changes touch Constants.arr_playlist_model directly.
            created_playlist.setAdapter(new CreatedPlaylistAdapter(getActivity(), this, Constants.arr_playlist_model, name));
        } else if (name.equalsIgnoreCase("Example Publisher Created Playlists")) {
            if (pkg_name.equalsIgnoreCase("org.norradex.membership")) {
                if (Constants.adf_arr_playlist_model != null) {
                    Collections.sort(Constants.adf_arr_playlist_model, new Comparator<PlaylistModel>() {
                        public int compare(PlaylistModel a1, PlaylistModel a2) {
                            return a1.getPlaylist_name().toLowerCase().compareTo(a2.getPlaylist_name().toLowerCase());
                        }
                    });
                }
            } else {
                if (Constants.adf_arr_playlist_model != null) {
                    Collections.sort(Constants.adf_arr_playlist_model, new Comparator<PlaylistModel>() {
                        public int compare(PlaylistModel a1, PlaylistModel a2) {
                            return a2.getCreateddate().compareTo(a1.getCreateddate());
                        }
                    });
                }
            }
            created_playlist.setAdapter(new CreatedPlaylistAdapter(getActivity(), this, Constants.adf_arr_playlist_model, name));
        } else if (name.equalsIgnoreCase("My Playlists")) {
            if (pkg_name.equalsIgnoreCase("org.norradex.membership")) {
                if (Constants.user_arr_playlist_model != null) {
                    Collections.sort(Constants.user_arr_playlist_model, new Comparator<PlaylistModel>() {
                        public int compare(PlaylistModel a1, PlaylistModel a2) {
                            return a1.getPlaylist_name().toLowerCase().compareTo(a2.getPlaylist_name().toLowerCase());
                        }
                    });
                }
            } else {
                if (Constants.user_arr_playlist_model != null) {
                    Collections.sort(Constants.user_arr_playlist_model, new Comparator<PlaylistModel>() {
                        public int compare(PlaylistModel a1, PlaylistModel a2) {
                            return a2.getCreateddate().compareTo(a1.getCreateddate());
                        }
                    });
                }
            }
            created_playlist.setAdapter(new CreatedPlaylistAdapter(getActivity(), this, Constants.user_arr_playlist_model, name));
        } else if (name.equalsIgnoreCase("Board Reviews")) {
            if (pkg_name.equalsIgnoreCase("org.norradex.membership")) {
                Collections.sort(Constants.boardreview_arr_playlist_model, new Comparator<PlaylistModel>() {
                    public int compare(PlaylistModel a1, PlaylistModel a2) {
                        return a1.getPlaylist_name().toLowerCase().compareTo(a2.getPlaylist_name().toLowerCase());
                    }
                });
            } else {
                Collections.sort(Constants.boardreview_arr_playlist_model, new Comparator<PlaylistModel>() {
                    public int compare(PlaylistModel a1, PlaylistModel a2) {
                        return a2.getCreateddate().compareTo(a1.getCreateddate());
                    }
                });
            }
            created_playlist.setAdapter(new CreatedPlaylistAdapter(getActivity(), this, Constants.boardreview_arr_playlist_model, name));
        }
        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.created_playlist_back:
                // The activity receives "createdplaylistback" as both arguments and decides where
                // back leads.
                aa.navigate("createdplaylistback", "createdplaylistback");
                break;
            case R.id.tv_create_playlist:
                // The dialog is built from create_playlist_dialoglayout; its views are looked up
                // in the inflated view after show, and it can be dismissed by touching outside it.
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater1 = getActivity().getLayoutInflater();
                View dialog1 = inflater1.inflate(R.layout.create_playlist_dialoglayout, null);
                alert.setView(dialog1);
                final AlertDialog alertDialog1 = alert.create();
                alertDialog1.setCanceledOnTouchOutside(true);
                alertDialog1.show();

                TextView playlist_cancel = dialog1.findViewById(R.id.playlist_cancel);
                EditText playlistname = dialog1.findViewById(R.id.playlistname);
                Button submit = dialog1.findViewById(R.id.submit_createplaylist);
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The trimmed name must be non-empty, so "   " is rejected with a toast
                        // and the dialog stays open. An accepted name is sent untrimmed, so "
                        // Cardio " keeps its spaces.
                        if (!TextUtils.isEmpty(playlistname.getText().toString().trim())) {
                            if (UtilityFile.isNetworkAvailable(getContext())) {
                                String playlist = playlistname.getText().toString();
                                try {
                                    // Request body is {"Playlist":{"Name":name},"Lectures":[]}, so
                                    // the playlist is created with no lectures.
                                    JSONObject dataObject = new JSONObject();
                                    dataObject.put("Name", playlist);
                                    JSONObject postdata = new JSONObject();
                                    JSONArray lec = new JSONArray();
                                    postdata.put("Playlist", dataObject);
                                    postdata.put("Lectures", lec);
                                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postdata.toString());
                                    // "detailcreateplaylist" is passed through to the response
                                    // callback, where it selects the creation branch of replace.
                                    createPlayList(body, UtilityFile.getToken(getContext()), "detailcreateplaylist");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                no_internet_alert();
                            }
                            // The dialog closes for any non-empty name, whether the request was
                            // sent or the offline alert was shown; the request itself finishes
                            // asynchronously.
                            alertDialog1.dismiss();
                        } else {
                            Toast.makeText(getActivity(), "Enter Playlist Name", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                playlist_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog1.dismiss();
                    }
                });
                 break;
        }
    }

    /**
     * Reuses the zerocredits dialog layout and replaces its message and button text with an
     * offline notice.
     */
    private void no_internet_alert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialog = inflater.inflate(R.layout.zerocredits, null);
        alert.setView(dialog);
        final AlertDialog alertDialog = alert.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        TextView ok_btn = dialog.findViewById(R.id.tv_dismiss);
        TextView message_title = dialog.findViewById(R.id.tv_alert_message);
        message_title.setText("This functionality is available online only. Please connect to the Internet.");
        ok_btn.setText("OK");
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void replace(String result, String type) {
        if (type.equalsIgnoreCase("detailcreateplaylist")) {
            try {
                JSONObject object = new JSONObject(result);
                PlaylistModel model = new PlaylistModel();
                // Only the yyyy-MM-dd prefix is read, because DateFormat.parse(String) does not
                // need to consume the whole string, so a value with a time part after the date
                // still parses. A missing or unparseable value leaves the created date null.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date datenew = null;
                try {
                    datenew = sdf.parse(object.optString("CreatedDate"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                model.setCreateddate(datenew);
                String name = object.optString("Name");
                model.setPlaylist_name(name);
                // optString and optInt yield "" and 0 for missing keys, so a response without
                // CreatedBy gives 0 and the playlist is filed with the user's own lists below.
                model.setPlaylist_total(object.optString("Total"));
                model.setType(object.optInt("Type"));
                model.setId(object.optInt("ID"));
                model.setCreatedby(object.optInt("CreatedBy"));
                model.setAutoplay(object.optString("Autoplay"));

                // Appended to the shared all-playlists list, which the category rebuild below
                // reads.
                Constants.arr_playlist_model.add(model);
                // The adapter's current list is copied with the new model first, then sorted with
                // the same order onCreateView used, so the new playlist lands in its sorted place
                // rather than always on top.
                CreatedPlaylistAdapter recyclerAdapter = (CreatedPlaylistAdapter) created_playlist.getAdapter();
                ArrayList<PlaylistModel> list = recyclerAdapter.getPlayLists();
                ArrayList<PlaylistModel> newList = new ArrayList<>();
                newList.add(model);
                for (int i = 0; i < list.size(); i++) {
                    newList.add(list.get(i));
                }
                if (pkg_name.equalsIgnoreCase("org.norradex.membership")) {
                    Collections.sort(newList, new Comparator<PlaylistModel>() {
                        public int compare(PlaylistModel a1, PlaylistModel a2) {
                            return a1.getPlaylist_name().toLowerCase().compareTo(a2.getPlaylist_name().toLowerCase());
                        }
                    });
                } else {
                    Collections.sort(newList, new Comparator<PlaylistModel>() {
                        public int compare(PlaylistModel a1, PlaylistModel a2) {
                            return a2.getCreateddate().compareTo(a1.getCreateddate());
                        }
                    });
                }
                // The adapter gets the merged list and the count is taken from its size, so four
                // existing playlists plus the new one show "5 Playlists".
                recyclerAdapter.add(newList);
                countofplaylist.setText(newList.size() + " Playlists");
                Toast.makeText(getActivity(), "Playlist Created " + name, Toast.LENGTH_SHORT).show();
                // Records in preferences that a playlist was created.
                PreferencesManager.getInstance(getActivity()).setBooleanToSP("PLAYLIST_CREATE", true);
                norradex_playlists = new ArrayList<>();
                usercreated_playists = new ArrayList<>();
                board_playists = new ArrayList<>();
                // CreatedBy 1 goes to the publisher's lists, 0 to the user's own lists and 2 to Board
                // Reviews. Any other value lands in no category list. The lists are replaced, not
                // appended to, so each pass gives the same result.
                for (int i = 0; i < Constants.arr_playlist_model.size(); i++) {
                    int createdby = Constants.arr_playlist_model.get(i).getCreatedby();
                    if (createdby == 1) {
                        norradex_playlists.add(Constants.arr_playlist_model.get(i));
                    } else if (createdby == 0) {
                        usercreated_playists.add(Constants.arr_playlist_model.get(i));
                    } else if (createdby == 2) {
                        board_playists.add(Constants.arr_playlist_model.get(i));
                    }
                }
                Constants.adf_arr_playlist_model = norradex_playlists;
                Constants.user_arr_playlist_model = usercreated_playists;
                Constants.boardreview_arr_playlist_model = board_playists;

                norradex_playlists = new ArrayList<>();
                usercreated_playists = new ArrayList<>();
                board_playists = new ArrayList<>();
                for (int i = 0; i < Constants.arr_playlist_model.size(); i++) {
                    int createdby = Constants.arr_playlist_model.get(i).getCreatedby();
                    if (createdby == 1) {
                        norradex_playlists.add(Constants.arr_playlist_model.get(i));
                    } else if (createdby == 0) {
                        usercreated_playists.add(Constants.arr_playlist_model.get(i));
                    } else if (createdby == 2) {
                        board_playists.add(Constants.arr_playlist_model.get(i));
                    }
                }
                Constants.adf_arr_playlist_model = norradex_playlists;
                Constants.user_arr_playlist_model = usercreated_playists;
                Constants.boardreview_arr_playlist_model = board_playists;

                norradex_playlists = new ArrayList<>();
                usercreated_playists = new ArrayList<>();
                board_playists = new ArrayList<>();
                for (int i = 0; i < Constants.arr_playlist_model.size(); i++) {
                    int createdby = Constants.arr_playlist_model.get(i).getCreatedby();
                    if (createdby == 1) {
                        norradex_playlists.add(Constants.arr_playlist_model.get(i));
                    } else if (createdby == 0) {
                        usercreated_playists.add(Constants.arr_playlist_model.get(i));
                    } else if (createdby == 2) {
                        board_playists.add(Constants.arr_playlist_model.get(i));
                    }
                }
                Constants.adf_arr_playlist_model = norradex_playlists;
                Constants.user_arr_playlist_model = usercreated_playists;
                Constants.boardreview_arr_playlist_model = board_playists;
            } catch (JSONException e) {

            }
        } else if (result.equalsIgnoreCase("lectureaddedtoplaylist")) {
            // nothing to do here
        }
    }

    @Override
    public void navigate(String json, String type) {
        // The type is split on "-": with more than two tokens the second is taken as the playlist
        // name and the third as its id, so "playall-Cardio-42" gives "Cardio" and "42". With two
        // or fewer tokens the defaults "PlayList" and "" stay, and a name containing "-" shifts
        // the tokens, so "playall-A-B-42" gives name "A" and id "B".
        if (type.contains("playall")) {
            StringTokenizer tokenizer = new StringTokenizer(type, "-");
            String currentPlaylistName = "PlayList";
            String currentPlaylistId = "";
            if (tokenizer.countTokens() > 2) {
                tokenizer.nextToken();
                currentPlaylistName = tokenizer.nextToken();
                currentPlaylistId = tokenizer.nextToken();
            }
            // The cache key comes from preferences, not from the id parsed out of the type string;
            // the two ids are used for different tables.
            String SELECTED_PLAYLIST_ID = Constants.getStringFromSP(getActivity(), "SELECTED_INDIVIDUAL_PLAYLIST_ID");
            ArrayList<LectureModel> arr_lecture_model = new ArrayList<>();
            try {
                JSONArray jsonArray = null;
                // Online, json must be an object with a "Lectures" array, which is rewrapped as
                // {"singleList":[...]} and cached under the selected id so the offline branch can
                // read it back. Offline, the json argument is ignored and a missing cache entry
                // leaves jsonArray null, so no lectures are loaded.
                if (UtilityFile.isNetworkAvailable(getContext())) {
                    JSONObject lectureObject = new JSONObject(json);
                    jsonArray = lectureObject.getJSONArray("Lectures");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("singleList", jsonArray);
                    String lecture_json = jsonObject.toString();
                    boolean insert = db.inser_individual_list(SELECTED_PLAYLIST_ID, lecture_json);
                    // A failed cache insert only shows a toast; parsing continues from the array
                    // already in memory.
                    if (!insert) {
                        Toast.makeText(getContext(), "Please try again", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String individualList = db.getlist_individual(SELECTED_PLAYLIST_ID);
                    if (individualList != null) {
                        JSONObject jsonObject = new JSONObject(individualList);
                        jsonArray = jsonObject.getJSONArray("singleList");
                    }
                }
                if (jsonArray != null) {
                    String lectureIdString = "";
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject lecture = jsonArray.getJSONObject(i);
                        LectureModel models = new LectureModel();
                        models.setCustomerid(lecture.optString("CustomerID"));
                        models.setLectureid(lecture.optString("LectureID"));
                        String bookmarkString = lecture.optString("Bookmark");
                        // Bookmark arrives in seconds and is stored in milliseconds, e.g. "90"
                        // becomes "90000". An empty, null or non-numeric value falls back to 0;
                        // a decimal is cut to whole seconds.
                        Long bookmarkLong = 0L;
                        if (!bookmarkString.isEmpty()) {
                            bookmarkLong = lecture.optLong("Bookmark");
                        }
                        long timeInMilliseconds = bookmarkLong * 1000L;
                        models.setBookmark(timeInMilliseconds + "");
                        models.setIsArchived(lecture.optString("IsArchived"));
                        models.setCanDelete(lecture.optString("CanDelete"));
                        models.setStatusfriendly(lecture.optString("StatusFriendly"));
                        models.setAccessstatus(lecture.optInt("AccessStatus"));
                        models.setRating(lecture.optString("Rating"));
                        // Scalar fields use opt* and fall back to empty values, but the nested
                        // "Lecture", "Specialty", "speakers", "Topics" and "Qualifies" entries use
                        // get*. If any is missing, a JSONException jumps to the catch below:
                        // lectures parsed so far stay in the list, but the playlist link is not
                        // stored.
                        models.setName(lecture.getJSONObject("Lecture").optString("Name"));
                        models.setDisclaimers(lecture.getJSONObject("Lecture").optString("Disclaimers"));
                        models.setSummary(lecture.getJSONObject("Lecture").optString("Summary"));
                        models.setEducation_objectives(lecture.getJSONObject("Lecture").optString("Education_Objectives"));
                        models.setAcknowledgement(lecture.getJSONObject("Lecture").optString("Acknowledgement"));
                        models.setSuggested_reading(lecture.getJSONObject("Lecture").optString("Suggested_Reading"));
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date datenew = null;
                        try {
                            // A missing or unparseable publication date leaves the publish date
                            // null.
                            datenew = sdf.parse(lecture.getJSONObject("Lecture").optString("PublicationDate"));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        models.setLength(lecture.getJSONObject("Lecture").optString("Length"));
                        models.setPartOfBoardReview(lecture.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));
                        models.setMediaPath(lecture.getJSONObject("Lecture").optString("MediaPath"));
                        models.setPublishdate(datenew);
                        // Only the first speaker is kept; with no speakers the name is set to ""
                        // and the speaker guid is left unset.
                        if (lecture.getJSONObject("Lecture").getJSONArray("speakers").length() > 0) {
                            models.setSpeakername(lecture.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("SpeakerName"));
                        } else {
                            models.setSpeakername("");
                        }

                        if (lecture.getJSONObject("Lecture").getJSONArray("speakers").length() > 0) {
                            models.setSpeakerguid(lecture.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("Guid"));
                        }
                        models.setCredits(lecture.getJSONObject("Lecture").optString("Credits"));
                        models.setLength(lecture.getJSONObject("Lecture").optString("Length"));
                        models.setPartOfBoardReview(lecture.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));
                        models.setMediaPath(lecture.getJSONObject("Lecture").optString("MediaPath"));
                        models.setSpecialityname(lecture.getJSONObject("Lecture").getJSONObject("Specialty").optString("Name"));
                        models.setSpecialityguid(lecture.getJSONObject("Lecture").getJSONObject("Specialty").optString("Guid"));

                        JSONArray topics = lecture.getJSONObject("Lecture").getJSONArray("Topics");
                        ArrayList<TopicModel> arrtopicmodels = new ArrayList<>();
                        for (int j = 0; j < topics.length(); j++) {
                            TopicModel topicsmodel = new TopicModel();
                            topicsmodel.setTopicname(lecture.getJSONObject("Lecture").getJSONArray("Topics").getJSONObject(j).optString("Name"));
                            topicsmodel.setTopicguid(lecture.getJSONObject("Lecture").getJSONArray("Topics").getJSONObject(j).optString("Guid"));
                            arrtopicmodels.add(topicsmodel);
                        }
                        models.setArrtopicmodels(arrtopicmodels);

                        JSONArray qualifies = lecture.getJSONObject("Lecture").getJSONArray("Qualifies");
                        ArrayList<QualifiesModel> arrqualifiesmodel = new ArrayList<>();
                        for (int k = 0; k < qualifies.length(); k++) {
                            QualifiesModel qualmodels = new QualifiesModel();
                            qualmodels.setQualifiesname(lecture.getJSONObject("Lecture").getJSONArray("Qualifies").getJSONObject(k).optString("Name"));
                            qualmodels.setQualifiesguid(lecture.getJSONObject("Lecture").getJSONArray("Qualifies").getJSONObject(k).optString("Guid"));
                            arrqualifiesmodel.add(qualmodels);
                        }
                        models.setArrqualifymodels(arrqualifiesmodel);

                        // The IsCoBranded boolean is stored as the string "1" or "0".
                        boolean cobrand = lecture.getJSONObject("Lecture").getJSONObject("Specialty").optBoolean("IsCoBranded");
                        if (!cobrand) {
                            models.setIs_cobrand("0");
                        } else {
                            models.setIs_cobrand("1");
                        }
                        models.setBrand_logo(lecture.getJSONObject("Lecture").getJSONObject("Specialty").optString("BrandLogo"));
                        models.setAssociation_logo(lecture.getJSONObject("Lecture").getJSONObject("Specialty").optString("AssociationLogo"));

                        // The lecture id decides between insert and update: an unknown lecture is
                        // inserted with the current time, while a known one only gets its bookmark
                        // and status refreshed.
                        if (!db.columnExists(models.getLectureid())) {
                            db.insertUser(models, new Date(), true);
                        } else {
                            db.updateBookMark(models.getLectureid(), models.getBookmark(), models.getStatusfriendly());
                        }
                        arr_lecture_model.add(models);
                        // Builds a comma-separated id list, e.g. "12,15,20", without a leading
                        // comma.
                        if (lectureIdString.isEmpty()) {
                            lectureIdString = models.getLectureid();
                        } else {
                            lectureIdString += "," + models.getLectureid();
                        }
                    }

                    // Links the lecture ids to the playlist id parsed from the type; it runs only
                    // after every lecture in the array has parsed without an exception.
                    db.AddLectureToPlayListInsert(currentPlaylistId, lectureIdString);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs even after a parse failure, so the audio list may then be empty or partial. The
            // search list is cleared, and playback starts at position 0, also saved to preferences
            // as the string "0".
            Constants.search_lecture_model = new ArrayList<>();
            Constants.audio_lecture_model = arr_lecture_model;
            Constants.SELECTED_LECTURE_POSITION = 0;
            Constants.setStringToSP(getActivity(), "lectureposition", String.valueOf(Constants.SELECTED_LECTURE_POSITION));
            if (arr_lecture_model.size() > 0) {
                int first = 0;
                // "playall-play" starts the player at the first lecture; any other playall type
                // queues all lectures for download instead.
                if (type.contains("playall-play")) {
                    aa.navigate("audioplayer_auto", arr_lecture_model.get(first).getLectureid());
                } else {
                    if (arr_lecture_model.size() > 0) {
                        // Maps each lecture id to its media URL built from that id; a duplicate id
                        // collapses into one entry.
                        HashMap<String, String> lecture_map = new HashMap<>();
                        for (int i = 0; i < arr_lecture_model.size(); i++) {
                            String url = "https://media.example/services/library/media/?id=" + arr_lecture_model.get(i).getLectureid();
                            lecture_map.put(arr_lecture_model.get(i).getLectureid(), url);
                        }
                        // Start downloading only when the service is idle
                        if (DownloadService.getState() == 0) {
                            Intent downloadIntent = new Intent(getActivity(), DownloadService.class);
                            downloadIntent.putExtra("AUDIO_URLS", lecture_map);
                            // The playlist name and id parsed from the type go to the service with
                            // the URL map, under the "music.action.start" action.
                            downloadIntent.putExtra("playlist", currentPlaylistName);
                            downloadIntent.putExtra("playlistid", currentPlaylistId);
                            downloadIntent.setAction("music.action.start");
                            getActivity().startService(downloadIntent);
                        }
                    }
                }
            }
        } else if (type.equalsIgnoreCase("DELETE")) {
            // The adapter has already changed its list, so only the count text is refreshed from
            // the list's current size.
            CreatedPlaylistAdapter recyclerAdapter = (CreatedPlaylistAdapter) created_playlist.getAdapter();
            ArrayList<PlaylistModel> list = recyclerAdapter.getPlayLists();
            countofplaylist.setText(list.size() + " Playlists");
        }
    }

    /**
     * Posts the create request asynchronously; the progress bar shown here is dismissed in every
     * callback path, and the offline case only shows a toast.
     */
    private void createPlayList(RequestBody data, String sessiontoken, String replace_type) {
        if (UtilityFile.isNetworkAvailable(getContext())) {
            try {
                UtilityFile.showProgressBar(getContext());
                Call<ResponseBody> call = RetrofitInstance.getInstance().apiInterface.createPlaylist(data, sessiontoken);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Retrofit on Android runs this callback on the main thread, so replace
                        // can update views directly. The body string can be read only once.
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String responseString = response.body().string();
                                replace(responseString, replace_type);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            UtilityFile.disMissProgressBar();

                        } else {
                            UtilityFile.disMissProgressBar();
                            // The fragment may already be detached when the response arrives;
                            // returning here avoids requireContext, which throws without a
                            // context.
                            if (getContext() == null) {
                                return;
                            }
                            // A 401 sends the user to login; other error bodies are passed to
                            // showRetrofitError for display.
                            if (response.code() == 401) {
                                UtilityFile.callLogin(requireContext());
                            } else {
                                try {
                                    String errorString = response.errorBody().string();
                                    UtilityFile.showRetrofitError(errorString, requireContext());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A transport failure is only logged and the progress bar dismissed; the
                        // user sees no message.
                        Log.d("responceerror", String.valueOf(t.getMessage()));
                        UtilityFile.disMissProgressBar();
                    }
                });
            } catch (Exception e) {
                // Exceptions thrown while building or enqueuing the call are logged and not shown
                // to the user.
                Log.d("error", Objects.requireNonNull(e.getMessage()));
            }
        } else {
            UtilityFile.showOfflineToastMessage(getContext());
        }
    }
}
