/*
 * Groups a BitmapListener, a float scale and a CameraEngine as three public final fields, each set
 * once in the constructor.
 */
package geometry.transform;

import app.camera.CameraEngine;
import app.render2.BitmapListener;

public class ScaledHandle {
    public final BitmapListener origin;
    public final float scale;
    public final CameraEngine handler;

    public ScaledHandle(BitmapListener origin, float scale, CameraEngine handler) {
        this.origin = origin;
        this.scale = scale;
        this.handler = handler;
    }
}
