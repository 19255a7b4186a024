/*
 * Supplies the second welcome page by inflating its layout. The view is left unattached because
 * the fragment system adds the returned view itself.
 */
package app.ui.browse

import solrilix.bsg.workinghours4b.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class SecondPageFragment: WelcomePageFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.second_page_flwp, container, false)
    }
}
