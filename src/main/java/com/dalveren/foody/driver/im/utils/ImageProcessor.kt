package com.dalveren.foody.driver.im.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Size
import app.AppContextHolder
import java.io.ByteArrayOutputStream
import java.io.InputStream

/**
 * Prepares a picked chat image for sending: decodes it at a bounded size, encodes it as JPEG and
 * makes its thumbnail.
 */
object ImageProcessor {

    fun getInstance() = this

    /**
     * Decodes the image at [uri] (a file path or a file:/content: URI), sampled down while it stays
     * at least [minWidth] wide, then scaled so that it is at most [maxWidth] wide. Null when it
     * cannot be read.
     */
    fun decodeBitmap(uri: Uri, maxWidth: Int, minWidth: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        (open(uri) ?: return null).use { BitmapFactory.decodeStream(it, null, bounds) }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= minWidth) sample *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        val bitmap = open(uri)?.use { BitmapFactory.decodeStream(it, null, options) } ?: return null
        if (maxWidth <= 0 || bitmap.width <= maxWidth) return bitmap
        val scaled = Bitmap.createScaledBitmap(bitmap, maxWidth, bitmap.height * maxWidth / bitmap.width, true)
        if (scaled !== bitmap) bitmap.recycle()
        return scaled
    }

    fun convertToJpeg(bitmap: Bitmap, quality: Int): ByteArray =
        ByteArrayOutputStream().use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it)
            it.toByteArray()
        }

    /** The bitmap scaled to fit within [maxWidth] x [maxHeight] (never enlarged). */
    fun generateExactThumb(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        val scale = minOf(maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height, 1f)
        if (scale >= 1f) return bitmap
        val width = (bitmap.width * scale).toInt().coerceAtLeast(1)
        val height = (bitmap.height * scale).toInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    /** The pixel size of the image at [uri]; 0 x 0 when it cannot be read. */
    fun getImageSize(uri: Uri): Size {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        open(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        return Size(bounds.outWidth.coerceAtLeast(0), bounds.outHeight.coerceAtLeast(0))
    }

    private fun open(uri: Uri): InputStream? = runCatching {
        when (uri.scheme) {
            null, "file" -> (uri.path ?: uri.toString()).let { java.io.File(it).inputStream() }
            else -> AppContextHolder.accessor.context.contentResolver.openInputStream(uri)
        }
    }.getOrNull()
}
