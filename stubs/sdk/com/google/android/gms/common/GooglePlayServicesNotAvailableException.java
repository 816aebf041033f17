// Stand-in for Google Play services' GooglePlayServicesNotAvailableException: no Google/Facebook services here.
package com.google.android.gms.common;

/**
 * Unlike the Play services class, this stub has no errorCode and only the no-argument constructor.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
