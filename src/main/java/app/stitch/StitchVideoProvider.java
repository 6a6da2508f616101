/*
 * Prepares a stitch video and the camera's audio for a stitch recording on background tasks and
 * reports the results through StitchCameraCallback. openCamera runs SplitAudioTask, which copies
 * the camera audio into a new file in the job directory, records its loudness and then aligns a
 * silence track through fillAudioSilence. configureCamera runs ExportTask, which exports the
 * trimmed stitch video into a new mp4. If the source has an audio track, processAudio then cuts
 * that audio out separately and attaches it as the stitch audio. The transcoder field keeps the
 * latest export so that cancel can stop it.
 */
package app.stitch;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dalveren.sz.videoengine.SSZMediaLibException;

import com.dalveren.sz.sysalia.SysaLiaSupportLibrary;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.data.SSZMediaAudioEntity;
import com.dalveren.sz.sysalia.data.SSZStitchAudioEntity;
import com.dalveren.sz.sysalia.stitch.StitchCameraData;

import aac.AudioTrackSelector;
import aac.MediaFileUtils;
import app.compress.AudioFileUtils;
import app.dorrano.XiaomiOppoRules;
import config.AudioConfig;
import config.AudioFlags;
import app.export.ExportMediaConfig;
import app.export.ExportTask;
import app.files.FileUtils;
import app.ids3.MediaPathUtil;
import app.log3.MediaLog;
import app.lowres.AudioClipper;
import app.music.MusicHelper;
import stream.StreamInfo2;
import app.task.TaskExecutor2;
import transcode.TranscodeListener;
import music.analysis.MusicAnalyzer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * 拼接
 */
public class StitchVideoProvider implements StitchCameraController {

    private static final String TAG = "SSZMediaStitchVideoProvider";

    /**
     * Set by ExportTask just before the export starts and read by cancel on another task; it is
     * not cleared when an export ends.
     */
    private app.export.ExportTask transcoder;

    /**
     * Empty audioPath or null data calls onError at once on the calling thread; otherwise the
     * result arrives later through the callback.
     */
    @Override
    public void openCamera(StitchCameraData stitchCameraData, String audioPath, final StitchCameraCallback callback) {

        if (TextUtils.isEmpty(audioPath) || stitchCameraData == null) {

            callback.onError(audioPath);

            return;
        }

        MediaLog.logDebug(TAG, "splitAudioTrack");

        // 拼接音频提取
        TaskExecutor2.runInBackground(new SplitAudioTask(this, stitchCameraData, audioPath, callback));

    }

    /**
     * Bad input, including a null callback, returns after a log line with no callback at all;
     * valid input starts ExportTask in the background.
     */
    @Override
    public void configureCamera(final StitchCameraData stitchCameraData, AudioFlags videoConfig, AudioConfig audioConfig, StitchCameraCallback callback) {
        if (stitchCameraData == null || videoConfig == null || audioConfig == null || !stitchCameraData.isVaild() || callback == null) {

            MediaLog.logDebug(TAG, "stitchCameraData == null || videoConfig == null || audioConfig == null || !stitchCameraData.isVaild()");
            return;
        }

        MediaLog.logDebug(TAG, "export width=" + videoConfig.i + ",height=" + videoConfig.j);

        // 拼接视频处理
        TaskExecutor2.runInBackground(new ExportTask(this, stitchCameraData, callback, videoConfig, audioConfig));

    }

    /**
     * Shares its name with app.export.ExportTask, which is why that engine class is written fully
     * qualified in this file. call returns as soon as the export starts, and
     * ExportTranscodeListener delivers the outcome.
     */
    private class ExportTask implements Callable {
        private final StitchVideoProvider provider;
        private final StitchCameraData data;
        private final StitchCameraCallback callback;
        private final AudioFlags flags;
        private final AudioConfig config;

        public ExportTask(StitchVideoProvider provider, StitchCameraData data, StitchCameraCallback callback, AudioFlags flags, AudioConfig config) {
            this.provider = provider;
            this.data = data;
            this.callback = callback;
            this.flags = flags;
            this.config = config;
        }

