/*
 * Builds the export settings for a job from the edit data and an EditorState that has already been
 * built, and returns null when there is no media. The frame rate, output size and video bitrate
 * come from the timeline's clips, while the audio and encoder fields are fixed constants.
 */
package export.timeline

import android.content.Context
import app.ids3.MediaConfigUtil
import app.editor2.EditPageData
import app.editor2.EditorState
import com.dalveren.sz.solnerix.SolneRixExportConfig
import kotlin.math.roundToInt

object ExportConfigBuilder {
    fun buildExportConfig(
        context: Context, jobId: String, source: EditPageData,
        timeline: EditorState
    ): SolneRixExportConfig? {
        if (source.mediaList.isEmpty()) return null

        return SolneRixExportConfig().apply {
            exportPath = ExportHelper.buildVideoPath(context, jobId)
            val maxFps = computeMaxFps(timeline)
            // The rate is capped at 30. A rounded maximum of 60 gives 30, and 24 stays 24. When no
            // clip counts, the maximum is 0, so 30 is used.
            fps = if (maxFps > 0) { minOf(30.0, maxFps) } else { 30.0 }

            val exportSize = ExportHelper.computeOutputSizeFromSource(jobId, source, timeline.currentClip)
            width = exportSize[0]
            height = exportSize[1]
            val max = maxOf(width, height)
            // The larger side chooses the bitrate. The helper's value is multiplied by 1000 here
            // and divided back by 1000 for metaData.
            videoBitRate = MediaConfigUtil.getVideoBitrate2(jobId, max) * 1000
            audioBitRate = 131072
            channelCnt = 2
            sampleRate = 44100
            pathMap.putAll(ExportHelper.buildSplitAudioPaths(context, jobId, source))

            metaData = ExportHelper.buildDescription(
                fromSource = source.fromSource,
                mediaClip = timeline.currentClip,
                multiSource = source.mediaList.size > 1,
                targetBitrate = videoBitRate / 1000
            )

            bitrateTolerance = 2
            audioProfile = 0
            videoProfile = 2
            sampleFormat = 1
        }
    }

    /**
     * Only clips whose stream has resType 1 count. The largest fps is rounded, so 29.97 and 23.976
     * give 30.0, and an empty map gives 0.0.
     */
    fun computeMaxFps(timeline: EditorState): Double {
        return timeline.clipMap.values.fold(0.0) { acc, clip ->
            if (clip.mediaStream.resType == 1) {
                maxOf(acc, clip.mediaStream.fps)
            } else acc
        }.roundToInt().toDouble()
    }
}
