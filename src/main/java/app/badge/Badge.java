/*
 * Printable item placed by a horizontal and a vertical alignment plus integer x and y offsets.
 */
package app.badge;

import app.pdf.HorizontalAlignment;
import app.pdf.VerticalAlignment;
import printable.PrintableItem;

public interface Badge extends PrintableItem {

    HorizontalAlignment getHorizontalAlign();

    VerticalAlignment getVerticalAlign();

    int getOffsetX();

    int getOffsetY();
}
