/*
 * Receives status messages and an enabled flag.
 */
package app.camera;

public interface StatusListener {
    void onMessage(String message);
    void setEnabled(boolean enabled);
}
