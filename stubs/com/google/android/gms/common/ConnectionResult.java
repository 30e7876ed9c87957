// Stand-in for Play services' Wearable API: this in-process data layer never fails to connect.
package com.google.android.gms.common;

/**
 * Outcome of a failed connection, handed to OnConnectionFailedListener.
 */
public class ConnectionResult {
}
