package pipeline;

import encoder.EncoderSurface;

/**
 * A video encoder the decode/render worker feeds: either through the surface it creates
 * (MediaCodec's input surface) or with frames read back into its buffers (the soft encoder).
 */
public interface Encoder {

    /** The surface the worker renders into; null when this encoder can't be set up. */
    EncoderSurface createEncoderSurface();

    /** 1 = MediaCodec (surface input), 2 = the soft encoder. */
    int getEncoderKind();

    /** The color format frames are read back in (MediaCodecInfo.CodecCapabilities values). */
    int getColorFormat();

    /** A free frame to fill, or null when none is free. */
    FrameBuffer dequeueFrame();

    /** Hands a filled frame on; a frame of size 0 or less ends the input. */
    void submitFrame(FrameBuffer frame);

    void startEncoder();

    void stopEncoder();

    void release();
}
