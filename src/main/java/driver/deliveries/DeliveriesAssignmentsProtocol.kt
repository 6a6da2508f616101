/*
 * Fetches the delivery assignment for a token and must run off the main thread. A non-blank
 * pending payload from MockPushHelper is parsed and returned without any request. Otherwise the
 * token is posted as JSON to assignmentUrl through the located INetworkService, and the response
 * is unwrapped with safelyTake. Every other outcome ends in null, and only Result2.Failure is
 * logged.
 */
package driver.deliveries

import androidx.annotation.WorkerThread
import app.log.LoggerFacade
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import kv.cache.Result2
import app.network2.safelyTake
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import com.dalveren.android.network.service.INetworkService
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.append
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.apm.base.gson.toJson
import com.dalveren.foody.common.network.BaseResponse
import push.mock.MockPushHelper

class DeliveriesAssignmentsProtocol {
    companion object {
        private const val TAG = "DeliveriesAssignmentsProtocol"

        /**
         * Computed once when the companion is initialised, so a later change to
         * GlobalConfig.foodyBaseUrl is not seen here.
         */
        @JvmField
        val assignmentUrl = GlobalConfig.foodyBaseUrl + "api/driver/deliveries/-/assignment"
    }

    @WorkerThread
    fun fetchAssignment(token: String): DeliveriesAssignmentsResp? {
        // 有 mock 数据, 直接返回
        val mock = MockPushHelper.takePendingGroup()
        if (!mock.isNullOrBlank()) {
            LoggerFacade.debug(TAG) { "[request] return mock, token: $token" }
            // The payload must be a full BaseResponse envelope; a null parse result or null data
            // returns null without trying the network.
            val resp: BaseResponse<DeliveriesAssignmentsResp>? = GsonProvider.def().safelyFromJson(
                mock,
                object : TypeToken<BaseResponse<DeliveriesAssignmentsResp>>() {}.type
            )
            return resp?.data
        }

        val service = ServiceLoader.getService(INetworkService::class.java)
        val body = JsonObject().append("token", token)
        LoggerFacade.debug(TAG) { "[request] token: $token" }
        if (service != null) {
            // A null from doPost skips both let blocks and reaches the final return null with no
            // log line.
            service.doPost(assignmentUrl, body)
                ?.let { resp ->
                    resp.safelyTake<DeliveriesAssignmentsResp>()
                }
                ?.let { result ->
                    when (result) {
                        is Result2.Success -> {
                            LoggerFacade.debug(TAG) { "[request] success: ${result.data.toJson()}" }
                            // Since let is inline, this return leaves fetchAssignment itself.
                            return result.data
                        }
                        is Result2.Failure -> {
                            LoggerFacade.error(TAG) { "[request] failed, msg: ${result.exception.message}" }
                        }
                    }
                }
        }
        return null
    }
}
