/*
 * Holds an array of child RenderInfo under a type chosen by the caller. It is valid only with at
 * least one child, and build always returns null.
 */
package renderinfo;

import renderable.Texture;

public class ArrayRenderInfo extends RenderInfo {

    public final RenderInfo[] items;

    public ArrayRenderInfo(int type, RenderInfo... items) {
        super(type);
        this.items = items;
    }

    @Override
    public boolean isValid() {
        return items != null && items.length > 0;
    }

    @Override
    public Texture build(int targetWidth, int targetHeight, Object arg) {
        return null;
    }
}
