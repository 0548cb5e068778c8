/*
 * Shows a help ViewPager with six circle indicators: tapping a circle jumps to its page, and each
 * page change clears every circle and fills the one for the selected page. onViewCreated must wire
 * things in order, because setTab and onCircleButtonClick use the pager and circles that setUpView
 * and initButton look up. Tapping the skip text, or selecting the page at index 6, finishes the
 * host activity.
 */
package org.norradex.membership.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.norradex.membership.R;

public class MainActivityFragment extends Fragment {
    private ViewPager _mViewPager;
    private ImageViewPagerAdapter _adapter;
    private ImageView _btn1, _btn2, _btn3, _btn4, _btn5,_btn6;
    private TextView tv_skip_help;
    public MainActivityFragment() {
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setUpView must run first, since it creates the pager and calls initButton, and the
        // listeners below dereference those fields. getView() is non-null here because
        // onCreateView has already returned.
        setUpView();
        setTab();
        onCircleButtonClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootview=inflater.inflate(R.layout.fragment_main, container, false);
        return rootview;
    }

    private void onCircleButtonClick() {
        // Each circle's index matches its page, so circle n fills itself and moves to page n-1.
        // Moving to a different page also triggers onPageSelected, which clears the other circles;
        // choosing the current page leaves them unchanged.
        _btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setButton(0);
                _mViewPager.setCurrentItem(0);
            }
        });

        _btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setButton(1);
                _mViewPager.setCurrentItem(1);
            }
        });

        _btn3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setButton(2);
                _mViewPager.setCurrentItem(2);
            }
        });

        _btn4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setButton(3);
                _mViewPager.setCurrentItem(3);
            }
        });

        _btn5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setButton(4);
                _mViewPager.setCurrentItem(4);
            }
        });
        _btn6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setButton(5);
                _mViewPager.setCurrentItem(5);
            }
        });

        // Skip ends the whole host activity, not just this fragment.
        tv_skip_help.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {

                getActivity().finish();
            }
        });
    }

    private void setUpView() {
        _mViewPager = (ViewPager) getView().findViewById(R.id.imageviewPager);
        _adapter = new ImageViewPagerAdapter(this.getActivity(),
                getActivity().getSupportFragmentManager());
        _mViewPager.setAdapter(_adapter);
        // Page 0 is set before setTab adds the listener, so the first circle's initial look comes
        // from the layout rather than from setButton.
        _mViewPager.setCurrentItem(0);
        initButton();
    }

    /**
     * Attaches the page change listener to the ViewPager.
     */
    private void setTab() {
        _mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i1, float v, int i11) {

            }

            @Override
            public void onPageSelected(int i) {
                // All six circles are reset first because setButton fills only the one for index i
                // and never clears the others.
                _btn1.setImageResource(R.drawable.holo_circle);
                _btn2.setImageResource(R.drawable.holo_circle);
                _btn3.setImageResource(R.drawable.holo_circle);
                _btn4.setImageResource(R.drawable.holo_circle);
                _btn5.setImageResource(R.drawable.holo_circle);
                _btn6.setImageResource(R.drawable.holo_circle);
                // Index 6 finishes the host activity in setButton, so if the adapter has a seventh
                // page, swiping onto it closes the help screens.
                MainActivityFragment.this.setButton(i);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                if(state==7){
                    getActivity().finish();
                }
            }
        });

    }



    /**
     * Here button actions are taken depending on their position
     *
     * @param btn page position
     */
    private void setButton(int btn) {
        // Indexes 0 to 5 map to circles 1 to 6; for example, page 2 fills _btn3. Index 6 finishes
        // the activity, and any other value changes nothing.
        switch (btn) {
            case 0:
                _btn1.setImageResource(R.drawable.fill_circle);
                break;
            case 1:
                _btn2.setImageResource(R.drawable.fill_circle);

                break;
            case 2:
                _btn3.setImageResource(R.drawable.fill_circle);

                break;
            case 3:
                _btn4.setImageResource(R.drawable.fill_circle);
                break;
            case 4:
                _btn5.setImageResource(R.drawable.fill_circle);
                break;
            case 5:
                _btn6.setImageResource(R.drawable.fill_circle);
                break;
            case 6:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * Here 6 buttons are initialized which helps for navigate to each pager
     * screen
     */

    private void initButton() {
        _btn1 = (ImageView) getView().findViewById(R.id.btn1);
        _btn2 = (ImageView) getView().findViewById(R.id.btn2);
        _btn3 = (ImageView) getView().findViewById(R.id.btn3);
        _btn4 = (ImageView) getView().findViewById(R.id.btn4);
        _btn5 = (ImageView) getView().findViewById(R.id.btn5);
        _btn6 = (ImageView) getView().findViewById(R.id.btn6);
        tv_skip_help=(TextView)getView().findViewById(R.id.tv_skip_help);
    }


    /**
     * Sets the button's text, width and height.
     */
    private void setButton(Button _btn, String _str, int _height,
                           int _width) {
        _btn.setWidth(_width);
        _btn.setHeight(_height);
        _btn.setText(_str);

    }

}
