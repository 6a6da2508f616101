/*
 * Builds output file paths inside the job's product directory, a description string with the
 * source stream metadata and device details, and the target output size. Every generated file name
 * uses a fresh UUID with its dashes removed, so repeated calls never reuse a name. Both size entry
 * points apply the same priority, duet first, then multiple media, then a single clip measured
 * from its stream, and every branch ends in clampSize.
 */
package export.timeline

import android.content.Context
import android.os.Build
import app.editor2.EditPageData
import app.files.DeviceInfo
import app.ids3.MediaConfigUtil
import app.ids3.MediaPathUtil
import app.files.ClipUtils
import com.dalveren.sz.sysalia.SysaLiaSupportLibrary
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageComposeEntity
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageMediaEntity
import com.dalveren.sz.player.bean.MediaDuetEntity
import com.dalveren.sz.solnerix.SolneRixClip
import sdkinfo.BuildInfo
import java.io.File
import java.util.UUID

/**
 * Path, size and description helpers for the export path.
 */
object ExportHelper {

    /**
     * Keys 0 to 4 name audio tracks to split out. The map stays empty when the job's music config
     * does not support splitting.
     */
    fun buildSplitAudioPaths(context: Context, jobId: String, source: EditPageData): Map<Int, String> {
        val map = HashMap<Int, String>()

        if (MediaConfigUtil.getMusicConfig(jobId).isSupportSpliteAudio) {
            if (!source.voiceOverInfo.isNullOrEmpty()) {
                map[3] = buildAudioFilePath(context, jobId, "voice_ac")
            }
            if (source.musicInfo?.isLocalMusic == true) {
                map[2] = buildAudioFilePath(context, jobId, "music_ac")
            }
            // The mix track is requested only when no music is attached.
            if (source.musicInfo == null) {
                map[0] = buildAudioFilePath(context, jobId, "mixAudio")
            }

            // When original sound is kept, a duet gets key 4 and anything else gets key 1, so the
            // two never appear together.
            if (!EditBarConverter.isAudioMuted(source.audioAttr)) {
                if (source.duetEntity == null) {
                    map[1] = buildAudioFilePath(context, jobId, "original_ac")
                } else {
                    map[4] = buildAudioFilePath(context, jobId, "overlay_ac")
                }
            }
        }
        return map
    }

    fun buildAudioFilePath(context: Context, jobId: String, prefix: String): String {
        val prdDir = MediaPathUtil.getPrdDirPath(context, jobId)
        val uuid = UUID.randomUUID().toString()
        // The name is the prefix plus 32 hex characters plus .aac, so two calls with the same
        // prefix still give different paths.
        val fileName = prefix + uuid.replace("-", "") + ".aac"
        return File(prdDir, fileName).path
    }

    fun buildCoverPath(context: Context, jobId: String): String {
        val prdDir = MediaPathUtil.getPrdDirPath(context, jobId)
        val uuid = UUID.randomUUID().toString()
        val fileName = "${uuid.replace("-", "")}_cover.jpg"
        return File(prdDir, fileName).path
    }

    fun buildVideoPath(context: Context, jobId: String): String {
        val prdDir = MediaPathUtil.getPrdDirPath(context, jobId)
        val uuid = UUID.randomUUID().toString()
        val fileName = uuid.replace("-", "") + ".mp4"
        return File(prdDir, fileName).path
    }

    /**
     * Any missing clip or stream field falls back to 0 in the description.
     */
    fun buildDescription(fromSource: String, mediaClip: SolneRixClip?, multiSource: Boolean, targetBitrate: Int): String {
        val width = mediaClip?.mediaStream?.width ?: 0
        val height = mediaClip?.mediaStream?.height ?: 0
        // fps truncated to two decimals
        val fps = (100 * (mediaClip?.mediaStream?.fps ?: 0.0)).toLong() / 100.0
        // Bitrate is divided by 1000 using integer division, and duration is multiplied by 1000
        // and truncated to a whole number.
        val sourceBitrate = (mediaClip?.mediaStream?.videoBitRate ?: 0) / 1000
        val duration = ((mediaClip?.mediaStream?.videoDuration ?: 0.0) * 1000).toLong()
        return (
            "All Rights Reserved, SysaLia-Android-" + fromSource +
                " s:" + DeviceInfo.describe(SysaLiaSupportLibrary.get().getApplicationContext()) +
                ",wh:" + width + "," + height +
                ",sb:" + sourceBitrate +
                ",sf:" + fps +
                ",sd:" + duration +
                ",td:" + targetBitrate +
                ",multi_video:" + multiSource + "\n" +
                Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.HARDWARE +
                " ,Android:" + Build.VERSION.SDK_INT + ",Version:" + BuildInfo.version
            )
    }

