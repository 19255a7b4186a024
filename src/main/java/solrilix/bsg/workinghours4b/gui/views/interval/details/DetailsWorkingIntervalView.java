/*
 * Displays a breakdown of worked time and earnings in groups: normal, extra (early entry and
 * overtime), pause (paid and unpaid), bonus, expense and total. Each group can be collapsed.
 * Construction inflates the layout, looks up the child views, wires tap listeners, applies
 * options, zeroes the labels and loads the icons, in that order. The options object decides which
 * groups appear and whether a lone sub-group replaces its parent group's header. setDetails fills
 * every label and derives a total that leaves out excluded groups. The real expansion state is the
 * visibility of the value containers, and it is mirrored into an optional preference object.
 */
package solrilix.bsg.workinghours4b.gui.views.interval.details;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import solrilix.bsg.c.e.b;
import solrilix.bsg.c.e.d;
import solrilix.bsg.essenceguikit.d_2;
import solrilix.bsg.workinghours4b.R;
import solrilix.bsg.workinghours4b.a.g;
import solrilix.bsg.workinghours4b.d.d.a.c;
import solrilix.bsg.workinghours4b.g.a_2;

import java.util.Collection;

import org.joda.time.Duration;

public class DetailsWorkingIntervalView extends LinearLayout
{
    /**
     * Fallback that getSafeOptions returns while no options have been set, so no method ever
     * dereferences a null options field.
     */
    private static final WorkingIntervalDetailsOptions DEFAULT_OPTIONS =
            new WorkingIntervalDetailsOptions();


    /**
     * bitmap images
     */
    private Bitmap expandLessImage;
    /**
     * Both expand arrow bitmaps are loaded in setIconsMemoryEfficient and then reused by
     * setGroupExpansion. The "less" image marks an expanded group and the "more" image marks a
     * collapsed one.
     */
    private Bitmap expandMoreImage;
    /**
     * Suffix appended to every formatted earning label. It is a space followed by the result of
     * d.a at runtime, or " €" inside the layout editor. It is not appended to the plain "0"
     * placeholders.
     */
    private String currencyPart;

    /**
     * GUI elements
     */
    private View row_normalHours_dwiv;
    /**
     * Each group pairs a header row (or "up" container) that receives taps with an expand icon and
     * a values container (or "down" container). The visibility of the values container is the
     * group's expansion state.
     */
    private ImageView imgView_normalHours_expand_dwiv;
    private View row_normalHours_values_dwiv;

    private ImageView imgView_normal_duration_dwiv;
    private TextView  lbl_normal_earning_dwiv;
    private ImageView imgView_normal_earning_dwiv;
    private TextView  lbl_normal_duration_dwiv;

    private View     row_extraHours_dwiv;
    private TextView lbl_extra_dwiv;
    private ImageView imgView_extraHours_expand_dwiv;

    /**
     * Holds both extra sub-groups. When only one of early entry or overtime is included, that
     * sub-group's values sit directly in here without their own header.
     */
    private View container_extra_values_dwiv;
    private View container_earlyEntry_up_dwiv;
    private ImageView imgView_earlyEntry_expand_dwiv;
    private View container_earlyEntry_down_dwiv;

    private ImageView imgView_earlyEntry_duration_dwiv;
    private TextView  lbl_earlyEntry_earning_dwiv;
    private ImageView imgView_earlyEntry_earning_dwiv;
    private TextView  lbl_earlyEntry_duration_dwiv;

    private View container_overtime_up_dwiv;
    private ImageView imgView_overtime_expand_dwiv;
    private View container_overtime_down_dwiv;

    private ImageView imgView_overtime_duration_dwiv;
    private TextView  lbl_overtime_earning_dwiv;
    private ImageView imgView_overtime_earning_dwiv;
    private TextView  lbl_overtime_duration_dwiv;

    private View     row_pauseHours_dwiv;
    private TextView lbl_pause_dwiv;
    private ImageView imgView_pauseHours_expand_dwiv;

    /**
     * Pause counterpart of the extra container. Paid pause can be flattened into it, and the
     * unpaid row has no expand toggle of its own.
     */
    private View container_pause_values_dwiv;
    private View container_pausePaid_up_dwiv;
    private ImageView imgView_pausePaid_expand_dwiv;
    private View container_pausePaid_down_dwiv;

    private ImageView imgView_pausePaid_duration_dwiv;
    private TextView  lbl_pausePaid_earning_dwiv;
    private ImageView imgView_pausePaid_earning_dwiv;
    private TextView  lbl_pausePaid_duration_dwiv;

    private View      container_pauseUnpaid_dwiv;
    private View      lbl_unpaid_dwiv;
    private TextView  lbl_pauseUnpaid_duration_dwiv;
    private ImageView imgBtn_icon_pause_unpaid_duration;

    private View row_bonus_dwiv;
    private ImageView imgView_bonus_dwiv;
    private TextView  lbl_bonus_value_dwiv;

    private View row_expense_dwiv;
    private ImageView imgView_expense_dwiv;
    private TextView  lbl_expense_value_dwiv;

    private View row_totalHours_dwiv;
    private ImageView imgView_totalHours_expand_dwiv;
    private View row_total_values_dwiv;
    private ImageView imgView_total_duration_dwiv;
    private TextView lbl_total_duration_dwiv;
    private TextView  lbl_total_earning_dwiv;
    private ImageView imgView_total_earning_dwiv;

    /**
     * setting variables
     */
    private WorkingIntervalDetailsOptions options               = null;


    /**
     * expansion settings
     */
    private boolean                           normalPanelExpandChangeable     = true;
    /**
     * These flags gate only the tap listeners. The public setXExpanded methods still change
     * expansion when a flag is false.
     */
    private boolean                           extraPanelExpandChangeable      = true;
    private boolean                           earlyEntryPanelExpandChangeable = true;
    private boolean                           overtimePanelExpandChangeable   = true;
    private boolean                           pausePanelExpandChangeable      = true;
    private boolean                           pausePaidPanelExpandChangeable  = true;
    private boolean                           totalPanelExpandChangeable      = true;

