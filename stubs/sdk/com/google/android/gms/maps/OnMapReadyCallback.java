// Stand-in for Google Maps' OnMapReadyCallback: no Google/Facebook services here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
