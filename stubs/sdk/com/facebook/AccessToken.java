// Stand-in for the Facebook SDK's AccessToken: no Google/Facebook services here.
package com.facebook;

/**
 * No Facebook sign-in exists here, so the current token stays null unless one is set.
 */
public class AccessToken {
    private static AccessToken atual;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return atual;
    }

    /**
     * Only a static field is set here. The SDK's setCurrentAccessToken also caches the token and
     * broadcasts the change.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        atual = accessToken;
    }

    public String getToken() {
        return token;
    }
}
