/*
 * Pairs an EditLayer removed by MediaEditFragment.detachEditLayer with the path of the entity it
 * showed; the path stays null when there was no entity.
 */
package app.sysalia.edit;

import com.dalveren.sz.sysalia.ui.view.edit.EditLayer;

public class EditSnapshot {
    public String path;
    public EditLayer editLayer;

    public EditLayer getEditLayer() {
        return editLayer;
    }

    public void setEditLayer(EditLayer editLayer) {
        this.editLayer = editLayer;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
