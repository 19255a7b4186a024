/*
 * Keeps option values as booleans in the sharedPreferences of TaggedPreference, one entry per
 * option under a key built by subTag from the option key. The load methods read each option with
 * its current value as the default and return either a map or copied options. The save methods
 * write either options or map entries through a single editor. All keys go through buildTag, so
 * whatever a save method writes can be read back by either load method.
 */
package app.booleanoptions

import android.content.Context
import solrilix.bsg.essence.preferences.base.TaggedPreference

class OptionsPreference(tag: String?, context: Context) : TaggedPreference(tag, context) {
    override fun getSecondaryTag(): String {
        return "BooleanOptionsPreference"
    }

    /**
     * Example: an option with key k and value true, with nothing stored, yields k=true; a stored
     * value wins over the option's value, and only keys from options are read.
     */
    fun loadOptionsMap(options: Collection<BooleanOption>): BooleanOptionsMap {
        return BooleanOptionsMap()
            .apply {
                val preferences = sharedPreferences

                options
                    .forEach {
                        val newValue = preferences.getBoolean(
                            getOptionTag(it),
                            it.value
                        )

                        put(it.key, newValue)
                    }
            }
    }

    /**
     * Returns copies in the same order, with only value replaced.
     */
    fun loadOptionList(options: List<BooleanOption>): List<BooleanOption> {
        return sharedPreferences
            .let { preference ->
                options
                    .map {
                        val newValue = preference.getBoolean(
                            getOptionTag(it),
                            it.value
                        )

                        it.copy(
                            value = newValue
                        )
                    }
            }
    }

    /**
     * getOptionTag and saveOptionsMap both build keys here, so entries saved from a map and from
     * options land under the same key.
     */
    fun buildTag(optionKey: String) = subTag(optionKey)

    fun getOptionTag(option: BooleanOption): String {
        return buildTag(
            option.key,
        )
    }

    fun saveOptions(options: Collection<BooleanOption>) {
        sharedPreferences.run {
            // The inner apply is Kotlin's scope function gathering all puts on one editor; the
            // outer apply() is Editor.apply, which writes them together asynchronously.
            edit().apply {
                options.forEach {
                    putBoolean(
                        getOptionTag(it),
                        it.value,
                    )
                }
            }.apply()
        }
    }

    fun saveOptionsMap(optionsMap: BooleanOptionsMap) {
        sharedPreferences.run {
            edit().apply {
                // Stores every map entry, including keys that have no matching option.
                optionsMap.entries.forEach {
                    putBoolean(
                        buildTag(it.key),
                        it.value,
                    )
                }
            }.apply()
        }
    }

}
