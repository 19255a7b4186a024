package app.ui.browse

import androidx.fragment.app.Fragment

/**
 * A page of the welcome screen.
 */
abstract class WelcomePageFragment : Fragment()
