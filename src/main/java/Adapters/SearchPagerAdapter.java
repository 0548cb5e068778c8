/*
 * Supplies the two tabs of a search screen: a catalog results page built from the given lecture
 * list and search word, and a library search page. Tab titles come from the supplied array, which
 * setData can replace.
 */
package Adapters;

import Fragments.CatalogFragment;
import Fragments.SearchMyLibraryFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import models.LectureModel;

import org.json.JSONObject;

public class SearchPagerAdapter extends FragmentStatePagerAdapter {

    private String[] titles;
    final int PAGE_COUNT = 2;
    JSONObject data;

    ArrayList<LectureModel> sm_arr;
    String searchword;

    public SearchPagerAdapter(FragmentManager fm, String[] titles, ArrayList<LectureModel> sm_arr, String searchword) {
        super(fm);
        this.titles = titles;
        this.sm_arr = sm_arr;
        this.searchword = searchword;
    }

    @Override
    public Fragment getItem(int position) {

        // Page 0 receives the search results and the search word, and page 1 is a library fragment
        // with fixed arguments. Any other position returns null, which the fixed count of 2 keeps
        // from being requested.
        switch (position) {
            case 0:
                return CatalogFragment.newInstance("1", sm_arr, searchword);
            case 1:
                return SearchMyLibraryFragment.newInstance("1","search");
        }
        return null;

    }



    public void setData(String[] titles) {

        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles array needs at least PAGE_COUNT entries; otherwise this throws
        // ArrayIndexOutOfBoundsException.
        return titles[position];
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }


}
