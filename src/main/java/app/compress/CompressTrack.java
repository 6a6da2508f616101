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
import transcoder.StreamInfo2;
import xc.e_2;
import xc.k;

import java.util.List;

public class CompressTrack {
    /**
     * Joins the device ABIs in the platform's preference order with commas, for example
     * "arm64-v8a,armeabi-v7a". Returns an empty string when there are none.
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
     * Adds one entry per template file, and position is the list index. A file whose picture type
     * is empty or does not start with "image" counts as video.
     */
    public static e_2 buildTemplateFilesJson(@NonNull List<SSZMediaTemplateFile> templateFiles) {
        e_2 jsonArray = new e_2();
        for (int j = 0; j < templateFiles.size(); j++) {
            SSZMediaTemplateFile templateFile = templateFiles.get(j);
            k itemJsonObject = new k();

            String mediaType = "image";
            if (TextUtils.isEmpty(templateFile.getPictureType()) || !templateFile.getPictureType().startsWith("image")) {
                mediaType = "video";
            }
            itemJsonObject.r("position", j);
            itemJsonObject.s("media_type", mediaType);
            if ("video".equals(mediaType)) {
                itemJsonObject.r("start_clip_time", templateFile.getClipStartTime());
                // The end is the start plus the play time. For example, start 2000 and play 3000
                // give 5000.
                itemJsonObject.r("end_clip_time", templateFile.getClipStartTime() + templateFile.getPlayTime());

                // The file at each video item's path is read here, once for video info and once
                // for audio info below.
                MediaUtils.MediaInfo  videoInfo = MediaUtils.readMediaInfo(templateFile.getPath());
                itemJsonObject.r("in_video_duration", videoInfo.durationMs);
                itemJsonObject.r("in_video_fps", videoInfo.frameRate);
                // The bitrate is scaled by 1024 before it is reported, so 800 becomes 819200.
                // buildMediaMetaJson applies the same factor, but audio bitrates are sent
                // unscaled.
                itemJsonObject.r("in_video_bitrate", videoInfo.bitrate * 1024);
                itemJsonObject.r("media_w", videoInfo.width);
                itemJsonObject.r("media_h", videoInfo.height);
                Dimensions audioInfo = AudioTrackSelector.readAudioInfo(templateFile.getPath());
                // The first value of the pair goes out as the audio bitrate and the second as the
                // channel count.
                itemJsonObject.r("in_audio_bitrate", audioInfo.getFirst());
                itemJsonObject.r("in_audio_channel", audioInfo.getSecond());
            }
            jsonArray.r(itemJsonObject);
        }
        return jsonArray;
    }

    /**
     * Empty when there is no magic effect, otherwise exactly one entry.
     */
    public static e_2 buildMagicJson(@NonNull MediaEditBottomBarEntity entity) {
        e_2 jsonArray = new e_2();
        if (null != entity.getMagicEffectEntity()) {
            k magics = new k();
            magics.s("magic_id", entity.getMagicEffectEntity().getUuid());
            jsonArray.r(magics);
        }
        return jsonArray;
    }

    /**
     * Empty when there is no music, otherwise exactly one entry.
     */
    public static e_2 buildMusicJson(@NonNull MediaEditBottomBarEntity entity) {
        e_2 jsonArray = new e_2();
        k musics = new k();
        if (null != entity.getMusicInfo()) {
            MusicInfo musicInfo = entity.getMusicInfo();
            musics.s("music_id", musicInfo.musicId);
            musics.s("music_name", musicInfo.title);
            musics.r("music_duration", musicInfo.durationMs);
            musics.r("start_clip_time", musicInfo.getTrimStartTime());
            musics.r("end_clip_time", musicInfo.getTrimStartTime() + musicInfo.getTrimTime());

            jsonArray.r(musics);
        }
        return jsonArray;
    }

