/*
 * Lifecycle contract for a camera backend: initialize with config, context and render sink,
 * configure, wait until idle, then dispose.
 */
package app.camera;

import android.content.Context;

import geometry.transform.CameraConfig2;

public interface CameraEngine {

    void initialize(CameraConfig2 config, Context context, RenderSink renderSink);

    void dispose();

    void waitUntilIdle() throws InterruptedException;

    /**
     * Takes three integer settings whose meaning is left to the implementation.
     */
    void configure(
        int gesturesTest,
        int zoomLevelTest,
        int zoomSeekTest
    );
}
