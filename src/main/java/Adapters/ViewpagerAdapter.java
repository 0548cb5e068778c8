/*
 * Renders lecture cards and starts either navigation to the audio player or a one-minute audio
 * sample. onBindViewHolder fills each card from the LectureModel at its position: title,
 * speciality label or co-brand logo, credits, status, publish date, length and bookmark progress.
 * Cards with access status 1 show sample and buy layouts. Their sample icon runs AttemptSample,
 * which fetches a media record with session cookies on a background thread and plays the returned
 * PrivateUrl in a looping dialog. Other cards navigate through AdaptertoActivity after storing the
 * list and position in Constants and shared preferences. The title and sample_audio fields are
 * shared between the click handler and the task.
 */
package Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import commonutil.Constants;

import database.DBHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import models.LectureModel;

import mvp.views.AdaptertoActivity;
import mvp.views.AdaptertoActivityNew;
import mvp.views.AudioPlayerInterface;

import okhttp3.Cookie;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.norradex.continuum.R;
import org.json.JSONException;
import org.json.JSONObject;

import sync.EasyHttpClient;

import util.UtilityFile;

public class ViewpagerAdapter extends RecyclerView.Adapter<ViewpagerAdapter.ViewHolder> {
    private ArrayList<LectureModel> skills;
    private Activity activity;
    AdaptertoActivity aa;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Used only to pause the currently playing lecture before a sample starts.
     */
    private AudioPlayerInterface apf;

    public ViewpagerAdapter(Activity activity, ArrayList<LectureModel> skills) {
        this.skills = skills;
        this.activity=activity;
        aa=(AdaptertoActivity)activity;
        // Both casts throw ClassCastException unless the activity implements AdaptertoActivity and
        // AudioPlayerInterface.
        apf=(AudioPlayerInterface)activity;

    }

    public ArrayList<LectureModel> getSkills() {
        return skills;
    }

