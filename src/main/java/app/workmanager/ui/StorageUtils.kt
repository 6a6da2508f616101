package app.workmanager.ui

import android.content.Context
import android.os.Environment
import java.io.File
import java.util.UUID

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
}
