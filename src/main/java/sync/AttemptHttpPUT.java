/*
 * Sends a JSON body with an HTTP PUT, shows a progress dialog for the whole call and reports the
 * outcome to a fragment through PostResultInterface. doInBackground builds the session cookie
 * header and returns the body, a network error message or "Logout", keeping the status code in a
 * field. onPostExecute dismisses the dialog and sends the user to login when the session is gone
 * or authorization is denied. Otherwise it maps origin and status to a callback; four origins
 * report only on 202.
 */
package sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import database.DBHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import mvp.views.PostResultInterface;

import okhttp3.Cookie;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import util.UtilityFile;

/**
 * One instance per request; status_code and s1 carry the outcome from doInBackground to
 * onPostExecute.
 */
public class AttemptHttpPUT extends AsyncTask<Void, Void, String> {
    PostResultInterface pri;
    HttpEntity httpEntity = null;
    HttpResponse httpResponse = null;
    HttpParams httpParameters, httptimeout;
    Context conActivity;
    JSONObject inputobj;
    boolean header1, header2, header3;
    String url1, origin, s1;
    List<Cookie> cookies;
    DBHelper db;
    ProgressDialog progressDialog;
    String nonse;
    /**
     * Stays 0 when no response arrived, which matches no status check, so only reviewflag gets a
     * callback then, receiving "0".
     */
    int status_code;

    /**
     * frag1 must implement PostResultInterface; the activity supplies the dialog context and the
     * database helper.
     */
    public AttemptHttpPUT(Activity conActivity, Fragment frag1, boolean header1, boolean header2, boolean header3, String url1, String origin, JSONObject jsonobj) {
        this.conActivity = conActivity;
        this.inputobj = jsonobj;
        this.header1 = header1;
        this.header2 = header2;
        this.header3 = header3;
        this.url1 = url1;
        this.origin = origin;
        inputobj = jsonobj;
        db = DBHelper.getInstance(this.conActivity);
        pri = (PostResultInterface) frag1;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Unlike the GET task, the dialog is always shown here.
        progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
    }

    @Override
    protected java.lang.String doInBackground(Void... params) {
        httpParameters = new BasicHttpParams();
        // 30 * 1000 milliseconds gives both the connect and the read timeout 30 seconds.
        int timeoutConnection = 30 * 1000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 30 * 1000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        try {
            StringEntity stringEntity = new StringEntity(inputobj.toString(), "UTF-8");
            EasyHttpClient httpclient = new EasyHttpClient();
            HttpPut httppost = new HttpPut(url1);
            httppost.setParams(httpParameters);

            HashMap session = db.getSessionValues();

            // Returning "Logout" skips the request, and onPostExecute opens login.
            if (session == null) {
                return "Logout";
            }

            String cookies = (String) session.get("LDI_SESSION_NAME") + "=" + (String) session.get("LDI_SESSION_ID") + ";" +
                    (String) session.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + (String) session.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" +
                    (String) session.get("AUTH_LDI_PROD_ID_NAME") + "=" + (String) session.get("AUTH_LDI_PROD_ID");
            if (header1) {
                httppost.setHeader("Content-Type", "application/json;charset=utf-8");
            }
            if (header2) {
                httppost.addHeader("Cookie", cookies);
            }
            // header3 adds the ApiVersion header here, as in the GET task.
            if (header3) {
                httppost.addHeader("ApiVersion", "v1.3");
            }
            httppost.setEntity(stringEntity);
            HttpResponse response = httpclient.execute(httppost);
            status_code = response.getStatusLine().getStatusCode();
            // The body becomes the result whatever the status code.
            s1 = EntityUtils.toString(response.getEntity());

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // Other exceptions leave s1 null; onPostExecute then fails the JSON parse quietly and
            // dispatches on status_code alone.
            s1 = "please check network";
        } catch (Exception e) {
        }
        return s1;
    }

    @Override
    protected void onPostExecute(java.lang.String result) {
        super.onPostExecute(result);

        // Dismissing first means every branch below, including the login redirects, runs with the
        // dialog closed.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        if ("Logout".equalsIgnoreCase(result)) {
            UtilityFile.callLogin((Activity) conActivity);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("Message") && jsonObject.getString("Message").equalsIgnoreCase("Authorization has been denied for this request.")) {
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                Activity activity = (Activity)conActivity;
                activity.finish();
                UtilityFile.callLogin(activity);
                return;
            }
        }catch (Exception e){

        }

        // The callback payload is a fixed word per origin rather than the response body; any
        // status other than 202 gives no callback and no message.
        if (origin.equalsIgnoreCase("archivelibrary")) {
            if (status_code == 202)
                pri.replace("archivedlecture", origin);
        } else if (origin.equalsIgnoreCase("addlecturelibrary")) {
            if (status_code == 202)
                pri.replace("addlecturelibrary", origin);
        } else if (origin.equalsIgnoreCase("deleteLecture")) {
            if (status_code == 202)
                pri.replace("deleteLecture", origin);
        } else if (origin.equalsIgnoreCase("ARCHIVE_LECTURE")) {
            // On 202 the Lecture value from the sent body is marked with archived "false" and
            // passed as the result; a body without Lecture skips both steps.
            if (status_code == 202) {
                try {
                    String lecture = inputobj.getString("Lecture");
                    db.setArchived(lecture, "false");
                    pri.replace(lecture, origin);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (origin.equalsIgnoreCase("reviewflag")) {
            // reviewflag receives the status code as text whatever its value, e.g. "202".
            pri.replace("" + status_code, origin);
        } else if (status_code == 200) {
            Toast.makeText(conActivity, "Password updated successfully.", Toast.LENGTH_SHORT).show();
        }
    }



}
