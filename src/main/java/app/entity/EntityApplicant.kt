/*
 * Gson model of an applicant holding an id and an apply status, both optional.
 */
package app.entity

import com.google.gson.annotations.SerializedName

data class EntityApplicant(
    @SerializedName("id") val id: String? = null,
    @SerializedName("apply_status") val applyStatus: Int? = null
)
