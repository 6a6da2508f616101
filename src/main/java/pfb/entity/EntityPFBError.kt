/*
 * Gson-mapped error body with an optional code, message and details, each null when absent.
 */
package pfb.entity

import com.google.gson.annotations.SerializedName

data class EntityPFBError(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("details") val details: String? = null
)
