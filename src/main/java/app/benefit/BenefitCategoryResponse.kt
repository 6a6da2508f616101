/*
 * Wraps the category list from the JSON key categories. The list is null when the key is absent.
 */
package app.benefit

import com.google.gson.annotations.SerializedName

data class BenefitCategoryResponse(
    @SerializedName("categories")
    val benefitCategories: List<BenefitCategory>? = null,
)
