/*
 * Base for render descriptions: a fixed integer type, a validity test, and a build whose result
 * type the caller chooses.
 */
package renderinfo;

import renderable.Texture;

public abstract class RenderInfo {
    public final int type;

    public RenderInfo(int type) {
        this.type = type;
    }

    public abstract boolean isValid();

    public abstract <T> T build(int targetWidth, int targetHeight, Object arg);

    public final Texture buildRender(int targetWidth, int targetHeight) {
        // Passes a boxed Integer 0 as arg. Subclasses whose build returns something other than a
        // Texture, such as TemplateGroupRenderInfo's list, fail with ClassCastException here.
        return (Texture) build(targetWidth, targetHeight, 0);
    }

    public String getLabel() {
        return "";
    }

    /**
     * Unchecked cast, so a wrong target type fails at the caller's assignment, not here.
     */
    public <T extends RenderInfo> T cast() {
        return (T) this;
    }
}
