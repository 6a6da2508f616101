/*
 * Bottom-bar item with menu id 6 that opens the text editor on the current video's layer. It first
 * checks that the text sticker count is below the cap given by the layer's text sticker plugin. A
 * null entity, a non-video entity or a missing current layer ends the click after the base
 * handling. When the cap is reached a toast is shown and nothing is reported; otherwise it
 * reports, posts an IntBox(1) event and shows the editor at the entity's position.
 */
package bottombar.action;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.sysalia.edit.IntBox;
import app.ids.DrawableRes2;
import app.ids.StringRes2;
import app.ids3.MediaConfigUtil;
import app.media.template.BottomBarItemView;
import app.ui2.ToastUtils;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;

import com.dalveren.sz.sysalia.sticker.StickerType;
import com.dalveren.sz.sysalia.ui.activity.textsticker.TextEditInfo;
import com.dalveren.sz.sysalia.ui.view.EditMediaParams;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaPickEditBottomBarView;
import com.dalveren.sz.sysalia.ui.view.edit.MediaPickEditViewManager;

public class TextStickerAction extends BaseBottomBarMenu {

    public TextStickerAction(Context context, MediaPickEditViewManager viewManager, EditMediaParams mediaParams) {
        super(context, viewManager, mediaParams);
    }

    @Override
    public int getMenuId() {
        return 6;
    }

    @Override
    public void onItemClick(BottomBarItemView itemView) {
        super.onItemClick(itemView);
        MediaEditBottomBarEntity entity = editLayer.getCurrentEntity();
        if (entity == null) return;
        if (entity.getPictureType().startsWith("video")) {
            // This guard lets the later getCurrentLayer calls in this branch assume a layer is
            // present.
            if (editLayer.getCurrentLayer() == null) return;
            FragmentActivity activity = (FragmentActivity) getMenuContext();
            new TextEditInfo("", 0, 0, false,28);
            int maxCount = editLayer.getCurrentLayer().getTextStickerPlugin().getSortOrder();
            // The check uses >=, so with a cap of 3, a value of 3 already blocks the editor and
            // shows the text limit toast.
            if (editLayer.getCurrentLayer().getStickerInstance().findStickerIndex(StickerType.Text.code) >= maxCount) {
                ToastUtils.showShortToastById(getMenuContext(), StringRes2.toast_text_limit);
                return;
            }
            EventReporter.getInstance().reportError(MediaConfigUtil.getBusinessId(mediaParams.getJobId()), "video_edit_page", MediaPageHelper.getPrePageTag(mediaParams.getJobId(),mediaParams.getRouteSubPageName()), mediaParams.getJobId(), "video", getMenuId(),true, hasMusicInfo(entity), entity.getPosition() + 1);
            org.greenrobot.eventbus.EventBus.getDefault().post(new IntBox(1));
            // The editor receives the entity's position unchanged, while the report above sends it
            // 1-based.
            editLayer.getCurrentLayer().getTevEdit().show(null, entity.getPosition());
        }
    }

    @Override
    public boolean shouldShow(MediaEditBottomBarEntity entity) {
        // Hidden for null entities and for picture types not starting with "video".
        return super.shouldShow(entity) && entity != null && entity.getPictureType().startsWith("video");
    }

    @Override
    public void prepareView(MediaPickEditBottomBarView.MenuItem menuItem, MediaEditBottomBarEntity entity) {
        super.prepareView(menuItem, entity);

        // Sticker.Text
        menuItem.menuView.setIconAndTitle(DrawableRes2.ic_text, StringRes2.menu_text);
    }
}
