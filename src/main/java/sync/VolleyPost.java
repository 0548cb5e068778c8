/*
 * Sends a JSON POST through the application's shared Volley queue while a loading dialog shows,
 * then routes the reply to a PostResultInterface callback chosen by an origin tag. Each
 * constructor stores its arguments and reads the stored session values. With no session it goes
 * straight to login; otherwise it builds a cookie string and starts the request at once, so
 * creating the object is what sends it. parseNetworkResponse records the HTTP status in a field
 * that the success listener and one error branch read back. result() handles logout and
 * authorization denials first, then per-origin toasts, analytics events, DBHelper records and
 * replace() calls.
 */
package sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.analytics.FirebaseAnalytics;

import database.DBHelper;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mvp.views.PostResultInterface;

import okhttp3.Cookie;

import org.norradex.continuum.R;
import org.norradex.membership.activities.MyApplication;
import org.json.JSONException;
import org.json.JSONObject;

import util.UtilityFile;

public class VolleyPost {
    Context conActivity;
    JSONObject inputobj;
    boolean header1, header2, header3;
    String url1, origin, token;
    /**
     * HTTP status recorded by parseNetworkResponse for this request; it stays 0 until a reply
     * reaches parsing, so the constructors' Logout path passes 0.
     */
    int status_code;
    List<Cookie> cookies;
    DBHelper db;
    ProgressDialog progressDialog;
    /**
     * Callback that receives every dispatched result; it is taken from the fragment or from the
     * activity, depending on the constructor.
     */
    PostResultInterface pri;
    /**
     * param is set only by the nine-argument constructor and is null otherwise; result() uses it
     * as the DBHelper key for saved responses and hands it to the callback on a default-branch
     * success.
     */
    String param, requestBody;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Bundle sent with the playlist-creation analytics event; nothing is added to it in this
     * class, so the event carries no parameters.
     */
    Bundle params = new Bundle();

    /**
     * Results go to the fragment, which must implement PostResultInterface or the cast throws
     * ClassCastException; the activity supplies the context for the database, the dialog and the
     * login screen.
     */
    public VolleyPost(Activity conActivity, Fragment fragment, boolean header1, boolean header2, boolean header3, String url1, String origin, JSONObject inputobj) {
        this.conActivity = conActivity;
        this.inputobj = inputobj;
        this.header1 = header1;
        this.header2 = header2;
        this.header3 = header3;
        this.url1 = url1;

        this.origin = origin;
        db = DBHelper.getInstance(conActivity);
        pri = (PostResultInterface) fragment;
        requestBody = this.inputobj.toString();
        // A null map means there is no stored session, so result("Logout") opens login and no
        // request is sent.
        HashMap<String, String> hmap = db.getSessionValues();
        if (hmap == null) {
            result("Logout", status_code);

        } else {
            // Joins three name=value pairs with semicolons into one Cookie header value, for
            // example S=abc;G=def;P=ghi; a key missing from the map becomes the text null.
            token = hmap.get("LDI_SESSION_NAME") + "=" + hmap.get("LDI_SESSION_ID") + ";"
                    + hmap.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + hmap.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" +
                    hmap.get("AUTH_LDI_PROD_ID_NAME") + "=" + hmap.get("AUTH_LDI_PROD_ID");

            // This runs only after token is set, because getHeaders reads token when the queue
            // sends the request.
            call();
        }
    }

