/*
 * Adds a flag to the single-day interval picker for an end time that falls on the following day.
 * Listeners can be added for changes to that check, and the other members are redeclared
 * unchanged.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers.interval;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

public interface DoubleDayIntervalPickerInterface extends SingleDayIntervalPickerInterface
{
	boolean isEndNextDayChecked();
	void setEndNextDayChecked(boolean checked);
	void addEndNextDayCheckChangeListener(CompoundButton.OnCheckedChangeListener listener);

	@Override
	boolean findErrors();
	@Override
	boolean isValid();
	@Override
	void clearErrors();

	@Override
	View getPickerRootView();

	@Override
	RelativeLayout getPickerRelativeRootView();
}
