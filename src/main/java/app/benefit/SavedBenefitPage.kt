/*
 * A page of saved benefits read from JSON. It carries a next update time string where BenefitPage
 * has a page number.
 */
package app.benefit

import com.google.gson.annotations.SerializedName

data class SavedBenefitPage(
    @SerializedName("benefits")
    val benefits: List<Benefit>? = null,
    @SerializedName("next_update_time")
    val nextUpdateTime: String? = null,
    @SerializedName("has_more")
    val hasMore: Boolean = false,
)
