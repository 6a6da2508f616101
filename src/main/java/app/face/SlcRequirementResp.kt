/*
 * Says whether face verification is needed; a missing field reads as false.
 */
package app.face

import com.google.gson.annotations.SerializedName

data class SlcRequirementResp(
    @SerializedName("is_need_face_verification")
    val isNeedSlc: Boolean = false
)
