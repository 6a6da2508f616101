/*
 * Gson-mapped record of one request action: its type, scene, time cost and an optional error; type
 * and time cost default to 0.
 */
package evnevia.track

import com.google.gson.annotations.SerializedName

data class NonBizApiRequestActionEvent(
    @SerializedName("action_type")
    val action: Int = 0,
    @SerializedName("action_scene")
    val actionScene: String? = null,
    @SerializedName("timecost")
    val timeCost: Long = 0,
    @SerializedName("error")
    val error: NonBizApiRequestResult? = null
)
