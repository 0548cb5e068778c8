package Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import commonutil.Constants;

import database.DBHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import mvp.views.AdaptertoActivity;
import mvp.views.PostResultInterface;

import okhttp3.Cookie;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.norradex.membership.activities.MainActivity;
import org.json.JSONException;
import org.json.JSONObject;
import sync.EasyHttpClient;
import util.UtilityFile;

public class AudioPlayerFragment extends Fragment implements View.OnClickListener, AdaptertoActivity, PostResultInterface {

    DBHelper db;
    String lecid;
    MainActivity parentacty;
    RecyclerView posttest;
    ProgressDialog syncProgressDialog;
    boolean s = true;
    /**
     * Calls seekUpdation only while mMediaPlayer is non-null.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null) {
                seekUpdation();
            }
        }
    };

    // Saves the current playback position as a bookmark: locally when offline, on the server otherwise.
    class RemindTask extends TimerTask {
        @Override
        public void run() {
            // Nothing is saved while the player is null or paused, so a paused lecture keeps its
            // last saved position.
            if (Constants.mediaPlayer != null) {
                if (Constants.mediaPlayer.isPlaying()) {
                    // The lecture id is read from shared preferences on every tick, not from the
                    // lecid field.
                    String lecid = Constants.getStringFromSP(parentacty, "lecture_id");
                    long millis = Constants.mediaPlayer.getCurrentPosition();

                    // The server bookmark is in whole seconds, for example 125400 ms becomes 125.
                    // The local tables and the last argument of putBookmarks get the raw
                    // milliseconds instead.
                    long second = (TimeUnit.MILLISECONDS.toSeconds(millis));

                    if (!UtilityFile.isNetworkAvailable(getContext())) {

                        // "NA" is treated as having no offline bookmark for this lecture, so a row
                        // is inserted. Otherwise the existing row is updated.
                        if (db.getOfflineBookMark(lecid).equalsIgnoreCase("NA")) {
                            db.offlineBookmarkInsert(lecid, String.valueOf(Constants.mediaPlayer.getCurrentPosition()));

                        } else {
                            db.updateOffineBookmark(lecid, String.valueOf(Constants.mediaPlayer.getCurrentPosition()));
                        }
                        // While offline, the bookmark and recent-bookmark records get the same
                        // millisecond position as the offline record.
                        db.updateBookMark(lecid, String.valueOf(Constants.mediaPlayer.getCurrentPosition()), "");
                        db.updateRecentBookMark(lecid, String.valueOf(Constants.mediaPlayer.getCurrentPosition()));
                        // The refresh broadcast is sent only while Constants.AudioFragment is
                        // false. Receivers match the local action "refresh-event" with EVENT set
                        // to "refresh".
                        if (!Constants.AudioFragment) {
                            Intent intent = new Intent("refresh-event");
                            intent.putExtra("EVENT", "refresh");
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        }
                    } else {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("Lecture", lecid);
                            json.put("Bookmark", second);
                            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
                            putBookmarks(lecid, body, getToken(), "" + Constants.mediaPlayer.getCurrentPosition());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

        }
    }

    /**
     * Volley version of the free-trial posttest check. The constructor sends the request at once
     * when session values exist. Without them it goes straight to the logout path and sends no
     * request. The request sends only the Accept and ApiVersion headers, and the header flags are
     * stored but not read here.
     */
    private class VolleyPostFreetrail {
        int status_code;

        List<Cookie> cookies;
        JSONObject inputobj;
        String url1, origin, param;
        Context conActivity;
        DBHelper db;
        PostResultInterface pri;
        boolean header1, header2, header3;
        ProgressDialog progressDialog;

        String responseText;

        public VolleyPostFreetrail(Context con, boolean header1, boolean header2, boolean header3, String url, String origin) {
            conActivity = con;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            url1 = url;
            this.origin = origin;
            db = DBHelper.getInstance(conActivity);

            HashMap<String, String> hs = db.getSessionValues();
            if (hs == null) {
                // status_code is still 0 here because no request has run yet.
                result("Logout", status_code);
            } else {
                // The cookie value is three name=value pairs joined by ";", for example
                // "A=1;B=2;C=3". A missing key is written as the text "null" by string
                // concatenation.
                token = hs.get("LDI_SESSION_NAME") + "=" + hs.get("LDI_SESSION_ID") + ";";
                token += hs.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + hs.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";";
                token += hs.get("AUTH_LDI_PROD_ID_NAME") + "=" + hs.get("AUTH_LDI_PROD_ID");
                call();
            }

        }

