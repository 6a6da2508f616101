/*
 * Manages a magic-effect selection panel that slides up from the bottom of a host FrameLayout, and
 * connects it to the ToolDelegate held in the inherited toolWrapper field. The constructor builds
 * the panel, wires its callback and registers this object on the default EventBus; release undoes
 * the registration. Panel actions reach the delegate as MediaMagicBehavior objects through the
 * callback, and every tool view's magic icon is refreshed by updateMagicIcon. Result events
 * install default photo and video magics, while recommend events store a pending recommendation
 * that the next show animation hands to the panel. Show and hide share one animator field, so each
 * new transition cancels the one still running.
 */
package com.dalveren.sz.sysalia.magic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import app.ids.DrawableRes2;
import app.log3.MediaLog;
import app.magic3.MagicEffectUtilKt;
import app.magic3.MagicRecommendView;
import app.magic3.MediaMagicBehavior;
import app.media.editor.BaseEditorPresenter;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.media.tracking.MediaTracker;
import app.media.tracking.Tracker;
import app.recordtool.BaseToolView;
import app.ids3.ResourcePathUtils;
import camera.control.ToolDelegate;
import org.greenrobot.eventbus.ThreadMode;
import magicevent.MagicRecommendEvent;
import magicevent.MagicResultEvent;

import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.config.SSZMediaCameraConfig;
import com.dalveren.sz.sysalia.config.SSZMediaMagicModel;
import com.dalveren.sz.sysalia.config.SSZRecommendedMagicConfig;

import java.util.List;

/**
 * The inherited toolWrapper stays null until setToolWrapper is called, so most methods check it
 * before use and log instead of acting.
 */
public class MagicPanelHelper extends BaseEditorPresenter {

    public static final String TAG = "MagicPanelHelper";

    /**
     * Host view for the panel; its visibility is what isPanelVisible reports, and a tap on it
     * hides the panel.
     */
    public FrameLayout container;
    public MagicEffectSelectView magicEffectSelectView;
    /**
     * Last show or hide animation started; it is cancelled before the next one starts, so two
     * translationY animations never run together.
     */
    public ObjectAnimator panelAnimator;
    /**
     * Taken from the camera config, cleared by onAttach and acted on at most once in onDestroy.
     */
    public boolean autoOpenMagicPanel = false;
    /**
     * Pending recommendation from onMagicRecommendEvent; the next panel show consumes it, and
     * clearRecommendedMagicIfTakingMedia may drop it.
     */
    public SSZMediaMagicEffectEntity recommendedMagic = null;
    public MagicRecommendView magicListener = null;
    /**
     * Start of the current timing window; resetMagicTime moves it and getMagicDurationMs measures
     * from it.
     */
    public long lastMagicChangeTime = System.currentTimeMillis();
    /**
     * Uuid snapshot taken by getMagicDurationMs and compared by isMagicChanged; it becomes null
     * when no effect is applied at snapshot time.
     */
    public String lastMagicUuid = "";
    public Tracker magicTracker;

