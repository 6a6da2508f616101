package com.dalveren.foody.camera.service;

import android.content.Context;
import android.util.Rational;
import android.view.SurfaceHolder;

import androidx.lifecycle.LiveData;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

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

    /** The picture at the camera's own aspect ratio (CameraViewModel's shutter). */
    default void takePicture(int ratio, ResultListener cb, int degree, long maxCompress) {
        takePicture(ratio, cb, degree, maxCompress, null);
    }

    File createEmptyImageFile();

    void solveSystemCameraPic(byte[] image, int orientation, File file, CompressConfig config);

    String compressPicture(String picPath, long maxSize);

    String compressPicture(InputStream inputStream, long maxSize);

    // The surface-driven form CameraViewModel's switchCamera/switchFlash/onSurfaceView* members
    // call: cameras by string id, sizes and flash state as live data.

    /** The open camera. */
    interface CameraDevice {
        String getId();
    }

    /** The supported sizes of the open camera, by kind (CameraService.PHOTO_SIZE, PREVIEW_SIZE). */
    LiveData<Map<String, List<Size2>>> getSizeMapLive();

    LiveData<EnumFlashLight> getFlashState();

    void updateFlash(EnumFlashLight state);

    boolean getHasCamera();

    void updateHasCamera();

    boolean isPermissionProvided();

    CameraDevice getMCameraDevice();

    boolean getHasOpenCamera();

    void setHasOpenCamera(boolean open);

    List<String> getCameraIds();

    void updateCameraCount();

    /** Opens the last camera asked for (the first one at the start). */
    void openCamera();

    void closeCamera();

    /** Picks the preview size of sizeMap nearest to a width x height surface. */
    void changeOutputSize(Map<String, List<Size2>> sizeMap, int width, int height);

    /** Applies the picked preview size to the open camera. */
    void updateOutputSize();

    void closeBackgroundThread();
}
