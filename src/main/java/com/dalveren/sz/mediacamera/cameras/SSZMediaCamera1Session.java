/*
 * Runs one preview session on a legacy android.hardware.Camera device and forwards its frames to a
 * SessionListener, either as texture frames from a CameraConfig2 holder or as NV21 byte arrays
 * from recycled callback buffers. The static openCamera opens and configures the device, then
 * builds the session, whose constructor starts capture at once; failures before that point go to
 * the CameraOpenCallback instead. The constructor binds a Handler to the calling thread's Looper,
 * and assertSessionThread makes frame callbacks, stop and stopInternal throw on any other thread.
 * The shared state field gates frame delivery, buffer recycling and the delayed focus reset, and
 * stopInternal switches it to STOPPED before releasing the camera.
 */
package com.dalveren.sz.mediacamera.cameras;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.SystemClock;
import android.view.WindowManager;

import com.dalveren.sz.math.SSZMatrix4;
import com.dalveren.sz.mediacamera.contracts.camera.CameraOpenCallback;
import com.dalveren.sz.mediacamera.contracts.camera.ISSZMediaCameraSession;

import app.camera.FrameReleaser;
import app.camera.PreviewCallback;
import app.camera.SessionListener;

import frame.CameraPreviewSize;
import frame.FrameSize;

import app.log3.MediaLog;

import geometry.transform.CameraConfig2;

