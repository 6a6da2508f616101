package dynamicfeatures

import json.SerializedName

data class DynamicFeaturesGetDFModuleStatusRequest(
    @SerializedName("moduleNames") val moduleNames: List<String>
)
