/*
 * Reads a file through a FileInputStream wrapped in a BufferedInputStream as a ReadableSource;
 * close releases both streams and logs.
 */
package app.fileio

import app.log.LoggerFacade
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

class BufferedFileReader @Throws(FileNotFoundException::class, SecurityException::class, IllegalArgumentException::class) constructor(file: File) : ReadableSource {
    private val fileStream = FileInputStream(file)
    private val bufferedStream = BufferedInputStream(fileStream)
    @Throws(IOException::class)
    override fun close() {
        fileStream.close()
        bufferedStream.close()

        LoggerFacade.D("FisIO") { "close() >>> " }
    }

    @Throws(IOException::class)
    override fun read(byteArray: ByteArray): Int {
        // Returns -1 when available() reports no bytes, without calling read, so the end is
        // decided by available() and not by the stream's own -1.
        if (bufferedStream.available() <= 0) {
            return -1
        }
        return bufferedStream.read(byteArray)
    }
}
