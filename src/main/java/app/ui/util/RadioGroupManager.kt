/*
 * Makes a set of CompoundButtons act as one radio group. register installs a listener that
 * unchecks every other registered button when one becomes checked. unregister removes the listener
 * and the button, and unregisterAll does that for every button.
 */
package app.ui.util

import android.widget.CompoundButton

class RadioGroupManager {

    private val views = ArrayList<CompoundButton>()

    private val listener: (CompoundButton, Boolean) -> Unit =
        { view, isChecked ->
            handleCheckedChange(view, isChecked)
        }

    fun register(view: CompoundButton) {

        // Replaces any listener already on the button. Registering the same button twice adds it
        // to the list twice.
        view.setOnCheckedChangeListener { button, isChecked ->
            invokeListener(listener, button, isChecked)
        }

        views.add(view)
    }

    fun unregister(view: CompoundButton) {

        view.setOnCheckedChangeListener(null)

        views.remove(view)
    }

    fun unregisterAll() {
        // Loops over a copy because unregister removes items from views during the loop.
        for (view in views.toList()) {
            unregister(view)
        }
    }

    private fun invokeListener(
        listener: (CompoundButton, Boolean) -> Unit,
        button: CompoundButton,
        isChecked: Boolean
    ) {
        listener.invoke(button, isChecked)
    }

    private fun uncheckOthers(selectedButton: CompoundButton, isChecked: Boolean) {
        // Unchecking the others fires their listeners with false, which changes nothing, so the
        // updates don't cascade.
        if (isChecked) {
            for (otherButton in views) {
                if (otherButton !== selectedButton) {
                    otherButton.isChecked = false
                }
            }
        }
    }

    private fun handleCheckedChange(
        selectedButton: CompoundButton,
        isChecked: Boolean
    ) {
        uncheckOthers(selectedButton, isChecked)
    }
}
