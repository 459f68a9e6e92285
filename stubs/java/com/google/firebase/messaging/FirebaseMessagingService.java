// Stand-in for the FCM client (firebase-messaging), which is not a dependency here: the service base
// class the app's push receiver extends. Nothing delivers messages; a caller invokes onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    /**
     * Returns no binder, unlike the real service, which hands back its own binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
