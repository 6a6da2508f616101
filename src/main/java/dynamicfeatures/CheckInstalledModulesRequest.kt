/*
 * Gson request body listing the module names whose installed state is checked.
 */
package dynamicfeatures

import com.google.gson.annotations.SerializedName

data class DynamicFeaturesCheckInstalledModulesRequest(
    @SerializedName("moduleNames") val moduleNames: List<String>
)
