/*
 * Bottom-bar item with menu id 8 that launches the voice-over activity for the current entity once
 * the RECORD_AUDIO permission is held. A click checks that permission against the constructor's
 * context. If it is granted, openVoiceOver is called directly; otherwise requestRecordPermission
 * asks for the audio permissions and calls openVoiceOver from its granted callback. openVoiceOver
 * tracks and prepares the layer only for video entities, then starts the activity with the job's
 * global config. The item is shown only for video entities.
 */
package bottombar.action;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.ids.DrawableRes2;
import app.ids.StringRes2;
import app.ids3.MediaConfigUtil;
import app.media.template.BottomBarItemView;
import app.permission.PermissionHelper;
import resources.ResourceUtils;
import app.ui2.ToastUtils;

import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.ui.view.EditMediaParams;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaPickEditBottomBarView;
import com.dalveren.sz.sysalia.ui.view.edit.MediaPickEditViewManager;
import com.dalveren.sz.sysalia.voiceover.SSZMediaVoiceOverActivity;

import java.util.LinkedHashMap;
import java.util.List;

public class VoiceOverAction extends BaseBottomBarMenu {

    /**
     * Keeps the constructor's context for the permission check and the permission request, which
     * use it as a Context and as an Activity respectively.
     */
    public final Context context2;

    public VoiceOverAction(Context context, MediaPickEditViewManager viewManager, EditMediaParams mediaParams) {
        super(context, viewManager, mediaParams);
        this.context2 = context;
    }

    @Override
    public int getMenuId() {
        return 8;
    }

    @Override
    public void onItemClick(BottomBarItemView itemView) {
        super.onItemClick(itemView);
        // Checking first avoids a permission request when access is already held.
        if (ContextCompat.checkSelfPermission(context2, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            openVoiceOver();
        } else {
            // false means no rationale is requested on this path.
            requestRecordPermission(false);
        }
    }

    public final void openVoiceOver() {
        MediaEditBottomBarEntity entity = editLayer.getCurrentEntity();
        if (entity != null && entity.getPictureType().startsWith("video")) {
            // Layer preparation and tracking happen only for video entities; the launch below runs
            // for any entity.
            editLayer.handleEditLayer(editLayer.getCurrentIndex(), entity, false);
            tracker.trackEditToolClick(mediaParams.getJobId(), "video", getMenuId(), true, hasMusicInfo(entity), entity.getPosition() + 1);
        }
        if (entity != null)
            entity.setJobId(editLayer.getJobId());
        SSZMediaGlobalConfig config = MediaConfigUtil.getGlobalConfig(mediaParams.getJobId());
        // The launch happens even when entity is null, and the menu context must be an Activity.
        SSZMediaVoiceOverActivity.Launcher.startForOneVideo(((Activity) getMenuContext()), config, entity);
    }

    public final void requestRecordPermission(boolean rationaleNeeded) {
        String[] permissions = PermissionHelper.audioPermissions;
        // context2 must be an Activity, since the request builder is created from it.
        PermissionHelper.createRequest((Activity) context2)
                .setPermissions(permissions)
                .setShowRationale(rationaleNeeded)
                .setGrantedCallback(new PermissionHelper.GrantedCallback() {
                    @Override
                    public void onGranted() {
                        // Runs only once the permissions are granted, so the voice-over screen
                        // opens after the request succeeds.
                        openVoiceOver();
                    }
                })
                .setResultCallback(new PermissionHelper.DecisionCallback() {
                    @Override
                    public void onDecision(boolean isAllGranted) {
                        ToastUtils.showLongToast(getMenuContext(), ResourceUtils.getString(StringRes2.toast_record_permission_denied));
                    }
                })
                .setListener(new PermissionHelper.PermissionResultListener() {
                    @Override
                    public void onRationaleNeeded(LinkedHashMap<String, Boolean> rationales) {

                    }

                    @Override
                    public void onResult(int requestCode, LinkedHashMap<String, Boolean> grantResults,
                                         List<String> deniedPermissionList) {
                    }
                })
                .request2();
    }

    @Override
    public boolean shouldShow(MediaEditBottomBarEntity entity) {
        return super.shouldShow(entity) && entity != null && entity.getPictureType().startsWith("video");
    }

    @Override
    public void prepareView(MediaPickEditBottomBarView.MenuItem menuItem, MediaEditBottomBarEntity entity) {
        super.prepareView(menuItem, entity);

        menuItem.menuView.setIconAndTitle(DrawableRes2.ic_voice_over, StringRes2.menu_voice_over);
    }

}
