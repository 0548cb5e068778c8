/*
 * Sends a GET through the application's shared Volley queue as a StringRequest and routes the text
 * reply to a PostResultInterface callback chosen by an origin tag. Each constructor builds a
 * session cookie string from DBHelper, or opens login when there is no session, and then fires the
 * request immediately; no loading dialog is shown. parseNetworkResponse stores the HTTP status in
 * a field that the success path reads, while failures pass their own status to result(). result()
 * handles logout and authorization denials, then dispatches per origin to toasts, analytics
 * events, DBHelper records or replace() calls.
 */
package sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.analytics.FirebaseAnalytics;

import database.DBHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mvp.views.PostResultInterface;

import okhttp3.Cookie;

import org.norradex.membership.activities.MyApplication;
import org.json.JSONException;
import org.json.JSONObject;

import util.UtilityFile;

public class VolleyPost1 {
    Context conActivity;
    JSONObject inputobj;
    boolean header1, header2, header3;
    String url1, origin, token;
    /**
     * Set by parseNetworkResponse when a reply is parsed; it stays 0 until then, which is the
     * value the Logout path passes from the constructors.
     */
    int status_code;
    List<Cookie> cookies;
    DBHelper db;
    ProgressDialog progressDialog;
    PostResultInterface pri;
    /**
     * requestBody is the JSON text returned by getBody; param is read by the posttest and
     * evaluation branches of result() but is not assigned by the constructors here.
     */
    String requestBody, param;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Empty Bundle sent with the playlist-creation analytics event.
     */
    Bundle params = new Bundle();

    /**
     * Results go to the fragment, which must implement PostResultInterface or the cast throws; the
     * activity supplies the context and is the one finished or sent to login.
     */
    public VolleyPost1(Activity conActivity, Fragment fragment, boolean header1, boolean header2, boolean header3, String url1, String origin, JSONObject inputobj) {
        this.conActivity = conActivity;
        this.inputobj = inputobj;
        this.header1 = header1;
        this.header2 = header2;
        this.header3 = header3;
        this.url1 = url1;
        this.origin = origin;
        db = DBHelper.getInstance(conActivity);
        pri = (PostResultInterface) fragment;
        // Only this constructor fills requestBody, so getBody has bytes to return only for
        // requests built this way.
        requestBody = this.inputobj.toString();
        // A null map means there is no stored session: login opens and no request is queued.
        HashMap<String, String> hmap = db.getSessionValues();
        if (hmap == null) {
            result("Logout", status_code);

        } else {
            // Three name=value pairs joined with semicolons make one Cookie header, for example
            // S=abc;G=def;P=ghi; a missing key becomes the text null.
            token = hmap.get("LDI_SESSION_NAME") + "=" + hmap.get("LDI_SESSION_ID") + ";"
                    + hmap.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + hmap.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" +
                    hmap.get("AUTH_LDI_PROD_ID_NAME") + "=" + hmap.get("AUTH_LDI_PROD_ID");
            // Called after token is set, because getHeaders reads token when the request is sent.
            call();
        }
    }

    /**
     * The activity receives the results and must implement PostResultInterface; requestBody stays
     * null here, so getBody returns null.
     */
    public VolleyPost1(Activity conActivity, boolean header1, boolean header2, boolean header3, String url1, String origin, JSONObject inputobj) {
        this.conActivity = conActivity;
        this.inputobj = inputobj;
        this.header1 = header1;
        this.header2 = header2;
        this.header3 = header3;
        this.url1 = url1;
        this.origin = origin;
        db = DBHelper.getInstance(conActivity);
        pri = (PostResultInterface) conActivity;
        HashMap<String, String> hmap = db.getSessionValues();
        if (hmap == null) {
            result("Logout", status_code);

        } else {
            token = hmap.get("LDI_SESSION_NAME") + "=" + hmap.get("LDI_SESSION_ID") + ";"
                    + hmap.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + hmap.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" +
                    hmap.get("AUTH_LDI_PROD_ID_NAME") + "=" + hmap.get("AUTH_LDI_PROD_ID");
            call();
        }
    }

