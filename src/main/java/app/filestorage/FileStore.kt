/*
 * Declares file operations addressed by a path plus a Visibility; mutating calls return Result2,
 * while existence checks and lookups return plain values.
 */
package app.filestorage

import app.config2.Result2
import app.config2.Visibility
import java.io.File
import java.io.OutputStream

interface FileStore {

    fun openOutputStream(path: String, writeType: Visibility, append: Boolean = false): Result2<OutputStream>

    fun writeFile(path: String, content: ByteArray, writeType: Visibility): Result2<File>

    fun deleteFile(path: String, writeType: Visibility): Result2<Unit>

    fun fileExists(path: String, writeType: Visibility): Boolean

    fun createEmptyFile(path: String, writeType: Visibility): Result2<File>

    fun getFile(path: String, writeType: Visibility): File
}
