/*
 * Multi-select list preference that behaves like its base class except in setValues, which passes
 * the superclass a new HashSet filled from the given values instead of the caller's set. The four
 * constructors only forward their arguments to the matching superclass constructors.
 */
package solrilix.bsg.essenceguikit.preferences;

import android.content.Context;
import androidx.preference.MultiSelectListPreference;
import android.util.AttributeSet;

import java.util.HashSet;
import java.util.Set;

public class MultipleSelectListPreference extends MultiSelectListPreference {

    //region Constructors
    public MultipleSelectListPreference(Context context) {
        super(context);
    }

    public MultipleSelectListPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MultipleSelectListPreference(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
    }

    public MultipleSelectListPreference(Context context, AttributeSet attributeSet, int defaultStyle, int defaultTheme) {
        super(context, attributeSet, defaultStyle, defaultTheme);
    }
    //endregion

    //region Methods
    @Override
    public void setValues(Set<String> values) {
        // Stores a copy so the caller's set is never kept by the preference
        Set<String> set = new HashSet<>();
        // A null argument fails here with a NullPointerException from addAll. An empty set
        // produces an empty copy.
        set.addAll(values);
        super.setValues(set);
    }
    //endregion
}
