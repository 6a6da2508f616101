/*
 * One drawable layer with a time range, an output that draws it, a transform and the texture to
 * draw. A node draws only while the time is inside its range, and it releases its output once the
 * time passes the range end. Its children are drawn right after it.
 */
package app.render;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;

public class RenderNode {

    public TimeRange timeRange;
    public RenderOutput renderer;
    public Transform transform;

    public int layerId;
    public int textureId;
    public int outputX;
    public int outputY;
    public boolean flipped;

    /**
     * Children are drawn by renderIfInRange only, so a child's own children are never drawn.
     */
    public ArrayList<RenderNode> children = new ArrayList<>();

    public RenderNode() {
        this(new Transform());
    }

    public RenderNode(@NonNull Transform transform) {
        this.transform = transform;
    }

    public void addChildren(RenderNode... children) {
        this.children.addAll(Arrays.asList(children));
    }

    public void renderWithChildren(int outputWidth, int outpuHeight, long microTime) {

        renderIfInRange(outputWidth, outpuHeight, textureId, flipped, microTime);

        // children draw this node's input texture
        for (RenderNode image : children) {
            // Each child uses this node's textureId and flipped flag, not its own.
            image.renderIfInRange(outputWidth, outpuHeight, textureId, flipped, microTime);
        }
    }

    public final void renderIfInRange(int width, int height, int textureId, boolean update, long microTime) {
        if (timeRange.contains(microTime) && renderer != null) {
            renderer.render(outputX, outputY, width, height, transform, textureId, update);
        } else if (microTime > timeRange.getEndMicroTime()) {
            releaseRenderer();
        }
    }

    public void releaseRenderer() {
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
    }
}
