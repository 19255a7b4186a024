/*
 * Horizontal placement choices that computeX turns into a left coordinate.
 */
package app.pdf;

public enum HorizontalAlignment {
    LEFT, RIGHT, CENTER;
}
