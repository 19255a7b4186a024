/*
 * Adds two mutually exclusive filters to an activity. One is a tag panel in a sub-toolbar inflated
 * from a ViewStub; the other is a toolbar search that shows an EventsResultFragment. filterMode
 * records which one is active, and getQuery and getActiveTags return values only for the active
 * mode, so subclasses see empty filters otherwise. Subclasses must call bindSubToolbarStub before
 * the tags item is clicked and pass their menu and items to setMenu, setFilterItem and
 * setSearchItem. Tag names are gathered from settings tag configs and from event listings
 * published by the month loader's cache.
 */
package app.base

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import android.view.animation.AnimationUtils
import android.widget.HorizontalScrollView
import androidx.appcompat.widget.SearchView
import androidx.core.view.children
import app.billing.PremiumManager
import app.localcache.EventListing
import app.tags.TagConfig
import com.google.firebase.crashlytics.FirebaseCrashlytics
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.BaseFragment
import solrilix.bsg.workinghours4b.gui.fragments.EventsResultFragment
import solrilix.bsg.workinghours4b.gui.views.TagsFieldView
import org.joda.time.YearMonth

abstract class TagsFilterActivity : AppActivity() {

    companion object {
        private enum class FilterMode {
            NONE,
            TAGS,
            SEARCH
        }
    }

    private var selectedTags: List<String> = emptyList()
    /**
     * Assigned only by bindSubToolbarStub and read by inflateSubToolbar, so the stub must be bound
     * before the sub-toolbar first opens.
     */
    private lateinit var subToolbarContainer: ViewStub
    private var subToolbarView: View? = null
    private var tagsField: TagsFieldView? = null
    private var tagsScrollView: HorizontalScrollView? = null
    private var searchItem: MenuItem? = null
    private var searchView: SearchView? = null
    private var searchQuery: String? = null
    private var searchExpanded: Boolean = false
    private var menu: Menu? = null
    private var eventsFragment: EventsResultFragment? = null
    private var filterItem: MenuItem? = null
    /**
     * NONE means no filter applies; TAGS and SEARCH decide which of getActiveTags or getQuery
     * returns a non-empty value.
     */
    private var filterMode: FilterMode = FilterMode.NONE
    /**
     * Accumulates every tag name seen; the shown code only adds to it and never removes.
     */
    private val allTags = mutableSetOf<String>()
    private var tagConfigs: Map<String, TagConfig> = emptyMap()


    open fun bindSubToolbarStub() {
        subToolbarContainer = findViewById(R.id.app_stub_sub_toolbar)
    }

    fun getSelectedTags(): List<String> {
        return selectedTags
    }

    protected fun getSearchItem(): MenuItem? {
        return searchItem
    }

    /**
     * Returns the stored search text only in SEARCH mode; any other mode, or no query yet, gives
     * the empty string.
     */
    fun getQuery(): String {
        val query: String = if (filterMode == FilterMode.SEARCH) searchQuery.orEmpty() else ""
        return query
    }

    fun getActiveTags(): List<String> {
        return if (filterMode == FilterMode.TAGS) getSelectedTags() else emptyList()
    }

    protected fun getFilterItem(): MenuItem? {
        return filterItem
    }

    fun isSearchExpanded(): Boolean {
        return searchExpanded
    }

    fun hasEventsFragment(): Boolean {
        return eventsFragment != null
    }

    /**
     * Selection is rebuilt from configs whose archived flag is true, so configs a (archived) and b
     * (not) give [a]. The configs are then stored and their keys added to allTags. Finally the
     * field is refreshed and the active tags are reported, which are empty outside TAGS mode.
     */
    open fun onTagsUpdated(tags: Map<String, TagConfig>) {
        setSelectedTags(tags.values
            .filter { tagConfig: TagConfig ->
                tagConfig.archived }
            .map { tagConfig -> tagConfig.key }
            .toList()
        )
        tagConfigs = tags
        allTags.addAll(tags.keys)
        refreshTagsField()
        onTagsSelected(getActiveTags())
    }

    open fun onFragmentVisible(fragment: BaseFragment?) {
        closeIfFilterDisabled(fragment)
    }

    fun closeIfFilterDisabled(fragment: BaseFragment?) {
        // A null fragment leaves the sub-toolbar alone; only a fragment with
        // filterMenuActionEnabled false closes it.
        if (fragment != null && !fragment.filterMenuActionEnabled) {
            hideSubToolbar()
        }
    }

    open fun onTagsSelected(tags: Iterable<String>) {
        // default implementation: nothing
    }

