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
}
