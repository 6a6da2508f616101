/*
 * Captures 16-bit PCM from the microphone on a background thread, optionally time-scales it
 * through a native processor, and hands each chunk with a timestamp to the registered listener.
 * The Player methods map as follows: pause stops any capture thread, rebuilds the AudioRecord,
 * attaches effects and starts recording; stop then starts the capture thread; play interrupts and
 * joins that thread. The thread reads in a loop, applies mute, speed and volume measurement, and
 * releases the recorder and effects when it exits. Speed and mute arrive through sendCommand and
 * are read by the thread on each chunk.
 */
package app.audio4;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import app.log3.MediaLog;
import app.player2.Player;
import app.player2.PlayerCallback;
import app.timer.TimeAccumulator;

import config.AudioConfig;
import config.AudioFlags;
import frame.MediaSample;

import com.dalveren.sz.sysalia.medianative.common.SSZMediaNativeUtils;
import com.dalveren.sz.sysalia.medianative.mmc.SSZMediaAudioProcessor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Audio source recorder
 */
public class AudioRecorder implements Player {
    private final static String TAG = "SSZAudioSource";
    /**
     * Native time-scaling processor; configured in initRecorder and freed only by release, which
     * leaves the recorder and effects to releaseAll.
     */
    public final SSZMediaAudioProcessor processor = new SSZMediaAudioProcessor();
    public final AudioEffects effects = new AudioEffects();
    public final PlayerCallback callback;
    public ProgressListener volumeListener;
    public StateListener dataListener;
    public Handler mainHandler;
    public AudioManager audioManager;
    public Thread recordingThread;
    public AudioRecord audioRecord;
    public ByteBuffer inputBuffer;
    public ByteBuffer outputBuffer;
    /**
     * Holds the speed factor in scale and the running timestamp; started when the capture thread
     * begins and ticked once per chunk that is read.
     */
    public final TimeAccumulator speedState = new TimeAccumulator();
    /**
     * Voice-call stream volume written back by releaseAudioResources when audioManager is set.
     */
    public int savedVolume;
    public AudioConfig format;
    /**
     * Read by the capture thread on every chunk, so a change applies from the next read.
     */
    public boolean muted;

    public AudioRecorder(Context context, PlayerCallback callback, AudioConfig format) {
        mainHandler = new Handler(Looper.getMainLooper());
        this.callback = callback;
        this.format = format;
    }

    @Override
    public void addStateListener(StateListener listener) {
        dataListener = listener;
    }

    @Override
    public void setDataSource(AudioConfig config, AudioFlags configFlags) {
        format = config;
    }

