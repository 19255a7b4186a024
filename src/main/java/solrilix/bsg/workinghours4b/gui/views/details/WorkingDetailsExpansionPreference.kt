/*
 * Stores whether each details section is expanded, as booleans in the preference's
 * sharedPreferences, under keys built by subTag from a fixed section tag. Each section has a read
 * that defaults to true when nothing is stored yet, and a write that edits and applies that one
 * key. Most sections pair an is…Expanded getter with a set…Expansion method. Absences and work
 * bank use a read-write property instead, and both forms reach the same storage.
 */
package solrilix.bsg.workinghours4b.gui.views.details

import android.content.Context

import solrilix.bsg.essence.preferences.base.TaggedPreference

/**
 * context is forced non-null with !!, so passing null throws NullPointerException before the base
 * constructor runs.
 */
class WorkingDetailsExpansionPreference(
        primaryTag: String?,
        context: Context?
) : TaggedPreference(primaryTag, context!!) {

    /**
     * Section names passed to subTag; renaming one means states saved under the old key are no
     * longer read, so that section falls back to expanded.
     */
    companion object {
        private const val TAG_NORMAL = "NORMAL"
        private const val TAG_EXTRA = "EXTRA"
        private const val TAG_OVERTIME = "OVERTIME"
        private const val TAG_TRAVEL = "TRAVEL"
        private const val TAG_EARLY_ENTRY = "EARLY_ENTRY"
        private const val TAG_PAUSE = "PAUSE"
        private const val TAG_PAUSE_PAID = "PAUSE_PAID"
        private const val TAG_ABSENCES = "ABSENCES"
        private const val TAG_WORK_BANK = "WORK_BANK"
        private const val TAG_TOTAL = "TOTAL"
    }

    /**
     * Returned as the secondary tag for every instance, whatever primaryTag is.
     */
    override fun getSecondaryTag(): String {
        return "WORKING_DETAILS_EXPANSION_STATE"
    }

    /**
     * Defaults to true, so a section that was never toggled shows expanded.
     */
    val isNormalExpanded: Boolean
        get() = sharedPreferences.getBoolean(subTag(TAG_NORMAL), true)

    /**
     * apply() updates the in-memory value at once and writes to disk in the background, so a read
     * right after sees the new state.
     */
    fun setNormalExpansion(expanded: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(subTag(TAG_NORMAL), expanded)
        editor.apply()
    }

    val isExtraExpanded: Boolean
        get() = sharedPreferences.getBoolean(subTag(TAG_EXTRA), true)

    fun setExtraExpansion(expanded: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(subTag(TAG_EXTRA), expanded)
        editor.apply()
    }

    val isOvertimeExpanded: Boolean
        get() = sharedPreferences.getBoolean(subTag(TAG_OVERTIME), true)

    fun setOvertimeExpansion(expanded: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(subTag(TAG_OVERTIME), expanded)
        editor.apply()
    }

    val isTravelExpanded: Boolean
        get() = sharedPreferences.getBoolean(subTag(TAG_TRAVEL), true)

    fun setTravelExpansion(expanded: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(subTag(TAG_TRAVEL), expanded)
        editor.apply()
    }

    val isEarlyEntryExpanded: Boolean
        get() = sharedPreferences.getBoolean(subTag(TAG_EARLY_ENTRY), true)

    fun setEarlyEntryExpansion(expanded: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(subTag(TAG_EARLY_ENTRY), expanded)
        editor.apply()
    }

    val isPauseExpanded: Boolean
        get() = sharedPreferences.getBoolean(subTag(TAG_PAUSE), true)

    fun setPauseExpansion(expanded: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(subTag(TAG_PAUSE), expanded)
        editor.apply()
    }

    val isPausePaidExpanded: Boolean
        get() = sharedPreferences.getBoolean(subTag(TAG_PAUSE_PAID), true)

    fun setPausePaidExpansion(expanded: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(subTag(TAG_PAUSE_PAID), expanded)
        editor.apply()
    }

    /**
     * Property form of the same read and write; assigning it stores through apply(), like the
     * set…Expansion methods.
     */
    var absencesExpanded: Boolean
        get() = sharedPreferences.getBoolean(subTag(TAG_ABSENCES), true)
        set(expanded) {
            val editor = sharedPreferences.edit()
            editor.putBoolean(subTag(TAG_ABSENCES), expanded)
            editor.apply()
        }

    var isWorkBankExpanded: Boolean
        get() = sharedPreferences.getBoolean(subTag(TAG_WORK_BANK), true)
        set(expanded) {
            val editor = sharedPreferences.edit()
            editor.putBoolean(subTag(TAG_WORK_BANK), expanded)
            editor.apply()
        }

    val isTotalExpanded: Boolean
        get() = sharedPreferences.getBoolean(subTag(TAG_TOTAL), true)

    fun setTotalExpansion(expanded: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(subTag(TAG_TOTAL), expanded)
        editor.apply()
    }

}
