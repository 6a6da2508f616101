/*
 * Opens a PDF file with the platform PdfRenderer and turns its pages into bitmaps. It keeps an LRU
 * cache of rendered pages sized to a tenth of the heap, plus a sparse array of per-page
 * width-to-height ratios. All renderer work is queued on one single-thread executor, so open,
 * renders, prefetches and close run one after another. open must have run before the other
 * methods, since it sets the lateinit fields. loadPageBitmap answers from the cache or renders on
 * the executor and then prefetches up to five following pages.
 */
package app.pdfpreview

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Bitmap.Config
import android.graphics.pdf.PdfRenderer
import android.graphics.pdf.PdfRenderer.Page
import android.graphics.pdf.PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY
import android.os.Build
import android.os.ParcelFileDescriptor
import androidx.annotation.RequiresApi
import androidx.annotation.WorkerThread
import androidx.collection.LruCache
import androidx.collection.SparseArrayCompat
import java.io.File
import java.util.concurrent.Executors
import kotlin.math.roundToInt

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class PdfPageRenderer(private val file: File) {
    /**
     * One thread, so submitted tasks run in order and never overlap.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private lateinit var renderer: PdfRenderer
    private lateinit var aspectRatioArray: SparseArrayCompat<Float>
    private lateinit var bitmapCache: LruCache<Int, Bitmap>
    /**
     * Cleared by close; tasks that check it afterwards render nothing, and loadPageBitmap then
     * reports null.
     */
    var active = true

    fun close() {
        active = false
        // Queued rather than run directly, so the renderer is closed only after earlier tasks
        // finish.
        executor.submit {
            renderer.close()
        }
    }

    private fun computeCacheSize(): Int {
        val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
        // The size is in kilobytes to match sizeOf: a 256 MB heap limit gives 262144 KB and a
        // cache of 26214 KB.
        val cacheSize = maxMemory / 10
        return cacheSize
    }

    /**
     * Returns null both for pages not yet measured and for non-positive ratios, so callers keep
     * their current sizing.
     */
    fun getAspectRatio(pageIndex: Int): Float? {
        val ar = synchronized(aspectRatioArray) { aspectRatioArray.get(pageIndex) }
        return if (ar != null && ar > 0) {
            ar
        } else {
            null
        }
    }

    /**
     * Renders one page into the cache without a callback, for prefetching on the executor thread.
     * Errors are swallowed, and an OutOfMemoryError empties the cache to free bitmap memory.
     */
    @WorkerThread
    fun renderPage(pageIndex: Int, width: Int) {
        var page: Page? = null
        try {
            var aspectRatio = aspectRatioArray.get(pageIndex)
            page = renderer.openPage(pageIndex)
            if (aspectRatio == null || aspectRatio <= 0) {
                aspectRatio = page.width.toFloat() / page.height
                synchronized(aspectRatioArray) { aspectRatioArray.put(pageIndex, aspectRatio) }
            }
            if (aspectRatio >= 0 && active) {
                val bitmap = Bitmap.createBitmap(
                    width,
                    (width / aspectRatio).roundToInt(),
                    Config.ARGB_8888
                )
                page.render(bitmap, null, null, RENDER_MODE_FOR_DISPLAY)
                bitmapCache.put(pageIndex, bitmap)
            }
            page.close()
        } catch (error: Throwable) {
            if (error is OutOfMemoryError) {
                bitmapCache.evictAll()
            }
            if (page != null) {
                try {
                    page.close()
                } catch (error2: Throwable) {
                }
            }
        }
    }

    fun loadPageBitmap(
        pageIndex: Int,
        width: Int,
        callback: (Bitmap?) -> Unit
    ) {
        // Out-of-range indices get null at once, on the calling thread.
        if (pageIndex < 0 || pageIndex >= renderer.pageCount) {
            callback.invoke(null)
            return
        }
        val bitmap = bitmapCache.get(pageIndex)
        // A cache hit is answered on the calling thread; a miss is rendered later and the callback
        // runs on the executor thread.
        if (bitmap != null) {
            callback.invoke(bitmap)
            return
        }
        executor.submit {
            var page: Page? = null
            try {
                var aspectRatio = aspectRatioArray.get(pageIndex)
                page = renderer.openPage(pageIndex)
                if (aspectRatio == null || aspectRatio <= 0) {
                    aspectRatio = page.width.toFloat() / page.height
                    synchronized(aspectRatioArray) { aspectRatioArray.put(pageIndex, aspectRatio) }
                }
                if (aspectRatio <= 0 || !active) {
                    callback.invoke(null)
                } else {
                    // The height follows the page ratio: width 1048 and ratio 0.75 give 1048 /
                    // 0.75 = 1397.33, rounded to 1397 pixels.
                    val bitmap = Bitmap.createBitmap(
                        width,
                        (width / aspectRatio).roundToInt(),
                        Config.ARGB_8888
                    )
                    page.render(bitmap, null, null, RENDER_MODE_FOR_DISPLAY)
                    bitmapCache.put(pageIndex, bitmap)
                    callback.invoke(bitmap)
                }
                page.close()
                // Prefetch the following pages
                val extra = 5
                // With pageIndex 3 in a six-page file, lastPage is min(8, 5) = 5, so pages 4 and 5
                // are rendered.
                val lastPage = minOf(pageIndex + extra, renderer.pageCount - 1)
                // The batch is skipped when lastPage already has a recorded ratio, which happens
                // once open, a render or an earlier prefetch has opened it.
                if (active && lastPage > pageIndex && !aspectRatioArray.containsKey(lastPage)) {
                    for (i in pageIndex + 1..lastPage) {
                        renderPage(i, width)
                    }
                }
            } catch (error: Throwable) {
                // Evicting every bitmap frees memory after a failed allocation; the caller still
                // gets null.
                if (error is OutOfMemoryError) {
                    bitmapCache.evictAll()
                }
                callback.invoke(null)
                if (page != null) {
                    try {
                        page.close()
                    } catch (error2: Throwable) {
                    }
                }
            }
        }
    }

    fun getPageCount(): Int {
        return renderer.pageCount
    }

    fun open(callback: ((Boolean) -> Unit)) {
        executor.submit {
            try {
                val fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
                // If PdfRenderer rejects the descriptor, the descriptor is closed here before the
                // error reaches the outer catch.
                renderer = try {
                    PdfRenderer(fd)
                } catch (error: Throwable) {
                    fd.close()
                    throw error
                }
                val pageCount = renderer.pageCount
                aspectRatioArray = SparseArrayCompat(pageCount)
                // sizeOf counts kilobytes, the same unit as computeCacheSize.
                bitmapCache = object : LruCache<Int, Bitmap>(computeCacheSize()) {
                    override fun sizeOf(key: Int, value: Bitmap): Int {
                        return value.byteCount / 1024
                    }
                }
                // Read the aspect ratios of the first pages and render the first few of them
                val initialPreloadCount = minOf(pageCount, 50)
                // Measures up to 50 pages and renders the first 15 at screen width, so early rows
                // have sizes and bitmaps before the list asks.
                for (i in 0 until initialPreloadCount) {
                    var page: Page? = null
                    try {
                        page = renderer.openPage(i)
                        val aspectRatio = page.width.toFloat() / page.height
                        synchronized(aspectRatioArray) { aspectRatioArray.put(i, aspectRatio) }
                        val metrics = Resources.getSystem().displayMetrics
                        val width = metrics.widthPixels
                        if (i < 15) {
                            val bitmap = Bitmap.createBitmap(
                                width,
                                (width / aspectRatio).roundToInt(),
                                Config.ARGB_8888
                            )
                            page.render(bitmap, null, null, RENDER_MODE_FOR_DISPLAY)
                            bitmapCache.put(i, bitmap)
                        }
                        page.close()
                    } catch (error: Throwable) {
                        if (page != null) {
                            try {
                                page.close()
                            } catch (error2: Throwable) {
                            }
                        }
                        // One failing page ends the whole open with false, and later pages are
                        // left unmeasured.
                        callback.invoke(false)
                        return@submit
                    }
                }
            } catch (error: Throwable) {
                callback.invoke(false)
                return@submit
            }
            // Reached only when the file opened and every preloaded page succeeded.
            callback.invoke(true)
        }
    }
}
