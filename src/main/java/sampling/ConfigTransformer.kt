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

    /** Whether this session was sampled for the task (the pipeline's sampling check). */
    @JvmStatic
    fun isSampleHit(property: task.TaskProperty): Boolean = property.isSampled()
}
