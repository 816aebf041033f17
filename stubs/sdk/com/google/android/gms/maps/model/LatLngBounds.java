// Stand-in for Google Maps' LatLngBounds: no Google/Facebook services here.
package com.google.android.gms.maps.model;

/**
 * Empty in this stub, while the Maps class holds southwest and northeast corners and has a Builder
 * and contains.
 */
public class LatLngBounds {
}
