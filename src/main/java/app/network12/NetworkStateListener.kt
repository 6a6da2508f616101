/*
 * Callbacks for the three network states; one fires per delivered change.
 */
package app.network12

interface NetworkStateListener {
    fun onDisconnect()
    fun onMobile()
    fun onWifi()
}
