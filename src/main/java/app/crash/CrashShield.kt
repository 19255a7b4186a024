/*
 * Records which objects had an error handled and, once enable() has been called, analyzes and
 * sends a report for each error before handing it to throwOnMainThread. Until enable() runs,
 * reportCrash does nothing, so isReported stays false for every object.
 */
package app.crash

import android.os.Handler
import android.os.Looper
import com.facebook.C_2
import java.util.Collections
import java.util.WeakHashMap
import reporting.ErrorAnalyzer
import reporting.ErrorReport

object CrashShield {
    /**
     * Weak keys let recorded objects be garbage-collected, and the set is only read by isReported.
     */
    private val reportedObjects: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap())

    // when true, handled errors are recorded and reported
    private var enabled = false

    @JvmStatic
    fun enable() {
        enabled = true
    }

    @JvmStatic
    fun reportCrash(e: Throwable?, objectRef: Any) {
        if (enabled) {
            // The object is recorded whether or not a report is sent below.
            reportedObjects.add(objectRef)
            if (C_2.p()) {
                ErrorAnalyzer.process(e)
                ErrorReport.Builder.build(e, ErrorReport.Type.CrashShield).send()
            }
            throwOnMainThread(e)
        }
    }

    // rethrowing on the main thread is switched off
    @JvmStatic
    fun isEnabled(): Boolean {
        return false
    }

    @JvmStatic
    fun isReported(objectRef: Any): Boolean {
        return reportedObjects.contains(objectRef)
    }

    @JvmStatic
    fun throwOnMainThread(e: Throwable?) {
        if (isEnabled()) {
            Handler(Looper.getMainLooper())
                .post { throw RuntimeException(e) }
        }
    }
}
