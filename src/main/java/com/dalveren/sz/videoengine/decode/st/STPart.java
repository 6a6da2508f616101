package com.dalveren.sz.videoengine.decode.st;

/**
 * One part of a frame sequence package: its frame size, frame count and frame rate. The frames
 * are <part>/<part>_%03d.png beside the config.
 */
public class STPart {
    public int width;
    public int height;
    public int frameCount;
    public int targetFPS;
}
