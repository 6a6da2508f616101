/*
 * Holds one boolean flag from remote config and stores it in a preference. fetchUploadConfig
 * starts two asynchronous tasks, and their completion listeners only log. The one exception is a
 * successful config task: it calls refreshUploadHttpFirst, which overwrites uploadHttpFirst with
 * the value read under CONFIG_KEY_UPLOAD_HTTP_FIRST. The preference defaults to false, so readers
 * see false until a refresh succeeds.
 */
package abt.config

import app.AppUtils
import app.config.remoteConfigSettings
import com.google.android.gms.tasks.Task
import installations.InstallationToken
import app.log.LoggerFacade
import preference.BooleanPreference
import remoteconfig.ConsentConfig

object AbtConfigManager {

    /**
     * The config object is created on first use, which happens in fetchUploadConfig or
     * refreshUploadHttpFirst.
     */
    private val remoteConfigLazy = lazy { ConsentConfig.j() }
    private fun getRemoteConfig() = remoteConfigLazy.value

    private val uploadHttpFirstCache = BooleanPreference("ABTestMMKVCache", "enable_http_upload", false)
    /**
     * A delegated property: every read and write goes through uploadHttpFirstCache, whose default
     * is false.
     */
    var uploadHttpFirst by uploadHttpFirstCache

    fun fetchUploadConfig() {
        com.google.firebase.installations.a_2.n().a(true).addOnCompleteListener { task ->
            logInstallationToken(task)
        }

        getRemoteConfig().apply {
            r(remoteConfigSettings {
                // The argument is 300 in debug builds and 3600 otherwise.
                d(if (AppUtils.debug) 300 else 3600)
            })
            h().addOnCompleteListener { task ->
                onRemoteConfigFetched(task)
            }
        }
    }

    private fun logInstallationToken(task: Task<InstallationToken>) {
        when {
            task.isSuccessful -> LoggerFacade.info(TAG_INJECTOR) { "[init] token received." }
            else -> LoggerFacade.warn(TAG_INJECTOR) { "[init] unable to get token." }
        }
    }

    private fun onRemoteConfigFetched(task: Task<*>) {
        when {
            task.isSuccessful -> refreshUploadHttpFirst()
            else -> LoggerFacade.warn(TAG_INJECTOR) { "[fetch] unable to get remote config." }
        }
    }

    private fun refreshUploadHttpFirst() {
        uploadHttpFirst = getRemoteConfig().i(CONFIG_KEY_UPLOAD_HTTP_FIRST)
    }

    const val TAG_INJECTOR = "ABT#Config"
    const val CONFIG_KEY_UPLOAD_HTTP_FIRST = "enable_http_upload"
}
