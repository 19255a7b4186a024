/*
 * Shows one work interval's durations and earnings in an expandable grid with sections for normal
 * hours, extra time (early entry and overtime), pauses (paid and unpaid), bonus, expense and a
 * total. Construction inflates the layout, binds each child view to a field, wires click listeners
 * that toggle panels, then applies the options and empty details. The options decide which
 * sections appear, how the extra and pause headers are labelled, and which amounts count toward
 * the total. setDetails fills the labels and keeps the WorkDetails so that setOptions can
 * recompute the total. A panel's expanded state is its view visibility, and it is copied into an
 * attached expansion preference whenever a setter changes it.
 */
package solrilix.bsg.workinghours4b.gui.views.interval.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import solrilix.bsg.c.e.CurrencyUtils;
import solrilix.bsg.essenceguikit.DimensionUtils;
import solrilix.bsg.workinghours4b.R;
import solrilix.bsg.workinghours4b.a.DurationFormatter;
import solrilix.bsg.workinghours4b.d.d.a.WorkDetails;
import solrilix.bsg.workinghours4b.g.CurrencyPreferences;
import solrilix.bsg.workinghours4b.h.IntervalItem;
import solrilix.bsg.workingessence.c.a.EarningFormatters;

import java.util.Collection;

import org.joda.time.Duration;

@Deprecated
public class DetailsWorkingIntervalViewGrid extends GridLayout
{
    /**
     * Fallback that getSafeOptions returns while no options have been set, so every options read
     * works before setOptions is called.
     */
    private static final WorkingIntervalDetailsOptions
            DEFAULT_OPTIONS = new WorkingIntervalDetailsOptions();

    /**
     * Suffix appended to each formatted earning. It holds a leading space followed by the currency
     * symbol, so a value reads like "12.50" plus space plus symbol.
     */
    private String currencyPart;

    private View row_normalHours_dwiv;
    private ImageView imgView_normalHours_expand_dwiv;
    private View row_normalHours_values_dwiv;
    private TextView lbl_normal_duration_dwiv;
    private TextView lbl_normal_earning_dwiv;

    private View row_extraHours_dwiv;
    private TextView lbl_extra_dwiv;
    private ImageView imgView_extraHours_expand_dwiv;
    private View container_extra_values_dwiv;
    private View container_earlyEntry_up_dwiv;
    private ImageView imgView_earlyEntry_expand_dwiv;
    private View container_earlyEntry_down_dwiv;
    private TextView lbl_earlyEntry_duration_dwiv;
    private TextView lbl_earlyEntry_earning_dwiv;
    private View container_overtime_up_dwiv;
    private ImageView imgView_overtime_expand_dwiv;
    private View container_overtime_down_dwiv;
    private TextView lbl_overtime_duration_dwiv;
    private TextView lbl_overtime_earning_dwiv;

    private TextView lbl_pause_dwiv;
    private ImageView imgView_pauseHours_expand_dwiv;
    private View row_pauseHours_dwiv;
    private View container_pause_values_dwiv;
    private View container_pausePaid_up_dwiv;
    private ImageView imgView_pausePaid_expand_dwiv;
    private View container_pausePaid_down_dwiv;
    private TextView lbl_pausePaid_duration_dwiv;
    private TextView lbl_pausePaid_earning_dwiv;
    private View container_pauseUnpaid_dwiv;
    private View lbl_unpaid_dwiv;
    private TextView lbl_pauseUnpaid_duration_dwiv;
    private View imgBtn_icon_pause_unpaid_duration;

    private View lbl_bonus_dwiv;
    private View imgView_bonus_dwiv;
    private TextView lbl_bonus_value_dwiv;

    private View lbl_expense_dwiv;
    private View imgView_expense_dwiv;
    private TextView lbl_expense_value_dwiv;

    private View row_totalHours_dwiv;
    private ImageView imgView_totalHours_expand_dwiv;
    private View row_total_values_dwiv;
    private TextView lbl_total_duration_dwiv;
    private TextView lbl_total_earning_dwiv;

    /**
     * Each flag gates only the click listener of its panel. When a flag is false a tap on the row
     * or arrow does nothing, but the public setXExpanded methods still change the panel.
     */
    private boolean normalPanelExpandChangeable = true, extraPanelExpandChangeable = true,
            earlyEntryPanelExpandChangeable = true, overtimePanelExpandChangeable = true,
            pausePanelExpandChangeable = true, pausePaidPanelExpandChangeable = true,
            totalPanelExpandChangeable = true;

    /**
     * Null until setOptions is called. Reads go through getSafeOptions so that null falls back to
     * DEFAULT_OPTIONS.
     */
    private WorkingIntervalDetailsOptions options = null;
    /**
     * When null, expansion changes affect only the views and are not recorded anywhere.
     */
    private WorkingDetailsExpansionPreference expansionPreference = null;

    /**
     * The last value given to setDetails, which may be null. setOptions reuses it to recompute the
     * total label without a fresh WorkDetails.
     */
    private WorkDetails lastWorkDetails = null;

    /**
     * Each of the four constructors passes its arguments to GridLayout and then runs the same
     * setupComponents, so the view behaves the same however it is inflated.
     */
    public DetailsWorkingIntervalViewGrid(Context context) {
        super(context);
        setupComponents();
    }

    public DetailsWorkingIntervalViewGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupComponents();
    }

    public DetailsWorkingIntervalViewGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupComponents();
    }

    public DetailsWorkingIntervalViewGrid(Context context, AttributeSet attrs, int defStyleAttr,
                                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupComponents();
    }

    /**
     * The order of these steps matters. The layout must be inflated before findComponents can
     * resolve ids, and the fields must be bound before listeners are attached and before options
     * or details touch them.
     */
    private void setupComponents() {
        Context context = getContext();
        inflate(context, R.layout.details_working_intervals_view_2, this);

        findComponents();
        setupNormalComponents();
        setupExtraComponents();
        setupPauseComponents();
        setupTotalComponents();

        // options is still null here, so this applies DEFAULT_OPTIONS.
        updateGuiFromOptions();
        // lastWorkDetails is null at construction, so this only writes "0" into every value label
        // and never reads currencyPart, which is assigned just below.
        setDetails(lastWorkDetails);

        // In the layout editor the stored currency preference is not read, and a fixed symbol is
        // used instead.
        if(!isInEditMode()) {
            String currencySymbol = CurrencyUtils.getSymbol(CurrencyPreferences.getCurrency(context));
            currencyPart = " " + currencySymbol;
        }
        else {
            currencyPart = " \u20ac";
        }
    }

    /**
     * Every view field is assigned here from the inflated layout. The later methods dereference
     * these fields without null checks, so each id must exist in that layout.
     */
    private void findComponents() {
        row_normalHours_dwiv = findViewById(R.id.row_normalHours_dwiv);
        imgView_normalHours_expand_dwiv = findViewById(R.id.imgView_normalHours_expand_dwiv);
        row_normalHours_values_dwiv = findViewById(R.id.row_normalHours_values_dwiv);
        lbl_normal_duration_dwiv = findViewById(R.id.lbl_normal_duration_dwiv);
        lbl_normal_earning_dwiv = findViewById(R.id.lbl_normal_earning_dwiv);

        row_extraHours_dwiv = findViewById(R.id.row_extraHours_dwiv);
        lbl_extra_dwiv = findViewById(R.id.lbl_extra_dwiv);
        imgView_extraHours_expand_dwiv = findViewById(R.id.imgView_extraHours_expand_dwiv);
        container_extra_values_dwiv = findViewById(R.id.container_extra_values_dwiv);
        container_earlyEntry_up_dwiv = findViewById(R.id.container_earlyEntry_up_dwiv);
        imgView_earlyEntry_expand_dwiv = findViewById(R.id.imgView_earlyEntry_expand_dwiv);
        container_earlyEntry_down_dwiv = findViewById(R.id.container_earlyEntry_down_dwiv);
        lbl_earlyEntry_duration_dwiv = findViewById(R.id.lbl_earlyEntry_duration_dwiv);
        lbl_earlyEntry_earning_dwiv = findViewById(R.id.lbl_earlyEntry_earning_dwiv);
        container_overtime_up_dwiv = findViewById(R.id.container_overtime_up_dwiv);
        imgView_overtime_expand_dwiv = findViewById(R.id.imgView_overtime_expand_dwiv);
        container_overtime_down_dwiv = findViewById(R.id.container_overtime_down_dwiv);
        lbl_overtime_duration_dwiv = findViewById(R.id.lbl_overtime_duration_dwiv);
        lbl_overtime_earning_dwiv = findViewById(R.id.lbl_overtime_earning_dwiv);

        row_pauseHours_dwiv = findViewById(R.id.row_pauseHours_dwiv);
        lbl_pause_dwiv = findViewById(R.id.lbl_pause_dwiv);
        imgView_pauseHours_expand_dwiv = findViewById(R.id.imgView_pauseHours_expand_dwiv);
        container_pause_values_dwiv = findViewById(R.id.container_pause_values_dwiv);
        container_pausePaid_up_dwiv = findViewById(R.id.container_pausePaid_up_dwiv);
        imgView_pausePaid_expand_dwiv = findViewById(R.id.imgView_pausePaid_expand_dwiv);
        container_pausePaid_down_dwiv = findViewById(R.id.container_pausePaid_down_dwiv);
        lbl_pausePaid_duration_dwiv = findViewById(R.id.lbl_pausePaid_duration_dwiv);
        lbl_pausePaid_earning_dwiv = findViewById(R.id.lbl_pausePaid_earning_dwiv);
        container_pauseUnpaid_dwiv = findViewById(R.id.container_pauseUnpaid_dwiv);
        lbl_unpaid_dwiv = findViewById(R.id.lbl_unpaid_dwiv);
        lbl_pauseUnpaid_duration_dwiv = findViewById(R.id.lbl_pauseUnpaid_duration_dwiv);
        imgBtn_icon_pause_unpaid_duration = findViewById(R.id.imgBtn_icon_pause_unpaid_duration);

        lbl_bonus_dwiv = findViewById(R.id.lbl_bonus_dwiv);
        imgView_bonus_dwiv = findViewById(R.id.imgView_bonus_dwiv);
        lbl_bonus_value_dwiv = findViewById(R.id.lbl_bonus_value_dwiv);
        lbl_expense_dwiv = findViewById(R.id.lbl_expense_dwiv);
        imgView_expense_dwiv = findViewById(R.id.imgView_expense_dwiv);
        lbl_expense_value_dwiv = findViewById(R.id.lbl_expense_value_dwiv);

        row_totalHours_dwiv = findViewById(R.id.row_totalHours_dwiv);
        imgView_totalHours_expand_dwiv = findViewById(R.id.imgView_totalHours_expand_dwiv);
        row_total_values_dwiv = findViewById(R.id.row_total_values_dwiv);
        lbl_total_duration_dwiv = findViewById(R.id.lbl_total_duration_dwiv);
        lbl_total_earning_dwiv = findViewById(R.id.lbl_total_earning_dwiv);
    }

    /**
     * The arrow icon and the header row share one listener. It reads the current state and applies
     * the opposite, so a tap on either one toggles the panel.
     */
    private void setupNormalComponents() {
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(normalPanelExpandChangeable) {
                    // The variable holds the new, negated state, not the current one.
                    final boolean isNormalExpanded = !isNormalExpanded();
                    setNormalExpanded(isNormalExpanded);
                }
            }
        };

        imgView_normalHours_expand_dwiv.setOnClickListener(onClickListener);
        row_normalHours_dwiv.setOnClickListener(onClickListener);
    }

    /**
     * Three toggles are registered: the outer extra panel, and the early entry and overtime
     * sub-panels through their sub-header containers. Those sub-headers are visible only when both
     * kinds of extra time are included.
     */
    private void setupExtraComponents() {
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(extraPanelExpandChangeable) {
                    final boolean isExtraExpanded = !isExtraExpanded();
                    setExtraExpanded(isExtraExpanded);
                }
            }
        };

        imgView_extraHours_expand_dwiv.setOnClickListener(onClickListener);
        row_extraHours_dwiv.setOnClickListener(onClickListener);

        // isEarlyEntryExpanded is false whenever the outer extra panel is collapsed, so a tap in
        // that state always asks to expand.
        onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(earlyEntryPanelExpandChangeable) {
                    final boolean isEarlyEntryExpanded = !isEarlyEntryExpanded();
                    setEarlyEntryExpanded(isEarlyEntryExpanded);
                }
            }
        };

        imgView_earlyEntry_expand_dwiv.setOnClickListener(onClickListener);
        container_earlyEntry_up_dwiv.setOnClickListener(onClickListener);

        onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(overtimePanelExpandChangeable) {
                    final boolean isOvertimeExpanded = !isOvertimeExpanded();
                    setOvertimeExpanded(isOvertimeExpanded);
                }
            }
        };

        imgView_overtime_expand_dwiv.setOnClickListener(onClickListener);
        container_overtime_up_dwiv.setOnClickListener(onClickListener);
    }

    /**
     * Registers the outer pause toggle and the paid-pause sub-panel toggle. The unpaid pause has
     * no expandable part and gets no listener.
     */
    private void setupPauseComponents() {
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pausePanelExpandChangeable) {
                    final boolean isPauseExpanded = !isPauseExpanded();
                    setPauseExpanded(isPauseExpanded);
                }
            }
        };

        imgView_pauseHours_expand_dwiv.setOnClickListener(onClickListener);
        row_pauseHours_dwiv.setOnClickListener(onClickListener);

        onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pausePaidPanelExpandChangeable) {
                    final boolean isPausePaidExpanded = !isPausePaidExpanded();
                    setPausePaidExpanded(isPausePaidExpanded);
                }
            }
        };

        imgView_pausePaid_expand_dwiv.setOnClickListener(onClickListener);
        container_pausePaid_up_dwiv.setOnClickListener(onClickListener);
    }

    /**
     * The total panel has a single level, so one toggle covers it.
     */
    private void setupTotalComponents() {
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(totalPanelExpandChangeable) {
                    final boolean isTotalExpanded = !isTotalExpanded();
                    setTotalExpanded(isTotalExpanded);
                }
            }
        };

        imgView_totalHours_expand_dwiv.setOnClickListener(onClickListener);
        row_totalHours_dwiv.setOnClickListener(onClickListener);
    }

    /**
     * Shows or hides the content view and swaps the arrow drawable to match: the "less" icon when
     * expanded and the "more" icon when collapsed. The local named rotation holds that drawable
     * id.
     */
    private void setGroupExpansion(View v, ImageView imgView, boolean expand) {
        int expand_val, rotation;

        if(expand) {
            expand_val = VISIBLE;
            rotation = R.drawable.ic_expand_less_black_36dp;
        }
        else {
            expand_val = GONE;
            rotation = R.drawable.ic_expand_more_black_36dp;
        }

        v.setVisibility(expand_val);
        imgView.setImageResource(rotation);
    }

    /**
     * Leaves the visibility unchanged and only resets the arrow icon from it. It is used after
     * code has changed a container's visibility directly, so the icon does not show a stale state.
     */
    private void updateGroupExpansion(View v, ImageView imgView) {
        boolean expand = v.getVisibility() == VISIBLE;
        setGroupExpansion(v, imgView, expand);
    }

    /**
     * Only the total is recomputed, because the other labels show raw values from the WorkDetails
     * that do not depend on the options. The total subtracts whatever the options exclude.
     */
    public void setOptions(WorkingIntervalDetailsOptions options) {
        this.options = options;
        updateGuiFromOptions();

        setTotalWorkDetails(lastWorkDetails);
    }

    /**
     * In the layout editor the extra and pause sections keep their XML state, while bonus, expense
     * and total visibility are still applied.
     */
    private void updateGuiFromOptions() {
        WorkingIntervalDetailsOptions options = getSafeOptions();

        if(!isInEditMode()) {
            updateExtrasFromOptions(options);
            updatePauseFromOptions(options);
        }

        // Bonus and expense each have a label, an icon and a value, and they are shown or hidden
        // together.
        int bonusVisibility = options.includeBonus() ? VISIBLE : GONE;
        lbl_bonus_dwiv.setVisibility(bonusVisibility);
        imgView_bonus_dwiv.setVisibility(bonusVisibility);
        lbl_bonus_value_dwiv.setVisibility(bonusVisibility);

        int expenseVisibility = options.includeExpense() ? VISIBLE : GONE;
        lbl_expense_dwiv.setVisibility(expenseVisibility);
        imgView_expense_dwiv.setVisibility(expenseVisibility);
        lbl_expense_value_dwiv.setVisibility(expenseVisibility);

        // Hiding the total affects both its header row and its values row, whatever the total's
        // expansion state.
        int totalVisibility = options.includeTotal() ? VISIBLE : GONE;
        row_totalHours_dwiv.setVisibility(totalVisibility);
        row_total_values_dwiv.setVisibility(totalVisibility);
    }

    private WorkingIntervalDetailsOptions getSafeOptions() {
        return options != null ? options : DEFAULT_OPTIONS;
    }

    /**
     * With both kinds of extra time included, the header reads "extra", each kind gets a visible
     * sub-header, and its details are indented 15 dp under it. With only one kind included, the
     * header is named after it, its sub-header is hidden, and its details are forced visible
     * without indent, so the outer extra panel alone controls them.
     */
    private void updateExtrasFromOptions(WorkingIntervalDetailsOptions options) {
        Context context = getContext();

        // These are the existing params objects of the containers. The margins are mutated on them
        // and then reassigned further down.
        GridLayout.LayoutParams early_entry_params =
                (GridLayout.LayoutParams) container_earlyEntry_down_dwiv.getLayoutParams();
        GridLayout.LayoutParams overtime_params =
                (GridLayout.LayoutParams) container_overtime_down_dwiv.getLayoutParams();

        if(options.includeEarlyEntry() && options.includeOvertime()) {
            lbl_extra_dwiv.setText(context.getString(R.string.extra));

            int margin = DimensionUtils.dpToPx(15);

            container_earlyEntry_up_dwiv.setVisibility(VISIBLE);
            // The early entry details keep their previous visibility here, and only the arrow is
            // resynced.
            updateGroupExpansion(container_earlyEntry_down_dwiv, imgView_earlyEntry_expand_dwiv);
            early_entry_params.leftMargin = margin;

            container_overtime_up_dwiv.setVisibility(VISIBLE);
            updateGroupExpansion(container_overtime_down_dwiv, imgView_overtime_expand_dwiv);
            overtime_params.leftMargin = margin;
        }
        else if(options.includeEarlyEntry()) {
            lbl_extra_dwiv.setText(context.getString(R.string.early_entry));

            container_earlyEntry_up_dwiv.setVisibility(GONE);
            container_earlyEntry_down_dwiv.setVisibility(VISIBLE);
            updateGroupExpansion(container_earlyEntry_down_dwiv, imgView_earlyEntry_expand_dwiv);
            early_entry_params.leftMargin = 0;

            container_overtime_up_dwiv.setVisibility(GONE);
            container_overtime_down_dwiv.setVisibility(GONE);
        }
        else if(options.includeOvertime()) {
            lbl_extra_dwiv.setText(context.getString(R.string.overtime));

            container_earlyEntry_up_dwiv.setVisibility(GONE);
            container_earlyEntry_down_dwiv.setVisibility(GONE);

            container_overtime_up_dwiv.setVisibility(GONE);
            container_overtime_down_dwiv.setVisibility(VISIBLE);
            updateGroupExpansion(container_overtime_down_dwiv, imgView_overtime_expand_dwiv);
            overtime_params.leftMargin = 0;
        }

        // Reassigning the params makes the view pick up the changed margin. When neither kind is
        // included, no branch ran and the margins are left as they were.
        container_earlyEntry_down_dwiv.setLayoutParams(early_entry_params);
        container_overtime_down_dwiv.setLayoutParams(overtime_params);

        // With neither kind included, the whole extra section, header and contents, is hidden.
        if(!options.includeEarlyEntry() && !options.includeOvertime()) {
            row_extraHours_dwiv.setVisibility(GONE);
            container_extra_values_dwiv.setVisibility(GONE);
        }
        else {
            row_extraHours_dwiv.setVisibility(VISIBLE);
        }

        // Runs in all cases, so the outer arrow matches the container. When the container was just
        // hidden, this shows the collapsed icon.
        updateGroupExpansion(container_extra_values_dwiv, imgView_extraHours_expand_dwiv);

    }

    /**
     * Follows the same pattern as the extra section. With both paid and unpaid pause included, the
     * paid part gets its own expandable sub-header and both parts are indented 15 dp. With one
     * included, the header names it, and that part is shown directly without indent. In the
     * unpaid-only case the "unpaid" caption is hidden because the header already says it.
     */
    private void updatePauseFromOptions(WorkingIntervalDetailsOptions options) {
        Context context = getContext();

        GridLayout.LayoutParams pausePaid_params =
                (GridLayout.LayoutParams) container_pausePaid_down_dwiv.getLayoutParams();
        // The unpaid icon sits in a RelativeLayout, not directly in this grid, so its params are
        // cast to that type.
        RelativeLayout.LayoutParams pauseUnpaid_params =
                (RelativeLayout.LayoutParams) imgBtn_icon_pause_unpaid_duration.getLayoutParams();

        if(options.includePausePaid() && options.includePauseUnpaid()) {
            lbl_pause_dwiv.setText(context.getString(R.string.pause));

            int margin = DimensionUtils.dpToPx(15);

            container_pausePaid_up_dwiv.setVisibility(VISIBLE);
            // The paid pause details keep their visibility, and only the arrow icon is resynced.
            updateGroupExpansion(container_pausePaid_down_dwiv, imgView_pausePaid_expand_dwiv);
            pausePaid_params.leftMargin = margin;

            container_pauseUnpaid_dwiv.setVisibility(VISIBLE);
            lbl_unpaid_dwiv.setVisibility(VISIBLE);
            pauseUnpaid_params.leftMargin = margin;
        }
        else if(options.includePausePaid()) {
            lbl_pause_dwiv.setText(context.getString(R.string.pause) + " " + context.getString(R.string.paid));

            container_pausePaid_up_dwiv.setVisibility(GONE);
            container_pausePaid_down_dwiv.setVisibility(VISIBLE);
            updateGroupExpansion(container_pausePaid_down_dwiv, imgView_pausePaid_expand_dwiv);
            pausePaid_params.leftMargin = 0;

            container_pauseUnpaid_dwiv.setVisibility(GONE);
        }
        else if(options.includePauseUnpaid()) {
            lbl_pause_dwiv.setText(context.getString(R.string.pause) + " " + context.getString(R.string.unpaid));

            container_pausePaid_up_dwiv.setVisibility(GONE);
            container_pausePaid_down_dwiv.setVisibility(GONE);

            container_pauseUnpaid_dwiv.setVisibility(VISIBLE);
            lbl_unpaid_dwiv.setVisibility(GONE);
            pauseUnpaid_params.leftMargin = 0;
        }

        // Both params objects are reassigned even if unchanged, so a margin set in one branch is
        // applied. When neither pause kind is included, the margins stay as they were.
        container_pausePaid_down_dwiv.setLayoutParams(pausePaid_params);
        imgBtn_icon_pause_unpaid_duration.setLayoutParams(pauseUnpaid_params);

        if(!options.includePausePaid() && !options.includePauseUnpaid()) {
            row_pauseHours_dwiv.setVisibility(GONE);
            container_pause_values_dwiv.setVisibility(GONE);
        }
        else {
            row_pauseHours_dwiv.setVisibility(VISIBLE);
        }

        // Resyncs the outer pause arrow with the container. When both kinds are excluded, the
        // container was just set to GONE and the arrow shows the collapsed icon.
        updateGroupExpansion(container_pause_values_dwiv, imgView_pauseHours_expand_dwiv);
    }

    /**
     * The state is read straight from the values row's visibility, so it reflects programmatic and
     * user changes alike.
     */
    public boolean isNormalExpanded() {
        return row_normalHours_values_dwiv.getVisibility() == VISIBLE;
    }

    public void setNormalExpanded(boolean expand) {
        setGroupExpansion(row_normalHours_values_dwiv, imgView_normalHours_expand_dwiv, expand);

        if(expansionPreference != null) {
            expansionPreference.setNormalExpansion(expand);
        }
    }

    /**
     * Reports false whenever neither extra kind is included, even if the container happens to be
     * visible.
     */
    public boolean isExtraExpanded() {
        WorkingIntervalDetailsOptions options = getSafeOptions();
        boolean pre = options.includeEarlyEntry() || options.includeOvertime(),
                extra_exp = container_extra_values_dwiv.getVisibility() == VISIBLE;
        return pre && extra_exp;
    }

    /**
     * Does nothing when neither extra kind is included, so the preference is not touched either.
     */
    public void setExtraExpanded(boolean expand) {
        WorkingIntervalDetailsOptions options = getSafeOptions();
        if(options.includeEarlyEntry() || options.includeOvertime()) {
            setGroupExpansion(container_extra_values_dwiv, imgView_extraHours_expand_dwiv, expand);
            if(expansionPreference != null) {
                // the following if instructions need to affect the data to save the expansion only, not modify the view
                // (that's why the following method calls are written on the preference object, not on this)
                if(!options.includeEarlyEntry()) expansionPreference.setOvertimeExpansion(expand);
                else if(!options.includeOvertime()) expansionPreference.setEarlyEntryExpansion(expand);

                expansionPreference.setExtraExpansion(expand);
            }
        }
    }

    /**
     * True only when the early entry kind is included, the outer extra panel is expanded, and the
     * early entry container is visible. When only early entry is included its container is forced
     * VISIBLE, so this then equals isExtraExpanded.
     */
    public boolean isEarlyEntryExpanded() {
        return getSafeOptions().includeEarlyEntry() && isExtraExpanded() &&
                container_earlyEntry_down_dwiv.getVisibility() == VISIBLE;
    }

    /**
     * Without overtime, early entry has no sub-header of its own, so the request is redirected to
     * the outer extra container that then stands for it.
     */
    public void setEarlyEntryExpanded(boolean expand) {
        WorkingIntervalDetailsOptions options = getSafeOptions();
        if(options.includeEarlyEntry()) {
            if(options.includeOvertime()) {
                setGroupExpansion(container_earlyEntry_down_dwiv, imgView_earlyEntry_expand_dwiv, expand);
            } else {
                setGroupExpansion(container_extra_values_dwiv, imgView_extraHours_expand_dwiv, expand);
            }

            if(expansionPreference != null) expansionPreference.setEarlyEntryExpansion(expand);
        }
    }

    /**
     * Mirrors isEarlyEntryExpanded for overtime: it also requires the outer extra panel to be
     * expanded.
     */
    public boolean isOvertimeExpanded() {
        return getSafeOptions().includeOvertime() && isExtraExpanded() &&
                container_overtime_down_dwiv.getVisibility() == VISIBLE;
    }

    /**
     * Without early entry, the overtime details have no own toggle, so expanding overtime means
     * expanding the outer extra container.
     */
    public void setOvertimeExpanded(boolean expand) {
        WorkingIntervalDetailsOptions options = getSafeOptions();
        if(options.includeOvertime()) {
            if(options.includeEarlyEntry()) {
                setGroupExpansion(container_overtime_down_dwiv, imgView_overtime_expand_dwiv, expand);
            } else {
                setGroupExpansion(container_extra_values_dwiv, imgView_extraHours_expand_dwiv, expand);
            }

            if(expansionPreference != null) expansionPreference.setOvertimeExpansion(expand);
        }
    }

    /**
     * Reports false when neither pause kind is included, regardless of the container's visibility.
     */
    public boolean isPauseExpanded() {
        WorkingIntervalDetailsOptions options = getSafeOptions();
        boolean pre = options.includePausePaid() || options.includePauseUnpaid(),
                pause_exp = container_pause_values_dwiv.getVisibility() == VISIBLE;
        return pre && pause_exp;
    }

    /**
     * Only a paid-only setup records the paid-pause state as well. In the unpaid-only case there
     * is no expandable sub-panel to record.
     */
    public void setPauseExpanded(boolean expand) {
        WorkingIntervalDetailsOptions options = getSafeOptions();
        if(options.includePausePaid() || options.includePauseUnpaid()) {
            setGroupExpansion(container_pause_values_dwiv, imgView_pauseHours_expand_dwiv, expand);

            if(expansionPreference != null) {
                // the following if instructions need to affect the data to save the expansion only, not modify the view
                // (that's why the following method calls are written on the preference object, not on this)
                if(!options.includePauseUnpaid()) expansionPreference.setPausePaidExpansion(expand);

                expansionPreference.setPauseExpansion(expand);
            }
        }
    }

    /**
     * Requires the outer pause panel to be expanded as well as the paid container to be visible.
     */
    public boolean isPausePaidExpanded() {
        return getSafeOptions().includePausePaid() && isPauseExpanded() &&
                container_pausePaid_down_dwiv.getVisibility() == VISIBLE;
    }

    /**
     * Without unpaid pause, the paid details have no own header, so the outer pause container is
     * toggled in their place.
     */
    public void setPausePaidExpanded(boolean expand) {
        WorkingIntervalDetailsOptions options = getSafeOptions();
        if(getSafeOptions().includePausePaid()) {
            if (options.includePauseUnpaid()) {
                setGroupExpansion(container_pausePaid_down_dwiv, imgView_pausePaid_expand_dwiv, expand);
            } else {
                setGroupExpansion(container_pause_values_dwiv, imgView_pauseHours_expand_dwiv, expand);
            }

            if(expansionPreference != null) expansionPreference.setPausePaidExpansion(expand);
        }
    }

    public boolean isTotalExpanded() {
        return row_total_values_dwiv.getVisibility() == VISIBLE;
    }

    /**
     * The total has no sub-panels, so this applies the state and records it directly.
     */
    public void setTotalExpanded(boolean expand) {
        setGroupExpansion(row_total_values_dwiv, imgView_totalHours_expand_dwiv, expand);

        if(expansionPreference != null) expansionPreference.setTotalExpansion(expand);
    }

    /**
     * When only one sub-kind is included, the parent setter and the sub-setter act on the same
     * outer container with the same value, so the result is consistent. Each call also records its
     * state in the preference if one is attached.
     */
    public void setAllPanelsExpansion(boolean expanded) {
        setNormalExpanded(expanded);

        setExtraExpanded(expanded);
        setEarlyEntryExpanded(expanded);
        setOvertimeExpanded(expanded);

        setPauseExpanded(expanded);
        setPausePaidExpanded(expanded);

        setTotalExpanded(expanded);
    }

    public WorkingDetailsExpansionPreference getExpansionPreference() {
        return expansionPreference;
    }

    /**
     * The field is assigned before the setters run, so each setter also writes its value back into
     * the preference. When only one of early entry and overtime is included, setExtraExpanded
     * copies the extra value into that sub-panel's saved value before it is read, so both end up
     * equal; the same happens for paid pause when unpaid pause is excluded. Passing null only
     * detaches the preference and leaves the views as they are.
     */
    public void setExpansionPreference(WorkingDetailsExpansionPreference expansionPreference) {
        this.expansionPreference = expansionPreference;
        if (expansionPreference != null) { // update the GUI from the saved expansion values
            setNormalExpanded(expansionPreference.isNormalExpanded());

            setExtraExpanded(expansionPreference.isExtraExpanded());
            setEarlyEntryExpanded(expansionPreference.isEarlyEntryExpanded());
            setOvertimeExpanded(expansionPreference.isOvertimeExpanded());

            setPauseExpanded(expansionPreference.isPauseExpanded());
            setPausePaidExpanded(expansionPreference.isPausePaidExpanded());

            setTotalExpanded(expansionPreference.isTotalExpanded());
        }
    }

    /**
     * The method body is empty.
     */
    public void evaluateToDetails(Collection<? extends IntervalItem> s) {
    }

    /**
     * With a WorkDetails, each earning is formatted by EarningFormatters.earning with the currency
     * suffix, and each duration by DurationFormatter. With null, every value label shows a bare
     * "0" without currency. In both cases the total is then recomputed.
     */
    public void setDetails(WorkDetails workDetails) {
        lastWorkDetails = workDetails;

        if(workDetails != null) {
            Context context = getContext();

            lbl_normal_earning_dwiv.setText(EarningFormatters.earning.format(workDetails.normalEarning()) + currencyPart);
            lbl_normal_duration_dwiv.setText(DurationFormatter.format(workDetails.normalDuration(), context, false));

            lbl_earlyEntry_earning_dwiv.setText(EarningFormatters.earning.format(workDetails.earlyEntryEarning()) + currencyPart);
            lbl_earlyEntry_duration_dwiv.setText(DurationFormatter.format(workDetails.earlyEntryDuration(), context, false));

            lbl_overtime_earning_dwiv.setText(EarningFormatters.earning.format(workDetails.overtimeEarning()) + currencyPart);
            lbl_overtime_duration_dwiv.setText(DurationFormatter.format(workDetails.overtimeDuration(), context, false));

            lbl_pausePaid_earning_dwiv.setText(EarningFormatters.earning.format(workDetails.pausePaidEarning()) + currencyPart);
            lbl_pausePaid_duration_dwiv.setText(DurationFormatter.format(workDetails.pausePaidDuration(), context, false));
            // The unpaid pause has only a duration label and no earning.
            lbl_pauseUnpaid_duration_dwiv.setText(DurationFormatter.format(workDetails.pauseUnpaidDuration(), context, false));

            lbl_bonus_value_dwiv.setText(EarningFormatters.earning.format(workDetails.bonus()) + currencyPart);
            lbl_expense_value_dwiv.setText(EarningFormatters.earning.format(workDetails.expense()) + currencyPart);
        }
        else {
            lbl_normal_earning_dwiv.setText("0");
            lbl_normal_duration_dwiv.setText("0");

            lbl_earlyEntry_earning_dwiv.setText("0");
            lbl_earlyEntry_duration_dwiv.setText("0");

            lbl_overtime_earning_dwiv.setText("0");
            lbl_overtime_duration_dwiv.setText("0");

            lbl_pausePaid_earning_dwiv.setText("0");
            lbl_pausePaid_duration_dwiv.setText("0");
            lbl_pauseUnpaid_duration_dwiv.setText("0");

            lbl_bonus_value_dwiv.setText("0");
            lbl_expense_value_dwiv.setText("0");
        }

        // now calculating the total
        setTotalWorkDetails(workDetails);
    }

    /**
     * Starts from the overall totals and removes each component the options exclude. For example,
     * with totalEarning 100, earlyEntryEarning 10, bonus 5 and expense 3, excluding early entry,
     * bonus and expense gives 100 - 10 - 5 + 3 = 88. Millis are reduced in the same way, so the
     * shown duration covers only the included parts.
     */
    private void setTotalWorkDetails(WorkDetails workDetails) {
        if(workDetails != null) {
            float total_earning = workDetails.totalEarning();
            long total_time_millis = workDetails.totalMillis();

            WorkingIntervalDetailsOptions options = getSafeOptions();
            if (!options.includeEarlyEntry()) {
                total_earning -= workDetails.earlyEntryEarning();
                total_time_millis -= workDetails.earlyEntryMillis();
            }

            if (!options.includeOvertime()) {
                total_earning -= workDetails.overtimeEarning();
                total_time_millis -= workDetails.overtimeMillis();
            }

            if (!options.includePausePaid()) {
                total_earning -= workDetails.pausePaidEarning();
                total_time_millis -= workDetails.pausePaidMillis();
            }

            // The unpaid pause changes only the duration, because it has no earning to remove.
            if (!options.includePauseUnpaid()) {
                total_time_millis -= workDetails.pauseUnpaidMillis();
            }

            if (!options.includeBonus())
                total_earning -= workDetails.bonus();

            // The sign is the reverse of the bonus: excluding the expense adds it back, so the
            // total rises.
            if (!options.includeExpense())
                total_earning += workDetails.expense();

            lbl_total_earning_dwiv.setText(EarningFormatters.earning.format(total_earning) + currencyPart);
            // The adjusted millis are wrapped in a Joda Duration so that the same formatter used
            // for the other durations can be applied.
            lbl_total_duration_dwiv.setText(DurationFormatter.format(
                    new Duration(total_time_millis), getContext(), false)
            );
        }
        else {
            lbl_total_earning_dwiv.setText("0");
            lbl_total_duration_dwiv.setText("0");
        }
    }

    public boolean isNormalPanelExpandChangeable() {
        return normalPanelExpandChangeable;
    }

    /**
     * Hiding the arrow is the only visible sign of the change. The row keeps its listener, which
     * then simply ignores taps.
     */
    public void setNormalPanelExpandChangeable(boolean normalPanelExpandChangeable) {
        this.normalPanelExpandChangeable = normalPanelExpandChangeable;
        imgView_normalHours_expand_dwiv.setVisibility(normalPanelExpandChangeable ? VISIBLE : GONE);
    }

    public boolean isExtraPanelExpandChangeable() {
        return extraPanelExpandChangeable;
    }

    /**
     * This governs only user taps on the outer extra panel. setExtraExpanded still works when
     * called from code.
     */
    public void setExtraPanelExpandChangeable(boolean extraPanelExpandChangeable) {
        this.extraPanelExpandChangeable = extraPanelExpandChangeable;
        imgView_extraHours_expand_dwiv.setVisibility(extraPanelExpandChangeable ? VISIBLE : GONE);
    }

    public boolean isEarlyEntryPanelExpandChangeable() {
        return earlyEntryPanelExpandChangeable;
    }

    /**
     * The early entry sub-header is hidden anyway unless both extra kinds are included, so this
     * icon matters mainly in that layout.
     */
    public void setEarlyEntryPanelExpandChangeable(boolean earlyEntryPanelExpandChangeable) {
        this.earlyEntryPanelExpandChangeable = earlyEntryPanelExpandChangeable;
        imgView_earlyEntry_expand_dwiv.setVisibility(earlyEntryPanelExpandChangeable ? VISIBLE : GONE);
    }

    public boolean isOvertimePanelExpandChangeable() {
        return overtimePanelExpandChangeable;
    }

    /**
     * Like the early entry flag, this affects a sub-header that appears only when both extra kinds
     * are included.
     */
    public void setOvertimePanelExpandChangeable(boolean overtimePanelExpandChangeable) {
        this.overtimePanelExpandChangeable = overtimePanelExpandChangeable;
        imgView_overtime_expand_dwiv.setVisibility(overtimePanelExpandChangeable ? VISIBLE : GONE);
    }

    public boolean isPausePanelExpandChangeable() {
        return pausePanelExpandChangeable;
    }

    /**
     * This gates only user toggling of the outer pause panel. The options still decide whether the
     * pause section is shown at all.
     */
    public void setPausePanelExpandChangeable(boolean pausePanelExpandChangeable) {
        this.pausePanelExpandChangeable = pausePanelExpandChangeable;
        imgView_pauseHours_expand_dwiv.setVisibility(pausePanelExpandChangeable ? VISIBLE : GONE);
    }

    public boolean isPausePaidPanelExpandChangeable() {
        return pausePaidPanelExpandChangeable;
    }

    /**
     * The paid-pause arrow sits in a sub-header shown only when both pause kinds are included.
     */
    public void setPausePaidPanelExpandChangeable(boolean pausePaidPanelExpandChangeable) {
        this.pausePaidPanelExpandChangeable = pausePaidPanelExpandChangeable;
        imgView_pausePaid_expand_dwiv.setVisibility(pausePaidPanelExpandChangeable ? VISIBLE : GONE);
    }

    public boolean isTotalPanelExpandChangeable() {
        return totalPanelExpandChangeable;
    }

    /**
     * With the flag false, taps on the total row no longer toggle it, while setTotalExpanded still
     * does.
     */
    public void setTotalPanelExpandChangeable(boolean totalPanelExpandChangeable) {
        this.totalPanelExpandChangeable = totalPanelExpandChangeable;
        imgView_totalHours_expand_dwiv.setVisibility(totalPanelExpandChangeable ? VISIBLE : GONE);
    }

    /**
     * A shortcut for
     * {@link DetailsWorkingIntervalViewGrid#setNormalPanelExpandChangeable(boolean)},
     * {@link DetailsWorkingIntervalViewGrid#setExtraPanelExpandChangeable(boolean)},
     * {@link DetailsWorkingIntervalViewGrid#setEarlyEntryPanelExpandChangeable(boolean)},
     * {@link DetailsWorkingIntervalViewGrid#setOvertimePanelExpandChangeable(boolean)},
     * {@link DetailsWorkingIntervalViewGrid#setPausePanelExpandChangeable(boolean)},
     * {@link DetailsWorkingIntervalViewGrid#setPausePaidPanelExpandChangeable(boolean)},
     * {@link DetailsWorkingIntervalViewGrid#setTotalPanelExpandChangeable(boolean)}
     */
    public void setAllPanelsExpandChangeable(boolean changeable) {
        // Each setter both stores its flag and shows or hides its arrow, so after this call every
        // arrow is visible only if changeable is true.
        setNormalPanelExpandChangeable(changeable);

        setExtraPanelExpandChangeable(changeable);
        setEarlyEntryPanelExpandChangeable(changeable);
        setOvertimePanelExpandChangeable(changeable);

        setPausePanelExpandChangeable(changeable);
        setPausePaidPanelExpandChangeable(changeable);

        setTotalPanelExpandChangeable(changeable);
    }
}
