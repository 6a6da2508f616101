/*
 * Callbacks for beauty-panel start, stop, close, done, reset and per-type float level changes.
 */
package app.beauty;

public interface BeautyListener {
    void onBeautyClose();

    void onBeautyDone();

    void onBeautyLevelChanged(int type, float level);

    void onBeautyReset();

    void onBeautyStart();

    void onBeautyStop();
}
