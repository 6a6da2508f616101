package application

import app.device.AppInfo

/** Hands the ToB account module the app's identity (device ids, language, version …). */
interface ApplicationProvider {
    val appInfo: AppInfo
}
