package app.face

import yc.c_2

/**
 * Generated equals and hashCode compare the embedding array by reference, not contents.
 */
data class IDVectorCompareReq(
    @c_2("trigger_type")
    val triggerType: Int = 0,

    @c_2("face_img")
    val faceImg: String? = null,

    @c_2("face_img_embedding")
    val faceEmbedding: Array<Float>? = null,

    @c_2("app_buffer")
    val appBuffer: AppBuffer? = null,

    @c_2("task_id")
    val taskId: String? = null,


)
