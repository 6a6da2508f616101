/*
 * Wraps child infos under type 6, or a type given by the caller, and builds them into a
 * multi-layer texture through RenderFactory. It is valid only when the list is non-null and
 * non-empty.
 */
package renderinfo;

import app.media7.RenderFactory;
import renderable.Texture;

import java.util.List;

public class ListRenderInfo extends RenderInfo {

    public final List<RenderInfo> children;

    public ListRenderInfo(List<RenderInfo> children) {
        super(6);
        // Keeps the caller's list itself, so changes made to it before build are seen by build.
        this.children = children;
    }

    public ListRenderInfo(List<RenderInfo> children, int type) {
        super(type);
        this.children = children;
    }

    @Override
    public boolean isValid() {
        return children != null && children.size() > 0;
    }

    @Override
    public Texture build(int targetWidth, int targetHeight, Object arg) {
        return RenderFactory.createMultiLayerRender(this, targetWidth, targetHeight);
    }
}
