/*
 * A process-wide singleton for face-recognition settings. The tracker config and the per-trigger
 * retry limits are written through setters and read through matching getters, while retryCounts
 * and resumeCondition are ready from the start.
 */
package face.config

import com.dalveren.apm.base.thread.WaitCondition

object FaceRecognitionConfig {
    /**
     * Calling faceConfig() or maxSlcRetryCounts() before its matching setter throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var faceConfig: TrackerConfig

    private lateinit var maxSlcRetryCounts: Map<Int, Int>

    /**
     * The failed checks per trigger type; starts empty.
     */
    val retryCounts: MutableMap<Int, Int> = HashMap<Int, Int>()

    val resumeCondition: WaitCondition = WaitCondition().apply { this.setHasResume(true) }

    fun maxSlcRetryCounts(): Map<Int, Int> {
        return maxSlcRetryCounts
    }

    fun setMaxSlcRetryCounts(counts: Map<Int, Int>) {
        maxSlcRetryCounts = counts
    }

    fun faceConfig(): TrackerConfig {
        return faceConfig
    }

    fun setFaceConfig(config: TrackerConfig) {
        faceConfig = config
    }
}
