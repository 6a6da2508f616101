/*
 * Holds two help-page URLs read from JSON, and each has a hard-coded default.
 */
package app.config5

import com.google.gson.annotations.SerializedName

/**
 * termsUrl is filled from the key information_url, so the payload must use that key.
 */
data class InformationConfig(
    @SerializedName("information_url")
    val termsUrl: String = "https://help.example/portal/article/101015?source=2",
    @SerializedName("broken_vehicle_restriction_tips_help_url")
    val brokenVehicleRestrictionTipsUrl: String = "https://help.example/portal/category/485/863?page=1"
)
