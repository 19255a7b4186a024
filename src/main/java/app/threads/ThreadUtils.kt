/*
 * Builds a thread that runs block, applies only the options given non-default values, and starts
 * it unless told not to.
 */
package app.threads

fun createThread(
    start: Boolean = true,
    daemon: Boolean = false,
    loader: ClassLoader? = null,
    name: String? = null,
    priority: Int = -1,
    block: () -> Unit
): Thread {
    val thread = object : Thread() {
        override fun run() {
            block()
        }
    }
    if (daemon) {
        thread.isDaemon = true
    }
    // Zero or the default -1 leaves the inherited priority unchanged.
    if (priority > 0) {
        thread.priority = priority
    }
    if (name != null) {
        thread.name = name
    }
    if (loader != null) {
        thread.contextClassLoader = loader
    }
    if (start) {
        thread.start()
    }
    return thread
}
