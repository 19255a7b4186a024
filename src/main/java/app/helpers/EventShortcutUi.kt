/*
 * Holds shared UI helpers for the event screens: a share intent, show/hide and rotate animations,
 * chip creation, a color picker, the add-event shortcut flow and pie-slice data for an event's
 * interval. The shortcut flow starts in showShortcutChooser, whose callback goes through
 * onPickedNewEvent into showPickerForShortcut. That method opens either the pause picker or the
 * working-event picker and reports the result through notifyPicked or notifyEventPicked. The chip
 * helpers stack: createTagChip and createCheckedChip call createChip, which calls inflateChip, and
 * populateTagChips fills a whole group from tag names. The object holds no mutable state; its only
 * fields are the four slice colors.
 */
package app.helpers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import app.billing.PremiumManager
import app.event2.BaseEvent
import app.event2.WorkingEvent
import app.menu.options.WorkingEventOptions
import app.tags.TagConfig
import app.ui.dialogs.DebouncedDialog
import app.ui.dialogs.DialogFinishListener
import colorpicker.builder.ColorDialogBuilder
import colorpicker.view.ColorWheelView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.firebase.crashlytics.FirebaseCrashlytics
import solrilix.bsg.essenceguikit.fragments.dialogs.StyledDialogFragment
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.InsertEventShortcutChooserDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.TagsPickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.pause.PauseEventPickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.WorkingEventPickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.base.OnWorkingEventBasePickedListener
import org.joda.time.LocalDate

object EventShortcutUi {

    /**
     * Slice colors used by buildChartSlices; they are parsed once, when the object is first
     * accessed.
     */
    private val COLOR_PURPLE = Color.parseColor("#d303fc")
    private val COLOR_ORANGE = Color.parseColor("#faca72")
    private val COLOR_RED = Color.parseColor("#cc1500")
    private val COLOR_CYAN = Color.parseColor("#72fafa")

