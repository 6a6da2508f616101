/*
 * Plays one audio source on its own looper thread, using either an FFmpeg-backed decoder or a
 * MediaCodec decoder. Calls such as play, stop, seekTo, pump and release3 only post runnables to
 * that thread's handler, so decoder work happens there. getCurrentPosition, getDuration and
 * isPlaying run on the caller's thread. play stores the url, clears the queue and posts
 * startRunnable, which resets the state and calls prepareAndStart. prepareAndStart tries
 * FfmpegPlayer first, falls back to MediaCodecPlayer, then starts pumpRunnable, which reposts
 * itself every 5 ms until the player reports it has ended.
 */
package app.audio3;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import app.log3.MediaLog;

public class AudioMediaPlayer {

    /**
     * Callbacks passed to each decoder when it is built; the decoders call them from prepare,
     * input feeding and seekTo, so in the flows here they arrive on the handler thread.
     */
    public interface PlayerListener {
        void onInputEnded();
        void onSeekComplete();
        void onError();
        void onPrepared();
    }

    /**
     * Starts the worker thread at once, so each instance owns a running looper until release3
     * quits it.
     */
    public AudioMediaPlayer(Context context) {
        initHandlerThread();
    }

    /**
     * prepareAndStart acts only in STARTED or STOPPED; PLAYER_EXIT, set by stopRunnable, makes it
     * ignore calls until startRunnable resets the state to STOPPED.
     */
    private static final int PLAYER_STOPPED = 0x00000001;
    private static final int PLAYER_STARTED = 0x00000002;
    private static final int PLAYER_PLAYING = 0x00000003;
    private static final int PLAYER_EXIT = 0x00000004;

    /**
     * Current decoder; each try method replaces it, and it stays null when neither decoder
     * prepares.
     */
    public AudioPlayer player;
    public PlayerListener listener;

    public String dataSource;
    public Handler handler;
    public int playerState = PLAYER_STOPPED;
    /**
     * Copied into each decoder when it is built, so a change affects only the next prepare.
     */
    public boolean looping;

    public final void initHandlerThread() {
        HandlerThread handlerThread = new HandlerThread("AcmeAudioMediaPlayer");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Releases any earlier decoder first, so its extractor, codec and audio output are freed
     * before a new one opens the same source; on failure player stays null.
     */
    public final boolean tryFfmpegPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        FfmpegPlayer mImpl = new FfmpegPlayer(dataSource, listener, looping);
        if (mImpl.prepare()) {
            MediaLog.logDebug("ROWAN", "ffmpegPlayer setUp Ok");
            player = mImpl;
            return true;
        } else {
            MediaLog.logDebug("ROWAN", "ffmpegPlayer setUp failed");
            return false;
        }
    }

