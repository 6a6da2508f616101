/*
 * Helpers that place voiceover clips against a time window: overlap testing, filtering into a
 * destination list, fractional positions for a highlight view, and JSON export of edit states
 * relative to a clip start time.
 */
package app.voiceover2

import app.json.putBoolean
import app.json.putNumber
import app.voiceover.VoiceOverEditState
import com.dalveren.sz.sysalia.data.SSZMediaVoiceoverData
import com.dalveren.sz.sysalia.trim.MediaTrimHighlightView
import com.google.gson.JsonArray
import com.google.gson.JsonObject

object VoiceoverRangeUtils {
    fun toJsonArray(dataList: List<VoiceOverEditState>, initClipTime: Long): JsonArray {
        val array = JsonArray()
        dataList.forEach {
            val item = JsonObject()
            // Times are shifted by initClipTime, so a start of 5000 with initClipTime 2000 becomes
            // start_time 3000.
            item.putNumber("start_time", it.data.startMillTime - initClipTime)
            item.putNumber("end_time", it.data.endMillTime - initClipTime)
            // is_undo and in_video come from isLoaded and isDirty, as set by toUndoableClip.
            item.putBoolean("is_undo", it.isLoaded)
            item.putBoolean("in_video", it.isDirty)
            array.add(item)
        }
        return array
    }

    fun toRangeFraction(data: SSZMediaVoiceoverData, startPosition: Long, endPosition: Long): MediaTrimHighlightView.Range2<Float, Float> {
        // Clamps the clip to the window, then divides by the window length. With window 1000..5000
        // and clip 0..3000 this gives 0.0 to 0.5. An empty window divides by zero and yields NaN
        // or infinity.
        val totalDuration = (endPosition - startPosition).toFloat()
        return MediaTrimHighlightView.Range2(
            (data.startMillTime.coerceAtLeast(startPosition) - startPosition) / totalDuration,
            (data.endMillTime.coerceAtMost(endPosition) - startPosition) / totalDuration)
    }

    fun toRangeFractions(voiceOverList: List<SSZMediaVoiceoverData>, startPosition: Long, endPosition: Long): List<MediaTrimHighlightView.Range2<Float, Float>> {
        return voiceOverList.mapTo(ArrayList()) {
            toRangeFraction(it, startPosition, endPosition)
        }
    }

    fun retainOverlapping(src: List<SSZMediaVoiceoverData>, dest: MutableList<SSZMediaVoiceoverData>, startPosition: Long, endPosition: Long) {
        // dest is cleared first, so it ends up holding only the overlapping clips from src, in src
        // order. Each kept clip is also stashed.
        dest.clear()
        src.forEach {
            if (overlapsRange(it, startPosition, endPosition)) {
                dest.add(it)
                it.stash()
            }
        }
    }

    fun overlapsRange(data: SSZMediaVoiceoverData, startPosition: Long, endPosition: Long): Boolean {
        // Strict comparisons mean a clip that only touches an edge, such as one ending exactly at
        // startPosition, does not count as overlapping.
        return data.endMillTime > startPosition && data.startMillTime < endPosition
    }
}
