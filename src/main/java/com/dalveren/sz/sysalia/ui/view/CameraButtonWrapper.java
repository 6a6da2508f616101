/*
 * Turns a CameraButton's touch and recording callbacks into higher-level WrapperCallback events,
 * and lets callers drive the button's mode, state, progress and pause points. The constructor
 * registers the wrapper as the button's ActionCallback, so onTouchDown, onTouchUp and
 * onFinishRecord arrive from the button, while setProgress, setFuturePausePoint and the mode
 * setters are called from outside. Two fields tie these paths together. cameraMode holds the mode
 * last chosen in onCameraModeChange, and onRecordStopped restores it on the button. tapPending is
 * cleared by onTouchDown and set by onTouchUp or tryStartRecording before onFinishRecord reads it.
 * Changes to the pause-point hit status are also broadcast on the default EventBus.
 */
package com.dalveren.sz.sysalia.ui.view;

import com.dalveren.sz.sysalia.ui.view.pause.SSZResetTimerPauseEvent;
import com.dalveren.sz.sysalia.ui.view.pause.SSZTimerHitStatusEvent;

import app.log3.MediaLog;
import org.greenrobot.eventbus.EventBus;

public class CameraButtonWrapper implements CameraButton.ActionCallback {

  /**
   * Receives every higher-level event. While it is null, onTouchDown, onTouchUp and onFinishRecord
   * return without acting, and isStartAllowed returns false.
   */
  public WrapperCallback callback;
  public CameraButton cameraButton;

  /**
   * The mode chosen through onCameraModeChange. It can differ from the button's own mode, which
   * onFinishRecord may override and onRecordStopped sets back to this value.
   */
  public int cameraMode;
  /**
   * Whether progress has reached the future pause point. It is kept in step with the button and
   * the EventBus only when changed through updateHitStatus.
   */
  public boolean hasHitPausePoint = false;
  /**
   * Mirrors the button's minimum. setProgress fills the bar to the maximum only once progress is
   * at least this value.
   */
  public int minProgress;
  /**
   * When false, setProgress still fills the button to its maximum but does not report
   * onModeUpdate.
   */
  public boolean autoFinishRecord = true;

  /**
   * onFinishRecord branches on this flag to choose between starting a recording and returning to
   * an idle or segment state.
   */
  public boolean tapPending = false;

  public CameraButtonWrapper(CameraButton cameraButton) {
    this.cameraButton = cameraButton;
    this.cameraButton.setActionCallback(this);
  }

  /**
   * Stores the flag, pushes it to the button and posts an SSZTimerHitStatusEvent on every call,
   * even when the value has not changed.
   */
  public final void updateHitStatus(boolean hitPause) {
    this.hasHitPausePoint = hitPause;
    if (this.cameraButton != null) {
      this.cameraButton.setHasHitFuturePausePoint(hitPause);
    }
    EventBus.getDefault().post(new SSZTimerHitStatusEvent(hitPause));
  }


  /**
   * canHandleAction is what isStartAllowed consults before the button may start.
   */
  public interface WrapperCallback {
    void onStateChange(int state);

    void onModeUpdate(boolean power
        , boolean anim, boolean idle);

    void onRecordStart(boolean tap
        , boolean segment);

    void onRecordFinish();

    boolean canHandleAction(int state);

    void onMaxReached();
  }

  public void setCallback(WrapperCallback callback) {
    this.callback = callback;
  }

  public void setButtonEnabled(boolean enabled) {
    this.cameraButton.setEnabled(enabled);
  }

  public void setAutoFinishRecord(boolean autoFinishRecord) {
    MediaLog.logDebug("CameraButtonWrapper", "setAutoFinishRecord: " + autoFinishRecord);
    this.autoFinishRecord = autoFinishRecord;
  }

