/*
 * Keeps one process-wide application Context, taken from the first initialize call; later calls
 * change nothing.
 */
package app.context

import android.content.Context
import java.util.HashMap

object AppContextHolder {

    private var appContext: Context? = null

    private val cache = HashMap<Any, Any>()

    @JvmStatic
    fun initialize(value: Context){
        if(appContext == null){
            appContext = value.applicationContext
        }
    }
}
