/*
 * Binds the child views of a layout with 14 required children, by the same inflate-then-bind path
 * as IntervalEventBinding. It has no containerDistance, lblDistanceCost or subtitleText. bind
 * finds the children in field order and builds an instance only when all are present; otherwise
 * the first absent one is named in a NullPointerException. All view fields are final and non-null
 * once built.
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

public final class IntervalEventCompactBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final LinearLayout containerDuration;

  /**
   * Looked up under the id IntervalEventBinding stores as fourthLayout; likewise fourthLayout and
   * fifthLayout here use the ids stored there as fifthLayout and sixthLayout, so equal ordinal
   * names in the two classes do not mean the same view.
   */
  @NonNull
  public final LinearLayout thirdLayout;

  @NonNull
  public final LinearLayout fourthLayout;

  @NonNull
  public final LinearLayout fifthLayout;

  @NonNull
  public final LinearLayout containerTotal;

  @NonNull
  public final IconColorView imgViewIcon;

  @NonNull
  public final IntervalView intervalViewDuration;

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
   * Private, called only from bind with checked views in parameter order; with 15 parameters,
   * several of one type side by side, a swapped argument still compiles.
   */
  private IntervalEventCompactBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout firstLayout, @NonNull LinearLayout containerDuration,
      @NonNull LinearLayout thirdLayout, @NonNull LinearLayout fourthLayout,
      @NonNull LinearLayout fifthLayout, @NonNull LinearLayout containerTotal,
      @NonNull IconColorView imgViewIcon, @NonNull IntervalView intervalViewDuration,
      @NonNull TextView lblDurationHourlyCost, @NonNull TextView lblNote,
      @NonNull TextView lblTotalDurationValue, @NonNull TextView lblTotalEarningValue,
      @NonNull VerticalDateIntervalFieldView viewDateInterval, @NonNull EventJobView viewEventJob) {
    this.rootView = rootView;
    this.firstLayout = firstLayout;
    this.containerDuration = containerDuration;
    this.thirdLayout = thirdLayout;
    this.fourthLayout = fourthLayout;
    this.fifthLayout = fifthLayout;
    this.containerTotal = containerTotal;
    this.imgViewIcon = imgViewIcon;
    this.intervalViewDuration = intervalViewDuration;
    this.lblDurationHourlyCost = lblDurationHourlyCost;
    this.lblNote = lblNote;
    this.lblTotalDurationValue = lblTotalDurationValue;
    this.lblTotalEarningValue = lblTotalEarningValue;
    this.viewDateInterval = viewDateInterval;
    this.viewEventJob = viewEventJob;
  }

  /**
   * The same object bind cast and stored, typed so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntervalEventCompactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so the root gets parent-based layout params and
    // is itself returned for bind to search.
    View root = inflater.inflate(2131493260, parent, false);
    // A true flag needs a non-null parent; the root is attached before bind runs, so it stays in
    // parent even if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs a RelativeLayout root for the final cast; a view of the wrong class under any of these
   * ids throws ClassCastException at its assignment rather than being reported as missing.
   */
  @NonNull
  public static IntervalEventCompactBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, which is the absent one once a lookup breaks out.
    int id;
    missingId: {
      id = 2131296750;
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      // The views this layout shares with IntervalEventBinding's have the same ids and field
      // names there.
      id = 2131296754;
      LinearLayout containerDuration = ViewBindings.findChildViewById(rootView, id);
      if (containerDuration == null) {
        break missingId;
      }

      // Example: with firstLayout and containerDuration present but no view under 2131296815, the
      // break leaves id at 2131296815, the exception names it, and the remaining 11 lookups never
      // run.
      id = 2131296815;
      LinearLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdLayout == null) {
        break missingId;
      }

      id = 2131296830;
      LinearLayout fourthLayout = ViewBindings.findChildViewById(rootView, id);
      if (fourthLayout == null) {
        break missingId;
      }

      id = 2131296850;
      LinearLayout fifthLayout = ViewBindings.findChildViewById(rootView, id);
      if (fifthLayout == null) {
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

      // Runs only when all 14 lookups succeeded; the cast throws ClassCastException if the root is
      // not a RelativeLayout.
      return new IntervalEventCompactBinding((RelativeLayout) rootView, firstLayout,
          containerDuration, thirdLayout, fourthLayout, fifthLayout, containerTotal, imgViewIcon,
          intervalViewDuration, lblDurationHourlyCost, lblNote, lblTotalDurationValue,
          lblTotalEarningValue, viewDateInterval, viewEventJob);
    }
    // Turns the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers need not declare it; with several views absent only the first in field
    // order is reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
