/*
 * Shows the lectures of one playlist as rows in a RecyclerView and handles each row's actions:
 * playing, previewing, downloading and removing a lecture. onBindViewHolder fills a row from its
 * LectureModel and wires click listeners that capture the row position as it was at bind time. A
 * preview tap starts AttemptSample, which fetches a private audio URL and plays it in a dialog. A
 * download tap goes through getAudioUrl, result(String,int) and DownloadFileAsync, which writes an
 * .mp3 file and records its path in DBHelper. A delete, through Retrofit, AttemptHttpDelete or
 * VolleyDelete, removes the file, the database rows and the list entry on HTTP 200. State is
 * shared through the skills list, the letId, title and sample_audio fields, the database and
 * static fields of Constants.
 */
package Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import commonutil.Constants;

import database.DBHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import models.LectureModel;

import mvp.views.AdaptertoActivity;
import mvp.views.AdaptertoActivityNew;
import mvp.views.AudioPlayerInterface;
import mvp.views.refreshCount;

import okhttp3.Cookie;
import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.norradex.continuum.R;
import org.norradex.membership.activities.MainActivity;
import org.norradex.membership.activities.MyApplication;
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
 * Implements AdaptertoActivity only with an empty navigate; real navigation goes through aa, the
 * hosting activity.
 */
public class DetailPlaylistAdapter extends RecyclerView.Adapter<DetailPlaylistAdapter.ViewHolder> implements AdaptertoActivity {
    /**
     * Backing list for the rows, held by reference: addItems swaps it, deletes remove from it, and
     * opening a lecture hands this same list to Constants.audio_lecture_model.
     */
    private ArrayList<LectureModel> skills;
    private Activity activity;
    Fragment fragment;
    DBHelper db;
    /**
     * When true each row shows its selection radio button, otherwise the button is hidden.
     */
    boolean vw;
    /**
     * The hosting activity seen as AdaptertoActivity; its navigate opens the audio player for a
     * tapped lecture.
     */
    AdaptertoActivity aa;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Paging values start at page 1 with 10 items per page.
     */
    int pgno = 1;
    int pagesize = 10;

    /**
     * The hosting activity cast to MainActivity; selection taps add lecture ids to its
     * lectures_selected collection.
     */
    private MainActivity parentActiity;

    /**
     * The hosting activity as AudioPlayerInterface, used to pause the lecture that is playing
     * before a preview starts.
     */
    private AudioPlayerInterface apf;

    /**
     * Lecture id of the latest download tap. It is set just before getAudioUrl and read in
     * result(String,int) when the response arrives, to name the downloaded file.
     */
    private String letId;
    /**
     * Told the new list size and the removed position after a lecture is deleted.
     */
    private refreshCount _refresh;

