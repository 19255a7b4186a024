/*
 * Sets up process-wide services when the app starts: Firebase and its realtime database with
 * on-disk persistence, the media sync directory, the purchases SDK and the stored night mode. Only
 * after all of these does it publish itself as the static instance.
 */
package solrilix.bsg.workinghours4b.gui.activities

import androidx.multidex.MultiDexApplication
import com.google.firebase.FirebaseApp
import com.google.firebase.database.FirebaseDatabase
import app.ui.util.DeviceInfo
import app.helpers.MediaSyncManager

class RootApplication : MultiDexApplication() {
    var database: FirebaseDatabase? = null
        private set

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        database = FirebaseDatabase.getInstance()
        // base ref with offline support
        FirebaseDatabase.getInstance().setPersistenceEnabled(true)
        MediaSyncManager.initDirectory(this)
        // initialize the purchases' configuration for android
        configurePurchases()
        DeviceInfo.loadNightMode(this)
        // Assigned last, so instance stays null until every setup step above has run without
        // throwing.
        instance = this
    }

    private fun configurePurchases() {
        com.revenuecat.purchases.Purchases.logLevel = com.revenuecat.purchases.LogLevel.DEBUG
        com.revenuecat.purchases.Purchases.configure(
            com.revenuecat.purchases.PurchasesConfiguration.Builder(this, "goog_YOUR_REVENUECAT_API_KEY").build()
        )
    }

    companion object {
        @JvmStatic
        var instance: RootApplication? = null
            private set
    }
}
