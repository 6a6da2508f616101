/*
 * Adds a duration helper to media streams that returns whichever of video or audio duration is
 * larger.
 */
package app.files

import com.dalveren.sz.solnerix.SolneRixMediaStream

fun SolneRixMediaStream.maxDuration(): Double {
    return this.videoDuration.coerceAtLeast(this.audioDuration)
}