    /**
     * The activity passed in must be a MainActivity that also implements AdaptertoActivity and
     * AudioPlayerInterface; otherwise one of the three casts throws ClassCastException while the
     * adapter is being built.
     */
    public DetailPlaylistAdapter(Activity activity, Fragment fragment, ArrayList<LectureModel> skills, boolean vw, refreshCount refresh) {
        this.skills = skills;
        this.activity = activity;
        this.fragment = fragment;
        this.vw = vw;
        aa = (AdaptertoActivity) activity;
        db = DBHelper.getInstance(activity);
        parentActiity = (MainActivity) activity;
        apf = (AudioPlayerInterface)activity;
        this._refresh = refresh;
        setHasStableIds(true);
    }
    /**
     * Replaces the list reference without copying it and redraws every row.
     */
    public void addItems(ArrayList<LectureModel> skills) {
        this.skills = skills;
        notifyDataSetChanged();

    }
    /**
     * Returns the live list, so changes made by the caller show up in the adapter.
     */
    public ArrayList<LectureModel> getLectures(){
        return skills;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever the view type.
        View v = activity.getLayoutInflater().inflate(R.layout.mylibrary_item_layout, parent, false);//specify layout desing for list
        return new ViewHolder(v, viewType);

    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int pos) {
        if (vw){
            viewHolder.listitem_select.setVisibility(View.VISIBLE);
        }else {
            viewHolder.listitem_select.setVisibility(View.GONE);}
        // An access status of 1 shows the preview and buy areas and hides the playback progress;
        // it also hides and disables the download icon. Any other value shows the progress area
        // instead.
        if(skills.get(pos).getAccessstatus()==1){
            viewHolder.play_progress_layout.setVisibility(View.GONE);
            viewHolder.sampleLayout.setVisibility(View.VISIBLE);
            viewHolder.buylayout.setVisibility(View.VISIBLE);
            viewHolder.download_icon.setVisibility(View.INVISIBLE);
            viewHolder.download_icon.setEnabled(false);
        }else {
            viewHolder.play_progress_layout.setVisibility(View.VISIBLE);
            viewHolder.sampleLayout.setVisibility(View.GONE);
            viewHolder.sampleLayout.setVisibility(View.GONE);
            viewHolder.buylayout.setVisibility(View.GONE);
        }

        // The radio button mirrors the model's checked flag on every bind.
        if (skills.get(pos).isChecked())
            viewHolder.listitem_select.setChecked(true);
        else
            viewHolder.listitem_select.setChecked(false);


        // The download icon is "on" whenever the database holds a stored file path for this
        // lecture id, and "off" when the lookup returns null.
        if(db.getDownloadedUrl(skills.get(pos).getLectureid())==null) {
            viewHolder.download_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_icon_off, 0, 0, 0);
        } else {
            viewHolder.download_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_icon_on, 0, 0, 0);
        }
        // The preview tap checks the network first. It stores the lecture name in title, which
        // AttemptSample shows as its dialog title, then requests the media endpoint with the JSON
        // content type and cookie headers but without ApiVersion.
        viewHolder.sampleicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!UtilityFile.isNetworkAvailable(activity)) {
                    Toast.makeText(activity,"Please check your network connection",Toast.LENGTH_SHORT).show();
                    return;
                }
                title=skills.get(pos).getName();
                String sample_url  = "https://www.lectures.example/services/library/media/?id="+skills.get(pos).getLectureid();
                new AttemptSample(true, true, false, sample_url,"audiourl").execute();
            }
        });
        // Each tap adds this row's lecture id to the activity's selection; the adapter itself
        // never removes ids.
        viewHolder.listitem_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String lectureid =skills.get(pos).getLectureid();
                parentActiity.lectures_selected.add(lectureid);
            }
        });
        // Concatenating with "" turns a null name or specialty into the text "null" rather than
        // throwing.
        viewHolder.worktitle.setText( "" + skills.get(pos).getSpecialityname());
        viewHolder.main_title.setText(Html.fromHtml("" + skills.get(pos).getName()));
        // Credits are compared as text: only "0.0" in any letter case shows "0 Credits" in the
        // highlight colour. A value such as "0" or "0.00" takes the else branch and shows as "0
        // Credits" or "0.00 Credits" in the grey colour.
        if(skills.get(pos).getCredits().equalsIgnoreCase("0.0")){
            viewHolder.credit.setText("0 Credits");
            viewHolder.credit.setTextColor(Color.parseColor("#DC143C"));
        }else {
            viewHolder.credit.setText(skills.get(pos).getCredits() + " Credits");
            viewHolder.credit.setTextColor(Color.parseColor("#616161"));
        }
        // Status matches are exact and case-sensitive. "Complete" is shown as "Completed"; any
        // value other than the three listed keeps the text colour set by the layout.
        viewHolder.status.setText("" + skills.get(pos).getStatusfriendly());
        if(skills.get(pos).getStatusfriendly().equals("Complete")){
            viewHolder.status.setText("Completed");
            viewHolder.status.setTextColor(Color.parseColor("#EA8F00"));
        }
        else if(skills.get(pos).getStatusfriendly().equals("Not started")){
            viewHolder.status.setTextColor(Color.parseColor("#40B2A1"));
        }
        else if(skills.get(pos).getStatusfriendly().equals("In Progress")){
            viewHolder.status.setTextColor(Color.parseColor("#6060A5"));
        }
        // The raw value is written first and then overwritten by the formatted one, so only the
        // formatted date is seen.
        viewHolder.publishdate.setText("" + skills.get(pos).getPublishdate());
        // The pattern gives a three-letter month name in the default locale, a two-digit day and a
        // four-digit year. format throws IllegalArgumentException unless the value is a Date or a
        // Number.
        SimpleDateFormat formatter3 = new SimpleDateFormat("MMM dd yyyy");
        String publishdatestring = formatter3.format(skills.get(pos).getPublishdate());
        viewHolder.publishdate.setText("" + publishdatestring);


        // The bookmark is a playback position in milliseconds, held as text; a null bookmark
        // counts as 0, and non-numeric text makes parseInt throw.
        int bookmarkTimeMin = 0;
        if (skills.get(pos).getBookmark()!=null){
            bookmarkTimeMin = Integer.parseInt(skills.get(pos).getBookmark());
        }
        // Whole minutes, then the seconds left over. A bookmark of 125000 ms gives 2 minutes and
        // 125 − 120 = 5 seconds, so "02:05 " with a trailing space; a null bookmark gives "00:00
        // ".
        String duractiontime = String.format("%02d:%02d ",
                TimeUnit.MILLISECONDS.toMinutes(bookmarkTimeMin),
                TimeUnit.MILLISECONDS.toSeconds(bookmarkTimeMin) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(bookmarkTimeMin)));

        // The length is whole seconds as text, and parseInt throws on a non-numeric value. It is
        // shown as total minutes and seconds, keeping the hours: 3725 seconds gives "62:05".
        int audio_len = Integer.parseInt(skills.get(pos).getLength());
        String formattedDate = String.format("%02d:%02d", audio_len / 60, audio_len % 60);
        viewHolder.lecture_time.setText(formattedDate + " Minutes");

        // The bar runs in milliseconds: a 3725-second lecture gets a maximum of 3725000, and a
        // 125000 bookmark fills about 3% of it. Multiplying seconds by 1000 stays within int for
        // lengths up to 2147483 seconds.
        if(skills.get(pos).getBookmark()!=null){
            viewHolder.progressBar.setMax(audio_len*1000);
            viewHolder.progressBar.setProgress(bookmarkTimeMin);
        }
        // Shows elapsed over total, for example "02:05 /62:05".
        viewHolder.duration_elapsed.setText(duractiontime+"/"+formattedDate);

        viewHolder.speakername.setText("" + skills.get(pos).getSpeakername());
        // parseFloat throws on a null or non-numeric rating.
        viewHolder.rating.setRating(Float.parseFloat(skills.get(pos).getRating()));

        // A cobrand flag of exactly "1" swaps the specialty title for a brand logo. The logo path
        // is appended to the site root, and Picasso shows R.drawable.logo if the load fails.
        if(skills.get(pos).isIs_cobrand().equalsIgnoreCase("1")) {
            viewHolder.worktitle.setVisibility(View.GONE);
            viewHolder.cobrand_img.setVisibility(View.VISIBLE);
            Picasso.with(activity)
                    .load("https://www.lectures.example/" + skills.get(pos).getBrand_logo()).error(R.drawable.logo)
                    .into(viewHolder.cobrand_img);
        } else {
            viewHolder.worktitle.setVisibility(View.VISIBLE);
            viewHolder.cobrand_img.setVisibility(View.GONE);
        }


        // Toggles the objectives panel and its icon. Both branches refill the text with the
        // HTML-rendered education objectives, so the panel always shows them when opened from
        // here.
        viewHolder.info_icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (viewHolder.infolayout.getVisibility() == View.VISIBLE) {
                    viewHolder.infolayout.setVisibility(View.GONE);
                    viewHolder.info_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_icon_off, 0, 0, 0);
                    viewHolder.infotext.setText("" + Html.fromHtml(skills.get(pos).getEducation_objectives()),
                            TextView.BufferType.SPANNABLE);
                }
                else{
                    viewHolder.infolayout.setVisibility(View.VISIBLE);
                    viewHolder.info_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_icon_on, 0, 0, 0);
                    viewHolder.infotext.setText(""+  Html.fromHtml(skills.get(pos).getEducation_objectives()),
                            TextView.BufferType.SPANNABLE);}
            }
        });
        // A download starts only when the database has no stored path. Otherwise the tap toggles
        // the info panel and puts an "already downloaded" message in it.
        viewHolder.download_icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String lectureUrl = "https://www.lectures.example/services/library/media/?id="+skills.get(pos).getLectureid();
                // letId must be set before getAudioUrl, because the response handler reads it to
                // name the file. A non-numeric lecture id makes parseInt throw before any request
                // is made.
                if(db.getDownloadedUrl(skills.get(pos).getLectureid())==null) {
                    letId = skills.get(pos).getLectureid();
                    int lectureID = Integer.parseInt(skills.get(pos).getLectureid());
                    getAudioUrl(lectureID,UtilityFile.getToken(activity),"audiourl",0);
                    // The icon turns "on" as soon as the request is sent, before the file exists;
                    // the database row is only written once DownloadFileAsync finishes.
                    viewHolder.download_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_icon_on, 0, 0, 0);
                }else{
                    // When the panel is already open this tap only hides it and leaves its text as
                    // it is.
                    if(viewHolder.infolayout.getVisibility() == View.VISIBLE){
                        viewHolder.infolayout.setVisibility(View.GONE);
                    }
                    else{
                        viewHolder.infolayout.setVisibility(View.VISIBLE);
                        viewHolder.download_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_icon_on, 0, 0, 0);
                        viewHolder.infotext.setText("Lecture already downloaded",
                                TextView.BufferType.SPANNABLE);
                    }
                }
            }
        });
        // Closing the panel also resets the info icon, whichever button opened it.
        viewHolder.info_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                viewHolder.infolayout.setVisibility(View.GONE);
                viewHolder.info_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_icon_off, 0, 0, 0);

            }
        });
        // Playback opens only when the access status is not 1; for locked lectures the tap does
        // nothing.
        viewHolder.courseflowbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(skills.get(pos).getAccessstatus()!=1){
                    // Using SELECTED_LECTURE_POSITION to know which lecture selected
                    Constants.SELECTED_LECTURE_POSITION = pos;
                    // Setting audio_model_List to audio_lecture_model as thus model is in use on Audio screen
                    Constants.audio_lecture_model = skills;
                    // Clearing the search list makes the audio screen work from this playlist; it
                    // receives the same list object, not a copy.
                    Constants.search_lecture_model = new ArrayList<>();
                    // The position is also saved to shared preferences as text, alongside the
                    // static field.
                    Constants.setStringToSP(activity.getApplicationContext(), "lectureposition", String.valueOf(Constants.SELECTED_LECTURE_POSITION));
                    // The "audioplayer_auto" navigation type is sent to the hosting activity
                    // together with the lecture id.
                    aa.navigate("audioplayer_auto", skills.get(pos).getLectureid());

                    // The analytics event reads "lecture_id" from preferences at this point, after
                    // navigate has run, together with the user id and the selected playlist id.
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity.getApplicationContext());
                    Bundle bundle = new Bundle();
                    bundle.putString("lecture_Id", Constants.getStringFromSP(activity.getApplicationContext(), "lecture_id"));
                    bundle.putString("userid", Constants.getStringFromSP(activity.getApplicationContext(), "ADF_CUSTOMER_ID"));
                    bundle.putString("Playlist_Id", Constants.getStringFromSP(activity, "SELECTED_INDIVIDUAL_PLAYLIST_ID"));
                    mFirebaseAnalytics.logEvent("lecture_from_Playlsit", bundle);
                }

            }
        });

        // A tap on the title does the same as the play button: same access check, same shared
        // state, same navigation and event.
        viewHolder.main_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(skills.get(pos).getAccessstatus()!=1){
                    Constants.SELECTED_LECTURE_POSITION = pos;
                    // Setting audio_model_List to audio_lecture_model as thus model is in use on Audio screen
                    Constants.audio_lecture_model = skills;
                    Constants.search_lecture_model = new ArrayList<>();
                    Constants.setStringToSP(activity.getApplicationContext(), "lectureposition", String.valueOf(Constants.SELECTED_LECTURE_POSITION));
                    aa.navigate("audioplayer_auto", skills.get(pos).getLectureid());

                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity.getApplicationContext());
                    Bundle bundle = new Bundle();
                    bundle.putString("lecture_Id", Constants.getStringFromSP(activity.getApplicationContext(), "lecture_id"));
                    bundle.putString("userid", Constants.getStringFromSP(activity.getApplicationContext(), "ADF_CUSTOMER_ID"));
                    bundle.putString("Playlist_Id", Constants.getStringFromSP(activity, "SELECTED_INDIVIDUAL_PLAYLIST_ID"));
                    mFirebaseAnalytics.logEvent("lecture_from_Playlsit", bundle);
                }
            }
        });

    }
    /**
     * Handles the audio-URL response of a download. The "Logout" text is the marker returned when
     * no session is stored. An authorization-denied message opens login, but this branch does not
     * return, so parsing goes on to look for PrivateUrl.
     */
    private void result(String result, int status_code) {

        // The "Logout" marker skips JSON parsing altogether.
        if (result.equalsIgnoreCase("Logout")) {
            UtilityFile.callLogin(activity);
            return;
        }
        // Responses that are not JSON are ignored here; the PrivateUrl lookup below handles them.
        try {
            JSONObject jobj = new JSONObject(result);
            if (jobj.has("Message")) {
                String response_msg = jobj.getString("Message");
                if (response_msg.equalsIgnoreCase("Authorization has been denied for this request.")) {
                    UtilityFile.callLogin(activity);
                }
            }
        } catch (Exception e) {
        }

        // PrivateUrl becomes the source of DownloadFileAsync, and the file is named after letId.
        // getString throws JSONException when the key is missing or the body is not JSON; the
        // exception is printed and nothing is downloaded.
        String privateurl = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            privateurl = jsonObject.getString("PrivateUrl");
            new DownloadFileAsync(""+letId).execute(privateurl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (skills != null ? skills.size() : 0);
    }

    /**
     * Reuses the delete dialog layout as a one-button alert: the confirm button is hidden and the
     * close button reads "Ok". The dialog is not cancelable, so only "Ok" closes it.
     */
    private void showLecturePlayingAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialoglayout = activity.getLayoutInflater().inflate(R.layout.delete_dialog, null);
        builder.setView(dialoglayout);
        builder.setCancelable(false);
        final AlertDialog diag = builder.create();
        diag.setCancelable(false);
        diag.show();
        TextView deleteText = (TextView) dialoglayout.findViewById(R.id.deleteText);
        TextView delete_lecture_header = (TextView) dialoglayout.findViewById(R.id.delete_lecture_header);
        TextView gotodelete = (TextView) dialoglayout.findViewById(R.id.gotodelete);
        TextView delete_close = (TextView) dialoglayout.findViewById(R.id.delete_close);
        delete_close.setText("Ok");
        deleteText.setText("You are trying to delete a lecture that is currently playing. Please correct this and try again.");
        delete_lecture_header.setText("ALERT");
        gotodelete.setVisibility(View.GONE);
        delete_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                diag.dismiss();
            }
        });
    }

    /**
     * Lecture ids are compared ignoring case. A match with the lecture that is playing shows the
     * alert and sends no request.
     */
    private void showAlertAndDelete(final int pos) {
        // A lecture that is currently playing can't be removed
        if (Constants.PlayingLecture != null
                && Constants.PlayingLecture.getLectureid().equalsIgnoreCase(skills.get(pos).getLectureid())) {
            showLecturePlayingAlert();
            return;
        }
        // The dialog is not cancelable, so it closes only through its close or confirm button.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialoglayout = activity.getLayoutInflater().inflate(R.layout.delete_dialog, null);
        builder.setView(dialoglayout);
        builder.setCancelable(false);
        final AlertDialog diag = builder.create();
        diag.setCancelable(false);
        diag.show();
        TextView gotodelete = (TextView) dialoglayout.findViewById(R.id.gotodelete);
        ((TextView) dialoglayout.findViewById(R.id.delete_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                diag.dismiss();
            }
        });
        // Confirming closes the dialog first, then starts the Retrofit delete with the lecture id,
        // the stored token and this row's position.
        gotodelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                diag.dismiss();
                JSONObject inputobj = new JSONObject();
                try {
                    int Lectureid = Integer.parseInt(skills.get(pos).getLectureid());
                    inputobj.put("Lecture", Lectureid);
                    String deleteUrl = "https://www.lectures.example/services/library/removelecture?id=" + Lectureid;
                    deleteLecture(Lectureid, UtilityFile.getToken(activity), pos, skills.get(pos).getLectureid());
                } catch (JSONException e) {
                }
            }
        });
    }

    /**
     * Handles the response of a delete. The "Logout" marker or an authorization-denied message
     * opens login and stops. HTTP 200 removes the lecture locally; any other code shows the
     * Message field in a toast.
     */
    private void result(String result, int status_code, int adapter_position, String _lectureId) {
        if (result.equalsIgnoreCase("Logout")) {
            UtilityFile.callLogin(activity);
            return;
        }
        // Bodies that are not JSON fall through to the status check.
        try {
            JSONObject jobj = new JSONObject(result);
            if (jobj.has("Message")) {
                String response_msg = jobj.getString("Message");
                if (response_msg.equalsIgnoreCase("Authorization has been denied for this request.")) {
                    UtilityFile.callLogin(activity);
                    return;
                }
            }
        } catch (Exception e) {
        }

        // Only 200 counts as success. A 204 with an empty body goes to the else branch, where new
        // JSONObject throws, so the exception is printed and no toast is shown.
        if (status_code == 200) {
            PreferencesManager.getInstance(activity).setBooleanToSP("PLAYLIST_CREATE", true);
            // adapter_position is the bind-time position and must still point at the same lecture.
            // The file and the library row are keyed by that lecture's id, while updateDelete uses
            // the id passed in.
            int Lectureid = Integer.parseInt(skills.get(adapter_position).getLectureid());
            String downloadUrl = db.getDownloadedUrl(Lectureid + "");
            if (downloadUrl != null) {
                deleteFiles(downloadUrl);
                Log.e("DeleteFile", Lectureid + " deleted " + false);
            }
            // The database rows are updated before the list entry is removed, and the refresh
            // callback receives the new size and the removed position.
            db.deleteMylib(Lectureid);
            db.updateDelete(_lectureId, "true");
            skills.remove(adapter_position);
            notifyDataSetChanged();
            _refresh.refreshCount(skills.size(), adapter_position);
        } else {
            // optString returns an empty string when Message is absent, so the toast can be empty.
            try {
                String message = new JSONObject(result).optString("Message");
                Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the delete through Retrofit when the network is available; otherwise it shows the
     * offline toast and sends nothing. Retrofit runs its callbacks on the Android main thread, so
     * result can update views directly.
     */
    private void deleteLecture(int lectureID, String token, final int pos, final String letId) {
        if (UtilityFile.isNetworkAvailable(activity))
        {
            try
            {
                // The shared progress bar is dismissed on every callback path below.
                UtilityFile.showProgressBar(activity);
                RetrofitInstance.getInstance().apiInterface.deleteLecture(lectureID, token)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // A successful response passes its body and raw HTTP code to
                                // result; if reading the body throws IOException, result is not
                                // called.
                                if (response.isSuccessful() && response.body() != null) {
                                    try {
                                        String jsonResponse = response.body().string();
                                        result(jsonResponse, response.raw().code(), pos, letId);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    UtilityFile.disMissProgressBar();
                                }
                                else {
                                    UtilityFile.disMissProgressBar();
                                    // A 401 opens login; other error codes show the error body
                                    // through UtilityFile.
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

                            // A transport failure only logs the message and hides the progress
                            // bar; the row stays in the list.
                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Log.d("responceerror", String.valueOf(t.getMessage()));
                                UtilityFile.disMissProgressBar();
                            }
                        });
            }
            catch (Exception e) {
                Log.d("error", Objects.requireNonNull(e.getMessage()));
            }
        }
        else {
            UtilityFile.showOfflineToastMessage(activity);
        }
    }

    /**
     * Left empty; the adapter navigates through aa, not through itself.
     */
    @Override
    public void navigate(String navtype, String origin) {

    }

    /**
     * Blocking HTTP DELETE run on a background thread by AsyncTask. execute must be given the
     * lecture id as its first argument. onPostExecute applies the same success and error handling
     * as result with four arguments.
     */
    public class AttemptHttpDelete extends AsyncTask<String, Void, String> {

        Context conActivity;
        String url1;
        String origin,_lectureId;
        ProgressDialog progressDialog;
        boolean header1 = false, header2 = false, header3 = false;
        int status_code;
        int adapter_position;
        String responseText;
        JSONObject inputobj;
        HttpParams httpParameters;
        List<Cookie> cookies;

        public AttemptHttpDelete(Context conActivity, boolean header1, boolean header2, boolean header3, String url1, String origin, int pos) {
            this.conActivity = conActivity;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.url1 = url1;
            this.origin = origin;
            adapter_position = pos;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // An indeterminate "Loading..." dialog shows before the request starts and is
            // dismissed first thing in onPostExecute.
            progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
        }

        @Override
        protected String doInBackground(String... Id) {
            // Id[0] is read without a length check, so calling execute with no arguments throws
            // ArrayIndexOutOfBoundsException.
            _lectureId=Id[0];
            httpParameters = new BasicHttpParams();
            // Connection and read timeouts are both 30 seconds, set on this request's parameters.
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);
            try {

                EasyHttpClient httpClient = new EasyHttpClient();
                HttpDelete httpDelete = new HttpDelete(url1);
                httpDelete.setParams(httpParameters);

                // With no stored session the task returns the "Logout" marker without making a
                // request.
                HashMap<String, String> sessionIds = db.getSessionValues();
                if (sessionIds == null) {
                    return "Logout";
                }

                // The cookie is three name=value pairs joined by ";". Names a, b and c with values
                // x, y and z give "a=x;b=y;c=z". A missing map entry becomes the text "null"
                // through concatenation.
                String token = ""
                        + sessionIds.get("LDI_SESSION_NAME")
                        + "="
                        + sessionIds.get("LDI_SESSION_ID")
                        + ";"
                        + sessionIds
                        .get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME")
                        + "="
                        + sessionIds
                        .get("ANALYTICS_LDI_GLOBAL_COOKIE")
                        + ";"
                        + sessionIds
                        .get("AUTH_LDI_PROD_ID_NAME")
                        + "="
                        + sessionIds
                        .get("AUTH_LDI_PROD_ID");


                // header1 sets a JSON content type, header2 adds the session cookie, and header3
                // adds ApiVersion v1.3.
                if (this.header1) {
                    httpDelete
                            .setHeader("Content-Type", "application/json;charset=utf-8");
                }
                if (this.header2) {
                    httpDelete.addHeader("Cookie", token);
                }
                if (this.header3) {
                    httpDelete.addHeader("ApiVersion", "v1.3");
                }


                // The status code is recorded before the body is read; onPostExecute uses it to
                // choose between success and error.
                HttpResponse httpResponse = httpClient.execute(httpDelete);
                status_code = httpResponse.getStatusLine().getStatusCode();
                HttpEntity httpEntity = httpResponse.getEntity();
                responseText = EntityUtils.toString(httpEntity);

            } catch (NullPointerException n) {
                n.printStackTrace();

            } catch (IOException io) {
                // On IOException the text "please check network" is returned with status_code
                // still 0. onPostExecute then takes the error branch, fails to parse that text as
                // JSON, and shows no toast.
                responseText = "please check network";
            } catch (Exception e) {
            }

            // Any other exception leaves responseText null, which becomes "", so onPostExecute
            // always receives a non-null string.
            return responseText == null ? "" : responseText;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The "Logout" marker from a missing session opens login and stops here.
            if (result.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(activity);
                return;
            }
            try {
                JSONObject jobj = new JSONObject(result);
                if (jobj.has("Message")) {
                    String response_msg = jobj.getString("Message");

                    if (response_msg.equalsIgnoreCase("Authorization has been denied for this request.")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        UtilityFile.callLogin(activity);
                        return;
                    }
                }
            } catch (Exception e) {

            }



            // Same local removal as in result with four arguments, using the position given to the
            // constructor and the id given to execute.
            if (status_code == 200) {
                PreferencesManager.getInstance(conActivity).setBooleanToSP("PLAYLIST_CREATE", true);

                int Lectureid = Integer.parseInt(skills.get(adapter_position).getLectureid());
                String downloadUrl = db.getDownloadedUrl(Lectureid + "");
                if (downloadUrl != null) {
                    deleteFiles(downloadUrl);
                    Log.e("DeleteFile", Lectureid + " deleted " +false);
                }

                db.deleteMylib(Lectureid);
                db.updateDelete(_lectureId,"true");
                skills.remove(adapter_position);
                notifyDataSetChanged();
                _refresh.refreshCount(skills.size(),adapter_position);
            } else {
                // Reached for any code other than 200, including 0 after an exception.
                try {
                    inputobj = new JSONObject(result);
                    String message = inputobj.optString("Message");

                    Toast.makeText(conActivity,
                            "" + message,
                            Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes a downloaded file or folder by path, and does nothing if the path does not exist.
     */
    public void deleteFiles(String downloadUrl){
        File file = new File(downloadUrl);
        if(file.exists()) {
            // Runtime.exec(String) splits the command on whitespace, so a path containing spaces
            // reaches rm as several arguments.
            String deleteCmd = "rm -r " + downloadUrl;
            Runtime runtime = Runtime.getRuntime();
            try {
                // exec starts the process and returns without waiting, so the file may still exist
                // when this method returns; IOException is ignored.
                runtime.exec(deleteCmd);
            } catch (IOException e) {}

        }
    }
    /**
     * Holds the views of one row, looked up once when the holder is created.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        TextView worktitle;
        TextView main_title;
        TextView credit;
        TextView status;
        TextView publishdate;
        TextView speakername;
        RatingBar rating;
        ImageView courseflowbtn;
        ImageView cobrand_img;
        RadioButton listitem_select;
        TextView infotext;
        TextView info_close;
        TextView download_icon;
        TextView info_icon;
        LinearLayout infolayout;
        ProgressBar progressBar;
        TextView duration_elapsed;
        TextView lecture_time;
        ImageView sampleicon;
        LinearLayout sampleLayout;
        LinearLayout play_progress_layout,buylayout;

        View mview;

        public ViewHolder(View v, int viewType) {
            super(v);
            mview = v;
            // A holder marked non-recyclable is not reused for other positions, so each bound row
            // keeps its own listeners and visibility changes.
            setIsRecyclable(false);
            worktitle = (TextView) v.findViewById(R.id.viewtitle);
            main_title = (TextView) v.findViewById(R.id.main_title);
            credit = (TextView) v.findViewById(R.id.credit);
            status = (TextView) v.findViewById(R.id.status);
            publishdate = (TextView) v.findViewById(R.id.publishdate);
            speakername = (TextView) v.findViewById(R.id.speakername);
            rating = (RatingBar) v.findViewById(R.id.rating);
            courseflowbtn = (ImageView) v.findViewById(R.id.courseflowbtn);
            cobrand_img = (ImageView) v.findViewById(R.id.cobrand_img);
            listitem_select = (RadioButton) v.findViewById(R.id.listitem_select);
            infotext = v.findViewById(R.id.infotext);
            info_close = v.findViewById(R.id.info_close);
            infolayout = v.findViewById(R.id.infolayout);
            info_icon = v.findViewById(R.id.info_icon);
            download_icon = v.findViewById(R.id.download_icon);
            progressBar = v.findViewById(R.id.progressBar);
            duration_elapsed = v.findViewById(R.id.duration_elapsed);
            lecture_time = v.findViewById(R.id.lecture_time);
            sampleLayout = v.findViewById(R.id.samplelayout);
            sampleicon = v.findViewById(R.id.sampleicon);
            play_progress_layout = v.findViewById(R.id.play_progress_layout);
            buylayout = v.findViewById(R.id.buylayout);
        }
    }

    /**
     * Previews a lecture: a GET to the media endpoint returns JSON with PrivateUrl, and
     * onPostExecute plays that audio in a dialog, looping, for at most one minute.
     */
    public class AttemptSample extends AsyncTask<Void, Void, String> {

        /**
         * Takes the adapter's activity when the task is created, for the progress dialog.
         */
        Context conActivity = activity;
        String url;
        Fragment frag1;
        String origin;
        ProgressDialog progressDialog;
        boolean header1 = false, header2 = false, header3 = false;
        int status_code;
        AdaptertoActivity ata;
        AdaptertoActivityNew ataNew;
        HttpResponse httpResponse = null;
        HttpEntity httpEntity = null;
        InputStream is = null;
        JSONObject jObj = null;
        String jsons = "";
        List<Cookie> cookies;
        HttpParams httpParameters;
        HttpParams httptimeout;

        public AttemptSample(boolean header1, boolean header2,
                                  boolean header3, String url, String origin) {
            this.url = url;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(conActivity, "",
                    "Loading...", true);
        }

        @Override
        protected String doInBackground(Void... Id) {

            httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);

            // The session check runs before the try block, and a missing session returns the
            // "Logout" marker without a request.
            HashMap<String, String> sessionIds = db.getSessionValues();
            if (sessionIds == null) {
                return "Logout";
            }

            // Same three-pair cookie format as in AttemptHttpDelete.
            String token = ""
                    + sessionIds.get("LDI_SESSION_NAME")
                    + "="
                    + sessionIds.get("LDI_SESSION_ID")
                    + ";"
                    + sessionIds
                    .get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME")
                    + "="
                    + sessionIds
                    .get("ANALYTICS_LDI_GLOBAL_COOKIE")
                    + ";"
                    + sessionIds
                    .get("AUTH_LDI_PROD_ID_NAME")
                    + "="
                    + sessionIds
                    .get("AUTH_LDI_PROD_ID");

            try {
                EasyHttpClient httpClient = new EasyHttpClient();
                HttpGet httpGet = new HttpGet(url);
                httpGet.setParams(httpParameters);
                if (this.header1) {
                    httpGet.setHeader("Content-Type",
                            "application/json;charset=utf-8");
                }
                if (this.header2) {
                    httpGet.addHeader("Cookie", token);
                }
                if (this.header3) {
                    httpGet.addHeader("ApiVersion", "v1.3");
                }

                HttpResponse httpResponse = httpClient.execute(httpGet);
                status_code = httpResponse.getStatusLine().getStatusCode();
                is = httpResponse.getEntity().getContent();

                // The body is read line by line and each line gets "\n" appended. Any exception
                // leaves jsons as "", which onPostExecute fails to parse, so no dialog is shown.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                jsons = sb.toString();
            } catch (NullPointerException n) {
                n.printStackTrace();
            } catch (Exception e) {

            } finally {
                UtilityFile.closeQuietly(is);
            }
            // Returns the collected body, or "" if the request or the read failed.
            return jsons;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Tested before JSON parsing so the marker opens login directly.
            if (result.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(activity);
                return;
            }


            // An authorization-denied message opens login without returning; the PrivateUrl lookup
            // below then throws for that body and no preview is shown.
            try {
                JSONObject jobj = new JSONObject(result);
                if (jobj.has("Message")) {
                    String response_msg = jobj.getString("Message");

                    if (response_msg.equalsIgnoreCase("Authorization has been denied for this request.")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        UtilityFile.callLogin(activity);

                    }
                }
            } catch (Exception e) {

            }

            // JSONException from a missing PrivateUrl or a non-JSON body skips the whole preview
            // dialog.
            try {
                JSONObject jsonObject = new JSONObject(result);
                // The preview URL is written to the static current-URL field, replacing whatever
                // value it held before.
                Constants.CURRENT_AUDIO_URL_STR = jsonObject.getString("PrivateUrl");
                Uri SPARC_AUDIO_URL_STR = Uri.parse(Constants.CURRENT_AUDIO_URL_STR);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View dialoglayout = activity.getLayoutInflater().inflate(R.layout.sample_audio, null);
                builder.setView(dialoglayout);
                final AlertDialog diag = builder.create();
                diag.setCanceledOnTouchOutside(false);
                diag.show();

                TextView tv_dismiss = dialoglayout.findViewById(R.id.tv_dismiss);
                TextView tv_sample_title = dialoglayout.findViewById(R.id.tv_sample_title);
                final ImageView iv_sample_play_pause = (ImageView) dialoglayout.findViewById(R.id.iv_sample_play_pause);
                tv_sample_title.setText(title);

                // A lecture that is playing is paused first so the two do not play at once.
                if(Constants.PlayingLecture!=null)
                { apf.audiostate("pause",Constants.PlayingLecture); }
                // UtilityFile.samplePlayer receives the dialog too; when it returns null, no
                // playback or dismiss handlers are wired.
                final MediaPlayer mediaPlayer = UtilityFile.samplePlayer(activity, SPARC_AUDIO_URL_STR, diag);
                if (mediaPlayer == null) {
                    return;
                }
                mediaPlayer.start(); // no need to call prepare(); create() does that for you
                // Looping keeps the sample going until the user pauses it, dismisses the dialog or
                // the one-minute timer fires.
                mediaPlayer.setLooping(true);
                sample_audio = true;
                // Dismissing pauses the player and closes the dialog.
                tv_dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mediaPlayer.pause();
                        diag.dismiss();
                    }
                });
                // pause() runs first on every tap, so the sample_audio flag, not the player state,
                // decides the branch: true means playing, so it pauses and shows the play icon,
                // and false restarts playback and shows the pause icon.
                iv_sample_play_pause.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mediaPlayer.pause();
                        if (sample_audio)
                        {
                            mediaPlayer.pause();
                            iv_sample_play_pause.setImageResource(R.drawable.courseflowbutton);
                            sample_audio = false;

                        }
                        else if (!sample_audio)
                        {
                            mediaPlayer.start(); // no need to call prepare(); create() does that for you
                            iv_sample_play_pause.setImageResource(R.drawable.courseflowpause);
                            sample_audio = true;
                        }
                    }
                });

                // The sample stops and its dialog closes after one minute
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // A sample already paused by the user is not playing, and one whose dialog
                        // was closed is released, so stop is skipped and only the dialog is closed.
                        if (diag.isShowing() && mediaPlayer.isPlaying()) mediaPlayer.stop();
                        // The Handler was created on the main thread in onPostExecute, so
                        // runOnUiThread runs this at once. The dialog is checked again before
                        // dismissing.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (diag != null && diag.isShowing()) {
                                    diag.dismiss();
                                }
                            }
                        });
                    }
                }, 60000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Name of the lecture most recently previewed, set by the preview tap and shown as the sample
     * dialog's title.
     */
    private String title="";
    /**
     * Single play/pause flag for the preview dialog, shared by the whole adapter and set true when
     * playback starts.
     */
    private boolean sample_audio = false;
    /**
     * Requests the private audio URL for a download through Retrofit, or shows the offline toast
     * when there is no network. Only a successful response with raw code 200 reaches
     * result(String,int); other codes and failures just hide the progress bar.
     */
    private void getAudioUrl(int lectureID, String token, String audiourl, int i) {
        if (UtilityFile.isNetworkAvailable(activity))
        {
            try
            {
                UtilityFile.showProgressBar(activity);
                // The progress bar shown here is dismissed on every callback path, including
                // errors thrown while enqueueing.
                RetrofitInstance.getInstance().apiInterface.audiourlGet(lectureID,token)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // For a 200 response, result runs before the progress bar is
                                // dismissed, so DownloadFileAsync's own dialog is already showing
                                // by then.
                                if(response.isSuccessful() && response.body()!=null) {
                                    try {
                                        if(response.raw().code() == 200) {
                                            String jsonResponse = response.body().string();
                                            result(jsonResponse,200);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    UtilityFile.disMissProgressBar();
                                }
                                else {
                                    UtilityFile.disMissProgressBar();

                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                UtilityFile.disMissProgressBar();
                            }
                        });
            }
            catch (Exception e) {
                UtilityFile.disMissProgressBar();
            }
        }
        else {
            UtilityFile.showOfflineToastMessage(activity);
        }
    }
    /**
     * Volley DELETE that is sent as soon as the object is built: the constructor reads the session
     * and calls call().
     */
    public class VolleyDelete {
        Context conActivity;
        String url1,_lectureId;
        String origin;
        int status_code;
        int adapter_position;
        String token;
        boolean header1 = false, header2 = false, header3 = false;
        JSONObject inputobj;

        public VolleyDelete(Context conActivity, boolean header1, boolean header2, boolean header3, String url1, String origin, int pos, String Id) {
            this._lectureId=Id;
            this.conActivity = conActivity;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.url1 = url1;
            this.origin = origin;
            this.adapter_position = pos;

            // Uses the adapter's shared database helper to read the stored session.
            HashMap<String, String> sessionIds = db.getSessionValues();

            if (sessionIds == null) {
                // Without a session, the "Logout" marker goes to result(String,int), which opens
                // login; status_code is still 0 at this point.
                result("Logout", status_code);
            }
            else {
                token = ""
                        + sessionIds.get("LDI_SESSION_NAME")
                        + "="
                        + sessionIds.get("LDI_SESSION_ID")
                        + ";"
                        + sessionIds
                        .get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME")
                        + "="
                        + sessionIds
                        .get("ANALYTICS_LDI_GLOBAL_COOKIE")
                        + ";"
                        + sessionIds
                        .get("AUTH_LDI_PROD_ID_NAME")
                        + "="
                        + sessionIds
                        .get("AUTH_LDI_PROD_ID");
                call();
            }
        }

        /**
         * Make volley call for deleting data through the api
         */
        private void call() {
            // Requests go on the app-wide queue held by MyApplication.
            RequestQueue queue = MyApplication.getInstance().getRequestQueue();
            StringRequest sr = new StringRequest(com.android.volley.Request.Method.DELETE,
                    url1, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Delete responses go to the two-argument result, the same handler getAudioUrl
                    // uses, which checks for Logout and authorization messages and then looks for
                    // PrivateUrl.
                    result(response, status_code);
                    if (!response.equals(null))
                        Log.e("Your Array Response", response);
                    else
                        Log.e("Your Array Response", "Data Null");
                }

            }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("error is ", "" + error);
                    // With no network response the code counts as 0; only 401 leads to login, and
                    // other errors are only logged.
                    int statusCode;
                    if(error.networkResponse!=null){
                    statusCode = error.networkResponse.statusCode;}
                    else {statusCode =0;}
                    Log.e("Status code",""+statusCode);
                    if(statusCode == 401){
                        result("Logout", status_code);
                    }
                }
            })
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    Map<String, String> headers = new HashMap<String, String>();

                    // Here header1 sends an Accept header, whereas the AsyncTask requests send
                    // Content-Type.
                    if (header1) {
                        headers.put("Accept","application/json");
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
                    // Volley calls parseNetworkResponse on its network thread before delivering
                    // onResponse on the main thread, so status_code is set by the time the
                    // listener reads it.
                    status_code = response.statusCode;
                    return super.parseNetworkResponse(response);
                }
            };
            // 30-second timeout, one retry, backoff multiplier 1. Volley adds timeout × multiplier
            // on a retry, so the retry waits 30000 + 30000 = 60000 ms.
            sr.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
            queue.add(sr);

        }

    }
    /**
     * Volley GET that is sent from the constructor like VolleyDelete; its response also goes to
     * result(String,int), so a PrivateUrl in it starts a download named after letId.
     */
    public class VolleyGet1 {
        Context conActivity = activity;
        String url;
        Fragment frag1;
        String origin;
        ProgressDialog progressDialog;
        boolean header1 = false, header2 = false, header3 = false;
        int status_code;
        AdaptertoActivity ata;
        AdaptertoActivityNew ataNew;
        private DBHelper db;
        String token;

        public VolleyGet1(boolean header1, boolean header2, boolean header3, String url, String origin) {
            this.url = url;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
            // Has its own database field, filled from the adapter's activity, separate from the
            // adapter's db.
            try {
                db = DBHelper.getInstance(conActivity);
            } catch (NullPointerException n) {
            }
            HashMap<String, String> sessionIds = db.getSessionValues();
            if (sessionIds == null) {
                result("Logout", status_code);
            }
            else {
                token = ""
                        + sessionIds.get("LDI_SESSION_NAME")
                        + "="
                        + sessionIds.get("LDI_SESSION_ID")
                        + ";"
                        + sessionIds
                        .get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME")
                        + "="
                        + sessionIds
                        .get("ANALYTICS_LDI_GLOBAL_COOKIE")
                        + ";"
                        + sessionIds
                        .get("AUTH_LDI_PROD_ID_NAME")
                        + "="
                        + sessionIds
                        .get("AUTH_LDI_PROD_ID");
                call();
            }
        }

        /**
         * Make volley call for fetching data from api
         */
        private void call() {
            RequestQueue queue = MyApplication.getInstance().getRequestQueue();
            StringRequest sr = new StringRequest(com.android.volley.Request.Method.GET,
                    url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    result(response, status_code);
                    if (!response.equals(null))
                        Log.e("Your Array Response", response);
                    else
                        Log.e("Your Array Response", "Data Null");
                }

            }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("error is ", "" + error);
                    int statusCode;
                    if(error.networkResponse!=null){
                        statusCode = error.networkResponse.statusCode;}
                    else {statusCode =0;}
                    Log.e("Status code",""+statusCode);
                    if(statusCode==401){
                        result("Logout",status_code);
                    }
                }
            })
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    // All three headers are sent on every request; the header flags given to the
                    // constructor are not read here.
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept","application/json");
                    headers.put("Cookie", token);
                    headers.put("ApiVersion", "v1.3");
                    return headers;
                }
                @Override
                protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                    status_code = response.statusCode;
                    return super.parseNetworkResponse(response);
                }
            };
            sr.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
            queue.add(sr);

        }

    }

    /**
     * Blocking GET for a lecture's audio URL, like AttemptSample, but with a "Downloading..."
     * dialog. The first execute argument is the lecture id, kept in the task's own letId and used
     * to name the downloaded file.
     */
    public class AttemptHttpGet1 extends AsyncTask<String, Void, String> {

        Context conActivity = activity;
        String url,letId;
        Fragment frag1;
        String origin;
        ProgressDialog progressDialog;
        boolean header1 = false, header2 = false, header3 = false;
        int status_code;
        AdaptertoActivity ata;
        AdaptertoActivityNew ataNew;
        HttpResponse httpResponse = null;
        HttpEntity httpEntity = null;
        InputStream is = null;
        JSONObject jObj = null;
        String jsons = "";
        List<Cookie> cookies;
        HttpParams httpParameters;
        HttpParams httptimeout;


        public AttemptHttpGet1(boolean header1, boolean header2,
                             boolean header3, String url, String origin) {
            this.url = url;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(conActivity, "",
                    "Downloading...", true);
        }
        @Override
        protected String doInBackground(String... Id) {
            // This letId belongs to the task, so several tasks can run without overwriting each
            // other's ids.
            this.letId = Id[0];
            httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);

            HashMap<String, String> sessionIds = db.getSessionValues();
            if (sessionIds == null) {
                return "Logout";
            }

            String token = ""
                    + sessionIds.get("LDI_SESSION_NAME")
                    + "="
                    + sessionIds.get("LDI_SESSION_ID")
                    + ";"
                    + sessionIds
                    .get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME")
                    + "="
                    + sessionIds
                    .get("ANALYTICS_LDI_GLOBAL_COOKIE")
                    + ";"
                    + sessionIds
                    .get("AUTH_LDI_PROD_ID_NAME")
                    + "="
                    + sessionIds
                    .get("AUTH_LDI_PROD_ID");

            try {
                EasyHttpClient httpClient = new EasyHttpClient();
                HttpGet httpGet = new HttpGet(url);
                httpGet.setParams(httpParameters);
                if (this.header1) {
                    httpGet.setHeader("Content-Type",
                            "application/json;charset=utf-8");
                }
                if (this.header2) {
                    httpGet.addHeader("Cookie", token);
                }
                if (this.header3) {
                    httpGet.addHeader("ApiVersion", "v1.3");
                }

                HttpResponse httpResponse = httpClient.execute(httpGet);
                status_code = httpResponse.getStatusLine().getStatusCode();
                is = httpResponse.getEntity().getContent();

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                jsons = sb.toString();
            } catch (NullPointerException n) {
                n.printStackTrace();
            } catch (Exception e) {

            } finally {
                UtilityFile.closeQuietly(is);
            }
            return jsons;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);



            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (result.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(activity);
                return;
            }


            try {
                JSONObject jobj = new JSONObject(result);
                if (jobj.has("Message")) {
                    String response_msg = jobj.getString("Message");

                    if (response_msg.equalsIgnoreCase("Authorization has been denied for this request.")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        UtilityFile.callLogin(activity);

                    }
                }
            } catch (Exception e) {

            }

            // A missing PrivateUrl or a body that is not JSON throws JSONException here, so no
            // download starts.
            String privateurl = null;
            try {
                JSONObject jsonObject = new JSONObject(result);
                privateurl = jsonObject.getString("PrivateUrl");
                // Passes the task's own lecture id rather than the adapter's letId field.
                new DownloadFileAsync(""+letId).execute(privateurl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads one audio file to external storage and records its path in the database, showing
     * percent progress in a horizontal dialog.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        private ProgressDialog mProgressDialog;
        public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
        String lectId;

        public DownloadFileAsync(String lectId){
            this.lectId = lectId;
        }

        /**
         * Only id 0 builds a dialog. It cannot be cancelled and uses ProgressDialog's default
         * maximum of 100, which matches the percentages published below.
         */
        private void onCreateDialog(int id) {
            switch (id) {
                case DIALOG_DOWNLOAD_PROGRESS:
                    mProgressDialog = new ProgressDialog(activity);
                    mProgressDialog.setMessage("Downloading file..");
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog must exist before doInBackground publishes progress, because
            // onProgressUpdate writes to it without a null check.
            onCreateDialog(DIALOG_DOWNLOAD_PROGRESS);
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            File file = null;

            OutputStream output = null;
            InputStream input = null;
            boolean completed = false;
            try {

                // aurl[0] is the PrivateUrl. A malformed URL throws MalformedURLException, an
                // IOException, so the task returns null.
                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();

                // The length and the bytes both come from this one connection.
                int lenghtOfFile = conexion.getContentLength();

                input = new BufferedInputStream(conexion.getInputStream());


                // Files go under download/ca in external storage. mkdir creates only the last
                // folder, and if it fails the FileOutputStream below throws, so the task returns
                // null.
                File sdDir = Environment.getExternalStorageDirectory();
                File dir = new File (sdDir.getAbsolutePath() + "/download/ca/");

                // An existing directory is reused as it is.
                if (!dir.exists()) {
                    boolean retVal = dir.mkdir();
                    if (!retVal) {
                        Log.e("Test", "Directory creation failed.");
                    }
                }

                // The file is named after the lecture id with an .mp3 extension, and an existing
                // file of that name is overwritten.
                file = new File(dir, lectId+".mp3");
                output = new FileOutputStream(file.getPath());
                // Data is copied in 1024-byte chunks.
                byte data[] = new byte[1024];

                long total = 0;

                // Percent is total × 100 / length, worked out as a long so it cannot overflow.
                // After 512000 of 2048000 bytes it gives 25. Progress is only published when the
                // reported length is non-zero.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    if(lenghtOfFile!=0) {
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    }
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
                completed = true;
            } catch (IOException e) {
            } finally {
                // Both streams are closed on every path; closing the output again after a
                // successful close has no further effect.
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                    }
                }
                UtilityFile.closeQuietly(input);
            }


            // The path is returned only when the whole file was written; after any IOException
            // it is null. onPostExecute records any non-null path as downloaded.
            if(output == null) {
                // Both branches return the same value; the else branch only closes the output once
                // more.
                return completed && file!=null?file.getPath():null;
            } else {
                try {
                    output.close();
                } catch (IOException e) {
                }
                return completed && file!=null?file.getPath():null;
            }
        }

        /**
         * Turns the published percent text back into an int for the dialog.
         */
        protected void onProgressUpdate(String... progress) {
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            // The dialog is dismissed whether or not the download succeeded.
            mProgressDialog.dismiss();
            // A null path means the file was not fully written, so nothing is recorded and the
            // lecture still reads as not downloaded.
            if(unused != null) {
                // Stores the lecture id with the file path; getDownloadedUrl reads this when rows
                // are bound and when lectures are deleted.
                db.downloadInsert(lectId,unused);
            }
        }
    }
}
