/*
 * destroy runs the base drawable's teardown first, then releases any held ShaderProgram and nulls
 * the field, so a second destroy skips the release.
 */
package effect;

import ui.utils.ShaderProgram;

/**
 * 此类扩展Filter，增加资源的释放功能。
 */
public abstract class ReleasableDrawable extends render.BaseDrawable {
    public ShaderProgram resource;

    @Override
    public void destroy() {
        super.destroy();
        if (resource != null) {
            resource.release();
            resource = null;
        }
    }
}
