package com.dalveren.foody.driver.income.business

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/** The driver's daily income over a date range, yyyy-MM-dd both ends (DriverIncomeFetcher). */
interface DriverIncomeApi {
    @GET("api/driver/income/daily")
    fun getIncome(
        @Query("start_date") startDate: String,
        @Query("end_date") endDate: String,
    ): Call<DriverIncomeResponse>
}
