/*
 * Drives a slide-up panel for two volumes in the edit layer, the camera (original) audio and the
 * stitch audio, and writes slider changes into the edited entity. initPanel finds the
 * StitchVolumePanelView and gives it a ControllerVolumeCallback that reads and writes volumes on
 * getEntity()'s stitch audio entity while holding the controller only weakly. show posts a
 * BooleanBox(false) event, slides the panel in and records both volumes when the animation ends;
 * hidePanel slides it out, posts IntBox(2), sets it GONE and reports a pipeline step only if
 * either volume differs from that record. The remaining setters log and forward to the panel.
 */
package com.dalveren.sz.sysalia.volume;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import com.dalveren.sz.sysalia.ui.view.edit.EditLayer;

import app.ids.ViewIds;

import app.log3.MediaLog;

import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;

import app.sysalia.edit.BooleanBox;
import app.sysalia.edit.EditController;
import app.sysalia.edit.IntBox;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

public class StitchVolumeController extends EditController {

    public static final String TAG = "a";
    public StitchVolumePanelView volumePanel;
    public StitchVolumePanelView.StitchVolumeCallback panelCallback;

    /**
     * Snapshots taken when the show animation ends and compared in checkVolumeChanged; they stay 0
     * until the first show completes.
     */
    public float savedCameraVolume;

    public float savedStitchVolume;

    public StitchVolumeController(Context context, EditLayer editLayer) {
        super(context, editLayer);
        this.editLayer = editLayer;
        initPanel();
    }

    public final void initPanel() {
        // Requires the edit layer to hold a StitchVolumePanelView under this id; the cast and the
        // next line depend on it.
        volumePanel = (StitchVolumePanelView) getEditLayer().findViewById(ViewIds.stitchVolumePanel);
        panelCallback = new ControllerVolumeCallback(this);
        volumePanel.setStitchVolumeCallback(panelCallback);
    }

    public static class ControllerVolumeCallback implements StitchVolumePanelView.StitchVolumeCallback {

        public static final String TAG = "a$c";

        /**
         * Held weakly, so the callback that the panel keeps does not keep the controller alive;
         * once it is collected, the getters return 0 and the change handlers do nothing.
         */
        public final WeakReference<StitchVolumeController> controllerRef;

        public ControllerVolumeCallback(StitchVolumeController controller) {
            this.controllerRef = new WeakReference<>(controller);
        }

        @Override
        public float getStitchVolume() {
            StitchVolumeController controller = controllerRef.get();
            if (controller != null &&
                    controller.getEntity() != null &&
                    controller.getEntity().getStitchAudioEntity() != null &&
                    controller.getEntity().getStitchAudioEntity().getStitchAudio() != null) {
                MediaLog.logDebug(TAG, " getStitchVolumeRate");
                return controllerRef.get().getEntity().getStitchAudioEntity().getStitchAudio().getVolume();
            }
            return 0f;
        }

        @Override
        public void onOriginalVolumeStopTouch(float currentVolumeRate) {
            MediaLog.logDebug(TAG, " handleOriginalVolumeStopTrackingTouch rate = " + currentVolumeRate);
        }

        @Override
        public void onMusicVolumeStopTouch(float currentVolumeRate) {
            MediaLog.logDebug(TAG, " handleMusicVolumeStopTrackingTouch rate = " + currentVolumeRate);
        }

        @Override
        public void onCameraVolumeChanged(float currentVolumeRate, boolean change) {
            StitchVolumeController controller = controllerRef.get();
            if (controller != null &&
                    controller.getEntity() != null &&
                    controller.getEntity().getStitchAudioEntity() != null &&
                    controller.getEntity().getStitchAudioEntity().getCameraAudio() != null) {
                MediaLog.logDebug(TAG, " originalVolumechange rate = " + currentVolumeRate + " from User = " + change);
                controller.getEntity().setVolume(currentVolumeRate);
                controller.getEntity().getStitchAudioEntity().getCameraAudio().setVolume(currentVolumeRate);
                controller.getEntity().setVolumeChanged(true);
                // The preview's original volume is updated only while the entity keeps its video
                // sound.
                if (controller.getEditLayer() != null && controller.getEntity().isKeepVideoSound()) {
                    controller.getPickEditView().setOriginalVolume(currentVolumeRate);
                }
            }
        }

        @Override
        public float getCameraVolume() {
            StitchVolumeController controller = controllerRef.get();
            if (controller != null &&
                    controller.getEntity() != null &&
                    controller.getEntity().getStitchAudioEntity() != null &&
                    controller.getEntity().getStitchAudioEntity().getCameraAudio() != null) {
                MediaLog.logDebug(TAG, " getStitchVolumeRate");
                return controllerRef.get().getEntity().getStitchAudioEntity().getCameraAudio().getVolume();
            }
            return 0f;
        }