    /**
     * Same flow as the fragment constructor, but it also keeps param for the posttest, evaluation
     * and default branches of result(); requestBody is not filled here, and call() posts inputobj
     * directly.
     */
    public VolleyPost(Activity conActivity, Fragment fragment, boolean header1, boolean header2, boolean header3, String url1, String origin, JSONObject inputobj, String param) {
        this.param = param;
        this.conActivity = conActivity;
        this.inputobj = inputobj;
        this.header1 = header1;
        this.header2 = header2;
        this.header3 = header3;
        this.url1 = url1;
        this.origin = origin;
        db = DBHelper.getInstance(conActivity);
        pri = (PostResultInterface) fragment;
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

    /**
     * The activity itself receives the results, so it must implement PostResultInterface.
     */
    public VolleyPost(Activity conActivity, boolean header1, boolean header2, boolean header3, String url1, String origin, JSONObject inputobj) {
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
        // The dialog is shown before the request is queued and is dismissed in each listener
        // branch, so every reply or failure clears it.
        progressDialog = ProgressDialog.show(new ContextThemeWrapper(conActivity, R.style.DialogCustom), "", "Loading...", true);
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        // JsonObjectRequest sends inputobj as the JSON body and parses a successful reply into a
        // JSONObject before onResponse runs.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url1, inputobj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The parsed object is turned back into text because result() works on
                        // strings and reparses them where it needs fields.
                        String data = response.toString();
                        UtilityFile.dismissWithCheck(progressDialog);
                        // status_code is the field set in parseNetworkResponse, which Volley runs
                        // before delivering the response, so it holds this reply's status, for
                        // example 201 after a playlist is created.
                        result(data, status_code);
                        if (!response.equals(null)) {

                        } else {

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stays 0 when the error carries no network response, such as a timeout or a reply
                // that failed to parse.
                int status = 0;
                if (error.networkResponse != null) {
                    status = error.networkResponse.statusCode;
                }
                if (status == 401) {
                    // On a 401 the progress dialog is dismissed and the app goes to the login
                    // screen.
                    UtilityFile.dismissWithCheck(progressDialog);
                    result("Logout", status_code);
                } else if (status_code == 200) {
                    // The text error is not JSON, so result() skips the denial check and hands
                    // error to the origin branch along with 200.
                    result("error", status_code);

                    UtilityFile.dismissWithCheck(progressDialog);
                } else if (status == 400) {
                    try {
                        // The 400 body is decoded as UTF-8 and handed to result() with the
                        // response's own status code.
                        String utf8String = new String(error.networkResponse.data, "utf-8");
                        result(utf8String, status);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    UtilityFile.dismissWithCheck(progressDialog);
                } else {
                    UtilityFile.dismissWithCheck(progressDialog);
                    // Other failures reach result() too, with the error body when there is one and
                    // status 0 when there is no response, as on a timeout.
                    result(error.networkResponse != null ? new String(error.networkResponse.data, StandardCharsets.UTF_8) : "", status);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerMap = new HashMap<String, String>();

                if (header1)
                    headerMap.put("Accept", "application/json");
                if (header2)
                    headerMap.put("Cookie", token);
                if (header3)
                    headerMap.put("ApiVersion", "v1.3");

                return headerMap;

            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(final NetworkResponse response) {
                // Volley only parses successful replies; error statuses go straight to the error
                // listener, which is why those paths pass their own status.
                status_code = response.statusCode;
                return super.parseNetworkResponse(response);
            }


        };
        // A 30000 ms timeout and one retry with multiplier 1.0: the first attempt waits 30 s, and
        // the single retry waits 60 s before the error listener fires.
        jsonRequest.setRetryPolicy(
                new DefaultRetryPolicy(30000,
                        1,
                        1.0f));
        // The request runs asynchronously, so the constructor returns before any reply and all
        // outcomes arrive through result().
        requestQueue.add(jsonRequest);
    }

    /**
     * The status_code parameter hides the field, so every branch below reads the code the caller
     * passed: the field value on success, or the error's own status on failure.
     */
    private void result(String response, int status_code) {
        // Matching ignores case, and this branch never looks at status_code.
        if (response.equalsIgnoreCase("Logout")) {
            UtilityFile.callLogin((Activity) conActivity);
        } else {
            // Non-JSON bodies are ignored here. After an authorization denial the activity is
            // finished, login opened and dispatch below is skipped.
            try {
                JSONObject object = new JSONObject(response);
                // Only this exact Message text, in any case, counts as a denial; a body that is
                // not JSON throws inside the try and falls through to the origin dispatch.
                if (object.has("Message") && object.getString("Message").equalsIgnoreCase("Authorization has been denied for this request.")) {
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
            // Playlist creation counts as success only on 201; the toast and analytics event fire
            // before the callback gets the body.
            if (origin.equalsIgnoreCase("createplaylist") || origin.equalsIgnoreCase("detailcreateplaylist")) {
                if (status_code == 201) {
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
            } else if (origin.contains("catsearch")) {
                if (status_code == 200) {
                    pri.replace(response, origin);
                }
            } else if (origin.equalsIgnoreCase("posttest")) {
                // The pretest record for param is inserted only if none exists, so a repeated
                // submission adds no duplicate; it is written whatever the status is.
                if (db.getSaveResponseByLecidAndType(param, "pretest") == null) db.saveResponseInsert(param, "pretest");
                if (status_code == 200) {

                    pri.replace(response, origin);
                } else {
                    try {
                        JSONObject res = new JSONObject(response);
                        String message = res.optString("Message");
                        // On failure the callback gets only the Message text with error appended
                        // to the origin, for example posttesterror; a missing Message gives an
                        // empty string.
                        pri.replace(message, origin + "error");
                    } catch (JSONException e) {
                        // returned data is not JSONObject?
                        e.printStackTrace();
                    }
                }
            } else if (origin.equalsIgnoreCase("postposttest")) {
                // Same once-only record as above, stored under the type posttest.
                if (db.getSaveResponseByLecidAndType(param, "posttest") == null) db.saveResponseInsert(param, "posttest");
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
                    // On success the callback gets a fixed marker string instead of the response
                    // body.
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
                // The response goes to the callback whatever the status, so an error body or an
                // empty string reaches it too.
                pri.replace(response, origin);
            } else if (origin.equalsIgnoreCase("evaluationpost")) {
                // The evaluation record is saved once for param, and the callback gets the status
                // as text, for example 200 or 400, rather than the body.
                if (db.getSaveResponseByLecidAndType(param, "evaluation") == null) db.saveResponseInsert(param, "evaluation");
                pri.replace(String.valueOf(status_code), origin);
            } else if (origin.equalsIgnoreCase("forgotpassword")) {
                pri.replace(String.valueOf(status_code), origin);
            } else if (origin.equalsIgnoreCase("deleteLecture")) {
                if (status_code == 200) {
                    // On success the callback gets the origin as both arguments; a failure is
                    // silent.
                    pri.replace(origin, origin);
                }
            } else if (origin.equalsIgnoreCase("librery_filter")) {
                pri.replace(response, origin);

            } else if (origin.equalsIgnoreCase("getBookMark")) {
                pri.replace(response, origin);

            } else {
                // Any other origin gets param on 200, which is null with the constructors that
                // take no param, and otherwise the status as text, for example 500, or 0 after a
                // timeout.
                if (status_code == 200) {
                    pri.replace(param, origin);
                } else {
                    pri.replace("" + status_code, origin);
                }
            }

        }
    }
}
