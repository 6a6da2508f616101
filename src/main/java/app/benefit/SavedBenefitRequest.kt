/*
 * JSON object naming a single benefit by its id under the key benefit_id.
 */
package app.benefit

import com.google.gson.annotations.SerializedName

data class SavedBenefitRequest(
    @SerializedName("benefit_id")
    val benefitId: String? = null,
)
