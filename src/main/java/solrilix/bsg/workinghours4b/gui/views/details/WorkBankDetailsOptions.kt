/*
 * Holds whether work-bank details are shown; includeAll and includeAtLeastOne both equal
 * includeBank as it was at construction.
 */
package solrilix.bsg.workinghours4b.gui.views.details

data class WorkBankDetailsOptions(
        var includeBank: Boolean=true
) {
    companion object {
        fun allExcluded(): WorkBankDetailsOptions{
            return WorkBankDetailsOptions(false)
        }
    }

    val includeAll: Boolean = includeBank && includeBank

    val includeAtLeastOne: Boolean = includeBank || includeBank
}
