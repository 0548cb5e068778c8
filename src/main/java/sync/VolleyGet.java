/*
 * Sends authenticated GET requests through the app's shared Volley queue and routes each reply to
 * a screen callback, chosen by an origin string. Each constructor reads the stored session and
 * builds a Cookie value from it, then starts the request at once; if there is no session it goes
 * to login instead. Text replies go from call() to result(), which checks for a
 * denied-authorization message, may store category lists through saveCategories(), and then calls
 * navigate on the AdaptertoActivity callback. The byte-based path through test() hands the raw
 * body to navigatenew. parseNetworkResponse saves the HTTP status in a shared field, and result()
 * reads it later.
 */
package sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import commonutil.Constants;

import database.DBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import models.CategoryModel;

import mvp.views.AdaptertoActivity;
import mvp.views.AdaptertoActivityNew;

import org.norradex.continuum.R;
import org.norradex.membership.activities.MyApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.UtilityFile;

public class VolleyGet {
    Context conActivity;
    Fragment frag1;
    String token, url, origin;
    /**
     * Each flag adds one header in getHeaders: Accept for JSON, the session Cookie, and
     * ApiVersion.
     */
    boolean header1, header2, header3;
    /**
     * parseNetworkResponse writes this on a Volley worker thread before the listener runs, and
     * result() reads it. It stays 0 when no response was parsed, for example when the session is
     * missing and result() is called from the constructor.
     */
    int status_code;
    /**
     * Created right after a request is queued and dismissed by the callbacks and by result().
     */
    ProgressDialog progressDialog;
    AdaptertoActivity ata;
    /**
     * Set only when the callback must receive raw bytes through navigatenew; it stays null for
     * constructors and origins that never use test().
     */
    AdaptertoActivityNew ataNew;
    private DBHelper db;

    /**
     * The activity itself must implement AdaptertoActivity, or the cast below fails. A null
     * session skips the request and calls result("Logout") with status 0.
     */
    public VolleyGet(Activity conActivity, boolean header1, boolean header2, boolean header3, String url, String origin) {
        this.conActivity = conActivity;
        this.url = url;
        this.header1 = header1;
        this.header2 = header2;
        this.header3 = header3;
        this.origin = origin;
        this.db = DBHelper.getInstance(conActivity);
        ata = (AdaptertoActivity) conActivity;
        HashMap<String, String> hm = db.getSessionValues();
        if (hm == null) {
            result("Logout", status_code);
        } else {
            // Joins three name=value pairs with semicolons into one Cookie header value. For
            // example, names a, b, c with values 1, 2, 3 give a=1;b=2;c=3.
            token = hm.get("LDI_SESSION_NAME") + "=" + hm.get("LDI_SESSION_ID") + ";" + hm.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + hm.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + hm.get("AUTH_LDI_PROD_ID_NAME") + "=" + hm.get("AUTH_LDI_PROD_ID");
            call();
        }
    }

    /**
     * The fragment receives the callbacks. It only has to implement AdaptertoActivityNew for the
     * "transcript" origin, and that origin is fetched as bytes by test() rather than as text by
     * call().
     */
    public VolleyGet(Activity conActivity, Fragment frag1, boolean header1, boolean header2, boolean header3, String url, String origin) {
        this.conActivity = conActivity;
        this.db = DBHelper.getInstance(conActivity);
        this.url = url;
        this.frag1 = frag1;
        this.header1 = header1;
        this.header2 = header2;
        this.header3 = header3;
        this.origin = origin;
        ata = (AdaptertoActivity) frag1;
        if (origin.equalsIgnoreCase("transcript")) {
            ataNew = (AdaptertoActivityNew) frag1;
        }
        HashMap<String, String> hm = db.getSessionValues();
        if (hm == null) {
            result("Logout", status_code);
        } else {
            token = hm.get("LDI_SESSION_NAME") + "=" + hm.get("LDI_SESSION_ID") + ";" + hm.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + hm.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + hm.get("AUTH_LDI_PROD_ID_NAME") + "=" + hm.get("AUTH_LDI_PROD_ID");
            if (origin.equalsIgnoreCase("transcript")) {
                test();
            } else {
                call();
            }
        }
    }

