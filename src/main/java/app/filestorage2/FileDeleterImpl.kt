/*
 * Deletes the file the resolver maps a path and visibility to, and reports the outcome as a
 * Result2.
 */
package app.filestorage2

import app.config.ConfigBundle

import app.config2.Result2
import app.config2.Visibility

import app.storage3.ScopeHolder

import java.io.IOException

class FileDeleterImpl(
    private val context: ConfigBundle,
    private val executor: ScopeHolder,
    private val safeIO: SafeIoHelper,
    private val fileResolver: FilePathResolver
): FileDeleter {

    override fun deleteFile(path: String, writeType: Visibility): Result2<Unit> {
        val operation = "[Delete File : $path]"
        return try {
            val file = fileResolver.resolveFile(path, writeType)
            // File.delete returns false instead of throwing when the file is missing or is a
            // non-empty directory. That case comes back as an error naming the file and is not
            // logged.
            if (file.delete()) {
                Result2.Success(Unit)
            } else {
                Result2.Error("Failed to delete file: ${file.name}")
            }
        } catch (e: IOException) {
            safeIO.logger.logError(context, "[FileStorage]", "$operation: $e")
            Result2.Error("$operation: $e")
        } catch (e: SecurityException) {
            safeIO.logger.logError(context, "[FileStorage]", "$operation: $e")
            Result2.Error("$operation: $e")
        }
    }
}
