// Stand-in for Play services' Wearable API: names the API that a GoogleApiClient is built for.
package com.google.android.gms.common.api;

public final class Api {
}
