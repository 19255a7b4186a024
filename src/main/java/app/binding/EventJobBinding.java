/*
 * Gives typed access to nine child views of an inflated layout whose root is a RelativeLayout:
 * four rows, an icon, two text views and two custom event views. inflate creates the views and
 * calls bind, which resolves each child by id in order, then builds the binding or throws naming
 * the first missing id. The fields are final, so a binding stays tied to the views it was built
 * from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
public final class EventJobBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    
    /**
     * Same id as row1 in EventDetailBinding and row3 in EventIntervalBinding.
     */
    @NonNull
    public final LinearLayout row1;
    
    @NonNull
    public final LinearLayout row2;
    
    @NonNull
    public final LinearLayout row3;
    
    /**
     * Its id is not bound by either of the other event bindings.
     */
    @NonNull
    public final LinearLayout row4;
    
    /**
     * The same id is bound as imgViewIcon in all three event bindings.
     */
    @NonNull
    public final IconColorView imgViewIcon;
    
    @NonNull
    public final TextView lblNote;
    
    @NonNull
    public final TextView subtitleText;
    
    @NonNull
    public final VerticalDateIntervalFieldView viewDateInterval;
    
    @NonNull
    public final EventJobView viewEventJob;

    /**
     * Private; bind is the only caller and has already rejected null children.
     */
    private EventJobBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout row1,
            @NonNull LinearLayout row2, @NonNull LinearLayout row3, @NonNull
            LinearLayout row4, @NonNull IconColorView imgViewIcon, @NonNull TextView lblNote,
            @NonNull TextView subtitleText, @NonNull VerticalDateIntervalFieldView
            viewDateInterval, @NonNull EventJobView viewEventJob) {
        this.rootView = rootView;
        this.row1 = row1;
        this.row2 = row2;
        this.row3 = row3;
        this.row4 = row4;
        this.imgViewIcon = imgViewIcon;
        this.lblNote = lblNote;
        this.subtitleText = subtitleText;
        this.viewDateInterval = viewDateInterval;
        this.viewEventJob = viewEventJob;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Forces attachToParent to false inside LayoutInflater and calls addView itself, so the root
     * returned is the inflated layout; parent must be non-null if attachToParent is true.
     */
    @NonNull
    public static EventJobBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131493258, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EventJobBinding bind(@NonNull View rootView) {
        // Looks up every required child view; the first one missing is reported by its resource name.
        int id;
        // A break leaves the failing id in id for the error message; success returns from inside
        // this block.
        missingId: {
            id = 2131296750;
            LinearLayout row1 = ViewBindings.findChildViewById(rootView, id);
            if (row1 == null) {
                break missingId;
            }

            id = 2131296830;
            LinearLayout row2 = ViewBindings.findChildViewById(rootView, id);
            if (row2 == null) {
                break missingId;
            }

            id = 2131296850;
            LinearLayout row3 = ViewBindings.findChildViewById(rootView, id);
            if (row3 == null) {
                break missingId;
            }

            id = 2131296879;
            LinearLayout row4 = ViewBindings.findChildViewById(rootView, id);
            if (row4 == null) {
                break missingId;
            }

            id = 2131297272;
            IconColorView imgViewIcon = ViewBindings.findChildViewById(rootView, id);
            if (imgViewIcon == null) {
                break missingId;
            }

            id = 2131297682;
            TextView lblNote = ViewBindings.findChildViewById(rootView, id);
            if (lblNote == null) {
                break missingId;
            }

            id = 2131297803;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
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

            // Throws ClassCastException if rootView is not a RelativeLayout, after all nine
            // children are found.
            return new EventJobBinding((RelativeLayout) rootView, row1, row2, row3, row4,
                    imgViewIcon, lblNote, subtitleText, viewDateInterval, viewEventJob);
        }
        // Turns the failing id into its resource name; getResourceName itself throws
        // Resources.NotFoundException for an id these resources do not know.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
