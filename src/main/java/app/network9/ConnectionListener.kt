/*
 * Callback for connectivity changes, receiving whether the device is now connected.
 */
package app.network9

interface ConnectionListener {
    fun onChanged(connected: Boolean)
}
