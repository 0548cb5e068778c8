/*
 * Sends a JSON body in an authenticated PUT through the app's shared Volley queue and reports the
 * outcome to a fragment's PostResultInterface, chosen by an origin string. The constructor builds
 * the Cookie value from the stored session and sends at once, or goes to login when there is no
 * session. Success and failure both end in result(). It first checks for logout or a
 * denied-authorization message, then calls replace with a key that depends on the origin, in most
 * cases only when the status is 202.
 */
package sync;

import android.app.Activity;
import android.content.Context;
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

import database.DBHelper;

import java.util.HashMap;
import java.util.Map;

import mvp.views.PostResultInterface;

import org.norradex.membership.activities.MyApplication;
import org.json.JSONException;
import org.json.JSONObject;

import util.UtilityFile;

public class VolleyPUT {
    Context conActivity;
    JSONObject inputobj;
    String url1;
    String origin;
    String token;
    PostResultInterface pri;
    boolean header1, header2, header3;
    /**
     * Written by parseNetworkResponse, and overwritten by the error listener for failures other
     * than 401 and 202. result() reads the field rather than its status parameter.
     */
    int status_code;
    DBHelper db;

    /**
     * The fragment must implement PostResultInterface. The activity serves as context and must be
     * an Activity, because result() casts it to open login.
     */
    public VolleyPUT(Activity conActivity, Fragment fragment, boolean header1, boolean header2, boolean header3, String url1, String origin, JSONObject inputobj) {
        this.conActivity = conActivity;
        this.inputobj = inputobj;
        this.header1 = header1;
        this.header2 = header2;
        this.header3 = header3;
        this.url1 = url1;
        this.origin = origin;
        this.inputobj = inputobj;
        this.db = DBHelper.getInstance(conActivity);

        pri = (PostResultInterface) fragment;
        HashMap<String, String> hm = db.getSessionValues();
        if (hm == null) {
            result("Logout", status_code);
        } else {
            token = hm.get("LDI_SESSION_NAME") + "=" + hm.get("LDI_SESSION_ID") + ";" + hm.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + hm.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + hm.get("AUTH_LDI_PROD_ID_NAME") + "=" + hm.get("AUTH_LDI_PROD_ID");
            call();
        }
    }

    /**
     * Sends the body with a 160-second initial timeout. No progress dialog is shown on this path.
     */
    private void call() {
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        JsonObjectRequest putAddArticlesRequest = new JsonObjectRequest(Request.Method.PUT, url1, inputobj,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The status was saved by parseNetworkResponse before this listener ran.
                        result(jsonObject.toString(), status_code);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        int statusCode = 0;
                        if (error.networkResponse != null) {
                            statusCode = error.networkResponse.statusCode;
                        }
                        if (statusCode == 401) {
                            result("Logout", status_code);
                        } else if (status_code == 202) {
                            result("", status_code);
                        } else {
                            // Copies the failure's status into the field, or 0 when there was no
                            // response. For example, a timeout makes reviewflag receive "0".
                            status_code = statusCode;
                            result("", status_code);
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                if (header1)
                    headers.put("Accept", "application/json");
                if (header2)
                    headers.put("Cookie", token);
                if (header3)
                    headers.put("ApiVersion", "v1.3");
                return headers;
            }

            @Override
            protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Runs before JSON parsing, so the status is kept even when parsing then fails.
                status_code = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        putAddArticlesRequest.setRetryPolicy(new DefaultRetryPolicy(160000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(putAddArticlesRequest);
    }

    private void result(String result, int status) {
        if (result.equalsIgnoreCase("Logout")) {
            UtilityFile.callLogin((Activity) conActivity);
            return;
        } else {
            // Empty or non-object text makes the constructor throw, the catch ignores it, and the
            // origin dispatch below still runs.
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("Message")) {
                    if (jsonObject.getString("Message").equalsIgnoreCase("Authorization has been denied for this request.")) {

                        Activity ac = (Activity) conActivity;
                        ac.finish();
                        UtilityFile.callLogin(ac);
                        return;
                    }
                }

            } catch (Exception e) {
            }
        }

        // The first three origins notify only on 202, each with a fixed key, and do nothing for
        // other statuses.
        if (origin.equalsIgnoreCase("archivelibrary")) {
            if (status_code == 202) {
                pri.replace("archivedlecture", origin);
            }

        } else if (origin.equalsIgnoreCase("addlecturelibrary")) {
            if (status_code == 202) {
                pri.replace("addlecturelibrary", origin);
            }

        } else if (origin.equalsIgnoreCase("deleteLecture")) {
            if (status_code == 202) {
                pri.replace("deleteLecture", origin);
            }

        } else if (origin.equalsIgnoreCase("ARCHIVE_LECTURE")) {
            if (status_code == 202) {
                try {
                    // The lecture ID is read back from the body that was sent. The local archived
                    // flag is set to "false" before the fragment is told.
                    String lectureID = inputobj.getString("Lecture");
                    db.setArchived(lectureID, "false");
                    pri.replace(lectureID, origin);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        } else if (origin.equalsIgnoreCase("reviewflag")) {

            // The status goes as text, for example "202".
            pri.replace("" + status_code, origin);

        } else if (status_code == 200) {
            // A 200 for an origin not handled above shows this toast.
            Toast.makeText(conActivity, "Password updated successfully.", Toast.LENGTH_SHORT).show();
        }
    }
}
