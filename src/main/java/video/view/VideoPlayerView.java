/*
 * Hosts a playback engine and a render surface in a FrameLayout and keeps one play state for both.
 * setupConfiguration supplies the configuration and both factories. startPlay then creates the
 * engine, attaches a render view beneath other children, and prepares from the first configured
 * item when it has a name. Engine callbacks move the state through setPlayState, which refreshes
 * the debug panel and tells a StateChangeListener. start, resume and pause act according to the
 * current state, while stop and release tear the engine and surface down and return to IDLE.
 */
package video.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.media3.AudioSegment;
import media.track.TrackInfo;
import player.config.DefaultPlayerConfig;
import player.config.PlaybackConfiguration;
import renderinfo.RenderInfo;
import ui.size.RenderSurface;
import ui.size.RenderSurfaceFactory;
import video.events.PlayEventListener;

/**
 * Installs itself as the engine's listener in setOptions and as the surface's event listener in
 * setDisplayOption, so events from both sources arrive at the same onPlayEvent.
 */
public abstract class VideoPlayerView<P extends AbstractPlayer> extends FrameLayout implements AbstractPlayer.PlayerListener {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;

    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_READY = 7;
    public static final int STATE_PLAYING = 3;

    /**
     * Null before initPlayer and after stop or release; the public delegates check for null, while
     * setOptions and preparedSource assume initPlayer already ran.
     */
    public P mMediaPlayer;
    /**
     * Starts as a DefaultPlayerConfig so the constructor can read its debug flag;
     * setupConfiguration replaces it.
     */
    public PlaybackConfiguration mConfiguration = new DefaultPlayerConfig();
    public int mCurrentPlayState = STATE_IDLE;
    /**
     * stop keeps this surface when renderViewFactory can still handle it, so the next addDisplay
     * reuses it.
     */
    public RenderSurface renderView;
    /**
     * Both factories stay null until setupConfiguration copies them from the configuration, and
     * initPlayer and addDisplay need them set.
     */
    public PlayerFactory<P> playerFactory;
    public RenderSurfaceFactory renderViewFactory;


    public StateChangeListener stateChangeListener;

    public PlayEventListener playerEventListener;

    private final DebugPanel mDebugPanel;

    /**
     * Holds width, height and unapplied rotation from the last onVideoSizeChanged; getVideoSize
     * hands out this same array, not a copy.
     */
    public int[] videoSize = {0, 0, 0};


    public RenderSurface getRenderView() {
        return renderView;
    }

    public int[] getVideoSize() {
        return videoSize;
    }

    /**
     * Does nothing when already IDLE with no player. Unlike release, it keeps a render view the factory can still
     * handle, so the next start reuses it, and it does not call onReleased.
     */
    public void stop() {
        if (isInIdleState() && mMediaPlayer == null) return;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // release render view
        if (renderView != null) {
            // 如果能带走渲染器，则不释放
            if (!renderViewFactory.canHandle(renderView)) {
                renderView.release();
                removeParent(renderView.getView());
                renderView = null;
            }
        }
        // IDLE is set last, so the debug panel refreshed by setPlayState already shows the player
        // as null.
        setPlayState(VideoPlayerView.STATE_IDLE);
    }

    public TrackInfo getMediaSource() {
        return mConfiguration.getFirstItem();
    }

    /**
     * Returns true only when a paused or ready engine is started; with no engine it runs startPlay
     * and still returns false, and any other state is left alone.
     */
    public boolean resume() {
        if (mMediaPlayer == null) {
            startPlay();
            return false;
        }
        if (mCurrentPlayState == STATE_PAUSED || mCurrentPlayState == STATE_READY) {
            mMediaPlayer.start();
            setPlayState(VideoPlayerView.STATE_PLAYING);
            return true;
        }
        return false;
    }

