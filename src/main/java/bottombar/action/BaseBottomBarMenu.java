/*
 * Base bottom-bar menu item for the media edit page. It holds the edit layer, the job's edit
 * parameters, a context and a tracker, and subclasses become concrete tools by overriding
 * getMenuId, prepareView, shouldShow, isAvailable and isExcluded. shouldShow decides visibility by
 * looking up the job through SSZMediaManager and checking whether the menu id is in the job's
 * video or image menu list. onUpdate and onRefresh apply that result to the item's view, and
 * onRefresh also re-runs prepareView and onBind, which reports impressions. onItemClick posts a
 * page-close event and reports the click when the menu id has a name.
 */
package bottombar.action;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import events.PageCloseEvent;
import bus.MediaEventBus;
import app.ids3.MediaConfigUtil;
import app.media.template.BottomBarItemView;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.media.tracking.MediaTracker;
import app.media.tracking.Tracker;

import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.ui.view.EditMediaParams;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaPickEditBottomBarView;
import com.dalveren.sz.sysalia.ui.view.edit.MediaPickEditViewManager;

public class BaseBottomBarMenu extends MediaPickEditBottomBarView.MenuItem {
    /**
     * editLayer and mediaParams are replaced together by updateEditor, while the tracker is
     * fetched once in the constructor.
     */
    public MediaPickEditViewManager editLayer;
    public EditMediaParams mediaParams;
    public Context context;
    public Tracker tracker;

    public BaseBottomBarMenu(Context context, MediaPickEditViewManager editLayer, EditMediaParams editMediaParams) {
        this.editLayer = editLayer;
        tracker = MediaTracker.getTrackingClient();
        mediaParams = editMediaParams;
        this.context = context;
    }

    public Context getMenuContext() {
        return context;
    }

    /**
     * Id 0 has no entry in getMenuName, so the base item never sends click or impression reports;
     * the subclasses shown return 3, 7 and 9.
     */
    public int getMenuId() {
        return 0;
    }

    @Override
    public void onItemClick(BottomBarItemView view) {
        // The close event is posted before the entity check, so it is sent even when the editor
        // holds no entities.
        MediaEventBus.getInstance().post(new PageCloseEvent());
        // With no entities the click report is skipped, but only this method returns; subclasses
        // still run their own code after calling super.
        if (editLayer.getEntityCount() == 0) {
            return;
        }
        if (mediaParams != null) {
            String bizId = MediaConfigUtil.getBusinessId(mediaParams.getJobId());
            String prePageTag = MediaPageHelper.getPrePageTag(mediaParams.getJobId(), mediaParams.getRouteSubPageName());
            String menuName = getMenuName(getMenuId());
            // Ids without a name give an empty string and are never reported.
            if (!TextUtils.isEmpty(menuName)) {
                EventReporter.getInstance().reportFunctionButtonClick(MediaPageHelper.parseIntSafe(bizId), "video_edit_page", prePageTag, mediaParams.getJobId(), menuName);
            }
        }

    }

    @Override
    public void onBind(MediaPickEditBottomBarView.MenuItem item, MediaEditBottomBarEntity entity) {
        // Impressions are tracked only while the editor holds at least one entity.
        if (editLayer.getEntityCount() > 0) {
            String type = "video";
            // Any picture type that does not start with "video" is tracked as "image".
            if (!entity.getPictureType().startsWith("video")) {
                type = "image";
            }
            // The entity position is sent plus one, so an entity at position 0 is reported as 1.
            tracker.trackEditToolImpression(mediaParams.getJobId(), type, getMenuId(), isAvailable(), mediaParams.getTemplateId(), entity.getPosition() + 1);
            if (mediaParams != null) {
                String bizId = MediaConfigUtil.getBusinessId(mediaParams.getJobId());
                String prePageTag = MediaPageHelper.getPrePageTag(mediaParams.getJobId(), mediaParams.getRouteSubPageName());
                String menuName = getMenuName(getMenuId());
                if (!TextUtils.isEmpty(menuName)) {
                    EventReporter.getInstance().reportFunctionButtonImpression(MediaPageHelper.parseIntSafe(bizId), "video_edit_page", prePageTag, mediaParams.getJobId(), menuName);
                }
            }
        }
    }

