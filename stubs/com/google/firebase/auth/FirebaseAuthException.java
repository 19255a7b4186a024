// Stand-in for com.google.firebase.auth.FirebaseAuthException (Firebase Authentication client).
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {
    FirebaseAuthException(String message) {
        super(message);
    }
}