        String token;

        private void call() {
            StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, url1,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            UtilityFile.dismissWithCheck(progressDialog);

                            result(response, status_code);
                            response.equals(null);
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            UtilityFile.dismissWithCheck(progressDialog);

                            // Errors without a network response, such as a timeout or no
                            // connection, end here with no message shown.
                            if (error.networkResponse != null) {

                                parseVolleyerror(error);
                            }
                        }

                        private void parseVolleyerror(VolleyError error) {
                            try {
                                if (error.networkResponse != null) {
                                    // The error body is read as JSON with a "Message" string. A
                                    // body that does not parse shows nothing.
                                    String errorres = new String(error.networkResponse.data, "utf-8");
                                    String message;

                                    JSONObject errorobj = new JSONObject(errorres);
                                    message = errorobj.getString("Message");
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {

                            } catch (UnsupportedEncodingException juee) {

                            }

                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Accept", "application/json");
                    params.put("ApiVersion", "v1.3");
                    return params;
                }

                @Override
                protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                    if (response.statusCode != 200) {
                        int statusCode = response.statusCode;
                    }
                    return super.parseNetworkResponse(response);
                }
            };
            RequestQueue requestQueue = Volley.newRequestQueue(conActivity);
            // 30 s timeout, one retry, and a backoff multiplier of 1.0, so the retry also waits 30
            // s.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    1,
                    1.0f));
            requestQueue.add(request);
        }

        /**
         * The server answers with the plain text "true" or "false", compared without regard to
         * case. "true" loads the posttest through getAccountlist. "false" hides the posttest list
         * and shows a dialog that can only be closed with OK. Any other text is ignored.
         */
        private void result(String response, int status_code) {
            if (response.equalsIgnoreCase("Logout")) {
                // Throws ClassCastException if the context passed in is not an Activity.
                Activity act = (Activity) conActivity;
                act.finish();
                UtilityFile.callLogin(act);
            } else if (response.equalsIgnoreCase("true")) {

                String posttest_url = "https://www.lecture-service.example/services/accreditationtests/?lecture=" + lecid + "&accreditationtesttype=1";
                // lecid must hold a decimal integer. parseInt throws NumberFormatException
                // otherwise, including on null.
                int id = Integer.parseInt(lecid);
                getAccountlist(id, 1, getToken(), "posttest");

            } else if (response.equalsIgnoreCase("false")) {
                posttest.setVisibility(View.INVISIBLE);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("You are freetrail user can't take posttest again")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }

                        });
                builder.create().show();
            }

        }
    }

    /**
     * AsyncTask version of the same check, with the same handling of "true", "false" and "Logout".
     * execute needs at least one argument because Values[0] is read first.
     */
    private class AttemptHttpPostFreetrail extends AsyncTask<String, Void, String> {

        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        HttpParams httpParameters, httptimeout;
        String url1, param, origin;
        int status_code;
        DBHelper db;
        List<Cookie> cookies;
        Context conActivity;
        PostResultInterface pri;
        boolean header1, header2, header3;


        JSONObject inputobj;
        ProgressDialog progressDialog;

        String responseText;


        public AttemptHttpPostFreetrail(Context con, boolean header1, boolean header2, boolean header3, String url, String origin) {
            conActivity = con;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            url1 = url;
            this.origin = origin;
            db = DBHelper.getInstance(conActivity);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
        }

        @Override
        protected String doInBackground(String... Values) {

            param = Values[0];

            httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);

            try {
                EasyHttpClient httpclient = new EasyHttpClient();
                HttpPost httpPost = new HttpPost(url1);

                HashMap<String, String> hs = db.getSessionValues();
                // Without stored session values the task returns "Logout", and onPostExecute sends
                // the user to login.
                if (hs == null) {
                    return "Logout";
                } else {
                    String token = hs.get("LDI_SESSION_NAME") + "=" + hs.get("LDI_SESSION_ID") + ";";
                    token += hs.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + hs.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";";
                    token += hs.get("AUTH_LDI_PROD_ID_NAME") + "=" + hs.get("AUTH_LDI_PROD_ID");
                    // Each flag adds one header: header1 the JSON content type, header2 the
                    // session cookie, header3 the API version.
                    if (header1)
                        httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                    if (header2)
                        httpPost.addHeader("Cookie", token);
                    if (header3)
                        httpPost.addHeader("ApiVersion", "v1.3");

                    HttpResponse httpResponse = httpclient.execute(httpPost);
                    status_code = httpResponse.getStatusLine().getStatusCode();

                    responseText = EntityUtils.toString(httpResponse.getEntity());

                }

            } catch (NullPointerException e) {
                e.printStackTrace();

            } catch (IOException e) {
                // Network failures become this text, which matches no branch in onPostExecute, so
                // nothing more happens after the dialog closes.
                responseText = "please check network";

            } catch (Exception e) {

            }
            return responseText;
        }

        @Override
        protected void onPostExecute(String i) {
            super.onPostExecute(i);
            UtilityFile.dismissWithCheck(progressDialog);


            // The "Logout" check runs first and returns, so the login redirect replaces all other
            // handling.
            if (i.equalsIgnoreCase("Logout")) {
                Activity act = (Activity) conActivity;
                act.finish();
                UtilityFile.callLogin(act);
                return;
            }
            if (i.equalsIgnoreCase("true")) {

                String posttest_url = "https://www.lecture-service.example/services/accreditationtests/?lecture=" + lecid + "&accreditationtesttype=1";
                // Here the id comes from getLectureId(), not from the lecid field used in
                // VolleyPostFreetrail.
                int id = Integer.parseInt(getLectureId());
                getAccountlist(id, 1, getToken(), "posttest");

            } else if (i.equalsIgnoreCase("false")) {

                posttest.setVisibility(View.INVISIBLE);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("You are freetrail user can't take posttest again")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }

                        });
                builder.create().show();
            }


        }
    }


    /**
     * Fetches one stored response during offline sync. The origin picks the step: pre-test
     * questions lead to the post-test fetch through getAccountlist with "syncposttest", and
     * "syncevaluation" ends the chain. frag must implement AdaptertoActivity or the cast below
     * throws ClassCastException. Uses the fragment's db field, so db must be set before execute.
     */
    public class AttemptHttpGetSync extends AsyncTask<Void, Void, String> {

        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        HttpParams httpParameters;
        String url, origin;
        int status_code;
        InputStream is = null;
        JSONObject jObj = null;
        String json = "";
        List<Cookie> cookies;
        Fragment frag1;
        Context conActivity;
        boolean header1, header2, header3;
        HttpParams httptimeout;
        AdaptertoActivity ata;

        public AttemptHttpGetSync(Activity con, Fragment frag, boolean header1, boolean header2, boolean header3, String url, String origin) {
            conActivity = con;
            this.url = url;
            this.frag1 = frag;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
            ata = (AdaptertoActivity) frag;

        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }


        @Override
        protected String doInBackground(Void... Values) {

            httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);


            HashMap<String, String> hs = db.getSessionValues();
            if (hs == null) {

                return "Logout";

            } else {
                String token = hs.get("LDI_SESSION_NAME") + "=" + hs.get("LDI_SESSION_ID") + ";";
                token += hs.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + hs.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";";
                token += hs.get("AUTH_LDI_PROD_ID_NAME") + "=" + hs.get("AUTH_LDI_PROD_ID");
                try {

                    EasyHttpClient httpclient = new EasyHttpClient();
                    HttpGet httpGet = new HttpGet(url);
                    if (header1)
                        httpGet.setHeader("Content-Type", "application/json;charset=utf-8");
                    if (header2)
                        httpGet.addHeader("Cookie", token);
                    if (header3)
                        httpGet.addHeader("ApiVersion", "v1.3");
                    HttpResponse httpResponse = httpclient.execute(httpGet);
                    status_code = httpResponse.getStatusLine().getStatusCode();

                    is = httpResponse.getEntity().getContent();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "n");
                    }
                    is.close();
                    json = sb.toString();

                } catch (NullPointerException e) {

                    e.printStackTrace();
                } catch (Exception e) {

                }
            }
            // When the request fails, json stays "", and onPostExecute treats it as JSON that does
            // not parse.
            return json;
        }

        @Override
        protected void onPostExecute(String i) {
            super.onPostExecute(i);
            // Unlike the POST tasks, the activity is not finished before callLogin.
            if (i.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(getActivity());
                return;
            }

            // Any origin containing "questions" is handled as a test, but only "syncprequestions"
            // and "syncpostquestions" are acted on.
            if (origin.contains("questions")) {
                try {
                    JSONObject obj = new JSONObject(i);
                    // A "QuestionsCorrection" key marks a stored attempt, and only then is the
                    // response saved as an offline request. The pre-test step moves on to the
                    // post-test fetch whether or not the key is present, and also on a JSON error
                    // below, so one bad response does not stop the sync chain.
                    if (obj.has("QuestionsCorrection")) {
                        if (origin.equalsIgnoreCase("syncprequestions")) {
                            // Stores the type, the current time in milliseconds as text, "", "0",
                            // the lecture id and the raw response.
                            db.OfflineRequestInsert("pretest", System.currentTimeMillis() + "", "", "0", getLectureId(), i);
                            db.saveResponseInsert(getLectureId(), "pretest");

                            String posttest_url = "https://www.lecture-service.example/services/accreditationtests/?lecture=" + getLectureId() + "&accreditationtesttype=1";
                            int id = Integer.parseInt(getLectureId());
                            getAccountlist(id, 1, getToken(), "syncposttest");

                        } else if (origin.equalsIgnoreCase("syncpostquestions")) {
                            db.OfflineRequestInsert("posttest", System.currentTimeMillis() + "", "", "0", getLectureId(), i);
                            // The posttest is recorded as a saved response only when "Passed" is
                            // true. A failed attempt is still kept as an offline request.
                            if (obj.has("Passed")) {
                                try {
                                    boolean pass = obj.getBoolean("Passed");
                                    if (pass)
                                        db.saveResponseInsert(getLectureId(), "posttest");
                                } catch (Exception e) {
                                }
                            }

                        }
                    } else {
                        if (origin.equalsIgnoreCase("syncprequestions")) {
                            String posttest_url = "https://www.lecture-service.example/services/accreditationtests/?lecture=" + getLectureId() + "&accreditationtesttype=1";
                            int id = Integer.parseInt(getLectureId());
                            getAccountlist(id, 1, getToken(), "syncposttest");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (origin.equalsIgnoreCase("syncprequestions")) {
                        String posttest_url = "https://www.lecture-service.example/services/accreditationtests/?lecture=" + getLectureId() + "&accreditationtesttype=1";
                        int id = Integer.parseInt(getLectureId());
                        getAccountlist(id, 1, getToken(), "syncposttest");
                    }
                }

            } else if (origin.equalsIgnoreCase("syncevaluation")) {
                try {
                    JSONObject obj = new JSONObject(i);
                    if (obj.has("CustomerID")) {
                        db.OfflineRequestInsert("evaluation", System.currentTimeMillis() + "", "", "0", getLectureId(), i);
                        db.saveResponseInsert(getLectureId(), "evaluation");
                    }
                    // The lecture is marked synced ("1") and syncProgressDialog is closed whether
                    // or not the evaluation parsed. This is the last step of the chain and the
                    // place where the sync dialog closes.
                    db.lectureSyncInsert(getLectureId(), "1");

                    UtilityFile.dismissWithCheck(syncProgressDialog);

                } catch (Exception e) {
                    db.lectureSyncInsert(getLectureId(), "1");

                    UtilityFile.dismissWithCheck(syncProgressDialog);

                }

            }

        }
    }
}
