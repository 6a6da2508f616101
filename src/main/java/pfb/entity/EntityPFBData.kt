/*
 * Gson-mapped list payload holding the next id, a nullable item list and a total count that
 * defaults to 0.
 */
package pfb.entity

import com.google.gson.annotations.SerializedName

data class EntityPFBData(
    @SerializedName("next_id") val nextId: String? = null,
    @SerializedName("pfbs") val pfbs: List<EntityPFBItem?>? = null,
    @SerializedName("total_count") val totalCount: Int = 0
)
