package com.dalveren.sz.videoengine.decode.st;

/** One part of an ST PNG-sequence effect (its description json): frame size, frame rate and count. */
public class STPart {
    public int width;
    public int height;
    public int targetFPS;
    public int frameCount;
}
