/*
 * Preference contract that adds get and set of a stored Boundary value to the two tag interfaces
 * it extends.
 */
package app.notifications.partialinterval;

import app.interval.Boundary;

import solrilix.bsg.essence.preferences.base.BaseTagSettable;
import solrilix.bsg.essence.preferences.base.SecondaryTagProvider;

public interface ValuePreference extends
        SecondaryTagProvider, BaseTagSettable
{
    Boundary getStoredValue();
    void setStoredValue(Boundary value);
}
