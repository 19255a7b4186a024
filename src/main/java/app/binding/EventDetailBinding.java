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

import solrilix.bsg.workinghours4b.gui.views.IconColorView;
import solrilix.bsg.workinghours4b.gui.views.dateInterval.VerticalDateIntervalFieldView;
import solrilix.bsg.workinghours4b.gui.views.events.EventJobView;

/**
 * View binding for a layout whose root is a RelativeLayout.
 */
public final class EventDetailBinding implements ViewBinding {
    /**
     * Same instance bind received; getRoot hands out this reference, not a new view.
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
    public final IconColorView colorIcon;
    
    @NonNull
    public final TextView titleText;
    
    @NonNull
    public final TextView subtitleText;
    
    @NonNull
    public final TextView labelText;
    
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
     * Private, so instances come only from bind. That is where the non-null contract on every
     * field is enforced.
     */
    private EventDetailBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout row1,
            @NonNull LinearLayout row2, @NonNull LinearLayout row3, @NonNull
            LinearLayout row4, @NonNull LinearLayout row5, @NonNull LinearLayout row6,
            @NonNull ImageView icon1, @NonNull IconColorView colorIcon, @NonNull TextView
            titleText, @NonNull TextView subtitleText, @NonNull TextView labelText, @NonNull
            TextView dateText, @NonNull TextView timeText, @NonNull TextView valueText, @NonNull
            VerticalDateIntervalFieldView dateIntervalField, @NonNull EventJobView eventJobView) {
        this.rootView = rootView;
        this.row1 = row1;
        this.row2 = row2;
        this.row3 = row3;
        this.row4 = row4;
        this.row5 = row5;
        this.row6 = row6;
        this.icon1 = icon1;
        this.colorIcon = colorIcon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.labelText = labelText;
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
     * Passing attachToParent true with a null parent fails with NullPointerException at addView.
     */
    @NonNull
    public static EventDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach stays false so the returned view is the layout's own root, which bind casts to
        // RelativeLayout. With true, inflate would return parent instead.
        View root = inflater.inflate(2131493256, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The view is already attached when bind runs, so a missing child throws after parent has
        // gained the new view.
        return bind(root);
    }

    /**
     * A root that is not a RelativeLayout fails with ClassCastException, and only after all
     * sixteen lookups succeed.
     */
    @NonNull
    public static EventDetailBinding bind(@NonNull View rootView) {
        // Looks up every required child view; the first one missing is reported by its resource name.
        int id;
        // A break skips the constructor call and falls through to the throw, with id still set to
        // the failed lookup.
        missingId: {
            // The lookup order sets which view is reported when several are missing: only the
            // first one found absent is named.
            id = 2131296750;
            LinearLayout row1 = ViewBindings.findChildViewById(rootView, id);
            if (row1 == null) {
                break missingId;
            }

            id = 2131296754;
            LinearLayout row2 = ViewBindings.findChildViewById(rootView, id);
            if (row2 == null) {
                break missingId;
            }

            id = 2131296815;
            LinearLayout row3 = ViewBindings.findChildViewById(rootView, id);
            if (row3 == null) {
                break missingId;
            }

            id = 2131296830;
            LinearLayout row4 = ViewBindings.findChildViewById(rootView, id);
            if (row4 == null) {
                break missingId;
            }

            id = 2131296850;
            LinearLayout row5 = ViewBindings.findChildViewById(rootView, id);
            if (row5 == null) {
                break missingId;
            }

            id = 2131296900;
            LinearLayout row6 = ViewBindings.findChildViewById(rootView, id);
            if (row6 == null) {
                break missingId;
            }

            id = 2131297348;
            ImageView icon1 = ViewBindings.findChildViewById(rootView, id);
            if (icon1 == null) {
                break missingId;
            }

            id = 2131297272;
            IconColorView colorIcon = ViewBindings.findChildViewById(rootView, id);
            if (colorIcon == null) {
                break missingId;
            }

            id = 2131297511;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131297512;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = 2131297600;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = 2131297682;
            TextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = 2131297829;
            TextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            id = 2131297834;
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

            // All sixteen views exist at this point, so none of the constructor's arguments is
            // null.
            return new EventDetailBinding((RelativeLayout) rootView, row1, row2, row3, row4, row5,
                    row6, icon1, colorIcon, titleText, subtitleText, labelText, dateText, timeText,
                    valueText, dateIntervalField, eventJobView);
        }
        // The message carries the full resource name, so the failing view can be identified
        // without the numeric id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
