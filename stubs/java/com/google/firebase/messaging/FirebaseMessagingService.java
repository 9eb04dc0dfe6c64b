/* Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (cannot run here: no FCM
 * connection). A plain started Service: an intent with action NEW_TOKEN and extra "token" calls
 * onNewToken, any other intent is turned into a RemoteMessage from its extras and handed to
 * onMessageReceived. Both run on the thread that delivers onStartCommand. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base class for a service that receives push messages and token updates.
 */
public class FirebaseMessagingService extends Service {

    /** Action of the intent that hands a new registration token to the service. */
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    /** Extra that holds the new registration token. */
    public static final String EXTRA_TOKEN = "token";

    /** Called for each push message delivered to this service. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Called when a new registration token has been issued for this installation. */
    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                onNewToken(intent.getStringExtra(EXTRA_TOKEN));
            } else {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
