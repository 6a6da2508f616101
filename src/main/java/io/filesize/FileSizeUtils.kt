/*
 * Returns a file's length, or for a directory the summed sizes of everything beneath it, found by
 * recursion; a directory whose listing comes back null adds zero.
 */
package io.filesize

import java.io.File

@Suppress("MaxLineLength")
object FileSizeUtils {
    fun File.getSize(): Long {
        if (isFile) {
            return length()
        }
        val files = listFiles()
        var size = 0L

        files?.forEach { file ->
            size += file.getSize()
        }

        return size
    }
}
