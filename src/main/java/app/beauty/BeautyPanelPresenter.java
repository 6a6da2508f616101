/*
 * Builds one of three beauty panels, adds it to the bottom of a container FrameLayout, and relays
 * the panel's callbacks to the editor. The constructor picks the panel once in initBeautyPanel
 * from the beautify config's SDK type and SDK switch. The panel callbacks change the container's
 * enabled state and visibility, pass level changes to the inherited toolWrapper, and report
 * dismissal through the inherited dismissListener. The ST panel also sends tracking events through
 * beautyReporter. The base presenter's mode hooks are forwarded to the panel that was built, and
 * buildBeautyItems turns the stored levels into named items for the media SDK.
 */
package app.beauty;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.config.SSZMediaCameraConfig;
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.data.SSZMEBeautyInfoItem;

import java.util.ArrayList;
import java.util.List;

import beautify.BeautifyConfigManager;
import app.beauty.item.BeautyItem;
import app.beauty.ui.BeautyPanelView;
import app.log3.MediaLog;
import app.media.editor.BaseEditorPresenter;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.media.tracking.MediaTracker;
import app.media.tracking.Tracker;
import app.playback.ui.PlaybackListener;
import app.recordtool.BaseToolView;
import app.ids3.MediaConfigUtil;
import beauty.ui.MmcBeautyView;

/**
 * 美颜面板 Presenter
 * <p>
 * <b>职责</b>：
 * <ul>
 * <li>管理美颜面板的创建和生命周期</li>
 * <li>处理三种美颜面板类型的切换（传统/ST/MMC）</li>
 * <li>管理面板显示/隐藏状态</li>
 * </ul>
 */
public class BeautyPanelPresenter extends BaseEditorPresenter {
    /**
     * Log tag that initBeautyPanel passes to MediaLog.
     */
    public static final String TAG = "h";

    // ==================== 核心组件 ====================
    
    public final FrameLayout containerLayout;

    /**
     * Assigned once by initBeautyPanel during construction. The mode hooks, reportBeautyDismiss
     * and reportCloseClick dereference it directly, so they rely on it being non-null.
     */
    public BeautyView beautyPanel;
    /**
     * Assigned only after the panel has been built, so nothing the panel does while it is being
     * constructed can use it. The listeners read it only when a callback fires.
     */
    public final Tracker beautyReporter;
    /**
     * Read once from the panel switch at construction, so later changes to that switch are not
     * seen by isBeautyEnabled.
     */
    public final boolean beautyEnabled;

    public BeautyPanelPresenter(FrameLayout containerLayout) {
        super();
        this.containerLayout = containerLayout;
        this.beautyEnabled = BeautifyConfigManager.getInstance().getPanelSwitch().isEnabled();
        // Must run after containerLayout is assigned, because every panel factory creates its view
        // from the container's context and initBeautyPanel adds that view to the container.
        initBeautyPanel();
        this.beautyReporter = MediaTracker.getTrackingClient();

        // Tapping the container calls the inherited applyMode(false). Android skips click
        // listeners on a disabled view, so the panel callbacks that call setEnabled(false) turn
        // this tap off and the ones that call setEnabled(true) turn it back on.
        containerLayout.setOnClickListener(this::onContainerClick);
    }

    private void onContainerClick(@NonNull View view) {
        applyMode(false);
    }

    @Override
    public void applyCameraConfig(@Nullable SSZMediaCameraConfig config) {
        // A null config is ignored and the panel keeps its previous setup.
        if (config == null) return;
        beautyPanel.setup(config);
    }

