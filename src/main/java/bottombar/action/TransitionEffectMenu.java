/*
 * Bottom-bar tool with id 9 that opens the transition-effect editor for the current video entity.
 * A click tracks the tool, reports which transition effects are already applied, sets the job id
 * on the entity and then launches either the multiple-effect activity or the single
 * transition-effects activity. The choice depends on whether multiple-video editing is enabled for
 * the job.
 */
package bottombar.action;

import android.app.Activity;
import android.content.Context;

import app.ids3.BusinessFeaturesUtils;
import app.ids3.MediaConfigUtil;
import mediares.MediaDrawables;
import mediares.MediaStrings;
import app.media.template.BottomBarItemView;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;

import com.dalveren.sz.sysalia.data.SSZTrimmerEntity;
import com.dalveren.sz.sysalia.effects.SSZTransitionEffectData;
import com.dalveren.sz.sysalia.effects.SSZTransitionEffectsActivity;
import com.dalveren.sz.sysalia.effects.TransitionEffectUtils;
import com.dalveren.sz.sysalia.effects.multiple.SSZMultipleEffectActivity;
import com.dalveren.sz.sysalia.ui.view.EditMediaParams;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaPickEditBottomBarView;
import com.dalveren.sz.sysalia.ui.view.edit.MediaPickEditViewManager;

import java.util.ArrayList;

public class TransitionEffectMenu extends BaseBottomBarMenu {

    public TransitionEffectMenu(Context context, MediaPickEditViewManager editor, EditMediaParams params) {
        super(context, editor, params);
    }

    @Override
    public void onItemClick(BottomBarItemView view) {
        super.onItemClick(view);
        // The job id is read before the entity check, so mediaParams must be non-null for any
        // click.
        String jobId = mediaParams.getJobId();
        MediaEditBottomBarEntity currentEntity = editLayer.getCurrentEntity();
        if (currentEntity != null && currentEntity.getPictureType().startsWith("video")) {
            editLayer.handleEditLayer(editLayer.getCurrentIndex(), currentEntity, false);
            tracker.trackEditToolClick(jobId, "video", getMenuId(), true, hasMusicInfo(currentEntity), currentEntity.getPosition() + 1);

            SSZTrimmerEntity trimmerEntity = currentEntity.getTrimmerEntity();
            ArrayList<SSZTransitionEffectData> transitionEffectDataList = currentEntity.getTransitionEffectList();
            // The applied effect ids are joined together with the trimmer's trim parameters when a
            // trimmer entity exists, or with null otherwise.
            String appliedTransitionEffects = TransitionEffectUtils.joinEffectIds(transitionEffectDataList, trimmerEntity == null ? null : trimmerEntity.getTrimVideoParams());
            String prePageTag = MediaPageHelper.getPrePageTag(jobId, mediaParams.getRouteSubPageName());
            // The success flag is "1" when at least one transition effect is in the list, and "0"
            // for a null or empty list.
            boolean isSuccess = transitionEffectDataList != null && transitionEffectDataList.size() != 0;
            EventReporter.getInstance().reportStoryboard(MediaConfigUtil.getBusinessId(jobId), "video_edit_page",
                    prePageTag, jobId, "click_effect_button", isSuccess ? "1" : "0",appliedTransitionEffects);

            Activity activity = (Activity)  getMenuContext();
            // The job id is set on the entity before the entity is handed to either activity.
            currentEntity.setJobId(jobId);

            // The multiple-effect path also passes the job's global config, while the other launch
            // takes only the entity.
            if (BusinessFeaturesUtils.INSTANCE.isMultipleVideoEnabled(mediaParams.getJobId())) {
                SSZMultipleEffectActivity.startForOneVideo(activity, MediaConfigUtil.getGlobalConfig(jobId),  currentEntity, 1);
            } else {
                SSZTransitionEffectsActivity.launch(activity, currentEntity, 1);
            }
        }
    }
    @Override
    public void prepareView(MediaPickEditBottomBarView.MenuItem item, MediaEditBottomBarEntity targetEntry) {
        super.prepareView(item, targetEntry);
        item.menuView.setIconAndTitle(MediaDrawables.icTransitionEffect, MediaStrings.transitionEffectTitle);
    }

    @Override
    public int getMenuId() {
        return 9;
    }
    @Override
    public boolean shouldShow(MediaEditBottomBarEntity entity) {
        return super.shouldShow(entity) && entity != null && entity.getPictureType().startsWith("video");
    }
}
