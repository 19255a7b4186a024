/*
 * Contract for a picker with a start time and an end time. Both times can be read, set directly,
 * combined with a date into DateTime values or an interval, and observed through dispatchers for
 * changes to either time. Either end can be locked against changes. Validation can find and clear
 * errors, or force an error onto the end time.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers.interval;

import app.events2.OneArgEventDispatcher;

import android.view.View;
import android.widget.RelativeLayout;

import pickers.PickerView;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.ReadableInterval;

public interface SingleDayIntervalPickerInterface extends PickerView
{
	LocalTime getStartTime();
	OneArgEventDispatcher<LocalTime> getStartTimeChanged();
	LocalTime getEndTime();
	OneArgEventDispatcher<LocalTime> getEndTimeChanged();
	/**
	 * Both take a date because the picked values are LocalTime only and carry no day.
	 */
	DateTime getStartTimeWithDate(LocalDate date);
	DateTime getEndTimeWithDate(LocalDate date);

	boolean isEndTime24();

	void setStartChangeable(boolean changeable);
	void setEndChangeable(boolean changeable);

	ReadableInterval getInterval(LocalDate date);

	void setStartTime(LocalTime time);
	void setEndTime(LocalTime time);
	void setIntervalTimes(ReadableInterval interval);

	/**
	 * These return a boolean, while the setters above return nothing.
	 */
	boolean putStartTime(LocalTime time);
	boolean putEndTime(LocalTime time);

	boolean isValid();
	@Override
	boolean findErrors();
	void clearErrors();

	void forceEndError();

	@Override
	View getPickerRootView();

	@Override
	RelativeLayout getPickerRelativeRootView();
}
