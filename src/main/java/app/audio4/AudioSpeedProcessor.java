/*
 * Plays decoded audio at an adjustable speed on a background thread. prepare picks a decoder
 * worker (the FFmpeg-based one first, MediaCodec as fallback), sizes the shared PCM buffers and
 * creates the AudioPlayer. stop() then starts the loop that pulls PCM from the worker into
 * pcmBuffer, passes it through the native speed processor when the scale is not 1, and writes it
 * to the player with a timestamp from the speed controller. play() and stopDecodeThread end that
 * loop, while setSourcePath and release tear down or rebuild the worker and player, so prepare
 * must succeed before the loop has anything to write.
 */
package app.audio4;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dalveren.sz.sysalia.medianative.mmc.SSZMediaAudioProcessor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import config.AudioConfig;
import config.AudioFlags;
import frame.MediaSample;
import app.log3.MediaLog;
import audio.player.AudioPlayer;
import app.player2.Player;
import app.player2.PlayerCallback;
import app.player2.PlayerUtils;
import app.timer.TimeAccumulator;

public class AudioSpeedProcessor implements Player {

    /**
     * Multiplied by bufferSize (bytes per millisecond), so pcmBuffer and the player's buffer each
     * hold 128 ms of PCM.
     */
    public final int framesPerBlock = 128;
    public PlayerCallback output;
    public AudioConfig config;
    public AudioWorker worker;
    /**
     * Receives the inverse of speedController.scale in both prepare and setPlaybackSpeed.
     */
    public final SSZMediaAudioProcessor audioProcessor = new SSZMediaAudioProcessor();
    /**
     * Holds the playback scale and produces the timestamp written with each chunk.
     */
    public final TimeAccumulator speedController = new TimeAccumulator();
    public AudioPlayer stretcher;
    /**
     * Passed to each worker built by startFfmpegWorker or startDecoderWorker; seekTo updates it.
     */
    public long startUs;
    /**
     * Shared with the worker through setBuffer: the worker fills it with decoded PCM and the
     * decode loop reads from it.
     */
    public ByteBuffer pcmBuffer;
    /**
     * Allocated at three times pcmBuffer's capacity and receives the speed processor's output.
     */
    public ByteBuffer speedBuffer;
    public int loopCount;
    /**
     * PCM bytes per millisecond, set in prepare; the loop divides byte counts by it to get
     * milliseconds.
     */
    public int bufferSize;
    /**
     * Null when no loop runs, which setSourcePath checks to decide whether to restart playback.
     */
    public Thread thread;
    public Player.StateListener listener;
    public String sourcePath;

    public AudioSpeedProcessor(PlayerCallback output, AudioConfig config) {
        this.output = output;
        this.config = config;
    }

    @Override
    public void setDataSource(AudioConfig config, AudioFlags flags) {
        this.config = config;
    }

    /**
     * The stored values also seed workers created later; a live worker is moved now, with
     * loopCount as its second argument.
     */
    public void seekTo(long startUs, int loopCount) {
        this.startUs = startUs;
        this.loopCount = loopCount;
        if (null == worker) {
            return;
        }
        worker.seek(startUs, loopCount);
    }

    @Override
    public void pause() {
        // Hands this player to PlayerUtils.attach; the decode thread is not touched here.
        PlayerUtils.attach(this);
    }

