/*
 * Swaps in a new push token while keeping the login flag, and does nothing when no conditions
 * exist yet.
 */
package app.login

internal fun loginStateUpdateCoroutine(pushToken: String) {
    val conditions = deviceConditions.value
    if (conditions != null) {
        deviceConditions.value = DeviceConditions(pushToken, conditions.tobTokenLogin)
    }
}
