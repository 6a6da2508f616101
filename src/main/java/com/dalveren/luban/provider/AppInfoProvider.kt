/*
 * Declares the hooks a host app implements to give Luban its common parameters and configuration,
 * each with a default so an implementer overrides only what it has. Defaults signal absence rather
 * than failing: -1 or an empty string for bundle data, null for the HTTP client factory and the
 * React context, empty manifest lists, and no-op configuration callbacks. Device id and
 * fingerprint fall back to DeviceInfoHelper, while the user id falls back to a fixed placeholder
 * string.
 */
package com.dalveren.luban.provider

import android.app.Activity
import android.view.View
import androidx.annotation.Keep
import ccms.config.CcmsConfig2
import com.facebook.react.bridge.ReactContext
import app.luban.hook.DeviceInfoHelper
import okhttp3.OkHttpClient
import luban.toggle.ToggleConfig
import com.google.gson.annotations.SerializedName

/**
 * Luban 接入方公共参数接口，定义公共参数及一些配置的获取方式
 */
interface AppInfoProvider {

    /**
     * 获取当前 rn 的 bundle_count
     */
    @Keep
    fun getBundleCount(): Int = -1

    /**
     * 获取当前 rn 的 bundle_version
     */
    @Keep
    fun getBundleVersion(): String = ""


    /**
     * 返回的 data 为 OkHttpClient 的提供函数
     */
    @Keep
    fun getHttpClient(): (() -> OkHttpClient)? {
        return null
    }

    /**
     * 判断 View 是否在 LCP 计算中被排除
     */
    @Keep
    fun isExcludeViewInLcp(activity: Activity, view: View): Boolean = false

    /**
     * 允许业务 App 处理自己的 CCMS 配置
     */
    @Keep
    fun onCmsConfiguration(ccms: CcmsConfig2) {
    }


    /**
     * luban 开关配置回调，可由业务 APP 进行处理
     */
    @Keep
    fun onToggleConfiguration(toggleDataClass: ToggleConfig) {
    }

    /**
     * SerializedName pins the JSON field names, and the list elements are untyped, so callers
     * cannot rely on their shape.
     */
    data class ReactManifestInfo(
            @SerializedName("bundleInfos") val bundleInfos: List<Any>,
            @SerializedName("pluginInfos") val pluginInfos: List<Any>
    )

    @Keep
    fun getReactManifestInfo(): ReactManifestInfo {
        return ReactManifestInfo(listOf(), listOf())
    }

    @Keep
    fun getReactContext(activity: Activity): ReactContext? {
        return null
    }

    @Keep
    fun getDeviceId(): String {
        return DeviceInfoHelper.deviceId()
    }

    @Keep
    fun getUserId(): String {
        return "LuBanDefaultUserId"
    }

    @Keep
    fun getDeviceFingerprint(): String {
        return DeviceInfoHelper.fingerprint
    }
}
