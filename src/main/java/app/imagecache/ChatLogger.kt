package app.imagecache

import app.chat.bridge.ChatManager

object ChatLogger {
    fun logLazy(traceId: String? = null, msgProvider: () -> String) {
        ChatManager.getLoggerBridge().logLazy(traceId, msgProvider)
    }

    fun log(msg: String, traceId: String? = null) {
        ChatManager.getLoggerBridge().log(traceId, msg)
    }
}
