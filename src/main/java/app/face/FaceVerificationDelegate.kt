/*
 * Singleton FaceDataSource that forwards every call unchanged to one implementation. That
 * implementation is produced by CaptchaResult.create() only when a method is first invoked.
 * Callers hold this object rather than the implementation.
 */
package app.face

import app.common.LazyFactory
import app.vector.VectorResult

object FaceVerificationDelegate: FaceDataSource {

    /**
     * The create block runs only when delegate.value is first read.
     */
    private val delegate: Lazy<FaceDataSource> = LazyFactory.create { CaptchaResult.create() }

    /**
     * Each read returns the same instance held by the lazy delegate.
     */
    private val getDelegate get() = delegate.value

    override fun isTriggerEnabled(type: Int): Boolean {
        return getDelegate.isTriggerEnabled(type)
    }

    override suspend fun checkTriggerEnabled(type: Int): Boolean {
        return getDelegate.checkTriggerEnabled(type)
    }

    override fun isVerificationRequired(type: Int): Boolean {
        return getDelegate.isVerificationRequired(type)
    }

    override suspend fun fetchSignature(phase: String): String {
        return getDelegate.fetchSignature(phase)
    }

    override suspend fun compareIdVector(
        triggerType: Int,
        faceImg: String?,
        faceEmbedding: Array<Float>?,
        appBuffer: AppBuffer?,
        taskId: String?
    ): VectorResult {
        return getDelegate.compareIdVector(triggerType, faceImg, faceEmbedding, appBuffer, taskId)
    }
}
