/*
 * Bottom-bar item with menu id 2. For a current entity whose picture type starts with "video", it
 * reports the click, prepares the edit layer and launches the trimmer screen. openTrimPage builds
 * an SSZTrimEntranceBean from the entity and the duration bounds in mediaParams and hands it to
 * TrimLauncher. It skips the launch when the edit layer reports the entity's file as deleted. The
 * item is shown only for video entities.
 */
package bottombar.action;

import android.app.Activity;
import android.content.Context;

import app.ids.DrawableRes2;
import app.ids.StringRes2;
import app.ids3.MediaConfigUtil;
import app.media.template.BottomBarItemView;
import resources.ResourceUtils;
import app.lowres.TrimLauncher;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;

import com.dalveren.sz.sysalia.data.SSZTrimEntranceBean;
import com.dalveren.sz.sysalia.ui.view.EditMediaParams;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaPickEditBottomBarView;
import com.dalveren.sz.sysalia.ui.view.edit.MediaPickEditViewManager;

public class TrimAction extends BaseBottomBarMenu {

    public TrimAction(Context context, MediaPickEditViewManager viewManager, EditMediaParams mediaParams) {
        super(context, viewManager, mediaParams);
    }

    @Override
    public int getMenuId() {
        return 2;
    }

    @Override
    public void onItemClick(BottomBarItemView itemView) {
        super.onItemClick(itemView);
        MediaEditBottomBarEntity entity = editLayer.getCurrentEntity();
        if (entity == null) return;
        if (entity.getPictureType().startsWith("video")) {
            // The report is sent before the edit layer is prepared and before the deleted-file
            // check, so it is recorded even if the trimmer never opens.
            EventReporter.getInstance().reportSpeedChange(MediaConfigUtil.getBusinessId(mediaParams.getJobId()), "video_edit_page", MediaPageHelper.getPrePageTag(mediaParams.getJobId(),mediaParams.getRouteSubPageName()), mediaParams.getJobId(), "video", getMenuId(),true, hasMusicInfo(entity), entity.getPosition() + 1);
            // This is the only action here that passes true to handleEditLayer.
            editLayer.handleEditLayer(editLayer.getCurrentIndex(), entity, true);
            openTrimPage(entity);
        }
    }

    @Override
    public boolean shouldShow(MediaEditBottomBarEntity entity) {
        return super.shouldShow(entity) && entity != null && entity.getPictureType().startsWith("video");
    }

    @Override
    public void prepareView(MediaPickEditBottomBarView.MenuItem menuItem, MediaEditBottomBarEntity entity) {
        super.prepareView(menuItem, entity);

        // trim
        menuItem.menuView.setIconAndTitle(DrawableRes2.ic_trim, StringRes2.menu_trim);
    }

    /**
     * entity must be non-null, since its path is read at once, and the menu context must be an
     * Activity for the launch.
     */
    public final void openTrimPage(MediaEditBottomBarEntity entity) {
        if (editLayer.checkFileDeleted(entity.getPath())) {
            return;
        }
        SSZTrimEntranceBean trimBean = new SSZTrimEntranceBean();
        trimBean.entity = entity;
        trimBean.fromSource = 0;
        trimBean.minDuration = mediaParams.getMinDuration();
        trimBean.maxDuration = mediaParams.getMaxDuration();
        // The trimmer title uses the same string resource as this menu item's title.
        trimBean.title = ResourceUtils.getString(StringRes2.menu_trim);
        trimBean.needFinishReSeek = true;
        // The bean carries the entity's own position, not the 1-based value sent in tracking.
        trimBean.position = entity.getPosition();

        TrimLauncher.startTrimmerWithBean((Activity) getMenuContext(), trimBean);
    }


}
