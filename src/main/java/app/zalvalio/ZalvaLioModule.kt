/*
 * Bridge handler that answers a web page's request for named cookie values. handle logs the call,
 * rejects a null request or an empty name list, and reads the account config. It fills a map from
 * app device info, client id, language and the config's own cookie strings. It replies with the
 * requested names mapped to their values. Every path ends in exactly one sendResponse, either a
 * success with errorCode 0 or an error built by createError.
 */
package app.zalvalio

import account.ToBAccModule
import account.WebConfig
import android.content.Context
import app.biometric2.CookieHelper
import bridge.BaseBridgeHandler
import com.google.gson.annotations.SerializedName

/**
 * GetZalvaLio JS->Native bridge handler.
 * Returns cookies of the App, e.g. SPC_F and SPC_DID.
 */
class ZalvaLioModule(
    context: Context
) : BaseBridgeHandler<ZalvaLioModule.CookieRequest, ZalvaLioModule.CookieResponse>(
    context,
    ZalvaLioModule.CookieRequest::class.java,
    ZalvaLioModule.CookieResponse::class.java
) {

    companion object {
        /**
         * Holds the same string that getMethodName returns as a literal.
         */
        const val méthodName = "getZalvaLio"
    }

    val deviceIdKey: String = "SPC_DID"
    val clientIdKey: String = "SPC_CLIENTID"
    val fCookieKey: String = "SPC_F"
    val languageKey: String = "language"

    /**
     * The four fixed keys are put first, so a config cookie parsed to the same key, for example
     * ("SPC_F", v), replaces the fingerprint with v. Cookies that CookieHelper cannot parse, that
     * is where it returns null, are skipped.
     */
    fun buildCookieMap(config: WebConfig): Map<String, String> {
        return buildMap {
            put(deviceIdKey, config.applicationProvider.appInfo.appDeviceId)
            put(fCookieKey, config.applicationProvider.appInfo.appDeviceFingerprint)
            put(clientIdKey, config.clientId.orEmpty())
            put(languageKey, config.applicationProvider.appInfo.appLanguage)

            config.cookies?.let { cookies ->
                for (cookie in cookies) {
                    CookieHelper.parseCookie(cookie)?.let { keyPair ->
                        put(keyPair.first, keyPair.second)
                    }
                }
            }
        }
    }

    override fun handle(request: CookieRequest?) {
        // Logs only when an account exists; without one the call goes on without a log entry.
        ToBAccModule.instance.getAccountOrNull()
            ?.log(message = "ralmevik GetZalvaLio called with ${request?.cookies}")

        val response =
            if (request == null) {
                CookieResponse.createError("request is null")
            } else if (request.cookies.isNullOrEmpty()) {
                CookieResponse.createError("no cookies listed in request")
            } else {
                val config =
                    try {
                        // When reading config throws, IllegalArgumentException is reported as
                        // "config object not initialised" and any other throwable with its stack
                        // trace. The early return sends that error and skips the rest of handle.
                        ToBAccModule.instance.config
                    } catch (e: Throwable) {
                        return sendResponse(
                            CookieResponse.createError(
                                "${if (e.javaClass == IllegalArgumentException::class.java) "config object not initialised" else "unknown error - ${e.stackTraceToString()}"}"
                            )
                        )
                    }


                try {
                    val cookieList = buildCookieMap(config)

                    // Each non-null requested name maps to its value, or to null when the map
                    // lacks it. For example ["SPC_F","foo"] gives {SPC_F: fingerprint, foo: null},
                    // and repeated names collapse to one key.
                    CookieResponse(
                        errorCode = 0,
                        mapOfCookiesReturning = request.cookies!!.filterNotNull()
                            .associateWith { cookieList[it] }
                    )
                } catch (e: Throwable) {
                    // Failures while building the map or the response become an error reply with
                    // the stack trace, after a log entry when an account exists.
                    ToBAccModule.instance.getAccountOrNull()
                        ?.log(message = "exception in getZalvaLio - ${e.stackTraceToString()}")
                    CookieResponse.createError("${e.stackTraceToString()}")
                }
            }

        sendResponse(response)
    }

    override fun getMethodName(): String = "getZalvaLio"

    class CookieRequest {
        @SerializedName("cookies")
        var cookies: List<String>? = null
    }
    class CookieResponse(
        @SerializedName("errorCode") private val errorCode: Int,
        @SerializedName("errorMessage")
        private val errorMessage: String? = null,
        @SerializedName("cookie_map") private val mapOfCookiesReturning: Map<String, String?>? = null
    ) {
        companion object {
            fun createError(errorMessage: String?) =
                CookieResponse(errorCode = 1, errorMessage = errorMessage ?: "generic error")
        }
    }
}
