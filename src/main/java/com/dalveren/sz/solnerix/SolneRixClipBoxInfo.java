package com.dalveren.sz.solnerix;

import androidx.annotation.Keep;

/**
 * The box a clip covers in the output, and its rotation in degrees; filled by the engine.
 */
@Keep
public class SolneRixClipBoxInfo {
    public double left;
    public double top;
    public double right;
    public double bottom;
    public double rotate;
}
