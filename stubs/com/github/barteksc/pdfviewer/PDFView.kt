// Stand-in for the AndroidPdfViewer library's PDFView (com.github.barteksc:android-pdf-viewer, not on
// Maven Central): shows each page of a PDF, rendered with the platform's PdfRenderer, one under the
// other. The app calls fromBytes(...).onError{}.onLoad{ pages -> }.spacing(dp).load().
package com.github.barteksc.pdfviewer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import java.io.File

open class PDFView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs) {
    private val pages = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        addView(pages)
    }

    fun fromBytes(bytes: ByteArray): Configurator = Configurator(bytes)

    inner class Configurator internal constructor(private val bytes: ByteArray) {
        private var onError: ((Throwable) -> Unit)? = null
        private var onLoad: ((Int) -> Unit)? = null
        private var spacingDp = 0

        fun onError(listener: (Throwable) -> Unit) = apply { onError = listener }

        /** The library's onLoad: told the page count once the document is shown. */
        fun onLoad(listener: (Int) -> Unit) = apply { onLoad = listener }

        /** The library's spacing: the gap between pages, in dp. */
        fun spacing(spacing: Int) = apply { spacingDp = spacing }

        fun load() {
            try {
                val file = File.createTempFile("pdfview", ".pdf", context.cacheDir)
                file.writeBytes(bytes)
                val count = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { fd ->
                    PdfRenderer(fd).use { renderer -> showPages(renderer) }
                }
                file.delete()
                onLoad?.invoke(count)
            } catch (e: Exception) {
                onError?.invoke(e)
            }
        }

        private fun showPages(renderer: PdfRenderer): Int {
            pages.removeAllViews()
            val pageWidth = if (this@PDFView.width > 0) this@PDFView.width else resources.displayMetrics.widthPixels
            val gap = (spacingDp * resources.displayMetrics.density).toInt()
            for (index in 0 until renderer.pageCount) {
                renderer.openPage(index).use { page ->
                    val bitmap = Bitmap.createBitmap(pageWidth, pageWidth * page.height / page.width, Bitmap.Config.ARGB_8888)
                    bitmap.eraseColor(Color.WHITE)
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    pages.addView(ImageView(context).apply {
                        setImageBitmap(bitmap)
                        adjustViewBounds = true
                        setPadding(0, if (index == 0) 0 else gap, 0, 0)
                    })
                }
            }
            return renderer.pageCount
        }
    }
}
