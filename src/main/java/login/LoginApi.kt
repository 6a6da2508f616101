package login

import app.flow.DeviceResult
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The login flow's HTTP calls, made through the network service's Retrofit client.
 */
interface LoginApi {
    /** Sends the device fields (model, OS, push token and type, channel, ids) after login. */
    @POST("api/driver/device")
    fun deviceInfo(@Body body: JsonObject): Call<DeviceResult>
}
