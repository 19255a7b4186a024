/*
 * Lays out coloured blocks with a LayoutCursor on a PdfWriter and saves the result. The PDF shadow
 * is installed so the document can be written on the JVM. Page breaks are checked by counting page
 * objects in the saved file, and the cursor's final vertical position is checked too.
 */
package app.pdf

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import app.badge.BadgeLayout
import geometry.PageSize
import layout.Insets
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import page.PageConfig
import printable.ColorBlock
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowPdfDocument::class])
class LayoutCursorTest {

    @Test
    fun itemsThatDoNotFitTheRestOfThePageGoToTheNextOne() {
        val page = PageConfig.DEFAULT.withConfig(PageSize(1190, BadgeLayout().apply { setSpacing(Insets(10, 10, 10, 10)) }))
        val writer = PdfWriter(page)
        val cursor = LayoutCursor(writer, 0, LayoutCursor.WrapMode.ENTIRELY_ON_NEXT_PAGE)
        // Each block spans the full page width and two fifths of the page height.
        val block = { ColorBlock(ColorDrawable(Color.GRAY), page.width, page.height * 2 / 5) }

        // Two blocks fill four fifths of a page, the third goes whole to a second page; two
        // half-width blocks share a line.
        cursor.placeComponent(block())
        cursor.placeComponent(block())
        cursor.placeComponent(block())
        cursor.addComponent(ColorBlock(ColorDrawable(Color.RED), page.width / 2, 10))
        cursor.addComponent(ColorBlock(ColorDrawable(Color.RED), page.width / 2, 10))
        val file = File.createTempFile("layout", ".pdf")
        writer.saveTo(file)

        val text = file.readText(Charsets.US_ASCII)
        // The \b keeps "/Type /Pages", the page tree object, out of the count.
        assertEquals(2, Regex("/Type /Page\\b").findAll(text).count())
        // The cursor ends one block plus one 10-high line down the second page, so the two
        // half-width blocks took a single line.
        assertEquals(page.height * 2 / 5 + 10, cursor.positionY)
    }
}
