/*
 * Abstract playback engine that VideoPlayerView drives. The view calls the lifecycle methods
 * (prepare or prepareAsync, start, pause, seekTo, release) and reads position, duration and state
 * back. The engine reports errors, completion, start, size changes and play events through the
 * single PlayerListener held in listener. setSurface and setDisplayObject are empty by default, so
 * a subclass overrides only what its output needs.
 */
package video.view;

import android.view.Surface;

import video.events.PlayEventListener;

public abstract class AbstractPlayer {

    public interface PlayerListener extends PlayEventListener {

        void onError();

        void onPlayEnd();

        void onPlayStart();

        void onRenderSizeChange(int width, int height);

        void onVideoSizeChanged(int width, int height, int rotation);
    }

    /**
     * Null until setListener runs; VideoPlayerView assigns itself here in setOptions.
     */
    public PlayerListener listener;

    public abstract void prepare();

    public abstract void prepareAsync();

    public abstract void start();

    public abstract boolean isPlaying();

    public abstract boolean isBuffering();

    public abstract void release();

    public abstract void pause();

    public abstract long getCurrentPosition();

    public abstract long getCurrentPositionUs();

    public abstract long getDuration();

    public abstract void setDataSource(String url);

    public abstract void setLooping(boolean loop);

    public abstract void setAutoPlay(boolean isAutoPlay);

    public abstract void setVolume(float volume);

    public abstract void seekTo(long time, boolean forceSeek);

    public void setSurface(Surface surface) {

    }

    public void setDisplayObject(Object o) {

    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

}
