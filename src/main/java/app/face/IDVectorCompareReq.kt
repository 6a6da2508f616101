/*
 * Request body for an ID vector comparison, carrying the same five values that compareIdVector
 * receives.
 */
package app.face

import com.google.gson.annotations.SerializedName

/**
 * equals and hashCode compare faceEmbedding by reference, as with any array property in a data
 * class.
 */
data class IDVectorCompareReq(
    @SerializedName("trigger_type")
    val triggerType: Int = 0,

    @SerializedName("face_img")
    val faceImg: String? = null,

    @SerializedName("face_img_embedding")
    val faceEmbedding: Array<Float>? = null,

    @SerializedName("app_buffer")
    val appBuffer: AppBuffer? = null,

    @SerializedName("task_id")
    val taskId: String? = null,


)
