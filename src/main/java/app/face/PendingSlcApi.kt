package app.face

import com.dalveren.foody.common.network.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The driver server's selfie-check (face verification) API: pending tasks and the check-in requirement of an area,
 * and the comparison of a selfie's face vector with the driver's ID photo.
 */
interface PendingSlcApi {
    @GET("api/driver/face_verification/tasks")
    fun queryTasks(@Query("area_id") areaId: String): Call<BaseResponse<FaceVerificationTaskResp>>

    @GET("api/driver/face_verification/requirement")
    suspend fun getRequirement(@Query("area_id") areaId: String): BaseResponse<SlcRequirementResp>

    @POST("api/driver/face_verification/vector_compare")
    suspend fun compareVector(@Body req: IDVectorCompareReq): BaseResponse<IDVectorCompareResp>
}
