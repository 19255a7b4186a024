/*
 * Runs a dialog for choosing tags shown as chips, and for adding, restyling or removing tags. pick
 * fills the case-insensitive tag maps and shows the dialog, and onCreateDialog then builds the
 * chips in deferred batches. The search field filters the chips as text is typed. It also switches
 * the add button between adding and changing, and loads the colour and icon of a matching tag into
 * the colour and icon previews. A positive click stores the checked tags, and onDismiss passes
 * them to the callback together with every known key and the edited configs.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentManager
import com.google.android.material.chip.Chip
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.binding.ChipFilterBinding
import app.ui.dialogs.DebouncedDialog
import solrilix.bsg.workinghours4b.R
import app.helpers.AppIcons
import app.helpers.EventShortcutUi
import app.ui.picker.ItemPickerDialog
import app.text.containsAny
import app.tags.TagConfig
import app.tags.TagUtils
import tint.DrawableTint
import utils.ColorUtils2
import app.ui.util.DialogHelper
import java.util.Locale
import java.util.TreeMap
import kotlin.math.max

/**
 * The dialog is its own TextWatcher and InputFilter for the search field, so the text hooks below
 * run for every edit of that field.
 */
class TagsPickerDialog : DebouncedDialog(), TextWatcher, InputFilter {
    private lateinit var binding: ChipFilterBinding

    private val colorShape = GradientDrawable()
    private var newTagColor = 0
    private var newTagImage : DrawableTint? = null
    private var iconThemeTint = 0