    @Override
    public void play() {
        // Interrupting ends the capture loop at its next check; join waits until that thread has
        // also run releaseAll, so the recorder is released when this returns.
        if (this.recordingThread != null) {
            this.recordingThread.interrupt();
            try {
                this.recordingThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.recordingThread = null;
        }
    }

    @Override
    public void pause() {
        // Stops any running capture thread first; that thread releases the recorder on exit, and
        // any recorder still held is released below before a new one is built.
        play();

        if (this.audioRecord != null) {
            releaseAll();
        }
        if (!initRecorder()) {
            return;
        }
        // One read straight after start whose data is dropped; the next read happens only once
        // stop starts the thread.
        this.inputBuffer.clear();
        this.audioRecord.read(inputBuffer, inputBuffer.capacity());
    }

    @Override
    public Object sendCommand(int cmd, Object... data) {
        // Command 101 carries a float speed and 102 a boolean mute in data[0]; a missing or
        // wrongly typed argument throws inside the try and is only printed. Other commands are
        // ignored and the result is always null.
        if (cmd == 101) {
            try {
                setSpeed((float) data[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cmd == 102) {
            try {
                setMute((boolean) data[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void stop() {
        // Each call makes a new thread and overwrites the field, so play should run first when a
        // thread is already going; a thread started with no recorder releases and exits at once.
        recordingThread = new Thread(new Runnable() {
            /**
             * When an object implementing interface <code>Runnable</code> is used
             * to create a thread, starting the thread causes the object's
             * <code>run</code> method to be called in that separately executing
             * thread.
             * <p>
             * The general contract of the method <code>run</code> is that it may
             * take any action whatsoever.
             *
             * @see Thread#run()
             */
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
                // Counts every negative read over the thread's life, not consecutive ones; the
                // tenth ends capture.
                final int ERROR_COUNT = 10;
                int errorNumber = 0;

                if (audioRecord != null) {
                    speedState.start();

                    while (!Thread.interrupted()) {

                        // When the recorder is not initialized or not recording, the loop keeps
                        // checking without reading until it is interrupted.
                        if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                            inputBuffer.clear();
                            int readCount = audioRecord.read(inputBuffer, inputBuffer.capacity());
                            if (readCount > 0) {
                                // Scales the samples in place over the bytes just read; muted
                                // passes 0, which zeroes them, otherwise 125 is passed.
                                SSZMediaNativeUtils.directBufferSetVolume(
                                        inputBuffer, 0, readCount,
                                        muted ? 0 : 125,
                                        1
                                );
                                // Returns inputBuffer when scale is 1, otherwise outputBuffer
                                // holding the processed bytes, so position and limit must be read
                                // from the returned buffer.
                                ByteBuffer buffer = applySpeed(inputBuffer);
                                // Taken after speed processing and before the empty check, so the
                                // accumulator advances even for chunks that produce no output.
                                long presentationTimeUs = getTimestamp();
                                if (buffer.hasRemaining()) {
                                    if (volumeListener != null) {
                                        float volume = SSZMediaNativeUtils.directBufferGetVolume(
                                                buffer, buffer.position(),
                                                buffer.remaining(),
                                                1
                                        );
                                        // The volume is measured on this thread and only the
                                        // listener call is posted to the main looper.
                                        mainHandler.post(() -> onProgress(volume));
                                    }
                                    if (dataListener != null) {
                                        // Passes the returned buffer with its position and
                                        // remaining length; that same buffer is refilled on the
                                        // next chunk.
                                        dataListener.onPlayEnd(new MediaSample(
                                                1,
                                                buffer, buffer.position(),
                                                buffer.limit() - buffer.position(),
                                                presentationTimeUs,
                                                -1
                                        ));
                                    }
                                }
                            }
                            if (readCount < 0) {
                                errorNumber++;
                                if (errorNumber >= ERROR_COUNT) {
                                    if (callback != null) {
                                        // Repeated read errors are reported through
                                        // callback.onSeekComplete(0) before the loop ends.
                                        callback.onSeekComplete(0);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                // Reached both on interrupt and on the error limit, so every exit of the thread
                // frees the effects and the recorder.
                releaseAll();
            }

            private void onProgress(float level) {
                volumeListener.onProgress(level);
            }
        });
        recordingThread.start();
    }

    /**
     * timestamp µs
     *
     * @return µs
     */
    public final long getTimestamp() {
        this.speedState.tick();
        return this.speedState.elapsedMicros;
    }

    public final boolean initRecorder() {
        // channelCountFor(ENCODING_PCM_16BIT) yields 2, used here as bytes per sample; stereo
        // gives 4 bytes per frame.
        int numBytesPerFrame = format.channels * channelCountFor(AudioFormat.ENCODING_PCM_16BIT);
        // 10 ms of audio
        int flags = format.sampleRate / 100 * numBytesPerFrame;
        // At 48000 Hz stereo: 48000 / 100 * 4 = 1920 bytes, with an output buffer six times that.
        this.inputBuffer = ByteBuffer.allocateDirect(flags).order(ByteOrder.nativeOrder());
        this.outputBuffer = ByteBuffer.allocateDirect(flags * 3 * 2).order(ByteOrder.nativeOrder());
        // The processor gets the rate, channels and current speed before the recorder exists, so a
        // speed set earlier carries into the new session.
        this.processor.configure(format.sampleRate, format.channels);
        this.processor.setSpeed(speedState.scale);

        // Returns false before any recorder is created when the buffer exposes no backing array.
        if (!this.inputBuffer.hasArray()) {
            return false;
        }

        // Uses the same rate, channel mask and encoding as the AudioRecord below, since the
        // minimum size depends on all three.
        int bufferSizeInBytes = AudioRecord.getMinBufferSize(
                format.sampleRate,
                (format.channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO),
                AudioFormat.ENCODING_PCM_16BIT
        );
        if (bufferSizeInBytes != AudioRecord.ERROR && bufferSizeInBytes != AudioRecord.ERROR_BAD_VALUE) {
            // Replaces the 10 ms buffers with 1024 frames: 4096 bytes for stereo, 2048 for mono,
            // output six times that. At 48000 Hz stereo the 1920-byte buffer differs, so both
            // buffers are reallocated.
            int targetNumSamples = 1024;
            int targetNumBytes = targetNumSamples * numBytesPerFrame;
            if (this.inputBuffer == null || this.inputBuffer.capacity() != targetNumBytes) {
                this.inputBuffer = ByteBuffer.allocateDirect(targetNumBytes).order(ByteOrder.nativeOrder());
                this.outputBuffer = ByteBuffer.allocateDirect(targetNumBytes * 3 * 2).order(ByteOrder.nativeOrder());
            }

            if (!this.inputBuffer.hasArray()) {
                return false;
            }

            // minimum internal buffer size
            bufferSizeInBytes = Math.max(bufferSizeInBytes * 1, this.inputBuffer.capacity());
            // Logs the size after it was raised to at least one read chunk; for example a platform
            // minimum of 3840 with a 4096-byte chunk gives 4096.
            MediaLog.logDebug(TAG, "bufferSizeInBytes: " + bufferSizeInBytes);
            // create the AudioRecord object
            try {
                // Each failure path below releases the recorder and reports through
                // reportInitError before returning false.
                this.audioRecord = new AudioRecord(
                        MediaRecorder.AudioSource.MIC,
                        format.sampleRate,
                        (format.channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO),
                        AudioFormat.ENCODING_PCM_16BIT,
                        bufferSizeInBytes
                );
            } catch (IllegalArgumentException exception) {
                this.releaseAudioResources();
                reportInitError("new AudioRecord:" + exception.getMessage());
                return false;
            }

            // The constructor can return an object that failed to initialize without throwing, so
            // the state is checked explicitly.
            if (this.audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                this.releaseAudioResources();
                reportInitError("audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED");
                return false;
            }
            // create effects
            effects.enable(this.audioRecord.getAudioSessionId());
            // start recording
            try {
                // Effects were attached to the session id before starting; the recording state is
                // checked again after the call because startRecording can return without reaching
                // it.
                if (this.audioRecord != null) {
                    this.audioRecord.startRecording();
                }
            } catch (IllegalStateException exception) {
                this.releaseAudioResources();
                reportInitError("audioRecord.startRecording()" + exception.getMessage());
                return false;
            }

            if (this.audioRecord == null || audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                this.releaseAudioResources();
                reportInitError("audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)");
                return false;
            }
            // Success is signalled with callback.onStatusChanged(0).
            if (callback != null) {
                callback.onStatusChanged(0);
            }
            return true;
        }
        // Reached when getMinBufferSize reports an error; no recorder exists and no error callback
        // is made.
        return false;
    }

    public final ByteBuffer applySpeed(ByteBuffer audioBuffer) {
        // At scale 1 the input passes through unchanged and the processor is not called.
        if (this.speedState.scale != 1.0f) {
            int inp = audioBuffer.limit();
            // Feeds bytes 0 to the input's limit, which after clear and read is the full capacity,
            // and writes at offset 0 of outputBuffer; got is used as the number of output bytes.
            int got = this.processor.queueInBuffer(audioBuffer, 0, inp, outputBuffer, 0);
            // A negative or oversized result yields the cleared output buffer instead of a bounded
            // slice.
            if (got >= 0 && got <= outputBuffer.capacity()) {
                outputBuffer.position(0);
                outputBuffer.limit(got);
                audioBuffer = outputBuffer;
            } else {
                outputBuffer.clear();
                audioBuffer = outputBuffer;
            }
        }
        return audioBuffer;
    }

    public final void releaseAudioResources() {
        MediaLog.logDebug(TAG, "releaseAudioResources");
        if (this.audioRecord != null) {
            // The field is cleared before release so the capture loop's null check sees no
            // recorder.
            AudioRecord tempRecord = this.audioRecord;
            this.audioRecord = null;
            tempRecord.release();
        }
        if (this.audioManager != null) {
            this.audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, this.savedVolume, 0);
            this.savedVolume = 0;
        }
    }

    public final void releaseAll() {
        // Effects are released before the recorder whose session they are attached to.
        effects.release();
        releaseAudioResources();
    }

    /**
     * Logs the failure and signals it through callback.onProgressUpdate(0); callers release
     * resources before calling this.
     */
    public final void reportInitError(String error) {
        MediaLog.logVerbose(TAG, "Init recording error: " + error);
        if (callback != null) {
            callback.onProgressUpdate(0);
        }
    }

    @Override
    public void release() {
        // Frees only the native processor; the recorder and effects are released by releaseAll
        // from pause or the capture thread.
        processor.release();
    }

    public void setVolumeListener(ProgressListener listener) {
        volumeListener = listener;
    }

    public void setMute(boolean muted) {
        this.muted = muted;
        MediaLog.logDebug(TAG, "set mute = " + muted);
    }

    /**
     * Stored in speedState.scale for applySpeed and passed to the processor at once; initRecorder
     * passes it again on the next start.
     */
    public void setSpeed(float speed) {
        MediaLog.logDebug(TAG, "set speed = " + speed);
        speedState.scale = speed;
        this.processor.setSpeed(speed);
    }

    /**
     * Maps the given constant to a byte width: 3 gives 1, 4 gives 4, and 2 or any other value
     * gives 2; initRecorder passes ENCODING_PCM_16BIT.
     */
    public static int channelCountFor(int channelType) {
        switch (channelType) {
            case 3:
                return 1;

            case 4:
                return 4;

            case 2:
            default:
                return 2;
        }
    }
}
