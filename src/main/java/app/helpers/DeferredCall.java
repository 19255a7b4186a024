/*
 * Wraps nine values and one TimeTransactionManager call as a Kotlin Function0, so the call can be
 * handed to any code that takes a no-argument callback. Nothing runs until invoke is called, and
 * invoking it again repeats the call with the same stored values.
 */
package app.helpers;

import android.content.Context;

import app.events4.BusinessEvent;
import app.localcache.LocalCache;

import kotlin.jvm.functions.Function0;

import org.joda.time.LocalDate;

/**
 * Captures the arguments of TimeTransactionManager.applyToCache so the call can run later.
 * Every invoke repeats it with the same values and returns its result.
 */
public final class DeferredCall implements Function0 {
    public final LocalCache source;
    public final Context context;
    public final long timeMillis;
    public final float ratio;
    public final BusinessEvent.BusinessEventType mode;
    public final String label;
    public final LocalDate date;
    public final boolean compact;
    public final boolean expanded;

    @Override
    public final Object invoke() {
        // Fields go out in declaration order, which is the argument order used here. The long and
        // the float, and the two booleans compact and expanded, must not be swapped.
        TimeTransactionManager.INSTANCE.applyToCache(this.source, this.context, this.timeMillis, this.ratio, this.mode, this.label, this.date, this.compact, this.expanded);
        // The result of applyToCache is not passed on; every invoke returns kotlin.Unit, Kotlin's
        // no-value result.
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Stores each argument reference once in a final field, with no copying, so every later invoke
     * sees these exact objects.
     */
    public DeferredCall(LocalCache source, Context context, long timeMillis, float ratio, BusinessEvent.BusinessEventType mode, String label, LocalDate date, boolean compact, boolean expanded) {
        this.source = source;
        this.context = context;
        this.timeMillis = timeMillis;
        this.ratio = ratio;
        this.mode = mode;
        this.label = label;
        this.date = date;
        this.compact = compact;
        this.expanded = expanded;
    }
}
