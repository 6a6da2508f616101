/*
 * Holds the state of one media edit: its EditLayer, Context, job id, bottom-bar entity and
 * EditMediaParams. setEntity and setEditMediaParams store the new value first and then call the
 * empty hooks onEntityChanged and onParamsChanged, so overrides see the new value. The constructor
 * calls init after context and editLayer are set.
 */
package app.sysalia.edit;

import android.content.Context;

import app.media.tracking.Tracker;

import com.dalveren.sz.sysalia.ui.view.EditMediaParams;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.sysalia.ui.view.edit.EditLayer;

public class EditController {
    public String jobId;

    public Tracker getBiTrack() {
        return editLayer.getBiTrack();
    }

    public EditMediaParams editMediaParams;

    public MediaEditBottomBarEntity entity;

    public EditLayer editLayer;
    public Context context;
    public String identifyId;

    /**
     * init runs from this constructor, before any subclass field initializers, so an overriding
     * init cannot rely on the subclass's own fields yet.
     */
    public EditController(Context context, EditLayer editLayer) {
        this.context = context;
        this.editLayer = editLayer;
        init();
    }

    public EditLayer getEditLayer() {
        return editLayer;
    }

    public PickEditView getPickEditView() {
        return editLayer.getPickEditView();
    }

    public MediaEditBottomBarEntity getEntity() {
        return entity;
    }

    /**
     * Adds one to the entity's position, so position 2 gives 3. With no entity the result is 1.
     */
    public int getPositionIndex() {
        return getEntity() != null ? getEntity().getPosition() + 1 : 1;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setEditMediaParams(EditMediaParams editMediaParams) {
        this.editMediaParams = editMediaParams;
        onParamsChanged(editMediaParams);
    }

    public void setEntity(MediaEditBottomBarEntity entity) {
        this.entity = entity;
        onEntityChanged();
    }

    public void setIdentifyId(String identifyId) {
        this.identifyId = identifyId;
    }

    public void init() {

    }

    public void onEntityChanged() {

    }

    public void onParamsChanged(EditMediaParams editMediaParams) {

    }
}
