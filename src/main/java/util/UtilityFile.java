/*
 * Re-authenticates a member with credentials stored in shared preferences, saves the returned
 * session cookies through DBHelper, loads the profile and then a components resource, and holds
 * small UI helpers for toasts, a snackbar, one shared progress dialog, notifications and dialog
 * dismissal. The main path is callLogin or callLoginFromSync, then executeLoginAction,
 * newRetrofitVolley, getRetrofitHeaders, login, result with origin "login", miscComponent, and
 * result with origin "misc". That last step either starts BackgroundSync or opens MainActivity
 * with refresh extras. AttemptLogin, AttemptHttpGet, VolleyLogin and VolleyGet do the same job
 * over Apache HttpClient or Volley. Every request that reads the session needs SessionsInsert to
 * have run first, because getToken and VolleyGet rebuild the cookie string from the database.
 */
package util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;

import commonutil.Constants;

import database.DBHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import okhttp3.Cookie;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.norradex.continuum.R;
import org.norradex.membership.activities.MainActivity;
import org.norradex.membership.activities.MyApplication;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sync.BackgroundSync;
import sync.EasyHttpClient;

public class UtilityFile {

    /**
     * One toast is shared by all callers, so that showToast can cancel the one still on screen
     * before showing the next; without it, quick messages would queue and show one after another.
     */
    private static Toast toast;

    /**
     * One dialog is shared by every login step. showProgressBar replaces it and disMissProgressBar
     * closes it, so the Retrofit chain can open it in one callback and close it in a later one.
     */
    private static ProgressDialog progressDialog;

    public static final String NAME = "name";
    public static final String MemberId = "memberId";
    public static final String ProviderId = "providerId";
    public static final String LOGIN = "true";
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 100;
    public static final int MY_PERMISSIONS_REQUEST_CAMARA_STORAGE = 101;

    /**
     * getToken and getRetrofitHeaders reassign this each time they run, so it holds whatever
     * DBHelper.getInstance returned for the last context passed.
     */
    private static DBHelper db;

    public static void showSnackBar(FrameLayout frameLayout, String message) {
        Snackbar snackbar = Snackbar.make(frameLayout, message, Snackbar.LENGTH_LONG);
// get snackbar view
        View snackbarView = snackbar.getView();
        // The cast needs the snackbar view to sit in a FrameLayout parent; under any other parent
        // it throws ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
        // Top gravity replaces the default bottom placement, and the params must be set back on
        // the view for the change to take effect.
        params.gravity = Gravity.TOP;

        snackbarView.setLayoutParams(params);

        snackbar.show();

    }

    /**
     * A null context shows nothing and raises no error.
     */
    public static void showOfflineToastMessage(Context a_context) {

        if (a_context != null) {
            showToast(a_context, "Please check internet connection and try again");
        }
    }

