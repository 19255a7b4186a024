/*
 * Shows a scrollable list of help topics and opens each one in an alert dialog when tapped. On
 * view creation the layout is inflated, a fresh list of fifteen HelpManualGroup entries is handed
 * to the adapter, and a single click listener is registered on the adapter. A click looks up the
 * entry by position and lets it fill an AlertDialog.Builder with its icon, title and text or
 * layout; the listener then adds an OK button and shows the dialog. One entry is interactive: its
 * views start SettingsCompatActivity with a preference fragment class and, for four of them, a
 * preference key. Each view creation also saves that the manual was seen.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.tools.help_manual

import app.gui.help.HelpManualAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import solrilix.bsg.essenceguikit.fragments.dialogs.StyledDialogFragment
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.SettingsCompatActivity
import solrilix.bsg.workinghours4b.gui.fragments.navigation.tools.ToolsFragment
import solrilix.bsg.workinghours4b.gui.fragments.preferences.GeneralPreferenceFragment
import solrilix.bsg.workinghours4b.gui.fragments.preferences.interfacePref.CalendarInterfacePreferenceFragment
import solrilix.bsg.workinghours4b.gui.fragments.preferences.interfacePref.FloatingBadgeInterfacePreferenceFragment
import app.preferences2.AppPreferences

class HelpManualToolsFragment : ToolsFragment() {
    /**
     * Created with the fragment, not with its view, so it outlives view recreation and keeps any
     * listener already added to it.
     */
    private val titlesAdapter: HelpManualAdapter =
        HelpManualAdapter()

    /**
     * Stops a second click listener from being added to the same adapter when onCreateView runs
     * again for this fragment instance. Without it, one tap would open one dialog per listener.
     */
    private var itemClickListenerAdded = false

    /**
     * Set by findAttributes, so it must not be read before setupComponents has run for the current
     * view.
     */
    private lateinit var recycler_titles: RecyclerView


    private fun findAttributes(view: View) {
        recycler_titles = view.findViewById(R.id.recycler_help_manual_tools_titles)
    }

    /**
     * Builds new entry objects on every call, and the order of the add calls is the order of the
     * list passed to the adapter. Entries with tintTheme true get their icon tinted with the
     * accent color.
     */
    private fun createManual() =
        mutableListOf<HelpManualGroup>().apply {
            // The only interactive entry: the views listed below open the settings screen when
            // tapped, instead of only showing content.
            add(
                object : InteractiveLayoutHelpManual(
                    R.string.move_events_creation_onto_day_fragment,
                    R.drawable.ic_events,
                    R.layout.layout_help_manual_move_events_creation_on_day_fragment,
                    true
                ) {
                    // Five ids, each matched by a branch of onInteractiveViewClick; an id that is
                    // absent from the layout is skipped by the base class.
                    override fun getInteractiveViews() =
                        listOf(
                            R.id.help_manual_switch_move_events,
                            R.id.help_manual_button_go_to_settings,
                            R.id.help_manual_button_start_calendar_today,
                            R.id.help_manual_button_events_name_display_mode,
                            R.id.help_manual_button_floating_badge
                        )

                    // Receives the tapped view's own id, so one when block dispatches all five
                    // views, and an unmatched id does nothing. requireContext throws
                    // IllegalStateException if the fragment is no longer attached when a dialog
                    // view is tapped.
                    override fun onInteractiveViewClick(viewId: Int) {
                        when(viewId) {
                            R.id.help_manual_button_go_to_settings -> {
                                SettingsCompatActivity.start(
                                    requireContext(),
                                    null,
                                    prefFragmentClass = GeneralPreferenceFragment::class,
                                    preferenceKeyToScrollTo = "pref_list_rounding_mod"
                                )
                            }
                            // Tapping the switch opens the settings entry; the switch's checked
                            // state is not read here.
                            R.id.help_manual_switch_move_events -> {
                                SettingsCompatActivity.start(
                                    requireContext(),
                                    null,
                                    prefFragmentClass = GeneralPreferenceFragment::class,
                                    preferenceKeyToScrollTo = "pref_calendar_events_placement"
                                )
                            }
                            R.id.help_manual_button_events_name_display_mode -> {
                                SettingsCompatActivity.start(
                                    requireContext(),
                                    null,
                                    prefFragmentClass = CalendarInterfacePreferenceFragment::class,
                                    preferenceKeyToScrollTo = "pref_calendar_events_name_display_mode"
                                )
                            }
                            // Only the fragment class is passed here, with no preference key.
                            R.id.help_manual_button_floating_badge -> {
                                SettingsCompatActivity.start(
                                    requireContext(),
                                    null,
                                    prefFragmentClass = FloatingBadgeInterfacePreferenceFragment::class
                                )
                            }
                            R.id.help_manual_button_start_calendar_today -> {
                                SettingsCompatActivity.start(
                                    requireContext(),
                                    null,
                                    prefFragmentClass = CalendarInterfacePreferenceFragment::class,
                                    preferenceKeyToScrollTo = "pref_startDayOfWeek"
                                )
                            }
                        }
                    }
                }
            )
            // TextHelpManual entries show a plain string as the message, while LayoutHelpManual
            // entries inflate a whole layout into the dialog.
            add(
                TextHelpManual(
                    titleRes = R.string.demo_item_non_interactive_text,
                    iconRes = R.drawable.ic_group_bsg,
                    textRes = R.string.demo_item_lorem,
                    tintTheme = true
                )
            )
            add(
                LayoutHelpManual(
                    titleRes = R.string.onboarding,
                    iconRes = R.drawable.ic_group_bsg,
                    layoutRes = R.layout.layout_help_manual_onboarding,
                    tintTheme = true
                )
            )
            add(
                LayoutHelpManual(
                    titleRes = R.string.preferences_demo_customize_interface,
                    iconRes = R.drawable.ic_group_bsg,
                    layoutRes = R.layout.layout_help_manual_preferences_demo_customize_interface,
                    tintTheme = true
                )
            )
            add(
                TextHelpManual(
                    titleRes = R.string.app_icon,
                    iconRes = R.drawable.ic_setting_icon_default,
                    textRes = R.string.app_icon_description,
                    tintTheme = false
                )
            )
            add(
                LayoutHelpManual(
                    titleRes = R.string.transparent_status_navigation_bars,
                    iconRes = R.drawable.ic_transparent_bars,
                    layoutRes = R.layout.layout_help_manual_transparent_status_navigation_bar,
                    tintTheme = true
                )
            )
            add(
                TextHelpManual(
                    titleRes = R.string.help_manual_tips,
                    iconRes = R.drawable.ic_tips,
                    textRes = R.string.help_manual_tips_description,
                    tintTheme = false
                )
            )
            add(
                LayoutHelpManual(
                    titleRes = R.string.external_tools,
                    iconRes = R.drawable.ic_work,
                    layoutRes = R.layout.layout_help_manual_external_tools,
                    tintTheme = false
                )
            )
            add(
                LayoutHelpManual(
                    titleRes = R.string.file_importation,
                    iconRes = R.drawable.ic_file_import,
                    layoutRes = R.layout.layout_help_manual_work_days_import,
                    tintTheme = false
                )
            )
            add(
                TextHelpManual(
                    titleRes = R.string.help_and_tutorials,
                    iconRes = R.drawable.ic_help,
                    textRes = R.string.help_and_tutorials_description,
                    tintTheme = false
                )
            )
            add(
                TextHelpManual(
                    titleRes = R.string.special_events,
                    iconRes = R.drawable.ic_star,
                    textRes = R.string.help_manual_special_events_description,
                    tintTheme = false
                )
            )
            add(
                LayoutHelpManual(
                    titleRes = R.string.special_events_example_use,
                    iconRes = R.drawable.ic_star_outline,
                    layoutRes = R.layout.layout_help_manual_special_events,
                    tintTheme = false
                )
            )
            add(
                LayoutHelpManual(
                    titleRes = R.string.calendar_shortcuts,
                    iconRes = R.drawable.ic_calendar_shortcut_layout_2,
                    layoutRes = R.layout.layout_help_manual_calendar_shortcuts,
                    tintTheme = false
                )
            )
            add(
                TextHelpManual(
                    titleRes = R.string.calendar_floating_badge,
                    iconRes = R.drawable.ic_calendar_floating_badge_today_small,
                    textRes = R.string.help_manual_calendar_floating_badge_description,
                    tintTheme = false
                )
            )
            add(
                TextHelpManual(
                    titleRes = R.string.feedback,
                    iconRes = R.drawable.ic_comment,
                    textRes = R.string.feedback_help_manual_message,
                    tintTheme = true
                )
            )
        }

    /**
     * attachToRoot is false because the fragment framework adds the returned view to the container
     * itself.
     */
    private fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View =
        inflater.inflate(R.layout.fragment_help_manual_tools, container, false)

    /**
     * Runs once per created view. It binds the new RecyclerView to the same adapter and hands that
     * adapter a freshly built list.
     */
    private fun setupComponents(view: View) {
        findAttributes(view)
        // fill the RecyclerView
        titlesAdapter.setItems(createManual())
        // setup the RecyclerView
        recycler_titles.layoutManager =
            LinearLayoutManager(
                context,
                RecyclerView.VERTICAL,
                false
            )
        recycler_titles.adapter = titlesAdapter
        // handle clicks on RecyclerView items (registered once per adapter)
        if (!itemClickListenerAdded) titlesAdapter.addOnItemClickListener { pos, _ ->
            val builder =
                AlertDialog.Builder(
                    safeContext,
                    StyledDialogFragment.getDialogTheme()
                )
            // pos is the tapped row; if the adapter keeps the list order, pos 0 yields the
            // interactive entry added first. The cast throws ClassCastException if the adapter
            // holds an item of another type.
            val item = titlesAdapter.getItemAt(pos) as HelpManualGroup
            // The builder carries the dialog theme from StyledDialogFragment, while the entry
            // receives the fragment's context for inflating its layout. The entry adds the icon,
            // title and body, and this listener adds only the OK button afterwards.
            item.setGroupContent(builder, requireContext())
            // set up the OK button to close the dialog
            builder.setPositiveButton(android.R.string.ok, null)
            // show the AlertDialog
            builder.show()
        }
        // Set even when the listener was already added. It stays true for this fragment instance,
        // which matches the lifetime of titlesAdapter.
        itemClickListenerAdded = true
        // notify the titlesAdapter to refresh the displayed items
        titlesAdapter.notifyDataSetChanged()

        // remember that the help manual has been seen by the user
        AppPreferences.helpManualToolsSeen.save(true, requireContext())
    }

    /**
     * Falls back to an empty string while the fragment has no context, such as before attach or
     * after detach.
     */
    override val fragmentTitle: String get() =
        context?.getString(R.string.nav_help_manual) ?: ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflateView(inflater, container).also {
            // Setup runs right after inflation, so every view lookup and adapter binding happens
            // before the view is returned to the framework.
            setupComponents(it)
        }
}
