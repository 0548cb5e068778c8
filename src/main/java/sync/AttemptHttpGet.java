/*
 * Runs a GET request with session cookies off the UI thread and hands the response body to a
 * callback, routed by a caller-supplied origin string. The constructor picks the callback target,
 * a fragment or the activity cast to AdaptertoActivity, and gets the database helper. onPreExecute
 * shows a progress dialog unless origin contains "sync". doInBackground reads the body as text and
 * records the status code in a field that onPostExecute reads later. onPostExecute sends the user
 * to login on a missing session or denied authorization; otherwise it dispatches by origin and
 * status, and for "categoryfilter" it first writes a 200 body to the database through
 * saveCategories.
 */
package sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import commonutil.Constants;

import database.DBHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import models.CategoryModel;

import mvp.views.AdaptertoActivity;
import mvp.views.AdaptertoActivityNew;

import okhttp3.Cookie;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.UtilityFile;

/**
 * Each instance serves one request: the fields set in doInBackground are read back in
 * onPostExecute.
 */
public class AttemptHttpGet extends AsyncTask<Void, Void, String> {
    Context conActivity;
    String url;
    Fragment frag1;
    AdaptertoActivity ata;
    AdaptertoActivityNew ataNew;
    HttpEntity httpEntity = null;
    HttpResponse httpResponse = null;
    InputStream is = null;
    JSONObject jObj = null;
    /**
     * Starts as the empty string, so a failed request returns "" rather than null; onPostExecute
     * then cannot parse it as JSON and falls through to origin dispatch.
     */
    String jsons = "";
    HttpParams httpParameters, httptimeout;
    ProgressDialog progressDialog;
    /**
     * These flags choose which headers doInBackground adds, in this order: JSON content type,
     * session cookie, ApiVersion.
     */
    boolean header1, header2, header3;
    List<Cookie> cookies;
    /**
     * Set from the response status line; it stays 0 when no response arrived, and 0 matches
     * neither the 404 nor the 200 checks in onPostExecute.
     */
    int status_code;
    /**
     * The routing key passed back to navigate; any value containing "sync" suppresses the progress
     * dialog and its dismissals.
     */
    String origin;
    private DBHelper db;

    /**
     * The fragment must implement AdaptertoActivity or the cast throws ClassCastException; the
     * activity supplies the dialog context and the database helper.
     */
    public AttemptHttpGet(Activity conActivity, Fragment frag1, boolean header1, boolean header2, boolean header3, String url, String origin) {
        this.conActivity = conActivity;
        db = DBHelper.getInstance(this.conActivity);
        this.url = url;
        this.frag1 = frag1;
        this.header1 = header1;
        this.header2 = header2;
        this.header3 = header3;
        this.origin = origin;
        ata = (AdaptertoActivity) this.frag1;
    }

    /**
     * Here the activity itself must implement AdaptertoActivity and receives the result; frag1
     * stays null.
     */
    public AttemptHttpGet(Activity conActivity, boolean header1, boolean header2, boolean header3, String url, String origin) {
        this.conActivity = conActivity;
        this.url = url;
        this.header1 = header1;
        this.header2 = header2;
        this.header3 = header3;
        this.origin = origin;
        db = DBHelper.getInstance(this.conActivity);
        ata = (AdaptertoActivity) this.conActivity;
    }

    /**
     * getActivity supplies the context for both the dialog and the database helper; the fragment
     * must implement AdaptertoActivityNew and AdaptertoActivity or one of the casts fails.
     */
    public AttemptHttpGet(Fragment frag1, boolean header1, boolean header2, boolean header3, String url, String origin) {
        this.conActivity = frag1.getActivity();
        db = DBHelper.getInstance(conActivity);
        this.url = url;
        this.frag1 = frag1;
        this.header1 = header1;
        this.header2 = header2;
        this.header3 = header3;
        this.origin = origin;
        ataNew = (AdaptertoActivityNew) this.frag1;
        ata = (AdaptertoActivity) this.frag1;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Callers doing background sync put "sync" in origin so that no dialog appears; later
        // dismissals repeat this check or go through dismissWithCheck.
        if (!origin.contains("sync")) {
            progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
        }
    }