    /**
     * container must be set before initMagicPanel, which reads its context and adds the panel to
     * it; registration comes last because the event handlers dereference magicEffectSelectView.
     */
    public MagicPanelHelper(FrameLayout container) {
        this.container = container;
        magicTracker = MediaTracker.getTrackingClient();
        initMagicPanel();
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    /**
     * Without a delegate the toast is dropped and only a log line is written.
     */
    public final void showCenterToast(String content, boolean isMagicTriggerAction) {
        if (toolWrapper == null) {
            MediaLog.logNotice(TAG, "showCenterToast: mToolWrapper == null");
            return;
        }
        MediaLog.logNotice(TAG, "showCenterToast: mToolWrapper != null");
        toolWrapper.showCenterToast(content, isMagicTriggerAction);
    }

    @Override
    public void applyCameraConfig(SSZMediaCameraConfig cameraConfig) {
        MediaLog.logDebug(TAG, "setup: cameraConfig != null? " + (cameraConfig != null));
        super.applyCameraConfig(cameraConfig);
        if (cameraConfig != null) {
            autoOpenMagicPanel = cameraConfig.isAutoOpenMagicPanel();
        }
    }

    @Override
    public void onInit() {
        // onMagicResultEvent only acts on code 0, so this instance's own handler returns early for
        // this code-1 post.
        org.greenrobot.eventbus.EventBus.getDefault().post(new MagicResultEvent(1));
    }

    @Override
    public void onAttach() {
        // Clearing the flag here stops onDestroy from opening the panel after an attach.
        autoOpenMagicPanel = false;
    }

    @Override
    public void onDestroy() {
        // The flag is cleared before opening, so the panel is auto-opened at most once per flag
        // set; toolWrapper is used without a null check here.
        if (autoOpenMagicPanel) {
            MediaLog.logDebug(TAG, "onShowCameraMode: auto open magic panel");
            autoOpenMagicPanel = false;
            toolWrapper.openMagicPanel();
        }
    }

    @Override
    public void onFinish() {
        clearRecommendedMagicIfTakingMedia();
    }

    /**
     * Switches camera only when the effect asks for a facing that differs from the current one.
     * Example: the effect requires front and the delegate reports back, so switchCamera is called
     * once; if it requires neither, nothing happens.
     */
    public final void applyCameraFacing(
        SSZMediaMagicEffectEntity entity
    ) {
        if (entity == null) {
            return;
        }
        ToolDelegate delegate = this.toolWrapper;
        if (delegate == null) {
            return;
        }
        if (MagicEffectUtilKt.isUseFrontCamera(entity)) {
            boolean isFrontCamera = delegate.isFrontCamera();
            MediaLog.logInfo(
                TAG,
                "applyCameraFacing, should use front camera, current is front? -> " + isFrontCamera
            );
            if (!isFrontCamera) {
                delegate.switchCamera();
            }
        } else if (MagicEffectUtilKt.isUseBackCamera(entity)) {
            boolean isFrontCamera = delegate.isFrontCamera();
            MediaLog.logInfo(
                TAG,
                "applyCameraFacing, should use back camera, current is front? -> " + isFrontCamera
            );
            if (isFrontCamera) {
                delegate.switchCamera();
            }
        }
    }

    @Override
    public void onMagicChanged(MediaMagicBehavior magicBehavior) {
        super.onMagicChanged(magicBehavior);
        MediaLog.logDebug(TAG, "onMagicUpdate: " + magicBehavior);
        if (magicBehavior == null) {
            return;
        }
        resetMagicTime();
        if (!magicBehavior.isCallByClick()) {
            return;
        }
        applyCameraFacing(magicBehavior.getEffectEntity());
    }

    /**
     * The toast needs both non-empty text and magic type 5; the trigger GIF URL is only logged.
     */
    public final void handleTriggerEffects(SSZMediaMagicEffectEntity magic) {
        if (magic == null) return;
        if (!TextUtils.isEmpty(magic.getTriggerToast()) && magic.getMagicType() == 5) {
            showCenterToast(magic.getTriggerToast(), true);
        }
        if (!TextUtils.isEmpty(magic.getTriggerGifUrl())) {
            MediaLog.logDebug("TriggerGifUrl", "TriggerGifUrl: " + magic.getTriggerGifUrl());
        }
    }

    /**
     * Compares the current uuid with the snapshot from the last getMagicDurationMs call;
     * TextUtils.equals treats two nulls as equal, so no effect then and none now gives false.
     */
    public boolean isMagicChanged() {
        SSZMediaMagicEffectEntity entity = getMagicEffect();
        String uuid = entity != null ? entity.getUuid() : null;
        return !TextUtils.equals(lastMagicUuid, uuid);
    }

    @Keep
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onMagicRecommendEvent(MagicRecommendEvent event) {
        SSZRecommendedMagicConfig magicConfig = event.getConfig();
        MediaLog.logDebug(TAG, "onMagicRecommendEvent: config != null? " + (magicConfig != null));
        if (magicConfig != null) {
            SSZMediaMagicModel model = new SSZMediaMagicModel();
            model.setMagicId(magicConfig.getMagicId());
            model.setMagicName(magicConfig.getMagicName());
            model.setMagicCoverUrl(magicConfig.getMagicThumbnailUrl());
            model.setMagicTabId(String.valueOf(magicConfig.getMagicTabId()));
            model.setMagicZipMD5(magicConfig.getMagicZipMD5());
            model.setMagicZipUrl(magicConfig.getMagicZipUrl());
            model.setMagicType(magicConfig.getMagicType());

            MediaLog.logDebug(TAG, "onMagicRecommendEvent: magicId = " + magicConfig.getMagicId()
                    + " magicName = " + magicConfig.getMagicName());

            SSZMediaMagicEffectEntity entity = new SSZMediaMagicEffectEntity(new SSZMediaMagicModel());
            entity.setUuid(magicConfig.getMagicId());
            entity.setName(magicConfig.getMagicName());
            entity.setImageUrl(magicConfig.getMagicThumbnailUrl());
            entity.setTabId(String.valueOf(magicConfig.getMagicTabId()));
            entity.setMagicPath(ResourcePathUtils.getMagicResourcePath(model));
            entity.setMagicMode(magicConfig.getMagicType());
            recommendedMagic = entity;
        }
    }

    /**
     * Proceeds only for code 0 with a delegate, a job found by the delegate's job id and a
     * non-null global config; otherwise it logs and returns.
     */
    @Keep
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onMagicResultEvent(MagicResultEvent event) {
        MediaLog.logDebug(TAG, "onMagicResultEvent: code = " + (event == null ? "null event" : event.getCode()));
        if (event.getCode() != 0) {
            return;
        }

        if (toolWrapper == null) {
            MediaLog.logNotice(TAG, "onMagicResultEvent: mToolWrapper == null");
            return;
        }

        String jobId = toolWrapper.getJobId();
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);
        if (job == null) {
            MediaLog.logNotice(TAG, "onMagicResultEvent: job == null");
            return;
        }
        if (job.getGlobalConfig() == null) {
            MediaLog.logNotice(TAG, "onMagicResultEvent: globalConfig == null");
            return;
        }

        SSZMediaMagicModel model = event.getMagicModel();
        MediaLog.logNotice(TAG, "onMagicResultEvent: magicModel != null? " + (model != null));
        if (model != null) {
            // Photo and video defaults get separate entities built from the same model, so the two
            // panel slots never share one instance.
            SSZMediaMagicEffectEntity entity = new SSZMediaMagicEffectEntity(new SSZMediaMagicModel());
            entity.copyMagicModel(model);
            entity.setMagicPath(ResourcePathUtils.getMagicResourcePath(model));
            entity.setDefaultMagic(true);
            magicEffectSelectView.setDefaultPhotoMagic(entity);

            SSZMediaMagicEffectEntity entity2 = new SSZMediaMagicEffectEntity(new SSZMediaMagicModel());
            entity2.copyMagicModel(model);
            entity2.setMagicPath(ResourcePathUtils.getMagicResourcePath(model));
            entity2.setDefaultMagic(true);
            magicEffectSelectView.setDefaultVideoMagic(entity2);

            // Loading is retried after both defaults are set, then magic is triggered for the
            // delegate's current media type code.
            magicEffectSelectView.retryLoadMagic();
            magicEffectSelectView.triggerMagic(getMediaTypeCode(toolWrapper.getMediaType()));
        }
    }