  /**
   * A negative point removes the pause point. A non-negative one replaces it and clears the hit
   * flag only when it differs from the old point, so sending the same point again keeps a hit that
   * already happened. The button is refreshed in every case.
   */
  public void setFuturePausePoint(int futurePausePoint) {
    if (futurePausePoint >= 0) {
      long oldFutureStopPoint = cameraButton.getFuturePausePoint();
      cameraButton.setFuturePausePoint(futurePausePoint);
      // 暂停点变化时重置命中状态
      if (oldFutureStopPoint != futurePausePoint) {
        updateHitStatus(false);
      }
    } else {
      cameraButton.resetFuturePausePoint();
      updateHitStatus(false);
    }
    cameraButton.refresh();
  }

  public void startPulse() {
    cameraButton.startPulse();
  }

  public void setMinProgress(int minProgress) {
    this.minProgress = minProgress;

    if (this.cameraButton != null) {
      this.cameraButton.setMinProgress(minProgress);
    }
  }

  public void cancelSegment() {
    cameraButton.stopAnimations();
  }

  public void setMaxProgress(int maxProgress) {
    cameraButton.setMaxProgress(maxProgress);
  }

  public void setProgress(int progress) {
    MediaLog.logDebug("CameraButtonWrapper", "Set  camerabtn progress: " + progress);
    // Near the end the bar is filled: with a maximum of 15000 and a minimum of 3000, progress
    // 14950 gives 14950 + 100 >= 15000, so the button shows 15000. The minimum check keeps a small
    // maximum from filling before the minimum is met.
    if (progress >= this.minProgress && progress + 100 >= cameraButton.getMaxProgress()) {
      cameraButton.setProgress(cameraButton.getMaxProgress());
      if (callback != null && autoFinishRecord) {
        // The first onModeUpdate argument is true only for modes 3 and 2. The third reports
        // whether the button's mode no longer matches cameraMode.
        boolean modeChange = (cameraButton.getCameraMode() == 3
            || cameraButton.getCameraMode() == 2);
        callback.onModeUpdate(modeChange, true, cameraButton.getCameraMode() != cameraMode);
      }
    } else if (cameraButton.isHitFuturePausePoint(progress)) {
      updateHitStatus(true);
      cameraButton.setProgress(progress);
      stopRecording();
    } else {
      cameraButton.setProgress(progress);
    }
    cameraButton.refresh();
  }

  public int getCameraMode() {
    return cameraButton.getCameraMode();
  }

  public int getFuturePausePoint() {
    return cameraButton.getFuturePausePoint();
  }

  public int getCurrentProgress() {
    return cameraButton.getCurrentProgress();
  }

  public void resetButton() {
    // Adds a pause point on the button and redraws; progress itself is not cleared here.
    cameraButton.addPausePoint();
    cameraButton.refresh();
  }

  public void resetPausePoint() {
    // Clears the hit flag before dropping the last pause point, so the removed point does not
    // leave the hit status set.
    updateHitStatus(false);
    cameraButton.removeLastPausePoint();
    cameraButton.refresh();
  }

  public void finishRecordingState() {
    // State 3 with a shrink; finishSegment uses state 2 instead.
    cameraButton.setCameraState(3);
    cameraButton.startShrink();
  }

  public void clearCameraState() {
    cameraButton.startBlink();
  }

  public void setModeIdle() {
    cameraButton.setCameraMode(0);
    cameraButton.refresh();
  }

  /**
   * prepareIdle, prepareSegment, prepareRecording and prepareCapture all set state 1 and start the
   * expand animation.
   */
  public void prepareIdle() {
    cameraButton.setCameraState(1);
    cameraButton.startExpand();
  }

  public void finishSegment(boolean useShrinkAnim) {
    cameraButton.setCameraState(2);
    if (useShrinkAnim) {
      cameraButton.startShrink();
    } else {
      cameraButton.resetRadius();
    }
  }

  /**
   * Clears the hit flag, progress, state and every pause point, then either animates the shrink or
   * resets the radius directly.
   */
  public void reset(boolean useShrinkAnim) {
    updateHitStatus(false);
    cameraButton.setProgress(0);
    cameraButton.setCameraState(0);
    cameraButton.clearPausePoints();
    if (useShrinkAnim) {
      cameraButton.startShrink();
    } else {
      cameraButton.resetRadius();
    }
  }

  public void setModeUnset() {
    cameraButton.setCameraMode(-1);
    cameraButton.refresh();
  }

