package app.transport

import java.io.InputStream

/**
 * Reads one frame per read() from the connection's stream, set with setInputStream first.
 */
interface PacketSource {
    fun read(): Packet?

    fun setInputStream(inputStream: InputStream)
}
