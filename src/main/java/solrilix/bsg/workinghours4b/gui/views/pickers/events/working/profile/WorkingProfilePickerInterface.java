/*
 * Narrows the working-event picker to working profiles. It adds a name, a profile accessor, a
 * lazily held notification picker and a boolean callback for the notifications switch, and
 * redeclares the inherited methods without change.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers.events.working.profile;

import callbacks.BooleanCallback;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import app.lazy.LazyViewHolder;

import solrilix.bsg.workinghours4b.gui.views.pickers.events.working.WorkingEventPickerInterface;

import org.joda.time.LocalDate;

import app.event2.BaseEvent;
import app.event2.WorkingProfile;

public interface WorkingProfilePickerInterface extends WorkingEventPickerInterface
{
	String getName();
	void setName(String name);

	WorkingProfile getProfile();
	LazyViewHolder getNotificationPicker();

	@Override
	void setPickerFragmentManager(FragmentManager fragmentManager);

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

	@Override
	LocalDate getDate();

	@Override
	void setDate(LocalDate date);

	void setOnNotificationsSwitchChanged(BooleanCallback listener);

	BooleanCallback getOnNotificationsSwitchChanged();

	final class DefaultImpls
	{
		/**
		 * Helper for implementations to call from getProfile. It returns the picker's current
		 * event cast to WorkingProfile when it is one. Otherwise it returns null, including when
		 * no event is set, because instanceof is false for null.
		 */
		public static WorkingProfile getProfile(WorkingProfilePickerInterface p)
		{
			BaseEvent event = p.getEvent();
			return event instanceof WorkingProfile ? (WorkingProfile) event : null;
		}
	}
}
