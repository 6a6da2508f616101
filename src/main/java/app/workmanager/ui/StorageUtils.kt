package app.workmanager.ui

import android.content.Context
import android.os.Environment
import java.io.File
import java.util.Locale
import java.util.UUID
import kotlin.math.ln
import kotlin.math.pow

/** Where the app keeps the files it downloads for a page (an image fetched to be encoded). */
object StorageUtils {
    /** The app's download folder (made if missing): external files' Downloads, else internal files. */
    fun getDownloadDir(context: Context): File {
        val base = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            ?: File(context.filesDir, Environment.DIRECTORY_DOWNLOADS)
        if (!base.exists()) {
            base.mkdirs()
        }
        return base
    }

    /** A new file name that no earlier download holds. */
    fun createFileName(): String = "${System.currentTimeMillis()}_${UUID.randomUUID()}"

    /** A byte count as text: "532 B", "1.5 kB" in steps of 1000 when [si], else "1.5 KiB" in steps of 1024. */
    fun formatSize(bytes: Long, si: Boolean): String {
        val unit = if (si) 1000 else 1024
        if (bytes < unit) return "$bytes B"
        val exp = (ln(bytes.toDouble()) / ln(unit.toDouble())).toInt()
        val prefix = (if (si) "kMGTPE" else "KMGTPE")[exp - 1] + if (si) "" else "i"
        return String.format(Locale.US, "%.1f %sB", bytes / unit.toDouble().pow(exp), prefix)
    }
}
