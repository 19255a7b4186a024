// Stand-in for com.google.firebase.auth.FirebaseAuthInvalidUserException (Firebase Authentication client).
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {
    FirebaseAuthInvalidUserException(String message) {
        super(message);
    }
}
