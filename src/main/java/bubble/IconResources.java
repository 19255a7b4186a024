/*
 * Holds the image resource ID shown as the close target's icon.
 */
package bubble;

public abstract class IconResources {
    public static final int closeIcon = 2131689495;
}
