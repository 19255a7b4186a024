package pickers;

import android.view.View;
import android.widget.RelativeLayout;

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
}
