/*
 * Describes a bitmap-backed material of type 2 with a source path, an enabled flag, a title and a
 * tag, all fixed after construction. It is valid when sourcePath is non-empty, and build hands it
 * to RenderFactory.createBitmapRender at the target size.
 */
package renderinfo;

import android.text.TextUtils;

import app.media7.RenderFactory;
import renderable.Texture;

public class MaterialRenderInfo extends RenderInfo {
    public final String sourcePath;
    public final boolean enabled;
    public final String title;
    public final String tag;

    public MaterialRenderInfo(String sourcePath, boolean enabled, String title, String tag) {
        super(2);
        this.sourcePath = sourcePath;
        this.enabled = enabled;
        this.title = title;
        this.tag = tag;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(sourcePath);
    }

    @Override
    public Texture build(int targetWidth, int targetHeight, Object arg) {
        return RenderFactory.createBitmapRender(this, targetWidth, targetHeight);
    }
}
