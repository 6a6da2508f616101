/*
 * Collects template clips under type 8 and builds them into a list of root actions, one per valid
 * clip. The clips are sized by the group's own width and height, not by the build arguments.
 */
package renderinfo;

import template.action.TemplateRootAction;

import java.util.ArrayList;
import java.util.List;

public class TemplateGroupRenderInfo extends RenderInfo {
    public List<TemplateRenderInfo> clips;
    public int width;
    public int height;

    public List<TemplateRenderInfo> getClips() {
        return clips;
    }

    public TemplateGroupRenderInfo(List<TemplateRenderInfo> list) {
        super(8);
        this.clips = list;
    }

    @Override
    public boolean isValid() {
        // Always false, so any caller that filters on isValid skips the group.
        return false;
    }

    @Override
    public List<TemplateRootAction> build(int targetWidth, int targetHeight, Object arg) {
        // A null or empty clip list gives null rather than an empty list.
        if (clips == null || clips.size() <= 0) {
            return null;
        }
        List<TemplateRootAction> list = new ArrayList<>();
        for (TemplateRenderInfo info : clips) {
            if (info.isValid()) {
                // width and height stay 0 until their setters are called. Invalid clips are
                // dropped silently.
                list.add(info.build(width, height, arg));
            }
        }
        return list;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
