/*
 * Gives PeriodWidget the white minimal working-interval layout and this widget's own prefix
 * string.
 */
package solrilix.bsg.workinghours4b.widget;

import android.content.Context;

import solrilix.bsg.workinghours4b.R;

import app.widget.BaseWidget;
import app.widget.PeriodWidget;

public class MinimalWorkingIntervalWhiteWidget extends PeriodWidget {

    @Override
    public String getPrefix() {
        return "WorkingInterval_Minimal_Normal_White_Widget";
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_layout_working_interval_minimal_white;
    }

    /**
     * The same layout id that getLayoutId returns is passed here, so the update request is sent
     * for this widget class and its layout.
     */
    public static void requestUpdate(Context context) {
        BaseWidget.sendUpdateBroadcast(context, MinimalWorkingIntervalWhiteWidget.class, R.layout.widget_layout_working_interval_minimal_white);
    }
}