    /**
     * stats must not be null, because hasAudio is read even when streamInfo2 is null. The video
     * entry needs only streamInfo2, while the audio entry also needs stats.hasAudio.
     */
    public static e_2 buildOutputMediaJson(MediaEditBottomBarEntity entity, StreamInfo2 streamInfo2, CompressStats stats) {
        e_2 jsonArray = new e_2();
        if (streamInfo2 != null) {
            k outputVideo = new k();
            outputVideo.s("media_type", "video");
            outputVideo.r("result_code", streamInfo2.getResultCode());
            outputVideo.r("result_sub_code", streamInfo2.getResultSubCode());
            // The video entry carries videoDuration and the audio entry audioDuration. The
            // top-level report uses compressDuration.
            outputVideo.r("compress_duration", stats.videoDuration);
            outputVideo.r("out_video_duration", streamInfo2.getOutVideoDuration());
            outputVideo.r("out_video_w", streamInfo2.getOutVideoWidth());
            outputVideo.r("out_video_h", streamInfo2.getOutVideoHeight());
            outputVideo.r("out_video_fps", streamInfo2.getOutVideoFps());
            outputVideo.r("out_video_bitrate", streamInfo2.getOutVideoBitrate());
            outputVideo.s("video_encode_datatype", streamInfo2.getVideoEncodeDataType());
            outputVideo.s("video_decode_type", streamInfo2.getVideoDecodeType());
            outputVideo.s("video_encode_type", streamInfo2.getVideoEncodeType());
            outputVideo.p("is_switch_encode", streamInfo2.isSwitchEncode());
            outputVideo.r("audio_sample_rate", streamInfo2.getAudioSampleRate());
            outputVideo.r("audio_bitrate", streamInfo2.getAudioBitrate());
            outputVideo.r("audio_channel", streamInfo2.getAudioChannel());
            jsonArray.r(outputVideo);
        }
        if (stats.hasAudio && streamInfo2 != null) {
            k outputMusic = new k();
            outputMusic.s("media_type", "audio");
            outputMusic.r("compress_duration", stats.audioDuration);
            // The audio result comes from stats.success alone, using the same 3001 that
            // resolveResultCode returns.
            outputMusic.r("result_code", stats.success ? 0 : 3001);
            outputMusic.r("audio_sample_rate", streamInfo2.getAudioSampleRate());
            outputMusic.r("audio_bitrate", streamInfo2.getAudioBitrate());
            outputMusic.r("audio_channel", streamInfo2.getAudioChannel());
            jsonArray.r(outputMusic);
        }
        return jsonArray;
    }

    /**
     * The media type defaults to video unless the picture type starts with "image". Without meta
     * params the result is empty even though media_type was set. Position is always 0 because
     * there is a single input.
     */
    public static e_2 buildMediaMetaJson(@NonNull MediaEditBottomBarEntity entity) {
        e_2 jsonArray = new e_2();
        k itemJsonObject = new k();
        String mediaType = "video";
        if (!TextUtils.isEmpty(entity.getPictureType()) && entity.getPictureType().startsWith("image")) {
            mediaType = "image";
        }
        itemJsonObject.s("media_type", mediaType);
        if (null != entity.getMediaMetaParams()) {
            MediaMetaParams mediaMetaParams = entity.getMediaMetaParams();
            itemJsonObject.r("position", 0);
            itemJsonObject.r("media_w", mediaMetaParams.getMediaWidth());
            itemJsonObject.r("media_h", mediaMetaParams.getMediaHeight());
            itemJsonObject.r("in_video_duration", mediaMetaParams.getVideoDuration());
            itemJsonObject.r("start_clip_time", mediaMetaParams.getStartClipTime());
            itemJsonObject.r("end_clip_time", mediaMetaParams.getEndClipTime());
            itemJsonObject.r("in_video_fps", mediaMetaParams.getVideoFps());
            itemJsonObject.r("in_video_bitrate", mediaMetaParams.getVideoBitrate() * 1024);
            itemJsonObject.p("is_user_ffmpeg", mediaMetaParams.isUserFfmpeg());
            itemJsonObject.r("in_audio_bitrate", mediaMetaParams.getAudioBitrate());
            itemJsonObject.r("in_audio_channel", mediaMetaParams.getAudioChannel());
            jsonArray.r(itemJsonObject);
        }
        return jsonArray;
    }

