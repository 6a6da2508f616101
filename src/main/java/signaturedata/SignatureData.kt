package signaturedata

import com.dalveren.shpssdk.SPSType
import com.google.gson.annotations.SerializedName

// The requests and answers of the digital-signature bridge methods (JS "GADigitalSignature", web getLongToken).

/** The device's long token. */
class LongToken(@SerializedName("token") val token: String)

/** The security SDK's risk types found on the device. */
class SpsTypes(@SerializedName("types") val types: List<SPSType>)

class SoftTokenRequest {
    @SerializedName("token")
    var token: String? = null
}

class SoftTokenResponse(@SerializedName("sessionToken") val sessionToken: String)

class InitSoftTokenRequest {
    @SerializedName("token")
    var token: String? = null
}

class InitSoftTokenResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("seed") val seed: String,
)

class PlantSeedRequest {
    @SerializedName("token")
    var token: String? = null

    @SerializedName("seed")
    var seed: String? = null

    @SerializedName("deviceId")
    var deviceId: String? = null
}

class PlantSeedResponse(@SerializedName("result") val result: Boolean)
