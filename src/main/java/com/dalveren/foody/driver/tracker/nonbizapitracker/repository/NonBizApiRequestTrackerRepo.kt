/*
 * Sends batches of non-business API tracking records to the tracking endpoint and reports whether
 * the server accepted them. The Retrofit API is created on first use from a network service
 * located at runtime, using the tracking URL from global config. If no network service is found,
 * the factory lambda yields null.
 */
package com.dalveren.foody.driver.tracker.nonbizapitracker.repository

import app.log.LoggerFacade as AppLogger
import com.dalveren.android.network.service.INetworkService
import com.dalveren.apm.base.gson.toPrintJson
import evnevia.track.BatchNonBizApiTrackRequest
import app.common.LazyFactory
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig

object NonBizApiRequestTrackerRepo {

    private val apiLazy = LazyFactory.create {
        ServiceLoader.getService(INetworkService::class.java)
            ?.getRetrofitClient(GlobalConfig.getTrackingUrl())
            ?.create(NonBizApiTrackApi::class.java)
    }

    private fun getApi() = apiLazy.value

    suspend fun reportRequest(request: BatchNonBizApiTrackRequest): Boolean {
        try {
            AppLogger.warn(
                tag = "EvneViaRequestTrackerRepo",
            ) {
                "report() >>> ${request.toPrintJson()}"
            }
            val response = getApi()?.report(request)
            AppLogger.debug(
                tag = "EvneViaRequestTrackerRepo",
            ) {
                "report() >>> code=${response?.code}, msg=${response?.msg}"
            }
            // Only a response code of 0 counts as success; a null API or a null response makes
            // this false.
            return response?.code == 0
        } catch (ex: Throwable) {
            AppLogger.error(
                tag = "EvneViaRequestTrackerRepo",
            ) {
                "report() >>> failed $ex"
            }
        }

        return false
    }
}
