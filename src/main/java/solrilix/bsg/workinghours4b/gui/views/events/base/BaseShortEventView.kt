/*
 * Base view that puts one business event into its widgets: the note with an expand button shown on
 * overflow, the icon and color, the date interval, the job, the paid flag, the tag chips and the
 * media. Callers set the display flags through the setters, then call setupComponents, then
 * setEvent, which throws if setup has not run. Most flags are read only inside setEvent, so a
 * change shows on the next setEvent unless its setter also updates a widget directly. Note
 * expansion relies on _isNoteExpanded and maxNumLines, which setNoteExpanded and setNotesMaxLines
 * share. Every widget reference may be null, and each step skips a missing widget.
 */
package solrilix.bsg.workinghours4b.gui.views.events.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.events4.BusinessEventExtras as AbsenceExtras
import app.billing.PremiumManager
import app.event.BusinessEvent
import app.event.extras.EventExtras2
import app.events4.BusinessEventExtras
import app.helpers.AppIcons
import app.helpers.EventShortcutUi
import app.localcache.EntryCache
import app.preferences2.AppPreferences
import com.google.android.material.chip.ChipGroup
import com.google.firebase.crashlytics.CustomKeysAndValues
import com.google.firebase.crashlytics.FirebaseCrashlytics
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.views.IconColorView
import solrilix.bsg.workinghours4b.gui.views.PaidIndicatorView
import solrilix.bsg.workinghours4b.gui.views.dateInterval.DateIntervalFieldView
import solrilix.bsg.workinghours4b.gui.views.events.BusinessEventViewInterface
import solrilix.bsg.workinghours4b.gui.views.events.BusinessEventViewUtils
import solrilix.bsg.workinghours4b.gui.views.events.EventJobView
import solrilix.bsg.workinghours4b.gui.views.mediaManager.MediaManagerView

/**
 * Superclass of events that are characterized by interval
 */
