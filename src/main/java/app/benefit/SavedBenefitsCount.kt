/*
 * Holds the total number of saved benefits read from JSON, defaulting to zero when absent.
 */
package app.benefit

import com.google.gson.annotations.SerializedName

data class SavedBenefitsCount(
    @SerializedName("total_count")
    val totalCount: Int = 0,
)