    public VideoPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public VideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDebugPanel = new DebugPanel(getContext());
        setDebug(mConfiguration.isDebug());
    }

    /**
     * Stores the flag in the configuration's debug setting. The panel is detached first, so a
     * repeated true never adds it twice, which would make addView throw.
     */
    private void setDebug(boolean debug) {
        mConfiguration.setDebug(debug);
        if (debug) {
            removeParent(mDebugPanel);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = 50;
            params.topMargin = 50;
            mDebugPanel.setMaxWidth(300);
            addView(mDebugPanel, params);
        } else {
            removeParent(mDebugPanel);
        }
    }

    /**
     * onPlayerCreate and setInitOptions run before prepareAsync, while setOptions, which installs
     * this view as listener and applies volume and looping, runs after it.
     */
    public void initPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = playerFactory.createPlayer(getContext(), mConfiguration);
        onPlayerCreate();
        setInitOptions();
        mMediaPlayer.prepareAsync();
        setOptions();
    }

    public void onPlayerCreate() {

    }

    /**
     * Called only by release, after the engine and surface are already null and before the state
     * returns to IDLE.
     */
    public void onReleased() {

    }


    /**
     * Only TRACK_VIDEO reaches the engine, so applyPlayer's three other volume calls have no
     * effect unless this method is overridden.
     */
    public void setVolume(String trackType, float volume) {
        if (mMediaPlayer != null && "TRACK_VIDEO".equals(trackType)) {
            mMediaPlayer.setVolume(volume);
        }
    }

    public void setRenderMode(int mode) {
        if (renderView != null) {
            renderView.setRenderMode(mode);
        }
    }

    public void setInitOptions() {
    }

    public void setMute(boolean isMute) {
    }

    public void setPlayerEventListener(PlayEventListener listener) {
        this.playerEventListener = listener;
    }


    public void setStateChangeListener(StateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    /**
     * Reuses the current surface when the factory can still handle it; otherwise releases and
     * detaches it and creates a new one. mMediaPlayer must exist, because it becomes the surface's
     * render listener.
     */
    private void addDisplay() {
        boolean validView = false;
        if (renderView != null) {
            validView = renderViewFactory.canHandle(renderView);
            if (!validView) {
                renderView.release();
                removeParent(renderView.getView());
            }
        }
        if (!validView) {
            renderView = renderViewFactory.createSurface(getContext());
        }
        renderView.setRenderListener(mMediaPlayer);
        setDisplayOption();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 中心
        params.gravity = Gravity.CENTER;

        // Adding a view that already has this parent would throw, so only its layout params are
        // refreshed.
        if (renderView.getView().getParent() == this) {
            renderView.getView().setLayoutParams(params);
        } else {
            // Index 0 puts the surface beneath the other children, such as the debug panel.
            addView(renderView.getView(), 0, params);
        }
    }

    public void setDisplayOption() {
        renderView.setPlayEventListener(this);
        applyRenderView(renderView, mConfiguration);
    }

    public void applyRenderView(@NonNull RenderSurface view,
                                @NonNull PlaybackConfiguration config) {
        view.setRenderMode(config.getMode());
        view.setRenderRotation(config.getState());
    }

    /**
     * setListener replaces any earlier listener on the engine, so this view becomes its only
     * receiver.
     */
    public void setOptions() {
        mMediaPlayer.setListener(this);
        applyPlayer(mMediaPlayer, mConfiguration);
    }

    /**
     * Goes through this view's own setters, which act on mMediaPlayer and skip when it is null, so
     * the player argument is not read directly.
     */
    public void applyPlayer(@NonNull P player, @NonNull PlaybackConfiguration config) {
        setVolume("TRACK_VIDEO", config.getTrackVolume("TRACK_VIDEO"));
        setVolume("TRACK_BGM", config.getTrackVolume("TRACK_BGM"));
        setVolume("TRACK_MIC", config.getTrackVolume("TRACK_MIC"));
        setVolume("TRACK_OVER_LAY", config.getTrackVolume("TRACK_OVER_LAY"));
        setLooping(config.isLooping());
        setBGM(config.getMediaInfo());
        setVoiceEffect(config.getBufferCount());
        setVoiceOverList(config.getEffects());
    }

    /**
     * Must run before startPlay because it supplies both factories. An existing surface and engine
     * get the new settings at once, but the debug panel added in the constructor is not revisited.
     */
    public void setupConfiguration(@NonNull PlaybackConfiguration config) {
        this.mConfiguration = config;
        renderViewFactory = config.getRenderer();
        playerFactory = config.getPlayer();
        if (renderView != null) {
            applyRenderView(renderView, config);
        }
        if (mMediaPlayer != null) {
            applyPlayer(mMediaPlayer, config);
        }
    }

    /**
     * Empty hooks; applyPlayer feeds setBGM, setVoiceEffect and setVoiceOverList from the
     * configuration on every setOptions or setupConfiguration.
     */
    public void setBGM(AudioSegment audio) {
    }

    public void setVoiceEffect(int channel) {
    }

    public void setVoiceOverList(List<AudioSegment> audioList) {
    }

    public void addVoiceOverData(AudioSegment audio) {
    }

    public void removeVoiceOverData(AudioSegment audio) {
    }

    /*******************************media player api*****************************/


    public void startPrepare() {
        //media source
        if (preparedSource()) {
            // Reached only after preparedSource set a data source: the engine prepares,
            // force-seeks to the configured position, and the state becomes PREPARING.
            mMediaPlayer.prepare();
            mMediaPlayer.seekTo(mConfiguration.getPosition(), true);
            setPlayState(STATE_PREPARING);
        }
    }

    /**
     * Uses the first item's name as the URL; a null item or an empty name returns false, and the
     * engine gets no source, so startPrepare skips preparing.
     */
    public boolean preparedSource() {
        TrackInfo firstMedia = mConfiguration.getFirstItem();
        if (firstMedia == null || TextUtils.isEmpty(firstMedia.getName())) {
            return false;
        }
        mMediaPlayer.setDataSource(firstMedia.getName());
        return true;
    }

    public void seekTo(long position, boolean keyFrameOnly) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(position, keyFrameOnly);
        }
    }


    public void setAutoPlay(boolean isAutoPlay) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setAutoPlay(isAutoPlay);
        }
    }

    public void setLooping(boolean value) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(value);
        }
    }


    public void updateMediaSource() {
    }

    public void start() {
        if (mMediaPlayer == null) {
            startPlay();
            return;
        }
        switch (mCurrentPlayState) {
            case STATE_IDLE:
            case STATE_ERROR:
                startPlay();
                break;
            // These states take no direct start; only auto-play is turned on, and later engine
            // events change the state.
            case STATE_PREPARING:
            case STATE_PLAYBACK_COMPLETED:
            case STATE_BUFFERING:
                setAutoPlay(true);
                break;
            case STATE_PAUSED:
                mMediaPlayer.start();
                setPlayState(VideoPlayerView.STATE_PLAYING);
                break;
            case STATE_PLAYING:
                break;
            case STATE_READY:
                mMediaPlayer.start();
                setPlayState(VideoPlayerView.STATE_PLAYING);
                break;
        }
    }

    /**
     * Each call builds a new engine; addDisplay must follow initPlayer because it hands the new
     * engine to the surface.
     */
    public void startPlay() {
        initPlayer();
        addDisplay();
        startPrepare();
    }

    public boolean isBuffering() {
        return mMediaPlayer != null && mMediaPlayer.isBuffering();
    }

    /**
     * True for PLAYING, PAUSED, BUFFERING and READY while an engine exists.
     */
    public boolean isInPlaybackState() {
        return (mMediaPlayer != null
                && mCurrentPlayState != STATE_ERROR
                && mCurrentPlayState != STATE_IDLE
                && mCurrentPlayState != STATE_PREPARING
                && mCurrentPlayState != STATE_PLAYBACK_COMPLETED);
    }

    /**
     * During PREPARING this is false whatever the engine itself reports.
     */
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /**
     * BUFFERING counts only if the engine reports playing; PAUSED counts too, so a second pause
     * calls the engine again while setPlayState ignores the repeat.
     */
    public boolean isReadyToPause() {
        return isPlaying() || mCurrentPlayState == STATE_PLAYBACK_COMPLETED || mCurrentPlayState == STATE_READY || mCurrentPlayState == STATE_PAUSED;
    }

    /**
     * Returns false with no engine and in IDLE, ERROR, PREPARING or a non-playing BUFFERING.
     */
    public boolean pause() {
        if (mMediaPlayer == null) {
            return false;
        }
        if (isReadyToPause()) {
            mMediaPlayer.pause();
            setPlayState(VideoPlayerView.STATE_PAUSED);
            return true;
        } else {
            return false;
        }
    }

    public void notifyOnPause() {
    }

    public void notifyOnResume() {
    }

    public void notifyWindowFocusChanged(boolean ifHasFocus) {
    }

    public boolean isInIdleState() {
        return mCurrentPlayState == STATE_IDLE;
    }

    public long getCurrentPosition() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public long getCurrentPositionUs() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPositionUs();
        }
        return 0;
    }

    public long getDuration() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * Unlike stop, this always releases and detaches the render view and calls onReleased.
     */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // release render view
        if (renderView != null) {
            renderView.release();
            removeParent(renderView.getView());
            renderView = null;
        }

        onReleased();
        setPlayState(VideoPlayerView.STATE_IDLE);
    }

    public void setEffectInfo(RenderInfo infoRender) {
    }

    /**
     * Uses measured size, so {0, 0} also comes back before the surface's first layout pass.
     */
    public int[] getRenderSize() {
        View view = renderView != null ? renderView.getView() : null;
        if (view == null) {
            return new int[]{0, 0};
        } else {
            return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
        }
    }

    /**
     * A repeated state returns early, so neither the debug panel nor the listener hears it.
     * onPlayStateUpdate runs before the StateChangeListener.
     */
    public final void setPlayState(int state) {
        if (mCurrentPlayState == state) {
            return;
        }
        mCurrentPlayState = state;
        onPlayStateUpdate(state);
        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(state);
        }
    }


    /**
     * An override that skips super loses this debug refresh.
     */
    public void onPlayStateUpdate(int playState) {
        if (mConfiguration.isDebug()) {
            mDebugPanel.updateInfo(VideoPlayerView.this);
        }
    }

    @Override
    public void onPlayEnd() {
        setPlayState(VideoPlayerView.STATE_PLAYBACK_COMPLETED);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unAppliedRotationDegrees) {
        videoSize[0] = width;
        videoSize[1] = height;
        videoSize[2] = unAppliedRotationDegrees;
        if (renderView != null) {
            renderView.setViewport(width, height, unAppliedRotationDegrees);
        }
    }

    @Override
    public void onError() {
        setPlayState(VideoPlayerView.STATE_ERROR);
    }


    /**
     * Forwards under code 3915 with rotation fixed at 0; with no PlayEventListener the size is
     * dropped.
     */
    @Override
    public void onRenderSizeChange(int width, int height) {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_WIDTH", width);
        bundle.putInt("KEY_HEIGHT", height);
        bundle.putInt("KEY_ROTATION", 0);
        if (playerEventListener != null) {
            playerEventListener.onPlayEvent(3915, bundle);
        }
    }

    /**
     * Only codes 2004, 2007 and 2014 change the state, to PLAYING, BUFFERING and READY. The state
     * changes before dealPlayEvent and the outside listener run, so both see the new value.
     */
    @Override
    public void onPlayEvent(int what, Bundle extra) {
        switch (what) {
            case 2004:
                setPlayState(VideoPlayerView.STATE_PLAYING);
                break;
            case 2007:
                setPlayState(VideoPlayerView.STATE_BUFFERING);
                break;
            case 2014:
                setPlayState(VideoPlayerView.STATE_READY);
                break;
        }
        dealPlayEvent(what, extra);
        if (playerEventListener != null) {
            playerEventListener.onPlayEvent(what, extra);
        }
    }

    /**
     * Leaves the state unchanged and only forwards code 2016 with a null bundle.
     */
    @Override
    public void onPlayStart() {
        if (playerEventListener != null) {
            playerEventListener.onPlayEvent(2016, null);
        }
    }

    public void dealPlayEvent(int what, Bundle extra) {
    }

    public final void removeParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Returns null with no surface or when captureFrame throws; System.gc runs only on that
     * failure path.
     */
    public Bitmap snapshot() {
        if (renderView == null) {
            return null;
        }
        try {
            return renderView.captureFrame();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        return null;
    }

    /**
     * Only command 11 has an effect, starting the surface's rendering; every call returns null.
     */
    public Object exeCommand(int cmd, Object... params) {
        if (cmd == 11) {
            if (renderView != null) {
                renderView.startRendering();
            }
        }
        return null;
    }
}
