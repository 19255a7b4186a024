package app.launch;

import android.content.Context;
import android.content.SharedPreferences;

import app.preferences.CounterPreference;
import app.util2.PendingIntentFlags;

import java.text.DateFormat;
import java.util.Date;

// Detects how the app was launched: normally, after upgrade from an older version or after fresh installation
public abstract class LaunchTracker {

	//--------------------------------------[ MEMBERS ]---------------------------------------------

	private static boolean         initialized   = false;                         // Static flag preventing multiple initialization
	private static LaunchType      launchType    = LaunchType.NORMAL_LAUNCH;      // Computed launch type
	private static CounterPreference resumeCounter = null;             // Counter for onResume()



	//---------------------------------[ SUPPORT METHODS ]------------------------------------------

	// Detects how user has launched the app
	private static void updateLaunchState (Context context) {
		// Get saved version
		SharedPreferences appLaunchPreferences = context.getSharedPreferences("APP_LAUNCH_PREF", Context.MODE_PRIVATE);
		int lastVersion = appLaunchPreferences.getInt("TAG_APP_LAST_VERSION", -1);

		// Get current app version
		int version = PendingIntentFlags.getVersionCode(context);

		// Check version
		Date installationDate = null;
		// A version of 0 counts as a normal launch, but 0 is still stored as the last version, so
		// the next launch with a nonzero version reports FIRST_LAUNCH_AFTER_UPDATE.
		if (version != 0) {
			// -1 is the default when no version was ever saved, which marks the first launch after
			// installation.
			if (lastVersion == -1) {
				launchType = LaunchType.FIRST_LAUNCH_AFTER_INSTALLATION;
				installationDate = new Date();
            } else if (lastVersion != version) {
                launchType = LaunchType.FIRST_LAUNCH_AFTER_UPDATE;

                // Save version BEFORE upgrade
                SharedPreferences.Editor editor = appLaunchPreferences.edit();
                // Keeps the previous version, because it is overwritten by the current one further
                // down.
                editor.putInt("TAG_APP_VERSION_BEFORE_UPGRADE", lastVersion);
                editor.apply();
            } else
				launchType = LaunchType.NORMAL_LAUNCH;
        } else
			launchType = LaunchType.NORMAL_LAUNCH;

        // Save version NOW
        SharedPreferences.Editor editor = appLaunchPreferences.edit();
        editor.putInt("TAG_APP_LAST_VERSION", version);
        if (installationDate != null) {
			// Written only on the first launch after installation, as text in the default locale's
			// date-time format.
			editor.putString ("TAG_INSTALLED_DATE", DateFormat.getDateTimeInstance().format(installationDate));
		}
        editor.apply();
    }



	//--------------------------------------[ PUBLIC METHODS ]------------------------------------------

	// Gives launch counter
	public static int getLaunchCounter (Context context) {
		SharedPreferences appLaunchPreferences = context.getSharedPreferences("APP_LAUNCH_PREF", Context.MODE_PRIVATE);
		return appLaunchPreferences.getInt("TAG_APP_LAUNCH_COUNTER", 0);
	}

	// Gives counter for onResume(), created lazily
	public static CounterPreference getResumeCounter (Context context) {
		if (resumeCounter == null) {
			// The context from the first call is the one given to the counter; later contexts are
			// ignored.
			resumeCounter = new CounterPreference("TAG_APP_RESUME_COUNTER", context);
		}

		return resumeCounter;
	}

	// Gives user launch type
	public static LaunchType getLaunchType () {
		// Stays NORMAL_LAUNCH until trackLaunch has run.
		return launchType;
	}

	// Tracks app launch state
	public static void trackLaunch (Context context) {

		// The flag is static, so the counter rises and the launch type is computed only once per
		// process.
		if (isInitialized() == false) {
			// Increase and save launch counter
			int launchCounter = getLaunchCounter(context) + 1;
			saveLaunchCounter(context, launchCounter);


			// Set before the launch state is computed, so a failure there is not retried in this
			// process.
			markInitialized();

			// Detect how user has launched the app
			updateLaunchState (context);
		}
	}

	// Checks whether launch is tracked already
	public static boolean isInitialized () {
		return  initialized;
	}

	// Marks that launch is tracked already
	public static void markInitialized() {
		initialized = true;
	}

	// Saves launch counter
	public static void saveLaunchCounter(Context context, int launchCounter) {
		SharedPreferences appLaunchPreferences = context.getSharedPreferences("APP_LAUNCH_PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = appLaunchPreferences.edit();
		editor.putInt("TAG_APP_LAUNCH_COUNTER", launchCounter);
		editor.apply();
	}

	public enum LaunchType {
		NORMAL_LAUNCH,                          // Normal launch
		FIRST_LAUNCH_AFTER_UPDATE,              // 1st launch after upgrade from an older version
		FIRST_LAUNCH_AFTER_INSTALLATION         // 1st launch after fresh installation
	}

}
