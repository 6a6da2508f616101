/*
 * Prepares an edited clip for compression and finishes its audio afterwards. compressVideo reads
 * the source's size, rotation, duration, bitrate, frame rate and audio info into MediaMetaParams.
 * It builds an ExportTask from the video clip, transition and magic effects, stickers and audio
 * tracks, then picks a target bitrate and even output dimensions. If canPassThroughDirect
 * approves, it starts a PassThroughEngine instead and keeps the built export as the fallback. When
 * the transcode completes, the listener checks the output and either reports straight away or runs
 * runAudioTasks in the background to split music and original audio into the entity's audio track
 * map.
 */
package app.lowres;

import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import com.dalveren.sz.sysalia.SysaLiaSupportLibrary;
import com.dalveren.sz.sysalia.config.SSZMediaGeneralConfig;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.data.SSZMediaAudioTrackModel;
import com.dalveren.sz.sysalia.data.SSZMediaVoiceoverData;
import com.dalveren.sz.sysalia.effects.SSZTransitionEffectData;
import com.dalveren.sz.sysalia.effects.TransitionEffectUtils;
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;
import com.dalveren.sz.sysalia.mediatemplate.SSZMediaTemplateRender;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaMetaParams;
import com.dalveren.sz.sysalia.ui.view.edit.sticker.StickerCompressEntity;
import com.dalveren.sz.videoengine.SSZMediaLibException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;


import app.compress.AudioFileUtils;
import app.compress.CompressTrack;
import app.container.ContainerDetector;
import app.dorrano.XiaomiOppoRules;
import app.export.ExportMediaConfig;
import app.export.ExportTask;
import app.export.PassThroughEngine;
import app.export.TimelineEntry;
import app.featureflags.FeatureFlags;
import app.files.DeviceInfo;
import app.files.IoUtils;
import app.files.PathUtils;
import app.files.PlatformUtils;
import app.files.SwitchUtils;
import app.ids3.MediaConfigUtil;
import app.ids3.MediaPathUtil;
import app.image3.Dimensions;
import app.log3.MediaLog;
import app.media.MediaUtils;
import aac.AudioTrackSelector;
import aac.MediaFileUtils;
import app.render.Transform;
import recording.CompressResult;
import stream.StreamInfo2;
import app.task.TaskExecutor2;
import transcode.TranscodeListener;
import media.cover.CoverRequest;
import media.cover.ThumbnailCallback;

public class VideoProcessHelper {
    private static final String TAG = "MediaVideoProcessHelper";

