/*
 * Contract for registering a TokenCallback with the implementing component.
 */
package garvatia.api

import chat.auth.TokenCallback

interface CallbackRegistrar {
    fun register(callback: TokenCallback)
}
