/*
 * Supplies application constants to React Native JavaScript under the module name GAApplication.
 * It builds on AppManagerModule with the application data and an AppManagerDelegate. It adds a
 * debug flag to the parent's constants and, when a React service is registered, bundle and version
 * details.
 */
package com.dalveren.foody.driver.react.module

import app.AppContextHolder
import app.bridge.appdata.ApplicationDataFactory
import app.bridge.appdata.BundleVersionProvider
import appinfo.AppVersionInfo
import manager.AppManagerDelegate
import app.servicelocator.ServiceLoader
import com.facebook.react.bridge.ReactApplicationContext
import com.dalveren.android.react.service.IReactService
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.sdk.bridge.modules.app.application.AppManagerModule
import java.util.HashMap

@XReactModule("GAApplication")
class AppInfoManagerModule(reactContext: ReactApplicationContext) :
    AppManagerModule(
        reactContext,
        ApplicationDataFactory.getApplicationData(),
        AppManagerDelegate()
    ) {

    /**
     * Overridden with an empty body, so calls to setName have no effect here.
     */
    override fun setName(name: String) {
    }

    override fun getConstants(): MutableMap<String, Any?> {
        // Starts from the parent's constants, or from an empty map when the parent returns null.
        val map: MutableMap<String, Any?> = super.getConstants() ?: HashMap()
        map["isDebug"] = AppContextHolder.isDebug()

        val reactService = ServiceLoader.getService(IReactService::class.java)
        // Without an IReactService, JavaScript gets only isDebug plus the parent's constants, with
        // none of the four bundle or version keys.
        if (reactService != null) {
            map["bundleId"] = reactService.getMainBundleVersion()
            map["appVersionCode"] = AppVersionInfo.getVersionCode()
            map["bundleInfo"] = reactService.getBundleInfo()
            map["shopeePayBundleVersion"] = BundleVersionProvider.instance.getBundleVersion()
        }

        return map
    }
}
