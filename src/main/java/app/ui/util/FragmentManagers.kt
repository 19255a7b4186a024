/*
 * Returns the support FragmentManager only when the context itself is a FragmentActivity. Any
 * other context, wrappers included, gives null.
 */
package app.ui.util

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

object FragmentManagers
{


    fun from(context:Context):FragmentManager? = findFragmentManager(context)

    fun findFragmentManager(context:Context):FragmentManager? {

        val activity = if(context is FragmentActivity) context else null

        return activity?.supportFragmentManager
    }
}
