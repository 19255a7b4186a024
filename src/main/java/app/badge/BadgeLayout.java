/*
 * Works out how much room to reserve around content for a number badge and a set of insets,
 * scaling the badge's width or height through the page config.
 */
package app.badge;

import layout.Insets;
import page.PageConfig;

public class BadgeLayout {

    private boolean enabled = true;

    private NumberBadge badge = new NumberBadge(3, 3);

    private Insets spacing = new Insets();

    public int measureTop(PageConfig scale) {
        int spacingTop = getSpacing(3);
        // Example: spacing 4 at index 3, the default offset 3 and a scaled height of 20 give 4 + 3
        // + 20 = 27, or just 4 with no badge.
        return hasBadge() ? spacingTop + (badge.getOffsetY() + scale.scaleSize(badge.getHeight())) : spacingTop;
    }

    public int measureLeft(PageConfig scale, Boolean noPadding) {
        int spacingLeft = getSpacing(2);
        // When noPadding is true, the badge width is left out even if a badge is shown.
        return noPadding || !hasBadge() ? spacingLeft : spacingLeft + (badge.getOffsetX() + scale.scaleSize(badge.getWidth()));
    }

    public int measureBoth(PageConfig scale) {
        int horizontalSpacing = getSpacing(1) + getSpacing(3);
        return hasBadge() ? horizontalSpacing + (badge.getOffsetY() + scale.scaleSize(badge.getHeight())) : horizontalSpacing;
    }

    public int measureBottom(PageConfig scale) {
        // The badge never affects this value; only insets 2 and 0 are summed.
        return getSpacing(2) + getSpacing(0);
    }

    /**
     * Spacing for the given side index, 0 when no insets are set.
     */
    public int getSpacing(int i) {
        return spacing == null ? 0 : spacing.get(i);
    }

    public NumberBadge getBadge() {
        return badge;
    }

    public boolean hasBadge() {
        return badge != null && enabled;
    }

    public void setSpacing(Insets spacing) {
        this.spacing = spacing;
    }
}
