package com.dalveren.foody.camera.service;

import android.content.Context;
import android.util.Rational;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.InputStream;

import app.callback6.CameraServiceFinder;
import app.callback6.CompressConfig;
import app.callback6.OperationCallback;
import app.callback6.ResultListener;
import app.callback6.Size2;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The legacy-camera service (com.dalveren.foody.camera.impl.CameraService), found through the
 * ServiceLoader under the tag "CameraService".
 */
public interface ICameraService {

    static ICameraService create() {
        return CameraServiceFinder.INSTANCE.findCameraService();
    }

    String getTag();

    void prepare(Context context, int cameraId, OperationCallback cb);

    int cameraCount();

    int getNextCameraID(Integer cameraId);

    boolean isSupportFlash();

    EnumFlashLight getFlashMode();

    EnumFlashLight getNextFlashMode(EnumFlashLight flashMode);

    boolean setFlashMode(EnumFlashLight state);

    boolean isSupportZoom();

    void zoom(float level);

    boolean isSupportExpoCompensation();

    int getExpoCompensationMax();

    int getExpoCompensationMin();

    void manualExposureCompensation(int exposure);

    boolean isSupportManualExpo();

    boolean isSupportManualFocus();

    void focusAndMetering(float x, float y, int viewWidth, int viewHeight);

    void setAutoExposureLock(boolean toggle);

    void startPreview(Context context, SurfaceHolder surfaceHolder, int width, int height, Function0<Unit> onPreview);

    void stopPreview();

    void pausePreview();

    void resumePreview();

    Size2 getPreviewSize();

    Size2 getPictureSize();

    void takePicture(int ratio, ResultListener cb, int degree, long maxCompress, Rational maxSize);

    File createEmptyImageFile();

    void solveSystemCameraPic(byte[] image, int orientation, File file, CompressConfig config);

    String compressPicture(String picPath, long maxSize);

    String compressPicture(InputStream inputStream, long maxSize);
}
