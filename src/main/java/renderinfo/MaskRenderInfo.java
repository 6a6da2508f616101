package renderinfo;

import app.media7.RenderFactory;

/**
 * A magic's mask overlay (type 11): a numbered PNG frame sequence in the magic's directory
 * (maskPath; sourcePath is the frames' "%03d" path pattern) played at fps for frameCount frames,
 * with the action's shader code, its z-order tag (as MaterialRenderInfo keeps it) and filter type.
 * build makes its texture.
 */
public class MaskRenderInfo extends RenderInfo {
    public final String maskPath;
    public final String sourcePath;
    public final String shaderCode;
    public final int fps;
    public final int frameCount;
    public final boolean enabled;
    public final String tag;
    public final int filterType;

    public MaskRenderInfo(String maskPath, String sourcePath, String shaderCode, int fps, int frameCount,
                          boolean enabled, String tag, int filterType) {
        super(11);
        this.maskPath = maskPath;
        this.sourcePath = sourcePath;
        this.shaderCode = shaderCode;
        this.fps = fps;
        this.frameCount = frameCount;
        this.enabled = enabled;
        this.tag = tag;
        this.filterType = filterType;
    }

    @Override
    public boolean isValid() {
        return sourcePath != null && fps > 0 && frameCount > 0;
    }

    @Override
    public String getLabel() {
        return maskPath;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T build(int targetWidth, int targetHeight, Object arg) {
        return (T) RenderFactory.createVideoRender(this, targetWidth, targetHeight);
    }
}
