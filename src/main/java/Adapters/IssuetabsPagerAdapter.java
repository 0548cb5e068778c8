/*
 * Provides a four-page tab pager that creates, in order, attestation, pretest, posttest and
 * evaluation fragments, each through newInstance with the same arguments. Titles come from an
 * array that setData can replace, and fragments off screen are destroyed with their state saved.
 */
package Adapters;

import Fragments.AttestationFragment;
import Fragments.IssueEvaluationFragment;
import Fragments.IssuePosttestFragment;
import Fragments.IssuePretestFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

//adapter use to switch attestation fragment to evaluation fragment
public class IssuetabsPagerAdapter extends FragmentStatePagerAdapter
{
        private String titles[];
    /**
     * The page count is fixed at four whatever the titles length, so the titles array needs at
     * least four entries.
     */
    final int PAGE_COUNT = 4;

    public IssuetabsPagerAdapter(FragmentManager fm, String[]titles)
    {
        super(fm);
        this.titles=titles;
    }

    @Override
    public Fragment getItem(int position)
    {
        switch (position)
        {
            case 0:
                return AttestationFragment.newInstance("1","issue");
            case 1:
                return IssuePretestFragment.newInstance("1","issue");
            case 2:
                return IssuePosttestFragment.newInstance("1","issue");
            case 3:
                return IssueEvaluationFragment.newInstance("1","issue");
            default:
                return null;

        }
    }

    /**
     * Only swaps the array and triggers no refresh here, so new titles appear when the pager next
     * asks for them.
     */
    public void setData(String[] tabsData){
        this.titles=tabsData;
    }


    @Override
    public CharSequence getPageTitle(int position)
    {
        return titles[position];
    }

    @Override
    public int getCount()
    {
        return PAGE_COUNT;
    }
}
