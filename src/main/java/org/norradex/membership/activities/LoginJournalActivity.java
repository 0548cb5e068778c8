/*
 * Signs a member in. The button posts the typed credentials as JSON through AttemptLogin, and on
 * HTTP 200 it stores the session cookies through DBHelper and starts an AttemptHttpGet for the
 * profile with flag "login". navigate then handles two flags in turn: "login" parses the profile
 * into shared preferences and starts a second AttemptHttpGet with flag "misc", and "misc" wipes
 * local data when the account changed, saves the credentials and opens MainActivity. The
 * remember-me switch and onResume share the "email_sharePref_Key", "password_key" and
 * remember-flag preferences, so a remembered account is refilled on the next visit.
 */
package org.norradex.membership.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import commonutil.Constants;

import database.DBHelper;

import java.io.IOException;
import java.util.List;
import java.util.StringTokenizer;

import mvp.views.AdaptertoActivity;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.norradex.membership.R;
import org.json.JSONException;
import org.json.JSONObject;

import sync.AttemptHttpGet;
import sync.EasyHttpClient;

public class LoginJournalActivity extends AppCompatActivity implements AdaptertoActivity {


    EditText email_et, password_et;
    Button login_signin;
    Switch switch_rememberme;
    ProgressDialog pd;
    ProgressDialog progressDialog;
    private DBHelper db;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        // Singleton helper, used later to store the session cookies and to wipe local data when a
        // different account signs in.
        db=DBHelper.getInstance(LoginJournalActivity.this);
        email_et = (EditText) findViewById(R.id.email_et);
        password_et = (EditText) findViewById(R.id.password_et);
        login_signin = (Button) findViewById(R.id.login_signin);
        switch_rememberme = (Switch) findViewById(R.id.switch_rememberme);

