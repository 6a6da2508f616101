package app.imagecache

import app.chat.bridge.ChatBridge
import app.chat.bridge.ChatManager

/**
 * The chat's log: each line goes to the chat bridge's logger with its trace id (a request id),
 * and is dropped while no bridge is set. Debug, info and error lines all go the same way.
 */
object ChatLogger {

    /** The logger itself, for callers that ask for an instance. */
    val instance: ChatLogger get() = this

    private fun bridge(): ChatBridge? = runCatching { ChatManager.mChatBridge }.getOrNull()

    fun logLazy(traceId: String? = null, msgProvider: () -> String) {
        bridge()?.logLazy(traceId, msgProvider)
    }

    fun log(msg: String, traceId: String? = null) {
        bridge()?.logMessage(traceId, msg)
    }

    /** The first text is the message, or the tag of the second. */
    fun logMessage(msg: String, detail: String? = null) {
        log(if (detail == null) msg else "$msg: $detail")
    }

    fun logMessage(msg: String, detail: () -> String) {
        logLazy { "$msg: ${detail()}" }
    }

    fun d(msg: String) = log(msg)
    fun i(msg: String) = log(msg)
    fun error(msg: String) = log(msg)
    fun logDebug(msg: String) = log(msg)
    fun logInfo(msg: String) = log(msg)
    fun debug(msg: String) = log(msg)
    fun iLazy(msgProvider: () -> String) = logLazy(null, msgProvider)
    fun debugLazy(msgProvider: () -> String) = logLazy(null, msgProvider)
    fun logLazyInfo(msgProvider: () -> String) = logLazy(null, msgProvider)
}
