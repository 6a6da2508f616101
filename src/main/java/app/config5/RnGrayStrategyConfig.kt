/*
 * Holds a bundle version and a suffix list read from JSON, which default to 0 and an empty list.
 */
package app.config5

import com.google.gson.annotations.SerializedName

data class RnGrayStrategyConfig(
    @SerializedName("bundle_version")
    val bundleVersion: Long = 0,
    @SerializedName("suffix_list")
    val suffixList: List<String> = emptyList()
)
