/*
 * Shows a row of chips for the selected tags, led by a fixed chip that opens a tag picker dialog
 * when tapped. The picker's result is written back into the tag configs, the known tags and the
 * selection. Changed configs are saved through FirebaseDatabaseManager before onSelectedTagsChange
 * is told of the new selection. A host must set fragmentManager before the edit chip does
 * anything, and should set allTagConfigs so the chips get their styling.
 */
package solrilix.bsg.workinghours4b.gui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import app.binding.ChipRowBinding
import app.tags.TagConfig
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.TagsPickerDialog
import app.helpers.EventShortcutUi
import app.database.FirebaseDatabaseManager
import app.collection.CollectionUtils

class TagsFieldView : LinearLayout
{
	// Needed to show the picker; while it is null, tapping the edit chip is ignored.
	var fragmentManager: FragmentManager? = null

	var selectedTags: List<String> = CollectionUtils.emptyList()
		set(value)
		{
			field = value
			// The redraw is posted rather than run at once, so when the picker callback sets
			// allTagConfigs first and selectedTags second, the posted redraw runs after both and
			// uses the final values.
			post { refreshTags() }
		}

	var allTags: Iterable<String>? = null

	private var _allTagConfigs: Map<String, TagConfig> = LinkedHashMap()
	var allTagConfigs: Map<String, TagConfig>
		get() = _allTagConfigs
		set(value)
		{
			_allTagConfigs = value
			// Redraws at once with the current selection so the chips pick up new styling; a
			// selected tag missing from this map is styled with a null config.
			refreshTags()
		}

	var onSelectedTagsChange: ((List<String>) -> Unit)? = null

	var isSelectionMode: Boolean = false

	var isSingleLine: Boolean = false
		set(value)
		{
			field = value
			binding.chipGroupTags.isSingleLine = value
		}

	private val binding: ChipRowBinding

	constructor(context: Context?) : super(context)
	{
		val inflater = LayoutInflater.from(context)
		binding = ChipRowBinding.inflate(
			inflater,
			this,
			true
		)
		setupComponents()
	}

	constructor(
		context: Context?,
		attrs: AttributeSet?
	) : super(context, attrs)
	{
		val inflater = LayoutInflater.from(context)
		binding = ChipRowBinding.inflate(
			inflater,
			this,
			true
		)
		setupComponents()
	}

	constructor(
		context: Context?,
		attrs: AttributeSet?,
		defStyleAttr: Int
	) : super(context, attrs, defStyleAttr)
	{
		val inflater = LayoutInflater.from(context)
		binding = ChipRowBinding.inflate(
			inflater,
			this,
			true
		)
		setupComponents()
	}

	constructor(
		context: Context?,
		attrs: AttributeSet?,
		defStyleAttr: Int,
		defStyleRes: Int
	) : super(context, attrs, defStyleAttr, defStyleRes)
	{
		val inflater = LayoutInflater.from(context)
		binding = ChipRowBinding.inflate(
			inflater,
			this,
			true
		)
		setupComponents()
	}

	private fun onEditChipClick()
	{
		val f = fragmentManager ?: return

		val dialog = TagsPickerDialog()
		dialog.pick(
			selectedTags,
			allTags,
			allTagConfigs,
			isSelectionMode,
			f,
			"pick tags from field"
		) { newTags, newAllTags, newAllTagConfigs ->
			if (isSelectionMode)
			{
				// In selection mode, each returned config's archived flag is set to whether its
				// key is among the chosen tags; choosing only "a" marks config "a" archived and
				// every other config not archived.
				newAllTagConfigs.values.forEach {
					it.archived = newTags.contains(it.key)
				}
			}

			// The configs are saved and replaced only when some returned config is not equal to
			// one already held; an equal set skips the database write.
			if (!allTagConfigs.values.containsAll(newAllTagConfigs.values))
			{
				FirebaseDatabaseManager.saveTagConfigs(newAllTagConfigs.values)
				allTagConfigs = newAllTagConfigs
			}

			allTags = CollectionUtils.toList(newAllTags)
			selectedTags = CollectionUtils.toList(newTags)

			onSelectedTagsChange?.invoke(selectedTags)
		}
	}

	private fun refreshTags()
	{
		// The edit chip is removed along with the rest and re-added first, so it always leads the
		// row.
		binding.chipGroupTags.removeAllViews()
		val label = binding.chip
		binding.chipGroupTags.addView(label)

		selectedTags.forEach { tag ->
			val chip = EventShortcutUi.createTagChip(
				context = context,
				chipGroup = binding.chipGroupTags,
				text = tag
			).also {
				TagsPickerDialog.setConfig(
					tag,
					it,
					allTagConfigs[tag],
					false,
					context
				)
			}

			binding.chipGroupTags.addView(chip)
		}
	}

	private fun setupComponents()
	{
		binding.chip.setOnClickListener {
			onEditChipClick()
		}
		// Applies the current isSingleLine value, which is still false during construction,
		// because the setter only forwards changes made later.
		binding.chipGroupTags.isSingleLine = isSingleLine
	}
}
