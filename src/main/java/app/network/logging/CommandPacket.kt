/*
 * Wraps a raw command packet in a length-prefixed envelope that carries a protobuf MessageHeader,
 * and keeps the request id and parsed message alongside it. The init block runs after the header
 * and readable-string fields are initialized. It builds the envelope once and stores it as a
 * command 188 packet, which toByteArray returns. Long commands move their first two data bytes
 * into the header and send the rest as the body. A debug summary is collected only if the runtime
 * config is in debug mode at construction.
 */
package app.network.logging

import android.util.Base64

import com.dalveren.protocol.action.Command
import com.dalveren.protocol.coreserver.protocol.MessageHeader
import com.dalveren.protocol.coreserver.protocol.MessageType
import com.squareup.wire.Message

import action2.AppRuntime

import app.tcp.Base64DumpCommandPacket

import app.transport.Packet

import java.util.Locale

class CommandPacket(
    private val reqId: String?,
    val parsedMessage: Message?,
    val orgPacket: Base64DumpCommandPacket
) : Packet {
    override val requestId: String?
        get() = reqId
    val message: Message?
        get() = parsedMessage
    private val header = buildHeader()
    private val packetReadableString = StringBuilder()
    private var tcpPacket: Base64DumpCommandPacket

    /**
     * Used when there is no parsed message; the packet's own string form becomes the request id.
     */
    constructor(packet: Base64DumpCommandPacket) : this(packet.toString(), null, packet)

    /**
     * Long commands need at least two data bytes. data[0] is masked to an unsigned service id,
     * while data[1] replaces the command and is widened with its sign.
     */
    fun buildHeader(): MessageHeader {
        val headerBuilder = MessageHeader.Builder()
            .app_type(AppRuntime.config.appType)
            .cmd(orgPacket.command)
            .message_type(MessageType.MESSAGE_TYPE_REQUEST.value)
            .country_id(AppRuntime.config.country.lowercase(Locale.getDefault()))
        if (orgPacket.command == Command.CMD_LONG_CMD.value) {
            headerBuilder.extended_service(true)
                .service_id(orgPacket.data[0].toInt() and 0xFF)
                .cmd(orgPacket.data[1].toInt())

        }
        val messageHeader = headerBuilder.build()
        return messageHeader
    }

    fun describe(): String {
        val sb = StringBuilder()
        sb.append(orgPacket.command)
        sb.append(", ")
        sb.append(Base64.encodeToString(orgPacket.data, Base64.DEFAULT))
        return sb.toString()
    }

    // Little-endian 4-byte length
    fun encodeLength(len: Int): ByteArray {
        // Each mask keeps one byte before it is shifted down, so 300 (0x12C) becomes 2C 01 00 00.
        val arrayOfBytes = ByteArray(4)
        arrayOfBytes[0] = (len and 0xFF).toByte()
        arrayOfBytes[1] = (65280 and len shr 8).toByte()
        arrayOfBytes[2] = (16711680 and len shr 16).toByte()
        arrayOfBytes[3] = (-16777216 and len shr 24).toByte()
        return arrayOfBytes
    }

    override fun toByteArray(): ByteArray {
        return tcpPacket.toByteArray()
    }

    val readableString: String
        get() {
            return packetReadableString.toString()
        }

    companion object {}

    init {
        val messageHeaderBytes = buildHeader().toByteArray()
        val messageHeaderLengthBytes = encodeLength(messageHeaderBytes.size)
        // For a long command with 10 data bytes, the body is bytes 2 to 9.
        val body: ByteArray? = if (orgPacket.command == Command.CMD_LONG_CMD.value
        ) {

            orgPacket.data.copyOfRange(2, orgPacket.data.size)
        } else {
            orgPacket.data
        }

        val protobufObjectLength = body?.size ?: 0
        val protobufObjectLengthBytes = encodeLength(protobufObjectLength)
        // The layout is header length, header, body length, body. The 8 covers the two prefixes,
        // so a 10-byte header and a 20-byte body give 38 bytes.
        val tcpBuffer: ByteArray =
            ByteArray(messageHeaderBytes.size + protobufObjectLength + 8)
        var offset = 0

        for (b in messageHeaderLengthBytes) {
            tcpBuffer[offset++] = b
        }

        for (b in messageHeaderBytes) {
            tcpBuffer[offset++] = b
        }

        for (b in protobufObjectLengthBytes) {
            tcpBuffer[offset++] = b
        }
        // An empty body leaves only its zero length prefix.
        if (protobufObjectLength > 0) {
            for (b in body!!) {
                tcpBuffer[offset++] = b
            }
        }
        tcpPacket = Base64DumpCommandPacket(188, tcpBuffer)
        val isDebug = AppRuntime.config.isDebug
        // The summary prints the header field, while the bytes above come from a second
        // buildHeader call with the same inputs.
        if (isDebug) {
            packetReadableString.append("188")
                .append(", ")
                .append(messageHeaderBytes.size)
                .append(", ")
                .append(header.toString())
                .append(", ")
                .append(protobufObjectLength)
                .append(", ")
                .append(Base64.encodeToString(body, Base64.DEFAULT))

        }
    }
}
