/*
 * Holds typed references to sixteen child views of an inflated layout whose root is a
 * RelativeLayout, so callers read fields instead of looking views up by id. inflate turns the
 * layout resource into views and passes the root to bind. bind resolves each child by resource id
 * in a fixed order, then either builds the binding through the private constructor or throws,
 * naming the first id it could not find. Every field is final and set once, so a binding keeps the
 * views it was built from and never looks them up again.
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

import solrilix.bsg.workinghours4b.gui.views.IconColorView;
import solrilix.bsg.workinghours4b.gui.views.dateInterval.VerticalDateIntervalFieldView;
import solrilix.bsg.workinghours4b.gui.views.events.EventJobView;

/**
 * View binding for a layout whose root is a RelativeLayout.
 */
public final class EventDetailBinding implements ViewBinding {
    /**
     * Private and reached only through getRoot, which returns it already typed as RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;
    
    /**
     * Resolved from the same resource id that EventIntervalBinding binds as row3 and
     * EventJobBinding binds as row1, so one view can carry different field names across these
     * bindings.
     */
    @NonNull
    public final LinearLayout row1;
    
    @NonNull
    public final LinearLayout containerDuration;
    
    /**
     * Uses the id that EventIntervalBinding exposes as row4.
     */
    @NonNull
    public final LinearLayout row3;
    
    /**
     * Same id as row5 in EventIntervalBinding and row2 in EventJobBinding.
     */
    @NonNull
    public final LinearLayout row4;
    
    /**
     * Same id as row6 in EventIntervalBinding and row3 in EventJobBinding.
     */
    @NonNull
    public final LinearLayout row5;
    
    @NonNull
    public final LinearLayout containerTotal;
    
    @NonNull
    public final ImageView icon1;
    
    /**
     * Bound from the same id in all three event bindings, as are lblNote, viewDateInterval and
     * viewEventJob.
     */
    @NonNull
    public final IconColorView imgViewIcon;
    
    @NonNull
    public final TextView lblDurationHourlyCost;
    
    @NonNull
    public final TextView lblDurationPerDay;
    
    @NonNull
    public final TextView labelText;
    
    @NonNull
    public final TextView lblNote;
    
    @NonNull
    public final TextView lblTotalDurationValue;
    
    @NonNull
    public final TextView lblTotalEarningValue;
    
    @NonNull
    public final VerticalDateIntervalFieldView viewDateInterval;
    
    @NonNull
    public final EventJobView viewEventJob;

    /**
     * Private, so instances come only from bind, which has already checked that each argument is
     * non-null; the constructor itself only assigns and checks nothing.
     */
    private EventDetailBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout row1,
            @NonNull LinearLayout containerDuration, @NonNull LinearLayout row3,
            @NonNull LinearLayout row4, @NonNull LinearLayout row5,
            @NonNull LinearLayout containerTotal, @NonNull ImageView icon1,
            @NonNull IconColorView imgViewIcon, @NonNull TextView lblDurationHourlyCost,
            @NonNull TextView lblDurationPerDay, @NonNull TextView labelText,
            @NonNull TextView lblNote, @NonNull TextView lblTotalDurationValue,
            @NonNull TextView lblTotalEarningValue,
            @NonNull VerticalDateIntervalFieldView viewDateInterval,
            @NonNull EventJobView viewEventJob) {
        this.rootView = rootView;
        this.row1 = row1;
        this.containerDuration = containerDuration;
        this.row3 = row3;
        this.row4 = row4;
        this.row5 = row5;
        this.containerTotal = containerTotal;
        this.icon1 = icon1;
        this.imgViewIcon = imgViewIcon;
        this.lblDurationHourlyCost = lblDurationHourlyCost;
        this.lblDurationPerDay = lblDurationPerDay;
        this.labelText = labelText;
        this.lblNote = lblNote;
        this.lblTotalDurationValue = lblTotalDurationValue;
        this.lblTotalEarningValue = lblTotalEarningValue;
        this.viewDateInterval = viewDateInterval;
        this.viewEventJob = viewEventJob;
    }

    /**
     * Returns the root that bind received, after its cast, rather than doing a fresh lookup; after
     * inflate this is the newly inflated view, whether or not it was attached.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToParent forced to false and attaches by hand afterwards, so the
     * returned root is always the inflated layout and never the parent. parent is still passed so
     * that LayoutInflater can build the root's layout params from it. When attachToParent is true,
     * parent must be non-null because addView is called on it.
     */
    @NonNull
    public static EventDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131493256, parent, false);
        if (attachToParent) {
            // Attaching happens before bind runs, so a missing child still throws after the view
            // has already been added to parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EventDetailBinding bind(@NonNull View rootView) {
        // Looks up every required child view; the first one missing is reported by its resource name.
        int id;
        // Each failed lookup breaks out of this block while id still holds the id that failed, so
        // the code after the block runs only on failure; success returns from inside the block.
        missingId: {
            id = 2131296750;
            // findChildViewById returns null when it finds no view with this id, and the break
            // turns that null into the exception below rather than a null field.
            LinearLayout row1 = ViewBindings.findChildViewById(rootView, id);
            if (row1 == null) {
                break missingId;
            }

            id = 2131296754;
            LinearLayout containerDuration = ViewBindings.findChildViewById(rootView, id);
            if (containerDuration == null) {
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
            LinearLayout containerTotal = ViewBindings.findChildViewById(rootView, id);
            if (containerTotal == null) {
                break missingId;
            }

            id = 2131297348;
            ImageView icon1 = ViewBindings.findChildViewById(rootView, id);
            if (icon1 == null) {
                break missingId;
            }

            id = 2131297272;
            IconColorView imgViewIcon = ViewBindings.findChildViewById(rootView, id);
            if (imgViewIcon == null) {
                break missingId;
            }

            id = 2131297511;
            TextView lblDurationHourlyCost = ViewBindings.findChildViewById(rootView, id);
            if (lblDurationHourlyCost == null) {
                break missingId;
            }

            id = 2131297512;
            TextView lblDurationPerDay = ViewBindings.findChildViewById(rootView, id);
            if (lblDurationPerDay == null) {
                break missingId;
            }

            id = 2131297600;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = 2131297682;
            TextView lblNote = ViewBindings.findChildViewById(rootView, id);
            if (lblNote == null) {
                break missingId;
            }

            id = 2131297829;
            TextView lblTotalDurationValue = ViewBindings.findChildViewById(rootView, id);
            if (lblTotalDurationValue == null) {
                break missingId;
            }

            id = 2131297834;
            TextView lblTotalEarningValue = ViewBindings.findChildViewById(rootView, id);
            if (lblTotalEarningValue == null) {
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

            // The cast requires rootView to be a RelativeLayout; any other view type throws
            // ClassCastException here, and only after all sixteen children have been found.
            return new EventDetailBinding((RelativeLayout) rootView, row1, containerDuration, row3,
                    row4, row5, containerTotal, icon1, imgViewIcon, lblDurationHourlyCost,
                    lblDurationPerDay, labelText, lblNote, lblTotalDurationValue,
                    lblTotalEarningValue, viewDateInterval, viewEventJob);
        }
        // getResourceName turns the failing id into its package:type/entry name for the message;
        // it throws Resources.NotFoundException itself if these resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        // Missing views surface as a NullPointerException, so any handler for them has to catch
        // that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
