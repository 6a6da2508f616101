package com.dalveren.apm.base.utils

import android.content.Context
import android.content.pm.PackageInfo

/** The app's own package as the package manager describes it. */
class PackageManagerWrapper(private val context: Context) {

    /** Null when the package manager can't tell. */
    val packageInfo: PackageInfo?
        get() = try {
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: Exception) {
            null
        }
}
