package providers;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * A picker that hands out the view it is built on, e.g. for a progress overlay while it saves.
 */
public interface PickerRootProvider {

    View getPickerRootView();

    RelativeLayout getPickerRelativeRootView();
}
