/*
 * React Native module, registered as "BundleInfo", that lets JavaScript supply the list of module
 * names kept in BundleInfoManager. registerModules expects JSON such as {"moduleNames":["a","b"]}
 * and parses it into ModuleNames with the shared default Gson. Unparseable input, or a list that
 * is missing or empty, is logged, reported as a non-fatal error and rejected with
 * IllegalArgumentException. A valid list replaces BundleInfoManager.moduleNames and the promise
 * resolves with null.
 */
package com.dalveren.android.react.impl.module

import app.bundle.BundleInfoManager
import app.error5.ErrorReporter
import com.google.gson.annotations.SerializedName
import json.fromJsonString
import app.log.LoggerFacade
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.react.module.BaseReactModule

class BundleInfoModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    companion object {
        const val NAME = "BundleInfo"
        const val TAG = "BundleInfoModule"
    }

    override fun getName(): String {
        return NAME
    }

    @ReactMethod
    fun registerModules(params: String, promise: Promise) {
        // A null result here is treated as invalid input, and the raw params string goes into both
        // the log and the report.
        val moduleNames = Gsons.defaultGson().fromJsonString(params, ModuleNames::class.java)
        if (moduleNames == null) {
            LoggerFacade.error(TAG) { "register modules failed because params is invalid. params = $params." }
            ErrorReporter.reportNonFatal(Exception("register modules failed because params is invalid. params = $params."))
            promise.reject(IllegalArgumentException("register modules failed because params is invalid."))
            return
        }

        val names = moduleNames.moduleNames
        // Example: {"moduleNames":[]} and {} both get past the parse step but are rejected here,
        // because the list is empty or null.
        if (names.isNullOrEmpty()) {
            LoggerFacade.error(TAG) { "rn get module names failed." }
            ErrorReporter.reportNonFatal(Exception("rn get module names failed."))
            promise.reject(IllegalArgumentException("rn get module names failed."))
            return
        }

        LoggerFacade.info(TAG) { "rn get module names success. moduleNames.size = ${names.size}" }
        BundleInfoManager.moduleNames = names
        promise.resolve(null)
    }

    /**
     * The null default means a payload without the moduleNames key ends in the empty-list
     * rejection and not in a parse failure.
     */
    class ModuleNames(
        @SerializedName("moduleNames")
        val moduleNames: List<String>? = null
    )
}
