/*
 * A contract for a view that can be shown, hidden, refreshed and given a callback.
 */
package app.playback.ui;

public interface MmcViewHost {
    void show();
    void hide();
    void refresh();

    void setMmcViewCallback(MmcViewCallback callback);
}