    /**
     * Computes the target output (width, height), both even.
     *
     * Priority: duet -> multiple media -> single media
     */
    fun computeOutputSize(jobId: String, entity: SSZEditPageComposeEntity, firstClip: SolneRixClip? = null): IntArray {
        // With no media the result is 0 by 0, returned before the length limit is looked up.
        val dataList = entity.medias
        if (dataList.isEmpty()) return intArrayOf(0, 0)

        val maxLength = MediaConfigUtil.getVideoMaxLength2(jobId)

        return when {
            ExportHelper.hasDuet(entity.mediaDuetEntity) -> {
                // The non-null assertion holds because hasDuet just checked for null.
                sizeForDuet(maxLength, entity.mediaDuetEntity!!)
            }
            ExportHelper.hasMultipleMedia(entity) -> {
                defaultSize(maxLength)
            }
            else -> {
                // A caller can pass an already opened first clip. Otherwise a new clip is opened
                // from the first media path.
                val mediaClip = firstClip ?: SolneRixClip(dataList[0].path, 0)
                sizeFromClip(maxLength, mediaClip)
            }
        }
    }

    /**
     * Follows the same rules as computeOutputSize but reads the media list and duet entity from an
     * EditPageData.
     */
    fun computeOutputSizeFromSource(jobId: String, source: EditPageData, firstClip: SolneRixClip?): IntArray {
        val dataList = source.mediaList
        if (dataList.isEmpty()) return intArrayOf(0, 0)

        val maxLength = MediaConfigUtil.getVideoMaxLength2(jobId)

        return when {
            ExportHelper.hasDuet(source.duetEntity) -> {
                sizeForDuet(maxLength, source.duetEntity!!)
            }
            ExportHelper.isMultiMediaSource(source) -> {
                defaultSize(maxLength)
            }
            else -> {
                val mediaClip = firstClip ?: SolneRixClip(dataList[0].path, 0)
                sizeFromClip(maxLength, mediaClip)
            }
        }
    }

    // region Size calculation

    fun sizeFromClip(maxLength: Int, mediaClip: SolneRixClip): IntArray {
        // The size is first fitted to the display aspect ratio. Width and height are then swapped
        // for a 90 or 270 degree rotation, so the result is in display orientation.
        var size = ClipUtils.fitToAspectRatio(
            mediaClip.mediaStream.width, mediaClip.mediaStream.height,
            mediaClip.mediaStream.displayAspectRatio
        )
        if (mediaClip.mediaStream.rotate == 90 || mediaClip.mediaStream.rotate == 270) {
            val temp = size[0]; size[0] = size[1]; size[1] = temp
        }
        return clampSize(size, maxLength)
    }

    /**
     * Changes the given array and returns that same array.
     */
    fun clampSize(size: IntArray, maxLength: Int): IntArray {
        // Once either side reaches maxLength, the longer side is set to maxLength and the other is
        // scaled to match. For 1080 by 1920 with a limit of 1280, the result is 720 by 1280.
        if (size[0] >= maxLength || size[1] >= maxLength) {
            if (size[1] > size[0]) {
                size[0] = (size[0] / size[1].toFloat() * maxLength).toInt(); size[1] = maxLength
            } else {
                size[1] = (size[1] / size[0].toFloat() * maxLength).toInt(); size[0] = maxLength
            }
        }
        // Odd sides are reduced by one, so 721 becomes 720, because the output sizes are kept
        // even.
        if ((size[0] and 1) > 0) size[0] -= 1
        if ((size[1] and 1) > 0) size[1] -= 1
        return size
    }

    fun sizeForDuet(maxLength: Int, duetEntity: MediaDuetEntity): IntArray {
        // A fixed 720 by 1280 portrait base is used, limited by the job's maximum length.
        return clampSize(intArrayOf(720, 1280), maxLength)
    }

    fun defaultSize(maxLength: Int): IntArray {
        return clampSize(intArrayOf(720, 1280), maxLength)
    }

    // endregion

    // region Entity helpers

    fun hasDuet(duetEntity: MediaDuetEntity?): Boolean = duetEntity != null

    fun hasMultipleMedia(source: SSZEditPageComposeEntity): Boolean = isMultiMedia(source.medias)

    /**
     * An empty list also counts as multiple media.
     */
    fun isMultiMedia(dataList: List<SSZEditPageMediaEntity>): Boolean = dataList.isEmpty() || dataList.size > 1

    fun isMultiMediaSource(source: EditPageData): Boolean = isMultiMedia(source.mediaList)

    // endregion
}
