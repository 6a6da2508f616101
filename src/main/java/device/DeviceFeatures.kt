package device

import android.os.Build

/** What the device's Android release allows. */
object DeviceFeatures {
    /** Android 10 (Q) and later restrict starting activities from the background. */
    @JvmStatic
    fun isBackgroundStartRestricted(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
