/*
 * Sends a driver's decline of one or more offered orders to the server in the background and only
 * logs the outcome. launchReportDecline builds a DeclineRequest from the order list, the last
 * known location and the decline reason, then calls declineAssignment through a Retrofit client
 * from a lazily looked-up network service. The response is turned into a Result2 that is used only
 * for logging. reportDecline is a wrapper that starts the report and drops the returned Job.
 */
package order.decline.report

import android.location.Location
import app.coroutine.ConditionTaskUtils
import app.driver.api.DriverAssignmentApi
import app.location3.LocationRepoDispatcher
import app.log.LoggerFacade
import app.network2.BizException
import app.network2.HttpException
import app.network2.Result2
import app.network2.emptyClassName
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import com.dalveren.android.network.service.INetworkService
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.foody.common.network.Empty
import delivery.order.BusinessInfo
import java.math.BigDecimal
import kotlinx.coroutines.Job

object OrderDeclineReporter {

    /**
     * The service is looked up once, on first use; if it is null, every report becomes the
     * "Request failed" case.
     */
    private val networkServiceLazy: Lazy<INetworkService?> = fastLazy {
        ServiceLoader.getService(INetworkService::class.java)
    }
    private val networkService: INetworkService?
        get() = networkServiceLazy.value

    // Rounds a coordinate to 7 decimal places.
    private fun Double.roundLocation(): Double =
        BigDecimal(this).setScale(7, BigDecimal.ROUND_HALF_UP).toDouble()

    /**
     * A null location gives a null declineLocation; each coordinate is rounded half up, e.g.
     * 1.23456789 becomes 1.2345679.
     */
    private fun Location?.toLocationPoint(): DriverAssignmentApi.DeclineLocation? =
        this?.let {
            DriverAssignmentApi.DeclineLocation(
                latitude = it.latitude.roundLocation(),
                longitude = it.longitude.roundLocation()
            )
        }

    fun reportDecline(
        orderInfo: MutableList<BusinessInfo>,
        hasParent: Boolean,
        driverId: Int?,
        serviceAreaId: Int?,
        declineReason: Int
    ) {
        launchReportDecline(
            orderInfo,
            driverId,
            serviceAreaId,
            declineReason
        )
    }

    @Suppress("UNUSED_PARAMETER")
    fun reportDeclineStub(orderInfo: List<BusinessInfo>, hasParent: Boolean) {
    }

    /**
     * Returns the Job so a caller can join or cancel the report; the order list is only read,
     * never changed.
     */
    fun launchReportDecline(
        orderInfo: MutableList<BusinessInfo>,
        driverId: Int?,
        serviceAreaId: Int?,
        declineReason: Int
    ): Job = ConditionTaskUtils.launchDefault {
        // Takes the first order that has an assignmentId, e.g. ids [null, 42, 7] give 42; null if
        // no order has one.
        val assignment = orderInfo.firstOrNull { it.assignmentId != null }?.assignmentId
        // One AssignmentOrder per input order, in the same order; a missing driverDeliveryOrderId
        // becomes an empty string.
        val orders = orderInfo.map {
            DriverAssignmentApi.AssignmentOrder(
                deliveryOrderId = it.driverDeliveryOrderId.orEmpty(),
                orderId = it.orderId,
                storeId = it.storeId,
                serviceType = it.serviceType
            )
        }
        // The last cached location, with no new fix requested; it may be null.
        val location = LocationRepoDispatcher.lastLocation.toLocationPoint()
        // Like the other firstNotNullOfOrNull lookups, this uses the first non-null value across
        // the orders and ignores the rest.
        val driverDeliveryOrderId = orderInfo.firstNotNullOfOrNull {
            it.driverDeliveryOrderId
        }
        val preDriverDeliveryOrderId = orderInfo.firstNotNullOfOrNull {
            it.preDriverDeliveryOrderId
        }
        // The driver and its service area are known to the server from the session; the request
        // names the declined orders, where and why.
        val req = DriverAssignmentApi.DeclineRequest(
            assignmentType = null,
            autoTakeEnabled = orderInfo.firstNotNullOfOrNull { it.autoTakeEnabled },
            assignments = orders,
            declineLocation = location,
            assignmentId = assignment,
            declineSource = declineReason,
            driverDeliveryOrderId = driverDeliveryOrderId,
            preDriverDeliveryOrderId = preDriverDeliveryOrderId
        )
        LoggerFacade.info("AlgoAssignOrderReportUtils") { "reportAssignmentDecline() >>> req:\n${req}" }
        // Any exception while creating the client or making the call turns into a null response,
        // which falls into the same "Request failed" branch as a missing service.
        val response = runCatching {
            networkService?.getRetrofitClient(
                GlobalConfig.instance.foodyBaseUrl
            )
                ?.create(
                    DriverAssignmentApi::class.java
                )
                ?.declineAssignment(req)
        }.getOrNull()
        // Maps the raw response to a success or a failure.
        val result: Result2<Empty> = when {
            response == null -> Result2.Failed(HttpException(message = "Request failed"))
            // A non-2xx HTTP status keeps the server's status code and message.
            !response.isSuccessful -> Result2.Failed(HttpException(response.code(), response.message()))
            else -> runCatching<Result2<Empty>> {
                val body = response.body()
                if (body == null) {
                    Result2.Failed(HttpException(message = "Response body is empty"))
                } else if (body.code != 0) {
                    // A nonzero business code is a failure even on HTTP success, and it still
                    // carries the server's data.
                    Result2.Failed(BizException(body.code, body.msg), body.data)
                } else if (Empty::class.java.name == emptyClassName) {
                    Result2.Ok(Empty())
                } else {
                    val data = body.data
                    if (data == null) {
                        Result2.Failed(HttpException(message = "Response data filed required nonNull but null"))
                    } else {
                        Result2.Ok(data)
                    }
                }
            }.getOrElse { e ->
                Result2.Failed(HttpException(cause = e))
            }
        }
        // The result is only logged; no retry or callback follows either branch.
        if (result is Result2.Ok) {
            LoggerFacade.info("AlgoAssignOrderReportUtils") { "reportAssignmentDecline() >>> suc." }
        }
        if (result is Result2.Failed) {
            val error = result.cause
            LoggerFacade.warn("AlgoAssignOrderReportUtils") { "reportAssignmentDecline() >>> e:$error" }
        }
    }

}
