package scanview;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import app.util4.LogHelper;

import camera.api.AncillaryCallback;
import camera.api.CameraScanCallback;
import camera.api.ScanView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import decoder.CaptchaResult;
import decoder.GalleryPageFragment;
import decoder.OrderCompleteInfo;

import java.util.EnumMap;
import java.util.Map;

/**
 * The scan view on the legacy camera (android.hardware.Camera): a preview surface; while spotting
 * (decoding), one preview frame at a time goes to onPreviewFrame, whose task decodes its luminance
 * with ZXing (processData). The frame first goes to the ancillary callback when one is set
 * (configProvider).
 */
public abstract class ImageSources extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback, ScanView {

    /** Whether each preview frame is first handed to the ancillary callback. */
    public interface FrameConfig {
        boolean isEnabled();
    }

    @Nullable
    public Camera camera;
    public final SurfaceView surfaceView;
    public volatile boolean decoding;
    @Nullable
    public OrderCompleteInfo decodeTask;
    @Nullable
    public CameraScanCallback callback;
    @Nullable
    public AncillaryCallback ancillaryCallback;
    @Nullable
    public LifecycleOwner lifecycleOwner;
    public FrameConfig configProvider = () -> ancillaryCallback != null;
    private final MultiFormatReader reader = new MultiFormatReader();

    public ImageSources(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    /** Hands the preview frame to the ancillary callback. */
    public void decodeFrame(byte[] data, Camera camera) {
        AncillaryCallback ancillary = ancillaryCallback;
        if (ancillary != null) {
            ancillary.onResult(data);
        }
    }

    /**
     * Decodes a frame's luminance (the Y plane of an NV21 preview frame); null when no code is in it.
     */
    @Nullable
    public CaptchaResult processData(@NonNull byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        synchronized (reader) {
            try {
                Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                return new CaptchaResult(result.getText());
            } catch (ReaderException e) {
                return null;
            } finally {
                reader.reset();
            }
        }
    }

    public void startCamera() {
        if (camera != null) {
            return;
        }
        if (callback != null) {
            callback.onStartCamera();
        }
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(GalleryPageFragment.fromContext(getContext()) ? 90 : 0);
            SurfaceHolder holder = surfaceView.getHolder();
            if (holder.getSurface() != null && holder.getSurface().isValid()) {
                camera.setPreviewDisplay(holder);
            }
            camera.startPreview();
            if (callback != null) {
                callback.onStartCameraSuccess();
            }
        } catch (Exception e) {
            LogHelper.logError("CameraZXingView", "startCamera error", e);
            if (camera != null) {
                camera.release();
            }
            camera = null;
            if (callback != null) {
                callback.onStartCameraError(e);
            }
        }
    }

    public void stopCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void startSpot() {
        startCamera();
        if (camera == null) {
            return;
        }
        decoding = true;
        camera.setOneShotPreviewCallback(this);
        if (ancillaryCallback != null) {
            ancillaryCallback.onStart();
        }
        if (callback != null) {
            callback.onStartSpot();
        }
    }

    public void stopSpot() {
        decoding = false;
        if (decodeTask != null) {
            decodeTask.cancel(true);
            decodeTask = null;
        }
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
        }
        if (callback != null) {
            callback.onStopSpot();
        }
    }

    @Override
    public void startScan() {
        startSpot();
    }

    @Override
    public void stopScan() {
        stopSpot();
        stopCamera();
    }

    @Override
    public void resumeScan() {
        startSpot();
    }

    @Override
    public void pauseScan() {
        stopSpot();
    }

    @Override
    public void release() {
        stopScan();
    }

    @Override
    public void turnOnTorch() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    @Override
    public void turnOffTorch() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    @Override
    public void setCameraScanCallback(CameraScanCallback cameraScanCallback) {
        callback = cameraScanCallback;
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (Exception e) {
                LogHelper.logError("CameraZXingView", "surfaceCreated error", e);
            }
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        stopScan();
    }
}
