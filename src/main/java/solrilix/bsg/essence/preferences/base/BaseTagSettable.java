package solrilix.bsg.essence.preferences.base;

/**
 * Adds a setter for the base tag to the secondary tag getter.
 */
public interface BaseTagSettable extends SecondaryTagProvider {

    void setBaseTag(String baseTag);
}
