/*
 * Wraps a MusicVolumePanelView that shows two labelled sliders and connects it to a
 * StitchVolumeCallback. Slider events from the inner panel reach MusicVolumeListener, which sends
 * original-slider events to the callback's camera methods and music-slider events to its stitch
 * methods, dropping them when the panel has been collected or no callback is set. The other way,
 * the controller calls applyVolumeState, setOriginalSound and setStitchSound, which push callback
 * volumes or given rates into the inner panel. stitchEnabled, set through setStitchDisable,
 * decides whether applyVolumeState touches the stitch side.
 */
package com.dalveren.sz.sysalia.volume;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dalveren.sz.sysalia.bgm.panel.MusicVolumePanelView;

import app.ids.ResourceIds;
import app.ids.StringRes2;
import app.ids.ViewIds;

import app.log3.MediaLog;

import utils.ResourceUtils;

import java.lang.ref.WeakReference;

public class StitchVolumePanelView extends LinearLayout {

    public MusicVolumePanelView volumePanel;
    public StitchVolumeCallback volumeCallback;
    /**
     * Starts true and is written only by setStitchDisable.
     */
    public boolean stitchEnabled = true;

    public StitchVolumePanelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StitchVolumePanelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(ResourceIds.stitchVolumeLayout,
                this, true);

        volumePanel = findViewById(ViewIds.musicVolumePanel);
        // The listener holds this view weakly, so the inner panel does not keep it alive.
        volumePanel.setMusicVolumePanelCallback(new MusicVolumeListener(this));

        volumePanel.setFirstLineText(ResourceUtils.getString(StringRes2.stitchVolumeFirstLine));
        volumePanel.setSecondLineText(ResourceUtils.getString(StringRes2.stitchVolumeSecondLine));

        volumePanel.setSeekEnable(true);
        volumePanel.setSeekEnable(false);
    }

    /**
     * Does nothing until a callback is set. With needResize, the camera volume is reloaded from
     * the callback, and the stitch volume too when stitchEnabled; otherwise only the
     * setSeekDisable calls run, the second one only when stitchEnabled.
     */
    public void applyVolumeState(boolean needResize, float rate) {
        if (volumeCallback != null) {
            if (volumePanel != null) {
                if (needResize) {
                    volumePanel.setSeekEnable(false);
                    volumePanel.setOriginalVolume(volumeCallback.getCameraVolume());
                    if (stitchEnabled) {
                        volumePanel.setSeekEnable(true);
                        volumePanel.setMusicVolume(volumeCallback.getStitchVolume());
                    }
                } else {
                    volumePanel.setSeekDisable(false);
                    if (stitchEnabled) {
                        volumePanel.setSeekDisable(true);
                    }
                }
            }
        }
    }

    public void setOriginalSound(float rate) {
        MediaLog.logDebug("StitchVolumePanelView", "set original sound rate = " + rate);
        // setOriginalSound passes false and setStitchSound passes true to the same inner call.
        volumePanel.setSeekProgress(false, rate);
    }

    /**
     * The argument is stored as stitchEnabled unchanged, and setSeekDisable(true) runs whatever
     * its value.
     */
    public void setStitchDisable(boolean stitchEnabled) {
        this.stitchEnabled = stitchEnabled;
        volumePanel.setSeekDisable(true);
    }

    public void setStitchSound(float rate) {
        MediaLog.logDebug("StitchVolumePanelView", "set stitch sound rate = " + rate);
        volumePanel.setSeekProgress(true, rate);
    }

    public void setStitchVolumeCallback(StitchVolumeCallback stitchVolumeCallback) {
        this.volumeCallback = stitchVolumeCallback;
    }

    /**
     * Camera methods pair with the original slider and stitch methods with the music slider; the
     * getters let the panel read current volumes back.
     */
    public interface StitchVolumeCallback {
        float getStitchVolume();
        void onOriginalVolumeStopTouch(float currentVolumeRate);
        void onMusicVolumeStopTouch(float currentVolumeRate);
        void onCameraVolumeChanged(float currentVolumeRate, boolean change);
        float getCameraVolume();
        void onStitchVolumeChanged(float currentVolumeRate, boolean change);
    }

    /**
     * Relays inner-panel slider events to the outer panel's callback: original maps to camera and
     * music maps to stitch.
     */
    public static class MusicVolumeListener implements MusicVolumePanelView.VolumeChangeCallback {

        public final WeakReference<StitchVolumePanelView> panelRef;

        public MusicVolumeListener(StitchVolumePanelView panel) {
            this.panelRef = new WeakReference<>(panel);
        }

        @Override
        public void onOriginalVolumeStopped(float volumeRate) {
            // Each handler checks the weak reference and the callback before relaying, so events
            // after collection or before setStitchVolumeCallback are dropped.
            if (panelRef.get() != null) {
                if (panelRef.get().volumeCallback != null) {
                    panelRef.get().volumeCallback.onOriginalVolumeStopTouch(volumeRate);
                }
            }
        }

        @Override
        public void onOriginalVolumeChanged(float currentVolume, boolean fromUser) {
            if (panelRef.get() != null) {
                if (panelRef.get().volumeCallback != null) {
                    panelRef.get().volumeCallback.onCameraVolumeChanged(currentVolume, fromUser);
                }
            }
        }

        @Override
        public void onMusicVolumeStopped(float volumeRate) {
            if (panelRef.get() != null) {
                if (panelRef.get().volumeCallback != null) {
                    panelRef.get().volumeCallback.onMusicVolumeStopTouch(volumeRate);
                }
            }
        }

        @Override
        public void onMusicVolumeChanged(float currentVolume, boolean fromUser) {
            if (panelRef.get() != null) {
                if (panelRef.get().volumeCallback != null) {
                    panelRef.get().volumeCallback.onStitchVolumeChanged(currentVolume, fromUser);
                }
            }
        }
    }
}
