/*
 * Replays one stored offline request as a JSON POST and records the server's reply against that
 * request in the database. A caller sending a batch starts one task per request with its index and
 * the batch size, and only the task at index size - 1 calls PostResultInterface.replace.
 * onPreExecute shows a progress dialog unless header3 is set. doInBackground returns the body, a
 * network error message or "Logout". onPostExecute handles login redirects before it updates the
 * database.
 */
package sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import database.DBHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import models.OfflineRequest;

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
import org.json.JSONObject;

import util.UtilityFile;

/**
 * One instance per stored request; the fields set in doInBackground are read back in
 * onPostExecute.
 */
public class AttemptHttpOfflinePost extends AsyncTask<Void, Void, String> {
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
    /**
     * index is this request's zero-based position in its batch and size is the batch length, so
     * with size 3 only index 2 reports back.
     */
    int status_code, index, size;
    /**
     * The request being replayed: its unique value keys the stored reply, and its lecture id and
     * request type key the saved-response record.
     */
    OfflineRequest request;

    /**
     * The fragment must implement PostResultInterface or the cast throws ClassCastException.
     */
    public AttemptHttpOfflinePost(Activity conActivity, Fragment frag1, boolean header1, boolean header2, boolean header3, String url1, String origin, JSONObject jsonobj, OfflineRequest request, int index, int size) {
        this.conActivity = conActivity;
        this.inputobj = jsonobj;
        this.header1 = header1;
        this.header2 = header2;
        this.header3 = header3;
        this.url1 = url1;
        this.origin = origin;
        this.request = request;
        pri = (PostResultInterface) frag1;
        db = DBHelper.getInstance(conActivity);
        this.index = index;
        this.size = size;
    }

    /**
     * Same as the fragment form, but the activity itself receives the result.
     */
    public AttemptHttpOfflinePost(Activity conActivity, boolean header1, boolean header2, boolean header3, String url1, String origin, JSONObject jsonobj, OfflineRequest request, int index, int size) {
        this.conActivity = conActivity;
        this.inputobj = jsonobj;
        this.header1 = header1;
        this.header2 = header2;
        this.header3 = header3;
        this.url1 = url1;
        this.origin = origin;
        this.request = request;
        pri = (PostResultInterface) conActivity;
        db = DBHelper.getInstance(conActivity);
        this.index = index;
        this.size = size;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // In this task header3 only decides the dialog: when it is true no dialog is shown, and no
        // ApiVersion header is sent either way.
        if (!header3) {
            progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
        }

    }

    @Override
    protected java.lang.String doInBackground(Void... params) {
        httpParameters = new BasicHttpParams();
        int timeoutConnection = 30000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 30000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        try {
            // The body is encoded before the session check, so a null inputobj throws a
            // NullPointerException that is caught below and leaves s1 null.
            StringEntity stringEntity = new StringEntity(inputobj.toString(), "UTF-8");
            EasyHttpClient httpclient = new EasyHttpClient();
            HttpPost httppost = new HttpPost(url1);
            httppost.setParams(httpParameters);

            HashMap session = db.getSessionValues();

            // Returning "Logout" skips the request, and onPostExecute opens login without
            // recording anything against the stored request.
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
            httppost.setEntity(stringEntity);
            HttpResponse response = httpclient.execute(httppost);
            status_code = response.getStatusLine().getStatusCode();
            // The raw body becomes the result whatever the status code.
            s1 = EntityUtils.toString(response.getEntity());

        } catch (NullPointerException e) {

            e.printStackTrace();
        } catch (IOException e) {
            // A network failure returns this fixed message, which onPostExecute stores as the
            // reply like any other text; other exceptions leave s1 null.
            s1 = "please check network";
        } catch (Exception e) {

        }
        return s1;
    }

    @Override
    protected void onPostExecute(java.lang.String result) {
        super.onPostExecute(result);
        if ("Logout".equalsIgnoreCase(result)) {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            UtilityFile.callLogin((Activity) conActivity);
            return;
        }
        try {
            // A null or non-JSON result throws here and is ignored; only the authorization-denied
            // message finishes the activity.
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
        if (!header3) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        // A null result skips the database but still reaches replace when this is the last
        // request. Otherwise the reply is saved on the offline request, and a saved-response
        // record is added only when none exists for that lecture and type, so repeated replays add
        // no duplicates.
        if (result != null) {
            db.updateOffineRequest(request.getUniqueValue(), result);
            if (db.getSaveResponseByLecidAndType(request.getLect_Id(), request.getRequesttype()) == null) {
                db.saveResponseInsert(request.getLect_Id(), request.getRequesttype());
            }
        }

        // Only the last request of the batch reports back.
        if (index + 1 == size) {
            // The decision uses the index fixed at construction and does not wait for other tasks
            // in the batch.
            pri.replace(result, origin);
        }
    }
}
