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

/**
 * Holds typed references to the views of one inflated layout. An instance exists only after bind
 * has found all fourteen child views, so none of the public fields is ever null.
 */
public final class EventJobDetailsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout childLayout;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final GridLayout dateAndCheckLayout;

  @NonNull
  public final ChipGroup dateChipGroup;

  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final TextView jobText;

  @NonNull
  public final TextView positionText;

  @NonNull
  public final TextView startText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView totalValueText;

  @NonNull
  public final PaidIndicatorView transactionPaidIndicator;

  @NonNull
  public final DateIntervalFieldView transactionTextDate;

  @NonNull
  public final EventJobView transactionView;

  @NonNull
  public final IconColorView typeIcon;

  private EventJobDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout childLayout, @NonNull RelativeLayout contentLayout,
      @NonNull GridLayout dateAndCheckLayout, @NonNull ChipGroup dateChipGroup,
      @NonNull ImageButton imageButton, @NonNull TextView jobText, @NonNull TextView positionText,
      @NonNull TextView startText, @NonNull TextView timeText, @NonNull TextView totalValueText,
      @NonNull PaidIndicatorView transactionPaidIndicator,
      @NonNull DateIntervalFieldView transactionTextDate, @NonNull EventJobView transactionView,
      @NonNull IconColorView typeIcon) {
    this.rootView = rootView;
    this.childLayout = childLayout;
    this.contentLayout = contentLayout;
    this.dateAndCheckLayout = dateAndCheckLayout;
    this.dateChipGroup = dateChipGroup;
    this.imageButton = imageButton;
    this.jobText = jobText;
    this.positionText = positionText;
    this.startText = startText;
    this.timeText = timeText;
    this.totalValueText = totalValueText;
    this.transactionPaidIndicator = transactionPaidIndicator;
    this.transactionTextDate = transactionTextDate;
    this.transactionView = transactionView;
    this.typeIcon = typeIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventJobDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This call never attaches, because an attaching inflate returns the parent instead of the new
    // root. Attaching is done by hand below so that bind always gets the layout's own root.
    // Passing parent still lets the root's layout parameters be built for it.
    View root = inflater.inflate(2131493328, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout, or the cast in the constructor call throws
   * ClassCastException after all lookups pass.
   */
  @NonNull
  public static EventJobDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A null lookup breaks out with id still holding that lookup's id. Reaching the return means
    // every view was found. Lookups run in this fixed order, so when several views are missing
    // only the first is reported.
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
      ChipGroup dateChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (dateChipGroup == null) {
        break missingId;
      }

      id = 2131297201;
      ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = 2131297513;
      TextView jobText = ViewBindings.findChildViewById(rootView, id);
      if (jobText == null) {
        break missingId;
      }

      id = 2131297530;
      TextView positionText = ViewBindings.findChildViewById(rootView, id);
      if (positionText == null) {
        break missingId;
      }

      id = 2131297532;
      TextView startText = ViewBindings.findChildViewById(rootView, id);
      if (startText == null) {
        break missingId;
      }

      id = 2131297608;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = 2131297682;
      TextView totalValueText = ViewBindings.findChildViewById(rootView, id);
      if (totalValueText == null) {
        break missingId;
      }

      id = 2131298087;
      PaidIndicatorView transactionPaidIndicator = ViewBindings.findChildViewById(rootView, id);
      if (transactionPaidIndicator == null) {
        break missingId;
      }

      id = 2131298529;
      DateIntervalFieldView transactionTextDate = ViewBindings.findChildViewById(rootView, id);
      if (transactionTextDate == null) {
        break missingId;
      }

      id = 2131298533;
      EventJobView transactionView = ViewBindings.findChildViewById(rootView, id);
      if (transactionView == null) {
        break missingId;
      }

      id = 2131298535;
      IconColorView typeIcon = ViewBindings.findChildViewById(rootView, id);
      if (typeIcon == null) {
        break missingId;
      }

      return new EventJobDetailsBinding((RelativeLayout) rootView, childLayout, contentLayout,
          dateAndCheckLayout, dateChipGroup, imageButton, jobText, positionText, startText, timeText,
          totalValueText, transactionPaidIndicator, transactionTextDate, transactionView, typeIcon);
    }
    // Turns the numeric id into its resource name for the message. An id these resources do not
    // know makes getResourceName throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
