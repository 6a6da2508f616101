package app.fileio

import java.io.Closeable

/**
 * Callers own the source and must close it, for example with use.
 */
interface ReadableSource : Closeable {
    /**
     * @param byteArray a byte array used to pass read bytes.
     * @return number of read bytes or -1 if no more bytes to read.
     */
    @Throws(Exception::class)
    fun read(byteArray: ByteArray): Int
}
