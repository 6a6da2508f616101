/*
 * Bottom-bar item with menu id 5 that opens the sticker dialog on the current video's layer. If
 * the combined image and GIF sticker count has reached stickerLimit, it shows a toast, tracks a
 * limit impression and returns early instead. Every other path, including no entity, a non-video
 * entity or no current layer, ends by posting a StickerMenuEvent(1). The item is shown only for
 * entities whose picture type starts with "video".
 */
package bottombar.action;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.ids.DrawableRes2;
import app.ids.StringRes2;
import app.ids3.MediaConfigUtil;
import mediaevents.StickerMenuEvent;
import app.media.template.BottomBarItemView;
import app.ui2.ToastUtils;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;

import com.dalveren.sz.sysalia.sticker.StickerType;
import com.dalveren.sz.sysalia.ui.view.EditMediaParams;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaPickEditBottomBarView;
import com.dalveren.sz.sysalia.ui.view.edit.EditLayer;
import com.dalveren.sz.sysalia.ui.view.edit.MediaPickEditViewManager;

public class StickerAction extends BaseBottomBarMenu {

    /**
     * Public and mutable, so callers can change the cap; it defaults to 10.
     */
    public int stickerLimit = 10;
    public StickerAction(Context context, MediaPickEditViewManager viewManager, EditMediaParams mediaParams) {
        super(context, viewManager, mediaParams);
    }

    @Override
    public int getMenuId() {
        return 5;
    }

    @Override
    public void onItemClick(BottomBarItemView itemView) {
        super.onItemClick(itemView);
        MediaEditBottomBarEntity entity = editLayer.getCurrentEntity();
        if (entity != null && entity.getPictureType().startsWith("video")) {
            // The menu context must be a FragmentActivity, since its support fragment manager
            // hosts the dialog; the cast runs before the layer null check.
            FragmentActivity activity = (FragmentActivity) getMenuContext();

            EditLayer editLayer1 = this.editLayer.getCurrentLayer();
            if (editLayer1 != null) {
                // The cap applies to image and GIF stickers together: 6 from the image lookup plus
                // 4 from the GIF lookup gives 10, which meets the default limit of 10 and blocks
                // the dialog.
                int totalStickerCount = editLayer.getCurrentLayer().getStickerInstance().findStickerIndex(StickerType.Image.code)
                        + editLayer.getCurrentLayer().getStickerInstance().findStickerIndex(StickerType.Gif.code);
                if (totalStickerCount >= stickerLimit) {
                    ToastUtils.showShortToastById(getMenuContext(), StringRes2.toast_sticker_limit);
                    editLayer.getCurrentLayer().getBiTrack().trackStickerLimitImpression(editLayer.getCurrentLayer().getJobId(), entity.getPosition() + 1);
                    // This return also skips the StickerMenuEvent posted below.
                    return;
                }
                EventReporter.getInstance().reportBeauty(MediaConfigUtil.getBusinessId(mediaParams.getJobId()), "video_edit_page", MediaPageHelper.getPrePageTag(mediaParams.getJobId(),mediaParams.getRouteSubPageName()), mediaParams.getJobId(), "video", getMenuId(),true, hasMusicInfo(entity), entity.getPosition() + 1);
                // The dialog is shown only after the tracking report has been sent.
                editLayer1.getStickerInstance().showStickerDialog(activity.getSupportFragmentManager(), null);
            }

        }

        // Reached on every path where the limit check did not return, even when nothing was
        // opened.
        org.greenrobot.eventbus.EventBus.getDefault().post(new StickerMenuEvent(1));
    }

    @Override
    public boolean shouldShow(MediaEditBottomBarEntity entity) {
        return super.shouldShow(entity) && entity != null && entity.getPictureType().startsWith("video");
    }

    @Override
    public void prepareView(MediaPickEditBottomBarView.MenuItem menuItem, MediaEditBottomBarEntity entity) {
        super.prepareView(menuItem, entity);

        // Sticker
        menuItem.menuView.setIconAndTitle(DrawableRes2.ic_sticker, StringRes2.menu_sticker);
    }
}