    /**
     * When non-null, every expansion setter writes its new state into this object.
     * setExpansionPreference also reads initial states from it.
     */
    private WorkingDetailsExpansionPreference expansionPreference             = null;
    /**
     * Kept so setOptions can recompute the total label without new data. It stays null until
     * setDetails receives a non-null value.
     */
    private c                          lastWorkDetails                 = null;

    /**
     * All four constructors pass their arguments to LinearLayout and then run the same
     * setupComponents sequence.
     */
    public DetailsWorkingIntervalView(Context context)
    {
        super(context);
        setupComponents();
    }

    public DetailsWorkingIntervalView(Context context,
                                      AttributeSet attributeSet)
    {
        super(context, attributeSet);
        setupComponents();
    }

    public DetailsWorkingIntervalView(Context context,
                                      AttributeSet attributeSet,
                                      int defStyleAttr)
    {
        super(context, attributeSet, defStyleAttr);
        setupComponents();
    }

    public DetailsWorkingIntervalView(Context context,
                                      AttributeSet attributeSet,
                                      int defStyleAttr,
                                      int defStyleRes)
    {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        setupComponents();
    }

    /**
     * The order matters. findComponents needs the inflated children, and the listeners and
     * updateGuiFromOptions need the found views. setDetails runs with the still-null
     * lastWorkDetails, so it only writes "0" and does not need currencyPart yet.
     */
    private void setupComponents()
    {
        Context context = getContext();
        inflate(context, R.layout.details_working_intervals_view, this);

        findComponents();

        setupNormalComponents();
        setupExtraComponents();
        setupPauseComponents();
        setupTotalComponents();

        updateGuiFromOptions();

        setDetails(lastWorkDetails);


        // isInEditMode is true in the layout editor preview. There a fixed suffix is used instead
        // of calling a_2.c and d.a on the context.
        if(!isInEditMode())
        {
            a_2 t = a_2.c(context);
            currencyPart = " " + d.a(t);
        }
        else
            currencyPart = " €";

        // This runs last. It replaces every expand icon with expandLessImage, including icons that
        // updateGuiFromOptions set earlier while the arrow bitmaps were not yet loaded.
        setIconsMemoryEfficient();
    }

    private void setIconsMemoryEfficient()
    {
        // One clock bitmap and one coins bitmap are created and the same objects are handed to
        // every icon view. Each view therefore does not decode its own copy. All bitmaps use the
        // size returned by d_2.a(15).
        int imgSize = d_2.a(15);
        Bitmap clockIcon = b.a(getResources(),
                R.drawable.clock_white_minimal, imgSize, imgSize);
        Bitmap coinsIcon = b.a(getResources(),
                R.drawable.money_coins, imgSize, imgSize);

        expandLessImage = b.a(getResources(),
                R.drawable.ic_expand_less_black_36dp, imgSize, imgSize);
        expandMoreImage = b.a(getResources(),
                R.drawable.ic_expand_more_black_36dp, imgSize, imgSize);

        //setup ICONS for NORMAL
        imgView_normal_duration_dwiv.setImageBitmap(clockIcon);
        imgView_normal_earning_dwiv.setImageBitmap(coinsIcon);

        //setup ICONS for EARLY_ENTRY
        imgView_earlyEntry_duration_dwiv.setImageBitmap(clockIcon);
        imgView_earlyEntry_earning_dwiv.setImageBitmap(coinsIcon);

        //setup ICONS for OVERTIME
        imgView_overtime_duration_dwiv.setImageBitmap(clockIcon);
        imgView_overtime_earning_dwiv.setImageBitmap(coinsIcon);

        //setup ICONS for PAUSE-PAID
        imgView_pausePaid_duration_dwiv.setImageBitmap(clockIcon);
        imgView_pausePaid_earning_dwiv.setImageBitmap(coinsIcon);

        //setup ICONS for PAUSE-UNPAID
        imgBtn_icon_pause_unpaid_duration.setImageBitmap(clockIcon);

        //setup ICONS for total, bonus and expense
        imgView_total_duration_dwiv.setImageBitmap(clockIcon);
        imgView_total_earning_dwiv.setImageBitmap(coinsIcon);
        imgView_bonus_dwiv.setImageBitmap(coinsIcon);
        imgView_expense_dwiv.setImageBitmap(coinsIcon);

        //setup ICONS for expansion SETTINGS
        imgView_normalHours_expand_dwiv.setImageBitmap(expandLessImage);

        imgView_extraHours_expand_dwiv.setImageBitmap(expandLessImage);
        imgView_earlyEntry_expand_dwiv.setImageBitmap(expandLessImage);
        imgView_overtime_expand_dwiv.setImageBitmap(expandLessImage);

        imgView_pauseHours_expand_dwiv.setImageBitmap(expandLessImage);
        imgView_pausePaid_expand_dwiv.setImageBitmap(expandLessImage);

        imgView_totalHours_expand_dwiv.setImageBitmap(expandLessImage);
    }

