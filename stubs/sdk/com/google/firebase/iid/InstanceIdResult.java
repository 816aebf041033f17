// Stand-in for Firebase's InstanceIdResult: no Google/Facebook services here.
package com.google.firebase.iid;

/**
 * This stub has only getToken, while the Firebase interface also has getId.
 */
public interface InstanceIdResult {
    String getToken();
}
