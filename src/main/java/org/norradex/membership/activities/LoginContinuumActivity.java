/*
 * Authenticates a user and moves to MainActivity through chained network calls. AttemptLogin posts
 * the credentials as JSON, adding a Provider field for one package name. On HTTP 200 it keeps the
 * selected session cookies in DBHelper, then starts the profile AttemptHttpGet tagged "login".
 * navigate handles that tag by saving profile fields and requesting components tagged "misc". The
 * "misc" branch records the current user, clears local data on a user change, saves the
 * credentials and opens MainActivity. The remember-me switch, onResume and the login task share
 * preference keys from Constants.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import commonutil.Constants;

import database.DBHelper;

import java.io.IOException;
import java.util.List;
import java.util.StringTokenizer;

import mvp.views.AdaptertoActivity;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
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

/**
 * navigate implements AdaptertoActivity; its two branches correspond to the purpose strings
 * "login" and "misc" passed to the AttemptHttpGet requests this activity starts.
 */
public class LoginContinuumActivity extends AppCompatActivity implements AdaptertoActivity {
    EditText email_et;
    EditText password_et;
    Button login_signin;
    ProgressDialog pd;
    /**
     * AttemptLogin stores session cookies through this helper, and the "misc" step of navigate
     * deletes its data when the signed-in user changes.
     */
    private DBHelper db;
    Switch switch_rememberme;
    TextView forgotpassword;
    private FirebaseAnalytics mFirebaseAnalytics;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);

        db = DBHelper.getInstance(this);
        email_et = (EditText) findViewById(R.id.email_et);
        password_et = (EditText) findViewById(R.id.password_et);
        login_signin = (Button) findViewById(R.id.login_signin);
        forgotpassword = (TextView) findViewById(R.id.forgotpassword);
        switch_rememberme = (Switch) findViewById(R.id.switch_rememberme);
        switch_rememberme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching on saves the typed email and the remember flag. The password is
                // written only after a completed login in the "misc" step, which is where onResume
                // reads it from.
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
            public void onClick(View view) {
                // TextUtils.isEmpty checks length only, so whitespace-only input passes this
                // check.
                if (TextUtils.isEmpty(email_et.getText().toString()) || TextUtils.isEmpty(password_et.getText().toString())) {
                    Toast.makeText(LoginContinuumActivity.this, "Username or Password cannot be empty", Toast.LENGTH_LONG).show();
                } else {
                    // Starts the asynchronous login; the outcome is handled in
                    // AttemptLogin.onPostExecute.
                    new AttemptLogin(LoginContinuumActivity.this, "ldi").execute();
                    // The event is logged on each submit that passes validation, before the server
                    // has answered.
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(LoginContinuumActivity.this);
                    Bundle bundle = new Bundle();
                    mFirebaseAnalytics.logEvent("click_login",bundle);
                }
            }
        });

        forgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginContinuumActivity.this, ForgotPasswordActivity.class);
                i.putExtra("appname","aan");
                startActivity(i);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so whenever the remember flag is set the saved email and password
        // replace the current field contents.
        if (Constants.getBooleanFromSP(getApplicationContext(), Constants.isRemeember)) {
            String email = Constants.getStringFromSP(getApplicationContext(), "email_sharePref_Key");
            String password = Constants.getStringFromSP(getApplicationContext(), "password_key");
            email_et.setText(email);
            password_et.setText(password);
            // If the switch was off, this change fires its listener, which saves the restored
            // email again and sets the flag.
            switch_rememberme.setChecked(true);
        }
    }

    @Override
    public void navigate(String entity, String purpose) {
        // entity holds the profile JSON. A missing key becomes an empty string through optString,
        // and a parse failure only prints a stack trace, which ends the chain here.
        if (purpose.equalsIgnoreCase("login")) {
            try {
                JSONObject mresultObj = new JSONObject(entity);
                String mEmail = mresultObj.optString("Email");
                String mFirstname = mresultObj.optString("Firstname");
                String mLastname = mresultObj.optString("Lastname");
                String mSalutation = mresultObj.optString("Salutation");
                String mRole = mresultObj.optString("Role");

                String firstname = "", secondname = "";

                // Splits the role on single backslashes. Example: "Org\GoldTier" yields firstname
                // "Org" and secondname "GoldTier"; dropping the last four characters gives "Gold",
                // saved as "Gold Member".
                StringTokenizer tokens = new StringTokenizer(mRole, "\\");
                Log.e("Tokens size ", "" + tokens.countTokens());
                if (tokens.countTokens() > 1) {
                    firstname = tokens.nextToken();
                    secondname = tokens.nextToken();
                    Log.e("first name ", firstname);
                    Log.e("second name ", secondname);
                    // The second token must have at least four characters for this substring. Any
                    // tokens after the second are ignored.
                    secondname = secondname.substring(0, secondname.length() - 4);
                } else {
                    Log.e("first name ", firstname);
                    Log.e("second name ", secondname);
                }

                // If the role has fewer than two tokens, secondname is empty and " Member" is
                // saved.
                String Membership = secondname + " Member";
                Constants.setStringToSP(getApplicationContext(), "MEMBER_SHIP", Membership);

                Constants.setStringToSP(getApplicationContext(), "LOGGED_EMAIL", mEmail);
                Constants.setStringToSP(getApplicationContext(), "FIRST_NAME", mFirstname);
                Constants.setStringToSP(getApplicationContext(), "LAST_NAME", mLastname);
                Constants.setStringToSP(getApplicationContext(), "SALUTATION", mSalutation);
                Toast.makeText(this, mFirstname + "", Toast.LENGTH_LONG).show();
                // Its "misc" purpose matches the second branch of this method, where the login
                // completes.
                new AttemptHttpGet(this, false, true, false, "https://www.service.example/services/Misc/components", "misc").execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (purpose.equalsIgnoreCase("misc")) {
            Log.e("Login ", "final");
            // The current user comes from the email field as typed, not from the profile's Email.
            String CurrentUser = email_et.getText().toString();
            Log.e("current user ", "final " + CurrentUser);
            String previvous_user = Constants.getStringFromSP(getApplicationContext(), Constants.current_user);
            Log.e("privious user ", "final " + previvous_user);
            // The wipe happens only when a stored user exists and differs, ignoring case; a null
            // stored user leaves the data in place.
            if (previvous_user != null && CurrentUser != null && !previvous_user.equalsIgnoreCase(CurrentUser)) {
                // A different user logged in: clear local data and reset the saved page
                db.delete();
                Constants.setStringToSP(this, "PAGE", "0");
            }
            // Recorded after the comparison, so it becomes the previous user for the next login.
            Constants.setStringToSP(getApplicationContext(), Constants.current_user, email_et.getText().toString());
            // These are set before MainActivity starts, so it starts with a sync request, the
            // fresh-login flag and no playing lecture.
            Constants.setBooleanToSP(getApplicationContext(), Constants.DOSYNC, true);
            Constants.FreshLogin = true;
            Constants.PlayingLecture = null;
            Constants.setStringToSP(getApplicationContext(), "email_sharePref_Key", email_et.getText().toString());
            // The only place the password is persisted, after both requests have finished;
            // onResume restores it when the remember flag is set.
            Constants.setStringToSP(getApplicationContext(), "password_key", password_et.getText().toString());
            startActivity(new Intent(LoginContinuumActivity.this, MainActivity.class));
            // finish drops the login screen, so back from MainActivity does not return here.
            finish();
        }
    }

    /**
     * Background login request. status_code, cookies and responseText are fields that
     * onPostExecute reads; responseText is also the task result.
     */
    public class AttemptLogin extends AsyncTask<Void, Void, String> {
        HttpResponse httpResponse = null;
        HttpEntity httpEntity = null;
        HttpParams httpParameters;
        HttpParams httptimeout;
        Context conActivity;
        String nonse;
        int status_code;
        List<Cookie> cookies;
        String responseText;
        ProgressDialog progressDialog;

        public AttemptLogin(Context con, String nonse) {
            conActivity = con;
            this.nonse = nonse;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // An indeterminate dialog is shown before the request starts and dismissed at the
            // start of onPostExecute on every path.
            progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Post the login credentials as JSON and keep the returned cookies
            httpParameters = new BasicHttpParams();
            // Both the connection timeout and the read timeout are 30000 ms; exceeding either is
            // caught below as an IOException.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);

            JSONObject login = new JSONObject();
            try {
                login.put("Username", email_et.getText().toString());
                login.put("Password", password_et.getText().toString());
                // The Provider field is sent only when the package name equals
                // "org.norradex.continuum", ignoring case; any other build sends only Username and
                // Password.
                if (getPackageName().equalsIgnoreCase("org.norradex.continuum")) {
                    login.put("Provider", "Continuum");
                }

                // The remember flag is re-saved from the switch at submit time, in the same way
                // the switch listener stores it.
                if (switch_rememberme.isChecked()) {
                    Constants.setStringToSP(getApplicationContext(), "email_sharePref_Key", "" + email_et.getText().toString());
                    Constants.setBooleanToSP(getApplicationContext(), Constants.isRemeember, true);
                } else {
                    Constants.setBooleanToSP(getApplicationContext(), Constants.isRemeember, false);
                }

                StringEntity postParams = new StringEntity(login.toString(), "UTF-8");
                EasyHttpClient client = new EasyHttpClient();
                HttpPost post = new HttpPost("https://www.service.example/services/account/login");
                // set your post request header data
                post.addHeader("ApiVersion", "v1.3");
                post.setHeader("Content-Type", "application/json;charset=utf-8");

                post.setEntity(postParams);
                // The timeout parameters are attached to the request itself before it is executed.
                post.setParams(httpParameters);

                // If anything throws before this line completes, status_code stays 0, and
                // onPostExecute reports a network problem.
                HttpResponse response = client.execute(post);
                status_code = response.getStatusLine().getStatusCode();
                CookieStore cookieStore = client.getCookieStore();
                cookies = cookieStore.getCookies();
                // The cookie store is read after the response, so it holds the cookies set by this
                // login.
                responseText = EntityUtils.toString(response.getEntity());

            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // The network message is returned as the result, but the status 0 branch below
                // shows its own text instead.
                responseText = "please check network";
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("posted", "posted" + responseText);
            return responseText;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            String sessionId_name = "", sessionId_value = "", sc_global = "", sc_global_value = "", qa = "", qa_value = "";
            // Only 200 continues to cookie storage and the profile request; cookies is set on this
            // path.
            if (status_code == 200) {
                if (cookies.size() > 0) {
                    String qa_name;
                    // A package name containing "qa" selects the QA auth cookie name; every other
                    // package uses the Prod name.
                    if (getPackageName().contains("qa"))
                        qa_name = ".ASPXAUTH_QA-CD";
                    else
                        qa_name = ".ASPXAUTH_Prod-CD";


                    // The three wanted cookies are matched case-insensitively; a repeated name
                    // overwrites the earlier value, and other cookies are skipped.
                    for (int i = 0; i < cookies.size(); i++) {
                        String name = cookies.get(i).getName().toString();
                        String value = cookies.get(i).getValue().toString();
                        Log.e("tt" + name, "vv");

                        if (name.equalsIgnoreCase("ASP.NET_SessionId")) {
                            sessionId_name = name;
                            sessionId_value = value;
                            Log.e("sessionID_name" + name, "value_sessonID");

                        } else if (name.equalsIgnoreCase("SC_ANALYTICS_GLOBAL_COOKIE")) {
                            sc_global = name;
                            sc_global_value = value;
                            Log.e("sessionID_name" + name, "value_sessonID");

                        } else if (name.equalsIgnoreCase(qa_name)) {
                            qa = name;
                            qa_value = value;
                            Log.e("sessionID_name" + name, "value_sessonID");

                        }
                    }
                }
                // Inserted even when a cookie was not found, with empty strings for its name and
                // value.
                db.SessionsInsert(sessionId_name, sessionId_value, sc_global, sc_global_value, qa, qa_value);
                // Tagged "login", so the response reaches the first branch of navigate.
                new AttemptHttpGet(LoginContinuumActivity.this, true, true, true, "https://www.service.example/services/account/profile", "login").execute();
            } else if (status_code == 400) {
                // A 400 status is shown as invalid credentials.
                Toast.makeText(conActivity, "Invalid username and Password", Toast.LENGTH_SHORT).show();
            } else if (status_code == 0) {
                // A status_code of 0 means no status was ever read, because the request threw
                // first, so a network message is shown whatever the result text is.
                Toast.makeText(conActivity, "Unable to login, please check network", Toast.LENGTH_SHORT).show();
            } else {
                // Any other status, for example 401 or 500, gets the generic failure text.
                Toast.makeText(conActivity, "Login failed. Please try again", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
