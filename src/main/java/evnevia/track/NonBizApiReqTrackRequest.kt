/*
 * Gson-mapped single track event that pairs a free-form header map with an action body.
 */
package evnevia.track

import com.google.gson.annotations.SerializedName

data class NonBizApiReqTrackRequest(

    @SerializedName("header")
    val header: Map<String, Any>? = null,

    @SerializedName("body")
    val body: NonBizApiRequestActionEvent? = null

)