  public void setModeSegment() {
    cameraButton.setCameraMode(2);
    cameraButton.refresh();
  }

  public void prepareSegment() {
    cameraButton.setCameraState(1);
    cameraButton.startExpand();
  }

  public void setModeVideo() {
    cameraButton.setCameraMode(3);
    cameraButton.refresh();
  }

  public void setModeSingle() {
    cameraButton.setCameraMode(1);
    cameraButton.refresh();
  }

  public void prepareRecording() {
    cameraButton.setCameraState(1);
    cameraButton.startExpand();
  }

  /**
   * Sends the same onModeUpdate as the full-bar branch of setProgress, but without the
   * autoFinishRecord check.
   */
  public void notifyModeChanged() {
    if (callback != null) {
      boolean power = (cameraButton.getCameraMode() == 3
          || cameraButton.getCameraMode() == 2);
      callback.onModeUpdate(power, true, cameraButton.getCameraMode() != cameraMode);
    }
  }

  public void prepareCapture() {
    cameraButton.setCameraState(1);
    cameraButton.startExpand();
  }

  public void tryStartRecording() {
    // Runs the touch-down path for the current mode only while the button is neither animating nor
    // recording. tapPending is set afterwards because onTouchDown clears it.
    if (!cameraButton.isAnimating() && !cameraButton.isRecording()) {
      onTouchDown(cameraMode, 0);
      tapPending = true;
    }
  }

  // 结束拍摄
  public final void stopRecording() {
    // Does nothing while animating or not recording. Mode 3 goes through onTouchDown event 3 and
    // mode 2 through onTouchUp event 2; both end in onRecordFinish, and other modes do nothing.
    if (!cameraButton.isAnimating() && cameraButton.isRecording()) {
      int mode = this.cameraMode;
      if (mode == 3) {
        onTouchDown(3, 1);
      } else if (mode == 2) {
        onTouchUp(2, 1);
      }
    }
  }

  /**
   * Without a callback, no start is allowed.
   */
  @Override
  public boolean isStartAllowed(int event) {
    return callback != null && callback.canHandleAction(event);
  }

  @Override
  public void onTouchUp(int event, int mode) {
    // A release counts only while the button is recording. tapPending is set before the event is
    // checked, so even unhandled events mark a pending tap.
    if (callback == null || !cameraButton.isRecording()) {
      return;
    }
    tapPending = true;
    switch (event) {
      case 0:
        if (!cameraButton.isAnimating()) {
          callback.onModeUpdate(false, true, true);
        }
        break;

      case 2:
        if (!cameraButton.isAnimating()) {
          callback.onRecordFinish();
        }
        break;

      default:
        break;
    }
  }

  /**
   * Each touch-down clears tapPending first. Events 1 and 3 depend on whether the button is
   * already recording: if it is, they report onModeUpdate or onRecordFinish; otherwise they expand
   * the button into state 1. Events 0 and 3 also clear a hit pause point before expanding.
   */
  @Override
  public void onTouchDown(int event, int mode) {
    if (callback == null) {
      return;
    }
    tapPending = false;
    switch (event) {
      case 1:
        if (cameraButton.isRecording()) {
          callback.onModeUpdate(false, true, false);
        } else {
          prepareRecording();
        }
        break;

      case 0:
        resetPauseTimer();
        prepareCapture();
        break;

      case 2:
        prepareSegment();
        break;

      case 3:
        if (cameraButton.isRecording()) {
          callback.onRecordFinish();
        } else {
          resetPauseTimer();
          prepareIdle();
        }
        break;

      // Event -1 reports state -1 and stops the button's animations.
      case -1:
        callback.onStateChange(-1);
        cancelSegment();
        break;

      default:
        break;
    }
  }

  // 重置读秒器的状态
  public final void resetPauseTimer() {
    // Acts only when a future pause point is set and has already been hit. It clears the hit,
    // removes the point, redraws and posts an SSZResetTimerPauseEvent.
    if (cameraButton != null && cameraButton.getFuturePausePoint() != -1
        && hasHitPausePoint) {
      updateHitStatus(false);
      cameraButton.resetFuturePausePoint();
      cameraButton.refresh();
      EventBus.getDefault().post(new SSZResetTimerPauseEvent());
    }
  }