    /**
     * Expects an error body that is a JSON object with a "Message" string. If the body does not
     * parse or the key is missing, the exception's own message is shown instead; a plain-text
     * body, for example, shows the JSON parser's error text.
     */
    public static void showRetrofitError(String response, Context context) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            Toast.makeText(context, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public static void showToast(Context context, String message) {
        // Cancelling the previous toast first means only the newest message is visible.
        if (null != toast) {
            toast.cancel();
        }
        // A null context makes makeText throw NullPointerException, which is swallowed so callers
        // need no null check; the field then still points at the toast that was just cancelled.
        try {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (NullPointerException e) {
            /* If the context is null */
        }

    }

    /**
     * Returns true only for a non-null context whose active network reports connected. No active
     * network, for example in airplane mode, gives false.
     */
    public static boolean isNetworkAvailable(Context act) {

        boolean isAvailable = false;
        if (act != null) {
            NetworkInfo networkInfo =
                    ((ConnectivityManager) act.getSystemService (Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isConnected()) {
                isAvailable = true;
            }
        }

        return isAvailable;
    }

    /**
     * User-started re-login. It marks the session logged out, stops the shared player and the
     * bottom-player flag, then logs in again with the stored credentials; with fromSync false, the
     * chain ends by opening MainActivity.
     */
    public static void callLogin(Context context) {


        Constants.setStringToSP(context.getApplicationContext(), "ISLOGOUT", "LOGGEDOUT");
        // The player is paused only if it exists and is playing; it is not released, so the same
        // instance stays in Constants.
        if (null != Constants.mediaPlayer) {
            if (Constants.mediaPlayer.isPlaying()) {
                Constants.mediaPlayer.pause();
            }
        }

        Constants.bottomplay = false;
        executeLoginAction(context, false);
    }


    /**
     * Same steps as callLogin, but with fromSync true, so the last step of the chain runs
     * BackgroundSync.doSync instead of opening an activity.
     */
    public static void callLoginFromSync(Context context) {


        Constants.setStringToSP(context.getApplicationContext(), "ISLOGOUT", "LOGGEDOUT");
        if (null != Constants.mediaPlayer) {
            if (Constants.mediaPlayer.isPlaying()) {
                Constants.mediaPlayer.pause();
            }
        }

        Constants.bottomplay = false;
        executeLoginAction(context, true);
    }

    private static void executeLoginAction(Context context, boolean fromSync) {
        // This path has no prompt: it relies on both keys already holding the member's email and
        // password in shared preferences.
        String username = Constants.getStringFromSP(context, "email_sharePref_Key");
        String password = Constants.getStringFromSP(context, "password_key");
        newRetrofitVolley(context, username, password, fromSync);

    }

    /**
     * Handles two stages, chosen by origin. For "login", json is the profile: its fields go to
     * shared preferences, then the components request is made. For any other origin, the body is
     * not read; the chain ends in a sync or an activity start. origin must not be null.
     */
    private static void result(String json, int status_code, String origin, Context conActivity, boolean fromSync) {

        if (origin.equalsIgnoreCase("login")) {
            String Email, Firstname, Lastname,
                    Salutation, Role;
            try {
                JSONObject jsonObject = new JSONObject(json);
                // optString gives an empty string for a missing key, so missing profile fields are
                // stored as "" instead of failing.
                Email = jsonObject.optString("Email");
                Firstname = jsonObject.optString("Firstname");
                Lastname = jsonObject.optString("Lastname");
                Salutation = jsonObject.optString("Salutation");
                Role = jsonObject.optString("Role");
                // The delimiter string is a single backslash character. For a Role of
                // "GoldTier\Member", for example, there are two tokens and the first is
                // "GoldTier".
                StringTokenizer str = new StringTokenizer(Role, "\\");
                String memberShip = "";

                // A Role with no backslash gives one token, memberShip stays empty, and the stored
                // value is " Member" with a leading space. When there are two or more tokens, the
                // first must be at least four characters long, since its last four are cut off:
                // "GoldTier" becomes "Gold", giving "Gold Member".
                if (str.countTokens() > 1) {
                    String firstToken = str.nextToken();
                    memberShip = firstToken.substring(0, firstToken.length() - 4);
                }
                String member = memberShip + " Member";

                // A missing or non-boolean IssuesFlowEnabled reads as false, so "cdtesting" is
                // written on every profile load, never left stale.
                if (jsonObject.optBoolean("IssuesFlowEnabled")) {
                    Constants.setStringToSP(conActivity, "cdtesting", "true");
                } else {
                    Constants.setStringToSP(conActivity, "cdtesting", "false");
                }


                Constants.setStringToSP(conActivity, "MEMBER_SHIP", member);
                Constants.setStringToSP(conActivity, "LOGGED_EMAIL", Email);
                Constants.setStringToSP(conActivity, "FIRST_NAME", Firstname);
                Constants.setStringToSP(conActivity, "LAST_NAME", Lastname);
                Constants.setStringToSP(conActivity, "SALUTATION", Salutation);


                String originType = "misc";

                // getToken rebuilds the cookie string from the session just stored; the "misc"
                // origin makes the next call to result take the else branch.
                miscComponent(conActivity, getToken(conActivity), originType, fromSync);

            } catch (JSONException e) {
                e.printStackTrace();
                // Only JSONException is caught here, and it closes the progress dialog so that a
                // bad profile body does not leave the spinner up.
                disMissProgressBar();
            }
        } else {

            // do the download syncing on background...

            if (fromSync) {
                // A sync-started login does not open any UI; it goes straight back into the
                // background sync.
                BackgroundSync.doSync(conActivity, false);
            } else {
                // The extras match those of a tapped notification, with the fixed title
                // "DynamicPlaylistUpdate", so MainActivity treats this like a refresh
                // notification.
                Intent intent1 = new Intent(conActivity, MainActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("notification", "notification");
                bundle.putString("title", "DynamicPlaylistUpdate");
                bundle.putString("action", "refresh");
                intent1.putExtras(bundle);
                // Most callers pass the application context, which can start an activity only as a new task.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                conActivity.startActivity(intent1);
            }

        }

    }

    @SuppressWarnings("deprecation")
    public static boolean isFinished(Context context) {
        boolean finished = true;
        if (context instanceof Activity) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Activity activity = (Activity) context;
                finished = activity.isFinishing() || activity.isDestroyed();
            } else
                finished = ((Activity) context).isFinishing();
        }
        return finished;
    }

    @SuppressWarnings("deprecation")
    public static void dismissWithCheck(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }

        // The cast needs the dialog's context to be a ContextWrapper; the base context is the one
        // the dialog was built around. When that base is not an Activity, the dialog is dismissed
        // directly.
        Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
        if (context instanceof Activity) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    dismissWithTryCatch(dialog);
                }
            } else if (!((Activity) context).isFinishing()) {
                dismissWithTryCatch(dialog);
            }
        } else {
            dismissWithTryCatch(dialog);
        }
    }

    public static void dismissWithTryCatch(Dialog dialog) {
        // Any exception from dismiss is swallowed, so callers can use this in teardown code
        // without their own try.
        try {
            dialog.dismiss();
        } catch (Exception error) {
        }
    }

    /** Closes a response stream in a finally block; a stream never opened is null. */
    public static void closeQuietly(InputStream is) {
        // An IOException on close is printed and not rethrown, so a finally block can call this
        // without a nested try.
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prepares a sample dialog's player, released when the dialog closes. When the stream cannot be
     * prepared, the dialog is closed and null is returned.
     */
    public static MediaPlayer samplePlayer(Context context, Uri uri, Dialog dialog) {
        // MediaPlayer.create returns null when the source cannot be opened or prepared; the player
        // it returns is prepared but not started, so the caller still has to start it.
        final MediaPlayer mediaPlayer = MediaPlayer.create(context, uri);
        if (mediaPlayer == null) {
            dialog.dismiss();
            return null;
        }
        // Tying release to dismissal gives the player the same lifetime as the dialog; the caller
        // must not use the returned player after the dialog is gone.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                mediaPlayer.release();
            }
        });
        return mediaPlayer;
    }

    @SuppressLint("SimpleDateFormat")
    public static Date defaultDate() {

        // "MMM" gives a month name in the default locale. Formatting and parsing use the same
        // instance, so the two steps agree.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
        String date = df.format(new Date());
        Date defaultDate = null;
        try {
            // Formatting and parsing back drops anything below one second: a time of 12:30:45.678
            // comes back as 12:30:45.000. The result is null if parsing fails.
            defaultDate = (Date) df.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return defaultDate;

    }

    public static String getRootDirPath(Context context) {

        // The path is built on the shared external storage root, so using it needs external
        // storage access.
        File file = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/download/ca/");

        if (!file.exists()) {
            // mkdir creates only the last folder; if "download" does not exist, creation fails and
            // is logged, but the path is still returned.
            if (!file.mkdir()) {

                Log.e("Test", "Directory creation failed.");
            }
        }
        return file.getAbsolutePath();
    }

    public static void sendNotification(final String message, final String title, final Context context) {

        // The message is written to the notification table before anything is posted, so it is
        // recorded even on devices where posting fails.
        DBHelper db = DBHelper.getInstance(context);

        db.notificationInsert(title, message);


        String NOTIFICATION_CHANNEL_ID = context.getResources().getString(R.string.fcmchannel);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // NOTE: Notification channels are only supported on Android Oreo and higher.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists updates it instead of failing, so
            // creating it again on every call is harmless.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID + "",
                    "MEDIA CHANNEL", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("YOUR_NOTIFICATION_CHANNEL_DESCRIPTION");
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID + "")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true);

        Intent intent1 = new Intent(context, MainActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("notification", "notification");
        bundle.putString("title", title);
        bundle.putString("action", "refresh");
        intent1.putExtras(bundle);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap carries the title of the latest notification.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);

        // Notification id 0 is fixed, so each new notification replaces the one before it in the
        // shade.
        notificationManager.notify(0, builder.build());

    }


    /**
     * A ProgressDialog needs an Activity context with a live window; callers in this class check
     * isFinished first for that reason. Any dialog already showing is closed first so that the
     * static field never loses track of a visible one.
     */
    public static void showProgressBar(Context act) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(act);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
    }

    public static void disMissProgressBar() {

        // Does nothing when no dialog exists or it is already hidden, so every failure path can
        // call it freely.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Rebuilds the session as three name=value pairs joined by ";". If the stored names were "S",
     * "A" and "P" with values "1", "2" and "3", the result is "S=1;A=2;P=3". A missing key adds
     * the text "null", and no stored session gives "".
     */
    public static String getToken(Context context) {
        db = DBHelper.getInstance(context);

        HashMap<String, String> sessionHashMap = db.getSessionValues();
        if (sessionHashMap == null) {
            return "";
        } else {

            return sessionHashMap.get("LDI_SESSION_NAME") + "=" + sessionHashMap.get("LDI_SESSION_ID") + ";" +
                    sessionHashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + sessionHashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" +
                    sessionHashMap.get("AUTH_LDI_PROD_ID_NAME") + "=" + sessionHashMap.get("AUTH_LDI_PROD_ID");
        }

    }

    /**
     * AsyncTask login over Apache HttpClient. It posts a JSON body with the credentials, keeps the
     * status code and the client's cookies, and on status 200 stores the session and starts a
     * VolleyGet of the profile with origin "login". It must be executed from the UI thread,
     * because onPreExecute shows a dialog.
     */
    public static class AttemptLogin extends AsyncTask<Void, Void, String> {

        /**
         * Stays 0 when the request fails before a response arrives, which makes onPostExecute skip
         * the session step.
         */
        int status_code;
        ProgressDialog progressDialog;
        String responseBody, userName, password, nonse;
        Context conActivity;

        List<org.apache.http.cookie.Cookie> cookies;

        HttpParams httpParameters;
        DBHelper db;

        boolean sync;


        public AttemptLogin(Context conActivity, String nonse, String userName, String password, boolean sync) {
            this.conActivity = conActivity;
            this.nonse = nonse;
            this.userName = userName;
            this.password = password;
            db = DBHelper.getInstance(conActivity);

            this.sync = sync;

        }


        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and uses the custom dialog theme; conActivity must be an
            // Activity for it to show.
            progressDialog = ProgressDialog.show(new ContextThemeWrapper(conActivity, R.style.DialogCustom), "",
                    "Login...", true);
        }

        @Override
        protected String doInBackground(Void... arg0) {

            // Making HTTP Request

            httpParameters = new BasicHttpParams();

            // The same 30-second value (in milliseconds) is used for both the connection timeout
            // and the socket read timeout.
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);

            HttpConnectionParams.setSoTimeout(httpParameters, timeoutConnection);

            try {

                // Building post parameters
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Username", userName);
                jsonObject.put("Password", password);

                String packageName = conActivity.getPackageName();

                // A Provider field is added only for the two package names checked here; any other
                // build posts the credentials alone.
                if (packageName.equalsIgnoreCase("org.norradex.continuum")) {
                    jsonObject.put("Provider", "Continuum");
                } else if (packageName.equalsIgnoreCase("org.norradex.accel")) {
                    jsonObject.put("Provider", "ACC");
                }


                StringEntity params = new StringEntity(jsonObject.toString(), "UTF-8");

                EasyHttpClient httpClient = new EasyHttpClient();

                HttpPost httpPost = new HttpPost("https://www.members.example/services/account/login");
                httpPost.setParams(httpParameters);

                httpPost.addHeader("ApiVersion", "v1.3");

                httpPost.setHeader("Content-Type", "application/json;charset=utf-8");

                httpPost.setEntity(params);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                // The status, the cookie store and the body are read in this order from one
                // response; the cookies come from the client's store, not from parsing headers.
                status_code = httpResponse.getStatusLine().getStatusCode();
                cookies = httpClient.getCookieStore().getCookies();
                responseBody = EntityUtils.toString(httpResponse.getEntity());

            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // A network failure returns a readable message as the result, but status_code is
                // still 0, so onPostExecute only closes the dialog.
                responseBody = "please check network";
            } catch (Exception e) {
            }

            return responseBody;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissWithCheck(progressDialog);


            // Only status 200 continues; any other code just closes the dialog.
            if (status_code == 200) {

                String sessionID_name = "";
                String Value_sessonID = "";

                String analyticsName = "";
                String analyticsValue = "";

                String asp_name = "";
                String asp_value = "";


                int cook_size = cookies.size();

                if (cook_size > 0) {


                    // Names are matched without regard to case. If the same cookie appears twice,
                    // the later value wins. Unmatched names are ignored, and a missing one leaves
                    // an empty name and value.
                    for (int i = 0; i < cookies.size(); i++) {

                        String cookie_ame = (cookies.get(i).getName().toString());
                        String cookie_value = (cookies.get(i).getValue().toString());


                        if (cookie_ame.equalsIgnoreCase("ASP.NET_SessionId")) {
                            sessionID_name = cookie_ame;
                            Value_sessonID = cookie_value;

                        } else if (cookie_ame.equalsIgnoreCase("SC_ANALYTICS_GLOBAL_COOKIE")) {
                            analyticsName = cookie_ame;
                            analyticsValue = cookie_value;
                        } else if (cookie_ame.equalsIgnoreCase(".ASPXAUTH_Prod-CD")) {

                            asp_name = cookie_ame;
                            asp_value = cookie_value;
                        }

                    }


                }


                Constants.setStringToSP(conActivity.getApplicationContext(), "ISLOGOUT", "LOGGEDIN");


                // Empty strings are stored for any of the three cookies the server did not send.
                db.SessionsInsert(sessionID_name, Value_sessonID, analyticsName, analyticsValue, asp_name, asp_value);

                // The VolleyGet constructor sends the request at once. Origin "login" routes the
                // profile to result, with the sync flag passed along.
                new VolleyGet(conActivity, true, true, true, "https://www.members.example/services/account/profile", "login", sync);
            }

        }
    }


    /**
     * AsyncTask GET that sends the stored session as a Cookie header and reads the body as UTF-8
     * text. For origin "login", it parses the profile the same way result does and then requests
     * components through VolleyGet; for other origins, it syncs or opens MainActivity.
     */
    public static class AttemptHttpGet extends AsyncTask<Void, Void, String> {
        int status_code;
        InputStream is = null;
        JSONObject jObj = null;
        String json = "";
        Context conActivity;
        String url;
        boolean header1, header2, header3;
        String origin;

        List<Cookie> cookies;

        HttpParams httpParameters;
        DBHelper db;
        ProgressDialog progressDialog;

        boolean fromSync;


        public AttemptHttpGet(Context conActivity, boolean header1, boolean header2, boolean header3, String url, String origin, boolean fromSync) {
            this.conActivity = conActivity;
            this.url = url;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
            db = DBHelper.getInstance(conActivity);

            this.fromSync = fromSync;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UtilityFile.dismissWithCheck(progressDialog);
        }

        @Override
        protected String doInBackground(Void... arg0) {

            // Making HTTP Request

            httpParameters = new BasicHttpParams();

            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);
            // Set the timeout in milliseconds until a connection is established.
            int timeoutSocket = 30000;
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.

            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            // With no stored session, no request is made and the result is "". An origin of
            // "login" then fails to parse and only prints the error.
            HashMap<String, String> sessionHashMap = db.getSessionValues();
            if (sessionHashMap != null) {

                String token = sessionHashMap.get("LDI_SESSION_NAME") + "=" + sessionHashMap.get("LDI_SESSION_ID") + ";" +
                        sessionHashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + sessionHashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" +
                        sessionHashMap.get("AUTH_LDI_PROD_ID_NAME") + "=" + sessionHashMap.get("AUTH_LDI_PROD_ID");

                try {

                    EasyHttpClient httpClient = new EasyHttpClient();

                    HttpGet httpget = new HttpGet(url);
                    httpget.setParams(httpParameters);

                    // Each flag adds one header: JSON content type, the session cookie, and the
                    // API version.
                    if (header1) {
                        httpget.setHeader("Content-Type", "application/json;charset=utf-8");
                    }


                    if (header2) {
                        httpget.addHeader("Cookie", token);
                    }

                    if (header3) {
                        httpget.addHeader("ApiVersion", "v1.3");
                    }


                    HttpResponse httpResponse = httpClient.execute(httpget);

                    status_code = httpResponse.getStatusLine().getStatusCode();

                    is = httpResponse.getEntity().getContent();

                    // The reader buffer is 8 characters. Each line gets "\n" appended, so the text
                    // ends in a newline, which JSONObject skips as whitespace.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            is, "UTF-8"), 8);

                    StringBuilder sb = new StringBuilder();


                    String line;

                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();

                    json = sb.toString();


                }

                catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                } finally {
                    closeQuietly(is);
                }
            }

            return json;

        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (origin.equalsIgnoreCase("login")) {
                String Email, Firstname, Lastname,
                        Salutation, Role;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Email = jsonObject.optString("Email");
                    Firstname = jsonObject.optString("Firstname");
                    Lastname = jsonObject.optString("Lastname");
                    Salutation = jsonObject.optString("Salutation");
                    Role = jsonObject.optString("Role");
                    StringTokenizer str = new StringTokenizer(Role, "\\");
                    String memberShip = "";

                    if (str.countTokens() > 1) {
                        String firstToken = str.nextToken();
                        // Same rule as in result: with two or more tokens, the first must have at
                        // least four characters, and those last four are cut off.
                        memberShip = firstToken.substring(0, firstToken.length() - 4);
                    }
                    String member = memberShip + " Member";

                    if (jsonObject.optBoolean("IssuesFlowEnabled")) {
                        Constants.setStringToSP(conActivity, "cdtesting", "true");
                    } else {
                        Constants.setStringToSP(conActivity, "cdtesting", "false");
                    }


                    Constants.setStringToSP(conActivity, "MEMBER_SHIP", member);
                    Constants.setStringToSP(conActivity, "LOGGED_EMAIL", Email);
                    Constants.setStringToSP(conActivity, "FIRST_NAME", Firstname);
                    Constants.setStringToSP(conActivity, "LAST_NAME", Lastname);
                    Constants.setStringToSP(conActivity, "SALUTATION", Salutation);


                    String url = "https://www.members.example/services/Misc/components";
                    String originType = "misc";
                    // Unlike the Retrofit chain, the components request here goes through
                    // VolleyGet, which sends Accept, Cookie and ApiVersion whatever flags are
                    // passed.
                    new VolleyGet(conActivity, false, true, false, url, originType, fromSync);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // do the download syncing on background...

                if (fromSync) {
                    BackgroundSync.doSync(conActivity, false);
                } else {
                    Intent intent1 = new Intent(conActivity, MainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("notification", "notification");
                    bundle.putString("title", "DynamicPlaylistUpdate");
                    bundle.putString("action", "refresh");
                    intent1.putExtras(bundle);

                    // Unlike result, this branch adds no FLAG_ACTIVITY_NEW_TASK, so conActivity
                    // must be able to start an activity directly.
                    conActivity.startActivity(intent1);
                }
            }

        }

    }


    /**
     * Volley login. The constructor sends the request at once; a 200 response stores the session
     * cookies and starts a VolleyGet of the profile.
     */
    public static class VolleyLogin {

        String response, userName, password, nonse;
        Context conActivity;
        DBHelper db;
        ProgressDialog progressDialog;
        boolean sync;

        public VolleyLogin(Context conActivity, String nonse, String userName, String password, boolean sync) {
            this.conActivity = conActivity;
            this.nonse = nonse;
            this.userName = userName;
            this.password = password;
            db = DBHelper.getInstance(conActivity);

            this.sync = sync;
            // Building an instance is enough to send the request; there is no separate start call.
            volley();
        }

        private void volley() {

            StringRequest strReq = new StringRequest(Request.Method.POST,
                    "https://www.members.example/services/account/login", new com.android.volley.Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    if (!response.equals(null)) {
                        Log.e("Your Array Response", "Length " + response.length());

                    } else {
                        Log.e("Your Array Response", "Data Null");
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("error is ", "" + error);

                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Only Accept and the API version are sent, with no session cookie, since the
                    // session is created by this call.
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Accept", "application/json");
                    headers.put("ApiVersion", "v1.3");
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() {
                    // Volley encodes getParams as a form body, so the credentials go as form
                    // fields here, not as the JSON body used by the other login paths.
                    Map<String, String> params = new HashMap<>();

                    params.put("Username", userName);
                    params.put("Password", password);

                    return params;
                }

                // Stores the session cookies from a successful login and loads the profile

                @Override
                protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {

                    // This runs on a Volley worker thread, so the database write and the follow-up
                    // VolleyGet start there. Cookies are read from allHeaders because the plain
                    // headers map keeps only one value per name, and each cookie arrives in its
                    // own Set-Cookie header.
                    if (response.statusCode == 200) {
                        String sessionID_name = "";
                        String Value_sessonID = "";

                        String analyticsName = "";
                        String analyticsValue = "";

                        String asp_name = "";
                        String asp_value = "";

                        for (Header header : response.allHeaders) {

                            if (!TextUtils.isEmpty(header.getName())) {
                                if (header.getName().equalsIgnoreCase("Set-Cookie")) {
                                    String temp = header.getValue();
                                    // tokens[0] is the text before the first "=", i.e. the cookie
                                    // name; the value is the text between the first "=" and the
                                    // first ";".
                                    String[] tokens = temp.split("=");

                                    Log.e("token", "token" + tokens[0]);

                                    if (!TextUtils.isEmpty(tokens[0])) {


                                        if (tokens[0].equalsIgnoreCase("ASP.NET_SessionId")) {

                                            // Example: "SC_ANALYTICS_GLOBAL_COOKIE=abc=1; path=/"
                                            // gives the name SC_ANALYTICS_GLOBAL_COOKIE and the
                                            // value "abc=1". A header with no ";" makes substring
                                            // throw.
                                            Value_sessonID = temp.substring(temp.indexOf("=") + 1, temp.indexOf(";"));
                                            sessionID_name = tokens[0];

                                        } else if (tokens[0].equalsIgnoreCase("SC_ANALYTICS_GLOBAL_COOKIE")) {
                                            analyticsValue = temp.substring(temp.indexOf("=") + 1, temp.indexOf(";"));
                                            analyticsName = tokens[0];
                                        } else if (tokens[0].equalsIgnoreCase(".ASPXAUTH_QA-CD")) {
                                            asp_value = temp.substring(temp.indexOf("=") + 1, temp.indexOf(";"));
                                            asp_name = tokens[0];
                                        } else if (tokens[0].equalsIgnoreCase(".ASPXAUTH_Prod-CD")) {
                                            asp_value = temp.substring(temp.indexOf("=") + 1, temp.indexOf(";"));
                                            asp_name = tokens[0];
                                        }
                                    }
                                }
                            }

                        }

                        db.SessionsInsert(sessionID_name, Value_sessonID, analyticsName, analyticsValue, asp_name, asp_value);

                        new VolleyGet(conActivity, true, true, true, "https://www.members.example/services/account/profile", "login", sync);
                    } else {
                        int code = response.statusCode;
                    }

                    // The base parser still builds the string response, so onResponse is called
                    // whatever the status was.
                    return super.parseNetworkResponse(response);
                }
            };

            // Uses the app-wide queue from MyApplication. The backoff multiplier of 1.0 below
            // keeps the retry's timeout at 30 seconds as well.
            RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();

            // 30 second timeout with a single retry
            strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));

            //Finally, add the request to the queue that causes it to be processed by the queue.
            requestQueue.add(strReq);
        }
    }

    /**
     * Volley GET with the stored session cookie. It keeps the HTTP status from the worker thread
     * and passes the body to result with its origin and sync flag. The constructor sends the
     * request at once.
     */
    public static class VolleyGet {

        String token, url, origin;
        Context conActivity;
        boolean header1, header2, header3;
        int status_code;
        private DBHelper db;
        ProgressDialog progressDialog;

        boolean fromSync;


        public VolleyGet(Context conActivity, boolean header1, boolean header2, boolean header3, String url, String origin, boolean fromSync) {
            this.conActivity = conActivity;
            this.url = url;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
            db = DBHelper.getInstance(conActivity);
            this.fromSync = fromSync;

            // With no stored session, result gets the text "Logout". For origin "login", parsing
            // it fails and only dismisses the progress dialog; for other origins, the sync or
            // activity start happens without any request.
            HashMap<String, String> sessionHashMap = db.getSessionValues();
            if (sessionHashMap == null) {

                UtilityFile.result("Logout", status_code, origin, conActivity, fromSync);

            } else {

                token = sessionHashMap.get("LDI_SESSION_NAME") + "=" + sessionHashMap.get("LDI_SESSION_ID") + ";" +
                        sessionHashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + sessionHashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" +
                        sessionHashMap.get("AUTH_LDI_PROD_ID_NAME") + "=" + sessionHashMap.get("AUTH_LDI_PROD_ID");
                call();
            }


        }

        private void call() {
            StringRequest strReq = new StringRequest(Request.Method.GET,
                    url, new com.android.volley.Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    // Volley calls onResponse on the main thread after parseNetworkResponse has
                    // set status_code, so the value passed here belongs to this response.
                    result(response, status_code, origin, conActivity, fromSync);

                    if (!response.equals(null)) {
                        Log.e("Your Array Response", "Length " + response.length());

                    } else {
                        Log.e("Your Array Response", "Data Null");
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("error is ", "" + error);

                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The same three headers are sent on every request, with the session string
                    // built in the constructor as the Cookie value.
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Accept", "application/json");

                    headers.put("Cookie", token);


                    headers.put("ApiVersion", "v1.3");
                    return headers;
                }


                // Keeps the status code of the response

                @Override
                protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {

                    // Runs on the worker thread before delivery, which is why the status is saved
                    // here; onResponse receives only the body.
                    status_code = response.statusCode;

                    return super.parseNetworkResponse(response);
                }
            };

            // Same queue as the login. The timeout is 60 seconds, and with backoff 1.0, the single
            // retry also waits 60 seconds.
            RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();

            // 60 second timeout with a single retry
            strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));

            //Finally, add the request to the queue that causes it to be processed by the queue.
            requestQueue.add(strReq);
        }


    }

    /*Retrofit Integration starts here*/

    private static void getRetrofitHeaders(List<String> stringList, Context context, boolean fromSync) {

        // Parses each Set-Cookie value from the Retrofit login into the three session fields,
        // stores them, and starts the profile request. An empty list stores six empty strings.
        // Each value must contain "=" and ";", as in "name=value; path=/". A value without ";"
        // makes substring throw, which ends the chain in the caller's catch.
        String sessionID_name = "";
        String Value_sessonID = "";

        String analyticsName = "";
        String analyticsValue = "";

        String asp_name = "";
        String asp_value = "";
        String temp;
        for (String session : stringList) {
            temp = session;
            String[] tokens = session.split("=");


            if (!TextUtils.isEmpty(tokens[0])) {


                if (tokens[0].equalsIgnoreCase("ASP.NET_SessionId")) {
                    Value_sessonID = temp.substring(temp.indexOf("=") + 1, temp.indexOf(";"));
                    sessionID_name = tokens[0];

                } else if (tokens[0].equalsIgnoreCase("SC_ANALYTICS_GLOBAL_COOKIE")) {
                    analyticsValue = temp.substring(temp.indexOf("=") + 1, temp.indexOf(";"));
                    analyticsName = tokens[0];
                } else if (tokens[0].equalsIgnoreCase(".ASPXAUTH_QA-CD")) {
                    asp_value = temp.substring(temp.indexOf("=") + 1, temp.indexOf(";"));
                    asp_name = tokens[0];
                } else if (tokens[0].equalsIgnoreCase(".ASPXAUTH_Prod-CD")) {
                    asp_value = temp.substring(temp.indexOf("=") + 1, temp.indexOf(";"));
                    asp_name = tokens[0];
                } else if (tokens[0].equalsIgnoreCase(".ASPXAUTH_Integ-CD")) {
                    asp_value = temp.substring(temp.indexOf("=") + 1, temp.indexOf(";"));
                    asp_name = tokens[0];
                }
            }

        }

        db = DBHelper.getInstance(context);
        // The insert has to come before getToken, which reads these values back to build the
        // cookie string for the next request.
        db.SessionsInsert(sessionID_name, Value_sessonID, analyticsName, analyticsValue, asp_name, asp_value);

        // The same context is passed as both context and conActivity, so the network check and
        // result use one object.
        login(context, getToken(context), "login", context, fromSync);
    }

    private static void newRetrofitVolley(Context context, String userName, String password, boolean fromSync) {

        // The body is JSON with only Username and Password; no Provider field is added on this
        // path.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Username", userName);
            jsonObject.put("Password", password);

        } catch (JSONException e) {
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        // Offline, the user sees a toast and nothing else happens; no progress dialog is opened.
        if (isNetworkAvailable(context)) {

            try {
                // The dialog is shown only for a live Activity; an application context skips it,
                // so disMissProgressBar calls later on do nothing.
                if (!isFinished(context)) {
                    showProgressBar(context);
                }

                // Retrofit enqueue runs the call in the background and delivers both callbacks on
                // the main thread.
                RetrofitInstance.getInstance().apiInterface.postLogin("v1.3", body).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                // values("set-cookie") matches the header name without regard to
                                // case and returns every Set-Cookie value in order. Any exception
                                // in parsing or storing is caught here and only printed.
                                getRetrofitHeaders(response.headers().values("set-cookie"), context, fromSync);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A non-2xx response, or one with no body, ends the chain; the error
                            // body is logged and the dialog closed.
                            disMissProgressBar();
                            try {
                                Log.d("responcer", response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        //Handle failure
                        disMissProgressBar();
                    }
                });
            } catch (Exception e) {
                disMissProgressBar();
            }

        } else {
            showOfflineToastMessage(context);
        }
    }

    /**
     * Sends the stored session string and API version to fetch the profile, then passes the body
     * to result with the given origin.
     */
    private static void login(Context context, String token, final String origin, final Context conActivity, boolean fromSync) {

        if (isNetworkAvailable(context)) {
            try {
                RetrofitInstance.getInstance().apiInterface
                        .login(token, "v1.3").enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                // string() reads and consumes the body, so it can be read only
                                // once. origin is "login" here, so result parses the profile and
                                // then calls miscComponent.
                                result(response.body().string(), response.raw().code(), origin, conActivity, fromSync);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }


                        } else {
                            disMissProgressBar();
                            try {
                                Log.d("responcer", response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        //Handle failure
                        disMissProgressBar();
                    }
                });
            } catch (Exception e) {
                disMissProgressBar();
            }

        } else {

            showOfflineToastMessage(context);
        }


    }

    /**
     * Last network step of the chain. result is called with origin "misc", which does not read the
     * body and goes straight to the sync or to MainActivity.
     */
    private static void miscComponent(Context context, String token, final String origin, boolean fromSync) {

        if (isNetworkAvailable(context)) {
            try {
                RetrofitInstance.getInstance().apiInterface
                        .miscComponent(token, "v1.3").enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                result(response.body().string(), response.raw().code(), origin, context, fromSync);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The dialog is closed only after result has run, so it stays up until
                            // the sync starts or MainActivity is launched.
                            disMissProgressBar();

                        } else {
                            disMissProgressBar();
                            try {
                                Log.d("responcer", response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        //Handle failure
                        disMissProgressBar();
                    }
                });
            } catch (Exception e) {
                disMissProgressBar();
            }

        } else {

            showOfflineToastMessage(context);
        }


    }

    /*Retrofit Integration ends here*/
}
