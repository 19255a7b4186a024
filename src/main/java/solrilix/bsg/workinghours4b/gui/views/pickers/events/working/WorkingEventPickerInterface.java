/*
 * Adds the event being edited to the working-interval picker contract. Callers read and write the
 * event, its date, its extras and its display options. They can also reach a lazily held
 * map-location view and set a boolean callback that reacts to the location switch. The validation,
 * root-view and fragment-manager methods come from the parent contracts and are redeclared here
 * without change.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers.events.working;

import callbacks.BooleanCallback;

import app.menu.options.WorkingEventOptions;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import app.lazy.LazyViewHolder;

import solrilix.bsg.workinghours4b.gui.views.pickers.interval.WorkingIntervalPickerInterface;

import org.joda.time.LocalDate;

import app.event.extras.EventExtras2;
import app.event2.BaseEvent;

public interface WorkingEventPickerInterface extends WorkingIntervalPickerInterface
{
	WorkingEventOptions getOptions();
	void setOptions(WorkingEventOptions options);

	@Override
	void setPickerFragmentManager(FragmentManager fragmentManager);

	BaseEvent getEvent();
	void setEvent(BaseEvent event);

	@Override
	LocalDate getDate();

	@Override
	void setDate(LocalDate date);

	EventExtras2 getEventExtras();
	void setEventExtras(EventExtras2 extras);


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

	LazyViewHolder getLazy_mapLocation();

	void setOnLocationSwitchChanged(BooleanCallback callback);
	BooleanCallback getOnLocationSwitchChanged();
}
