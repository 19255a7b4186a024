/*
 * Gives PauseWidget the default partial interval layout and this widget's own prefix string.
 */
package solrilix.bsg.workinghours4b.widget;

import android.content.Context;

import solrilix.bsg.workinghours4b.R;

import app.widget.BaseWidget;
import app.widget.PauseWidget;

public class PartialWorkingIntervalWidget extends PauseWidget {

    @Override
    public int getLayoutId() {
        return R.layout.widget_layout_interval_partial;
    }

    @Override
    public String getPrefix() {
        return "WorkingInterval_Normal_Pause_Partial_Widget";
    }

    /**
     * The same layout id that getLayoutId returns is passed here, so the update request is sent
     * for this widget class and its layout.
     */
    public static void requestUpdate(Context context) {
        BaseWidget.sendUpdateBroadcast(context, PartialWorkingIntervalWidget.class, R.layout.widget_layout_interval_partial);
    }
}
