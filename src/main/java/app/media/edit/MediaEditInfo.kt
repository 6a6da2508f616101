/*
 * Describes one job's editable media values, so callers can read paths, music and compress output
 * and update size and duration without knowing which entity backs them.
 */
package app.media.edit

import com.dalveren.sz.sysalia.data.MusicInfo
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams

interface MediaEditInfo {
    val videoWidth: Int

    // Stores the width and returns the value read back afterwards.
    fun setVideoWidth(width: Int): Int

    val videoHeight: Int

    fun setVideoHeight(height: Int): Int

    val duration: Long

    fun setDuration(duration: Long): Int

    val path: String
    val trimVideoParams: TrimVideoParams?
    val musicInfo: MusicInfo?
    val compressCoverPath: String?
    val compressPath: String?
    val jobId: String
}
