/*
 * Gives typed access to the child views of one layout so callers need no lookups of their own.
 * inflate builds the view tree from a fixed layout resource and hands its root to bind. bind finds
 * 17 required children by id, in field order, and calls the private constructor only once all are
 * found, so no instance holds a null view. The first absent child ends the search and is named in
 * a NullPointerException, and getRoot returns the root as a RelativeLayout.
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

import solrilix.bsg.workingessence.gui.views.viewer.interval.IntervalView;
import solrilix.bsg.workinghours4b.gui.views.IconColorView;
import solrilix.bsg.workinghours4b.gui.views.dateInterval.VerticalDateIntervalFieldView;
import solrilix.bsg.workinghours4b.gui.views.events.EventJobView;

public final class IntervalEventBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Like every public view field here, final and set once from a lookup that bind has already
   * checked, so readers need no null checks of their own.
   */
  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final LinearLayout containerDistance;

  @NonNull
  public final LinearLayout containerDuration;

  @NonNull
  public final LinearLayout fourthLayout;

  @NonNull
  public final LinearLayout fifthLayout;

  @NonNull
  public final LinearLayout sixthLayout;

  @NonNull
  public final LinearLayout containerTotal;

  @NonNull
  public final IconColorView imgViewIcon;

  @NonNull
  public final IntervalView intervalViewDuration;

  @NonNull
  public final TextView lblDistanceCost;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView lblDurationHourlyCost;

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
   * Stores its arguments unchecked and relies on bind, its only caller, to pass them in parameter
   * order; runs of same-typed parameters mean a swapped argument still compiles and only shows up
   * as a view in the wrong field.
   */
  private IntervalEventBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout firstLayout,
      @NonNull LinearLayout containerDistance, @NonNull LinearLayout containerDuration,
      @NonNull LinearLayout fourthLayout, @NonNull LinearLayout fifthLayout,
      @NonNull LinearLayout sixthLayout, @NonNull LinearLayout containerTotal,
      @NonNull IconColorView imgViewIcon, @NonNull IntervalView intervalViewDuration,
      @NonNull TextView lblDistanceCost, @NonNull TextView subtitleText,
      @NonNull TextView lblDurationHourlyCost, @NonNull TextView lblNote,
      @NonNull TextView lblTotalDurationValue, @NonNull TextView lblTotalEarningValue,
      @NonNull VerticalDateIntervalFieldView viewDateInterval, @NonNull EventJobView viewEventJob) {
    this.rootView = rootView;
    this.firstLayout = firstLayout;
    this.containerDistance = containerDistance;
    this.containerDuration = containerDuration;
    this.fourthLayout = fourthLayout;
    this.fifthLayout = fifthLayout;
    this.sixthLayout = sixthLayout;
    this.containerTotal = containerTotal;
    this.imgViewIcon = imgViewIcon;
    this.intervalViewDuration = intervalViewDuration;
    this.lblDistanceCost = lblDistanceCost;
    this.subtitleText = subtitleText;
    this.lblDurationHourlyCost = lblDurationHourlyCost;
    this.lblNote = lblNote;
    this.lblTotalDurationValue = lblTotalDurationValue;
    this.lblTotalEarningValue = lblTotalEarningValue;
    this.viewDateInterval = viewDateInterval;
    this.viewEventJob = viewEventJob;
  }

  /**
   * Narrows ViewBinding's View return type, so callers can use the root as a RelativeLayout
   * without a cast; it is the object bind received.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntervalEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false gives the root layout params from parent
    // but returns the root itself; with attach true the call would return parent, and bind would
    // search the wrong view.
    View root = inflater.inflate(2131493259, parent, false);
    // When this is true parent is dereferenced, so it must then be non-null; the root is added
    // before bind runs and stays in parent even if bind throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a tree inflated elsewhere too; rootView must be a RelativeLayout, or the cast before
   * the constructor throws ClassCastException once all lookups have succeeded.
   */
  @NonNull
  public static IntervalEventBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id that was not found.
    int id;
    // A failed lookup breaks out of this block to the error path below it; the success path
    // returns from inside, so the code after the block runs only on failure.
    missingId: {
      id = 2131296750;
      // The generic result takes its type from this variable, so a view under this id that is not
      // a LinearLayout throws ClassCastException here instead of counting as missing.
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      // Example: with firstLayout and containerDistance found but no view under 2131296754, id is
      // 2131296754 at the break, the exception names that resource, and the later lookups never
      // run.
      if (firstLayout == null) {
        break missingId;
      }

      id = 2131296753;
      LinearLayout containerDistance = ViewBindings.findChildViewById(rootView, id);
      if (containerDistance == null) {
        break missingId;
      }

      id = 2131296754;
      LinearLayout containerDuration = ViewBindings.findChildViewById(rootView, id);
      if (containerDuration == null) {
        break missingId;
      }

      id = 2131296815;
      LinearLayout fourthLayout = ViewBindings.findChildViewById(rootView, id);
      if (fourthLayout == null) {
        break missingId;
      }

      id = 2131296830;
      LinearLayout fifthLayout = ViewBindings.findChildViewById(rootView, id);
      if (fifthLayout == null) {
        break missingId;
      }

      id = 2131296850;
      LinearLayout sixthLayout = ViewBindings.findChildViewById(rootView, id);
      if (sixthLayout == null) {
        break missingId;
      }

      id = 2131296900;
      LinearLayout containerTotal = ViewBindings.findChildViewById(rootView, id);
      if (containerTotal == null) {
        break missingId;
      }

      id = 2131297272;
      IconColorView imgViewIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgViewIcon == null) {
        break missingId;
      }

      id = 2131297386;
      IntervalView intervalViewDuration = ViewBindings.findChildViewById(rootView, id);
      if (intervalViewDuration == null) {
        break missingId;
      }

      id = 2131297497;
      TextView lblDistanceCost = ViewBindings.findChildViewById(rootView, id);
      if (lblDistanceCost == null) {
        break missingId;
      }

      id = 2131297500;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131297511;
      TextView lblDurationHourlyCost = ViewBindings.findChildViewById(rootView, id);
      if (lblDurationHourlyCost == null) {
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
      VerticalDateIntervalFieldView viewDateInterval = ViewBindings.findChildViewById(rootView, id);
      if (viewDateInterval == null) {
        break missingId;
      }

      id = 2131298533;
      EventJobView viewEventJob = ViewBindings.findChildViewById(rootView, id);
      if (viewEventJob == null) {
        break missingId;
      }

      return new IntervalEventBinding((RelativeLayout) rootView, firstLayout, containerDistance,
          containerDuration, fourthLayout, fifthLayout, sixthLayout, containerTotal, imgViewIcon,
          intervalViewDuration, lblDistanceCost, subtitleText, lblDurationHourlyCost, lblNote,
          lblTotalDurationValue, lblTotalEarningValue, viewDateInterval, viewEventJob);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers of bind and inflate need not declare it; if several views are absent,
    // only the first in field order is named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
