/*
 * Callback that reports status, progress, seek completion and generic typed events.
 */
package app.player2;

public interface PlayerCallback {

    void onStatusChanged(int status);

    void onProgressUpdate(int progress);

    void onSeekComplete(int offset);

    void onEvent(int type, int arg, Object data);
}
