/*
 * Decides frame by frame which input frames to drop so that the kept share approaches outputFrame
 * / inputFrameRate. When the input rate is at most the output rate, nothing is dropped. Otherwise
 * the first frame is kept, and each later frame is dropped if keeping it would lift the kept share
 * above the ratio. shouldDropCurrentFrame must be called exactly once per frame, in order, because
 * it counts calls.
 */
package app.media.compress

import app.log4.AppLogger

class FrameRateLimiter(
    private val inputFrameRate: Int, private val outputFrame: Int
) {
    private val keepAllFrames: Boolean = inputFrameRate <= outputFrame
    private val frameRatio = lazy { outputFrame * 1f / inputFrameRate }

    private var frameIndex: Int = -1
    private var keptFrames: Int = 0
    private var droppedFrames = 0

    init {
        AppLogger.debug("MediaCompressor", "shouldDropCurrentFrame: keepAllFrames $keepAllFrames")
    }

    fun shouldDropCurrentFrame(): Boolean {
        var drop = false
        if (keepAllFrames) {
        } else {
            frameIndex++
            if (frameIndex == 0) {
                keptFrames++
                AppLogger.info("MediaCompressor", "shouldDropCurrentFrame: keep first Frame")
                return false
            } else {
                val kept = keptFrames + 1f
                val totalFrames = droppedFrames + keptFrames + 1

                // With 30 in and 15 out (ratio 0.5), frames 0 to 5 give keep, drop, drop, keep,
                // drop, keep.
                if (kept / totalFrames > frameRatio.value) {
                    drop = true
                }
            }

            if (drop) {
                droppedFrames++
            } else {
                keptFrames++
            }
        }


        return drop
    }


    fun getFrameRatio(): Float {
        return frameRatio.value
    }


}
