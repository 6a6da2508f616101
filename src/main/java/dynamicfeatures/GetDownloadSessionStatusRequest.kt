package dynamicfeatures

import json.SerializedName

/**
 * sessionId is required and serialised under the JSON key "sessionId".
 */
data class DynamicFeaturesGetDownloadSessionStatusRequest(
    @SerializedName("sessionId") val sessionId: Int,
)
