package app.upload2

import okhttp3.RequestBody
import t51.Call
import w51.Body
import w51.HeaderMap
import w51.POST

/**
 * Both calls post to the same path; only the body and parsed reply type differ.
 */
internal interface UploadService {

    @POST("upload")
    fun obtainFile(@HeaderMap headers: Map<String, String>, @Body body: RequestBody): Call<ObtainFileResponse>

    @POST("upload")
    fun uploadChunk(@HeaderMap headers: Map<String, String>, @Body body: RequestBody): Call<UploadChunkResponse>
}