    /**
     * Each map here compares keys case-insensitively, so "Work" and "work" share one entry, and
     * the key keeps the spelling that was inserted first.
     */
    private var initialSelectedTags = TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER)
    private var allTagsKeys = TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER)
    /**
     * Maps a chip's view id to its tag. Entries stay after a chip is removed, so every loop looks
     * the view up again and skips ids that are no longer found.
     */
    private var allTagsChips = mutableMapOf<Int, String>()
    private var allTagConfigs = TreeMap<String, TagConfig>(String.CASE_INSENSITIVE_ORDER)
    /**
     * True while the search text names an existing tag that is not closed. addTag then builds a
     * fresh config from the current colour and icon instead of copying the stored one.
     */
    private var isInEdiTagMode = false
    private var selectionMode = false
    private var selectedTagsResult: Set<String>? = null
    private var callback: ((Set<String>, Set<String>, Map<String, TagConfig>) -> Unit)? = null
    /**
     * Number of children the chip group already had before any tag chip was added. Tag chips are
     * inserted after them.
     */
    private var startIndex = 0

    /**
     * Re-entrancy guard for afterTextChanged. It is false only while that handler is running.
     */
    private var _tagWatcherFirstTime = true


    private val tint_addButtonIconCanAdd = ColorStateList.valueOf(Color.parseColor("#2DD51A"))
    private val tint_addButtonIconCantAdd = ColorStateList.valueOf(Color.GRAY)

    /**
     * Splits the tags into groups of five and defers each group through post, so chips are created
     * after onCreateDialog returns rather than all at once.
     */
    private fun addAllTags() {
        val allTags = allTagsKeys.keys

        allTags.chunked(5).forEach {
            post {
                addTags(it)
            }
        }
    }

    /**
     * If ct is null, the chip is checked only when the tag was in the initial selection. A passed
     * chip is reused, and otherwise a new checked chip is created.
     */
    private fun addTag(tag: String, chip: Chip?, ct: Boolean? = null) {
        try {
            val context = safeContext
            // Example: startIndex 2 with keys alpha, beta (closed) and gamma. Here gamma gets
            // index 1 + 2 = 3, because closed tags are not counted. A tag that is not found yields
            // -1, which is clamped to 0.
            val tagIndex = max(getTagIndex(tag), 0) + startIndex
            val isChecked = if (ct != null) {
                ct
            } else {
                initialSelectedTags.containsKey(tag)
            }
            val finalChip = chip
                ?: EventShortcutUi.createCheckedChip(context, binding.chipGroupTags, tag, isChecked)
            finalChip.isChecked = isChecked

            allTagsChips[finalChip.id] = tag

            val originalTagConfig = allTagConfigs[tag]
            val finalTagConfig = if (originalTagConfig != null && !isInEdiTagMode) {
                TagConfig(originalTagConfig)
            }
            else {
                TagConfig(tag, newTagColor, newTagImage?.colorId ?: AppIcons.instance.catalog.defaultIcon.colorId)
            }
            allTagConfigs[tag] = finalTagConfig
            // This is the same object that was just stored, so clearing the flag also reopens a
            // tag that had been closed earlier.
            finalTagConfig.highlighted = false

            setConfig(tag, finalChip, finalTagConfig, true, context)


            finalChip.setOnLongClickListener(::onChipLongClick)
            finalChip.setOnCloseIconClickListener(::onChipCloseClick)
            finalChip.setOnClickListener(::onChipClick)

            binding.chipGroupTags.addView(finalChip, tagIndex)
        }catch (ex : Exception) {
            println(ex)
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }

    /**
     * Skips tags whose config is marked highlighted, which onChipCloseClick uses to mark removed
     * chips.
     */
    private fun addTags(tags: Iterable<String>) {
        tags.forEach { tag ->
            val tagConfig = allTagConfigs[tag]
            if (tagConfig == null || !tagConfig.highlighted) {
                post {
                    addTag(tag, null)
                }
            }
        }
    }

    /**
     * Colour 0 means no colour. In setConfig this leaves the chip background unchanged and gives a
     * black stroke.
     */
    private fun clearCurrentConfig() {
        setCurrentConfig(0, AppIcons.instance.catalog.defaultIcon.colorId)
    }

    /**
     * With skilInvisible true, only chips left visible by the search filter are unchecked.
     */
    private fun clearTagsCheck(skilInvisible: Boolean) {
        allTagsChips.entries.forEach {(k, _) ->
            val view = binding.chipGroupTags.findViewById<Chip>(k) ?: return@forEach
            if (skilInvisible && view.visibility != View.VISIBLE) {
                return@forEach
            }

            view.isChecked = false
        }
    }

    private fun getAllTagsSelected(): Set<String> {
        // The LinkedHashSet keeps the order of checkedChipIds and drops ids that have no tag
        // entry.
        return binding.chipGroupTags.checkedChipIds.mapNotNullTo(LinkedHashSet()) {
            allTagsChips[it]
        }
    }

    /**
     * Counts only keys that are not closed, in case-insensitive key order. The equality test is
     * case-sensitive, so the caller must pass the stored spelling.
     */
    private fun getTagIndex(tag: String): Int {
        var i = 0
        for(t in allTagsKeys) {
            val key = t.key
            if (key == tag) {
                return i
            }
            val tagConfig = allTagConfigs[key]
            if (tagConfig == null || !tagConfig.highlighted) {
                i++
            }
        }
        return -1
    }

    private fun onAddButtonClick() {
        try {
            val searchText = binding.searchField.text.toString()
            if (!TagUtils.INSTANCE.isSingleTag(searchText)) {
                return
            }

            // Work continues with the stripped text, so delimiters never reach the stored key.
            var textFormatted = TagUtils.INSTANCE.stripDelimiters(searchText)
            if (textFormatted.isBlank()) {
                binding.searchField.requestFocus()
                return
            }

            var chip : Chip? = null
            // For a known tag the chip still in the group is looked up by the stored spelling and
            // handed to addTag for restyling. A closed chip is no longer found, so a new one is created.
            if (allTagsKeys.containsKey(textFormatted)) {
                textFormatted = allTagsKeys.ceilingKey(textFormatted) ?: textFormatted
                val chipId = allTagsChips.entries.firstOrNull { it.value == textFormatted }?.key
                if (chipId != null) {
                    chip = binding.chipGroupTags.findViewById(chipId)
                }
            }



            // The new tag is added checked. Clearing the search field then runs afterTextChanged
            // again, which shows all chips and resets the button, and the colour and icon are
            // reset afterwards.
            allTagsKeys[textFormatted] = textFormatted
            addTag(textFormatted, chip, true)
            binding.searchField.text.clear()
            clearCurrentConfig()
        }catch (ex : Exception) {
            println(ex)
            FirebaseCrashlytics.getInstance().recordException(ex)
        }

    }

    private fun onChipClick(view: View) {
        view as Chip

        // A chip whose close icon is showing acts as an edit request. Its text goes through the
        // input filter, which lowercases it, and afterTextChanged then loads that tag's config.
        if (view.isCloseIconVisible) {
            val tag = view.text
            binding.searchField.setText(tag)
        }
        else {


            // A plain click hides the close icon on every other chip and leaves the clicked chip
            // unchanged.
            allTagsChips.keys.forEach {
                if (view.id == it) {
                    return@forEach
                }

                val chip = binding.chipGroupTags.findViewById<Chip>(it) ?: return@forEach
                chip.isCloseIconVisible = false

            }
        }

    }

    private fun onChipCloseClick(view: View) {
        view as Chip
        val tag = view.text.toString()

        // Marks the tag as closed through a copy of its config instead of deleting it. The key
        // stays in allTagsKeys and reaches the callback, but later chip placement and the add
        // button treat the tag as absent.
        val tagConfig = allTagConfigs[tag]
        if (tagConfig != null) {
            allTagConfigs[tag] = TagConfig(tagConfig).apply {
                highlighted = true
            }
        }



        binding.chipGroupTags.removeView(view)
    }

    private fun onChipLongClick(view: View) : Boolean {
        view as Chip
        val tag = view.text.toString()

        setCloseIconVisible(tag)
        // Returning true consumes the long press.
        return true
    }

    private fun onClearButtonClick() {
        clearTagsCheck(true)
    }

    /**
     * Toggles the close icon on the chip for tag and hides it on all others. A null tag hides
     * every close icon.
     */
    private fun setCloseIconVisible(tag: String?) {
        allTagsChips.forEach { (k, v) ->
            val chip = binding.chipGroupTags.findViewById<Chip>(k) ?: return@forEach
            if (tag == v) {
                chip.isCloseIconVisible = !chip.isCloseIconVisible
            }
            else {
                chip.isCloseIconVisible = false
            }
        }
    }

    private fun setCurrentConfig(color: Int, image: Int) {
        // The icon is set before the colour, and both previews are refreshed right after their
        // field changes.
        newTagImage = AppIcons.instance.catalog.getIcon(image)
        updateTagImage()
        newTagColor = color
        updateTagColor()
    }

    private fun setupColorChooseComponents() {
        // Skips the setup when the view reports layout-editor edit mode.
        if (binding.iconSecond.isInEditMode) {
            return
        }
        colorShape.shape = GradientDrawable.OVAL
        colorShape.setColor(Color.RED)
        binding.iconSecond.setImageDrawable(colorShape)

        binding.iconSecond.setOnClickListener {
            // The colour picker opens on red while no colour has been chosen.
            val color = if (this.newTagColor == 0)
                Color.RED
            else
                this.newTagColor

            EventShortcutUi.showColorPicker(safeContext, color) {
                this.newTagColor = it
                updateTagColor()
            }
        }
    }

    private fun setupComponents() {
        // The tint must be read before updateTagImage, which draws the icon preview with it.
        iconThemeTint = getThemeColor(R.attr.colorOnSurface)

        binding.firstChip.setOnClickListener {
            onAddButtonClick()
        }
        binding.secondChip.setOnClickListener {
            onClearButtonClick()
        }


        // Read before addAllTags, which uses it when inserting chips.
        startIndex = binding.chipGroupTags.childCount
        addAllTags()
        setupIconChooseComponents()
        updateTagImage()
        setupColorChooseComponents()
        updateTagColor()

        binding.searchField.addTextChangedListener(this)
        // This dialog's filter runs first, and the 40-character length limit is applied to its
        // output.
        binding.searchField.filters = arrayOf(
            this,
            InputFilter.LengthFilter(40)
        )

        binding.iconFirst.setOnClickListener {
            this.binding.searchField.setText("")
            setCloseIconVisible(null)
        }

        binding.firstChip.chipIconTint = tint_addButtonIconCantAdd
        // In selection mode the controls for editing tags are hidden, so the dialog only checks or
        // unchecks existing chips.
        binding.containerEdit.visibility = if (selectionMode) View.GONE else View.VISIBLE

    }

    private fun setupIconChooseComponents() {
        binding.iconThird.setOnClickListener {
            val args = ItemPickerDialog.PickerArgs(
                AppIcons.instance.catalog.allIcons,
                newTagImage,
                {
                    newTagImage = it
                    updateTagImage()
                },
                iconThemeTint
            )

            // The chosen icon comes back through the lambda, which updates newTagImage and the
            // preview.
            ItemPickerDialog().showWithArgs(args, parentFragmentManager, "pick new icon from tack picker dialog")
        }
    }

    private fun updateChipsVisibility() {
        val searchValue = binding.searchField.text.toString()
        // Empty text shows every chip.
        val isTextEmpty = binding.searchField.text.isEmpty()

        allTagsChips.entries.forEach {(k, v) ->
            val chip = binding.chipGroupTags.findViewById<Chip>(k) ?: return@forEach
            val tag = v
            // Case-insensitive match, since typed text is lowercased by filter.
            chip.visibility = if (isTextEmpty || tag.contains(searchValue, ignoreCase = true)) View.VISIBLE else View.GONE
        }
    }

    private fun updateCurrentTagEditMode(text: String) {
        val textFormatted = TagUtils.INSTANCE.stripDelimiters(text)
        // True when the tag already exists, which switches the button to "change". The config and
        // this check both use the stripped text.
        var canAddValue = allTagsKeys.containsKey(textFormatted)
        val currentConfig = allTagConfigs[textFormatted]
        if (currentConfig != null) {
            // The config's priority value holds the icon id, which setConfig also uses to find the
            // chip icon.
            setCurrentConfig(currentConfig.color, currentConfig.priority)

            // A closed tag counts as new, so the button offers adding it again.
            if (currentConfig.highlighted) {
                canAddValue = false
            }
        }
        else {
            clearCurrentConfig()
        }

        isInEdiTagMode = canAddValue
        if (canAddValue) {
            binding.firstChip.setText(R.string.change_tag)
            binding.firstChip.setChipIconResource(R.drawable.ic_edit_black_24dp)

            binding.firstChip.chipIconTint = tint_addButtonIconCanAdd
        }
        else {
            binding.firstChip.setText(R.string.add_new_tag)
            binding.firstChip.setChipIconResource(R.drawable.ic_add_black_24dp)

            // The add icon is grey only while the text is blank. Any other text that is not an
            // existing tag shows it in green.
            if (text.isBlank()) {
                binding.firstChip.chipIconTint = tint_addButtonIconCantAdd
            }
            else {
                binding.firstChip.chipIconTint = tint_addButtonIconCanAdd
            }
        }
    }

    private fun updateTagColor() {
        colorShape.setColor(newTagColor)
    }

    private fun updateTagImage() {
        // If no icon is chosen, the preview shows the default icon with the same theme tint.
        if (this.newTagImage != null) {
            binding.iconThird.setImageDrawable(this.newTagImage!!.createDrawableWithTint(safeContext, iconThemeTint))
        }
        else {
            binding.iconThird.setImageDrawable(AppIcons.instance.catalog.defaultIcon.createDrawableWithTint(safeContext, iconThemeTint))
        }
    }
    override fun afterTextChanged(s: Editable?) {
        // Returns at once on a nested call, so a change made while the handler runs is not
        // processed twice.
        if (!_tagWatcherFirstTime) {
            return
        }
        _tagWatcherFirstTime = false

        val text = s?.toString() ?: ""

        updateCurrentTagEditMode(text)

        updateChipsVisibility()
        _tagWatcherFirstTime = true
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun filter(src: CharSequence?, srcStart: Int, srcEnd: Int, spc: Spanned?, start: Int, end: Int): CharSequence? {
        // Returning null keeps the input unchanged.
        if (src == null) {
            return null
        }

        val blockedChars = ";,"

        // Returning an empty string drops the whole inserted text. For example, pasting "a,b"
        // inserts nothing.
        if (src.containsAny(blockedChars)) {
            return ""
        }

        val char = ' '

        val skip = !src.contains(char)

        // Spaces become hyphens and the result is lowercased, so typing "My Tag" yields "my-tag".
        val srcFinal = if (skip) src.toString() else src.toString().replace(char, '-')

        return srcFinal.lowercase(Locale.getDefault())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = safeContext
        val b = getDefaultBuilder(context)
        val inflater = LayoutInflater.from(activity)

        // The binding must exist before setupComponents, which touches its views.
        binding = ChipFilterBinding.inflate(inflater)


        b.setView(binding.root)
        b.setTitle(R.string.select_tags)
        b.setCancelable(true)
        b.setIcon(R.drawable.ic_baseline_local_offer_24)

        setupComponents()

        addFastButtons(b, true, false, true)

        val d = b.create()
        d.setCanceledOnTouchOutside(true)

        // Dismissal on the positive button is left to onPositiveButtonClick, which stores the
        // result before dismissing.
        isDismissOnPositiveClick = false
        return d
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        val selectedTagsResult = this.selectedTagsResult
        // The callback runs only after a positive click. Cancelling leaves the result null, so the
        // callback is not called.
        if (selectedTagsResult != null && callback != null) {
            callback!!(selectedTagsResult, allTagsKeys.keys, allTagConfigs)
        }
    }

    override fun onPositiveButtonClick() {
        selectedTagsResult = getAllTagsSelected()
        this.dismiss(ButtonType.POSITIVE)
    }


    /**
     * Fills all state before show, because onCreateDialog builds the chips from these maps.
     */
    fun pick(
        initialSelection: Iterable<String>?,
        allAvailableTags: Iterable<String>?,
        allTagConfigs: Map<String, TagConfig>,
        selectionModeEnabled: Boolean,
        manager: FragmentManager,
        fragmentTag: String,
        callback: ((Set<String>, Set<String>, Map<String, TagConfig>) -> Unit)? = null) {

        initialSelectedTags.clear()
        allTagsKeys.clear()
        selectedTagsResult = null
        selectionMode = selectionModeEnabled
        // The configs are copied into a case-insensitive map, so edits in the dialog do not touch
        // the caller's map.
        this.allTagConfigs = TreeMap<String, TagConfig>(String.CASE_INSENSITIVE_ORDER).apply { putAll(allTagConfigs) }

        initialSelection?.let {
            this.initialSelectedTags.putAll(
                it.map { tag -> tag to tag })
        }

        allAvailableTags?.let {
            // All known keys are the union of the available tags, the config keys and the initial
            // selection. With case-insensitive keys, the first spelling inserted is kept.
            allTagsKeys.putAll(
                it.map { tag -> tag to tag })
        }

        if (allTagConfigs.isNotEmpty()) {
            allTagsKeys.putAll(
                allTagConfigs.keys.map { tag -> tag to tag })
        }

        initialSelection?.let {
            allTagsKeys.putAll(
                it.map { tag -> tag to tag })
        }

        this.callback = callback


        this.show(manager, fragmentTag)
    }

    companion object {
        /**
         * ColorStateList takes the first matching state, so index 0 of each colour array is used
         * for checked chips and index 1 for unchecked chips.
         */
        private val tagStates = arrayOf(
            intArrayOf(android.R.attr.state_checked), // selected
            intArrayOf(-android.R.attr.state_checked), // not selected
        )
        private val tagStrokeWidth = DialogHelper.dpToPx(1)

        /**
         * A null config is ignored. With isEnabled, checked chips use the tag colour and unchecked
         * chips a 0.2 shade of it, or light grey for white. Otherwise one colour is used for both
         * states.
         */
        fun setConfig(tag: String, chip: Chip, config: TagConfig?, isEnabled: Boolean, context: Context) {
            if (config == null) {
                return
            }

            val strokeColor : Int

            if (config.color != 0) {
                val tagColorState = if (isEnabled) {
                    val unselectedColor = if (config.color == Color.WHITE)
                        Color.LTGRAY
                    else
                        ColorUtils2.shade(config.color, 0.2)

                    val colorState = ColorStateList(
                        tagStates,
                        intArrayOf(config.color, unselectedColor)
                    )

                    chip.setTextColor(
                        ColorStateList(
                            tagStates,
                            intArrayOf(ColorUtils2.textColorFor(config.color), ColorUtils2.strokeColorFor(unselectedColor))
                        )
                    )

                    colorState
                }
                else {
                    val colorState = ColorStateList.valueOf(config.color)
                    chip.setTextColor(ColorUtils2.textColorFor(config.color))
                    colorState
                }

                chip.chipBackgroundColor = tagColorState
                strokeColor = ColorUtils2.strokeColorFor(config.color)
            }
            else {
                strokeColor = Color.BLACK
            }

            // The stroke shows only on checked chips, because the unchecked state uses a
            // transparent stroke.
            chip.chipStrokeColor = ColorStateList(tagStates, intArrayOf(strokeColor, Color.TRANSPARENT))
            chip.chipStrokeWidth = tagStrokeWidth.toFloat()

            // An icon is shown only when the config's icon id differs from the default icon's id.
            if (config.priority != AppIcons.instance.catalog.defaultIcon.colorId) {
                chip.isChipIconVisible = true
                chip.chipStartPadding = DialogHelper.dpToPx(10).toFloat()
                val image = AppIcons.instance.catalog.getIconDrawable(config.priority, context)
                chip.chipIcon = image
            }
            else {
                chip.isChipIconVisible = false
            }
        }
    }
}
