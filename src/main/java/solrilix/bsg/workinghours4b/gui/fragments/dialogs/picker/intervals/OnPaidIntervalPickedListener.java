/*
 * Callback that receives one PaidInterval chosen in a picker.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.intervals;

import app.interval.PaidInterval;

public interface OnPaidIntervalPickedListener {
	public void onPaidIntervalPicked(PaidInterval interval);
}
