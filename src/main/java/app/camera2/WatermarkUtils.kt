/*
 * Burns a watermark into a saved photo. The watermark bitmap can be given, drawn from a view, or
 * rendered from a GalleryWatermarkView. It is scaled to the decoded photo's width and drawn along
 * its bottom edge, and the result is saved through PictureSaver. Failures are logged and returned
 * as null.
 */
package app.camera2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MainThread
import androidx.core.view.drawToBitmap
import app.AppContextHolder
import app.camera.layout.CameraController
import app.log.LoggerFacade
import app.util.DensityUtils
import com.dalveren.foody.camera.impl.PictureSaver
import java.io.File

object WatermarkUtils {

    private const val TAG = "WatermarkUtils"

    /**
     * Returns the saved file or null. Once the photo decodes, watermarkBitmap is recycled, so
     * callers must not reuse it; if decoding fails it stays intact.
     */
    fun createWatermarkedFile(filePath: String, watermarkBitmap: Bitmap): File? {
        val fileBitmap = decodeFileBitmap(filePath)
        var filePathWithWatermark: String? = null
        if (fileBitmap != null) {
            val resultBitmap = mergeBitmaps(fileBitmap, watermarkBitmap)
            if (resultBitmap != null) {
                filePathWithWatermark = PictureSaver.saveBitmap(resultBitmap)
                resultBitmap.recycle()
            }
            watermarkBitmap.recycle()
            fileBitmap.recycle()
        }
        return filePathWithWatermark?.let { File(it) }
    }

    /**
     * Same flow, but the watermark is captured from view and the saved path is returned.
     */
    fun createWatermarkedPath(filePath: String, view: View): String? {
        val fileBitmap = decodeFileBitmap(filePath)
        var filePathWithWatermark: String? = null
        if (fileBitmap != null) {
            val windowBitmap = captureViewBitmap(view)
            if (windowBitmap != null) {
                val resultBitmap = mergeBitmaps(fileBitmap, windowBitmap)
                if (resultBitmap != null) {
                    filePathWithWatermark = PictureSaver.saveBitmap(resultBitmap)
                    resultBitmap.recycle()
                }
                windowBitmap.recycle()
            }
            fileBitmap.recycle()
        }
        return filePathWithWatermark
    }

    /**
     * A view not yet laid out has zero size, so createBitmap throws and null is returned.
     */
    fun captureViewBitmap(contentView: View): Bitmap? {
        return try {
            val bitmap = Bitmap.createBitmap(
                contentView.width,
                contentView.height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            contentView.draw(canvas)
            bitmap
        } catch (e: Throwable) {
            LoggerFacade.error(tag = TAG) {
                "gen bitmap from path error. ${e.message}"
            }
            null
        }
    }

    /**
     * An exact screen width with an unspecified height lets the layout take its content height; if
     * drawing fails, the Watermark holds a null bitmap.
     */
    @MainThread
    fun renderLayoutToBitmap(): CameraController.Watermark {
        val context = AppContextHolder.getContext()
        val width = DensityUtils.getScreenWidth(context)
        val layout = GalleryWatermarkView(context)
        layout.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        layout.measure(widthSpec, heightSpec)
        layout.layout(0, 0, layout.measuredWidth, layout.measuredHeight)
        val bitmap = runCatching { layout.drawToBitmap() }.getOrNull()
        return CameraController.Watermark(bitmap)
    }


    /**
     * Errors thrown while decoding, such as running out of memory, are logged and give null.
     */
    private fun decodeFileBitmap(filePath: String): Bitmap? {
        return try {
            BitmapFactory.decodeFile(filePath)
        } catch (e: Throwable) {
            LoggerFacade.error(tag = TAG) {
                "gen bitmap from path error. ${e.message}"
            }
            null
        }
    }

    // Scales the watermark to the photo's width and draws it along the photo's bottom edge
    private fun mergeBitmaps(fileBitmap: Bitmap, windowBitmap: Bitmap): Bitmap? {
        return try {
            // Example: a 3000x4000 photo with a 1080x300 watermark gives a scale of about 2.78, a
            // scaled height near 833 and windowY about 3167, so the watermark ends exactly at the
            // bottom edge.
            val scale = fileBitmap.width.toFloat() / windowBitmap.width
            val windowY = fileBitmap.height - windowBitmap.height * scale
            val matrix = Matrix()
            matrix.postScale(scale, scale)
            matrix.postTranslate(0f, windowY)
            val paint = Paint().apply {
                isAntiAlias = true
                isFilterBitmap = true
            }
            // Canvas needs a mutable bitmap, so the photo is copied; both inputs stay untouched
            // for the callers to recycle.
            val retBmp = fileBitmap.copy(fileBitmap.config, true)
            Canvas(retBmp).drawBitmap(windowBitmap, matrix, paint)
            retBmp
        } catch (e: Throwable) {
            LoggerFacade.error(tag = TAG) {
                "merge bitmap error. ${e.message}"
            }
            null
        }
    }
}
