// Stand-in for Firebase Analytics: no Google/Facebook services here.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the logged events in memory and writes them to the log instead of sending them.
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final List<Pair<String, Bundle>> eventos = new ArrayList<>();

    /**
     * This stub ignores the context, while Firebase uses it to reach the app's Firebase setup.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void logEvent(String nome, Bundle parametros) {
        eventos.add(new Pair<>(nome, parametros == null ? null : new Bundle(parametros)));
        Log.d("FirebaseAnalytics", nome + " " + parametros);
    }
}
