package com.dalveren.shopeetracker.deviceInfo

import android.os.Build
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.data.CacheManager

/**
 * Device fields of the event envelope, and the push token last reported (kept in the tracker's
 * preferences so that each new token is reported once).
 */
object DeviceInfoManager {
    private const val KEY_SENT_TOKEN = "device_token_sent"
    private const val KEY_PENDING_TOKEN = "device_token_pending"

    @JvmStatic
    fun getFingerPrint(): String =
        if (ShopeeTracker.isInitialized()) ShopeeTracker.getInstance().configInstance?.fingerPrint.orEmpty() else ""

    @JvmStatic
    fun getAndroidVersion(): String = Build.VERSION.RELEASE ?: ""

    @JvmStatic
    fun getBrand(): String = Build.BRAND ?: ""

    @JvmStatic
    fun getModel(): String = Build.MODEL ?: ""

    /** Keeps a token that came before the tracker was initialized, for the next report. */
    @JvmStatic
    fun saveTokenWhenNotInit(token: String) {
        pendingToken = token
    }

    @Volatile
    private var pendingToken: String? = null

    @JvmStatic
    fun checkNewDeviceToken(token: String): Boolean =
        token.isNotEmpty() && CacheManager.querySPString(KEY_SENT_TOKEN) != token

    @JvmStatic
    fun hasSendDeviceToken(token: String) {
        CacheManager.setSPString(KEY_SENT_TOKEN, token)
        if (pendingToken == token) pendingToken = null
    }
}
