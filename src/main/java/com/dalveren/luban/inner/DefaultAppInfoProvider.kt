/*
 * Provides a concrete AppInfoProvider that adds no behaviour of its own: each override calls
 * super, so every answer is whatever the interface's default body returns. The @Keep marks keep
 * code shrinking from removing or renaming these members.
 */
package com.dalveren.luban.inner

import android.app.Activity
import android.view.View
import androidx.annotation.Keep
import ccms.config.CcmsConfig2 as CcmsConfig
import com.facebook.react.bridge.ReactContext
import com.dalveren.luban.provider.AppInfoProvider
import okhttp3.OkHttpClient
import luban.toggle.ToggleConfig

// Every member falls back to the interface's default implementation.
class DefaultAppInfoProvider : AppInfoProvider {
    @Keep
    override fun getBundleCount(): Int = super.getBundleCount()

    @Keep
    override fun getBundleVersion(): String = super.getBundleVersion()

    @Keep
    override fun getDeviceFingerprint(): String = super.getDeviceFingerprint()

    @Keep
    override fun getDeviceId(): String = super.getDeviceId()

    /**
     * Returns a factory function rather than a client, so a client is built only when a caller
     * invokes it, and the nullable type lets the result be absent altogether.
     */
    @Keep
    override fun getHttpClient(): (() -> OkHttpClient)? = super.getHttpClient()

    @Keep
    override fun getReactContext(activity: Activity): ReactContext? = super.getReactContext(activity)

    @Keep
    override fun getReactManifestInfo(): AppInfoProvider.ReactManifestInfo = super.getReactManifestInfo()

    @Keep
    override fun getUserId(): String = super.getUserId()

    @Keep
    override fun isExcludeViewInLcp(activity: Activity, view: View): Boolean =
        super.isExcludeViewInLcp(activity, view)

    /**
     * CcmsConfig here is the import alias for CcmsConfig2, so the override's parameter is that
     * class.
     */
    @Keep
    override fun onCmsConfiguration(config: CcmsConfig) {
        super.onCmsConfiguration(config)
    }

    @Keep
    override fun onToggleConfiguration(config: ToggleConfig) {
        super.onToggleConfiguration(config)
    }
}
