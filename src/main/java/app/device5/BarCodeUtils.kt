/*
 * Turns text into a Code 128 barcode bitmap. getBarcodeWidth rounds the requested width to a whole
 * multiple of the barcode's module count, encode renders a margin-free BitMatrix at that size, and
 * toBitmap paints set cells black and the rest white. Encoding and bitmap errors are logged and
 * give null.
 */
package app.device5

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.oned.Code128Writer
import app.log.LoggerFacade
import com.google.zxing.common.BitMatrix
import kotlin.math.max

/**
 * for barcode writer or options
 */
object BarCodeUtils {
    /**
     * writer barcode
     *
     * @param data source
     * @param format barcode format
     * @param desireWidth desire width
     * @param desireHeight desire height
     */
    fun encode(data: String, format: BarcodeFormat, desireWidth: Int, desireHeight: Int): BitMatrix? {
        return try {
            // Zero margin keeps quiet-zone modules out of the matrix, so the bars fill the
            // computed width.
            val hintMap = mapOf(
                EncodeHintType.MARGIN to 0
            )
            MultiFormatWriter().encode(
                data,
                format,
                getBarcodeWidth(data, desireWidth),
                desireHeight,
                hintMap
            )
        } catch (wEx: WriterException) {
            LoggerFacade.error("BarCodeUtils") {
                "encode() >>> WriterException while encoding:$wEx"
            }
            null
        }
    }

    fun createBarcodeBitmap(data: String, desireWidth: Int, desireHeight: Int): Bitmap? =
        encode(data, BarcodeFormat.CODE_128, desireWidth, desireHeight)?.let { toBitmap(it) }

    /**
     * force barcode length could exactly divide the width
     *
     * @param data source
     * @param desireWidth desire width
     */
    fun getBarcodeWidth(data: String, desireWidth: Int): Int {
        // The width is at least the module count and is then rounded down to a multiple of it, so
        // each module gets the same whole number of pixels. For example, 90 modules at 400 px give
        // 360 px (4 px each), and a request of 50 px gives 90 px.
        val length = Code128Writer().encode(data).size
        var width = max(desireWidth, length)
        width -= width % length
        return width
    }

    /**
     * convert matrix to bitmap
     *
     * @param matrix BitMatrix result
     */
    fun toBitmap(matrix: BitMatrix): Bitmap? {
        val width = matrix.getWidth()
        val height = matrix.getHeight()
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            val offset = y * width
            for (x in 0 until width) {
                // Pixels are filled row by row; offset y * width matches the stride passed to
                // setPixels.
                pixels[offset + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        try {
            // RGB_565 drops alpha, which black-and-white pixels do not need; a zero width or
            // height makes createBitmap throw.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            return bitmap
        } catch (e: IllegalArgumentException) {
            LoggerFacade.error("BarCodeUtils") {
                "convert matrix to bitmap error. ${e.message}"
            }
        }
        return null
    }
}
