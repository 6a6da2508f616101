/*
 * Compares a stored web source version with the main bundle version of the React service to decide
 * whether web sources need updating. It also exposes a lazily built onboarding directory path.
 */
package app.init4

import app.AppContextHolder
import com.dalveren.android.react.service.IReactService
import app.log.LoggerFacade
import preferences.PreferenceDelegate
import app.servicelocator.ServiceLoader
import inittask.InitTask
import java.io.File

object WebViewSourceMoveTask : InitTask("WebViewSourceMoveTask") {

    private const val TAG = "WebViewSourceMoveTask"

    /**
     * Persisted under the preference file "web_source_version", with -1 when nothing has been
     * stored.
     */
    private var versionSpDelegate by PreferenceDelegate(
        "web_source_version",
        "WEB_SOURCE_VERSION", -1
    )

    /**
     * Returns true when the stored version is 0 or less, or when it differs from the current
     * version. For example, stored 5 and current 7 gives true, 7 and 7 gives false, and a stored
     * -1 always gives true. A missing React service counts as -1, so any positive stored version
     * then gives true.
     */
    fun shouldUpdate(): Boolean {
        val currentRNVersion = ServiceLoader.getService(IReactService::class.java)
            ?.mainBundleVersion ?: -1
        LoggerFacade.info(TAG) {"shouldUpdate->versionSpDelegate:$versionSpDelegate currentRNVersion:$currentRNVersion"}
        return versionSpDelegate <= 0 || currentRNVersion != versionSpDelegate

    }

    /**
     * Computed on first access as "<filesDir>/onboarding" under the application context, then
     * cached for the life of the object.
     */
    val onboardingDir: String by lazy {
        val context = AppContextHolder.accessor.appContext
        "${context.applicationContext.filesDir.absolutePath}${File.separator}onboarding"
    }

    override fun run() {
        shouldUpdate()
    }
}
