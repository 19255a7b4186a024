/*
 * Shows the tags page: a chip per known tag, plus an edit field and buttons for adding a tag,
 * editing one, or hiding one. onTagsUpdated loads the stored configs and the cached tag names,
 * then posts addAllTags. addAllTags rebuilds the chips in posted batches through addTags and
 * addTag. Typed text passes through this class's InputFilter, and afterTextChanged then switches
 * the button between add and edit and filters which chips are visible. Adding a tag or closing a
 * chip sets changed, and onDestroy then saves every config in one call.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation

import app.database.FirebaseDatabaseManager
import app.binding.ChipFilterBinding2
import solrilix.bsg.workinghours4b.R
import app.event.BusinessEvent
import app.ui.picker.ItemPickerDialog
import app.tags.TagConfig
import app.tags.TagUtils
import app.text.containsAny
import tint.DrawableTint
import app.helpers.AppIcons
import app.helpers.EventShortcutUi
import utils.ColorUtils
import app.ui.util.DialogHelper

import android.content.Context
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
import android.view.ViewGroup

import com.google.android.material.chip.Chip
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.util.Locale
import java.util.TreeMap

class TagsTabFragment : PageFragment(), InputFilter, TextWatcher {
    override val pageNumber: Int
        get() = PAGE_NUMBER

    /**
     * Resolved from a theme attribute in setupComponents and used to tint every icon drawn on this
     * page, including those in the picker dialog.
     */
    private var iconThemeTint: Int = 0

    private lateinit var binding: ChipFilterBinding2

    /**
     * True while the typed text matches a known tag whose config is not highlighted; addTag then
     * replaces that tag's config with the pending color and icon.
     */
    private var isInEdiTagMode = false

    /**
     * Pending icon and color for the next tag added or edited; clearCurrentConfig resets them to
     * the default icon and color 0, which equals Color.TRANSPARENT, so setConfig then leaves the
     * chip's default colors.
     */
    private var newTagImage: DrawableTint? = null
    private var newTagColor: Int = 0

    private var selectionMode = false

    /**
     * The oval shown in secondImage; updateTagColor recolors this one drawable in place.
     */
    private val colorShape = GradientDrawable()

    private val tint_addButtonIconCanAdd = ColorStateList.valueOf(Color.parseColor("#2DD51A"))
    private val tint_addButtonIconCantAdd = ColorStateList.valueOf(Color.GRAY)

    /**
     * Maps each key to itself in case-insensitive order, so "Work" and "work" share one entry; the
     * iteration order sets the chip order.
     */
    private var allTagsKeys = TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER)
    /**
     * Chip view id to tag, cleared whenever addAllTags rebuilds the chips.
     */
    private var allTagsChips: MutableMap<Int, String> = LinkedHashMap()
    private var allTagConfigs = TreeMap<String, TagConfig>(String.CASE_INSENSITIVE_ORDER)

    /**
     * Number of fixed children the chip group has before any tag chip; tag chips are inserted
     * after them, and rebuilds remove only from here on.
     */
    private var startIndex = 0

    private var changed = false

    /**
     * Lets afterTextChanged ignore calls it triggers itself.
     */
    private var _tagWatcherFirstTime = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated from the activity's inflater with no parent; the container passed in is not
        // used.
        binding = ChipFilterBinding2.inflate(LayoutInflater.from(activity))

        setupComponents()

        return binding.root
    }

    override val fragmentTitle: String
        get() = when {
            // Empty when not attached, since getString needs a context.
            context != null -> getString(R.string.tags_tab_text)
            else -> ""
        }

    override fun onCacheComponentsReady() {
        super.onCacheComponentsReady()

        // Listens for tag updates only once the cache components are ready.
        addOnTagsUpdateListener()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Exceptions are logged and reported so that saving cannot crash destruction.
        try {
            if (changed)
                saveAll()
        } catch (ex: Exception) {
            println(ex)
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }

    override fun onTagsUpdated(tags: Map<String, TagConfig>) {
        super.onTagsUpdated(tags)

        // Configs are replaced, but keys are only added, so a tag that drops out of the configs
        // keeps its chip.
        allTagConfigs.clear()
        allTagConfigs.putAll(tags)

        for (tag in tags.keys) {
            allTagsKeys[tag] = tag
        }

        // Cached tags with no config still get a chip; addTag then gives them a new config from
        // the pending values and sets changed.
        val cachedTags = eventsCache?.cache?.tags.orEmpty()

        for (tag in cachedTags) {
            allTagsKeys[tag] = tag
        }

        post { this.addAllTags() }
    }

    private fun setupComponents() {
        iconThemeTint = DialogHelper.resolveAttributeData(safeContext, R.attr.appIconSecondaryTint)

        binding.chip.setOnClickListener { this.onAddButtonClick() }


        // Must be read before any tag chip is added.
        startIndex = binding.chipGroupTags.childCount

        setupIconChooseComponents()
        updateTagImage()

        setupColorChooseComponents()
        updateTagColor()

        binding.editText.addTextChangedListener(this)
        // This class's filter runs before the 40-character limit.
        binding.editText.setFilters(arrayOf<InputFilter>(this, InputFilter.LengthFilter(40)))

        binding.firstImage.setOnClickListener {
            binding.editText.setText("")
            // Passing null hides every close icon, since no tag equals null.
            setCloseIconVisible(null)
            this.clearCurrentConfig()
        }

        binding.chip.chipIconTint = tint_addButtonIconCantAdd

        binding.containerEdit.visibility = if (selectionMode) View.GONE else View.VISIBLE
    }

    private fun addAllTags() {
        // Removes every tag chip but keeps the first startIndex children.
        binding.chipGroupTags.removeViews(startIndex, binding.chipGroupTags.childCount - startIndex)
        allTagsChips.clear()

        // Batches of five, each posted on its own: 12 keys give posts of 5, 5 and 2.
        val chunks = allTagsKeys.keys.chunked(5)

        for (tags in chunks) {
            post { this.addTags(tags) }
        }
    }

    private fun addTags(tags: Iterable<String>) {
        for (tag in tags) {
            val tagConfig = allTagConfigs[tag]
            // Highlighted configs are the tags closed by the user and get no chip.
            if (tagConfig == null || !tagConfig.highlighted) {
                post { this.addTag(tag, null) }
            }
        }
    }

    private fun addTag(tag: String, existentChip: Chip?, addedByUser: Boolean? = null) {
        try {
            if (context != null) {
                val safeContext = safeContext
                // The chip's position is the count of non-highlighted keys sorted before it. With
                // keys a, b, c, where b is highlighted, and startIndex 1, c goes to index 1 + 1 =
                // 2; an unknown tag (-1) is clamped to 0.
                val viewIndex = Math.max(this.getTagIndex(tag), 0) + startIndex

                var chip: Chip? = existentChip
                if (chip == null)
                    chip = EventShortcutUi.createCheckedChip(safeContext, binding.chipGroupTags, tag, false)

                // Registered before styling so chip lookups by id find this tag.
                allTagsChips[chip.id] = tag

                var tagConfig = allTagConfigs[tag]
                // A stored config is rebuilt from itself unless the user adds a tag that matched an
                // existing one, which is edit mode. That case, or a missing config, takes the
                // pending color and icon and marks the page for saving.
                tagConfig = if (tagConfig != null && !(isInEdiTagMode && addedByUser == true)) {

                    TagConfig(tagConfig)
                } else {
                    val colorId = if (newTagImage == null) AppIcons.instance.catalog.defaultIcon.colorId else newTagImage!!.colorId
                    val newConfig = TagConfig(tag, newTagColor, colorId)
                    changed = true
                    newConfig
                }


                allTagConfigs[tag] = tagConfig

                // Cleared so that adding a closed tag again shows it.
                tagConfig.highlighted = false

                setConfig(tag, chip, tagConfig, safeContext)

                chip.setOnLongClickListener { onChipLongClick(it) }
                chip.setOnCloseIconClickListener { this.onChipCloseClick(it) }
                chip.setOnClickListener { this.onChipClick(it) }

                // Android refuses to add a view that still has a parent, so a reused chip is
                // removed first and then moved to its sorted position.
                if (chip.parent != null && chip.parent === binding.chipGroupTags)
                    binding.chipGroupTags.removeView(chip)

                binding.chipGroupTags.addView(chip, viewIndex)
            }
        } catch (ex: Exception) {
            println(ex)
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }

    private fun clearCurrentConfig() {
        setCurrentConfig(0, AppIcons.instance.catalog.defaultIcon.colorId)
    }

    private fun onAddButtonClick() {
        try {
            val text = binding.editText.text.toString()

            // Text holding more than one tag is ignored.
            if (TagUtils.INSTANCE.isSingleTag(text)) {

                var tag = TagUtils.INSTANCE.stripDelimiters(text)

                if (tag.isBlank()) {
                    binding.editText.requestFocus()
                    return
                }
                // ceilingKey of a contained key returns the stored spelling, so typing "work" when
                // "Work" is stored keeps "Work".
                if (allTagsKeys.containsKey(tag)) tag = allTagsKeys.ceilingKey(tag) ?: tag

                // The existing chip is reused and re-styled instead of making a duplicate.
                var existentChip: Chip? = null
                if (allTagsKeys.containsKey(tag) && allTagsChips.entries.size > 0) {
                    val chipNullable: Map.Entry<Int, String>? = allTagsChips.entries.firstOrNull { it.value == tag }
                    if (chipNullable != null) {
                        val existentChipId: Int = chipNullable.key
                        existentChip = binding.chipGroupTags.findViewById(existentChipId)
                    }
                }

                allTagsKeys[tag] = tag

                addTag(tag, existentChip, true)

                // Clearing fires afterTextChanged, which leaves edit mode and shows every chip
                // again.
                binding.editText.text.clear()

                clearCurrentConfig()
            }
        } catch (ex: Exception) {
            println(ex)
            FirebaseCrashlytics.getInstance().recordException(ex)
        }

    }

    private fun onChipClick(view: View) {
        val chip = view as Chip

        // Clicking a chip whose close icon is showing copies its name into the field, and
        // afterTextChanged then enters edit mode for it.
        if (chip.isCloseIconVisible) {
            binding.editText.setText(chip.text)
            return
        }

        for ((key) in allTagsChips) {
            if (chip.id != key) {

                val viewToHide = binding.chipGroupTags.findViewById<Chip>(key)
                viewToHide?.isCloseIconVisible = false
            }
        }
    }

    private fun onChipCloseClick(view: View) {
        val chip = view as Chip
        val tag = chip.text.toString()

        // A copy is marked highlighted so the tag stays hidden after saving; a tag with no config
        // only loses its view and nothing is saved.
        var tagConfig = allTagConfigs[tag]
        if (tagConfig != null) {
            tagConfig = TagConfig(tagConfig)
            tagConfig.highlighted = true
            allTagConfigs[tag] = tagConfig
            changed = true
        }

        // The id stays in allTagsChips; lookups by id skip it because findViewById returns null.
        binding.chipGroupTags.removeView(chip)
    }

    private fun onChipLongClick(view: View): Boolean {
        val chip = view as Chip
        val tag = chip.text.toString()
        // Toggles this chip's close icon and hides all others; returning true consumes the long
        // press.
        setCloseIconVisible(tag)

        return true
    }

    private fun saveAll() {
        // Saves highlighted configs too, so hidden tags persist.
        FirebaseDatabaseManager.saveTagConfigs(allTagConfigs.values)
    }

    private fun setCloseIconVisible(tag: String?) {
        for ((key, value) in allTagsChips) {
            val chip = binding.chipGroupTags.findViewById<Chip>(key) ?: continue

            if (tag == value) {
                chip.isCloseIconVisible = !chip.isCloseIconVisible
            } else {
                chip.isCloseIconVisible = false
            }
        }
    }

    private fun setupIconChooseComponents() {
        binding.thirdImage.setOnClickListener {
            ItemPickerDialog().showWithArgs(
                    ItemPickerDialog.PickerArgs(AppIcons.instance.catalog.allIcons, newTagImage,
                            { i -> newTagImage = i; updateTagImage() }, iconThemeTint),
                    parentFragmentManager,
                    "pick new icon from tack picker dialog")
        }
    }

    private fun updateTagImage() {
        if (newTagImage != null)
            binding.thirdImage.setImageDrawable(newTagImage!!.createDrawableWithTint(safeContext, iconThemeTint))
        else
            binding.thirdImage.setImageDrawable(AppIcons.instance.catalog.defaultIcon.createDrawableWithTint(safeContext, iconThemeTint))
    }

    private fun setupColorChooseComponents() {
        // In the layout editor preview no click handler or shape is set up.
        if (binding.secondImage.isInEditMode)
            return

        colorShape.setShape(GradientDrawable.OVAL)
        colorShape.setColor(Color.RED)
        binding.secondImage.setImageDrawable(colorShape)

        binding.secondImage.setOnClickListener { _ ->
            val colorAux = if (newTagColor == 0) Color.RED else newTagColor
            EventShortcutUi.showColorPicker(safeContext, colorAux) { color ->
                newTagColor = color
                updateTagColor()
            }
        }
    }

    private fun updateTagColor() {
        colorShape.setColor(newTagColor)
    }

    private fun setCurrentConfig(newTagColor: Int, newTagColorId: Int) {
        // The icon is looked up in the catalog by the given id.
        newTagImage = AppIcons.instance.catalog.getIcon(newTagColorId)
        updateTagImage()

        this.newTagColor = newTagColor
        updateTagColor()
    }

    private fun getTagIndex(tag: String): Int {
        var index = 0
        for (tagAux in allTagsKeys.keys) {
            if (tagAux == tag)
                return index

            val tagConfig = allTagConfigs[tagAux]
            if (tagConfig != null && tagConfig.highlighted)
                continue

            index++
        }

        // -1 when the tag is not among the keys.
        return -1
    }

    // Rejects delimiter characters, turns spaces into dashes and lower-cases the input
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        if (source == null)
            return null

        // Returning "" drops the whole insertion, so pasting "a,b" inserts nothing; "My Tag"
        // becomes "my-tag".
        if (source.containsAny(";,"))
            return ""

        if (!source.contains(' '))
            return source.toString().lowercase(Locale.getDefault())

        return source.toString().replace(' ', '-').lowercase(Locale.getDefault())

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // Guards against re-entering while the text is being handled
        if (!_tagWatcherFirstTime)
            return

        _tagWatcherFirstTime = false

        // Null text is treated as empty.
        val tag = s?.toString() ?: ""

        // Edit mode is set first, and visibility then reads the field again.
        updateCurrentTagEditMode(tag)

        updateChipsVisibility()

        _tagWatcherFirstTime = true
    }

    private fun updateChipsVisibility() {
        val tag = binding.editText.text.toString()
        // Empty text shows every chip.
        val clearText = binding.editText.text.isEmpty()

        for ((key, value) in allTagsChips) {
            val chip = binding.chipGroupTags.findViewById<Chip>(key) ?: continue

            // Case-insensitive substring match, since typed input is lower-cased by filter.
            chip.visibility = if (clearText || value.contains(tag, ignoreCase = true)) View.VISIBLE else View.GONE
        }
    }

    private fun updateCurrentTagEditMode(tag: String) {
        // The stripped text is matched case-insensitively against known keys.
        var tagAux = TagUtils.INSTANCE.stripDelimiters(tag)

        var containsTag = allTagsKeys.containsKey(tagAux)

        val tagConfig = allTagConfigs[tagAux]
        if (tagConfig != null) {
            // A known tag's color and icon load into the pending values, so an edit starts from
            // its stored look.
            setCurrentConfig(tagConfig.color, tagConfig.priority)

            if (tagConfig.highlighted)
                // A hidden tag counts as new, so the button offers add, which brings it back.
                containsTag = false
        }

        this.isInEdiTagMode = containsTag

        if (containsTag) {
            binding.chip.setText(R.string.edit)
            binding.chip.setChipIconResource(R.drawable.ic_edit_white_24dp)
            binding.chip.chipIconTint = tint_addButtonIconCanAdd
        } else {
            binding.chip.setText(R.string.add)
            binding.chip.setChipIconResource(R.drawable.ic_add_white_24dp)

            // In add mode the icon turns grey only for blank text.
            if (tag.isBlank())
                binding.chip.chipIconTint = tint_addButtonIconCantAdd
            else
                binding.chip.chipIconTint = tint_addButtonIconCanAdd
        }
    }

    companion object {
        const val PAGE_NUMBER = 3

        /**
         * Computed once, when the class is first used.
         */
        private val tagStrokeWidth = DialogHelper.dpToPx(1)

        fun setConfig(tag: String, chip: Chip, tagConfig: TagConfig?, context: Context) {
            if (tagConfig == null)
                return

            // A transparent color leaves the chip's default text and background; otherwise the
            // text takes a contrast color for the background.
            if (tagConfig.color != Color.TRANSPARENT) {
                chip.setTextColor(ColorStateList.valueOf(ColorUtils.getContrastColor(tagConfig.color)))
                chip.chipBackgroundColor = ColorStateList.valueOf(tagConfig.color)
            }

            chip.chipStrokeColor = ColorStateList.valueOf(Color.BLACK)
            chip.chipStrokeWidth = tagStrokeWidth.toFloat()

            // The icon shows, with 10dp start padding, only when the config's priority differs
            // from the default icon's colorId.
            if (tagConfig.priority != AppIcons.instance.defaultIcon.colorId) {
                chip.isChipIconVisible = true
                chip.chipStartPadding = DialogHelper.dpToPx(10).toFloat()
                chip.setChipIcon(AppIcons.instance.catalog.getIconDrawable(tagConfig.priority, context))
            } else {
                chip.isChipIconVisible = false
            }
        }
    }
}
