/*
 * File helpers that return a Boolean. copyFile wraps copyTo and logs failures instead of throwing,
 * and deleteFile removes either a single file or a whole directory tree.
 */
package app.device5

import app.log.LoggerFacade
import java.io.File
import java.io.IOException

 fun File.copyFile(
    target: File,
    overwrite: Boolean = false,
    bufferSize: Int = DEFAULT_BUFFER_SIZE,
): Boolean {
    var success = false
    try {
        copyTo(target, overwrite, bufferSize)
        success = true
    } catch (noSuchFile: NoSuchFileException) {
        LoggerFacade.error(TAG) { "copy file failed because file is not exist." }
    } catch (fileExists: FileAlreadyExistsException) {
        LoggerFacade.error(TAG) { "copy file failed because target file already exist." }
    } catch (ioException: IOException) {
        LoggerFacade.error(TAG) { "copy file failed. ${ioException.message}" }
    }
    return success
}

fun File.deleteFile(): Boolean {
    if (!exists()) {
        return false
    }
    if (isFile) {
        return delete()
    }
    if (isDirectory) {
        return deleteRecursively()
    }
    return false
}

private const val TAG = "FileExtension"
