package com.dalveren.shopeetracker.utils

import com.dalveren.shopeetracker.ShopeeTracker
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The tracker's direct-send API (used where the event cache cannot be), on the tracker's client.
 */
object HttpClientHelper {
    interface Api {
        @POST
        fun send(
            @Url url: String,
            @Header("x-device-fingerprint") fingerPrint: String,
            @Body body: RequestBody,
            @Header("Content-Encoding") encoding: String,
        ): Call<ResponseBody>
    }

    val api: Api by lazy {
        Retrofit.Builder()
            .baseUrl("http://localhost/")
            .client(ShopeeTracker.getInstance().httpClient)
            .build()
            .create(Api::class.java)
    }
}
