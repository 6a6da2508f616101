package app.face

import com.dalveren.foody.common.network.BaseResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The driver server's pending selfie-check (face verification) tasks of an area.
 */
interface PendingSlcApi {
    @GET("api/driver/face_verification/tasks")
    fun queryTasks(@Query("area_id") areaId: String): Call<BaseResponse<FaceVerificationTaskResp>>
}
