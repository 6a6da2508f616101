package login

import app.flow.DeviceResult
import com.google.gson.JsonObject
import t51.b_2
import w51.a_2
import w51.o_2

/**
 * The login flow's HTTP calls, made through the network service's Retrofit client.
 */
interface LoginApi {
    /** Sends the device fields (model, OS, push token and type, channel, ids) after login. */
    @o_2("api/driver/device")
    fun deviceInfo(@a_2 body: JsonObject): b_2<DeviceResult>
}
