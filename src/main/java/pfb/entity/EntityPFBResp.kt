/*
 * Top-level Gson response that wraps an optional data payload and an optional error.
 */
package pfb.entity

import com.google.gson.annotations.SerializedName

data class EntityPFBResp(
    @SerializedName("data") val `data`: EntityPFBData? = null,
    @SerializedName("error") val errorEntity: EntityPFBError? = null
)
