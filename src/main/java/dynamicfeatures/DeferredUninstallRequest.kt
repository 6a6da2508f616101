package dynamicfeatures

import json.SerializedName

/**
 * The JSON key stays "moduleNames" even if the Kotlin property is renamed.
 */
data class DynamicFeaturesDeferredUninstallRequest(
    @SerializedName("moduleNames") val moduleNames: List<String>
)
