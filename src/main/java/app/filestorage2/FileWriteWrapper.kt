/*
 * Contract for running a supplied write operation under a given visibility and returning its file
 * result.
 */
package app.filestorage2

import app.config2.Result2
import app.config2.Visibility

import java.io.File

interface FileWriteWrapper {

    fun executeWrite(
        writeType: Visibility,
        writeOperation: () -> Result2<File>
    ): Result2<File>
}
