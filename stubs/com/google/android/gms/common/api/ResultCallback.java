// Stand-in for Play services' Wearable API: receives a PendingResult on the main looper.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
