package app.base

/**
 * Back first goes to handleBackPressed, which subclasses extend to close what they have open
 * (search results, drawer, the current page's own state); when nothing takes it, the activity
 * finishes.
 */
abstract class AppActivity : PermissionActivity() {

    open fun handleBackPressed(): Boolean = false

    override fun handleBack(): Boolean {
        if (handleBackPressed()) {
            return true
        }
        finish()
        return false
    }
}
