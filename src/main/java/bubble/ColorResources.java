/*
 * Holds the colour resource ID that BubbleService.createColorFilter turns into the bubble tint.
 */
package bubble;

public abstract class ColorResources {
    public static final int bubbleColor = 2131100874;
}
