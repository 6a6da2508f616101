/*
 * Replaces the device conditions with the current global push token and the given login flag.
 */
package app.login

import app.support2.GlobalConfig

internal fun loginStateSetCoroutine(tobTokenLogin: Boolean) {
    deviceConditions.value = DeviceConditions(GlobalConfig.instance.pushToken, tobTokenLogin)
}
