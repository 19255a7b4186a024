package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solrilix.bsg.workingessence.gui.views.viewer.interval.IntervalView;
import solrilix.bsg.workinghours4b.gui.views.IconColorView;
import solrilix.bsg.workinghours4b.gui.views.dateInterval.VerticalDateIntervalFieldView;
import solrilix.bsg.workinghours4b.gui.views.events.EventJobView;

/**
 * View binding for a layout whose root is a RelativeLayout.
 */
public final class EventIntervalBinding implements ViewBinding {
    /**
     * The root that bind received, kept with its concrete RelativeLayout type so getRoot needs no
     * cast.
     */
    @NonNull
    private final RelativeLayout rootView;
    
    @NonNull
    public final LinearLayout row1;
    
    @NonNull
    public final LinearLayout row2;
    
    @NonNull
    public final LinearLayout row3;
    
    @NonNull
    public final LinearLayout row4;
    
    @NonNull
    public final LinearLayout row5;
    
    @NonNull
    public final LinearLayout row6;
    
    @NonNull
    public final ImageView icon1;
    
    @NonNull
    public final ImageView icon2;
    
    @NonNull
    public final IconColorView colorIcon;
    
    @NonNull
    public final IntervalView intervalView;
    
    @NonNull
    public final TextView titleText;
    
    @NonNull
    public final TextView subtitleText;
    
    @NonNull
    public final TextView dateText;
    
    @NonNull
    public final TextView timeText;
    
    @NonNull
    public final TextView valueText;
    
    @NonNull
    public final VerticalDateIntervalFieldView dateIntervalField;
    
    @NonNull
    public final EventJobView eventJobView;

    /**
     * Private, so bind is the only way to build one. bind passes only views it has checked for
     * null, so every public field is non-null for as long as the binding exists.
     */
    private EventIntervalBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout row1,
            @NonNull LinearLayout row2, @NonNull LinearLayout row3, @NonNull
            LinearLayout row4, @NonNull LinearLayout row5, @NonNull LinearLayout row6,
            @NonNull ImageView icon1, @NonNull ImageView icon2, @NonNull IconColorView colorIcon,
            @NonNull IntervalView intervalView, @NonNull TextView titleText, @NonNull TextView
            subtitleText, @NonNull TextView dateText, @NonNull TextView timeText, @NonNull
            TextView valueText, @NonNull VerticalDateIntervalFieldView dateIntervalField, @NonNull
            EventJobView eventJobView) {
        this.rootView = rootView;
        this.row1 = row1;
        this.row2 = row2;
        this.row3 = row3;
        this.row4 = row4;
        this.row5 = row5;
        this.row6 = row6;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.colorIcon = colorIcon;
        this.intervalView = intervalView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.dateText = dateText;
        this.timeText = timeText;
        this.valueText = valueText;
        this.dateIntervalField = dateIntervalField;
        this.eventJobView = eventJobView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * parent may be null only when attachToParent is false. Otherwise addView is called on null
     * and throws NullPointerException.
     */
    @NonNull
    public static EventIntervalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated with attach set to false. With true, LayoutInflater returns the parent
        // rather than the new top view, and bind would then search and cast the wrong view. parent
        // is still passed so the root's layout_ attributes become layout parameters suited to it.
        View root = inflater.inflate(2131493255, parent, false);
        if (attachToParent) {
            // Attaching by hand after inflation keeps root pointing at the layout's own top view.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the first absent id. Throws ClassCastException if
     * rootView is not a RelativeLayout, or if a found view is not of its field's type.
     */
    @NonNull
    public static EventIntervalBinding bind(@NonNull View rootView) {
        // Looks up every required child view; the first one missing is reported by its resource name.
        int id;
        // Each break leaves id holding the id of the lookup that failed, and the code after the
        // block builds the message from it.
        missingId: {
            // id is assigned before every lookup. If a lookup ran before its assignment, a failure
            // would report the previous view's name.
            id = 2131296738;
            // findChildViewById matches views below rootView, never rootView itself.
            LinearLayout row1 = ViewBindings.findChildViewById(rootView, id);
            if (row1 == null) {
                break missingId;
            }

            id = 2131296741;
            LinearLayout row2 = ViewBindings.findChildViewById(rootView, id);
            if (row2 == null) {
                break missingId;
            }

            id = 2131296750;
            LinearLayout row3 = ViewBindings.findChildViewById(rootView, id);
            if (row3 == null) {
                break missingId;
            }

            id = 2131296815;
            LinearLayout row4 = ViewBindings.findChildViewById(rootView, id);
            if (row4 == null) {
                break missingId;
            }

            id = 2131296830;
            LinearLayout row5 = ViewBindings.findChildViewById(rootView, id);
            if (row5 == null) {
                break missingId;
            }

            id = 2131296850;
            LinearLayout row6 = ViewBindings.findChildViewById(rootView, id);
            if (row6 == null) {
                break missingId;
            }

            id = 2131297336;
            ImageView icon1 = ViewBindings.findChildViewById(rootView, id);
            if (icon1 == null) {
                break missingId;
            }

            id = 2131297338;
            ImageView icon2 = ViewBindings.findChildViewById(rootView, id);
            if (icon2 == null) {
                break missingId;
            }

            id = 2131297272;
            IconColorView colorIcon = ViewBindings.findChildViewById(rootView, id);
            if (colorIcon == null) {
                break missingId;
            }

            id = 2131297385;
            IntervalView intervalView = ViewBindings.findChildViewById(rootView, id);
            if (intervalView == null) {
                break missingId;
            }

            id = 2131297465;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131297470;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = 2131297471;
            TextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = 2131297472;
            TextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            id = 2131297682;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            id = 2131298529;
            VerticalDateIntervalFieldView dateIntervalField = ViewBindings.findChildViewById(rootView, id);
            if (dateIntervalField == null) {
                break missingId;
            }

            id = 2131298533;
            EventJobView eventJobView = ViewBindings.findChildViewById(rootView, id);
            if (eventJobView == null) {
                break missingId;
            }

            // Reached only when all seventeen lookups returned a view.
            return new EventIntervalBinding((RelativeLayout) rootView, row1, row2, row3, row4,
                    row5, row6, icon1, icon2, colorIcon, intervalView, titleText, subtitleText,
                    dateText, timeText, valueText, dateIntervalField, eventJobView);
        }
        // getResourceName throws Resources.NotFoundException for an id these resources don't know,
        // and that exception replaces the message below.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
