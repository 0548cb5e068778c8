package sync;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import database.DBHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.norradex.continuum.R;
import org.norradex.membership.activities.MainActivity;
import org.json.JSONObject;

import util.UtilityFile;

/**
 * Foreground service that downloads a playlist's lectures one at a time. Each DownloadTask starts
 * the next one, so only one download runs at any moment.
 */
public class DownloadService extends Service {

    private static final String TAG = DownloadService.class.getSimpleName();
    private static final String FOREGROUND_CHANNEL_ID = "foreground_channel_id";
    /**
     * 0 while idle or destroyed and 30 once a start intent arrives. It is static so other
     * components can read it through getState() without binding.
     */
    private static int sStateService = 0;
    private static String playlist = "";
    private HashMap<String, String> lectureAndUrls;
    /**
     * Holds the keys of lectureAndUrls, which are passed on as lecture ids, in HashMap iteration
     * order. Each intent fills it anew from the map.
     */
    ArrayList<String> urls = new ArrayList<>();
    /** The task downloading now; the close button cancels it. */
    private DownloadTask myTask;
    private NotificationManager mNotificationManager;
    private String dirPath;
    private String playlistid = "";

    public static int getState() {
        return sStateService;
    }

    public static String getPlaylist() {
        return playlist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate()");
        sStateService = 0;
        this.mNotificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
        dirPath = UtilityFile.getRootDirPath(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without an action there is nothing to do, so the service stops at once.
        if (intent == null || intent.getAction() == null) {
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        } else {
            // When the extra is absent, the map from an earlier start intent is kept.
            if (intent.getSerializableExtra("AUDIO_URLS") != null) {
                lectureAndUrls = (HashMap) intent.getSerializableExtra("AUDIO_URLS");
            }
            playlist = intent.getStringExtra("playlist");
            playlistid = intent.getStringExtra("playlistid");
            if (lectureAndUrls != null && lectureAndUrls.size() > 0) {
                urls.clear();
                for (String url : lectureAndUrls.keySet()) {
                    urls.add(url);
                }
            }
            switch (intent.getAction()) {
                case "music.action.start":
                    Log.i(TAG, "Received start Intent ");
                    sStateService = 30;
                    // The same id is later used with notify(), so each progress update replaces
                    // this notification instead of adding one. Counting starts at 1.
                    startForeground(8466503,
                            prepareNotification(1, urls.size()));
                    // Requires at least one url: on an empty list, urls.get(0) throws.
                    downloadFiles();
                    break;
                // Sent by the close button on the notification. The running task is cancelled,
                // so it records nothing more and starts no next one.
                case "music.action.stop":
                    Log.i(TAG, "Received Stop Intent");
                    if (myTask != null) {
                        myTask.cancel(false);
                    }
                    stopForeground(true);
                    stopSelf();
                    break;
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        sStateService = 0;
        super.onDestroy();
    }

    /**
     * Starts the chain at index 0. Each later task is started from downloadFileUrl after the
     * previous download ends.
     */
    private void downloadFiles() {
        myTask = new DownloadTask(urls.get(0), lectureAndUrls.get(urls.get(0)), 0);
        myTask.execute();
    }

    /**
     * Prepare and return the notification.
     *
     * @param count number of the lecture currently being downloaded
     * @param size  total number of lectures
     * @return the prepared notification
     */
    private Notification prepareNotification(int count, int size) {

        // Notification channels are only available in OREO and higher.
        // So, add a check on SDK version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && mNotificationManager.getNotificationChannel(FOREGROUND_CHANNEL_ID) == null) {

            /*
             * The user-visible name of the channel.
             * NOTE: We are adding a user-visible name for the channel because
             * NotificationChannels appear in the NotificationChannels
             * tab in the app info screen.
             */
            String name = getString(R.string.text_value_radio_notification);

            // The priority of the notification.
            int importance = NotificationManager.IMPORTANCE_HIGH;

            // Initializes NotificationChannel.
            NotificationChannel notificationChannel;
            notificationChannel = new NotificationChannel(FOREGROUND_CHANNEL_ID, name, importance);

            // Notifications posted to this channel play no sound.
            notificationChannel.setSound(null, null);
            // Sets whether notifications posted to this channel should vibrate.
            notificationChannel.enableVibration(false);
            // Adds the notification channel to the notification manager.
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction("music.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The close button sends "music.action.stop" back to this service.
        Intent exitIntent = new Intent(this, DownloadService.class);
        exitIntent.setAction("music.action.stop");
        PendingIntent exitPendingIntent = PendingIntent.getService(this, 0, exitIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.radio_notification);
        remoteViews.setOnClickPendingIntent(R.id.ui_notification_close_button, exitPendingIntent);

        // For example, "Downloading Grand Rounds...\n2/5" while the second of five lectures
        // downloads.
        String text = "Downloading " + playlist + "...\n" + count + "/" + size;
        remoteViews.setTextViewText(R.id.downloadText, text);

        NotificationCompat.Builder notificationBuilder;
        // Channel-based builder on OREO and higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(this, FOREGROUND_CHANNEL_ID);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
        }

        // setOnlyAlertOnce keeps the per-lecture updates from alerting again.
        notificationBuilder
                .setContent(remoteViews)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Show the full notification on the lock screen.
            notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }

        // Return the notification.
        return notificationBuilder.build();
    }

    private void downloadFile(String url, String letId, final int count, final int mBuffer) {
    }

    /**
     * Fetches a JSON descriptor with the session cookie, downloads the file at its "PrivateUrl",
     * records the path once the whole file is written, then starts the task for the next index.
     */
    public class DownloadTask extends AsyncTask<String, Void, String> {
        DBHelper db;
        String url;
        HttpParams httpParameters;
        int status_code;
        InputStream is = null;
        String jsons = "";
        boolean header1 = true;
        boolean header2 = true;
        boolean header3 = false;
        String letId;
        int index;

        /**
         * lectureId becomes the file name. downloadUrl is the descriptor endpoint, not the audio
         * file.
         */
        public DownloadTask(String lectureId, String downloadUrl, int i) {
            letId = lectureId;
            url = downloadUrl;
            index = i;
            db = DBHelper.getInstance(DownloadService.this);
        }

        @Override
        protected String doInBackground(String... strings) {
            httpParameters = new BasicHttpParams();
            // 30000 ms, so 30 seconds for both connecting and waiting on socket reads.
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            HashMap<String, String> map = db.getSessionValues();
            // Without stored session values, "Logout" is returned and no further task is started.
            if (map == null) {
                return "Logout";
            }
            // Session cookie for the request
            String cookie = map.get("LDI_SESSION_NAME") + "=" + map.get("LDI_SESSION_ID") + ";" +
                    map.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + map.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" +
                    map.get("AUTH_LDI_PROD_ID_NAME") + "=" + map.get("AUTH_LDI_PROD_ID");
            try {
                EasyHttpClient httpClient = new EasyHttpClient();
                HttpUriRequest httpRequest = new HttpGet(url);
                httpRequest.setParams(httpParameters);
                if (header1)
                    ((HttpGet) httpRequest).setHeader("Content-Type", "application/json;charset=utf-8");
                if (header2)
                    httpRequest.addHeader("Cookie", cookie);
                // header3 is false, so the ApiVersion header is not added.
                if (header3)
                    httpRequest.addHeader("ApiVersion", "v1.3");
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                status_code = httpResponse.getStatusLine().getStatusCode();
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                jsons = sb.toString();
                // The body must be a JSON object with "PrivateUrl". Otherwise the chain stops here.
                JSONObject object = new JSONObject(jsons);
                downloadFileUrl(object.getString("PrivateUrl"), letId);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // A failed descriptor request, or one without "PrivateUrl", ends the chain: the
                // service stops, as after the last lecture.
                stopForeground(true);
                stopSelf();
            } finally {
                UtilityFile.closeQuietly(is);
            }
            // Returns the raw body, or "" if the request failed, so s in onPostExecute is never
            // null.
            return jsons;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s.equalsIgnoreCase("Logout")) {
                return;
            }
            try {
                JSONObject object = new JSONObject(s);
                if (object.has("Message")) {
                    String msg = object.getString("Message");
                    if (msg.equalsIgnoreCase("Authorization has been denied for this request.")) {
                    }
                }
            } catch (Exception e) {

            }
        }

        private void downloadFileUrl(String privateUrl, String letId) {
            URL endpoint = null;
            InputStream inputStream = null;
            OutputStream outputStream = null;
            File file = null;
            boolean completed = false;
            try {
                endpoint = new URL(privateUrl);
                URLConnection connection = endpoint.openConnection();
                connection.connect();
                inputStream = new BufferedInputStream(connection.getInputStream());
                File sdcard = android.os.Environment.getExternalStorageDirectory();
                File dir = new File(sdcard.getAbsolutePath() + "/download/ca/");
                String packageName = DownloadService.this.getApplicationContext().getPackageName();
                // The target folder depends on the app's package name, so each app variant saves
                // into its own folder.
                if (packageName.equalsIgnoreCase("org.norradex.continuum")
                        || packageName.equalsIgnoreCase("org.norradex.continuum.qa")) {
                    dir = new File(sdcard.getAbsolutePath() + "/download/ca/");
                } else if (packageName.equalsIgnoreCase("org.norradex.membership")
                        || packageName.equalsIgnoreCase("org.norradex.membership.qa")) {
                    dir = new File(sdcard.getAbsolutePath() + "/download/norradex/");
                } else {
                    dir = new File(sdcard.getAbsolutePath() + "/download/accel/");
                }
                // mkdir creates only the last level. If it fails, opening the output stream
                // throws, and file stays null.
                if (!dir.exists() && !dir.mkdir()) {
                    Log.e(TAG, "Directory creation failed.");
                }
                File target = new File(dir, letId + ".mp3");
                // Canonical paths resolve "..": a letId of "../x" resolves outside dir and is
                // rejected. The separator appended in isInsideDir keeps a sibling such as "ca2"
                // from matching "ca".
                if (!isInsideDir(dir, target)) {
                    throw new IOException("Invalid lecture id: " + letId);
                }
                // Set only after the check, so a rejected id leaves file null.
                file = target;
                outputStream = new FileOutputStream(file.getPath());
                byte[] buffer = new byte[1024];
                int count = 0;
                while (!isCancelled() && (count = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, count);
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
                completed = true;
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            } catch (Exception e) {

            } finally {
                // Closes the streams even when copying throws partway.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ex) {
                    }
                }
                UtilityFile.closeQuietly(inputStream);
            }
            // A cancelled download records nothing and starts no next task; the close button has
            // stopped the service. When the URL, directory or id check failed, nothing is recorded,
            // no next task is started, and the service stops.
            if (isCancelled()) {
                return;
            }
            if (file == null) {
                stopForeground(true);
                stopSelf();
                return;
            }
            String result = file.getPath();
            // Inserting the file path of the audio file into the db, only when the whole file was
            // written; the next task starts either way.
            if (completed) {
                db.downloadInsert(letId, result);
            }
            // index is 0-based and the notification count is 1-based. For example, after index 0
            // of 3 it shows "2/3" and starts the task for index 1.
            if (index < urls.size() - 1) {
                mNotificationManager.notify(8466503,
                        prepareNotification(index + 1 + 1, urls.size()));
                myTask = new DownloadTask(urls.get(index + 1), lectureAndUrls.get(urls.get(index + 1)), index + 1);
                myTask.execute();
            } else {
                // Stopping the service
                stopForeground(true);
                stopSelf();
                // The playlist is marked downloaded once its last lecture's download has ended.
                db.playlistDownloadInsert(playlistid, "insert");
            }
        }

        private boolean isInsideDir(File dir, File target) throws IOException {
            String base = dir.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        }
    }
}