  /**
   * Called when a press ends. Events 0 and 2 are long presses and events 1 and 3 are taps, as the
   * log tags show. tapPending decides between starting a recording and falling back to an idle or
   * segment state, whose shrink is deferred through refreshLater.
   */
  @Override
  public void onFinishRecord(int event) {
    if (callback == null) {
      return;
    }
    switch (event) {
      case 0:
        // 长按
        MediaLog.logDebug("CameraButtonWrapper", "VIDEO_SINGLE_LONG_PRESS");
        if (tapPending) {
          callback.onStateChange(0);
          cameraButton.setCameraState(0);
          refreshLater();
        } else {
          callback.onRecordStart(false, false);
        }
        break;

      case 1:

        // 点击
        MediaLog.logDebug("CameraButtonWrapper", "VIDEO_SINGLE_TAP");

        // Without a pending tap, the button's mode is set to 0 while recording; onRecordStopped
        // later restores cameraMode.
        if (!tapPending) {
          cameraButton.setCameraMode(0);
        }

        callback.onRecordStart(tapPending, false);
        break;

      case 2:
        // 长按
        MediaLog.logDebug("CameraButtonWrapper", "VIDEO_SEGMENT_LONG_PRESS");

        // A pending tap below the maximum returns to state 0 when nothing has been recorded yet,
        // or to state 2 when earlier progress exists. At or above the maximum no new segment
        // starts, and onMaxReached is reported instead.
        if (tapPending && cameraButton.getCurrentProgress() < cameraButton.getMaxProgress()) {
          callback.onStateChange(2);
          if (cameraButton.getCurrentProgress() == 0) {
            cameraButton.setCameraState(0);
          } else {
            cameraButton.setCameraState(2);
          }
          refreshLater();
        } else if (cameraButton.getCurrentProgress() >= cameraButton.getMaxProgress()) {
          callback.onMaxReached();
          cameraButton.setCameraState(2);
          refreshLater();
        } else {
          callback.onRecordStart(false, true);
        }
        break;

      case 3:
        // 点击
        MediaLog.logDebug("CameraButtonWrapper", "VIDEO_SEGMENT_TAP");

        if (cameraButton.getCurrentProgress() >= cameraButton.getMaxProgress()) {
          callback.onMaxReached();
          cameraButton.setCameraState(2);
          refreshLater();
        } else {
          if (!tapPending) {
            // As in event 1, the button's mode is overridden only without a pending tap, here to
            // 2.
            cameraButton.setCameraMode(2);
          }

          callback.onRecordStart(tapPending, true);
        }
        break;
      default:
        break;
    }
  }

  public boolean consumeFuturePause() {
    // Cancels the running animation unless the button's mode is -1, and returns whether it did so.
    if (cameraButton.isAnimating() && getCameraMode() != -1) {
      cameraButton.resetAnimationState();
      return true;
    }
    return false;
  }

  public void onCameraModeChange(int mode) {
    // Stored before the switch, so a value outside 0 to 3 is still kept here even though the
    // button's mode stays as it was.
    this.cameraMode = mode;
    MediaLog.logDebug("CameraButtonWrapper", "Change camera mode: " + mode);
    switch (mode) {
      case 0:
        setModeIdle();
        break;
      case 1:
        setModeSingle();
        break;
      case 2:
        setModeSegment();
        break;
      case 3:
        setModeVideo();
        break;
    }
  }

  private void refreshButton() {
    cameraButton.startShrink();
  }

  public final void refreshLater() {
    // Hands startShrink to the button's post instead of running it inline within onFinishRecord.
    cameraButton.post(() -> refreshButton());
  }

  // 录制结束
  @Override
  public void onRecordStopped(int event) {
    // Restores the mode chosen in onCameraModeChange, undoing the temporary mode set in
    // onFinishRecord.
    cameraButton.setCameraMode(cameraMode);
  }

  public void clearSegments() {
    cameraButton.keepFirstPausePoint();
  }

  public boolean isSegmentActive() {
    return cameraButton.isRecording();
  }
}
