/*
 * A contract for pausing, resuming, stopping, volume, reset, preparing with a BeautyItem and
 * closing.
 */
package app.playback.ui;

import app.beauty.item.BeautyItem;

public interface PlaybackListener {
    void pause();
    void resume();
    void stop();
    void setVolume(int index, float volume);
    void reset();

    void prepare(BeautyItem item, int prepareFlags);
    void close();
}
