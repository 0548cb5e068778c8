/*
 * Shows a scrollable list of playlists, one row each, with the playlist name, its course counts,
 * an autoplay switch, a download button and play or open controls. Tapping a row saves the chosen
 * playlist in shared preferences through Constants and asks the host activity to navigate. The
 * play and download buttons fetch the playlist's details through Retrofit and pass the raw JSON,
 * with a tag string, to the fragment's navigate callback. A long press lets the user rename or
 * delete a playlist; a delete removes the row, then reloads the whole list, saves it in DBHelper
 * and publishes it in Constants.arr_playlist_model. The AsyncTask and Volley request classes build
 * a cookie header from stored session values and report back through the same result methods.
 */
package Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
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

import models.LectureModel;
import models.PlaylistModel;

import mvp.views.AdaptertoActivity;
import mvp.views.PostResultInterface;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.norradex.continuum.R;
import org.norradex.membership.activities.MyApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sync.DownloadService;
import sync.EasyHttpClient;

import util.PreferencesManager;
import util.UtilityFile;

public class CreatedPlaylistAdapter extends RecyclerView.Adapter<CreatedPlaylistAdapter.ViewHolder> {

    /**
     * Autoplay value last chosen through any row's switch, shared by all rows; the switch listener
     * sets it just before copying it into the request JSON.
     */
    private boolean auto_play = false;
    /**
     * Name typed in the rename dialog, kept so EditPlaylist's callback can apply it when the
     * server accepts it. The callback reads whatever was submitted last.
     */
    private String editProfileName;
    /**
     * Id of the playlist whose autoplay was toggled. It is set before allPlayList runs, which
     * copies it into a final local for its analytics event.
     */
    private String autoplayPlaylistId;
    /**
     * Fetched again from FirebaseAnalytics.getInstance before each event is logged, so it needs no
     * setup in the constructor.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * The list behind the adapter. Listener positions index into it; add replaces it, a successful
     * delete shrinks it, and the autoplay and rename paths change its entries in place.
     */
    ArrayList<PlaylistModel> skills;
    Activity activity;
    Fragment fragment;
    String type;
    private DBHelper db;
    /**
     * Host activity used as the navigation callback for opening a playlist or the audio player,
     * and for the "DELETE" refresh after the list is reloaded.
     */
    AdaptertoActivity aa;
    /**
     * Fragment used as a callback. It receives the playlist-detail JSON with its tag string, and
     * the "Delete" notice after a row is removed.
     */
    AdaptertoActivity createPlayerNav;

    /**
     * The activity and the fragment must both implement AdaptertoActivity, because both are cast
     * here and a ClassCastException is thrown at construction otherwise. The DBHelper singleton is
     * obtained once and shared by the bind code and the request helpers.
     */
    public CreatedPlaylistAdapter(Activity activity, Fragment fragment, ArrayList<PlaylistModel> skills, String type) {
        this.skills = skills;
        this.activity = activity;
        this.db = DBHelper.getInstance(activity);
        this.fragment = fragment;
        this.aa = (AdaptertoActivity) activity;
        this.createPlayerNav = (AdaptertoActivity) fragment;
        this.type = type;
        setHasStableIds(true);
    }

    public ArrayList<PlaylistModel> getPlayLists() {
        return skills;
    }

    /**
     * Despite the name, this replaces the list reference outright instead of appending, then
     * redraws every row.
     */
    public void add(ArrayList<PlaylistModel> skills) {
        this.skills = skills;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take layout params from the
        // RecyclerView, while the RecyclerView itself adds the view.
        View view = activity.getLayoutInflater().inflate(R.layout.createdplaylist_listitem_layout, parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Html.fromHtml renders any markup or entities in the name. The + "" turns a null name
        // into the text "null" instead of throwing.
        holder.worktitle.setText(Html.fromHtml(skills.get(position).getPlaylist_name() + ""));
        // A CreatedBy value of 1 shows the fixed label. INVISIBLE rather than GONE keeps the
        // label's space, so rows line up either way.
        if (skills.get(position).getCreatedby() == 1) {
            holder.viewtitle.setVisibility(View.VISIBLE);
            holder.viewtitle.setText("CREATED BY COURSECAST");
        } else {
            holder.viewtitle.setVisibility(View.INVISIBLE);
        }

        // Toggling autoplay sends a network request, so the switch is disabled while offline. Its
        // state is re-checked on every bind.
        if (!UtilityFile.isNetworkAvailable(activity)) {
            holder.autoplay_on_off.setEnabled(false);
        } else {
            holder.autoplay_on_off.setEnabled(true);
        }

        // A non-null URL stored in DBHelper for this playlist id marks it as already downloaded,
        // and the icon follows that.
        String downloadPlayListUrl = db.getPlayListDownloadedUrl(skills.get(position).getId() + "");

        if (downloadPlayListUrl == null) {
            holder.download.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_icon_off, 0, 0, 0);
        } else {
            holder.download.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_icon_on, 0, 0, 0);
        }

