// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging client):
// no push service can be reached here, so no token is ever issued.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }

    /** No token was issued, so there is none to delete. */
    public Task<Void> deleteToken() {
        return Tasks.forResult(null);
    }
}
