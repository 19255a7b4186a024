package logging

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Records a handled exception in the crash reports; a null one is ignored.
 */
object ExceptionLogger {
    fun log(exception: Throwable?) {
        if (exception != null) {
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
    }
}
