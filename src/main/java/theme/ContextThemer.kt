package theme

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object ContextThemer {

    /**
     * A context whose resources use the given locale; the original context is left as it is.
     */
    @JvmStatic
    fun wrap(context: Context, locale: Locale): Context {
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }
}
