// Stand-in for Google Play services' GooglePlayServicesRepairableException: no Google/Facebook services here.
package com.google.android.gms.common;

/**
 * This stub extends Exception directly, while the Play services class extends
 * UserRecoverableException and carries a connection status code and an Intent.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
