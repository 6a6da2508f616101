/*
 * Turns a list of ExportMediaConfig items into one export job. ExportBuilder gathers output
 * settings and configs; build() checks the canvas, runs applyConfigs to route each config by
 * mediaType either into nodes on the shared ExportManager timeline or into the BGM, voice-over,
 * video-audio or pass-through fields, then makes an audio producer and a VideoExporter fed by the
 * timeline. The audio producer is a ProgressivePlayback when a pass-through clip exists, otherwise
 * a MediaPlaybackController mixing the collected tracks, or none when no audio was found.
 * ExportTask only wraps the exporter: startExport starts it and cancel flushes it.
 */
package app.export;

import app.log3.MediaLog;

import app.media.pipeline.MediaPlaybackController;

import app.media.pipeline.ProgressivePlayback;

import app.media.pipeline.TextureBehaviour;

import app.media.pipeline.VideoBehaviour;

import app.media3.AudioSegment;

import app.media3.AudioSegmentHolder;

import app.render.TimeRange;

import app.render.Transform;

import app.video.process.VideoExporter;

import recording.CompressResult;

import transcode.TranscodeListener;

import pipeline.PipelineCallback;

import engine.FrameProducer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Timeline-based media export pipeline.
 */
public class ExportTask implements CompressResult {

    /**
     * Same result as convertClip; applyConfigs uses this name for every audio conversion.
     */
    public static AudioSegment toClip(ExportMediaConfig config) {
        return convertClip(config);
    }

    /**
     * Copies the path, timeline window, source trim window and voiceEffectType into a new
     * AudioSegment; volume and loudness are not carried over here.
     */
    public static AudioSegment convertClip(ExportMediaConfig exportMediaConfig) {
        return new AudioSegment(exportMediaConfig.path, exportMediaConfig.startTimeMillis, exportMediaConfig.endTimeMillis,
                exportMediaConfig.clipStartTimeMillis, exportMediaConfig.clipEndTimeMillis, exportMediaConfig.voiceEffectType);
    }

    /**
     * Builder state is consumed by build(); because applyConfigs appends to voiceTracks and adds
     * timeline nodes without clearing anything, each builder should be built once.
     */
    public static class ExportBuilder {

        public int fps = 25;
        public String outputFilePath;
        public int outputWidth;
        public int outputHeight;
        public int rotation = 0;
        public boolean useSoftEncode = false;
        public TranscodeListener callback;
        public boolean hardwareEncode = true;
        public boolean keepAudio = false;
        public boolean disableFastStart = false;
        public int bitRate = 1024000;
        public int audioChannels = 2;
        public int audioSampleRate = 44100;
        public int audioBitRate = 128 * 1024;
        public String cacheDir;
        /**
         * bgmTrack, videoAudioTrack and passThroughClip are set by applyConfigs, and a later
         * config of the same type replaces an earlier one.
         */
        public AudioSegmentHolder bgmTrack = null;
        public AudioSegmentHolder videoAudioTrack = null;
        public AudioSegment passThroughClip = null;
        public boolean keepTimestamps = false;
        /**
         * Receives every visual node; build later hands its graph sink and cache to the exporter.
         */
        public final ExportManager timeline = new ExportManager();

        public final List<ExportMediaConfig> configs = new ArrayList<>();
        public final List<AudioSegmentHolder> voiceTracks = new ArrayList<>();

