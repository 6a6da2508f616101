package com.dalveren.react.sdk.config

import com.dalveren.react.sdk.activity.AbsPluginActivity
import com.dalveren.react.sdk.log.ILog
import com.dalveren.react.sdk.packagemanager.app.AppVersion
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.JSExceptionHandler
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * What the app hands the React SDK at init: its packages, bundle versions and settings.
 */
interface ReactInterface {
    fun getAppVersionsInApk(): MutableList<AppVersion>
    fun getDebugConfig(): IDebugConfig?
    fun getHotUpdateConfig(): HotUpdateConfig
    fun getReactPackages(): MutableList<ReactPackage>
    fun getConfig(): IBaseConfig
    fun createOkHttpClientBuilder(): OkHttpClient.Builder
    fun getLog(): ILog
    fun getAppInfo(): IAppInfo
    fun getProcessConfig(): ProcessConfig
    fun getNavigateConfig(): NavigateConfig?
    fun getOkHttpInterceptors(): MutableCollection<Interceptor>
    fun getInstanceManagerConfig(): ReactInstanceManagerConfig
    fun getExceptionHandler(): JSExceptionHandler
    fun getReactActivity(): Class<out AbsPluginActivity>
    fun isEnablePreloadReactRuntime(): Boolean
}
