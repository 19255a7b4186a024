package pickers;

import android.view.View;
import android.widget.RelativeLayout;

import org.joda.time.LocalDate;

/**
 * A view that a picker dialog shows and checks before it accepts the picked value.
 */
public interface PickerView {

    View getPickerRootView();

    /**
     * The layout a progress overlay is added to, or null when the picker has none.
     */
    RelativeLayout getPickerRelativeRootView();

    /**
     * Marks the invalid fields and returns true when any was found.
     */
    boolean findErrors();

    /**
     * True when the picked value can be accepted as it stands.
     */
    default boolean isValid() {
        return !findErrors();
    }

    /**
     * Removes the marks that findErrors set.
     */
    default void clearErrors() {
    }

    /**
     * The day the picked value belongs to, or null for a picker without one.
     */
    default LocalDate getDate() {
        return null;
    }

    default void setDate(LocalDate date) {
    }
}
