/*
 * Bottom-bar item with menu id 100. For a current entity whose picture type starts with "video",
 * it prepares the edit layer, posts an IntBox(1) event, resets the volume on the current layer and
 * reports a reset click. Visibility comes from the base class only, and prepareView sets the reset
 * icon and title. When no entity is selected, or it is not a video, only the base click runs.
 */
package bottombar.action;

import android.content.Context;

import app.sysalia.edit.IntBox;
import app.ids.DrawableRes2;
import app.ids.StringRes2;
import app.ids3.MediaConfigUtil;
import app.media.template.BottomBarItemView;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;

import com.dalveren.sz.sysalia.ui.view.EditMediaParams;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaPickEditBottomBarView;
import com.dalveren.sz.sysalia.ui.view.edit.EditLayer;
import com.dalveren.sz.sysalia.ui.view.edit.MediaPickEditViewManager;

public class ResetAction extends BaseBottomBarMenu {

    public ResetAction(Context context, MediaPickEditViewManager viewManager, EditMediaParams mediaParams) {
        super(context, viewManager, mediaParams);
    }

    @Override
    public int getMenuId() {
        return 100;
    }

    @Override
    public void onItemClick(BottomBarItemView itemView) {
        super.onItemClick(itemView);
        MediaEditBottomBarEntity entity = editLayer.getCurrentEntity();
        if (entity == null) return;
        if (entity.getPictureType().startsWith("video")) {
            // The edit layer is prepared with false before the current layer is fetched, so
            // getCurrentLayer is read after that step.
            editLayer.handleEditLayer(editLayer.getCurrentIndex(), entity, false);
            EditLayer editLayer1 = editLayer.getCurrentLayer();
            // Posted whether or not a current layer exists; only resetVolume depends on the null
            // check.
            org.greenrobot.eventbus.EventBus.getDefault().post(new IntBox(1));
            if (editLayer1 != null) {
                editLayer1.resetVolume();
            }
            // The reset report carries no position or media type, only the business id, the page
            // names and the job id.
            EventReporter.getInstance().reportResetClick(MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId(mediaParams.getJobId())), "video_edit_page", MediaPageHelper.getPrePageTag(mediaParams.getJobId(),mediaParams.getRouteSubPageName()), mediaParams.getJobId());
        }
    }

    @Override
    public boolean shouldShow(MediaEditBottomBarEntity entity) {
        return super.shouldShow(entity);
    }

    @Override
    public void prepareView(MediaPickEditBottomBarView.MenuItem menuItem, MediaEditBottomBarEntity entity) {
        super.prepareView(menuItem, entity);

        menuItem.menuView.setIconAndTitle(DrawableRes2.ic_reset, StringRes2.menu_reset);
    }

}
