// Stand-in for Google Play services' ProviderInstaller: no Google/Facebook services here.
package com.google.android.gms.security;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

/**
 * The platform's own security provider is used as it is, so there is nothing to install.
 */
public class ProviderInstaller {

    /**
     * This stub returns at once and never throws, while the Play services call can throw either
     * declared exception when Play services is missing, outdated or disabled.
     */
    public static void installIfNeeded(Context context)
            throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
    }
}
