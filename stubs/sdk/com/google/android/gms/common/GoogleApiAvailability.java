// Stand-in for Google Play services' GoogleApiAvailability: no Google/Facebook services here.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;

/**
 * Nothing here depends on Play services on the device, so they always count as available.
 */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // SUCCESS is always returned whatever the device. Play services check the installed
        // version and can report it missing or outdated.
        return ConnectionResult.SUCCESS;
    }

    /**
     * This does nothing here. Play services would prompt the user to install or update them and
     * return a Task.
     */
    public void makeGooglePlayServicesAvailable(Activity activity) {
    }
}
