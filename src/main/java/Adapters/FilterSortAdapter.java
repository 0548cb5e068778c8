/*
 * Supplies a two-page pager: page 0 is a FilterFragment and page 1 a SortFragment, each built
 * through newInstance with the same two arguments. Page titles come from the array passed to the
 * constructor.
 */
package Adapters;

import Fragments.FilterFragment;
import Fragments.SortFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import org.json.JSONObject;

public class FilterSortAdapter extends FragmentPagerAdapter
{
        private String titles[];
    /**
     * The page count is fixed, so the titles array must hold at least two entries or getPageTitle
     * goes out of bounds.
     */
    final int PAGE_COUNT = 2;
    JSONObject data;

    public FilterSortAdapter(FragmentManager fm,String[]titles)
    {
        super(fm);
        this.titles=titles;

    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position){

            case 0:
                fragment =FilterFragment.newInstance("1","2");
                break;

            case 1:
                fragment =SortFragment.newInstance("1","2");
                break;

        }
        return fragment;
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
