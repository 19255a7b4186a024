/*
 * Callback that receives the event a working-event picker dialog reports as picked.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.base;

import app.event2.BaseEvent;

public interface OnWorkingEventBasePickedListener
{
	void onWorkingEventBasePicked(BaseEvent result);
}
