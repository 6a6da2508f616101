/*
 * Immutable copy of the seven values MediaEditViewModel keeps in mutable fields, with the same
 * names and types, all set once by the constructor. final pins only the references, so the
 * referenced objects can still change.
 */
package app.mediaedit.state;

import com.dalveren.sz.sysalia.data.AdaptRegion;
import com.dalveren.sz.sysalia.ui.view.EditMediaParams;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;

public class EditSnapshot {
    public final EditMediaParams editMediaParams;
    public final int uiWidth;
    public final int uiHeight;
    public final AdaptRegion adaptRegion;
    public final String identifyId;
    public final MediaEditBottomBarEntity editBottomBarEntity;
    public final int position;

    /**
     * uiWidth comes before uiHeight, and both are int, so a swap compiles.
     */
    public EditSnapshot(EditMediaParams editMediaParams, int uiWidth, int uiHeight, AdaptRegion adaptRegion, String identifyId, MediaEditBottomBarEntity editBottomBarEntity, int position) {
        this.editMediaParams = editMediaParams;
        this.uiWidth = uiWidth;
        this.uiHeight = uiHeight;
        this.adaptRegion = adaptRegion;
        this.identifyId = identifyId;
        this.editBottomBarEntity = editBottomBarEntity;
        this.position = position;
    }
}
