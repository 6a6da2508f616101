/*
 * Gson-mapped item record in which every field is nullable and defaults to null, so missing JSON
 * keys stay null instead of failing.
 */
package pfb.entity

import com.google.gson.annotations.SerializedName

/**
 * Time fields such as effective_from and create_time are kept as raw Long numbers, with no unit
 * conversion here.
 */
data class EntityPFBItem(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("env") val env: String? = null,
    @SerializedName("creator") val creator: String? = null,
    @SerializedName("effective_from") val effectiveFrom: Long? = null,
    @SerializedName("expire_after") val expireAfter: Long? = null,
    @SerializedName("status") val status: Int? = null,
    @SerializedName("create_time") val createTime: Long? = null,
    @SerializedName("update_time") val updateTime: Long? = null,
    @SerializedName("pfb_desc") val pfbDesc: String? = null,
    @SerializedName("project") val project: String? = null
)
