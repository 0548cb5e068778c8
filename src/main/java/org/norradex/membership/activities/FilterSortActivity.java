/*
 * Hosts a two-tab pager, Filter and Sort, whose pages come from FilterSortAdapter. Before closing,
 * the back arrow clears the shared filter and sort state in Constants, but only when the applied
 * flag for the current context is unset.
 */
package org.norradex.membership.activities;

import Adapters.FilterSortAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import commonutil.Constants;

import org.norradex.membership.R;

public class FilterSortActivity extends AppCompatActivity {

    TabLayout tabs;
    ViewPager viewpager_filtersort;
    private String titles[] = new String[] { "Filter", "Sort" };
    FilterSortAdapter adapter;
    ImageView backarrow;
    FilterSortActivity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_sort_layout);

        viewpager_filtersort=findViewById(R.id.viewpager_filtersort);
        adapter = new FilterSortAdapter(getSupportFragmentManager(), titles);
        viewpager_filtersort.setAdapter(adapter);
        tabs =  findViewById(R.id.filtersort_tablayout);
        // Builds the tabs from the pager adapter's pages and keeps tab selection and swiping in
        // step, so the adapter must be set first.
        tabs.setupWithViewPager(viewpager_filtersort);
        tabs.setSelectedTabIndicatorHeight(5);
        tabs.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabs.setTabMode(TabLayout.MODE_FIXED);
        backarrow=findViewById(R.id.backarrow);

        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks the library fragment tag first, then SEARCH_POSITION 1 and 0, each with
                // its own applied flag; any other position closes without clearing.
                if (Constants.FRAGMENT_TAG == "mylibraryfrag") {
                    if (!Constants.libreryApply) {
                        Constants.setFilterSortEmpty();
                    }
                }else if (Constants.SEARCH_POSITION == 1) {
                    if (!Constants.sLibreryApply) {
                        Constants.setFilterSortEmpty();
                    }
                }else  if (Constants.SEARCH_POSITION == 0) {
                    if (!Constants.catApply) {
                        Constants.setFilterSortEmpty();
                    }
                }
                FilterSortActivity.this.finish();
            }
        });

        // Tab changes need no extra handling, since setupWithViewPager already switches the pages.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


}