    public static e_2 buildStickersJson(@NonNull MediaEditBottomBarEntity entity) {
        e_2 jsonArray = new e_2();
        if (entity.getMediaRenderEntity() != null) {
            // When a render entity is present, its sticker list is dereferenced and must not be
            // null.
            if (entity.getMediaRenderEntity().getStickerCompressEntityList().size() > 0) {
                for (StickerCompressEntity stickerEntity : entity.getMediaRenderEntity().getStickerCompressEntityList()) {
                    k stickers = new k();
                    // Non-empty text takes priority and gives "text", then the gif flag gives
                    // "gif", otherwise "image".
                    String stickerType = "image";
                    if (!TextUtils.isEmpty(stickerEntity.getText())) {
                        stickerType = "text";
                    } else if (stickerEntity.isGif()) {
                        stickerType = "gif";
                    }
                    stickers.s("sticker_type", stickerType);
                    stickers.s("sticker_id", stickerEntity.getStickerId());
                    // Counts characters of the text, so "Hi!" gives 3. Non-text stickers give 0.
                    stickers.r("text_size", TextUtils.isEmpty(stickerEntity.getText()) ? 0 : stickerEntity.getText().length());
                    jsonArray.r(stickers);
                }
            }
        }
        return jsonArray;
    }

    /**
     * Sends nothing when streamInfo2 is null, and otherwise requires non-null stats. business_id
     * is left out when config is null.
     */
    public static void reportVideoCompress(String compressJobId, SSZMediaGeneralConfig config, StreamInfo2 streamInfo2, CompressStats stats) {
        if (streamInfo2 == null) {
            return;
        }
        k dataJson = new k();
        if (config != null) {
            dataJson.s("business_id", config.getBusinessId());
        }
        dataJson.s("job_id", compressJobId);
        dataJson.s("sdk_version", "1.16.24.driver");
        dataJson.s("cpu_arch", getCpuArch());
        dataJson.s("source", stats.source);
        dataJson.r("start_time", stats.startTime);
        dataJson.s("media_type", "video");
        // Uses resolveResultCode, unlike the video entry in buildOutputMediaJson, which sends the
        // raw code.
        dataJson.r("result_code", stats.resolveResultCode(streamInfo2));
        dataJson.r("result_sub_code", streamInfo2.getResultSubCode());
        dataJson.r("compress_duration", stats.compressDuration);
        dataJson.r("out_video_duration", streamInfo2.getOutVideoDuration());
        dataJson.r("out_video_w", streamInfo2.getOutVideoWidth());
        dataJson.r("out_video_h", streamInfo2.getOutVideoHeight());
        dataJson.r("out_video_fps", streamInfo2.getOutVideoFps());
        dataJson.r("out_video_bitrate", streamInfo2.getOutVideoBitrate());
        dataJson.s("video_encode_datatype", streamInfo2.getVideoEncodeDataType());
        dataJson.s("video_decode_type", streamInfo2.getVideoDecodeType());
        dataJson.s("video_encode_type", streamInfo2.getVideoEncodeType());
        dataJson.p("is_switch_encode", streamInfo2.isSwitchEncode());
        dataJson.r("audio_sample_rate", streamInfo2.getAudioSampleRate());
        dataJson.r("audio_bitrate", streamInfo2.getAudioBitrate());
        dataJson.r("audio_channel", streamInfo2.getAudioChannel());

        // Always 0 in this report.
        dataJson.r("input_type", 0);
        dataJson.r("is_cross_platform", 0);
        MediaLog.logDebug("SSZMediaCompressTrack", " SSZMediaCompressTrack 10050 dataJson=" + dataJson.toString());
        CaptchaResult event = new CaptchaResult(dataJson, SSZSelteTixHelper.getInstance().getVideoReportMap());
        SSZSelteTixHelper.getInstance().reportEvent(event);
    }

