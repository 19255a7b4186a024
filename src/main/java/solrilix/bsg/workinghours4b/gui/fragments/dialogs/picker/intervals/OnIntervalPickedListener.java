/*
 * Callback contract through which a picker delivers a chosen Joda-Time interval.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.intervals;

import org.joda.time.ReadableInterval;

public interface OnIntervalPickedListener
{
    void onIntervalPickedListener(ReadableInterval interval);
}
