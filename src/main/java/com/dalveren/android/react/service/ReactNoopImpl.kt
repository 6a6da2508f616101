/*
 * Provides an IReactService that does no React Native work. Every method is an empty body or
 * returns a fixed empty, null, zero or false value. Callers get well-typed results without any
 * runtime being set up.
 */
package com.dalveren.android.react.service

import android.app.Activity
import android.app.Application
import android.content.Context
import com.facebook.react.ReactPackage
import com.dalveren.android.spear.SpearNoop
import com.dalveren.react.sdk.config.IReactInitListener
import com.dalveren.react.sdk.config.ReactInterface
import com.dalveren.react.sdk.reactmanager.ReactRuntime
import navigation.Navigator

/**
 * Every member here ignores its arguments.
 */
@SpearNoop
class ReactNoopImpl : IReactService {

    override fun init(
        application: Application,
        reactInterface: ReactInterface,
        listener: IReactInitListener?
    ) {
    }

    override fun openRNPage(rnModuleName: String, extra: String?, requestCode: Int?, context: Context?) {
    }

    override fun emitEventToRN(eventName: String, data: Boolean) {
    }

    override fun emitEventToRN(eventName: String, data: String?) {
    }

    override fun emitEventToRN(eventName: String, data: Int) {
    }

    override fun openDebugActivity(activity: Activity) {
    }

    /**
     * With no bundles, the count is 0 and the info string is empty.
     */
    override fun getBundleCount(): Int {
        return 0
    }

    override fun getBundleInfo(): String {
        return ""
    }

    override fun updateToNewestVersion() {
    }

    /**
     * Lookups that can return null always do so here, including the navigator, runtime and module
     * name.
     */
    override fun readContent(appName: String, fileName: String): String? {
        return null
    }

    override fun getDefaultReactPackages(): List<ReactPackage>? {
        return null
    }

    override fun getNavigator(): Navigator? {
        return null
    }

    override fun getReactRuntime(appName: String): ReactRuntime? {
        return null
    }

    override fun getBundleVersion(appName: String): Int {
        return 0
    }

    /**
     * The main bundle reports -1, while per-app getBundleVersion reports 0.
     */
    override fun getMainBundleVersion(): Int {
        return -1
    }

    override fun getRNContainer(path: String): String {
        return ""
    }

    override fun getModuleName(activity: Activity): String? {
        return null
    }

    /**
     * Reports that initialization never became ready, and returns at once without suspending.
     */
    override suspend fun waitReactInitReady(): Boolean {
        return false
    }

    /**
     * Returns immediately, so awaiting callers continue without a bundle being ready.
     */
    override suspend fun waitMainBundleReady() {
    }
}
