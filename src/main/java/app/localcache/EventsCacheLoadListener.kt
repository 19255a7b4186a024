package app.localcache

/**
 * Called with the events cache once the months asked for have been loaded.
 */
fun interface EventsCacheLoadListener {
    fun onLoaded(cache: EventsProvider)
}
