// Stand-in for the PDF viewer widget (pdfviewer.PdfView) of a library no registry here serves.
// It draws every page of the file with the platform's PdfRenderer into image views, one under the
// other, inside a vertical scroll.
package pdfviewer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import java.io.File
import java.io.IOException

class PdfView(context: Context) : ScrollView(context) {

    private val pages = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var file: File? = null

    init {
        addView(pages)
    }

    fun setFile(path: String): PdfView {
        file = File(path)
        return this
    }

    /** Renders the pages at the screen width; a file that can't be opened leaves the view empty. */
    fun show() {
        pages.removeAllViews()
        val source = file ?: return
        val width = resources.displayMetrics.widthPixels
        try {
            render(source, width)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun render(source: File, width: Int) {
        ParcelFileDescriptor.open(source, ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
            PdfRenderer(descriptor).use { renderer ->
                for (index in 0 until renderer.pageCount) {
                    renderer.openPage(index).use { page ->
                        val height = width * page.height / page.width
                        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        bitmap.eraseColor(Color.WHITE)
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        pages.addView(ImageView(context).apply {
                            adjustViewBounds = true
                            setImageBitmap(bitmap)
                        })
                    }
                }
            }
        }
    }
}
