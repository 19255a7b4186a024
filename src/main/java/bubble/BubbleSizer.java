/*
 * Converts dp to pixels by multiplying by the screen density and rounding, so 40 dp at density 2.0
 * gives 80.
 */
package bubble;

public class BubbleSizer {
    private final float density;

    public BubbleSizer(float density) {
        this.density = density;
    }

    public int dpToPx(int dp) {
        return Math.round(dp * density);
    }
}
