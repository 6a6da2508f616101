/*
 * A contract for logging a named event with optional data and a callback.
 */
package app.logging4

import app.config.ConfigBundle

interface EventLogger2 {
    interface LogCallback {
    }

    fun log(activityFacade: ConfigBundle, eventName: String, jsonData: Any?, callback: LogCallback? = null)
}
