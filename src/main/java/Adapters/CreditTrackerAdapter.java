/*
 * Renders one card per credit requirement: required, completed, external and remaining credits, a
 * reporting due date, a state name and optional additional-requirement text. Remaining credits are
 * computed at bind time from the three numeric fields. The same figures feed both the plain text
 * views and the multi-line button labels. Plus and minus icons expand and collapse the credit
 * breakdown inside the row without touching the model. The activity must implement
 * AdaptertoActivity, because the constructor casts it.
 */
package Adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import models.CreditTrackerModel;

import mvp.views.AdaptertoActivity;

import org.norradex.continuum.R;

public class CreditTrackerAdapter extends RecyclerView.Adapter<CreditTrackerAdapter.ViewHolder> {


    private ArrayList<CreditTrackerModel> credits;
    private Activity activity;
    AdaptertoActivity aa;
    int completed = 0;
    SimpleDateFormat formatter = null;
    Date convertedDate = null;

    public CreditTrackerAdapter(Activity activity, ArrayList<CreditTrackerModel> credits) {
        this.credits = credits;
        this.activity = activity;
        // Throws ClassCastException here if the activity does not implement AdaptertoActivity.
        this.aa=(AdaptertoActivity)activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = activity. getLayoutInflater()
                .inflate(R.layout.credit_tracker_details, parent, false);

        return new ViewHolder(view, viewType);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Appending an empty string lets these getters return either a number or text. In both
        // cases a non-numeric value makes parseDouble throw NumberFormatException, and the bind
        // fails.
        double requr = Double.parseDouble(credits.get(position).getCredit_require()+"");
        double creedit_external = Double.parseDouble(credits.get(position).getCredit_external()+"");

        // A negative required value hides the header along with the remaining, required, completed
        // and credits sections.
        if(requr<0){
            holder.layout_credit_main_header.setVisibility(View.GONE);
            holder.layout_remaining.setVisibility(View.GONE);
            holder.layout_required.setVisibility(View.GONE);
            holder.layout_completed.setVisibility(View.GONE);
            holder.layout_credits.setVisibility(View.GONE);

        }
        // The additional-requirement block is shown only when its text is non-empty. The text must
        // not be null, because its length is read.
        if(credits.get(position).getText_value().length()>0){
            holder.layout_addtionali_req.setVisibility(View.VISIBLE);
        }
        else{
            holder.layout_addtionali_req.setVisibility(View.GONE);
        }
        // Shown as a double, so a required value of 30 appears as "30.0".
        holder.tv_credits_req.setText(requr+"");
        double completed = Double.parseDouble(credits.get(position).getCredit_comleted());


        // Remaining is required minus completed minus external: 30 − 12.5 − 5 gives "12.5". If
        // completed credits exceed the requirement, the negative result is shown as it is.
        String credit_remaining = (requr-completed-creedit_external)+"";
        holder.tv_credits_completed.setText(credits.get(position).getCredit_comleted()+"");
        holder.tv_credits_remaining.setText(credit_remaining+"");
        holder.tv_credit_header.setText(credits.get(position).getTitle_Header()+"");
        holder.tv_credits_external.setText(creedit_external+"");
        String er = credits.get(position).getReport_Due();
        // The due string must be at least ten characters long, or substring throws. Its first ten
        // characters are read as a yyyy-MM-dd date.
        String dateinStringFormat = er.substring(0, 10);
        SimpleDateFormat fromUser = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat myFormat = new SimpleDateFormat("MM/dd/yyyy");
        String date_es = dateinStringFormat;
        // The prefix is re-rendered as MM/dd/yyyy. If parsing fails, the due button shows the
        // prefix as it is.
        try {
            Date date = fromUser.parse(""+date_es);
            System.out.println("New Format :   "+myFormat.format(date));
            holder.btn_report_due.setText("REPORTING DUE DATE \n \n" +myFormat.format(date));
        } catch (ParseException e) {
            holder.btn_report_due.setText("REPORTING DUE DATE \n \n" + date_es);
        }

        // Each button label is a multi-line block: a title line, a blank line, then the value. The
        // reporting-cycle value is the fixed text "2Y-0M", not read from the model.
        String rem_cred = "\n"+" TOTAL REMAINING "+"\n"+" \n"+credit_remaining+"\n";
        String req_cred = "\n"+" TOTAL REQUIRED "+"\n"+" \n"+requr+" \n";
        String rep_cycle = "\n"+" REPORTING CYCLE "+"\n"+" \n"+"2Y-0M"+" \n";

        holder.btn_rem_credits.setText(rem_cred);
        holder.btn_req_credits.setText(req_cred);
        holder.btn_report_cycle.setText(rep_cycle);

        holder.tv_state_name.setText(credits.get(position).getSate_name());
        holder.tv_content_addtnl_req.setText(credits.get(position).getText_value());

        // Minus collapses the credit breakdown and swaps in the plus icon; plus does the reverse.
        // The expanded or collapsed state lives only in the holder's views, not in the model.
        holder.iv_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.layout_credits.setVisibility(View.GONE);
                holder.iv_minus.setVisibility(View.GONE);
                holder.iv_plus.setVisibility(View.VISIBLE);
            }
        });

        holder.iv_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.layout_credits .setVisibility(View.VISIBLE);
                holder.iv_plus.setVisibility(View.GONE);
                holder.iv_minus.setVisibility(View.VISIBLE);
            }
        });

    }


    @Override
    public int getItemCount() {
        return(null!=credits?credits.size():0);
    }


    protected class ViewHolder extends RecyclerView.ViewHolder {
        View mview;
        TextView tv_credits_req,tv_credit_header,tv_credits_completed,tv_credits_remaining,tv_credits_external,tv_state_name,tv_content_addtnl_req;
        Button btn_report_cycle,btn_rem_credits,btn_report_due,btn_req_credits;
        LinearLayout layout_required,layout_completed,layout_remaining
                ,layout_credits,layout_credit_main_header,layout_addtionali_req;
        ImageView iv_plus,iv_minus;


        public ViewHolder(View v, int viewType) {
            super(v);
            mview = v;
            tv_credits_req = mview.findViewById(R.id.tv_credits_req);
            tv_credits_completed = mview.findViewById(R.id.tv_credits_completed);
            tv_credits_remaining = mview.findViewById(R.id.tv_credits_remaining);
            tv_credit_header = mview.findViewById(R.id.tv_credit_header);
            tv_credits_external = mview.findViewById(R.id.tv_credits_external);
            tv_state_name = mview.findViewById(R.id.tv_state_name);
            tv_content_addtnl_req = mview.findViewById(R.id.tv_content_addtnl_req);

            btn_report_cycle = mview.findViewById(R.id.btn_report_cycle);
            btn_report_due = mview.findViewById(R.id.btn_report_due);
            btn_req_credits = mview.findViewById(R.id.btn_req_credits);
            btn_rem_credits = mview.findViewById(R.id.btn_rem_credits);


            layout_credits = mview.findViewById(R.id.layout_credits);
            layout_credit_main_header = mview.findViewById(R.id.layout_credit_main_header);
            layout_addtionali_req = mview.findViewById(R.id.layout_addtionali_req);
            layout_required = mview.findViewById(R.id.layout_required);
            layout_completed = mview.findViewById(R.id.layout_completed);
            layout_remaining = mview.findViewById(R.id.layout_remaining);


            iv_plus = mview.findViewById(R.id.iv_plus);
            iv_minus = mview.findViewById(R.id.iv_minus);



        }
    }
}
