/*
 * Shows speciality models as buttons labelled with each acronym and keeps one of them highlighted
 * as the selection. Tapping a button stores its index in selectedPosition and its guid in the
 * shared field Constants.selected_guid_specality. It then calls notifyDataSetChanged, so every
 * visible button is rebound and repainted with either the selected or the default background.
 * Other screens can read the chosen guid from Constants without a reference to this adapter.
 */
package Adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import commonutil.Constants;

import java.util.ArrayList;

import models.SpecialityModel;

import mvp.views.AdaptertoActivity;

import org.norradex.continuum.R;

public class SpecialityAdapter extends RecyclerView.Adapter<SpecialityAdapter.ViewHolder>
{

    private ArrayList<SpecialityModel> credits;
    private Activity activity;
    AdaptertoActivity aa;
    /**
     * -1 matches no adapter position, so every button starts with the default background until one
     * is tapped.
     */
    int selectedPosition = -1;

    public SpecialityAdapter(Activity activity, ArrayList<SpecialityModel> credits) {
        this.credits = credits;
        this.activity=activity;
        // The cast throws ClassCastException when the activity does not implement
        // AdaptertoActivity.
        aa=(AdaptertoActivity)activity;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

        View view = activity.getLayoutInflater().inflate(R.layout.speciality, viewGroup, false);
        return new ViewHolder(view, position);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        String acronym = credits.get(position).getAcronym();

        // Appending "" turns a null acronym into the text "null" instead of passing null to
        // setText.
        holder.btn_specuality_text.setText(acronym + "");

        // Both branches set a background, so a recycled holder never keeps the highlight from the
        // row it showed before.
        if (selectedPosition == position) {
            holder.btn_specuality_text.setBackgroundColor(Color.parseColor("#09347A"));
        } else {
            holder.btn_specuality_text.setBackgroundColor(Color.parseColor("#518DC2"));
        }
        holder.btn_specuality_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String specialty_name=credits.get(position).getSpeciality_guid();

                // The click uses the position captured at bind time, and notifyDataSetChanged
                // rebinds every row. For example, tapping row 2 after row 0 repaints row 0 with
                // the default color and row 2 with the selected color.
                selectedPosition=position;
                Constants.selected_guid_specality=specialty_name;
                holder.btn_specuality_text.setBackgroundColor(Color.parseColor("#09347A"));
                notifyDataSetChanged();

            }
        });



    }


    protected class ViewHolder extends RecyclerView.ViewHolder {
        View mview;
        Button btn_specuality_text;


        public ViewHolder(View view, int viewType) {
            super(view);
            mview = view;


            btn_specuality_text = mview.findViewById(R.id.btn_specuality_text);


        }

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return credits != null ? credits.size() : 0;
    }

}
