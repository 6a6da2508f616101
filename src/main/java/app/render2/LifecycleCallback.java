/*
 * Pause and stop notifications for a rendering component.
 */
package app.render2;

public interface LifecycleCallback {
    void onPause();

    void onStop();
}
