/*
 * Lets PdfDocument run under Robolectric. startPage hands out a real Page around a bitmap canvas,
 * finishPage records the page's info, and writeTo builds the PDF text by hand: the objects, the
 * cross-reference table and the trailer. Pages appear in the output in the order they were
 * finished, and pages that were started but never finished are left out.
 */
package app.pdf

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.OutputStream

/**
 * Stands in for the native part of android.graphics.pdf.PdfDocument, which the JVM lacks: each
 * page is drawn on a bitmap of the page's size, and writeTo writes a PDF file with one blank page
 * of that size per finished page.
 */
@Implements(PdfDocument::class)
class ShadowPdfDocument {
    /**
     * Infos of finished pages, in finishing order; getPages and writeTo both read this list.
     */
    private val pages = mutableListOf<PdfDocument.PageInfo>()

    @Implementation
    fun startPage(info: PdfDocument.PageInfo): PdfDocument.Page {
        val canvas = Canvas(Bitmap.createBitmap(info.pageWidth, info.pageHeight, Bitmap.Config.ARGB_8888))
        // The Page is built by reflection from the canvas and the page info.
        return ReflectionHelpers.callConstructor(
            PdfDocument.Page::class.java,
            ClassParameter.from(Canvas::class.java, canvas),
            ClassParameter.from(PdfDocument.PageInfo::class.java, info)
        )
    }

    @Implementation
    fun finishPage(page: PdfDocument.Page) {
        pages.add(page.info)
        // The page's own finish method is called by reflection, after its info has been recorded.
        ReflectionHelpers.callInstanceMethod<Unit>(page, "finish")
    }

    @Implementation
    fun getPages(): List<PdfDocument.PageInfo> = pages.toList()

    @Implementation
    fun writeTo(out: OutputStream) {
        // Object 1 is the catalog and object 2 the page tree; the pages are objects 3 onward, so
        // with two pages Kids is [3 0 R 4 0 R].
        val objects = mutableListOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [${pages.indices.joinToString(" ") { "${it + 3} 0 R" }}] /Count ${pages.size} >>"
        )
        pages.forEach { objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 ${it.pageWidth} ${it.pageHeight}] >>") }
        val text = StringBuilder("%PDF-1.4\n")
        // Takes each object's offset before appending it; the text is ASCII, so character counts
        // equal byte counts.
        val offsets = objects.mapIndexed { i, body ->
            text.length.also { text.append("${i + 1} 0 obj\n$body\nendobj\n") }
        }
        val xref = text.length
        // One free entry for object 0, then one in-use entry per object, each offset padded to 10
        // digits.
        text.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { text.append(String.format("%010d 00000 n \n", it)) }
        // startxref gives the offset where the xref keyword starts.
        text.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        out.write(text.toString().toByteArray(Charsets.US_ASCII))
    }

    /**
     * Nothing is held that needs releasing.
     */
    @Implementation
    fun close() {
    }
}
