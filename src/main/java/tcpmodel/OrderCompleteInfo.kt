package tcpmodel

import tcp.TcpRequest

/** A core-server request event. */
class OrderCompleteInfo(val request: TcpRequest)
