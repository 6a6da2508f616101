package media.output

import android.graphics.Bitmap
import android.os.Environment
import app.AppContextHolder
import app.log.LoggerFacade
import java.io.File
import java.io.FileOutputStream

/** Files that the capture screens write. */
object VideoCaptureUtils {

    private const val TAG = "VideoCaptureUtils"

    /**
     * Saves a frame taken from the preview as a JPEG in the app's pictures directory (its files
     * directory when no external storage is mounted); null when it cannot be written.
     */
    fun savePhotoFile(bitmap: Bitmap): File? {
        val context = AppContextHolder.getAppContext()
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(context.filesDir, "pictures")
        return runCatching {
            dir.mkdirs()
            val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { out ->
                check(bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) { "bitmap not encoded" }
            }
            file
        }.onFailure { e ->
            LoggerFacade.error(TAG) { "savePhotoFile() >>> $e" }
        }.getOrNull()
    }
}
