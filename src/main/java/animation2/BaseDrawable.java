/*
 * Abstract Drawable base with no members; subclasses provide all drawing.
 */
package animation2;

import android.graphics.drawable.Drawable;

public abstract class BaseDrawable extends Drawable {
}
