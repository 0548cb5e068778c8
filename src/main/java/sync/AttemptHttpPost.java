/*
 * Sends a JSON body by HTTP POST on a background thread and routes the reply on the UI thread
 * according to the origin string. onPreExecute shows a loading dialog, except for the "catsearch"
 * origin. doInBackground reads the stored session from the DBHelper singleton, adds the optional
 * Content-Type, session Cookie and ApiVersion headers, and leaves the status code and body in
 * fields. onPostExecute reads those fields and sends the user to login when there is no session or
 * the server denies authorization. Otherwise it passes a body, message or status to the
 * PostResultInterface held by the caller, while the first execute argument is kept for
 * saved-response records and the fallback branch.
 */
package sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import database.DBHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import mvp.views.PostResultInterface;

import okhttp3.Cookie;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import util.UtilityFile;

public class AttemptHttpPost extends AsyncTask<String, Void, String> {

    JSONObject inputobj;
    /**
     * Written only in doInBackground and read in onPostExecute; it stays 0 when no response
     * arrives, so no branch that tests 200, 201, 400 or 404 fires, and the fallback delivers "0".
     */
    int status_code;
    /**
     * Stays null until a body is read, or becomes "please check network" on an IOException;
     * doInBackground turns null into "".
     */
    String responseBody;
    String origin, url1;
    HttpEntity httpEntity = null;
    HttpParams httpParameters, httptimeout;
    HttpResponse httpResponse = null;
    Context conActivity;
    ProgressDialog progressDialog;
    /**
     * Select, in order, the JSON Content-Type header, the session Cookie header and the ApiVersion
     * header in doInBackground.
     */
    boolean header1, header2, header3;
    DBHelper db;
    /**
     * Receives every result; the constructors cast the fragment or activity to it, so the object
     * passed must implement PostResultInterface or construction throws ClassCastException.
     */
    PostResultInterface pri;
    List<Cookie> cookies;
    /**
     * The first argument given to execute; it is used as the key for saved-response records and as
     * the payload of the fallback 200 branch.
     */
    String param;
    /**
     * Empty bundle sent with the playlist-created analytics event.
     */
    Bundle params = new Bundle();
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Results go to the fragment, while the activity supplies the context for the dialog, toasts,
     * database and login redirect.
     */
    public AttemptHttpPost(Activity conActivity, Fragment conFragment, boolean header1, boolean header2, boolean header3, String url1, String origin, JSONObject inputobj) {

        this.conActivity = conActivity;
        this.inputobj = inputobj;
        this.header1 = header1;
        this.header2 = header2;
        this.header3 = header3;
        this.url1 = url1;
        this.origin = origin;
        db = DBHelper.getInstance(conActivity);
        pri = (PostResultInterface) conFragment;

    }

    /**
     * The activity itself must implement PostResultInterface, because it both receives results and
     * supplies the context.
     */
    public AttemptHttpPost(Activity conActivity, boolean header1, boolean header2, boolean header3, String url1, String origin, JSONObject inputobj) {

        this.conActivity = conActivity;
        this.inputobj = inputobj;
        this.header1 = header1;
        this.header2 = header2;
        this.header3 = header3;
        this.url1 = url1;
        this.origin = origin;
        db = DBHelper.getInstance(conActivity);
        pri = (PostResultInterface) conActivity;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // origin must be non-null here and in onPostExecute, or equalsIgnoreCase throws.
        if (!origin.equalsIgnoreCase("catsearch")) {
            // When this check skips the dialog, progressDialog stays null and onPostExecute passes
            // null to dismissWithCheck.
            if (!UtilityFile.isFinished(conActivity))
            progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
        }
    }

