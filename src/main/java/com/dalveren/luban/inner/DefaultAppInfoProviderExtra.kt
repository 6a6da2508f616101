/*
 * Provides a concrete AppInfoProviderExtra that only forwards to the interface's default bodies,
 * covering activity checks, session and bundle info, render engine type, crash and exception
 * callbacks and app restart. Each member is marked @Keep so code shrinking keeps it.
 */
package com.dalveren.luban.inner

import android.app.Activity
import android.view.View
import androidx.annotation.Keep
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.provider.AppInfoProviderExtra

// Every member falls back to the interface's default implementation.
class DefaultAppInfoProviderExtra : AppInfoProviderExtra {
    /**
     * The key is passed on unchanged, and the nullable return lets the default report no tracking
     * info for it.
     */
    @Keep
    override fun getAbTestTrackInfo(key: String): String? = super.getAbTestTrackInfo(key)

    @Keep
    override fun getDeSessionId(): String = super.getDeSessionId()

    @Keep
    override fun getDreBundleVersion(activity: Activity): String? = super.getDreBundleVersion(activity)

    @Keep
    override fun getRenderEngineType(): AppInfoProviderExtra.RenderEngineType = super.getRenderEngineType()

    @Keep
    override fun isBaseActivity(activity: Activity): Boolean = super.isBaseActivity(activity)

    @Keep
    override fun isHomeActivity(activity: Activity): Boolean = super.isHomeActivity(activity)

    @Keep
    override fun isIgnoreViewInFullLoad(view: View): Boolean = super.isIgnoreViewInFullLoad(view)

    /**
     * The stack trace list may be null and is handed to super as received, together with the crash
     * type and info strings.
     */
    @Keep
    override fun onNativeCrash(
        crashType: String,
        crashInfo: String,
        stacktrace: List<PortalInfo.StacktraceElement>?
    ) {
        super.onNativeCrash(crashType, crashInfo, stacktrace)
    }

    @Keep
    override fun onReportNonFatalException(throwable: Throwable, message: String?) {
        super.onReportNonFatalException(throwable, message)
    }

    /**
     * All three arguments, including the possibly null reason and extra strings, reach the default
     * implementation unchanged.
     */
    @Keep
    override fun restartApp(flag: Boolean, reason: String?, extra: String?) {
        super.restartApp(flag, reason, extra)
    }
}
