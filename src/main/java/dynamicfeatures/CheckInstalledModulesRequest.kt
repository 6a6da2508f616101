package dynamicfeatures

import json.SerializedName

data class DynamicFeaturesCheckInstalledModulesRequest(
    @SerializedName("moduleNames") val moduleNames: List<String>
)
