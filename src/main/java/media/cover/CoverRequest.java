/*
 * Takes one media item's path, clip range and compress path from a bottom-bar entity at
 * construction. It also carries a rotation and a label that callers set afterwards.
 */
package media.cover;

import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;

import app.files.PathUtils;

public class CoverRequest {

    public MediaEditBottomBarEntity entity;
    public String                   path;

    public int    rotation;
    public String label;

    public long   startClipTime;
    public long   endClipTime;
    public String compressPath;

    public CoverRequest(MediaEditBottomBarEntity entity, String path) {
        this.entity = entity;
        this.path = path;

        // The clip times are copied once here, so later changes on the entity are not seen through
        // this request.
        this.startClipTime = entity.getStartClipTime();
        this.endClipTime = entity.getEndClipTime();

        // The entity's compress path goes through PathUtils.stripFileScheme before it is stored,
        // so getCompressPath returns that form and not the entity's raw value.
        this.compressPath = PathUtils.stripFileScheme(entity.getCompressPath());
    }


    public long getEndClipTime() {
        return endClipTime;
    }


    public MediaEditBottomBarEntity getEntity() {
        return entity;
    }

    public int getRotation() {
        return rotation;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public String getLabel() {
        return label;
    }

    public long getStartClipTime() {
        return startClipTime;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
