/*
 * Reads a whole file into memory and returns it as a base64 data URI labelled image/jpeg. It
 * returns an empty string for an empty path or any failure while reading.
 */
package image.encode

import android.util.Base64
import java.io.File
import java.io.FileInputStream

object ImageEncoder {
    fun toDataUri(path: String): String {
        if (path.isEmpty()) return ""
        try {
            val file = File(path)
            val byteArray = ByteArray(file.length().toInt())
            FileInputStream(file).use { fis -> fis.read(byteArray) }
            val encodedString = Base64.encodeToString(byteArray, Base64.DEFAULT)
            return "data:image/jpeg;base64,$encodedString"
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }
}
