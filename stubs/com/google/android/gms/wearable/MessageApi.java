// Stand-in for Play services' Wearable API: a message to the local node is handed, through the
// main looper, to the app's WearableListenerService that the manifest declares for BIND_LISTENER.
package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class MessageApi {

    /**
     * Returns nothing here, unlike the library's PendingResult of a SendMessageResult, and
     * silently drops any message whose node is not the local one.
     */
    public void sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        if (!NodeApi.LOCAL_NODE_ID.equals(nodeId)) {
            return;
        }
        final Context context = client.getContext().getApplicationContext();
        final MessageEvent event = new MessageEvent(path, data);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(WearableListenerService.BIND_LISTENER_INTENT_ACTION)
                        .setPackage(context.getPackageName());
                for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
                    try {
                        WearableListenerService service = (WearableListenerService)
                                Class.forName(info.serviceInfo.name).newInstance();
                        service.deliver(context, event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        });
    }
}
