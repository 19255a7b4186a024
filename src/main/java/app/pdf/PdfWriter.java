/*
 * Draws printable items onto an Android PdfDocument, using a PageConfig for page size and scale,
 * then writes the document to a file. startPage finishes any open page, opens the next one and
 * draws the layout's page-number badge. drawItem opens the first page if none is open, then places
 * the item through computeX and computeY, which add the badge layout's side spacings. The open
 * page is shared state that saveTo finishes before writing, so all drawing comes before saveTo.
 */
package app.pdf;

import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import java.io.File;
import java.io.FileOutputStream;

import app.badge.Badge;
import app.badge.BadgeLayout;
import app.badge.NumberBadge;
import page.PageConfig;
import printable.PrintableItem;

public class PdfWriter {
    private final PageConfig layout;
    private final PdfDocument document;
    /**
     * Null until the first startPage call; drawItem and saveTo both check it.
     */
    private PdfDocument.Page currentPage = null;
    /**
     * Starts at 0 and is passed to PageInfo before the increment. So the first page is numbered 0
     * there, while its badge shows 1.
     */
    private int pageNumber;

    public PdfWriter(PageConfig layout) {
        this.layout = layout;
        document = new PdfDocument();
    }

    public void startPage() {
        if (currentPage != null) {
            document.finishPage(currentPage);
        }
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(layout.getPageWidth(), layout.getPageHeight(), pageNumber).create();
        currentPage = document.startPage(pageInfo);
        pageNumber++;
        BadgeLayout badgeLayout = layout.getDecoration().getBadgeLayout();
        if (badgeLayout.hasBadge()) {
            NumberBadge numberBadge = badgeLayout.getBadge();
            numberBadge.setNumber(pageNumber);
            drawAligned(numberBadge);
        }
    }

    /**
     * Index 0 of getSpacing is used for the left side and index 2 for the right. RIGHT measures
     * pos from the right edge: page width 600, spacing 40, width 100 and pos 10 give 450. CENTER
     * ignores pos: spacing 40, content width 520 and width 100 give 250.
     */
    public int computeX(int pos, HorizontalAlignment alignment, int width) {
        BadgeLayout badgeLayout = layout.getDecoration().getBadgeLayout();
        int left = pos;
        switch (alignment) {
            case LEFT: {
                left += badgeLayout.getSpacing(0);
                break;
            }
            case CENTER: {
                left = badgeLayout.getSpacing(0) + layout.getContentWidth() / 2 - width / 2;
                break;
            }
            case RIGHT: {
                left = layout.getPageWidth() - badgeLayout.getSpacing(2) - width - pos;
                break;
            }
        }
        return left;
    }

    /**
     * Mirrors computeX, using spacing index 1 for the top and 3 for the bottom. For BOTTOM, page
     * height 800, spacing 40, height 50 and bottom 10 give 700.
     */
    public int computeY(int bottom, VerticalAlignment alignment, int height) {
        BadgeLayout badgeLayout = layout.getDecoration().getBadgeLayout();
        int top = bottom;
        switch (alignment) {
            case TOP: {
                top += badgeLayout.getSpacing(1);
                break;
            }
            case CENTER: {
                top = badgeLayout.getSpacing(1) + layout.getContentHeight() / 2 - height / 2;
                break;
            }
            case BOTTOM: {
                top = layout.getPageHeight() - badgeLayout.getSpacing(3) - height - bottom;
                break;
            }
        }
        return top;
    }

    public void drawItem(PrintableItem item, int blLeft, int blBottom, HorizontalAlignment horizontalAlignment, VerticalAlignment verticalAlignment) {
        if (currentPage == null) {
            startPage();
        }
        Canvas canvas = currentPage.getCanvas();
        canvas.save();
        // Alignment uses the item's size after scaleSize, while the canvas scale below lets the
        // item draw in its own units. save and restore keep this transform from reaching the next
        // item.
        canvas.translate(
                computeX(blLeft, horizontalAlignment, layout.scaleSize(item.getWidth())),
                computeY(blBottom, verticalAlignment, layout.scaleSize(item.getHeight()))
        );
        float scale = layout.getScale() * item.getScale();
        canvas.scale(scale, scale);
        item.draw(canvas);
        canvas.restore();
    }

    public void drawAligned(Badge badge) {
        BadgeLayout badgeLayout = layout.getDecoration().getBadgeLayout();
        int dx = 0;
        int dy = 0;

        // CENTER leaves dx and dy at 0. On every side, the spacing subtracted here is added back by
        // computeX or computeY, so the badge offset counts from the page edge.
        switch (badge.getHorizontalAlign()) {
            case LEFT: {
                dx = badgeLayout.getSpacing(0);
                break;
            }
            case RIGHT: {
                dx = badgeLayout.getSpacing(2);
                break;
            }
        }

        switch (badge.getVerticalAlign()) {
            case TOP: {
                dy = badgeLayout.getSpacing(1);
                break;
            }
            case BOTTOM: {
                dy = badgeLayout.getSpacing(3);
                break;
            }
        }

        // For LEFT, offset 5 and spacing 40 pass -35, and computeX adds the 40 back, so the badge
        // sits 5 from the page edge.
        drawItem(badge, badge.getOffsetX() - dx, badge.getOffsetY() - dy, badge.getHorizontalAlign(), badge.getVerticalAlign());
    }

    public PageConfig getLayout() {
        return layout;
    }

    public void saveTo(File file) {
        // Any failure, including a checked IOException from the stream, is rethrown unchecked by
        // sneakyThrow. The finally block closes the stream even when writing fails.
        try {
            if (currentPage != null) {
                document.finishPage(currentPage);
            }
            FileOutputStream outputStream = new FileOutputStream(file);
            try {
                document.writeTo(outputStream);
                outputStream.flush();
            } finally {
                outputStream.close();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the erased T is unchecked, so the original throwable escapes unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(t), though the method
        // never returns.
        throw (T) thrown;
    }
}
