/*
 * Timeline renderer that passes each input texture on to the FrameRenderer listeners registered
 * with it, instead of handling the texture itself. TimelineRenderer registers itself, so output
 * from its own pipeline comes back to it. Every other override only calls the superclass.
 */
package app.export;

import com.dalveren.sz.sysalia.base.SSZMediaOutputInfo;
import com.dalveren.sz.sysalia.base.SSZMediaOutputSpec;
import com.dalveren.sz.sysalia.base.SSZMediaTimeLineRange;

import java.util.ArrayList;

public class TimelineSource extends app.timeline.TimelineRenderer {
    public final ArrayList<FrameRenderer> listeners = new ArrayList<>();

    public void addListener(FrameRenderer listener) {
        // Null listeners and ones already present, compared by equals, are ignored, so each
        // listener is called once per texture.
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    @Override
    public synchronized void release() {
        super.release();
        // Both this and updateInputTexture lock this instance, so the listener list is never
        // cleared partway through a dispatch.
        this.listeners.clear();
    }

    @Override
    public synchronized void updateInputTexture(int textureId, int width, int height, int orientation, boolean flipped) {
        // Arguments pass through unchanged; orientation is the index TimelineRenderer routes
        // textures by.
        for (FrameRenderer renderer : this.listeners) {
            if (renderer != null) {
                renderer.renderFrame(textureId, width, height, orientation, flipped);
            }
        }
    }

    @Override
    public int getDurationMicroTime() {
        return super.getDurationMicroTime();
    }

    @Override
    public SSZMediaOutputSpec getOutputSpec() {
        return super.getOutputSpec();
    }

    @Override
    public ArrayList<SSZMediaTimeLineRange> getTimeLine() {
        return super.getTimeLine();
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void render(float position, SSZMediaOutputInfo outputInfo) {
        super.render(position, outputInfo);
    }

    @Override
    public void setTimeLineRanges(ArrayList<SSZMediaTimeLineRange> ranges) {
        super.setTimeLineRanges(ranges);
    }
}
