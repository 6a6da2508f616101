/*
 * Reads a file in order through a read-only RandomAccessFile as a ReadableSource, returning its
 * read count or -1 at the end; close releases the file and logs.
 */
package app.fileio

import app.log.LoggerFacade
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.RandomAccessFile

class RandomAccessReader @Throws(IllegalArgumentException::class, FileNotFoundException::class, SecurityException::class) constructor(file: File) : ReadableSource {
    private val randomAccessFile = RandomAccessFile(file, "r")


    @Throws(IOException::class)
    override fun close() {
        randomAccessFile.close()

        LoggerFacade.D("RafIO") { "close() >>> " }
    }

    @Throws(IOException::class)
    override fun read(byteArray: ByteArray): Int = randomAccessFile.read(byteArray)

}
