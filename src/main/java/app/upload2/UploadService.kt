/*
 * Retrofit definitions for the two upload calls; both POST to the same "upload" path with
 * caller-given headers and body and differ only in reply type.
 */
package app.upload2

import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

internal interface UploadService {

    @POST("upload")
    fun obtainFile(@HeaderMap headers: Map<String, String>, @Body body: RequestBody): Call<ObtainFileResponse>

    @POST("upload")
    fun uploadChunk(@HeaderMap headers: Map<String, String>, @Body body: RequestBody): Call<UploadChunkResponse>
}
