/*
 * Contract for sending a named event with optional, untyped data.
 */
package garvatia.api

interface EventSender {
    fun send(eventName: String, data: Any?)
}