        @Override
        public Object call() throws Exception {
            // Skipping needs both the success flag and a file path; a processed result without a
            // path is exported again.
            if (data.isProcessSuccess() && !TextUtils.isEmpty(data.getFilePath())) {
                callback.onCameraData(data);
                MediaLog.logDebug(TAG, "processVideo isProcessSuccess true");
                return null;
            }

            String dir = MediaPathUtil.getPrdDirPath(SysaLiaSupportLibrary.get().getApplicationContext(), data.getJobId()) + File.separator;
            // The output is named by a millisecond timestamp plus -stitch.mp4 inside the job's
            // directory.
            String name = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS").format(new Date()) + "-stitch.mp4";
            String path = dir + name;

            // Bit rate is flags.e divided by 1024 using integer division, so 2048000 gives 2000.
            // The full output file path is passed as the cache dir, and the same path is recorded
            // on completion.
            app.export.ExportTask.ExportBuilder builer = new app.export.ExportTask.ExportBuilder()
                    .setOutputWidth(flags.i)
                    .setOutputHeight(flags.j)
                    .setFrameRate(flags.h)
                    .setBitRate(flags.e / 1024)
                    .setAudioSampleRate(config.c)
                    .setAudioChannels(config.d)
                    .setAudioBitRate(config.b)
                    .setHardwareEncode(true)
                    .setUseSoftEncode(true)
                    .setDisableFastStart(XiaomiOppoRules.matchesAnyRule())
                    .setRotation(0)
                    .setKeepTimestamps(true)
                    .setCacheDir(path)
                    .setCallback(new ExportTranscodeListener(this, path, dir));

            // Both entries use the same source path, timeline and clip window from data.
            provider.addAudioClip(data, builer);

            provider.addVideoClip(data, builer);

            // Stored on the provider before starting, so cancel can reach a running export.
            provider.transcoder = builer.build();
            provider.transcoder.startExport();

            return null;

        }

        /**
         * Turns transcoder outcomes into a final state on data: state 1 with code 0 when there is
         * no audio step, or a nonzero code on failure or cancel. Progress and start events are
         * ignored.
         */
        private class ExportTranscodeListener implements TranscodeListener {

            private final ExportTask exportTask;
            private final String path;
            private final String dir;

            public ExportTranscodeListener(ExportTask exportTask, String path, String dir) {
                this.exportTask = exportTask;
                this.path = path;
                this.dir = dir;
            }

            @Override
            public void onTranscodeProgress(int progress) {

            }
            @Override
            public void onTranscodeStart(StreamInfo2 streamInfo){}
            @Override
            public void onTranscodeCompleted(long frame) {

                MediaLog.logDebug(TAG, "onTranscodeCompleted");
                // The output path is recorded before the audio step, so it is set even if
                // processAudio later fails to cut audio.
                exportTask.data.setFilePath(path);

                // Checks the source stitch video, not the exported file; if it has an audio track,
                // processAudio makes the final callback.
                boolean containsAudioTrack = AudioTrackSelector.hasAudioTrack(exportTask.data.getStitchVideoPath());
                MediaLog.logDebug(TAG, "onTranscodeCompleted containsAudioTrack : " + containsAudioTrack);

                if (containsAudioTrack) {
                    provider.processAudio(dir, exportTask.data, exportTask.callback);
                } else {
                    exportTask.data.setProcessState(1);
                    exportTask.data.setProcessCode(0);
                    exportTask.callback.onCameraData(exportTask.data);
                }
            }

            @Override
            public void onTranscodeFailed(SSZMediaLibException exception, int code) {

                MediaLog.logDebug(TAG, "onTranscodeFailed errcode:" + code);
                exportTask.data.setProcessState(1);
                // A zero code becomes -1 so that a failure never reports the success value; code 7
                // stays 7.
                exportTask.data.setProcessCode(code == 0 ? -1 : code);
                exportTask.callback.onCameraData(exportTask.data);
            }

