package app.face

import app.vector.VectorResult

/**
 * Where the selfie liveness check (SLC) asks whether a trigger needs it, uploads the face photo
 * and has the face vector compared with the driver's ID.
 */
interface FaceDataSource {
    /** Whether this trigger type can run the check at all. */
    fun isTriggerEnabled(type: Int): Boolean

    /** Whether the check must run now for this trigger type (may ask the server). */
    suspend fun checkTriggerEnabled(type: Int): Boolean

    /** Whether a failed check blocks the flow that triggered it. */
    fun isVerificationRequired(type: Int): Boolean

    /** Uploads the face photo at this path; the uploaded image's id, or "" when it failed. */
    suspend fun fetchSignature(phase: String): String

    suspend fun compareIdVector(
        triggerType: Int,
        faceImg: String?,
        faceEmbedding: Array<Float>?,
        appBuffer: AppBuffer?,
        taskId: String?
    ): VectorResult
}
