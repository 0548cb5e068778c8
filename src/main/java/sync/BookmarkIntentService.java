/*
 * Sends a lecture's playback position to the server as a bookmark, using an HTTP PUT from the
 * IntentService worker thread. startActionFoo packs the lecture id and position into an Intent,
 * and onHandleIntent unpacks them for the matching action and calls handleActionFoo. That method
 * converts the position to seconds, builds the JSON body and adds the stored session cookie and
 * API headers. The request is sent only when DBHelper holds session values, and the response
 * status is read but not used, so callers get no result.
 */
package sync;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import database.DBHelper;

import java.util.HashMap;

import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class BookmarkIntentService extends IntentService {
    /**
     * Only intents carrying this action are handled; onHandleIntent ignores all others.
     */
    private static final String ACTION_FOO = "sync.action.FOO";
    private static final String EXTRA_PARAM1 = "sync.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "sync.extra.PARAM2";
    private DBHelper db;

    public BookmarkIntentService() {
        super("BookmarkIntentService");
    }

    /**
     * Starts this service to perform action Foo with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionFoo(Context context, String lectureId, String songPosition) {
        Intent intent = new Intent(context, BookmarkIntentService.class);
        intent.setAction(ACTION_FOO);
        intent.putExtra(EXTRA_PARAM1, lectureId);
        intent.putExtra(EXTRA_PARAM2, songPosition);
        // IntentService queues intents and handles them one at a time on its worker thread, so
        // rapid calls are sent in order.
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_FOO.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                handleActionFoo(param1, param2);
            }
        }
    }

    /**
     * Handle action Foo in the provided background thread with the provided
     * parameters.
     */
    private void handleActionFoo(String param1, String param2) {
        BasicHttpParams httpParameters = new BasicHttpParams();
        int timeoutSocket = 30000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutSocket);
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        try {
            // The position must be a decimal integer string of milliseconds; null or non-numeric
            // text throws before any request is built, and the catch blocks absorb it.
            String songPosition = param2;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Lecture", param1);
            // Whole playback position in seconds, from the position given in milliseconds
            int bm_sec_temp = Integer.parseInt(songPosition) / 1000;
            jsonObject.put("Bookmark", bm_sec_temp);
            StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
            EasyHttpClient httpClient = new EasyHttpClient();
            HttpPut put = new HttpPut("https://www.lectures.example/services/library/bookmark");
            put.setParams(httpParameters);
            // The singleton is fetched with the service as its context on each handled intent.
            db = DBHelper.getInstance(this);
            HashMap<String, String> Session = db.getSessionValues();
            // Without stored session values nothing is sent and there is no retry.
            if (Session != null) {
                String LDI_SESSION_NAME = Session.get("LDI_SESSION_NAME");
                String LDI_SESSION_ID = Session.get("LDI_SESSION_ID");
                String ANALYTICS_LDI_GLOBAL_COOKIE_NAME = Session.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME");
                String ANALYTICS_LDI_GLOBAL_COOKIE = Session.get("ANALYTICS_LDI_GLOBAL_COOKIE");
                String LDI_PROD_ID_NAME = Session.get("AUTH_LDI_PROD_ID_NAME");
                String LDI_PROD_ID = Session.get("AUTH_LDI_PROD_ID");
                // Same name=value;name=value;name=value cookie format that AttemptHttpPost builds.
                String COOKIE = LDI_SESSION_NAME + "=" + LDI_SESSION_ID + ";" + ANALYTICS_LDI_GLOBAL_COOKIE_NAME + "=" + ANALYTICS_LDI_GLOBAL_COOKIE + ";" + LDI_PROD_ID_NAME + "=" + LDI_PROD_ID;
                put.setHeader("Content-Type", "application/json;charset=utf-8");
                put.addHeader("Cookie", COOKIE);
                put.addHeader("ApiVersion", "v1.3");
                put.setEntity(entity);
                // The status code is read and discarded; network and parse failures fall to the
                // catch blocks below.
                httpClient.execute(put).getStatusLine().getStatusCode();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
    }

}