    /**
     * Returns silently if the job id is empty or the entity, stream info or stats is null.
     */
    public static void reportEditCompress(String compressJobId, SSZMediaGeneralConfig config, MediaEditBottomBarEntity bottomBarEntity, StreamInfo2 streamInfo2, CompressStats stats) {
        if (TextUtils.isEmpty(compressJobId) || bottomBarEntity == null || streamInfo2 == null || stats == null) {
            return;
        }
        e_2 magics = buildMagicJson(bottomBarEntity);
        e_2 stickers = buildStickersJson(bottomBarEntity);
        e_2 musics = buildMusicJson(bottomBarEntity);
        e_2 inputMedias = buildMediaMetaJson(bottomBarEntity);
        e_2 outputMedias = buildOutputMediaJson(bottomBarEntity, streamInfo2, stats);

        k dataJson = new k();
        if (config != null) {
            dataJson.s("business_id", config.getBusinessId());
        }
        dataJson.s("job_id", compressJobId);
        dataJson.s("sdk_version", "1.16.24.driver");
        dataJson.s("cpu_arch", getCpuArch());
        dataJson.s("source", stats.source);
        dataJson.r("start_time", stats.startTime);
        dataJson.r("input_type", 0);
        dataJson.r("is_cross_platform", 0);
        dataJson.o("magics", magics);
        dataJson.o("stickers", stickers);
        dataJson.o("musics", musics);
        dataJson.o("input_medias", inputMedias);
        dataJson.o("outout_medias", outputMedias);

        // The video event is sent before this event, so each call reports two events in that
        // order.
        reportVideoCompress(compressJobId, config, streamInfo2, stats);

        MediaLog.logDebug("SSZMediaCompressTrack", " SSZMediaCompressTrack 10051 dataJson=" + dataJson.toString());
        ConsentConfig event = new ConsentConfig(dataJson, SSZSelteTixHelper.getInstance().getVideoReportMap());
        SSZSelteTixHelper.getInstance().reportEvent(event);
    }

    /**
     * Unlike the edit report, this omits input_type and is_cross_platform. templateId is passed
     * through as given, even if null.
     */
    public static void reportTemplateCompress(String compressJobId, SSZMediaGeneralConfig config, List<SSZMediaTemplateFile> templateFiles, StreamInfo2 streamInfo2, CompressStats stats, String templateId) {
        if (TextUtils.isEmpty(compressJobId) || templateFiles == null || streamInfo2 == null || stats == null) {
            return;
        }
        e_2 inputMedias = buildTemplateFilesJson(templateFiles);
        e_2 outputMedias = buildOutputMediaJson(null, streamInfo2, stats);

        k dataJson = new k();
        if (config != null) {
            dataJson.s("business_id", config.getBusinessId());
        }
        dataJson.s("job_id", compressJobId);
        dataJson.s("sdk_version", "1.16.24.driver");
        dataJson.s("cpu_arch", getCpuArch());
        dataJson.s("source", stats.source);
        dataJson.r("start_time", stats.startTime);
        dataJson.s("template_id", templateId);
        dataJson.o("input_medias", inputMedias);
        dataJson.o("outout_medias", outputMedias);

        reportVideoCompress(compressJobId, config, streamInfo2, stats);

        MediaLog.logDebug("SSZMediaCompressTrack", " SSZMediaCompressTrack 10051 dataJson=" + dataJson.toString());
        ConsentConfig event = new ConsentConfig(dataJson, SSZSelteTixHelper.getInstance().getVideoReportMap());
        SSZSelteTixHelper.getInstance().reportEvent(event);
    }
    /**
     * Timing and outcome figures for one compress job, as used by the report methods.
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
        /**
         * The constructor does not set this, so it stays false unless a caller sets it. While
         * false, no audio output entry and no 3001 override are produced.
         */
        public boolean hasAudio;
        // A successful video result still reports 3001 when the audio part failed.
        public int resolveResultCode(StreamInfo2 streamInfo2) {
            if(streamInfo2.getResultCode() == 0 && hasAudio && !success) {
                return 3001;
            } else {
                return streamInfo2.getResultCode();
            }
        }
    }
}