    // 是否可以直接透传
    public static boolean canPassThroughDirect(String srcPath, MediaEditBottomBarEntity entity, MediaMetaParams params, boolean originVideoWithoutAudio) {
        if (!FeatureFlags.isPassThroughEnabled()) {
            MediaLog.logDebug(TAG, "function is disabled, do not perform transparent transmission");
            return false;
        }
        MediaLog.logDebug(TAG, "canPassThroughDirect: videoPath = " + srcPath);

        int containerType = ContainerDetector.getContainerType(srcPath);
        if (containerType != 0 || !isMp4(srcPath)) {
            MediaLog.logDebug(TAG, "format is not ok, do not perform transparent transmission, containerType = " + containerType);
            return false;
        } else {
            if (params != null && entity != null) {
                MediaLog.logDebug(TAG, "video bitrate = " + params.getVideoBitrate() + " originVideoWithoutAudio = " + originVideoWithoutAudio);
                // Example: a METADATA_KEY_BITRATE of 6,553,600 becomes 6400 in compressVideo and
                // fails here; 4,194,304 becomes 4096 and passes.
                if (params.getVideoBitrate() >= 6200) {
                    MediaLog.logDebug(TAG, "bitrate not ok, do not perform transparent transmission: bitrate = " + params.getVideoBitrate());
                    return false;
                } else {
                    int width = params.getMediaWidth();
                    int height = params.getMediaHeight();
                    MediaLog.logDebug(TAG, "video width = " + width + ", height = " + height);
                    if (width < 2048 && height < 2048) {
                        // compressVideo sets end = start + duration, so a source trimmed at either
                        // end fails one of these two checks.
                        if (params.getStartClipTime() > 0L) {
                            MediaLog.logDebug(TAG, "has startClipTime, do not perform transparent transmission, startClipTime = " + params.getStartClipTime());
                            return false;
                        } else if (params.getEndClipTime() < params.getVideoDuration()) {
                            MediaLog.logDebug(TAG, "has endClipTime, do not perform transparent transmission, endClipTime = " + params.getEndClipTime() + " --- duration = " + params.getVideoDuration());
                            return false;
                        } else if (entity.getTransitionEffectList() != null && entity.getTransitionEffectList().size() > 0) {
                            MediaLog.logDebug(TAG, "has transitionEffectList, do not perform transparent transmission");
                            return false;
                        } else {
                            SSZMediaMagicEffectEntity effectEntity = entity.getMagicEffectEntity();
                            int effectMode;
                            if (effectEntity != null) {
                                effectMode = effectEntity.getMagicMode();
                                if (effectMode == 1 || effectMode == 4) {
                                    MediaLog.logDebug(TAG, "has effect, do not perform transparent transmission: effectMode = " + effectMode);
                                    return false;
                                }
                            }

                            if (entity.getMediaRenderEntity() != null && entity.getMediaRenderEntity().getStickerCompressEntityList().size() > 0) {
                                MediaLog.logDebug(TAG, "has sticker, do not perform transparent transmission");
                                return false;
                            } else {
                                List<SSZMediaVoiceoverData> voiceoverList = entity.getVoiceoverList();
                                if (voiceoverList != null && voiceoverList.size() > 0) {
                                    MediaLog.logDebug(TAG, "has voice over, do not perform transparent transmission");
                                    return false;
                                }
                                // 是否保留原始视频的声音
                                else if (entity.isUseVideoSound() && !entity.isKeepVideoSound()) {
                                    MediaLog.logDebug(TAG, "not keep original sound, do not perform transparent transmission");
                                    return false;
                                } else if (entity.isMute()) {
                                    MediaLog.logDebug(TAG, "sound is disabled, do not perform transparent transmission");
                                    return false;
                                } else {
                                    MusicInfo musicInfo = entity.getMusicInfo();
                                    if (musicInfo != null && musicInfo.musicPath != null) {
                                        MediaLog.logDebug(TAG, "has music info, do not perform transparent transmission: music path = " + musicInfo.musicPath);
                                        return false;
                                    } else {
                                        effectMode = entity.getSolviRioType();
                                        if (effectMode != 0) {
                                            MediaLog.logDebug(TAG, "has voice effect, do not perform transparent transmission, solviRioType = " + effectMode);
                                            return false;
                                        } else if (entity.getStitchAudioEntity() != null && entity.getStitchAudioEntity().getStitchAudio() != null) {
                                            MediaLog.logDebug(TAG, "has stitch, do not perform transparent transmission");
                                            return false;
                                        } else if (entity.getVolume() != 1.0F) {
                                            MediaLog.logDebug(TAG, "the volume is not ok, do not perform transparent transmission: volume = " + entity.getVolume());
                                            return false;
                                        } else if (!TextUtils.isEmpty(srcPath) && AudioTrackSelector.isHevcFile(srcPath)) {
                                            MediaLog.logDebug(TAG, "the encoding format is h265, do not perform transparent transmission: videoPath = " + srcPath);
                                            return false;
                                        } else {
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        MediaLog.logDebug(TAG, "size not ok, do not perform transparent transmission: " + width + "*" + height);
                        return false;
                    }
                }
            } else {
                return false;
            }
        }
    }

    // 判断文件是否为mp4
    public static boolean isMp4(String path) {
        // Judges only by the file name's extension, case-insensitively. "clip.MP4" gives true,
        // while "clip" (no dot) and "clip.mp4.tmp" give false. Any exception while reading the
        // name is logged and also gives false.
        boolean isMp4 = false;
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            File videoFile = new File(path);
            String name = videoFile.getName();
            int indexLastDot = name.lastIndexOf(".");
            if (indexLastDot >= 0) {
                String extensionName = name.substring(indexLastDot + 1);
                MediaLog.logDebug(TAG, "get extension name: extensionName = " + extensionName);
                isMp4 = "mp4".equalsIgnoreCase(extensionName);
            } else {
                MediaLog.logDebug(TAG, "no dot");
            }
        } catch (Throwable throwable) {
            MediaLog.logErrorWithThrowable(TAG, "fail to get file type", throwable);
        }
        return isMp4;
    }

    /**
     * Returns the running ExportTask or PassThroughEngine, or null after reporting -3 to the
     * callback if any setup step throws. A missing or non-numeric metadata value makes parseInt or
     * parseLong throw, which also ends here. The retriever is always closed in finally. The
     * compress path is the file that is probed, and the label becomes the cache directory and is
     * the file checked for breakage on completion.
     */
    public static CompressResult compressVideo(CoverRequest videoSegItem, ThumbnailCallback callback) {
        MediaLog.logDebug("JORDAN", "come into compressVideoWidthEngine");
        MediaMetadataRetriever retriever = null;
        try {
            MediaEditBottomBarEntity entity = videoSegItem.getEntity();
            String lable = videoSegItem.getCompressPath();
            boolean isMute = videoSegItem.getEntity().isMute();
            String outPutFilePath = videoSegItem.getLabel();
            // Limits come from the item's original path, while the probed metadata comes from the
            // compress path.
            int maxQua = MediaConfigUtil.getVideoMaxLength2(videoSegItem.getPath());
            int videoFps = MediaConfigUtil.getVideoFps(videoSegItem.getPath());
            retriever = new MediaMetadataRetriever();
            MediaMetaParams params = new MediaMetaParams();
            retriever.setDataSource(lable);
            String sWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String sHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            int e_width = Integer.parseInt(sWidth);
            int e_height = Integer.parseInt(sHeight);
            // The bitrate cap is looked up by the longer side, so 1080x1920 and 1920x1080 get the
            // same cap.
            int videoBitRateFactor = MediaConfigUtil.getVideoBitrate2(videoSegItem.getPath(), Math.max(e_width, e_height));
            String hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            boolean hasMusic = entity != null && entity.getMusicInfo() != null;
            int musicVolume = 100;
            if (hasMusic) {
                musicVolume = (int) (entity.getMusicVolume() * 100.0F);
            }

            boolean hasVoiceOver = entity != null && entity.getVoiceoverList().size() > 0;
            // 没有声音，不保留(有背景音除外)
            if (TextUtils.isEmpty(hasAudio) || !hasAudio.equals("yes")) {
                hasAudio = "no";
            }
            boolean originVideoWithoutAudio = hasAudio.equals("no");
            // Forces mute only when the source has no audio, there is no audible music and there
            // is no voiceover. Example: no source audio and music at volume 0.5 (50) leaves the
            // entity's own mute flag in charge.
            isMute = originVideoWithoutAudio && (!hasMusic || musicVolume == 0) && !hasVoiceOver ? true : isMute;
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long duration = Long.parseLong(d);
            int sdk_version = Build.VERSION.SDK_INT;
            String sRotation;
            int videoWidth;
            int videoHeight;
            sRotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            int iRotation = Integer.parseInt(sRotation);
            // A 90 or 270 degree rotation swaps the stored sides. Example: stored 1920x1080 with
            // rotation 90 is recorded as 1080x1920.
            if (iRotation == 90 || iRotation == 270) {
                videoWidth = e_height;
                videoHeight = e_width;
            } else {
                videoWidth = e_width;
                videoHeight = e_height;
            }
            params.setMediaWidth(videoWidth);
            params.setMediaHeight(videoHeight);
            String bitRate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            int rate = Integer.parseInt(bitRate);
            // Dividing by 1024 gives the unit that canPassThroughDirect compares with 6200 and
            // that is sent as the export bitrate.
            int videoRate = rate / 1024;
            // Tries the retriever first, then a frame-rate read from the file, then the configured
            // fps. The export uses the lower of the configured and measured values, so 60 measured
            // with 30 configured exports at 30.
            int fRate = MediaUtils.getFrameRate(retriever, duration);
            if (fRate <= 0) {
                fRate = MediaUtils.getVideoFrameRate(lable);
            }
            if (fRate <= 0) {
                fRate = videoFps;
            }
            int frameRate = Math.min(videoFps, fRate);
            Bitmap v = null;
            try {
                // RGB_565 with getFrameAtIndex (API 28+) decodes the first frame more cheaply. A
                // decode failure is ignored, and the metadata size is used instead.
                if (sdk_version >= 28) {
                    android.media.MediaMetadataRetriever.BitmapParams temp = new android.media.MediaMetadataRetriever.BitmapParams();
                    temp.setPreferredConfig(Bitmap.Config.RGB_565);
                    v = retriever.getFrameAtIndex(0, temp);
                } else {
                    v = retriever.getFrameAtTime(0L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            int vWidth = videoWidth;
            int vHeight = videoHeight;
            // The decoded frame's own size wins over the metadata size because it already reflects
            // rotation. The bitmap is recycled right away since only its dimensions are needed.
            if (v != null) {
                vWidth = v.getWidth();
                vHeight = v.getHeight();
                v.recycle();
                v = null;
                if (vWidth <= 0 || vHeight <= 0) {
                    vWidth = videoWidth;
                    vHeight = videoHeight;
                }
            }

            params.setVideoBitrate(videoRate);
            params.setVideoDuration(duration);
            params.setVideoFps(fRate);
            // Scales the frame size so it fits maxQua. The export starts at these dimensions,
            // which may be doubled for stickers and rounded to even later.
            int[] size = PathUtils.scaleSize(vWidth, vHeight, maxQua);
            int resultW = size[0];
            int resultH = size[1];
            Dimensions audioRate = AudioTrackSelector.readAudioInfo(lable);
            params.setAudioBitrate(audioRate.getFirst());
            params.setAudioChannel(audioRate.getSecond());
            long startTime = 0L;
            // Only a valid range with end > start and end > 0 narrows the export. Example: clip
            // 2000 to 7000 gives startTime 2000 and duration 5000; otherwise the whole file from 0
            // is used.
            if (videoSegItem.getStartClipTime() >= 0L && videoSegItem.getEndClipTime() > 0L && videoSegItem.getEndClipTime() > videoSegItem.getStartClipTime()) {
                startTime = videoSegItem.getStartClipTime();
                duration = videoSegItem.getEndClipTime() - videoSegItem.getStartClipTime();
            }

            params.setStartClipTime(startTime);
            params.setEndClipTime(startTime + duration);
            int origBitRate = videoRate;
            long startCompress = System.currentTimeMillis();
            // Holds the stream info and start time between callbacks. All outcomes are reported
            // through the ThumbnailCallback: -1 for failure, -2 for cancel, and 0 when compression
            // (and audio work, if any) finishes.
            TranscodeListener transcodeListener = new TranscodeListener() {
                public StreamInfo2 streamInfo;
                public long startTime;

                @Override
                public void onTranscodeStart(StreamInfo2 info) {
                    streamInfo = info;
                    startTime = System.currentTimeMillis();
                }

                @Override
                public void onTranscodeProgress(int progress) {
                    MediaLog.logDebug("JORDAN", "onTranscodeProgress:" + progress);
                    callback.onProgress(progress);
                }

                @Override
                public void onTranscodeCompleted(long time) {
                    long costTime = System.currentTimeMillis() - startCompress;
                    // A broken output goes through the failure path, so it is reported as -1 with
                    // error code 2015 and never reaches the audio steps.
                    if (!app.media7.MediaUtils.isMediaUnbroken(SysaLiaSupportLibrary.get().getApplicationContext(), outPutFilePath)) {
                        onTranscodeFailed(SSZMediaLibException.createException(null, 2018, "mediaBroken"), 2015);
                        MediaLog.logDebug("JORDAN", "media Broken");
                        return;
                    }

                    // Skips audio splitting when there is neither an original audio path nor
                    // music, or when the job's music config does not support splitting. Otherwise
                    // runAudioTasks calls the callback with 0 only after its background audio work
                    // is done.
                    if ((TextUtils.isEmpty(entity.getOriginalVideoAudioPath()) && entity.getMusicInfo() == null) || !MediaConfigUtil.getMusicConfig(entity.getJobId()).isSupportSpliteAudio()) {
                        SSZMediaGeneralConfig generalConfig = MediaConfigUtil.getGeneralConfig(entity.getJobId());
                        callback.onError(0);
                        CompressTrack.CompressStats stats = new CompressTrack.CompressStats(costTime, costTime, 0L, startCompress, "editpage", false);
                        stats.hasAudio = false;
                        CompressTrack.reportEditCompress(entity.getJobId(), generalConfig, entity, this.streamInfo, stats);
                    } else {
                        processAudioTracks(entity, outPutFilePath, this.streamInfo, costTime, startCompress, callback);
                    }
                    MediaLog.logDebug("JORDAN", "VideoProcessor cost:" + (System.currentTimeMillis() - this.startTime));
                }

                @Override
                public void onTranscodeCanceled(int reason) {
                    callback.onError(-2);
                    MediaLog.logDebug("JORDAN", "onTranscodeCanceled");
                }

                @Override
                public void onTranscodeFailed(SSZMediaLibException exception, int errorCode) {
                    long costTime = System.currentTimeMillis() - startCompress;
                    SSZMediaGeneralConfig generalConfig = MediaConfigUtil.getGeneralConfig(entity.getJobId());
                    callback.onError(-1);
                    // streamInfo is still null if the failure comes before onTranscodeStart, so
                    // the error code is only recorded when a start was seen.
                    if (this.streamInfo != null) {
                        this.streamInfo.setErrorCode(errorCode);
                    }
                    CompressTrack.CompressStats stats = new CompressTrack.CompressStats(costTime, costTime, 0L, startCompress, "editpage", false);
                    stats.hasAudio = false;
                    CompressTrack.reportEditCompress(entity.getJobId(), generalConfig, entity, this.streamInfo, stats);
                    MediaLog.logDebug("JORDAN", "onTranscodeFailed:" + (exception != null ? exception.getMessage() : "unknown"));
                }

                @Override
                public void onFrameAvailable(Bitmap bitmap, long timestamp) {
                    callback.onFrame(bitmap, timestamp);
                }
            };
            // Starts from the source bitrate and fixed audio settings: 44100 Hz, 2 channels,
            // 131072 bps. Output size, bitrate and the soft-encode flag set here are overwritten
            // further down once stickers and the bitrate cap are applied. The label path serves as
            // the cache directory.
            ExportTask.ExportBuilder builder = (new ExportTask.ExportBuilder()).setOutputWidth(resultW).setOutputHeight(resultH).setFrameRate(frameRate).setBitRate(origBitRate).setAudioSampleRate(44100).setAudioChannels(2).setAudioBitRate(131072).setHardwareEncode(true).setUseSoftEncode(isResolutionSupported(resultW, resultH)).setDisableFastStart(XiaomiOppoRules.matchesAnyRule()).setCacheDir(outPutFilePath).setCallback(transcodeListener);
            // Video clips and effects are added before stickers and audio, so the export receives
            // configs in that order.
            addVideoClips(entity, startTime, duration, resultW, resultH, builder);
            if (entity != null && entity.getMediaRenderEntity() != null && entity.getMediaRenderEntity().getStickerCompressEntityList().size() > 0) {
                // Small outputs are doubled so stickers are not rendered too coarsely. Example:
                // maxQua 1280 gives a threshold of 640, and a 540x304 result becomes 1080x608;
                // 720x405 stays as it is.
                int stickerUseOriginRate = maxQua / 2;
                int wx = Math.max(resultW, resultH);
                if (wx < stickerUseOriginRate) {
                    resultW = resultW * 2;
                    resultH = resultH * 2;
                }

                addStickers(entity, startTime, duration, builder);
            }

            if (!isMute) {
                VoiceoverMixer.addAudioTracks(entity, lable, startTime, duration, originVideoWithoutAudio, builder);
            }

            int tempRate = 0;
            // 判断视频码率是否高于限制码率，如果高于，重新设置
            if (videoBitRateFactor > 0 && origBitRate > videoBitRateFactor) {
                tempRate = videoBitRateFactor;
                if (videoRate > videoBitRateFactor) {
                    builder.setBitRate(tempRate);
                }
            } else {
                tempRate = AudioTrackSelector.calculateBitrate(resultW, resultH, frameRate, MediaConfigUtil.getExportConfig(entity.getJobId()).getBitrateFactor());
                if (tempRate > 0 && origBitRate < tempRate) {
                    builder.setBitRate(tempRate);
                } else {
                    tempRate = origBitRate;
                }
            }

            // The entity records the chosen bitrate and fps. The pass-through branch below
            // temporarily replaces them with the source values.
            entity.setVideoBitrate(tempRate);
            entity.setVideoFps(frameRate);
            MediaLog.logDebug("MediaVideoProcessHelper", "MediaCompressLog compressVideoWithNewEngine video targetBitrate=" + tempRate + " ,fps=" + frameRate + " ，videoRate=" + origBitRate);
            if (resultW > 0 && resultH > 0) {
                // Odd sides are cut by one because the encoder is given even dimensions. Example:
                // 721x405 becomes 720x404. The soft-encode choice is then recomputed for the final
                // size.
                if ((resultW & 1) == 1) {
                    --resultW;
                }

                if ((resultH & 1) == 1) {
                    --resultH;
                }

                builder.setOutputWidth(resultW);
                builder.setOutputHeight(resultH);
                builder.setUseSoftEncode(isResolutionSupported(resultW, resultH));
                params.setExportVideoWidth(resultW);
                params.setExportVideoHeight(resultH);
            }

            entity.setMediaMetaParams(params);
            String fromSource = entity.getFromSource();
            int deviceLevel = DeviceInfo.getDeviceScore(SysaLiaSupportLibrary.get().getApplicationContext());
            // The plain source tag is set first so it stays in place if the formatted tag below
            // throws. The formatted tag appends device score, size, source bitrate, fps, duration
            // and target bitrate.
            builder.setOutputFilePath(fromSource);
            try {
                builder.setOutputFilePath(String.format("%s s:%d,wh:%d.%d,sb:%d,sf:%d,sd:%d,tb:%d", fromSource, deviceLevel, Integer.valueOf(params.getMediaWidth()), Integer.valueOf(params.getMediaHeight()), Integer.valueOf(params.getVideoBitrate()), Integer.valueOf(params.getVideoFps()), Integer.valueOf((int) params.getVideoDuration()), Integer.valueOf(tempRate)));
            } catch (Exception ignored) {
            }
            // 直接透传
            if (canPassThroughDirect(videoSegItem.getCompressPath(), entity, params, originVideoWithoutAudio)) {
                // The entity is switched to the source bitrate and fps because pass-through keeps
                // the stream unchanged. The fallback factory restores the computed values and then
                // builds and starts the prepared export, so a failed pass-through re-encodes with
                // the same settings. The mute flag is forwarded as the engine's fast-path flag.
                int oldBitRate = entity.getVideoBitrate();
                int oldFrame = entity.getVideoFps();
                entity.setVideoBitrate(origBitRate);
                entity.setVideoFps(fRate);
                final boolean finalIsMute = isMute;
                final ExportTask.ExportBuilder fbBuilder = builder;
                final int finalOldBitRate = oldBitRate;
                final int finalOldFrame = oldFrame;
                return startPassThrough(lable, outPutFilePath, transcodeListener, fromSource, finalIsMute,
                        new PassThroughEngine.FallbackFactory() {
                            @Override
                            public CompressResult create() {
                                entity.setVideoBitrate(finalOldBitRate);
                                entity.setVideoFps(finalOldFrame);
                                ExportTask task = fbBuilder.build();
                                task.startExport();
                                return task;
                            }
                        });
            }
            ExportTask exportTask = builder.build();
            exportTask.startExport();
            return exportTask;
        } catch (Throwable e) {
            e.printStackTrace();
            callback.onError(-3);
        } finally {
            IoUtils.closeQuietly(retriever);
        }
        return null;
    }

    /**
     * Adds one main config for the clip window [startTime, startTime + duration], with any
     * overlapping transitions attached as timeline entries. Example: window 1000 to 5000 and a
     * transition over video 500 to 2000 gives from 0, to 1000, and offset 500, because the window
     * starts after the transition.
     */
    public static void addVideoClips(MediaEditBottomBarEntity entity,
                               long startTime, long duration, int videoWidth, int videoHeight,
                               ExportTask.ExportBuilder exportBuilder) {
        List<TimelineEntry> timelineEntries = new ArrayList<TimelineEntry>();
        List<ExportMediaConfig> exportMediaConfigList = new ArrayList<ExportMediaConfig>();
        boolean hasEffect = false;
        if (entity.getTransitionEffectList() != null && entity.getTransitionEffectList().size() > 0) {
            // Overlaps are resolved first, so each effect is placed on the timeline only once.
            List<SSZTransitionEffectData> list = TransitionEffectUtils.resolveOverlaps(entity.getTransitionEffectList());
            for (SSZTransitionEffectData data : list) {
                if (data.getVideoStartMillTime() < duration + startTime && data.getVideoEndMillTime() > startTime) {
                    TimelineEntry timelineEntry;
                    long from = Math.max(startTime, data.getVideoStartMillTime()) - startTime;
                    long to = Math.min(duration + startTime, data.getVideoEndMillTime()) - startTime;
                    long offset;
                    if (startTime > data.getVideoStartMillTime()) {
                        offset = startTime - data.getVideoStartMillTime();
                    } else {
                        // When the effect starts inside the window, the offset is how far the
                        // effect's video start lies past its own start time.
                        offset = data.getVideoStartMillTime() - data.getStartMillTime();
                    }
                    SSZMediaTemplateRender mediaEntity = new SSZMediaTemplateRender();
                    mediaEntity.setJsonPath(
                            data.getEffectEntity().getEffectJsonPath(entity.calculateAndGetVideoWidth(), entity.calculateAndGetVideoHeight()));
                    mediaEntity.setEffectType(1);
                    mediaEntity.setEffectSize(videoWidth, videoHeight);
                    timelineEntry = new TimelineEntry(mediaEntity, from, offset, to);
                    timelineEntries.add(timelineEntry);
                    hasEffect = true;
                }
            }
        }

        addMagicEffect(entity, duration, exportMediaConfigList);

        // The main clip always plays from 0 for duration on the export timeline, reading the
        // source from startTime. With transitions it uses media type 7 and carries magic effects
        // only as sub-clips; without them it uses type 3, and the magic configs are also added as
        // top-level configs.
        ExportMediaConfig exportMediaConfig = (new ExportMediaConfig())
                .setPath(entity.getPath())
                .setEndTimeMillis(duration)
                .setStartTimeMillis(0)
                .setClipStartTimeMillis(startTime)
                .setClipEndTimeMillis(startTime + duration)
                .setMediaType(hasEffect ? 7 : 3)
                .setSubClips(exportMediaConfigList)
                .setExtra(timelineEntries);
        exportBuilder.addConfig(exportMediaConfig);

        if (!hasEffect) {
            for(ExportMediaConfig config : exportMediaConfigList) {
                exportBuilder.addConfig(config);
            }
        }
    }

    /**
     * Adds each sticker in range as an overlay config. Sticker times are stored in untrimmed video
     * time and are shifted to export time by subtracting the trimmer's left edge. Example: a
     * sticker at 3000 to 6000 with a left edge of 1000 plays from 2000 to 5000. A sticker without
     * a valid time span covers the whole duration. Multi-threaded decoding is enabled for GIFs
     * only when more than one GIF is in range. Entity and its render entity must be non-null,
     * since the loops read them directly.
     */
    public static void addStickers(MediaEditBottomBarEntity entity,
                                    long startTime, long duration,
                                    ExportTask.ExportBuilder exportBuilder) {

        long chooseLeftTime = 0;
        if (entity != null && entity.getTrimmerEntity() != null && entity.getTrimmerEntity().getTrimVideoParams() != null) {
            chooseLeftTime = entity.getTrimmerEntity().getTrimVideoParams().getChooseLeftTime();
        }

        int gifCount = 0;
        for (StickerCompressEntity stickerEntity : entity.getMediaRenderEntity().getStickerCompressEntityList()) {
            if (stickerEntity.isGif() && isStickerInRange(stickerEntity, startTime, duration, chooseLeftTime)) {
                gifCount ++;
            }
        }

        for (StickerCompressEntity stickerEntity : entity.getMediaRenderEntity().getStickerCompressEntityList()) {
            if (!isStickerInRange(stickerEntity, startTime, duration, chooseLeftTime)) {
                continue;
            }
            long start = 0;
            long end = duration;
            if (stickerEntity.getStartTime() < 0 || stickerEntity.getEndTime() <= 0) {
                // use default start/end time
            }else {
                start = stickerEntity.getStartTime() - chooseLeftTime;
                end = stickerEntity.getEndTime() - chooseLeftTime;
            }

            // getRealDstPoints must hold at least eight values, read in pairs as scale, rotation,
            // translation and crop.
            float[] params = stickerEntity.getRealDstPoints();
            Transform transform = new Transform();
            transform.setScale(params[0], params[1]);
            transform.setRotation(params[2], params[3]);
            transform.setTranslation(params[4], params[5]);
            transform.setCrop(params[6], params[7]);

            ExportMediaConfig config = new ExportMediaConfig();
            config.setPath(stickerEntity.getPath())
                  .setEndTimeMillis(end)
                  .setStartTimeMillis(start)
                  .setCoordinate(transform);
            if (stickerEntity.isGif()) {
                config.setMediaType(5);
                config.setUseMultiThread(gifCount > 1);
            }else {
                config.setMediaType(4);
            }
            exportBuilder.addConfig(config);
        }

    }

    /**
     * Only magic modes 1 and 4 produce a config, each covering 0 to duration. Mode 1 is added only
     * when the 64-bit ABI check is false, and runs single-threaded as type 6; mode 4 becomes type
     * 8. Null entities and effects add nothing.
     */
    public static void addMagicEffect(MediaEditBottomBarEntity entity,
                                      long duration, List<ExportMediaConfig> list) {
        if (entity == null) {
            return;
        }
        SSZMediaMagicEffectEntity effectEntity = entity.getMagicEffectEntity();
        if (effectEntity == null) {
            return;
        }

        switch (effectEntity.getMagicMode()) {
            case 1:
                if (!SwitchUtils.is64BitAbi()) {
                    ExportMediaConfig config = new ExportMediaConfig();
                    config.setPath(effectEntity.getMagicPath())
                            .setEndTimeMillis(duration)
                            .setStartTimeMillis(0)
                            .setUseMultiThread(false)
                            .setMediaType(6);
                    list.add(config);
                }
                break;
            case 4:
                ExportMediaConfig config = new ExportMediaConfig();
                config.setPath(effectEntity.getMagicPath())
                        .setEndTimeMillis(duration)
                        .setStartTimeMillis(0)
                        .setMediaType(8);
                list.add(config);
                break;
            default:
                break;
        }
    }

    /**
     * A sticker without a valid span counts as always visible. Otherwise it must overlap
     * [videoStart, videoStart + videoEnd], where callers pass the clip duration as videoEnd.
     * Example: start 1000, duration 4000 and a sticker at 3000 to 6000 → 3000 < 5000 and 6000 >
     * 1000, so it is in range.
     */
    public static boolean isStickerInRange(StickerCompressEntity stickerEntity,
                                            long videoStart, long videoEnd, long trimStart) {
        if (stickerEntity.getStartTime() < 0 || stickerEntity.getEndTime() <= 0) {
            return true;
        } else {
            return stickerEntity.getStartTime() < videoEnd + videoStart
                && stickerEntity.getEndTime() > videoStart;
        }
    }

    // 补充静音
    public static void padShortAudio(String path, MediaEditBottomBarEntity entity) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        long audioDurationMs = 0;
        MediaExtractor mediaExtractor = null;
        MediaFormat audioFormat = null;
        try {
            mediaExtractor = new MediaExtractor();
            mediaExtractor.setDataSource(path);

            for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                MediaFormat mediaFormat = mediaExtractor.getTrackFormat(i);
                if (AudioTrackSelector.isAudioFormat(mediaFormat)) {
                    audioFormat = mediaExtractor.getTrackFormat(i);
                    mediaExtractor.selectTrack(i);
                    if (audioFormat.containsKey(MediaFormat.KEY_DURATION)) {
                        audioDurationMs = TimeUnit.MICROSECONDS.toMillis(audioFormat.getLong(MediaFormat.KEY_DURATION));
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mediaExtractor != null) {
                mediaExtractor.release();
            }
        }

        long videoMinDuration = 0;
        if (entity != null && entity.getVideoMinDuration() > 0) {
            videoMinDuration = entity.getVideoMinDuration();
        }
        if (audioDurationMs > 0 && audioDurationMs < videoMinDuration) {
            MediaLog.logDebug(TAG, "原始视频音轨补充静音，audioDuration=" + audioDurationMs + " ，minDuration=" + videoMinDuration);
            AudioFileUtils.writeSilenceAac(audioFormat, path, audioDurationMs, videoMinDuration);
        }
    }

    // Returns true when the output is too small, or on a low-scoring MTK device
    public static boolean isResolutionSupported(int width, int height) {
        boolean isMtk = PlatformUtils.isMediaTekPlatform();
        MediaLog.logDebug(TAG, " bMTK: " + isMtk);
        return width < 256 || height < 256
                || isMtk && DeviceInfo.getDeviceScore(SysaLiaSupportLibrary.get().getApplicationContext()) < 400;
    }

    /**
     * Builds and starts a PassThroughEngine that copies the input into cacheDir, reports through
     * the same listener as the export, and switches to the fallback factory's export when needed.
     * The returned engine is the caller's handle to the running job.
     */
    public static CompressResult startPassThrough(String path, String cacheDir,
                                                  TranscodeListener transcodeListener,
                                                  String outPurPath, boolean disableFastStart,
                                                  PassThroughEngine.FallbackFactory fbFactory) {
        MediaLog.logDebug(TAG, "come into passThough");
        PassThroughEngine engine = new PassThroughEngine.PassThroughBuilder()
                .setInputPath(path)
                .setOutputPath(cacheDir)
                .setCallback(transcodeListener)
                .setAppTag(outPurPath)
                .setUseFastPath(disableFastStart)
                .setFallbackFactory(fbFactory)
                .build();
        engine.start();
        return engine;
    }

    /**
     * The following one-line wrappers forward to the worker methods further down, keeping their
     * arguments unchanged.
     */
    public static void processAudioTracks(MediaEditBottomBarEntity entity, String outPutFilePath, StreamInfo2 streamInfo, long costTime, long startTime, ThumbnailCallback callback) {
        runAudioTasks(entity, outPutFilePath, streamInfo, costTime, startTime, callback);
    }

    public static boolean splitLocalMusicAudio(MediaEditBottomBarEntity entity, String path) {
        return splitMusicAudio(entity, path);
    }

    public static void addAudioTrackEntry(MediaEditBottomBarEntity entity, String path, String key) {
        addAudioTrack(entity, path, key);
    }

    public static boolean extractCompressedAudio(MediaEditBottomBarEntity entity, String path, boolean hasMusic) {
        return splitCompressedAudio(entity, path, hasMusic);
    }

    public static void extractOriginalAudioTrack(MediaEditBottomBarEntity entity) {
        extractOriginalAudio(entity);
    }

    /**
     * Runs on a background task after a successful transcode. It picks one path: local music is
     * split and registered under "local_music_audio_track"; with no music and an audio track, the
     * compressed output's audio is extracted. Any other case (non-local music, or no audio track)
     * marks hasAudio false and clears the original audio path. Original audio is then cut when
     * kept and audible, voiceovers are merged, stats are reported, and the callback gets 0 last,
     * so listeners see completion only after all audio files exist.
     */
    public static void runAudioTasks(MediaEditBottomBarEntity entity, String path, StreamInfo2 streamInfo, long costTime, long startTime, ThumbnailCallback callback) {
        TaskExecutor2.runInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                boolean hasAudio = true;
                long taskStartTime = System.currentTimeMillis();
                long audioStartTime = System.currentTimeMillis();
                long audioSplitCostTime = 0;
                boolean hasAudioTrack = AudioTrackSelector.hasAudioTrack(path);
                boolean splitAudioSuccess;

                if (entity.getMusicInfo() != null && entity.getMusicInfo().isLocalMusic) { // 分离本地音乐音频
                    splitAudioSuccess = VideoProcessHelper.splitLocalMusicAudio(entity, path);
                    if (splitAudioSuccess) {
                        VideoProcessHelper.addAudioTrackEntry(entity, entity.getOriginalVideoAudioPath(), "local_music_audio_track");
                    }
                } else {
                    if (entity.getMusicInfo() == null && hasAudioTrack) {
                        // This branch runs only when music info is null, so hasMusic is always
                        // false here.
                        splitAudioSuccess = VideoProcessHelper.extractCompressedAudio(
                                entity, path, entity.getMusicInfo() != null);
                    } else {
                        hasAudio = false;
                        splitAudioSuccess = false;
                    }
                }

                //需要清空entity中 originalVideoAudioPath
                if (!hasAudio) {
                    entity.setOriginalVideoAudioPath("");
                }
                audioSplitCostTime = System.currentTimeMillis() - audioStartTime;

                // 分离原始视频音轨
                if (entity.isKeepVideoSound() && entity.getVolume() > 0F) {
                    VideoProcessHelper.extractOriginalAudioTrack(entity);
                }

                VoiceOverHelper.generateWholeVoiceOver(entity);

                SSZMediaGeneralConfig generalConfig = MediaConfigUtil.getGeneralConfig(entity.getJobId());
                // Total cost is measured from the compression start passed in, so it includes the
                // transcode time as well as the audio work.
                CompressTrack.CompressStats stats = new CompressTrack.CompressStats(
                        System.currentTimeMillis() - startTime, costTime, audioSplitCostTime, startTime, "editpage", splitAudioSuccess);
                stats.hasAudio = hasAudio;
                CompressTrack.reportEditCompress(entity.getJobId(), generalConfig, entity, streamInfo, stats);
                MediaLog.logDebug(TAG, "SysaLia AudioTrack MediaVideoProcessHelper 所有音轨处理时长 time=" + String.valueOf(System.currentTimeMillis() - taskStartTime));

                callback.onError(0);
                return null;
            }
        });
    }

    // 分离原始视频音轨
    public static void extractOriginalAudio(MediaEditBottomBarEntity entity) {
        String videoPath = entity.getPath();
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }

        long startClipTime = entity.getStartClipTime();
        long clipDuration = entity.getEndClipTime() - startClipTime;
        // 设置原始音轨的路径
        String prdPath = MediaPathUtil.getPrdDirPath(SysaLiaSupportLibrary.get().getApplicationContext(), entity.getJobId());
        File aacFile = new File(prdPath, UUID.randomUUID().toString().replace("-", "") + ".aac");
        String aacPath = aacFile.getPath();
        boolean splitAudioOk = AudioClipper.cutAudio(videoPath, aacPath, startClipTime, clipDuration);
        MediaLog.logDebug(TAG, "SysaLia AudioTrack MediaVideoProcessHelper 把原视频单独抽离音轨 aacPath=" + aacPath + " ，splitedOk=" + splitAudioOk);
        if (splitAudioOk) {
            VideoProcessHelper.padShortAudio(aacPath, entity);
            SSZMediaAudioTrackModel trackModel = new SSZMediaAudioTrackModel(aacPath, MediaFileUtils.getDurationMillis(aacPath));
            trackModel.setAudioBitRate(AudioTrackSelector.getAudioBitrate(aacPath));
            entity.getAudioTrackMap().put("original_video_audio_track", trackModel);
        }
    }

    // 把 aacPath 添加到 entity.getAudioTrackMap();
    public static void addAudioTrack(MediaEditBottomBarEntity entity, String aacPath, String tag) {
        if (TextUtils.isEmpty(aacPath)) {
            return;
        }

        SSZMediaAudioTrackModel trackModel = new SSZMediaAudioTrackModel(
                aacPath, MediaFileUtils.getDurationMillis(aacPath));
        trackModel.setAudioBitRate(AudioTrackSelector.getAudioBitrate(aacPath));
        entity.getAudioTrackMap().put(tag, trackModel);
    }

    // 分离压缩后的视频音轨
    public static boolean splitCompressedAudio(MediaEditBottomBarEntity entity, String compressedPath, boolean hasMusic) {

        String prdPath = MediaPathUtil.getPrdDirPath(SysaLiaSupportLibrary.get().getApplicationContext(), entity.getJobId());
        String aacPath = new File(prdPath, UUID.randomUUID().toString().replace("-", "") + ".aac").getPath();
        if (!hasMusic) {
            aacPath = entity.getOriginalVideoAudioPath();
        }
        boolean splitedOk = AudioClipper.cutAudioFrom(compressedPath, aacPath, 0L);
        MediaLog.logDebug(TAG, "SysaLia AudioTrack MediaVideoProcessHelper 分离压缩后视频音频音轨 aacPath=" + aacPath + " ，splitedOk=" + splitedOk);
        if (splitedOk) {
            VideoProcessHelper.addAudioTrack(entity, aacPath, "compress_video_audio_track");
        }
        return splitedOk;
    }

    // 分离本地音乐音频
    public static boolean splitMusicAudio(MediaEditBottomBarEntity entity, String compressedPath) {

        long musicLeftTime = entity.getMusicInfo().getTrimStartTime() <= 0 ? 0 : entity.getMusicInfo().getTrimStartTime();
        musicLeftTime = musicLeftTime + entity.getMusicInfo().getMusicTrimOffsetTime();
        long musicVideoEndTime = 0;
        if (entity.getMusicInfo().trimAudioParams != null && entity.getTrimmerEntity() != null) {
            // The music's start offset relative to the trimmed video start. When positive, silence
            // is filled in before the music.
            musicVideoEndTime = entity.getMusicInfo().trimAudioParams.getMusicPlayTimeOffsetVideo() - entity.getTrimmerEntity().getVideoStartTime();
        }
        long musicPlayTime = entity.getRealMusicPlayTime();
        long musicStartTime = musicLeftTime;
        musicStartTime = musicStartTime <= 0 ? 0 : musicStartTime;
        long musicFirstPlayTime = entity.getMusicInfo().getTrimEndTime() - musicStartTime;
        long musicCyclesCount = 0;
        long musicLastPlayTime = 0;
        // 如果裁剪中的音乐还未播放完，就需要循环播放裁剪的音乐
        if (musicFirstPlayTime < musicPlayTime) {
            long musicRestPlayTime = musicPlayTime - musicFirstPlayTime;
            musicCyclesCount = musicRestPlayTime / entity.getMusicInfo().getTrimTime();
            musicLastPlayTime = musicRestPlayTime % entity.getMusicInfo().getTrimTime();
        }

        MediaLog.logDebug(TAG, "SysaLia AudioTrack MediaVideoProcessHelper 分离本地音乐音频音轨 musicPlayTime=" + musicPlayTime
                + " ，musicStartTime=" + musicStartTime + " ，musicFirstPlayTime=" + musicFirstPlayTime
                + " ，musicCyclesCount=" + musicCyclesCount + " ，musicLastPlayTime=" + musicLastPlayTime);
        boolean splitedOk = false;
        // Without a music play time, the trimmed video length is used as the span for the silence
        // step below.
        if (musicPlayTime <= 0) {
            if (entity.getTrimmerEntity() != null) {
                musicVideoEndTime = entity.getTrimmerEntity().getVideoEndTime() - entity.getTrimmerEntity().getVideoStartTime();
            }
        }
        if (musicPlayTime > 0) {
            splitedOk = MusicMixer.mixMusicIntoVideo(
                    entity, musicPlayTime, musicStartTime, musicCyclesCount, musicLastPlayTime);
        }
        // Hands the compressed file, a fresh .aac in the job directory, the span and the entity's
        // original audio path to AudioFileUtils. The result of this step does not change the
        // returned value.
        if (musicVideoEndTime > 0) {
            // 补上它前面的静音
            String prdPath = MediaPathUtil.getPrdDirPath(SysaLiaSupportLibrary.get().getApplicationContext(), entity.getJobId());
            File aacFile = new File(prdPath, UUID.randomUUID().toString().replace("-", "") + ".aac");
            AudioFileUtils.fillAudioInfoInFrontSilence(compressedPath, aacFile.getPath(), musicVideoEndTime, entity.getOriginalVideoAudioPath());
        }

        MediaLog.logDebug(TAG, "SysaLia AudioTrack MediaVideoProcessHelper 分离本地音乐音频音轨 aacPath=" + entity.getOriginalVideoAudioPath() + " ，splitedOk=" + splitedOk);

        return splitedOk;
    }


}
