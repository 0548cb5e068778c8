package util;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import commonutil.Constants;

import java.util.Map;

/**
 * Receives FCM pushes. Each message is stored in the notification table and posted as a system
 * notification (UtilityFile.sendNotification), counted, and announced with the local "push-event"
 * broadcast, on which MainActivity refreshes the bell badge. A new token is kept under
 * NORRADEX_FCM_TOKEN, the fallback MainActivity registers when the fresh token is empty.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Pushes received since the bell was last opened; MainActivity sets it back to 0 there.
     */
    public static int notificationCount = 0;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Constants.setStringToSP(getApplicationContext(), Constants.ANDROID_FCM_TOKEN, token);
    }

    /**
     * Title and body come from the notification payload when there is one, otherwise from the data
     * keys "title" and "body".
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        String title;
        String body;
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
        } else {
            Map<String, String> data = remoteMessage.getData();
            title = data.get("title");
            body = data.get("body");
        }

        UtilityFile.sendNotification(body, title, getApplicationContext());
        notificationCount++;

        Intent intent = new Intent("push-event");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
