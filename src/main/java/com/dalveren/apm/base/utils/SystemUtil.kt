/*
 * Reads and caches the app's version code and name from package info, and returns package
 * identifiers from a context.
 */
package com.dalveren.apm.base.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.text.TextUtils

import kotlin.jvm.JvmStatic

object SystemUtil {
    private val TAG = "SystemUtil"

    var versionCode: Int = 0
    var versionName: String = ""

    /**
     * Get App's Version Code
     */
    @JvmStatic
    fun getAppVersionCode(context: Context): Int {
        // Zero marks "not yet loaded", so a missing package info leaves it at zero and the lookup
        // repeats on the next call.
        if (versionCode == 0) {
            PackageManagerWrapper(context).packageInfo?.let { versionCode = it.versionCode }
        }
        return versionCode
    }

    /**
     * Get App's Version Name
     */
    @JvmStatic
    fun getAppVersionName(context: Context): String {
        // Same lazy cache, with an empty name as the unloaded marker.
        if (TextUtils.isEmpty(versionName)) {
            PackageManagerWrapper(context).packageInfo?.let { versionName = it.versionName }
        }
        return versionName
    }

    /**
     * Get App's Package ID
     */
    @JvmStatic
    fun getAppId(context: Context): String {
        return context.packageName
    }

    /** The app's package (null without a context). */
    fun getAppPackage(context: Context?): String? = context?.packageName
}
