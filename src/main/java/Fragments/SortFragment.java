/*
 * Shows a list of sort options and two actions, apply and reset, which work only through static
 * fields on Constants. onCreateView builds the option list from Constants.filterSort,
 * SEARCH_POSITION and FRAGMENT_TAG, and hands it to SortFragmentAdapter together with this
 * fragment. Apply sets the apply flag that matches the current screen and then starts
 * MainActivity. Reset clears that flag and the stored filter and sort state, then finishes the
 * host activity. Both the list shown and the flag touched depend on Constants being set before
 * this fragment is created.
 */
package Fragments;

import Adapters.SortFragmentAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import commonutil.Constants;

import java.util.ArrayList;
import java.util.Objects;

import org.norradex.continuum.R;
import org.norradex.membership.activities.MainActivity;

/**
 * This Fragment  for all the filter and sort based listing
 */
public class SortFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    //onclick
    TextView sort_apply, reset;
    RecyclerView sort_items_recyclerview;
    public SortFragment() {
        // Required empty public constructor
    }

    /**
     * The two strings go into the arguments Bundle so the framework can restore them when it
     * re-creates the fragment.
     */
    public static SortFragment newInstance(String param1, String param2) {
        SortFragment fragment = new SortFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString(ARG_PARAM1);
            String mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sort_frag_layout, container, false);
        // Labels are added in display order, so an adapter position maps to this order. With
        // filterSort false, SEARCH_POSITION 0 and a tag other than the library one, there are
        // seven entries: Recently Played, the five fixed labels, then Relevance. With filterSort
        // true on the library screen there are only the five fixed labels.
        final ArrayList<String> value = new ArrayList<>();
        if(!Constants.filterSort){
            value.add("Recently Played");
        }
        value.add("Newest (Publication Date)");
        value.add("Oldest (Publication Date)");
        value.add("Course Name (Alphabetical)");
        value.add("Credits (Highest)");
        value.add("Credits (Lower)");

        if (Constants.SEARCH_POSITION == 0&&Constants.FRAGMENT_TAG != "mylibraryfrag") {
            value.add("Relevance");
        }
        sort_apply = (TextView) view.findViewById(R.id.sort_apply);
        reset = (TextView) view.findViewById(R.id.reset);
        sort_apply.setOnClickListener(this);
        reset.setOnClickListener(this);
        //sort items
        sort_items_recyclerview = (RecyclerView) view.findViewById(R.id.sort_items_recyclerview);
        // Fixed size is set because the item count is settled before the adapter is attached and
        // nothing here changes it afterwards.
        sort_items_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        sort_items_recyclerview.setHasFixedSize(true);

        // A fresh list and adapter are built on every onCreateView, so changes to Constants show
        // up the next time the view is created.
        SortFragmentAdapter SortFragmentAdapter =
                new SortFragmentAdapter(getActivity(), this, value);
        sort_items_recyclerview.setAdapter(SortFragmentAdapter);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The library tag sets libreryApply. Otherwise SEARCH_POSITION 1 sets sLibreryApply
            // and 0 sets catApply, each only when getSort() holds at least one entry. Any other
            // position sets no flag, while mylibrary_sort is cleared in every case.
            case R.id.sort_apply:
                Constants.mylibrary_sort = false;
                if (Constants.FRAGMENT_TAG == "mylibraryfrag") {
                    if (Constants.getSort().size() > 0||Constants.getSort().size() > 0) {
                        Constants.libreryApply = true;
                    }
                } else {
                    if (Constants.SEARCH_POSITION == 1) {
                        if (Constants.getSort().size() > 0||Constants.getSort().size() > 0) {
                            Constants.sLibreryApply = true;
                        }
                    } else if (Constants.SEARCH_POSITION == 0) {
                        if (Constants.getSort().size() > 0||Constants.getSort().size() > 0) {
                            Constants.catApply = true;
                        }
                    }
                }
                // Apply starts MainActivity instead of finishing the host activity as reset does,
                // so the flags must already be set at this point.
                Intent i = new Intent(getActivity(), MainActivity.class);
                Objects.requireNonNull(getActivity()).startActivity(i);

                break;
            // Reset mirrors apply: it clears the same flag that apply would set for the current
            // screen. It then empties the selected guid and filter type, marks reset_clicked as
            // hide and calls setFilterSortEmpty before finishing.
            case R.id.reset:
                Constants.ARCHIVE_LECTURES_VISIBLE = false;

                if (Constants.FRAGMENT_TAG == "mylibraryfrag") {
                    Constants.libreryApply = false;
                } else {
                    if (Constants.SEARCH_POSITION == 1) {
                        Constants.sLibreryApply = false;
                    } else if (Constants.SEARCH_POSITION == 0) {
                        Constants.catApply = false;
                    }
                }
                Constants.selected_guid = "";
                Constants.filtertype = "";
                Constants.reset_clicked = "hide";
                Constants.setFilterSortEmpty();
                getActivity().finish();

                break;
        }

    }


}
