/*
 * Container of type 0 read through getChildren. isValid is always false and build returns null.
 */
package renderinfo;

import java.util.ArrayList;
import java.util.List;

public class GroupRenderInfo extends RenderInfo {

    public final List<RenderInfo> children = new ArrayList<>();

    public GroupRenderInfo(List<RenderInfo> data) {
        super(0);
        // Copies the references into its own list, so later changes to data do not affect
        // children. A null data throws.
        children.addAll(data);
    }

    public List<RenderInfo> getChildren() {
        return children;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public <T> T build(int targetWidth, int targetHeight, Object arg) {
        return null;
    }
}
