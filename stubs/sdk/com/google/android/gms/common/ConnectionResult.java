// Stand-in for Google Play services' ConnectionResult: no Google/Facebook services here.
package com.google.android.gms.common;

/**
 * Only SUCCESS is defined here, unlike Play services, which also define failure codes.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
