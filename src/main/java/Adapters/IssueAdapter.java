/*
 * Binds a two-level expandable list in which each CDTestModel is a group showing its description
 * and specialty volume, and its customer issues are the child rows. A child row shows volume and
 * issue number, name, expiry date, credits and a status label; status 3 rows are disabled and may
 * be blurred. Tapping an available child stops the fragment's fetch, copies the chosen issue and
 * customer issue into shared Constants fields, and asks the host activity, through
 * AdaptertoActivity, to navigate to issue detail.
 */
package Adapters;

import Fragments.CdTestingFragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import commonutil.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import models.CDTestCustomerIssuesModel;
import models.CDTestModel;

import mvp.views.AdaptertoActivity;

import org.norradex.continuum.R;

//adapter use to show the cdtesting  data on card view
public class IssueAdapter extends BaseExpandableListAdapter
{
    Activity activity;
    ArrayList<CDTestModel>issueData;
   CdTestingFragment cdTestingFragment;
   AdaptertoActivity aa;

    public IssueAdapter(FragmentActivity activity, CdTestingFragment cdTestingFragment, ArrayList<CDTestModel>issueDataModel)
    {
        this.activity=activity;
        this.cdTestingFragment=cdTestingFragment;
       this.issueData=issueDataModel;
        // The cast happens here, so an activity that does not implement AdaptertoActivity fails at
        // construction rather than at the first tap.
        this.aa=(AdaptertoActivity)  activity;
    }
    @Override
    public int getGroupCount() {
        // Group count follows whatever list is current; after Add swaps the list,
        // notifyDataSetChanged makes the view re-read these counts.
        return issueData.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Each group's child count is the size of its customer issues list, so that list must not
        // be null.
        return issueData.get(i).getCustomerIssues().size();
    }

    /**
     * The view methods index issueData directly. These accessors return null, both id methods
     * return 0, and hasStableIds reports false.
     */
    @Override
    public Object getGroup(int i) {
        return null;
    }

    @Override
    public Object getChild(int i, int i1) {
        return null;
    }

    @Override
    public long getGroupId(int i) {
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public ArrayList<CDTestModel>getIssueData(){
            return issueData;
    }
    /**
     * Replaces the list reference rather than its contents, then redraws. Later getIssueData calls
     * return the new list.
     */
    public void Add(ArrayList<CDTestModel>issueModel){
        this.issueData=issueModel;
        this.notifyDataSetChanged();
    }


    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup)
    {
        // Reuses the view the list offers and inflates only when there is none. Inflating with a
        // null parent means the layout root's own layout parameters are not applied.
        if (view == null)
        {
            LayoutInflater layoutInflater =activity.getLayoutInflater();
            view= layoutInflater.inflate(R.layout.cdtesting_main_item_layout, null);

        }
        TextView issueSpecialityDescription=(TextView)view.findViewById(R.id.issueSpecialityDescription);
        TextView issueSpecialityVolume=(TextView)view.findViewById(R.id.issueSpecialityVolume);

        issueSpecialityDescription.setText(issueData.get(i).getDescription());

        // A specialty volume of 12, for example, shows as "Volume 12".
        issueSpecialityVolume.setText("Volume "+ issueData.get(i).getSpecialtyVolume());
// uper coder set the data on item view in cardview


        return view;
    }


