/*
 * Shows attestation entries as rows of a title and a one-line subtitle, and hands a PDF link to
 * the hosting fragment for download. The subtitle joins the specialty, speaker, expiry and
 * getAdfid values with " | " between them. The fragment must implement DownloadPdfInterface,
 * because the constructor casts it, and binding is where the download call is made.
 */
package Adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import models.AttestationIssueModel;

import mvp.views.AdaptertoActivity;
import mvp.views.DownloadPdfInterface;

import org.norradex.continuum.R;

public class AttestationIssuelistAdapter extends RecyclerView.Adapter<AttestationIssuelistAdapter.ViewHolder>  {
    private ArrayList<AttestationIssueModel> skills;
    private Activity activity;
    AdaptertoActivity aa;
    Fragment fragment;
    DownloadPdfInterface dpi;

    public AttestationIssuelistAdapter(Activity activity, Fragment fragment, ArrayList<AttestationIssueModel> skills) {
        this.skills = skills;
        this.activity = activity;
        this.fragment=fragment;
        // Throws ClassCastException here if the fragment does not implement DownloadPdfInterface.
        this.dpi = (DownloadPdfInterface)fragment;



    }

    @Override
    public AttestationIssuelistAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = activity. getLayoutInflater()
                .inflate(R.layout.attestation_list_lectures_layout, parent, false);

        return new AttestationIssuelistAdapter.ViewHolder(view, viewType);
    }


    @Override
    public void onBindViewHolder(@NonNull AttestationIssuelistAdapter.ViewHolder holder, int position) {

        if(!skills.isEmpty()) {
            String formattedEventTitle1 = skills.get(position).getName();
            holder.worktitle.setText("" + formattedEventTitle1);

            // Each piece is concatenated after an empty string, so a null field shows as "null" in
            // the subtitle instead of failing the bind.
            holder.tv_attestaion_subtitle.setText(""+skills.get(position).getSpecialtyyname()+" | "+
                    ""+skills.get(position).getSpeakerrname()+
                    " | "+""+skills.get(position).getExpdate()+ " | "+""+skills.get(position).getAdfid());

            // This reads the first item's cdurl whatever row is being bound. Every bind of any row
            // therefore calls pdfDownload again with that same URL, as long as it is non-empty.
            if(!TextUtils.isEmpty(skills.get(0).getCdurl())) {
                dpi.pdfDownload(skills.get(0).getCdurl());
            }

        }

    }


    @Override
    public int getItemCount() {
        return(null!=skills?skills.size():0);
    }


    protected class ViewHolder extends RecyclerView.ViewHolder {
        View mview;
        TextView worktitle,downloadtxt,tv_attestaion_subtitle;

        public ViewHolder(View v, int viewType) {
            super(v);
            mview = v;
            worktitle = mview.findViewById(R.id.attestaion_issue_title);
            tv_attestaion_subtitle = mview.findViewById(R.id.tv_attestaion_subtitle);
        }
    }
}
