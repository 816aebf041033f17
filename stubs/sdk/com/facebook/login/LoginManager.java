// Stand-in for the Facebook SDK's LoginManager: no Google/Facebook services here.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        // Only the token is cleared here. The SDK's logOut also clears the current Profile and
        // authentication token.
        AccessToken.setCurrentAccessToken(null);
    }
}
