package tcp

import app.transport.Packet

/** A frame sent to the core server, as the packet log sees it. */
class TcpRequest(val packet: Packet)
