/*
 * Contract mapping a possibly null path and a visibility to a File.
 */
package app.filestorage2

import app.config2.Visibility

import java.io.File

interface FilePathResolver {
    fun resolveFile(path: String?, writeType: Visibility): File
}
