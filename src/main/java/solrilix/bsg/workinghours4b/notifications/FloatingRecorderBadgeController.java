/*
 * Handles broadcasts that carry a TAG_COMMAND extra and change the floating recorder state through
 * BadgeBubble and BubbleManager. A missing or unrecognised command does nothing. Any exception is
 * sent to Crashlytics instead of being thrown from the receiver.
 */
package solrilix.bsg.workinghours4b.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.preferences2.BubbleManager;

import solrilix.bsg.workinghours4b.gui.services.BadgeBubble;

public class FloatingRecorderBadgeController extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String tag_command = intent.getStringExtra("TAG_COMMAND");
			if (tag_command == null) {
				return;
			}

			switch (tag_command) {
				case "ACTION_STOP": {

					BadgeBubble.cancelNotification(context);
					BubbleManager.setRecording(context, false);
					BubbleManager.clearRecordingState(context);

					break;
				}
				case "ACTION_START_FROM_NOTIFICATION": {
					// Closes open system dialogs, such as the notification shade, before the
					// bubble state is reset and recording is marked as started.
					context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

					BubbleManager.reset(context);

					BubbleManager.setRecording(context, true);

					break;
				}
			}


		} catch (Exception ex) {
			FirebaseCrashlytics.getInstance().recordException(ex);
		}


	}
}