        @Override
        public void onStitchVolumeChanged(float currentVolumeRate, boolean change) {
            StitchVolumeController controller = controllerRef.get();
            if (controller != null &&
                    controller.getEntity() != null &&
                    controller.getEntity().getStitchAudioEntity() != null &&
                    controller.getEntity().getStitchAudioEntity().getStitchAudio() != null) {
                MediaLog.logDebug(TAG, " onStitchVolumeChange rate = " + currentVolumeRate + " from User = " + change);
                if (controller.getEditLayer() != null && controller.getEntity().isKeepVideoSound()) {
                    controller.getPickEditView().setVideoVolume(currentVolumeRate);
                }
                controller.getEntity().getStitchAudioEntity().getStitchAudio().setVolume(currentVolumeRate);
            }
        }
    }

    /**
     * Forwards both arguments to the panel's applyVolumeState.
     */
    public void updateSeekEnable(boolean needResize, float rate) {
        MediaLog.logDebug(TAG, "setSeekEnable");
        volumePanel.applyVolumeState(needResize, rate);
    }

    public void setOriginalSoundRate(float oRate) {
        MediaLog.logDebug(TAG, "setOriginalSound = " + oRate);
        volumePanel.setOriginalSound(oRate);
    }

    public void setStitchDisabled(boolean disable) {
        MediaLog.logDebug(TAG, "setStitchDisable");
        volumePanel.setStitchDisable(disable);
    }

    public void setStitchSoundRate(float sRate) {
        MediaLog.logDebug(TAG, "setStitchSound = " + sRate);
        volumePanel.setStitchSound(sRate);
    }

    /**
     * Only VISIBLE counts, so the INVISIBLE state before the show animation and GONE after hiding
     * both return false.
     */
    public boolean isPanelVisible() {
        MediaLog.logDebug(TAG, "stitchVolumePanelView visibility = " + volumePanel.getVisibility());
        return volumePanel.getVisibility() == View.VISIBLE;
    }

    public void show() {
        // INVISIBLE, unlike GONE, keeps the panel in layout so it gets a measured height; posting
        // defers the animation so showPanelAnimated reads that height for its start offset.
        postVolumeEvent();
        volumePanel.setVisibility(View.INVISIBLE);
        volumePanel.post(this::showPanelAnimated);
    }

    public void hidePanel() {
        // Slides from its resting place down by its own height over 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(volumePanel,
                "translationY", 0, volumePanel.getHeight());
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The multi-finger blocking view is hidden as the slide-out starts and shown again
                // only when a slide-in ends.
                if (getEditLayer().getDisableMultiFingerView() != null) {
                    getEditLayer().getDisableMultiFingerView().setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Posted before the panel is set GONE and before the volume check.
                EventBus.getDefault().post(new IntBox(2));
                volumePanel.setVisibility(View.GONE);
                // Volumes are sent as whole percentages truncated toward zero, e.g. 0.755 becomes
                // 75.
                if (checkVolumeChanged()) {
                    EventReporter.getInstance().reportPipelineStep(
                            MediaPageHelper.parseIntSafe(identifyId),
                            "video_edit_page",
                            MediaPageHelper.getPrePageTag(jobId, (editMediaParams == null ? "" : editMediaParams.getRouteSubPageName())),
                            jobId,
                            (int) (panelCallback.getCameraVolume() * 100),
                            (int) (panelCallback.getStitchVolume() * 100),
                            -1,
                            ""
                    );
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
    }

    public final void postVolumeEvent() {
        EventBus.getDefault().post(new BooleanBox(false));
    }

    /**
     * Starts one panel height below its resting place and becomes VISIBLE as the slide begins, so
     * it appears only while moving in.
     */
    private void showPanelAnimated() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(volumePanel, "translationY",
                volumePanel.getHeight(), 0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                volumePanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (getEditLayer().getDisableMultiFingerView() != null) {
                    getEditLayer().getDisableMultiFingerView().setVisibility(View.VISIBLE);
                }
                // The snapshot is taken only after the slide-in ends; if hidePanel runs earlier,
                // checkVolumeChanged compares against the previous snapshot.
                savedStitchVolume = panelCallback.getStitchVolume();
                savedCameraVolume = panelCallback.getCameraVolume();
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
    }

    /**
     * Uses exact float comparison, so any difference counts, including a getter falling back to 0
     * when the entity is missing.
     */
    public final boolean checkVolumeChanged() {
        return savedCameraVolume != panelCallback.getCameraVolume()
                || savedStitchVolume != panelCallback.getStitchVolume();
    }
}
