// Stand-in for Google Maps' GoogleMap: no Google/Facebook services here.
package com.google.android.gms.maps;

/**
 * This stub has no methods, while the Maps GoogleMap has camera, marker and UI calls.
 */
public class GoogleMap {
}
