/*
 * Supplies pages to a ViewPager. getItem maps positions 0 to 5 to the ImageOne through ImageSix
 * fragments, and getCount returns the static totalPage.
 */
package org.norradex.membership.activities;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class ImageViewPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    /**
     * This is the page count that getCount returns. Values above 6 lead to positions that have no
     * case in getItem, and each of those returns an empty plain Fragment.
     */
    public static int totalPage = 6;

    public ImageViewPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new Fragment();
        switch (position) {
            case 0:
                fragment = new ImageOneFragment();
                break;
            case 1:
                fragment = new ImageTwoFragment();
                break;
            case 2:
                fragment = new ImageThreeFragment();
                break;
            case 3:
                fragment = new ImageFourFragment();
                break;
            case 4:
                fragment = new ImageFiveFragment();
                break;
            case 5:
                fragment = new ImageSixFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return totalPage;
    }
}
