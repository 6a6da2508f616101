package tcpmodel

import tcp.TcpResponse

/** A core-server response event, with the request event it answers. */
class ConsentConfig(val requestEvent: OrderCompleteInfo, val response: TcpResponse)
