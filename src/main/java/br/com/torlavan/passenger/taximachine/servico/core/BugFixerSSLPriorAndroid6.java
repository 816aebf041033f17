/*
 * Installs or updates the security provider through Google Play services, then builds a shared
 * SSLContext, preferring TLSv1.2 and falling back to TLSv1.1 and TLSv1, and creates an engine
 * whose enabled protocols exclude any name starting with "SSL". All state is static: once
 * initSuccess is set, later calls skip provider installation and context creation. needRestart
 * records whether the last call hit a Play services exception, and getNeedRestart reports it.
 */
package br.com.torlavan.passenger.taximachine.servico.core;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.util.CrashUtil;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

public class BugFixerSSLPriorAndroid6 {
    private static SSLContext sslContext;
    private static SSLEngine engine;

    /**
     * Set only after init succeeds; doFix returns it.
     */
    private static boolean initSuccess = false;
    private static boolean needRestart = false;

    private static final String TLS_V12 = "TLSv1.2";
    private static final String TLS_V11 = "TLSv1.1";
    private static final String TLS_V1 = "TLSv1";

    public static boolean doFix(Context context) {
        try {
            if (!initSuccess) {
                ProviderInstaller.installIfNeeded(context);
                try {
                    sslContext = SSLContext.getInstance(TLS_V12);
                } catch (NoSuchAlgorithmException e) {
                    try {
                        sslContext = SSLContext.getInstance(TLS_V11);
                    } catch (NoSuchAlgorithmException e1) {
                        try {
                            sslContext = SSLContext.getInstance(TLS_V1);
                        } catch (NoSuchAlgorithmException e2) {
                            //nenhum protocolo TLS disponivel
                        }
                    }
                }
            }
            // Runs on every call, even after an earlier success; null arguments make the context
            // use the default key managers, trust managers and random source.
            try {
                sslContext.init(null, null, null);
                initSuccess = true;
            } catch (KeyManagementException e) {
                //Se falha, não faz nada
            }
            ArrayList<String> names = new ArrayList<>();
            engine = sslContext.createSSLEngine();
            for(String protocol : engine.getEnabledProtocols()) {
                // For example, enabled {"SSLv3", "TLSv1", "TLSv1.2"} keeps only "TLSv1" and
                // "TLSv1.2".
                if (!protocol.startsWith("SSL")) {
                    names.add(protocol);
                }
            }
            String namesArray[] = names.toArray(new String[names.size()]);
            // Mantém habilitados apenas os protocolos que não são SSL.
            engine.setEnabledProtocols(namesArray);
            // Reached whenever the steps above raise no Play services exception, which clears a
            // flag left by an earlier failed call.
            needRestart = false;
        }
        catch (GooglePlayServicesRepairableException e) {
            // The issue can be fixed by prompting the user to install Google Play Services.
            needRestart = true;
            CrashUtil.logException(e);
        } catch(GooglePlayServicesNotAvailableException e) {
            // Sinaliza que o app precisa ser reiniciado
            needRestart = true;
            CrashUtil.logException(e);
        }
        // A Play services failure on a later call still returns true if an earlier call succeeded.
        return initSuccess;
    }

    public static boolean getNeedRestart() {
        return needRestart;
    }
}