    /**
     * Both paths first call hideSubToolbar, which resets filterMode to NONE and removes the events
     * fragment. Expanding then sets SEARCH, while collapsing stays at NONE. Returning true lets
     * the menu item go ahead with the expand or collapse.
     */
    open fun onSearchExpandChanged(expanded: Boolean): Boolean {
        if (expanded) {
            hideSubToolbar()
            filterMode = FilterMode.SEARCH
            searchView?.requestFocus()
        } else {
            hideSubToolbar()
        }
        searchExpanded = expanded
        updateMenuVisibility(menu, expanded)
        return true
    }

    fun setMenu(menu: Menu?) {
        this.menu = menu
    }

    private fun setSelectedTags(tags: List<String>) {
        this.selectedTags = tags
    }

    /**
     * The old item's click listener is cleared first, so a replaced item no longer toggles the tag
     * panel.
     */
    protected fun setFilterItem(item: MenuItem?) {
        val previous = filterItem
        previous?.setOnMenuItemClickListener(null)

        filterItem = item
        item?.setOnMenuItemClickListener { onTagsItemClick() }
    }

    protected fun setSearchItem(item: MenuItem?) {
        bindSearchView(item)
        searchItem = item
    }

    private fun canExpandSearch(): Boolean {
        return true
    }

    /**
     * While search is expanded, every item except the search item is hidden. When collapsed, the
     * ad-free item follows PremiumManager.shouldShowAds and all others are shown.
     */
    fun updateMenuVisibility(menu: Menu?, isSearchExpanded: Boolean) {
        if (menu == null) return

        val shouldShow = !isSearchExpanded
        menu.children.forEach { item ->
            if (item.itemId == R.id.action_menu_search) return@forEach

            if (!isSearchExpanded && item.itemId == R.id.action_ad_free) {
                item.setVisible(PremiumManager.shouldShowAds())
                return@forEach
            }

            item.setVisible(shouldShow)
        }
    }

    /**
     * Does nothing until the events fragment exists. searchQuery is taken from the SearchView
     * text, while the fragment gets the query argument. onQueryChanged then receives getQuery,
     * which is empty outside SEARCH mode.
     */
    private fun applySearchQuery(query: String?) {
        if (eventsFragment == null) {
            return
        }
        searchQuery = searchView?.query?.toString().orEmpty()
        eventsFragment!!.filterText = query
        onQueryChanged(getQuery())
    }

    /**
     * Called with the query after it has been applied to the search results.
     */
    open fun onQueryChanged(query: String) {
    }

    private fun onTagsItemClick(): Boolean {
        selectFilterMode(FilterMode.TAGS)
        return true
    }

    /**
     * Outside TAGS mode, it sets the scroll view's visibility from show and sets filterMode to
     * TAGS whatever show is. openSubToolbar then overwrites filterMode with the requested mode.
     */
    private fun showTagsPanel(show: Boolean) {
        if (filterMode == FilterMode.TAGS) {
            return
        }
        tagsScrollView?.visibility = if (show) View.VISIBLE else View.GONE
        filterMode = FilterMode.TAGS
        refreshTagsField()
        onTagsSelected(getActiveTags())
    }

