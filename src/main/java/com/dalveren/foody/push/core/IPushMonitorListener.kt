/*
 * Monitoring callbacks for connect, disconnect and connect-error events, with optional code and
 * message.
 */
package com.dalveren.foody.push.core

interface IPushMonitorListener {
    fun onMonitorConnected()
    fun onMonitorDisconnected(errorCode: Int?, errorMsg: String?)
    fun onMonitorConnectError(errorCode: Int?, errorMsg: String?)
}
