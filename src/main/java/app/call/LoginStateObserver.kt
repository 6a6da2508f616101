/*
 * Receives login notifications with the user id, and logout notifications.
 */
package app.call

interface LoginStateObserver {
    fun onLoggedIn(uid: Long)
    fun onLoggedOut()
}
