/*
 * Gson request body listing modules to download, plus an optional goToPage string that is null by
 * default.
 */
package dynamicfeatures

import com.google.gson.annotations.SerializedName

data class DynamicFeaturesDownloadModulesRequest(
    @SerializedName("moduleNames") val moduleNames: List<String>,
    @SerializedName("goToPage") val goToPage: String? = null
)