        // While DownloadService reports a nonzero state, the row whose name matches the service's
        // current playlist name, ignoring case, also shows the "on" icon, so a download in
        // progress looks active. The match is by name, not by id.
        if (DownloadService.getState() != 0) {
            Log.e("Test", "INIT " + DownloadService.getPlaylist() + "," + skills.get(position).getPlaylist_name());
            if (DownloadService.getPlaylist().equalsIgnoreCase(skills.get(position).getPlaylist_name())) {
                Log.e("Test", "equal");
                holder.download.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_icon_on, 0, 0, 0);
            } else {
                Log.e("Test", "Not equal");
            }
        } else {
            Log.e("Test", "NOT INIT");
        }

        // The value stored locally for this playlist id; the string "NA" marks that no local value
        // exists.
        String checkAutoPlay = db.getAutoPlayFromPlayList(skills.get(position).getId() + "");

        holder.download.setVisibility(View.VISIBLE);

        // A locally stored autoplay setting takes precedence over the server value
        if (!checkAutoPlay.equalsIgnoreCase("NA")) {
            // A stored "0" means off; any other stored value turns the switch on.
            if (checkAutoPlay.equalsIgnoreCase("0")) {
                holder.autoplay_on_off.setChecked(false);
            } else {
                holder.autoplay_on_off.setChecked(true);
            }
        } else {
            // Falls back to the model's autoplay string. Only "true", in any case, turns the
            // switch on; an empty or other value leaves it off.
            if (skills.get(position).getAutoplay().equalsIgnoreCase("true")) {
                holder.autoplay_on_off.setChecked(true);
            } else {
                holder.autoplay_on_off.setChecked(false);
            }
        }

        // The total is a string in the model, while the completed and in-progress counts are
        // numbers; all three are shown with a fixed suffix.
        holder.total_course.setText(skills.get(position).getPlaylist_total() + " Courses");
        holder.completed_course.setText(skills.get(position).getCompletedCount() + " Completed");
        holder.inprogress_count.setText(skills.get(position).getInProgressCount() + " Inprogress");

        // These listeners are attached again on every bind, so each one captures the position of
        // the holder's latest bind and reads skills through it.
        holder.goto_individualplaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The total must be a numeric string, because Integer.parseInt is applied to it
                // directly. For example "3" opens the playlist, and "0" shows the empty-playlist
                // dialog below.
                if (Integer.parseInt(skills.get(position).getPlaylist_total()) > 0) {
                    if (holder.autoplay_on_off.isChecked()) {
                        // Saves the switch state at tap time under AUTOPLAY, so the next screen
                        // knows whether to play on automatically.
                        PreferencesManager.getInstance(activity).setBooleanToSP("AUTOPLAY", true);
                    } else {
                        PreferencesManager.getInstance(activity).setBooleanToSP("AUTOPLAY", false);
                    }

                    // Navigates first and then records which playlist was chosen: its name, id and
                    // total, all stored as strings in shared preferences.
                    aa.navigate("individualplaylist", "individualplaylist");
                    int selected_playlist_id = skills.get(position).getId();
                    String selected_playlist_total = skills.get(position).getPlaylist_total();

                    // Only this click path publishes the whole list reference as
                    // Constants.Selected_PlayList_Courses; the title click below records the same
                    // three preference keys without it.
                    Constants.Selected_PlayList_Courses = skills;
                    Constants.setStringToSP(activity, "SELECTED_INDIVIDUAL_PLAYLIST_NAME", skills.get(position).getPlaylist_name());
                    Constants.setStringToSP(activity, "SELECTED_INDIVIDUAL_PLAYLIST_ID", String.valueOf(selected_playlist_id));
                    Constants.setStringToSP(activity, "SELECTED_PLAYLIST_TOTAL", selected_playlist_total);
                } else {
                    // An empty playlist shows a custom dialog instead of navigating. The dialog
                    // closes through its close button or a touch outside it.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                    final AlertDialog alertDialog;

                    LayoutInflater createplaylistdialog = activity.getLayoutInflater();
                    View createplaylistview = createplaylistdialog.inflate(R.layout.zero_lecture_alertdialog_layout, null);
                    alertDialogBuilder.setView(createplaylistview);
                    alertDialog = alertDialogBuilder.create();
                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.show();

                    Button closezero = createplaylistview.findViewById(R.id.closezero);
                    closezero.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                }
            }
        });

        // buttonView.isPressed() is true only for a user touch. This filters out setChecked calls
        // made by code, such as the ones during bind or inside this handler, which would otherwise
        // send a request each time a recycled row is shown.
        holder.autoplay_on_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ArrayList<PlaylistModel> checklistmodel = new ArrayList<>();
                int playlist_id = skills.get(position).getId();
                PlaylistModel model = new PlaylistModel();
                // Offline taps change nothing here, which matches the switch being disabled during
                // bind when there is no network.
                if (UtilityFile.isNetworkAvailable(activity)) {
                    if (buttonView.isPressed()) {
                        if (isChecked) {
                            // The new state is written to four places: the shared auto_play field,
                            // the switch, both autoplay fields of the model, and the local DB as
                            // "1". The local DB value takes precedence on the next bind, so the
                            // row keeps the choice even before the server list is reloaded.
                            auto_play = true;
                            holder.autoplay_on_off.setChecked(true);
                            model.setAutoplay_checked(true);
                            skills.get(position).setAutoplay_checked(true);
                            skills.get(position).setAutoplay("true");
                            db.plaListAutoInsert(playlist_id + "", "1");
                        } else {
                            // The "off" path writes "0" locally and "false" into the model,
                            // mirroring the "on" branch.
                            auto_play = false;
                            holder.autoplay_on_off.setChecked(false);
                            model.setAutoplay_checked(false);
                            skills.get(position).setAutoplay_checked(false);
                            skills.get(position).setAutoplay("false");
                            db.plaListAutoInsert(playlist_id + "", "0");

                        }
                        checklistmodel.add(model);

                        try {
                            // Builds the request body from the playlist id and the chosen flag.
                            // For example, playlist 42 switched on gives the fields Playlist 42
                            // and Autoplay true.
                            JSONObject allObj = new JSONObject();
                            allObj.put("Playlist", playlist_id);
                            allObj.put("Autoplay", auto_play);

                            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), allObj.toString());

                            // Must be set before allPlayList, which copies this field into a final
                            // local for the analytics event once the response arrives.
                            autoplayPlaylistId = String.valueOf(playlist_id);
                            allPlayList(body, UtilityFile.getToken(activity), "autoplay");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });

        // Tapping the title does the same as the open arrow: it checks the total, saves AUTOPLAY,
        // navigates and stores the name, id and total keys. It does not set
        // Selected_PlayList_Courses.
        holder.worktitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.parseInt(skills.get(position).getPlaylist_total()) > 0) {
                    if (holder.autoplay_on_off.isChecked()) {
                        PreferencesManager.getInstance(activity).setBooleanToSP("AUTOPLAY", true);
                    } else {
                        PreferencesManager.getInstance(activity).setBooleanToSP("AUTOPLAY", false);
                    }
                    aa.navigate("individualplaylist", "individualplaylist");
                    int selected_playlist_id_2 = skills.get(position).getId();
                    String selected_playlist_total_2 = skills.get(position).getPlaylist_total();

                    Constants.setStringToSP(activity, "SELECTED_INDIVIDUAL_PLAYLIST_NAME", skills.get(position).getPlaylist_name());
                    Constants.setStringToSP(activity, "SELECTED_INDIVIDUAL_PLAYLIST_ID", String.valueOf(selected_playlist_id_2));
                    Constants.setStringToSP(activity, "SELECTED_PLAYLIST_TOTAL", selected_playlist_total_2);
                } else {
                    // Same empty-playlist dialog as the arrow path, shown when the total parses to
                    // zero or less.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                    final AlertDialog alertDialog;

                    LayoutInflater createplaylistdialog = activity.getLayoutInflater();
                    View createplaylistview = createplaylistdialog.inflate(R.layout.zero_lecture_alertdialog_layout, null);
                    alertDialogBuilder.setView(createplaylistview);
                    alertDialog = alertDialogBuilder.create();
                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.show();

                    Button closezero = (Button) createplaylistview.findViewById(R.id.closezero);
                    closezero.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                }
            }
        });

        // Hides the info panel that the download button opens for playlists that are already
        // downloaded.
        holder.info_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.infolayout.setVisibility(View.GONE);
            }
        });

        // The long press is always consumed by returning true, so no click follows it. The options
        // dialog is shown only when the adapter's type equals "My Playlists", ignoring case.
        holder.mview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The id is read when the press happens, and the Edit and Delete buttons below
                // capture it.
                int playlist_id = skills.get(position).getId();
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setTitle("CourseCast");
                alertDialogBuilder.setMessage("Please choose your option!");
                alertDialogBuilder.setPositiveButton("DisMiss", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                });

                alertDialogBuilder.setNegativeButton("Edit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String titlename = skills.get(position).getPlaylist_name();
                        // Edit opens the rename dialog with the current name filled in; the dialog
                        // calls EditPlaylist with this same position.
                        showEditPlayList(playlist_id, titlename, position);
                        dialog.dismiss();
                    }
                });

                alertDialogBuilder.setNeutralButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Delete only sends the request. The row is removed later, in result(str,
                        // code, position), and only if the server answers 200.
                        deletePlayList(playlist_id, UtilityFile.getToken(activity), position);
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setCanceledOnTouchOutside(true);

                // Encode by Base 64 String
                byte[] cid = Base64.encodeBase64(String.valueOf(playlist_id).getBytes());
                // The bytes come from the platform's default charset. For example playlist 42
                // encodes the text "42" to "NDI=".
                String pid_cid = new String(cid);


                // Customer id and full name are read from shared preferences and encoded the same
                // way. A missing first or last name still leaves the space between them.
                byte[] cname = Base64.encodeBase64((Constants.getStringFromSP(activity.getApplicationContext(), "ADF_CUSTOMER_ID")).getBytes());
                String pid_cid_en = new String(cname);


                byte[] cid_2 = Base64.encodeBase64((Constants.getStringFromSP(activity.getApplicationContext(), "FIRST_NAME") + " " + Constants.getStringFromSP(activity.getApplicationContext(), "LAST_NAME")).getBytes());
                String pid_cid_en_2 = new String(cid_2);

                // Each query value is the Base64 text of its source; the string is written to the
                // debug log.
                String share = "https://www.coursecast.example/sharecontent?pid=" + pid_cid + "&cid=" + pid_cid_en + "=&cname=" + pid_cid_en_2;

                Log.d("CreatedPlayerList", share);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Here is the share content body";
                String shareSubject = "subject";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // For any other list type, the long press is consumed but no dialog appears.
                if (type.equalsIgnoreCase("My Playlists"))
                    alertDialog.show();
                return true;
            }
        });

        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty playlist is detected by a total equal to "0", compared as a string
                // here, unlike the parseInt checks elsewhere.
                if (skills.get(position).getPlaylist_total().equalsIgnoreCase("0")) {
                    Toast.makeText(activity, "Lectures are empty", Toast.LENGTH_SHORT).show();
                } else {
                    // Read again at tap time instead of reusing the bind-time value, so a download
                    // finished since the bind is seen.
                    String downloadPlayListUrl = db.getPlayListDownloadedUrl(skills.get(position).getId() + "");
                    if (downloadPlayListUrl == null) {
                        if (UtilityFile.isNetworkAvailable(activity)) {
                            // A new download starts only when DownloadService reports state 0. If
                            // the service is busy, the tap does nothing and gives no message.
                            if (DownloadService.getState() == 0) {
                                // The icon switches on right away, before the details request
                                // returns.
                                holder.download.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_icon_on, 0, 0, 0);

                                int playlistid = skills.get(position).getId();


                                // Logs a Playlist_Download_All event with the playlist id and the
                                // customer id from shared preferences.
                                mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity.getApplicationContext());
                                Bundle bundle = new Bundle();
                                bundle.putString("Playlist_Id", String.valueOf(playlistid));
                                bundle.putString("userid", Constants.getStringFromSP(activity.getApplicationContext(), "ADF_CUSTOMER_ID"));

                                mFirebaseAnalytics.logEvent("Playlist_Download_All", bundle);

                                String url = "https://www.coursecast.example/services/playlist/" + playlistid + "?content=true&pageNumber=1&pageSize=100";

                                // The tag has the form "playall-" + name + "-" + id, for example
                                // "playall-Math-7", and reaches the fragment's navigate together
                                // with the detail JSON.
                                getPalylist(String.valueOf(playlistid), UtilityFile.getToken(activity), "playall-" + skills.get(position).getPlaylist_name() + "-" + skills.get(position).getId());
                            }
                        } else {
                            Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // For a playlist already downloaded, the button toggles an info panel with
                        // a fixed message instead of downloading again.
                        if (holder.infolayout.getVisibility() == View.VISIBLE) {
                            holder.infolayout.setVisibility(View.GONE);
                        } else {
                            holder.infolayout.setVisibility(View.VISIBLE);
                            holder.download.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_icon_on, 0, 0, 0);
                            holder.infotext.setText("Playlist already downloaded", TextView.BufferType.SPANNABLE);
                        }
                    }
                }

            }
        });

        holder.courseflowbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parsed before the branch, so a non-numeric total throws here whether or not the
                // device is online.
                int playlist_total_count = Integer.parseInt(skills.get(position).getPlaylist_total());
                int selected_playlist_id_3 = skills.get(position).getId();
                if (playlist_total_count > 0) {
                    // When online, the selection and the AUTOPLAY flag are saved, then the details
                    // are fetched with the tag "playall-play-" + id.
                    if (UtilityFile.isNetworkAvailable(activity)) {
                        String selected_playlist_total_3 = skills.get(position).getPlaylist_total();
                        Constants.setStringToSP(activity, "SELECTED_INDIVIDUAL_PLAYLIST_NAME", skills.get(position).getPlaylist_name());
                        Constants.setStringToSP(activity, "SELECTED_INDIVIDUAL_PLAYLIST_ID", String.valueOf(selected_playlist_id_3));
                        Constants.setStringToSP(activity, "SELECTED_PLAYLIST_TOTAL", selected_playlist_total_3);

                        if (holder.autoplay_on_off.isChecked()) {
                            PreferencesManager.getInstance(activity).setBooleanToSP("AUTOPLAY", true);
                        } else {
                            PreferencesManager.getInstance(activity).setBooleanToSP("AUTOPLAY", false);
                        }

                        String url = "https://www.coursecast.example/services/playlist/" + selected_playlist_id_3 + "?content=true&pageNumber=1&pageSize=100";
                        getPalylist(String.valueOf(selected_playlist_id_3), UtilityFile.getToken(activity), "playall-play-" + skills.get(position).getId());

                    } else {
                        // Offline: play the lectures stored for this playlist
                        String listplay_List = db.getLecturesFromPlayList(selected_playlist_id_3 + "");
                        // The stored value is a comma-separated list of lecture ids, or "NA" when
                        // nothing is stored. For example "12,15,20" yields three ids, each looked
                        // up with db.getLecture.
                        Log.e("Offline Lectures ", listplay_List);
                        ArrayList<String> auto_offline_degist = new ArrayList<>();
                        if (!listplay_List.equalsIgnoreCase("NA")) {
                            String[] parts = listplay_List.split(",");
                            for (String part : parts) {
                                auto_offline_degist.add(part);
                            }
                            ArrayList<LectureModel> oflineitem = new ArrayList<>();
                            for (String item : auto_offline_degist) {
                                oflineitem.add(db.getLecture(item));
                            }
                            // Clears the search list and installs the offline lectures as the
                            // audio queue, starting at index 0. The index is kept both in
                            // Constants and in preferences as "0".
                            Constants.search_lecture_model = new ArrayList<>();
                            Constants.audio_lecture_model = oflineitem;

                            Constants.SELECTED_LECTURE_POSITION = 0;
                            Constants.setStringToSP(activity, "lectureposition", String.valueOf(Constants.SELECTED_LECTURE_POSITION));
                            // Navigates with the first lecture's id only if that lecture and its
                            // id exist. Otherwise it shows the connection toast, since nothing can
                            // be played offline.
                            if (oflineitem.size() > 0) {
                                if (oflineitem.get(0) != null && oflineitem.get(0).getLectureid() != null) {
                                    aa.navigate("audioplayer_auto", oflineitem.get(0).getLectureid());
                                } else {
                                    Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // No stored lectures for this playlist while offline ends with the
                            // connection toast.
                            Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    // A total of zero or less shows the same empty-playlist dialog as the other
                    // open paths.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                    final AlertDialog alertDialog;

                    LayoutInflater createplaylistdialog = activity.getLayoutInflater();
                    View createplaylistview = createplaylistdialog.inflate(R.layout.zero_lecture_alertdialog_layout, null);
                    alertDialogBuilder.setView(createplaylistview);
                    alertDialog = alertDialogBuilder.create();
                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.show();

                    Button closezero = createplaylistview.findViewById(R.id.closezero);
                    closezero.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Looks up each child view once per holder, so binding only sets values and listeners.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        View mview;
        TextView worktitle;
        TextView viewtitle;
        TextView download;
        Switch autoplay_on_off;
        TextView total_course;
        TextView completed_course;
        TextView inprogress_count;
        TextView info_icon;
        TextView info_close;
        TextView autoplaty_text, infotext;
        LinearLayout infolayout;
        ImageView courseflowbtn, goto_individualplaylist;

        public ViewHolder(View v, int viewType) {
            super(v);
            mview = v;
            worktitle = mview.findViewById(R.id.main_title);
            viewtitle = mview.findViewById(R.id.viewtitle);
            total_course = mview.findViewById(R.id.total_course);
            completed_course = mview.findViewById(R.id.completed_course);
            inprogress_count = mview.findViewById(R.id.inprogress_count);
            download = mview.findViewById(R.id.downLoadAll);
            autoplay_on_off = mview.findViewById(R.id.autoplay_on_off);
            infotext = mview.findViewById(R.id.infotext);
            info_close = mview.findViewById(R.id.info_close);
            infolayout = mview.findViewById(R.id.infolayout);
            info_icon = mview.findViewById(R.id.info_icon);
            autoplaty_text = mview.findViewById(R.id.autoplaty_text);
            courseflowbtn = mview.findViewById(R.id.courseflowbtn);
            goto_individualplaylist = mview.findViewById(R.id.goto_individualplaylist);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type. A holder is therefore only
        // reused for the same position, and onCreateViewHolder runs once for each new position.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return skills != null ? skills.size() : 0;
    }

    /**
     * Handles a delete response. The "Logout" text, meaning no stored session, goes to login and
     * stops. Otherwise the body is parsed as a JSON object only to look for the denial message;
     * bodies that are not objects are ignored. Then a 200 removes the row at position, tells the
     * fragment "Delete" and reloads the whole list.
     */
    private void result(String str, int status_code, int position) {
        if (str.equalsIgnoreCase("Logout")) {
            UtilityFile.callLogin(activity);
            return;
        }

        try {
            JSONObject obj = new JSONObject(str);
            // The denial text sends the user to login but does not return, so the status check
            // below still runs.
            if (obj.has("Message")) {
                String messge = obj.getString("Message");
                if (messge.equalsIgnoreCase("Authorization has been denied for this request.")) {
                    UtilityFile.callLogin(activity);
                }
            }
        } catch (Exception e) {

        }

        if (status_code == 200) {
            // The position is the one captured when the long press happened; the full reload below
            // rebuilds Constants.arr_playlist_model from the server.
            skills.remove(position);
            notifyDataSetChanged();
            createPlayerNav.navigate("Delete", "DELETE");
            getAllPlaylist(UtilityFile.getToken(activity));

        }
    }

    /**
     * Response handler used by the autoplay request and the Volley helpers. It checks for login
     * the same way as the delete handler, then a 202 sets the PLAYLIST_CREATE preference to true.
     */
    private void result(String str, int status_code) {
        if (str.equalsIgnoreCase("Logout")) {
            UtilityFile.callLogin(activity);
            return;
        }

        try {
            JSONObject obj = new JSONObject(str);
            if (obj.has("Message")) {
                String messge = obj.getString("Message");
                if (messge.equalsIgnoreCase("Authorization has been denied for this request.")) {
                    UtilityFile.callLogin(activity);
                }
            }
        } catch (Exception e) {

        }
        if (status_code == 202) {
            PreferencesManager.getInstance(activity).setBooleanToSP("PLAYLIST_CREATE", true);
        }
    }

    /**
     * AsyncTask that GETs the full playlist list with the session cookie. A progress dialog shows
     * while it runs. The body is read on a background thread, then parsed, cached and published on
     * the main thread the same way allPlayListresult does.
     */
    public class AttemptPlaylist extends AsyncTask<Void, Void, String> {

        HttpParams httpParameters;
        HttpParams httptimeout;
        int status_code;
        List<Cookie> cookies;
        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        String nonse;
        InputStream is = null;
        DBHelper db;
        Context conActivity;
        JSONObject json1;
        String s1;
        JSONObject json, jObj = null;
        String jsons = "";
        ProgressDialog progressDialog;

        public AttemptPlaylist(Context conActivity, String nonse) {
            this.conActivity = conActivity;
            this.nonse = nonse;
            db = DBHelper.getInstance(this.conActivity);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is styled through a ContextThemeWrapper with DialogCustom, and is
            // dismissed in onPostExecute.
            progressDialog = ProgressDialog.show(new ContextThemeWrapper(conActivity, R.style.DialogCustom),
                    "", "Loading...", true);
        }

        ;

        protected String doInBackground(Void... paras) {
            Log.e("Home frag", "2");
            httpParameters = new BasicHttpParams();
            // 30 second limits for both connecting and each socket read, applied to the request
            // through setParams.
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            HashMap<String, String> token = db.getSessionValues();
            // Missing session values return the "Logout" text, which onPostExecute turns into a
            // redirect to login.
            if (token == null) {
                return "Logout";
            }

            String LDI_SESSION_NAME = token.get("LDI_SESSION_NAME");
            String LDI_SESSION_ID = token.get("LDI_SESSION_ID");
            String ANALYTICS_LDI_GLOBAL_COOKIE_NAME = token.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME");
            String ANALYTICS_LDI_GLOBAL_COOKIE = token.get("ANALYTICS_LDI_GLOBAL_COOKIE");
            String AUTH_LDI_PROD_ID_NAME = token.get("AUTH_LDI_PROD_ID_NAME");
            String AUTH_LDI_PROD_ID = token.get("AUTH_LDI_PROD_ID");

            // Builds the Cookie header from three name=value pairs joined by ";", for example
            // "A=1;B=2;C=3". A missing key shows up as the text "null" because of string
            // concatenation.
            String token_value = LDI_SESSION_NAME + "=" + LDI_SESSION_ID + ";"
                    + ANALYTICS_LDI_GLOBAL_COOKIE_NAME + "=" + ANALYTICS_LDI_GLOBAL_COOKIE + ";"
                    + AUTH_LDI_PROD_ID_NAME + "=" + AUTH_LDI_PROD_ID;

            try {
                EasyHttpClient httpClient = new EasyHttpClient();
                String url = "https://www.coursecast.example/services/playlist/?pageNumber=0";
                HttpGet httpGet = new HttpGet(url);
                httpGet.setParams(httpParameters);
                httpGet.addHeader("ApiVersion", "v1.3");
                httpGet.addHeader("Cookie", token_value);
                httpGet.addHeader("DeviceType", "0");
                httpGet.setHeader("Content-Type", "application/json;charset=utf-8");

                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();


                // Reads line by line and appends a newline after each line, so the text ends in
                // whitespace, which the JSON parsers accept.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                jsons = sb.toString();

            } catch (NullPointerException e) {
                // Any failure leaves jsons as the empty string it started as. onPostExecute then
                // parses nothing and leaves the list unchanged.
                e.printStackTrace();
            } catch (Exception e) {

            } finally {
                // Closes the stream even when reading threw; on the normal path it was already
                // closed above.
                UtilityFile.closeQuietly(is);
            }
            return jsons;
        }

        ;


        protected void onPostExecute(String str) {
            super.onPostExecute(str);

            if (progressDialog != null) {
                if ((progressDialog.isShowing()))

                    progressDialog.dismiss();
            }
            // str is never null here, because doInBackground returns jsons, which starts as "".
            if (str.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(activity);
                return;
            }

            try {
                // A list reply is a JSON array, so parsing it as an object throws and is ignored.
                // Only an object body is checked for the denial message.
                JSONObject obj = new JSONObject(str);
                if (obj.has("Message")) {
                    String messge = obj.getString("Message");
                    if (messge.equalsIgnoreCase("Authorization has been denied for this request.")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        UtilityFile.callLogin(activity);
                    }
                }
            } catch (Exception e) {

            }

            Log.e("Home frag", "3");
            ArrayList<PlaylistModel> models = new ArrayList<>();

            try {
                // A body that is not an array, such as an error object or an empty string, throws
                // here and skips the whole update.
                JSONArray resultList = new JSONArray(str);

                // Wraps the array as the value of uniqueArraysPlayer and stores it, updating the
                // cached copy if one exists and inserting it otherwise, so the DB holds a single
                // cached list.
                JSONObject makearr = new JSONObject();
                makearr.put("uniqueArraysPlayer", resultList);
                String user_play_list = makearr.toString();
                if (db.getplayerlist() != null) {
                    int updatePlaylist = db.updatePlaylistString(user_play_list);
                    Log.e("Play list ", updatePlaylist + "");
                } else {
                    db.player_list(user_play_list);
                }
                for (int i = 0; i < resultList.length(); i++) {
                    PlaylistModel model = new PlaylistModel();
                    JSONObject data = resultList.getJSONObject(i);
                    // parse reads a leading yyyy-MM-dd and ignores any trailing time part. A
                    // missing value reads as "" and leaves the date null.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date createddate = null;
                    try {
                        createddate = sdf.parse(data.optString("CreatedDate"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    model.setCreateddate(createddate);
                    model.setPlaylist_name(data.optString("Name"));
                    model.setPlaylist_total(data.optString("Total"));
                    // optInt returns 0 for a missing or non-numeric field, so absent counts show
                    // as 0.
                    model.setType(data.optInt("Type"));
                    int id = data.optInt("ID");
                    model.setId(id);
                    model.setFirstLectureId(data.optString("FirstLectureId"));
                    model.setCreatedby(data.optInt("CreatedBy"));
                    String autoplay = data.optString("Autoplay");
                    model.setAutoplay(autoplay);
                    // The server's autoplay value overwrites the local one here. After a reload
                    // the switch follows the server, and the local value again becomes "1" or "0".
                    if (autoplay.equalsIgnoreCase("true")) {
                        db.plaListAutoInsert(id + "", "1");
                    } else {
                        db.plaListAutoInsert(id + "", "0");
                    }
                    model.setNotstartedcount(data.optInt("NotStartedCount"));
                    model.setInProgressCount(data.optInt("InProgressCount"));
                    model.setListenedCount(data.optInt("ListenedCount"));
                    model.setCompletedCount(data.optInt("CompletedCount"));

                    models.add(model);
                }
                // Sorts in reverse of PlaylistModel's Comparable ordering, which requires
                // PlaylistModel to implement Comparable.
                Collections.sort(models, Collections.reverseOrder());

                Collections.sort(models, Collections.reverseOrder());

                // Publishes the parsed list, then sends "DELETE" to the activity so it redraws
                // from Constants.arr_playlist_model.
                Constants.arr_playlist_model = models;
                aa.navigate("DELETE", "");
            } catch (JSONException e) {

            }

        }
    }

    /**
     * AsyncTask that PUTs a JSON body to url1. The flags decide which headers go out: header1 the
     * Content-Type, header2 the session cookie, header3 the API version. A 202 reply sets
     * PLAYLIST_CREATE.
     */
    public class AttemptHttpPUT extends AsyncTask<Void, Void, String> {

        HttpParams httpParameters;
        HttpParams httptimeout;
        int status_code;
        List<okhttp3.Cookie> cookies;
        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        String nonse;
        PostResultInterface pri;
        Context conActivity;
        JSONObject inputobj;
        boolean header1, header2, header3;
        String url1, origin;

        String s1 = "";
        ProgressDialog progressDialog;

        public AttemptHttpPUT(Activity conActivity, boolean header1, boolean header2, boolean header3, String url1, String origin, JSONObject inputobj) {
            this.conActivity = conActivity;
            this.inputobj = inputobj;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.url1 = url1;
            this.origin = origin;
            this.inputobj = inputobj;

        }

        /**
         * Shows a blocking progress dialog on the given activity; it is dismissed first thing in
         * onPostExecute.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(conActivity,
                    "", "Loading...", true);
        }

        ;

        protected String doInBackground(Void... paras) {
            httpParameters = new BasicHttpParams();
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            try {
                // The JSON object's text becomes the UTF-8 request body.
                StringEntity jsonbody = new StringEntity(inputobj.toString(), "UTF-8");
                EasyHttpClient httpClient = new EasyHttpClient();
                HttpPut httpPut = new HttpPut(url1);
                httpPut.setParams(httpParameters);
                // Uses the adapter's DBHelper field, since this class declares none of its own.
                HashMap<String, String> token = db.getSessionValues();
                if (token == null) {
                    return "Logout";
                }
                String LDI_SESSION_NAME = token.get("LDI_SESSION_NAME");
                String LDI_SESSION_ID = token.get("LDI_SESSION_ID");
                String ANALYTICS_LDI_GLOBAL_COOKIE_NAME = token.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME");
                String ANALYTICS_LDI_GLOBAL_COOKIE = token.get("ANALYTICS_LDI_GLOBAL_COOKIE");
                String AUTH_LDI_PROD_ID_NAME = token.get("AUTH_LDI_PROD_ID_NAME");
                String AUTH_LDI_PROD_ID = token.get("AUTH_LDI_PROD_ID");

                String token_value = LDI_SESSION_NAME + "=" + LDI_SESSION_ID + ";"
                        + ANALYTICS_LDI_GLOBAL_COOKIE_NAME + "=" + ANALYTICS_LDI_GLOBAL_COOKIE + ";"
                        + AUTH_LDI_PROD_ID_NAME + "=" + AUTH_LDI_PROD_ID;
                if (header1) {
                    httpPut.setHeader("Content-Type", "application/json;charset=utf-8");
                }
                if (header2) {
                    httpPut.addHeader("Cookie", token_value);
                }
                if (header3) {
                    httpPut.addHeader("ApiVersion", "v1.3");
                }

                httpPut.setEntity(jsonbody);
                HttpResponse httpResponse = httpClient.execute(httpPut);
                // The status is kept in a field because doInBackground only returns the body text;
                // onPostExecute reads it.
                status_code = httpResponse.getStatusLine().getStatusCode();
                s1 = EntityUtils.toString(httpResponse.getEntity());
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // A network I/O failure returns this fixed text with status_code still 0. The JSON
                // check then fails quietly and the 202 branch does not run.
                s1 = "please check network";
            } catch (Exception e) {

            }

            return s1;

        }

        ;


        protected void onPostExecute(String str) {
            super.onPostExecute(str);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (str.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(activity);
                return;
            }

            try {
                JSONObject obj = new JSONObject(str);
                if (obj.has("Message")) {
                    String messge = obj.getString("Message");
                    if (messge.equalsIgnoreCase("Authorization has been denied for this request.")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        UtilityFile.callLogin(activity);
                    }
                }
            } catch (Exception e) {

            }

            // Only 202 marks success here; other statuses only pass through the login checks
            // above.
            if (status_code == 202) {
                PreferencesManager.getInstance(activity).setBooleanToSP("PLAYLIST_CREATE", true);

            }
        }
    }

    /**
     * AsyncTask that sends DELETE to url1 with the same header flags as the PUT task. It removes
     * the row whose position is passed to execute once the server answers 200.
     */
    public class AttemptHttpDeletePlaylist extends AsyncTask<Integer, Void, String> {

        HttpParams httpParameters;
        HttpParams httptimeout;
        int status_code;
        List<okhttp3.Cookie> cookies;
        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        PostResultInterface pri;
        Context conActivity;
        JSONObject inputobj;
        boolean header1, header2, header3;
        String url1, origin;
        String s1 = "";
        private int position;
        ProgressDialog progressDialog;
        /**
         * Holds the fragment cast to AdaptertoActivity and hides the adapter's own aa, so the
         * "Delete" notice below goes to the fragment.
         */
        AdaptertoActivity aa;

        public AttemptHttpDeletePlaylist(Context conActivity, Fragment fragment, boolean header1, boolean header2, boolean header3, String url1, String origin) {
            this.conActivity = conActivity;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.url1 = url1;
            this.origin = origin;
            this.aa = (AdaptertoActivity) fragment;

        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(conActivity,
                    "", "Loading...", true);
        }

        ;

        protected String doInBackground(Integer... params) {
            // The row position must be passed as the first execute argument; an empty call throws
            // here.
            position = params[0];
            Log.e("RECYCLE", " position " + position);
            httpParameters = new BasicHttpParams();
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            try {
                EasyHttpClient httpClient = new EasyHttpClient();
                HttpDelete httpDelete = new HttpDelete(url1);
                httpDelete.setParams(httpParameters);
                // The session values come from the adapter's DBHelper field, since this class has
                // no db field of its own.
                HashMap<String, String> token = db.getSessionValues();
                if (token == null) {
                    return "Logout";
                }
                String LDI_SESSION_NAME = token.get("LDI_SESSION_NAME");
                String LDI_SESSION_ID = token.get("LDI_SESSION_ID");
                String ANALYTICS_LDI_GLOBAL_COOKIE_NAME = token.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME");
                String ANALYTICS_LDI_GLOBAL_COOKIE = token.get("ANALYTICS_LDI_GLOBAL_COOKIE");
                String AUTH_LDI_PROD_ID_NAME = token.get("AUTH_LDI_PROD_ID_NAME");
                String AUTH_LDI_PROD_ID = token.get("AUTH_LDI_PROD_ID");

                String token_value = LDI_SESSION_NAME + "=" + LDI_SESSION_ID + ";"
                        + ANALYTICS_LDI_GLOBAL_COOKIE_NAME + "=" + ANALYTICS_LDI_GLOBAL_COOKIE + ";"
                        + AUTH_LDI_PROD_ID_NAME + "=" + AUTH_LDI_PROD_ID;
                if (header1) {
                    httpDelete.setHeader("Content-Type", "application/json;charset=utf-8");
                }
                if (header2) {
                    httpDelete.addHeader("Cookie", token_value);
                }
                if (header3) {
                    httpDelete.addHeader("ApiVersion", "v1.3");
                }

                HttpResponse httpResponse = httpClient.execute(httpDelete);
                status_code = httpResponse.getStatusLine().getStatusCode();
                s1 = EntityUtils.toString(httpResponse.getEntity());
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // An I/O failure yields fixed text with status 0, so the row is not removed.
                s1 = "please check network";
            } catch (Exception e) {

            }
            Log.e("posted", "posted" + s1);
            return s1;

        }


        protected void onPostExecute(String str) {
            super.onPostExecute(str);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (str.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(activity);
                return;
            }

            try {
                JSONObject obj = new JSONObject(str);
                if (obj.has("Message")) {
                    String messge = obj.getString("Message");
                    if (messge.equalsIgnoreCase("Authorization has been denied for this request.")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        UtilityFile.callLogin(activity);
                    }
                }
            } catch (Exception e) {

            }

            // Same success path as result(str, code, position): remove the row, redraw, notify the
            // fragment, then reload the list from the server.
            if (status_code == 200) {
                skills.remove(position);
                notifyDataSetChanged();
                aa.navigate("Delete", "DELETE");
                getAllPlaylist(UtilityFile.getToken(activity));


            }
        }
    }

    /**
     * Parses a full playlist list reply from getAllPlaylist. It does the same login checks,
     * caching, model building, sorting and publishing as AttemptPlaylist.onPostExecute, without a
     * progress dialog.
     */
    private void allPlayListresult(String str, int status_code) {
        if (str.equalsIgnoreCase("Logout")) {
            UtilityFile.callLogin(activity);
            return;
        }

        try {
            JSONObject obj = new JSONObject(str);
            if (obj.has("Message")) {
                String messge = obj.getString("Message");
                if (messge.equalsIgnoreCase("Authorization has been denied for this request.")) {
                    UtilityFile.callLogin(activity);
                }
            }
        } catch (Exception e) {

        }

        Log.e("Home frag", "3");
        ArrayList<PlaylistModel> models = new ArrayList<>();

        try {
            // An array is required; anything else throws JSONException, which is caught, leaving
            // the cached list and Constants unchanged.
            JSONArray resultList = new JSONArray(str);

            JSONObject makearr = new JSONObject();
            makearr.put("uniqueArraysPlayer", resultList);
            String user_play_list = makearr.toString();
            if (db.getplayerlist() != null) {
                int updatePlaylist = db.updatePlaylistString(user_play_list);
                Log.e("Play list ", updatePlaylist + "");
            } else {
                db.player_list(user_play_list);
            }
            for (int i = 0; i < resultList.length(); i++) {
                PlaylistModel model = new PlaylistModel();
                JSONObject data = resultList.getJSONObject(i);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date createddate = null;
                try {
                    createddate = sdf.parse(data.optString("CreatedDate"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                model.setCreateddate(createddate);
                model.setPlaylist_name(data.optString("Name"));
                model.setPlaylist_total(data.optString("Total"));
                model.setType(data.optInt("Type"));
                int id = data.optInt("ID");
                model.setId(id);
                model.setFirstLectureId(data.optString("FirstLectureId"));
                model.setCreatedby(data.optInt("CreatedBy"));
                String autoplay = data.optString("Autoplay");
                model.setAutoplay(autoplay);
                // As in the AsyncTask path, each server autoplay value replaces the locally stored
                // one as "1" or "0".
                if (autoplay.equalsIgnoreCase("true")) {
                    db.plaListAutoInsert(id + "", "1");
                } else {
                    db.plaListAutoInsert(id + "", "0");
                }
                model.setNotstartedcount(data.optInt("NotStartedCount"));
                model.setInProgressCount(data.optInt("InProgressCount"));
                model.setListenedCount(data.optInt("ListenedCount"));
                model.setCompletedCount(data.optInt("CompletedCount"));

                models.add(model);
            }
            // Reverse of PlaylistModel's Comparable ordering, as in AttemptPlaylist.
            Collections.sort(models, Collections.reverseOrder());
            Collections.sort(models, Collections.reverseOrder());
            Constants.arr_playlist_model = models;
            aa.navigate("DELETE", "");
        } catch (JSONException e) {

        }
    }

    /**
     * Volley version of the full-list GET. The constructor sends the request at once, or reports
     * "Logout" if no session is stored. The reply goes to result(str, code), which checks for
     * login and 202.
     */
    public class VolleyPlaylist {

        int status_code;
        DBHelper db;
        Context conActivity;
        String nonse;
        String token;

        public VolleyPlaylist(Context conActivity, String nonse) {
            this.conActivity = conActivity;
            this.nonse = nonse;
            db = DBHelper.getInstance(this.conActivity);
            HashMap<String, String> tokens = db.getSessionValues();
            if (tokens == null) {
                // With no session the request is never sent; result sees "Logout" and opens login.
                result("Logout", status_code);
            } else {
                String LDI_SESSION_NAME = tokens.get("LDI_SESSION_NAME");
                String LDI_SESSION_ID = tokens.get("LDI_SESSION_ID");
                String ANALYTICS_LDI_GLOBAL_COOKIE_NAME = tokens.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME");
                String ANALYTICS_LDI_GLOBAL_COOKIE = tokens.get("ANALYTICS_LDI_GLOBAL_COOKIE");
                String AUTH_LDI_PROD_ID_NAME = tokens.get("AUTH_LDI_PROD_ID_NAME");
                String AUTH_LDI_PROD_ID = tokens.get("AUTH_LDI_PROD_ID");

                token = LDI_SESSION_NAME + "=" + LDI_SESSION_ID + ";"
                        + ANALYTICS_LDI_GLOBAL_COOKIE_NAME + "=" + ANALYTICS_LDI_GLOBAL_COOKIE + ";"
                        + AUTH_LDI_PROD_ID_NAME + "=" + AUTH_LDI_PROD_ID;
                call();
            }

        }

        private void call() {

            // Uses the application's shared Volley queue from MyApplication, so the request
            // outlives this object.
            RequestQueue mQueue = MyApplication.getInstance().getRequestQueue();
            StringRequest sr = new StringRequest(com.android.volley.Request.Method.GET,
                    "https://www.coursecast.example/services/playlist/" + "?pageNumber=0", new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // result runs before the log line. status_code was set by
                    // parseNetworkResponse, which Volley calls before it delivers the response.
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
                    int status;
                    // networkResponse is null when no HTTP reply arrived, such as a timeout or no
                    // connection. The status is then 0, and only 401 leads to login.
                    if (error.networkResponse != null) {
                        status = error.networkResponse.statusCode;
                    } else {
                        status = 0;
                    }
                    Log.e("Status code", "" + status);
                    if (status == 401) {
                        result("Logout", status_code);
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Cookie", token);
                    headers.put("ApiVersion", "v1.3");
                    return headers;
                }

                @Override
                protected com.android.volley.Response<String> parseNetworkResponse(
                        NetworkResponse response) {
                    // Saves the HTTP status before the normal parsing, so the success listener can
                    // pass it to result.
                    status_code = response.statusCode;
                    return super.parseNetworkResponse(response);
                }

            };
            // 30 second timeout per attempt, with Volley's default retry count and backoff
            // multiplier.
            sr.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));
            mQueue.add(sr);
        }
    }

    /**
     * Volley version of the PUT. The constructor builds the cookie from the adapter's DBHelper and
     * sends inputobj at once as the JSON body. A reply that is not a JSON object arrives as an
     * error instead of a response.
     */
    public class VolleyPUT {
        boolean header1, header2, header3;
        String url1, origin, token;
        Context conActivity;
        JSONObject inputobj;
        int status_code;

        public VolleyPUT(Activity conActivity, boolean header1, boolean header2, boolean header3, String url1, String origin, JSONObject inputobj) {
            this.conActivity = conActivity;
            this.inputobj = inputobj;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.url1 = url1;
            this.origin = origin;
            this.inputobj = inputobj;
            // db here is the adapter's field, set in its constructor, since this class has no
            // DBHelper of its own.
            HashMap<String, String> tokens = db.getSessionValues();
            if (tokens == null) {
                result("Logout", status_code);
            } else {
                String LDI_SESSION_NAME = tokens.get("LDI_SESSION_NAME");
                String LDI_SESSION_ID = tokens.get("LDI_SESSION_ID");
                String ANALYTICS_LDI_GLOBAL_COOKIE_NAME = tokens.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME");
                String ANALYTICS_LDI_GLOBAL_COOKIE = tokens.get("ANALYTICS_LDI_GLOBAL_COOKIE");
                String AUTH_LDI_PROD_ID_NAME = tokens.get("AUTH_LDI_PROD_ID_NAME");
                String AUTH_LDI_PROD_ID = tokens.get("AUTH_LDI_PROD_ID");

                token = LDI_SESSION_NAME + "=" + LDI_SESSION_ID + ";"
                        + ANALYTICS_LDI_GLOBAL_COOKIE_NAME + "=" + ANALYTICS_LDI_GLOBAL_COOKIE + ";"
                        + AUTH_LDI_PROD_ID_NAME + "=" + AUTH_LDI_PROD_ID;
                call();
            }

        }

        private void call() {
            RequestQueue mQueue = MyApplication.getInstance().getRequestQueue();
            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(com.android.volley.Request.Method.PUT,
                    url1, inputobj, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    String jsonString = response.toString();
                    // The parsed reply is turned back into text so it can go through the shared
                    // string-based result handler.
                    result(jsonString, status_code);
                    if (!response.equals(null)) {
                        Log.e("Your Array Response", jsonString);
                    } else {
                        Log.e("Your Array Response", "Data Null");
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("error is ", "" + error);
                    int status;
                    if (error.networkResponse != null) {
                        status = error.networkResponse.statusCode;
                    } else {
                        status = 0;
                    }
                    Log.e("Status code", "" + status);
                    if (status == 401) {
                        result("Logout", status_code);
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // Here header1 adds an Accept header rather than Content-Type;
                    // JsonObjectRequest sets the JSON body content type by itself.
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
                protected com.android.volley.Response<JSONObject> parseNetworkResponse(
                        NetworkResponse response) {
                    status_code = response.statusCode;
                    return super.parseNetworkResponse(response);
                }

            };
            // Allows 160 seconds per attempt, longer than the 30 seconds used by the GET and
            // DELETE helpers.
            jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    160000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));
            mQueue.add(jsonObjRequest);
        }
    }

    /**
     * Volley version of the playlist DELETE. It builds the cookie from the adapter's DBHelper and
     * sends the request from the constructor. The reply goes to the two-argument result, which
     * only reacts to login and to status 202.
     */
    public class VolleyDeletePlaylist {
        String s1;
        int status_code;
        PostResultInterface pri;
        Context conActivity;
        JSONObject inputobj;
        boolean header1, header2, header3;
        String url1, origin, token;
        AdaptertoActivity aa;
        private int position;

        public VolleyDeletePlaylist(Context conActivity, Fragment fragment, boolean header1, boolean header2, boolean header3, String url1, String origin, int position) {

            // The position is stored along with the request settings; the fragment passed in is
            // cast to AdaptertoActivity like the AsyncTask delete's.
            this.position = position;
            this.conActivity = conActivity;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.url1 = url1;
            this.origin = origin;
            this.aa = (AdaptertoActivity) fragment;
            HashMap<String, String> tokens = db.getSessionValues();
            if (tokens == null) {
                result("Logout", status_code);
            } else {
                String LDI_SESSION_NAME = tokens.get("LDI_SESSION_NAME");
                String LDI_SESSION_ID = tokens.get("LDI_SESSION_ID");
                String ANALYTICS_LDI_GLOBAL_COOKIE_NAME = tokens.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME");
                String ANALYTICS_LDI_GLOBAL_COOKIE = tokens.get("ANALYTICS_LDI_GLOBAL_COOKIE");
                String AUTH_LDI_PROD_ID_NAME = tokens.get("AUTH_LDI_PROD_ID_NAME");
                String AUTH_LDI_PROD_ID = tokens.get("AUTH_LDI_PROD_ID");

                token = LDI_SESSION_NAME + "=" + LDI_SESSION_ID + ";"
                        + ANALYTICS_LDI_GLOBAL_COOKIE_NAME + "=" + ANALYTICS_LDI_GLOBAL_COOKIE + ";"
                        + AUTH_LDI_PROD_ID_NAME + "=" + AUTH_LDI_PROD_ID;
                call();
            }
        }

        private void call() {

            RequestQueue mQueue = MyApplication.getInstance().getRequestQueue();

            StringRequest sr = new StringRequest(com.android.volley.Request.Method.DELETE,
                    url1, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Routed to result(str, code), the same handler the GET and PUT helpers use.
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
                    int status;
                    if (error.networkResponse != null) {
                        status = error.networkResponse.statusCode;
                    } else {
                        status = 0;
                    }
                    Log.e("Status code", "" + status);
                    // Only a 401 sends the user to login; other failures, including a null
                    // networkResponse read as 0, are only logged.
                    if (status == 401) {
                        result("Logout", status_code);
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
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
                protected com.android.volley.Response<String> parseNetworkResponse(
                        NetworkResponse response) {
                    status_code = response.statusCode;
                    return super.parseNetworkResponse(response);
                }

            };
            // 30 second timeout with Volley's default retries, as in the GET helper.
            sr.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));
            mQueue.add(sr);
        }
    }

    /**
     * Sends the autoplay change through Retrofit's playAll call with the JSON body and token. On
     * success it passes the reply to result(str, code), closes the progress bar and logs a
     * playlist_autoplay event. A 401 leads to login, and other errors show the server's error
     * text.
     */
    private void allPlayList(RequestBody body, String token, String type) {
        if (UtilityFile.isNetworkAvailable(activity)) {
            try {
                UtilityFile.showProgressBar(activity);
                // Copied into a final local before sending, so a second toggle made before the
                // reply cannot change the id logged for this request.
                final String toggledPlaylistId = autoplayPlaylistId;
                RetrofitInstance.getInstance().apiInterface.playAll(body, token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String resp = response.body().string();
                                // response.raw().code() is the real HTTP status, which result
                                // compares with 202.
                                result(resp, response.raw().code());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Dismissed after result runs, and also on each failure path, so the
                            // bar never stays up after a reply or a failure.
                            UtilityFile.disMissProgressBar();

                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                            Bundle bundle = new Bundle();
                            bundle.putString("Playlist_Id", toggledPlaylistId);
                            bundle.putString("userid", Constants.getStringFromSP(activity, "ADF_CUSTOMER_ID"));

                            mFirebaseAnalytics.logEvent("playlist_autoplay", bundle);

                        } else {
                            UtilityFile.disMissProgressBar();
                            if (response.code() == 401) {
                                UtilityFile.callLogin(activity);
                            } else {
                                try {
                                    // The error body is read once and passed to UtilityFile for
                                    // display.
                                    UtilityFile.showRetrofitError(response.errorBody().string(), activity);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.d("responceerror", String.valueOf(t.getMessage()));
                        // Transport failures only log and close the bar; the switch and the local
                        // DB keep the new state.
                        UtilityFile.disMissProgressBar();
                    }
                });
            } catch (Exception e) {
                Log.d("error", Objects.requireNonNull(e.getMessage()));
            }
        } else {
            // Without a network nothing is sent and an offline toast is shown instead; the caller
            // has already saved the local state.
            UtilityFile.showOfflineToastMessage(activity);
        }


    }

    /**
     * Reuses the create-playlist dialog layout as a rename dialog. It changes the title, hides the
     * cancel view and fills in the current name. Submit sends a Name field with the typed text,
     * even an empty one, then closes the dialog whatever the outcome.
     */
    private void showEditPlayList(int playlist_id, String titlename, int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        final AlertDialog alertDialog;

        LayoutInflater createplaylistdialog = activity.getLayoutInflater();
        View createplaylistview = createplaylistdialog.inflate(R.layout.create_playlist_dialoglayout, null);
        alertDialogBuilder.setView(createplaylistview);
        alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();

        TextView cancel_createplaylist = (TextView) createplaylistview.findViewById(R.id.playlist_cancel);
        TextView title_name = (TextView) createplaylistview.findViewById(R.id.title_name);
        title_name.setText("Edit Playlist");
        cancel_createplaylist.setVisibility(View.GONE);
        final EditText playlistname = (EditText) createplaylistview.findViewById(R.id.playlistname);
        playlistname.setText(titlename);
        Button submit_createplaylist = (Button) createplaylistview.findViewById(R.id.submit_createplaylist);
        submit_createplaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject createplaylist = new JSONObject();
                try {
                    // Saved in the field because EditPlaylist's callback applies the name only
                    // after the server accepts it.
                    editProfileName = playlistname.getText().toString();
                    createplaylist.put("Name", editProfileName);

                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), createplaylist.toString());

                    EditPlaylist(playlist_id, body, UtilityFile.getToken(activity), position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismissed right after the request is queued; the reply is handled later in
                // EditPlaylist.
                alertDialog.dismiss();
            }
        });


    }

    /**
     * Sends the rename through Retrofit. On success it sets the new name on the entry at the given
     * position, republishes the list as Constants.arr_playlist_model and redraws. On failure it
     * only logs the error body and closes the progress bar.
     */
    private void EditPlaylist(int playlistid, RequestBody body, String getToken, int position) {

        if (UtilityFile.isNetworkAvailable(activity)) {
            try {
                UtilityFile.showProgressBar(activity);
                RetrofitInstance.getInstance().apiInterface.updatePlaylistName(playlistid, body, getToken).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                // A ResponseBody can be read only once, so the success body is
                                // read once here, only for the log.
                                Log.d("responcer", response.body().string());
                                skills.get(position).setPlaylist_name(editProfileName);
                                // Republishes the same list object, so any screen reading
                                // Constants.arr_playlist_model sees the new name.
                                Constants.arr_playlist_model = CreatedPlaylistAdapter.this.skills;
                                notifyDataSetChanged();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            UtilityFile.disMissProgressBar();
                        } else {
                            UtilityFile.disMissProgressBar();
                            try {
                                Log.d("responcer", response.errorBody().string());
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
            UtilityFile.showOfflineToastMessage(activity);
        }


    }

    /**
     * Sends the delete through Retrofit. A successful reply goes to result(str, code, position),
     * which removes the row on 200 and reloads the list. A 401 leads to login, and other errors
     * show the server's message.
     */
    private void deletePlayList(int playlist_id, String token, int position) {
        if (UtilityFile.isNetworkAvailable(activity)) {
            try {
                UtilityFile.showProgressBar(activity);
                RetrofitInstance.getInstance().apiInterface.deletePlaylist(playlist_id, token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String resp = response.body().string();
                                // The position captured at long-press time travels with the
                                // request, so the matching row is removed once the reply arrives.
                                result(resp, response.raw().code(), position);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            UtilityFile.disMissProgressBar();
                        } else {
                            UtilityFile.disMissProgressBar();
                            if (response.code() == 401) {
                                UtilityFile.callLogin(activity);
                            } else {
                                try {
                                    UtilityFile.showRetrofitError(response.errorBody().string(), activity);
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
            UtilityFile.showOfflineToastMessage(activity);
        }


    }

    /**
     * Reloads every playlist through Retrofit and passes the body to allPlayListresult, which
     * caches, sorts and publishes it. Failed replies and transport errors only close the progress
     * bar.
     */
    private void getAllPlaylist(final String getToken) {
        if (UtilityFile.isNetworkAvailable(activity)) {
            try {
                UtilityFile.showProgressBar(activity);
                RetrofitInstance.getInstance().apiInterface.getAll(getToken).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // The bar is closed before parsing, because allPlayListresult may
                            // navigate to another screen.
                            UtilityFile.disMissProgressBar();
                            try {
                                String result = response.body().string();
                                allPlayListresult(result, response.raw().code());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        } else {
                            UtilityFile.disMissProgressBar();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        UtilityFile.disMissProgressBar();
                    }
                });
            } catch (Exception e) {
                // An exception while queueing still closes the bar that was just shown.
                UtilityFile.disMissProgressBar();
            }
        } else {
            UtilityFile.showOfflineToastMessage(activity);
        }


    }

    /**
     * Fetches one playlist's details with content included, page 1 and up to 100 items. It hands
     * the raw JSON and the caller's tag to the fragment's navigate, then logs a playlist_playall
     * event.
     */
    private void getPalylist(String playlistid, String token, final String origin) {
        if (UtilityFile.isNetworkAvailable(activity)) {
            try {
                UtilityFile.showProgressBar(activity);
                // The arguments true, 1 and 100 mean: include content, page 1, page size 100.
                RetrofitInstance.getInstance().apiInterface.getDetailsPlaylist(playlistid, true, 1, 100, token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            UtilityFile.disMissProgressBar();
                            try {
                                String resp = response.body().string();
                                // The fragment uses the tag to tell a download ("playall-name-id")
                                // from playback ("playall-play-id") for the same reply.
                                createPlayerNav.navigate(resp, origin);

                                mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                                Bundle bundle = new Bundle();
                                // The event's playlist id is read from the
                                // SELECTED_INDIVIDUAL_PLAYLIST_ID preference, not from the
                                // playlistid argument.
                                bundle.putString("Playlist_Id", Constants.getStringFromSP(activity, "SELECTED_INDIVIDUAL_PLAYLIST_ID"));
                                bundle.putString("userid", Constants.getStringFromSP(activity, "ADF_CUSTOMER_ID"));
                                mFirebaseAnalytics.logEvent("playlist_playall", bundle);

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A failed reply only closes the bar; the fragment is not called, so
                            // no download or playback starts.
                            UtilityFile.disMissProgressBar();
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
            // When offline, the request is skipped and an offline toast is shown; the download
            // icon set by the caller stays on.
            UtilityFile.showOfflineToastMessage(activity);
        }


    }
}
