/*
 * Connects a SpeedPanel to the recording tool. It fills the panel with five fixed speed options,
 * passes each tap to the ToolDelegate as a speed and records a tracking event. Panel visibility
 * follows whether the tab from getSpeedTab is selected, rechecked on release, resume, index
 * changes and effect events. Hiding the panel resets the speed to 1.0, and showing it calls
 * onCreate to reapply the current selection. Most other EditorListener callbacks go unchanged to
 * EditorEventDispatcher. toolWrapper arrives after construction, and each use of it is
 * null-checked.
 */
package com.dalveren.sz.sysalia.ui.view.speed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.data.AdaptRegion;
import com.dalveren.sz.sysalia.data.MusicInfo;

import app.magic3.MediaMagicBehavior;

import app.media.editor.EditorEventDispatcher;
import app.media.editor.EditorListener;

import editevent.EditEventListener;
import editevent.EffectEvent;

import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.media.tracking.MediaTracker;
import app.media.tracking.Tracker;

import app.recordtool.BaseToolView;

import camera.control.ToolDelegate;

import model.LabeledValue;

import java.util.ArrayList;
import java.util.List;

public class SpeedToolController implements EditorListener {

    public final SpeedPanel speedPanel;
    public final Tracker tracker;
    /**
     * Assigned through setToolWrapper; until then, taps, onCreate and hidePanel leave the speed
     * untouched.
     */
    public ToolDelegate toolWrapper;

    public SpeedToolController(SpeedPanel view) {
        speedPanel = view;
        tracker = MediaTracker.getTrackingClient();
        initOptions();
    }

    /**
     * Applies the tapped option's value as the speed and tracks it, reporting the tool's index
     * one-based.
     */
    private void onSpeedSelected(View view, LabeledValue pair) {
        if (toolWrapper != null) {
            toolWrapper.setSpeed(pair.getValue());
            String mediaType = toolWrapper.getMediaType();
            tracker.trackSpeedSettingClick(
                    toolWrapper.getJobId(),
                    mediaType,
                    MediaPageHelper.getInteractionMode(mediaType),
                    toolWrapper.getIndex() + 1,
                    pair.getValue());
        }
    }

    public void setPanelShown(boolean shown) {
        if (shown) showPanel();
        else hidePanel();
    }

    @Override
    public void onStateToggled(int tool, boolean toStatus) {
        // A true toStatus hides the panel whatever the tool id. False restores visibility from the
        // speed tab's selection.
        if (toStatus) {
            speedPanel.setVisibility(View.INVISIBLE);
        } else {
            updateVisibility();
        }
    }

    /**
     * Acts only when the speed tab is selected, the panel is visible and a delegate is attached.
     * It then reapplies the selected speed, tracks the default-speed impression and reports the
     * speed button press.
     */
    @Override
    public void onCreate() {
        BaseToolView tv = getSpeedTab();
        if (tv != null
                && tv.isSelected()
                && speedPanel.getVisibility() == View.VISIBLE
                && toolWrapper != null) {
            LabeledValue currentData = speedPanel.getCurrentData();
            float speed;
            // With no valid selection, falls back to normal speed 1.0.
            if (currentData != null) {
                speed = currentData.getValue();
            } else {
                speed = 1.0f;
            }
            toolWrapper.setSpeed(speed);
            String mediaType = toolWrapper.getMediaType();
            tracker.trackDefaultSpeedImpression(
                    toolWrapper.getJobId(),
                    mediaType,
                    MediaPageHelper.getInteractionMode(mediaType),
                    toolWrapper.getIndex() + 1,
                    speed);
            String businessId = SSZMediaManager.getInstance().getBusinessId(toolWrapper.getJobId());
            EventReporter.getInstance().reportFunctionButtonClick(
                    MediaPageHelper.parseIntSafe(businessId),
                    "video_create_page",
                    MediaPageHelper.getPrePageTag(toolWrapper.getJobId(), ""),
                    toolWrapper.getJobId(),
                    "speed");
        }
    }

    @Override
    public void onRelease() {
        updateVisibility();
    }

    /**
     * This and the following callbacks carry no speed logic and hand the event to
     * EditorEventDispatcher with this listener.
     */
    @Override
    public void onEditEvent(EditEventListener listener) {
        EditorEventDispatcher.dispatchEditEvent(this, listener);
    }

    @Override
    public void onInit() {
        EditorEventDispatcher.dispatchInit(this);
    }

