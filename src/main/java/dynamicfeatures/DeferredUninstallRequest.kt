/*
 * Gson request body listing the module names for a deferred uninstall.
 */
package dynamicfeatures

import com.google.gson.annotations.SerializedName

data class DynamicFeaturesDeferredUninstallRequest(
    @SerializedName("moduleNames") val moduleNames: List<String>
)