import params.ParameterUtils;
import params.SelectionUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SSZMediaCamera1Session implements ISSZMediaCameraSession {

  public enum SessionState { RUNNING, STOPPED }

  /**
   * True selects texture delivery through textureHolder; false selects NV21 preview bytes, which
   * openCamera backs with three queued callback buffers.
   */
  public final boolean textureMode;
  public final Handler handler;
  public final Context context;
  public final CameraConfig2 textureHolder;
  public final int cameraId;
  public final Camera camera;
  public final Camera.CameraInfo cameraInfo;
  public final CameraPreviewSize previewConfig;
  public final SessionListener listener;
  public final long startTimeNanos;
  /**
   * Display rotation in degrees, read once in the constructor; getFrameOrientation and
   * computeFocusArea use this snapshot, so later display rotations are not reflected.
   */
  public int deviceRotation;
  public SessionState state;
  /**
   * Focus preference read by applyAutoFocusMode: 2 prefers continuous-video, any other value
   * starts from continuous-picture. It is updated by setFlashMode and reused by focusResetTask.
   */
  public int cameraMode = 1;
  public boolean firstFrameReceived = false;
  /**
   * Accumulates zoom in half steps; setZoomRatio sends only its integer part to the driver.
   */
  public float zoomLevel = 0.0f;

  /**
   * Posted 3000 ms after each autofocus result in setFocusPoint to undo a tap-to-focus: cancels
   * autofocus, clears focus and metering areas where the device supports them, and restores the
   * continuous mode chosen by cameraMode. Any exception is dropped, and it does nothing once the
   * session is stopped.
   */
  public Runnable focusResetTask = new Runnable() {
    @Override
    public void run() {
      try {
        if (state == SessionState.RUNNING && camera != null) {
          camera.cancelAutoFocus();
          Camera.Parameters params = camera.getParameters();
          int maxFocusCount = params.getMaxNumFocusAreas();
          int maxMeterCount = params.getMaxNumMeteringAreas();
          if (maxFocusCount > 0) {
            params.setFocusAreas(null);
          }
          if (maxMeterCount > 0) {
            params.setMeteringAreas(null);
          }
          applyAutoFocusMode(params, cameraMode);
          camera.setParameters(params);
        }
      } catch (Exception e) {
      }
    }
  };

  /**
   * Handed to the listener with each byte frame; the listener calls release to give the array back
   * to the camera's buffer queue. After stop the array is not queued again.
   */
  public FrameReleaser bufferReleaser = new FrameReleaser() {
    @Override
    public void release(byte[] data) {
      if (state == SessionState.RUNNING && camera != null) {
        camera.addCallbackBuffer(data);
      }
    }
  };

  /**
   * Steps run in order: listener cleanup, open, attach the surface texture, pick preview size, fps
   * and picture size, apply parameters, queue buffers in byte mode, then construct the session.
   * Each failure after Camera.open releases the device, and every failure reports through
   * callback.onError and returns without onOpened. The calling thread needs a Looper, since the
   * constructor creates a Handler on it.
   */
  public static void openCamera(final CameraOpenCallback callback, final SessionListener listener, final boolean textureMode, final Context context, final CameraConfig2 textureHolder, final int cameraId, final int desiredWidth, final int desiredHeight, final int desiredFps) {
    // Passed on as startTimeNanos, the reference the frame callbacks subtract from when the first
    // frame arrives, so it covers open and configuration time.
    final long constructionTimeNanos = System.nanoTime();
    MediaLog.logDebug("Camera1Session", "Open camera " + cameraId);
    listener.onCleanup();

    Camera camera = null;

    try {
      camera = Camera.open(cameraId);
      MediaLog.logDebug("Camera1Session", "Open camera success" + cameraId);
    } catch (RuntimeException e) {
      callback.onError(ISSZMediaCameraSession.FailureType.ERROR, e.getMessage());
      MediaLog.logDebug("Camera1Session", "Open camera fail" + cameraId);
      return;
    }

    try {
      // The preview is attached to the holder's SurfaceTexture in both modes, not only in texture
      // mode.
      camera.setPreviewTexture(textureHolder.getSurfaceTexture());
    } catch (IOException e) {
      camera.release();
      MediaLog.logVerbose("Camera1Session", "Open camera fail" + e.getMessage());
      callback.onError(ISSZMediaCameraSession.FailureType.ERROR, e.getMessage());
      return;
    }

    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    Camera.getCameraInfo(cameraId, cameraInfo);
    Camera.Parameters parameters = camera.getParameters();
    CameraPreviewSize previewConfig = selectPreviewConfig(parameters, desiredWidth, desiredHeight, desiredFps);
    FrameSize pictureSize = selectPictureSize(parameters, desiredWidth, desiredHeight);
    try {
      applyParameters(camera, parameters, previewConfig, pictureSize, textureMode);
    } catch (RuntimeException e) {
      camera.release();
      callback.onError(ISSZMediaCameraSession.FailureType.ERROR, e.getMessage());
      return;
    }

    if (!textureMode) {
      int bufferFrameSize = previewConfig.getFrameSize();

      // Three buffers let the camera fill one while the listener holds others; with
      // setPreviewCallbackWithBuffer, frames are dropped whenever no buffer is queued, so buffers
      // must come back through bufferReleaser.
      for(int i = 0; i < 3; ++i) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(bufferFrameSize);
        camera.addCallbackBuffer(buffer.array());
      }
    }

    // Display orientation stays 0; rotation is reported with each frame instead, through
    // getFrameOrientation or cameraInfo.orientation.
    camera.setDisplayOrientation(0);
    callback.onOpened(new SSZMediaCamera1Session(listener, textureMode, context, textureHolder, cameraId, camera, cameraInfo, previewConfig, constructionTimeNanos));
  }

  /**
   * Combines the fps range and preview size picked by SelectionUtils into one CameraPreviewSize;
   * desiredFps only affects the range, and width and height only the size.
   */
  public static CameraPreviewSize selectPreviewConfig(Camera.Parameters parameters, int desiredWidth, int desiredHeight, int desiredFps) {
    List<CameraPreviewSize.FpsRange> fpsList = ParameterUtils.toFpsRanges(parameters.getSupportedPreviewFpsRange());
    MediaLog.logDebug("Camera1Session", "Available fps ranges: " + fpsList);
    CameraPreviewSize.FpsRange fpsRange = SelectionUtils.pickFpsRange(fpsList, desiredFps);
    List<FrameSize> frameDimensions = ParameterUtils.toFrameDimensions(parameters.getSupportedPreviewSizes());
    FrameSize frameDimension = SelectionUtils.pickFrameDimension(frameDimensions, desiredWidth, desiredHeight);
    return new CameraPreviewSize(frameDimension.width, frameDimension.height, fpsRange);
  }

  /**
   * Chosen from the supported picture sizes with the same target as the preview, independently of
   * the preview choice.
   */
  public static FrameSize selectPictureSize(Camera.Parameters parameters, int desiredWidth, int desiredHeight) {
    return SelectionUtils.pickFrameDimension(ParameterUtils.toFrameDimensions(parameters.getSupportedPictureSizes()), desiredWidth, desiredHeight);
  }

  /**
   * When the device reports no focus modes, returns before setting anything, so the camera keeps
   * its default parameters. Otherwise sets fps range, preview and picture size, NV21 for byte
   * mode, and stabilization and continuous-video focus where supported, and commits them in one
   * setParameters call.
   */
  public static void applyParameters(Camera camera, Camera.Parameters parameters, CameraPreviewSize previewConfig, FrameSize pictureSize, boolean textureMode) {
    List<String> focusModes = parameters.getSupportedFocusModes();
    if (focusModes == null) {
      return;
    }

    CameraPreviewSize.FpsRange fpsRange = previewConfig.fpsRange;
    parameters.setPreviewFpsRange(fpsRange.min, fpsRange.max);
    parameters.setPreviewSize(previewConfig.width, previewConfig.height);
    parameters.setPictureSize(pictureSize.width, pictureSize.height);
    if (!textureMode) {
      parameters.setPreviewFormat(ImageFormat.NV21);
    }

    if (parameters.isVideoStabilizationSupported()) {
      parameters.setVideoStabilization(true);
    }

    if (focusModes.contains("continuous-video")) {
      parameters.setFocusMode("continuous-video");
    }

    // A rejected parameter set is printed and rethrown so opening does not continue with it.
    try {
      camera.setParameters(parameters);
    } catch (RuntimeException e) {
      e.printStackTrace();
      throw e;
    }

    MediaLog.logDebug("Camera1Session", "Update camera parameters");
  }

  /**
   * Called from openCamera with an already configured camera; the calling thread becomes the
   * session thread, and capture starts before the constructor returns.
   */
  public SSZMediaCamera1Session(SessionListener listener, boolean textureMode, Context context, CameraConfig2 textureHolder, int cameraId, Camera camera, Camera.CameraInfo cameraInfo, CameraPreviewSize previewConfig, long startTimeNanos) {
    MediaLog.logDebug("Camera1Session", "Create new camera1 session on camera " + cameraId);
    this.handler = new Handler();
    this.listener = listener;
    this.textureMode = textureMode;
    this.context = context;
    this.textureHolder = textureHolder;
    this.cameraId = cameraId;
    this.camera = camera;
    this.cameraInfo = cameraInfo;
    this.previewConfig = previewConfig;
    this.startTimeNanos = startTimeNanos;
    deviceRotation = this.getDeviceOrientation();

    this.startCapture();
  }

  /**
   * Maps the display rotation constant, counted in quarter turns, to degrees; any value other than
   * 1, 2 or 3 yields 0.
   */
  public final int getDeviceOrientation() {
    WindowManager wm = (WindowManager)this.context.getSystemService("window");
    switch(wm.getDefaultDisplay().getRotation()) {
      case 1:
        int result = 90;
        MediaLog.logDebug("Camera1Session", "Get Device Orientation " + result);
        return result;
      case 2:
        result = 180;
        MediaLog.logDebug("Camera1Session", "Get Device Orientation " + result);
        return result;
      case 3:
        result = 270;
        MediaLog.logDebug("Camera1Session", "Get Device Orientation " + result);
        return result;
    }

    int result1 = 0;
    MediaLog.logDebug("Camera1Session", "Get Device Orientation " + result1);
    return result1;
  }

  /**
   * Converts a normalized touch point (0 to 1 on each axis) into a camera area rectangle. Front
   * cameras mirror x first, then the point is turned about the centre once per 90 degrees of frame
   * orientation. The rectangle starts at the point rather than centring on it, with sides of
   * focusAreaSize * 200 units, clipped to [-1000, 1000]. Example: (0.25, 0.1) at frame orientation
   * 90 becomes (0.1, 0.75), giving left -800 and top 500, and with size 2, right -400 and bottom
   * 900.
   */
  public final Rect computeFocusArea(float cx, float cy, float focusAreaSize) {
    float size = focusAreaSize * 200.0F;
    if (cameraInfo.facing == 1) {
      cx = 1.0F - cx;
    }

    int realOri = getFrameOrientation() / 90;

    // Rotate the normalized point by 90 degrees for each quarter turn of the frame
    for(int i = 0; i < realOri; ++i) {
      float tempCX = cx - 0.5F;
      float tempCY = cy - 0.5F;
      cx = tempCY + 0.5F;
      cy = -tempCX + 0.5F;
    }

    // Map to the camera driver's [-1000, 1000] area coordinates
    int left = (int)(2000.0F * cx - 1000.0F);
    int top = (int)(2000.0F * cy - 1000.0F);
    if (left < -1000) left = -1000;
    if (top < -1000) top = -1000;
    int right = left + (int)size;
    int bottom = top + (int)size;
    if (right > 1000) right = 1000;
    if (bottom > 1000) bottom = 1000;
    MediaLog.logDebug("Camera1Session", "Get focus area index: " + left + "top: " + top + "right: " + right + "bottom: " + bottom);
    return new Rect(left, top, right, bottom);
  }

  /**
   * Rotation to apply to a frame, from the sensor mounting angle and the stored display rotation.
   * Front cameras add and then negate to account for mirroring; back cameras subtract. Example: a
   * back sensor at 90 with the display at 270 gives (90 - 270 + 360) % 360 = 180; a front sensor
   * at 270 with the display at 90 gives (360 - 0) % 360 = 0.
   */
  public final int getFrameOrientation() {
    int rotation = deviceRotation;
    int orientation;
    if (this.cameraInfo.facing == 1) {
      orientation = (this.cameraInfo.orientation + rotation) % 360;
      orientation = (360 - orientation) % 360;
    } else {
      orientation = (this.cameraInfo.orientation - rotation + 360) % 360;
    }
    MediaLog.logDebug("Camera1Session", "Get frame Orientation " + orientation);
    return orientation;
  }

  /**
   * Any pending focusResetTask is cancelled first, so a later reset cannot overwrite the mode
   * chosen here. Mode 2 prefers continuous-video; otherwise, or when that is unsupported, the
   * first supported of continuous-picture, infinity and fixed is used, and with none of them the
   * focus mode is left unchanged. Only the parameters object is edited; callers must pass it to
   * setParameters.
   */
  public final void applyAutoFocusMode(Camera.Parameters parameters, int cameraMode) {
    MediaLog.logDebug("Camera1Session", "Camera apply camera auto focus mode: " + cameraMode);
    if (handler != null) {
      handler.removeCallbacks(focusResetTask);
    }
    if (camera == null || parameters == null) {
      return;
    }
    List<String> focusModes = parameters.getSupportedFocusModes();
    if (cameraMode == 2 && focusModes.contains("continuous-video")) {
      parameters.setFocusMode("continuous-video");
    } else if (focusModes.contains("continuous-picture")) {
      parameters.setFocusMode("continuous-picture");
    } else if (focusModes.contains("infinity")) {
      parameters.setFocusMode("infinity");
    } else if (focusModes.contains("fixed")) {
      parameters.setFocusMode("fixed");
    }
  }

  public final void startCapture() {
    MediaLog.logDebug("Camera1Session", "Start capturing");
    this.assertSessionThread();
    // RUNNING is set before callbacks are installed and preview starts, since every callback drops
    // frames unless the state is RUNNING.
    this.state = SessionState.RUNNING;
    this.camera.setErrorCallback(new Camera.ErrorCallback() {
      public void onError(int error, Camera camera) {
        String errorMessage;
        // 100 is the Camera.CAMERA_ERROR_SERVER_DIED code.
        if (error == 100) {
          errorMessage = "Camera server died!";
        } else {
          errorMessage = "Camera error: " + error;
        }
        MediaLog.logVerbose("Camera1Session", errorMessage);
        // The session is torn down before the listener hears of the error, so the listener sees an
        // already stopped session.
        stopInternal();
        listener.onSessionError(SSZMediaCamera1Session.this, errorMessage);
      }
    });
    if (this.textureMode) {
      this.setupTextureCallback();
    } else {
      this.setupPreviewCallback();
    }

    try {
      this.camera.startPreview();
      MediaLog.logDebug("Camera1Session", "Camera startPreview success");
    } catch (RuntimeException e) {
      // A failed start releases the camera and reports through the listener rather than throwing
      // to the constructor's caller.
      this.stopInternal();
      this.listener.onSessionError(this, e.getMessage());
      MediaLog.logDebug("Camera1Session", "Camera startPreview error");
    }

  }

  /**
   * Texture frames are forwarded with the rotation recomputed for each frame by
   * getFrameOrientation; frames arriving after stop are released back to the holder instead of
   * forwarded.
   */
  public final void setupTextureCallback() {
    this.textureHolder.setFrameCallback(new CameraConfig2.FrameCallback() {
      public void onFrame(int oesTextureId, SSZMatrix4 transformMatrix, long timestampNs) {
        assertSessionThread();
        if (state != SessionState.RUNNING) {
          MediaLog.logDebug("Camera1Session", "Texture frame captured but camera is no longer running.");
          textureHolder.releaseFrame();
        } else {
          // The flag keeps the first-frame log to once per session.
          if (!firstFrameReceived) {
            long startFrame = System.nanoTime();
            long msStart = TimeUnit.NANOSECONDS.toMillis(startFrame - startTimeNanos);
            firstFrameReceived = true;
            MediaLog.logDebug("Camera1Session", "Camera reports first frame" + cameraId);
          }

          int rotation = getFrameOrientation();
          listener.onFrameRendered(SSZMediaCamera1Session.this, oesTextureId, 11, previewConfig.width, previewConfig.height, transformMatrix, rotation, timestampNs);
        }
      }
    });
  }

  /**
   * Byte frames are forwarded with the raw sensor orientation rather than getFrameOrientation,
   * together with bufferReleaser so the listener can return the array. Frames from another camera
   * object or after stop are logged and not forwarded, and their arrays are not queued again.
   */
  public final void setupPreviewCallback() {
    this.camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
      public void onPreviewFrame(byte[] data, Camera callbackCamera) {
        assertSessionThread();
        if (callbackCamera != camera) {
          MediaLog.logVerbose("Camera1Session", "Callback from a different camera. This should never happen.");
        } else if (state != SessionState.RUNNING) {
          MediaLog.logDebug("Camera1Session", "Bytebuffer frame captured but camera is no longer running.");
        } else {
          // The timestamp comes from elapsedRealtime in milliseconds, so the nanosecond value only
          // has millisecond resolution.
          long captureTimeNs = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
          if (!firstFrameReceived) {
            long startFrame = System.nanoTime();
            long msStart = TimeUnit.NANOSECONDS.toMillis(startFrame - startTimeNanos);
            firstFrameReceived = true;
          }

          listener.onFrameAvailable(SSZMediaCamera1Session.this, data, 3, previewConfig.width, previewConfig.height, cameraInfo.orientation, captureTimeNs, bufferReleaser);
        }
      }
    });
  }

  /**
   * Each call moves zoomLevel half a step up when factor exceeds 1, otherwise half a step down,
   * and applies the integer part. Example: from 0, two zoom-in calls give 0.5 (zoom 0) and then
   * 1.0 (zoom 1). A step below 0 or above getMaxZoom, or a camera without zoom support, leaves
   * zoomLevel unchanged and returns false.
   */
  @Override
  public boolean setZoomRatio(float factor) {
    MediaLog.logDebug("Camera1Session", "Camera handle zoom: " + factor);
    if (camera != null) {
      try {
        Camera.Parameters params = camera.getParameters();
        int mTotalZoomConut = 0;
        if (params.isZoomSupported()){
          mTotalZoomConut = params.getMaxZoom();
        }
        float zoom = zoomLevel + (factor > 1.0 ? 1 : -1) / 2f;
        if (params.getMaxZoom() > 0 && params.isZoomSupported() && zoom >= 0 && zoom <= mTotalZoomConut) {
          params.setZoom((int) zoom);
          camera.setParameters(params);
          zoomLevel = zoom;
          return true;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  /**
   * Stores cameraMode and reapplies the focus mode from it at once; the flash mode is not touched
   * here. Parameter errors are dropped.
   */
  @Override
  public void setFlashMode(int cameraMode) {
    MediaLog.logDebug("Camera1Session", "Camera set camera mode: " + cameraMode);
    this.cameraMode = cameraMode;
    if (camera != null) {
      try {
        Camera.Parameters params = camera.getParameters();
        applyAutoFocusMode(params, cameraMode);
        camera.setParameters(params);
      } catch (Exception e) {
      }
    }
  }

  /**
   * Switches to auto focus with a 400-unit focus area and a 600-unit metering area at the touch
   * point, each at weight 1000, then runs one autofocus. On success the callback gets the focus
   * rectangle, which is null when focus areas are unsupported; either way focusResetTask is
   * scheduled 3000 ms later. Failures are reported to the callback as status text.
   */
  @Override
  public void setFocusPoint(final PreviewCallback callback, float touchX, float touchY) {
    if (state == SessionState.RUNNING && camera != null) {
      Camera.Parameters params;
      try {
        params = camera.getParameters();
        params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
      } catch (Exception e) {
        if (callback != null) {
          callback.onStatusChanged("cancel autoFocus or getParameters error :" + e.getMessage());
        }
        return;
      }
      final Rect focusRect;
      if (params.getMaxNumFocusAreas() > 0) {
        List<Camera.Area> focusAreas = new ArrayList<>();
        focusRect = computeFocusArea(touchX, touchY, 2);
        focusAreas.add(new Camera.Area(focusRect, 1000));
        params.setFocusAreas(focusAreas);
      } else {
        focusRect = null;
      }

      if (params.getMaxNumMeteringAreas() > 0) {
        List<Camera.Area> meteringAreas = new ArrayList<>();
        meteringAreas.add(new Camera.Area(computeFocusArea(touchX, touchY, 3), 1000));
        params.setMeteringAreas(meteringAreas);
      }
      try {
        camera.setParameters(params);
        camera.autoFocus(new Camera.AutoFocusCallback() {
          @Override
          public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
              if (callback != null) {
                callback.onCropRegionChanged(focusRect);
              }
              MediaLog.logDebug("Camera1Session", "Camera focus done");
            } else {
              if (callback != null) {
                callback.onStatusChanged("onAutoFocus error");
              }
              MediaLog.logDebug("Camera1Session", "Camera focus error");
            }
            handler.postDelayed(focusResetTask, 3000L);
          }
        });
      } catch (Exception e) {
        if (callback != null) {
          callback.onStatusChanged("autoFocus error :" + e.getMessage());
        }
      }
    } else if (callback != null) {
      callback.onStatusChanged("handleFocus error while camera status is not running");
    }
  }

  /**
   * Returns 0 for a front-facing camera (facing 1), 1 otherwise, and -1 without camera info; this
   * is not the Camera.open index held in cameraId.
   */
  @Override
  public int getCameraId() {
    if (cameraInfo != null) {
      return cameraInfo.facing == 1 ? 0 : 1;
    } else {
      return -1;
    }
  }

  /**
   * Turns the torch on for true and off for false, only while running and only when torch mode is
   * supported; returns true only when the parameters were applied.
   */
  @Override
  public boolean setStabilizationEnabled(boolean allowStabilizeMode) {
    if (state == SessionState.RUNNING && camera != null) {
      try {
        Camera.Parameters params = camera.getParameters();
        List<String> list = params.getSupportedFlashModes();
        if (list != null && !list.isEmpty() && list.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
          if (allowStabilizeMode) {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            MediaLog.logDebug("Camera1Session", "Constant emission of light during preview, auto-focus and snapshot");
          } else {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            MediaLog.logDebug("Camera1Session", "Flash will not be fired");
          }
          camera.setParameters(params);
          return true;
        }
      } catch (Exception e) {
        MediaLog.logDebug("Camera1Session", "Camera handle flash light fail: " + e.getMessage());
        e.printStackTrace();
      }
    }
    return false;
  }

  /**
   * Cancels any pending focus reset even when already stopped; on a thread other than the session
   * thread it throws before stopping.
   */
  @Override
  public void stop() {
    if (handler != null) {
      handler.removeCallbacks(focusResetTask);
    }
    MediaLog.logDebug("Camera1Session", "Stop camera1 session on camera " + cameraId);
    assertSessionThread();
    if (state != SessionState.STOPPED) {
      long stopStartTime = System.nanoTime();
      stopInternal();
      long stopTime = System.nanoTime() - stopStartTime;
      TimeUnit.NANOSECONDS.toMillis(stopTime);
    }
  }

  /**
   * The session thread is the one whose Looper the handler was created on, which is the
   * constructor's thread.
   */
  public final void assertSessionThread() {
    if (Thread.currentThread() != handler.getLooper().getThread()) {
      throw new IllegalStateException("Wrong thread");
    }
  }

  /**
   * A second call only logs. The state switches to STOPPED before release so callbacks,
   * bufferReleaser and focusResetTask stop touching the camera. Errors from stopPreview or release
   * are printed and do not prevent onSessionClosed, which is sent once per session.
   */
  public final void stopInternal() {
    MediaLog.logDebug("Camera1Session", "Stop internal");
    assertSessionThread();
    if (state == SessionState.STOPPED) {
      MediaLog.logDebug("Camera1Session", "Camera is already stopped");
    } else {
      state = SessionState.STOPPED;
      textureHolder.stopRendering();
      try {
        camera.stopPreview();
        camera.release();
      } catch (Exception e) {
        e.printStackTrace();
      }

      listener.onSessionClosed(this);
      MediaLog.logDebug("Camera1Session", "Stop done");
    }
  }
}
