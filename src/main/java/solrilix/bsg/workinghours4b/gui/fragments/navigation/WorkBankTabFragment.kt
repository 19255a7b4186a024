/*
 * Shows and edits one work bank account on a navigation page. The page covers the balance, the
 * hourly cost and the earning derived from it, the auto-add and extra-only options, the
 * auto-insert duration, and whether the bank is enabled. User actions change the local workBank
 * copy and save it through FirebaseDatabaseManager. Incoming accounts from onWorkBankUpdated
 * replace that copy and redraw the page through updateWorkBank. The enabled flag is mirrored in
 * AppPreferences and in a switch inside the options menu. The updatingHourlyCost flag keeps the
 * hourly-cost text watcher from saving while the code itself writes that field.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.isVisible

import app.preferences2.AppPreferences
import app.binding.FormLayoutBinding
import app.helpers.IntervalUtils
import utils.ViewUtils
import app.events4.BusinessEvent.BusinessEventType
import app.calendar.dialogs.DurationPickerDialog
import app.workbank.Account
import app.database.FirebaseDatabaseManager
import app.util2.PendingIntentFlags
import app.interval.PaidInterval
import numbers.NumberFormats
import fragmentutils.DialogShownChecker

import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.firebase.crashlytics.FirebaseCrashlytics

import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.WorkBankEventPickerDialog

import org.joda.time.Duration
import org.joda.time.LocalDate

class WorkBankTabFragment : PageFragment()
{
    companion object
    {
        // Index this page reports through pageNumber.
        const val PAGE_NUMBER = 7
    }

    /**
     * Switch found in the options menu's action view; it is null until onCreateOptionsMenu finds
     * it and again after onDestroyOptionsMenu.
     */
    private var switchWorkBankEnabled: SwitchCompat? = null

    private lateinit var binding: FormLayoutBinding
    /**
     * A space followed by the currency symbol, appended to the earning text; it is set in
     * setupComponents before the first updateEarning call.
     */
    private lateinit var currency: String
    /**
     * True while code, not the user, writes the hourly-cost field; onHourlyCostChanged returns at
     * once while it is set.
     */
    private var updatingHourlyCost = false
    /**
     * Local copy of the account; it starts as a default Account and is replaced wholesale on each
     * onWorkBankUpdated.
     */
    private var workBank =
            Account()
    /**
     * Whether the add, subtract and add-into-event buttons are currently shown and the edit button
     * is rotated.
     */
    var isRotate = false

    /**
     * Opens the duration picker in Add mode, and the picked duration is added as positive millis;
     * the sub-buttons close right away, without waiting for the dialog result.
     */
    private fun onAddButtonClick(view: View)
    {
        val dialog =
                DurationPickerDialog()
        dialog.showDialog(
                initialDuration = null,
                mode = DurationPickerDialog.SignMode.Add,
                maxDuration = null,
                fragmentManager = parentFragmentManager,
                tag = "pick duration from work bank for add") { picked: Duration -> onDurationChangePicked(picked.millis) }
        showEditSubButtons(false)
    }

    private fun onEditButtonClick(view: View)
    {
        // Each tap flips the state, so taps alternate between opening and closing the sub-buttons.
        isRotate = !isRotate
        showEditSubButtons(isRotate)
    }

    /**
     * Writes the parameter back into the field, so callers passing false also reset isRotate.
     */
    private fun showEditSubButtons(isRotate: Boolean)
    {
        this.isRotate = isRotate
        ViewUtils.rotateView(binding.fabEdit, isRotate)

        if (isRotate)
        {
            ViewUtils.fadeIn(binding.fabAdd)
            ViewUtils.fadeIn(binding.fabSub)
            ViewUtils.fadeIn(binding.fabAddIntoEvent)
        }
        else
        {
            ViewUtils.fadeOut(binding.fabAdd)
            ViewUtils.fadeOut(binding.fabSub)
            ViewUtils.fadeOut(binding.fabAddIntoEvent)
        }
    }

    /**
     * Same picker in Sub mode; the picked millis are negated, so picking 1h30 passes -5,400,000.
     */
    private fun onSubButtonClick(view: View)
    {
        val dialog =
                DurationPickerDialog()
        dialog.showDialog(
                initialDuration = null,
                mode = DurationPickerDialog.SignMode.Sub,
                maxDuration = null,
                fragmentManager = parentFragmentManager,
                tag = "pick duration from work bank for add") { picked: Duration -> onDurationChangePicked(-picked.millis) }

        showEditSubButtons(false)
    }

    /**
     * Opens the event picker for a SubFromBank event dated today.
     */
    private fun onAddIntoEventButtonClick(view: View)
    {
        pickNewWorkBankEvent(BusinessEventType.SubFromBank)
        showEditSubButtons(false)
    }

    private fun pickNewWorkBankEvent(type: BusinessEventType)
    {
        val dialogTag = "Pick new work bank event event from work date dialog"
        // Skips opening when a dialog with this tag is already showing, so a double tap opens only
        // one.
        val canShow = !DialogShownChecker.isShown(parentFragmentManager, dialogTag)
        if (canShow)
        {
            val date = LocalDate.now()
            val dialog = WorkBankEventPickerDialog()
            dialog.pickNew(date, type, parentFragmentManager, dialogTag, null)
        }
    }

    /**
     * Returning when the value is unchanged means updateWorkBank setting isChecked to the stored
     * value causes no extra save.
     */
    private fun onExtraOnlyCheckChange(button: CompoundButton, isChecked: Boolean)
    {
        if (workBank.extraOnly == isChecked)
        {
            return
        }

        workBank.extraOnly = isChecked
        FirebaseDatabaseManager.saveWorkBank(workBank)
    }

    private fun onAutoAddHoursSwitchChange(view: View, isChecked: Boolean)
    {
        if (workBank.autoAddHours == isChecked)
        {
            return
        }


        workBank.autoAddHours = isChecked
        FirebaseDatabaseManager.saveWorkBank(workBank)
    }

    /**
     * Adds the signed amount to the balance: 3,600,000 plus -1,800,000 leaves 1,800,000; no lower
     * bound is applied here, and the page is not redrawn by this method.
     */
    fun onDurationChangePicked(amount: Long)
    {
        workBank.millis = workBank.millis + amount
        FirebaseDatabaseManager.saveWorkBank(workBank)
    }

    /**
     * Opens the picker in Choose mode, preset to the current auto-insert duration; the result goes
     * to onHoursAutoInsertChange.
     */
    private fun onAutoInsertHoursEditClick(view: View)
    {
        val dialog =
                DurationPickerDialog()
        dialog.showDialog(
                initialDuration = workBank.autoInsertDuration,
                mode = DurationPickerDialog.SignMode.Choose,
                maxDuration = null,
                fragmentManager = parentFragmentManager,
                tag = "pick duration from work bank for add") { picked -> onHoursAutoInsertChange(picked) }
    }

    /**
     * Parses the field into hourlyCost, rewrites the text from the stored value, refreshes the
     * earning and saves; any exception is printed and reported to Crashlytics instead of
     * propagating.
     */
    private fun onHourlyCostChanged(editable: Editable?)
    {
        if (updatingHourlyCost)
        {
            return
        }

        try
        {
            val currentAmount = binding.etxtHourlyCost.getFloatNumber()
            // An equal value returns without saving, which also stops repeated saves when the text
            // changes but parses to the same number.
            if (workBank.hourlyCost == currentAmount)
            {
                return
            }

            workBank.hourlyCost = currentAmount

            // keeps this handler from reacting to its own rewrite of the text
            updatingHourlyCost = true
            binding.etxtHourlyCost.setFloatNumber(workBank.hourlyCost)
            updatingHourlyCost = false

            // The earning is refreshed locally before the save, so the note updates without
            // waiting for the database.
            updateEarning()
            FirebaseDatabaseManager.saveWorkBank(workBank)
        }
        catch (ignore: Exception)
        {
            System.out.println(ignore)
            FirebaseCrashlytics.getInstance().recordException(ignore)
        }
    }

    /**
     * Saves only when the millis differ, so re-picking the same duration writes nothing.
     */
    private fun onHoursAutoInsertChange(duration: Duration)
    {
        try
        {
            if (workBank.autoInsertMillis == duration.millis)
            {
                return
            }

            workBank.autoInsertMillis = duration.millis
            FirebaseDatabaseManager.saveWorkBank(workBank)
        }
        catch (ignore: Exception)
        {
            System.out.println(ignore)
            FirebaseCrashlytics.getInstance().recordException(ignore)
        }

    }

    /**
     * Needs binding to be inflated first. Listeners are attached before updateWorkBank(true), so
     * programmatic switch changes reach the handlers, which return early because the values
     * already match the model.
     */
    private fun setupComponents()
    {
        setHasOptionsMenu(true)
        val currencySymbol = AppPreferences.getCurrencySymbol2(safeContext)
        currency =
                " " + currencySymbol
        // The three sub-buttons start hidden without animation, so the first fade-in starts from
        // an invisible state.
        ViewUtils.hideInstantly(binding.fabAdd)
        ViewUtils.hideInstantly(binding.fabSub)
        ViewUtils.hideInstantly(binding.fabAddIntoEvent)
        binding.fabEdit.setOnClickListener(
                View.OnClickListener { view -> onEditButtonClick(view) })
        binding.fabAdd.setOnClickListener(
                View.OnClickListener { view -> onAddButtonClick(view) })
        binding.fabSub.setOnClickListener(
                View.OnClickListener { view -> onSubButtonClick(view) })
        binding.fabAddIntoEvent.setOnClickListener(
                View.OnClickListener { view -> onAddIntoEventButtonClick(view) })
        // Takes the enabled flag from preferences, so the page shows the last known state before
        // any account arrives.
        workBank.enabled =
                AppPreferences.getWorkBankEnabled().load(requireContext())
        // Only afterTextChanged does work; the other two callbacks are required by TextWatcher and
        // left empty.
        binding.etxtHourlyCost.addTextChangedListener(object
                                                   : TextWatcher
        {
            override fun afterTextChanged(editable: Editable?)
            {
                onHourlyCostChanged(editable)
            }

            override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int) {}

            override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int) {}
        })
        binding.titleText.setOnClickListener(View.OnClickListener { view -> onAutoInsertHoursEditClick(view) })
        binding.switchExtraOnly.setOnCheckedChangeListener { button, isChecked -> onExtraOnlyCheckChange(button, isChecked) }
        binding.switchEnableAutoAddHours.setOnCheckedChangeListener { view, isChecked -> onAutoAddHoursSwitchChange(view, isChecked) }
        binding.imgViewDismissKeyboard.setOnClickListener(
                View.OnClickListener { view -> PendingIntentFlags.hideKeyboard(safeContext, binding.etxtHourlyCost) })
        binding.btnEnableBank.setOnClickListener(::onEnableBankButtonClick)
        // valueText shows only the currency symbol, without the leading space kept in currency.
        binding.valueText.setText(currencySymbol)
        updateWorkBank(true)
        updateEarning()
    }

    /**
     * Combines the duration and hourly cost through PaidInterval.calculateAmount and writes the
     * decimal-formatted result followed by currency into noteText.
     */
    private fun updateEarning()
    {
        val workBankEarning =
                PaidInterval.calculateAmount(
                workBank.duration, workBank.hourlyCost)

        val result =
                NumberFormats.decimalFormat().format(workBankEarning) + currency
        binding.noteText.setText(result)
    }

    /**
     * Redraws every control from workBank. The guard flag is raised first so that writing the
     * hourly-cost field does not trigger a save. isFirstLoad only controls whether switch
     * animations are skipped.
     */
    private fun updateWorkBank(isFirstLoad: Boolean)
    {
        updatingHourlyCost = true

        if (context == null)
        {
            return
        }

        val context = safeContext
        binding.hintText.setText(IntervalUtils.formatDurationWithSeparator(
                workBank.duration, context, false))
        // The enable overlay (image, background, button) is shown only when the bank is disabled,
        // and the working controls only when it is enabled.
        binding.imgBank.isVisible = !workBank.enabled
        binding.bgEnableBank.isVisible = !workBank.enabled
        binding.btnEnableBank.isVisible = !workBank.enabled
        binding.imgViewDismissKeyboard.isVisible = workBank.enabled
        binding.switchExtraOnly.isVisible = workBank.enabled
        binding.switchEnableAutoAddHours.isVisible = workBank.enabled
        binding.fabEdit.isVisible = workBank.enabled
        binding.imgBankTop.isVisible = workBank.enabled
        binding.lblOnlyExtraHours.isVisible = workBank.enabled
        // Sets the view tree's enabled state from workBank.enabled; the extra ids passed are those
        // of the root, the enable overlay, its button and the container.
        ViewUtils.setEnabledRecursive(workBank.enabled,
                                      binding.root,
                                      binding.root.id,
                                      binding.imgBank.id,
                                      binding.bgEnableBank.id,
                                      binding.btnEnableBank.id,
                                      binding.container.id)

        // If the bank was disabled while the sub-buttons were open, clicking the edit button runs
        // onEditButtonClick and closes them with the normal animation.
        if (!workBank.enabled && isRotate)
        {
            binding.fabEdit.performClick()
        }

        // The field is rewritten only when its number differs from the stored cost, compared as
        // doubles.
        if (binding.etxtHourlyCost.safeNumber != workBank.hourlyCost.toDouble())
        {
            binding.etxtHourlyCost.setFloatNumber(workBank.hourlyCost)
        }

        binding.titleText.setText(IntervalUtils.formatDurationWithSeparator(
                workBank.autoInsertDuration, context, false))

        // Mirrors the enabled flag into preferences, so the next setupComponents starts with it.
        AppPreferences.getWorkBankEnabled().save(
                workBank.enabled, context)
        if (workBank.enabled)
        {
            // Auto-insert duration is editable only when auto-add is on and extra-only is off:
            // with autoAddHours true and extraOnly true it is disabled.
            val enabled = !workBank.extraOnly && workBank.autoAddHours
            binding.titleText.isEnabled = enabled
            binding.subtitleText.isEnabled = enabled

            // Extra-only can be changed only while auto-add is on; this applies only when the bank
            // is enabled.
            binding.switchExtraOnly.isEnabled = workBank.autoAddHours
        }

        binding.switchExtraOnly.isChecked = workBank.extraOnly
        if (isFirstLoad)
        {
            // On the first load the switch jumps straight to its state instead of animating.
            binding.switchExtraOnly.jumpDrawablesToCurrentState()
        }
        binding.lblOnlyExtraHours.isEnabled =
                binding.switchExtraOnly.isChecked && workBank.autoAddHours && workBank.enabled

        binding.switchEnableAutoAddHours.isChecked = workBank.autoAddHours
        // Auto-add is locked while extra-only is checked, so auto-add cannot be turned off until
        // extra-only is cleared.
        binding.switchEnableAutoAddHours.isEnabled = !binding.switchExtraOnly.isChecked
        if (isFirstLoad)
        {
            binding.switchEnableAutoAddHours.jumpDrawablesToCurrentState()
        }

        // The guard is released before the earning refresh, so later user edits to the cost are
        // handled again.
        updatingHourlyCost = false
        updateEarning()
    }

    override val fragmentTitle: String get()
    {
        // Returns an empty string while detached, since getString needs a context.
        return if (context == null) ""  else getString(R.string.title_work_bank)
    }

    override val pageNumber: Int get()
    {
        return PAGE_NUMBER
    }

    /**
     * Registers for account updates once the cache components are ready; updates then arrive
     * through onWorkBankUpdated.
     */
    override fun onCacheComponentsReady()
    {
        super.onCacheComponentsReady()
        addWorkBankUpdateListener()
    }

    /**
     * Finds the enable switch in the menu item's action view; if there is no action view, the
     * field ends up null.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater)
    {
        inflater.inflate(R.menu.navigation_drawer_edit_bank_button, menu)

        var switchWorkBankEnabled: SwitchMaterial? = null
        val menuItem = menu.findItem(R.id.button_enable_work_bank)
        val actionView = menuItem.actionView
        if (actionView != null)
        {
            switchWorkBankEnabled = actionView.findViewById(R.id.switch_work_bank_enabled)
        }


        // isChecked is set before the listener is attached, so showing the menu does not call
        // setBankEnabled.
        switchWorkBankEnabled?.isChecked = workBank.enabled
        switchWorkBankEnabled?.setOnCheckedChangeListener{button, isChecked -> onEnableSwitchChange(button, isChecked) }

        this.switchWorkBankEnabled = switchWorkBankEnabled
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View
    {
        binding = FormLayoutBinding.inflate(LayoutInflater.from(context))
        setupComponents()
        return binding.root
    }

    override fun onDestroyOptionsMenu()
    {
        super.onDestroyOptionsMenu()
        switchWorkBankEnabled = null
    }

    private fun onEnableSwitchChange(button: CompoundButton, isChecked: Boolean)
    {
        setBankEnabled(isChecked)
    }

    /**
     * Ignores a repeated value. Otherwise it saves to the database and to preferences and redraws
     * at once, without waiting for the remote update.
     */
    private fun setBankEnabled(enabled: Boolean)
    {
        if (workBank.enabled == enabled)
        {
            return
        }

        workBank.enabled = enabled
        FirebaseDatabaseManager.saveWorkBank(workBank)
        AppPreferences.getWorkBankEnabled().save(
                enabled, requireContext())
        updateWorkBank(false)
    }

    /**
     * Click handler of btnEnableBank, the button on the overlay shown while the bank is disabled.
     */
    fun onEnableBankButtonClick(v: View)
    {
        // Enabling checks the menu switch and calls setBankEnabled directly, since an already
        // checked switch fires no listener; while that switch is null this does nothing.
        switchWorkBankEnabled?.let {
            it.isChecked = true
            setBankEnabled(true)
        }
    }

    /**
     * Only delegates to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        return super.onOptionsItemSelected(item)
    }

    /**
     * Calls the superclass first, then replaces the local copy and redraws; an exception thrown
     * while redrawing is reported to Crashlytics and printed instead of propagating.
     */
    override fun onWorkBankUpdated(workBank: Account)
    {
        super.onWorkBankUpdated(workBank)
        this.workBank = workBank
        try
        {
            updateWorkBank(false)
        }
        catch (ignore: Exception)
        {
            FirebaseCrashlytics.getInstance().recordException(ignore)
            ignore.printStackTrace()
        }
    }
}