    /**
     * Opens the system chooser with a plain-text share made of the subject string and the store
     * URL from resources; any exception is recorded to Crashlytics instead of reaching the caller.
     */
    fun share(context: Context) {
        try {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"

            val shareSubject = context.getString(R.string.app_share_subject)
            val shareBody = "\nCheck this! \n" + context.getString(R.string.app_googlePlayUrl)

            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject)
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            context.startActivity(Intent.createChooser(sharingIntent, "choose one"));
        } catch (e: java.lang.Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.toString()
        }
    }

    /**
     * Slides the view up from one view-height below its place while fading it in over 200 ms. It
     * is made visible first so the animation can be seen; if the view has not been laid out yet
     * its height is 0, so it only fades.
     */
    fun fadeIn(v: View) {
        v.visibility = View.VISIBLE
        v.alpha = 0f
        v.translationY = v.height.toFloat()
        v.animate()
            .setDuration(200)
            .translationY(0f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(
                    animation: Animator
                ) {
                    super.onAnimationEnd(animation)
                }
            })
            .alpha(1f)
            .start()
    }

    /**
     * Reverse of fadeIn: it resets the view to fully shown, then slides it down one height and
     * fades it out over 200 ms. Visibility becomes GONE only in onAnimationEnd, so the view still
     * takes layout space while it animates.
     */
    fun fadeOut(v: View) {
        v.visibility = View.VISIBLE
        v.alpha = 1f
        v.translationY = 0f
        v.animate()
            .setDuration(200)
            .translationY(v.height.toFloat())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(
                    animation: Animator
                ) {
                    v.visibility = View.GONE
                    super.onAnimationEnd(animation)
                }
            })
            .alpha(0f)
            .start()
    }

    /**
     * Puts the view straight into the state fadeIn starts from (offset by its height and
     * transparent) without animating, and also removes it from layout.
     */
    fun hideInstantly(v: View) {
        v.visibility = View.GONE
        v.translationY = v.height.toFloat()
        v.alpha = 0f
    }

    /**
     * Reads PremiumManager state on every call, so the icon follows purchase changes without any
     * caching here.
     */
    fun getThemeIcon(): Int {
        // Order matters: when ad removal is active, that branch wins even for a partial premium
        // user.
        return if (PremiumManager.adsRemoveGroup.isActive) {
            R.drawable.ic_remove_hours
        } else if (PremiumManager.featureGroups.any { it.isActive }) {
            R.drawable.ic_star_half_filledvector
        } else {
            R.drawable.ic_save_filled
        }
    }

    /**
     * Turns the view to 135 degrees when toAdd is true and back to 0 otherwise, over 200 ms. A
     * ViewPropertyAnimator starts on its own on the next frame, so no start() call is needed.
     * Returns toAdd so a caller can store the new state in the same expression.
     */
    fun rotateView(v: View, toAdd: Boolean): Boolean {
        val rotate = if (toAdd) 135f else 0f
        v.animate()
            .setDuration(200)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(
                    animation: Animator
                ) {
                    super.onAnimationEnd(animation)
                }
            })
            .rotation(rotate)
        return toAdd
    }

    fun populateTagChips(
        context: Context,
        group: ChipGroup,
        tags: Iterable<String>?,
        tagsConfig: Map<String, TagConfig>?
    ) {
        // Clearing first makes repeated calls replace the chips rather than append to them.
        group.removeAllViews()

        // A null tag list leaves the group empty; duplicate tags each get their own chip.
        if (tags != null) {
            for (tag in tags) {
                val chip = createTagChip(context, group, tag)
                // A tag missing from tagsConfig, or a null map, passes a null config to setConfig.
                val tagConfig = tagsConfig?.get(tag)
                TagsPickerDialog.setConfig(tag, chip, tagConfig, false, context)
                group.addView(chip)
            }
        }
    }

    /**
     * Only forwards to showPickerForShortcut, moving onDialogHidden to the last argument.
     */
    private fun onPickedNewEvent(
        fragmentManager: FragmentManager,
        date: LocalDate,
        onEventFinallyPicked: ((BaseEvent?) -> Unit)?,
        onDialogHidden: (() -> Unit)?,
        event: BaseEvent?,
        shortcutMode: Int?,
        paramOptions: WorkingEventOptions?
    ) {
        showPickerForShortcut(
            fragmentManager,
            date,
            onEventFinallyPicked,
            event,
            shortcutMode,
            paramOptions,
            onDialogHidden
        )
    }

    fun createChip(
        context: Context,
        chipLayoutId: Int,
        chipGroup: ChipGroup,
        text: String,
        checked: Boolean
    ): Chip {
        val chip: Chip = inflateChip(context, chipLayoutId, chipGroup)
        chip.text = text
        // ChipGroup tracks checked chips by view id, so each chip gets a freshly generated unique
        // id.
        chip.id = ViewCompat.generateViewId()
        chip.isChecked = checked

        return chip
    }

    /**
     * Does nothing unless the mode is 3 or an event was passed. Mode 3 opens the pause picker and
     * returns early. Every other case ends in the working-event picker: modes 0, 1, 2 and 4 only
     * change the dialog tag and preferences suffix, and mode 6 first replaces the event with a
     * moved copy. The chosen event goes to onEventFinallyPicked.
     */
    private fun showPickerForShortcut(
        fragmentManager: FragmentManager,
        date: LocalDate,
        onEventFinallyPicked: ((BaseEvent?) -> Unit)?,
        paramEvent: BaseEvent?,
        _shortcutMode: Int?,
        options: WorkingEventOptions?,
        onDialogHidden: (() -> Unit)?
    ) {

        // Shortcut modes: 0 interval, 1 normal, 2 normal and pause, 3 pause, 4 overtime, 6 duplicate
        if (_shortcutMode == 3 ||
            paramEvent != null) {
            var event: BaseEvent? = paramEvent
            var shortcutMode: Int? = _shortcutMode
            // Passed to setPreferencesTagSuffix; it stays null for modes 0, 6 and any mode not
            // listed below.
            var dialogPreferencesSuffix: String? = null
            // Each mode appends to this tag. For example, mode 2 gives "working event picker
            // dialog on pick new from shortcuts: Mode normal hours: NormalAndPause" with the
            // suffix "_NormalAndPause".
            var dialogTag = "working event picker dialog on pick new from shortcuts"

            // Set only by the pause branch, which shows its own dialog and so must skip the
            // working-event picker below.
            var hasShown = false

            when (shortcutMode) {
                0 -> dialogTag += ": Mode Working interval"
                1 -> {
                    dialogTag += ": Mode normal hours: Normal"
                    dialogPreferencesSuffix = "_Normal"
                }
                2 -> {
                    dialogTag += ": Mode normal hours: NormalAndPause"
                    dialogPreferencesSuffix = "_NormalAndPause"
                }
                4 -> {
                    dialogTag += ": Overtime"
                    dialogPreferencesSuffix = "_Overtime"
                }
                3 -> {
                    dialogTag += ": Pause"
                    // The pause picker only gets the date and the callback; paramEvent, options
                    // and onDialogHidden do not reach it.
                    val dialog = PauseEventPickerDialog()
                    dialog.pickNew(date, fragmentManager, dialogTag) { newEvent: WorkingEvent? ->
                        notifyPicked(onEventFinallyPicked, newEvent)
                    }
                    hasShown = true
                }
                // event!! cannot fail here, because reaching this branch with mode 6 requires
                // paramEvent to be non-null.
                6 -> {
                    // Copy the event without its id and move it to the chosen date
                    val copy = WorkingEvent(event!!)
                    copy.id = null
                    event = IntervalUtils.moveWorkingEvent(copy, date)
                }
            }

            if (hasShown) return

            // When this line runs, event is non-null: it is the moved copy for mode 6 and
            // paramEvent itself for the other modes.
            val dialog = WorkingEventPickerDialog()
            dialog.setPresetOptions(options)
            dialog.setPreferencesTagSuffix(dialogPreferencesSuffix)
            // onDialogHidden runs when this picker finishes, whatever the button type.
            dialog.addOnDialogFinishListener(object : DialogFinishListener {
                override fun onDialogFinish(buttonType: DebouncedDialog.ButtonType?) {
                    if (onDialogHidden != null) {
                        onDialogHidden()
                    }
                }
            })
            dialog.show(
                event, { newEvent: BaseEvent? ->
                    notifyEventPicked(onEventFinallyPicked, newEvent)
                }, fragmentManager, dialogTag
            )
        }
    }

    /**
     * Used by the pause path, which delivers a WorkingEvent; the callback is called only when it
     * is non-null.
     */
    private fun notifyPicked(
        onEventPicked: ((BaseEvent?) -> Unit)?,
        newEvent: WorkingEvent?
    ) {
        if (onEventPicked != null) {
            onEventPicked(newEvent)
        }
    }

    /**
     * Used by the working-event picker, which delivers a BaseEvent; a null callback is skipped.
     */
    private fun notifyEventPicked(
        onEventPicked: ((BaseEvent?) -> Unit)?,
        newEvent: BaseEvent?
    ) {
        onEventPicked?.invoke(newEvent)
    }

    /**
     * Entry point of the shortcut flow. The chooser dialog for the date reports an event, a mode
     * and options, and these go to onPickedNewEvent together with the same date and
     * fragmentManager.
     */
    fun showShortcutChooser(
        date: LocalDate,
        context: Context,
        fragmentManager: FragmentManager,
        onFinallyPicked: ((BaseEvent?) -> Unit)? = null,
        onDialogDismissed: (() -> Unit)? = null
    ) {
        val dialog = InsertEventShortcutChooserDialog()
        dialog.setDate(date)
        dialog.setCallback { event, shortcutMode, paramOptions ->
            onPickedNewEvent(
                fragmentManager,
                date,
                onFinallyPicked,
                onDialogDismissed,
                event,
                shortcutMode,
                paramOptions
            )
        }
        dialog.show(fragmentManager, "Choose shortcut add event")
    }

    /**
     * Does nothing for a null event. Otherwise it shows the working-event picker on that event,
     * and any exception while showing is recorded to Crashlytics instead of being thrown. The
     * listener may be null.
     */
    fun showIntervalPicker(
        event: WorkingEvent?,
        fragmentManager: FragmentManager,
        listener: OnWorkingEventBasePickedListener? = null
    ) {
        if (event != null) {
            try {
                val dialog = WorkingEventPickerDialog()
                dialog.show(
                    event, listener, fragmentManager,
                    "Pick new interval from register parameter"
                )
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
        }
    }

    /**
     * Applies enabled to each direct child whose id is not in escludedIDs and descends into child
     * ViewGroups. An excluded child keeps its state and its subtree is not visited; vg itself is
     * not changed.
     */
    fun setEnabledRecursive(enabled: Boolean, vg: ViewGroup, vararg escludedIDs: Int) {
        for (i_view in 0 until vg.childCount) {
            val child = vg.getChildAt(i_view)
            if (!escludedIDs.contains(child.id)) {
                child.isEnabled = enabled
                if (child is ViewGroup) {
                    setEnabledRecursive(enabled, child)
                }
            }
        }
    }

    /**
     * Inflates with attachToRoot false, so the chip gets the group's layout params but is not
     * added; the caller adds it. The cast throws ClassCastException if the layout root is not a
     * Chip.
     */
    fun inflateChip(
        context: Context,
        chipLayoutId: Int,
        chipGroup: ChipGroup
    ): Chip {
        return LayoutInflater.from(context)
            .inflate(chipLayoutId, chipGroup, false) as Chip
    }

    /**
     * Tag chips use layout_tag_chip and always start unchecked.
     */
    fun createTagChip(
        context: Context,
        chipGroup: ChipGroup,
        text: String
    ) = createChip(
        context,
        R.layout.layout_tag_chip,
        chipGroup,
        text,
        false
    )

    /**
     * Choice chips use layout_chip_choice with the caller's checked state.
     */
    fun createCheckedChip(
        context: Context,
        chipGroup: ChipGroup,
        text: String,
        checked: Boolean
    ): Chip {
        return createChip(
            context,
            R.layout.layout_chip_choice,
            chipGroup,
            text,
            checked
        )
    }

    /**
     * Shows a compact flower-wheel picker starting at currentColor. OK passes the listener's
     * second argument to onColorPicked, and Cancel only closes the dialog.
     */
    fun showColorPicker(context: Context, currentColor: Int, onColorPicked: (Int) -> Unit) {
        ColorDialogBuilder.create(
            context,
            StyledDialogFragment.getDialogTheme()
        )
            .initialColor(currentColor)
            .wheelType(ColorWheelView.WheelType.FLOWER)
            .compact()
            .density(12)
            .positiveButton(context.getText(android.R.string.ok)
            ) { dialog, which, allColors -> onColorPicked(which) }
            .negativeButton(context.getText(android.R.string.cancel)
            ) { _, _ -> }
            .build()
            .show()
    }

    /**
     * One slice in the given color that covers the whole chart (fraction 1.0).
     */
    fun getSingleSliceList(mColor: Int): Iterable<Pair<Int, Double>> = listOf(mColor to 1.0)

    /**
     * Builds the chart slices for an event's interval: each interval value above zero becomes a
     * (color, fraction) pair, added in the order the values are checked below.
     */
    fun buildChartSlices(event: BaseEvent): Iterable<Pair<Int, Double>> {
        val durations: MutableList<Pair<Int, Double>> = ArrayList()
        val pauseMills = event.interval.normalPauseMills
        val overtimePauseMills = event.interval.totalMills
        val pauseDurationMills = event.interval.getNormalPauseDurationMills(true, true)
        val regularMills = event.interval.regularMills
        val totalWorkMills = event.interval.totalWorkMills
        val earlyEntryMills = event.interval.earlyEntryMills
        val earlyExitMills = event.interval.getOvertimePauseDurationMills(true, true)
        // totalTime is the sum of the seven values read above, and each slice is its value divided
        // by that sum. For example, with a sum of 8000 and regularMills of 2000, that slice is
        // (orange, 0.25). Zero values add no slice, so if all seven are zero the list is empty.
        val totalTime =
            (pauseMills + overtimePauseMills + pauseDurationMills + regularMills + totalWorkMills + earlyExitMills + earlyEntryMills).toDouble()
        if (pauseMills > 0) durations.add(
            COLOR_PURPLE to pauseMills / totalTime
        )
        if (overtimePauseMills > 0) durations.add(
            COLOR_ORANGE to overtimePauseMills / totalTime
        )
        if (pauseDurationMills > 0) durations.add(
            COLOR_RED to pauseDurationMills / totalTime
        )
        if (regularMills > 0) durations.add(
            COLOR_ORANGE to regularMills / totalTime
        )
        if (totalWorkMills > 0) durations.add(
            COLOR_CYAN to totalWorkMills / totalTime
        )
        if (earlyExitMills > 0) durations.add(
            COLOR_RED to earlyExitMills / totalTime
        )
        if (earlyEntryMills > 0) durations.add(
            COLOR_CYAN to earlyEntryMills / totalTime
        )
        return durations
    }
}
