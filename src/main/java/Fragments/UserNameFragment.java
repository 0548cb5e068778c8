/*
 * Shows a form for changing the account password, with the email passed to newInstance filled in,
 * and sends the change to the server. onCreateView hides the host activity's info_layout and
 * routes the back arrow, confirm button and cancel text to onClick. Confirm runs updatePassword,
 * which checks the fields, builds a JSON body and a cookie string from the session values kept in
 * DBHelper, then hands both to putreqUpdatePassword for an asynchronous call. Back and cancel both
 * open MyAccountFragment, and results reach the user as toasts.
 */
package Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import database.DBHelper;

import java.util.HashMap;

import mvp.views.AdaptertoActivity;
import mvp.views.PostResultInterface;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.norradex.continuum.R;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.UtilityFile;

public class UserNameFragment extends Fragment implements View.OnClickListener,
        AdaptertoActivity, PostResultInterface {

    /**
     * Bundle key under which newInstance stores the email and onCreate reads it back.
     */
    private static final String ARG_EMAIL = "param1";
    EditText username_email_et, current_pwd_et, new_pwd_et, confirm_pwd_et;
    Button btn_confirm_password;
    TextView tv_cancel_username;
    private String mEmail;
    LinearLayout info_layout;
    private ImageView back_username;
    DBHelper db;

    public UserNameFragment() {
        // Required empty public constructor
    }

    /**
     * The email travels in the fragment arguments rather than a field, so the platform restores it
     * when it recreates the fragment.
     */
    public static UserNameFragment newInstance(String email) {
        UserNameFragment fragment = new UserNameFragment();
        Bundle args = new Bundle();
        args.putString(ARG_EMAIL, email);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Without arguments mEmail stays null, and the email field starts out empty.
        if (getArguments() != null) {
            mEmail = getArguments().getString(ARG_EMAIL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.username_pwd_info, container, false);
        // info_layout is looked up in the host activity, not in this fragment's view, so the host
        // layout must contain R.id.info_layout or this line throws; it stays hidden while the form
        // shows.
        info_layout = (LinearLayout) getActivity().findViewById(R.id.info_layout);
        info_layout.setVisibility(View.GONE);
        username_email_et = (EditText) view.findViewById(R.id.username_email_et);
        username_email_et.setText(mEmail);
        current_pwd_et = (EditText) view.findViewById(R.id.current_pwd_et);
        new_pwd_et = (EditText) view.findViewById(R.id.new_pwd_et);
        confirm_pwd_et = (EditText) view.findViewById(R.id.confirm_pwd_et);
        back_username = view.findViewById(R.id.back_username);
        btn_confirm_password = (Button) view.findViewById(R.id.btn_confirm_password);
        tv_cancel_username = (TextView) view.findViewById(R.id.tv_cancel_username);
        // getToken reads db, so updatePassword depends on onCreateView having run first.
        db = DBHelper.getInstance(getContext());


        back_username.setOnClickListener(this);
        btn_confirm_password.setOnClickListener(this);
        tv_cancel_username.setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(View v) {
        // Back and cancel do the same thing; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.back_username:
                myAccountFrag();
                break;
            case R.id.btn_confirm_password:
                updatePassword();
                break;
            case R.id.tv_cancel_username:
                myAccountFrag();
                break;
        }
    }

    /**
     * Checks run in order: all three fields non-empty, then new equals confirm. For example, new
     * "abc1" with confirm "abc2" gives the mismatch toast and sends nothing. Only length is
     * tested, so a single space passes.
     */
    private void updatePassword() {
        String oldPasword = current_pwd_et.getText().toString();
        String newPass = new_pwd_et.getText().toString();

        if (current_pwd_et.getText().toString().length() > 0 && new_pwd_et.getText().toString().length() > 0
                && confirm_pwd_et.getText().toString().length() > 0) {
            if (new_pwd_et.getText().toString().equals(confirm_pwd_et.getText().toString())) {


                JSONObject data = new JSONObject();
                try {

                    // The "" + concatenation gives string values, producing a body such as
                    // {"CurrentPassword":"old","NewPassword":"new"}.
                    data.put("CurrentPassword", "" + oldPasword);
                    data.put("NewPassword", "" + newPass);

                    RequestBody req = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                            data.toString());
                    String token = getToken();
                    putreqUpdatePassword(req, token, "updatepassword");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {

                Toast.makeText(getActivity(), "Password & Conform password not matching", Toast.LENGTH_SHORT).show();
            }


        } else {
            Toast.makeText(getActivity(), "All fields are mandatory", Toast.LENGTH_SHORT).show();
        }

    }

    private void putreqUpdatePassword(RequestBody req, String token, String Key) {
        // When offline, the call is skipped and an offline toast is shown instead.
        if (UtilityFile.isNetworkAvailable(getActivity())) {
            try {

                RetrofitInstance.getInstance().apiInterface.putRequestupdatePassword(req, token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        // Only a successful response with a body and status 200 shows the success
                        // toast. Other responses reach neither branch and leave the user without a
                        // message.
                        if (response.isSuccessful() && response.body() != null) {
                            int code = response.code();
                            if (code == 200) {

                                // The callback can arrive after the fragment has detached, when
                                // getActivity() is null and a toast would fail.
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "Password updated successfully.", Toast.LENGTH_SHORT).show();
                                }
                                Log.e("passwd updated success", "passwd updated success");

                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // onFailure covers transport errors such as a lost connection, not error
                        // status codes, which go to onResponse.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Password update failed. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            } catch (Exception e) {

            }
        } else {
            UtilityFile.showOfflineToastMessage(getActivity());
        }
    }

    /**
     * Joins three name=value pairs from the session map as "N1=V1;N2=V2;N3=V3", with no trailing
     * semicolon. A missing key shows up as the text "null" in its place. When there is no session
     * map at all, it returns an empty string.
     */
    private String getToken() {
        String Token = null;
        HashMap<String,String> hashMap = db.getSessionValues();
        if(hashMap == null) {
            return "";
        } else {
            String serviceCode = hashMap.get("LDI_SESSION_NAME");
            String sessionId = hashMap.get("LDI_SESSION_ID");
            Token = serviceCode + "=" + sessionId + ";";
            serviceCode = hashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME");
            sessionId = hashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE");
            Token = Token + serviceCode + "=" + sessionId + ";";
            serviceCode = hashMap.get("AUTH_LDI_PROD_ID_NAME");
            sessionId = hashMap.get("AUTH_LDI_PROD_ID");
            Token = Token + serviceCode + "=" + sessionId;
        }

        return Token;
    }

    /**
     * add, rather than replace, keeps this form beneath the account screen, and addToBackStack
     * lets Back pop back to it.
     */
    private void myAccountFrag() {
        MyAccountFragment userAccount_frag = MyAccountFragment.newInstance("ldi", "ldi");
        if (userAccount_frag != null) {
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_container, userAccount_frag).addToBackStack(null).commit();
        } else {
            Log.e("MainActivity", "Error in creating fragment");

        }

    }

    /**
     * Only message1 is logged; message2 is ignored.
     */
    @Override
    public void navigate(String message1, String message2) {

        Log.d("update password", "" + message1.toString());
    }

    /**
     * Does nothing.
     */
    @Override
    public void replace(String message1, String message2) {
    }
}
