/*
 * Deletes an entity's local video and cover files, skipping any null path.
 */
package app.video2

import app.device5.deleteFile
import java.io.File

fun OrderVideoEntity.deleteVideoFiles() {
    videoFilePath?.also {
        File(it).deleteFile()
    }

    coverFilePath?.also {
        File(it).deleteFile()
    }
}
