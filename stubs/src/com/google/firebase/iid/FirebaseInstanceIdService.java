/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceIdService: the class was removed from
 * firebase-iid, and no version served here still has it. Own code, written from its subclass
 * (general_class/firebase/MyFirebaseInstanceIDService). Nothing in the served Firebase sends the
 * event any more; the service runs onTokenRefresh() when it is started with that action.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A started service that calls onTokenRefresh() for each INSTANCE_ID_EVENT it receives. */
public class FirebaseInstanceIdService extends Service {

    private static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    /** Called on the main thread when the instance ID token has changed. */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
