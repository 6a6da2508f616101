/*
 * Hosts a CameraX preview with a scan overlay, binds the back camera to a lifecycle, and feeds
 * analysis frames to a pluggable decoder to report detected codes. Frames arrive on the CameraX
 * I/O executor and pass through acquireImage, which drops them unless spotting is on and any
 * selector is idle, before reaching the decoder. The first non-empty deduplicated result stops
 * spotting. It is then either handed to the selector for a choice or posted to the scan callback
 * on the main thread. setLifecycleOwner must be called before startSpot or startCamera, and
 * startSpot has to be called again to re-arm spotting after each result.
 */
package camera.scan;

import camera.overlay.ScanOverlayView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.media.Image;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceOrientedMeteringPointFactory;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.log4.AppLogger;
import app.spot.listener.NoOpSpotCallback;
import app.spot.listener.NoOpSpotListener;
import app.util4.DeviceUtils;
import app.util4.LogHelper;

import camera.api.AncillaryCallback;
import camera.api.CameraScanCallback;
import camera.api.ScanAlgorithmHelper;
import camera.api.ScanResult2;
import camera.api.ScanView;

import camera.res.ViewIds;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class CameraScanView2 extends RelativeLayout implements ScanView {


    /**
     * Both sizes are landscape; getPreviewAndAnalyseSize compares the screen's shorter side with
     * FULL_HD_SIZE's height (1080) to choose between them.
     */
    public static final Size FULL_HD_SIZE =  new Size(1920, 1080);
    public static final Size HD_SIZE =  new Size(1280, 720);

    /**
     * Volatile because it can be swapped from the main thread while frames are decoded on a
     * worker; decodeFrame compares against it to ignore results from a replaced decoder.
     */
    @NonNull
    public volatile Decoder decoder;
    /**
     * Never null, because the setter substitutes a no-op listener, so calls need no null checks;
     * the same holds for ancillaryCallback.
     */
    @NonNull
    public CameraScanCallback scanCallback = NoOpSpotListener.instance;

    public ScanOverlayView scanOverlayView;
    public PreviewView previewView;

    public Preview preview;
    public Camera camera;
        public ProcessCameraProvider cameraProvider;

    public LifecycleOwner lifecycleOwner;
    /**
     * Scan callbacks that must reach the UI are posted through this main-looper handler, since
     * decode callbacks arrive on worker threads.
     */
    public final android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
    /**
     * Read by the analysis thread: true between enableSpot and stopSpot, and frames arriving while
     * it is false are closed without decoding.
     */
    public volatile boolean spotting = false;
    /**
     * Elapsed-realtime milliseconds set in enableSpot; decodeFrame passes the time since then to
     * the decoder.
     */
    public volatile long spotStartTime;
    @NonNull
    public AncillaryCallback ancillaryCallback = NoOpSpotCallback.instance;
    /**
     * Optional chooser consulted when a frame yields results; when null, results go straight to
     * the scan callback.
     */
    public volatile ScanSelector selector;

    public CameraScanView2(Context context,
                           AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // MlKitDecoder is used until setCameraXDecoder replaces it.
        decoder = new MlKitDecoder();
        initViews(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initViews(Context context, @NonNull AttributeSet attrs,
                           int defStyleAttr) {
        previewView = new PreviewView(context);
        scanOverlayView = new ScanOverlayView(getContext());
        scanOverlayView.init(null, attrs);

        // The preview fills the layout, while the overlay takes its params from the XML attributes
        // and is pinned to the preview's top and bottom edges.
        LayoutParams layoutParams = new LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        previewView.setId(ViewIds.PREVIEW_VIEW);
        addView(previewView, layoutParams);

        layoutParams = new LayoutParams(context, attrs);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, previewView.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, previewView.getId());
        addView(scanOverlayView, layoutParams);

        previewView.setOnTouchListener((view, event) -> onTouchFocus(view, event));
    }

    public void showOverlay() {
        if (scanOverlayView != null) {
            scanOverlayView.setVisibility(VISIBLE);
        }
    }

    public void hideOverlay() {
        if (scanOverlayView != null) {
            scanOverlayView.setVisibility(GONE);
        }
    }

    /**
     * 屏幕触摸对焦
     */
    private boolean onTouchFocus(View view, MotionEvent event) {
        // Only a single-finger ACTION_DOWN whose event time is within the long-press timeout of
        // its down time counts as a focus tap; other events return false and are not consumed.
        boolean singlePointer = event.getPointerCount() == 1;
        boolean longPress = event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout();
        if (event.getAction() == MotionEvent.ACTION_DOWN && singlePointer && longPress) {
            LogHelper.logInfo("CameraxScanView", "onTouch focus point");
            float x = event.getX();
            float y = event.getY();
            // Points are normalized by the preview's width and height, so a tap at (540, 960) in a
            // 1080x1920 preview becomes (0.5, 0.5).
            SurfaceOrientedMeteringPointFactory meteringPointFactory = new SurfaceOrientedMeteringPointFactory(
                previewView.getWidth(), previewView.getHeight());
            MeteringPoint point = meteringPointFactory.createPoint(x, y);
            // Focus, exposure and white balance all meter at the tapped point, and the camera
            // returns to automatic control after one second.
            FocusMeteringAction action = new FocusMeteringAction
                    .Builder(point, FocusMeteringAction.FLAG_AF | FocusMeteringAction.FLAG_AE | FocusMeteringAction.FLAG_AWB)
                    .setAutoCancelDuration(1000, TimeUnit.MILLISECONDS)
                    .build();
            // Before a camera is bound the tap is still consumed but has no effect.
            if (camera != null) {
                camera.getCameraControl().startFocusAndMetering(action);
            }
            return true;
        }
        return false;
    }

    /**
     * False while no camera is bound, which makes turnOnTorch and turnOffTorch do nothing until
     * startCamera succeeds.
     */
    public final boolean hasFlashUnit2() {
        return camera != null && camera.getCameraInfo().hasFlashUnit();
    }

    /**
     * Closing returns the frame to CameraX; analysis delivers no further frames until the current
     * one is closed.
     */
    public void closeImage(ImageProxy image) {
        if (image != null) {
            image.close();
        }
    }

    @SuppressLint("RestrictedApi")
    public void startCamera(@NonNull CameraSelector selector,
                            Runnable onCameraReady) {
        // An already bound camera is reused and only the ready callback runs, so repeated
        // startSpot calls don't rebind.
        if (camera != null) {
            if (onCameraReady != null) {
                onCameraReady.run();
            }
            return;
        }
        // Without a lifecycle owner the error goes to the scan callback and nothing is started.
        if (lifecycleOwner == null) {
            scanCallback.onStartCameraError(new Exception("Please set mLifecycleOwner before startCamera!"));
            return;
        }

        scanCallback.onStartCamera();
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(getContext());
        // The provider becomes available asynchronously; bindCamera runs on the main executor once
        // it resolves.
        ProcessCameraProvider.getInstance(getContext()).addListener(() -> bindCamera(cameraProviderFuture, selector, onCameraReady), ContextCompat.getMainExecutor(getContext()));
    }

    private void bindCamera(ListenableFuture<ProcessCameraProvider> cameraProviderFuture,
                            @NonNull CameraSelector selector,
                            Runnable onCameraReady) {
        try {
            // A destroyed owner is reported as a start error instead of being bound.
            if (lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                // Stop if lifecycle is destroyed
                scanCallback.onStartCameraError(new Exception("LifecycleCamera with destroyed lifecycle!"));
                return;
            }

            cameraProvider = cameraProviderFuture.get();


            // Preview and analysis get the same 16:9 ratio and default resolution, so analysis
            // frames have the same shape as the preview.
            int rotation = getPreviewAndAnalyseAspectRatio();
            Size analysisSize = getPreviewAndAnalyseSize();
            AppLogger.info("CameraxScanView",
                "startCamera target analysis size: " + analysisSize);

            preview = new Preview.Builder()
                    .setTargetAspectRatio(rotation)
                    .setDefaultResolution(analysisSize)
                    .build();
            preview.setSurfaceProvider(previewView.getSurfaceProvider());

            ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                    .setTargetAspectRatio(rotation)
                    .setDefaultResolution(analysisSize)
                    .build();
            // The analyzer runs on CameraX's I/O executor, so analyzeFrame and decodeFrame run off
            // the main thread.
            imageAnalysis.setAnalyzer(CameraXExecutors.ioExecutor(), getAnalyzer());

            // Unbinding first leaves this view's preview and analysis as the provider's only bound
            // use cases.
            cameraProvider.unbindAll();
            camera = cameraProvider.bindToLifecycle(lifecycleOwner, selector, preview,
                    imageAnalysis);

            scanCallback.onStartCameraSuccess();
            if (onCameraReady != null) {
                onCameraReady.run();
            }
        } catch (Exception e) {
            // Any failure, from the future or from binding, clears camera so a later startCamera
            // tries again.
            camera = null;
            scanCallback.onStartCameraError(e);
        }
    }

    @NonNull
    public Size getPreviewAndAnalyseSize() {
        // A 1440x3040 screen has shorter side 1440 > 1080 and gets 1920x1080; a 1080x2400 screen
        // gets 1280x720 because the comparison is strict.
        Point screenSize = DeviceUtils.getScreenSize(getContext());
        int min = Math.min(screenSize.x, screenSize.y);
        if (min > FULL_HD_SIZE.getHeight()) { // check full hd (1080p)
            return FULL_HD_SIZE;
        } else {
            return HD_SIZE;
        }
    }


    public int getPreviewAndAnalyseAspectRatio() {
        return AspectRatio.RATIO_16_9;
    }

    @NonNull
    public ImageAnalysis.Analyzer getAnalyzer() {
        return new ImageAnalysis.Analyzer() {
            @Override
            public void analyze(@NonNull ImageProxy image) {
                analyzeFrame(image);
            }
        };
    }


    private void analyzeFrame(ImageProxy image) {
        Image mediaImage = acquireImage(image);
        // The ancillary callback is given each frame whether or not it was accepted; only frames
        // acquireImage accepts reach the decoder.
        ancillaryCallback.onResult(image);
        if (mediaImage != null) {
            decodeFrame(image, mediaImage);
        }
    }

    @WorkerThread
    public void decodeFrame(@NonNull ImageProxy image, @NonNull Image mediaImage) {
        // onStartSpot is posted for every decoded frame, not once per spotting session.
        mainHandler.post(this::notifySpotStart);
        // If spotting was enabled 800 ms ago the decoder receives 800.
        long timeSinceSpotStart = SystemClock.elapsedRealtime() - spotStartTime;
        // Captured so that if setCameraXDecoder swaps the decoder during this decode, the late
        // result is still seen by the ancillary callback but not dispatched.
        Decoder currentDecoder = decoder;
        currentDecoder.decode(image, mediaImage, timeSinceSpotStart, new DecodeCallback() {

            @WorkerThread
            @Override
            public void onResult(@NonNull List<ScanResult2> results) {
                // The LinkedHashSet removes duplicates by equals and keeps first-seen order, e.g.
                // [A, B, A] becomes [A, B].
                List<ScanResult2> scanResults = new ArrayList<>(new LinkedHashSet<>(results));
                // Ancillary listeners see every decode result, including empty ones and those
                // arriving after spotting stopped.
                mainHandler.post(() -> notifyAncillary(scanResults));
                // Only a non-empty result while spotting is dispatched; stopSpot clears spotting
                // first so acquireImage drops the frames that follow.
                if (spotting &&
                        !scanResults.isEmpty() &&
                        decoder == currentDecoder) {
                    stopSpot();
                    dispatchResults(scanResults, image);
                }
            }

            private void notifyAncillary(List<ScanResult2> results) {
                ancillaryCallback.onScanResults(results);
            }

            @WorkerThread
            @Override
            public void onComplete() {
                // The frame is released here, once decoding has finished.
                closeImage(image);
            }

            @WorkerThread
            @Override
            public void onFailure(@NonNull Exception e) {
                // Failures reach the scan callback on the worker thread, not through the main
                // handler, and spotting stays on.
                scanCallback.onSpotError(e);
            }
        });
    }

    /**
     * With a selector the choice returns through onSelected; without one all results go to
     * onSpotSuccess on the main thread.
     */
    public final void dispatchResults(@NonNull List<ScanResult2> results,
                                 @NonNull ImageProxy imageProxy) {
        if (selector != null) {
            selector.select(this, imageProxy, results, r -> onSelected(results, r));
        } else {
            mainHandler.post(() -> notifySpotSuccess(results));
        }
    }

    private void onSelected(List<ScanResult2> results, List<ScanResult2> r) {
        // Identity comparison: the log is written only when the selector returned a different list
        // object than it received.
        if (results != r) {
            AppLogger.info("CameraxScanView", "selector result: " + r);
        }
        // An empty choice restarts spotting through notifySpotResult instead of reporting success.
        mainHandler.post(() -> notifySpotResult(r));
    }

    /**
     * Runs on the main thread via scheduleEnableSpot; resetting the start time makes each
     * session's elapsed time start at zero.
     */
    private void enableSpot() {
        spotting = true;
        spotStartTime = SystemClock.elapsedRealtime();
        ancillaryCallback.onStart();
    }

    private void notifySpotResult(List<ScanResult2> results) {
        if (!results.isEmpty()) {
            scanCallback.onSpotSuccess(results);
        } else {
            startSpot();
        }
    }

    private void notifySpotSuccess(List<ScanResult2> results) {
        scanCallback.onSpotSuccess(results);
    }

    private void notifySpotStart() {
        scanCallback.onStartSpot();
    }

    /**
     * Returns null and closes the frame when it has no underlying Image, spotting is off, or the
     * selector is busy; callers must not use the ImageProxy after a null return.
     */
    public final Image acquireImage(@NonNull ImageProxy image) {
        Image mediaImage = image.getImage();
        boolean imageIsAcceptable = mediaImage != null &&
                spotting &&
                (selector == null || !selector.isBusy());
        if (!imageIsAcceptable) {
            closeImage(image);
            mediaImage = null;
        }
        return mediaImage;
    }

    /**
     * The request time is recorded so that time spent starting the camera counts toward the delay.
     */
    public final void startSpotDelayed(int preDelayMilli) {
        long afterMS = SystemClock.elapsedRealtime();
        startCameraThen(() -> resumeSpotAfter(afterMS, preDelayMilli));
    }

    private void resumeSpotAfter(long afterMS, int preDelayMilli) {
        // For a 500 ms delay and a camera ready after 200 ms the remaining wait is 300 ms; if
        // startup took 700 ms the result is -200, clamped to 0.
        long delay = preDelayMilli - (SystemClock.elapsedRealtime() - afterMS);
        scheduleEnableSpot(Math.max(delay, 0));
    }

    public final void scheduleEnableSpot(long delay) {
        mainHandler.postDelayed(this::enableSpot, delay);
    }


    @Override
    public void turnOnTorch() {
        if (hasFlashUnit2()) {
            camera.getCameraControl().enableTorch(true);
        }
    }

    @Override
    public void startSpot() {
        // Binds the back camera if needed, then enables spotting with no extra delay.
        startSpotDelayed(0);
    }

    public void startCameraThen(Runnable onCameraReady) {
        startCamera(CameraSelector.DEFAULT_BACK_CAMERA, onCameraReady);
    }

    /**
     * Takes effect from the next frame, since acquireImage rejects frames once spotting is false.
     */
    public void stopSpot() {
        spotting = false;
        scanCallback.onStopSpot();
    }

    @Override
    public void pauseScan() {
        stopSpot();
        hideOverlay();
        // Cancelling hides any open selection view and clears its busy state, so frames are
        // accepted again once spotting resumes.
        if (selector != null) {
            selector.cancel();
        }
    }

    @Override
    public void resumeScan() {
        startSpot();
        showOverlay();
        // A pending choice is also dropped here; spotting itself is enabled later on the main
        // handler.
        if (selector != null) {
            selector.cancel();
        }
    }

    @Override
    public void turnOffTorch() {
        if (hasFlashUnit2()) {
            camera.getCameraControl().enableTorch(false);
        }
    }

    @Override
    public void setCameraScanAncillaryCallback(AncillaryCallback callback) {
        ancillaryCallback = callback != null ? callback : NoOpSpotCallback.instance;
    }
    @Override
    public void setCameraXSelector(ScanSelector selector) {
        // The previous selector's view is hidden and its busy state cleared before it is replaced.
        if (this.selector != null) {
            this.selector.cancel();
        }
        this.selector = selector;
    }

    @Override
    public void setCameraScanCallback(CameraScanCallback callback) {
        scanCallback = callback != null ? callback : NoOpSpotListener.instance;
    }

    @Override
    public void setCameraXDecoder(@NonNull Decoder decoder) {
        // Null throws NullPointerException at once, keeping decoder non-null for decodeFrame.
        this.decoder = Objects.requireNonNull(decoder);
    }

    @Override
    public void setLifecycleOwner(@NonNull LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    @Deprecated
    public void setScanAlgorithmStrategy(int scanAlgorithmStrategy) {
        ScanAlgorithmHelper.applyStrategy(this, scanAlgorithmStrategy);
    }
}
