/*
 * Lists course names, marks completed ones with a tick, and reports a tapped course to the
 * AudioPlayerFragment through its AdaptertoActivity navigate method. The fragment is cast in the
 * constructor, so it must implement that interface. setSkills lets the caller swap the list the
 * adapter reads.
 */
package Adapters;

import Fragments.AudioPlayerFragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import models.Course;

import mvp.views.AdaptertoActivity;

import org.norradex.continuum.R;

public class CourselistAdapter extends RecyclerView.Adapter<CourselistAdapter.ViewHolder> {
    private ArrayList<Course> skills;
    private Activity activity;
    AudioPlayerFragment apf;
    AdaptertoActivity ada;

    public CourselistAdapter(Activity activity, AudioPlayerFragment apf, ArrayList<Course> skills) {
        this.skills = skills;
        this.activity = activity;
        this.apf=apf;
        // Throws ClassCastException here if the fragment does not implement AdaptertoActivity.
        this.ada = (AdaptertoActivity)apf;
    }

    @Override
    public CourselistAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = activity. getLayoutInflater()
                .inflate(R.layout.course_listitem, parent, false);

        return new CourselistAdapter.ViewHolder(view, viewType);
    }


    @Override
    public void onBindViewHolder(@NonNull CourselistAdapter.ViewHolder holder, int position) {
        holder.worktitle.setText(""+skills.get(position).getCourse());

        // show the tick only for completed courses
        if(skills.get(position).getComplete()){
            holder.tick.setVisibility(View.VISIBLE);
        }
        else{
            holder.tick.setVisibility(View.GONE);
        }
        // Passes the course name as the first argument and an empty string as the second. The
        // course is looked up with the position captured when this row was bound.
        holder.mview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ada.navigate(skills.get(position).getCourse(),"");
            }
        });
    }


    @Override
    public int getItemCount() {
        return(null!=skills?skills.size():0);
    }

    /**
     * Only swaps the reference. getItemCount and later binds read the new list, while rows already
     * drawn stay as they are until they are rebound.
     */
    public void setSkills(ArrayList<Course> skills) {
        this.skills = skills;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        View mview;
        TextView worktitle;
        ImageView tick;

        public ViewHolder(View v, int viewType) {
            super(v);
            mview = v;
            worktitle = mview.findViewById(R.id.worktitle);
            tick=mview.findViewById(R.id.tick);
        }
    }
}
