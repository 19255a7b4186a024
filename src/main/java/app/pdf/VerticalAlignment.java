package app.pdf;

/**
 * PdfWriter switches on these values. With CENTER, the passed offset is ignored.
 */
public enum VerticalAlignment {
    TOP, BOTTOM, CENTER;
}
