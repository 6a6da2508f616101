package application

import android.content.Context
import app.device.AppInfo

/** Hands the ToB account module the app's identity (device ids, language, version …) and the device services it asks about. */
interface ApplicationProvider {
    val appInfo: AppInfo

    fun restartApp()

    fun isPlayServicesAvailable(context: Context): Boolean

    fun isHmsAvailable(context: Context): Boolean
}
