/*
 * Shows a list of filter rows. Each row's label comes from its FilterModel, and its tick appears
 * only when that model is selected. Tapping a row's go area writes a filter code into the shared
 * Constants.filtertype, clears Constants.mylibrary_sort, and starts FilterCategoryActivity with
 * the row's label as the "category" extra. The code a row position gets depends on
 * Constants.filterSort at the moment of the tap, so that flag must be set before the user taps.
 */
package Adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import commonutil.Constants;

import java.util.ArrayList;

import models.FilterModel;

import org.norradex.continuum.R;
import org.norradex.membership.activities.FilterCategoryActivity;

public class FilterFragmentAdapter extends RecyclerView.Adapter<FilterFragmentAdapter.ViewHolder>
{
    /**
     * Backing list, read by position on every bind and every click. getFilterModels hands out this
     * same reference, so callers see and change the adapter's data.
     */
    ArrayList<FilterModel>skills;
    Activity activity;
    Fragment fragment;
    public FilterFragmentAdapter(Activity activity, Fragment fragment, ArrayList<FilterModel>skills)
    {
         this.skills=skills;
         this.activity=activity;
         this.fragment=fragment;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Inflates against the parent without attaching, because RecyclerView adds the row to the
        // parent itself.
        View view= activity.getLayoutInflater().inflate(R.layout.filter_frag_item_layout,parent,false);
        return new ViewHolder(view,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder,final int position)
    {
         // String concatenation turns the filter type into text, so a null filter type displays as
         // the word null.
         holder.worktitle.setText(""+skills.get(position).getFilterType());
         // Both branches set the visibility, so a reused holder never keeps the tick left over
         // from an earlier item.
         if (skills.get(position).isSelected()) {
            holder.tick.setVisibility(View.VISIBLE);
        } else {
            holder.tick.setVisibility(View.GONE);
        }

        holder.layout_filter_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The category extra is set here for every position, so a position with no
                // matching branch below still opens the activity with its label.
                Intent in = new Intent(activity, FilterCategoryActivity.class);
                in.putExtra("category", skills.get(position).getFilterType() + "");
                // With filterSort on, positions 0 to 5 map directly to codes "1" to "6". For
                // example, the third row, position 2, stores "3".
                if (Constants.filterSort) {
                    if (position == 0) {
                        Constants.filtertype = "1";
                        Constants.mylibrary_sort=false;
                        in.putExtra("category", skills.get(position).getFilterType() + "");
                    } else if (position == 1) {
                        Constants.filtertype = "2";
                        Constants.mylibrary_sort=false;
                        in.putExtra("category", skills.get(position).getFilterType() + "");
                    } else if (position == 2) {
                        Constants.mylibrary_sort=false;
                        Constants.filtertype = "3";

                        in.putExtra("category", skills.get(position).getFilterType() + "");
                    } else if (position == 3) {
                        Constants.filtertype = "4";
                        Constants.mylibrary_sort=false;
                        in.putExtra("category", skills.get(position).getFilterType() + "");
                    } else if (position == 4) {
                        Constants.mylibrary_sort=false;
                        Constants.filtertype = "5";
                        in.putExtra("category", skills.get(position).getFilterType() + "");
                    } else if (position == 5) {
                        Constants.mylibrary_sort=false;
                        Constants.filtertype = "6";
                        in.putExtra("category", skills.get(position).getFilterType() + "");
                    }
                    // The activity starts only after the Constants fields have been written, so
                    // they already hold the chosen code when it launches.
                    activity.startActivity(in);

                } else {
                    // With filterSort off, position 0 stores "1" and positions 2 to 6 store their
                    // own number, e.g. position 4 stores "4". Position 1 matches no branch and
                    // leaves filtertype and mylibrary_sort as they were.
                    if (position == 0) {
                        Constants.filtertype = "1";
                        Constants.mylibrary_sort=false;
                        in.putExtra("category", skills.get(position).getFilterType() + "");
                    }
                    else if (position == 2) {
                        Constants.filtertype = "2";
                        Constants.mylibrary_sort=false;
                        in.putExtra("category", skills.get(position).getFilterType() + "");
                    } else if (position == 3) {
                        Constants.mylibrary_sort=false;
                        Constants.filtertype = "3";
                        in.putExtra("category", skills.get(position).getFilterType() + "");
                    } else if (position == 4) {
                        Constants.filtertype = "4";
                        Constants.mylibrary_sort=false;
                        in.putExtra("category", skills.get(position).getFilterType() + "");
                    } else if (position == 5) {
                        Constants.mylibrary_sort=false;
                        Constants.filtertype = "5";
                        in.putExtra("category", skills.get(position).getFilterType() + "");
                    } else if (position == 6) {
                        Constants.mylibrary_sort=false;
                        Constants.filtertype = "6";
                        in.putExtra("category", skills.get(position).getFilterType() + "");
                    }
                    activity.startActivity(in);
                }
            }
        });


    }

    @Override
    public int getItemCount()
    {
             // A null list counts as zero rows rather than throwing.
             return skills!=null?skills.size():0;
    }

    /**
     * Looks up each child view once per inflated row, so binding does not search the layout again.
     */
    protected class ViewHolder extends  RecyclerView.ViewHolder
    {
        LinearLayout filteritem;
        View mview;
        TextView worktitle;
        ImageView filter_go,iv_tick_filter;
        LinearLayout layout_filter_go;
        ImageView  tick;

        public ViewHolder(View mview,final int viewType)
        {
                super(mview);
                this.mview=mview;
                worktitle=(TextView)mview.findViewById(R.id.itemname);
                filter_go=(ImageView)mview.findViewById(R.id.filter_go);
                iv_tick_filter=(ImageView)mview.findViewById(R.id.iv_tick_filter);
                layout_filter_go = (LinearLayout) mview.findViewById(R.id.layout_filter_go);
                tick=mview.findViewById(R.id.tick);
        }

    }

    /**
     * Returns the live list, not a copy, so changes made through it show on the next bind.
     */
    public ArrayList<FilterModel> getFilterModels(){
        return skills;
    }
}
