/*
 * Wraps the task list; tasks stays null when the response has no tasks key.
 */
package app.face

import com.google.gson.annotations.SerializedName

data class FaceVerificationTaskResp(
    @SerializedName("tasks")
    var tasks: List<FaceVerificationTask>? = null
)