abstract class BaseShortEventView<T : BusinessEvent> : RelativeLayout,
    BusinessEventViewInterface {
    /**
     * Copied into the date interval field on each setEvent; the setter alone does not change the
     * view.
     */
    private var monthEnable: Boolean = false
    private var jobsCache: EntryCache? = null
    private var isJobVisible: Boolean = true

    /**
     * Empty until setupComponents runs outside edit mode; then it is a space plus the currency
     * symbol, so a symbol S gives " S". hourlyCostPart appends " / " and the hour symbol, giving "
     * S / h".
     */
    protected var currency: String = ""
    protected var hourlyCostPart: String = ""

    private var isIconsVisible: Boolean = true

    private var tagsVisible: Boolean = true

    /**
     * Set only by setupComponents and checked at the start of setEvent.
     */
    protected var setupCalled: Boolean = false
        private set

    constructor(context: Context) : super(context) {
    }

    constructor(
        context: Context,
        attrs: AttributeSet
    ) : super(context, attrs){
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr){
    }


    /**
     * Looked up from the context on every read; null when the context does not lead to a
     * MainActivity.
     */
    private val mainActivity: MainActivity?
        get() = MainActivity.getMainActivityFromContext(context)

    abstract val dateIntervalFieldView: DateIntervalFieldView?
    abstract val iconColorView: IconColorView?
    abstract val paidIndicatorView: PaidIndicatorView?

    abstract val eventTagsGroup: ChipGroup?

    abstract val jobView: EventJobView?

    abstract val lblNote: TextView?
    abstract val expandNoteView: ImageButton?
    abstract val mediaManagerView: MediaManagerView?
    open val timeDateIntervalModeEnabled: Boolean = false

    override fun getPaidIndicator(): PaidIndicatorView? = paidIndicatorView

    private var showMedia: Boolean = true


    private var notesVisible = true
    var _isNoteExpanded: Boolean =
        false // permette di controllare l'espansione della nota anche quando le nota e' invisibile
    /**
     * Line limit used while the note is collapsed; setNotesMaxLines stores negative limits as
     * Int.MAX_VALUE.
     */
    private var maxNumLines = 2
    /**
     * When false, setNote skips the overflow check that decides whether the expand button is
     * shown.
     */
    private var noteExpandable = true

    /**
     * When false, setEventExtras ignores the extras color and uses 0.
     */
    open var isColorVisible: Boolean = true

    private var fragmentManager: FragmentManager? = null

    fun setFragmentManager(fragmentManager: FragmentManager?) {
        this.fragmentManager = fragmentManager
        // Passed to the media manager right away, not on the next setEvent.
        mediaManagerView?.fragmentManager = fragmentManager
    }

    fun setMonthEnable(monthEnable: Boolean) {
        this.monthEnable = monthEnable
    }

    fun setJobVisible(jobVisible: Boolean) {
        this.isJobVisible = jobVisible
    }

    /**
     * Applies to the icon from the next setEvent.
     */
    fun setIconsVisible(iconsVisible: Boolean) {
        this.isIconsVisible = iconsVisible
        // Besides the stored flag, the icon view is updated immediately.
        iconColorView?.iconsVisible = iconsVisible
    }

    fun setTagsVisible(tagsVisible: Boolean) {
        this.tagsVisible = tagsVisible
    }

    fun setShowMedia(showMedia: Boolean) {
        this.showMedia = showMedia
    }


    private fun setEventExtras(eventExtras : EventExtras2) {
        setNote(eventExtras.note)
        // 0 means no color. It stays 0 when colors are hidden or the extras carry no color.
        var color = 0
        if(isColorVisible) {
            if(eventExtras is BusinessEventExtras) {
                color = eventExtras.color
            }

            if(eventExtras is AbsenceExtras) {
                color = eventExtras.color
            }
        }

        // The icon view is hidden only when there is no color and the image id equals the default
        // icon's colorId. A color or any other image makes it visible.
        if(color == 0 && eventExtras.imageId == AppIcons.instance.defaultIcon.colorId) {
            iconColorView?.visibility = GONE
        }
        else {
            iconColorView?.visibility = VISIBLE
            iconColorView?.setIconColor(eventExtras.imageId, color)
        }
    }

    fun setJob(jobID: String?) {
        val view = jobView ?: return

        // Hidden when the caller turned jobs off or the multiple-jobs feature is locked.
        if (!isJobVisible || !PremiumManager.isMultipleJobsUnlocked) {
            view.visibility = GONE
        } else {
            // Without MainActivity settings it returns early and leaves the view's visibility
            // unchanged.
            val settings = MainActivity.getMainActivityFromContext(view.context)?.settings
                ?: return
            val settings2 = settings

            // A null id or an id that settings do not know gives a null job, which hides the view;
            // the !! below only runs when a job was found.
            val job = jobID?.let { settings2.getEntry(it) }

            view.visibility = if (job == null) GONE else VISIBLE
            if (view.visibility == VISIBLE) {
                view.setJob(job!!)
            }
        }
    }


    /**
     * Aggiornamento degli elementi che riguardano la nota, cioè:
     *> 1.  visibilità della nota
     *> 2.  visibilità del tasto che permette l'espansione
     *> 3.  impostazione del testo da mostrare
     *
     * @param note     test ad impostare
     */
    private fun setNote(note: String?) {
        val lblNote = lblNote ?: return

        // A null, empty or hidden note hides both the label and the expand button.
        if (note != null && !note.isEmpty() && notesVisible) {
            lblNote.text = note
            lblNote.visibility = VISIBLE

            if (noteExpandable) {
                // Posting delays the check until after layout, when lineCount and height match the
                // new text.
                lblNote.post(autoExpandableNoteTask)
            }
        } else {
            lblNote.visibility = View.GONE
            expandNoteView?.visibility = View.GONE
        }
    }

    private val autoExpandableNoteTask = Runnable {
        try {
            // calcolo del numero massimo di righe che riesce a mostrare la TextView,
            // nel caso contrario fa vedere il tasto di espansione (rimettendo lo stato di partenza)
            val lblNote1 = lblNote
            val expandView = expandNoteView

            if (lblNote1 == null || expandView == null) {
                return@Runnable
            }

            // Compares the total lines with the lines that fit: a height of 90 and a line height
            // of 30 fit 3 lines, so a 5-line note shows the button. INVISIBLE keeps the button's
            // space in the layout.
            if (lblNote1.lineCount > lblNote1.height / lblNote1.lineHeight) {
                expandView.visibility = VISIBLE
            } else {
                expandView.visibility = INVISIBLE
            }
        } catch (ex: Exception) {
            // Failures are reported to Crashlytics with a key that names this task, and are not
            // rethrown.
            FirebaseCrashlytics.getInstance().recordException(
                ex,
                CustomKeysAndValues.Builder().putBoolean("autoExpandableNoteTask", true).build()
            )
        }
    }


    private fun setNoteComponentsExpanded(expanded: Boolean) {
        this._isNoteExpanded = expanded

        lblNote?.let {
            if (expanded) {
                // Expanding removes the line limit; collapsing restores maxNumLines.
                it.maxLines = Int.MAX_VALUE
                expandNoteView?.setImageResource(R.drawable.round_expand_less_black_36)
            }
            else {
                it.maxLines = maxNumLines
                expandNoteView?.setImageResource(R.drawable.round_expand_more_black_36)
            }
        }


    }

    fun isNoteExpanded(): Boolean = _isNoteExpanded


    /**
     * Imposta l' evento nei componenti della View
     *
     * @param businessEvent evento da impostare
     */
    open fun setEvent(businessEvent: T) {
        // setupComponents must come first, because it builds the currency text and the interval
        // mode that this method relies on.
        if (!setupCalled) {
            throw IllegalArgumentException("Setup not called in final class 4b")
        }
        // Every event carries extras (EventExtras.EMPTY when it was given none).
        setEventExtras(businessEvent.extras)

        // Both the month flag and the interval are set again on every call, so the current setter
        // value always applies.
        dateIntervalFieldView?.monthEnabled = monthEnable
        dateIntervalFieldView?.setInterval(businessEvent.interval)

        // The event's summary is the id that setJob looks up in settings.
        setJob(businessEvent.summary)

        paidIndicatorView?.isPaid = businessEvent.isPaid

        eventTagsGroup?.let {
            if(tagsVisible) {
                val eventID = businessEvent.eventId
                // A null eventId gives null tag ids. When tags are hidden, null ids and settings
                // are passed so the group gets no tags.
                val tagIDs = eventID?.tags
                val allSynchronizedSettings = mainActivity?.syncState?.settingsMap
                EventShortcutUi.populateTagChips(this.context, it, tagIDs, allSynchronizedSettings)
            }
            else {
                EventShortcutUi.populateTagChips(this.context, it, null, null)
            }
        }

        mediaManagerView?.let {
            BusinessEventViewUtils.setMedia(it, businessEvent, showMedia)
        }
    }

    open fun setupComponents() {
        // The click toggles from the stored state, so it works even after expansion was set
        // through code.
        expandNoteView?.setOnClickListener(OnClickListener {
            setNoteExpanded(!_isNoteExpanded)
        })

        // The context must lead to a MainActivity, or the !! throws here before setupCalled is
        // set.
        val t : MainActivity = mainActivity!!
        jobsCache = t.localCache.entryCache

        // In edit mode the currency strings stay empty, so no preference or resource reads happen.
        if (!isInEditMode) {
            currency = " " + AppPreferences.getCurrencySymbol2(context)
            hourlyCostPart = currency + " / " + context.getString(R.string.generic_hour_symbol)
        }

        setupCalled = true

        // The subclass value of timeDateIntervalModeEnabled is read here, only at setup.
        dateIntervalFieldView?.timeIntervalMode = timeDateIntervalModeEnabled

        mediaManagerView?.let {
            BusinessEventViewUtils.setupMedia(it, showMedia)
        }
    }

    fun setNoteExpandModifiable(expandable: Boolean) {
        val expandView = expandNoteView ?: return


        // The button appears only when notes are visible and expansion is allowed, and it stays
        // INVISIBLE otherwise. Later setNote calls also use the stored flag.
        if (notesVisible && expandable) {
            expandView.visibility = VISIBLE
        } else {
            expandView.visibility = INVISIBLE
        }

        this.noteExpandable = expandable
    }

    fun setNoteExpanded(expanded: Boolean) {
        this._isNoteExpanded = expanded
        setNoteComponentsExpanded(expanded)
    }

    fun setNoteVisible(noteVisible: Boolean) {
        // Returns early when the value is unchanged, so a repeated call does not reset the expand
        // button.
        if (this.notesVisible == noteVisible) return

        lblNote?.let {
            it.visibility = if(noteVisible) VISIBLE else GONE
        }

        // cambio della visibilità della nota e dell' expand view-button
        expandNoteView?.visibility = if (noteVisible) VISIBLE else GONE

        this.notesVisible = noteVisible
    }

    fun setNotesMaxLines(maxLines: Int) {
        // A negative limit means no limit: -1 becomes Int.MAX_VALUE, while 0 stays 0.
        val maxLines1 = if (maxLines < 0) Int.MAX_VALUE else maxLines

        // While the note is expanded, the limit is only stored and is applied when the note
        // collapses.
        if (!isNoteExpanded()) {
            lblNote?.let {
                it.maxLines = maxLines1
            }
        }

        this.maxNumLines = maxLines1
    }

    fun setDaysOfMonthVisibility(visible: Boolean) {
        dateIntervalFieldView?.visibility = if (visible) VISIBLE else GONE
    }

    fun setPaidIndicatorVisible(visible: Boolean) {
        paidIndicatorView?.visibility = if (visible) VISIBLE else GONE
    }
}
