/*
 * Binds twenty-four child views of an inflated layout whose root is a ConstraintLayout: three
 * barriers, two images, sixteen text labels, a table, a footer text and a frame. Callers can
 * inflate with or without a parent; both paths end in bind. bind resolves each child by resource
 * id in a fixed order, then either calls the private constructor or throws, naming the first id it
 * could not find. Every child is required, including the barriers, which are layout helpers and
 * draw nothing themselves.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for a layout whose root is a ConstraintLayout.
 */
public final class SummaryTableBinding implements ViewBinding {
    /**
     * Typed as ConstraintLayout and returned only through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;
    
    /**
     * Barrier is a ConstraintLayout helper; it is bound like any visible child, so a layout
     * without it fails in bind.
     */
    @NonNull
    public final Barrier barrierTop;
    
    @NonNull
    public final Barrier barrierMiddle;
    
    @NonNull
    public final Barrier barrierBottom;
    
    /**
     * Looked up before any of the text labels, so a missing image is reported ahead of a missing
     * label.
     */
    @NonNull
    public final ImageView imageView1;
    
    @NonNull
    public final ImageView imageView2;
    
    /**
     * The number in each labelText name follows the order in which bind looks the labels up.
     */
    @NonNull
    public final TextView labelText1;
    
    @NonNull
    public final TextView labelText2;
    
    @NonNull
    public final TextView labelText3;
    
    @NonNull
    public final TextView labelText4;
    
    @NonNull
    public final TextView labelText5;
    
    @NonNull
    public final TextView labelText6;
    
    @NonNull
    public final TextView labelText7;
    
    @NonNull
    public final TextView labelText8;
    
    @NonNull
    public final TextView labelText9;
    
    @NonNull
    public final TextView labelText10;
    
    @NonNull
    public final TextView labelText11;
    
    @NonNull
    public final TextView labelText12;
    
    @NonNull
    public final TextView labelText13;
    
    @NonNull
    public final TextView labelText14;
    
    @NonNull
    public final TextView labelText15;
    
    @NonNull
    public final TextView labelText16;
    
    /**
     * The TableLayout itself is bound; nothing here binds its rows, so they have to be reached
     * through this view.
     */
    @NonNull
    public final TableLayout table;
    
    @NonNull
    public final TextView footerText;
    
    /**
     * The last child bind checks; it is found only if all twenty-three earlier lookups succeeded.
     */
    @NonNull
    public final FrameLayout frame;

