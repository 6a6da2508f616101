/*
 * Toggles audio muting of the current video from the bottom-bar item with menu id 1. Each toggle
 * shows a toast, switches the icon between muted and unmuted, tracks the new state and posts an
 * EffectSavedEvent. The item is shown only for entities whose picture type starts with "video".
 * isExcluded hides it when a stitch id is set, or when the feature flag tied to an id of 8 or 7 in
 * the exclusion array is on. prepareView picks the first icon from the entity's own mute state.
 */
package bottombar.action;

import android.content.Context;

import app.featureflags.FeatureFlags;
import app.ids.DrawableRes2;
import app.ids.StringRes2;
import app.media.template.BottomBarItemView;
import app.files.StringUtils;
import app.ui2.ToastUtils;

import com.dalveren.sz.sysalia.ui.view.EditMediaParams;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaPickEditBottomBarView;
import com.dalveren.sz.sysalia.ui.view.edit.MediaPickEditViewManager;

import events.EffectSavedEvent;

public class MuteAction extends BaseBottomBarMenu {

    public MuteAction(Context context, MediaPickEditViewManager viewManager, EditMediaParams mediaParams) {
        super(context, viewManager, mediaParams);
    }

    @Override
    public int getMenuId() {
        return 1;
    }

    @Override
    public boolean isAvailable() {
        // Availability mirrors the current mute state of the edit layer.
        return editLayer.isCurrentMuted();
    }



    @Override
    public void onItemClick(BottomBarItemView itemView) {
        super.onItemClick(itemView);
        // The new state is the inverse of the current one: if the current item is unmuted, isMuted
        // becomes true, the muted toast shows and the ic_muted icon is set.
        boolean isMuted = !editLayer.isCurrentMuted();
        editLayer.setMute2(isMuted);

        if (isMuted) {
            ToastUtils.showShortToastById(getMenuContext(), StringRes2.toast_video_muted);
        } else {
            ToastUtils.showShortToastById(getMenuContext(),StringRes2.toast_video_unmuted);
        }

        // The title stays menu_mute in both states; only the icon changes.
        menuView.setIconAndTitle(isMuted ? DrawableRes2.ic_muted : DrawableRes2.ic_unmuted,StringRes2.menu_mute);
        MediaEditBottomBarEntity entity = editLayer.getCurrentEntity();
        if (entity != null) {
            // The tracked value is the state after toggling, not before.
            tracker.trackEditToolClick(mediaParams.getJobId(), "video", getMenuId(), isMuted, hasMusicInfo(entity), entity.getPosition() + 1);
        }
        // Posted even when no current entity exists, so every toggle produces the event.
        org.greenrobot.eventbus.EventBus.getDefault().post(new EffectSavedEvent());
    }

    @Override
    public boolean shouldShow(MediaEditBottomBarEntity entity) {
        return super.shouldShow(entity) && entity != null && entity.getPictureType().startsWith("video");
    }

    @Override
    public boolean isExcluded(int[] excludeArr) {
        boolean exclude_flag_l = false;
        boolean exclude_flag_t = false;

        // Each entry is checked; a repeated 8 or 7 just reads the same flag again, and an empty
        // array leaves both flags false.
        for(int tmp: excludeArr) {
            // 8 is the voice-over menu id
            if(tmp == 8) {
                exclude_flag_l = FeatureFlags.isVoiceOverFlagOn();
            }

            if(tmp == 7) {
                exclude_flag_t = FeatureFlags.isTab7FlagOn();
            }
        }

        // A non-empty stitch id excludes the item whatever the array holds; with no stitch id and
        // excludeArr {8}, the result equals the voice-over flag.
        if(!StringUtils.isEmpty(mediaParams.getStitchId())) {
            return true;
        } else if(exclude_flag_l || exclude_flag_t) {
            return true;
        } else{
            return false;
        }
    }

    @Override
    public void prepareView(MediaPickEditBottomBarView.MenuItem menuItem, MediaEditBottomBarEntity entity) {
        super.prepareView(menuItem, entity);

        // entity must be non-null here, because isMute is called on it directly.
        int iconId = entity.isMute() ? DrawableRes2.ic_muted : DrawableRes2.ic_unmuted;
        int textId = StringRes2.menu_mute;
        menuItem.menuView.setIconAndTitle(iconId,textId);
    }
}
