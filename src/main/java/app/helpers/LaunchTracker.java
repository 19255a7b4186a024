/*
 * Holds a static check of whether app.launch.LaunchTracker reports the current launch type as
 * NORMAL_LAUNCH.
 */
package app.helpers;

import android.content.Context;

public abstract class LaunchTracker {
    public static void logNormalLaunch(Context context) {
        if (app.launch.LaunchTracker.getLaunchType() == app.launch.LaunchTracker.LaunchType.NORMAL_LAUNCH) {
        }
    }
}
