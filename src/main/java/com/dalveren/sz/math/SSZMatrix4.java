package com.dalveren.sz.math;

import android.opengl.Matrix;

/**
 * A 4x4 matrix in GL's column-major order (val[12..14] hold the translation), starting as the identity.
 * scale, translate and rotate multiply on the right, as android.opengl.Matrix's *M methods do.
 */
public class SSZMatrix4 {

    public final float[] val = new float[16];

    public SSZMatrix4() {
        idt();
    }

    public SSZMatrix4 idt() {
        Matrix.setIdentityM(val, 0);
        return this;
    }

    public SSZMatrix4 scale(float x, float y, float z) {
        Matrix.scaleM(val, 0, x, y, z);
        return this;
    }

    public SSZMatrix4 translate(float x, float y, float z) {
        Matrix.translateM(val, 0, x, y, z);
        return this;
    }

    public SSZMatrix4 rotate(SSZVector3 axis, float degrees) {
        Matrix.rotateM(val, 0, degrees, axis.x, axis.y, axis.z);
        return this;
    }

    /**
     * For a texture-coordinate matrix after a flip or a turn: shifts the result so that the unit square
     * maps onto the unit square again (for example y' = -y becomes y' = 1 - y).
     */
    public SSZMatrix4 adjustOrigin() {
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float[] corner = new float[4];
        float[] mapped = new float[4];
        for (int i = 0; i < 4; i++) {
            corner[0] = i & 1;
            corner[1] = (i >> 1) & 1;
            corner[2] = 0f;
            corner[3] = 1f;
            Matrix.multiplyMV(mapped, 0, val, 0, corner, 0);
            minX = Math.min(minX, mapped[0]);
            minY = Math.min(minY, mapped[1]);
        }
        val[12] -= minX;
        val[13] -= minY;
        return this;
    }
}
