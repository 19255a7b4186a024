// Stand-in for com.google.firebase.auth.FirebaseAuthUserCollisionException (Firebase Authentication client).
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