    /**
     * Hides without a fade and without resetting the speed, unlike hidePanel.
     */
    @Override
    public void onFinish() {
        speedPanel.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        EditorEventDispatcher.dispatchDestroy(this);
    }

    @Override
    public void setToolWrapper(ToolDelegate toolWrapper) {
        this.toolWrapper = toolWrapper;
    }

    @Override
    public void onExtraData(int type, Object extra) {
        EditorEventDispatcher.dispatchExtraData(this, type, extra);
    }

    @Override
    public void onAttach() {
        EditorEventDispatcher.dispatchAttach(this);
    }

    @Override
    public void onDetach() {
        EditorEventDispatcher.dispatchDetach(this);
    }

    @Override
    public void onEventData(int type, Object data) {
        EditorEventDispatcher.dispatchEventData(this, type, data);
    }

    @Override
    public void onMagicChanged(MediaMagicBehavior mediaMagic) {
        EditorEventDispatcher.dispatchMagicChanged(this, mediaMagic);
    }

    @Override
    public void onMusicSelected(MusicInfo musicInfo) {
        EditorEventDispatcher.dispatchMusicSelected(this, musicInfo);
    }

    @Override
    public void onPause() {
        EditorEventDispatcher.dispatchPause(this);
    }

    @Override
    public void onRecordModeChanged(boolean recordMode) {
        EditorEventDispatcher.dispatchRecordMode(this, recordMode);
    }

    @Override
    public void onRegionAdapted(AdaptRegion adaptRegion) {
        EditorEventDispatcher.dispatchRegionAdapted(this, adaptRegion);
    }

    @Override
    public void onStop() {
        EditorEventDispatcher.dispatchStop(this);
    }

    /**
     * Effect events, index changes and resume each recompute visibility from the speed tab.
     */
    @Override
    public void onEffectEvent(EffectEvent effectEvent) {
        updateVisibility();
    }

    @Override
    public void onIndexChanged(int index) {
        updateVisibility();
    }

    @Override
    public void onResume() {
        updateVisibility();
    }

    /**
     * Returns null without a delegate. Otherwise it asks for region 2 when the media type is
     * "video" and region 1 otherwise, with 5 as the second argument.
     */
    public final BaseToolView getSpeedTab() {
        if (toolWrapper == null) return null;
        int region = "video".equals(toolWrapper.getMediaType()) ? 2 : 1;
        return toolWrapper.getToolView(region, 5);
    }

    /**
     * Cancels any running fade first, then fades out. The view becomes INVISIBLE only when the
     * fade ends, but the speed is reset to 1.0 right away.
     */
    public void hidePanel() {
        speedPanel.animate().cancel();
        speedPanel.animate().alpha(0).setDuration(150).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                speedPanel.setVisibility(View.INVISIBLE);
            }
        });
        if (toolWrapper != null) {
            toolWrapper.setSpeed(1.0f);
        }
    }

    public final void initOptions() {
        List<LabeledValue> options = new ArrayList<>();
        options.add(new LabeledValue("0.3X", 0.3f));
        options.add(new LabeledValue("0.5X", 0.5f));
        options.add(new LabeledValue("1X", 1.0f));
        options.add(new LabeledValue("2X", 2.0f));
        options.add(new LabeledValue("3X", 3.0f));
        speedPanel.setOptions(options);
        // Index 2 is the 1X entry, so the panel starts at normal speed.
        speedPanel.setDefaultIndex(2);
        speedPanel.setItemClickListener((view, pair) -> onSpeedSelected(view, pair));
    }

    public void showPanel() {
        speedPanel.animate().cancel();
        // Setting a listener replaces the one hidePanel installed. Without it, the end of this
        // fade-in would run hidePanel's callback and make the panel INVISIBLE again.
        speedPanel.animate().alpha(1).setDuration(150).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        // Made visible before onCreate, which requires visibility, so the current speed is
        // reapplied after hidePanel reset it.
        speedPanel.setVisibility(View.VISIBLE);
        onCreate();
    }

    /**
     * Visible only when the speed tab exists and is selected. INVISIBLE rather than GONE keeps the
     * panel's layout space.
     */
    public final void updateVisibility() {
        BaseToolView tv = getSpeedTab();
        speedPanel.setVisibility(
                tv != null && tv.isSelected() ? View.VISIBLE : View.INVISIBLE);
    }
}