        // Toggling saves only the email and the flag; the password reaches preferences only after
        // a full login gets to the "misc" step of navigate.
        switch_rememberme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    String email = email_et.getText().toString();
                    Constants.setStringToSP(getApplicationContext(), "email_sharePref_Key", email);
                    Constants.setBooleanToSP(getApplicationContext(), Constants.isRemeember, true);
                } else {
                    Constants.setBooleanToSP(getApplicationContext(), Constants.isRemeember, false);
                }
            }
        });

        login_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty before any request is sent, so an empty field
                // never leaves the screen.
                if (TextUtils.isEmpty(email_et.getText().toString()) ||
                        TextUtils.isEmpty(password_et.getText().toString())) {
                    Toast.makeText(LoginJournalActivity.this, "Username or Password cannot be empty", Toast.LENGTH_LONG).show();
                } else {
                    new AttemptLogin(LoginJournalActivity.this,"ldi").execute();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a remembered account overwrites whatever was
        // typed; no password is stored until a login has reached the "misc" step.
        boolean isRemember = Constants.getBooleanFromSP(getApplicationContext(), Constants.isRemeember);
        if (isRemember) {
            String useremail = Constants.getStringFromSP(getApplicationContext(), "email_sharePref_Key");
            String password = Constants.getStringFromSP(getApplicationContext(), "password_key");
            email_et.setText(useremail);
            password_et.setText(password);
            switch_rememberme.setChecked(true);
        }
    }

    @Override
    public void navigate(String str, String flag) {
        // The flag strings match those given to the AttemptHttpGet calls in this class; any other
        // flag falls through both branches and does nothing.
        if (flag.equalsIgnoreCase("login")) {
            try {
                JSONObject jObj = new JSONObject(str);
                String email = jObj.optString("Email");
                String FirstName = jObj.optString("Firstname");
                String Lastname = jObj.optString("Lastname");
                String Salutation= jObj.optString("Salutation");
                String MemberShip= jObj.optString("Role");

                String finalMemberShip_First_Pattern=null;
                String finalMemberShip_Second_Pattern=null;
                final String MEMBER_SHIP;

                // Role is split on backslashes. For example "Site\PremiumRole" gives the tokens
                // "Site" and "PremiumRole", so MEMBER_SHIP becomes "Premium Member". A role with
                // no backslash, or an empty role, yields one or zero tokens and falls to "
                // Member".
                StringTokenizer st2 = new StringTokenizer(MemberShip, "\\");
                Log.e("Tokens size ",""+st2.countTokens());

                if (st2.countTokens()>1) {
                    String firstpart=st2.nextToken();
                    String secondpart=st2.nextToken();
                    finalMemberShip_First_Pattern=firstpart;
                    finalMemberShip_Second_Pattern=secondpart;

                    // drop the last four characters of the second part
                    MEMBER_SHIP = secondpart.substring(0, secondpart.length() - 4) + " Member";
                } else {
                    finalMemberShip_First_Pattern="";
                    finalMemberShip_Second_Pattern ="";
                    MEMBER_SHIP=" Member";
                }

                Log.e("first name ", finalMemberShip_First_Pattern);
                Log.e("second name ", finalMemberShip_Second_Pattern);

                // A field missing from the JSON is stored as the empty string that optString
                // returns.
                Constants.setStringToSP(getApplicationContext(), "MEMBER_SHIP", MEMBER_SHIP);
                Constants.setStringToSP(getApplicationContext(), "LOGGED_EMAIL", email);
                Constants.setStringToSP(getApplicationContext(), "FIRST_NAME", FirstName);
                Constants.setStringToSP(getApplicationContext(), "LAST_NAME", Lastname);
                Constants.setStringToSP(getApplicationContext(), "SALUTATION", Salutation);

                Toast.makeText(LoginJournalActivity.this,""+FirstName,Toast.LENGTH_LONG).show();

                // Chains the second request; its "misc" flag selects the branch below, which is
                // the step that finally opens MainActivity.
                new AttemptHttpGet(LoginJournalActivity.this, false, true, false, "https://www.lectures.example/services/Misc/components", "misc").execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (flag.equalsIgnoreCase("misc")) {

            Log.e("Login ","final");

            String email= email_et.getText().toString();
            Log.e("current user ","final "+email);

            String previous_user=Constants.getStringFromSP(getApplicationContext(),Constants.current_user);
            Log.e("privious user ","final "+previous_user);

            // Local data is wiped only when a different account signs in, compared
            // case-insensitively; a null previous user skips the wipe.
            if(previous_user!=null && email!=null)
            if(!previous_user.equalsIgnoreCase(email)){
                db.delete();
                Constants.setStringToSP(LoginJournalActivity.this,"PAGE","0");
            }

            // Records the new account so the next login can detect a switch, and sets DOSYNC and
            // FreshLogin before MainActivity starts.
            Constants.setStringToSP(getApplicationContext(),Constants.current_user,email_et.getText().toString());
            Constants.setBooleanToSP(getApplicationContext(),Constants.DOSYNC,true);
            Constants.FreshLogin=true;
            Constants.PlayingLecture=null;
            Constants.setStringToSP(getApplicationContext(), "email_sharePref_Key", email_et.getText().toString());
            Constants.setStringToSP(getApplicationContext(), "password_key", password_et.getText().toString());
            Intent i = new Intent(LoginJournalActivity.this, MainActivity.class);
            startActivity(i);
            // finish removes the login screen from the back stack, so Back from MainActivity does
            // not return here.
            finish();
        }
    }



    /**
     * Performs the login POST. statusCode, cookies and responseBody are written in doInBackground
     * and read in onPostExecute, which runs after it on the UI thread.
     */
    public class AttemptLogin extends AsyncTask<Void, Void, String> {

        HttpParams httpParameters,httptimeout;
        String nonce;
        String responseBody;
        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        int statusCode;
        Context context;
        ProgressDialog progressDialog;
        List<Cookie> cookies;


        public AttemptLogin(Context context,String nonce) {
            this.context=context;
            this.nonce=nonce;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The indeterminate dialog blocks input until onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(context, "", "Loading...", true);

        }

        @Override
        protected String doInBackground(Void... arg0) {

            httpParameters = new BasicHttpParams();

            // 30000 ms, i.e. 30 seconds, applies both to connecting and to waiting for socket
            // data.
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            JSONObject jObj = new JSONObject();
            StringEntity se= null;
            try {

                jObj.put("Username", email_et.getText().toString());
                jObj.put("Password", password_et.getText().toString());

                // The remember flag is taken from the switch at submit time, so it matches the
                // switch even if the switch was never toggled.
                if (switch_rememberme.isChecked()) {
                    Constants.setStringToSP(getApplicationContext(), "email_sharePref_Key", ""+email_et.getText().toString());
                    Constants.setBooleanToSP(getApplicationContext(), Constants.isRemeember, true);

                } else {
                    Constants.setBooleanToSP(getApplicationContext(), Constants.isRemeember, false);
                }

                se = new StringEntity(jObj.toString(), "UTF-8");
                EasyHttpClient httpClient=new EasyHttpClient();
                HttpPost post = new HttpPost("https://www.lectures.example/services/account/login");
                post.setParams(httpParameters);
                post.addHeader("ApiVersion", "v1.3");
                post.setHeader("Content-Type","application/json;charset=utf-8");

                post.setEntity(se);

                // statusCode is assigned only after a response arrives; if execute throws,
                // statusCode keeps its default 0 and cookies stays null.
                HttpResponse response = httpClient.execute(post);
                statusCode = response.getStatusLine().getStatusCode();
                cookies=httpClient.getCookieStore().getCookies();
                responseBody = EntityUtils.toString(response.getEntity());

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                // This message becomes the result with statusCode 0, and onPostExecute shows it as
                // the toast text; any other exception leaves responseBody null, so the generic
                // failure text is shown instead.
                responseBody="please check network";

            } catch (Exception e) {
            }
            Log.e("posted", "posted" + responseBody);
            return responseBody;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            // Only status 200 stores the session. 400 means the credentials were rejected, and
            // anything else, including 0 after a network failure, falls to the last branch.
            if (statusCode == 200) {
                // Names and values default to empty strings, so a cookie missing from the response
                // is stored as an empty pair.
                String sessionID_name="",value_sessonID="";
                String SC_ANALYTICS_GLOBAL_COOKIE_name="",value_SC_ANALYTICS_GLOBAL_COOKIE="";
                String ASPXAUTH_name="",value_ASPXAUTH="";
                if(cookies.size()>0){
                    // auth cookie name depends on the QA or production build
                    String ac;
                    if (getPackageName().contains("qa") ) {
                        ac= ".ASPXAUTH_QA-CD";
                    }
                    else
                    {
                        ac= ".ASPXAUTH_Prod-CD";
                    }
                    // Matching is case-insensitive, and if a name appears twice the later cookie
                    // overwrites the earlier one.
                    for (int i = 0; i < cookies.size(); i++) {
                        String name =cookies.get(i).getName().toString();
                        String value =cookies.get(i).getValue().toString();
                        Log.e("tt"+name,"vv");
                        if(name.equalsIgnoreCase("ASP.NET_SessionId")){
                            sessionID_name=name;
                            value_sessonID=value;
                            Log.e("sessionID_name"+sessionID_name,"value_sessonID");
                        }else if(name.equalsIgnoreCase("SC_ANALYTICS_GLOBAL_COOKIE")){
                            SC_ANALYTICS_GLOBAL_COOKIE_name=name;
                            value_SC_ANALYTICS_GLOBAL_COOKIE=value;
                            Log.e("sessionID_name"+SC_ANALYTICS_GLOBAL_COOKIE_name,"value_sessonID");
                        }else if(name.equalsIgnoreCase(ac)){
                            ASPXAUTH_name=name;
                            value_ASPXAUTH=value;
                            Log.e("sessionID_name"+ASPXAUTH_name,"value_sessonID");
                        }
                    }
                }

                // Cookies are stored before the profile request starts; that request's "login"
                // flag selects the first branch of navigate.
                db.SessionsInsert(sessionID_name,value_sessonID,
                        SC_ANALYTICS_GLOBAL_COOKIE_name,value_SC_ANALYTICS_GLOBAL_COOKIE,
                        ASPXAUTH_name,value_ASPXAUTH);
                new AttemptHttpGet(LoginJournalActivity.this, true, true, true, "https://www.lectures.example/services/account/profile", "login").execute();


            }else if(statusCode == 400){
                Toast.makeText(context, "Invalid username and Password", Toast.LENGTH_SHORT).show();
            }else{
                // Example: after an IOException, statusCode is 0 and result is "please check
                // network", so that text is shown; a 500 response shows "Login failed, please try
                // again".
                Toast.makeText(context, statusCode == 0 && result != null ? result : "Login failed, please try again", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
