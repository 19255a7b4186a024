/*
 * Callback that receives the changed end time as a Joda LocalTime.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers.listeners;

import org.joda.time.LocalTime;

public interface OnEndTimeChangedListener
{
    void onEndTimeChanged(LocalTime endTime);
}
