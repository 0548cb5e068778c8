/*
 * Binds a list of PlaylistModel entries to rows inflated from viewpager_item2, showing each
 * playlist's name (rendered as HTML) and its total with a " Courses" suffix. The hosting activity
 * must implement AdaptertoActivity, because the constructor casts it and every tap is routed back
 * through its navigate method. Tapping the play icon starts playback. Online, it hands the
 * playlist id to the activity. Offline, it rebuilds the lecture list from the local database,
 * stores it in Constants and then asks for the audio player. Tapping the title saves the
 * playlist's name, id and total to preferences and opens the individual playlist screen.
 */
package Adapters;

import android.app.Activity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import commonutil.Constants;

import database.DBHelper;

import java.util.ArrayList;

import models.LectureModel;
import models.PlaylistModel;

import mvp.views.AdaptertoActivity;

import org.norradex.continuum.R;

import util.PreferencesManager;
import util.UtilityFile;

public class ViewpagerAdapter1 extends RecyclerView.Adapter<ViewpagerAdapter1.ViewHolder> {
    private Activity activity;
    private ArrayList<PlaylistModel> skills;
    AdaptertoActivity aa;
    private DBHelper db;

    /**
     * The cast throws ClassCastException if the activity does not implement AdaptertoActivity. The
     * DBHelper instance is fetched once here and reused by every offline tap.
     */
    public ViewpagerAdapter1(Activity activity, ArrayList<PlaylistModel> skills) {
        this.skills = skills;
        this.activity = activity;
        aa = (AdaptertoActivity) activity;
        db = DBHelper.getInstance(activity);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.viewpager_item2, parent, false);
        ViewHolder viewHolder = new ViewHolder(view, viewType);

        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Concatenating with an empty string turns a null name into the text "null" before
        // Html.fromHtml sees it. The total is shown as stored, so "12" reads "12 Courses".
        holder.worktitle.setText(Html.fromHtml("" + skills.get(position).getPlaylist_name()));
        holder.total_count.setText(skills.get(position).getPlaylist_total() + " Courses");
        holder.playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The total is compared as text, so only the exact string "0" counts as empty and
                // shows the "No items to play" toast.
                if (!skills.get(position).getPlaylist_total().equals("0")) {
                    Log.e("Auto play ", skills.get(position).getAutoplay());
                    // Any autoplay value other than "true" (ignoring case) stores false, so
                    // AUTOPLAY always reflects the playlist tapped last.
                    if (skills.get(position).getAutoplay().equalsIgnoreCase("true"))
                        PreferencesManager.getInstance(activity).setBooleanToSP("AUTOPLAY", true);
                    else
                        PreferencesManager.getInstance(activity).setBooleanToSP("AUTOPLAY", false);
                    String playlistId = String.valueOf(skills.get(position).getId());
                    if (UtilityFile.isNetworkAvailable(activity))
                        aa.navigate("playlist", playlistId);
                    else {
                        // Offline: play the lectures of this playlist stored in the local database
                        String lectures = db.getLecturesFromPlayList(playlistId);

                        Log.e("Offline Lectures ", lectures);

                        // The text "NA" is treated as no stored lectures: the user is asked to go
                        // online and no shared player state is touched.
                        if (lectures.equalsIgnoreCase("NA")) {
                            Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The stored value is a comma-separated list of lecture ids, looked up one
                        // by one in order, so "11,12" yields two entries, 11 then 12. Each lookup
                        // result is added as returned.
                        String[] splits = lectures.split(",");
                        ArrayList<LectureModel> lectureList = new ArrayList<>();
                        for (String l : splits) {
                            LectureModel lecture = db.getLecture(l);
                            lectureList.add(lecture);
                        }

                        // Shared player state is reset before navigating: search results are
                        // emptied, the offline list is installed, and the position is set to 0
                        // both in memory and in preferences under "lectureposition".
                        Constants.search_lecture_model = new ArrayList<>();
                        Constants.audio_lecture_model = lectureList;
                        Constants.SELECTED_LECTURE_POSITION = 0;
                        Constants.setStringToSP(activity, "lectureposition", String.valueOf(Constants.SELECTED_LECTURE_POSITION));
                        if (lectureList.size() > 0) {
                            // Only the first entry is checked because playback starts at index 0.
                            // If it is null or has no id, a connection message is shown instead.
                            if (lectureList.get(0) == null || lectureList.get(0).getLectureid() == null) {
                                Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                            } else
                                aa.navigate("audioplayer_auto", lectureList.get(0).getLectureid());
                        }
                    }
                } else {
                    Toast.makeText(activity, "No items to play", Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.worktitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = skills.get(position).getId();
                String playlistTotal = skills.get(position).getPlaylist_total();
                Constants.setStringToSP(activity, "SELECTED_INDIVIDUAL_PLAYLIST_NAME", skills.get(position).getPlaylist_name());
                Constants.setStringToSP(activity, "SELECTED_INDIVIDUAL_PLAYLIST_ID", String.valueOf(id));
                Constants.setStringToSP(activity, "SELECTED_PLAYLIST_TOTAL", playlistTotal);
                aa.navigate("individualplaylist", "home");
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        return skills != null ? skills.size() : 0;
    }

    // Provide a reference to the views for each data item
    protected class ViewHolder extends RecyclerView.ViewHolder {
        View mview;
        TextView worktitle, total_count;
        ImageView playlist;

        /**
         * Looks up the three views once per inflated row so binding can reuse them without
         * repeated findViewById calls.
         */
        public ViewHolder(View v, int viewType) {
            super(v);
            mview = v;

            worktitle = v.findViewById(R.id.viewtitle);
            total_count = v.findViewById(R.id.total_count);
            playlist = v.findViewById(R.id.playlist);
        }
    }

}
