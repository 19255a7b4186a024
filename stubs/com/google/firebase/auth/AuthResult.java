// Stand-in for com.google.firebase.auth.AuthResult (Firebase Authentication client).
package com.google.firebase.auth;

public class AuthResult {

    private final AuthCredential credential;

    AuthResult(AuthCredential credential) {
        this.credential = credential;
    }

    /** Only a provider's web sign-in hands back a credential; local sign-in has none. */
    public AuthCredential getCredential() {
        return credential;
    }
}
