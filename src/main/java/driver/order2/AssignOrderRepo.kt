/*
 * Sends a driver's take-order and drop-order requests through the network service and turns the
 * outcomes into LiveData values and error reports. takeOrder2 first rejects an expired delivery
 * token through validateDeliveryToken. It then picks a service type and hands off to
 * sendTakeOrderRequest, which builds the JSON body and posts success or failure to resultLiveData.
 * When a successful take returns a non-blank face verification task id, an HovOrderSlcData is also
 * posted to orderLiveData; dropOrder accepts such an object and answers with a plain Boolean
 * instead of LiveData.
 */
package driver.order2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.common.network.BaseResponse
import com.dalveren.foody.common.network.Empty
import app.common.LazyFactory
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import delivery.order.BusinessInfo
import device.parseLongOrNull
import app.delivery.dto.TakeOrderResult
import app.errormonitor.AppErrorReporter
import order.HovOrderSlcData
import json.putString
import json.addNumber
import json.addString
import app.location3.LocationRepoDispatcher
import app.log.LoggerFacade
import app.network2.BizException
import app.network2.Result2
import network.bodyAs
import ntp.Clock2
import report.EventReporter
import app.security.sps.SpsSecurity
import app.servicelocator.ServiceLoader
import kv.cache.Result2 as Result
import app.support2.GlobalConfig

class AssignOrderRepo {
    /**
     * Resolved through ServiceLoader by the LazyFactory delegate. When it is null, every doPost
     * chain yields null, so dropOrder returns false and sendTakeOrderRequest publishes nothing.
     */
    private val networkService: INetworkService? by LazyFactory {
        ServiceLoader.getService(INetworkService::class.java)
    }
    /**
     * Outside callers see this only as read-only LiveData through resultLiveDataPublic. It is set
     * with postValue, which may be called from any thread.
     */
    private val resultLiveData = MutableLiveData<Result<String>>()
    private val orderLiveData = MutableLiveData<HovOrderSlcData>()

    companion object {
        private const val TAG = "order.AssignOrderRepo"
        // Built once when the companion is initialized, so later changes to foodyBaseUrl do not
        // reach it, unlike getTakeUrl, which reads the base URL on each call.
        private val dropOrderUrl = GlobalConfig.instance.foodyBaseUrl + "api/driver/driver-deliveries/-/action/drop_hvo_delivery"
    }

    val resultLiveDataPublic: LiveData<Result<String>>
        get() = resultLiveData

    val orderLiveDataPublic: LiveData<HovOrderSlcData>
        get() = orderLiveData

    private fun getTakeUrl(): String {
        return GlobalConfig.instance.foodyBaseUrl + "api/driver/driver-deliveries/-/action/take"
    }

