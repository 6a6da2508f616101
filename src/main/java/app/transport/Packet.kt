package app.transport

/**
 * One frame to or from the core server: its bytes on the wire, and the request id it belongs to
 * (null when it answers none).
 */
interface Packet {
    val requestId: String?

    fun toByteArray(): ByteArray
}