        public ExportTask build() {
            // Step 1. Validate the target canvas and push the render configuration into the timeline root.
            if (outputWidth == 0 || outputHeight == 0) {
                // A zero size is only logged and the build goes on. setOutputHeight can produce
                // zero: a height of 8 rounds down to 0.
                MediaLog.logVerbose("SSZMediaExportEngine", "outputWidth or outputHeight can not be zero, please check");
            }
            timeline.setPriority(outputWidth);
            timeline.setThreadLimit(outputHeight);

            // Becomes true once any audio source is found, and decides whether an audio producer
            // is built.
            boolean expectAudio = false;

            // Step 2. Convert every media config into timeline nodes or audio tracks.
            applyConfigs();

            // Step 3. Mix the collected audio tracks, or use the pass-through clip when one is set.
            PipelineCallback audioProducer = null;
            // A pass-through clip takes precedence: when one is set, the collected BGM, voice-over
            // and video-audio tracks are not used.
            if (passThroughClip == null) {
                MediaPlaybackController.Builder builder = new MediaPlaybackController.Builder();
                if (bgmTrack != null) {
                    expectAudio = true;
                    // Mixer slots used here: BGM 1, voice-over 0, video audio 2.
                    builder.setTrack(bgmTrack, 1);
                }
                // Step 3. Compose all extracted narration sections into a synthetic voice-over track.
                if (!voiceTracks.isEmpty()) {
                    // Step 3. Keep the largest sample rate and the last channel count.
                    expectAudio = true;
                    List<AudioSegment> segmentList = new ArrayList<>();
                    // Example: voice tracks at 44100 Hz and 48000 Hz give 48000; the channel count
                    // is whatever the last holder in voiceTracks reports.
                    int sampleRate = 0;
                    int channelCount = 0;
                    for (AudioSegmentHolder audioTrack : voiceTracks) {
                        segmentList.add(audioTrack.getSegment());
                        sampleRate = Math.max(sampleRate, audioTrack.getSampleRate());
                        channelCount = audioTrack.getChannelCount();
                    }
                    builder.setTrack(new AudioSegmentHolder(segmentList, sampleRate, channelCount), 0);
                }
                // Step 3. Register master-track audio extracted directly from the source video track.
                if (videoAudioTrack != null) {
                    expectAudio = true;
                    builder.setTrack(videoAudioTrack, 2);
                }
                // With no audio source, audioProducer stays null and is passed to the exporter as
                // its listener.
                if (expectAudio) {
                    builder.setFallback(false);
                    audioProducer = builder.build();
                }
            } else {
                // Step 3. Pass-through clip: use it directly as the audio source.
                expectAudio = true;
                ProgressivePlayback.Builder playbackBuilder = new ProgressivePlayback.Builder();
                // Only the path and trim positions of the pass-through clip are used; its timeline
                // window is not.
                playbackBuilder.setUrl(passThroughClip.path);
                playbackBuilder.setStartPosition(passThroughClip.trimStartMicros);
                playbackBuilder.setEndPosition(passThroughClip.trimEndMicros);
                audioProducer = playbackBuilder.build();
            }

            // Step 4. Build the export engine on top of the timeline.
            VideoExporter sourceProducer = new VideoExporter.Builder()
                    .setFrameRate(fps)
                    .setVideoEnabled(expectAudio)
                    .setAudioEnabled(true)
                    .setSink(callback)
                    .setCodecName(cacheDir)
                    .setBitrateKbps(bitRate)
                    .setAudioChannels(audioChannels)
                    .setAudioSampleRate(audioSampleRate)
                    .setAudioBitrate(audioBitRate)
                    .setHardwareEncode(!useSoftEncode)
                    .setOutputFile(outputFilePath)
                    .setAutoStart(hardwareEncode)
                    .setSource(timeline.getGraphSink())
                    .setListener(audioProducer)
                    .setRenderer(timeline.getCache())
                    .setRotation(rotation)
                    .setMirror(keepTimestamps)
                    .build();

            // The logged sizes are after setter rounding, e.g. a requested 1080x1920 logs width
            // 1088 and height 1920. Soft encoding is chosen by useSoftEncode, which build negates
            // into setHardwareEncode, while the hardwareEncode field goes to setAutoStart.
            MediaLog.logDebug("media_sdk", "Export OutputFps：" + fps);
            MediaLog.logDebug("media_sdk", "Export OutputWidth：" + outputWidth);
            MediaLog.logDebug("media_sdk", "Export OutPutHeight：" + outputHeight);
            MediaLog.logDebug("media_sdk", "Export ChannelCount：" + audioChannels);
            MediaLog.logDebug("media_sdk", "Export VideoBitRate：" + bitRate + "kb/s");
            MediaLog.logDebug("media_sdk", "Export AudioSampleRate：" + audioSampleRate + "b/s");
            MediaLog.logDebug("media_sdk", "Export UseSoftEncode：" + useSoftEncode);
            // The task holds the exporter built above; startExport and cancel act on it.
            return new ExportTask(sourceProducer);
        }

        /**
         * Returns null unless the config is a sticker (type 6), which lets the transition case
         * skip every other kind of sub clip.
         */
        public final TextureBehaviour createFilterSource(ExportMediaConfig exportMediaConfig) {
            if (exportMediaConfig.mediaType != 6) {
                return null;
            }
            return timeline.createStBehavior(exportMediaConfig.path, exportMediaConfig.useMultiThread);
        }