    private void findComponents()
    {
        // Every lookup depends on R.layout.details_working_intervals_view having been inflated
        // into this view first. An id absent from that layout leaves its field null, and later
        // calls on it would throw.
        row_normalHours_dwiv            = findViewById(
                R.id.row_normalHours_dwiv);
        imgView_normalHours_expand_dwiv = findViewById(
                R.id.imgView_normalHours_expand_dwiv);
        row_normalHours_values_dwiv     = findViewById(
                R.id.row_normalHours_values_dwiv);
        imgView_normal_duration_dwiv    = findViewById(
                R.id.imgView_normal_duration_dwiv);
        lbl_normal_duration_dwiv        = findViewById(
                R.id.lbl_normal_duration_dwiv);
        imgView_normal_earning_dwiv     = findViewById(
                R.id.imgView_normal_earning_dwiv);
        lbl_normal_earning_dwiv         = findViewById(
                R.id.lbl_normal_earning_dwiv);

        row_extraHours_dwiv             = findViewById(
                R.id.row_extraHours_dwiv);
        lbl_extra_dwiv                  = findViewById(
                R.id.lbl_extra_dwiv);
        imgView_extraHours_expand_dwiv  = findViewById(
                R.id.imgView_extraHours_expand_dwiv);

        container_extra_values_dwiv = findViewById(
                R.id.container_extra_values_dwiv);

        container_earlyEntry_up_dwiv = findViewById(
                R.id.container_earlyEntry_up_dwiv);
        imgView_earlyEntry_expand_dwiv = findViewById(
                R.id.imgView_earlyEntry_expand_dwiv);
        container_earlyEntry_down_dwiv = findViewById(
                R.id.container_earlyEntry_down_dwiv);

        imgView_earlyEntry_duration_dwiv = findViewById(
                R.id.imgView_earlyEntry_duration_dwiv);
        lbl_earlyEntry_duration_dwiv     = findViewById(
                R.id.lbl_earlyEntry_duration_dwiv);
        imgView_earlyEntry_earning_dwiv  = findViewById(
                R.id.imgView_earlyEntry_earning_dwiv);
        lbl_earlyEntry_earning_dwiv  = findViewById(
                R.id.lbl_earlyEntry_earning_dwiv);


        container_overtime_up_dwiv = findViewById(
                R.id.container_overtime_up_dwiv);
        imgView_overtime_expand_dwiv = findViewById(
                R.id.imgView_overtime_expand_dwiv);

        container_overtime_down_dwiv = findViewById(
                R.id.container_overtime_down_dwiv);
        imgView_overtime_duration_dwiv = findViewById(
                R.id.imgView_overtime_duration_dwiv);
        lbl_overtime_duration_dwiv = findViewById(
                R.id.lbl_overtime_duration_dwiv);
        imgView_overtime_earning_dwiv = findViewById(
                R.id.imgView_overtime_earning_dwiv);
        lbl_overtime_earning_dwiv = findViewById(
                R.id.lbl_overtime_earning_dwiv);


        row_pauseHours_dwiv = findViewById(
                R.id.row_pauseHours_dwiv);
        lbl_pause_dwiv = findViewById(
                R.id.lbl_pause_dwiv);
        imgView_pauseHours_expand_dwiv = findViewById(
                R.id.imgView_pauseHours_expand_dwiv);

        container_pause_values_dwiv = findViewById(
                R.id.container_pause_values_dwiv);


        container_pausePaid_up_dwiv = findViewById(
                R.id.container_pausePaid_up_dwiv);
        imgView_pausePaid_expand_dwiv = findViewById(
                R.id.imgView_pausePaid_expand_dwiv);
        container_pausePaid_down_dwiv = findViewById(
                R.id.container_pausePaid_down_dwiv);

        imgView_pausePaid_duration_dwiv = findViewById(
                R.id.imgView_pausePaid_duration_dwiv);
        lbl_pausePaid_duration_dwiv = findViewById(
                R.id.lbl_pausePaid_duration_dwiv);
        imgView_pausePaid_earning_dwiv = findViewById(
                R.id.imgView_pausePaid_earning_dwiv);
        lbl_pausePaid_earning_dwiv = findViewById(
                R.id.lbl_pausePaid_earning_dwiv);

        container_pauseUnpaid_dwiv = findViewById(R.id.container_pauseUnpaid_dwiv);
        lbl_unpaid_dwiv = findViewById(R.id.lbl_unpaid_dwiv);
        lbl_pauseUnpaid_duration_dwiv = findViewById(
                R.id.lbl_pauseUnpaid_duration_dwiv);
        imgBtn_icon_pause_unpaid_duration = findViewById(
                R.id.imgBtn_icon_pause_unpaid_duration);



        row_bonus_dwiv = findViewById(R.id.row_bonus_dwiv);
        imgView_bonus_dwiv = findViewById(R.id.imgView_bonus_dwiv);
        lbl_bonus_value_dwiv = findViewById(R.id.lbl_bonus_value_dwiv);

        row_expense_dwiv = findViewById(R.id.row_expense_dwiv);
        imgView_expense_dwiv = findViewById(R.id.imgView_expense_dwiv);
        lbl_expense_value_dwiv = findViewById(R.id.lbl_expense_value_dwiv);

        row_totalHours_dwiv             = findViewById(
                R.id.row_totalHours_dwiv);
        imgView_totalHours_expand_dwiv  = findViewById(
                R.id.imgView_totalHours_expand_dwiv);
        row_total_values_dwiv            = findViewById(
                R.id.row_total_values_dwiv);
        imgView_total_duration_dwiv     = findViewById(
                R.id.imgView_total_duration_dwiv);
        lbl_total_duration_dwiv         = findViewById(
                R.id.lbl_total_duration_dwiv);
        lbl_total_earning_dwiv          = findViewById(
                R.id.lbl_total_earning_dwiv);
        imgView_total_earning_dwiv      = findViewById(
                R.id.imgView_total_earning_dwiv);
    }

