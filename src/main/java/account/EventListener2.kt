package account

import com.google.gson.JsonObject

/**
 * ToBAccModule holds this only weakly, so callers must keep their own strong reference.
 */
interface EventListener2 {
    /**
     * Handles an event
     * @param key Event key
     * @param data Event data
     */
    fun onEvent(key: String, data: JsonObject?)
}
