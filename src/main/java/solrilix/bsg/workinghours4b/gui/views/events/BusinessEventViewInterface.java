/*
 * Gives callers access to the paid-indicator view of an event view.
 */
package solrilix.bsg.workinghours4b.gui.views.events;

import solrilix.bsg.workinghours4b.gui.views.PaidIndicatorView;

public interface BusinessEventViewInterface
{
	PaidIndicatorView getPaidIndicator();
}
