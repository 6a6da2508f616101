/*
 * Binds a FrameProcessor to a timeline index and a start/end window, and forwards process, attach
 * and prepare calls to it. The processor receives the node itself, so it can read the index and
 * test the window.
 */
package app.processor;

import androidx.annotation.NonNull;

import app.timeline.GraphicInfo;
import app.timeline.TimelineRenderer;
import gl.render.GlRenderer;

public class FaceSwapNode
{
    public FrameProcessor processor;
    public int index;
    public float startTime, endTime;

    public FaceSwapNode(int index, float startTime, float endTime, @NonNull FrameProcessor processor)
    {
        this.index = index;
        this.startTime = startTime;
        this.endTime = endTime;
        this.processor = processor;

    }

    public static int NO_INDEX = -1;

    public void process(GlRenderer glRenderer, TimelineRenderer timelineRenderer, long time, GraphicInfo target)
    {
        processor.process(this, glRenderer, timelineRenderer, time, target);
    }
    public void attach()
    {
        // For FaceSwapProcessor, reset2 hands the processor to ProcessorHooks.startProcessor
        // instead of calling start directly.
        processor.reset2();
    }
    public void prepare()
    {
        processor.start();
    }
    public boolean isActiveAt(long timeMs)
    {
        // Both bounds are inclusive, and the long time is compared against the float fields, so a
        // time equal to endTime still counts as active.
        return timeMs >= startTime && timeMs <= endTime;
    }
}
