package ixroria.log

/**
 * An action log kept on the device (ActionLogMMKVDao) until it is reported: stored under its
 * unique key, the local trace id of its flow unless the event names another key.
 */
interface ActionLogEvent {
    val traceId: String

    fun uniqueKey(): String = traceId
}

val ActionLogEvent.queryId: String
    get() = uniqueKey()
