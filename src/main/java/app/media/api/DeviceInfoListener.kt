/*
 * Single-method callback that can be written as a lambda, handed device, environment and user
 * details once they are ready.
 */
package app.media.api

fun interface DeviceInfoListener {
    fun onInfoReady(country: String, env: String, userId: Long, ver: String, device: String)
}
