/*
 * Collects SDK settings through a fluent builder: each with* call writes one field of the single
 * SdkConfig the builder holds and returns the builder for chaining. Defaults apply to anything not
 * set: null providers, debug off, empty paths and Log.DEBUG. Most setters are private, so outside
 * code changes those fields only through the builder, but uploadUrl stays publicly writable.
 */
package app.data

import android.util.Log
import app.services.AppInfo
import app.services.RetrofitProvider

class SdkConfig {
    var appInfoProvider: AppInfo? = null
        private set
    var retrofitProvider: RetrofitProvider? = null
        private set
    var debug = false
        private set
    var cachePath = ""
        private set
    var filePath = ""
        private set
    var uploadUrl = "https://api.test.example/"
    val encryptKey = "0123456789012345"
    val encryptIv = "0123456789012345"
    val retryCount = 7
    var logLevel = Log.DEBUG
        private set

    class Builder {
        private val config = SdkConfig()

        fun withAppInfoProvider(appInfoProvider: AppInfo): Builder {
            config.appInfoProvider = appInfoProvider
            return this
        }

        fun withCachePath(cachePath: String): Builder {
            config.cachePath = cachePath
            return this
        }

        fun withFilePath(filePath: String): Builder {
            config.filePath = filePath
            return this
        }

        fun withDebug(isDebug: Boolean): Builder {
            config.debug = isDebug
            return this
        }

        fun withLogLevel(logLevel: Int): Builder {
            config.logLevel = logLevel
            return this
        }

        fun withRetrofitProvider(retrofitProvider: RetrofitProvider): Builder {
            config.retrofitProvider = retrofitProvider
            return this
        }

        fun withUploadUrl(uploadUrl: String): Builder {
            config.uploadUrl = uploadUrl
            return this
        }

        /**
         * Returns the builder's own instance, not a copy, so any with* call made after build still
         * changes the config already handed out.
         */
        fun build(): SdkConfig {
            return config
        }
    }
}
