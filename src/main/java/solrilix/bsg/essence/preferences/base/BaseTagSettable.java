package solrilix.bsg.essence.preferences.base;

/**
 * Adds a getter and a setter for the base tag to the secondary tag getter.
 */
public interface BaseTagSettable extends SecondaryTagProvider {

    String getBaseTag();

    void setBaseTag(String baseTag);
}