    /**
     * Private; only bind calls it, after checking that every argument is non-null, so no argument
     * here arrives null.
     */
    private SummaryTableBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrierTop,
            @NonNull Barrier barrierMiddle, @NonNull Barrier barrierBottom, @NonNull
            ImageView imageView1, @NonNull ImageView imageView2, @NonNull TextView labelText1,
            @NonNull TextView labelText2, @NonNull TextView labelText3, @NonNull TextView
            labelText4, @NonNull TextView labelText5, @NonNull TextView labelText6, @NonNull
            TextView labelText7, @NonNull TextView labelText8, @NonNull TextView labelText9,
            @NonNull TextView labelText10, @NonNull TextView labelText11, TextView labelText12,
            TextView labelText13, TextView labelText14, TextView labelText15, TextView labelText16,
            @NonNull TableLayout table, @NonNull TextView footerText, @NonNull
            FrameLayout frame) {
        this.rootView = rootView;
        this.barrierTop = barrierTop;
        this.barrierMiddle = barrierMiddle;
        this.barrierBottom = barrierBottom;
        this.imageView1 = imageView1;
        this.imageView2 = imageView2;
        this.labelText1 = labelText1;
        this.labelText2 = labelText2;
        this.labelText3 = labelText3;
        this.labelText4 = labelText4;
        this.labelText5 = labelText5;
        this.labelText6 = labelText6;
        this.labelText7 = labelText7;
        this.labelText8 = labelText8;
        this.labelText9 = labelText9;
        this.labelText10 = labelText10;
        this.labelText11 = labelText11;
        this.labelText12 = labelText12;
        this.labelText13 = labelText13;
        this.labelText14 = labelText14;
        this.labelText15 = labelText15;
        this.labelText16 = labelText16;
        this.table = table;
        this.footerText = footerText;
        this.frame = frame;
    }

    /**
     * Returns the root passed to bind, without a new lookup.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes no parent, so LayoutInflater builds no layout params from a parent; with
     * attachToParent false the addView branch is never taken, so the null parent is never
     * dereferenced.
     */
    @NonNull
    public static SummaryTableBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Forces attachToParent to false inside LayoutInflater and attaches by hand, so the returned
     * root is always the inflated layout. When attachToParent is true, parent must be non-null
     * because addView is called on it.
     */
    @NonNull
    public static SummaryTableBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131493257, parent, false);
        if (attachToParent) {
            // Attaching comes before bind, so a layout that fails to bind has still been added to
            // parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SummaryTableBinding bind(@NonNull View rootView) {
        // Looks up every required child view; the first one missing is reported by its resource name.
        int id;
        // Each failed lookup breaks here with id holding the id that failed; the statements after
        // the block run only on failure.
        missingId: {
            id = 2131296438;
            // findChildViewById returns null when it finds no view with this id; that null is what
            // triggers the break.
            Barrier barrierTop = ViewBindings.findChildViewById(rootView, id);
            if (barrierTop == null) {
                break missingId;
            }

            id = 2131296439;
            Barrier barrierMiddle = ViewBindings.findChildViewById(rootView, id);
            if (barrierMiddle == null) {
                break missingId;
            }

            id = 2131296440;
            Barrier barrierBottom = ViewBindings.findChildViewById(rootView, id);
            if (barrierBottom == null) {
                break missingId;
            }

            id = 2131297352;
            ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
            if (imageView1 == null) {
                break missingId;
            }

            id = 2131297356;
            ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
            if (imageView2 == null) {
                break missingId;
            }

            id = 2131297448;
            TextView labelText1 = ViewBindings.findChildViewById(rootView, id);
            if (labelText1 == null) {
                break missingId;
            }

            id = 2131297478;
            TextView labelText2 = ViewBindings.findChildViewById(rootView, id);
            if (labelText2 == null) {
                break missingId;
            }

            id = 2131297481;
            TextView labelText3 = ViewBindings.findChildViewById(rootView, id);
            if (labelText3 == null) {
                break missingId;
            }

            id = 2131297570;
            TextView labelText4 = ViewBindings.findChildViewById(rootView, id);
            if (labelText4 == null) {
                break missingId;
            }

            id = 2131297580;
            TextView labelText5 = ViewBindings.findChildViewById(rootView, id);
            if (labelText5 == null) {
                break missingId;
            }

            id = 2131297615;
            TextView labelText6 = ViewBindings.findChildViewById(rootView, id);
            if (labelText6 == null) {
                break missingId;
            }

            id = 2131297625;
            TextView labelText7 = ViewBindings.findChildViewById(rootView, id);
            if (labelText7 == null) {
                break missingId;
            }

            id = 2131297626;
            TextView labelText8 = ViewBindings.findChildViewById(rootView, id);
            if (labelText8 == null) {
                break missingId;
            }

            id = 2131297633;
            TextView labelText9 = ViewBindings.findChildViewById(rootView, id);
            if (labelText9 == null) {
                break missingId;
            }

            id = 2131297634;
            TextView labelText10 = ViewBindings.findChildViewById(rootView, id);
            if (labelText10 == null) {
                break missingId;
            }

            id = 2131297644;
            TextView labelText11 = ViewBindings.findChildViewById(rootView, id);
            if (labelText11 == null) {
                break missingId;
            }

            id = 2131297646;
            TextView labelText12 = ViewBindings.findChildViewById(rootView, id);
            if (labelText12 == null) {
                break missingId;
            }

            id = 2131297667;
            TextView labelText13 = ViewBindings.findChildViewById(rootView, id);
            if (labelText13 == null) {
                break missingId;
            }

            id = 2131297687;
            TextView labelText14 = ViewBindings.findChildViewById(rootView, id);
            if (labelText14 == null) {
                break missingId;
            }

            id = 2131297688;
            TextView labelText15 = ViewBindings.findChildViewById(rootView, id);
            if (labelText15 == null) {
                break missingId;
            }

            id = 2131297719;
            TextView labelText16 = ViewBindings.findChildViewById(rootView, id);
            if (labelText16 == null) {
                break missingId;
            }

            // Bound as a plain child like the labels; it has to be found by id under the root for
            // binding to succeed.
            id = 2131298345;
            TableLayout table = ViewBindings.findChildViewById(rootView, id);
            if (table == null) {
                break missingId;
            }

            id = 2131298386;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            id = 2131298462;
            FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            // The cast requires rootView to be a ConstraintLayout; any other type throws
            // ClassCastException here, and only after all twenty-four children are found.
            return new SummaryTableBinding((ConstraintLayout) rootView, barrierTop, barrierMiddle,
                    barrierBottom, imageView1, imageView2, labelText1, labelText2, labelText3,
                    labelText4, labelText5, labelText6, labelText7, labelText8, labelText9,
                    labelText10, labelText11, labelText12, labelText13, labelText14, labelText15,
                    labelText16, table, footerText, frame);
        }
        // getResourceName turns the failing id into a package:type/entry name for the message; it
        // throws Resources.NotFoundException instead if these resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        // Callers see a missing child as a NullPointerException whose message carries the resource
        // name found above, not as a null field later.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
