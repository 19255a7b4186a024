package jobs

import app.helpers.IconColorInfo

/**
 * A workplace. Events name it by its key; events without a job belong to the default job, whose
 * key is JobDefaults.defaultKey(). A new job has a null key until it is stored.
 */
class Job(
    var name: String,
    var address: String?,
    var note: String?,
    var iconColor: IconColorInfo,
    var key: String?
) {
    val id: String
        get() = key.orEmpty()

    val jobId: String?
        get() = key

    val iconColorInfo: IconColorInfo
        get() = iconColor

    val iconInfo: IconColorInfo
        get() = iconColor

    val info: IconColorInfo
        get() = iconColor

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Job) return false
        return key == other.key && name == other.name && address == other.address && note == other.note &&
                iconColor == other.iconColor
    }

    override fun hashCode(): Int = (key?.hashCode() ?: 0) * 31 + name.hashCode()

    override fun toString(): String = "Job(key=$key, name=$name)"

    object JobDefaults {
        private const val DEFAULT_KEY = "DefaultJob"

        fun defaultKey(): String = DEFAULT_KEY

        fun defaultJobKey(): String = DEFAULT_KEY

        fun defaults(): String = DEFAULT_KEY

        /**
         * The key whose event count is read for the priority of the jobs.
         */
        fun countKey(): String = DEFAULT_KEY
    }

    /**
     * The default job: Job.defaults or its members directly.
     */
    companion object defaults {
        val defaultJobKey: String = JobDefaults.defaultKey()

        val defaultFreelanceJobId: String = JobDefaults.defaultKey()

        /**
         * The default job as listed among the jobs; the screens set its name.
         */
        val defaultJob = Job("", null, null, IconColorInfo(0, 0, 0), defaultJobKey)

        /**
         * The default job as the freelance entry of the job selector; the screens set its name
         * and color.
         */
        val defaultFreelanceJob = Job("", null, null, IconColorInfo(0, 0, 0), defaultFreelanceJobId)

        fun getEmptyJob(): Job = defaultJob
    }
}