    /**
     * The fragment must implement AdaptertoActivity and AdaptertoActivityNew.
     */
    public VolleyGet(Fragment frag1, boolean header1, boolean header2, boolean header3, String url, String origin) {
        // The context comes from the fragment's host activity. result() later casts it to Activity
        // to finish it or open login.
        this.conActivity = frag1.getActivity();
        this.db = DBHelper.getInstance(conActivity);
        this.url = url;
        this.frag1 = frag1;
        this.header1 = header1;
        this.header2 = header2;
        this.header3 = header3;
        this.origin = origin;
        ataNew = (AdaptertoActivityNew) frag1;
        ata = (AdaptertoActivity) frag1;
        HashMap<String, String> hm = db.getSessionValues();
        if (hm == null) {
            result("Logout", status_code);
        } else {
            // Unlike the activity-plus-fragment constructor, this one always uses call(). A
            // "transcript" origin here therefore reaches result()'s transcript branch and its
            // alert when the status is not 200.
            token = hm.get("LDI_SESSION_NAME") + "=" + hm.get("LDI_SESSION_ID") + ";" + hm.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + hm.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + hm.get("AUTH_LDI_PROD_ID_NAME") + "=" + hm.get("AUTH_LDI_PROD_ID");
            call();
        }
    }