    /**
     * 仅支持hvo订单
     */
    suspend fun dropOrder(hovOrder: HovOrderSlcData): Boolean {
        // Both ids are required; if either is null, no request is sent and the result is false.
        val driverOrderId = hovOrder.driverDeliveryOrderId ?: return false
        val token = hovOrder.faceVerificationTaskId ?: return false
        LoggerFacade.info(TAG) { "dropHovOrder() >>> $hovOrder" }
        val result2 = networkService?.doPost(dropOrderUrl, JsonObject().apply {
            addString("driver_delivery_order_id", driverOrderId)
            addString("accept_face_verification_task_id", token)
        })?.bodyAs<Empty>()

        if (result2 is Result2.Ok) {
            LoggerFacade.info(TAG) { "dropHovOrder() >>> success" }
            return true
        }
        if (result2 is Result2.Failed) {
            LoggerFacade.info(TAG) { "dropHovOrder() >>> failed, ${result2.cause}" }
            val cause = result2.cause
            if (cause is BizException) {
                // This business error code counts as a successful drop, the same as Result2.Ok.
                // Any other failure, or a null result, falls through to false.
                if (cause.code == 1117_0001) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Posts an error and returns true when the time parsed from the token has already passed.
     */
    suspend fun validateDeliveryToken(deliveryToken: String?): Boolean {
        // A null or non-numeric token parses to null, so the check passes and false is returned.
        // Example: token "1000" with Clock2.now() at 1500 posts the failure and returns true; at
        // 900 it returns false.
        val expireTime = deliveryToken?.parseLongOrNull()
        if (expireTime != null &&
            Clock2.now() > expireTime
        ) {
            resultLiveData.postValue(
                Result.Failure(
                    BizException(
                        1170005,
                        "Delivery Token Encode, Decode or Validate error"
                    )
                )
            )
            return true
        }
        return false
    }

    suspend fun takeOrder2(
        receiveTimestamp: String?,
        deliveryToken: String?,
        businessInfoList: List<BusinessInfo>
    ) {
        // Captured before validation, so the log lines and the req_time field carry the same
        // instant.
        val requestTimeStamp = Clock2.now().toString()
        // validateDeliveryToken has already posted the failure when it returns true, so this
        // branch only logs and reports.
        if (validateDeliveryToken(deliveryToken)) {
            LoggerFacade.warn(TAG) {
                "intercept taken order request because it is overtime. " +
                        "pushArriveTime = $receiveTimestamp. currentTime=$requestTimeStamp, " +
                        "takeEndTime = $deliveryToken."
            }
            // "1" is reported on each take failure path here, while success reports "0".
            AppErrorReporter.instance.reportAcceptOrder("1")
            return
        }

        LoggerFacade.info(TAG) {
            "send taken order request. " +
                    "pushArriveTime = $receiveTimestamp. currentTime=$requestTimeStamp, " +
                    "takeEndTime = $deliveryToken."
        }
        // Takes the first non-null serviceType in list order; entries with serviceType null, 2, 1
        // give 2. An empty list also ends in null.
        val serviceType = businessInfoList.firstOrNull {
            it.serviceType != null
        }?.serviceType
        if (serviceType == null) {
            AppErrorReporter.instance.reportAcceptOrder("1")
            resultLiveData.postValue(Result.Failure(
                exception = NullPointerException("takeOrder() serviceType must not be null")))
            EventReporter.report(80200002)
            return
        }
        sendTakeOrderRequest(
            businessInfoList,
            receiveTimestamp,
            requestTimeStamp,
            serviceType
        )
    }

    /**
     * Sends the take-order request and publishes its result.
     */
    suspend fun sendTakeOrderRequest(
        businessInfoList: List<BusinessInfo>,
        recvTime: String?,
        reqTime: String?,
        serviceType: Int,
    ) {
        LoggerFacade.info(TAG) { "takeStackOrder request going to send" }
        val result2 = networkService?.doPost(getTakeUrl(), JsonObject().apply {
            // Only the first entry's token is sent, even when the list holds several orders.
            addString("token", businessInfoList.getOrNull(0)?.token)
            addString("recv_time", recvTime)
            addString("req_time", reqTime)
            addNumber("service_type", serviceType)
            val antiFraudArray = JsonArray()
            for (orderData in businessInfoList) {
                // Only entries with serviceType 1 add an anti-fraud record, and the array is sent
                // even when empty. A missing fingerprint is sent as an empty string.
                if (orderData.serviceType != 1) continue
                antiFraudArray.add(JsonObject()
                    .putString("store_id", orderData.storeId)
                    .putString("order_id", orderData.orderId)
                    .putString("sps_df", SpsSecurity.getDeviceFingerPrint() ?: ""))
            }
            add("anti_frauds", antiFraudArray)
            // accept_location is left out when no last location is known.
            LocationRepoDispatcher.getLastLocation()?.also {
                val latlngJson = JsonObject().apply {
                    addNumber("latitude", it.latitude)
                    addNumber("longitude", it.longitude)
                }
                add("accept_location", latlngJson)
            }
            // As with serviceType, the first non-null assignmentId is used, and the field is
            // omitted if there is none.
            businessInfoList.firstOrNull {
                it.assignmentId != null
            }?.assignmentId?.let {
                addString("assignment_id", it)
            }
        })?.bodyAs<TakeOrderResult>()

        if (result2 is Result2.Ok) {
            AppErrorReporter.instance.reportAcceptOrder("0")

            LoggerFacade.info(TAG) {
                "Take order success!" +
                        " driver_delivery_order_id is ${result2.data.driverDeliveryOrderId}"

            }

            val orderResult = result2.data
            resultLiveData.postValue(Result.Success(orderResult.driverDeliveryOrderId))

            //二次校验token是否为空
            val faceToken = orderResult.faceVerificationTaskId
            // orderLiveData is posted only for a non-blank face verification id, after the success
            // result has already gone to resultLiveData.
            if (faceToken.isNullOrBlank() == false) {
                orderLiveData.postValue(HovOrderSlcData(
                    taskType = 3,
                    faceVerificationTaskId = orderResult.faceVerificationTaskId,
                    expireTime = orderResult.expireTime?.parseLongOrNull(),
                    driverDeliveryOrderId = orderResult.driverDeliveryOrderId
                ))
            }
        }

        // A null result2 matches neither branch, so nothing is published or reported.
        if (result2 is Result2.Failed) {
            AppErrorReporter.instance.reportAcceptOrder("1")

            val exception = result2.cause
            LoggerFacade.error(TAG) { "Take order failed. $exception" }
            resultLiveData.postValue(Result.Failure(exception))
            EventReporter.report(80200002)
        }
    }
}
