// Stand-in for Play services' Wearable API: the base of the app's listener service, which the
// stand-in creates and calls for each message, as Play services binds it.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {
    public static final String BIND_LISTENER_INTENT_ACTION = "com.google.android.gms.wearable.BIND_LISTENER";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    void deliver(Context context, MessageEvent messageEvent) {
        attachBaseContext(context);
        onCreate();
        onMessageReceived(messageEvent);
        onDestroy();
    }
}
