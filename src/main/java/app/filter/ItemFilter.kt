package app.filter

import android.widget.Filter
import j4.i_2
import app.filter.c_2

open class ItemFilter(private val itemAdapter: c_2) : Filter() {

    // the last applied constraint
    private var c: CharSequence? = null
    // predicate deciding which items match the constraint
    private var d: ((i_2, CharSequence?) -> Boolean)? = null

    // the unfiltered items
    private var b: List<i_2>? = null


    fun a(): CharSequence? {
        return c
    }


    fun b() {

        // this should perform a reset on the filter
        publishResults(null, performFiltering(null))
    }


    /**
     * Invoked in a worker thread to filter the data according to the
     * constraint.
     */
    override fun performFiltering(constraint: CharSequence?): FilterResults {

        val results = FilterResults()
        // Skips work when there is no backup and the constraint is empty; values stay null, so
        // publishResults leaves the adapter untouched.
        if (b != null || !constraint.isNullOrEmpty()) {

            itemAdapter.i()?.h()?.forEach {
                it.f(constraint)
            }

            c = constraint

            // if there is no backup yet, copy the unfiltered items into it
            if (b == null) {
                // The backup is taken once, before narrowing, so each later constraint filters the
                // full list rather than the previous result.
                b = ArrayList(itemAdapter.o())
            }

            // use predicate to  filter
            if (!constraint.isNullOrEmpty()) {

                val pred = d

                val filt: List<i_2> = if (pred != null) {

                    val nItems = ArrayList<i_2>()
                    for (item in b!!)
                        if (pred.invoke(item, constraint))
                            nItems.add(item)

                    nItems
                } else {
                    // Without a predicate the current items pass through unfiltered.
                    itemAdapter.o()
                }
                results.values = filt
                results.count = filt.size

            }
            // revert to un-filtered  list quickly
            else {
                results.values = b!!
                results.count = b!!.size
                // Clearing the backup after restoring it means the next non-empty constraint
                // copies the adapter's items again.
                b = null
            }
        }

        return results
    }


    /**
     * Invoked in the UI thread to publish the filtering results in the
     * user interface.
     */
    override fun publishResults(constraint: CharSequence?, results: FilterResults) {

        if (results.values != null) {
            itemAdapter.A(results.values as List<i_2>, false, null)
        }
    }
}
