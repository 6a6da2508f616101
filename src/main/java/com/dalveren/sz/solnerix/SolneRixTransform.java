package com.dalveren.sz.solnerix;

import androidx.annotation.Keep;

/**
 * A clip's place in the output: centre position, scale and rotation; the engine reads the fields.
 */
@Keep
public class SolneRixTransform {
    public double positionX;
    public double positionY;
    public double scaleX = 1.0;
    public double scaleY = 1.0;
    public double rotateAngle;
}
