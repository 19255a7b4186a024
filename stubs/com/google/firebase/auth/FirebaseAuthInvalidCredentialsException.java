// Stand-in for com.google.firebase.auth.FirebaseAuthInvalidCredentialsException (Firebase Authentication client).
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
    FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
