/*
 * A contract for sizing, starting, seeking and releasing playback.
 */
package app.playback.ui;

public interface PlaybackControl {

    void updateLayout(int width, int height, int rotate, int mirror);

    void start();
    void seekTo(int msec, int accurateSeek);
    void release();
}
