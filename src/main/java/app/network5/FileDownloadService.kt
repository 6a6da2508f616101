/*
 * Retrofit endpoint that downloads a file from a full URL supplied on each call and returns the
 * raw response.
 */
package app.network5

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

interface FileDownloadService {
    @GET
    suspend fun downloadFile(@Url fileUrl: String): Response<ResponseBody>
}
