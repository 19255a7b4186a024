/*
 * Binds the events_details_view layout, a ConstraintLayout root with 99 required descendants. By
 * id prefix they form thirteen titled groups (normal hours, early entry, overtime, unpaid pause,
 * pause, travel, bonus, expense, absences, holidays, sick leaves, work bank and total), plus
 * twelve Barrier helpers, seven BowlProgressView and one display-options image. inflate builds the
 * tree and hands its root to bind, which resolves the ids one after another in field declaration
 * order and stops at the first miss. The private constructor only stores the 100 references, and
 * callers read them from the public final fields or through getRoot.
 */
package app.binding;

import solrilix.bsg.workinghours4b.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solrilix.bsg.essenceguikit.views.BowlProgressView;

/**
 * Binds events_details_view.xml. bind throws when one of the child views is missing, so every field
 * is non-null.
 */
public final class EventsDetailsViewBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout only after all lookups succeed, so the layout's top
   * element must be that class. It is also the container the Barrier helpers below belong to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Twelve barriers, one for each titled group except unpaid pause, which has no barrier field.
   * They are looked up and required just like the visible views, so removing one from the layout
   * makes bind throw even if no caller reads the field.
   */
  @NonNull
  public final Barrier barrierNormalHours;

  @NonNull
  public final Barrier barrierEarlyEntry;

  @NonNull
  public final Barrier barrierOvertime;

  @NonNull
  public final Barrier barrierPause;

  @NonNull
  public final Barrier barrierTravel;

  @NonNull
  public final Barrier barrierBonus;

  @NonNull
  public final Barrier barrierExpense;

  @NonNull
  public final Barrier barrierWorkAbsence;

  @NonNull
  public final Barrier barrierHolidays;

  @NonNull
  public final Barrier barrierSickLeaves;

  @NonNull
  public final Barrier barrierWorkBank;

  @NonNull
  public final Barrier barrierTotal;

  /**
   * Normal hours sets the pattern most groups follow: a LinearLayout title container, then
   * ImageView/TextView pairs with the icon before its value, the duration pair first and the
   * earning pair second. Early entry and overtime repeat it exactly, five views each.
   */
  @NonNull
  public final LinearLayout containerTitleNormalHours;

  /**
   * Icons and their value labels are separate siblings, each found on its own. No field links an
   * icon to its label, so code that changes one must reach the other through its own field.
   */
  @NonNull
  public final ImageView icNormalHoursDuration;

  @NonNull
  public final TextView lblNormalHoursDurationValue;

  @NonNull
  public final ImageView icNormalHoursEarning;

  @NonNull
  public final TextView lblNormalHoursEarningValue;

  @NonNull
  public final LinearLayout containerTitleEarlyEntry;

  @NonNull
  public final ImageView icEarlyEntryDuration;

  @NonNull
  public final TextView lblEarlyEntryDurationValue;

  @NonNull
  public final ImageView icEarlyEntryEarning;

  @NonNull
  public final TextView lblEarlyEntryEarningValue;

  /**
   * Overtime repeats the five-view pattern, but its bowl progress view is declared after the pause
   * one, not in group order.
   */
  @NonNull
  public final LinearLayout containerTitleOvertime;

  @NonNull
  public final ImageView icOvertimeDuration;

  @NonNull
  public final TextView lblOvertimeDurationValue;

  @NonNull
  public final ImageView icOvertimeEarning;

  @NonNull
  public final TextView lblOvertimeEarningValue;

  /**
   * Unpaid pause is the smallest titled group: a title container plus one duration pair. It has no
   * earning pair, no barrier and no bowl progress view of its own.
   */
  @NonNull
  public final LinearLayout containerTitlePauseUnpaid;

  @NonNull
  public final ImageView icPauseUnpaidDuration;

  @NonNull
  public final TextView lblPauseUnpaidDurationValue;

  /**
   * The pause group goes back to the five-view pattern with duration and earning pairs.
   * barrierPause and bowlProgressPause carry its prefix.
   */
  @NonNull
  public final LinearLayout containerTitlePause;

  @NonNull
  public final ImageView icPauseDuration;

  @NonNull
  public final TextView lblPauseDurationValue;

  @NonNull
  public final ImageView icPauseEarning;

  @NonNull
  public final TextView lblPauseEarningValue;

  /**
   * Travel extends the pattern with a third pair for distance and ends with a divider, eight views
   * in all.
   */
  @NonNull
  public final LinearLayout containerTitleTravel;

  @NonNull
  public final ImageView icTravelDuration;

  @NonNull
  public final TextView lblTravelDurationValue;

  @NonNull
  public final ImageView icTravelEarning;

  @NonNull
  public final TextView lblTravelEarningValue;

  @NonNull
  public final ImageView icTravelDistance;

  @NonNull
  public final TextView lblTravelDistanceValue;

  /**
   * Declared as plain View, so the typed lookup accepts whatever view class the layout puts under
   * divider_travel. The other three dividers (work absence, holidays and sick leaves) are typed
   * the same way.
   */
  @NonNull
  public final View dividerTravel;

  /**
   * Bonus has a single icon/value pair with no duration/earning split, followed by an extra
   * ImageView for img_bonus_categories, four views in all.
   */
  @NonNull
  public final LinearLayout containerTitleBonus;

  @NonNull
  public final ImageView icBonus;

  @NonNull
  public final TextView lblBonusValue;

  @NonNull
  public final ImageView imgBonusCategories;

  /**
   * Expense mirrors bonus field for field: title container, icon, value label and a categories
   * image, with barrierExpense as its barrier.
   */
  @NonNull
  public final LinearLayout containerTitleExpense;

  @NonNull
  public final ImageView icExpense;

  @NonNull
  public final TextView lblExpenseValue;

  @NonNull
  public final ImageView imgExpenseCategories;

  /**
   * Prefixes differ inside this group. The title container and the bowl use absences, while the
   * icons, labels, divider and barrier use work_absence, so a search on one prefix finds only part
   * of the group.
   */
  @NonNull
  public final LinearLayout containerTitleAbsences;

  @NonNull
  public final ImageView icWorkAbsenceDuration;

  @NonNull
  public final TextView lblWorkAbsenceDurationValue;

  @NonNull
  public final ImageView icWorkAbsenceEarning;

  @NonNull
  public final TextView lblWorkAbsenceEarningValue;

  @NonNull
  public final View dividerWorkAbsence;

  /**
   * Holidays adds a days pair after the duration and earning pairs and ends with a divider; sick
   * leaves below has the same eight-view shape.
   */
  @NonNull
  public final LinearLayout containerTitleHolidays;

  @NonNull
  public final ImageView icHolidaysDuration;

  @NonNull
  public final TextView lblHolidaysDurationValue;

  @NonNull
  public final ImageView icHolidaysEarning;

  @NonNull
  public final TextView lblHolidaysEarningValue;

  @NonNull
  public final ImageView icHolidaysDays;

  @NonNull
  public final TextView lblHolidaysDaysValue;

  @NonNull
  public final View dividerHolidays;

  /**
   * Same shape as holidays, with ids prefixed sick_leaves. Its barrier is barrierSickLeaves, and
   * neither this group nor holidays has a bowl progress view.
   */
  @NonNull
  public final LinearLayout containerTitleSickLeaves;

  @NonNull
  public final ImageView icSickLeavesDuration;

  @NonNull
  public final TextView lblSickLeavesDurationValue;

  @NonNull
  public final ImageView icSickLeavesEarning;

  @NonNull
  public final TextView lblSickLeavesEarningValue;

  @NonNull
  public final ImageView icSickLeavesDays;

  @NonNull
  public final TextView lblSickLeavesDaysValue;

  @NonNull
  public final View dividerSickLeaves;

  /**
   * Work bank holds two subgroups under one title container: icWorkBankFrom leads the from_bank
   * duration and earning pairs, and icWorkBankTo leads the to_bank pairs. That makes eleven views,
   * six of them ImageView, the largest group here.
   */
  @NonNull
  public final LinearLayout containerTitleWorkBank;

  /**
   * This leading icon has no value label of its own, unlike the ic_ fields that follow it.
   */
  @NonNull
  public final ImageView icWorkBankFrom;

  @NonNull
  public final ImageView icFromBankDuration;

  @NonNull
  public final TextView lblFromBankDurationValue;

  @NonNull
  public final ImageView icFromBankEarning;

  @NonNull
  public final TextView lblFromBankEarningValue;

  /**
   * Starts the second subgroup; its four following fields mirror the from_bank ones with to_bank
   * ids.
   */
  @NonNull
  public final ImageView icWorkBankTo;

  @NonNull
  public final ImageView icToBankDuration;

  @NonNull
  public final TextView lblToBankDurationValue;

  @NonNull
  public final ImageView icToBankEarning;

  @NonNull
  public final TextView lblToBankEarningValue;

  /**
   * Total carries duration, earning and days pairs like holidays, but has no divider field.
   */
  @NonNull
  public final LinearLayout containerTitleTotal;

  @NonNull
  public final ImageView icTotalDuration;

  @NonNull
  public final TextView lblTotalDurationValue;

  @NonNull
  public final ImageView icTotalEarning;

  @NonNull
  public final TextView lblTotalEarningValue;

  @NonNull
  public final ImageView icTotalDays;

  @NonNull
  public final TextView lblTotalDaysValue;

  /**
   * Seven progress views, declared early entry first and normal hours second, the reverse of the
   * group order above. bind checks them in this declared order, so with both
   * bowl_progress_early_entry and bowl_progress_normal_hours absent, the error names early entry.
   * Bonus, expense, holidays, sick leaves and work bank have no bowl.
   */
  @NonNull
  public final BowlProgressView bowlProgressEarlyEntry;

  @NonNull
  public final BowlProgressView bowlProgressNormalHours;

  @NonNull
  public final BowlProgressView bowlProgressPause;

  @NonNull
  public final BowlProgressView bowlProgressOvertime;

  @NonNull
  public final BowlProgressView bowlProgressTravel;

  @NonNull
  public final BowlProgressView bowlProgressAbsences;

  @NonNull
  public final BowlProgressView bowlProgressTotal;

  /**
   * Last in both declaration and lookup order, so a layout missing only this view passes 98
   * lookups before bind throws for img_view_details_display_options.
   */
  @NonNull
  public final ImageView imgViewDetailsDisplayOptions;

  /**
   * Takes the root plus 99 views in field order. Many neighbouring parameters share a type, such
   * as icWorkBankFrom and icFromBankDuration (both ImageView) or the long alternating
   * ImageView/TextView runs. Swapping two arguments in bind's call therefore still compiles and
   * binds a view to the wrong field.
   */
  private EventsDetailsViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierNormalHours, @NonNull Barrier barrierEarlyEntry,
      @NonNull Barrier barrierOvertime, @NonNull Barrier barrierPause,
      @NonNull Barrier barrierTravel, @NonNull Barrier barrierBonus,
      @NonNull Barrier barrierExpense, @NonNull Barrier barrierWorkAbsence,
      @NonNull Barrier barrierHolidays, @NonNull Barrier barrierSickLeaves,
      @NonNull Barrier barrierWorkBank, @NonNull Barrier barrierTotal,
      @NonNull LinearLayout containerTitleNormalHours, @NonNull ImageView icNormalHoursDuration,
      @NonNull TextView lblNormalHoursDurationValue, @NonNull ImageView icNormalHoursEarning,
      @NonNull TextView lblNormalHoursEarningValue, @NonNull LinearLayout containerTitleEarlyEntry,
      @NonNull ImageView icEarlyEntryDuration, @NonNull TextView lblEarlyEntryDurationValue,
      @NonNull ImageView icEarlyEntryEarning, @NonNull TextView lblEarlyEntryEarningValue,
      @NonNull LinearLayout containerTitleOvertime, @NonNull ImageView icOvertimeDuration,
      @NonNull TextView lblOvertimeDurationValue, @NonNull ImageView icOvertimeEarning,
      @NonNull TextView lblOvertimeEarningValue, @NonNull LinearLayout containerTitlePauseUnpaid,
      @NonNull ImageView icPauseUnpaidDuration, @NonNull TextView lblPauseUnpaidDurationValue,
      @NonNull LinearLayout containerTitlePause, @NonNull ImageView icPauseDuration,
      @NonNull TextView lblPauseDurationValue, @NonNull ImageView icPauseEarning,
      @NonNull TextView lblPauseEarningValue, @NonNull LinearLayout containerTitleTravel,
      @NonNull ImageView icTravelDuration, @NonNull TextView lblTravelDurationValue,
      @NonNull ImageView icTravelEarning, @NonNull TextView lblTravelEarningValue,
      @NonNull ImageView icTravelDistance, @NonNull TextView lblTravelDistanceValue,
      @NonNull View dividerTravel, @NonNull LinearLayout containerTitleBonus,
      @NonNull ImageView icBonus, @NonNull TextView lblBonusValue,
      @NonNull ImageView imgBonusCategories, @NonNull LinearLayout containerTitleExpense,
      @NonNull ImageView icExpense, @NonNull TextView lblExpenseValue,
      @NonNull ImageView imgExpenseCategories, @NonNull LinearLayout containerTitleAbsences,
      @NonNull ImageView icWorkAbsenceDuration, @NonNull TextView lblWorkAbsenceDurationValue,
      @NonNull ImageView icWorkAbsenceEarning, @NonNull TextView lblWorkAbsenceEarningValue,
      @NonNull View dividerWorkAbsence, @NonNull LinearLayout containerTitleHolidays,
      @NonNull ImageView icHolidaysDuration, @NonNull TextView lblHolidaysDurationValue,
      @NonNull ImageView icHolidaysEarning, @NonNull TextView lblHolidaysEarningValue,
      @NonNull ImageView icHolidaysDays, @NonNull TextView lblHolidaysDaysValue,
      @NonNull View dividerHolidays, @NonNull LinearLayout containerTitleSickLeaves,
      @NonNull ImageView icSickLeavesDuration, @NonNull TextView lblSickLeavesDurationValue,
      @NonNull ImageView icSickLeavesEarning, @NonNull TextView lblSickLeavesEarningValue,
      @NonNull ImageView icSickLeavesDays, @NonNull TextView lblSickLeavesDaysValue,
      @NonNull View dividerSickLeaves, @NonNull LinearLayout containerTitleWorkBank,
      @NonNull ImageView icWorkBankFrom, @NonNull ImageView icFromBankDuration,
      @NonNull TextView lblFromBankDurationValue, @NonNull ImageView icFromBankEarning,
      @NonNull TextView lblFromBankEarningValue, @NonNull ImageView icWorkBankTo,
      @NonNull ImageView icToBankDuration, @NonNull TextView lblToBankDurationValue,
      @NonNull ImageView icToBankEarning, @NonNull TextView lblToBankEarningValue,
      @NonNull LinearLayout containerTitleTotal, @NonNull ImageView icTotalDuration,
      @NonNull TextView lblTotalDurationValue, @NonNull ImageView icTotalEarning,
      @NonNull TextView lblTotalEarningValue, @NonNull ImageView icTotalDays,
      @NonNull TextView lblTotalDaysValue, @NonNull BowlProgressView bowlProgressEarlyEntry,
      @NonNull BowlProgressView bowlProgressNormalHours,
      @NonNull BowlProgressView bowlProgressPause, @NonNull BowlProgressView bowlProgressOvertime,
      @NonNull BowlProgressView bowlProgressTravel, @NonNull BowlProgressView bowlProgressAbsences,
      @NonNull BowlProgressView bowlProgressTotal,
      @NonNull ImageView imgViewDetailsDisplayOptions) {
    // Plain stores with no null checks; the non-null guarantee comes from bind, the only caller of
    // this private constructor.
    this.rootView = rootView;
    this.barrierNormalHours = barrierNormalHours;
    this.barrierEarlyEntry = barrierEarlyEntry;
    this.barrierOvertime = barrierOvertime;
    this.barrierPause = barrierPause;
    this.barrierTravel = barrierTravel;
    this.barrierBonus = barrierBonus;
    this.barrierExpense = barrierExpense;
    this.barrierWorkAbsence = barrierWorkAbsence;
    this.barrierHolidays = barrierHolidays;
    this.barrierSickLeaves = barrierSickLeaves;
    this.barrierWorkBank = barrierWorkBank;
    this.barrierTotal = barrierTotal;
    this.containerTitleNormalHours = containerTitleNormalHours;
    this.icNormalHoursDuration = icNormalHoursDuration;
    this.lblNormalHoursDurationValue = lblNormalHoursDurationValue;
    this.icNormalHoursEarning = icNormalHoursEarning;
    this.lblNormalHoursEarningValue = lblNormalHoursEarningValue;
    this.containerTitleEarlyEntry = containerTitleEarlyEntry;
    this.icEarlyEntryDuration = icEarlyEntryDuration;
    this.lblEarlyEntryDurationValue = lblEarlyEntryDurationValue;
    this.icEarlyEntryEarning = icEarlyEntryEarning;
    this.lblEarlyEntryEarningValue = lblEarlyEntryEarningValue;
    this.containerTitleOvertime = containerTitleOvertime;
    this.icOvertimeDuration = icOvertimeDuration;
    this.lblOvertimeDurationValue = lblOvertimeDurationValue;
    this.icOvertimeEarning = icOvertimeEarning;
    this.lblOvertimeEarningValue = lblOvertimeEarningValue;
    this.containerTitlePauseUnpaid = containerTitlePauseUnpaid;
    this.icPauseUnpaidDuration = icPauseUnpaidDuration;
    this.lblPauseUnpaidDurationValue = lblPauseUnpaidDurationValue;
    this.containerTitlePause = containerTitlePause;
    this.icPauseDuration = icPauseDuration;
    this.lblPauseDurationValue = lblPauseDurationValue;
    this.icPauseEarning = icPauseEarning;
    this.lblPauseEarningValue = lblPauseEarningValue;
    this.containerTitleTravel = containerTitleTravel;
    this.icTravelDuration = icTravelDuration;
    this.lblTravelDurationValue = lblTravelDurationValue;
    this.icTravelEarning = icTravelEarning;
    this.lblTravelEarningValue = lblTravelEarningValue;
    this.icTravelDistance = icTravelDistance;
    this.lblTravelDistanceValue = lblTravelDistanceValue;
    this.dividerTravel = dividerTravel;
    this.containerTitleBonus = containerTitleBonus;
    this.icBonus = icBonus;
    this.lblBonusValue = lblBonusValue;
    this.imgBonusCategories = imgBonusCategories;
    this.containerTitleExpense = containerTitleExpense;
    this.icExpense = icExpense;
    this.lblExpenseValue = lblExpenseValue;
    this.imgExpenseCategories = imgExpenseCategories;
    this.containerTitleAbsences = containerTitleAbsences;
    this.icWorkAbsenceDuration = icWorkAbsenceDuration;
    this.lblWorkAbsenceDurationValue = lblWorkAbsenceDurationValue;
    this.icWorkAbsenceEarning = icWorkAbsenceEarning;
    this.lblWorkAbsenceEarningValue = lblWorkAbsenceEarningValue;
    this.dividerWorkAbsence = dividerWorkAbsence;
    this.containerTitleHolidays = containerTitleHolidays;
    this.icHolidaysDuration = icHolidaysDuration;
    this.lblHolidaysDurationValue = lblHolidaysDurationValue;
    this.icHolidaysEarning = icHolidaysEarning;
    this.lblHolidaysEarningValue = lblHolidaysEarningValue;
    this.icHolidaysDays = icHolidaysDays;
    this.lblHolidaysDaysValue = lblHolidaysDaysValue;
    this.dividerHolidays = dividerHolidays;
    this.containerTitleSickLeaves = containerTitleSickLeaves;
    this.icSickLeavesDuration = icSickLeavesDuration;
    this.lblSickLeavesDurationValue = lblSickLeavesDurationValue;
    this.icSickLeavesEarning = icSickLeavesEarning;
    this.lblSickLeavesEarningValue = lblSickLeavesEarningValue;
    this.icSickLeavesDays = icSickLeavesDays;
    this.lblSickLeavesDaysValue = lblSickLeavesDaysValue;
    this.dividerSickLeaves = dividerSickLeaves;
    this.containerTitleWorkBank = containerTitleWorkBank;
    this.icWorkBankFrom = icWorkBankFrom;
    this.icFromBankDuration = icFromBankDuration;
    this.lblFromBankDurationValue = lblFromBankDurationValue;
    this.icFromBankEarning = icFromBankEarning;
    this.lblFromBankEarningValue = lblFromBankEarningValue;
    this.icWorkBankTo = icWorkBankTo;
    this.icToBankDuration = icToBankDuration;
    this.lblToBankDurationValue = lblToBankDurationValue;
    this.icToBankEarning = icToBankEarning;
    this.lblToBankEarningValue = lblToBankEarningValue;
    this.containerTitleTotal = containerTitleTotal;
    this.icTotalDuration = icTotalDuration;
    this.lblTotalDurationValue = lblTotalDurationValue;
    this.icTotalEarning = icTotalEarning;
    this.lblTotalEarningValue = lblTotalEarningValue;
    this.icTotalDays = icTotalDays;
    this.lblTotalDaysValue = lblTotalDaysValue;
    this.bowlProgressEarlyEntry = bowlProgressEarlyEntry;
    this.bowlProgressNormalHours = bowlProgressNormalHours;
    this.bowlProgressPause = bowlProgressPause;
    this.bowlProgressOvertime = bowlProgressOvertime;
    this.bowlProgressTravel = bowlProgressTravel;
    this.bowlProgressAbsences = bowlProgressAbsences;
    this.bowlProgressTotal = bowlProgressTotal;
    this.imgViewDetailsDisplayOptions = imgViewDetailsDisplayOptions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventsDetailsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes the call return the layout's root instead of
    // parent, which is what bind needs; parent, when given, still supplies the root's layout
    // parameters.
    View root = inflater.inflate(R.layout.events_details_view, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly
    // and a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is already attached by the time bind runs, so if bind throws, the inflated view
    // stays inside parent while the exception propagates to the caller.
    return bind(root);
  }

  @NonNull
  public static EventsDetailsViewBinding bind(@NonNull View rootView) {
    // The first missing child view is reported by its resource name.
    int id;
    // The labeled block gives all 99 failed-lookup branches one exit. Each step writes id before
    // searching, so after a break id still holds the id that came back null, and the code after
    // the block reports it.
    missingId: {
      // Barriers are checked first, so a layout missing barrier_normal_hours fails on the first of
      // 99 lookups, and that id is reported even when visible views are missing too.
      id = R.id.barrier_normal_hours;
      // The lookup result is cast to the local's declared type. If the layout holds a view of
      // another class under this id, a ClassCastException is thrown here rather than the
      // missing-view error.
      Barrier barrierNormalHours = ViewBindings.findChildViewById(rootView, id);
      if (barrierNormalHours == null) {
        break missingId;
      }

      id = R.id.barrier_early_entry;
      Barrier barrierEarlyEntry = ViewBindings.findChildViewById(rootView, id);
      if (barrierEarlyEntry == null) {
        break missingId;
      }

      id = R.id.barrier_overtime;
      Barrier barrierOvertime = ViewBindings.findChildViewById(rootView, id);
      if (barrierOvertime == null) {
        break missingId;
      }

      id = R.id.barrier_pause;
      Barrier barrierPause = ViewBindings.findChildViewById(rootView, id);
      if (barrierPause == null) {
        break missingId;
      }

      id = R.id.barrier_travel;
      Barrier barrierTravel = ViewBindings.findChildViewById(rootView, id);
      if (barrierTravel == null) {
        break missingId;
      }

      id = R.id.barrier_bonus;
      Barrier barrierBonus = ViewBindings.findChildViewById(rootView, id);
      if (barrierBonus == null) {
        break missingId;
      }

      id = R.id.barrier_expense;
      Barrier barrierExpense = ViewBindings.findChildViewById(rootView, id);
      if (barrierExpense == null) {
        break missingId;
      }

      id = R.id.barrier_work_absence;
      Barrier barrierWorkAbsence = ViewBindings.findChildViewById(rootView, id);
      if (barrierWorkAbsence == null) {
        break missingId;
      }

      id = R.id.barrier_holidays;
      Barrier barrierHolidays = ViewBindings.findChildViewById(rootView, id);
      if (barrierHolidays == null) {
        break missingId;
      }

      id = R.id.barrier_sick_leaves;
      Barrier barrierSickLeaves = ViewBindings.findChildViewById(rootView, id);
      if (barrierSickLeaves == null) {
        break missingId;
      }

      id = R.id.barrier_work_bank;
      Barrier barrierWorkBank = ViewBindings.findChildViewById(rootView, id);
      if (barrierWorkBank == null) {
        break missingId;
      }

      id = R.id.barrier_total;
      Barrier barrierTotal = ViewBindings.findChildViewById(rootView, id);
      if (barrierTotal == null) {
        break missingId;
      }

      // Group lookups start here and follow field declaration order. Reordering them changes only
      // which id is named when several views are missing, not the result when all are present.
      id = R.id.container_title_normal_hours;
      LinearLayout containerTitleNormalHours = ViewBindings.findChildViewById(rootView, id);
      if (containerTitleNormalHours == null) {
        break missingId;
      }

      id = R.id.ic_normal_hours_duration;
      ImageView icNormalHoursDuration = ViewBindings.findChildViewById(rootView, id);
      if (icNormalHoursDuration == null) {
        break missingId;
      }

      id = R.id.lbl_normal_hours_duration_value;
      TextView lblNormalHoursDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (lblNormalHoursDurationValue == null) {
        break missingId;
      }

      id = R.id.ic_normal_hours_earning;
      ImageView icNormalHoursEarning = ViewBindings.findChildViewById(rootView, id);
      if (icNormalHoursEarning == null) {
        break missingId;
      }

      id = R.id.lbl_normal_hours_earning_value;
      TextView lblNormalHoursEarningValue = ViewBindings.findChildViewById(rootView, id);
      if (lblNormalHoursEarningValue == null) {
        break missingId;
      }

      id = R.id.container_title_early_entry;
      LinearLayout containerTitleEarlyEntry = ViewBindings.findChildViewById(rootView, id);
      if (containerTitleEarlyEntry == null) {
        break missingId;
      }

      id = R.id.ic_early_entry_duration;
      ImageView icEarlyEntryDuration = ViewBindings.findChildViewById(rootView, id);
      if (icEarlyEntryDuration == null) {
        break missingId;
      }

      id = R.id.lbl_early_entry_duration_value;
      TextView lblEarlyEntryDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (lblEarlyEntryDurationValue == null) {
        break missingId;
      }

      id = R.id.ic_early_entry_earning;
      ImageView icEarlyEntryEarning = ViewBindings.findChildViewById(rootView, id);
      if (icEarlyEntryEarning == null) {
        break missingId;
      }

      id = R.id.lbl_early_entry_earning_value;
      TextView lblEarlyEntryEarningValue = ViewBindings.findChildViewById(rootView, id);
      if (lblEarlyEntryEarningValue == null) {
        break missingId;
      }

      id = R.id.container_title_overtime;
      LinearLayout containerTitleOvertime = ViewBindings.findChildViewById(rootView, id);
      if (containerTitleOvertime == null) {
        break missingId;
      }

      id = R.id.ic_overtime_duration;
      ImageView icOvertimeDuration = ViewBindings.findChildViewById(rootView, id);
      if (icOvertimeDuration == null) {
        break missingId;
      }

      id = R.id.lbl_overtime_duration_value;
      TextView lblOvertimeDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (lblOvertimeDurationValue == null) {
        break missingId;
      }

      id = R.id.ic_overtime_earning;
      ImageView icOvertimeEarning = ViewBindings.findChildViewById(rootView, id);
      if (icOvertimeEarning == null) {
        break missingId;
      }

      id = R.id.lbl_overtime_earning_value;
      TextView lblOvertimeEarningValue = ViewBindings.findChildViewById(rootView, id);
      if (lblOvertimeEarningValue == null) {
        break missingId;
      }

      // Three steps for unpaid pause, matching its three fields: container, icon and duration
      // label.
      id = R.id.container_title_pause_unpaid;
      LinearLayout containerTitlePauseUnpaid = ViewBindings.findChildViewById(rootView, id);
      if (containerTitlePauseUnpaid == null) {
        break missingId;
      }

      id = R.id.ic_pause_unpaid_duration;
      ImageView icPauseUnpaidDuration = ViewBindings.findChildViewById(rootView, id);
      if (icPauseUnpaidDuration == null) {
        break missingId;
      }

      id = R.id.lbl_pause_unpaid_duration_value;
      TextView lblPauseUnpaidDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (lblPauseUnpaidDurationValue == null) {
        break missingId;
      }

      id = R.id.container_title_pause;
      LinearLayout containerTitlePause = ViewBindings.findChildViewById(rootView, id);
      if (containerTitlePause == null) {
        break missingId;
      }

      id = R.id.ic_pause_duration;
      ImageView icPauseDuration = ViewBindings.findChildViewById(rootView, id);
      if (icPauseDuration == null) {
        break missingId;
      }

      id = R.id.lbl_pause_duration_value;
      TextView lblPauseDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (lblPauseDurationValue == null) {
        break missingId;
      }

      id = R.id.ic_pause_earning;
      ImageView icPauseEarning = ViewBindings.findChildViewById(rootView, id);
      if (icPauseEarning == null) {
        break missingId;
      }

      id = R.id.lbl_pause_earning_value;
      TextView lblPauseEarningValue = ViewBindings.findChildViewById(rootView, id);
      if (lblPauseEarningValue == null) {
        break missingId;
      }

      id = R.id.container_title_travel;
      LinearLayout containerTitleTravel = ViewBindings.findChildViewById(rootView, id);
      if (containerTitleTravel == null) {
        break missingId;
      }

      id = R.id.ic_travel_duration;
      ImageView icTravelDuration = ViewBindings.findChildViewById(rootView, id);
      if (icTravelDuration == null) {
        break missingId;
      }

      id = R.id.lbl_travel_duration_value;
      TextView lblTravelDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (lblTravelDurationValue == null) {
        break missingId;
      }

      id = R.id.ic_travel_earning;
      ImageView icTravelEarning = ViewBindings.findChildViewById(rootView, id);
      if (icTravelEarning == null) {
        break missingId;
      }

      id = R.id.lbl_travel_earning_value;
      TextView lblTravelEarningValue = ViewBindings.findChildViewById(rootView, id);
      if (lblTravelEarningValue == null) {
        break missingId;
      }

      // The distance pair exists only in the travel group.
      id = R.id.ic_travel_distance;
      ImageView icTravelDistance = ViewBindings.findChildViewById(rootView, id);
      if (icTravelDistance == null) {
        break missingId;
      }

      id = R.id.lbl_travel_distance_value;
      TextView lblTravelDistanceValue = ViewBindings.findChildViewById(rootView, id);
      if (lblTravelDistanceValue == null) {
        break missingId;
      }

      // Because the local is plain View, this step can fail only when the view is absent, not
      // because of the class of the view found.
      id = R.id.divider_travel;
      View dividerTravel = ViewBindings.findChildViewById(rootView, id);
      if (dividerTravel == null) {
        break missingId;
      }

      id = R.id.container_title_bonus;
      LinearLayout containerTitleBonus = ViewBindings.findChildViewById(rootView, id);
      if (containerTitleBonus == null) {
        break missingId;
      }

      id = R.id.ic_bonus;
      ImageView icBonus = ViewBindings.findChildViewById(rootView, id);
      if (icBonus == null) {
        break missingId;
      }

      id = R.id.lbl_bonus_value;
      TextView lblBonusValue = ViewBindings.findChildViewById(rootView, id);
      if (lblBonusValue == null) {
        break missingId;
      }

      // Categories images are required like the rest, so a layout that drops img_bonus_categories
      // fails bind.
      id = R.id.img_bonus_categories;
      ImageView imgBonusCategories = ViewBindings.findChildViewById(rootView, id);
      if (imgBonusCategories == null) {
        break missingId;
      }

      id = R.id.container_title_expense;
      LinearLayout containerTitleExpense = ViewBindings.findChildViewById(rootView, id);
      if (containerTitleExpense == null) {
        break missingId;
      }

      id = R.id.ic_expense;
      ImageView icExpense = ViewBindings.findChildViewById(rootView, id);
      if (icExpense == null) {
        break missingId;
      }

      id = R.id.lbl_expense_value;
      TextView lblExpenseValue = ViewBindings.findChildViewById(rootView, id);
      if (lblExpenseValue == null) {
        break missingId;
      }

      id = R.id.img_expense_categories;
      ImageView imgExpenseCategories = ViewBindings.findChildViewById(rootView, id);
      if (imgExpenseCategories == null) {
        break missingId;
      }

      // The container is looked up by its absences id, while the next five steps use work_absence
      // ids.
      id = R.id.container_title_absences;
      LinearLayout containerTitleAbsences = ViewBindings.findChildViewById(rootView, id);
      if (containerTitleAbsences == null) {
        break missingId;
      }

      id = R.id.ic_work_absence_duration;
      ImageView icWorkAbsenceDuration = ViewBindings.findChildViewById(rootView, id);
      if (icWorkAbsenceDuration == null) {
        break missingId;
      }

      id = R.id.lbl_work_absence_duration_value;
      TextView lblWorkAbsenceDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (lblWorkAbsenceDurationValue == null) {
        break missingId;
      }

      id = R.id.ic_work_absence_earning;
      ImageView icWorkAbsenceEarning = ViewBindings.findChildViewById(rootView, id);
      if (icWorkAbsenceEarning == null) {
        break missingId;
      }

      id = R.id.lbl_work_absence_earning_value;
      TextView lblWorkAbsenceEarningValue = ViewBindings.findChildViewById(rootView, id);
      if (lblWorkAbsenceEarningValue == null) {
        break missingId;
      }

      id = R.id.divider_work_absence;
      View dividerWorkAbsence = ViewBindings.findChildViewById(rootView, id);
      if (dividerWorkAbsence == null) {
        break missingId;
      }

      id = R.id.container_title_holidays;
      LinearLayout containerTitleHolidays = ViewBindings.findChildViewById(rootView, id);
      if (containerTitleHolidays == null) {
        break missingId;
      }

      id = R.id.ic_holidays_duration;
      ImageView icHolidaysDuration = ViewBindings.findChildViewById(rootView, id);
      if (icHolidaysDuration == null) {
        break missingId;
      }

      id = R.id.lbl_holidays_duration_value;
      TextView lblHolidaysDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (lblHolidaysDurationValue == null) {
        break missingId;
      }

      id = R.id.ic_holidays_earning;
      ImageView icHolidaysEarning = ViewBindings.findChildViewById(rootView, id);
      if (icHolidaysEarning == null) {
        break missingId;
      }

      id = R.id.lbl_holidays_earning_value;
      TextView lblHolidaysEarningValue = ViewBindings.findChildViewById(rootView, id);
      if (lblHolidaysEarningValue == null) {
        break missingId;
      }

      // Days pairs are looked up in the holidays, sick leaves and total groups only.
      id = R.id.ic_holidays_days;
      ImageView icHolidaysDays = ViewBindings.findChildViewById(rootView, id);
      if (icHolidaysDays == null) {
        break missingId;
      }

      id = R.id.lbl_holidays_days_value;
      TextView lblHolidaysDaysValue = ViewBindings.findChildViewById(rootView, id);
      if (lblHolidaysDaysValue == null) {
        break missingId;
      }

      id = R.id.divider_holidays;
      View dividerHolidays = ViewBindings.findChildViewById(rootView, id);
      if (dividerHolidays == null) {
        break missingId;
      }

      // Eight steps that mirror holidays: container, duration, earning and days pairs, then the
      // divider.
      id = R.id.container_title_sick_leaves;
      LinearLayout containerTitleSickLeaves = ViewBindings.findChildViewById(rootView, id);
      if (containerTitleSickLeaves == null) {
        break missingId;
      }

      id = R.id.ic_sick_leaves_duration;
      ImageView icSickLeavesDuration = ViewBindings.findChildViewById(rootView, id);
      if (icSickLeavesDuration == null) {
        break missingId;
      }

      id = R.id.lbl_sick_leaves_duration_value;
      TextView lblSickLeavesDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (lblSickLeavesDurationValue == null) {
        break missingId;
      }

      id = R.id.ic_sick_leaves_earning;
      ImageView icSickLeavesEarning = ViewBindings.findChildViewById(rootView, id);
      if (icSickLeavesEarning == null) {
        break missingId;
      }

      id = R.id.lbl_sick_leaves_earning_value;
      TextView lblSickLeavesEarningValue = ViewBindings.findChildViewById(rootView, id);
      if (lblSickLeavesEarningValue == null) {
        break missingId;
      }

      id = R.id.ic_sick_leaves_days;
      ImageView icSickLeavesDays = ViewBindings.findChildViewById(rootView, id);
      if (icSickLeavesDays == null) {
        break missingId;
      }

      id = R.id.lbl_sick_leaves_days_value;
      TextView lblSickLeavesDaysValue = ViewBindings.findChildViewById(rootView, id);
      if (lblSickLeavesDaysValue == null) {
        break missingId;
      }

      id = R.id.divider_sick_leaves;
      View dividerSickLeaves = ViewBindings.findChildViewById(rootView, id);
      if (dividerSickLeaves == null) {
        break missingId;
      }

      id = R.id.container_title_work_bank;
      LinearLayout containerTitleWorkBank = ViewBindings.findChildViewById(rootView, id);
      if (containerTitleWorkBank == null) {
        break missingId;
      }

      // The from_bank subgroup: its leading icon, then the duration and earning pairs, five
      // lookups.
      id = R.id.ic_work_bank_from;
      ImageView icWorkBankFrom = ViewBindings.findChildViewById(rootView, id);
      if (icWorkBankFrom == null) {
        break missingId;
      }

      id = R.id.ic_from_bank_duration;
      ImageView icFromBankDuration = ViewBindings.findChildViewById(rootView, id);
      if (icFromBankDuration == null) {
        break missingId;
      }

      id = R.id.lbl_from_bank_duration_value;
      TextView lblFromBankDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (lblFromBankDurationValue == null) {
        break missingId;
      }

      id = R.id.ic_from_bank_earning;
      ImageView icFromBankEarning = ViewBindings.findChildViewById(rootView, id);
      if (icFromBankEarning == null) {
        break missingId;
      }

      id = R.id.lbl_from_bank_earning_value;
      TextView lblFromBankEarningValue = ViewBindings.findChildViewById(rootView, id);
      if (lblFromBankEarningValue == null) {
        break missingId;
      }

      // The to_bank subgroup repeats the from_bank steps in the same order.
      id = R.id.ic_work_bank_to;
      ImageView icWorkBankTo = ViewBindings.findChildViewById(rootView, id);
      if (icWorkBankTo == null) {
        break missingId;
      }

      id = R.id.ic_to_bank_duration;
      ImageView icToBankDuration = ViewBindings.findChildViewById(rootView, id);
      if (icToBankDuration == null) {
        break missingId;
      }

      id = R.id.lbl_to_bank_duration_value;
      TextView lblToBankDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (lblToBankDurationValue == null) {
        break missingId;
      }

      id = R.id.ic_to_bank_earning;
      ImageView icToBankEarning = ViewBindings.findChildViewById(rootView, id);
      if (icToBankEarning == null) {
        break missingId;
      }

      id = R.id.lbl_to_bank_earning_value;
      TextView lblToBankEarningValue = ViewBindings.findChildViewById(rootView, id);
      if (lblToBankEarningValue == null) {
        break missingId;
      }

      // Total is the last titled group checked: seven lookups and no divider.
      id = R.id.container_title_total;
      LinearLayout containerTitleTotal = ViewBindings.findChildViewById(rootView, id);
      if (containerTitleTotal == null) {
        break missingId;
      }

      id = R.id.ic_total_duration;
      ImageView icTotalDuration = ViewBindings.findChildViewById(rootView, id);
      if (icTotalDuration == null) {
        break missingId;
      }

      id = R.id.lbl_total_duration_value;
      TextView lblTotalDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (lblTotalDurationValue == null) {
        break missingId;
      }

      id = R.id.ic_total_earning;
      ImageView icTotalEarning = ViewBindings.findChildViewById(rootView, id);
      if (icTotalEarning == null) {
        break missingId;
      }

      id = R.id.lbl_total_earning_value;
      TextView lblTotalEarningValue = ViewBindings.findChildViewById(rootView, id);
      if (lblTotalEarningValue == null) {
        break missingId;
      }

      id = R.id.ic_total_days;
      ImageView icTotalDays = ViewBindings.findChildViewById(rootView, id);
      if (icTotalDays == null) {
        break missingId;
      }

      id = R.id.lbl_total_days_value;
      TextView lblTotalDaysValue = ViewBindings.findChildViewById(rootView, id);
      if (lblTotalDaysValue == null) {
        break missingId;
      }

      // Bowl lookups follow their declared order, early entry before normal hours, not the group
      // order used above.
      id = R.id.bowl_progress_early_entry;
      BowlProgressView bowlProgressEarlyEntry = ViewBindings.findChildViewById(rootView, id);
      if (bowlProgressEarlyEntry == null) {
        break missingId;
      }

      id = R.id.bowl_progress_normal_hours;
      BowlProgressView bowlProgressNormalHours = ViewBindings.findChildViewById(rootView, id);
      if (bowlProgressNormalHours == null) {
        break missingId;
      }

      id = R.id.bowl_progress_pause;
      BowlProgressView bowlProgressPause = ViewBindings.findChildViewById(rootView, id);
      if (bowlProgressPause == null) {
        break missingId;
      }

      id = R.id.bowl_progress_overtime;
      BowlProgressView bowlProgressOvertime = ViewBindings.findChildViewById(rootView, id);
      if (bowlProgressOvertime == null) {
        break missingId;
      }

      id = R.id.bowl_progress_travel;
      BowlProgressView bowlProgressTravel = ViewBindings.findChildViewById(rootView, id);
      if (bowlProgressTravel == null) {
        break missingId;
      }

      id = R.id.bowl_progress_absences;
      BowlProgressView bowlProgressAbsences = ViewBindings.findChildViewById(rootView, id);
      if (bowlProgressAbsences == null) {
        break missingId;
      }

      id = R.id.bowl_progress_total;
      BowlProgressView bowlProgressTotal = ViewBindings.findChildViewById(rootView, id);
      if (bowlProgressTotal == null) {
        break missingId;
      }

      // Final lookup; reaching the return below means all 99 ids resolved.
      id = R.id.img_view_details_display_options;
      ImageView imgViewDetailsDisplayOptions = ViewBindings.findChildViewById(rootView, id);
      if (imgViewDetailsDisplayOptions == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only here, after all lookups, so a wrong root class
      // shows up as ClassCastException. The arguments must stay in the constructor's parameter
      // order.
      return new EventsDetailsViewBinding((ConstraintLayout) rootView, barrierNormalHours,
          barrierEarlyEntry, barrierOvertime, barrierPause, barrierTravel, barrierBonus,
          barrierExpense, barrierWorkAbsence, barrierHolidays, barrierSickLeaves, barrierWorkBank,
          barrierTotal, containerTitleNormalHours, icNormalHoursDuration,
          lblNormalHoursDurationValue, icNormalHoursEarning, lblNormalHoursEarningValue,
          containerTitleEarlyEntry, icEarlyEntryDuration, lblEarlyEntryDurationValue,
          icEarlyEntryEarning, lblEarlyEntryEarningValue, containerTitleOvertime,
          icOvertimeDuration, lblOvertimeDurationValue, icOvertimeEarning, lblOvertimeEarningValue,
          containerTitlePauseUnpaid, icPauseUnpaidDuration, lblPauseUnpaidDurationValue,
          containerTitlePause, icPauseDuration, lblPauseDurationValue, icPauseEarning,
          lblPauseEarningValue, containerTitleTravel, icTravelDuration, lblTravelDurationValue,
          icTravelEarning, lblTravelEarningValue, icTravelDistance, lblTravelDistanceValue,
          dividerTravel, containerTitleBonus, icBonus, lblBonusValue, imgBonusCategories,
          containerTitleExpense, icExpense, lblExpenseValue, imgExpenseCategories,
          containerTitleAbsences, icWorkAbsenceDuration, lblWorkAbsenceDurationValue,
          icWorkAbsenceEarning, lblWorkAbsenceEarningValue, dividerWorkAbsence,
          containerTitleHolidays, icHolidaysDuration, lblHolidaysDurationValue, icHolidaysEarning,
          lblHolidaysEarningValue, icHolidaysDays, lblHolidaysDaysValue, dividerHolidays,
          containerTitleSickLeaves, icSickLeavesDuration, lblSickLeavesDurationValue,
          icSickLeavesEarning, lblSickLeavesEarningValue, icSickLeavesDays, lblSickLeavesDaysValue,
          dividerSickLeaves, containerTitleWorkBank, icWorkBankFrom, icFromBankDuration,
          lblFromBankDurationValue, icFromBankEarning, lblFromBankEarningValue, icWorkBankTo,
          icToBankDuration, lblToBankDurationValue, icToBankEarning, lblToBankEarningValue,
          containerTitleTotal, icTotalDuration, lblTotalDurationValue, icTotalEarning,
          lblTotalEarningValue, icTotalDays, lblTotalDaysValue, bowlProgressEarlyEntry,
          bowlProgressNormalHours, bowlProgressPause, bowlProgressOvertime, bowlProgressTravel,
          bowlProgressAbsences, bowlProgressTotal, imgViewDetailsDisplayOptions);
    }
    // getResourceName gives the package:type/entry form, so the message ends in something like
    // id/barrier_total. An id the resources do not know would throw Resources.NotFoundException
    // here instead.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so neither bind nor inflate declares it, and the failure
    // appears when a mismatched layout is bound.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