        /**
         * Runs in configs order, so for BGM, video audio and pass-through the last matching config
         * wins, while voice-over clips accumulate.
         */
        public final void applyConfigs() {
            // Step 2. Split the configs into timeline nodes and audio tracks.
            for (ExportMediaConfig config : configs) {
                // Timeline window in microseconds, e.g. 1500 to 4000 ms becomes 1,500,000 to
                // 4,000,000.
                TimeRange timeRange = new TimeRange(TimeUnit.MILLISECONDS.toMicros(config.startTimeMillis), TimeUnit.MILLISECONDS.toMicros(config.endTimeMillis));
                switch (config.mediaType) {
                    case 3:
                        // Step 2. Video layer.
                        VideoBehaviour gifSource = timeline.buildVideoConfig(config.clipStartTimeMillis, config.clipEndTimeMillis, config.path, keepAudio, disableFastStart, config.useMultiThread);
                        // Videos attach as encode nodes with the config's scaleMode; images and
                        // GIFs below attach as decode nodes with mode 0.
                        timeline.attachEncodeNode(null, timeRange, gifSource, config.coordinate, config.scaleMode);
                        MediaLog.logDebug("media_sdk", "Export Add Video：" + timeRange.toString());
                        break;

                    case 4:
                        // Step 2. Still image layer.
                        TextureBehaviour imageSource = timeline.createBehavior(config.path);
                        timeline.attachDecodeNode(null, timeRange, imageSource, config.coordinate, 0);
                        MediaLog.logDebug("media_sdk", "Export Add Image：" + timeRange.toString());
                        break;

                    case 5:
                        TextureBehaviour gifSourceInner = timeline.createGifBehavior(config.path, config.useMultiThread);
                        timeline.attachDecodeNode(null, timeRange, gifSourceInner, config.coordinate, 0);
                        MediaLog.logDebug("media_sdk", "Export Add GIF：" + timeRange.toString());
                        break;

                    case 6:
                        TextureBehaviour stickerSource = timeline.createStBehavior(config.path, config.useMultiThread);
                        // Stickers, like effects (type 8), attach with mode 3.
                        timeline.attachDecodeNode(null, timeRange, stickerSource, config.coordinate, 3);
                        MediaLog.logDebug("media_sdk", "Export Add ST PNG：" + timeRange.toString());
                        break;

                    case 1:
                        ArrayList<AudioSegment> audioClips = new ArrayList<>();
                        AudioSegment originSsz = toClip(config);
                        // BGM is the only type whose segment volume takes the config's loudness.
                        originSsz.volume = config.loudness;
                        audioClips.add(originSsz);
                        // Replaces any earlier BGM track, so only the last type 1 config is mixed.
                        bgmTrack = new AudioSegmentHolder(audioClips, config.volume, config.voiceEffectType);
                        MediaLog.logDebug("media_sdk", "Export Add BGM：" + timeRange.toString());
                        break;

                    case 0:
                        // Step 2. Voice-over clips are collected into one voice-over mix.
                        voiceTracks.add(new AudioSegmentHolder(toClip(config), config.volume, config.voiceEffectType));
                        MediaLog.logDebug("media_sdk", "Export Add Voice OVER：" + timeRange.toString());
                        break;

                    case 2:
                        // Step 2. Master-track audio is stored as a dedicated audio track that can later be mixed with BGM and voice-over.
                        ArrayList<AudioSegment> ssmVideoASegments = new ArrayList<>();
                        ssmVideoASegments.add(toClip(config));
                        // Replaces any earlier video-audio track.
                        videoAudioTrack = new AudioSegmentHolder(ssmVideoASegments, config.volume, config.voiceEffectType);
                        MediaLog.logDebug("media_sdk", "Export Add Video Audio：" + timeRange.toString());
                        break;

                    case 7:
                        // Step 2. Transition effect built from its sub clips.
                        HashMap<FrameProducer, ExportMediaConfig> configMap = new HashMap<>();
                        // A null or empty subClips list leaves configMap empty, and the renderer
                        // is still created.
                        if (config.subClips != null && config.subClips.size() > 0) {
                            // Step 2. Register every sub clip before the transition is attached to the timeline.
                            for (ExportMediaConfig subConfig : config.subClips) {
                                TextureBehaviour renderSource = createFilterSource(subConfig);
                                if (renderSource == null) {
                                    continue;
                                }
                                configMap.put(renderSource, subConfig);
                            }
                        }
                        // extra is cast to ArrayList, so for type 7 it must be an ArrayList or
                        // null; the config's coordinate is not used, a new Transform is attached
                        // instead.
                        TimelineRenderer stTimelineSource = timeline.createRenderer(config.path, config.clipStartTimeMillis, config.clipEndTimeMillis, (ArrayList) config.extra, keepAudio, disableFastStart, configMap);
                        timeline.attachEncodeNode(null, timeRange, stTimelineSource, new Transform(), 0);
                        MediaLog.logDebug("media_sdk", "Export Add Transition Effect：" + timeRange.toString());
                        break;

                    case 8:
                        TextureBehaviour effectSource = timeline.createVideoBehavior(config.path, config.useMultiThread);
                        timeline.attachDecodeNode(null, timeRange, effectSource, config.coordinate, 3);
                        // Unlike the other visual cases, no log line is written for effects.
                        break;
                    case 9:
                        // Step 2. Pass-through clip.
                        passThroughClip = toClip(config);
                        break;
                }
            }
        }

