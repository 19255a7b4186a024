// Stand-in for the Facebook SDK's com.facebook.AccessToken (Facebook login is not on the class
// path here). No Facebook sign-in ever completes here, so no token is handed out.
package com.facebook;

public final class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
