/*
 * Lets a RenderPipeline act as a TimelineRenderer by forwarding render, release, duration, output
 * size and input textures to it. The pipeline owns all GL resources; init does nothing here.
 */
package app.render;

import androidx.annotation.NonNull;

import app.timeline.TimelineRenderer;

import com.dalveren.sz.sysalia.base.SSZMediaOutputInfo;
import com.dalveren.sz.sysalia.base.SSZMediaOutputSpec;
import com.dalveren.sz.sysalia.base.SSZMediaTimeLineRange;

import java.util.ArrayList;

public class PipelineRenderAdapter extends TimelineRenderer {

    public final RenderPipeline pipeline;

    public PipelineRenderAdapter(@NonNull RenderPipeline pipeline) {
        this.pipeline = pipeline;
    }

    @Override
    public void init() {

    }

    @Override
    public void render(float v, SSZMediaOutputInfo sszMediaOutputInfo) {
        // The float timestamp is cast to long, so any fraction is dropped, for example 1500.9
        // becomes 1500.
        pipeline.render((long) v, sszMediaOutputInfo);
    }

    @Override
    public synchronized void release() {
        pipeline.releaseAll();
    }

    @Override
    public int getDurationMicroTime() {
        // The pipeline duration is a long cast to int, so values past the int range wrap.
        return (int) pipeline.getDuration();
    }

    @Override
    public SSZMediaOutputSpec getOutputSpec() {
        return new SSZMediaOutputSpec(pipeline.getOutputWidth(), pipeline.getOutputHeight());
    }

    @Override
    public void updateInputTexture(int texture, int outW, int outH, int sourceIndex, boolean update) {
        // The arguments are reordered for setNodeTexture; sourceIndex selects the node whose
        // layerId equals it.
        pipeline.setNodeTexture(outW, outH, sourceIndex, texture, update);
    }

    @Override
    public void setTimeLineRanges(ArrayList<SSZMediaTimeLineRange> timeLineRanges) {
        super.setTimeLineRanges(timeLineRanges);
    }

}
