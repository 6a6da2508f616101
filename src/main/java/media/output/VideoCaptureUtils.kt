package media.output

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.os.StatFs
import android.util.Size
import app.AppContextHolder
import app.capture.VideoCoverConfig
import app.capture.VideoInfo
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

    /** Free space on the app's storage in MB, or -1 when it cannot be read. */
    fun queryAvailableSpaceMb(): Long = runCatching {
        StatFs(AppContextHolder.getAppContext().filesDir.absolutePath).availableBytes / 1024L / 1024L
    }.getOrElse {
        LoggerFacade.error(TAG) { "queryAvailableSpaceMb() >>> $it" }
        -1L
    }

    /**
     * A recorded video's info: its duration, its size in MB and a cover (its first frame, saved
     * as a JPEG under the cover directory; none when no frame can be read).
     */
    fun getVideoInfo(file: File): VideoInfo {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(file.absolutePath)
            val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            val cover = retriever.frameAtTime?.let { frame ->
                val dir = File(AppContextHolder.getAppContext().filesDir, VideoCoverConfig.coverDir).apply { mkdirs() }
                File(dir, "${file.nameWithoutExtension}.jpg").also { out ->
                    FileOutputStream(out).use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                }
            }
            VideoInfo(
                videoFilePath = file.absolutePath,
                coverFilePath = cover?.absolutePath,
                durationMills = duration,
                sizeMb = file.length() / 1024.0 / 1024.0
            )
        } catch (e: Exception) {
            LoggerFacade.error(TAG) { "getVideoInfo() >>> $e" }
            VideoInfo(videoFilePath = file.absolutePath, sizeMb = file.length() / 1024.0 / 1024.0)
        } finally {
            retriever.release()
        }
    }

    /** A video's frame size, or 0x0 when it cannot be read. */
    fun getVideoSize(path: String): Size {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0
            val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
            Size(width, height)
        } catch (e: Exception) {
            Size(0, 0)
        } finally {
            retriever.release()
        }
    }
}