    /**
     * Maps the MMC view's PlaybackListener callbacks onto the container. resume shows the
     * container and disables the tap, stop re-enables the tap, close disables it, and reset hides
     * the container and then notifies dismissListener.
     */
    public final BeautyView createMmcBeautyPanel() {
        MmcBeautyView beautyPanel = new MmcBeautyView(containerLayout.getContext());
        beautyPanel.setMmcCameraViewCallback(new PlaybackListener() {

            @Override
            public void resume() {
                containerLayout.setEnabled(false);
                containerLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void stop() {
                containerLayout.setEnabled(true);
            }

            @Override
            public void setVolume(int filterTabIndex, float beautyLevel) {
                // The tab index and the level are forwarded unchanged so that toolWrapper can
                // apply the value.
                if (toolWrapper != null) toolWrapper.applyBeautyValue(filterTabIndex, beautyLevel);
            }

            @Override
            public void reset() {
                containerLayout.setVisibility(View.INVISIBLE);
                if (dismissListener != null) dismissListener.onDismiss();
            }

            @Override
            public void prepare(BeautyItem item, int selectedIndex) {
                if (toolWrapper == null) return;
                // Reports the selected item's beauty type name and its index under the
                // video_create_page tag. The business id is looked up for the job and passed
                // through parseIntSafe.
                EventReporter.getInstance().reportNetwork(
                        MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId4(toolWrapper.getJobId())),
                        "video_create_page",
                        MediaPageHelper.getPrePageTag(toolWrapper.getJobId(), ""),
                        toolWrapper.getJobId(),
                        MediaPageHelper.getBeautyTypeName(item.getKey()),
                        selectedIndex
                );
            }

            @Override
            public void close() {
                containerLayout.setEnabled(false);
            }

            @Override
            public void pause() {
                // Pausing the MMC view asks toolWrapper to refresh the beauty state. The ST panel
                // does the same in onBeautyStart.
                if (toolWrapper != null) {
                    toolWrapper.refreshBeauty();
                }
            }
        });
        return beautyPanel;
    }

