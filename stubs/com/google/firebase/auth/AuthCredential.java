// Stand-in for com.google.firebase.auth.AuthCredential (Firebase Authentication client): what the
// local sign-in checks: a provider, the account's id with it (e-mail or token), and a password.
package com.google.firebase.auth;

public class AuthCredential {

    final String provider;
    final String id;
    final String secret;

    AuthCredential(String provider, String id, String secret) {
        this.provider = provider;
        this.id = id;
        this.secret = secret;
    }
}
