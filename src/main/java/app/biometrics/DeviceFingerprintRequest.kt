/*
 * Serializes an entry point and an optional device fingerprint to JSON.
 */
package app.biometrics

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

class DeviceFingerprintRequest(
    @SerializedName("entry_point")
    private val entryPoint: Int,
    @SerializedName("security_device_fingerprint")
    private val securityDeviceFingerprint: String?
) {
    /**
     * Default Gson omits nulls, so a null fingerprint leaves only the entry_point key.
     */
    fun toJson(): String {
        return GsonBuilder()
            .create()
            .toJson(this, DeviceFingerprintRequest::class.java)
    }
}