            @Override
            public void onTranscodeCanceled(int code) {

                MediaLog.logDebug(TAG, "onTranscodeCanceled errcode:" + code);
                exportTask.data.setProcessState(1);
                // A zero cancel code becomes -2, which keeps it apart from success 0 and from the
                // -1 of a zero-coded failure.
                exportTask.data.setProcessCode(code == 0 ? -2 : code);
                exportTask.callback.onCameraData(exportTask.data);
            }
        }
    }

    /**
     * Places the source as a type 2 entry at volume 0, on the timeline from 0 to the play time,
     * taken from the clip start to the clip end of the source.
     */
    private void addVideoClip(StitchCameraData stitchCameraData, app.export.ExportTask.ExportBuilder builder) {
        ExportMediaConfig mediaBean = new ExportMediaConfig();
        mediaBean.setPath(stitchCameraData.getStitchVideoPath())
                .setEndTimeMillis(stitchCameraData.getPlayTimeMillis())
                .setStartTimeMillis(0)
                .setClipStartTimeMillis(stitchCameraData.getClipStartTimeMillis())
                .setClipEndTimeMillis(stitchCameraData.getClipEndTimeMillis())
                .setMediaType(2)
                .setVolume(0);
        builder.addConfig(mediaBean);
    }

    /**
     * Uses the same source, timeline and clip window as addVideoClip, but as a type 3 entry with
     * scale mode 1.
     */
    private void addAudioClip(StitchCameraData stitchCameraData, app.export.ExportTask.ExportBuilder builder) {
        // 处理视频中的音频轨道
        ExportMediaConfig mediaBean = new ExportMediaConfig();
        mediaBean.setPath(stitchCameraData.getStitchVideoPath())
                .setEndTimeMillis(stitchCameraData.getPlayTimeMillis())
                .setStartTimeMillis(0)
                .setClipStartTimeMillis(stitchCameraData.getClipStartTimeMillis())
                .setClipEndTimeMillis(stitchCameraData.getClipEndTimeMillis())
                .setScaleMode(1)
                .setMediaType(3);
        builder.addConfig(mediaBean);
    }

    /**
     * Replaces the camera audio held on data. It deletes the previous camera audio file, copies
     * audioPath from time 0 into a new random-named .aac in the job directory, and keeps audioPath
     * itself as that entry's silence file. On a failed copy the old camera audio is already gone
     * and onError is reported.
     */
    private class SplitAudioTask implements Callable {
        private final StitchVideoProvider provider;
        private final StitchCameraData data;
        private final String audioPath;
        private final StitchCameraCallback callback;

        public SplitAudioTask(StitchVideoProvider provider, StitchCameraData data, String audioPath, StitchCameraCallback callback) {
            this.provider = provider;
            this.data = data;
            this.audioPath = audioPath;
            this.callback = callback;
        }

        @Override
        public Object call() throws Exception {
            // 拼接音频提取
            //移除上一个相机的音频
            if (data.getStitchAudioEntity() != null) {
                if (data.getStitchAudioEntity().getCameraAudio() != null) {

                    SSZMediaAudioEntity fakeAudio = data.getStitchAudioEntity().getCameraAudio();

                    if (!TextUtils.isEmpty(fakeAudio.getAudioPath()))
                        FileUtils.deleteRecursively(new File(fakeAudio.getAudioPath()));

                    data.getStitchAudioEntity().setCameraAudio(null);
                }
            }

            //添加当前相机的真实音频
            String dir = MediaPathUtil.getPrdDirPath(SysaLiaSupportLibrary.get().getApplicationContext(), data.getJobId()) + File.separator;
            // Removing the dashes from a UUID gives a 32-character hex file name.
            String audioDst = dir + UUID.randomUUID().toString().replace("-", "") + ".aac";

            boolean isSpliteSuccess = AudioClipper.cutAudioFrom(audioPath, audioDst, 0);
            MediaLog.logDebug(TAG, "splitAudioTrack isSpliteSuccess : " + isSpliteSuccess);

            if (isSpliteSuccess) {
                SSZStitchAudioEntity stitchAudioEntity = data.getStitchAudioEntity();
                if (stitchAudioEntity == null) {
                    stitchAudioEntity = new SSZStitchAudioEntity();
                    data.setStitchAudioEntity(stitchAudioEntity);
                }

                SSZMediaAudioEntity audioEntity = new SSZMediaAudioEntity(audioDst);
                audioEntity.setDuration(MediaFileUtils.getDurationMillis(audioDst));

                // 设置静音文件
                audioEntity.setSilenceAudioPath(audioPath);
                // The original file's duration becomes the silence duration, which
                // fillAudioSilence uses as its target length.
                audioEntity.setSilenceAudioDuration(MediaFileUtils.getDurationMillis(audioPath));

                MusicInfo musicInfo = new MusicInfo();
                musicInfo.musicId = audioDst;
                musicInfo.musicPath = audioDst;

                stitchAudioEntity.setCameraAudio(audioEntity);

                // Analysis runs asynchronously, so call returns before data is ready;
                // SplitAudioListener makes the callback.
                MusicHelper.analyzeWithCache(musicInfo, new SplitAudioListener(this, audioEntity));

            } else {
                callback.onError(audioPath);
            }

            return null;
        }

