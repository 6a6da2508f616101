/*
 * Bridges a JavaScript scan request to a native scanner screen and returns the outcome through a
 * React promise. startScan parses the JSON request, copies its non-null order fields into a router
 * builder for the scan route and starts it for a result. onActivityResult later settles the held
 * promise with a JSON ScanResult. Both methods share the single promise field, so the promise
 * settles only when onActivityResult arrives with the matching request code.
 */
package com.dalveren.foody.driver.react.module.helper

import android.app.Activity
import android.content.Intent
import androidx.annotation.Keep
import com.facebook.react.bridge.Promise
import com.google.gson.annotations.SerializedName
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.router.service.IRouterService
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper
import json.fromJsonString
import json.toJsonString
import app.log.LoggerFacade
import app.servicelocator.ServiceLoader

class ScanModuleHelper : ReactBaseModuleHelper() {

    companion object {
        private const val TAG: String = "ScanModuleHelper"

        /**
         * Request code passed to startForResult and matched again in onActivityResult.
         */
        private const val REQUEST_SCAN_CODE = 10001
    }

    /**
     * Holds at most one pending JavaScript promise.
     */
    private var promise: Promise? = null

    fun startScan(activity: Activity?, request: String?, promise: Promise) {
        // A null parse result still lets the scanner launch, just without extras.
        val scanRequest = fromJsonString(Gsons.gson, request, ScanRequest::class.java)
        this.promise?.resolve(ScanResult(status = -1).toJsonString())
        this.promise = null
        // Becomes true only when the activity, router service and builder are all non-null.
        var launched = false
        activity?.let {
            ServiceLoader.getService(IRouterService::class.java)?.let { routerService ->
                routerService.build("/driver/scan_code")?.let { builder ->
                    scanRequest?.let {
                        // Each field is copied only when present, so absent JSON keys add no
                        // extra.
                        it.referenceOrderId?.let { referenceOrderId ->
                            builder.putString("referenceOrderId", referenceOrderId)
                        }
                        it.shortCode?.let { shortCode ->
                            builder.putString("shortCode", shortCode)
                        }
                        it.deliveryStatus?.let { deliveryStatus ->
                            builder.putString("deliveryStatus", deliveryStatus)
                        }
                        it.orderId?.let { orderId ->
                            builder.putString("orderId", orderId)
                        }
                    }
                    // REQUEST_SCAN_CODE is the code onActivityResult later matches.
                    builder.startForResult(activity, REQUEST_SCAN_CODE)
                    launched = true
                }
            }
        }

        // Stored only when a scanner was launched; otherwise it resolves with status -1. A second
        // call resolves any unsettled earlier promise with status -1 before replacing it.
        if (launched) {
            this.promise = promise
        } else {
            promise.resolve(ScanResult(status = -1).toJsonString())
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        LoggerFacade.info(TAG) { "onActivityResult requestCode ${requestCode} resultCode ${resultCode}" }
        // Local copy taken because the field is cleared after resolving.
        val promise = promise
        // Any other request code is ignored and leaves the stored promise pending.
        when (requestCode) {
            REQUEST_SCAN_CODE -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        val referenceOrderId = data?.getStringExtra("referenceOrderId")
                        var resultData: Data? = null
                        // A missing or empty referenceOrderId leaves data null, yet the status
                        // stays at its default of 0.
                        if (referenceOrderId != null) {
                            if (referenceOrderId.length > 0) {
                                resultData = Data(referenceOrderId)
                            }
                        }
                        LoggerFacade.debug(TAG) { "onActivityResult resultData:${resultData?.toString()}" }
                        promise?.resolve(ScanResult(data = resultData).toJsonString())
                    }
                    else -> {
                        // Any result other than RESULT_OK, such as a cancel, reports status -1.
                        promise?.resolve(ScanResult(status = -1).toJsonString())
                    }
                }
                this.promise = null
            }
        }
    }

    /**
     * Status 0 means a result came back; -1 means cancelled or not launched.
     */
    @Keep
    data class ScanResult(
        @SerializedName("status") val status: Int = 0,
        @SerializedName("data") val data: Data? = null,
        @SerializedName("error") val error: String? = null,
    )

    @Keep
    data class Data(
        @SerializedName("code") val code: String? = null
    )

    /**
     * Only the four string fields are forwarded to the scanner; type is parsed but not passed on.
     */
    data class ScanRequest(
        @SerializedName("type") var type: Int = 0,
        @SerializedName("referenceOrderId") var referenceOrderId: String? = null,
        @SerializedName("deliveryStatus") var deliveryStatus: String? = null,
        @SerializedName("orderId") var orderId: String? = null,
        @SerializedName("shortCode") var shortCode: String? = null
    )
}
