/*
 * Declares the Retrofit POST endpoint that uploads one log file as a multipart body, with the
 * metadata sent as request headers.
 */
package app.log

import app.model2.BaseNetworkResult
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

interface LogUploadApi {

    @POST("api/log/upload.json")
    fun uploadLog(
        @HeaderMap headers: Map<String, String>,
        @Body requestBody: RequestBody
    ): Call<BaseNetworkResult>
}