        /**
         * Only onFinished moves the flow on, by aligning silence and delivering data; onError and
         * onSuccess just copy loudness onto the camera audio, and onError does so only when it is
         * given a MusicInfo.
         */
        private class SplitAudioListener implements MusicAnalyzer.AnalysisCallback {
            private final SplitAudioTask task;
            private final SSZMediaAudioEntity entity;

            public SplitAudioListener(SplitAudioTask splitAudioTask, SSZMediaAudioEntity audioEntity) {
                this.task = splitAudioTask;
                this.entity = audioEntity;
            }

            @Override
            public void onError(@Nullable MusicInfo musicInfo) {
                if (musicInfo != null) this.entity.setLoudness(musicInfo.loudness);
            }

            @Override
            public void onFinished() {
                MediaLog.logDebug(TAG, "splitAudioTrack isSpliteSuccess onDone");
                task.provider.fillAudioSilence(task.data);
                task.callback.onCameraData(task.data);
            }

            @Override
            public void onSuccess(MusicInfo musicInfo) {
                this.entity.setLoudness(musicInfo.loudness);
            }
        }
    }

    /**
     * Rebuilds the stitch audio's silence file when its recorded silence duration differs from the
     * camera audio's, and only if both audios exist. Example: stitch 0 ms and camera 5000 ms
     * differ, so the old file is deleted, a new one is written and 5000 is stored; a second call
     * with the camera still at 5000 finds them equal and skips.
     */
    private void fillAudioSilence(StitchCameraData data) {

        //填充音频静音频
        if (data.getStitchAudioEntity() != null) {
            if (data.getStitchAudioEntity().getStitchAudio() != null
                    && data.getStitchAudioEntity().getCameraAudio() != null) {

                MediaLog.logDebug(TAG, "fillAudioSilence");

                SSZMediaAudioEntity cameraAudio = data.getStitchAudioEntity().getCameraAudio();
                SSZMediaAudioEntity stitchAudio = data.getStitchAudioEntity().getStitchAudio();

                long cameraAudioDuration = cameraAudio.getSilenceAudioDuration();

                if (stitchAudio.getSilenceAudioDuration() != cameraAudioDuration) {

                    MediaLog.logDebug(TAG, "fillAudioSilence update");

                    // The old file and fields are cleared first, so if no audio format is found
                    // below, the stitch audio keeps an empty silence path and duration 0.
                    if (!TextUtils.isEmpty(stitchAudio.getSilenceAudioPath())) {
                        FileUtils.deleteRecursively(new File(stitchAudio.getSilenceAudioPath()));
                        stitchAudio.setSilenceAudioPath("");
                        stitchAudio.setSilenceAudioDuration(0);
                    }

                    String dir = MediaPathUtil.getPrdDirPath(SysaLiaSupportLibrary.get().getApplicationContext(), data.getJobId()) + File.separator;
                    String path = dir +
                            UUID.randomUUID().toString().replace("-", "") +
                            "_silence.aac";

                    long duration = stitchAudio.getDuration();

                    MediaExtractor mediaExtractor = null;
                    MediaFormat format = null;

                    try {

                        mediaExtractor = new MediaExtractor();
                        mediaExtractor.setDataSource(stitchAudio.getAudioPath());

                        // Takes the first track that AudioTrackSelector accepts as audio; a read
                        // error leaves format null, and the rewrite is skipped.
                        for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                            if (AudioTrackSelector.isAudioFormat(mediaExtractor.getTrackFormat(i))) {
                                format = mediaExtractor.getTrackFormat(i);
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

                    if (format != null) {

                        MediaLog.logDebug(TAG, "fillAudioSilence makeSilence");

                        // Copies the stitch audio to the new path first, then writeSilenceAac
                        // works on that copy with the extracted format, the stitch duration and
                        // the camera duration.
                        AudioClipper.cutAudioFrom(stitchAudio.getAudioPath(), path, 0);
                        AudioFileUtils.writeSilenceAac(format, path, duration, cameraAudioDuration);

                        stitchAudio.setSilenceAudioPath(path);
                        stitchAudio.setSilenceAudioDuration(cameraAudioDuration);
                    }

                }
            }
        }

    }

    /**
     * Cuts the stitch video's audio from the clip start for the play time into a new .aac in dir,
     * then stores it both as data's audio path and as the stitch audio of a new
     * SSZStitchAudioEntity, which replaces whatever entity data held. A failed cut still ends with
     * state 1 and code 0, only without an audio path.
     */
    private void processAudio(String dir, final StitchCameraData stitchCameraData, final StitchCameraCallback callback) {

        // 再拼接主音频提取
        MediaLog.logDebug(TAG, "processAudio");

        String audioDst = dir + UUID.randomUUID().toString().replace("-", "") + ".aac";

        boolean isSpliteSuccess = AudioClipper.cutAudio(stitchCameraData.getStitchVideoPath(), audioDst, stitchCameraData.getClipStartTimeMillis(), stitchCameraData.getPlayTimeMillis());
        MediaLog.logDebug(TAG, "processAudio isSpliteSuccess : " + isSpliteSuccess);

        if (isSpliteSuccess) {

            stitchCameraData.setAudioPath(audioDst);

            SSZStitchAudioEntity stitchAudioEntity = new SSZStitchAudioEntity();

            final SSZMediaAudioEntity audioEntity = new SSZMediaAudioEntity(audioDst);
            audioEntity.setDuration(MediaFileUtils.getDurationMillis(audioDst));

            final MusicInfo musicInfo = new MusicInfo();
            musicInfo.musicId = audioDst;
            musicInfo.musicPath = audioDst;

            stitchAudioEntity.setStitchAudio(audioEntity);
            stitchCameraData.setStitchAudioEntity(stitchAudioEntity);

            // As in SplitAudioListener, only onFinished marks data done and calls back; the other
            // two methods just record loudness.
            MusicHelper.analyzeWithCache(musicInfo, new MusicAnalyzer.AnalysisCallback() {
                @Override
                public void onError(@Nullable MusicInfo musicInfo) {
                    if (musicInfo != null) audioEntity.setLoudness(musicInfo.loudness);
                }

                @Override
                public void onFinished() {
                    MediaLog.logDebug(TAG, "processAudio doAnalyzeMusic onDone");
                    stitchCameraData.setProcessState(1);
                    stitchCameraData.setProcessCode(0);
                    callback.onCameraData(stitchCameraData);
                }

                @Override
                public void onSuccess(MusicInfo musicInfo) {
                    audioEntity.setLoudness(musicInfo.loudness);
                }
            });

        } else {
            stitchCameraData.setProcessState(1);
            stitchCameraData.setProcessCode(0);
            callback.onCameraData(stitchCameraData);
        }

    }


    /**
     * Posted to the background executor, so it returns at once; it acts on the latest transcoder
     * and does nothing if no export has been built.
     */
    @Override
    public void cancel() {
        TaskExecutor2.runInBackground(new Callable() {
            @Override
            public Object call() throws Exception {
                if (transcoder != null) { transcoder.cancel();}
                return null;
            }
        });
    }
}
