package com.dalveren.foody.driver.login.business

import android.content.Context
import android.os.Build
import app.AppContextHolder
import app.login.callbacks.AdvertisingIdHelper
import com.google.gson.JsonObject
import com.squareup.wire.ProtoEnum
import java.util.Locale
import network.NetworkUtil

object CoreServerParamsHelper {

    @JvmField
    val serverUrl: String? = null

    fun hasServerUrl(): Boolean {
        return serverUrl != null
    }

    // Drops everything from the first "@" on
    val sdkVersion: String
        get() = "7.39.0".split("@".toRegex()).toTypedArray()[0]

    /**
     * Spaces become underscores and brand and model are lowercased, so "Pixel 7" gives
     * "Model/pixel_7"; the manufacturer is left unchanged.
     */
    val userAgent: String
        get() = "Brand/" + Build.BRAND.replace(" ", "_").lowercase(Locale.getDefault()) +
            " Model/" + Build.MODEL.replace(" ", "_").lowercase(Locale.getDefault()) +
            " OSVer/" + Build.VERSION.SDK_INT +
            " Manufacturer/" + Build.MANUFACTURER

    /**
     * Values jump from 7 to 99 and 128, so use value, not ordinal.
     */
    enum class TrackingPlatformType(@get:JvmName("value") val value: Int) : ProtoEnum {
        UNKNOWN(0),
        IOS_WEB(1),
        IOS_APP(2),
        ANDROID_WEB(3),
        ANDROID_APP(4),
        PC_MALL(5),
        IOS_LITE(6),
        ANDROID_LITE(7),
        XIAPI(99),
        OTHERS(128);

        override fun getValue(): Int = value
    }

    /** Client stats' sp_param: these are the driver app's parameters. */
    const val CORE_PARAM_TAG = "foody_driver"

    /** The manifest's versionCode. */
    fun getAppVersionCode(): Int = 1352

    /** Client stats' app_param: the app's version with the device it runs on. */
    fun getAppParam(): String = "AppVer/$sdkVersion $userAgent"

    /** Client stats' build_param: the build's version name. */
    fun getBuildParam(): String = sdkVersion

    /** Client stats' package_param: the package's name and version. */
    fun getPackageParam(context: Context): JsonObject = JsonObject().apply {
        addProperty("package_name", context.packageName)
        addProperty("version_name", sdkVersion)
        addProperty("version_code", getAppVersionCode())
    }

    /**
     * Client stats' is_allow_tracking: false only when the user limited ad tracking (the
     * advertising id then reads "LAT"). Asks Play Services, so call it off the main thread.
     */
    fun isTrackingEnabled(): Boolean =
        AdvertisingIdHelper.getAdvertisingId(AppContextHolder.getAppContext()) != "LAT"

    // 1 = Wi-Fi, 2 = mobile data, 0 = anything else
    fun getNetworkType(context: Context?): Int {
        // Wi-Fi is checked first, so it wins when both report true.
        return when {
            NetworkUtil.isWifi(context) -> 1
            NetworkUtil.isMobile(context) -> 2
            else -> 0
        }
    }
}
