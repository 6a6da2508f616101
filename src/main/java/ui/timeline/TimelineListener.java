package ui.timeline;

/**
 * Callbacks a timeline sends for its title, playback and seeks.
 */
public interface TimelineListener {
    void onMessage(String text);
    void onPlay();
    void onPause2();
    void onSeek(long time, boolean showPreview);
}
