/*
 * Declares a single callback that receives a session id string.
 */
package app.session2

interface SessionCallback {
    fun onSessionId(sessionId: String)
}
