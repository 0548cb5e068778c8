package Fragments;

import Adapters.IssuetabsPagerAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.norradex.continuum.R;

/**
 * Detail of the CD-testing issue chosen in CdTestingFragment (Constants.issue and friends): a pager
 * with the attestation, pretest, posttest and evaluation pages of IssuetabsPagerAdapter under a
 * tab row.
 */
public class IssueTabsFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * In page order, as IssuetabsPagerAdapter builds them.
     */
    private String[] titles = {"Attestation", "Pretest", "Posttest", "Evaluation"};

    IssuetabsPagerAdapter adapter;
    ViewPager issue_viewpager;

    public IssueTabsFragment() {
        // Required empty public constructor
    }

    public static IssueTabsFragment newInstance(String param1, String param2) {
        IssueTabsFragment fragment = new IssueTabsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_issue_tabs, container, false);

        issue_viewpager = v.findViewById(R.id.issue_viewpager);
        // The pages are children of this fragment, so they go when it is popped.
        adapter = new IssuetabsPagerAdapter(getChildFragmentManager(), titles);
        issue_viewpager.setAdapter(adapter);

        TabLayout tl = v.findViewById(R.id.issue_tablayout);
        tl.setupWithViewPager(issue_viewpager);
        tl.setTabGravity(TabLayout.GRAVITY_FILL);
        tl.setTabMode(TabLayout.MODE_FIXED);

        return v;
    }
}
