/*
 * List preference for choosing a currency. Each click rebuilds the entries from the locale's
 * default currency, a "custom" option and every currency in LocaleUtils.currencyLocales. Choosing
 * an entry saves its label under a separate key. Choosing "custom" also opens a text input, whose
 * result is cut to seven characters, saved to customCurrencyPreference and shown as the summary.
 * onAttached registers the change listener and restores the custom summary.
 */
package solrilix.bsg.essenceguikit.preferences;

import app.preferences.Preference2;
import app.text.StringUtils;
import app.helpers.LocaleUtils;

import solrilix.bsg.workinghours4b.R;

import app.ui.util.DialogHelper;
import app.ui.util.DialogHelper.DialogInputType;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;
import java.util.Set;

import kotlin.Unit;

public class CurrencyPreference extends ListPreference
{
    /**
     * Shared store for the user-typed currency symbol under key "pref_custom_currency", defaulting
     * to an empty string.
     */
    public static final Preference2 customCurrencyPreference =
            new Preference2("pref_custom_currency",
                    "", null);


    public CurrencyPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Clearing both button texts leaves the list dialog without OK or Cancel buttons.
        setPositiveButtonText(null);
        setNegativeButtonText(null);
    }

    /**
     * Returns Unit because it serves as the input dialog's callback. A null input changes nothing;
     * "EURO-DOLLAR" (11 characters) is saved and shown as "EURO-DO".
     */
    private Unit applyCustomSymbol(String value) {
        if(value != null)
        {
            if(value.length() > 7)
                value = value.substring(0, 7);

            customCurrencyPreference.save(value, getContext());

            setSummary(value);
        }
        return Unit.INSTANCE;
    }


    /**
     * The value must be one of the current entry values, because findIndexOfValue returns -1
     * otherwise and the array lookup would fail. The method returns true so the new value is
     * accepted and stored.
     */
    private boolean onCurrencyChosen(Preference preference, Object value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // Runs before the value is stored, so the entry is looked up from the new value.
        editor.putString(getContext().getString(R.string.currency_entry_key), getEntries()[findIndexOfValue((String) value)].toString());
        editor.apply();

        if("custom".equals(value)) {

            // Prefills the input with the symbol saved earlier, or an empty string the first time.
            String symbol = (String) customCurrencyPreference.load(getContext());

            // The last argument forwards the entered text to applyCustomSymbol, which truncates,
            // saves and updates the summary.
            DialogHelper.INSTANCE.showInputDialog(
                    getContext(),
                    getContext().getString(R.string.custom_currency),
                    null,
                    symbol,
                    DialogInputType.Text,
                    1,
                    (newSymbol) -> applyCustomSymbol((String) newSymbol)
            );
        }

        return true;
    }


    @Override
    public Preference.OnPreferenceChangeListener getOnPreferenceChangeListener() {
        return super.getOnPreferenceChangeListener();
    }

    @Override
    public void onAttached() {
        super.onAttached();

        // Only the custom choice overrides the summary; other values keep the summary as
        // configured.
        if("custom".equals(getValue())) {

            String symbol = (String) customCurrencyPreference.load(getContext());

            setSummary(symbol);
        }


        // Registered here, this listener replaces any change listener set on the preference before
        // attachment.
        setOnPreferenceChangeListener(this::onCurrencyChosen);
    }

    @Override
    protected void onClick()
    {
        // Entries are rebuilt before super.onClick opens the list, so it reflects the current
        // locale and known currencies.
        refreshValues();

        super.onClick();
    }

    /**
     * Rebuilds the entries: the default currency of the current locale, the custom symbol, then
     * every known currency.
     */
    public void refreshValues()
    {
        Currency currentCurrency;
        ArrayList<CharSequence> entries = new ArrayList<>();
        ArrayList<CharSequence> values = new ArrayList<>();

        String defaultCurrencyEntry = getContext().getString(R.string.default_currency);
        String customCurrencyEntry  = getContext().getString(R.string.custom_currency);
        String customCurrencyEntryValue = "custom";

        try
        {
            // Currency.getInstance throws for a locale without a supported country; that case
            // leaves no default entry.
            currentCurrency = Currency.getInstance(LocaleUtils.getCurrentLocale());
        }
        catch (Exception e)
        {
            currentCurrency = null;
            e.printStackTrace();
        }


        // With no locale currency, the list starts with the custom option.
        if(currentCurrency != null)
        {
            try
            {
                // For example, the result looks like "Default ( € ) " with the symbol taken in the
                // current locale.
                entries.add(defaultCurrencyEntry + " ( " + currentCurrency.getSymbol(LocaleUtils.getCurrentLocale()) + " ) ");
                // The stored value for this row is the label text itself, not a currency code.
                values.add(defaultCurrencyEntry);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // The custom option is always present, whatever happened above.
        entries.add(customCurrencyEntry);
        values.add(customCurrencyEntryValue);


        // The order of the rows below follows the key-set iteration order of that map.
        Set<Currency> currencies = (Set<Currency>) LocaleUtils.currencyLocales.keySet();

        for(Currency currency : currencies)
        {
            Locale locale = (Locale) LocaleUtils.currencyLocales.get(currency);

            // The name and symbol come from each currency's own locale, and the first letter is
            // capitalized.
            entries.add(StringUtils.capitalize(
                    currency.getDisplayName(locale) + " ( " + currency.getSymbol(locale) + " ) "));

            // Known currencies store their ISO code as the value.
            values.add(currency.getCurrencyCode());
        }

        // Both arrays are built in step, so each entry lines up with its value by index, which
        // onCurrencyChosen relies on.
        setEntries(entries.toArray(new CharSequence[entries.size()]));
        setEntryValues(values.toArray(new CharSequence[values.size()]));
    }
}
