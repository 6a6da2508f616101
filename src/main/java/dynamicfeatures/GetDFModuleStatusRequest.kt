/*
 * Gson request body listing the module names whose status is requested.
 */
package dynamicfeatures

import com.google.gson.annotations.SerializedName

data class DynamicFeaturesGetDFModuleStatusRequest(
    @SerializedName("moduleNames") val moduleNames: List<String>
)
