// Stand-in for Google Maps' SupportMapFragment: no Google/Facebook services here.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

/**
 * A fragment without a map view; it hands out a map object on the main thread, as the real one does
 * once its map is ready.
 */
public class SupportMapFragment extends Fragment {

    public SupportMapFragment() {
    }

    /**
     * This stub does not check that it is called on the main thread, which the Maps fragment
     * requires.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(new GoogleMap());
            }
        });
    }
}
