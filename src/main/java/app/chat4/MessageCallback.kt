/*
 * Receives routed chat messages.
 */
package app.chat4

import com.squareup.wire.Message

interface MessageCallback {

    fun onMessage(data: Message)
}
