/*
 * Declares an open subclass of c_2 that is given k_2.b as an i_2 to nullable i_2 function, with
 * a() returning a new instance.
 */
package app.filter

import j4.i_2
import app.filter.c_2
import app.toggle.k_2

open class ItemAdapter : c_2(k_2.b as (element: i_2) -> i_2?) {

    companion object {

        fun a(): ItemAdapter {
            val adapter = ItemAdapter()
            return adapter
        }
    }
}
