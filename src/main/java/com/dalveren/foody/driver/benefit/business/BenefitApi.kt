package com.dalveren.foody.driver.benefit.business

import app.benefit.BenefitCategoryResponse
import app.benefit.BenefitPage
import app.benefit.SavedBenefitPage
import app.benefit.SavedBenefitRequest
import app.benefit.SavedBenefitsCount
import com.dalveren.foody.common.network.BaseResponse
import com.dalveren.foody.common.network.Empty
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The driver benefit endpoints (BenefitRepository); the detail is read by path in the repository. */
interface BenefitApi {
    @GET("api/driver/driver-benefit/categories")
    fun getBenefitCategories(): Call<BaseResponse<BenefitCategoryResponse>>

    @GET("api/driver/driver-benefit/benefits")
    fun getBenefits(
        @Query("category_id") categoryId: String?,
        @Query("page_num") pageNum: Int?,
        @Query("page_size") pageSize: Int,
    ): Call<BaseResponse<BenefitPage>>

    @POST("api/driver/driver-benefit/saved-benefits/save")
    fun saveBenefit(@Body request: SavedBenefitRequest): Call<BaseResponse<Empty>>

    @POST("api/driver/driver-benefit/saved-benefits/unsave")
    fun unsaveBenefit(@Body request: SavedBenefitRequest): Call<BaseResponse<Empty>>

    @GET("api/driver/driver-benefit/saved-benefits")
    fun getSavedBenefits(
        @Query("update_time") updateTime: String?,
        @Query("page_size") pageSize: Int,
    ): Call<BaseResponse<SavedBenefitPage>>

    @GET("api/driver/driver-benefit/recommend-benefits")
    fun getRecommendBenefits(): Call<BaseResponse<BenefitPage>>

    @GET("api/driver/driver-benefit/saved-benefits/count")
    fun getSavedBenefitsCount(): Call<BaseResponse<SavedBenefitsCount>>
}
