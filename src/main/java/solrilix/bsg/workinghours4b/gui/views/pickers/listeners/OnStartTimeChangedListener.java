/*
 * Callback that receives the changed start time as a Joda LocalTime.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers.listeners;

import org.joda.time.LocalTime;

public interface OnStartTimeChangedListener
{
    void onStartTimeChanged(LocalTime startTime);
}
