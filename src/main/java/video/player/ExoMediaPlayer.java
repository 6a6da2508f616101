/*
 * Adapts an ExoPlayer instance to the AbstractPlayer contract and reports state changes to the
 * inherited listener as numbered play events. The required order is prepareAsync, which builds the
 * player and its media source provider; then setDataSource; then prepare, which loads the media
 * and arms a one-shot play-start notification. Methods that touch the player return quietly or
 * give neutral values while it is null, and release returns the state to idle so the object can go
 * through the same sequence again. Component creation is split into overridable create* methods.
 */
package video.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.video.VideoFrameMetadataListener;
import com.google.android.exoplayer2.video.VideoSize;

import app.log3.MediaLog;

import video.view.AbstractPlayer;

public class ExoMediaPlayer
        extends AbstractPlayer
        implements Player.Listener {
   public ExoPlayer player = null;
   public Context context;
   public MediaSourceProvider mediaSourceProvider;
   /**
    * The last state seen by onPlayerStateChanged, used to ignore repeated reports of the same
    * state.
    */
   public int playbackState = ExoPlayer.STATE_IDLE;
   public boolean isBuffering = false;
   /**
    * Set by prepare. Whichever comes first, STATE_READY or the first rendered frame, fires
    * onPlayStart once and clears it.
    */
   public boolean pendingPlayStart = false;
   public VideoFrameMetadataListener videoFrameListener = null;
   public Handler mainHandler;

   public ExoMediaPlayer(Context context) {
       // The application context is kept, so the player does not hold on to an Activity.
       this.context = context.getApplicationContext();
       this.mainHandler = new Handler(Looper.getMainLooper());
   }

   /**
    * Must run after the player is built, because it dereferences player. It also creates the media
    * source provider, so setDataSource only works after this point. A videoFrameListener assigned
    * later is not attached.
    */
   public void setupPlayer() {

       mediaSourceProvider = createMediaSourceProvider();
       player.addAnalyticsListener(new EventLogger(new DefaultTrackSelector(context)));
       player.addListener(this);
       player.setPlayWhenReady(true);
       if (videoFrameListener != null) {
           player.setVideoFrameMetadataListener(videoFrameListener);
       }
   }


    public BandwidthMeter createBandwidthMeter() {
        return new DefaultBandwidthMeter.Builder(context)
                .build();
    }

    public LoadControl createLoadControl() {
       return new DefaultLoadControl();
   }

   public RenderersFactory createRenderersFactory() {
       return new DefaultRenderersFactory(context);
   }

   public TrackSelector createTrackSelector() {
       return new DefaultTrackSelector(context);
   }

   public AnalyticsCollector createAnalyticsCollector() {
       return new DefaultAnalyticsCollector(Clock.DEFAULT);
   }

   /**
    * Playback callbacks are delivered on the main thread, so the state flags here are changed only
    * from that looper.
    */
   public Looper getPlaybackLooper() {
       return mainHandler.getLooper();
   }

   public MediaSourceProvider createMediaSourceProvider() {
        return new DefaultMediaSourceProvider(context);
   }

    public void addAnalyticsListener(AnalyticsListener listener) {
        if (player != null) {
            player.addAnalyticsListener(listener);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        // Repeated reports of the same state are dropped, so each transition produces its events
        // only once.
        if (this.playbackState != playbackState) {
            this.playbackState = playbackState;
            switch (playbackState) {
                case ExoPlayer.STATE_READY:
                    // Buffering-finished is only reported when a BUFFERING state came before. If
                    // READY arrives while not playing, only the play-start notification (when
                    // pending) is sent.
                    if (isBuffering) {
                        if (listener != null) {
                            // buffering finished
                            listener.onPlayEvent(2014, null);
                        }
                        isBuffering = false;
                    }
                    if (playWhenReady && listener != null) {
                        // playback begins
                        listener.onPlayEvent(2004, null);
                    }
                    if (pendingPlayStart) {
                        if (listener != null) {
                            listener.onPlayStart();
                        }
                        pendingPlayStart = false;
                    }
                    break;
                case ExoPlayer.STATE_ENDED:
                    if (listener != null) {
                        listener.onPlayEnd();
                    }
                    break;
                case ExoPlayer.STATE_BUFFERING:
                    if (listener != null) {
                        // buffering started
                        listener.onPlayEvent(2007, null);
                    }
                    isBuffering = true;
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onRenderedFirstFrame() {
        if (listener != null) {
            // first video frame available
            listener.onPlayEvent(3902, null);
            // Play start fires here only with a listener present. The flag is still cleared below
            // without one, so a later STATE_READY cannot fire it either.
            if (pendingPlayStart) {
                listener.onPlayStart();
            }
        }
        pendingPlayStart = false;

    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
       if (listener != null) {
           Bundle params = new Bundle();
           params.putBoolean("KEY_ISPLAYING", isPlaying);
           // playing state changed
           listener.onPlayEvent(3911, params);
       }

    }

    @Override
    public void prepare() {
        if (player == null) {
            return;
        }
        MediaLog.logDebug("ExoMediaPlayer", "prepareAsync");
        // Throws NullPointerException if prepareAsync has not created mediaSourceProvider. Only
        // the source's MediaItem is passed on, so the player loads it with its own media source
        // setup.
        MediaSource mediaSource = mediaSourceProvider.createMediaSource();
        player.setMediaItem(mediaSource.getMediaItem());
        player.prepare();

        pendingPlayStart = true;
    }

    @Override
    public void release() {
        if (player != null) {
            // The listener is removed before release, so no callbacks arrive during teardown. The
            // resets below let a later prepareAsync start from a clean idle state.
            player.removeListener(this);

            player.release();
            player = null;


        }
        isBuffering = false;
        pendingPlayStart = false;
        playbackState = ExoPlayer.STATE_IDLE;

    }


    @Override
    public void seekTo(long time, boolean isAccurate) {
        if (player != null) {
            player.seekTo(time);
        }
    }

    @Override
    public boolean isBuffering() {
        // Reports false after release even if the flag was stale, because the player is null then.
        return player != null && isBuffering;
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public long getCurrentPositionUs() {
        // Converts milliseconds to microseconds; for example, 1500 ms gives 1,500,000.
        return getCurrentPosition() * 1000;
    }

    @Override
    public long getCurrentPosition() {
        long currentPosition = 0;
        if (player != null) {
            currentPosition = player.getCurrentPosition();
        }
        // Negative positions are clamped to 0.
        return Math.max(currentPosition, 0);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        if (listener != null) {
            // The stored width is scaled by the pixel aspect ratio and truncated to int, so width
            // 720 at ratio 1.5 gives 1080. Height is passed through unscaled.
            int width = (int) (videoSize.pixelWidthHeightRatio * videoSize.width);
            int height = videoSize.height;
            listener.onVideoSizeChanged(width, height, videoSize.unappliedRotationDegrees);

            Bundle params = new Bundle();
            params.putInt("KEY_WIDTH", width);
            params.putInt("KEY_HEIGHT", height);
            params.putInt("KEY_ROTATION", videoSize.unappliedRotationDegrees);
            // video size changed
            listener.onPlayEvent(3912, params);
        }
    }

    @Override
    public void setAutoPlay(boolean isAutoPlay) {
       if (player == null) {
           return;
       }

       player.setPlayWhenReady(isAutoPlay);
    }

    @Override
    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    @Override
    public void setLooping(boolean isLooping) {
        if (player != null) {
            player.setRepeatMode(isLooping ?
                    Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
        }
    }

    @Override
    public void setDataSource(String agent) {
        // Throws NullPointerException before prepareAsync, since the provider is created in
        // setupPlayer.
        mediaSourceProvider.setUserAgent(agent);
    }


    @Override
    public void setSurface(Surface surface) {
        if (player != null) {
            player.setVideoSurface(surface);
        }
    }

    @Override
    public void prepareAsync() {
        // Each call builds a new ExoPlayer and replaces the field without releasing the previous
        // one, so call release first when rebuilding.
        player = new ExoPlayer.Builder(context)
                .setRenderersFactory(createRenderersFactory())
                .setTrackSelector(createTrackSelector())
                .setLoadControl(createLoadControl())
                .setBandwidthMeter(createBandwidthMeter())
                .setAnalyticsCollector(createAnalyticsCollector())
                .setLooper(getPlaybackLooper())
                .build();

        setupPlayer();
    }

    @Override
    public void start() {
       if (player == null) {
           return;
       }
       player.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        if (player == null) {
            return;
        }
        player.setPlayWhenReady(false);
    }

}
