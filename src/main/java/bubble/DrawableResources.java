/*
 * Holds the drawable resource ID used as the close view's background.
 */
package bubble;

public abstract class DrawableResources {
    public static final int bubbleBackground = 2131231626;
}
