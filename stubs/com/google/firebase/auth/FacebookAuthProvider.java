// Stand-in for com.google.firebase.auth.FacebookAuthProvider (Firebase Authentication client): the
// local sign-in keeps the account under the token it is given.
package com.google.firebase.auth;

public class FacebookAuthProvider {

    private static final String PROVIDER_ID = "facebook.com";

    private FacebookAuthProvider() {
    }

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential(PROVIDER_ID, accessToken, null);
    }
}
