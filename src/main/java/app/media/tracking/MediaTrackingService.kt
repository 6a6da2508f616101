package app.media.tracking

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * The media tracking service of the export results: each report is the Tracker event of the
 * same change, sent through the tracker that MediaTracker hands out.
 */
class MediaTrackingService(private val tracker: Tracker) {

    fun reportMagic(magicJobId: String, fromMediaType: String, magicId: String, fromAction: String, fromIndex: Int) =
        tracker.trackMagicChangedAction(magicJobId, fromMediaType, magicId, fromAction, fromIndex)

    fun reportVoiceover(
        xsJobId: String, actionType: String, duration: Int, position: Int,
        voiceOverList: JsonArray, isVideoSound: Boolean
    ) = tracker.trackVoiceoverChanged(xsJobId, actionType, duration, position, voiceOverList, isVideoSound)

    /**
     * title carries the music file's MD5.
     */
    fun reportMusic(
        xsJobId: String, fromMediaType: String, musicId: String, musicName: String, duration: Int,
        fromAction: String, operationDetail: JsonObject?, title: String, position: Int,
        isChangeVideoAudio: Boolean, videoAudioVolume: Int, isChangeBgmVolume: Boolean, audioVolume: Int,
        fromStartTime: Int, fromEndTime: Int
    ) = tracker.trackMusicChanged(
        xsJobId, fromMediaType, musicId, musicName, duration, fromAction, operationDetail, title, position,
        isChangeVideoAudio, videoAudioVolume, isChangeBgmVolume, audioVolume, fromStartTime, fromEndTime
    )

    fun reportSticker(jobId: String, stickerInfo: JsonObject, mediaType: String, actionType: String, index: Int) =
        tracker.trackStickerChangedAction(jobId, stickerInfo, mediaType, actionType, index)

    fun reportTextSticker(jobId: String, textInfo: JsonObject, mediaType: String, actionType: String, index: Int) =
        tracker.trackTextChangedAction(jobId, textInfo, mediaType, actionType, index)

    fun reportSaveLocal(jobId: String, processConfig: String, processMedia: JsonArray) =
        tracker.trackProcessSuccessAction(jobId, processConfig, processMedia)

    fun reportExportCount(jobId: String, actionType: String, count: Int, duration: Int, index: Int) =
        tracker.trackTrimChangedAction(jobId, actionType, count, duration, index)
}
