package com.dalveren.sz.sysalia.ui.view.edit.multitouch;

import android.graphics.PointF;

import androidx.annotation.Keep;

@Keep
public class Vector2D extends PointF {
    public Vector2D() {}

    public Vector2D(float x, float y) {
        super(x, y);
    }

    // Angle in degrees from v1 to v2; both vectors are normalized in place.
    public static float getAngle(Vector2D v1, Vector2D v2) {
        v1.normalize();
        v2.normalize();
        // The result is not wrapped and ranges from -360 to 360. Example: v1 = (1, 0) and v2 = (0,
        // 1) give 90.
        float result = (float) ((Math.atan2(v2.y, v2.x) - Math.atan2(v1.y, v1.x)) * (180d / Math.PI));
        return result;
    }

    /**
     * A zero-length vector divides by zero here, so x and y become NaN.
     */
    public void normalize() {
        float r = (float) Math.sqrt(x * x + y * y);
        x /= r;
        y /= r;
    }
}