    @Override
    protected String doInBackground(String... args) {
        // execute must be called with at least one argument; this read sits outside the try, so an
        // empty call throws.
        param = args[0];
        httpParameters = new BasicHttpParams();
        // 30000 ms gives 30 seconds for both connecting and each socket read.
        int timeoutSocket = 30000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutSocket);
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        try {
            StringEntity entity = new StringEntity(inputobj.toString(), "UTF-8");
            EasyHttpClient httpClient = new EasyHttpClient();
            HttpPost httpPost = new HttpPost(url1);
            httpPost.setParams(httpParameters);
            HashMap<String, String> Session = db.getSessionValues();
            // No request is sent; the "Logout" marker makes onPostExecute open the login screen.
            if (Session == null) {
                return "Logout";
            } else {
                String LDI_SESSION_NAME = Session.get("LDI_SESSION_NAME");
                String LDI_SESSION_ID = Session.get("LDI_SESSION_ID");
                String ANALYTICS_LDI_GLOBAL_COOKIE_NAME = Session.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME");
                String ANALYTICS_LDI_GLOBAL_COOKIE = Session.get("ANALYTICS_LDI_GLOBAL_COOKIE");
                String LDI_PROD_ID_NAME = Session.get("AUTH_LDI_PROD_ID_NAME");
                String LDI_PROD_ID = Session.get("AUTH_LDI_PROD_ID");
                // Session cookie header built from the stored name/value pairs
                String COOKIE = LDI_SESSION_NAME + "=" + LDI_SESSION_ID + ";" + ANALYTICS_LDI_GLOBAL_COOKIE_NAME + "=" + ANALYTICS_LDI_GLOBAL_COOKIE + ";" + LDI_PROD_ID_NAME + "=" + LDI_PROD_ID;
                if (header1) {
                    httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                }
                if (header2) {
                    httpPost.addHeader("Cookie", COOKIE);
                }
                if (header3) {
                    httpPost.addHeader("ApiVersion", "v1.3");
                }

                httpPost.setEntity(entity);
                HttpResponse response = httpClient.execute(httpPost);
                // The status is stored before the body is read, so if reading the body fails with
                // an IOException the code is kept alongside the network message.
                status_code = response.getStatusLine().getStatusCode();
                responseBody = EntityUtils.toString(response.getEntity());

            }
        } catch (NullPointerException nulle) {
            nulle.printStackTrace();
        } catch (IOException ioe) {
            responseBody = "please check network";
        } catch (Exception e) {

        }
        // Never returns null, so the string comparisons in onPostExecute are safe to call; a
        // NullPointerException path, for example, yields "".
        return responseBody == null ? "" : responseBody;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The dialog is dismissed before any branch, including the Logout redirect.
        UtilityFile.dismissWithCheck(progressDialog);
        // Matches ignoring case, so a server body of exactly "logout" also triggers the login
        // redirect.
        if (result.equalsIgnoreCase("Logout")) {
            UtilityFile.callLogin((Activity) this.conActivity);
            return;
        }

