package com.dalveren.sz.math;

/**
 * A 3D vector; X, Y and Z are the unit axes.
 */
public class SSZVector3 {
    public static final SSZVector3 X = new SSZVector3(1f, 0f, 0f);
    public static final SSZVector3 Y = new SSZVector3(0f, 1f, 0f);
    public static final SSZVector3 Z = new SSZVector3(0f, 0f, 1f);

    public float x;
    public float y;
    public float z;

    public SSZVector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