    /**
     * Uses the same container handling as the MMC panel under BeautyListener names. onBeautyStop
     * shows the container and disables the tap, onBeautyReset re-enables it, onBeautyDone disables
     * it, and onBeautyClose hides the container and notifies dismissListener.
     */
    public final BeautyView createLegacyBeautyPanel() {
        BeautyPanelView panel = new BeautyPanelView(containerLayout.getContext());
        panel.setOnBeautyAnimCallback(new BeautyListener() {
            @Override
            public void onBeautyStop() {
                containerLayout.setEnabled(false);
                containerLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBeautyReset() {
                containerLayout.setEnabled(true);
            }

            // Does nothing for the legacy panel, while the ST panel refreshes the beauty state
            // here.
            @Override
            public void onBeautyStart() {

            }

            @Override
            public void onBeautyLevelChanged(int index, float beautyLevel) {
                if (toolWrapper != null) {
                    toolWrapper.applyBeautyValue(index, beautyLevel);
                }
            }

            @Override
            public void onBeautyClose() {
                containerLayout.setVisibility(View.INVISIBLE);
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }

            @Override
            public void onBeautyDone() {
                containerLayout.setEnabled(false);
            }
        });
        return panel;
    }

    /**
     * Registers two listeners on the ST view. Each tracking callback returns early when
     * toolWrapper is null or when the job manager has no job for toolWrapper's job id, and only
     * then sends its events.
     */
    public final BeautyView createStBeautyPanel() {
        BeautyView2 beautyView = new BeautyView2(containerLayout.getContext());
        beautyView.setBeautyPanelClickListener(new BeautyView2.BeautyPanelListener() {
            @Override
            public void onResourceLoaded(String key) {
                if (toolWrapper == null) return;
                String jobId = toolWrapper.getJobId();
                String mediaType = toolWrapper.getMediaType();
                int firstAppLeverl = toolWrapper.getFirstAppLevel();
                SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);
                if (null == job) return;
                SSZMediaGlobalConfig config = job.getGlobalConfig();
                String mediaTypeStr = MediaPageHelper.getCaptureMode(config, mediaType);
                // The level sent here is firstAppLevel itself, while onFilterSelected sends
                // firstAppLevel + 1. For example, level 2 is sent here as 2 and there as 3.
                beautyReporter.trackBeautySettingClick(config.getJobId(), mediaType, mediaTypeStr, firstAppLeverl, key);
            }

            @Override
            public void onFilterSelected(String key) {
                if (toolWrapper == null) return;
                String jobId = toolWrapper.getJobId();
                String mediaType = toolWrapper.getMediaType();
                int firstAppLeverl = toolWrapper.getFirstAppLevel();
                SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);
                if (null == job) return;
                String mediaTypeStr = MediaPageHelper.getCaptureMode(job.getGlobalConfig(), mediaType);
                beautyReporter.trackBeautyPanelImpression(jobId, mediaType, mediaTypeStr, firstAppLeverl + 1, key);
            }

            @Override
            public void onResetConfirmed() {
                if (toolWrapper == null) return;
                String jobId = toolWrapper.getJobId();
                String mediaType = toolWrapper.getMediaType();
                // Two media strings are built: getMediaTypeName() goes to the segment action, and
                // the capture mode derived from the job's global config goes to the reset-confirm
                // event.
                String mediaTypeStr = getMediaTypeName();
                int firstAppLeverl = toolWrapper.getFirstAppLevel();
                SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);
                if (null == job) return;
                String captureStr = MediaPageHelper.getCaptureMode(job.getGlobalConfig(), mediaType);
                beautyReporter.trackResetConfirmClick(jobId, captureStr);
                // The segment action is named next_click and carries both the level and the level
                // plus one, for example 1 and 2, along with the view's current getV2Beauty()
                // value.
                beautyReporter.trackBeautySegmentCreateAction(jobId, mediaTypeStr, "next_click", firstAppLeverl, beautyView.getV2Beauty(), firstAppLeverl + 1);
            }

            @Override
            public void onPanelShown() {
                if (toolWrapper == null) return;
                String jobId = toolWrapper.getJobId();
                String mediaType = toolWrapper.getMediaType();
                String mediaTypeStr = getMediaTypeName();
                int firstAppLeverl = toolWrapper.getFirstAppLevel();
                SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);
                if (null == job) return;
                SSZMediaGlobalConfig config = job.getGlobalConfig();
                String captureStr = MediaPageHelper.getCaptureMode(config, mediaType);
                // This callback sends the reset-cancel event, followed by a segment action named
                // reset_cancel_click that uses the job id taken from the global config.
                beautyReporter.trackResetCancelClick(jobId, captureStr);
                beautyReporter.trackBeautySegmentCreateAction(config.getJobId(), mediaTypeStr, "reset_cancel_click", firstAppLeverl, beautyView.getV2Beauty(), firstAppLeverl + 1);
            }

