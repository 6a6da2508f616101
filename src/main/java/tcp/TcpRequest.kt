package tcp

import app.network.logging.CommandPacket
import app.transport.Packet

/** A frame sent to the core server, as the packet log sees it. */
class TcpRequest(val packet: Packet) {
    /** The frame's command, or null for a packet that is not a CommandPacket. */
    val command: Int?
        get() = (packet as? CommandPacket)?.orgPacket?.command
}
