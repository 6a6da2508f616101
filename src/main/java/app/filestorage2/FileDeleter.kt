/*
 * Contract for deleting the file that a path resolves to under a visibility.
 */
package app.filestorage2

import app.config2.Result2
import app.config2.Visibility

interface FileDeleter {
    fun deleteFile(path: String, writeType: Visibility): Result2<Unit>
}
