/*
 * Holds upload settings that are built by chaining Builder setters. Each setter writes into one
 * shared UploadConfig and returns the builder. The private constructor means instances come only
 * through Builder. Fields keep their defaults unless a setter runs.
 */
package upload4

import com.dalveren.android.upload.service.UploadStrategy
import app.services.RetrofitProvider

class UploadConfig private constructor() {
    var address: String? = null
    var retrofitProvider: RetrofitProvider? = null
    var userInfoProvider: UserInfoProvider? = null
    var networkValidator: (() -> Boolean)? = null
    /**
     * Builder has no setter for this, so it stays null unless assigned on the built config.
     */
    var tcpAllowedProvider: (() -> Boolean)? = null
    var serverAddress = ""
    var maxConnection = 6
    var timeout = 30000
    var strategy = UploadStrategy.TCP_THEN_HTTP_RETRY
    var fileUrlPrefix = ""
    var tempFolder = ""

    class Builder {
        /**
         * build() returns this same instance, not a copy, so a setter called after build() still
         * changes the returned config.
         */
        val config = UploadConfig()
        fun build() = config
        fun address(address: String) = apply {
            config.address = address
        }

        fun retrofitProvider(retrofitProvider: RetrofitProvider) = apply {
            config.retrofitProvider = retrofitProvider
        }

        fun serverAddress(serverAddress: String) = apply {
            config.serverAddress = serverAddress
        }

        fun userInfoProvider(
            userInfoProvider: UserInfoProvider,
        ) = apply {
            config.userInfoProvider = userInfoProvider
        }

        fun networkValidator(
            networkValidator: () -> Boolean,
        ) = apply {
            config.networkValidator = networkValidator
        }

        fun timeout(timeout: Int) = apply {
            config.timeout = timeout
        }

        fun maxConnection(maxConnection: Int) = apply {
            config.maxConnection = maxConnection
        }

        fun fileUrlPrefix(fileUrlPrefix: String) = apply {
            config.fileUrlPrefix = fileUrlPrefix
        }

        fun strategy(strategy: UploadStrategy) = apply {
            config.strategy = strategy
        }

        fun tempFolder(tempFolder: String) = apply {
            config.tempFolder = tempFolder
        }
    }

    /**
     * Supplies the current user id on demand.
     */
    interface UserInfoProvider {
        fun getUserId(): String
    }
}
