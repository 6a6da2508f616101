/*
 * Maps the device score to a render mode as a number and as a name, both split at 580.
 */
package app.files

import app.context.ContextHolder

object RenderConfig {

    @JvmStatic
    fun getRenderMode() = when (DeviceInfo.getDeviceScore(ContextHolder.context.applicationContext)) {
        in 580..Int.MAX_VALUE -> 2
        else -> 1
    }

    @JvmStatic
    fun getRenderModeName() = when (DeviceInfo.getDeviceScore(ContextHolder.context.applicationContext)) {
        in 580..Int.MAX_VALUE -> "main"
        else -> "baseline"
    }
}
