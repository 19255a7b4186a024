/*
 * Contract for a view that displays one event. Callers pass it the event and switch the
 * days-of-month, date-interval, job-details and note sections on or off. They also cap the note's
 * line count and read or set whether the note is expanded, and whether users may change that.
 */
package solrilix.bsg.workinghours4b.gui.views.events.working;

import android.view.View;

import app.event2.BaseEvent;

public interface WorkingEventViewInterface
{
	View getView();
	void setDaysOfMonthVisible(boolean visible);
	void setDateIntervalVisible(boolean visible);
	void setJobDetailsVisible(boolean visible);
	void setNoteVisible(boolean visible);
	void setEvent(BaseEvent event);
	void setNotesMaxLines(int maxLines);
	void setNoteExpandModifiable(boolean modifiable);
	boolean isNoteExpanded();
	void setNoteExpanded(boolean expanded);
}