    private fun showEventsFragment() {
        try {
            if (eventsFragment == null) {
                // Created only once; its month callback collapses the search item and posts a jump
                // to that month.
                eventsFragment = EventsResultFragment().apply {
                    onEventMonthShowRequested = { eventMonth: YearMonth ->
                        searchItem?.collapseActionView()
                        this@TagsFilterActivity.handler.post { showEventsForMonth(eventMonth) }
                    }
                }
                // commitAllowingStateLoss lets the add go through even after state is saved;
                // search focus is requested once the transaction commits.
                supportFragmentManager
                    .beginTransaction()
                    .add(R.id.body_container, eventsFragment!!)
                    .runOnCommit { requestSearchFocus() }
                    .commitAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showEventsForMonth(yearMonth: YearMonth) {
        try {
            // Opens page 1 at the chosen month, passing INITIAL_PAGE set to 1 as extra data.
            this.setPage(1, yearMonth, true, mapOf("INITIAL_PAGE" to 1))
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * eventsFragment is cleared only when the removal commits, so hasEventsFragment stays true
     * until then.
     */
    private fun removeEventsFragment() {
        try {
            if (eventsFragment != null) {
                supportFragmentManager
                    .beginTransaction()
                    .remove(eventsFragment!!)
                    .runOnCommit {
                        eventsFragment = null
                    }
                    .commitAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun requestSearchFocus() {
        searchView?.requestFocus()
    }

    private fun selectFilterMode(mode: FilterMode) {
        // Picking the mode that is already active closes the sub-toolbar, e.g. TAGS while in TAGS;
        // any other pick, or any pick from NONE, opens it.
        if (mode == this.filterMode && this.filterMode != FilterMode.NONE) {
            hideSubToolbar()
            return
        }

        openSubToolbar(mode)
    }

    private fun openSubToolbar(mode: FilterMode) {
        inflateSubToolbar()
        subToolbarView?.visibility = View.VISIBLE
        showTagsPanel(mode == FilterMode.TAGS)
        val animIn = AnimationUtils.makeInAnimation(this, true).apply {
            duration = 300
        }
        // Non-null here because inflateSubToolbar just ran; the sub-toolbar slides in over 300 ms.
        subToolbarView!!.startAnimation(animIn)
        filterMode = mode
    }

    private fun hideSubToolbar() {
        // Captured before filterMode resets so tag listeners can be told the filter is gone. The
        // post runs after this call, when getActiveTags already returns empty.
        val hadTags = filterMode == FilterMode.TAGS
        subToolbarView?.visibility = View.GONE
        filterMode = FilterMode.NONE
        removeEventsFragment()
        if (hadTags) {
            // Leaving tag mode clears the active tag filter
            handler.post { notifySelectedTags() }
        }
    }

    private fun inflateSubToolbar() {
        // A ViewStub can be inflated only once, so the inflated view is kept and reused on later
        // calls.
        if (subToolbarView == null) {
            subToolbarView = subToolbarContainer.inflate()
            tagsField = subToolbarView!!.findViewById(R.id.tags)
            tagsScrollView = findViewById(R.id.tags_scroll)
            setupTagsField()
            tagsScrollView?.scrollTo(0, 0)
        }
    }

    private fun setupTagsField() {
        val field = tagsField ?: return
        field.fragmentManager = supportFragmentManager
        field.isSelectionMode = true
        field.isSingleLine = true
        // Listeners are attached only on the first inflation, since setupTagsField runs only
        // inside that guard.
        localCache.settingsCache.addListener(::onTagsUpdated)
        // Each value published by the cache is cast to EventListing; any other type would throw
        // ClassCastException.
        monthLoader.cache.getObservable().subscribe { source -> onTagsProvided(source as EventListing) }
        field.onSelectedTagsChange = { tags -> onSelectedTagsChanged(tags) }
        refreshTagsField()
    }

    /**
     * The field shows getActiveTags, so outside TAGS mode its selection is empty even when
     * selectedTags is not.
     */
    private fun refreshTagsField() {
        val field = tagsField ?: return
        field.selectedTags = getActiveTags()
        field.allTagConfigs = tagConfigs
        field.allTags = allTags
    }
    private fun onTagsProvided(value: EventListing) {
        allTags.addAll(value.tags)
        tagsField?.allTags = allTags
    }

    /**
     * User changes in the field replace selectedTags and reach onTagsSelected directly, not
     * through getActiveTags.
     */
    private fun onSelectedTagsChanged(tags: Iterable<String>) {
        setSelectedTags(tags.toList())
        onTagsSelected(tags)
    }

    private fun notifySelectedTags() {
        try {
            onTagsSelected(getActiveTags())
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Listeners are taken off the previous view and item before new ones are wired; a null item
     * only clears both references.
     */
    private fun bindSearchView(item: MenuItem?) {
        val previouslySearchView = searchView
        val previousSearchItem  = searchItem
        if (item == null) {
            searchView = null
            searchItem = null
            return
        }
        previouslySearchView?.setOnQueryTextListener(null)
        previouslySearchView?.setOnQueryTextFocusChangeListener(null)

        previousSearchItem?.setOnActionExpandListener(null)
        previousSearchItem?.setOnMenuItemClickListener(null)

        // The action view must be an appcompat SearchView. Text changes feed applySearchQuery, and
        // submit returns false so the SearchView's default handling still runs.
        searchView = item.actionView as SearchView
        searchView!!.setOnQueryTextListener(
            object : androidx.appcompat.widget.SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    return false
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    applySearchQuery(newText)
                    return false
                }
            }
        )
        // Gaining focus creates the events fragment; losing focus does nothing.
        searchView!!.setOnQueryTextFocusChangeListener { _, hasFocus ->
            onSearchFocusChanged(hasFocus)
        }
        item.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return onSearchExpandChanged(true)
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                return onSearchExpandChanged(false)
            }
        })
        item.setOnMenuItemClickListener { onSearchItemClick(it) }
    }

    /**
     * canExpandSearch always returns true, so the click is always reported as handled.
     */
    private fun onSearchItemClick(menuItem: MenuItem?): Boolean {
        return canExpandSearch()
    }

    private fun onSearchFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            showEventsFragment()
        }
    }

    /**
     * Reports back as handled only when an events fragment is there to remove.
     */
    override fun handleBackPressed(): Boolean {
        return when {
            hasEventsFragment() -> {
                removeEventsFragment()
                true
            }
            else -> false
        }
    }
}
