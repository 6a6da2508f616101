package com.dalveren.sz.sysalia.mediagraphicbuffer;

import java.nio.ByteBuffer;

/**
 * Stand-in for the media engine's native GraphicBuffer (hardware buffer) read-back: the engine is
 * not rebuilt, so the buffer is never available and the callers read pixels with glReadPixels.
 */
public class SSZMediaGraphicBuffer {

    public boolean isAvaiable() {
        return false;
    }

    public void setSize(int width, int height) {
    }

    public void bindTexture(int textureId) {
    }

    /** Copies nothing (never available); returns false. */
    public boolean realPixel(ByteBuffer target, int offset) {
        return false;
    }

    public void release() {
    }
}
