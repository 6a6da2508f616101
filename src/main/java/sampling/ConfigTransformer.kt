package sampling

import kotlin.random.Random

/** Sampling by the remote config's rates (percent: 0 never, 100 always). */
object ConfigTransformer {
    @JvmStatic
    fun hitSampleRate(sampleRate: Int): Boolean = when {
        sampleRate <= 0 -> false
        sampleRate >= 100 -> true
        else -> Random.nextInt(100) < sampleRate
    }

    /** Per-mille sampling: 0 never, 1000 always. */
    @JvmStatic
    fun hitThousandSample(sampleRate: Int): Boolean = when {
        sampleRate <= 0 -> false
        sampleRate >= 1000 -> true
        else -> Random.nextInt(1000) < sampleRate
    }

    /** Whether the remote config's feature flags turn the feature on (any flag set). */
    @JvmStatic
    fun isEnabled(flags: Int): Boolean = flags != 0

    /** Whether the module's task is switched on: the APM, its own toggle and the session's sampling. */
    @JvmStatic
    fun isEnabled(moduleName: String): Boolean = oe0.TaskManager.isTaskEnabled(moduleName)

    /** Draws this session's sampling of a task at [sampleRate] (percent), for the task's property. */
    @JvmStatic
    fun create(sampleRate: Int): Boolean = hitSampleRate(sampleRate)

    /** Whether this session was sampled for the task (the pipeline's sampling check). */
    @JvmStatic
    fun isSampleHit(property: task.TaskProperty): Boolean = property.isSampled()
}
