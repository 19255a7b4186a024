/*
 * Read-only secondary-tag contract, extended by the settable base-tag interface.
 */
package solrilix.bsg.essence.preferences.base;

public interface SecondaryTagProvider {

    String getSecondaryTag();
}
