package tcp

import app.transport.Packet
import com.garena.tcpcore.exception.TCPError

/** A frame read from the core server, or the error that ended its request. */
class TcpResponse(val packet: Packet, val error: TCPError)
