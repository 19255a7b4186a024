/*
 * Holds direct references to the views of one inflated layout whose root is a RelativeLayout, so
 * callers reach its text lines, chip group, action button and custom views without searching.
 * inflate builds the view tree from a layout resource and hands the root to bind. bind looks up
 * fourteen required children in a fixed order and, only when every one is found, passes them to
 * the private constructor. A binding therefore exists only in complete form; one missing child
 * makes bind throw instead of returning.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;

import solrilix.bsg.workinghours4b.gui.views.IconColorView;
import solrilix.bsg.workinghours4b.gui.views.PaidIndicatorView;
import solrilix.bsg.workinghours4b.gui.views.dateInterval.DateIntervalFieldView;
import solrilix.bsg.workinghours4b.gui.views.events.EventJobView;

public final class EventJobDetailsBinding implements ViewBinding {
  /**
   * The layout's outermost view, reachable only through getRoot; it is the same object bind
   * received, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout childLayout;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final GridLayout dateAndCheckLayout;

  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final ImageButton actionButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView totalText;

  @NonNull
  public final PaidIndicatorView paidIndicator;

  @NonNull
  public final DateIntervalFieldView dateIntervalField;

  @NonNull
  public final EventJobView eventJobView;

  @NonNull
  public final IconColorView iconColorView;

  /**
   * Private, so instances come only from bind (directly or through inflate), which has already
   * checked that every argument was found.
   */
  private EventJobDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout childLayout, @NonNull RelativeLayout contentLayout,
      @NonNull GridLayout dateAndCheckLayout, @NonNull ChipGroup chipGroup,
      @NonNull ImageButton actionButton, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView dateText, @NonNull TextView durationText,
      @NonNull TextView totalText, @NonNull PaidIndicatorView paidIndicator,
      @NonNull DateIntervalFieldView dateIntervalField, @NonNull EventJobView eventJobView,
      @NonNull IconColorView iconColorView) {
    this.rootView = rootView;
    this.childLayout = childLayout;
    this.contentLayout = contentLayout;
    this.dateAndCheckLayout = dateAndCheckLayout;
    this.chipGroup = chipGroup;
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.dateText = dateText;
    this.durationText = durationText;
    this.totalText = totalText;
    this.paidIndicator = paidIndicator;
    this.dateIntervalField = dateIntervalField;
    this.eventJobView = eventJobView;
    this.iconColorView = iconColorView;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, so callers need no cast to use
   * layout-specific methods.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, since addView is called on it.
   */
  @NonNull
  public static EventJobDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while asking the inflater not to attach still lets it build layout params for
    // the root from the parent's type; attaching is then done by hand below.
    View root = inflater.inflate(2131493328, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is attached before bind runs, so if bind throws, root has already been added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static EventJobDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Labeled block: a failed lookup breaks out, skipping the return and falling to the error code
    // below with id still holding the id that was not found. For example, if the fourth lookup
    // fails, id holds the chip group's id and the message names that resource. findChildViewById
    // searches only the subtrees of rootView's children, and returns null when rootView is not a
    // ViewGroup, in which case the first id is reported.
    missingId: {
      id = 2131296749;
      LinearLayout childLayout = ViewBindings.findChildViewById(rootView, id);
      if (childLayout == null) {
        break missingId;
      }

      id = 2131296815;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131296877;
      GridLayout dateAndCheckLayout = ViewBindings.findChildViewById(rootView, id);
      if (dateAndCheckLayout == null) {
        break missingId;
      }

      id = 2131297029;
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = 2131297201;
      ImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131297513;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131297530;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131297532;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = 2131297608;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = 2131297682;
      TextView totalText = ViewBindings.findChildViewById(rootView, id);
      if (totalText == null) {
        break missingId;
      }

      id = 2131298087;
      PaidIndicatorView paidIndicator = ViewBindings.findChildViewById(rootView, id);
      if (paidIndicator == null) {
        break missingId;
      }

      id = 2131298529;
      DateIntervalFieldView dateIntervalField = ViewBindings.findChildViewById(rootView, id);
      if (dateIntervalField == null) {
        break missingId;
      }

      id = 2131298533;
      EventJobView eventJobView = ViewBindings.findChildViewById(rootView, id);
      if (eventJobView == null) {
        break missingId;
      }

      id = 2131298535;
      IconColorView iconColorView = ViewBindings.findChildViewById(rootView, id);
      if (iconColorView == null) {
        break missingId;
      }

      // The cast runs only after all fourteen lookups succeed, so a root of another type fails
      // here with ClassCastException rather than a missing-view message.
      return new EventJobDetailsBinding((RelativeLayout) rootView, childLayout, contentLayout,
          dateAndCheckLayout, chipGroup, actionButton, titleText, subtitleText, dateText,
          durationText, totalText, paidIndicator, dateIntervalField, eventJobView, iconColorView);
    }
    // getResourceName turns the numeric id into its resource name for the message; it throws
    // Resources.NotFoundException if the id is not a resource known to rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view in lookup order is reported, and callers catching
    // NullPointerException also catch this case.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