    public void clearSelection() {
        if (magicEffectSelectView != null) {
            magicEffectSelectView.clearMagicManually();
        }
    }

    /**
     * Clears only when a recommendation is pending, a delegate exists, and the delegate returns a
     * tool view for the current media type code with id 1; any of these missing leaves the state
     * alone.
     */
    public final void clearRecommendedMagicIfTakingMedia() {

        if (recommendedMagic == null || toolWrapper == null
                || toolWrapper.getToolView(getMediaTypeCode(toolWrapper.getMediaType()), 1) == null) {
            MediaLog.logDebug(TAG, "clearRecommendedMagicIfTakingMedia: no need to clear recommended magic");
            return;
        }
        MediaLog.logDebug(TAG, "clearRecommendedMagicIfTakingMedia: clear recommended magic");
        // The listener view's state is reset and the icon reset uses the same call as
        // clearAppliedMagic.
        recommendedMagic = null;
        if (magicListener != null) {
            magicListener.resetState();
        }

        updateMagicIcon("");
    }

    public boolean hasRecommendedMagic() {
        return recommendedMagic != null;
    }

    /**
     * The hide animation sets INVISIBLE only when it ends, so this still reports true while the
     * panel is sliding down.
     */
    public boolean isPanelVisible() {
        return container.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns null before the panel exists; otherwise the panel decides what a position maps to.
     */
    public SSZMediaMagicEffectEntity getMagicEntity(int position) {
        if (magicEffectSelectView == null) {
            return null;
        }
        return magicEffectSelectView.getDefaultMagic(position);
    }

    /**
     * Also snapshots the current uuid for isMagicChanged. The result is elapsed milliseconds cast
     * to int: a reset at 10,000 ms and a call at 12,500 ms return 2500.
     */
    public int getMagicDurationMs() {
        SSZMediaMagicEffectEntity entity = getMagicEffect();
        lastMagicUuid = entity != null ? entity.getUuid() : null;
        return (int) (System.currentTimeMillis() - lastMagicChangeTime);
    }

    /**
     * Same conditional clear as clearRecommendedMagicIfTakingMedia, not an unconditional one.
     */
    public void clearRecommendedMagic() {
        clearRecommendedMagicIfTakingMedia();
    }

    public void setMagicListener(MagicRecommendView magicListener) {
        this.magicListener = magicListener;
    }

    @Override
    public void onModeEnter() {
        MediaLog.logDebug(TAG, "show magic panel");
        if (panelAnimator != null) {
            panelAnimator.cancel();
        }
        // Slides from the panel's current height to 0 over 300 ms; the height is read now, so a
        // panel not yet laid out starts at 0 and does not visibly slide.
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                magicEffectSelectView, "translationY", magicEffectSelectView.getHeight(), 0f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // If the hosting activity is finishing or destroyed, the container stays hidden
                // and the recommendation is not consumed.
                final Context context = magicEffectSelectView.getContext();
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        MediaLog.logNotice(TAG, "show magic panel: onAnimationStart: context is destroyed");
                        return;
                    }
                }
                container.setVisibility(View.VISIBLE);
                container.setEnabled(true);

