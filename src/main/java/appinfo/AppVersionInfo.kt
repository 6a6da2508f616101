package appinfo

import android.content.pm.PackageInfo
import app.AppContextHolder

/** The installed app's version, from its package info (0 / "" when it cannot be read). */
object AppVersionInfo {
    private fun packageInfo(): PackageInfo? = runCatching {
        val context = AppContextHolder.getContext()
        context.packageManager.getPackageInfo(context.packageName, 0)
    }.getOrNull()

    @Suppress("DEPRECATION")
    @JvmStatic
    fun getVersionCode(): Int = packageInfo()?.versionCode ?: 0

    @JvmStatic
    fun getVersionName(): String = packageInfo()?.versionName.orEmpty()
}
