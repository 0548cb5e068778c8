/*
 * Drives the login screen: it checks the typed credentials, posts them, saves the returned session
 * cookies and the profile to preferences and the local database, and then opens MainActivity. A
 * successful post runs a fixed chain of requests: newRetrofitVolley or volley stores the cookies
 * and calls login, whose profile reply goes to navigate("login"), which calls miscComponent and
 * then navigate("misc"). A second chain goes from offline-record sync to playlists, library pages,
 * speakers, topics, institutions, specialties and qualifies, and then to MainActivity. Each
 * AttemptHttpGet hands its reply back to navigate with an origin string, and navigate uses that
 * string to choose the next step. The steps share the DBHelper session row, the static lists in
 * Constants and the page counter pgno.
 */
package org.norradex.membership.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.analytics.FirebaseAnalytics;

import commonutil.Constants;

import database.DBHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import models.LectureModel;
import models.OfflineRequest;
import models.PlaylistModel;
import models.QualifiesModel;
import models.TopicModel;

import mvp.views.AdaptertoActivity;
import mvp.views.AdaptertoActivityNew;
import mvp.views.PostResultInterface;

import okhttp3.Cookie;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.norradex.membership.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitInstance;

import retrofit2.Call;

import sync.AttemptHttpOfflinePost;
import sync.EasyHttpClient;

import util.UtilityFile;

/**
 * Implements navigate, which AttemptHttpGet and the Retrofit callbacks call with an origin tag,
 * and replace, which ends the offline sync step with the origin "offlinepost".
 */
public class LoginActivity extends AppCompatActivity implements AdaptertoActivity, PostResultInterface {

    /**
     * Shared helper for the session cookies, cached lectures, category rows and queued offline
     * requests; it is assigned in onCreate before any listener can run.
     */
    DBHelper db;
    EditText email_et, password_et;
    Button login_signin;
    TextView forgotpassword;
    Switch switch_rememberme;
    TextView tv_first_time_access, tv_version_number;
    private FirebaseAnalytics mFirebaseAnalytics;

    ProgressDialog pd;
    /**
     * Shown by volley() while its Volley request is queued and dismissed in both of its response
     * listeners.
     */
    ProgressDialog progressDialog;
    /**
     * Stays on screen across every library page request; it is dismissed only after the last page,
     * or inside AttemptHttpGet when a request throws.
     */
    ProgressDialog librey_progressDialog;
    /**
     * Opened before the offline records are posted and closed in replace when an "offlinepost"
     * result arrives.
     */
    ProgressDialog syncProgressDialog;


