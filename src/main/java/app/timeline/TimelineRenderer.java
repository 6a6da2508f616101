package app.timeline;

import com.dalveren.sz.sysalia.base.SSZMediaOutputInfo;
import com.dalveren.sz.sysalia.base.SSZMediaOutputSpec;
import com.dalveren.sz.sysalia.base.SSZMediaTimeLineRange;

import java.util.ArrayList;

/**
 * What a timeline draws from: the player and the exporters ask it for its duration and output size,
 * hand it each decoded input texture and let it render one frame at a time. Subclasses override
 * what they draw; the base keeps the inputs by source index.
 */
public class TimelineRenderer {
    private final ArrayList<GraphicInfo> graphicInfos = new ArrayList<>();
    protected ArrayList<SSZMediaTimeLineRange> timeLineRanges = new ArrayList<>();

    public void init() {
    }

    public void render(float time, SSZMediaOutputInfo outputInfo) {
    }

    public synchronized void release() {
        graphicInfos.clear();
    }

    public int getDurationMicroTime() {
        return 0;
    }

    public SSZMediaOutputSpec getOutputSpec() {
        return null;
    }

    public void updateInputTexture(int textureId, int width, int height, int sourceIndex, boolean reversed) {
        GraphicInfo info = getGraphicInfoByIndex(sourceIndex);
        info.setTextureId(textureId);
        info.setSize(width, height);
    }

    public void setTimeLineRanges(ArrayList<SSZMediaTimeLineRange> timeLineRanges) {
        this.timeLineRanges = timeLineRanges;
    }

    public ArrayList<SSZMediaTimeLineRange> getTimeLineRanges() {
        return timeLineRanges;
    }

    /** The template's timeline as the renderers' callers read it (the engine refills it in SSZMediaTemplateRender). */
    public ArrayList<SSZMediaTimeLineRange> getTimeLine() {
        return getTimeLineRanges();
    }

    /** Keeps a texture provider's graphic info as the input at that source index. */
    public synchronized void storeGraphicInfo(int index, GraphicInfo info) {
        getGraphicInfoByIndex(index);
        graphicInfos.set(index, info);
    }

    public synchronized GraphicInfo getGraphicInfoByIndex(int index) {
        while (graphicInfos.size() <= index) {
            graphicInfos.add(new GraphicInfo());
        }
        return graphicInfos.get(index);
    }
}
