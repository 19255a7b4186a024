/*
 * Binds the 41 required child views of the largest of the three layouts to final fields, by the
 * same inflate-then-bind path as IntervalEventBinding. Besides the views it shares with the other
 * two bindings, it holds five groups named early entry, normal, overtime, overtime pause and
 * pause. Each group has a container, an IntervalView, and hours, minutes and hourly-cost labels;
 * there are also bonus and expense labels, a FlexboxLayout and an ImageView. bind searches in
 * field order rather than id order and builds an instance only when every lookup succeeds.
 * Otherwise the first absent child is named in a NullPointerException.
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

import com.google.android.flexbox.FlexboxLayout;

import solrilix.bsg.workingessence.gui.views.viewer.interval.IntervalView;
import solrilix.bsg.workinghours4b.gui.views.IconColorView;
import solrilix.bsg.workinghours4b.gui.views.dateInterval.VerticalDateIntervalFieldView;
import solrilix.bsg.workinghours4b.gui.views.events.EventJobView;

public final class IntervalEventDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Like every public field here, final and assigned from a lookup that bind has already checked,
   * so it is never null.
   */
  @NonNull
  public final LinearLayout containerBonus;

  @NonNull
  public final LinearLayout containerEarlyEntry;

  @NonNull
  public final LinearLayout containerExpense;

  @NonNull
  public final LinearLayout containerNormalHours;

  @NonNull
  public final LinearLayout fifthLayout;

  @NonNull
  public final LinearLayout sixthLayout;

  @NonNull
  public final LinearLayout containerOvertime;

  @NonNull
  public final LinearLayout containerOvertimePause;

  /**
   * Comes from the flexbox library; bind requires the view under its id to be of that class.
   */
  @NonNull
  public final FlexboxLayout flexboxLayout;

  @NonNull
  public final LinearLayout containerPause;

  @NonNull
  public final LinearLayout tenthLayout;

  @NonNull
  public final LinearLayout containerTotal;

  @NonNull
  public final IconColorView imgViewIcon;

  /**
   * A plain ImageView, found under a different id from imgViewIcon.
   */
  @NonNull
  public final ImageView imageView;

  /**
   * None of these five uses the id the other two bindings read as intervalViewDuration.
   */
  @NonNull
  public final IntervalView intervalViewEarlyEntry;

  @NonNull
  public final IntervalView intervalViewNormalInterval;

  @NonNull
  public final IntervalView intervalViewOvertime;

  @NonNull
  public final IntervalView intervalViewOvertimePause;

  @NonNull
  public final IntervalView intervalViewPause;

  @NonNull
  public final TextView lblBonusValue;

  /**
   * Each group has hours, minutes and hourly-cost labels, but the normal group's cost label is
   * named lblNormalHoursHourlyCost and its hours label is declared after its minutes and cost
   * labels.
   */
  @NonNull
  public final TextView lblEarlyEntryDurationHours;

  @NonNull
  public final TextView lblEarlyEntryDurationMinutes;

  @NonNull
  public final TextView lblEarlyEntryHourlyCost;

  @NonNull
  public final TextView lblExpenseValue;

  @NonNull
  public final TextView lblNormalDurationMinutes;

  @NonNull
  public final TextView lblNormalHoursHourlyCost;

  @NonNull
  public final TextView lblNormalDurationHours;

  @NonNull
  public final TextView lblNote;

  @NonNull
  public final TextView lblOvertimePauseDurationHours;

  @NonNull
  public final TextView lblOvertimePauseDurationMinutes;

  @NonNull
  public final TextView lblOvertimePauseHourlyCost;

  @NonNull
  public final TextView lblOvertimeDurationHours;

  @NonNull
  public final TextView lblOvertimeDurationMinutes;

  @NonNull
  public final TextView lblOvertimeHourlyCost;

  @NonNull
  public final TextView lblPauseDurationHours;

  @NonNull
  public final TextView lblPauseDurationMinutes;

  @NonNull
  public final TextView lblPauseHourlyCost;

  @NonNull
  public final TextView lblTotalDurationValue;

  @NonNull
  public final TextView lblTotalEarningValue;

  @NonNull
  public final VerticalDateIntervalFieldView viewDateInterval;

  @NonNull
  public final EventJobView viewEventJob;

  /**
   * 42 parameters in field order, called only from bind with checked views; in runs of same-typed
   * parameters, such as the 20 TextViews, a swapped argument still compiles and only shows up as a
   * label in the wrong field.
   */
  private IntervalEventDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout containerBonus, @NonNull LinearLayout containerEarlyEntry,
      @NonNull LinearLayout containerExpense, @NonNull LinearLayout containerNormalHours,
      @NonNull LinearLayout fifthLayout, @NonNull LinearLayout sixthLayout,
      @NonNull LinearLayout containerOvertime, @NonNull LinearLayout containerOvertimePause,
      @NonNull FlexboxLayout flexboxLayout, @NonNull LinearLayout containerPause,
      @NonNull LinearLayout tenthLayout, @NonNull LinearLayout containerTotal,
      @NonNull IconColorView imgViewIcon, @NonNull ImageView imageView,
      @NonNull IntervalView intervalViewEarlyEntry,
      @NonNull IntervalView intervalViewNormalInterval, @NonNull IntervalView intervalViewOvertime,
      @NonNull IntervalView intervalViewOvertimePause, @NonNull IntervalView intervalViewPause,
      @NonNull TextView lblBonusValue, @NonNull TextView lblEarlyEntryDurationHours,
      @NonNull TextView lblEarlyEntryDurationMinutes, @NonNull TextView lblEarlyEntryHourlyCost,
      @NonNull TextView lblExpenseValue, @NonNull TextView lblNormalDurationMinutes,
      @NonNull TextView lblNormalHoursHourlyCost, @NonNull TextView lblNormalDurationHours,
      @NonNull TextView lblNote, @NonNull TextView lblOvertimePauseDurationHours,
      @NonNull TextView lblOvertimePauseDurationMinutes,
      @NonNull TextView lblOvertimePauseHourlyCost, @NonNull TextView lblOvertimeDurationHours,
      @NonNull TextView lblOvertimeDurationMinutes, @NonNull TextView lblOvertimeHourlyCost,
      @NonNull TextView lblPauseDurationHours, @NonNull TextView lblPauseDurationMinutes,
      @NonNull TextView lblPauseHourlyCost, @NonNull TextView lblTotalDurationValue,
      @NonNull TextView lblTotalEarningValue,
      @NonNull VerticalDateIntervalFieldView viewDateInterval, @NonNull EventJobView viewEventJob) {
    this.rootView = rootView;
    this.containerBonus = containerBonus;
    this.containerEarlyEntry = containerEarlyEntry;
    this.containerExpense = containerExpense;
    this.containerNormalHours = containerNormalHours;
    this.fifthLayout = fifthLayout;
    this.sixthLayout = sixthLayout;
    this.containerOvertime = containerOvertime;
    this.containerOvertimePause = containerOvertimePause;
    this.flexboxLayout = flexboxLayout;
    this.containerPause = containerPause;
    this.tenthLayout = tenthLayout;
    this.containerTotal = containerTotal;
    this.imgViewIcon = imgViewIcon;
    this.imageView = imageView;
    this.intervalViewEarlyEntry = intervalViewEarlyEntry;
    this.intervalViewNormalInterval = intervalViewNormalInterval;
    this.intervalViewOvertime = intervalViewOvertime;
    this.intervalViewOvertimePause = intervalViewOvertimePause;
    this.intervalViewPause = intervalViewPause;
    this.lblBonusValue = lblBonusValue;
    this.lblEarlyEntryDurationHours = lblEarlyEntryDurationHours;
    this.lblEarlyEntryDurationMinutes = lblEarlyEntryDurationMinutes;
    this.lblEarlyEntryHourlyCost = lblEarlyEntryHourlyCost;
    this.lblExpenseValue = lblExpenseValue;
    this.lblNormalDurationMinutes = lblNormalDurationMinutes;
    this.lblNormalHoursHourlyCost = lblNormalHoursHourlyCost;
    this.lblNormalDurationHours = lblNormalDurationHours;
    this.lblNote = lblNote;
    this.lblOvertimePauseDurationHours = lblOvertimePauseDurationHours;
    this.lblOvertimePauseDurationMinutes = lblOvertimePauseDurationMinutes;
    this.lblOvertimePauseHourlyCost = lblOvertimePauseHourlyCost;
    this.lblOvertimeDurationHours = lblOvertimeDurationHours;
    this.lblOvertimeDurationMinutes = lblOvertimeDurationMinutes;
    this.lblOvertimeHourlyCost = lblOvertimeHourlyCost;
    this.lblPauseDurationHours = lblPauseDurationHours;
    this.lblPauseDurationMinutes = lblPauseDurationMinutes;
    this.lblPauseHourlyCost = lblPauseHourlyCost;
    this.lblTotalDurationValue = lblTotalDurationValue;
    this.lblTotalEarningValue = lblTotalEarningValue;
    this.viewDateInterval = viewDateInterval;
    this.viewEventJob = viewEventJob;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntervalEventDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false, so the root gets layout params from parent and is itself
    // returned for bind to search.
    View root = inflater.inflate(2131493261, parent, false);
    // A true flag needs a non-null parent; the root is added before bind runs, so a failing bind
    // still leaves it in parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * All 41 lookups must succeed and the root must be a RelativeLayout for the final cast; a view
   * of the wrong class under a looked-up id throws ClassCastException at its assignment, not the
   * missing-view error.
   */
  @NonNull
  public static IntervalEventDetailBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so after a break it names the absent view for the message.
    int id;
    // Breaking leaves this block for the error path; only the return inside it avoids that path.
    missingId: {
      // The twelve layout lookups run in ascending id order, so among them the absent one with the
      // lowest id is reported. Example: if nothing has id 2131296731, this first lookup breaks
      // with id still 2131296731, and no other lookup runs.
      id = 2131296731;
      LinearLayout containerBonus = ViewBindings.findChildViewById(rootView, id);
      if (containerBonus == null) {
        break missingId;
      }

      id = 2131296755;
      LinearLayout containerEarlyEntry = ViewBindings.findChildViewById(rootView, id);
      if (containerEarlyEntry == null) {
        break missingId;
      }

      id = 2131296764;
      LinearLayout containerExpense = ViewBindings.findChildViewById(rootView, id);
      if (containerExpense == null) {
        break missingId;
      }

      id = 2131296774;
      LinearLayout containerNormalHours = ViewBindings.findChildViewById(rootView, id);
      if (containerNormalHours == null) {
        break missingId;
      }

      id = 2131296811;
      LinearLayout fifthLayout = ViewBindings.findChildViewById(rootView, id);
      if (fifthLayout == null) {
        break missingId;
      }

      // Uses the id that IntervalEventBinding stores as fourthLayout and
      // IntervalEventCompactBinding as thirdLayout.
      id = 2131296815;
      LinearLayout sixthLayout = ViewBindings.findChildViewById(rootView, id);
      if (sixthLayout == null) {
        break missingId;
      }

      id = 2131296820;
      LinearLayout containerOvertime = ViewBindings.findChildViewById(rootView, id);
      if (containerOvertime == null) {
        break missingId;
      }

      id = 2131296821;
      LinearLayout containerOvertimePause = ViewBindings.findChildViewById(rootView, id);
      if (containerOvertimePause == null) {
        break missingId;
      }

      // The other two bindings read this id as a LinearLayout. Here it must be a FlexboxLayout,
      // which is not a LinearLayout, or the assignment throws ClassCastException. The ordinal
      // names skip it, so it sits between containerOvertimePause and containerPause.
      id = 2131296830;
      FlexboxLayout flexboxLayout = ViewBindings.findChildViewById(rootView, id);
      if (flexboxLayout == null) {
        break missingId;
      }

      id = 2131296832;
      LinearLayout containerPause = ViewBindings.findChildViewById(rootView, id);
      if (containerPause == null) {
        break missingId;
      }

      id = 2131296867;
      LinearLayout tenthLayout = ViewBindings.findChildViewById(rootView, id);
      if (tenthLayout == null) {
        break missingId;
      }

      // containerTotal, imgViewIcon, viewDateInterval and viewEventJob are looked up under the
      // same ids in all three bindings.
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

      // Any ImageView subclass under this id passes the implicit cast.
      id = 2131297370;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The five IntervalView lookups run in ascending id order; this binding does not look up
      // 2131297386.
      id = 2131297387;
      IntervalView intervalViewEarlyEntry = ViewBindings.findChildViewById(rootView, id);
      if (intervalViewEarlyEntry == null) {
        break missingId;
      }

      id = 2131297389;
      IntervalView intervalViewNormalInterval = ViewBindings.findChildViewById(rootView, id);
      if (intervalViewNormalInterval == null) {
        break missingId;
      }

      id = 2131297391;
      IntervalView intervalViewOvertime = ViewBindings.findChildViewById(rootView, id);
      if (intervalViewOvertime == null) {
        break missingId;
      }

      id = 2131297392;
      IntervalView intervalViewOvertimePause = ViewBindings.findChildViewById(rootView, id);
      if (intervalViewOvertimePause == null) {
        break missingId;
      }

      id = 2131297394;
      IntervalView intervalViewPause = ViewBindings.findChildViewById(rootView, id);
      if (intervalViewPause == null) {
        break missingId;
      }

      // lblBonusValue is read before the early-entry labels and lblExpenseValue after them; the
      // label lookups otherwise follow ascending ids, with exceptions in the normal group and
      // between the overtime and overtime-pause groups.
      id = 2131297453;
      TextView lblBonusValue = ViewBindings.findChildViewById(rootView, id);
      if (lblBonusValue == null) {
        break missingId;
      }

      id = 2131297519;
      TextView lblEarlyEntryDurationHours = ViewBindings.findChildViewById(rootView, id);
      if (lblEarlyEntryDurationHours == null) {
        break missingId;
      }

      id = 2131297520;
      TextView lblEarlyEntryDurationMinutes = ViewBindings.findChildViewById(rootView, id);
      if (lblEarlyEntryDurationMinutes == null) {
        break missingId;
      }

      id = 2131297526;
      TextView lblEarlyEntryHourlyCost = ViewBindings.findChildViewById(rootView, id);
      if (lblEarlyEntryHourlyCost == null) {
        break missingId;
      }

      id = 2131297575;
      TextView lblExpenseValue = ViewBindings.findChildViewById(rootView, id);
      if (lblExpenseValue == null) {
        break missingId;
      }

      id = 2131297677;
      TextView lblNormalDurationMinutes = ViewBindings.findChildViewById(rootView, id);
      if (lblNormalDurationMinutes == null) {
        break missingId;
      }

      id = 2131297678;
      TextView lblNormalHoursHourlyCost = ViewBindings.findChildViewById(rootView, id);
      if (lblNormalHoursHourlyCost == null) {
        break missingId;
      }

      // This id is lower than lblNormalHoursHourlyCost's. Lookups follow field order, not id order,
      // so field order decides which absent view is reported.
      id = 2131297673;
      TextView lblNormalDurationHours = ViewBindings.findChildViewById(rootView, id);
      if (lblNormalDurationHours == null) {
        break missingId;
      }

      // lblNote, lblTotalDurationValue and lblTotalEarningValue have the same ids and names in
      // IntervalEventBinding.
      id = 2131297682;
      TextView lblNote = ViewBindings.findChildViewById(rootView, id);
      if (lblNote == null) {
        break missingId;
      }

      id = 2131297702;
      TextView lblOvertimePauseDurationHours = ViewBindings.findChildViewById(rootView, id);
      if (lblOvertimePauseDurationHours == null) {
        break missingId;
      }

      id = 2131297703;
      TextView lblOvertimePauseDurationMinutes = ViewBindings.findChildViewById(rootView, id);
      if (lblOvertimePauseDurationMinutes == null) {
        break missingId;
      }

      id = 2131297709;
      TextView lblOvertimePauseHourlyCost = ViewBindings.findChildViewById(rootView, id);
      if (lblOvertimePauseHourlyCost == null) {
        break missingId;
      }

      // The overtime ids, 2131297698 to 2131297700, are below the overtime-pause ids read just
      // before. If labels from both groups are absent, the overtime-pause one is reported.
      id = 2131297698;
      TextView lblOvertimeDurationHours = ViewBindings.findChildViewById(rootView, id);
      if (lblOvertimeDurationHours == null) {
        break missingId;
      }

      id = 2131297699;
      TextView lblOvertimeDurationMinutes = ViewBindings.findChildViewById(rootView, id);
      if (lblOvertimeDurationMinutes == null) {
        break missingId;
      }

      id = 2131297700;
      TextView lblOvertimeHourlyCost = ViewBindings.findChildViewById(rootView, id);
      if (lblOvertimeHourlyCost == null) {
        break missingId;
      }

      id = 2131297727;
      TextView lblPauseDurationHours = ViewBindings.findChildViewById(rootView, id);
      if (lblPauseDurationHours == null) {
        break missingId;
      }

      id = 2131297728;
      TextView lblPauseDurationMinutes = ViewBindings.findChildViewById(rootView, id);
      if (lblPauseDurationMinutes == null) {
        break missingId;
      }

      id = 2131297733;
      TextView lblPauseHourlyCost = ViewBindings.findChildViewById(rootView, id);
      if (lblPauseHourlyCost == null) {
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

      // Reached only after all 41 lookups succeeded; the argument order here must match the
      // constructor's parameter order exactly.
      return new IntervalEventDetailBinding((RelativeLayout) rootView, containerBonus,
          containerEarlyEntry, containerExpense, containerNormalHours, fifthLayout, sixthLayout,
          containerOvertime, containerOvertimePause, flexboxLayout, containerPause, tenthLayout,
          containerTotal, imgViewIcon, imageView, intervalViewEarlyEntry,
          intervalViewNormalInterval, intervalViewOvertime, intervalViewOvertimePause,
          intervalViewPause, lblBonusValue, lblEarlyEntryDurationHours,
          lblEarlyEntryDurationMinutes, lblEarlyEntryHourlyCost, lblExpenseValue,
          lblNormalDurationMinutes, lblNormalHoursHourlyCost, lblNormalDurationHours, lblNote,
          lblOvertimePauseDurationHours, lblOvertimePauseDurationMinutes,
          lblOvertimePauseHourlyCost, lblOvertimeDurationHours, lblOvertimeDurationMinutes,
          lblOvertimeHourlyCost, lblPauseDurationHours, lblPauseDurationMinutes, lblPauseHourlyCost,
          lblTotalDurationValue, lblTotalEarningValue, viewDateInterval, viewEventJob);
    }
    // Produces the full resource name for the failing id, which the message appends after its
    // fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers need not declare it; however many views are absent, only the first in
    // field order is named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
