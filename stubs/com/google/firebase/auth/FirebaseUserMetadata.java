// Stand-in for com.google.firebase.auth.FirebaseUserMetadata (Firebase Authentication client).
package com.google.firebase.auth;

/**
 * No last-sign-in timestamp, unlike the library.
 */
public class FirebaseUserMetadata {

    private final long creationTimestamp;

    FirebaseUserMetadata(long creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    public long getCreationTimestamp() {
        return creationTimestamp;
    }
}
