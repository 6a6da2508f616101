package com.dalveren.foody.driver.benefit.business

import orders.OrdersResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/** The benefit (top-up) orders list (BenefitRepository.getOrders). */
interface OrderApi {
    @GET("api/driver/driver-benefit/orders")
    fun getOrders(
        @Query("order_show_status") orderShowStatus: String,
        @Query("last_id") lastId: String,
        @Query("page_size") pageSize: Int,
        @Query("extra") extra: String?,
    ): Call<OrdersResponse>
}
