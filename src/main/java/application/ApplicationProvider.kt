package application

import android.content.Context
import app.device.AdvertisingIdCallback
import app.device.AppInfo

/** Hands the ToB account module the app's identity (device ids, language, version …) and the device services it asks about. */
interface ApplicationProvider {
    val appInfo: AppInfo

    fun restartApp()

    fun isPlayServicesAvailable(context: Context): Boolean

    fun isHmsAvailable(context: Context): Boolean

    /** Looks up the device's advertising id and hands the result (or the failure) to [listener]. */
    fun fetchAdvertisingId(context: Context, listener: AdvertisingIdCallback)
}