    /**
     * Wraps a Date in a Calendar for the default time zone and locale. It keeps no state and needs
     * no adapter instance.
     */
    public static Calendar toCalendar(Date date) {
        final Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;

    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View view, ViewGroup viewGroup) {
        if (view == null)
        {
            LayoutInflater layoutInflater =activity.getLayoutInflater();
            view= layoutInflater.inflate(R.layout.cdtesting_item_layout, null);
        }
        TextView cdTestIssueName=(TextView)view.findViewById(R.id.cdTestIssueName);
        TextView tv_unavailable_text=(TextView)view.findViewById(R.id.tv_unavailable_text);
        RelativeLayout item_tabs=(RelativeLayout) view.findViewById(R.id.item_tabs);
        TextView issueDate=(TextView)view.findViewById(R.id.issueDate);
        TextView issueCredit=(TextView)view.findViewById(R.id.issueCredits);
        TextView issueStatus=(TextView)view.findViewById(R.id.issueStatus);
        TextView volumAndIssue=(TextView)view.findViewById(R.id.volumAndIssue);
        RelativeLayout blurLayout=(RelativeLayout) view.findViewById(R.id.blurlayout);

        // For example, a group described as Cardiology with volume 4 and issue number 2 shows
        // "CARDIOLOGY VOLUME 4, ISSUE 2".
        volumAndIssue.setText(issueData.get(groupPosition).getDescription().toUpperCase()+" VOLUME "+issueData.get(groupPosition).getCustomerIssues().get(childPosition).getIssue().getVolume()+", ISSUE "+issueData.get(groupPosition).getCustomerIssues().get(childPosition).getIssue().getIssueNumber());

        cdTestIssueName.setText(issueData.get(groupPosition).getCustomerIssues().get(childPosition).getIssue().getName());

        // Formats the expiry as abbreviated month name, two-digit day and four-digit year in the
        // default locale.
        String inputPattern = "MMM dd, yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        String str = inputFormat.format(issueData.get(groupPosition).getCustomerIssues().get(childPosition).getIssue().getExpiresDate());
        issueDate.setText(""+str);

        // Statuses 0, 1 and 2 share one layout (credits shown, unavailable text and blur hidden,
        // row enabled) and differ only in the label. Status 3 hides credits, shows the unavailable
        // text and disables the row. Any other value changes none of these views, so a reused row
        // keeps what it last showed.
        if(issueData.get(groupPosition).getCustomerIssues().get(childPosition).getStatus()==0){
            issueStatus.setText("Not Started");
            tv_unavailable_text.setVisibility(View.GONE);
            issueCredit.setVisibility(View.VISIBLE);
            blurLayout.setVisibility(View.GONE);
            item_tabs.setEnabled(true);

        }else if(issueData.get(groupPosition).getCustomerIssues().get(childPosition).getStatus()==1){
            issueStatus.setText("In Progress");
            tv_unavailable_text.setVisibility(View.GONE);
            issueCredit.setVisibility(View.VISIBLE);
            blurLayout.setVisibility(View.GONE);
            item_tabs.setEnabled(true);
        }else if(issueData.get(groupPosition).getCustomerIssues().get(childPosition).getStatus()==2){
            issueStatus.setText("Completed");
            tv_unavailable_text.setVisibility(View.GONE);
            issueCredit.setVisibility(View.VISIBLE);
            blurLayout.setVisibility(View.GONE);
            item_tabs.setEnabled(true);
        }else if(issueData.get(groupPosition).getCustomerIssues().get(childPosition).getStatus()==3)
        {
            issueStatus.setText("Unavailable");
            tv_unavailable_text.setVisibility(View.VISIBLE);
            issueCredit.setVisibility(View.GONE);
            item_tabs.setEnabled(false);
            // The blur overlay appears only for unavailable issues flagged isIsblur; in that case
            // the unavailable text also gets the blur colour as its background.
            if(issueData.get(groupPosition).getCustomerIssues().get(childPosition).isIsblur()) {
                blurLayout.setVisibility(View.VISIBLE);
                tv_unavailable_text.setBackgroundResource(R.color.blur);
            } else {
                blurLayout.setVisibility(View.GONE);
            }
        }
                // The credits text is set for every status, even when the view is hidden. For
                // example, 3 credits reads "3 Credits".
                issueCredit.setText(issueData.get(groupPosition).getCustomerIssues().get(childPosition).getIssue().getCredits()+" Credits");

        item_tabs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Re-reads the status at tap time, so an unavailable issue never navigates even if
                // the row receives the click.
                if(issueData.get(groupPosition).getCustomerIssues().get(childPosition).getStatus()==3){
                    return;
                }
                // Fetch is turned off and the Constants fields are filled before navigate is
                // called, so they already hold the chosen issue when navigation runs.
                cdTestingFragment.setFetch(false);

                Constants.issue=issueData.get(groupPosition).getCustomerIssues().get(childPosition).getIssue();
                Constants.customerIssue=issueData.get(groupPosition).getCustomerIssues().get(childPosition);
                Constants.issueid=issueData.get(groupPosition).getCustomerIssues().get(childPosition).getIssueId();
                Constants.customerIssue=issueData.get(groupPosition).getCustomerIssues().get(childPosition);
                //in this data set on constant using adapter before navigate
                aa.navigate("issuedetail","issuedetail");

            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Children report themselves as not selectable; taps are handled by the item_tabs listener
        // instead.
        return false;
    }
}
