package fileio

import java.io.BufferedReader
import java.io.File

/** Makes the file ready to be written: its parent directories and the (empty) file exist. */
fun File.prepare(): File {
    parentFile?.mkdirs()
    if (!exists()) {
        createNewFile()
    }
    return this
}

/** Runs the block on a reader of the file and closes it after. */
inline fun <T> File.readLines(block: (BufferedReader) -> T): T = bufferedReader().use(block)
