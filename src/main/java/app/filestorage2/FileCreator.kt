/*
 * Contract for creating an empty file at a path resolved under a visibility.
 */
package app.filestorage2

import app.config2.Result2
import app.config2.Visibility

import java.io.File

interface FileCreator {
    fun createFile(path: String, writeType: Visibility): Result2<File>
}
