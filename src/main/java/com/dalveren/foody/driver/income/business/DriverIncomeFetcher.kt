/*
 * Fetches a driver's income for a date range through a Retrofit API built lazily from the network
 * service, and returns the outcome as a Result.
 */
package com.dalveren.foody.driver.income.business

import upload.error.UploadException
import com.dalveren.android.network.service.INetworkService
import app.common.LazyFactory
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig

object DriverIncomeFetcher {

    /**
     * Returns the object itself, for callers that expect an instance accessor.
     */
    val instance: DriverIncomeFetcher get() = this

    // Null when the network service or its Retrofit client is not available.
    @JvmField
    val apiService: Lazy<DriverIncomeApi?> = LazyFactory.create {
        ServiceLoader.getService(INetworkService::class.java)?.getRetrofitClient(GlobalConfig.foodyBaseUrl)?.create(DriverIncomeApi::class.java)
    }

    /**
     * Runs the call synchronously with execute() on the calling thread. A missing API, a null body
     * (as Retrofit gives for a non-2xx response) or any thrown error becomes Result.failure.
     */
    suspend fun fetchIncome(startData: String, endData: String): Result<DriverIncomeResponse> = try {
        val api = apiService.value ?: throw UploadException("fail to init api service")
        Result.success(api.getIncome(startData, endData).execute().body()
                ?: throw UploadException("fail to get rsp body"))
    } catch (e: Throwable) {
        Result.failure(e)
    }
}