    @Override
    public void onUpdate(MediaPickEditBottomBarView.MenuItem item, MediaEditBottomBarEntity targetEntry) {
        // prepareView runs before the visibility check, so icon and title are set even when the
        // item ends up hidden.
        prepareView(item, targetEntry);
        if (shouldShow(targetEntry)) {
            item.menuView.setVisibility(View.VISIBLE);
        } else {
            item.menuView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh(MediaPickEditBottomBarView.MenuItem item, MediaEditBottomBarEntity targetEntry) {
        // Unlike onUpdate, a hidden item is neither prepared nor bound here, so no impression is
        // reported for it.
        if (!shouldShow(targetEntry)) {
            item.menuView.setVisibility(View.GONE);
        } else {
            item.menuView.setVisibility(View.VISIBLE);
            prepareView(item, targetEntry);
            onBind(item, targetEntry);
        }
    }

    /**
     * Hook for subclasses to set the item's icon and title; it does nothing here.
     */
    public void prepareView(MediaPickEditBottomBarView.MenuItem item, MediaEditBottomBarEntity targetEntry) {

    }

    public boolean shouldShow(MediaEditBottomBarEntity entity) {
        // A null entity or null params always hides the menu.
        if (entity != null && mediaParams != null) {
            SSZMediaJob ssz = SSZMediaManager.getInstance()
                    .getJob(mediaParams.getJobId());
            // A job id with no job in SSZMediaManager hides the menu.
            if (ssz == null) {
                return false;
            }

            int[] videoMenus = null;
            // Types starting with "video" use the video menu list; every other type uses the image
            // menu list.
            if (entity.getPictureType().startsWith("video")) {
                videoMenus = ssz.getGlobalConfig().getEditConfig().getVideoMenus();
            } else {
                videoMenus = ssz.getGlobalConfig().getEditConfig().getImageMenus();
            }
            boolean result = false;
            if (videoMenus != null) {
                // The item shows if its id occurs anywhere in the list and isExcluded does not
                // veto the list; for a list {2, 3, 9}, the item with id 3 shows unless isExcluded
                // returns true.
                for (int num : videoMenus) {
                    if (num == getMenuId() && !isExcluded(videoMenus)) {
                        result =  true;
                    }
                }
            }

            // menu 100 is shown regardless of the configured menus
            if (getMenuId() == 100) {
                result =  true;
            }
            return result;
        }
        return false;
    }

    /**
     * Maps a menu id to the name sent in function-button reports; ids outside these cases,
     * including 0, give an empty string. Being final, subclasses cannot change these names.
     */
    public final String getMenuName(int menuId) {
        String menuName = "";
        switch (menuId) {
            case 6:
                menuName = "text";
                break;
            case 5:
                menuName = "stickers";
                break;
            case 2:
                menuName = "trimmer";
                break;
            case 3:
                menuName = "magic";
                break;
            case 8:
                menuName = "voiceover";
                break;
            case 7:
                menuName = "add_music";
                break;
            case 9:
                menuName = "effects";
                break;
            case 10:
                menuName = "voice_effects";
                break;
        }
        return menuName;
    }

    /**
     * Rebinds this item to a new editor and parameter set without recreating it; context and
     * tracker stay unchanged.
     */
    public void updateEditor(MediaPickEditViewManager editLayer, EditMediaParams editMediaParams) {
        this.editLayer = editLayer;
        mediaParams = editMediaParams;
    }

    /**
     * Sent as the availability flag in impression tracking; always true here.
     */
    public boolean isAvailable() {
        return true;
    }

    public boolean hasMusicInfo(@NonNull MediaEditBottomBarEntity entity) {
        return entity.getMusicInfo() != null;
    }

    /**
     * Lets a subclass hide itself even when its id is in the configured list; the base never
     * excludes.
     */
    public boolean isExcluded(int[] videoMenus) {
        return false;
    }
}