        /**
         * Rounds down to a multiple of 16: 1080 becomes 1072, 1920 stays 1920, and anything below
         * 16 becomes 0.
         */
        public ExportBuilder setOutputHeight(int height) {
            outputHeight = height;
            if (height % 16 != 0) {
                outputHeight = (height / 16) * 16;
            }
            return this;
        }

        /**
         * Rounds up to a multiple of 16, unlike setOutputHeight: 1080 becomes 1088, 720 stays 720.
         */
        public ExportBuilder setOutputWidth(int width) {
            outputWidth = width;
            if (width % 16 != 0) {
                outputWidth = (width / 16 + 1) * 16;
            }
            return this;
        }

        /**
         * Null configs are dropped; insertion order is kept and is the order applyConfigs
         * processes them in.
         */
        public ExportBuilder addConfig(ExportMediaConfig config) {
            if (config != null) {
                configs.add(config);
            }
            return this;
        }

        public ExportBuilder setAudioBitRate(int bitRate) {
            audioBitRate = bitRate;
            return this;
        }

        public ExportBuilder setAudioChannels(int channelCount) {
            audioChannels = channelCount;
            return this;
        }

        public ExportBuilder setAudioSampleRate(int sampleRate) {
            audioSampleRate = sampleRate;
            return this;
        }

        public ExportBuilder setOutputFilePath(String filePath) {
            outputFilePath = filePath;
            return this;
        }

        public ExportBuilder setRotation(int rotate) {
            rotation = rotate;
            return this;
        }

        /**
         * This value reaches the exporter through setAutoStart, not setHardwareEncode.
         */
        public ExportBuilder setHardwareEncode(boolean hardEncode) {
            hardwareEncode = hardEncode;
            return this;
        }

        public ExportBuilder setCallback(TranscodeListener callback) {
            this.callback = callback;
            return this;
        }

        public ExportBuilder setFrameRate(int frameRate) {
            fps = frameRate;
            return this;
        }

        public ExportBuilder setCacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public ExportBuilder setKeepTimestamps(boolean keepTimestamps) {
            this.keepTimestamps = keepTimestamps;
            return this;
        }

        public ExportBuilder setDisableFastStart(boolean disableFastStart) {
            this.disableFastStart = disableFastStart;
            return this;
        }

        /**
         * true selects software encoding: build passes the negation to the exporter's
         * setHardwareEncode.
         */
        public ExportBuilder setUseSoftEncode(boolean hardEncode) {
            useSoftEncode = hardEncode;
            return this;
        }

        public ExportBuilder setBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }
    }

    public final VideoExporter engine;

    public void startExport() {
        engine.startExport();
        MediaLog.logDebug("media_sdk", "Start Export");
    }

    @Override
    public void cancel() {
        MediaLog.logDebug("media_sdk", "Abort Export");
        // Cancelling only flushes the exporter; no builder or timeline state is reset.
        engine.flush();
    }

    public ExportTask(VideoExporter engine) {
        this.engine = engine;
    }
}
