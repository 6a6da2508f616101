/*
 * Pairs a source path and a target path under type 10. It is valid when sourcePath is non-empty,
 * whatever targetPath holds, and build returns null.
 */
package renderinfo;

import android.text.TextUtils;

public class PathRenderInfo extends RenderInfo {
    public final String sourcePath;
    public final String targetPath;

    public PathRenderInfo(String sourcePath, String targetPath) {
        super(10);
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(sourcePath);
    }

    @Override
    public <T> T build(int targetWidth, int targetHeight, Object arg) {
        return null;
    }
}
