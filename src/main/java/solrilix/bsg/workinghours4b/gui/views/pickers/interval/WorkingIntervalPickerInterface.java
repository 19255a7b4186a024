/*
 * Describes the picker for a whole working interval. It is built from a normal-hours paid picker
 * and lazily held early-entry and overtime pickers. It reads back and inserts a TimeInterval,
 * exposes the real start and end times with change dispatchers, and holds boolean callbacks for
 * the pause, early-entry, overtime and overtime-pause checks. It also reports how many days the
 * interval spans and acts as a picker root provider.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers.interval;

import app.events2.OneArgEventDispatcher;

import callbacks.BooleanCallback;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import pickers.PickerView;

import providers.PickerRootProvider;

import app.interval2.TimeInterval;

import app.lazy.LazyViewHolder;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public interface WorkingIntervalPickerInterface extends PickerView, PickerRootProvider
{
	/**
	 * Only the normal-hours picker comes back as a concrete picker type; the early-entry and
	 * overtime ones come back as LazyViewHolder.
	 */
	DoubleDayPaidIntervalPickerInterface getPickerNormalHours();
	LazyViewHolder getPickerEarlyEntryHours();
	LazyViewHolder getPickerOvertimeHours();

	void setPickerFragmentManager(FragmentManager fragmentManager);

	OneArgEventDispatcher<LocalTime> getOnRealStartChanged();
	OneArgEventDispatcher<LocalTime> getOnRealEndChanged();

	TimeInterval getInterval();
	void insertWorkingInterval(TimeInterval workingInterval);

	LocalTime getRealStart();
	LocalTime getRealEnd();

	BooleanCallback getOnPauseCheckChange();
	BooleanCallback getOnEarlyEntryCheckChange();
	BooleanCallback getOnOvertimeCheckChange();
	BooleanCallback getOnOvertimePauseCheckChange();

	void setOnPauseCheckChange(BooleanCallback listener);
	void setOnEarlyEntryCheckChange(BooleanCallback listener);
	void setOnOvertimeCheckChange(BooleanCallback listener);
	void setOnOvertimePauseCheckChange(BooleanCallback listener);

	@Override
	boolean findErrors();
	boolean isValid();
	void clearErrors();

	/**
	 * An int count of days, matching the two-day support of the normal-hours picker.
	 */
	int getDaysSpanInterval();

	@Override
	LocalDate getDate();

	@Override
	void setDate(LocalDate date);

	@Override
	View getPickerRootView();

	@Override
	RelativeLayout getPickerRelativeRootView();
}
