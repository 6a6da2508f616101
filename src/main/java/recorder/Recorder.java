/*
 * Coordinates one audio recording into a file. start opens the AudioFileChannel at the given path.
 * buildPipeline then creates, once, a RecordPipeline whose FrameForwarder writes into that
 * channel, plus a listener that feeds player samples to it; it starts the pipeline and hooks an
 * AudioRecorder to the listener. stop halts the recorder and pipeline and closes the file but
 * keeps it, while abort stops only the channel and deletes the file. The callback objects post to
 * the constructing thread's looper, or to the main looper if that thread has none.
 */
package recorder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.audio4.AudioRecorder;

import app.log3.MediaLog;

import app.player2.Player;

import config.AudioConfig;

import task.TaskExecutor2;

import dispatch.EffectCallback;
import dispatch.EncoderCallback;

public class Recorder {
    public static final String TAG = "h";
    public final Context context;
    public final AudioFileChannel channel;
    public AudioConfig source;
    public AudioRecorder cameraRecorder;
    public RecordPipeline pipeline;
    public Player.StateListener previewListener;
    public Player.ProgressListener frameListener;
    public final EncoderCallback dispatcher;
    public final EffectCallback poster;

    public boolean recording;

    public Recorder(Context context) {
        // Only the application context is kept, so the recorder does not hold on to an activity.
        this.context = context.getApplicationContext();
        final Looper myLooper = Looper.myLooper();
        // Threads without a looper fall back to the main looper, so constructing on a worker
        // thread still works.
        final Handler h = new Handler(myLooper == null ? Looper.getMainLooper() : myLooper);
        poster = new EffectCallback(h);
        dispatcher = new EncoderCallback(h);
        channel = new AudioFileChannel();
    }
    public boolean isRecording() {
        return recording;
    }

    public void setSource(AudioConfig source) {
        this.source = source;
    }

    public void abort() {
        MediaLog.logDebug(TAG, "notify abort record");

        // Cleared first so isRecording reports false during and after the blocking channel stop.
        recording = false;

        if (channel != null) {
            // channel.stop waits for the write thread and deletes the file.
            channel.stop();
        }
    }

    /**
     * 开启录制
     */
    public int start(String outputPath) {
        // Return codes: -1 for an empty path, -2 when the file fails to open, -3 when the pipeline
        // fails (the file is then deleted through abort), and 0 on success.
        if (TextUtils.isEmpty(outputPath)) {
            MediaLog.logDebug(TAG, "startRecord but path is empty  return false!");
            return -1;
        }

        if (channel != null) {
            channel.setPath(outputPath);
            if (channel.start()) {
            } else {
                MediaLog.logDebug(TAG, "startRecord channel start but failed! return false!");
                return -2;
            }
        }

        boolean bo = buildPipeline();
        if (bo) {
            recording = true;
            return 0;
        } else {
            MediaLog.logDebug(TAG, "Build encoder failed! Abort recording!");
            abort();
            return -3;
        }
    }

    public final boolean buildPipeline() {
        // The pipeline and preview listener are built once and reused, so a later setSource does
        // not reach the existing pipeline's encoder.
        if (pipeline == null) {
            MediaLog.logDebug(TAG, "buildSourceAndEncoder encoder is null, start build encoder");
            pipeline = new RecordPipeline.Builder()
                    .video(dispatcher)
                    .audio(source)
                    .sinkTo(new FrameForwarder(channel))
                    .build();
        }

        if (previewListener == null) {
            MediaLog.logDebug(TAG, "buildSourceAndEncoder cameraDataCallback is null, start build cameraDataCallback");
            previewListener = new PreviewFrameListener(pipeline);
        }

        // On failure, no AudioRecorder is created or hooked up.
        boolean done = pipeline.start();
        if (!done) {
            MediaLog.logDebug(TAG, "buildSourceAndEncoder encoder start fail, return false!");
            return false;
        }

        if (cameraRecorder == null) {
            cameraRecorder = new AudioRecorder(context, poster, source);
        }

        // Listeners are added on every successful build, including repeated starts with the same
        // recorder.
        cameraRecorder.addStateListener(previewListener);
        cameraRecorder.setVolumeListener(frameListener);
        // startRecordingInternal runs asynchronously through TaskExecutor2, and its result is not
        // waited for.
        TaskExecutor2.submit(() -> startRecordingInternal());
        return true;
    }

    private Object startRecordingInternal() throws Exception {
        if (cameraRecorder != null) {
            cameraRecorder.pause();
            cameraRecorder.stop();
        }
        return null;
    }

    public void destroy() {
        MediaLog.logDebug(TAG, "notify onDestroy");
        if (recording) {
            // abort deletes the file, so destroying mid-recording discards it.
            abort();
            recording = false;
        }

        if (cameraRecorder != null) {
            cameraRecorder.play();
            // Dropped so a later buildPipeline creates a new recorder; pipeline and
            // previewListener are kept.
            cameraRecorder = null;
        }
    }

    //停止录制
    public void stop() {
        MediaLog.logDebug(TAG, "notify stop record");
        recording = false;
        stopEncode();
        if (channel != null) {
            // stopEncode runs first so the pipeline is stopped before the file closes; stopAsync
            // keeps the file and waits for the close on the write thread.
            channel.stopAsync();
        }
    }

    public final void stopEncode() {
        MediaLog.logDebug(TAG, "notify stop encode");

        if (cameraRecorder != null) {
            cameraRecorder.play();
        }

        if (pipeline != null) {
            pipeline.stop();
        }

    }

    public void setListener(Player.ProgressListener listener) {
        this.frameListener = listener;
    }
}