    public final boolean tryMediaCodecPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        MediaCodecPlayer mImpl = new MediaCodecPlayer(dataSource, listener, looping);
        if (mImpl.prepare()) {
            MediaLog.logDebug("ROWAN", "mediaCodecPlayer setUp Ok");
            player = mImpl;
            return true;
        } else {
            MediaLog.logDebug("ROWAN", "mediaCodecPlayer setUp failed");
            return false;
        }
    }

    /**
     * Treats the decoder's position as microseconds, e.g. 1,500,000 becomes 1500 ms; returns -1
     * when no decoder exists.
     */
    public int getCurrentPosition() {
        AudioPlayer currentPlayer = player;
        if (currentPlayer != null) {
            return (int) TimeUnit.MICROSECONDS.toMillis(currentPlayer.getCurrentPosition());
        }
        return -1;
    }

    /**
     * Opens its own MediaExtractor on the caller's thread on every call, apart from the playing
     * decoder. When several audio tracks carry a duration the last one wins, e.g. 3,000,000 and
     * 5,000,000 µs give 5000 ms. On an exception it returns what it found so far, or 0 if nothing,
     * and the finally block releases the extractor on both paths.
     */
    public long getDuration() {
        MediaExtractor mExtractor = new MediaExtractor();
        long audioDuration = 0;
        try {
            mExtractor.setDataSource(dataSource);
            for (int i = 0; i < mExtractor.getTrackCount(); i++) {
                MediaFormat mediaFormat = mExtractor.getTrackFormat(i);
                String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    if (mediaFormat.containsKey(MediaFormat.KEY_DURATION)) {
                        audioDuration = mediaFormat.getLong(MediaFormat.KEY_DURATION);
                    }
                }
            }
            return TimeUnit.MICROSECONDS.toMillis(audioDuration);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mExtractor.release();
        }
        return TimeUnit.MICROSECONDS.toMillis(audioDuration);
    }

    /**
     * STARTED resumes pumping with the existing decoder. STOPPED builds a new decoder, FFmpeg
     * first and MediaCodec on failure, and pumps only if one prepared. PLAYING and EXIT fall
     * through with no effect.
     */
    public final void prepareAndStart() {
        if (playerState == PLAYER_STARTED) {
            pumpRunnable.run();
        } else if (playerState == PLAYER_STOPPED) {
            if (!tryFfmpegPlayer()) {
                tryMediaCodecPlayer();
            }
            if (player != null) {
                pumpRunnable.run();
            }
        }
    }

    public boolean isLooping() {
        return looping;
    }

    /**
     * True only while a decoder exists and pumpRunnable last set PLAYING; it turns false once the
     * pump loop sees the end.
     */
    public boolean isPlaying() {
        if (player != null) {
            return playerState == PLAYER_PLAYING;
        }
        return false;
    }


    /**
     * Posted at the front so it runs before any pump cycles already queued; stopRunnable then
     * removes the rest.
     */
    public void stop() {
        if (handler != null) {
            handler.postAtFrontOfQueue(stopRunnable);
        }
    }

    /**
     * Runs ahead of queued work: it frees the decoder, drops pending messages, quits the looper
     * and nulls handler. Afterwards stop, seekTo and pump do nothing until play builds a new
     * thread.
     */
    public void release3() {
        if (handler != null) {
            handler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    if (player != null) {
                        player.release();
                        player = null;
                    }
                    dataSource = null;
                    playerState = PLAYER_STOPPED;
                    handler.removeCallbacksAndMessages(null);
                    MediaLog.logDebug("SSZAudioMediaPlayer", "Quitting audio thread.");
                    handler.getLooper().quit();
                    handler = null;
                }
            });
        }
    }

    /**
     * Starts one pump cycle on the handler thread; that cycle keeps reposting pumpRunnable until
     * the end.
     */
    public void pump() {
        if (handler != null) {
            handler.post(runPumpRunnable);
        }
    }

    /**
     * Position is in milliseconds; the decoders convert it to microseconds.
     */
    public void seekTo(final long position) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (player != null) {
                        // Read before seeking because the seek clears the decoder's end flags. If
                        // playback had ended, the pump loop had stopped, so it is restarted; e.g.
                        // seekTo(0) after the end plays the source again.
                        boolean ended = player.isEnded();
                        if (player != null) {
                            player.seekTo(position);
                        }

                        if (ended) {
                            pumpRunnable.run();
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns -1 for a null or empty url and changes nothing. Otherwise it returns 0 once the
     * start is queued, and recreates the thread if release3 ran.
     */
    public int play(String url) {
        if (TextUtils.isEmpty(url)) {
            MediaLog.logVerbose("SSZAudioMediaPlayer", "start play error when url is empty ");
            return -1;
        } else {
            MediaLog.logDebug("ROWAN", "Audio Start Play with Url:" + url);
            dataSource = url;
            if (handler == null) {
                initHandlerThread();
            }
            // Clearing the queue ends any running pump chain and drops queued seeks before the new
            // start.
            handler.removeCallbacksAndMessages(null);
            handler.post(startRunnable);
            return 0;
        }
    }

    /**
     * Ends the pump chain and marks EXIT; the decoder is kept, and only play, through
     * startRunnable, leaves this state.
     */
    public final Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacksAndMessages(null);
            playerState = PLAYER_EXIT;
        }
    };

    /**
     * Sets PLAYING before pumping and reposts itself every 5 ms while the decoder has not ended.
     * At the end it sets STOPPED, so the next start builds a fresh decoder.
     */
    public final Runnable pumpRunnable = new Runnable() {
        @Override
        public void run() {
            playerState = PLAYER_PLAYING;
            if (player != null) {
                player.pump();
                if (!player.isEnded()) {
                    // Keep pumping until playback has ended.
                    handler.postDelayed(pumpRunnable, 5);
                } else {
                    playerState = PLAYER_STOPPED;
                }
            }
        }
    };

    public final Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                player.flush();
            }
        }
    };

    public final Runnable runPumpRunnable = new Runnable() {
        @Override
        public void run() {
            pumpRunnable.run();
        }
    };

    public final Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            // Forcing STOPPED makes prepareAndStart rebuild the decoder for the new dataSource,
            // whatever state the previous playback left.
            playerState = PLAYER_STOPPED;
            prepareAndStart();
        }
    };

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }
}