    @Override
    public void play() {
        // Interrupts the decode loop and waits at most 30 ms, then drops the reference even if the
        // thread is still finishing.
        if (thread != null) {
            thread.interrupt();
            try {
                thread.join(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            thread = null;
        }
    }

    @Override
    public void stop() {
        // Ends any running loop first so only one decode thread writes to the player.
        play();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Without a worker the loop is skipped and only the pause at the end runs.
                if (null != worker) {
                    stretcher.reset();
                    stretcher.play();
                    long startTime = SystemClock.elapsedRealtime();
                    int writtenBytes = 0;
                    speedController.start();
                    // maxRate becomes the scale capped at 1 (NaN also becomes 1), so offset is 60
                    // ms at normal or faster speed and round(0.5 * 60) = 30 ms at half speed.
                    float maxRate = speedController.scale;
                    if (!(maxRate < 1f)) {
                        maxRate = 1f;
                    }
                    int offset = Math.round(maxRate * 60f);
                    while (!Thread.interrupted()) {
                        int freeSpace = stretcher.getFreeSpace();
                        long elapsedTime = SystemClock.elapsedRealtime() - startTime;
                        // Milliseconds of audio written minus milliseconds elapsed, i.e. how far
                        // output runs ahead of the clock; 17600 bytes at 176 bytes/ms is 100 ms,
                        // minus 80 ms elapsed gives 20.
                        long writtenTime = (writtenBytes / bufferSize) - elapsedTime;
                        // only decode ahead while the player has room and output is not too far ahead of real time
                        if (freeSpace > bufferSize * 72 && writtenTime < offset) {
                            // Each call yields at most one decoded chunk; a size of 0 or below
                            // (the MediaCodec worker reports -1 when nothing is pending) skips
                            // this pass without writing.
                            MediaCodec.BufferInfo info = worker.getOutputInfo();
                            if (info.size <= 0) {
                                continue;
                            }
                            // prev is the position the worker left in pcmBuffer; the limit marks
                            // the end of the chunk relative to it.
                            int prev = pcmBuffer.position();
                            pcmBuffer.limit(prev + info.size);
                            // At scale 1 this is pcmBuffer itself, otherwise speedBuffer; an empty
                            // result skips the write.
                            ByteBuffer write = applySpeed(pcmBuffer);
                            if (!write.hasRemaining()) {
                                continue;
                            }
                            pcmBuffer.position(prev);
                            int size = write.remaining();
                            // The timestamp comes from the speed controller, not from
                            // info.presentationTimeUs.
                            long playbackTimeUs = getSpeedTimeUs();
                            stretcher.write(write, write.position(), size, playbackTimeUs);
                            writtenBytes = writtenBytes + size;
                            // writePending also runs on every idle pass below, not only after a
                            // write.
                            stretcher.writePending();
                            // Reports the unstretched chunk, the info.size bytes of pcmBuffer from
                            // prev, with its playback timestamp.
                            if (null != listener) {
                                listener.onPlayEnd(new MediaSample(1,
                                                                   pcmBuffer,
                                                                   prev,
                                                                   pcmBuffer.remaining(),
                                                                   playbackTimeUs, -1));
                            }
                        } else {
                            stretcher.writePending();
                            try {
                                // Idle wait of 5 ms; an interrupt during it ends the loop through
                                // the break.
                                Thread.sleep(5);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    }
                }
                // Reached whenever the loop ends, so any existing player is paused on exit.
                if (null != stretcher) {
                    stretcher.pause();
                }
            }
        });
        thread.start();
    }

    /**
     * The old worker is released before the new one is tried, so a failed setUp leaves worker null
     * and returns false, and prepare then tries startDecoderWorker.
     */
    public final boolean startFfmpegWorker() {
        if (null != worker) {
            worker.release();
            worker = null;
        }
        FfmpegAudioWorker audioWorker = new FfmpegAudioWorker(config,
                                                              sourcePath,
                                                              startUs,
                                                              loopCount);
        boolean setupResult = audioWorker.setUp();
        if (setupResult) {
            worker = audioWorker;
            return true;
        }
        return false;
    }

    /**
     * Same replacement rule as startFfmpegWorker, but builds the MediaCodec-based worker.
     */
    public final boolean startDecoderWorker() {
        if (null != worker) {
            worker.release();
            worker = null;
        }
        AudioWorker audioWorker = new MediaCodecAudioWorker(config, sourcePath, startUs, loopCount);
        if (audioWorker.setUp()) {
            worker = audioWorker;
            return true;
        }
        return false;
    }

    @Override
    public void release() {
        // Joins without a timeout, so the loop has fully stopped before its worker, player and
        // processor are released.
        stopDecodeThread();
        closeWorkers();
        audioProcessor.release();
    }

    /**
     * Unlike play(), waits for the thread to end; if the caller is interrupted while waiting, the
     * wait stops and the caller's interrupt flag is restored.
     */
    private void stopDecodeThread() {
        Thread running = thread;
        if (running != null) {
            running.interrupt();
            try {
                running.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
    }

    /**
     * Advances speedController and returns its elapsed microseconds, the timestamp for each
     * written chunk.
     */
    public final long getSpeedTimeUs() {
        speedController.tick();
        return speedController.elapsedMicros;
    }

    /**
     * A scale of 2 gives 0.5 and 0.5 gives 2; a scale of 0 gives Infinity by float division.
     */
    public final float invertSpeed(float maxRate) {
        return 1f / maxRate;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
        // Captured before stopDecodeThread clears thread, so the loop restarts only if it was
        // running before the change.
        boolean wasRunning = null != thread;
        stopDecodeThread();
        // An empty or null path releases the worker and player; any other path makes prepare
        // rebuild them.
        if (TextUtils.isEmpty(sourcePath)) {
            closeWorkers();
        } else {
            prepare();
        }
        if (wasRunning && null != worker) {
            stop();
        }
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public final boolean prepare() {
        AudioConfig config = this.config;
        int channelCount = config.channelCount;
        // channelsForEncoding gives 2 for 16-bit PCM, so this is bytes per frame, e.g. 4 for
        // stereo.
        int bytesPerSample = channelsForEncoding(AudioFormat.ENCODING_PCM_16BIT) * channelCount;
        // bytes of PCM per millisecond
        bufferSize = config.sampleRate * bytesPerSample / 1000;
        // For 44100 Hz stereo, 44100 * 4 / 1000 = 176 bytes/ms (integer division drops 0.4),
        // giving a capacity of 176 * 128 = 22528 bytes.
        int capacity = bufferSize * framesPerBlock;
        // The MediaCodec worker is built only when the FFmpeg worker fails; the null check below
        // covers both failing.
        boolean ffmpegSuccess = startFfmpegWorker();
        if (!ffmpegSuccess) {
            startDecoderWorker();
        }
        audioProcessor.configure(this.config.sampleRate, this.config.channelCount);
        // Re-applies the current scale, as its inverse, after configure.
        audioProcessor.setSpeed(invertSpeed(speedController.scale));
        AudioWorker worker = this.worker;
        if (null != worker) {
            if (null != this.output) {
                this.output.onStatusChanged(0);
            }
            // Buffers are reallocated only when the capacity changes, so sources with the same
            // format reuse them.
            if (pcmBuffer == null || pcmBuffer.capacity() != capacity) {
                pcmBuffer = ByteBuffer.allocateDirect(capacity).order(ByteOrder.nativeOrder());
                speedBuffer = ByteBuffer.allocateDirect(capacity * 3).order(ByteOrder.nativeOrder());
            }
            // The worker writes into this buffer on every getOutputInfo call, so it must be set
            // before the loop starts.
            worker.setBuffer(pcmBuffer);
            if (null != stretcher) {
                stretcher.release();
            }
            // The previous player is released and replaced each time prepare succeeds, sized to
            // one 128 ms block.
            stretcher = new AudioPlayer(this.config.sampleRate, channelCount, bufferSize * framesPerBlock);
            return true;
        }
        // On failure worker is null, progress 0 is reported and false is returned.
        if (null != output) {
            output.onProgressUpdate(0);
        }
        return false;
    }

    /**
     * Reads source from index 0 up to its limit, ignoring its position.
     */
    public final ByteBuffer applySpeed(ByteBuffer source) {
        if (speedController.scale != 1f) {
            int bytes = audioProcessor.queueInBuffer(source,
                                                     0,
                                                     source.limit(),
                                                     speedBuffer,
                                                     0);
            if (bytes < 0 || bytes > speedBuffer.capacity()) {
                speedBuffer.clear();
                source = speedBuffer;
            } else {
                // Exposes exactly the bytes the processor wrote.
                speedBuffer.position(0);
                speedBuffer.limit(bytes);
                source = speedBuffer;
            }
        }
        return source;
    }

    /**
     * Releases the worker, then the player, nulling each, so a repeated call does nothing more.
     */
    public final void closeWorkers() {
        AudioWorker worker = this.worker;
        if (null != worker) {
            worker.release();
            this.worker = null;
        }
        AudioPlayer stretcher = this.stretcher;
        if (null != stretcher) {
            stretcher.release();
            this.stretcher = null;
        }
    }

    /**
     * Returns the byte width of one sample for the encoding, 1, 2 or 4; any other encoding counts
     * as 2.
     */
    public static int channelsForEncoding(int encoding) {
        if (encoding == AudioFormat.ENCODING_PCM_8BIT) {
            return 1;
        } else if (encoding == AudioFormat.ENCODING_PCM_16BIT) {
            return 2;
        } else if (encoding == AudioFormat.ENCODING_PCM_FLOAT) {
            return 4;
        } else {
            return 2;
        }
    }

    /**
     * Applies to later chunks; the loop's ahead-of-time allowance (offset) is computed only when
     * stop() starts the loop.
     */
    public void setPlaybackSpeed(float speed) {
        MediaLog.logDebug("JORDAN", "set speed:" + speed);
        speedController.scale = speed;
        audioProcessor.setSpeed(invertSpeed(speed));
    }

    @Override
    public void addStateListener(StateListener listener) {
        this.listener = listener;
    }

    @Override
    public Object sendCommand(int code, Object... param) {
        return PlayerUtils.callPlayer(this, code, param);
    }
}
