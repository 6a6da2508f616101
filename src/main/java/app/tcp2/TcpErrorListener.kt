/*
 * This callback delivers a TCPError for the request identified by requestId.
 */
package app.tcp2

import com.garena.tcpcore.exception.TCPError

interface TcpErrorListener {
    fun onRequestError(requestId: String, error: TCPError)
}
