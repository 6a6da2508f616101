package com.dalveren.sz.solnerix;

import androidx.annotation.Keep;

import java.nio.ByteBuffer;

/**
 * A template input after the engine's image pre-processing: the pixels it produced, and the image
 * they came from.
 */
@Keep
public class SolneRixTemplatePreprosessResult {
    public ByteBuffer retBuffer;
    public String imagePath;
}
