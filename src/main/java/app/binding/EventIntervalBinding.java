/*
 * Binds seventeen child views of an inflated layout whose root is a RelativeLayout to typed final
 * fields, including an IntervalView from a separate view package. inflate builds the view tree and
 * passes its root to bind. bind looks up each child by resource id in declaration order, then
 * either constructs the binding or throws, naming the first missing id. Several ids are shared
 * with EventDetailBinding and EventJobBinding, so the same view appears under different field
 * names across these classes.
 */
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
     * Exposed only through getRoot, typed as RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;
    
    /**
     * The first child bind looks up, so a layout missing both this and a later view reports this
     * one.
     */
    @NonNull
    public final LinearLayout containerCategory;
    
    @NonNull
    public final LinearLayout containerContribute;
    
    /**
     * Same id as row1 in EventDetailBinding and EventJobBinding.
     */
    @NonNull
    public final LinearLayout row3;
    
    /**
     * Same id as row3 in EventDetailBinding.
     */
    @NonNull
    public final LinearLayout row4;
    
    /**
     * Same id as row4 in EventDetailBinding and row2 in EventJobBinding.
     */
    @NonNull
    public final LinearLayout row5;
    
    /**
     * Same id as row5 in EventDetailBinding and row3 in EventJobBinding.
     */
    @NonNull
    public final LinearLayout row6;
    
    @NonNull
    public final ImageView imgCategoryIcon;
    
    @NonNull
    public final ImageView icon2;
    
    /**
     * Uses the same id as imgViewIcon in the other two event bindings.
     */
    @NonNull
    public final IconColorView imgViewIcon;
    
    /**
     * The only field typed from the IntervalView package; bind checks it like every other child,
     * so a layout without it fails to bind.
     */
    @NonNull
    public final IntervalView intervalViewContribute;
    
    @NonNull
    public final TextView lblCategory;
    
    @NonNull
    public final TextView lblContribute;
    
    @NonNull
    public final TextView dateText;
    
    @NonNull
    public final TextView timeText;
    
    /**
     * Same id as lblNote in EventDetailBinding and EventJobBinding, as are the two view fields
     * below.
     */
    @NonNull
    public final TextView lblNote;
    
    @NonNull
    public final VerticalDateIntervalFieldView viewDateInterval;
    
    @NonNull
    public final EventJobView viewEventJob;

    /**
     * Reachable only from bind, which guarantees that every argument is non-null; nothing is
     * validated here.
     */
    private EventIntervalBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout containerCategory, @NonNull LinearLayout containerContribute,
            @NonNull LinearLayout row3, @NonNull LinearLayout row4, @NonNull LinearLayout row5,
            @NonNull LinearLayout row6, @NonNull ImageView imgCategoryIcon,
            @NonNull ImageView icon2, @NonNull IconColorView imgViewIcon,
            @NonNull IntervalView intervalViewContribute, @NonNull TextView lblCategory,
            @NonNull TextView lblContribute, @NonNull TextView dateText, @NonNull TextView timeText,
            @NonNull TextView lblNote, @NonNull VerticalDateIntervalFieldView viewDateInterval,
            @NonNull EventJobView viewEventJob) {
        this.rootView = rootView;
        this.containerCategory = containerCategory;
        this.containerContribute = containerContribute;
        this.row3 = row3;
        this.row4 = row4;
        this.row5 = row5;
        this.row6 = row6;
        this.imgCategoryIcon = imgCategoryIcon;
        this.icon2 = icon2;
        this.imgViewIcon = imgViewIcon;
        this.intervalViewContribute = intervalViewContribute;
        this.lblCategory = lblCategory;
        this.lblContribute = lblContribute;
        this.dateText = dateText;
        this.timeText = timeText;
        this.lblNote = lblNote;
        this.viewDateInterval = viewDateInterval;
        this.viewEventJob = viewEventJob;
    }

    /**
     * Hands back the root given to bind, without a new lookup.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Uses its own layout resource id but follows the same rule as the other bindings: parent is
     * passed for layout params, attaching is done by hand, and parent must be non-null when
     * attachToParent is true.
     */
    @NonNull
    public static EventIntervalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131493255, parent, false);
        if (attachToParent) {
            // The view is attached before bind checks its children, so a failed bind leaves it
            // added to parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EventIntervalBinding bind(@NonNull View rootView) {
        // Looks up every required child view; the first one missing is reported by its resource name.
        int id;
        // A break leaves id holding the id that failed; reaching the code after this block always
        // means one lookup returned null.
        missingId: {
            id = 2131296738;
            // findChildViewById yields null when it finds no view with the id; each such null ends
            // the lookups at once.
            LinearLayout containerCategory = ViewBindings.findChildViewById(rootView, id);
            if (containerCategory == null) {
                break missingId;
            }

            id = 2131296741;
            LinearLayout containerContribute = ViewBindings.findChildViewById(rootView, id);
            if (containerContribute == null) {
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
            ImageView imgCategoryIcon = ViewBindings.findChildViewById(rootView, id);
            if (imgCategoryIcon == null) {
                break missingId;
            }

            id = 2131297338;
            ImageView icon2 = ViewBindings.findChildViewById(rootView, id);
            if (icon2 == null) {
                break missingId;
            }

            id = 2131297272;
            IconColorView imgViewIcon = ViewBindings.findChildViewById(rootView, id);
            if (imgViewIcon == null) {
                break missingId;
            }

            id = 2131297385;
            IntervalView intervalViewContribute = ViewBindings.findChildViewById(rootView, id);
            if (intervalViewContribute == null) {
                break missingId;
            }

            id = 2131297465;
            TextView lblCategory = ViewBindings.findChildViewById(rootView, id);
            if (lblCategory == null) {
                break missingId;
            }

            id = 2131297470;
            TextView lblContribute = ViewBindings.findChildViewById(rootView, id);
            if (lblContribute == null) {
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
            TextView lblNote = ViewBindings.findChildViewById(rootView, id);
            if (lblNote == null) {
                break missingId;
            }

            id = 2131298529;
            VerticalDateIntervalFieldView viewDateInterval =
                ViewBindings.findChildViewById(rootView, id);
            if (viewDateInterval == null) {
                break missingId;
            }

            id = 2131298533;
            EventJobView viewEventJob = ViewBindings.findChildViewById(rootView, id);
            if (viewEventJob == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a RelativeLayout; this is
            // checked only after all seventeen children are found.
            return new EventIntervalBinding((RelativeLayout) rootView, containerCategory,
                    containerContribute, row3, row4, row5, row6, imgCategoryIcon, icon2,
                    imgViewIcon, intervalViewContribute, lblCategory, lblContribute, dateText,
                    timeText, lblNote, viewDateInterval, viewEventJob);
        }
        // Converts the failing id into its full resource name; if these resources do not know the
        // id, getResourceName throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
