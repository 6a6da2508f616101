package dynamicfeatures

import json.SerializedName

data class DynamicFeaturesCancelInstallRequest(
    @SerializedName("sessionId") val sessionId: Int
)