    @Override
    protected String doInBackground(Void... params) {

        // Both timeouts are 30 seconds, given in milliseconds, and apply to this request through
        // setParams below.
        httpParameters = new BasicHttpParams();
        int timeoutConnection = 30000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 30000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        // A null session map means no stored login; returning the sentinel "Logout" skips the
        // request, and onPostExecute opens the login screen.
        HashMap session = db.getSessionValues();
        if (session == null) {
            return "Logout";
        }
        // Joins three name=value pairs from the session map with semicolons into one Cookie header
        // value; a missing key concatenates as the text "null".
        String cookies = (String) session.get("LDI_SESSION_NAME") + "=" + (String) session.get("LDI_SESSION_ID") + ";" +
                (String) session.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + (String) session.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" +
                (String) session.get("AUTH_LDI_PROD_ID_NAME") + "=" + (String) session.get("AUTH_LDI_PROD_ID");

        try {
            EasyHttpClient httpclient = new EasyHttpClient();
            HttpGet httpget = new HttpGet(url);
            httpget.setParams(httpParameters);
            if (header1) {
                httpget.setHeader("Content-Type", "application/json;charset=utf-8");
            }
            if (header2) {
                httpget.addHeader("Cookie", cookies);
            }
            if (header3) {
                httpget.addHeader("ApiVersion", "v1.3");
            }

            // The status code is kept in a field because onPostExecute, which runs on the UI
            // thread, branches on it.
            HttpResponse response = httpclient.execute(httpget);
            status_code = response.getStatusLine().getStatusCode();

            is = response.getEntity().getContent();
            // Reads the body line by line with an 8-character buffer and appends a newline after
            // each line, so a non-empty body always ends with a newline.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            jsons = sb.toString();
        } catch (NullPointerException e) {
            if (!origin.contains("sync"))
                progressDialog.dismiss();
            e.printStackTrace();
        } catch (IOException e) {
            if (!origin.contains("sync"))
                progressDialog.dismiss();
        } catch (Exception e) {
            if (!origin.contains("sync"))
                progressDialog.dismiss();
        } finally {
            // Closes the stream on every path, including the error paths where the explicit close
            // above was skipped.
            UtilityFile.closeQuietly(is);
        }
        return jsons;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // This check comes first because "Logout" is not JSON and must bypass all origin handling.
        if (result.equalsIgnoreCase("Logout")) {
            Activity activity = (Activity)conActivity;
            UtilityFile.dismissWithCheck(progressDialog);
            UtilityFile.callLogin(activity);
            return;
        }
        try {
            // A JSON object whose Message is the authorization-denied text finishes the activity
            // and opens login. Anything else, such as a JSON array or "", either throws here or
            // lacks Message, and dispatch continues.
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("Message") && jsonObject.getString("Message").equalsIgnoreCase("Authorization has been denied for this request.")) {
                UtilityFile.dismissWithCheck(progressDialog);
                Activity activity = (Activity)conActivity;
                activity.finish();
                UtilityFile.callLogin(activity);
                return;
            }
        }catch (Exception e){

        }
        // A 404 reaches the callback for every origin, sync ones included, with the code as the
        // result, e.g. navigate("404", origin).
        if (status_code == 404) {
            ata.navigate("" + status_code, origin);
            if (!origin.contains("sync"))
                UtilityFile.dismissWithCheck(progressDialog);
            return;
        }
        // For speciality, transcript and the final default branch, a non-200 response is forwarded
        // only when the device has no network, and then under the origin "offline"; with network
        // available no callback happens at all.
        if (origin.equalsIgnoreCase("speciality")) {
            if (status_code == 200) {
                ata.navigate(result, origin);
            } else {
                if (!UtilityFile.isNetworkAvailable(conActivity))
                {
                    ata.navigate(result, "offline");
                }
            }
        } else if (origin.equalsIgnoreCase("transcript")) {
            if (status_code == 200) {
                ata.navigate(result, origin);
            } else {
                if (!UtilityFile.isNetworkAvailable(conActivity))
                {
                    ata.navigate(result, "offline");
                }
            }
        } else if (origin.equalsIgnoreCase("issuemainlist")) {
            // This origin and attestationissues get the body whatever the status code.
            ata.navigate(result, origin);
        } else if (origin.equalsIgnoreCase("attestationissues")) {
            ata.navigate(result, origin);
        } else if (origin.equalsIgnoreCase("categoryfilter")) {
            // Only a 200 body is written to the database, but the caller is notified in either
            // case.
            if (status_code == 200) {

                saveCategories(result);
            }
            ata.navigate(result, origin);
        } else {
            if (status_code == 200) {
                ata.navigate(result, origin);
            } else {
                if (!UtilityFile.isNetworkAvailable(conActivity))
                {
                    ata.navigate(result, "offline");
                }
            }
        }
        // Early-return branches above dismiss the dialog themselves; this covers every path that
        // reaches the end.
        if (!origin.contains("sync"))
            UtilityFile.dismissWithCheck(progressDialog);
    }

    /**
     * Sorts the given list in place by name, ignoring case, and returns that same list, which is
     * why saveCategories can ignore the return value.
     */
    public ArrayList<CategoryModel> sort(ArrayList<CategoryModel> jsonobj) {

        Collections.sort(jsonobj, new Comparator<CategoryModel>() {
            public int compare(CategoryModel str1, CategoryModel str2) {
                return str1.getName().compareToIgnoreCase(str2.getName());
            }
        });
        return jsonobj;
    }

    // Parses the category list for the current filter type and stores it sorted by name.
    private void saveCategories(String response) {
        // The category type comes from the static Constants.category_name, not from the response,
        // so it must hold the right value when onPostExecute runs; any unmatched value saves
        // nothing.
        if (Constants.category_name.equalsIgnoreCase("Specialty")) {
            ArrayList<CategoryModel> jsonobj = new ArrayList<>();
            try {
                // Specialty is the only type that keeps acronym, co-brand flag and color;
                // optString gives "" for absent fields.
                JSONArray jsonObject = new JSONArray(response);
                for (int i = 0; i < jsonObject.length(); i++) {
                    JSONObject attest = (JSONObject) jsonObject.getJSONObject(i);
                    CategoryModel model = new CategoryModel();
                    model.setName(attest.optString("Name"));
                    model.setAcronym(attest.optString("Acronym"));
                    model.setGuid(attest.optString("Guid"));
                    model.setIscobrand(attest.optString("IsCoBranded"));
                    model.setColor(attest.optString("Color"));

                    jsonobj.add(model);
                }

                // The rows are inserted in sorted order. The inserts sit inside the same try as
                // the parse, so one malformed element means nothing is saved for this type.
                sort(jsonobj);
                for (CategoryModel model : jsonobj) {
                    db.CategoryInsert(model.getName(), model.getGuid(), model.getAcronym(), model.getColor(), model.getIscobrand(), "Specialty");
                }
            } catch (JSONException e) {

            }
        } else if (Constants.category_name.equalsIgnoreCase("Topic")) {
            ArrayList<CategoryModel> jsonobj = new ArrayList<>();
            try {
                JSONArray jsonObject = new JSONArray(response);
                for (int i = 0; i < jsonObject.length(); i++) {
                    JSONObject attest = (JSONObject) jsonObject.getJSONObject(i);
                    CategoryModel model = new CategoryModel();
                    model.setName(attest.optString("Name"));
                    model.setGuid(attest.optString("Guid"));
                    jsonobj.add(model);
                }
                sort(jsonobj);
                for (CategoryModel model : jsonobj) {
                    db.CategoryInsert(model.getName(), model.getGuid(), "", "", "", "Topic");
                }
            } catch (JSONException e) {
            }
        } else if (Constants.category_name.equalsIgnoreCase("Speaker")) {
            ArrayList<CategoryModel> jsonobj = new ArrayList<>();
            try {
                JSONArray jsonObject = new JSONArray(response);
                for (int i = 0; i < jsonObject.length(); i++) {
                    JSONObject attest = (JSONObject) jsonObject.getJSONObject(i);
                    CategoryModel model = new CategoryModel();
                    // Speaker entries take their name from SpeakerName instead of Name.
                    model.setName(attest.optString("SpeakerName"));
                    model.setGuid(attest.optString("Guid"));
                    jsonobj.add(model);
                }
                sort(jsonobj);
                for (CategoryModel model : jsonobj) {
                    db.CategoryInsert(model.getName(), model.getGuid(), "", "", "", "Speaker");
                }
            } catch (JSONException e) {
            }
        } else if (Constants.category_name.equalsIgnoreCase("Qualifies for")) {
            ArrayList<CategoryModel> jsonobj = new ArrayList<>();
            try {
                JSONArray jsonObject = new JSONArray(response);
                for (int i = 0; i < jsonObject.length(); i++) {
                    JSONObject attest = (JSONObject) jsonObject.getJSONObject(i);
                    CategoryModel model = new CategoryModel();
                    model.setName(attest.optString("Name"));
                    model.setGuid(attest.optString("Guid"));
                    jsonobj.add(model);
                }
            } catch (JSONException e) {
            }
            // Here the sort and inserts sit outside the try, so elements parsed before a JSON
            // error are still saved.
            sort(jsonobj);
            for (CategoryModel model : jsonobj) {
                db.CategoryInsert(model.getName(), model.getGuid(), "", "", "", "Qualifies for");
            }
        } else if (Constants.category_name.equalsIgnoreCase("Institution")) {
            ArrayList<CategoryModel> jsonobj = new ArrayList<>();
            try {
                JSONArray jsonObject = new JSONArray(response);
                for (int i = 0; i < jsonObject.length(); i++) {
                    JSONObject attest = (JSONObject) jsonObject.getJSONObject(i);
                    CategoryModel model = new CategoryModel();
                    model.setName(attest.optString("Name"));
                    model.setGuid(attest.optString("Guid"));
                    jsonobj.add(model);
                }
                sort(jsonobj);
                for (CategoryModel model : jsonobj) {
                    db.CategoryInsert(model.getName(), model.getGuid(), "", "", "", "Institution");
                }
            } catch (JSONException e) {

            }
        }

    }


}
