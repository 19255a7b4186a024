package app.perf

/**
 * Prints timing checkpoints to standard output and flags intervals longer than the
 * alert interval. Checkpoints are ignored while the timer is disabled.
 */
class PerformanceTimer(private var enabled: Boolean, private var alertIntervalMs: Int, private var label: String?) {

    private var lastCheckpointMillis: Long = 0
    private var lastTag: String? = null

    private val buffer: StringBuilder = StringBuilder()


    /**
     * Records a checkpoint tagged [ckTag] and prints the time elapsed since the previous one.
     * Does nothing while the timer is disabled.
     *
     * @param ckTag
     */
    fun checkpoint(ckTag: String) {
        if (!enabled) {
            return
        }

        val timeNow: Long = System.currentTimeMillis()

        buffer.append("---------------------------------------------").append('\n')

        label?.let {
            buffer.append(it).append(": ")
        }

        // A zero lastCheckpointMillis marks the first checkpoint since construction or reset().
        // That checkpoint prints a start time instead of an interval.
        if (lastCheckpointMillis == 0L) {
            buffer.append("TimeCheckpoint Performance started at: ")
                .append(timeNow)
                .append('\n')
        } else {
            buffer.append("TimeCheckpoint (")
                .append(timeNow)
                .append(")  From #")
                .append(lastTag)
                .append(" To #")
                .append(ckTag)
                .append(" mills: ")
                .append(timeNow - lastCheckpointMillis)
                .append('\n')

            // An alertIntervalMs of 0 or less turns the alert off. With 500, a gap of 650 ms is
            // flagged and a gap of exactly 500 ms is not.
            if (alertIntervalMs > 0 && timeNow - lastCheckpointMillis > alertIntervalMs) {
                buffer.append("Alert interval exceed! >(").append(alertIntervalMs)
                    .append('\n')
                    .append(")").append('\n')
            }
        }

        buffer.append("---------------------------------------------").append('\n')

        // These must be updated after the message is built, because the message uses the previous
        // tag and time.
        lastTag = ckTag
        lastCheckpointMillis = timeNow

        println(buffer.toString())
        // The buffer is reused across calls, so it is emptied after each print.
        buffer.setLength(0)
    }

    /**
     * Reset the last checkpoint time
     */
    fun reset() {
        // Only the time is cleared. lastTag keeps its value, and the next checkpoint prints a new
        // start.
        lastCheckpointMillis = 0
    }

    companion object {

        /**
         * The shared instance is created disabled, so its checkpoints print nothing.
         */
        private val DEFAULT: PerformanceTimer = PerformanceTimer(
            enabled = false,
            alertIntervalMs = 500,
            label = "default"
        )


        /**
         * Get the default performance timer
         */
        @JvmStatic
        fun getDefault(): PerformanceTimer {
            return DEFAULT
        }
    }
}
