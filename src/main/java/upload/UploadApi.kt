/*
 * Retrofit service that posts a body to a URL chosen by the caller and sends uuid in the X-SPC-DF
 * header.
 */
package upload

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

interface UploadApi {

    @POST
    fun postData(@Url url: String, @Header("X-SPC-DF") uuid: String, @Body data: RequestBody): Call<ResponseBody>

}
