/*
 * Shows the same transcript layout as HelpFragment with no behaviour of its own; newInstance
 * stores two strings as arguments, and the click handler has no cases.
 */
package Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.norradex.continuum.R;

public class HelpSkipFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onResume() {
        super.onResume();
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Packs both strings into the arguments bundle so the system can recreate the fragment through
     * the empty constructor.
     */
    public static HelpSkipFragment newInstance(String param1, String param2) {
        HelpSkipFragment fragment = new HelpSkipFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public HelpSkipFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are fetched but not kept.
        setHasOptionsMenu(true);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager adds the view itself.
        View view = inflater.inflate(R.layout.transcript_layout, container, false);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
