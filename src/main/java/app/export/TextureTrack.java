/*
 * Wraps a TimelineRenderer with a time window and a frame window. pushTexture forwards a texture
 * only while the frame is inside [startFrame, endFrame], inclusive, and rebases the index: with 10
 * to 20, frame 15 reaches the renderer as 5 and frame 21 is dropped. isInRange checks the time
 * window, also inclusive. The frame bounds and index stay 0 until their setters run.
 */
package app.export;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import app.timeline.TimelineRenderer;

import engine.FrameProducer;

/**
 * One schedulable frame source.
 */
public class TextureTrack {

    public final ArrayList<FrameProducer> outputs = new ArrayList<>();
    public final TimelineRenderer source;
    public int index;
    public int startFrame;
    public int endFrame;
    public long startTime;
    public long endTime;

    public TextureTrack(@NonNull TimelineRenderer source, long startTime, long endTime) {
        this.source = source;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Null and already present producers (by equals) are ignored, so outputs holds no duplicates.
     */
    public void addOutput(FrameProducer intake) {
        if (intake != null && !outputs.contains(intake)) {
            outputs.add(intake);
        }
    }

    public void pushTexture(int inPutTextureId, int width, int height, int currentFrame, boolean needHorizontalFlip) {
        if (currentFrame >= startFrame && currentFrame <= endFrame) {
            source.updateInputTexture(inPutTextureId, width, height, currentFrame - startFrame, needHorizontalFlip);
        }
    }

    public ArrayList<FrameProducer> getOutputs() {
        return outputs;
    }

    public int getIndex() {
        return index;
    }

    public TimelineRenderer getSource() {
        return source;
    }

    public boolean isInRange(long currentTime) {
        return currentTime >= startTime && currentTime <= endTime;
    }

    public void setEndFrame(int endFrame) {
        this.endFrame = endFrame;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setStartFrame(int startFrame) {
        this.startFrame = startFrame;
    }
}
