/*
 * One page of a benefit list read from JSON, with the next page number and a flag for further
 * pages.
 */
package app.benefit

import com.google.gson.annotations.SerializedName

data class BenefitPage(
    @SerializedName("benefits")
    val benefits: List<Benefit>? = null,
    @SerializedName("next_page_num")
    val nextPageNum: Int? = null,
    @SerializedName("has_more")
    val hasMore: Boolean = false,
)
