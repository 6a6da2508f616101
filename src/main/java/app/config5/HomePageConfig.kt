/*
 * Holds four home page flags read from JSON, and each one defaults to true.
 */
package app.config5

import com.google.gson.annotations.SerializedName

/**
 * The JSON keys are named show_*, while the Kotlin names add an is prefix, so only the annotation
 * strings have to match the payload.
 */
data class HomePageConfig(
    @SerializedName("show_saved_benefits")
    val isShowSavedBenefits: Boolean = true,
    @SerializedName("show_top_up")
    val isShowTopUp: Boolean = true,
    @SerializedName("show_benefit_recommend")
    val isShowBenefitRecommend: Boolean = true,
    @SerializedName("show_benefit_list")
    val isShowBenefitList: Boolean = true
)
