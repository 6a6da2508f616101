/*
 * Reads one framed command from the input stream per call and turns it into a CommandPacket. When
 * a request processor is registered for the command id, it parses the body. setInputStream must
 * come first, since reads dereference the stream with !!. Failures are logged and rethrown as
 * ReadException, and unexpected ones also go to the error reporter. Extended-service frames get
 * their service id and command byte put back in front of the body, the layout CommandPacket
 * expects.
 */
package app.network.logging

import com.dalveren.protocol.action.Command
import com.dalveren.protocol.coreserver.protocol.MessageHeader
import com.squareup.wire.Message

import action2.AppRuntime
import action2.ErrorReporter
import action2.ProcessorRegistry

import app.network.debug.PacketLogger

import app.tcp.Base64DumpCommandPacket

import app.transport.Packet
import app.transport.PacketSource

import app.transport.error.ReadException

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.SocketException

import javax.net.ssl.SSLException

class PacketReader : PacketSource {
    private var input: InputStream? = null
    override fun read(): Packet? {
        try {
            val packet: Packet? = readCommand()
            return packet
        } catch (exception: MissingHeaderException) {
            PacketLogger.logException(exception)
            throw ReadException(exception)
        } catch (e: SocketException) {
            PacketLogger.logException(e)
            throw ReadException(e)
        } catch (e: SSLException) {
            PacketLogger.logException(e)
            throw ReadException(e)
        } catch (error: Exception) {
            PacketLogger.logException(error)
            ErrorReporter.logThrowable(error)
            throw ReadException(error)
        }
    }

    fun readCommand(): Packet {

        // Inbound frames start with a 4-byte total length and a 1-byte flag, which are read here
        // to reach the header length. CommandPacket's outgoing envelope has neither field.
        val protobufObjectTotalLengthBytes = this.readExactly(4)
        val protobufObjectTotalLength = this.bytesToInt(protobufObjectTotalLengthBytes)
        val headerFlag = this.readExactly(1)
        val messageHeaderLengthBytes = this.readExactly(4)
        val messageHeaderLength = this.bytesToInt(messageHeaderLengthBytes)
        // A zero header length or an early end of stream yields null and so
        // MissingHeaderException. A header that fails to decode throws from parseHeader instead.
        val messageHeaderBytes = this.readExactly(messageHeaderLength)
        val messageHeader =
            if (messageHeaderBytes == null) null else this.parseHeader(messageHeaderBytes)
        if (messageHeader == null) {
            throw MissingHeaderException()
        }
        // Masking with 0.inv(), which has all bits set, leaves the id unchanged.
        val cmdId =
            (if (messageHeader.extended_service == true)
                Command.CMD_LONG_CMD.value
            else
                messageHeader.cmd) and 0.inv()
        // A body length of zero gives null bytes here.
        var objectBytes = this.readExactly(this.bytesToInt(this.readExactly(4)))

        // Extended commands carry the service id and the real command id in front of the body
        if (messageHeader.extended_service == true) {
            // For service 3 and command 7, the body becomes 03 07 followed by the received bytes.
            objectBytes = byteArrayOf(messageHeader.service_id.toByte(), messageHeader.cmd.toByte()) +
                    (objectBytes ?: ByteArray(0))
        }
        val tcpPacket = Base64DumpCommandPacket(cmdId, objectBytes)

        // Only an IOException from parsing falls back to the raw packet; other exceptions reach
        // read's generic catch.
        val requestProcessor = ProcessorRegistry.getRequestProcessor(cmdId)
        val messageRequest = if (requestProcessor == null) {
            null
        } else {
            try {
                val result = requestProcessor.parse(objectBytes)
                CommandPacket(
                    result.first as String?,
                    result.second as Message?,
                    tcpPacket
                )
            } catch (ex: IOException) {
                val errMessage = "CommandId $cmdId"
                ErrorReporter.logThrowable(ex, errMessage)
                null
            }
        }
        // Without a processor, or after a parse failure, the packet has no message and uses its
        // string form as the request id.
        return messageRequest ?: CommandPacket(tcpPacket)
    }

    override fun setInputStream(inputStream: InputStream) {
        this.input = inputStream
    }

    inner class MissingHeaderException :
        Exception("fail to parse MessageHeader")


    // Reads exactly needSize bytes; null when needSize is 0 or the stream ends early
    private fun readExactly(needSize: Int): ByteArray? {
        /**
         * Reads in chunks of at most 8192 bytes, so 20000 bytes take at least three reads. Bytes
         * read before an early end of stream are discarded.
         */
        if (needSize == 0) {
            return null
        } else if (needSize < 0) {
            throw IOException("Invalid length: $needSize")
        } else {
            val chunk = ByteArray(minOf(needSize, 8192))
            val out = ByteArrayOutputStream(chunk.size)
            var remaining = needSize
            while (remaining > 0) {
                val readSize = input!!.read(chunk, 0, minOf(remaining, chunk.size))
                if (readSize <= 0) {
                    return null
                }
                out.write(chunk, 0, readSize)
                remaining -= readSize
            }
            return out.toByteArray()
        }
    }

    private fun parseHeader(data: ByteArray): MessageHeader {
        val msh: MessageHeader = AppRuntime.wire.parseFrom(
            data,
            0,
            data.size,
            MessageHeader::class.java
        )
        return msh
    }

    // Little-endian bytes to Int
    private fun bytesToInt(bytes: ByteArray?): Int {
        // Each byte is masked before shifting so its sign does not spread, and 2C 01 00 00 gives
        // 300. A last byte of 0x80 or more gives a negative length, which readExactly rejects.
        var value = 0
        if (bytes != null) {
            for (i in bytes.indices) {
                val byte = bytes[i]
                value = value or getIntFromByte(byte, i)
            }
        }
        return value
    }

    private fun getIntFromByte(byte: Byte, shift: Int): Int {
        return (byte.toInt() and 0xFF) shl (8 * shift)
    }
}
