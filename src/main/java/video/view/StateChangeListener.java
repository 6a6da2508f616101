/*
 * Receives each new play state after VideoPlayerView.setPlayState changes it.
 */
package video.view;

public interface StateChangeListener {

    void onStateChanged(int playState);
}
