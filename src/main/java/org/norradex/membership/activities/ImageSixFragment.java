/*
 * Inflates fragment_image_six without attaching it, since the fragment manager adds the returned
 * view; ImageViewPagerAdapter shows it at position 5.
 */
package org.norradex.membership.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.norradex.membership.R;

public class ImageSixFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_six, container, false);
    }
}
