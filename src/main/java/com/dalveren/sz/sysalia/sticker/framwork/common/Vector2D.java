/*
 * A PointF subclass that adds in-place normalization and the signed angle in degrees between two
 * vectors.
 */
package com.dalveren.sz.sysalia.sticker.framwork.common;

import android.graphics.PointF;

import androidx.annotation.Keep;

@Keep
public class Vector2D extends PointF {
    public Vector2D() {
    }

    public Vector2D(float x, float y) {
        super(x, y);
    }

    /**
     * Normalizes both arguments in place, so the caller's vectors change; returns v2's direction
     * minus v1's, e.g. (1,0) to (0,1) gives 90, with results in [-360, 360].
     */
    public static float getAngle(Vector2D v1, Vector2D v2) {
        // 单位化: v1/|v1|, v2/|v2|
        v1.normalize();
        v2.normalize();

        // atan2: [-π, π], 差值转为角度
        double radian1 = Math.atan2(v1.y, v1.x);
        double radian2 = Math.atan2(v2.y, v2.x);

        return (float) ((radian2 - radian1) * (180 / Math.PI));
    }

    public void normalize() {
        // A zero vector makes n zero, so both components become NaN.
        float n = (float) Math.sqrt(x * x + y * y);
        x /= n;
        y /= n;
    }
}
