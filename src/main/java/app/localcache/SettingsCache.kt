/*
 * Holds the tag configurations, keyed by tag key, read as one encoded string from the remote
 * tag-config reference, and notifies plain function listeners after every read. A successful read
 * with an empty or missing value falls back to TagConfig defaults, so after onDataChange the map
 * is filled from one of those two sources.
 */
package app.localcache

import app.database.FirebaseDatabaseManager
import app.errors.DatabaseFailure
import app.events5.ValueListener
import app.tags.TagConfig
import com.google.firebase.database.DataSnapshot
import java.util.LinkedHashMap

class SettingsCache {
    private val settings = LinkedHashMap<String, TagConfig>()
    private val listeners = ArrayList<(Map<String, TagConfig>) -> Unit>()
    private var loaded = false

    private val valueListener = SettingsListener()

    val settingsMap: Map<String, TagConfig>
        get() = settings

    val isLoaded
        get() = loaded

    private fun notifyListeners()
    {
        val listeners = this.listeners
        if(listeners.isNotEmpty())
        {
            for(listener in listeners)
            {
                listener.invoke(settingsMap)
            }
        }
    }

    fun addListener(callback: (Map<String, TagConfig>) -> Unit)
    {
        listeners.add(callback)
        if(loaded)
        {
            callback.invoke(settingsMap)
        }
    }

    fun removeListener(callback: (Map<String, TagConfig>) -> Unit): Boolean
    {
        // Removal uses equality, which for lambdas means passing the same function instance that
        // was added.
        return listeners.remove(callback)
    }

    fun reset()
    {
        valueListener.detach()
        settings.clear()
        loaded = false
    }

    fun loadSettings()
    {
        valueListener.attach(FirebaseDatabaseManager.getTagConfigsRef())
    }

    private inner class SettingsListener : ValueListener(){
        override fun onCancelled(databaseError: DatabaseFailure) {
            // A failed read marks loaded with whatever map is held, so LocalCache does not keep
            // waiting.
            loaded = true
            notifyListeners()
        }

        override fun onDataChange(dataSnapshot: DataSnapshot) {
            this@SettingsCache.settings.clear()

            // A value that is not a String, including null, is treated like an empty one and takes
            // the defaults path.
            val configsJson = dataSnapshot.value as? String

            if(configsJson != null && configsJson.isNotEmpty())
            {
                val configsMap = TagConfig.decodeAll(configsJson)

                this@SettingsCache.settings.putAll(
                    configsMap
                )
            }
            else
            {
               // Nothing stored yet: use the default tags
               this@SettingsCache.settings.putAll(
                   TagConfig
                       .getDefaults()
                       .map { it.key to it }
               )
            }

            loaded = true
            notifyListeners()
        }
    }
}