    /**
     * pgno is the next library page to fetch and starts at 1; pagesize is the number of lectures
     * requested per page.
     */
    int pgno = 1, pagesize = 50;
    /**
     * Last page requested; with 50 per page, pages 1 through 20 ask for at most 1000 lectures.
     */
    private int maxPage = 20;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);

        db = DBHelper.getInstance(this);

        email_et = (EditText) findViewById(R.id.email_et);
        password_et = (EditText) findViewById(R.id.password_et);
        login_signin = (Button) findViewById(R.id.login_signin);
        forgotpassword = (TextView) findViewById(R.id.forgotpassword);
        tv_first_time_access = (TextView) findViewById(R.id.tv_first_time_access);
        switch_rememberme = (Switch) findViewById(R.id.switch_rememberme);


        tv_version_number = (TextView) findViewById(R.id.tv_version_number);
        tv_version_number.setText("v " + "2.4.9.14");

        // The package name picks the variant; one variant gets an HTML first-access notice, three
        // hide it, and any other package keeps the text set in the layout.
        String appname = getPackageName();

        if (appname.equalsIgnoreCase("org.norradex.membership")) {
            tv_first_time_access.setVisibility(View.GONE);
        } else if (appname.equalsIgnoreCase("org.norradex.accel")) {
            tv_first_time_access.setVisibility(View.GONE);
        } else if (appname.equalsIgnoreCase("org.norradex.continuum")) {
            tv_first_time_access.setText(Html.fromHtml("<font color=#266292>If this is your first time access to Continuum Audio,you must log in at</font> <font color=#499FFF>portal.sample-host.example</font><font color=#266292> before logging into the app.</font>"));
        } else if (appname.equalsIgnoreCase("org.norradex.journalwatch")) {
            tv_first_time_access.setVisibility(View.GONE);
        }


        // Switching on saves whatever is typed at that moment along with the flag; switching off
        // clears only the flag, so the saved email and password stay in preferences.
        switch_rememberme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {
                    String un = email_et.getText().toString();
                    String pwd = password_et.getText().toString();
                    Constants.setStringToSP(getApplicationContext(), "email_sharePref_Key", un);
                    Constants.setStringToSP(getApplicationContext(), "password_key", pwd);
                    Constants.setBooleanToSP(getApplicationContext(), Constants.isRemeember, true);
                } else {
                    Constants.setBooleanToSP(getApplicationContext(), Constants.isRemeember, false);
                }


            }
        });


        login_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both fields must be non-empty before any network check is made; the toast is the
                // only feedback given.
                if (TextUtils.isEmpty(email_et.getText().toString()) || TextUtils.isEmpty(password_et.getText().toString())) {
                    Toast.makeText(LoginActivity.this, "Username or Password cannot be empty", Toast.LENGTH_LONG).show();

                } else {
                    if (UtilityFile.isNetworkAvailable(LoginActivity.this)) {
                        // The analytics event is logged only after the login request has been
                        // started, and only when the network is available.
                        newRetrofitVolley();
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(LoginActivity.this);
                        Bundle bundle = new Bundle();
                        mFirebaseAnalytics.logEvent("click_login", bundle);
                    } else {
                        no_internet_alert();
                    }


                }


            }
        });

        forgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (UtilityFile.isNetworkAvailable(LoginActivity.this)) {
                    Intent i = new Intent(LoginActivity.this, ForgotPasswordActivity.class);

                    String appname = getPackageName();


                    // The extra tells ForgotPasswordActivity which variant is running; any other
                    // package starts it with no "appname" extra.
                    if (appname.equalsIgnoreCase("org.norradex.membership")) {
                        i.putExtra("appname", "norradex");
                    } else if (appname.equalsIgnoreCase("org.norradex.accel")) {
                        i.putExtra("appname", "acc");
                    } else if (appname.equalsIgnoreCase("org.norradex.continuum")) {
                        i.putExtra("appname", "aan");
                    } else if (appname.equalsIgnoreCase("org.norradex.journalwatch")) {
                        i.putExtra("appname", "journalwatch");
                    }


                    startActivity(i);

                } else {
                    no_internet_alert();

                }
            }
        });


    }

    /**
     * Reuses the zerocredits layout and overwrites its message and button text; a tap outside the
     * dialog or on OK closes it.
     */
    private void no_internet_alert() {

        AlertDialog.Builder zeroalertdialog = new AlertDialog.Builder(LoginActivity.this);

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.zerocredits, null);
        zeroalertdialog.setView(view);
        final AlertDialog alertDialog = zeroalertdialog.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();

        TextView tv_dismiss = (TextView) view.findViewById(R.id.tv_dismiss);
        TextView tv_alert_message = (TextView) view.findViewById(R.id.tv_alert_message);
        tv_alert_message.setText("This functionality is available online only. Please connect to the Internet.");
        tv_dismiss.setText("OK");
        tv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs every time the screen returns, so the saved credentials refill the fields and the
        // switch whenever the remember flag is set.
        boolean isReme = Constants.getBooleanFromSP(getApplicationContext(), Constants.isRemeember);
        if (isReme) {
            String email_str = Constants.getStringFromSP(getApplicationContext(), "email_sharePref_Key");
            String password_str = Constants.getStringFromSP(getApplicationContext(), "password_key");

            email_et.setText(email_str);
            password_et.setText(password_str);
            switch_rememberme.setChecked(true);

        }
    }


    @Override
    public void navigate(String responce, String origin) {

        // Profile reply from login(): each field is read with optString, so a missing key is
        // stored as an empty string rather than failing.
        if (origin.equalsIgnoreCase("login")) {

            try {

                JSONObject login_obj = new JSONObject(responce);
                String email = login_obj.optString("Email");
                String first_name = login_obj.optString("Firstname");
                String last_name = login_obj.optString("Lastname");
                String salutation = login_obj.optString("Salutation");
                String adf_customer_id = login_obj.optString("CustomerId");
                String think_customer_id = login_obj.optString("ThinkCustomerId");
                String address = login_obj.optString("Address");

                mFirebaseAnalytics = FirebaseAnalytics.getInstance(LoginActivity.this);
                Bundle bundle = new Bundle();
                // The customer id is attached to the analytics event so that a login can be
                // matched to the user.
                bundle.putString("userId", adf_customer_id);
                mFirebaseAnalytics.logEvent("User_Logged", bundle);

                // An empty address is stored as the literal "empty", so readers of the "address"
                // preference never see a blank value.
                if (TextUtils.isEmpty(address)) {
                    Constants.setStringToSP(getApplicationContext(), "address", "empty");
                } else
                    Constants.setStringToSP(getApplicationContext(), "address", address);

                Constants.setStringToSP(getApplicationContext(), "ADF_CUSTOMER_ID", adf_customer_id);
                Constants.setStringToSP(getApplicationContext(), "THINK_CUSTOMER_ID", think_customer_id);

                String role = login_obj.optString("Role");

                // The membership label is the first role segment without its 4-character suffix
                StringTokenizer stringTokenizer = new StringTokenizer(role, "\\");
                String facebook_tag = "";
                // The label is built only when the role has at least two backslash-separated
                // tokens; for example "Gold1234\Web" gives "Gold" and the stored label "Gold
                // Member", while a role with one token stores " Member".
                if (stringTokenizer.countTokens() > 1) {
                    facebook_tag = stringTokenizer.nextToken();
                    facebook_tag = facebook_tag.substring(0, facebook_tag.length() - 4);
                }

                String membership = facebook_tag + " Member";

                // Stores the IssuesFlowEnabled boolean as the string "true" or "false" under
                // "cdtesting"; a missing key reads as false.
                String isCdTesing = login_obj.optBoolean("IssuesFlowEnabled") == true ? "true" : "false";
                if (isCdTesing.equalsIgnoreCase("true"))
                    Constants.setStringToSP(getApplicationContext(), "cdtesting", "true");
                else
                    Constants.setStringToSP(getApplicationContext(), "cdtesting", "false");

                Constants.setStringToSP(getApplicationContext(), "MEMBER_SHIP", membership);
                Constants.setStringToSP(getApplicationContext(), "LOGGED_EMAIL", email);
                Constants.setStringToSP(getApplicationContext(), "FIRST_NAME", first_name);
                Constants.setStringToSP(getApplicationContext(), "LAST_NAME", last_name);
                Constants.setStringToSP(getApplicationContext(), "SALUTATION", salutation);

                String token = UtilityFile.getToken(LoginActivity.this);


                // The second step of the login chain; its reply comes back to navigate with the
                // origin "misc".
                miscComponent(token, "misc");
            } catch (JSONException e) {
                e.printStackTrace();
                // A profile that fails to parse never reaches miscComponent, so the progress bar
                // has to be dismissed here.
                UtilityFile.disMissProgressBar();
            }


        } else if (origin.equalsIgnoreCase("misc")) {
            // The final step of the login chain, reached only after the misc request succeeds.
            String email = email_et.getText().toString();

            String current_user = Constants.getStringFromSP(getApplicationContext(), Constants.current_user);
            // Logging in with an email that differs, ignoring case, from the stored current user
            // wipes the local database and resets the saved library page to 0, so one user's cache
            // is never shown to another.
            if (current_user != null && email != null) {
                if (!current_user.equalsIgnoreCase(email)) {
                    db.delete();
                    Constants.setStringToSP(LoginActivity.this, "PAGE", "" + 0);
                }
            }
            Constants.setStringToSP(getApplicationContext(), Constants.current_user, email_et.getText().toString());

            // DOSYNC tells later screens to run a sync after this fresh login.
            Constants.setBooleanToSP(getApplicationContext(), Constants.DOSYNC, true);

            Constants.setStringToSP(getApplicationContext(), "ISLOGOUT", "LOGGEDIN");
            Constants.setStringToSP(getApplicationContext(), "ISLOGOUT", "LOGGEDIN");
            Constants.FreshLogin = true;
            Constants.PlayingLecture = null;

            // The email is always kept, but the password is kept only while remember-me is on;
            // otherwise it is overwritten with an empty string.
            Constants.setStringToSP(getApplicationContext(), "email_sharePref_Key", email_et.getText().toString());
            if (switch_rememberme.isChecked()) {
                Constants.setStringToSP(getApplicationContext(), "password_key", password_et.getText().toString());
            } else {
                Constants.setStringToSP(getApplicationContext(), "password_key", "");
            }

            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            // finish() removes the login screen from the back stack, so Back from MainActivity
            // does not return here.
            finish();

        } else if (origin.equalsIgnoreCase("more-libraries")) {

            // One page of the library listing; every page is handled here, and the next request is
            // issued from this branch.
            ArrayList<LectureModel> arrlecturemodels = new ArrayList<>();
            try {
                JSONObject object = new JSONObject(responce);
                JSONArray jsonArray = object.getJSONArray("Lectures");
                JSONObject obj = new JSONObject();
                // The raw Lectures array of each page is wrapped under "uniqueArrays" and saved
                // through insertUser_list before the lectures are parsed one by one.
                obj.put("uniqueArrays", object.getJSONArray("Lectures"));

                String liblrylist = obj.toString();

                db.insertUser_list(liblrylist);

                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jb = jsonArray.getJSONObject(i);

                        LectureModel lectureModel = new LectureModel();
                        lectureModel.setCustomerid(jb.optString("CustomerID"));
                        lectureModel.setLectureid(jb.optString("LectureID"));

                        // A null or missing Bookmark becomes 0; any other value is parsed as a
                        // long and multiplied by 1000, so 125 is stored as "125000".
                        String str_bookmark = jb.isNull("Bookmark") ? "" : jb.optString("Bookmark");
                        long bookmark1 = 0;
                        if (!str_bookmark.isEmpty())
                            bookmark1 = Long.parseLong(str_bookmark);

                        lectureModel.setBookmark(bookmark1 * 1000 + "");

                        lectureModel.setIsArchived(jb.optString("IsArchived"));
                        lectureModel.setCanDelete(jb.optString("CanDelete"));
                        lectureModel.setStatusfriendly(jb.optString("StatusFriendly"));
                        lectureModel.setAccessstatus(jb.optInt("AccessStatus"));
                        lectureModel.setRating(jb.optString("Rating"));
                        lectureModel.setName((jb.getJSONObject("Lecture").optString("Name")));
                        lectureModel.setDisclaimers((jb.getJSONObject("Lecture").optString("Disclaimers")));
                        lectureModel.setSummary((jb.getJSONObject("Lecture").optString("Summary")));
                        lectureModel.setEducation_objectives((jb.getJSONObject("Lecture").optString("Education_Objectives")));
                        lectureModel.setAcknowledgement((jb.getJSONObject("Lecture").optString("Acknowledgement")));
                        lectureModel.setSuggested_reading((jb.getJSONObject("Lecture").optString("Suggested_Reading")));
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        Date aDate = null;
                        try {
                            // A PublicationDate that is not in yyyy-MM-dd form leaves the date
                            // null; the lecture is still kept.
                            aDate = format.parse(jb.getJSONObject("Lecture").optString("PublicationDate"));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        lectureModel.setLength(jb.getJSONObject("Lecture").optString("Length"));

                        lectureModel.setPartOfBoardReview(jb.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));
                        lectureModel.setMediaPath(jb.getJSONObject("Lecture").optString("MediaPath"));
                        lectureModel.setPublishdate(aDate);
                        // Only the first speaker is kept; if "speakers" is missing or empty,
                        // getJSONArray or getJSONObject throws and the rest of this page is
                        // skipped, while lectures already added remain in the list.
                        lectureModel.setSpeakername(jb.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("SpeakerName"));
                        lectureModel.setSpeakerguid(jb.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("Guid"));
                        lectureModel.setCredits(jb.getJSONObject("Lecture").optString("Credits"));
                        lectureModel.setLength(jb.getJSONObject("Lecture").optString("Length"));
                        lectureModel.setPartOfBoardReview(jb.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));
                        lectureModel.setMediaPath(jb.getJSONObject("Lecture").optString("MediaPath"));


                        lectureModel.setSpecialityname(jb.getJSONObject("Lecture").getJSONObject("Specialty").optString("Name"));
                        lectureModel.setSpecialityguid(jb.getJSONObject("Lecture").getJSONObject("Specialty").optString("Guid"));

                        JSONArray topicArray = jb.getJSONObject("Lecture").getJSONArray("Topics");

                        ArrayList<TopicModel> arrtopicmodel = new ArrayList<>();
                        for (int tin = 0; tin < topicArray.length(); tin++) {
                            TopicModel topicModel = new TopicModel();
                            topicModel.setTopicname(jb.getJSONObject("Lecture").getJSONArray("Topics").getJSONObject(tin).optString("Name"));
                            topicModel.setTopicguid(jb.getJSONObject("Lecture").getJSONArray("Topics").getJSONObject(tin).optString("Guid"));
                            arrtopicmodel.add(topicModel);
                        }
                        lectureModel.setArrtopicmodels(arrtopicmodel);
                        JSONArray qualifyArray = jb.getJSONObject("Lecture").getJSONArray("Qualifies");
                        ArrayList<QualifiesModel> arrqualifymodel = new ArrayList<>();
                        for (int qin = 0; qin < qualifyArray.length(); qin++) {
                            QualifiesModel qualifiesModel = new QualifiesModel();
                            qualifiesModel.setQualifiesname(jb.getJSONObject("Lecture").getJSONArray("Qualifies").getJSONObject(qin).optString("Name"));
                            qualifiesModel.setQualifiesguid(jb.getJSONObject("Lecture").getJSONArray("Qualifies").getJSONObject(qin).optString("Guid"));
                            arrqualifymodel.add(qualifiesModel);
                        }
                        lectureModel.setArrqualifymodels(arrqualifymodel);
                        // The IsCoBranded boolean is stored as "1" or "0".
                        boolean coband = jb.getJSONObject("Lecture").getJSONObject("Specialty").optBoolean("IsCoBranded");
                        if (coband)
                            lectureModel.setIs_cobrand("1");
                        else
                            lectureModel.setIs_cobrand("0");
                        lectureModel.setBrand_logo(jb.getJSONObject("Lecture").getJSONObject("Specialty").optString("BrandLogo"));
                        lectureModel.setAssociation_logo(jb.getJSONObject("Lecture").getJSONObject("Specialty").optString("AssociationLogo"));

                        // An existing lecture id refreshes only its bookmark and status; a new id
                        // inserts the whole lecture, stamped with the current time.
                        if (db.columnExists(lectureModel.getLectureid())) {
                            db.updateBookMark(lectureModel.getLectureid(), lectureModel.getBookmark(), lectureModel.getStatusfriendly());
                        } else {
                            db.insertUser(lectureModel, new Date(), true);
                        }


                        arrlecturemodels.add(lectureModel);
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The shared list is replaced by a new list that holds the old entries plus this
            // page's entries, so earlier pages are kept in order.
            ArrayList<LectureModel> temp_arr_lecture_model = new ArrayList<>();
            temp_arr_lecture_model.addAll(Constants.arr_lecture_model);
            Constants.arr_lecture_model = new ArrayList<>();
            Constants.arr_lecture_model.addAll(temp_arr_lecture_model);
            Constants.arr_lecture_model.addAll(arrlecturemodels);

            // Paging continues even when this page failed to parse; for example, after page 20
            // pgno becomes 21, which exceeds maxPage and ends the loop.
            pgno++;
            if (pgno <= maxPage) {
                String url = "https://api.sample-host.example/services/library/all?pageNumber=" + pgno + "&pageSize=" + pagesize;
                new AttemptHttpGet(LoginActivity.this, true, true, false, url, "more-libraries").execute();
            } else {

                Constants.setBooleanToSP(LoginActivity.this, "SEARCH_SYNC", true);
                // The saved PAGE is the value after the last increment, 21 with the current
                // limits.
                Constants.setStringToSP(LoginActivity.this, "PAGE", "" + pgno);

                // Both static fields now point to the same list object, not to a copy.
                Constants.arr_mylibrary_lecture_model = Constants.arr_lecture_model;

                librey_progressDialog.dismiss();
                // Starts the category chain: speakers, then topics, institutions, specialties and
                // finally qualifies.
                getSpeakers();

            }

        } else if (origin.equalsIgnoreCase("Qualifies for")) {

            // The last step of the catalogue chain: every outcome, including an empty array or
            // unreadable JSON, marks the user logged in and opens MainActivity.
            try {
                JSONArray jsonArray = new JSONArray(responce);
                if (jsonArray.length() > 0) {
                    for (int l = 0; l < jsonArray.length(); l++) {
                        JSONObject object = jsonArray.getJSONObject(l);
                        String name = object.optString("Name");
                        String guid = object.optString("Guid");
                        // The origin string is stored as the category type, so rows from different
                        // lists stay apart in the same table.
                        db.CategoryInsert(name, guid, "", "", "", origin);
                    }
                    Constants.setStringToSP(getApplicationContext(), "ISLOGOUT", "LOGGEDIN");
                    Constants.setStringToSP(getApplicationContext(), "ISLOGOUT", "LOGGEDIN");

                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    Constants.setStringToSP(getApplicationContext(), "ISLOGOUT", "LOGGEDIN");
                    Constants.setStringToSP(getApplicationContext(), "ISLOGOUT", "LOGGEDIN");

                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            } catch (JSONException e) {

                Constants.setStringToSP(getApplicationContext(), "ISLOGOUT", "LOGGEDIN");
                Constants.setStringToSP(getApplicationContext(), "ISLOGOUT", "LOGGEDIN");

                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }


        } else if (origin.equalsIgnoreCase("Speaker")) {
            // An empty array or a parse error still moves on to topics, so one failed list never
            // stops the chain.
            try {
                JSONArray jsonArray = new JSONArray(responce);
                if (jsonArray.length() > 0) {
                    for (int l = 0; l < jsonArray.length(); l++) {
                        JSONObject object = jsonArray.getJSONObject(l);
                        String name = object.optString("SpeakerName");
                        String guid = object.optString("Guid");
                        db.CategoryInsert(name, guid, "", "", "", origin);
                    }
                }
                getTopics();

            } catch (JSONException e) {
                getTopics();
            }


        } else if (origin.equalsIgnoreCase("Topic")) {
            // Stores topic names and guids, then moves on to institutions whatever the outcome.
            try {
                JSONArray jsonArray = new JSONArray(responce);
                if (jsonArray.length() > 0) {
                    for (int l = 0; l < jsonArray.length(); l++) {
                        JSONObject object = jsonArray.getJSONObject(l);
                        String name = object.optString("Name");
                        String guid = object.optString("Guid");
                        db.CategoryInsert(name, guid, "", "", "", origin);
                    }
                }
                getInstitutions();

            } catch (JSONException e) {
                getInstitutions();
            }


        } else if (origin.equalsIgnoreCase("Institution")) {

            // Stores institution names and guids, then moves on to specialties whatever the
            // outcome.
            try {
                JSONArray jsonArray = new JSONArray(responce);
                if (jsonArray.length() > 0) {
                    for (int l = 0; l < jsonArray.length(); l++) {
                        JSONObject object = jsonArray.getJSONObject(l);
                        String name = object.optString("Name");
                        String guid = object.optString("Guid");
                        db.CategoryInsert(name, guid, "", "", "", origin);
                    }
                }

                getSpecialities();

            } catch (JSONException e) {
                getSpecialities();
            }


        } else if (origin.equalsIgnoreCase("Specialty")) {

            // Specialties are the only category that also stores the acronym, colour and co-brand
            // flag, all as strings.
            try {
                JSONArray jsonArray = new JSONArray(responce);
                if (jsonArray.length() > 0) {
                    for (int l = 0; l < jsonArray.length(); l++) {
                        JSONObject object = jsonArray.getJSONObject(l);
                        String name = object.optString("Name");
                        String acronym = object.optString("Acronym");
                        String guid = object.optString("Guid");
                        String isCoBrand = object.optString("IsCoBranded");
                        String color = object.optString("Color");
                        db.CategoryInsert(name, guid, acronym, color, isCoBrand, origin);
                    }
                }
                getQualifies();

            } catch (JSONException e) {

                getQualifies();

            }


        }
    }


    /**
     * Entry point of the sync chain; every path through syncOfflineRecords ends by loading
     * playlists.
     */
    private void sync() {
        syncOfflineRecords();
    }

    /**
     * These constants double as origin tags, so each must match a branch string in navigate and in
     * AttemptHttpGet.onPreExecute.
     */
    private static final String QUALIFIIES = "Qualifies for";

    private void getQualifies() {

        String url = "https://api.sample-host.example/services/qualifies/getall";
        new AttemptHttpGet(LoginActivity.this, true, true, false, url, QUALIFIIES).execute();

    }

    private static final String SPECIALITY = "Specialty";

    private void getSpecialities() {

        String url = "https://api.sample-host.example/services/Specialty/getall";
        new AttemptHttpGet(LoginActivity.this, true, true, false, url, SPECIALITY).execute();

    }

    private static final String INSTITUTION = "Institution";

    private void getInstitutions() {

        // Only the first page of 50 institutions is requested.
        String url = "https://api.sample-host.example/services/institution/GetAll/?numberofitems=50&page=1&excludedetails=true";
        new AttemptHttpGet(LoginActivity.this, true, true, false, url, INSTITUTION).execute();

    }

    private static final String TOPIC = "Topic";

    private void getTopics() {
        // One request of up to 200 topics; there is no paging.
        String url = "https://api.sample-host.example/services/topic/GetAll?page=1&numberofitems=200";
        new AttemptHttpGet(LoginActivity.this, true, true, false, url, TOPIC).execute();

    }

    private static final String SPEAKER = "Speaker";

    private void getSpeakers() {
        // One request of up to 100 speakers; there is no paging.
        String url = "https://api.sample-host.example/services/speaker?page=1&numberofitems=100";
        new AttemptHttpGet(LoginActivity.this, true, true, false, url, SPEAKER).execute();
    }

    /**
     * Posts each queued offline request; when there are no queued records or no network, it skips
     * straight to playlists.
     */
    private void syncOfflineRecords() {


        ArrayList<OfflineRequest> arrofflinerequests = db.GetOfflineRequests();
        if (arrofflinerequests.size() > 0) {
            if (UtilityFile.isNetworkAvailable(this)) {
                syncProgressDialog = ProgressDialog.show(LoginActivity.this, "", "Synching offline records..", true);

                for (int i = 0; i < arrofflinerequests.size(); i++) {
                    OfflineRequest offlineRequest = arrofflinerequests.get(i);
                    // Records typed "evaluation" go to the evaluation endpoint with the fourth
                    // flag set; every other type goes to the attempts endpoint.
                    if (offlineRequest.getRequesttype().equalsIgnoreCase("evaluation")) {
                        try {
                            JSONObject object = new JSONObject(offlineRequest.getOfflinerequest());
                            // Each post also gets its index and the total count; a record whose
                            // stored text is not valid JSON is skipped and logged.
                            new AttemptHttpOfflinePost(LoginActivity.this, true, true, true, "https://api.sample-host.example/services/evaluations/evaluationv2", "offlinepost", object, offlineRequest, i, arrofflinerequests.size()).execute();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            JSONObject object = new JSONObject(offlineRequest.getOfflinerequest());
                            new AttemptHttpOfflinePost(LoginActivity.this, true, true, false, "https://api.sample-host.example/services/attempts", "offlinepost", object, offlineRequest, i, arrofflinerequests.size()).execute();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }


                }


            } else {
                new AttemptPlaylist(LoginActivity.this, "").execute();
            }

        } else {
            new AttemptPlaylist(LoginActivity.this, "").execute();
        }


    }


    /**
     * Only "offlinepost" results are acted on: the sync dialog is closed and playlist loading
     * begins.
     */
    @Override
    public void replace(String result, String origin) {
        if (origin.equalsIgnoreCase("offlinepost")) {
            syncProgressDialog.dismiss();
            new AttemptPlaylist(LoginActivity.this, "").execute();
        }
    }


    /**
     * Shows the library dialog and requests page pgno; the replies loop back through the
     * "more-libraries" branch of navigate.
     */
    private void getLibraries() {
        librey_progressDialog = ProgressDialog.show(LoginActivity.this, "", "Loading Lectures...", true);
        String url = "https://api.sample-host.example/services/library/all?pageNumber=" + pgno + "&pageSize=" + pagesize;
        new AttemptHttpGet(LoginActivity.this, true, true, false, url, "more-libraries").execute();
    }


    /**
     * A Volley version of the login post: credentials go as form parameters from getParams, and
     * the cookies are read in parseNetworkResponse.
     */
    private void volley() {

        final JSONObject json = new JSONObject();
        try {
            json.put("Username", email_et.getText().toString());
            json.put("Password", password_et.getText().toString());

            String appname = getPackageName();
            if (appname.equalsIgnoreCase("org.norradex.continuum") || appname.equalsIgnoreCase("org.norradex.continuum.qa")) {
                json.put("Provider", "Continuum");
            } else if (appname.equalsIgnoreCase("org.norradex.accel") || appname.equalsIgnoreCase("org.norradex.accel.qa")) {
                json.put("Provider", "ACC");
            }


            // Same remember-me rule as the switch listener: when it is checked, the current fields
            // are saved along with the flag.
            if (switch_rememberme.isChecked()) {
                Constants.setStringToSP(getApplicationContext(), "email_sharePref_Key", "" + email_et.getText().toString());
                Constants.setStringToSP(getApplicationContext(), "password_key", "" + password_et.getText().toString());
                Constants.setBooleanToSP(getApplicationContext(), Constants.isRemeember, true);
            } else {
                Constants.setBooleanToSP(getApplicationContext(), Constants.isRemeember, false);

            }
        } catch (JSONException e) {
        }


        StringRequest strRequest = new StringRequest(Request.Method.POST, "https://api.sample-host.example/services/account/login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Success needs nothing more here, because parseNetworkResponse has
                        // already stored the cookies and started login.
                        UtilityFile.dismissWithCheck(progressDialog);
                        if (response.equals(null)) {

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                UtilityFile.dismissWithCheck(progressDialog);

                // The server message is shown only when there is an HTTP response; timeouts and
                // connection errors close the dialog silently.
                if (error.networkResponse != null) {
                    parseVolleyerror(error);
                }

            }

            private void parseVolleyerror(VolleyError error) {
                String message = null;

                try {
                    if (error.networkResponse != null) {
                        // The error body is decoded as UTF-8 and its Message field is toasted;
                        // unparsable bodies are ignored.
                        String data = new String(error.networkResponse.data, "utf-8");
                        JSONObject jsonObject = new JSONObject(data);
                        message = jsonObject.getString("Message");
                        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                } catch (UnsupportedEncodingException errorr) {

                }
            }
        }) {


            // Every login post sends the API version header along with an Accept header asking for
            // JSON.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Accept", "application/json");
                headers.put("ApiVersion", "v1.3");

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("Username", email_et.getText().toString());
                params.put("Password", password_et.getText().toString());


                String appname = getPackageName();

                // The Provider parameter is added only for two variants and their .qa builds;
                // other packages send just the credentials.
                if (appname.equalsIgnoreCase("org.norradex.continuum") || appname.equalsIgnoreCase("org.norradex.continuum.qa")) {
                    params.put("Provider", "Continuum");
                } else if (appname.equalsIgnoreCase("org.norradex.accel") || appname.equalsIgnoreCase("org.norradex.accel.qa")) {
                    params.put("Provider", "ACC");
                }


                return params;
            }

            // Runs on Volley's worker thread before the listeners; only a 200 response has its
            // cookies stored and login started.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                if (response.statusCode == 200) {

                    String sessionid = "";
                    String sessioncookie = "";
                    String analyticscookiename = "";
                    String analyticscookie = "";
                    String authcookiename = "";
                    String authcookie = "";

                    // Only the header count is logged; the headers carry session and auth cookies
                    Log.i("response headers", "" + response.allHeaders.size());
                    List<Header> responseHeaders = response.allHeaders;


                    for (Header header : responseHeaders) {

                        String headerName = header.getName();

                        if (!TextUtils.isEmpty(headerName)) {
                            if (header.getName().equalsIgnoreCase("Set-Cookie")) {

                                // The cookie name is the text before the first '=', and the value
                                // is the text between the first '=' and the first ';', so each
                                // matched header needs an attribute after its value.
                                String arr = header.getValue();
                                String[] arr1 = arr.split("=");
                                if (!TextUtils.isEmpty(arr1[0])) {
                                    if (arr1[0].equalsIgnoreCase("ASP.NET_SessionId")) {
                                        sessionid = arr.substring(arr.indexOf("=") + 1, arr.indexOf(";"));
                                        sessioncookie = arr1[0];
                                    } else if (arr1[0].equalsIgnoreCase("SC_ANALYTICS_GLOBAL_COOKIE")) {
                                        analyticscookie = arr.substring(arr.indexOf("=") + 1, arr.indexOf(";"));
                                        analyticscookiename = arr1[0];
                                    } else if (arr1[0].equalsIgnoreCase(".ASPXAUTH_QA-CD")) {
                                        authcookie = arr.substring(arr.indexOf("=") + 1, arr.indexOf(";"));
                                        authcookiename = arr1[0];
                                    } else if (arr1[0].equalsIgnoreCase(".ASPXAUTH_Prod-CD")) {
                                        authcookie = arr.substring(arr.indexOf("=") + 1, arr.indexOf(";"));
                                        authcookiename = arr1[0];
                                    } else if (arr1[0].equalsIgnoreCase(".ASPXAUTH_Integ-CD")) {
                                        authcookie = arr.substring(arr.indexOf("=") + 1, arr.indexOf(";"));
                                        authcookiename = arr1[0];
                                    }

                                }

                            }
                        }


                    }

                    // Cookies that were not found are stored as empty strings; AttemptHttpGet and
                    // AttemptPlaylist build their Cookie header from these values.
                    db.SessionsInsert(sessioncookie, sessionid, analyticscookiename, analyticscookie, authcookiename, authcookie);
                    String auth_token = UtilityFile.getToken(LoginActivity.this);
                    login(auth_token, "login");
                } else {
                    int statuscode = response.statusCode;
                }
                // The body is still parsed by StringRequest, so the listeners run for both success
                // and non-200 responses.
                return super.parseNetworkResponse(response);
            }


        };

        RequestQueue queue = MyApplication.getInstance().getRequestQueue();
        // Timeout of 30000 ms with Volley's default retry count and backoff multiplier.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(strRequest);

        // The dialog is shown after the request is queued and is dismissed by whichever listener
        // fires.
        progressDialog = ProgressDialog.show(new ContextThemeWrapper(LoginActivity.this, R.style.DialogCustom), "", "Loading...", true);


    }

    /**
     * The login path used by the button: the credentials are sent as a JSON body through Retrofit,
     * and the cookies are taken from the reply headers.
     */
    private void newRetrofitVolley() {


        final JSONObject json = new JSONObject();
        try {
            json.put("Username", email_et.getText().toString());
            json.put("Password", password_et.getText().toString());

            String appname = getPackageName();
            // Provider is set only for these two variants and their .qa builds, matching volley()
            // and AttemptLogin.
            if (appname.equalsIgnoreCase("org.norradex.continuum") || appname.equalsIgnoreCase("org.norradex.continuum.qa")) {
                json.put("Provider", "Continuum");
            } else if (appname.equalsIgnoreCase("org.norradex.accel") || appname.equalsIgnoreCase("org.norradex.accel.qa")) {
                json.put("Provider", "ACC");
            }


            if (switch_rememberme.isChecked()) {

                Constants.setStringToSP(getApplicationContext(), "email_sharePref_Key", "" + email_et.getText().toString());
                Constants.setStringToSP(getApplicationContext(), "password_key", "" + password_et.getText().toString());
                Constants.setBooleanToSP(getApplicationContext(), Constants.isRemeember, true);
            } else {
                Constants.setBooleanToSP(getApplicationContext(), Constants.isRemeember, false);

            }
        } catch (JSONException e) {
        }

        // The JSON object is sent as a UTF-8 JSON request body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(json.toString()));
        if (UtilityFile.isNetworkAvailable(LoginActivity.this)) {
            try {
                // The progress bar stays up through login and misc; miscComponent's callback, or
                // an error path, dismisses it.
                UtilityFile.showProgressBar(LoginActivity.this);
                RetrofitInstance.getInstance().apiInterface.postLogin("v1.3", requestBody).enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {

                            try {

                                // Every Set-Cookie value is collected; getRetrofitHeaders stores
                                // them and continues the chain.
                                List<String> arr = response.headers().values("set-cookie");
                                getRetrofitHeaders(arr);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            UtilityFile.disMissProgressBar();
                            try {
                                // An error reply is expected to be JSON with a Message; otherwise
                                // the exception text is shown instead.
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                Toast.makeText(LoginActivity.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();

                            } catch (Exception e) {
                                Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                        UtilityFile.disMissProgressBar();
                        Toast.makeText(LoginActivity.this, "Unable to connect. Please try again.", Toast.LENGTH_LONG).show();
                    }
                });

            } catch (Exception e) {
                UtilityFile.disMissProgressBar();
            }
        } else {
            UtilityFile.showOfflineToastMessage(LoginActivity.this);
        }

    }

    /**
     * Second authenticated call of the login chain; on success its body goes to navigate with the
     * given origin.
     */
    private void miscComponent(String auth_token, String origin) {
        if (UtilityFile.isNetworkAvailable(LoginActivity.this)) {
            try {
                RetrofitInstance.getInstance().apiInterface.miscComponent(auth_token, "v1.3").enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String responce = response.body().string();
                                navigate(responce, origin);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Dismissed after navigate returns, and navigate has already started
                            // MainActivity for the "misc" origin.
                            UtilityFile.disMissProgressBar();
                        } else {
                            UtilityFile.disMissProgressBar();
                            try {
                                Log.d("responcer", response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }


                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        UtilityFile.disMissProgressBar();
                        Toast.makeText(LoginActivity.this, "Unable to connect. Please try again.", Toast.LENGTH_LONG).show();
                    }
                });

            } catch (Exception e) {
                UtilityFile.disMissProgressBar();
            }

        } else {
            UtilityFile.showOfflineToastMessage(LoginActivity.this);
        }


    }

    /**
     * First authenticated call after the cookies are stored; its body reaches navigate("login"),
     * which stores the profile and calls miscComponent.
     */
    private void login(String auth_token, String origin) {
        if (UtilityFile.isNetworkAvailable(LoginActivity.this)) {
            try {
                RetrofitInstance.getInstance().apiInterface.login(auth_token, "v1.3").enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String responce = response.body().string();
                                // The progress bar is not dismissed on success, because
                                // miscComponent dismisses it when the next step ends.
                                navigate(responce, origin);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        } else {
                            UtilityFile.disMissProgressBar();
                            try {
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                Toast.makeText(LoginActivity.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        UtilityFile.disMissProgressBar();
                        Toast.makeText(LoginActivity.this, "Unable to connect. Please try again.", Toast.LENGTH_LONG).show();
                    }
                });

            } catch (Exception e) {
                UtilityFile.disMissProgressBar();
            }

        } else {
            UtilityFile.showOfflineToastMessage(LoginActivity.this);
        }


    }

    /**
     * Shared with the Retrofit login path: matches cookie names the same way as volley(), stores
     * whatever was found, then calls login.
     */
    private void getRetrofitHeaders(List<String> arr) {
        String sessionid = "";
        String sessioncookie = "";
        String analyticscookiename = "";
        String analyticscookie = "";
        String authcookiename = "";
        String authcookie = "";
        for (String header : arr) {
            // The text before the first '=' is the cookie name; the value runs from the first '='
            // up to the first ';'.
            String[] ar = header.split("=");
            if (!TextUtils.isEmpty(ar[0])) {
                if (ar[0].equalsIgnoreCase("ASP.NET_SessionId")) {
                    sessionid = header.substring(header.indexOf("=") + 1, header.indexOf(";"));
                    sessioncookie = ar[0];
                } else if (ar[0].equalsIgnoreCase("SC_ANALYTICS_GLOBAL_COOKIE")) {
                    analyticscookie = header.substring(header.indexOf("=") + 1, header.indexOf(";"));
                    analyticscookiename = ar[0];
                } else if (ar[0].equalsIgnoreCase(".ASPXAUTH_QA-CD")) {
                    authcookie = header.substring(header.indexOf("=") + 1, header.indexOf(";"));
                    authcookiename = ar[0];
                } else if (ar[0].equalsIgnoreCase(".ASPXAUTH_Prod-CD")) {
                    authcookie = header.substring(header.indexOf("=") + 1, header.indexOf(";"));
                    authcookiename = ar[0];
                } else if (ar[0].equalsIgnoreCase(".ASPXAUTH_Integ-CD")) {
                    authcookie = header.substring(header.indexOf("=") + 1, header.indexOf(";"));
                    authcookiename = ar[0];
                }

            }


        }
        // Unmatched cookies stay empty strings in the stored session.
        db.SessionsInsert(sessioncookie, sessionid, analyticscookiename, analyticscookie, authcookiename, authcookie);
        String auth_token = UtilityFile.getToken(LoginActivity.this);
        login(auth_token, "login");
    }


    /**
     * An Apache HttpClient version of the login post that reads the cookies from the client's
     * cookie store and then fetches the profile with AttemptHttpGet.
     */
    public class AttemptLogin extends AsyncTask<Void, Void, String> {

        ProgressDialog progressDialog;
        String responseText;

        Context conActivity;
        int status_code;
        String nonse;
        List<org.apache.http.cookie.Cookie> cookies;

        public AttemptLogin(Context conActivity, String nonse) {
            this.conActivity = conActivity;
            this.nonse = nonse;
        }

        protected void onPreExecute() {

            super.onPreExecute();

            progressDialog = ProgressDialog.show(new ContextThemeWrapper(conActivity, R.style.DialogCustom), "", "Loading...", true);

        }

        @Override
        protected String doInBackground(Void... params) {


            HttpEntity httpEntity = null;
            HttpResponse httpResponse = null;
            HttpParams httpParameters, httptimeout;


            httpParameters = new BasicHttpParams();
            // Both the connection and socket timeouts are 30000 ms.
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            final JSONObject json = new JSONObject();
            try {
                json.put("Username", email_et.getText().toString());
                json.put("Password", password_et.getText().toString());

                String appname = getPackageName();
                if (appname.equalsIgnoreCase("org.norradex.continuum") || appname.equalsIgnoreCase("org.norradex.continuum.qa")) {
                    json.put("Provider", "Continuum");
                } else if (appname.equalsIgnoreCase("org.norradex.accel") || appname.equalsIgnoreCase("org.norradex.accel.qa")) {
                    json.put("Provider", "ACC");
                }


                // Applies the same remember-me rule as newRetrofitVolley, but from the background
                // thread.
                if (switch_rememberme.isChecked()) {
                    Constants.setStringToSP(getApplicationContext(), "email_sharePref_Key", "" + email_et.getText().toString());
                    Constants.setStringToSP(getApplicationContext(), "password_key", "" + password_et.getText().toString());
                    Constants.setBooleanToSP(getApplicationContext(), Constants.isRemeember, true);
                } else {
                    Constants.setBooleanToSP(getApplicationContext(), Constants.isRemeember, false);

                }

                HttpEntity entity = new StringEntity(json.toString(), "UTF-8");

                EasyHttpClient httpClient = new EasyHttpClient();
                HttpPost httpGet = new HttpPost("https://api.sample-host.example/services/account/login");
                httpGet.setParams(httpParameters);
                httpGet.addHeader("ApiVersion", "v1.3");
                httpGet.setHeader("Content-Type", "application/json;charset=utf-8");
                httpGet.setEntity(entity);

                httpResponse = httpClient.execute(httpGet);
                status_code = httpResponse.getStatusLine().getStatusCode();
                // Taken from the client's cookie store and read only when the status is 200.
                cookies = httpClient.getCookieStore().getCookies();
                responseText = EntityUtils.toString(httpResponse.getEntity());


            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IOException r) {
                // On an IOException status_code stays 0, so onPostExecute tries to parse this text
                // as JSON, fails, and shows no toast.
                responseText = "please check network";
            } catch (JSONException e) {
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }


            return responseText;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            UtilityFile.dismissWithCheck(progressDialog);

            if (status_code == 200) {


                String sessionid = "";
                String sessioncookie = "";
                String analyticscookiename = "";
                String analyticscookie = "";
                String authcookiename = "";
                String authcookie = "";

                if (cookies.size() > 0) {
                    String appname = getPackageName();
                    // Only one auth cookie name is accepted here: the QA name when the package
                    // name contains "qa", and the Prod name otherwise.
                    String env_check = appname.contains("qa") ? ".ASPXAUTH_QA-CD" : ".ASPXAUTH_Prod-CD";

                    for (int i = 0; i < cookies.size(); i++) {
                        String name = cookies.get(i).getName().toString();
                        String value = cookies.get(i).getValue().toString();
                        if (name.equalsIgnoreCase("ASP.NET_SessionId")) {
                            sessionid = value;
                            sessioncookie = name;
                        } else if (name.equalsIgnoreCase("SC_ANALYTICS_GLOBAL_COOKIE")) {
                            analyticscookie = value;
                            analyticscookiename = name;
                        } else if (name.equalsIgnoreCase(env_check)) {
                            authcookie = value;
                            authcookiename = name;
                        }
                    }
                }

                db.SessionsInsert(sessioncookie, sessionid, analyticscookiename, analyticscookie, authcookiename, authcookie);


                // The profile reply goes to navigate with origin "login", the same branch that the
                // Retrofit path reaches.
                new AttemptHttpGet(LoginActivity.this, true, true, true, "https://api.sample-host.example/services/account/profile", "login").execute();


            } else {
                try {

                    // A non-200 reply shows its Message field; missing or unparsable JSON shows
                    // nothing.
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.optString("Message");
                    Toast.makeText(LoginActivity.this, "" + message, Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                }
            }

        }

    }

    /**
     * Loads the user's playlists with the stored session cookies, caches them, and always
     * continues to library loading.
     */
    public class AttemptPlaylist extends AsyncTask<Void, Void, String> {

        ProgressDialog progressDialog;
        String responseText;
        JSONObject json, object;

        Context conActivity;
        int status_code;
        String nonse;
        List<org.apache.http.cookie.Cookie> cookies;

        public AttemptPlaylist(Context conActivity, String nonse) {
            this.conActivity = conActivity;
            this.nonse = nonse;
        }

        protected void onPreExecute() {

            super.onPreExecute();

            progressDialog = ProgressDialog.show(new ContextThemeWrapper(conActivity, R.style.DialogCustom), "", "Loading playlists...", true);

        }

        @Override
        protected String doInBackground(Void... params) {

            HttpParams httpParameters, httptimeout;

            httpParameters = new BasicHttpParams();
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            HttpEntity httpEntity = null;
            HttpResponse httpResponse = null;
            InputStream is = null;
            JSONObject jObj = null;
            String jsons = "";

            // When there is no stored session, no request is made and the empty string is
            // returned.
            HashMap<String, String> hash_session_values = db.getSessionValues();

            if (hash_session_values != null) {
                // Rebuilds the Cookie header as name=value pairs joined by ';', using the values
                // saved by SessionsInsert.
                String cookie = hash_session_values.get("LDI_SESSION_NAME") + "=" + hash_session_values.get("LDI_SESSION_ID") + ";" +


                        hash_session_values.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + hash_session_values.get("ANALYTICS_LDI_GLOBAL_COOKIE")


                        + ";" + hash_session_values.get("AUTH_LDI_PROD_ID_NAME") + "=" + hash_session_values.get("AUTH_LDI_PROD_ID");

                try {


                    EasyHttpClient httpClient = new EasyHttpClient();
                    HttpGet httpGet = new HttpGet("https://api.sample-host.example/services/playlist/?pageNumber=0");
                    httpGet.setParams(httpParameters);
                    httpGet.addHeader("ApiVersion", "v1.3");
                    httpGet.addHeader("Cookie", cookie);
                    // Sends the DeviceType header with the value "0" and requests playlist page 0.
                    httpGet.addHeader("DeviceType", "0");
                    httpGet.setHeader("Content-Type", "application/json;charset=utf-8");

                    httpResponse = httpClient.execute(httpGet);
                    httpEntity = httpResponse.getEntity();
                    is = httpEntity.getContent();


                    // Every line gets a "\n" appended, so the body keeps its line breaks before it
                    // is parsed.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    jsons = sb.toString();

                } catch (NullPointerException e) {

                    e.printStackTrace();
                } catch (Exception r) {

                } finally {
                    UtilityFile.closeQuietly(is);
                }

            }
            return jsons;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            UtilityFile.dismissWithCheck(progressDialog);


            ArrayList<PlaylistModel> arrplaylistmodels = new ArrayList<>();
            try {
                // An empty or non-array reply throws here; the catch ignores it, and the finally
                // block still loads the libraries.
                JSONArray jArr = new JSONArray(response);
                JSONObject playerjb = null;
                if (jArr != null) {
                    JSONObject object = new JSONObject();
                    // The whole array is cached under "uniqueArraysPlayer" before each entry is
                    // turned into a model.
                    object.put("uniqueArraysPlayer", jArr);

                    String playlist = object.toString();

                    db.player_list(playlist);
                    for (int i = 0; i < jArr.length(); i++) {
                        PlaylistModel imp_pl_model = new PlaylistModel();
                        playerjb = jArr.getJSONObject(i);
                        String created_date_time = playerjb.optString("CreatedDate");
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        Date aDate = null;
                        try {
                            aDate = format.parse(playerjb.optString("CreatedDate"));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        imp_pl_model.setCreateddate(aDate);
                        imp_pl_model.setPlaylist_name(playerjb.optString("Name"));
                        imp_pl_model.setPlaylist_total(playerjb.optString("Total"));
                        imp_pl_model.setType(playerjb.optInt("Type"));
                        imp_pl_model.setId(playerjb.optInt("ID"));
                        imp_pl_model.setFirstLectureId(playerjb.optString("FirstLectureId"));
                        imp_pl_model.setCreatedby(playerjb.optInt("CreatedBy"));
                        imp_pl_model.setAutoplay(playerjb.optString("Autoplay"));
                        imp_pl_model.setNotstartedcount(playerjb.optInt("NotStartedCount"));
                        imp_pl_model.setInProgressCount(playerjb.optInt("InProgressCount"));
                        imp_pl_model.setListenedCount(playerjb.optInt("ListenedCount"));
                        imp_pl_model.setCompletedCount(playerjb.optInt("CompletedCount"));

                        arrplaylistmodels.add(imp_pl_model);
                    }
                    // Sorting in reverse natural order needs PlaylistModel to be Comparable; the
                    // result is assigned to the shared static playlist list.
                    Collections.sort(arrplaylistmodels, Collections.reverseOrder());
                    Collections.sort(arrplaylistmodels, Collections.reverseOrder());
                    Constants.arr_playlist_model = arrplaylistmodels;
                }


            } catch (Exception e) {

            } finally {


                // Runs whether parsing succeeded or failed, so the library paging always starts
                // after playlists.
                getLibraries();

            }

        }

    }

    /**
     * A generic GET that chooses the Content-Type, Cookie and ApiVersion headers by flag and
     * passes the body, with its origin tag, to navigate.
     */
    public class AttemptHttpGet extends AsyncTask<Void, Void, String> {

        ProgressDialog progressDialog;
        Context conActivity;
        private Fragment fragment;
        AdaptertoActivity ata;
        AdaptertoActivityNew ataNew;
        int status_code;
        String origin;
        String url;
        List<Cookie> cookies;
        boolean addContentType;
        boolean addCookie;
        boolean addApiVersion;

        /**
         * The reply handler is the fragment, so the fragment passed in must implement
         * AdaptertoActivity.
         */
        public AttemptHttpGet(Activity conActivity, Fragment fragment, boolean addContentType, boolean addCookie, boolean addApiVersion, String url, String origin) {
            this.conActivity = conActivity;
            this.url = url;
            this.fragment = fragment;
            this.addContentType = addContentType;
            this.addCookie = addCookie;
            this.addApiVersion = addApiVersion;
            this.origin = origin;
            ata = (AdaptertoActivity) fragment;

        }

        /**
         * The constructor used throughout this activity; the activity itself receives navigate.
         */
        public AttemptHttpGet(Activity conActivity, boolean addContentType, boolean addCookie, boolean addApiVersion, String url, String origin) {
            this.conActivity = conActivity;
            this.url = url;
            this.addContentType = addContentType;
            this.addCookie = addCookie;
            this.addApiVersion = addApiVersion;
            this.origin = origin;
            ata = (AdaptertoActivity) conActivity;


        }


        /**
         * Sets only ataNew and leaves conActivity unset.
         */
        public AttemptHttpGet(Fragment frag, boolean addContentType, boolean addCookie, boolean addApiVersion, String url, String origin) {
            this.url = url;
            this.fragment = frag;
            this.addContentType = addContentType;
            this.addCookie = addCookie;
            this.addApiVersion = addApiVersion;
            this.origin = origin;
            ataNew = (AdaptertoActivityNew) frag;


        }

        protected void onPreExecute() {

            super.onPreExecute();

            // The dialog text follows the origin tag; any other origin, such as "more-libraries"
            // or "login", gets a generic message.
            if (origin.equalsIgnoreCase("Speaker"))
                progressDialog = ProgressDialog.show(conActivity, "", "Loading speakers...", true);
            else if (origin.equalsIgnoreCase("Topic"))
                progressDialog = ProgressDialog.show(conActivity, "", "Loading topics...", true);
            else if (origin.equalsIgnoreCase("Institution"))
                progressDialog = ProgressDialog.show(conActivity, "", "Loading institutions...", true);
            else if (origin.equalsIgnoreCase("Specialty"))
                progressDialog = ProgressDialog.show(conActivity, "", "Loading specialities...", true);
            else if (origin.equalsIgnoreCase("Qualifies for"))
                progressDialog = ProgressDialog.show(conActivity, "", "Loading qulifies...", true);
            else
                progressDialog = ProgressDialog.show(conActivity, "", "Loading ...", true);

        }

        @Override
        protected String doInBackground(Void... params) {

            HttpEntity httpEntity = null;
            HttpResponse httpResponse = null;
            InputStream is = null;
            JSONObject jObj = null;
            String jsons = "";

            HttpParams httpParameters, httptimeout;

            httpParameters = new BasicHttpParams();
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            // Without a stored session the request is skipped and navigate receives an empty
            // string.
            HashMap<String, String> hash_session_values = db.getSessionValues();
            if (hash_session_values != null) {
                String cookie = hash_session_values.get("LDI_SESSION_NAME") + "=" + hash_session_values.get("LDI_SESSION_ID") + ";" +


                        hash_session_values.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + hash_session_values.get("ANALYTICS_LDI_GLOBAL_COOKIE")


                        + ";" + hash_session_values.get("AUTH_LDI_PROD_ID_NAME") + "=" + hash_session_values.get("AUTH_LDI_PROD_ID");


                try {


                    EasyHttpClient httpClient = new EasyHttpClient();
                    HttpGet httpGet = new HttpGet(url);
                    httpGet.setParams(httpParameters);
                    // The cookie string is built whenever a session exists, but it is sent only
                    // when addCookie is set.
                    if (addContentType)
                        httpGet.setHeader("Content-Type", "application/json;charset=utf-8");
                    if (addCookie)
                        httpGet.addHeader("Cookie", cookie);
                    if (addApiVersion)
                        httpGet.addHeader("ApiVersion", "v1.3");


                    httpResponse = httpClient.execute(httpGet);
                    status_code = httpResponse.getStatusLine().getStatusCode();
                    httpEntity = httpResponse.getEntity();
                    is = httpEntity.getContent();


                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    jsons = sb.toString();

                } catch (NullPointerException e) {
                    // Any failure closes the library dialog so that paging cannot leave it stuck;
                    // the body stays empty and is still passed on.
                    if (librey_progressDialog != null && librey_progressDialog.isShowing())
                        librey_progressDialog.dismiss();
                    e.printStackTrace();
                } catch (IOException r) {
                    if (librey_progressDialog != null && librey_progressDialog.isShowing())
                        librey_progressDialog.dismiss();

                } catch (Exception r) {
                    if (librey_progressDialog != null && librey_progressDialog.isShowing())
                        librey_progressDialog.dismiss();
                } finally {
                    UtilityFile.closeQuietly(is);
                }

            }
            return jsons;
        }

        @Override
        protected void onPostExecute(String response) {

            super.onPostExecute(response);

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // Always called, even with an empty body, so each navigate branch has to cope with an
            // empty or invalid reply.
            ata.navigate(response, origin);

        }
    }


    @Override
    public void onBackPressed() {
        // Back navigation is disabled on the login screen
    }

    /**
     * A Volley JSON request whose parsed body also carries the response headers.
     */
    public class MetaRequest extends JsonObjectRequest {

        public MetaRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            super(method, url, jsonRequest, listener, errorListener);
        }

        public MetaRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            super(url, jsonRequest, listener, errorListener);
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                // The charset comes from the response headers and falls back to UTF-8.
                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                JSONObject jsonResponse = new JSONObject(jsonString);
                // The headers are added under the key "headers", which replaces any body field
                // with that name.
                jsonResponse.put("headers", new JSONObject(response.headers));
                return Response.success(jsonResponse, HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                return Response.error(new ParseError(je));
            }
        }
    }

}
