/*
 * Draws a list of RenderNodes for one timestamp into a texture from a RenderTarget. Call
 * setOutputWidth and setOutputHeight before rendering. Each render call sizes the output info,
 * sets a new texture from the target and, unless a filter covers the time, draws every node and
 * then calls target.start. releaseAll frees the filters, the node outputs and the target.
 */
package app.render;

import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.base.SSZMediaOutputInfo;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * All [RenderNode] are drawn on the RenderTarget size
 */

public class RenderPipeline {

    public final RenderTarget target;

    public final ArrayList<RenderNode> nodes = new ArrayList<>();

    public final ArrayList<TimeRangeFilter> filters = new ArrayList<>();

    public int outputWidth;
    public int outputHeight;
    /**
     * Both bounds start at 0 and are moved only by addNodes; getDuration returns their difference.
     */
    public long rangeStart;
    public long rangeEnd;

    /**
     * @param target The output target
     */
    public RenderPipeline(@NonNull RenderTarget target) {
        this.target = target;
    }

    public void addNodes(RenderNode... renderNodes) {

        for (RenderNode image : renderNodes) {
            TimeRange timeRange = image.timeRange;
            // A start below rangeStart lowers it, and only otherwise can the end raise rangeEnd.
            // Example starting at 0 and 0: node 100 to 500 sets rangeEnd to 500, then node 200 to
            // 900 sets it to 900, so the duration is 900.
            if(timeRange.getStartMicroTime() < rangeStart) {
                rangeStart = timeRange.getStartMicroTime();
            } else if (timeRange.getEndMicroTime() > rangeEnd) {
                rangeEnd = timeRange.getEndMicroTime();
            }
        }

        nodes.addAll(Arrays.asList(renderNodes));
    }

    public void render(long microTime, SSZMediaOutputInfo outputInfo) {

        applySize(outputInfo, getOutputWidth(), getOutputHeight());

        // The texture is created and set on the output info before the filter check, so it is set
        // even for skipped frames.
        outputInfo.setTextureId(target.createTexture(outputInfo.getTextureWidth(), outputInfo.getTextureHeight()));

        boolean hasFilter = false;
        if (!filters.isEmpty()) {
            for (TimeRangeFilter filter : filters) {
                if (filter.isInRange(microTime)) {
                    hasFilter = true;
                }
            }
        }

        // If any filter reports the time as in range, the nodes are not drawn and target.start is
        // not called.
        if (hasFilter) {
            return;
        }

        // Nodes are drawn in insertion order, so nodes added later draw over earlier ones.
        for (RenderNode image : nodes) {
            image.renderWithChildren(getOutputWidth(), getOutputHeight(), microTime);
        }

        target.start();
    }

    /**
     * Filters are reset before the list is cleared, and node outputs are released before the
     * target, so nothing is used after the target is freed.
     */
    public void releaseAll() {
        for (TimeRangeFilter filter : filters) {
            filter.reset();
        }
        filters.clear();
        for (RenderNode image : nodes) {
            image.releaseRenderer();
        }
        nodes.clear();
        target.release();
    }

    public void applySize(SSZMediaOutputInfo outputInfo, int width, int height) {
        outputInfo.setTextureWidth(width);
        outputInfo.setTextureHeight(height);
    }

    public void setNodeTexture(int outputWidth, int outputHeight, int sourceID, int textureId, boolean update) {
        // Only the first node with a matching layerId is updated; if none matches, nothing
        // changes.
        for (RenderNode node: nodes) {
            if (node.layerId == sourceID) {
                node.textureId = textureId;
                node.outputX = outputWidth;
                node.outputY = outputHeight;
                node.flipped = update;
                break;
            }
        }
    }

    /**
     * rangeEnd minus rangeStart, using the bounds from addNodes.
     */
    public long getDuration() {
        return rangeEnd - rangeStart;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
    }

    public void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
    }
}
