/*
 * Gson-mapped description of a failed request; source defaults to empty, while code, type and msg
 * stay null unless set.
 */
package evnevia.track

import com.google.gson.annotations.SerializedName

data class NonBizApiRequestResult(
    @SerializedName("source")
    val source: String = "",
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("msg")
    val msg: String? = null
)
