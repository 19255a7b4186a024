// Stand-in for com.google.firebase.auth.FirebaseAuthWeakPasswordException (Firebase Authentication client).
package com.google.firebase.auth;

public class FirebaseAuthWeakPasswordException extends FirebaseAuthInvalidCredentialsException {
    FirebaseAuthWeakPasswordException(String message) {
        super(message);
    }
}