            @Override
            public void onPanelHidden() {
                if (toolWrapper == null) return;
                String jobId = toolWrapper.getJobId();
                String mediaType = toolWrapper.getMediaType();
                String mediaTypeStr = getMediaTypeName();
                int firstAppLeverl = toolWrapper.getFirstAppLevel();
                SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);
                if (null == job) return;
                String captureStr = MediaPageHelper.getCaptureMode(job.getGlobalConfig(), mediaType);
                // This callback sends three events in order: the reset click with level plus one,
                // a segment action named reset_all_beauty_effects_popup_impression, and the reset
                // impression.
                beautyReporter.trackBeautyResetClick(jobId, mediaType, captureStr, firstAppLeverl + 1);
                beautyReporter.trackBeautySegmentCreateAction(jobId, mediaTypeStr, "reset_all_beauty_effects_popup_impression", firstAppLeverl, beautyView.getV2Beauty(), firstAppLeverl + 1);
                beautyReporter.trackResetBeautyImpression(jobId, captureStr);
            }
        });
        beautyView.setOnBeautyAnimCallback(new BeautyListener() {
            @Override
            public void onBeautyStart() {
                // Starting the ST animation asks toolWrapper to refresh the beauty state; this is
                // skipped when there is no toolWrapper.
                if (toolWrapper != null) {
                    toolWrapper.refreshBeauty();
                }
            }

            @Override
            public void onBeautyStop() {
                containerLayout.setEnabled(false);
                containerLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBeautyReset() {
                // Impressions are reported before the container's tap is enabled again.
                beautyView.reportImpressions();
                containerLayout.setEnabled(true);
            }

            @Override
            public void onBeautyLevelChanged(int index, float beautyLevel) {
                if (toolWrapper != null) {
                    toolWrapper.applyBeautyValue(index, beautyLevel);
                }
            }

            @Override
            public void onBeautyClose() {
                containerLayout.setVisibility(View.INVISIBLE);
                // The impression set is cleared on close and in onPause. On close, it is cleared
                // before dismissListener is notified and before the saved and close events are
                // sent.
                beautyView.getLastImpressionHashSet().clear();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                // Both report methods read beautyPanel, which holds this same ST view once
                // construction has finished.
                reportBeautyDismiss();
                reportCloseClick();
            }

            @Override
            public void onBeautyDone() {
                containerLayout.setEnabled(false);
            }
        });
        return beautyView;
    }

    // ==================== 初始化 ====================

    /**
     * 初始化美颜面板
     * <p>
     * 根据美颜配置选择合适的面板类型：
     * <ul>
     * <li>美颜类型 = 2 且 有效：使用 MMC 面板</li>
     * <li>美颜类型 = 1 且 有效：使用 ST 面板</li>
     * <li>其他情况：使用传统面板</li>
     * </ul>
     */
    public final void initBeautyPanel() {
        // 根据配置选择面板类型
        if (BeautifyConfigManager.getInstance().getSdkType() == 2 && BeautifyConfigManager.getInstance().getSdkSwitch().isEnabled()) {
            // SDK type 2 with the switch on selects MMC, and type 1 with the switch on selects ST.
            // Any other type, or the switch off, falls back to the legacy panel; for example, type
            // 2 with the switch off gives the legacy panel.
            MediaLog.info(TAG," initBeautyPanel 使用mmc美颜面板");
            beautyPanel = createMmcBeautyPanel();
        } else if (BeautifyConfigManager.getInstance().getSdkType() == 1 && BeautifyConfigManager.getInstance().getSdkSwitch().isEnabled()) {
            MediaLog.info(TAG," initBeautyPanel 使用ST美颜面板");
            beautyPanel = createStBeautyPanel();
        } else {
            MediaLog.info(TAG," initBeautyPanel 使用老美颜面板");
            beautyPanel = createLegacyBeautyPanel();
        }
        // The panel view fills the container's width, wraps its height and sits at the bottom.
        // Each call adds another view, so this should run only once, as the constructor does.
        containerLayout.addView(
                beautyPanel.getView(),
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM
                )
        );
    }

    // ==================== 公共 API - 级别获取 ====================

    /**
     * 获取当前美颜级别
     */
    public int getBeautyLevel() {
        // Returns 0 when there is no toolWrapper or no panel. Otherwise the panel computes the
        // level from whether a tool view exists at (2, 2).
        if (toolWrapper == null) {
            return 0;
        }
        if (beautyPanel == null) {
            return 0;
        }
        return beautyPanel.computeLevel(toolWrapper.getToolView(2, 2) != null);
    }

    // ==================== 公共 API - 面板状态 ====================

    /**
     * 获取美颜面板实例
     */
    public BeautyView getBeautyPanel() {
        return beautyPanel;
    }

    /**
     * 检查美颜功能是否启用
     */
    public boolean isBeautyEnabled() {
        return beautyEnabled;
    }

    /**
     * 检查面板是否可见
     */
    public boolean isContainerVisible() {
        // Only VISIBLE counts as shown; INVISIBLE, which the close callbacks set, and GONE both
        // return false.
        return containerLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onModeEnter() {
        // The overlay map is set, to null when there is no toolWrapper, and the panel is resumed
        // before the null check. This way the panel is refreshed even when no tracking can be
        // sent.
        beautyPanel.setBeautyOverlayMap(toolWrapper != null ? toolWrapper.getBeautyOverlayMap() : null);
        beautyPanel.onResume();
        if (null == toolWrapper) {
            return;
        }
        String jobId = toolWrapper.getJobId();
        String mediaType = toolWrapper.getMediaType();
        int firstAppLeverl = toolWrapper.getFirstAppLevel();
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);
        if (job == null) {
            return;
        }
        // The capture mode comes from the job's global config. It is followed by two tracking
        // events and then an EventReporter report tagged beautify.
        String mediaTypeStr = MediaPageHelper.getCaptureMode(job.getGlobalConfig(), mediaType);
        beautyReporter.trackBeautyPanelViewImpression(jobId, mediaType, mediaTypeStr, firstAppLeverl);
        beautyReporter.trackBeautyToolClick(jobId, mediaType, mediaTypeStr, firstAppLeverl);

        String businessId = SSZMediaManager.getInstance().getBusinessId(toolWrapper.getJobId());
        // 美颜打开埋点
        EventReporter.getInstance().reportSubtitle(
                MediaPageHelper.parseIntSafe(businessId),
                "video_create_page",
                MediaPageHelper.getPrePageTag(toolWrapper.getJobId(), ""),
                toolWrapper.getJobId(),
                "beautify"
        );
    }

    @Override
    public void onModeExit() {
        // Leaving beauty mode asks the panel to run initBeauty.
        beautyPanel.initBeauty();
    }

    @Override
    public void onRecordModeChanged(boolean show) {
        if (null == toolWrapper) return;
        // The first argument of the tool view lookup is the code for the current media type,
        // unlike the fixed (2, 2) used by getBeautyLevel and buildBeautyItems.
        beautyPanel.setFlags(show, toolWrapper.getToolView(getMediaTypeCode(toolWrapper.getMediaType()), 2) != null);
    }

    @Override
    public void onIndexChanged(int index) {
        if (null == toolWrapper) return;
        // On an index change, the method looks up the tool view at (3, 2) and passes the index and
        // whether that view exists.
        BaseToolView view = toolWrapper.getToolView(3, 2);
        beautyPanel.setBeautyLevel(index, view != null);
    }

    @Override
    public void onPause() {
        // Only the ST panel type keeps an impression set, so pausing does nothing for the MMC and
        // legacy panels.
        BeautyView panel = getBeautyPanel();
        if (panel instanceof BeautyView2) {
            ((BeautyView2) panel).getLastImpressionHashSet().clear();
        }
    }

    public final void reportBeautyDismiss() {

        if (toolWrapper == null) return;
        String jobId = toolWrapper.getJobId();
        int firstAppLeverl = toolWrapper.getFirstAppLevel();

        // Sends the saved action with the media type name, the level, the panel's getV2Beauty()
        // value and the level plus one. This is called from the ST close callback.
        beautyReporter.trackBeautySavedAction(jobId, getMediaTypeName(), firstAppLeverl, beautyPanel.getV2Beauty(), firstAppLeverl + 1);
    }

    public final void reportCloseClick() {
        if (toolWrapper == null) return;
        String jobId = toolWrapper.getJobId();
        int firstAppLeverl = toolWrapper.getFirstAppLevel();

        // Same fields as reportBeautyDismiss, sent as a segment action named close_click.
        beautyReporter.trackBeautySegmentCreateAction(jobId, getMediaTypeName(), "close_click", firstAppLeverl, beautyPanel.getV2Beauty(), firstAppLeverl + 1);
    }

    public List<SSZMEBeautyInfoItem> buildBeautyItems(){
        if (null == toolWrapper) return new ArrayList<>();
        // hasBeauty is whether a tool view exists at (2, 2). When it is false, every level below
        // is 0, but all the item names are still listed.
        boolean hasBeauty = toolWrapper.getToolView(2, 2) != null;
        containerLayout.getContext();
        List<SSZMEBeautyInfoItem> beautyInfoItems = new ArrayList<>();
        if (BeautifyConfigManager.getInstance().getSdkSwitch().isEnabled()) {
            // The ST list has ten names, but only the first five read stored levels, from ST
            // indexes 1 to 5. small_head, nose, mouth and both eyebrow items are always 0.
            if (BeautifyConfigManager.getInstance().getSdkType() == 1) {
                beautyInfoItems.add(new SSZMEBeautyInfoItem("smooth", hasBeauty ? BeautyLevels.getStLevel(1) : 0));
                beautyInfoItems.add(new SSZMEBeautyInfoItem("brighten", hasBeauty ? BeautyLevels.getStLevel(2) : 0));
                beautyInfoItems.add(new SSZMEBeautyInfoItem("face", hasBeauty ? BeautyLevels.getStLevel(3) : 0));
                beautyInfoItems.add(new SSZMEBeautyInfoItem("eye", hasBeauty ? BeautyLevels.getStLevel(4) : 0));
                beautyInfoItems.add(new SSZMEBeautyInfoItem("contrast", hasBeauty ? BeautyLevels.getStLevel(5) : 0));
                beautyInfoItems.add(new SSZMEBeautyInfoItem("small_head", 0));
                beautyInfoItems.add(new SSZMEBeautyInfoItem("nose", 0));
                beautyInfoItems.add(new SSZMEBeautyInfoItem("mouth", 0));
                beautyInfoItems.add(new SSZMEBeautyInfoItem("eyebrow_slanted", 0));
                beautyInfoItems.add(new SSZMEBeautyInfoItem("eyebrow_thickness", 0));
            } else if (BeautifyConfigManager.getInstance().getSdkType() == 2) {
                // The MMC list replaces brighten and contrast with whiten and clear, and reads all
                // ten levels. The index order differs from the list order: clear reads index 3,
                // face reads 4 and eye reads 5.
                beautyInfoItems.add(new SSZMEBeautyInfoItem("smooth", hasBeauty ? BeautyLevels.getMmcLevel(1) : 0));
                beautyInfoItems.add(new SSZMEBeautyInfoItem("whiten", hasBeauty ? BeautyLevels.getMmcLevel(2) : 0));
                beautyInfoItems.add(new SSZMEBeautyInfoItem("face", hasBeauty ? BeautyLevels.getMmcLevel(4) : 0));
                beautyInfoItems.add(new SSZMEBeautyInfoItem("eye", hasBeauty ? BeautyLevels.getMmcLevel(5) : 0));
                beautyInfoItems.add(new SSZMEBeautyInfoItem("clear", hasBeauty ? BeautyLevels.getMmcLevel(3) : 0));
                beautyInfoItems.add(new SSZMEBeautyInfoItem("small_head", hasBeauty ? BeautyLevels.getMmcLevel(6) : 0));
                beautyInfoItems.add(new SSZMEBeautyInfoItem("nose", hasBeauty ? BeautyLevels.getMmcLevel(7) : 0));
                beautyInfoItems.add(new SSZMEBeautyInfoItem("mouth", hasBeauty ? BeautyLevels.getMmcLevel(8) : 0));
                beautyInfoItems.add(new SSZMEBeautyInfoItem("eyebrow_slanted", hasBeauty ? BeautyLevels.getMmcLevel(9) : 0));
                beautyInfoItems.add(new SSZMEBeautyInfoItem("eyebrow_thickness", hasBeauty ? BeautyLevels.getMmcLevel(10) : 0));
            }

        } else {

                        // With the SDK switch off, a single v1 item is listed, holding the default
                        // level for index 999, or 0 without hasBeauty.
                        beautyInfoItems.add(
                                new SSZMEBeautyInfoItem("v1", hasBeauty ? BeautyLevels.getDefaultLevel(999) : 0));
            }


        // When the switch is on and the type is neither 1 nor 2, the list is returned empty.
        return beautyInfoItems;

    }

}
