/*
 * Bottom-bar tool with id 3 that opens the magic-effect editor for the current video entity,
 * reusing the base visibility and reporting rules and adding a video-only restriction.
 */
package bottombar.action;

import android.app.Activity;
import android.content.Context;

import app.ids3.MediaConfigUtil;
import mediares.MediaDrawables;
import mediares.MediaStrings;
import app.media.template.BottomBarItemView;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;

import com.dalveren.sz.sysalia.welralin.activity.SSZMagicEffectEditNewActivity;
import com.dalveren.sz.sysalia.ui.view.EditMediaParams;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaPickEditBottomBarView;
import com.dalveren.sz.sysalia.ui.view.edit.MediaPickEditViewManager;

public class MagicEffectMenu extends BaseBottomBarMenu {

    public MagicEffectMenu(Context context, MediaPickEditViewManager editor, EditMediaParams params) {
        super(context, editor, params);
    }

    @Override
    public void onItemClick(BottomBarItemView view) {
        super.onItemClick(view);
        MediaEditBottomBarEntity currentEntity = editLayer.getCurrentEntity();
        // Only a video entity opens the editor; for an image the click does nothing beyond the
        // base reporting.
        if (currentEntity != null && currentEntity.getPictureType().startsWith("video")) {
            // handleEditLayer is called with the current index and entity before the album report
            // and the editor launch.
            editLayer.handleEditLayer(editLayer.getCurrentIndex(), currentEntity, false);
            EventReporter.getInstance().reportAlbum(MediaConfigUtil.getBusinessId(mediaParams.getJobId()), "video_edit_page", MediaPageHelper.getPrePageTag(mediaParams.getJobId(), mediaParams.getRouteSubPageName()),
                    mediaParams.getJobId(), "video", getMenuId(), true, hasMusicInfo(currentEntity), currentEntity.getPosition() + 1);
            // The menu context is cast to Activity, so this item must be built with an Activity
            // context or the click throws ClassCastException.
            Activity activity = (Activity) getMenuContext();
            SSZMagicEffectEditNewActivity.startForOneVideo(activity, MediaConfigUtil.getGlobalConfig(mediaParams.getJobId()),  currentEntity);
        }
    }

    @Override
    public void prepareView(MediaPickEditBottomBarView.MenuItem item, MediaEditBottomBarEntity targetEntry) {
        super.prepareView(item, targetEntry);
        item.menuView.setIconAndTitle(MediaDrawables.icMagicEffect, MediaStrings.magicEffectTitle);
    }

    @Override
    public int getMenuId() {
        return 3;
    }

    @Override
    public boolean shouldShow(MediaEditBottomBarEntity entity) {
        // The picture type is checked after the base check, so an image entity stays hidden even
        // if id 3 is in the image menu list.
        return super.shouldShow(entity) && entity != null && entity.getPictureType().startsWith("video");
    }
}
