/*
 * Collects diagnostic log folders from the app's external files directory and a cache subfolder,
 * packs them into one zip under a "debugtool" external folder, and opens a system share chooser
 * for it. startPackTask runs zipAndShare on the IO dispatcher and shows a toast once it returns,
 * or logs the exception instead. zipAndShare builds the folder list and hands it to
 * ZipWriter.zipFiles. It then wraps the zip's URI in an ACTION_SEND intent whose type comes from
 * getMimeType.
 */
package logzip

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.core.content.FileProvider
import app.AppContextHolder
import app.base2.isFileReadable
import app.coroutines.AppDispatchers
import app.device5.deleteFile
import app.log.LoggerFacade
import com.dalveren.foody.driver.widgets.ToastUtil
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object LogZipItem {

    /**
     * Synchronized on the object, so two pack tasks cannot delete and rewrite apm_log.zip at the
     * same time.
     */
    @Synchronized
    fun zipAndShare() {
        val externalFilesDir = AppContextHolder.context.getExternalFilesDir("debugtool")
        val zipDirPath = externalFilesDir?.path
        val zipFile = File(zipDirPath)
        if (!zipFile.isFileReadable()) {
            zipFile.mkdirs()
        }
        val zipPath = "$zipDirPath/apm_log.zip"
        // Removes the previous archive so that ZipWriter writes a fresh one at this path.
        File(zipPath).deleteFile()
        val downloadFolder = AppContextHolder.context.getExternalFilesDir("")
        downloadFolder?.let {
            val collectLogFolders = downloadFolder.listFiles()
            val collectFolder = arrayListOf<File>()
            collectLogFolders?.forEach { file ->
                run {
                    // Only directories are kept: those whose name contains "Apm" (case-sensitive)
                    // or is exactly "FLogger"; loose top-level files are skipped.
                    if (file.isDirectory && (file.name.contains("Apm") || file.name == "FLogger")) {
                        collectFolder.add(file)
                    }
                }
            }
            val slcFolder = File("${AppContextHolder.context.cacheDir.path}/slc")
            if (slcFolder.exists()) {
                collectFolder.add(slcFolder)
            }
            // With nothing collected, no zip is written and no chooser opens, yet startPackTask
            // still shows its completion toast.
            if (collectFolder.size > 0) {
                ZipWriter().zipFiles(collectFolder, zipPath)
                val intent = Intent(Intent.ACTION_SEND)
                val file = File(zipPath)
                // From API 24 a FileProvider content URI with this authority is shared; older
                // versions pass a plain file URI.
                val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    FileProvider.getUriForFile(
                        AppContextHolder.context,
                        "${AppContextHolder.context.packageName}.fileprovider.debugtool",
                        file
                    )
                } else {
                    Uri.fromFile(file)
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.type = getMimeType(file.absolutePath)
                // Assigning flags replaces the read grant set above, so the next line adds it
                // back; NEW_TASK is needed because the chooser is started from the application
                // context.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                val chooser = Intent.createChooser(intent, "分享文件")
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                AppContextHolder.context.startActivity(chooser)
            }
        }
    }

    fun getMimeType(filePath: String?): String {
        val retriever = MediaMetadataRetriever()
        var mime = "*/*"
        if (filePath != null) {
            try {
                retriever.setDataSource(filePath)
                mime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE) ?: mime
            } catch (e: IllegalStateException) {
                LoggerFacade.error("LogZipItem") { "getMimeType() >>> $e" }
            } catch (e: IllegalArgumentException) {
                LoggerFacade.error("LogZipItem") { "getMimeType() >>> $e" }
            } catch (e: RuntimeException) {
                LoggerFacade.error("LogZipItem") { "getMimeType() >>> $e" }
            }
        }
        retriever.release()
        return mime
    }

    /**
     * Fire-and-forget on GlobalScope; the toast call runs on the IO dispatcher's thread, and any
     * exception from packing replaces the toast with a log line.
     */
    fun startPackTask() {
        GlobalScope.launch(AppDispatchers.io) {
            try {
                zipAndShare()
                ToastUtil.showToast(AppContextHolder.context, "打包完成", Toast.LENGTH_LONG)
            } catch (e: Exception) {
                LoggerFacade.error("LogZipItem") { e.message.toString() }
            }
        }
    }
}
