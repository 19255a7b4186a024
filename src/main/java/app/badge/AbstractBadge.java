/*
 * Stores the placement settings shared by badges: x and y offsets, horizontal and vertical
 * alignment, and an overlay flag, all set once by the constructor. It answers the vertical
 * alignment and offsets itself and leaves the horizontal alignment getter to subclasses.
 */
package app.badge;

import app.pdf.HorizontalAlignment;
import app.pdf.VerticalAlignment;
import printable.BasePrintableItem;

public abstract class AbstractBadge extends BasePrintableItem implements Badge {

    private VerticalAlignment verticalAlign;

    private HorizontalAlignment horizontalAlign;

    private int offsetX;

    private int offsetY;

    private boolean overlay;

    /**
     * Offsets are kept unscaled; the layout code adds them to scaled badge sizes.
     */
    public AbstractBadge(int offsetX,
                         int offsetY,
                         HorizontalAlignment horizontalAlign,
                         VerticalAlignment verticalAlign,
                         boolean overlay) {
        super();
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.horizontalAlign = horizontalAlign;
        this.verticalAlign = verticalAlign;
        this.overlay = overlay;
    }

    @Override
    public VerticalAlignment getVerticalAlign() {
        return verticalAlign;
    }

    @Override
    public int getOffsetX() {
        return offsetX;
    }

    @Override
    public int getOffsetY() {
        return offsetY;
    }
}
