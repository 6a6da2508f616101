package signature

import android.graphics.Bitmap
import android.util.Base64
import android.util.Base64OutputStream
import androidx.lifecycle.ViewModel
import androidx.palette.graphics.Palette
import app.log.AppLogger
import com.dalveren.foody.driver.ui.SignaturePadView
import java.io.ByteArrayOutputStream

/**
 * Turns the drawing of a [SignaturePadView] into a Base64 encoded image.
 */
class SignatureViewModel : ViewModel() {

    companion object {

        // the compress quality of signature, LOW = 0, HIGH = 100
        private const val COMPRESS_QUALITY = 70

    }

    /**
     * get the color counts in the bitmap by [Palette]
     * a drawn signature needs at least two colors
     *
     * @param bitmap to palette
     * @return int color count in bitmap
     */
    @Suppress("DEPRECATION")
    private fun countColors(bitmap: Bitmap): Int {
        // maximumColorCount(2) caps the swatches at two, so the count is 0, 1 or 2. clearFilters
        // keeps near-white and near-black swatches that Palette's default filter would drop, so
        // dark ink on a light pad still counts as two.
        val palette = Palette.from(bitmap)
            // only count colors, so it is better to set this param as low value as possible
            .maximumColorCount(2)
            .clearFilters()
            .generate()
        return palette.swatches.size
    }

    /**
     * compresses the bitmap and recycles it afterwards
     * @param bitmap to compress
     * @param compressFormat you want
     * @return Base64 string
     */
    private fun compressToBase64(
        bitmap: Bitmap,
        compressFormat: Bitmap.CompressFormat,
    ): String {
        val baos = ByteArrayOutputStream()
        // NO_WRAP keeps the Base64 output on one line with no line breaks.
        Base64OutputStream(baos, Base64.NO_WRAP).use { out ->
            bitmap.compress(compressFormat, COMPRESS_QUALITY, out)
        }
        return baos.toByteArray().toString(Charsets.UTF_8).also {
            // The bitmap is recycled here and must not be drawn or read again after this call
            // returns.
            bitmap.recycle()
        }
    }

    /**
     * default compress format is PNG
     */
    private fun compressOrDefault(
        bitmap: Bitmap,
        compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
    ): String = compressToBase64(bitmap, compressFormat)

    /**
     * Exports the signature drawn on [signaturePadView] and returns it as a Base64 string,
     * or null when nothing was signed or the export failed.
     */
    suspend fun saveSignature(signaturePadView: SignaturePadView): String? {
        val tag: String = "ContractSignatureViewModel"
        return runCatching {
            // export the signature at half scale
            val bitmap = signaturePadView.exportBitmap(0.5)
                ?: return null

            // signature bitmap should not be empty 
            val colorCounts = countColors(bitmap)
            AppLogger.info(tag) { "saveBitmap() >>> color counts: $colorCounts" }
            // Fewer than two colors means the pad is one flat color, so nothing was drawn.
            if (colorCounts < 2) {
                // This is a normal null result, so a blank pad is not logged as a failure.
                return@runCatching null
            }

            // The signature is encoded as PNG.
            compressOrDefault(bitmap)
        }.getOrElse { e ->
            AppLogger.error(tag) { "saveBitmap() >>> FAILED, error: ${e.message}" }
            // Any exception from export, counting or compression ends here, so the caller gets
            // null, just as for a blank pad.
            return null
        }
    }

}
