/*
 * Binds state license records to rows that show the license id, the state name and a reformatted
 * report-due date. For each position the adapter reads the model and copies the two strings as
 * they are. It takes the first ten characters of the report-due string, parses them as
 * year-month-day and shows them as month/day/year. Any value that cannot be cut or parsed leaves
 * the date field blank without stopping the bind.
 */
package Adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import models.StateLicenseModel;

import mvp.views.AdaptertoActivity;

import org.norradex.continuum.R;

public class StateLicensureAdapter extends RecyclerView.Adapter<StateLicensureAdapter.ViewHolder> {
    private ArrayList<StateLicenseModel> stateLicenseModels;
    private Activity activity;
    AdaptertoActivity aa;

    public StateLicensureAdapter(Activity activity, ArrayList<StateLicenseModel> stateLicenseModels) {
        this.stateLicenseModels = stateLicenseModels;
        this.activity=activity;
        // The cast throws ClassCastException when the activity does not implement
        // AdaptertoActivity.
        aa=(AdaptertoActivity)activity;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

        View view = activity.getLayoutInflater().inflate(R.layout.state_licensure_details, viewGroup, false);
        return new ViewHolder(view, position);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        String state_license_id = stateLicenseModels.get(position).getState_license();
        String state_name = stateLicenseModels.get(position).getState_name();

        holder.tv_state_license_id.setText(state_license_id);
        holder.tv_state_name.setText(state_name);

        // A null report-due value, or one shorter than ten characters, lands in the outer catch.
        // tv_report_due is cleared first, so a recycled holder does not keep the text it showed before.
        holder.tv_report_due.setText("");
        try {
            // Only the first ten characters are kept, so any time part after the date is dropped
            // before parsing.
            String reportDue=stateLicenseModels.get(position).getReport_due().substring(0,10);

            // A new pair of formatters is built on every bind, so no formatter is shared across
            // calls.
            SimpleDateFormat spf=new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat newSpf=new SimpleDateFormat("MM/dd/yyyy");
            Date date;

            // A ParseException is swallowed here, and the field keeps the empty text set before
            // the outer try.
            try {
                date = spf.parse(reportDue + "");
                // The formatted date also goes to standard output on every bind.
                System.out.println("New Format :   "+newSpf.format(date));
                holder.tv_report_due.setText(""+newSpf.format(date));
            } catch (ParseException e) {
            }

        }catch (Exception e){
            e.printStackTrace();
        }


    }



    protected class ViewHolder extends RecyclerView.ViewHolder {
        View mview;
        TextView tv_state_license_id,tv_report_due,tv_state_name;


        public ViewHolder(View view, int viewType) {
            super(view);
            mview = view;

            tv_state_license_id = mview.findViewById(R.id.tv_state_license_id);
            tv_report_due = mview.findViewById(R.id.tv_report_due);
            tv_state_name = mview.findViewById(R.id.tv_state_name);


        }

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return stateLicenseModels != null ? stateLicenseModels.size() : 0;
    }
}