                // A pending recommendation is handed to the panel once and then nulled; otherwise
                // the panel's recommendation is explicitly cleared.
                if (recommendedMagic != null) {
                    updateMagicIcon("");
                    magicEffectSelectView.setRecommendedMagic(recommendedMagic);
                    recommendedMagic = null;
                } else {
                    magicEffectSelectView.setRecommendedMagic(null);
                }

                // tab 2 in video mode, tab 1 otherwise
                int tabIdx = toolWrapper != null && "video".equals(toolWrapper.getMediaType()) ? 2 : 1;
                // Zero tabs are reported when there is no delegate.
                int tabTotalCount = toolWrapper != null ? toolWrapper.getTabCount() : 0;
                magicEffectSelectView.setMagicType(0, tabIdx, tabTotalCount);
            }
        });
        animator.setDuration(300);
        animator.start();
        panelAnimator = animator;

        // Tracking runs right away, not when the animation starts, so it happens even if the start
        // callback bails out.
        if (toolWrapper == null) {
            MediaLog.logNotice(TAG, "show magic panel: mToolWrapper == null");
            return;
        }

        String jobId = toolWrapper.getJobId();
        String type = toolWrapper.getMediaType();
        // Media type "video" is reported as mixed_interaction, any other type as single_capture.
        boolean isSpan = "video".equals(type);
        int tabTotalCount = toolWrapper.getTabCount();
        magicTracker.trackMagicPanelImpression(
                jobId, type, isSpan ? "mixed_interaction" : "single_capture", tabTotalCount);
        magicTracker.trackMagicToolImpression(
                jobId, type, isSpan ? "mixed_interaction" : "single_capture", tabTotalCount);
        if (toolWrapper != null) {
            SSZMediaManager manager = SSZMediaManager.getInstance();
            String businessId = manager.getBusinessId(toolWrapper.getJobId());
            EventReporter.getInstance().reportSubtitle(
                    MediaPageHelper.parseIntSafe(businessId),
                    "video_create_page",
                    MediaPageHelper.getPrePageTag(toolWrapper.getJobId(), ""),
                    toolWrapper.getJobId(),
                    "magic");
        }
    }

    /**
     * Loads the icon URL into every tool view the delegate returns for ids 3 and 1; with no
     * delegate nothing is updated.
     */
    public void updateMagicIcon(String iconUrl) {
        if (toolWrapper == null) {
            MediaLog.logNotice(TAG, "updateMagicIcon: mToolWrapper == null, coverUrl = " + iconUrl);
            return;
        }
        MediaLog.logNotice(TAG, "updateMagicIcon: mToolWrapper != null, coverUrl = " + iconUrl);
        List<BaseToolView> toolViews = toolWrapper.getToolViews(3, 1);
        for (BaseToolView toolView : toolViews) {
            toolView.loadIcon(DrawableRes2.MAGIC_ICON, iconUrl);
        }
    }

    @Override
    public void onModeExit() {
        MediaLog.logDebug(TAG, "hide magic panel: " + getMagicEffectHolder());
        if (getMagicEffectHolder() == null) {
            resetMagicTime();
        }
        magicEffectSelectView.cancelPendingSelection();
        if (panelAnimator != null) {
            panelAnimator.cancel();
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(
                magicEffectSelectView, "translationY", 0f, magicEffectSelectView.getHeight());
        // Disabling at start stops taps during the slide; the container becomes INVISIBLE, the
        // dismiss listener runs and any change is reported only at the end. The cancel callback is
        // empty, and a cancelled hide still reaches onAnimationEnd.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                container.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                container.setVisibility(View.INVISIBLE);
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }

                // The delegate learns the panel's action type only when the panel reports a change
                // during this session.
                if (magicEffectSelectView.hasMagicChanged()) {
                    String actionType = magicEffectSelectView.getMagicInfoActionType();
                    MediaLog.logDebug(TAG, " onAnimationEnd: actionType = " + actionType);
                    if (toolWrapper != null) {
                        toolWrapper.onMagicInfoAction(actionType);
                    }
                } else {
                    MediaLog.logDebug(TAG, " onAnimationEnd: bChange == false");
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.setDuration(300);
        animator.start();
        panelAnimator = animator;

        // The close click is tracked when the hide starts, with the same mode mapping as the show
        // path.
        if (toolWrapper == null) {
            MediaLog.logNotice(TAG, "hide magic panel: mToolWrapper == null");
            return;
        }

        String jobId = toolWrapper.getJobId();
        String type = toolWrapper.getMediaType();
        boolean isSpan = "video".equals(type);
        int tabTotalCount = toolWrapper.getTabCount();
        magicTracker.trackMagicCloseClick(jobId, type,
                isSpan ? "mixed_interaction" : "single_capture", tabTotalCount);
    }

    @Override
    public void onIndexChanged(int index) {
        if (recommendedMagic == null) {
            magicEffectSelectView.triggerMagic(index);
        }
    }

    public final void resetMagicTime() {
        lastMagicChangeTime = System.currentTimeMillis();
    }

    /**
     * Pairs with the registration in the constructor; after this no bus events reach this object.
     */
    public void release() {
        MediaLog.logDebug(TAG, "release");
        magicEffectSelectView.release();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void setToolWrapper(ToolDelegate delegate) {
        toolWrapper = delegate;
        this.magicEffectSelectView.setJobId(delegate.getJobId());
    }

    /**
     * A tap on the host container hides the panel through the normal hide path, tracking included.
     */
    private void onContainerClick(View v) {
        onModeExit();
    }

    /**
     * Adds a full-width, wrap-height panel pinned to the container's bottom and routes its
     * callback actions to this object and the delegate.
     */
    public final void initMagicPanel() {
        MediaLog.logDebug(TAG, "initMagicPanel");

        Context context = container.getContext();
        MagicEffectSelectView magicPanel = new MagicEffectSelectView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        container.addView(magicPanel, layoutParams);
        magicEffectSelectView = magicPanel;
        magicEffectSelectView.setMagicEffectSelectCallback(new MagicEffectSelectView.MagicEffectSelectCallback() {
            @Override
            public void toggleMagicPanel(boolean show) {
                MediaLog.logDebug(TAG, "togglePanel: isShow = " + show);
                if (show) {
                    onModeEnter();
                } else {
                    onModeExit();
                }
            }

            @Override
            public void showCenterToast(String content, boolean isMagicTriggerAction) {
                MediaLog.logDebug(TAG, "showCenterToast: content = " + content
                        + " isMagicTriggerAction = " + isMagicTriggerAction);
                MagicPanelHelper.this.showCenterToast(content, isMagicTriggerAction);
            }

            @Override
            public void onMagicWithMusic(SSZMediaMagicEffectEntity magicInfo) {
                MediaLog.logDebug(TAG, "magicWithMusic: mToolWrapper != null? " + (toolWrapper != null));
                if (toolWrapper != null) {
                    toolWrapper.applyMagicWithMusic(magicInfo);
                }
            }

            @Override
            public void clearAppliedMagic() {
                MediaLog.logDebug(TAG, "clear applied magic: mToolWrapper != null? "
                        + (toolWrapper != null));
                if (toolWrapper != null) {
                    toolWrapper.applyMagic(null);
                }
                updateMagicIcon("");
            }

            @Override
            public void applyMagic(SSZMediaMagicEffectEntity magicInfo, boolean useClick, boolean actionAfterSwipe) {
                if (magicInfo != null) {
                    MediaLog.logDebug(TAG, "apply magic :" + magicInfo
                            + " callByClick = " + useClick
                            + " callBySwitch = " + actionAfterSwipe
                            + " mToolWrapper != null? " + (toolWrapper != null)
                    );
                    updateMagicIcon(magicInfo.getImageUrl());
                } else {
                    MediaLog.logDebug(TAG, "apply magic : entity is null, callByClick = "
                            + useClick + " callBySwitch = " + actionAfterSwipe
                            + " mToolWrapper != null? " + (toolWrapper != null));
                }

                if (toolWrapper != null) {
                    toolWrapper.applyMagic(new MediaMagicBehavior(magicInfo, useClick, actionAfterSwipe));
                }
                if (useClick || actionAfterSwipe) {
                    handleTriggerEffects(magicInfo);
                }
            }

            @Override
            public boolean isMagicSelectable(SSZMediaMagicEffectEntity entity) {
                return false;
            }

            @Override
            public void onMagicDeselected(SSZMediaMagicEffectEntity entity) {
                MediaLog.logDebug(TAG, "applyMagicFromGallery: mToolWrapper != null? "
                        + (toolWrapper != null));
                if (toolWrapper != null) {
                    toolWrapper.applyMagic(new MediaMagicBehavior(entity, true, false));
                }
            }

            @Override
            public void onMagicClick(SSZMediaMagicEffectEntity entity) {
                MediaLog.logDebug(TAG, "magicClick: mToolWrapper != null? " + (toolWrapper != null));
                if (toolWrapper != null) {
                    toolWrapper.onToolAction(2001, entity);
                }
            }

            @Override
            public boolean canSelectMagic(SSZMediaMagicEffectEntity entity, int pos) {
                return toolWrapper != null && toolWrapper.canSelectMagic(entity);
            }
        });
        // Set after the panel is added, so a tap on the container runs onContainerClick.
        container.setOnClickListener(this::onContainerClick);
    }

}
