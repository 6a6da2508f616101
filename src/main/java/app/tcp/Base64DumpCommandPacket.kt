package app.tcp

/** The core-server frame under the name the packet logging code uses. */
typealias Base64DumpCommandPacket = packet.CommandPacket
