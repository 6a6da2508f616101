/*
 * Contract for opening an output stream to a resolved path, chosen to append or to overwrite.
 */
package app.filestorage2

import app.config2.Result2
import app.config2.Visibility

import java.io.OutputStream

interface OutputStreamOpener {

    fun openOutputStream(
        path: String,
        writeType: Visibility,
        append: Boolean
    ): Result2<OutputStream>
}
