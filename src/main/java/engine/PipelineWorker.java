package engine;

/**
 * A worker of the media pipeline that MediaPlaybackController drives (audio.codec's encoder threads and audio player):
 * started, paused, resumed, moved to a position and released.
 */
public interface PipelineWorker {

    void onStart();

    void onPause();

    void onResume();

    void seekTo(long position);

    void release();
}
