/*
 * Displays a user's professional details received through its arguments Bundle. onCreate copies
 * the Bundle strings into fields, and onCreateView writes them into the layout's text boxes,
 * turning the two board-certified flags into Yes or No and the scope-of-practice list into a
 * count. The back arrow adds a new MyAccountFragment on top instead of popping the back stack.
 */
package Fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.norradex.continuum.R;

//Professional Info fragment
public class ProfessionalInfoFragment extends Fragment implements View.OnClickListener{
    // the fragment initialization parameters
    private static final String ARG_DESIGNATION = "param1";
    /**
     * Both newInstance overloads share these keys, so onCreate reads the same keys whichever
     * overload built the Bundle.
     */
    private static final String ARG_SPECIALITY = "param2";
    private static final String ARG_BOARDCERTIFIED = "param3";
    private static final String ARG_SPECIALITY2 = "param4";
    private static final String ARG_BOARDCERTIFIED2 = "param5";
    private static final String ARG_ABMSCERTIFICATIONS = "param6";
    private static final String ARG_BOARDID = "param7";
    private static final String ARG_BIRTHDAY = "param8";
    private static final String ARG_SCOPEOFPRACTICE = "param9";

    //Edit texts
    private EditText designation_et,speciality_et,board_certified_et,speciality2_et,board_certified2_et,abms_certifications_et,board_id_et,birthday_et,scope_practice_et;
    //String objects
    private String mDesignation="",mSpeciality="",mBoardCertified="",mSpeciality2="",mBoardCertified2="",mabmsCertifications="",mBoardId="",mBirthday="",mScopePractice="";
    private ImageView back_professional_info;

    public ProfessionalInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Nine-argument overload, storing each parameter under the key in declaration order.
     */
    public static ProfessionalInfoFragment newInstance(String param1, String param2, String param3, String param4, String param5, String param6, String param7, String param8, String param9) {
        ProfessionalInfoFragment fragment = new ProfessionalInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DESIGNATION, param1);
        args.putString(ARG_SPECIALITY, param2);
        args.putString(ARG_BOARDCERTIFIED, param3);
        args.putString(ARG_SPECIALITY2, param4);
        args.putString(ARG_BOARDCERTIFIED2, param5);
        args.putString(ARG_ABMSCERTIFICATIONS, param6);
        args.putString(ARG_BOARDID, param7);
        args.putString(ARG_BIRTHDAY, param8);
        args.putString(ARG_SCOPEOFPRACTICE, param9);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Seven-argument overload with a different order: param1 designation, param2 specialty, param3
     * scope of practice, param4 and param5 the board-certified flags, param6 ABMS certifications,
     * param7 second specialty, which matches MyAccountFragment's call.
     */
    public static ProfessionalInfoFragment newInstance(String param1, String param2, String param3, String param4, String param5, String param6, String param7) {
        ProfessionalInfoFragment fragment = new ProfessionalInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SPECIALITY, param2);
        args.putString(ARG_SCOPEOFPRACTICE, param3);
        args.putString(ARG_DESIGNATION, param1);
        args.putString(ARG_BOARDCERTIFIED, param4);
        args.putString(ARG_BOARDCERTIFIED2, param5);
        args.putString(ARG_ABMSCERTIFICATIONS, param6);
        args.putString(ARG_SPECIALITY2, param7);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Without arguments the fields keep their "" starting values; a key absent from the Bundle
        // makes getString return null, which replaces the "".
        if (getArguments() != null) {

            mSpeciality = getArguments().getString(ARG_SPECIALITY);
            mScopePractice = getArguments().getString(ARG_SCOPEOFPRACTICE);
            mDesignation = getArguments().getString(ARG_DESIGNATION);
            mSpeciality2 = getArguments().getString(ARG_SPECIALITY2);

            mBoardCertified = getArguments().getString(ARG_BOARDCERTIFIED);
            mBoardCertified2 = getArguments().getString(ARG_BOARDCERTIFIED2);
            mabmsCertifications = getArguments().getString(ARG_ABMSCERTIFICATIONS);


        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.professional_info, container, false);

        //Initializing edit texts
        designation_et = view.findViewById(R.id.designation_et);
        speciality_et = view.findViewById(R.id.speciality_et);
        board_certified_et = view.findViewById(R.id.board_certified_et);
        speciality2_et = view.findViewById(R.id.speciality2_et);
        board_certified2_et = view.findViewById(R.id.board_certified2_et);
        abms_certifications_et = view.findViewById(R.id.abms_certifications_et);
        scope_practice_et = view.findViewById(R.id.scope_practice_et);
        back_professional_info = view.findViewById(R.id.back_professional_info);


        // The "" prefix turns a null field into the text "null" rather than passing null to
        // setText.
        designation_et.setText(""+mDesignation);
        speciality_et.setText(""+mSpeciality);
        // TextUtils.isEmpty is true for null or "", so an empty scope leaves the box with whatever
        // text the layout gave it.
        if(!TextUtils.isEmpty(mScopePractice) ){

            // Entries are separated by "||": count the separators and add one
            String s = mScopePractice;
            // The regex matches either a pipe or the empty string, so replaceAll removes every '|'
            // character; for "A||B||C" four characters go, 4 / 2 = 2, and the box shows 3.
            int count = (s.length() - s.replaceAll("\\||","").length())/2;

            // With one entry there is no separator, and the field shows 1.
            if(count >= 0){
                scope_practice_et.setText(""+(count+1));
            }

        }

        speciality2_et.setText(""+mSpeciality2);
        // Only "true" or "false", in any case, map to Yes or No, and other values leave the box
        // unchanged; a null first flag throws on equalsIgnoreCase, and the catch then skips the
        // second flag too.
        try {
            if (mBoardCertified.equalsIgnoreCase("true")) {
                board_certified_et.setText("Yes");
            } else if (mBoardCertified.equalsIgnoreCase("false")) {
                board_certified_et.setText("No");
            }

            if (mBoardCertified2.equalsIgnoreCase("true")) {
                board_certified2_et.setText("Yes");
            } else if (mBoardCertified2.equalsIgnoreCase("false")) {
                board_certified2_et.setText("No");
            }
        }catch (NullPointerException ex){

        }

        abms_certifications_et.setText(""+mabmsCertifications);
        
        /***
         * Set back button click event
         */
        back_professional_info.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; clicks on any other view do nothing.
        switch (v.getId()) {
            case R.id.back_professional_info:
                myAccountFrag();
                break;

        }

    }

    private void myAccountFrag() {
        Fragment fragment = null;
        // The new MyAccountFragment is added on top and runs its own account request again in
        // onCreateView.
        fragment = MyAccountFragment.newInstance("ldi", "ldi");
        if (fragment != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction()
                    .add(R.id.frame_container, fragment)
                    .addToBackStack(null);
            ft.commit();
        } else {
            // error in creating fragment
            Log.e("MainActivity", "Error in creating fragment");
        }

    }
}
