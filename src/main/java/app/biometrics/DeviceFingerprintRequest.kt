package app.biometrics

import com.google.gson.GsonBuilder
import yc.c_2

/**
 * securityDeviceFingerprint may be null; default Gson then omits that key.
 */
class DeviceFingerprintRequest(
    @c_2("entry_point")
    private val entryPoint: Int,
    @c_2("security_device_fingerprint")
    private val securityDeviceFingerprint: String?
) {
    fun toJson(): String {
        return GsonBuilder()
            .create()
            .toJson(this, DeviceFingerprintRequest::class.java)
    }
}
