// Stand-in for com.google.firebase.auth.EmailAuthProvider (Firebase Authentication client).
package com.google.firebase.auth;

/**
 * Wraps an e-mail and password as a "password" credential.
 */
public class EmailAuthProvider {

    static final String PROVIDER_ID = "password";

    private EmailAuthProvider() {
    }

    public static AuthCredential getCredential(String email, String password) {
        return new AuthCredential(PROVIDER_ID, email, password);
    }
}
