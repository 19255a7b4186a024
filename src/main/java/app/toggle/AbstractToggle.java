package app.toggle;

import app.control.Callback;
import app.control.Switchable;

/**
 * Toggles start enabled, so a callback set before any setEnabled call is returned at once.
 */
public abstract class AbstractToggle implements Switchable {
    private Callback callback;
    private boolean enabled = true;

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling keeps the stored callback, and enabling again makes getCallback return it.
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public final Callback getCallback() {
        // Returns stored callback if AbstractToggle property, enabled, is true, otherwise null
        return isEnabled() ? this.callback : null;
    }

    public final void setCallback(Callback callback) {
        // Set AbstractToggle callback (public get method applies i.e. enabled property)
        this.callback = callback;
    }
}
