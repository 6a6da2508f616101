package info

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build

/**
 * Battery readings from the sticky battery broadcast; -1 while none has been sent.
 */
class HardwareInfo(private val context: Context) {

    private fun batteryStatus(): Intent? =
        context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))

    /** Charge in percent. */
    fun batteryLevel(): Long {
        val status = batteryStatus() ?: return -1L
        val level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        return if (level < 0 || scale <= 0) -1L else level * 100L / scale
    }

    /** Temperature in tenths of a degree Celsius, as the battery reports it. */
    fun batteryTemperature(): Long =
        batteryStatus()?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1)?.toLong() ?: -1L

    fun isEmulator(): Boolean =
        Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
            Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
}
