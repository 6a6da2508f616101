/*
 * Creates an empty file where the path resolver places the given path and visibility, and returns
 * the file in a Result2.
 */
package app.filestorage2

import app.config.ConfigBundle

import app.config2.Result2
import app.config2.Visibility

import app.storage3.ScopeHolder

import java.io.File
import java.io.IOException

class FileCreatorImpl(
    private val context: ConfigBundle,
    private val executor: ScopeHolder,
    private val safeIO: SafeIoHelper,
    private val fileResolver: FilePathResolver
): FileCreator {

    override fun createFile(path: String, writeType: Visibility): Result2<File> {
        val operation = "[Create Empty File - $path]"
        return try {
            // An existing file gives an error. A false return from createNewFile, which happens
            // when the file appears after the first check, gives the same error.
            if (fileResolver.resolveFile(path, writeType).exists()) {
                Result2.Error("File already exists")
            } else {
                val file = fileResolver.resolveFile(path, writeType)
                if (file.createNewFile()) Result2.Success(file) else Result2.Error("File already exists")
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
