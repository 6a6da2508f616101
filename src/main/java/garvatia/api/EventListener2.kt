/*
 * Contract for receiving chat events; the event passed may be null.
 */
package garvatia.api

import event.ChatEvent

interface EventListener2 {
    fun onEvent(event: ChatEvent?)
}
