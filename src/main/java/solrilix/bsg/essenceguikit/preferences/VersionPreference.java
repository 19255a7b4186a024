/*
 * Read-only preference whose summary shows the installed app's version name, looked up through the
 * package manager when it is constructed.
 */
package solrilix.bsg.essenceguikit.preferences;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.Preference;
import android.util.AttributeSet;

public class VersionPreference extends Preference {
    public VersionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        String version = null;
        PackageManager manager = context.getPackageManager();
        // A null manager leaves the summary null. Any lookup failure leaves it as "Not found".
        if(manager != null) {
            version = "Not found";
            try {
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                version = info.versionName;
            } catch (Exception ignored){}
        }
        setSummary(version);
    }
}
