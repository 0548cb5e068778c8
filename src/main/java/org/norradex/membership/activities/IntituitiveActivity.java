/*
 * On creation, starts a background POST that asks a remote service for mobile intro items, sending
 * session cookies saved in the local database. AttemptPostForgotPwd shows a progress dialog, runs
 * the request off the main thread with 30-second timeouts and returns the response body as a
 * string. onPostExecute closes the dialog and sends the user to login when no session is stored or
 * the server denies authorization; other responses leave the screen as it is.
 */
package org.norradex.membership.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import database.DBHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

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
import org.json.JSONObject;

import sync.EasyHttpClient;

import util.UtilityFile;

public class IntituitiveActivity extends AppCompatActivity {


    private DBHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intuitive_layout);

        // db must be set before execute, because doInBackground reads the stored session through
        // it.
        db = DBHelper.getInstance(this);

        new AttemptPostForgotPwd(this, "ldi").execute();


    }

    public class AttemptPostForgotPwd extends AsyncTask<Void, Void, String> {

        Context conActivity;
        HttpResponse httpResponse = null;
        ProgressDialog progressDialog;
        List<Cookie> cookies;
        HttpParams httpParameters;
        HttpParams httptimeout;
        int status_code;
        HttpEntity httpEntity = null;
        String result;
        String nonse;


        public AttemptPostForgotPwd(Context conActivity, String nonse) {
            this.conActivity = conActivity;
            this.nonse = nonse;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // An indeterminate dialog the user can't cancel, shown on the main thread before the
            // request starts.
            progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
        }

        @Override
        protected String doInBackground(Void... params) {

            httpParameters = new BasicHttpParams();
            // The connect and read timeouts are both 30000 ms and are applied to the request
            // through setParams.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);
            JSONObject obj = new JSONObject();
            HashMap<String, String> values = db.getSessionValues();
            // With no stored session the request is skipped, and the "Logout" marker makes
            // onPostExecute open the login screen.
            if (values == null) {
                return "Logout";
            }

            // Session cookies stored at login, sent back with the request
            String ldi = values.get("LDI_SESSION_NAME") + "=" + values.get("LDI_SESSION_ID") + ";" + values.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + values.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + values.get("AUTH_LDI_PROD_ID_NAME") + "=" + values.get("AUTH_LDI_PROD_ID");

            try {
                // The body is a single fixed field, {"Resolution":"640*960"}, whatever the
                // device's screen.
                obj.put("Resolution", "640*960");
                StringEntity entity = new StringEntity(obj.toString(), "UTF-8");
                EasyHttpClient client = new EasyHttpClient();
                HttpPost post = new HttpPost("https://www.member-services.example/services/help/getmobileintroitems");
                post.setParams(httpParameters);
                post.addHeader("ApiVersion", "v1.6");
                // Carries the cookie string built above: three name=value pairs joined by ";". A
                // key missing from the map becomes the literal text "null" through string
                // concatenation.
                post.addHeader("Cookie", ldi);
                post.setHeader("Content-Type", "application/json;charset=utf-8");
                post.setEntity(entity);
                HttpResponse response = client.execute(post);

                status_code = response.getStatusLine().getStatusCode();
                // The whole body is read as text; the status code is kept in a field, but only
                // this string is passed to onPostExecute.
                result = EntityUtils.toString(response.getEntity());

            } catch (NullPointerException e) {
                // In this case result stays null, its initial value.
                e.printStackTrace();
            } catch (IOException e) {
                // This marker is not JSON, so the parse in onPostExecute fails and the user sees
                // nothing beyond the closed dialog.
                result = "please check network";
            } catch (Exception e) {

            }

            Log.e("posted", "posted" + result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is closed first on every outcome, including the Logout path.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The check compares the returned string itself, so a response body that reads
            // "Logout" also leads to login.
            if ("Logout".equalsIgnoreCase(result)) {
                UtilityFile.callLogin(IntituitiveActivity.this);
                return;
            }

            try {
                // Only a JSON object whose Message equals the denial text, ignoring case, leads to
                // login; any other body, or one that fails to parse, is ignored.
                JSONObject jsonObject = new JSONObject(result);
//                {"Message":"Authorization has been denied for this request."}

                if (jsonObject.has("Message")) {

                    String msg = jsonObject.getString("Message");
                    if (msg.equalsIgnoreCase("Authorization has been denied for this request.")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        UtilityFile.callLogin(IntituitiveActivity.this);
                    }
                }
            } catch (Exception e) {


            }

        }
    }

}