        //{"Message":"Authorization has been denied for this request."}
        try {
            // A body that is not a JSON object, such as "" or "please check network", throws here;
            // the exception is ignored and the origin dispatch runs.
            JSONObject jsonObject = new JSONObject(result);
            // This compares against the server's denial text exactly, ignoring only case. The
            // block returns, so the origin dispatch below does not run after the activity is
            // finished.
            if (jsonObject.has("Message") && jsonObject.getString("Message").equalsIgnoreCase("Authorization has been denied for this request.")) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Activity activity = (Activity) conActivity;
                activity.finish();
                UtilityFile.callLogin(activity);
                return;
            }
        } catch (Exception e) {

        }


        // Origins are compared ignoring case, and only the first matching branch runs; any origin
        // not listed falls to the last two branches.
        if (this.origin.equalsIgnoreCase("createplaylist") || this.origin.equalsIgnoreCase("detailcreateplaylist")) {
            // Only 201 counts as success here; any status other than 201 or 400 produces no toast
            // and no callback.
            if (status_code == 201) {
                Toast.makeText(this.conActivity, "Playlist Created Successfully.", Toast.LENGTH_SHORT).show();
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.conActivity);
                mFirebaseAnalytics.logEvent("count_createplaylist", params);
                this.pri.replace(result, this.origin);
            } else if (status_code == 400) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    String error = jsonObject.optString("Message");
                    Toast.makeText(this.conActivity, "" + error, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                }
            }

        } else if (this.origin.equalsIgnoreCase("filtersearch")) {

            if (status_code == 200)
                this.pri.replace(result, this.origin);
        } else if (this.origin.equalsIgnoreCase("catsearch")) {

            if (status_code == 200)
                this.pri.replace(result, this.origin);
        } else if (this.origin.equalsIgnoreCase("posttest")) {
            // The execute argument is recorded once under type "pretest" before the status is
            // checked, so it is stored whether or not the post succeeded.
            if (db.getSaveResponseByLecidAndType(param, "pretest") == null)
                db.saveResponseInsert(param, "pretest");

            if (status_code == 200) {
                this.pri.replace(result, this.origin);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String erromessage = jsonObject.optString("Message");
                    // The message goes back under the origin with "error" appended, for example
                    // "posttesterror"; if the body does not parse, nothing is delivered.
                    this.pri.replace(erromessage, this.origin + "error");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (this.origin.equalsIgnoreCase("postposttest")) {

            // Same once-only record as the "posttest" branch, but under type "posttest".
            if (db.getSaveResponseByLecidAndType(param, "posttest") == null)
                db.saveResponseInsert(param, "posttest");
            if (status_code == 200) {
                this.pri.replace(result, this.origin);
            } else {
                JSONObject jsonObject = null;
                String erromessage;
                try {
                    jsonObject = new JSONObject(result);
                    erromessage = jsonObject.optString("Message");
                    this.pri.replace(erromessage, (this.origin + "error"));
                } catch (Exception e) {
                }
            }
        } else if (this.origin.equalsIgnoreCase("addtoplaylist")) {
            if (status_code == 200) {
                // A fixed marker is delivered instead of the response body.
                this.pri.replace("lectureaddedtoplaylist", "addtoplaylist");
                Toast.makeText(this.conActivity, "Lecture Added to Playlist", Toast.LENGTH_SHORT).show();
            } else if (status_code == 400) {
                JSONObject jsonObject = null;
                String erromessage;
                try {
                    jsonObject = new JSONObject(result);
                    erromessage = jsonObject.optString("Message");
                    Toast.makeText(this.conActivity, "" + erromessage, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                }
            }
        } else if (this.origin.equalsIgnoreCase("postFeedback")) {
            if (status_code == 200) {
                this.pri.replace(result, this.origin);
            } else if (status_code == 404) {
                JSONObject jsonObject = null;
                String erromessage;
                try {
                    jsonObject = new JSONObject(result);
                    erromessage = jsonObject.optString("Message");
                    Toast.makeText(this.conActivity, "" + erromessage, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                }
            }
        } else if (this.origin.equalsIgnoreCase("search")) {
            // The result is delivered whatever the status, so it may be "" or "please check
            // network".
            this.pri.replace(result, this.origin);
        } else if (this.origin.equalsIgnoreCase("evaluationpost")) {
            if (db.getSaveResponseByLecidAndType(param, "evaluation") == null)
                db.saveResponseInsert(param, "evaluation");
            // The caller receives the status as text, for example "200", or "0" when no response
            // arrived.
            this.pri.replace(String.valueOf(status_code), this.origin);
        } else if (this.origin.equalsIgnoreCase("forgotpassword")) {
            this.pri.replace(String.valueOf(status_code), this.origin);
        } else if (this.origin.equalsIgnoreCase("deleteLecture")) {
            if (status_code == 200) {
                // On success the origin itself is the payload; other statuses deliver nothing.
                this.pri.replace(this.origin, this.origin);
            }
        } else if (this.origin.equalsIgnoreCase("librery_filter")) {
            this.pri.replace(result, this.origin);
        } else if (status_code == 200) {
            this.pri.replace(param, this.origin);
        } else {
            // The status is sent as text with the origin, for example "500" for a server error.
            this.pri.replace("" + status_code, this.origin);
        }

    }

}
