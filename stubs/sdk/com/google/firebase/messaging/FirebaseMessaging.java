// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: no Google/Facebook services here.
package com.google.firebase.messaging;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the subscribed topics in memory; no pushes come from them here.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topicos = new HashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * This method and unsubscribeFromTopic return nothing in this stub, while Firebase returns a
     * Task<Void> that completes when the change does.
     */
    public synchronized void subscribeToTopic(String topico) {
        topicos.add(topico);
    }

    public synchronized void unsubscribeFromTopic(String topico) {
        topicos.remove(topico);
    }
}
