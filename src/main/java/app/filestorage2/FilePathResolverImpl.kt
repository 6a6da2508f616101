/*
 * Maps each Visibility case to one of the storage's path builders and wraps the resulting path
 * string in a File.
 */
package app.filestorage2

import app.config2.Visibility

import app.storage3.FileStorage

import java.io.File

class FilePathResolverImpl(
    private val pathManager: FileStorage
): FilePathResolver {

    override fun resolveFile(path: String?, writeType: Visibility): File {
        // Each matched case passes its own shared flag and the path through unchanged, including a
        // null path.
        val file = when (writeType) {
            is Visibility.External -> {
                File(
                    pathManager.resolvePath(writeType.shared, path)
                )
            }

            is Visibility.Internal -> {
                File(
                    pathManager.internalPath(writeType.shared, path)
                )
            }

            is Visibility.InternalPrivate -> {
                File(
                    pathManager.dataDirPath(writeType.shared, path)
                )
            }

            else -> {
                File(pathManager.internalPath(false, path))
            }
        }
        return file
    }
}
