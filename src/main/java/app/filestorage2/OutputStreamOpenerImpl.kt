/*
 * Opens a FileOutputStream on the file the resolver picks and returns it in a Result2. The stream
 * is handed back open, so the caller has to close it.
 */
package app.filestorage2

import app.config.ConfigBundle

import app.config2.Result2
import app.config2.Visibility

import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class OutputStreamOpenerImpl(
    private val context: ConfigBundle,
    private val safeIO: SafeIoHelper,
    private val fileResolver: FilePathResolver
) : OutputStreamOpener {

    override fun openOutputStream(
        path: String,
        writeType: Visibility,
        append: Boolean
    ): Result2<OutputStream> {
        val operation = "[Open Output Stream - $path]"
        return try {
            // With append false the file is truncated. If the file can't be opened,
            // FileOutputStream throws FileNotFoundException, which is an IOException and is logged
            // by the first catch.
            Result2.Success(FileOutputStream(fileResolver.resolveFile(path, writeType), append))
        } catch (e: IOException) {
            safeIO.logger.logError(context, "[FileStorage]", "$operation: $e")
            Result2.Error("$operation: $e")
        } catch (e: SecurityException) {
            safeIO.logger.logError(context, "[FileStorage]", "$operation: $e")
            Result2.Error("$operation: $e")
        }
    }
}
