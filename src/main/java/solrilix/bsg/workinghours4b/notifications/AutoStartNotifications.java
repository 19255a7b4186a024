package solrilix.bsg.workinghours4b.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.preferences2.BubbleManager;

import solrilix.bsg.workinghours4b.gui.services.BadgeBubble;

/**
 * Sets the alarms again and restores the badge bubble notification when it was active
 */
public class AutoStartNotifications extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Alarms are rescheduled on every broadcast; the bubble notification is shown before the
		// bubble state is reset.
		WorkingHoursAlarmScheduler.scheduleAlarms(context);
		if(BubbleManager.isActive(context)) {
			// Bubble is active then show notification again
			BadgeBubble.showNotification(context);
			BubbleManager.reset(context);
		}


	}

}