    /**
     * Fetches the body as raw bytes with a 180-second initial timeout and passes them to
     * navigatenew. result() is never called on this path, so there is no session-denial check and
     * no status routing. Errors only log and close the dialog.
     */
    public void test() {
        InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, url,
                new com.android.volley.Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {
                        try {
                            UtilityFile.dismissWithCheck(progressDialog);
                            // A null body leaves the callback uncalled; the dialog has already
                            // been closed.
                            if (response != null) {
                                ataNew.navigatenew(response, origin);
                            }
                        } catch (Exception e) {
                            UtilityFile.dismissWithCheck(progressDialog);
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                UtilityFile.dismissWithCheck(progressDialog);
            }
        }, null) {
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
            protected com.android.volley.Response<byte[]> parseNetworkResponse(
                    NetworkResponse response) {
                // Saved for symmetry with call(); the byte path itself never reads it.
                status_code = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };

        RequestQueue mRequestQueue = MyApplication.getInstance().getRequestQueue();
        request.setRetryPolicy(new DefaultRetryPolicy(180000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
        // Volley delivers callbacks on the main thread, so this dialog already exists before any
        // listener can try to dismiss it.
        progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
    }

    /**
     * Request that hands the response bytes to the listener unchanged and never uses the cache.
     */
    private class InputStreamVolleyRequest extends Request<byte[]> {
        private final Response.Listener<byte[]> mListener;
        private Map<String, String> mParams;
        public Map<String, String> responseHeaders;

        public InputStreamVolleyRequest(int method, String mUrl, Response.Listener<byte[]> listener, Response.ErrorListener errorListener, HashMap<String, String> params) {
            super(method, mUrl, errorListener);
            // this request would never use cache.
            setShouldCache(false);
            mListener = listener;
            mParams = params;
        }

        @Override
        protected Map<String, String> getParams()
                throws com.android.volley.AuthFailureError {
            // test() passes null here, so no form parameters are supplied.
            return mParams;
        }

        @Override
        protected void deliverResponse(byte[] response) {
            mListener.onResponse(response);
        }

        @Override
        protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
            //Initialise local responseHeaders map with response headers received
            responseHeaders = response.headers;
            //Pass the response data here
            return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    /**
     * Fetches the body as text with a 30-second initial timeout, using Volley's default retry
     * count and backoff multiplier.
     */
    private void call() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Closes the dialog first, then passes the body and the status that
                        // parseNetworkResponse saved to result().
                        UtilityFile.dismissWithCheck(progressDialog);
                        result(response, status_code);
                        if (!response.equals(null)) {
                            Log.e("Your Array Response", response);
                        } else {
                            Log.e("Your Array Response", "Data Null");
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        UtilityFile.dismissWithCheck(progressDialog);
                        // Stays 0 when the failure has no HTTP response, such as a timeout or a
                        // lost connection.
                        int statusCode = 0;
                        if (error.networkResponse != null) {
                            statusCode = error.networkResponse.statusCode;
                        }
                        Log.e("Status code", "" + statusCode);
                        // Only a 401 leads anywhere. Any other failure reaches no callback, so the
                        // screen gets no navigate call.
                        if (statusCode == 401) {
                            result("Logout", status_code);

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
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                // Runs on a worker thread before onResponse, so the status is set by the time
                // result() reads it.
                status_code = response.statusCode;
                return super.parseNetworkResponse(response);
            }

        };
        RequestQueue mRequestQueue = MyApplication.getInstance().getRequestQueue();
        // Adding String request to request queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(stringRequest);
        progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
    }

    /**
     * "Logout" is a sentinel that only opens login. A JSON object carrying the denial message
     * finishes the activity, opens login and returns.
     * Non-object text such as a JSON array makes the JSONObject constructor throw, the empty catch
     * ignores it, and the text flows on to navigation.
     */
    private void result(String result, int status) {
        if (result.equalsIgnoreCase("Logout")) {
            Activity ac = (Activity) conActivity;
            UtilityFile.dismissWithCheck(progressDialog);
            UtilityFile.callLogin(ac);
            return;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("Message")) {
                    if (jsonObject.getString("Message").equalsIgnoreCase("Authorization has been denied for this request.")) {
                        UtilityFile.dismissWithCheck(progressDialog);
                        Activity ac = (Activity) conActivity;
                        ac.finish();
                        UtilityFile.callLogin(ac);
                        return;
                    }
                }
            } catch (Exception e) {
            }
        }
        // A 404 navigates with the text "404" and then still falls through to the origin branches
        // below. Origins such as issuemainlist therefore navigate a second time with the body.
        if (status_code == 404)
            ata.navigate("" + status_code, origin);


        // "speciality" is not in the chain below, so it also reaches the final else and navigates
        // again with the same arguments when the status is 200.
        if (origin.equalsIgnoreCase("speciality")) {
            if (status_code == 200) {
                ata.navigate(result, origin);
            } else if (!UtilityFile.isNetworkAvailable(conActivity)) {
                ata.navigate(result, "offline");
            }
        }
        if (origin.equalsIgnoreCase("transcript_download")) {
            // nothing is delivered for transcript downloads
        } else if (origin.equalsIgnoreCase("transcript")) {
            if (status_code == 200) {
                ata.navigate(result, "transcript");
            } else {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(conActivity);
                // Needs frag1, so this alert works only for fragment-based constructors.
                LayoutInflater inflater = frag1.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.transcript_alert_dialog, null);
                dialogBuilder.setView(dialogView);
                final AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();
                TextView close = dialogView.findViewById(R.id.close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        } else if (origin.equalsIgnoreCase("issuemainlist")) {
            ata.navigate(result, origin);
        } else if (origin.equalsIgnoreCase("attestationissues")) {
            ata.navigate(result, origin);
        } else if (origin.equalsIgnoreCase("categoryfilter")) {

            // Categories are stored only on a 200, but navigate runs for every status, including
            // failures with the empty or error text.
            if (status_code == 200) {
                saveCategories(result);
            }
            ata.navigate(result, origin);
        } else if (origin.equalsIgnoreCase("getBookMark")) {
            ata.navigate(result, origin);

        } else {
            // The default for any other origin: deliver on 200, or switch to "offline" when there
            // is no network.
            if (status_code == 200) {
                ata.navigate(result, origin);
            } else if (!UtilityFile.isNetworkAvailable(conActivity)) {
                ata.navigate(result, "offline");
            }
        }
        // onResponse has already dismissed the dialog before result() runs. This extra dismissal
        // is skipped for origins containing "sync".
        if (!origin.contains("sync")) {
            UtilityFile.dismissWithCheck(progressDialog);
        }

    }

    /**
     * Sorts in place by name, ignoring case, and returns the same list. For example, "beta",
     * "Alpha" becomes "Alpha", "beta".
     */
    public ArrayList<CategoryModel> sort(ArrayList<CategoryModel> list) {
        final Comparator<CategoryModel> c = new Comparator<CategoryModel>() {
            public int compare(CategoryModel item1, CategoryModel item2) {
                return item1.getName().compareToIgnoreCase(item2.getName());
            }
        };
        Collections.sort(list, c);
        return list;
    }

    /**
     * Picks the parse from the global Constants.category_name, not from origin; any other value
     * stores nothing. optString returns an empty string for a missing key, so names are never null
     * when sorted.
     */
    private void saveCategories(String response) {
        ArrayList<CategoryModel> list;
        // Only Specialty keeps acronym, color and the co-branded flag; the other branches insert
        // empty strings for those columns.
        if (Constants.category_name.equalsIgnoreCase("Specialty")) {
            list = new ArrayList<>();
            try {
                // If the text is not an array, or an element is not an object, a JSONException
                // skips every insert in this branch.
                JSONArray jsonArr = new JSONArray(response);
                for (int a = 0; a < jsonArr.length(); a++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(a);
                    CategoryModel categoryModel = new CategoryModel();
                    categoryModel.setName(jsonObj.optString("Name"));
                    categoryModel.setAcronym(jsonObj.optString("Acronym"));
                    categoryModel.setGuid(jsonObj.optString("Guid"));
                    categoryModel.setIscobrand(jsonObj.optString("IsCoBranded"));
                    categoryModel.setColor(jsonObj.optString("Color"));

                    list.add(categoryModel);
                }
                // Sorting before inserting makes the rows go into the database in alphabetical
                // order of name.
                list = sort(list);
                for (CategoryModel categoryModel : list) {
                    db.CategoryInsert(categoryModel.getName(), categoryModel.getGuid(), categoryModel.getAcronym(),
                            categoryModel.getColor(), categoryModel.getIscobrand(), "Specialty");
                }
            } catch (JSONException e) {

            }
        } else if (Constants.category_name.equalsIgnoreCase("Topic")) {
            list = new ArrayList<>();

            try {
                JSONArray jsonArr = new JSONArray(response);
                for (int a = 0; a < jsonArr.length(); a++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(a);
                    CategoryModel categoryModel = new CategoryModel();
                    categoryModel.setName(jsonObj.optString("Name"));
                    categoryModel.setGuid(jsonObj.optString("Guid"));

                    list.add(categoryModel);
                }
                list = sort(list);
                for (CategoryModel categoryModel : list) {
                    db.CategoryInsert(categoryModel.getName(), categoryModel.getGuid(), "", "", "", "Topic");
                }
            } catch (JSONException e) {

            }
        } else if (Constants.category_name.equalsIgnoreCase("Speaker")) {
            list = new ArrayList<>();

            try {
                JSONArray jsonArr = new JSONArray(response);
                for (int a = 0; a < jsonArr.length(); a++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(a);
                    CategoryModel categoryModel = new CategoryModel();
                    // Speakers take their display name from SpeakerName instead of Name.
                    categoryModel.setName(jsonObj.optString("SpeakerName"));
                    categoryModel.setGuid(jsonObj.optString("Guid"));
                    list.add(categoryModel);
                }
                list = sort(list);
                for (CategoryModel categoryModel : list) {
                    db.CategoryInsert(categoryModel.getName(), categoryModel.getGuid(), "", "", "", "Speaker");
                }
            } catch (JSONException e) {
            }
        }else if (Constants.category_name.equalsIgnoreCase("Qualifies for")){
            list = new ArrayList<>();
            try {
                JSONArray jsonArr = new JSONArray(response);
                for (int a = 0; a < jsonArr.length(); a++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(a);
                    CategoryModel categoryModel = new CategoryModel();
                    categoryModel.setName(jsonObj.optString("Name"));
                    categoryModel.setGuid(jsonObj.optString("Guid"));
                    list.add(categoryModel);
                }

            } catch (JSONException e) {
            }
            // Here the sort and inserts run after the try. Entries parsed before a JSONException
            // are still stored, and an unparsable response stores nothing.
            list = sort(list);
            for (CategoryModel categoryModel : list) {
                db.CategoryInsert(categoryModel.getName(), categoryModel.getGuid(), "", "", "", "Qualifies for");
            }
        } else if (Constants.category_name.equalsIgnoreCase("Institution")) {
            list = new ArrayList<>();

            try {
                JSONArray jsonArr = new JSONArray(response);
                for (int a = 0; a < jsonArr.length(); a++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(a);
                    CategoryModel categoryModel = new CategoryModel();
                    categoryModel.setName(jsonObj.optString("Name"));
                    categoryModel.setGuid(jsonObj.optString("Guid"));

                    list.add(categoryModel);
                }
                list = sort(list);
                for (CategoryModel categoryModel : list) {
                    db.CategoryInsert(categoryModel.getName(), categoryModel.getGuid(), "", "", "", "Institution");
                }
            } catch (JSONException e) {

            }
        }

    }
}
