/*
 * Handles the bottom-bar item with menu id 10 in the media edit screen. On click, when the current
 * entity's picture type starts with "video", it prepares the edit layer, records tracking events
 * and asks the current layer to open its voice effect panel. Visibility is left to the base class
 * alone, and prepareView sets the export icon and title. The editLayer, tracker and mediaParams it
 * uses come from BaseBottomBarMenu, whose onItemClick runs first.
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

public class ExportAction extends BaseBottomBarMenu {

    public ExportAction(Context context, MediaPickEditViewManager viewManager, EditMediaParams mediaParams) {
        super(context, viewManager, mediaParams);
    }

    @Override
    public int getMenuId() {
        return 10;
    }

    @Override
    public void onItemClick(BottomBarItemView itemView) {
        // Base handling runs before the entity lookup, so it happens even when no entity is
        // selected or the entity is not a video.
        super.onItemClick(itemView);
        MediaEditBottomBarEntity entity = editLayer.getCurrentEntity();
        if (entity == null) return;
        // Non-video entities get no handling beyond the base click.
        if (entity.getPictureType().startsWith("video")) {
            editLayer.handleEditLayer(editLayer.getCurrentIndex(), entity, false);
            // Positions are sent 1-based, so an entity at position 0 is reported as 1.
            tracker.trackEditToolClick(editLayer.getJobId(), "video", getMenuId(), true, hasMusicInfo(entity), entity.getPosition() + 1);
            entity.setJobId(mediaParams.getJobId());
            EditLayer editLayer1 = editLayer.getCurrentLayer();
            // The IntBox(1) event is posted before the panel opens and whether or not a current
            // layer exists.
            org.greenrobot.eventbus.EventBus.getDefault().post(new IntBox(1));
            if (editLayer1 != null) {
                editLayer1.openVoiceEffectPanel();
            }
            // The business id is converted with parseIntSafe before being passed to the reporter,
            // and the position is again sent 1-based.
            EventReporter.getInstance().reportVoiceEffect(MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId(mediaParams.getJobId())), "video_edit_page", MediaPageHelper.getPrePageTag(mediaParams.getJobId(),mediaParams.getRouteSubPageName()),
                    mediaParams.getJobId(), "video", getMenuId(),true, hasMusicInfo(entity), entity.getPosition() + 1);
        }
    }

    @Override
    public boolean shouldShow(MediaEditBottomBarEntity entity) {
        // No video check is added here, so visibility follows the base class alone.
        return super.shouldShow(entity);

    }

    @Override
    public void prepareView(MediaPickEditBottomBarView.MenuItem menuItem, MediaEditBottomBarEntity entity) {
        super.prepareView(menuItem, entity);

        menuItem.menuView.setIconAndTitle(DrawableRes2.ic_export, StringRes2.menu_export);
    }
}