    private void setupNormalComponents()
    {
        // The header row and its icon share one listener, so a tap on either toggles the group. A
        // tap does nothing while normalPanelExpandChangeable is false.
        View.OnClickListener listener =
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if(normalPanelExpandChangeable)
                            setNormalExpanded(!isNormalExpanded());
                    }
                };

        imgView_normalHours_expand_dwiv.setOnClickListener(listener);
        row_normalHours_dwiv.setOnClickListener(listener);
    }

    private void setupExtraComponents()
    {
        // Early entry and overtime each get their own listener on their "up" header. These headers
        // are shown only when both sub-groups are included.
        View.OnClickListener extraExpandListener =
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if(extraPanelExpandChangeable)
                            setExtraExpanded(!isExtraExpanded());
                    }
                };

        imgView_extraHours_expand_dwiv.setOnClickListener(extraExpandListener);
        row_extraHours_dwiv.setOnClickListener(extraExpandListener);

        View.OnClickListener earlyEntryExpandListener =
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if(earlyEntryPanelExpandChangeable)
                            setEarlyEntryExpanded(!isEarlyEntryExpanded());
                    }
                };

        imgView_earlyEntry_expand_dwiv.setOnClickListener(earlyEntryExpandListener);
        container_earlyEntry_up_dwiv.setOnClickListener(earlyEntryExpandListener);


        View.OnClickListener overtimeExpandListener =
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if(overtimePanelExpandChangeable)
                            setOvertimeExpanded(!isOvertimeExpanded());
                    }
                };

        imgView_overtime_expand_dwiv.setOnClickListener(overtimeExpandListener);
        container_overtime_up_dwiv.setOnClickListener(overtimeExpandListener);
    }

    private void setupPauseComponents()
    {
        // Same pattern as the extra group: one listener on the pause header and one on the
        // paid-pause "up" header. Unpaid pause gets no listener.
        View.OnClickListener pauseExpandListener =
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if(pausePanelExpandChangeable)
                            setPauseExpanded(!isPauseExpanded());
                    }
                };

        imgView_pauseHours_expand_dwiv.setOnClickListener(pauseExpandListener);
        row_pauseHours_dwiv.setOnClickListener(pauseExpandListener);


        View.OnClickListener pausePaidExpandListener =
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if(pausePaidPanelExpandChangeable)
                            setPausePaidExpanded(!isPausePaidExpanded());
                    }
                };

        imgView_pausePaid_expand_dwiv.setOnClickListener(pausePaidExpandListener);
        container_pausePaid_up_dwiv.setOnClickListener(pausePaidExpandListener);
    }

    private void setupTotalComponents()
    {
        // The total group toggles only while totalPanelExpandChangeable is true. setTotalExpanded
        // itself also ignores the call when totals are excluded by the options.
        View.OnClickListener totalExpandListener =
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if(totalPanelExpandChangeable)
                            setTotalExpanded(!isTotalExpanded());
                    }
                };

        imgView_totalHours_expand_dwiv.setOnClickListener(totalExpandListener);
        row_totalHours_dwiv.setOnClickListener(totalExpandListener);
    }

    /**
     * Shows or removes the container with VISIBLE or GONE and sets the matching arrow. GONE also
     * frees the container's layout space. For example, isExpanded false gives GONE and
     * expandMoreImage.
     */
    private void setGroupExpansion(View container, ImageView visibilityOnClick,
                                   boolean isExpanded)
    {
        int visibility = isExpanded ? VISIBLE : GONE;

        container.setVisibility(visibility);

        if(visibility == VISIBLE)
            visibilityOnClick.setImageBitmap(expandLessImage);
        else
            visibilityOnClick.setImageBitmap(expandMoreImage);
    }

    /**
     * Re-applies the container's current visibility so the arrow icon matches it again. The
     * options-update code calls this after changing which containers exist. Expansion state is not
     * changed.
     */
    private void updateGroupExpansion(View container, ImageView visibilityOnClick)
    {
        boolean previousExpansion = container.getVisibility() == VISIBLE;

        setGroupExpansion(container, visibilityOnClick, previousExpansion);
    }

    /**
     * Only the total label depends on the options, so it is recomputed from lastWorkDetails. The
     * other labels keep their text.
     */
    public void setOptions(WorkingIntervalDetailsOptions options)
    {
        this.options = options;
        updateGuiFromOptions();
        setTotalWorkDetails(lastWorkDetails);
    }

    /**
     * Extra and pause layout changes are skipped in the editor preview. Bonus, expense and total
     * rows are still switched there, using the defaults when no options are set.
     */
    private void updateGuiFromOptions()
    {
        WorkingIntervalDetailsOptions options = getSafeOptions();

        if(!isInEditMode())
        {
            updateExtrasFromOptions(options);
            updatePauseFromOptions(options);
        }

        int visibilityBonus = options.includeBonus() ? VISIBLE : GONE;
        row_bonus_dwiv.setVisibility(visibilityBonus);

        int visibilityExpense = options.includeExpense() ? VISIBLE : GONE;
        row_expense_dwiv.setVisibility(visibilityExpense);

        int visibilityTotal = options.includeTotal() ? VISIBLE : GONE;
        row_totalHours_dwiv.setVisibility(visibilityTotal);
        // Both the total header and the total values are hidden together. While totals are
        // excluded, isTotalExpanded therefore returns false.
        row_total_values_dwiv.setVisibility(visibilityTotal);
    }

    private WorkingIntervalDetailsOptions getSafeOptions()
    {
        return options != null ? options : DEFAULT_OPTIONS;
    }

    /**
     * There are four cases. With both sub-groups, they appear nested under an "extra" label with a
     * left indent. With one sub-group, its header is hidden, its values move up to the extra level
     * with no indent, and the extra label takes its name. With neither, the whole extra row is
     * hidden.
     */
    private void updateExtrasFromOptions(WorkingIntervalDetailsOptions options)
    {
        Context context = getContext();

        //current margins
        LinearLayout.LayoutParams earlyEntryL = (LayoutParams) container_earlyEntry_down_dwiv
                .getLayoutParams();
        LinearLayout.LayoutParams overtimeL   = (LayoutParams) container_overtime_down_dwiv
                .getLayoutParams();

        if(options.includeEarlyEntry() && options.includeOvertime())
        {
            //show extra row
            lbl_extra_dwiv.setText(context.getString(R.string.extra));

            // The indent returned by d_2.a(15) nests the two sub-groups visually under the extra
            // header. The single-group branches reset it to 0.
            int marginLeft = d_2.a(15);
            //show early entry row
            container_earlyEntry_up_dwiv.setVisibility(VISIBLE);
            // Here the existing visibility of each sub-group's values is kept, and only the arrow
            // is refreshed. A sub-group that was collapsed stays collapsed.
            updateGroupExpansion(container_earlyEntry_down_dwiv, imgView_earlyEntry_expand_dwiv);
            earlyEntryL.leftMargin = marginLeft;

            //show overtime row
            container_overtime_up_dwiv.setVisibility(VISIBLE);
            updateGroupExpansion(container_overtime_down_dwiv, imgView_overtime_expand_dwiv);
            overtimeL.leftMargin = marginLeft;

        }
        else if(options.includeEarlyEntry())
        {
            //set early entry data at extra level
            lbl_extra_dwiv.setText(context.getString(R.string.early_entry));
            container_earlyEntry_up_dwiv.setVisibility(GONE);
            // The values are forced visible because collapsing is now controlled by
            // container_extra_values_dwiv. A hidden inner container would leave an expanded extra
            // group empty.
            container_earlyEntry_down_dwiv.setVisibility(VISIBLE);
            updateGroupExpansion(container_earlyEntry_down_dwiv, imgView_earlyEntry_expand_dwiv);
            earlyEntryL.leftMargin = 0;

            //hide overtime row
            container_overtime_up_dwiv.setVisibility(GONE);
            container_overtime_down_dwiv.setVisibility(GONE);
        }
        else if(options.includeOvertime())
        {
            //set overtime data at extra level
            lbl_extra_dwiv.setText(context.getString(R.string.overtime));

            //hide early entry row
            container_earlyEntry_up_dwiv.setVisibility(GONE);
            container_earlyEntry_down_dwiv.setVisibility(GONE);

            //show overtime values only
            container_overtime_up_dwiv.setVisibility(GONE);
            container_overtime_down_dwiv.setVisibility(VISIBLE);
            updateGroupExpansion(container_overtime_down_dwiv, imgView_overtime_expand_dwiv);
            overtimeL.leftMargin = 0;
        }

        //update layout params
        container_earlyEntry_down_dwiv.setLayoutParams(earlyEntryL);
        container_overtime_down_dwiv.setLayoutParams(overtimeL);

        // Neither sub-group is included here, and the branches above changed nothing for this
        // case. This block alone hides the extra header and its values.
        if(!options.includeEarlyEntry() && !options.includeOvertime())
        {
            //hides visibility for whole extra container
            row_extraHours_dwiv.setVisibility(GONE);
            container_extra_values_dwiv.setVisibility(GONE);
        }
        else
        {
            row_extraHours_dwiv.setVisibility(VISIBLE);
        }

        // Refreshes the extra arrow from the extra container's visibility. In the "neither" case
        // that container was just set to GONE.
        updateGroupExpansion(container_extra_values_dwiv, imgView_extraHours_expand_dwiv);
    }

    /**
     * Mirrors updateExtrasFromOptions for pause, with one difference. Unpaid pause is a plain row:
     * its container is shown whenever unpaid is included. Its "unpaid" caption is shown only when
     * paid pause is also present, because otherwise the header text already says "unpaid".
     */
    private void updatePauseFromOptions(WorkingIntervalDetailsOptions options)
    {
        Context context = getContext();

        //current margins
        LinearLayout.LayoutParams pausePaidParams = (LayoutParams) container_pausePaid_down_dwiv
                .getLayoutParams();
        // This cast assumes the unpaid icon's parent is a RelativeLayout. Its left margin provides
        // the indent for the unpaid row, just as the paid container's margin does.
        RelativeLayout.LayoutParams imgP = (RelativeLayout.LayoutParams) imgBtn_icon_pause_unpaid_duration.
                getLayoutParams();

        if(options.includePausePaid() && options.includePauseUnpaid())
        {
            //show pause row
            lbl_pause_dwiv.setText(context.getString(R.string.pause));

            int marginLeft = d_2.a(15);

            //show paused paid row
            container_pausePaid_up_dwiv.setVisibility(VISIBLE);
            updateGroupExpansion(container_pausePaid_down_dwiv, imgView_pausePaid_expand_dwiv);
            pausePaidParams.leftMargin = marginLeft;

            //show paused unpaid row
            container_pauseUnpaid_dwiv.setVisibility(VISIBLE);
            lbl_unpaid_dwiv.setVisibility(VISIBLE);
            imgP.leftMargin = marginLeft;
        }
        else if(options.includePausePaid())
        {
            //set pause paid data at pause level
            lbl_pause_dwiv.setText(context.getString(R.string.pause)+ " "+
                    context.getString(R.string.paid));

            //show paused paid row
            container_pausePaid_up_dwiv.setVisibility(GONE);
            container_pausePaid_down_dwiv.setVisibility(VISIBLE);
            updateGroupExpansion(container_pausePaid_down_dwiv, imgView_pausePaid_expand_dwiv);
            pausePaidParams.leftMargin = 0;

            //hide paused unpaid row
            container_pauseUnpaid_dwiv.setVisibility(GONE);
        }
        else if(options.includePauseUnpaid())
        {
            //set pause unpaid data at pause level
            lbl_pause_dwiv.setText(context.getString(R.string.pause) +" "+
                    context.getString(R.string.unpaid));

            //paused earning and paused duration icon are hidden
            container_pausePaid_up_dwiv.setVisibility(GONE);
            container_pausePaid_down_dwiv.setVisibility(GONE);

            //show paused unpaid row
            container_pauseUnpaid_dwiv.setVisibility(VISIBLE);
            lbl_unpaid_dwiv.setVisibility(GONE);
            imgP.leftMargin = 0;
        }

        //update layout params
        container_pausePaid_down_dwiv.setLayoutParams(pausePaidParams);
        imgBtn_icon_pause_unpaid_duration.setLayoutParams(imgP);

        // Only when both pause kinds are excluded are the header and values hidden. Otherwise the
        // header is forced visible, and the values keep their previous visibility.
        if(!options.includePausePaid() && !options.includePauseUnpaid())
        {
            //hides visibility for whole pause container
            row_pauseHours_dwiv.setVisibility(GONE);
            container_pause_values_dwiv.setVisibility(GONE);
        }
        else
        {
            //set visible pause row
            row_pauseHours_dwiv.setVisibility(VISIBLE);
        }


        updateGroupExpansion(container_pause_values_dwiv, imgView_pauseHours_expand_dwiv);
    }

    /**
     * Normal and total expansion read the container visibility directly. Extra and pause also
     * require the options to include at least one of their sub-groups.
     */
    public boolean isNormalExpanded()
    {
        return row_normalHours_values_dwiv.getVisibility() == VISIBLE;
    }

    /**
     * The preference is updated after the view. With a null preference, only the view changes.
     */
    public void setNormalExpanded(boolean isExpanded)
    {
        setGroupExpansion(row_normalHours_values_dwiv, imgView_normalHours_expand_dwiv, isExpanded);

        if(expansionPreference != null)
            expansionPreference.setNormalExpansion(isExpanded);
    }

    public boolean isExtraExpanded()
    {
        WorkingIntervalDetailsOptions options = getSafeOptions();
        return (options.includeEarlyEntry() || options.includeOvertime())
                && container_extra_values_dwiv.getVisibility() == VISIBLE;
    }

    /**
     * When exactly one sub-group is included, its values are shown at the extra level. In that
     * case the sub-group's own preference is written as well. For example, with overtime only,
     * collapsing extra also stores overtime as collapsed. If both are excluded, the call is
     * ignored.
     */
    public void setExtraExpanded(boolean isExpanded)
    {
        WorkingIntervalDetailsOptions options = getSafeOptions();
        if(options.includeEarlyEntry() || options.includeOvertime())
        {
            setGroupExpansion(container_extra_values_dwiv, imgView_extraHours_expand_dwiv, isExpanded);


            if(expansionPreference!=null)
            {
                if(!options.includeEarlyEntry())
                    expansionPreference.setOvertimeExpansion(isExpanded);
                else if(!options.includeOvertime())
                    expansionPreference.setEarlyEntryExpansion(isExpanded);

                expansionPreference.setExtraExpansion(isExpanded);
            }
        }
    }

    /**
     * A sub-group counts as expanded only if the extra group is expanded too. In single-sub-group
     * mode its inner container is forced visible, so the result equals isExtraExpanded.
     */
    public boolean isEarlyEntryExpanded()
    {
        WorkingIntervalDetailsOptions options = getSafeOptions();
        return options.includeEarlyEntry() && isExtraExpanded() &&
                container_earlyEntry_down_dwiv.getVisibility() == VISIBLE;
    }

    /**
     * Without overtime, early entry has no header of its own, so toggling it collapses or expands
     * the whole extra container. Only the early-entry preference is written, not the extra one.
     */
    public void setEarlyEntryExpanded(boolean isExpanded)
    {
        WorkingIntervalDetailsOptions options = getSafeOptions();
        if(options.includeEarlyEntry())
        {
            if(options.includeOvertime())
                setGroupExpansion(container_earlyEntry_down_dwiv, imgView_earlyEntry_expand_dwiv, isExpanded);
            else //early entry is on extra level
                setGroupExpansion(container_extra_values_dwiv, imgView_extraHours_expand_dwiv, isExpanded);

            if(expansionPreference!=null)
            {
                expansionPreference.setEarlyEntryExpansion(isExpanded);
            }
        }
    }

    public boolean isOvertimeExpanded()
    {
        WorkingIntervalDetailsOptions options = getSafeOptions();
        return options.includeOvertime() &&
                isExtraExpanded() &&
                container_overtime_down_dwiv.getVisibility() == VISIBLE;
    }

    /**
     * Mirror of setEarlyEntryExpanded. Without early entry, overtime drives the extra container
     * and stores only the overtime preference.
     */
    public void setOvertimeExpanded(boolean isExpanded)
    {
        WorkingIntervalDetailsOptions options = getSafeOptions();
        if(options.includeOvertime())
        {
            if(options.includeEarlyEntry())
                setGroupExpansion(container_overtime_down_dwiv, imgView_overtime_expand_dwiv, isExpanded);
            else //overtime is on extra level
                setGroupExpansion(container_extra_values_dwiv, imgView_extraHours_expand_dwiv, isExpanded);

            if(expansionPreference!=null)
            {
                expansionPreference.setOvertimeExpansion(isExpanded);
            }
        }
    }

    public boolean isPauseExpanded()
    {
        WorkingIntervalDetailsOptions options = getSafeOptions();
        return (options.includePausePaid() || options.includePauseUnpaid() ) &&
                container_pause_values_dwiv.getVisibility() == VISIBLE;
    }

    /**
     * When unpaid pause is excluded, the pause container holds only paid values, so the paid-pause
     * preference is also written. With both included, only the pause preference changes.
     */
    public void setPauseExpanded(boolean isExpanded)
    {
        WorkingIntervalDetailsOptions options = getSafeOptions();

        if(options.includePausePaid() || options.includePauseUnpaid())
        {
            setGroupExpansion(container_pause_values_dwiv, imgView_pauseHours_expand_dwiv, isExpanded);

            if(expansionPreference!=null)
            {
                if(!options.includePauseUnpaid())
                    expansionPreference.setPausePaidExpansion(isExpanded);

                expansionPreference.setPauseExpansion(isExpanded);
            }
        }
    }

    public boolean isPausePaidExpanded()
    {
        WorkingIntervalDetailsOptions options = getSafeOptions();
        return options.includePausePaid()&&
                isPauseExpanded() &&
                container_pausePaid_down_dwiv.getVisibility() == VISIBLE;
    }

    /**
     * Without unpaid pause, the paid values sit at pause level, so the pause container is toggled.
     * With both included, only the nested paid container is toggled.
     */
    public void setPausePaidExpanded(boolean isExpanded)
    {
        WorkingIntervalDetailsOptions options = getSafeOptions();
        if(options.includePausePaid())
        {
            if(options.includePauseUnpaid())
                setGroupExpansion(container_pausePaid_down_dwiv, imgView_pausePaid_expand_dwiv, isExpanded);
            else //pause paid is on pause level
                setGroupExpansion(container_pause_values_dwiv, imgView_pauseHours_expand_dwiv, isExpanded);

            if(expansionPreference!=null)
            {
                expansionPreference.setPausePaidExpansion(isExpanded);
            }
        }
    }

    /**
     * This does not check the options. When totals are excluded, updateGuiFromOptions has already
     * set the values to GONE, so the result is false.
     */
    public boolean isTotalExpanded()
    {
        return row_total_values_dwiv.getVisibility() == VISIBLE;
    }

    public void setTotalExpanded(boolean isExpanded)
    {
        if(getSafeOptions().includeTotal())
        {
            setGroupExpansion(row_total_values_dwiv, imgView_totalHours_expand_dwiv, isExpanded);

            if(expansionPreference!=null)
            {
                expansionPreference.setTotalExpansion(isExpanded);
            }
        }
    }

    /**
     * Parents are set before their sub-groups. In single-sub-group mode the later sub-group call
     * targets the same container with the same value, so the order causes no conflict.
     */
    public void setAllPanelsExpansion(boolean isExpanded)
    {
        setNormalExpanded(isExpanded);
        setExtraExpanded(isExpanded);
        setEarlyEntryExpanded(isExpanded);
        setOvertimeExpanded(isExpanded);

        setPauseExpanded(isExpanded);
        setPausePaidExpanded(isExpanded);

        setTotalExpanded(isExpanded);
    }

    public WorkingDetailsExpansionPreference getExpansionPreference()
    {
        return expansionPreference;
    }

    /**
     * The field is assigned before the setters run, so each setter writes its value back into the
     * preference. setExtraExpanded and setPauseExpanded may write an early-entry, overtime or
     * paid-pause value before that value's getter is read on the following lines.
     */
    public void setExpansionPreference(WorkingDetailsExpansionPreference expansionPreference)
    {
        this.expansionPreference = expansionPreference;

        if(expansionPreference != null)
        {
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
     * Builds a new d from the interval list through its a method. The result is shown through
     * setDetails, so lastWorkDetails and the total are updated too.
     */
    public void evaluateToDetails(Collection<? extends solrilix.bsg.workinghours4b.d.a.a_2> intervalList)
    {
        solrilix.bsg.workinghours4b.d.d.a.d details =
                new solrilix.bsg.workinghours4b.d.d.a.d();

        details.a(intervalList);
        setDetails(details);
    }

    /**
     * The labels written here do not depend on the options; hidden groups still receive their
     * values. Earnings are formatted by the shared format call followed by currencyPart. Durations
     * go through g.a with the context and false.
     */
    public void setDetails(c details)
    {
        this.lastWorkDetails = details;

        //set normal values
        if(details!=null)
        {
            Context context = getContext();
            lbl_normal_earning_dwiv.setText(solrilix.bsg.workingessence.c.a.a_2.a.format(
                    details.m())+ currencyPart);
            lbl_normal_duration_dwiv.setText(g.a(
                    details.b(), context, false));

            lbl_earlyEntry_earning_dwiv.setText(solrilix.bsg.workingessence.c.a.a_2.a.format(
                    details.n())+ currencyPart);
            lbl_earlyEntry_duration_dwiv.setText(g.a(
                    details.d(), context, false));

            lbl_overtime_earning_dwiv.setText(solrilix.bsg.workingessence.c.a.a_2.a.format(
                    details.o())+ currencyPart);
            lbl_overtime_duration_dwiv.setText(g.a(
                    details.f(), context, false));

            lbl_pausePaid_earning_dwiv.setText(solrilix.bsg.workingessence.c.a.a_2.a.format(
                    details.p())+ currencyPart);
            lbl_pausePaid_duration_dwiv.setText(g.a(
                    details.j(), context, false));
            lbl_pauseUnpaid_duration_dwiv.setText(g.a(
                    details.l(), context, false));

            lbl_bonus_value_dwiv.setText(solrilix.bsg.workingessence.c.a.a_2.a.format(
                    details.q())+ currencyPart);
            lbl_expense_value_dwiv.setText(solrilix.bsg.workingessence.c.a.a_2.a.format(
                    details.r())+currencyPart);

        }
        //set zero values
        else
        {
            // A null input writes a bare "0" into every label, without the currency suffix or
            // duration formatting.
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

        // The total is always recomputed last, including for null input, so its label matches the
        // values just shown.
        setTotalWorkDetails(details);
    }

    /**
     * The total starts from u() for earnings and s() for duration, then adjusts for each excluded
     * group. The duration adjustments use c(), e(), i() and k(), not the accessors shown in the
     * group labels. For example, with u()=200, n()=20 and r()=15, excluding early entry and
     * expense gives 200 - 20 + 15 = 195. An excluded expense is added back rather than subtracted.
     */
    private void setTotalWorkDetails(c workDetails)
    {
        if(workDetails!=null)
        {
            float totalEarning = workDetails.u();
            Context context = getContext();
            long totalDuration = workDetails.s();

            WorkingIntervalDetailsOptions options = getSafeOptions();

            if(!options.includeEarlyEntry())
            {
                totalEarning -= workDetails.n();
                totalDuration -= workDetails.c();
            }

            if(!options.includeOvertime())
            {
                totalEarning -= workDetails.o();
                totalDuration -= workDetails.e();
            }

            if(!options.includePausePaid())
            {
                totalEarning -= workDetails.p();
                totalDuration -= workDetails.i();
            }

            if(!options.includePauseUnpaid())
                totalDuration -= workDetails.k();

            if(!options.includeBonus())
                totalEarning -= workDetails.q();

            if(!options.includeExpense())
                totalEarning += workDetails.r();

            lbl_total_earning_dwiv.setText(solrilix.bsg.workingessence.c.a.a_2.a.format(
                   totalEarning)+currencyPart);
            // Joda's Duration(long) constructor takes milliseconds, so the adjusted long is read
            // as a millisecond count.
            lbl_total_duration_dwiv.setText(g.a(
                    new Duration(totalDuration), context, false));
        }
        else
        {
            lbl_total_earning_dwiv.setText("0");
            lbl_total_duration_dwiv.setText("0");
        }
    }

    public boolean isNormalPanelExpandChangeable()
    {
        return normalPanelExpandChangeable;
    }

    /**
     * Hiding the icon and clearing clickable on both the icon and the header stops taps from
     * reaching the listener. The listener's flag check blocks toggling again if clickable is later
     * restored.
     */
    public void setNormalPanelExpandChangeable(boolean normalPanelExpandChangeable)
    {
        this.normalPanelExpandChangeable = normalPanelExpandChangeable;
        imgView_normalHours_expand_dwiv.setVisibility(normalPanelExpandChangeable ?
                VISIBLE : GONE);
        imgView_normalHours_expand_dwiv.setClickable(normalPanelExpandChangeable);
        row_normalHours_dwiv.setClickable(normalPanelExpandChangeable);
    }

    public boolean isExtraPanelExpandChangeable()
    {
        return extraPanelExpandChangeable;
    }

    public void setExtraPanelExpandChangeable(boolean extraPanelExpandChangeable)
    {
        this.extraPanelExpandChangeable = extraPanelExpandChangeable;
        imgView_extraHours_expand_dwiv.setVisibility(extraPanelExpandChangeable ?
                VISIBLE : GONE);
        imgView_extraHours_expand_dwiv.setClickable(extraPanelExpandChangeable);
        row_extraHours_dwiv.setClickable(extraPanelExpandChangeable);
    }

    public boolean isEarlyEntryPanelExpandChangeable()
    {
        return earlyEntryPanelExpandChangeable;
    }

    /**
     * The early-entry header is shown only when both extra sub-groups are included. With one
     * sub-group, the extra flag and header control tapping instead.
     */
    public void setEarlyEntryPanelExpandChangeable(boolean earlyEntryPanelExpandChangeable)
    {
        this.earlyEntryPanelExpandChangeable = earlyEntryPanelExpandChangeable;
        imgView_earlyEntry_expand_dwiv.setVisibility(earlyEntryPanelExpandChangeable ?
                VISIBLE : GONE);
        imgView_earlyEntry_expand_dwiv.setClickable(earlyEntryPanelExpandChangeable);
        container_earlyEntry_up_dwiv.setClickable(earlyEntryPanelExpandChangeable);
    }

    public boolean isOvertimePanelExpandChangeable()
    {
        return overtimePanelExpandChangeable;
    }

    public void setOvertimePanelExpandChangeable(boolean overtimePanelExpandChangeable)
    {
        this.overtimePanelExpandChangeable = overtimePanelExpandChangeable;
        imgView_overtime_expand_dwiv.setVisibility(overtimePanelExpandChangeable ?
                VISIBLE : GONE);
        imgView_overtime_expand_dwiv.setClickable(overtimePanelExpandChangeable);
        container_overtime_up_dwiv.setClickable(overtimePanelExpandChangeable);
    }

    public boolean isPausePanelExpandChangeable()
    {
        return pausePanelExpandChangeable;
    }

    public void setPausePanelExpandChangeable(boolean pausePanelExpandChangeable)
    {
        this.pausePanelExpandChangeable = pausePanelExpandChangeable;
        imgView_pauseHours_expand_dwiv.setVisibility(pausePanelExpandChangeable ?
                VISIBLE : GONE);
        imgView_pauseHours_expand_dwiv.setClickable(pausePanelExpandChangeable);
        row_pauseHours_dwiv.setClickable(pausePanelExpandChangeable);
    }

    public boolean isPausePaidPanelExpandChangeable()
    {
        return pausePaidPanelExpandChangeable;
    }

    /**
     * Affects only the nested paid header. When paid pause is flattened to pause level, the pause
     * flag governs tapping.
     */
    public void setPausePaidPanelExpandChangeable(boolean pausePaidPanelExpandChangeable)
    {
        this.pausePaidPanelExpandChangeable = pausePaidPanelExpandChangeable;
        imgView_pausePaid_expand_dwiv.setVisibility(pausePaidPanelExpandChangeable ?
                VISIBLE : GONE);
        imgView_pausePaid_expand_dwiv.setClickable(pausePaidPanelExpandChangeable);
        container_pausePaid_up_dwiv.setClickable(pausePaidPanelExpandChangeable);
    }

    public boolean isTotalPanelExpandChangeable()
    {
        return totalPanelExpandChangeable;
    }

    public void setTotalPanelExpandChangeable(boolean totalPanelExpandChangeable)
    {
        this.totalPanelExpandChangeable = totalPanelExpandChangeable;
        imgView_totalHours_expand_dwiv.setVisibility(totalPanelExpandChangeable ?
                VISIBLE : GONE);
        imgView_totalHours_expand_dwiv.setClickable(totalPanelExpandChangeable);
        row_totalHours_dwiv.setClickable(totalPanelExpandChangeable);
    }

    /**
     * Applies the same flag to all seven groups, one after another. Each call hides or shows that
     * group's arrow and sets clickability on the arrow and the header.
     */
    public void setAllPanelsExpandChangeable(boolean selectable)
    {
        setNormalPanelExpandChangeable(selectable);
        setExtraPanelExpandChangeable(selectable);
        setEarlyEntryPanelExpandChangeable(selectable);
        setOvertimePanelExpandChangeable(selectable);

        setPausePanelExpandChangeable(selectable);
        setPausePaidPanelExpandChangeable(selectable);

        setTotalPanelExpandChangeable(selectable);
    }
}
