/*
 * Bridges the injected SpsClient to React Native JavaScript under NAME. Every call is answered
 * through a PromiseResolver with either a BridgeResult success payload or one of the common error
 * results. Two values are read directly from the client and wrapped in LongToken, and the risk
 * lookup runs as a task posted through BGThreadUtil. The three soft-token methods share one order
 * of steps: answer notEnabled when SPS is disabled for this context, parse params as JSON into a
 * request type, return genericError when any required field is null, and otherwise call the client
 * and wrap its answer. Every path catches exceptions and resolves genericError instead of
 * rejecting.
 */
package com.dalveren.addon.digitalsignature.bridge.react

import app.sps.SpsClient
import signatureerrors.ErrorResponses.common
import signaturedata.LongToken
import signaturedata.PlantSeedRequest
import signaturedata.PlantSeedResponse
import signaturedata.SoftTokenRequest
import signaturedata.SoftTokenResponse
import signaturedata.InitSoftTokenRequest
import signaturedata.InitSoftTokenResponse
import signaturedata.SpsTypes
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.util.BGThreadUtil
import bridge.BaseResponse2
import bridge.BridgeResult

@ReactModule(name = RNDigitalSignatureModule.NAME)
class RNDigitalSignatureModule(
    context: ReactApplicationContext,
    private val provider: SpsClient,
) : ReactContextBaseJavaModule(context) {
    companion object {
        const val NAME = "GADigitalSignature"
    }

    override fun getName(): String {
        return NAME
    }

    /**
     * Wraps the package name the client reports for this context in a LongToken; params is not
     * read.
     */
    @ReactMethod
    fun getDeviceFingerprint(params: String?, promise: Promise) {
        val resolver = PromiseResolver(promise)
        try {
            val longToken = LongToken(provider.getPackageName(reactApplicationContext))
            resolver.resolve(BridgeResult.successWith(longToken))
        } catch (e: Exception) {
            resolver.resolve(common.genericError())
        }
    }

    /**
     * Wraps the client's device id in a LongToken; params is not read.
     */
    @ReactMethod
    fun getLongToken(params: String?, promise: Promise) {
        val resolver = PromiseResolver(promise)
        try {
            val longToken = LongToken(provider.getDeviceId())
            resolver.resolve(BridgeResult.successWith(longToken))
        } catch (e: Exception) {
            resolver.resolve(common.genericError())
        }
    }

    @ReactMethod
    fun getRisk(params: String?, promise: Promise) {
        val resolver = PromiseResolver(promise)
        try {
            // The outer catch only covers code on the calling thread. The posted task runs later,
            // so its failures need the inner catch to still resolve genericError.
            BGThreadUtil.post {
                try {
                    val response = SpsTypes(provider.getSpsTypes(reactApplicationContext))
                    resolver.resolve(BridgeResult.successWith(response))
                } catch (e: Exception) {
                    resolver.resolve(common.genericError())
                }
            }
        } catch (e: Exception) {
            resolver.resolve(common.genericError())
        }
    }

    @ReactMethod
    fun getSoftToken(params: String?, promise: Promise) {
        val resolver = PromiseResolver(promise)
        try {
            // The enabled check runs before parsing, so a disabled client answers notEnabled even
            // when params is malformed.
            if (!provider.isSpsEnabled(reactApplicationContext)) {
                resolver.resolve(common.notEnabled())
                return
            }

            val request = BaseResponse2.parse(params, SoftTokenRequest::class.java)
            // A null parse result or a missing token gives genericError without calling the
            // client.
            val response =
                if (request == null || request.token == null) {
                    common.genericError()
                } else {
                    // Unlike initSoftToken, the returned value is not checked for emptiness before
                    // it is wrapped as success.
                    val sessionToken = provider.getSessionToken(request.token!!)
                    BridgeResult.successWith(SoftTokenResponse(sessionToken))
                }
            resolver.resolve(response)
        } catch (e: Exception) {
            resolver.resolve(common.genericError())
        }
    }

    @ReactMethod
    fun initSoftToken(params: String?, promise: Promise) {
        val resolver = PromiseResolver(promise)
        try {
            if (!provider.isSpsEnabled(reactApplicationContext)) {
                resolver.resolve(common.notEnabled())
                return
            }

            val request = BaseResponse2.parse(params, InitSoftTokenRequest::class.java)
            val response =
                if (request == null || request.token == null) {
                    common.genericError()
                } else {
                    val sessionSeed = provider.getSessionSeed(request.token!!)
                    // A null or empty seed is treated as failure, so a success always carries a
                    // non-empty seed together with the true flag.
                    if (sessionSeed.isNullOrEmpty()) {
                        common.genericError()
                    } else {
                        BridgeResult.successWith(InitSoftTokenResponse(true, sessionSeed))
                    }
                }
            resolver.resolve(response)
        } catch (e: Exception) {
            resolver.resolve(common.genericError())
        }
    }

    @ReactMethod
    fun plantSeed(params: String?, promise: Promise) {
        val resolver = PromiseResolver(promise)
        try {
            if (!provider.isSpsEnabled(reactApplicationContext)) {
                resolver.resolve(common.notEnabled())
                return
            }

            val request = BaseResponse2.parse(params, PlantSeedRequest::class.java)
            val response =
                if (request == null || request.seed == null || request.token == null || request.deviceId == null) {
                    common.genericError()
                } else {
                    // Whatever verifySession returns is passed back unchanged as the duration in
                    // PlantSeedResponse.
                    val duration = provider.verifySession(request.token!!, request.seed!!, request.deviceId!!)
                    BridgeResult.successWith(PlantSeedResponse(duration))
                }
            resolver.resolve(response)
        } catch (e: Exception) {
            resolver.resolve(common.genericError())
        }
    }
}
