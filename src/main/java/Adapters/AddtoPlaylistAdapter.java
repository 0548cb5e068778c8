/*
 * Lists playlists as rows of a name and a radio button, and keeps MainActivity's
 * playlists_selected collection in step with which rows are checked. Each row's checked state
 * lives in its PlaylistModel. Binding copies that state onto the button. A click flips the model
 * flag and the button, and adds or removes the playlist id as a string. The activity passed in
 * must be a MainActivity, because the constructor casts it.
 */
package Adapters;

import android.app.Activity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import models.PlaylistModel;

import org.norradex.continuum.R;
import org.norradex.membership.activities.MainActivity;

public class AddtoPlaylistAdapter extends RecyclerView.Adapter<AddtoPlaylistAdapter.ViewHolder>{
    ArrayList<PlaylistModel> skills;
    boolean click=true;
    MainActivity parentActivity;
    Activity activity;
    Fragment fragment;




    /**
     * Throws ClassCastException here if activity is not a MainActivity. The list is kept by
     * reference, so flags set by clicks land in the caller's own models.
     */
    public AddtoPlaylistAdapter(Activity activity, Fragment fragment, ArrayList<PlaylistModel> skills) {
        this.skills = skills;
        this.activity = activity;
        this.fragment=fragment;
        this.parentActivity = (MainActivity)activity;
    }



    @Override
    public AddtoPlaylistAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = activity. getLayoutInflater()
                .inflate(R.layout.playlistnames_item_layout, parent, false);

        return new ViewHolder(view, viewType);
    }


    @Override
    public void onBindViewHolder(@NonNull AddtoPlaylistAdapter.ViewHolder holder, int position) {
        // The name goes through Html.fromHtml, so markup in it is rendered rather than shown
        // literally. The empty-string prefix turns a null name into the text "null".
        holder.worktitle.setText(Html.fromHtml(""+skills.get(position).getPlaylist_name()));
        holder.playlistname_rbtn.setChecked(skills.get(position).isChecked());

        // The model flag, not the button's own state, picks the branch. Unchecked becomes checked
        // and the id is added; checked becomes unchecked and the same id string is removed. For
        // example, id 42 adds "42" on the first click and removes "42" on the next.
        holder.playlistname_rbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!skills.get(position).isChecked()) {
                    click=false;
                    skills.get(position).setChecked(true);
                    holder.playlistname_rbtn.setChecked(true);
                    String selectedId = String.valueOf(skills.get(holder.getAdapterPosition()).getId());
                    Log.d("Playlist Selected: ",selectedId);
                    parentActivity.playlists_selected.add(selectedId);
                }
                else{
                    click=true;
                    skills.get(position).setChecked(false);
                    holder.playlistname_rbtn.setChecked(false);
                    String selectedId = String.valueOf(skills.get(holder.getAdapterPosition()).getId());
                    Log.d("Playlist Selected: ",selectedId);
                    parentActivity.playlists_selected.remove(selectedId);
                }
            }
        });




    }




    @Override
    public int getItemCount() {
        return(null!=skills?skills.size():0);
    }


    protected class ViewHolder extends RecyclerView.ViewHolder {
        View mview;
        TextView worktitle;

        RadioButton playlistname_rbtn;

        public ViewHolder(View v, int viewType) {
            super(v);
            mview = v;
            worktitle = mview.findViewById(R.id.playlistname);
            playlistname_rbtn = mview.findViewById(R.id.playlistname_rbtn);
        }
    }
}
