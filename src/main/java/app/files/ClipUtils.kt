/*
 * Reads media facts from a clip for callers that need a duration in milliseconds or a displayable
 * frame size. getDurationMs opens a clip from a path and converts the longer of its video and
 * audio durations. getVideoSize corrects the stored size with the display aspect ratio through
 * fitToAspectRatio, then swaps the axes for rotated streams.
 */
package app.files

import com.dalveren.sz.solnerix.SolneRixClip
import com.dalveren.sz.solnerix.SolneRixRational

object ClipUtils {

    @JvmStatic
    fun getDurationMs(path: String?): Long{
        // A null or empty path returns 0 without opening any clip.
        if (path.isNullOrEmpty()){
            return 0
        }
        val clip = SolneRixClip(path, 0)
        val mediaStream = clip.mediaStream
        val duration: Double = mediaStream.maxDuration()
        // Scales by 1000 and truncates toward zero, so 2.5 becomes 2500.
        return (duration * 1000L).toLong()
    }

    @JvmStatic
    fun getVideoSize(clip: SolneRixClip?): IntArray {
        if (clip == null){
            return intArrayOf(0, 0)
        }
        val mediaStream = clip.mediaStream
        val fitSize = fitToAspectRatio(mediaStream.width,
            mediaStream.height,
            mediaStream.displayAspectRatio
        )
        val mediaRotate = mediaStream.rotate
        // For 90 or 270 rotation the fitted 1440x810 is reported as 810x1440.
        if (mediaRotate == 90 || mediaRotate == 270) {
            val t = fitSize[0]
            fitSize[0] = fitSize[1]
            fitSize[1] = t
        }
        return fitSize
    }

    fun fitToAspectRatio(width: Int, height: Int, dar: SolneRixRational?): IntArray {
        val size = intArrayOf(width, height)
        if (dar != null) {
            if (dar.valid() && dar.value() > 0) {
                val value = dar.value()
                // Only one axis is shrunk, never grown: 1920x1080 with 4/3 gives 1440x1080, and
                // 1440x1080 with 16/9 gives 1440x810.
                if (width.toDouble() / height > value) {
                    size[0] = (size[1] * value).toInt()
                } else {
                    size[1] = (size[0] / value).toInt()
                }
            }
        }
        return size
    }

}
