/*
 * Supplies app and device details to the Luban provider interface by reading shared singletons.
 * Device ID, device fingerprint and current user ID come from app-wide utilities, while the HTTP
 * client, React context and manifest lists are left null or empty. Bundle count and main bundle
 * version come from an IReactService looked up through ServiceLoader and resolved via fastLazy on
 * first use. When no service is found, they fall back to 0 and an empty string.
 */
package com.dalveren.foody.driver.luban

import android.app.Activity
import android.app.Application
import app.AppContextHolder
import com.facebook.react.bridge.ReactContext
import com.dalveren.android.react.service.IReactService
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.luban.provider.AppInfoProvider
import app.device5.DeviceIdUtils
import app.login.LoginRepository
import okhttp3.OkHttpClient
import app.security.sps.SpsSecurity
import app.servicelocator.ServiceLoader

class LubanApmsInfoProvider(
    private val app: Application,
) : AppInfoProvider {

    /**
     * Holds ReactServiceLoader as the initializer, so the service lookup goes through fastLazy
     * rather than running at construction.
     */
    private val reactServiceLazy = fastLazy(ReactServiceLoader)

    override fun getHttpClient(): (() -> OkHttpClient)? = null

    override fun getDeviceId(): String {
        return DeviceIdUtils.getDeviceIdWithCache(AppContextHolder.getContext() as Application) ?: ""
    }

    override fun getDeviceFingerprint(): String {
        return SpsSecurity.getDeviceFingerPrint() ?: ""
    }

    override fun getUserId(): String {
        return LoginRepository.dataStore.currentUserId().toString()
    }

    override fun getReactContext(activity: Activity): ReactContext? {
        return null
    }

    override fun getReactManifestInfo(): AppInfoProvider.ReactManifestInfo {
        return AppInfoProvider.ReactManifestInfo(
            emptyList(),
            emptyList()
        )
    }

    private val reactService: IReactService?
        get() = reactServiceLazy.value

    override fun getBundleCount(): Int {
        return reactService?.let {
            it.bundleCount
        } ?: 0
    }

    override fun getBundleVersion(): String {
        return reactService?.let {
            it.mainBundleVersion.toString()
        } ?: ""
    }

    private object ReactServiceLoader : Function0<IReactService?> {
        override fun invoke(): IReactService? {
            return ServiceLoader.getService(IReactService::class.java)
        }
    }
}