    /**
     * Replaces the list reference instead of appending to it. Nothing here notifies the
     * RecyclerView, so the caller has to.
     */
    public void add(ArrayList<LectureModel> skills){
        this.skills=skills;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

        View view = activity.getLayoutInflater().inflate(R.layout.viewpager_item, viewGroup, false);
        return new ViewHolder(view, position);

    }
    /**
     * Scans Constants.arr_lecture_model linearly without stopping at a match. A duplicated id
     * therefore yields the last matching index, and no match yields -1.
     */
    private int getPlayPosition(String lectureid){
        int position=-1;
        ArrayList<LectureModel> arr_lecture_model = Constants.arr_lecture_model;
        for(int i = 0;i<arr_lecture_model.size();i++){
            LectureModel lectureModel = arr_lecture_model.get(i);
            if(lectureModel.getLectureid().equals(lectureid)){
                position=i;
            }
        }
        return position;
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.worktitle.setText(""+skills.get(position).getSpecialityname());
        holder.main_title.setText(Html.fromHtml(""+skills.get(position).getName()));
        // Access status 1 swaps the play-progress area for the sample and buy layouts. Both
        // branches set every layout, so a recycled holder does not keep the other state.
        if (skills.get(position).getAccessstatus()==1){
            holder.play_progress_layout.setVisibility(View.GONE);
            holder.sampleLayout.setVisibility(View.VISIBLE);
            holder.buylayout.setVisibility(View.VISIBLE);

        }
        else {
            holder.play_progress_layout.setVisibility(View.VISIBLE);
            holder.sampleLayout.setVisibility(View.GONE);
            holder.sampleLayout.setVisibility(View.GONE);
            holder.buylayout.setVisibility(View.GONE);
        }
        holder.sampleicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network only a toast is shown and no task starts.
                if (!UtilityFile.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, "Please check your network connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                else {
                    // The name goes into the adapter-wide title field, which onPostExecute later
                    // puts in the sample dialog.
                    title =skills.get(position).getName();
                    String url="https://www.lecture-host.example/services/library/media/?id="+skills.get(position).getLectureid();
                    // The flags add the Content-Type and Cookie headers but not the ApiVersion
                    // header.
                    new AttemptSample(true,true,false,url,"audiourl").execute();
                }

                        }
        });

        // The comparison is on the exact string "0.0". A value such as "0" goes to the else branch
        // and reads "0 Credits" in the normal color.
        if(skills.get(position).getCredits().equalsIgnoreCase("0.0")){
            holder.credit.setText("0 Credits");
            holder.credit.setTextColor(Color.parseColor("#DC143C"));
        }else {
            holder.credit.setText(skills.get(position).getCredits() + " Credits");
            // creditColors is the layout's original color list, so this undoes the zero-credit
            // color a recycled holder may still carry.
            holder.credit.setTextColor(holder.creditColors);
        }


        // For this one speciality name, the text label is hidden and the brand logo path is loaded
        // after the host prefix. A load error falls back to R.drawable.logo.
        if(skills.get(position).getSpecialityname().equalsIgnoreCase("DiabetesInsight")){
            holder.worktitle.setVisibility(View.GONE);
            holder.cobrand_img.setVisibility(View.VISIBLE);
            Picasso.with(activity).load("https://www.lecture-host.example/"+skills.get(position).getBrand_logo()).error(R.drawable.logo).into(holder.cobrand_img);
        } else {
            holder.worktitle.setVisibility(View.VISIBLE);
            holder.cobrand_img.setVisibility(View.GONE);
        }
        holder.status.setText(""+skills.get(position).getStatusfriendly());


        // Each of the three known status values gets its own color, and "Complete" is reworded to
        // "Completed". Any other value keeps its text but leaves the text color unchanged.
        if (skills.get(position).getStatusfriendly().equals("Complete")){
            holder.status.setText("Completed");
            holder.status.setTextColor(Color.parseColor("#EA8F00"));
        }else if (skills.get(position).getStatusfriendly().equals("Not started")){

            holder.status.setTextColor(Color.parseColor("#8AD060"));
        }else if (skills.get(position).getStatusfriendly().equals("In Progress")){

            holder.status.setTextColor(Color.parseColor("#6060A5"));
        }

        //publishdate format
        SimpleDateFormat spf=new SimpleDateFormat("MMM dd yyyy");
        // This raw text is replaced at once by the formatted value below.
        holder.publishdate.setText(""+skills.get(position).getPublishdate());
        String newDateString;

        {
            // SimpleDateFormat.format(Object) accepts a Date or a Number of epoch milliseconds and
            // throws IllegalArgumentException for anything else. The pattern gives an abbreviated
            // month, a two-digit day and a four-digit year in the default locale.
            newDateString = spf.format(skills.get(position).getPublishdate());
            holder.publishdate.setText(""+newDateString);
        }
        int timer=0;
        if (skills.get(position).getBookmark()!=null) {
            // The bookmark is in milliseconds, and a null bookmark counts as 0. For example,
            // 125000 gives 2 minutes and 125 − 120 = 5 seconds, formatted as "02:05 " with a
            // trailing space.
            timer = Integer.parseInt(skills.get(position).getBookmark());
        }
        String fileString = String.format("%02d:%02d ",
                TimeUnit.MILLISECONDS.toMinutes(timer),
                TimeUnit.MILLISECONDS.toSeconds(timer) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timer))
        );

        // The length is in seconds, and a non-numeric value throws NumberFormatException. For
        // example, 3725 is shown as "62:05"; minutes are not capped.
        int length =Integer.parseInt(skills.get(position).getLength());
        String lengthInMinuteStr=String.format("%02d:%02d", length / 60, length % 60);
        holder.lecture_time.setText(lengthInMinuteStr+" Minutes");

        if (skills.get(position).getBookmark()!=null) {
            // The maximum is converted to milliseconds so that it matches the bookmark units. A
            // 3725-second lecture gets a maximum of 3725000. Without a bookmark only the progress
            // is reset, and the maximum stays as last set.
            holder.progressBar.setMax(length * 1000);

            holder.progressBar.setProgress(timer);
        } else {
            holder.progressBar.setProgress(0);
        }
        // Combines elapsed and total time, for example "02:05 /62:05".
        holder.duration_elapsed.setText(fileString+"/"+lengthInMinuteStr);
        holder.speakername.setText(""+skills.get(position).getSpeakername());
        // A non-numeric rating throws NumberFormatException, and a null one throws
        // NullPointerException, during the bind.
        holder.rating.setRating(Float.parseFloat(skills.get(position).getRating()));

        // This check only turns the logo on. When the flag is not "1", the visibility chosen by
        // the speciality check above stands.
        if(skills.get(position).isIs_cobrand().equalsIgnoreCase("1")){
            holder.worktitle.setVisibility(View.GONE);
            holder.cobrand_img.setVisibility(View.VISIBLE);
            Picasso.with(activity).load("https://www.lecture-host.example/"+skills.get(position).getBrand_logo()).error(R.drawable.logo).into(holder.cobrand_img);
        }



        // The play button does nothing for access status 1. Otherwise it shares the adapter's own
        // list through Constants.audio_lecture_model, empties the search list and saves the
        // position and lecture id both in Constants and in shared preferences. Only then does it
        // navigate to the audio player, so those values are in place first.
        holder.courseflowbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (skills.get(position).getAccessstatus()==1){
                }
            else {
                    Constants.audio_lecture_model = skills;
                    Constants.search_lecture_model = new ArrayList<LectureModel>();
                    Constants.SELECTED_LECTURE_POSITION = position;
                    Constants.setStringToSP(activity.getApplicationContext(), "lectureposition", (String.valueOf(Constants.SELECTED_LECTURE_POSITION)));
                    Constants.setStringToSP(activity.getApplicationContext(),"lecture_id",String.valueOf(skills.get(position).getLectureid()));
                    aa.navigate("audioplayer", skills.get(position).getLectureid());

                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                    //Firebase Event
                    Bundle params = new Bundle();
                    // The id is read back from the preference written just above, so the event
                    // carries the same lecture id that was passed to navigate.
                    params.putString("lecture_Id", Constants.getStringFromSP(activity.getApplicationContext(), "lecture_id"));
                    params.putString("username", Constants.getStringFromSP(activity.getApplicationContext(), "LOGGED_EMAIL"));
                    params.putString("userid", Constants.getStringFromSP(activity.getApplicationContext(), "ADF_CUSTOMER_ID"));

                    mFirebaseAnalytics.logEvent("lecture_from_Home", params);
                }
            }
        });

        // Tapping the title follows the same navigation as the play button but logs no analytics
        // event.
        holder.main_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (skills.get(position).getAccessstatus()==1) {
                }
                else {

                    Constants.audio_lecture_model = skills;
                    Constants.search_lecture_model = new ArrayList<LectureModel>();
                    Constants.SELECTED_LECTURE_POSITION = position;

                    Constants.setStringToSP(activity.getApplicationContext(), "lectureposition", (String.valueOf(Constants.SELECTED_LECTURE_POSITION)));
                    Constants.setStringToSP(activity.getApplicationContext(), "lecture_id", String.valueOf(skills.get(position).getLectureid()));
                    aa.navigate("audioplayer", skills.get(position).getLectureid());
                }
            }
        });


    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        View mview;
        TextView worktitle,status,publishdate,speakername,credit,lecture_time,main_title,duration_elapsed;
        RatingBar rating;
        ProgressBar progressBar;
        ImageView courseflowbtn,cobrand_img,sampleicon;
        LinearLayout infolayout,sampleLayout,buylayout,play_progress_layout;
        /**
         * Captured when the holder is created, before any bind changes the credit color, so it
         * holds the layout default.
         */
        ColorStateList creditColors;


        public ViewHolder(View view, int viewType) {
            super(view);
            mview = view;

            progressBar=mview.findViewById(R.id.progressBar);
            duration_elapsed=mview.findViewById(R.id.duration_elapsed);
            worktitle = mview.findViewById(R.id.viewtitle);
            main_title = mview.findViewById(R.id.main_title);
            credit = mview.findViewById(R.id.credit);
            creditColors = credit.getTextColors();
            status=mview.findViewById(R.id.status);
            publishdate=mview.findViewById(R.id.publishdate);
            speakername=mview.findViewById(R.id.speakername);
            rating=mview.findViewById(R.id.rating);
            courseflowbtn = mview.findViewById(R.id.courseflowbtn);
            cobrand_img = mview.findViewById(R.id.cobrand_img);
            lecture_time = mview.findViewById(R.id.lecture_time);
            duration_elapsed = mview.findViewById(R.id.duration_elapsed);
            sampleLayout = mview.findViewById(R.id.samplelayout);
            sampleicon=mview.findViewById(R.id.sampleicon);
            play_progress_layout = mview.findViewById(R.id.play_progress_layout);
            buylayout =mview.findViewById(R.id.buylayout);

        }

    }

    /**
     * Written by the sample click handler and read by AttemptSample when it builds the dialog.
     */
    private String title="";
    /**
     * True while the sample player is playing. The play/pause icon toggles it, and starting a
     * sample sets it.
     */
    boolean sample_audio=false;
    /**
     * Fetches a lecture's media record and opens the sample dialog. onPreExecute shows a progress
     * dialog, doInBackground does the blocking GET off the UI thread and returns the raw body or
     * "Logout", and onPostExecute dismisses the progress dialog before acting on the body.
     */
    public class AttemptSample extends AsyncTask<Void, Void,String> {
        HttpParams httpParameters, httptimeout;
        List<Cookie> cookies;
        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        String url, origin;
        InputStream is = null;
        JSONObject jObj = null;
        String jsons = "";
        int status_code;
        boolean header1, header2, header3;
        ProgressDialog progressDialog;
        Fragment frag1;
        AdaptertoActivity ata;
        AdaptertoActivityNew ataNew;
        /**
         * Context used only for the progress dialog.
         */
        Context conActivity = activity;

        public AttemptSample(boolean header1, boolean header2, boolean header3, String url, String origin) {
            this.url = url;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog= ProgressDialog.show(conActivity, "", "Loading...", true);
        }

        @Override
        protected String doInBackground(Void... voids) {

            httpParameters = new BasicHttpParams();
            // Both the connection timeout and the socket timeout are 30000 ms.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);
            DBHelper dbHelper = DBHelper.getInstance(activity);
            HashMap<String, String> sessiondata = dbHelper.getSessionValues();
            // Without stored session values, the "Logout" marker is returned instead of a body,
            // and onPostExecute turns it into a login redirect.
            if (sessiondata == null) {
                return "Logout";
            }
            // Builds three name=value pairs joined by ";" from the session map. A missing key
            // appears as the text "null".
            String head_Cookie = sessiondata.get("LDI_SESSION_NAME") + "=" + sessiondata.get("LDI_SESSION_ID") + ";" + sessiondata.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + sessiondata.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + sessiondata.get("AUTH_LDI_PROD_ID_NAME") + "=" + sessiondata.get("AUTH_LDI_PROD_ID");

            try {
                EasyHttpClient httpClient = new EasyHttpClient();
                HttpGet httpGet = new HttpGet(url);
                httpGet.setParams(httpParameters);

                // Each flag independently adds one header.
                if (header1) {
                    httpGet.setHeader("Content-Type", "application/json;charset=utf-8");

                }
                if (header2) {
                    httpGet.addHeader("Cookie", head_Cookie);
                }
                if (header3) {
                    httpGet.addHeader("ApiVersion", "v1.3");
                }

                HttpResponse httpResponse = httpClient.execute(httpGet);

                status_code = httpResponse.getStatusLine().getStatusCode();
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                // Reads the body as UTF-8.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                jsons = sb.toString();

            } catch (NullPointerException eNull) {
                eNull.printStackTrace();
            } catch (Exception e) {

            } finally {
                UtilityFile.closeQuietly(is);
            }

            return jsons;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Checks the "Logout" marker from doInBackground before any JSON parsing.
            if (jsonString.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(activity);
                return;
            }
            try {

                JSONObject jObject = new JSONObject(jsonString);

                // After a login redirect the second block still runs. With no PrivateUrl key,
                // getString throws JSONException, so no sample dialog opens.
                if (jObject.has("Message")) {
                    String msgString = jObject.getString("Message");
                    if (msgString.equalsIgnoreCase("Authorization has been denied for this request.")) {

                        if (progressDialog!=null&&progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        UtilityFile.callLogin(activity);
                    }
                }
            } catch (Exception e){
                // response is not a JSON object
            }
            try {


                JSONObject json = new JSONObject(jsonString);

                // The sample URL is kept in shared Constants state as well as parsed into a Uri
                // for the player.
                Constants.CURRENT_AUDIO_URL_STR = json.getString("PrivateUrl");

                Uri uri = Uri.parse(Constants.CURRENT_AUDIO_URL_STR);
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                final View dialogView = activity.getLayoutInflater().inflate(R.layout.sample_audio, null);
                builder.setView(dialogView);
                final AlertDialog alertDialog = builder.create();
                // Tapping outside does not close the dialog, so it closes only through tv_dismiss,
                // the one-minute timer or other platform dismissal.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                TextView tv_dismiss = (TextView) dialogView.findViewById(R.id.tv_dismiss);
                TextView tv_sample_title = (TextView) dialogView.findViewById(R.id.tv_sample_title);
                ImageView iv_sample_play_pause = (ImageView) dialogView.findViewById(R.id.iv_sample_play_pause);
                tv_sample_title.setText(title);

                // Any lecture already playing is paused through the activity before the sample
                // starts, so two sources do not play at once.
                if (Constants.PlayingLecture != null) {
                    apf.audiostate("pause", Constants.PlayingLecture);
                }
                // A null player ends here, before any listener or timer is attached.
                final MediaPlayer mediaPlayer = UtilityFile.samplePlayer(activity, uri, alertDialog);
                if (mediaPlayer == null) {
                    return;
                }
                mediaPlayer.start();
                // Looping repeats the sample until it is paused, stopped or the timer fires.
                mediaPlayer.setLooping(true);
                sample_audio=true;
                tv_dismiss.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Dismissing only pauses the player, and the later timer stops it only
                        // while the dialog is still showing.
                        mediaPlayer.pause();
                        alertDialog.dismiss();
                    }
                });

                iv_sample_play_pause.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The unconditional pause runs before the check. If sample_audio is true,
                        // the player stays paused and the play icon is shown. Otherwise it
                        // restarts and the pause icon is shown.
                        mediaPlayer.pause();
                        if (sample_audio){
                            mediaPlayer.pause();
                            iv_sample_play_pause.setImageResource(R.drawable.courseflowbutton);
                            sample_audio=false;
                        }else if (!sample_audio){
                            mediaPlayer.start();
                            iv_sample_play_pause.setImageResource(R.drawable.courseflowpause);
                            sample_audio=true;

                        }
                    }
                });

                // the sample stops and the dialog closes after one minute
                new Handler().postDelayed(new Runnable() {
                    // Runs 60000 ms after the dialog opens. The player is stopped only if the
                    // dialog is still showing and the player is playing. The dialog is then
                    // dismissed on the UI thread if it is still open.
                    @Override
                    public void run() {
                        if (mediaPlayer!=null && alertDialog.isShowing()) {
                            if (mediaPlayer.isPlaying())
                                mediaPlayer.stop();
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (alertDialog!=null&&alertDialog.isShowing()){
                                    alertDialog.dismiss();
                                }
                            }
                        });
                    }
                }, 1 * 60000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return skills != null ? skills.size() : 0;
    }
}
