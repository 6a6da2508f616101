/*
 * Pairs the SoundPool that loaded a sample with its sample id and load status.
 */
package audio

import android.media.SoundPool

data class AudioLoadResult(
    val soundPool: SoundPool,
    val sampleId: Int,
    val status: Int
)
