/*
 * Declares a Fragment subclass with no members of its own, so it behaves as the base Fragment
 * does.
 */
package app.ui.browse;

import androidx.fragment.app.Fragment;

public class FileBrowserFragment extends Fragment{}
