/*
 * Locale and currency helpers. It builds a currency-to-locale table once from the JVM's available
 * locales, looks up the device, current and saved locales, and switches the app locale. A saved
 * choice is either the default marker from resources or a language and country joined by an
 * underscore; getSavedLocale and applyLocale both parse that form. Failures while switching are
 * logged to Crashlytics and give false.
 */
package app.helpers;

import app.locale.LocaleManager;
import solrilix.bsg.workinghours4b.R;
import theme.ContextThemer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Currency;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

abstract public class LocaleUtils {
    public static final Locale polishLocale = new Locale("pl", "PL");

    /**
     * One locale for each currency, the first available locale whose country uses it, ordered by
     * currency code.
     */
    public static final Map<Currency, Locale> currencyLocales = buildCurrencyLocales();

    private static Map<Currency, Locale> buildCurrencyLocales() {
        // Currency is not Comparable, so the TreeMap needs this comparator. Ordering by code keeps
        // iteration alphabetical, for example EUR, then PLN, then USD.
        Map<Currency, Locale> map = new TreeMap<>((a, b) -> a.getCurrencyCode().compareTo(b.getCurrencyCode()));
        for (Locale locale : Locale.getAvailableLocales()) {
            // A locale without a country has no currency to look up, so it is skipped before
            // Currency.getInstance is called.
            if (locale.getCountry().isEmpty()) {
                continue;
            }
            try {
                Currency currency = Currency.getInstance(locale);
                // Only the first locale met for each currency is kept, so which locale represents
                // a shared currency such as EUR depends on the order getAvailableLocales returns.
                if (currency != null && !map.containsKey(currency)) {
                    map.put(currency, locale);
                }
            } catch (Exception e) {
                // A country code without an ISO 4217 currency is skipped.
            }
        }
        return map;
    }

    /**
     * The device's locale, not the one the app may have switched to.
     */
    public static Locale getDefaultLocale() {
        return LocaleManager.getDefaultLocale();
    }

    /**
     * The locale the app runs in now.
     */
    public static Locale getCurrentLocale() {
        return Locale.getDefault();
    }

    /**
     * The symbol as written in the currency's own locale, e.g. "zł" for PLN; the current locale
     * is used for a currency that has none.
     */
    public static String getCurrencySymbol(Currency currency) {
        Locale locale = currencyLocales.get(currency);
        return currency.getSymbol(locale != null ? locale : getCurrentLocale());
    }

    public static Locale getSavedLocale(Context base) {
        Locale savedLocale = null;
        SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(base);
        String savedLocaleStr = sh.getString("pref_app_language_list", "default");
        if (savedLocaleStr.equals(base.getString(R.string.pref_app_language_default))) {
            savedLocale = LocaleManager.getDefaultLocale();
        } else {
            String[] parts = savedLocaleStr.split("_");
            // Expects a language and a country joined by an underscore; for example, "pl_PL" gives
            // new Locale("pl", "PL"). A value without an underscore has no parts[1] and throws to
            // the caller.
            savedLocale = new Locale(parts[0], parts[1]);
        }

        return savedLocale;
    }

    public static boolean applyLocale(Activity target, String optLanguage) {
        boolean changed = false;
        try {
            boolean updated;
            if (optLanguage.equals(target.getString(R.string.pref_app_language_default))) {
                // The default marker is passed on as a null locale. The activity is recreated only
                // when LocaleManager reports a change.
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
                    // changed is still false at this point, so a string that cannot be parsed or
                    // applied reports no change.
                    return changed;
                }
            }
            // Reached only when nothing threw, so true means a locale was switched and recreate
            // was called.
            changed = updated;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // A failure outside the inner try, such as a null optLanguage, is logged here and also
            // yields false.
            e.printStackTrace();
        }

        return changed;
    }

    public static Context wrapContext(Context context) {
        return ContextThemer.wrap(context, getSavedLocale(context));
    }
}
