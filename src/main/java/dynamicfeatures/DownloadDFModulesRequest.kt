/*
 * Gson request body listing modules to download, with an optional progress value that is null by
 * default.
 */
package dynamicfeatures

import com.google.gson.annotations.SerializedName

data class DynamicFeaturesDownloadDFModulesRequest(
    @SerializedName("moduleNames") val moduleNames: List<String>,
    @SerializedName("progress") val progress: Int? = null
)