    private void call() {
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        // StringRequest hands the raw reply text to the listener, so result() receives the body
        // exactly as the server sent it.
        StringRequest loginRequest = new StringRequest(Request.Method.GET, url1,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The status comes from the field set in parseNetworkResponse, which
                        // Volley runs before this listener.
                        result(response, status_code);
                        if (!response.equals(null)) {

                            // Logs the whole body after result() has dispatched it.
                            Log.e("Your Array Response", response);
                        } else {

                            Log.e("Your Array Response", "Data Null");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Log.e("error is ", "" + e);
                // Stays 0 when there is no network response, as on a timeout or a connection
                // failure.
                int status = 0;
                if (e.networkResponse != null) {
                    status = e.networkResponse.statusCode;
                }
                Log.e("Status code", "" + status);
                // A 401 opens login. Any other failure is passed to result() with its status.
                if (status == 401) {
                    // The status argument is ignored on this path, because result() checks only
                    // the Logout text.
                    result("Logout", status_code);
                } else {
                    String body = "";
                    if (e.networkResponse != null && e.networkResponse.data != null) {
                        // The error body is decoded with the platform default charset; when there
                        // is no response or body, result() gets an empty string, which fails JSON
                        // parsing and goes on to the origin dispatch.
                        body = new String(e.networkResponse.data);
                    }
                    result(body, status);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerMap = new HashMap<String, String>();

                if (header1)
                    headerMap.put("Accept", "application/json");
                if (header2) {
                    headerMap.put("Cookie", token);
                }
                if (header3) {
                    headerMap.put("ApiVersion", "v1.3");
                }

                return headerMap;

            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    // Logs through Volley's own logger and returns null, so a failed encoding
                    // produces an empty body instead of an exception.
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            @Override
            protected Response<String> parseNetworkResponse(final NetworkResponse response) {
                // Reached only for successful replies, which is why the error listener reads the
                // status from the error itself.
                status_code = response.statusCode;
                return super.parseNetworkResponse(response);
            }


        };

        // A 30000 ms timeout, one retry and multiplier 1.0: the first try waits 30 s and the retry
        // waits 60 s before the error listener runs.
        loginRequest.setRetryPolicy(
                new DefaultRetryPolicy(30000,
                        1,
                        1.0f));
        // The queue sends the request asynchronously, so the constructor returns at once and all
        // outcomes arrive through result().
        requestQueue.add(loginRequest);
    }

    /**
     * The status_code parameter hides the field, so each branch reads what the caller passed: the
     * field on success, or the error's status on failure.
     */
    private void result(String response, int status_code) {

        if (response.equalsIgnoreCase("Logout")) {
            UtilityFile.callLogin((Activity) conActivity);
        } else {
            try {
                JSONObject object = new JSONObject(response);
                // A JSON body whose Message equals this denial text in any case counts as a
                // denial; any other body, JSON or not, falls through to the origin dispatch.
                if (object.has("Message") && object.getString("Message").equalsIgnoreCase("Authorization has been denied for this request.")) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Activity activity = (Activity) conActivity;
                    // The activity is finished and origin dispatch below is skipped.
                    activity.finish();
                    UtilityFile.callLogin(activity);
                    return;
                }
            } catch (Exception e) {
            }
            // Playlist creation counts as success on 200 here: the toast, the analytics event and
            // then the callback with the body.
            if (origin.equalsIgnoreCase("createplaylist") || origin.equalsIgnoreCase("detailcreateplaylist")) {
                if (status_code == 200) {
                    Toast.makeText(conActivity, "Playlist Created Successfully.", Toast.LENGTH_SHORT).show();
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(conActivity);

                    mFirebaseAnalytics.logEvent("count_createplaylist", params);
                    pri.replace(response, origin);
                } else if (status_code == 400) {
                    try {
                        JSONObject res = new JSONObject(response);
                        String message = res.optString("Message");
                        Toast.makeText(conActivity, "" + message, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        // returned data is not JSONObject?
                    }

                }
            } else if (origin.equalsIgnoreCase("filtersearch")) {
                if (status_code == 200) {
                    pri.replace(response, origin);
                }
            } else if (origin.equalsIgnoreCase("catsearch")) {
                // Unlike a substring test, only the exact text catsearch, in any case, matches
                // here.
                if (status_code == 200) {
                    pri.replace(response, origin);
                }
            } else if (origin.equalsIgnoreCase("posttest")) {
                // The pretest record is inserted only if DBHelper has none for this key, so
                // repeated calls do not duplicate it; it is written whatever the status is.
                if (db.getSaveResponseByLecidAndType(param, "pretest") == null)
                    db.saveResponseInsert(param, "pretest");
                if (status_code == 200) {

                    pri.replace(response, origin);
                } else {
                    try {
                        JSONObject res = new JSONObject(response);
                        String message = res.optString("Message");
                        // On failure the callback gets the Message with error appended to the
                        // origin, for example posttesterror; a body without Message gives an empty
                        // string.
                        pri.replace(message, origin + "error");
                    } catch (JSONException e) {
                        // returned data is not JSONObject?
                        e.printStackTrace();
                    }
                }
            } else if (origin.equalsIgnoreCase("postposttest")) {
                if (db.getSaveResponseByLecidAndType(param, "posttest") == null)
                    db.saveResponseInsert(param, "posttest");
                if (status_code == 200) {

                    pri.replace(response, origin);
                } else {
                    try {
                        JSONObject res = new JSONObject(response);
                        String message = res.optString("Message");
                        pri.replace(message, origin + "error");
                    } catch (Exception e) {
                        // returned data is not JSONObject?

                    }
                }
            } else if (origin.equalsIgnoreCase("addtoplaylist")) {
                if (status_code == 200) {
                    // The callback gets a fixed marker string instead of the reply body.
                    pri.replace("lectureaddedtoplaylist", "addtoplaylist");
                    Toast.makeText(conActivity, "Lecture Added to Playlist", Toast.LENGTH_SHORT).show();
                } else if (status_code == 400) {
                    try {
                        JSONObject res = new JSONObject(response);
                        String message = res.optString("Message");
                        Toast.makeText(conActivity, "" + message, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                    }
                }
            } else if (origin.equalsIgnoreCase("postFeedback")) {
                if (status_code == 200) {
                    pri.replace(response, origin);
                } else if (status_code == 404) {
                    try {
                        JSONObject res = new JSONObject(response);
                        String message = res.optString("Message");
                        Toast.makeText(conActivity, "" + message, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                    }
                }
            } else if (origin.equalsIgnoreCase("search")) {
                // The reply goes to the callback whatever the status, including empty bodies from
                // failures.
                pri.replace(response, origin);
            } else if (origin.equalsIgnoreCase("evaluationpost")) {
                if (db.getSaveResponseByLecidAndType(param, "evaluation") == null)
                    db.saveResponseInsert(param, "evaluation");
                // The callback gets the status as text, for example 200, rather than the body.
                pri.replace(String.valueOf(status_code), origin);
            } else if (origin.equalsIgnoreCase("forgotpassword")) {
                pri.replace(String.valueOf(status_code), origin);
            } else if (origin.equalsIgnoreCase("deleteLecture")) {
                if (status_code == 200) {
                    // Success passes the origin as both arguments; a failure is silent.
                    pri.replace(origin, origin);
                }
            } else if (origin.equalsIgnoreCase("librery_filter")) {
                // The body goes to the callback whatever the status.
                pri.replace(response, origin);

            } else {
                if (status_code == 200) {
                    // On 200 this passes the response.
                    pri.replace(response, origin);
                } else {
                    // Otherwise the callback gets the status as text, for example 404, or 0 after
                    // a timeout.
                    pri.replace("" + status_code, origin);
                }
            }

        }
    }
}
