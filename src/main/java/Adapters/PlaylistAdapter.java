/*
 * Shows a list of strings, one per row, and turns a tap on any row into one fixed navigation
 * request to the hosting activity through its AdaptertoActivity interface. The tapped row's text
 * and position are not passed on, so every row leads to the same place.
 */
package Adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mvp.views.AdaptertoActivity;

import org.norradex.continuum.R;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ViewHolder> {

    private ArrayList<String> skills;
    private Activity activity;
    Fragment fragment;
    AdaptertoActivity aa;

    public PlaylistAdapter(Activity activity, Fragment fragment, ArrayList<String> skills) {
        this.skills = skills;
        this.activity = activity;
        this.fragment = fragment;
        // The cast throws a ClassCastException at construction unless the activity implements
        // AdaptertoActivity.
        this.aa = (AdaptertoActivity) activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.playlist_item_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Concatenating with an empty string turns the element into text, so a null entry shows as
        // "null".
        holder.worktitle.setText(""+ skills.get(position));

        // A new listener is set at each bind and replaces the one left from the holder's previous
        // row.
        holder.mview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aa.navigate("createdplaylist", "createdplaylist");
            }
        });

    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        View mview;
        TextView worktitle;

        public ViewHolder(View mview, int viewType) {
            super(mview);
            this.mview = mview;
            worktitle = mview.findViewById(R.id.viewtitle);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return skills != null ? skills.size() : 0;
    }
}
