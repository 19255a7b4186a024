/*
 * Gives PauseWidget the white partial interval layout and this widget's own prefix string.
 */
package solrilix.bsg.workinghours4b.widget;

import android.content.Context;

import solrilix.bsg.workinghours4b.R;

import app.widget.BaseWidget;
import app.widget.PauseWidget;

public class PartialWorkingIntervalWhiteWidget extends PauseWidget {

    @Override
    public int getLayoutId() {
        return R.layout.widget_layout_interval_partial_white;
    }

    @Override
    public String getPrefix() {
        return "WorkingInterval_Normal_Pause_Partial_White_Widget";
    }

    /**
     * The same layout id that getLayoutId returns is passed here, so the update request is sent
     * for this widget class and its layout.
     */
    public static void requestUpdate(Context context) {
        BaseWidget.sendUpdateBroadcast(context, PartialWorkingIntervalWhiteWidget.class, R.layout.widget_layout_interval_partial_white);
    }
}
