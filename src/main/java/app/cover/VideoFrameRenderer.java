/*
 * Passes the last input texture straight through as the timeline's output. updateInputTexture
 * stores the texture id, size and a reversed flag, and each render copies them into the output
 * info. The duration is fixed by the constructor, the output spec is always 540 by 960, and init
 * and release do nothing.
 */
package app.cover;

import com.dalveren.sz.sysalia.base.SSZMediaOutputInfo;
import com.dalveren.sz.sysalia.base.SSZMediaOutputSpec;
import com.dalveren.sz.sysalia.base.SSZMediaTimeLineRange;

import app.timeline.TimelineRenderer;

import java.util.ArrayList;

public class VideoFrameRenderer extends TimelineRenderer {
    public int textureId;
    public int textureWidth;
    public int textureHeight;
    public boolean reversed;
    public int durationMicroTime;

    public VideoFrameRenderer(int durationMicroTime) {
        this.durationMicroTime = durationMicroTime;
    }

    @Override
    public void init() {
    }

    @Override
    public int getDurationMicroTime() {
        return this.durationMicroTime;
    }

    @Override
    public synchronized void release() {
    }

    @Override
    public void render(float time, SSZMediaOutputInfo outputInfo) {
        // The time argument is unused. A render before any updateInputTexture call outputs texture
        // id 0 with size 0 by 0, the int defaults.
        outputInfo.setTextureId(this.textureId);
        outputInfo.setTextureWidth(this.textureWidth);
        outputInfo.setTextureHeight(this.textureHeight);
        outputInfo.setIsReversed(this.reversed);
    }

    @Override
    public SSZMediaOutputSpec getOutputSpec() {
        return new SSZMediaOutputSpec(540, 960);
    }

    @Override
    public void updateInputTexture(int textureId, int textureWidth, int textureHeight, int timeStampIndex, boolean reversed) {
        this.textureId = textureId;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
        // The flag is stored negated, so passing true makes the next render report isReversed
        // false, and passing false makes it report true.
        this.reversed = !reversed;
    }

    @Override
    public void setTimeLineRanges(ArrayList<SSZMediaTimeLineRange> timeLineRanges) {
        super.setTimeLineRanges(timeLineRanges);
    }
}
