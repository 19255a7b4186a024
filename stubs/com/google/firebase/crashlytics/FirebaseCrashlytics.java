// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (Firebase crash reporting):
// nothing is sent anywhere; recorded exceptions go to the device log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "Recorded exception", throwable);
    }

    public void recordException(Throwable throwable, CustomKeysAndValues keysAndValues) {
        Log.w(TAG, "Recorded exception " + keysAndValues.values, throwable);
    }
}
