/*
 * Streams an HTTP response body into a file through AtomicFile, so readers see either the old file
 * or the complete new one.
 */
package ui.utils

import android.net.Uri
import android.util.Log
import androidx.core.util.AtomicFile
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.ResponseBody

internal object DownloadUtils {
    private const val TAG = "DownloadUtils"

    @JvmStatic
    fun saveToFile(body: ResponseBody?, pathName: String): Uri? {
        var uri: Uri? = null
        var bis: InputStream? = null
        if (body == null) {
            return null
        }
        var fos: FileOutputStream? = null
        // startWrite writes to a separate new file; finishWrite moves it into place and failWrite
        // deletes it.
        val file = AtomicFile(File(pathName))
        try {
            val bytes = ByteArray(4096)
            bis = body.byteStream()
            fos = file.startWrite()
            while (true) {
                // read returns -1 only at end of stream, which is when the write is committed and
                // the file URI recorded.
                val len = bis.read(bytes)
                if (len == -1) {
                    file.finishWrite(fos)
                    uri = Uri.fromFile(file.baseFile)
                    break
                }
                fos.write(bytes, 0, len)
            }
        } catch (e: IOException) {
            Log.e(TAG, "download error", e)
        } finally {
            // Only the input stream is closed here, because finishWrite already closed the output
            // on success.
            bis?.close()
            fos?.let {
                // A null uri means the copy did not finish, for example after an IOException
                // mid-stream. failWrite then discards the partial data and keeps any earlier file.
                if (uri == null) {
                    file.failWrite(it)
                }
            }
        }
        return uri
    }
}
