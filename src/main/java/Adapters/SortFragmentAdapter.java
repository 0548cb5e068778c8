/*
 * Shows sort choices as a single-select radio list and saves the picked label in the shared map
 * from Constants.getSort() under the key "sort". A tap on a row or on its radio button records the
 * choice and the row index, then rebinds every row so only the chosen one stays checked.
 */
package Adapters;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import commonutil.Constants;

import java.util.ArrayList;

import org.norradex.continuum.R;

public class SortFragmentAdapter extends RecyclerView.Adapter<SortFragmentAdapter.ViewHolder> {
    ArrayList<String> skills;
    Activity activity;
    Fragment fragment;
    /**
     * The index of the row picked in this adapter, -1 until the first tap; it is public, so code
     * outside the adapter can read or reset it.
     */
    public int mSelectedItem = -1;

    public SortFragmentAdapter(Activity activity, Fragment fragment, ArrayList<String> skills) {
        this.skills = skills;
        this.activity = activity;
        this.fragment = fragment;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.sort_frag_item_layout, parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The checked state is first set from mSelectedItem, which clears a check carried over
        // from another row. A row is also checked when its label matches the stored "sort" value,
        // ignoring case, so an earlier choice shows before any tap; for example, a stored "Title"
        // checks the row labelled "title".
        holder.playlistname_rbtn.setChecked(position == mSelectedItem);
        holder.worktitle.setText("" + skills.get(position));
        if (Constants.getSort().get("sort")!=null && Constants.getSort().get("sort").equalsIgnoreCase(skills.get(position)))
            holder.playlistname_rbtn.setChecked(true);
    }

    @Override
    public int getItemCount() {
        return skills != null ? skills.size() : 0;
    }


    protected class ViewHolder extends RecyclerView.ViewHolder {
        View mview;
        TextView worktitle;
        RadioButton playlistname_rbtn;

        public ViewHolder(View mView, int viewtype) {
            super(mView);
            mview = mView;

            playlistname_rbtn = mView.findViewById(R.id.playlistname_rbtn);
            worktitle = itemView.findViewById(R.id.itemname);
            // One listener is shared by the row and its radio button, so a tap on either selects
            // the row.
            final View.OnClickListener clickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    Log.e("AdapterPos ", "" + getAdapterPosition());
                    Log.e("skills ", "" + skills.size());
                    // The check keeps the index below the list size before it is used to read a
                    // label.
                    if (getAdapterPosition()<skills.size()) {
                        commonutil.Constants.getSort().put("sort", skills.get(getAdapterPosition()));
                        mSelectedItem = getAdapterPosition();
                        // A full refresh is needed so the previously checked row is rebound and
                        // loses its check.
                        notifyDataSetChanged();

                    }
                }
            };
            mview.setOnClickListener(clickListener);
            playlistname_rbtn.setOnClickListener(clickListener);
        }
    }
}
