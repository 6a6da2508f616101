/*
 * Gson request body holding a single, possibly null, assignment ID.
 */
package app.driver2

import com.google.gson.annotations.SerializedName

data class GetAssignmentInfoReq(
    @SerializedName("assignment_id") val assignmentID: Long?
)
