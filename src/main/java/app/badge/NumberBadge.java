/*
 * Badge that shows an integer as grey text, anchored bottom-right with overlay on. Its size and
 * drawing come from the wrapped text element, so they change whenever setNumber replaces the text.
 */
package app.badge;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;

import app.pdf.HorizontalAlignment;
import app.pdf.VerticalAlignment;
import printable.TextElement;

public class NumberBadge extends AbstractBadge {

    /**
     * Font scale factor from the system display metrics; 12 times it gives the text size.
     */
    private final float textScale = Resources.getSystem().getDisplayMetrics().scaledDensity;

    private TextElement text;
    private int value;

    public NumberBadge(int offsetX, int offsetY) {
        super(offsetX, offsetY,
                HorizontalAlignment.RIGHT,
                VerticalAlignment.BOTTOM,
                true);
        TextPaint tp = new TextPaint();
        tp.setColor(Color.parseColor("#8F8F8F"));
        tp.setTextSize(12 * textScale);
        text = new TextElement(" ", tp);
    }

    @Override
    public HorizontalAlignment getHorizontalAlign() {
        // Chosen by parity rather than the stored alignment: 4 gives LEFT, 7 or -3 gives RIGHT,
        // and before any setNumber the value 0 gives LEFT.
        return value % 2 == 0 ? HorizontalAlignment.LEFT : HorizontalAlignment.RIGHT;
    }

    @Override
    public int getHeight() {
        return text.getHeight();
    }

    @Override
    public int getWidth() {
        return text.getWidth();
    }

    @Override
    public void draw(Canvas canvas) {
        text.draw(canvas);
    }

    public void setNumber(int value) {
        this.value = value;
        text.setText(
                String.valueOf(value)
        );
    }
}
