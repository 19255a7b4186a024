package app.helpers;

import app.R;
import app.locale.LocaleManager;
import app.theme.ContextThemer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

abstract public class LocaleUtils {
    /**
     * The default marker maps to LocaleManager's default locale. Any other stored value must look
     * like "fr_FR".
     */
    public static Locale getSavedLocale(Context base) {
        Locale savedLocale = null;
        SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(base);
        String savedLocaleStr = sh.getString("pref_app_language_list", "default");
        if (savedLocaleStr.equals(base.getString(R.string.pref_app_language_default))) {
            savedLocale = LocaleManager.getDefaultLocale();
        } else {
            // Needs at least two parts. "fr_FR" gives Locale("fr", "FR"), but "fr" throws
            // ArrayIndexOutOfBoundsException, which this method does not catch.
            String[] parts = savedLocaleStr.split("_");
            savedLocale = new Locale(parts[0], parts[1]);
        }

        return savedLocale;
    }

    /**
     * Returns true only when LocaleManager reports a change, and the activity is recreated only in
     * that case. Any exception, including a null optLanguage or a value without "_", is logged and
     * yields false.
     */
    public static boolean applyLocale(Activity target, String optLanguage) {
        boolean changed = false;
        try {
            boolean updated;
            if (optLanguage.equals(target.getString(R.string.pref_app_language_default))) {
                updated = LocaleManager.updateLocale(null, target.getBaseContext());
                if (updated) {
                    target.recreate();
                }
            } else {
                try {
                    String[] parts = optLanguage.split("_");
                    updated = LocaleManager.updateLocale(new Locale(parts[0], parts[1]), target.getBaseContext());
                    if (updated) {
                        target.recreate();
                    }
                } catch (Exception e2) {
                    FirebaseCrashlytics.getInstance().recordException(e2);
                    e2.printStackTrace();
                    // changed is still false at this point.
                    return changed;
                }
            }
            changed = updated;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        return changed;
    }

    public static Context wrapContext(Context context) {
        return ContextThemer.wrap(context, getSavedLocale(context));
    }
}
