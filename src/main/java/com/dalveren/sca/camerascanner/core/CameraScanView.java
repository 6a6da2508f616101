/*
 * Wraps two scanner implementations, builds both in the constructor, and attaches only one of them
 * as a full-size child. The choice is made once, either by an explicit initStrategy call or lazily
 * by getActiveView on the first forwarded call. After that, initStrategy returns early and every
 * ScanView method is passed straight to the chosen view. Any setter called before initStrategy
 * therefore fixes the automatic, device-based choice.
 */
package com.dalveren.sca.camerascanner.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import camera.scan.CameraScanView2;
import camera.scan.Decoder;
import camera.scan.ScanSelector;

import camera.api.AncillaryCallback;
import camera.api.CameraScanCallback;
import camera.api.ScanAlgorithmHelper;
import camera.api.ScanView;

import app.util4.DeviceUtils;

import app.log4.AppLogger;

import zxing.ZxingCameraView;

public class CameraScanView extends FrameLayout implements ScanView {

    /**
     * Both implementations are always constructed, but only the one stored in activeView is added
     * to the layout.
     */
    public ScanView cameraXScanView;
    public ScanView legacyScanView;
    /**
     * Stays null until the first selection and is never reset, so the strategy cannot be changed
     * afterwards.
     */
    public ScanView activeView;

    public CameraScanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // A style attribute of 0 means no default style attribute is applied.
        this(context, attrs, 0);
    }

    @MainThread
    public void initStrategy(int automatic) {
        AppLogger.info("CameraScanView", "initStrategy -> " + automatic);
        // Repeat calls are ignored so that a second view is never added as a child.
        if(activeView != null){
            return;
        }
        Context context = getContext();
        switch (automatic){
            case 1:
                activeView = legacyScanView;
                break;
            case 2:
                activeView = cameraXScanView;
                break;
            default:
                // When DeviceUtils.isCamera2Supported returns true, legacyScanView is picked,
                // otherwise cameraXScanView.
                boolean legacyDevice = DeviceUtils.isCamera2Supported(context);
                AppLogger.info("CameraScanView", "auto_strategy initStrategy -> legacyDevice=" + legacyDevice);
                activeView = legacyDevice ? legacyScanView : cameraXScanView;
                break;
        }
        // -1 is MATCH_PARENT for both width and height, so the chosen scanner fills this frame.
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        // The cast assumes the selected ScanView is also a View.
        this.addView((View) activeView, layoutParams);
    }

    @NonNull
    public final ScanView getActiveView(){
        if(activeView == null){
            // any value other than 1 or 2 chooses the view by device
            initStrategy(3);
        }
        return activeView;
    }

    public CameraScanView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both inner views receive the same attributes and style as this frame.
        legacyScanView = new ZxingCameraView(context, attrs, defStyleAttr);
        cameraXScanView = new CameraScanView2(context, attrs, defStyleAttr);
    }

    @MainThread
    @Override
    public void startScan() {
        getActiveView().startScan();
    }

    @MainThread
    @Override
    public void stopScan() {
        getActiveView().stopScan();
    }

    @MainThread
    @Override
    public void resumeScan() {
        getActiveView().resumeScan();
    }

    @MainThread
    @Override
    public void pauseScan() {
        getActiveView().pauseScan();
    }

    @MainThread
    @Override
    public void release() {
        getActiveView().release();
    }

    /**
     * Like the other forwarding methods, this goes through getActiveView, so calling it first
     * triggers automatic selection.
     */
    @Override
    public void setCameraScanAncillaryCallback(AncillaryCallback ancillaryCallback) {
        getActiveView().setCameraScanAncillaryCallback(ancillaryCallback);
    }

    @Override
    public void setCameraScanCallback(CameraScanCallback cameraScanCallback) {
        getActiveView().setCameraScanCallback(cameraScanCallback);
    }

    @Override
    public void setCameraXDecoder(@NonNull Decoder decoder) {
        getActiveView().setCameraXDecoder(decoder);
    }

    @MainThread
    @Override
    public void setCameraXSelector(ScanSelector scanSelector) {
        getActiveView().setCameraXSelector(scanSelector);
    }

    @Override
    public void setLifecycleOwner(@NonNull LifecycleOwner lifecycleOwner) {
        getActiveView().setLifecycleOwner(lifecycleOwner);
    }

    /**
     * The strategy is applied through ScanAlgorithmHelper.
     */
    @Deprecated
    public void setScanAlgorithmStrategy(int strategy){
        // Passes this wrapper, not the active inner view.
        ScanAlgorithmHelper.applyStrategy(this, strategy);
    }
}
