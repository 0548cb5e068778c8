/*
 * Shows contact details passed in as twelve strings. newInstance packs them into the arguments
 * Bundle, onCreate copies them into the m-prefixed fields, and onCreateView writes those fields
 * into the matching EditText views of the contact_info layout. The back arrow adds
 * MyAccountFragment on top of this one.
 */
package Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import models.CreditTrackerModel;

import org.norradex.continuum.R;


public class ContactInfoFragment extends Fragment implements View.OnClickListener {

    private ImageView back_contact_info;
    private EditText salutation_et, firstname_et, lastname_et, middlename_et, city_et, credentials_et, address1_et, address2_et, state_et, country_et, zipcode_et, phone_et;

    /**
     * Each field starts as "" and keeps that value when no arguments exist. When a key is missing
     * from existing arguments, getString returns null, and setText shows null as empty text.
     */
    private String mSalutation = "", mFirstName = "", mCity = "", mlastName = "", mMiddleName = "", mCredentials = "", mAddress1 = "", mAddress2 = "", mState = "", mCountry = "", mZipCode = "", mPhone = "";
    /**
     * The keys are positional strings, and their pairing with newInstance parameters does not
     * follow parameter order for every field. For example, the sixth parameter is stored under
     * "param3" (ARG_CITY).
     */
    private static final String ARG_SALUTATION = "param1";
    private static final String ARG_FIRSTNAME = "param2";
    private static final String ARG_CITY = "param3";
    private static final String ARG_LASTNAME = "param4";
    private static final String ARG_MIDDLENAME = "param5";
    private static final String ARG_CREDENTIALS = "param6";
    private static final String ARG_ADDRESS1 = "param7";
    private static final String ARG_ADDRESS2 = "param8";
    private static final String ARG_STATE = "param9";
    private static final String ARG_COUNTRY = "param10";
    private static final String ARG_ZIPCODE = "param11";
    private static final String ARG_PHONE = "param12";

    private ArrayList<CreditTrackerModel> credits;

    public ContactInfoFragment() {
    }

    public static ContactInfoFragment newInstance(String param1, String param2, String param3, String param4, String param5, String param6, String param7, String param8, String param9, String param10, String param11, String param12) {
        ContactInfoFragment fragment = new ContactInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SALUTATION, param1);
        args.putString(ARG_FIRSTNAME, param2);
        args.putString(ARG_CITY, param6);
        args.putString(ARG_MIDDLENAME, param3);
        args.putString(ARG_LASTNAME, param4);
        args.putString(ARG_ADDRESS1, param7);
        args.putString(ARG_ADDRESS2, param8);
        args.putString(ARG_CREDENTIALS, param5);
        args.putString(ARG_STATE, param9);
        args.putString(ARG_COUNTRY, param10);
        args.putString(ARG_ZIPCODE, param11);
        args.putString(ARG_PHONE, param12);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Reads every value back by the same constants newInstance used, so the differing key
        // strings have no effect on which field gets which value.
        if (getArguments() != null) {
            mSalutation = getArguments().getString(ARG_SALUTATION);
            mFirstName = getArguments().getString(ARG_FIRSTNAME);
            mCity = getArguments().getString(ARG_CITY);
            mlastName = getArguments().getString(ARG_LASTNAME);
            mAddress1 = getArguments().getString(ARG_ADDRESS1);
            mState = getArguments().getString(ARG_STATE);
            mCountry = getArguments().getString(ARG_COUNTRY);
            mZipCode = getArguments().getString(ARG_ZIPCODE);
            mPhone = getArguments().getString(ARG_PHONE);

            mMiddleName = getArguments().getString(ARG_MIDDLENAME);
            mAddress2 = getArguments().getString(ARG_ADDRESS2);
            mCredentials = getArguments().getString(ARG_CREDENTIALS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_info, container, false);

        salutation_et = (EditText) view.findViewById(R.id.salutation_et);
        firstname_et = (EditText) view.findViewById(R.id.firstname_et);
        city_et = (EditText) view.findViewById(R.id.city_et);
        lastname_et = (EditText) view.findViewById(R.id.lastname_et);
        middlename_et = (EditText) view.findViewById(R.id.middlename_et);
        credentials_et = (EditText) view.findViewById(R.id.credentials_et);
        address1_et = (EditText) view.findViewById(R.id.address1_et);
        address2_et = (EditText) view.findViewById(R.id.address2_et);
        country_et = (EditText) view.findViewById(R.id.country_et);
        state_et = (EditText) view.findViewById(R.id.state_et);
        zipcode_et = (EditText) view.findViewById(R.id.zipcode_et);
        phone_et = (EditText) view.findViewById(R.id.phone_et);

        back_contact_info = (ImageView) view.findViewById(R.id.back_contact_info);

        // onCreate runs before onCreateView, so these fields already hold the argument values when
        // the views are filled.
        firstname_et.setText(mFirstName);
        salutation_et.setText(mSalutation);
        city_et.setText(mCity);
        lastname_et.setText(mlastName);
        middlename_et.setText(mMiddleName);
        address1_et.setText(mAddress1);
        address2_et.setText(mAddress2);
        credentials_et.setText(mCredentials);
        state_et.setText(mState);
        country_et.setText(mCountry);
        zipcode_et.setText(mZipCode);
        phone_et.setText(mPhone);

        back_contact_info.setOnClickListener(this);


        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_contact_info) {
             myAccountFrag();
        }
    }

    /**
     * Uses add rather than replace, so this fragment's view stays underneath in frame_container.
     * The back-stack entry means pressing back removes MyAccountFragment and shows this fragment
     * again.
     */
    private void myAccountFrag() {
        Fragment fragment = MyAccountFragment.newInstance("ldi", "ldi");
        if (fragment != null) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            manager.beginTransaction().add(R.id.frame_container, fragment).addToBackStack(null).commit();
        } else {
            Log.e("MainActivity", "Error in creating fragment");
        }
    }

}
