/*
 * Builds JSON payloads that describe a finished compression job and sends them as tracking events
 * through SSZSelteTixHelper's singleton. Each build helper turns one part of the job into a
 * JsonArray: template files, an edit entity's magic effect, music, stickers, input metadata, or
 * the encoder's output StreamInfo2. reportEditCompress and reportTemplateCompress assemble these
 * arrays into a detail event and also call reportVideoCompress. As a result, each of them sends a
 * flat video summary event followed by the detail event. CompressStats carries the timing, source
 * and success values that all reports share, and it decides the video result code.
 */
package app.compress;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.config.SSZMediaGeneralConfig;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.template.SSZMediaTemplateFile;
import com.dalveren.sz.sysalia.ui.uti.SSZSelteTixHelper;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaMetaParams;
import com.dalveren.sz.sysalia.ui.view.edit.sticker.StickerCompressEntity;

import app.image3.Dimensions;
import app.log3.MediaLog;
import app.media.MediaUtils;
import aac.AudioTrackSelector;
import stream.StreamInfo2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public class CompressTrack {
    /**
     * Joins Build.SUPPORTED_ABIS in order with commas, so {arm64-v8a, armeabi-v7a} gives
     * "arm64-v8a,armeabi-v7a". A null or empty array gives an empty string.
     */
    public static String getCpuArch() {
        String[] cpuAbis = Build.SUPPORTED_ABIS;
        StringBuilder cpuAbiStringBuilder = new StringBuilder();
        if (cpuAbis != null && cpuAbis.length > 0) {
            for (int i = 0; i < cpuAbis.length; i++) {
                cpuAbiStringBuilder.append(cpuAbis[i]);
                if (i != cpuAbis.length - 1) {
                    cpuAbiStringBuilder.append(",");
                }
            }
        }
        return cpuAbiStringBuilder.toString();
    }

    /**
     * Makes one object per template file, with position equal to its list index. Only video files
     * get clip and stream fields, and those are read from the file at its path. Each video item
     * therefore costs both a media read and an audio read of that file.
     */
    public static JsonArray buildTemplateFilesJson(@NonNull List<SSZMediaTemplateFile> templateFiles) {
        JsonArray jsonArray = new JsonArray();
        for (int j = 0; j < templateFiles.size(); j++) {
            SSZMediaTemplateFile templateFile = templateFiles.get(j);
            JsonObject itemJsonObject = new JsonObject();

            String mediaType = "image";
            // A picture type that is empty, or that doesn't start with "image", counts as video,
            // so an unrecognised type is reported as video.
            if (TextUtils.isEmpty(templateFile.getPictureType()) || !templateFile.getPictureType().startsWith("image")) {
                mediaType = "video";
            }
            itemJsonObject.addProperty("position", j);
            itemJsonObject.addProperty("media_type", mediaType);
            if ("video".equals(mediaType)) {
                itemJsonObject.addProperty("start_clip_time", templateFile.getClipStartTime());
                // The end is start plus play time, so a clip start of 1000 and a play time of 3000
                // give 4000.
                itemJsonObject.addProperty("end_clip_time", templateFile.getClipStartTime() + templateFile.getPlayTime());

                MediaUtils.MediaInfo  videoInfo = MediaUtils.readMediaInfo(templateFile.getPath());
                itemJsonObject.addProperty("in_video_duration", videoInfo.durationMs);
                itemJsonObject.addProperty("in_video_fps", videoInfo.frameRate);
                // Scaled by 1024, so a read bitrate of 2000 is sent as 2048000. buildMediaMetaJson
                // applies the same scaling to its input bitrate.
                itemJsonObject.addProperty("in_video_bitrate", videoInfo.bitrate * 1024);
                itemJsonObject.addProperty("media_w", videoInfo.width);
                itemJsonObject.addProperty("media_h", videoInfo.height);
                // The first and second values of the returned Dimensions are sent as the audio
                // bitrate and the channel count.
                Dimensions audioInfo = AudioTrackSelector.readAudioInfo(templateFile.getPath());
                itemJsonObject.addProperty("in_audio_bitrate", audioInfo.getFirst());
                itemJsonObject.addProperty("in_audio_channel", audioInfo.getSecond());
            }
            jsonArray.add(itemJsonObject);
        }
        return jsonArray;
    }

    /**
     * Yields an empty array when there is no magic effect, or else one object holding the effect's
     * UUID.
     */
    public static JsonArray buildMagicJson(@NonNull MediaEditBottomBarEntity entity) {
        JsonArray jsonArray = new JsonArray();
        if (null != entity.getMagicEffectEntity()) {
            JsonObject magics = new JsonObject();
            magics.addProperty("magic_id", entity.getMagicEffectEntity().getUuid());
            jsonArray.add(magics);
        }
        return jsonArray;
    }

    /**
     * The object is added only when the entity has music, so no music gives an empty array rather
     * than an array holding an empty object. end_clip_time is trim start plus trim length, so a
     * start of 500 and a length of 2000 give 2500.
     */
    public static JsonArray buildMusicJson(@NonNull MediaEditBottomBarEntity entity) {
        JsonArray jsonArray = new JsonArray();
        JsonObject musics = new JsonObject();
        if (null != entity.getMusicInfo()) {
            MusicInfo musicInfo = entity.getMusicInfo();
            musics.addProperty("music_id", musicInfo.musicId);
            musics.addProperty("music_name", musicInfo.title);
            musics.addProperty("music_duration", musicInfo.durationMs);
            musics.addProperty("start_clip_time", musicInfo.getTrimStartTime());
            musics.addProperty("end_clip_time", musicInfo.getTrimStartTime() + musicInfo.getTrimTime());

            jsonArray.add(musics);
        }
        return jsonArray;
    }

    /**
     * Adds a video entry when streamInfo2 is present and, after it, an audio entry when
     * stats.hasAudio is also set, so the array holds zero, one or two objects. stats is read even
     * when streamInfo2 is null, so stats must never be null here.
     */
    public static JsonArray buildOutputMediaJson(MediaEditBottomBarEntity entity, StreamInfo2 streamInfo2, CompressStats stats) {
        JsonArray jsonArray = new JsonArray();
        if (streamInfo2 != null) {
            JsonObject outputVideo = new JsonObject();
            outputVideo.addProperty("media_type", "video");
            outputVideo.addProperty("result_code", streamInfo2.getResultCode());
            outputVideo.addProperty("result_sub_code", streamInfo2.getResultSubCode());
            // Here compress_duration is the video part's time, not the overall compressDuration
            // that the summary event in reportVideoCompress sends.
            outputVideo.addProperty("compress_duration", stats.videoDuration);
            outputVideo.addProperty("out_video_duration", streamInfo2.getOutVideoDuration());
            outputVideo.addProperty("out_video_w", streamInfo2.getOutVideoWidth());
            outputVideo.addProperty("out_video_h", streamInfo2.getOutVideoHeight());
            outputVideo.addProperty("out_video_fps", streamInfo2.getOutVideoFps());
            outputVideo.addProperty("out_video_bitrate", streamInfo2.getOutVideoBitrate());
            outputVideo.addProperty("video_encode_datatype", streamInfo2.getVideoEncodeDataType());
            outputVideo.addProperty("video_decode_type", streamInfo2.getVideoDecodeType());
            outputVideo.addProperty("video_encode_type", streamInfo2.getVideoEncodeType());
            outputVideo.addProperty("is_switch_encode", streamInfo2.isSwitchEncode());
            outputVideo.addProperty("audio_sample_rate", streamInfo2.getAudioSampleRate());
            outputVideo.addProperty("audio_bitrate", streamInfo2.getAudioBitrate());
            outputVideo.addProperty("audio_channel", streamInfo2.getAudioChannel());
            jsonArray.add(outputVideo);
        }
        if (stats.hasAudio && streamInfo2 != null) {
            JsonObject outputMusic = new JsonObject();
            outputMusic.addProperty("media_type", "audio");
            outputMusic.addProperty("compress_duration", stats.audioDuration);
            // The audio entry takes no result code from the stream. It reports 0 on success and
            // 3001 otherwise, the same code resolveResultCode uses when audio fails.
            outputMusic.addProperty("result_code", stats.success ? 0 : 3001);
            outputMusic.addProperty("audio_sample_rate", streamInfo2.getAudioSampleRate());
            outputMusic.addProperty("audio_bitrate", streamInfo2.getAudioBitrate());
            outputMusic.addProperty("audio_channel", streamInfo2.getAudioChannel());
            jsonArray.add(outputMusic);
        }
        return jsonArray;
    }

    /**
     * Describes the single edited input at position 0. The type defaults to video and becomes
     * image only for a picture type that starts with "image". Without MediaMetaParams the array
     * stays empty, even though the type was already computed.
     */
    public static JsonArray buildMediaMetaJson(@NonNull MediaEditBottomBarEntity entity) {
        JsonArray jsonArray = new JsonArray();
        JsonObject itemJsonObject = new JsonObject();
        String mediaType = "video";
        if (!TextUtils.isEmpty(entity.getPictureType()) && entity.getPictureType().startsWith("image")) {
            mediaType = "image";
        }
        itemJsonObject.addProperty("media_type", mediaType);
        if (null != entity.getMediaMetaParams()) {
            MediaMetaParams mediaMetaParams = entity.getMediaMetaParams();
            itemJsonObject.addProperty("position", 0);
            itemJsonObject.addProperty("media_w", mediaMetaParams.getMediaWidth());
            itemJsonObject.addProperty("media_h", mediaMetaParams.getMediaHeight());
            itemJsonObject.addProperty("in_video_duration", mediaMetaParams.getVideoDuration());
            itemJsonObject.addProperty("start_clip_time", mediaMetaParams.getStartClipTime());
            itemJsonObject.addProperty("end_clip_time", mediaMetaParams.getEndClipTime());
            itemJsonObject.addProperty("in_video_fps", mediaMetaParams.getVideoFps());
            itemJsonObject.addProperty("in_video_bitrate", mediaMetaParams.getVideoBitrate() * 1024);
            itemJsonObject.addProperty("is_user_ffmpeg", mediaMetaParams.isUserFfmpeg());
            itemJsonObject.addProperty("in_audio_bitrate", mediaMetaParams.getAudioBitrate());
            itemJsonObject.addProperty("in_audio_channel", mediaMetaParams.getAudioChannel());
            jsonArray.add(itemJsonObject);
        }
        return jsonArray;
    }

    /**
     * Makes one object per sticker in list order, and no render entity gives an empty array. When
     * a render entity exists, its sticker list must not be null, since its size is read directly.
     */
    public static JsonArray buildStickersJson(@NonNull MediaEditBottomBarEntity entity) {
        JsonArray jsonArray = new JsonArray();
        if (entity.getMediaRenderEntity() != null) {
            if (entity.getMediaRenderEntity().getStickerCompressEntityList().size() > 0) {
                for (StickerCompressEntity stickerEntity : entity.getMediaRenderEntity().getStickerCompressEntityList()) {
                    JsonObject stickers = new JsonObject();
                    String stickerType = "image";
                    // Text takes precedence over GIF: a sticker with text is "text" even if it is
                    // a GIF, and only a sticker with neither is "image".
                    if (!TextUtils.isEmpty(stickerEntity.getText())) {
                        stickerType = "text";
                    } else if (stickerEntity.isGif()) {
                        stickerType = "gif";
                    }
                    stickers.addProperty("sticker_type", stickerType);
                    stickers.addProperty("sticker_id", stickerEntity.getStickerId());
                    // Counts the UTF-16 chars of the text, so "Hi!" gives 3, and a sticker without
                    // text gives 0.
                    stickers.addProperty("text_size", TextUtils.isEmpty(stickerEntity.getText()) ? 0 : stickerEntity.getText().length());
                    jsonArray.add(stickers);
                }
            }
        }
        return jsonArray;
    }

    /**
     * Sends the flat per-job video event, and sends nothing when streamInfo2 is null. stats is
     * dereferenced without a check, so it must be non-null. business_id is left out when config is
     * null.
     */
    public static void reportVideoCompress(String compressJobId, SSZMediaGeneralConfig config, StreamInfo2 streamInfo2, CompressStats stats) {
        if (streamInfo2 == null) {
            return;
        }
        JsonObject dataJson = new JsonObject();
        if (config != null) {
            dataJson.addProperty("business_id", config.getBusinessId());
        }
        dataJson.addProperty("job_id", compressJobId);
        dataJson.addProperty("sdk_version", "1.16.24.driver");
        dataJson.addProperty("cpu_arch", getCpuArch());
        dataJson.addProperty("source", stats.source);
        dataJson.addProperty("start_time", stats.startTime);
        dataJson.addProperty("media_type", "video");
        // Goes through resolveResultCode, so a stream that succeeded can still report 3001 when
        // audio failed. result_sub_code stays the stream's own value.
        dataJson.addProperty("result_code", stats.resolveResultCode(streamInfo2));
        dataJson.addProperty("result_sub_code", streamInfo2.getResultSubCode());
        dataJson.addProperty("compress_duration", stats.compressDuration);
        dataJson.addProperty("out_video_duration", streamInfo2.getOutVideoDuration());
        dataJson.addProperty("out_video_w", streamInfo2.getOutVideoWidth());
        dataJson.addProperty("out_video_h", streamInfo2.getOutVideoHeight());
        dataJson.addProperty("out_video_fps", streamInfo2.getOutVideoFps());
        dataJson.addProperty("out_video_bitrate", streamInfo2.getOutVideoBitrate());
        dataJson.addProperty("video_encode_datatype", streamInfo2.getVideoEncodeDataType());
        dataJson.addProperty("video_decode_type", streamInfo2.getVideoDecodeType());
        dataJson.addProperty("video_encode_type", streamInfo2.getVideoEncodeType());
        dataJson.addProperty("is_switch_encode", streamInfo2.isSwitchEncode());
        dataJson.addProperty("audio_sample_rate", streamInfo2.getAudioSampleRate());
        dataJson.addProperty("audio_bitrate", streamInfo2.getAudioBitrate());
        dataJson.addProperty("audio_channel", streamInfo2.getAudioChannel());

        dataJson.addProperty("input_type", 0);
        dataJson.addProperty("is_cross_platform", 0);
        MediaLog.logDebug("SSZMediaCompressTrack", " SSZMediaCompressTrack 10050 dataJson=" + dataJson.toString());
        // The event wraps this JSON together with the helper's video report map.
        GeneralEventCreator event = new GeneralEventCreator(dataJson, SSZSelteTixHelper.getInstance().getVideoReportMap());
        SSZSelteTixHelper.getInstance().reportEvent(event);
    }

    public static void reportEditCompress(String compressJobId, SSZMediaGeneralConfig config, MediaEditBottomBarEntity bottomBarEntity, StreamInfo2 streamInfo2, CompressStats stats) {
        // If any required input is missing, both events are skipped, including the video summary.
        if (TextUtils.isEmpty(compressJobId) || bottomBarEntity == null || streamInfo2 == null || stats == null) {
            return;
        }
        JsonArray magics = buildMagicJson(bottomBarEntity);
        JsonArray stickers = buildStickersJson(bottomBarEntity);
        JsonArray musics = buildMusicJson(bottomBarEntity);
        JsonArray inputMedias = buildMediaMetaJson(bottomBarEntity);
        JsonArray outputMedias = buildOutputMediaJson(bottomBarEntity, streamInfo2, stats);

        JsonObject dataJson = new JsonObject();
        if (config != null) {
            dataJson.addProperty("business_id", config.getBusinessId());
        }
        dataJson.addProperty("job_id", compressJobId);
        dataJson.addProperty("sdk_version", "1.16.24.driver");
        dataJson.addProperty("cpu_arch", getCpuArch());
        dataJson.addProperty("source", stats.source);
        dataJson.addProperty("start_time", stats.startTime);
        dataJson.addProperty("input_type", 0);
        dataJson.addProperty("is_cross_platform", 0);
        dataJson.add("magics", magics);
        dataJson.add("stickers", stickers);
        dataJson.add("musics", musics);
        dataJson.add("input_medias", inputMedias);
        dataJson.add("outout_medias", outputMedias);

        // The summary is sent before the detail event, so every call that passes the guard yields
        // two events in this order.
        reportVideoCompress(compressJobId, config, streamInfo2, stats);

        MediaLog.logDebug("SSZMediaCompressTrack", " SSZMediaCompressTrack 10051 dataJson=" + dataJson.toString());
        MediaDetailEventCreator event = new MediaDetailEventCreator(dataJson, SSZSelteTixHelper.getInstance().getVideoReportMap());
        SSZSelteTixHelper.getInstance().reportEvent(event);
    }

    /**
     * Follows the same flow as reportEditCompress, but the input media come from the template
     * files and templateId is added. input_type and is_cross_platform are not set in this event.
     */
    public static void reportTemplateCompress(String compressJobId, SSZMediaGeneralConfig config, List<SSZMediaTemplateFile> templateFiles, StreamInfo2 streamInfo2, CompressStats stats, String templateId) {
        if (TextUtils.isEmpty(compressJobId) || templateFiles == null || streamInfo2 == null || stats == null) {
            return;
        }
        JsonArray inputMedias = buildTemplateFilesJson(templateFiles);
        // A template job has no edit entity, so null is passed in its place.
        JsonArray outputMedias = buildOutputMediaJson(null, streamInfo2, stats);

        JsonObject dataJson = new JsonObject();
        if (config != null) {
            dataJson.addProperty("business_id", config.getBusinessId());
        }
        dataJson.addProperty("job_id", compressJobId);
        dataJson.addProperty("sdk_version", "1.16.24.driver");
        dataJson.addProperty("cpu_arch", getCpuArch());
        dataJson.addProperty("source", stats.source);
        dataJson.addProperty("start_time", stats.startTime);
        dataJson.addProperty("template_id", templateId);
        dataJson.add("input_medias", inputMedias);
        dataJson.add("outout_medias", outputMedias);

        reportVideoCompress(compressJobId, config, streamInfo2, stats);

        MediaLog.logDebug("SSZMediaCompressTrack", " SSZMediaCompressTrack 10051 dataJson=" + dataJson.toString());
        MediaDetailEventCreator event = new MediaDetailEventCreator(dataJson, SSZSelteTixHelper.getInstance().getVideoReportMap());
        SSZSelteTixHelper.getInstance().reportEvent(event);
    }
    /**
     * hasAudio is not set by the constructor and starts false. A caller must set it before
     * reporting for the audio output entry and the 3001 override to take effect.
     */
    public static class CompressStats {
        public CompressStats(long compressDuration, long videoDuration, long audioDuration, long startTime, String source, boolean success) {
            this.compressDuration = compressDuration;
            this.videoDuration = videoDuration;
            this.audioDuration = audioDuration;
            this.startTime = startTime;
            this.source = source;
            this.success = success;
        }
        public long compressDuration;
        public long videoDuration;
        public long audioDuration;
        public long startTime;
        public String source;
        public boolean success;
        public boolean hasAudio;
        // A successful video result still reports 3001 when the audio part failed.
        public int resolveResultCode(StreamInfo2 streamInfo2) {
            // For example, code 0 with hasAudio true and success false gives 3001. Code 0 with
            // success true, or any nonzero code, is returned unchanged.
            if(streamInfo2.getResultCode() == 0 && hasAudio && !success) {
                return 3001;
            } else {
                return streamInfo2.getResultCode();
            }
        }
    }
}
